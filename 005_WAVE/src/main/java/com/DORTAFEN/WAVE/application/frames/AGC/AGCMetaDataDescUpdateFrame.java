/*
 * Provides a modal dialog that creates a new metadata association for an AGC rule or edits an
 * existing one, then writes the result into a shared AGCDescTableModel. The constructor builds the
 * layout in initialize, then fills the type combo in populateFields. Picking a type fires an item
 * listener, which rebuilds the value and mode combos in populateMetaPropertyValues from the
 * project, distribution, system, parameter and custom-attribute managers. The Add/Update button
 * turns the three selections into descriptor fields, adds the descriptor (creation only) and
 * refreshes the table on the event thread. The field mode (2 creation, 1 update) drives the title,
 * the button label, whether the type can change and the duplicate check.
 */
package com.DORTAFEN.WAVE.application.frames.AGC;

import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.WAVComboBoxIconRenderer;
import com.DORTAFEN.WAVE.application.subclasses.ListCellRenderers.ConditionalIconListCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AGCDescTableModel;
import com.DORTAFEN.WAVE.application.utils.WAVENameToIconMap;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class provides the GUI frame to select or modify metadata that are associated to an AGC rule
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class AGCMetaDataDescUpdateFrame extends WAVEDialogFrame {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Mode of display (2 = creation, 1 = modification)
	 */
	protected int mode;
	
	/**
	 * Metadata descriptor that store current values
	 */
	protected AGCMetaDataDescriptor currentDesc = null;

	/**
	 * Metadata descriptors table
	 */
	protected AGCDescTableModel descModel;

	/**
	 * COmbo box to select the type of metadata
	 */
	protected JComboBox jcbProperties = new JComboBox<>();
	
	/**
	 * Combo box to select the metadata value
	 */
	protected JComboBox jcbValues = new JComboBox<>();
	
	/**
	 * Combo box to select the metadata mode
	 */
	protected JComboBox jcbMode = new JComboBox<>();

	/**
	 * Creates a new dialog frame to add a new metadata descriptor
	 * @param currentDescModel current metadata table model to which new entry will be added
	 */
	public AGCMetaDataDescUpdateFrame(AGCDescTableModel currentDescModel) {
		this(2, currentDescModel, new AGCMetaDataDescriptor());
	}

	/**
	 * Creates a new dialog frame to update an existing metadata descriptor
	 * @param descModel current metadata table model to which existing entry belongs
	 * @param refEntry metadata entry to edit
	 */
	public AGCMetaDataDescUpdateFrame(AGCDescTableModel descModel, AGCMetaDataDescriptor refEntry) {
		this(1, descModel, refEntry);
	}

	/**
	 * Private constructor that does the common code for all the constructors
	 * @param mode 2 for creation, 1 for modification
	 * @param descModel metadata table model to which entry will be added or to which existing entry belongs
	 * @param refEntry metadata entry to edit
	 */
	private AGCMetaDataDescUpdateFrame(int mode, AGCDescTableModel descModel, AGCMetaDataDescriptor refEntry) {
		// The title depends only on mode, and the dialog is 300 by 180 with no owner; mode must be
		// known here, before the fields are set.
		super(null, (mode == 2 ? "Create " : "Update ") + "Metadata Association", 300, 180, false);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.mode = mode;
		this.descModel = descModel;
		this.currentDesc = refEntry;
		this.shouldDisplayProgInfo(false);
		// initialize must run before populateFields: the type listener has to be registered before
		// items are added. Adding the first item to an empty combo selects it, which fires the
		// listener and fills values for "Project". In update mode, restoring the selection also
		// relies on the listener.
		this.initialize();
		this.populateFields();
	}

	/**
	 * Constructs the layout of the graphical frame representing the dialog
	 */
	public void initialize() {

		// Modal, so the caller's flow blocks until the dialog is disposed by Add/Update, Cancel or
		// the close box.
		this.setModal(true);
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Associated Metadata"));
		JPanel leftPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		JLabel lblProperty = new JLabel("Type:");
		leftPanel.add(lblProperty);
		JLabel lblValue = new JLabel("Value:");
		leftPanel.add(lblValue);
		JLabel lblMode = new JLabel("Mode:");
		leftPanel.add(lblMode);
		JPanel rightPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		rightPanel.add(jcbProperties);
		rightPanel.add(jcbValues);
		rightPanel.add(jcbMode);
		mainPanel.add(leftPanel, BorderLayout.WEST);
		mainPanel.add(rightPanel, BorderLayout.CENTER);
		this.addCloseButton("Cancel");
		this.addButton(this.getGoButton());
		this.add(mainPanel, BorderLayout.CENTER);
		// Any new type selection clears the value and mode selections and rebuilds both lists, so
		// a value or mode from another type can never stay selected.
		this.jcbProperties.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					jcbMode.setSelectedIndex(-1);
					jcbValues.setSelectedIndex(-1);
					jcbValues.removeAllItems();
					if (jcbProperties.getSelectedIndex() >= 0) {
						populateMetaPropertyValues((String)jcbProperties.getSelectedItem());
					}
				}
			}
		});
		// The keys are the exact type labels added in populateFields, so renaming a label there
		// needs the same change here; a separate fallback icon is also passed to the renderer.
		HashMap<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();
		iconMap.put("Project", WAVENameToIconMap.getInstance().getIconForName("Project"));
		iconMap.put("OS Distribution", WAVENameToIconMap.getInstance().getIconForName("OS Distribution"));
		iconMap.put("Default z/VM System", WAVENameToIconMap.getInstance().getIconForName("z/VM System"));
		iconMap.put("Lock", WAVENameToIconMap.getInstance().getIconForName("Locked"));
		iconMap.put("Site Defined Group", WAVENameToIconMap.getInstance().getIconForName("Site Defined Group"));
		iconMap.put("Functionality", WAVEImageManager.getInstance().getImageForName("Type_system"));
		ImageIcon defaultIcon = WAVEImageManager.getInstance().getImageForName("Custom_attribute_manager_action_icon");
		this.jcbProperties.setRenderer(new WAVComboBoxIconRenderer(iconMap,  defaultIcon));
		// Keyed by the mode labels added in populateMetaPropertyValues.
		HashMap<Object, ImageIcon> modeIconMap = new HashMap<Object, ImageIcon>();
		modeIconMap.put("Bidirectional", WAVEImageManager.getInstance().getImageForName("AGC_bidirectional_icon"));
		modeIconMap.put("Dynamic", WAVEImageManager.getInstance().getImageForName("AGC_dynamic_icon"));
		modeIconMap.put("First Discovery", WAVEImageManager.getInstance().getImageForName("AGC_discovery_icon"));
		this.jcbMode.setRenderer(new ConditionalIconListCellRenderer(modeIconMap));
		if (this.mode == 1) {
			// the metadata type cannot be changed when updating
			this.jcbProperties.setEnabled(false);
		}

	}

	/**
	 * Returns the go button according to the state of the dialog (add or update)
	 * @return go button
	 */
	private JButton getGoButton() {
		// Each call builds a new button whose label and behaviour follow the field mode at click
		// time.
		return new JButton(new AbstractAction(this.mode == 2 ? "Add" : "Update") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedCategory;
				// An index of -1 means no selection; any missing field shows an error and leaves
				// the dialog open.
				if (jcbMode.getSelectedIndex() == -1 || jcbProperties.getSelectedIndex() == -1 || jcbValues.getSelectedIndex() == -1) {
					JOptionPane.showMessageDialog(AGCMetaDataDescUpdateFrame.this, "All values are mandatory.", "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					if (mode == 2) {
						currentDesc = new AGCMetaDataDescriptor();
						// This local shadows the field mode for the rest of the creation branch;
						// the field was already tested above.
						AGCMetaDataDescriptor.MetaDataMode mode;
						// Only the Project type lists three modes, with Bidirectional first. Other
						// types list just Dynamic and First Discovery, so their index is shifted
						// by one. For example, First Discovery is index 2 for Project and index 1
						// otherwise, and both yield fromInt(2).
						if (jcbMode.getItemCount() == 3) { // project specific
							mode = AGCMetaDataDescriptor.MetaDataMode.fromInt(jcbMode.getSelectedIndex());
						} else {
							mode = AGCMetaDataDescriptor.MetaDataMode.fromInt(jcbMode.getSelectedIndex() + 1);
						}
						currentDesc.setPropertyMode(mode);
						currentDesc.setPropertyValue((String)jcbValues.getSelectedItem());
						// The type index must match the order of items in populateFields: six
						// fixed types at 0 to 5, then custom attributes from 6.
						selectedCategory = jcbProperties.getSelectedIndex();
						currentDesc.setPropertyName((String)jcbProperties.getSelectedItem());

						switch (selectedCategory) {
						case 0:
							currentDesc.setPropertyType("VM_User_Project");
							break;
						case 1:
							currentDesc.setPropertyType("VM_User_Distribution_ID");
							break;
						case 2:
							currentDesc.setPropertyType("VM_User_Default_VM_System");
							break;
						case 3:
							currentDesc.setPropertyType("VM_User_Locker");
							break;
						case 4:
							currentDesc.setPropertyType("VM_User_Group_Name");
							break;
						case 5:
							currentDesc.setPropertyType("VM_User_Functionality");
							break;
						}
						// Every custom attribute shares one property type; the attribute itself is
						// identified by the property name set above.
						if (selectedCategory > 5) {
							currentDesc.setPropertyType("VM_User_Custom_Attributes");
						}

						// The duplicate test uses the list's contains, so what counts as a
						// duplicate follows the descriptor's equals. The early return keeps the
						// dialog open so the user can change the selection.
						if (descModel.getMetaDescs().contains(currentDesc)) {
							JOptionPane.showMessageDialog(AGCMetaDataDescUpdateFrame.this, "A value for this metadata type already exists for this AGC Entry", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						descModel.addDesc(currentDesc);
						// Table listeners are notified only on the event dispatch thread, directly
						// or by queueing the refresh.
						if (EventQueue.isDispatchThread()) {
							descModel.fireTableDataChanged();
						} else {
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									descModel.fireTableDataChanged();
								}
							});
						}
					} else if (mode == 1) {
						
						// Update mode edits the descriptor passed to the constructor in place;
						// that object is already in the table model, so there is no add and no
						// duplicate check.
						AGCMetaDataDescriptor.MetaDataMode mode;
						if (jcbMode.getItemCount() == 3) { // project specific
							mode = AGCMetaDataDescriptor.MetaDataMode.fromInt(jcbMode.getSelectedIndex());
						} else {
							mode = AGCMetaDataDescriptor.MetaDataMode.fromInt(jcbMode.getSelectedIndex() + 1);
						}
						currentDesc.setPropertyMode(mode);
						currentDesc.setPropertyValue((String)jcbValues.getSelectedItem());
						// The type combo is disabled in update mode, so this index is the one
						// restored in populateFields.
						selectedCategory = jcbProperties.getSelectedIndex();
						currentDesc.setPropertyName((String)jcbProperties.getSelectedItem());

						switch (selectedCategory) {
						case 0:
							currentDesc.setPropertyType("VM_User_Project");
							break;
						case 1:
							currentDesc.setPropertyType("VM_User_Distribution_ID");
							break;
						case 2:
							currentDesc.setPropertyType("VM_User_Default_VM_System");
							break;
						case 3:
							currentDesc.setPropertyType("VM_User_Locker");
							break;
						case 4:
							currentDesc.setPropertyType("VM_User_Group_Name");
							break;
						case 5:
							currentDesc.setPropertyType("VM_User_Functionality");
							break;
						}
						if (selectedCategory > 5) {
							currentDesc.setPropertyType("VM_User_Custom_Attributes");
						}

						if (EventQueue.isDispatchThread()) {
							descModel.fireTableDataChanged();
						} else {
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									descModel.fireTableDataChanged();
								}
							});
						}
					}
					// Reached after a successful add or update; the duplicate case returns before
					// this point.
					AGCMetaDataDescUpdateFrame.this.dispose();
				}
			}
		});
	}

	/**
	 * Populate the combo box for metadata types. That latter will depend does the frame is in add or modify mode
	 */
	public void populateFields() {

		// Clearing first means a repeated call does not duplicate entries; the first add selects
		// "Project" and fires the type listener.
		this.jcbProperties.removeAllItems();
		this.jcbProperties.addItem("Project");
		this.jcbProperties.addItem("OS Distribution");
		this.jcbProperties.addItem("Default z/VM System");
		this.jcbProperties.addItem("Lock");
		this.jcbProperties.addItem("Site Defined Group");
		this.jcbProperties.addItem("Functionality");
		// Custom attributes are listed in the manager's order, which populateMetaPropertyValues
		// relies on when it indexes that same list.
		for (Iterator<CustomAttributeDescriptor> customAttribDescIt = CustomAttributeManager.getInstance().getAllAttributes().iterator(); customAttribDescIt.hasNext();) {
			CustomAttributeDescriptor desc = customAttribDescIt.next();
			this.jcbProperties.addItem(desc.getName());
		}
		// The order matters: selecting the type fires the listener, which rebuilds and clears the
		// value and mode combos. Only after that can the stored value and mode be reselected. A
		// stored value or mode not in the rebuilt lists is not selected, so the user must pick
		// again.
		if (this.mode == 1 && this.currentDesc != null) {
			this.jcbProperties.setSelectedItem(currentDesc.getPropertyName());
			this.jcbValues.setSelectedItem(currentDesc.getPropertyValue());
			if (this.currentDesc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_BIDIRECTIONAL) {
				this.jcbMode.setSelectedItem("Bidirectional");
			} else if (this.currentDesc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_DYNAMICALLY_CHANGED) {
				this.jcbMode.setSelectedItem("Dynamic");
			} else if (this.currentDesc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_FIRST_DISCOVERY) {
				this.jcbMode.setSelectedItem("First Discovery");
			}
		}
	}

	/**
	 * Populates the metadata values combo box based on the selected metadata type
	 * @param selectedItem name of the selected metadata type
	 */
	private void populateMetaPropertyValues(String selectedItem) {
		// The type is taken from the combo's selected index, not from the name passed in.
		this.jcbValues.removeAllItems();
		int selectedCategory = this.jcbProperties.getSelectedIndex();
		switch (selectedCategory) {
		case 0:
			for (Iterator<WAVEProject> projIt = ProjectManager.getInstance().getAllProjects().iterator(); projIt.hasNext();) {
				this.jcbValues.addItem(projIt.next().getName());
			}
			break;
		case 1:
			for (Iterator<String> distIt = DistributionManager.getInstance().getAllDistributionShortNames().iterator(); distIt.hasNext();) {
				this.jcbValues.addItem(distIt.next());
			}
			break;
		case 2:
			for (Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator(); sysIt.hasNext();) {
				this.jcbValues.addItem(sysIt.next().getName());
			}
			break;
		case 3:
			this.jcbValues.addItem("Locked");
			this.jcbValues.addItem("Unlocked");
			break;
		case 4:
			ArrayList<String> grpNamesLst = new ArrayList<String>();
			// Collects group names across all systems, skipping special groups and names already
			// seen. The result keeps first-seen order with each name listed once.
			for (Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator(); sysIt.hasNext();) {
				zVMsystem tmpSys = sysIt.next();
				for (Iterator<zVMuserGroup> grpIt = tmpSys.getAllUserGroups().iterator(); grpIt.hasNext();) {
					zVMuserGroup grp = grpIt.next();
					if (!zVMuserGroup.isSpecialGroup(grp.getName()) && !grpNamesLst.contains(grp.getName())) {
						grpNamesLst.add(grp.getName());
					}
				}
			}
			for (Iterator<String> grpIt = grpNamesLst.iterator(); grpIt.hasNext();) {
				this.jcbValues.addItem(grpIt.next());
			}
			break;
		case 5:
			// A null or empty parameter leaves the value list empty for this type, so Add/Update
			// will then report missing values.
			String functionalityMatrixXML = WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");
			if (functionalityMatrixXML != null && functionalityMatrixXML.length() > 0) {
				WAVExml funcXML = new WAVExml();
				funcXML.waveXMLread(functionalityMatrixXML);
				funcXML.setChildrenList("FuncEntry");
				// Walks each FuncEntry child and offers its FuncName attribute.
				while (funcXML.setNextChildinList() != null) {
					String funcName = funcXML.getAttr("FuncName");
					String funcActLevel = funcXML.getAttr("FuncActLevel");

					FunctionalityWrapper wrapper = new FunctionalityWrapper(funcName, funcActLevel);
					this.jcbValues.addItem(wrapper.getFuncName());
				}
			}
			break;
		}
		if (selectedCategory > 5) {
			// Index 6 maps to the first custom attribute, following the order set in
			// populateFields. The default value comes first, then the possible values split on
			// ";". For example, default "x" with possible values "a;b" gives x, a, b.
			CustomAttributeDescriptor desc = CustomAttributeManager.getInstance().getAllAttributes().get(selectedCategory - 6);
			this.jcbValues.addItem(desc.getDefaultValue());
			String[] values = desc.getPossibleValues().split(";");
			for (int i = 0; i < values.length; i++) {
				this.jcbValues.addItem(values[i]);
			}
		}
		// Rebuilt with the values so the item count tells the Add/Update handler whether
		// Bidirectional is present.
		this.jcbMode.removeAllItems();
		// Only the Project type, index 0, offers Bidirectional; it is added first so it is index 0
		// in the three-item list.
		if (selectedCategory == 0) {
			this.jcbMode.addItem("Bidirectional");
		}
		// With no type selected (index -1), no mode is offered, so Add/Update cannot succeed.
		if (selectedCategory >= 0) {
			this.jcbMode.addItem("Dynamic");
			this.jcbMode.addItem("First Discovery");
		}
	}
}
