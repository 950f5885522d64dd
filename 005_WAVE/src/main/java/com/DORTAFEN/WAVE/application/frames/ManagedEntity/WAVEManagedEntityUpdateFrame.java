/*
 * Builds a dialog that displays, updates or creates a managed entity, with the mode chosen by the
 * integer frameState: 0 shows the entity read-only, 1 lets only the description change, and 2
 * creates a new entity. The private constructor lays out the widgets through initialize(); the
 * public constructors then store the mode, copy a given entity into the fields with
 * populateFields(), and apply the mode's title, buttons and event registrations with
 * setFrameState(). The Update and Create buttons validate with checkInput(), wrap one request in a
 * new BTSWorkunit and submit it through WAVEBTSConnectionManager. They then dispose the dialog and
 * pass the result to WAVEapplication. In modes 0 and 1 the frame registers with WAVEEventManager,
 * so managed-entity change and delete events refresh it or reach the superclass, and dispose()
 * unregisters it.
 */
package com.DORTAFEN.WAVE.application.frames.ManagedEntity;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEManagedEntityUpdateFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Entity being shown or updated; it stays null with the mode-only constructor and is compared
	 * with equals() against changed objects in the event callbacks.
	 */
	WAVEManagedEntity currEntity;
	/**
	 * Mode read by setFrameState() and checkInput(): 0 display, 1 update, 2 create; any other
	 * value adds no buttons and keeps the superclass title given in the constructor.
	 */
	int frameState;

	JComboBox entityTypeCB;
	JTextField entityNameTF;
	JTextField entityDescriptionTF;
	
	DefaultTableModel assocObjectTableModel;
	WAVEUneditableTable assocObjectTable;

	JLabel imageLabel;
	
	/**
	 * Shared setup for both public constructors; it builds every widget before frameState is set,
	 * so nothing here may depend on the mode.
	 */
	private WAVEManagedEntityUpdateFrame() {
		super(null, "Create New " + GlobalProductName.productShortName + " External Entity", 340, 400, false);
		entityTypeCB = new JComboBox();
		imageLabel = new JLabel();
		entityNameTF = WAVETextFieldFactory.createTextField(
				25,
				WAVEstr.ALPHA_NUMERIC_WITH_BASIC_PUNCTUATION_NO_SPACE);
		entityDescriptionTF = WAVETextFieldFactory.createTextFieldDefault();
		setMinimumSize(new Dimension(340, 400));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		initialize();
		setProgressText("Waiting for user input");
	}

	/**
	 * Builds the dialog without an entity, so the fields start empty and the table has no rows;
	 * mode 2 is the mode whose setup reads no currEntity.
	 */
	public WAVEManagedEntityUpdateFrame(final int frameState) {
		this();
		this.frameState = frameState;
		setFrameState();
	}

	/**
	 * populateFields() runs before setFrameState(), so the entity's values are in the fields
	 * before they are disabled and before its name goes into the title.
	 */
	public WAVEManagedEntityUpdateFrame(WAVEManagedEntity entityToUpdate,
			int frameState) {
		this();
		this.frameState = frameState;
		currEntity = entityToUpdate;
		populateFields();
		setFrameState();
	}

	private void initialize() {
		// These four labels are also the strings matched in getImageForEntity() and checkInput();
		// a label with no branch there gets a null image and no name-length rule.
		entityTypeCB.addItem("z/VM");
		entityTypeCB.addItem("z/OS");
		entityTypeCB.addItem("Storage Controller");
		entityTypeCB.addItem("Router");
		// Only the SELECTED half of a selection change updates the icon, so the old item's
		// deselection event does not set it a second time.
		entityTypeCB.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					imageLabel.setIcon(new ImageIcon(getImageForEntity((String) entityTypeCB
							.getSelectedItem())));
				}
			}
		});

		String[] cols = { "Object Type", "Object Name", "Object Data" };

		assocObjectTableModel = new DefaultTableModel(cols, 0);

		assocObjectTable = new WAVEUneditableTable(assocObjectTableModel);

		// Keys are the human-readable labels that populateFields() writes into column 0 through
		// the same WAVEconv conversion, so each row type gets its small icon.
		HashMap<Object, ImageIcon> iconMap = new HashMap<Object, ImageIcon>();
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMDevicePool"),
				new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager
						.getInstance().getImageForName("DevicePool").getImage())));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("VNS"),
				new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager
						.getInstance().getImageForName("VNS").getImage())));
		assocObjectTable.getColumnModel().getColumn(0)
				.setCellRenderer(new ConditionalIconCellRenderer(iconMap, 0));

		JPanel topPanel = new JPanel(new BorderLayout(5, 5));
		topPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"General Information"));

		JPanel infoPanel = new JPanel(new BorderLayout(5, 5));
		JPanel infoLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		infoLabelPanel.add(new JLabel("Name:"));
		infoLabelPanel.add(new JLabel("Type:"));
		infoLabelPanel.add(new JLabel("Description:"));

		infoPanel.add(infoLabelPanel, BorderLayout.WEST);

		JPanel infoFieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		infoFieldPanel.add(entityNameTF);
		infoFieldPanel.add(entityTypeCB);
		infoFieldPanel.add(entityDescriptionTF);

		infoPanel.add(infoFieldPanel, BorderLayout.CENTER);

		JPanel imagePanel = new JPanel(new BorderLayout(5, 5));
		// The listener is added after the items, so it never fires for the first item; the icon
		// for z/VM is set here directly.
		imageLabel.setIcon(new ImageIcon(getImageForEntity((String) entityTypeCB
				.getSelectedItem())));
		imagePanel.add(imageLabel);
		topPanel.add(imagePanel, BorderLayout.WEST);
		topPanel.add(infoPanel, BorderLayout.CENTER);

		EmptyTableIndicationPanel assocDevPoolPanel = new EmptyTableIndicationPanel(
				assocObjectTable, "No Objects Associated");
		assocDevPoolPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Associated Objects"));

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(assocDevPoolPanel, BorderLayout.CENTER);

		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Maps a combo label to an image name in WAVEImageManager and scales the result to 75 by 60;
	 * an unknown label leaves the image null, skips the scaling and returns null.
	 */
	private Image getImageForEntity(String entityType) {
		Image image = null;
		if (entityType.equals("Router")) {
			image = WAVEImageManager.getInstance().getImageForName("Router")
					.getImage();
		} else if (entityType.equals("Storage Controller")) {
			image = WAVEImageManager.getInstance()
					.getImageForName("StorageController").getImage();
		} else if (entityType.equals("z/VM")) {
			image = WAVEImageManager.getInstance().getImageForName("zVMSystem")
					.getImage();
		} else if (entityType.equals("z/OS")) {
			image = WAVEImageManager.getInstance().getImageForName("Type_ZOS").getImage();
		}

		if (image != null) {
			image = WAVEImageManager.getScaledImage(image, 75, 60);
		}

		return image;
	}

	/**
	 * Copies name, type and description into the fields and rebuilds the table: rows are cleared
	 * first so a refresh from objectChanged() does not duplicate them, then one row is added per
	 * connected device pool, followed by one per connected segment. Does nothing when currEntity
	 * is null.
	 */
	private void populateFields() {
		if (currEntity != null) {
			entityNameTF.setText(currEntity.getEntityName());
			entityTypeCB.setSelectedItem(currEntity.getEntityType());
			entityDescriptionTF.setText(currEntity.getEntityDescription());

			assocObjectTableModel.setRowCount(0);
			Iterator<DevicePool> devPoolI = currEntity.getAllConnectedDevicePools()
					.iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpPool = devPoolI.next();
				Vector<String> v = new Vector<String>();
				v.add(WAVEconv.convertBTSTypeToHumanReadable("zVMDevicePool"));
				// Each pool row holds the label, the pool ID and the pool type, in the order of
				// the Object Type, Object Name and Object Data columns.
				v.add(tmpPool.getID());
				v.add(tmpPool.getType());
				assocObjectTableModel.addRow(v);
			}
			Iterator<WAVEVirtualNetworkSegment> segmentI = currEntity.getAllConnectedVNSs()
					.iterator();
			while (segmentI.hasNext()) {
				WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
				Vector<String> v = new Vector<String>();
				v.add(WAVEconv.convertBTSTypeToHumanReadable("VNS"));
				// Each segment row holds the label, the segment name and its network, in the same
				// column order as the pool rows.
				v.add(tmpSegment.getName());
				v.add(tmpSegment.getVirtualNetworkSegmentNetwork());
				assocObjectTableModel.addRow(v);
			}
		}
	}

	/**
	 * Sends the entity ID together with the current name, type and description; in mode 1 only the
	 * description field is enabled. checkInput() returns an empty string outside mode 2, so this
	 * handler always reaches the submit branch.
	 */
	private void addUpdateButton() {
		this.addButton(new JButton(new AbstractAction("Update") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String errors = checkInput();
				if (errors.length() == 0) {
					BTSWorkunit workunit = new BTSWorkunit(
							WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Update Managed Entity");
					BTSQueueableRequestManagedEntityUpdate updateReq = new BTSQueueableRequestManagedEntityUpdate(
							currEntity.getEntityID(),
							entityNameTF.getText(),
							(String) entityTypeCB.getSelectedItem(),
							entityDescriptionTF.getText(), workunit);
					workunit.addRequest(updateReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
							.getInstance().submitWorkunit(workunit, null);
					// The dialog is disposed, which also unregisters its event listeners, before
					// the submit result is shown.
					dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				} else {
					JOptionPane.showMessageDialog(
							getContentPane(),
							errors,
							"Error updating Managed Entity information",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}));
	}

	/**
	 * Same steps as Update, but the add request carries no entity ID, and validation here goes
	 * through the full mode-2 checks, including the name lock.
	 */
	private void addCreateButton() {
		this.addButton(new JButton(new AbstractAction("Create") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String err = checkInput();
				if (err.length() == 0) {
					BTSWorkunit workunit = new BTSWorkunit(
							WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Add New Managed Entity");
					BTSQueueableRequestManagedEntityAdd addReq = new BTSQueueableRequestManagedEntityAdd(
							entityNameTF.getText(),
							(String) entityTypeCB.getSelectedItem(),
							entityDescriptionTF.getText(), workunit);
					workunit.addRequest(addReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
							.getInstance().submitWorkunit(workunit, null);
					dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				} else {
					JOptionPane.showMessageDialog(WAVEManagedEntityUpdateFrame.this
							.getContentPane(), err, "Input Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}));
	}

	/**
	 * Modes 0 and 1 put currEntity's name in the title and register for managed-entity update and
	 * delete events; mode 2 marks type and name mandatory and registers for nothing.
	 */
	private void setFrameState() {
		switch (frameState) {
		case 0:
			setTitle("Display " + GlobalProductName.productShortName + " External Entity "
					+ currEntity.getName());
			entityTypeCB.setEnabled(false);
			entityNameTF.setEnabled(false);
			entityDescriptionTF.setEnabled(false);
			addCloseButton("Close");
			WAVEEventManager.getInstance()
					.registerDynamicallyUpdatedComponentForUpdates(this,
							WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
			WAVEEventManager.getInstance()
					.registerDynamicallyUpdatedComponentForDelete(this,
							WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
			// Only the read-only mode hides the progress text set in the private constructor.
			shouldDisplayProgInfo(false);
			break;
		case 1:
			setTitle("Update " + GlobalProductName.productShortName + " External Entity "
					+ currEntity.getName());
			entityTypeCB.setEnabled(false);
			entityNameTF.setEnabled(false);
			entityDescriptionTF.setEnabled(true);
			addCloseButton("Cancel");
			addUpdateButton();
			WAVEEventManager.getInstance()
					.registerDynamicallyUpdatedComponentForUpdates(this,
							WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
			WAVEEventManager.getInstance()
					.registerDynamicallyUpdatedComponentForDelete(this,
							WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
			break;
		case 2:
			setTitle("Create New " + GlobalProductName.productShortName + " External Entity");
			setFieldMandatory(entityTypeCB, entityNameTF);
			addCloseButton("Cancel");
			addCreateButton();
			break;
		}
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		Iterator<WAVEUpdatableObject> updateI = change.getChangedObjects()
				.iterator();
		while (updateI.hasNext()) {
			if (updateI.next().equals(currEntity)) {
				populateFields();
				break;
			}
		}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		Iterator<WAVEUpdatableObject> updateI = change.getChangedObjects()
				.iterator();
		while (updateI.hasNext()) {
			if (updateI.next().equals(currEntity)) {
				super.objectDeleted(change);
				break;
			}
		}
	}

	/**
	 * Returns an empty string when input is acceptable, otherwise the error text; only mode 2 is
	 * checked. Example: creating type z/OS named AB gives the 4-8 character error, while a name
	 * equal to an existing entity's name, ignoring case, returns at once and skips the length
	 * check and the lock.
	 */
	protected String checkInput() {
		StringBuffer errors = new StringBuffer();
		switch (frameState) {
		case 2:
			// The name is cleaned with WAVEstr.clean, and every check below, including the lock
			// key, uses that cleaned form.
			String entityName = WAVEstr.clean(entityNameTF.getText()), entityType = (String) entityTypeCB
					.getSelectedItem();
			if (entityName.length() == 0) {
				errors.append("* Entity name is mandatory.\n");
			}

			// Only this name paired with the Storage Controller type is rejected; the same name
			// under another type passes.
			if ("Default Storage Controller".equals(entityName)
					&& "Storage Controller".equals(entityType)) {
				errors.append("* Default storage controller is reserved.\n");
			}

			Iterator<WAVEManagedEntity> entityListItr = ManagedEntityManager.getInstance()
					.getAllEntities().iterator();
			while (entityListItr.hasNext()) {
				if (entityListItr.next().getName().equalsIgnoreCase(entityName)) {
					errors.append("The Entity name " + entityName + " is already being used. \n"
							+ "Please choose a different name. \n");
					return errors.toString();
				}
			}
			
			// The length rule applies only to the z/VM and z/OS types: SYS1 (4 characters) passes
			// and SYSTEM123 (9 characters) fails.
			if ((entityType.equals("z/VM") || entityType.equals("z/OS"))
					&& (entityName.length() < 4 || entityName.length() > 8)) {
				errors.append("* Entity name must have 4-8 characters.\n");
			}

			// The lock is requested only after every other check has passed, so input rejected
			// above takes no lock.
			if (errors.length() == 0) {
				// Lock the entity name; if another user holds the lock, report who
				String ENQname = "EXTERNAL_ENTITY_UPDATE_ENQ_"
						+ entityName;

				// The lock key is the prefix plus the cleaned name, e.g.
				// EXTERNAL_ENTITY_UPDATE_ENQ_SYS1 for SYS1, and it is requested with the current
				// user name and the string GUI.
				if (!WRS.getInstance().ENQ(ENQname,
						WAVEvariables.getInstance().getCurrWAVEUserName(),
						"GUI")) {
					// On a failed lock the buffer is replaced with a message naming the holder
					// that ENQcheck reports for the same key.
					errors = new StringBuffer("External Entity " + entityName
							+ " is been updated by "
							+ WRS.getInstance().ENQcheck(ENQname));
				}
			}
		}
		return errors.toString();
	}

	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		super.dispose();
	}
}
