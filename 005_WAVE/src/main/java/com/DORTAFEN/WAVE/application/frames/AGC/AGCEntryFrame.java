/*
 * Provides a modal dialog that shows, updates or creates one AGC entry. Each entry ties an AGC
 * value, such as a z/VM account name, to a name, a description, an enabled flag and a table of
 * metadata descriptors. Both constructors set the frame mode and build the metadata table model
 * from the entry before calling initialize(). They then register the frame with the event manager
 * for AGC and z/VM account changes, and dispose() undoes those registrations. The Go button checks
 * the form, works out in update mode whether anything changed, and submits a BTS workunit holding
 * an add or update request. The change callbacks rebuild the value combo box and keep allEntries
 * in step with the server.
 */
package com.DORTAFEN.WAVE.application.frames.AGC;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAGCEntryAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAGCEntryUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.AGC.AGCEntryMetaDataActions;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TranslationIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AGCDescTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WAVENameToIconMap;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Frame for viewing/creating a new or editing an existing AGC entry
 * 
 */

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class AGCEntryFrame extends WAVEDialogFrame implements WAVEDynamicallyUpdatedComponent {
	
	/**
	 * Generated Serial ID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The current AGC entry being displayed.
	 */
	protected AGCEntry currEntry;

	/**
	 * List containing all the AGC Entry objects available in the system.
	 */
	protected List<AGCEntry> allEntries;
	
	/**
	 * To display variable names to choose as entry values.
	 */
	protected JComboBox agcValue = new JComboBox();
	
	/**
	 * To display/input an AGC entry name.
	 */
	protected JTextField agcEntryName = WAVETextFieldFactory.createTextField();
	
	/**
	 * Input field for an entry description.
	 */
	protected JTextArea agcEntryLongDesc = new JTextArea(3, 20);
	
	/**
	 * The user id and time of the creation of this entry.
	 */
	protected JTextField agcCreatedTF = WAVETextFieldFactory.createTextField();
	/**
	 * The time and user id of the last-modifier of this entry.
	 */
	protected JTextField agcLastModifiedTF = WAVETextFieldFactory.createTextField();
	
	/**
	 * Indicates if this entry is enabled.
	 */
	protected JCheckBox agcEntryStatus = new JCheckBox("Enabled");
	
	/**
	 * To display the metadata associated with this entry.
	 */
	protected WAVEUneditableTable agcMetaTable;
	
	/**
	 * The table model for the associated metadata table.
	 */
	protected AGCDescTableModel agcMetaDataModel;
	
	/**
	 * Reference to AGC associated metadata adding/updating frame.
	 */
	protected AGCMetaDataDescUpdateFrame agcEntryMetadataRefFrame = null;

	/**
	 * The mode of viewing this frame: 0 - display, 1 - update, 2 - create.
	 * In update and create mode the associated metadata can be edited
	 * through a popup menu.
	 */
	protected int frameMode = 0;

	/**
	 * Constructor for displaying or updating an existing entry. Initializes
	 * basic layout and other fields for the class.
	 * 
	 * @param currEntry
	 *            : The current AGC entry which is being displayed.
	 * @param mode
	 *            : The display mode.
	 * @param currentEntries
	 *            : List of all available entries on the system.
	 */
	public AGCEntryFrame(AGCEntry currEntry, final int mode, List<AGCEntry> currentEntries) {
		// The title "AGC Entry" stays only in create mode, because the switch below replaces it
		// for display and update modes.
		super(null, "AGC Entry", 400, 400, false);
		// DISPOSE_ON_CLOSE makes closing the window run the dispose() override, which removes the
		// event registrations.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.shouldDisplayProgInfo(false);
		// The creation and modification fields are read-only, and show "N/A" until
		// populateFields() fills them from the entry.
		agcCreatedTF.setEnabled(false);
		agcLastModifiedTF.setEnabled(false);
		agcCreatedTF.setText("N/A");
		agcLastModifiedTF.setText("N/A");

		// Initialize the data fields.
		this.allEntries = currentEntries;
		// In modes 0 and 1 the switch below calls currEntry.getShortDesc(), so callers must pass a
		// non-null entry there.
		this.currEntry = currEntry;
		this.frameMode = mode;
		// The table model is built from the entry, and the table shows that model's descriptors.
		agcMetaDataModel = new AGCDescTableModel(currEntry);
		agcMetaTable = new WAVEUneditableTable(agcMetaDataModel);
		agcCreatedTF.setEnabled(false);
		agcLastModifiedTF.setEnabled(false);

		// Initialize the layout based on the mode in which the frame is viewed.
		switch (mode) {
		// Display mode turns off every input, so the Go button can only resubmit unchanged values.
		case 0:
			agcValue.setEnabled(false);
			agcEntryName.setEditable(false);
			agcEntryLongDesc.setEditable(false);
			agcEntryStatus.setEnabled(false);
			setTitle("Display AGC Entry " + currEntry.getShortDesc());
			break;
		// Update mode sets its title and falls through to case 2's break, leaving all inputs
		// editable.
		case 1:
			setTitle("Update AGC Entry " + currEntry.getShortDesc());
		case 2:
			break;
		}

		
		// frameMode must be set before initialize(), because initialize() reads it to decide
		// whether to attach the popup editing listeners.
		initialize();
		populateFields();

		// Register to receive dynamic updates about AGC entries.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);

		// Register to receive Dynamic updates about Z/VM Accounts
		// and populate the z/VM accounts for selection.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
	}

	/**
	 * Constructor for creating a new AGC Entry using this dialog frame.
	 * 
	 * @param currentEntries
	 *            The list of current AGC entries stored in the system.
	 * @see AGCEntryFrame#AGCEntryFrame(AGCEntry, int, List)
	 */
	public AGCEntryFrame(List<AGCEntry> currentEntries) {
		// Create mode keeps the title given to the superclass, and frameMode is set to 2 before
		// initialize() so that metadata editing is enabled.
		super(null, "Create New AGC Entry", 400, 400, false);
		frameMode = 2;
		this.shouldDisplayProgInfo(false);
		// The entry starts with an empty property map. It holds no stored values and serves only
		// as the base for the metadata table model.
		currEntry = new AGCEntry(new HashMap<String, Object>());
		this.allEntries = currentEntries;
		agcMetaDataModel = new AGCDescTableModel(currEntry);
		agcMetaTable = new WAVEUneditableTable(agcMetaDataModel);
		// Here initialize() runs before the creation fields are disabled. The order does not
		// matter, because those fields are plain components that initialize() only places in the
		// layout.
		initialize();
		agcCreatedTF.setEnabled(false);
		agcLastModifiedTF.setEnabled(false);
		agcCreatedTF.setText("N/A");
		agcLastModifiedTF.setText("N/A");
		// Only the value choices are filled, because populateFields() would copy values from an
		// entry that has none.
		populateAGCValues();

		// Register to receive dynamic updates about AGC entries.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);

		// Register to receive Dynamic updates about 
		// z/VM Accounts and populate them for selection.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// These calls undo the six registrations that either constructor makes, so that change
		// events stop reaching this frame once it is closed.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		// An open metadata editor belongs to this frame. It is closed with the frame and its
		// reference is cleared.
		if (agcEntryMetadataRefFrame != null) {
			agcEntryMetadataRefFrame.dispose();
			agcEntryMetadataRefFrame = null;
		}
		super.dispose();
	}

	/**
	 * Method for the initial layout of the frame. (This method assumes Java
	 * Swing knowledge.)
	 */
	private void initialize() {
		// These labels are paired with the input fields by the group layout below.
		JLabel nameLbl = new JLabel("Name:");
		JLabel valueLbl = new JLabel("AGC Property:");
		JLabel descLbl = new JLabel("Description:");
		JLabel createLbl = new JLabel("Created By:");
		JLabel modLbl = new JLabel("Last Modified By:");
		JScrollPane descScrollPane = new JScrollPane(agcEntryLongDesc);
		// Modal, so the rest of the application waits until this dialog closes.
		this.setModal(true);
		JPanel basicDetPanel = new JPanel(new BorderLayout(5, 5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Details"));
		GroupLayout basicLayout = new GroupLayout(basicDetPanel);
		basicLayout.setAutoCreateGaps(true);
		basicDetPanel.setLayout(basicLayout);
		// The horizontal layout has two parallel columns, labels on the left and inputs on the
		// right, with the Enabled check box in the label column.
		basicLayout.setHorizontalGroup(basicLayout.createSequentialGroup()
				.addGroup(
						basicLayout.createParallelGroup().addComponent(nameLbl).addComponent(valueLbl)
								.addComponent(descLbl).addComponent(createLbl).addComponent(modLbl)
								.addComponent(agcEntryStatus))
				.addGroup(
						basicLayout.createParallelGroup().addComponent(agcEntryName).addComponent(agcValue)
								.addComponent(descScrollPane).addComponent(agcCreatedTF)
								.addComponent(agcLastModifiedTF)));
		// The vertical layout has one row per label and input pair, with the check box alone in
		// the last row.
		basicLayout.setVerticalGroup(basicLayout
				.createSequentialGroup()
				.addGroup(basicLayout.createParallelGroup().addComponent(nameLbl).addComponent(agcEntryName))
				.addGroup(basicLayout.createParallelGroup().addComponent(valueLbl).addComponent(agcValue))
				.addGroup(basicLayout.createParallelGroup().addComponent(descLbl).addComponent(descScrollPane))
				.addGroup(basicLayout.createParallelGroup().addComponent(createLbl).addComponent(agcCreatedTF))
				.addGroup(basicLayout.createParallelGroup().addComponent(modLbl).addComponent(agcLastModifiedTF))
				.addComponent(agcEntryStatus));
		this.getContentPane().add(basicDetPanel, BorderLayout.NORTH);
		agcEntryLongDesc.setFont(agcEntryLongDesc.getFont().deriveFont(12f));

		// The value combo box and the name field are marked mandatory. The Go button still checks
		// both on its own.
		JComponent[] mandatoryComponents = { agcValue, agcEntryName };
		this.setFieldMandatory(mandatoryComponents);

		// Maps the property type keys stored in column 0 of the metadata table to the labels shown
		// to the user.
		HashMap<String, String> translationTable = new HashMap<String, String>();
		translationTable.put("VM_User_Project", "Project");
		translationTable.put("VM_User_Distribution_ID", "OS Distribution");
		translationTable.put("VM_User_Default_VM_System", "Default z/VM System");
		translationTable.put("VM_User_Locker", "Lock");
		translationTable.put("VM_User_Group_Name", "Site Defined Group");
		translationTable.put("VM_User_Functionality", "Functionality");
		translationTable.put("VM_User_Custom_Attributes", "Custom Attributes");

		// Icons per property type. VM_User_Custom_Attributes has a label but no icon entry, and
		// defaultIcon is passed to the renderer alongside this map.
		HashMap<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();
		iconMap.put("VM_User_Project", WAVENameToIconMap.getInstance().getIconForName("Project"));
		iconMap.put("VM_User_Distribution_ID", WAVENameToIconMap.getInstance().getIconForName("OS Distribution"));
		iconMap.put("VM_User_Default_VM_System", WAVENameToIconMap.getInstance().getIconForName("z/VM System"));
		iconMap.put("VM_User_Locker", WAVENameToIconMap.getInstance().getIconForName("Locked"));
		iconMap.put("VM_User_Group_Name", WAVENameToIconMap.getInstance().getIconForName("Site Defined Group"));
		iconMap.put("VM_User_Functionality", WAVEImageManager.getInstance().getImageForName("Type_system"));
		ImageIcon defaultIcon = WAVEImageManager.getInstance().getImageForName("Custom_attribute_manager_action_icon");
		agcMetaTable.getColumn(agcMetaTable.getColumnName(0)).setCellRenderer(
				new TranslationIconCellRenderer(translationTable, iconMap, defaultIcon));

		// Column 2 holds the property mode text, and each known mode string gets its own icon.
		HashMap<Object, ImageIcon> modeIconMap = new HashMap<Object, ImageIcon>();
		modeIconMap.put("Bidirectional",
				WAVEImageManager.getInstance().getImageForName("AGC_bidirectional_icon"));
		modeIconMap.put("Dynamic",
				WAVEImageManager.getInstance().getImageForName("AGC_dynamic_icon"));
		modeIconMap.put("First Discovery",
				WAVEImageManager.getInstance().getImageForName("AGC_discovery_icon"));
		agcMetaTable.getColumn(agcMetaTable.getColumnName(2)).setCellRenderer(
				new ConditionalIconCellRenderer(modeIconMap, 2));

		// Panel for viewing metadata attributes tied with this AGC entry.
		EmptyTableIndicationPanel metaDataPanel = new EmptyTableIndicationPanel(agcMetaTable,
				"Right-Click to Associate Metadata");
		metaDataPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Associated Metadata"));
		add(metaDataPanel, BorderLayout.CENTER);		
		
		// Metadata can only be edited in create (2) or update (1) mode.
		if (frameMode == 2 || frameMode == 1) {
			// This listener is for the empty-table panel, where no row can be hit, so its menu
			// offers only "add".
			MouseAdapter emptyMouseAdapter = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// Both press and release check isPopupTrigger, because Swing platforms differ
					// on which of the two events signals a popup.
					if (e.isPopupTrigger()) {
						showMenu(e);
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						showMenu(e);
					}
				}

				public void showMenu(MouseEvent e) {
					JPopupMenu popup = new JPopupMenu();
					popup.add(AGCEntryMetaDataActions.addAGCEntryMetaData(agcMetaDataModel, AGCEntryFrame.this));
					popup.show(e.getComponent(), e.getX(), e.getY());
				}

			};
			metaDataPanel.getFadingPanel().addMouseListener(emptyMouseAdapter);

			// A mouse listener for the table
			MouseAdapter tableMouseAdapter = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger()) {
						showMenu(e);
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						showMenu(e);
					}
					// A double click opens the update action for the clicked row. It does nothing
					// while a metadata editor is already recorded through setRefFrame, so only one
					// editor is open at a time.
					if (e.getClickCount() == 2) {
						if (getRefFrame() != null) {
							return;
						}
						// rowAtPoint returns -1 when the click lands below the last row, and such
						// clicks are ignored.
						int selRow = agcMetaTable.rowAtPoint(e.getPoint());
						if (selRow > -1) {
							// The row sorter enabled below can reorder the view, so the view row
							// is converted to a model index before the descriptor is fetched.
							AGCMetaDataDescriptor descInModel = agcMetaDataModel.getDescAt(agcMetaTable
									.convertRowIndexToModel(selRow));
							// The action is invoked directly with a null event, as though it had
							// been picked from a menu.
							AGCEntryMetaDataActions.updateAGCEntryMetaData(descInModel, agcMetaDataModel,
									AGCEntryFrame.this).actionPerformed(null);
						}
					}
				}

				public void showMenu(MouseEvent e) {
					// The row under the pointer is selected first, so a right-click on an
					// unselected row targets that row.
					int selRow = agcMetaTable.rowAtPoint(e.getPoint());
					agcMetaTable.getSelectionModel().addSelectionInterval(selRow, selRow);

					JPopupMenu popup = new JPopupMenu();
					popup.add(AGCEntryMetaDataActions.addAGCEntryMetaData(agcMetaDataModel, AGCEntryFrame.this));
					// Update and delete are offered only when the pointer is on a row. "Add" is
					// always offered.
					if (selRow >= 0) {
						popup.addSeparator();
						popup.add(AGCEntryMetaDataActions.updateAGCEntryMetaData(
								agcMetaDataModel.getDescAt(agcMetaTable.convertRowIndexToModel(selRow)),
								agcMetaDataModel, AGCEntryFrame.this));
						popup.add(AGCEntryMetaDataActions.delAGCEntryMetaData(
								agcMetaDataModel.getDescAt(agcMetaTable.convertRowIndexToModel(selRow)), currEntry,
								agcMetaDataModel, AGCEntryFrame.this));
					}
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			};
			metaDataPanel.addTableMouseListener(tableMouseAdapter);
			agcMetaTable.addMouseListener(tableMouseAdapter);
			// Sorting makes view indices differ from model indices, which is why every row lookup
			// above converts them.
			agcMetaTable.setAutoCreateRowSorter(true);
			agcMetaTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		}

		// Cancel closes the dialog without submitting. Go runs the validation and submission logic
		// of getGoButton().
		this.addCloseButton("Cancel");		
		addButton(getGoButton());
		
	}

	/**
	 * Method to populate the various fields from the current AGC entry.
	 */
	private void populateFields() {
		// The choices must be filled first, because setSelectedItem on a non-editable combo box
		// ignores an item that is not in the list.
		populateAGCValues();

		if (currEntry != null) {
			agcEntryName.setText(currEntry.getShortDesc());
			agcValue.setSelectedItem(currEntry.getAGCValue());
			agcEntryLongDesc.setText(currEntry.getDescription());
			// Each field joins the user and the timestamp with " at ".
			agcCreatedTF.setText(currEntry.getCreateUser() + " at " + currEntry.getCreateTimestamp());
			agcLastModifiedTF.setText(currEntry.getLastModifiedUser() + " at " + currEntry.getLastModifiedTimestamp());
			// Entry status is stored as an integer, and only 1 counts as enabled.
			agcEntryStatus.setSelected(currEntry.getEntryStatus().intValue() == 1);
		}
	}

	/**
	 * Populate the possible values for the AGC values. This will require the
	 * list of accounts if the AGC value type is account.
	 */
	private void populateAGCValues() {
		// The list is rebuilt from scratch each time. The leading empty item is the "nothing
		// chosen" choice that the Go button rejects.
		agcValue.removeAllItems();
		agcValue.addItem("");
		// Get the AGC engine type.
		String agcEngine = WAVEParametersManager.getInstance().getParameter("PARM_AGC_ENGINE_TYPE");
		// If the engine type is for zVM Accounts 
		// use the available accounts as possible values.
		if (agcEngine.equals("ACCOUNT")) {
			for (ZVMAccountDescriptor acctDesc : ZVMAccountManager.getInstance().getAllAccountDescriptors()) {
				String acctName = acctDesc.getName();
				AGCEntry entry = AGCManager.getInstance().getAGCEntryForValue(acctDesc.getName());
				// An account already mapped to another entry is left out, so each value can be
				// picked for one entry only. For example, with accounts A and B where B belongs to
				// entry E, editing E lists A and B, while creating a new entry lists only A.
				if (entry == null || entry.equals(currEntry)) {
					agcValue.addItem(acctName);
				}
			}
		}
	}

	/**
	 * Method to create the go button for the frame.
	 * 
	 * @return : The JButton with the required action listener.
	 */
	private JButton getGoButton() {
		JButton goButton = new JButton(new AbstractAction("Go") {
			private static final long serialVersionUID = 906998800621565829L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Errors are collected into one string, so every problem is reported in a single
				// dialog.
				String errors = "";
				if (agcEntryName.getText().trim().length() == 0) {
					errors += "The entry name is mandatory. " + "\n";
				}
				// The selected item is cast to String. The leading empty item fails this check.
				if (((String) agcValue.getSelectedItem()).trim().length() == 0) {
					errors += "AGC entry must have an associated value." + "\n";
				}

				AGCEntry tmpEntry;
				// In create mode a value that already has an entry is rejected. A temporary entry
				// is then built from the form with an empty metadata XML document.
				if (frameMode == 2) {
					if (AGCManager.getInstance().getAGCEntryForValue((String) agcValue.getSelectedItem()) != null) {
						errors += "AGC Entry for this value already exists in mapping." + "\n";
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("PROPERTY_AGC_ENTRY_SHORT_DESC", agcEntryName.getText().trim());
					map.put("PROPERTY_AGC_ENTRY_LONG_DESC", agcEntryLongDesc.getText().trim());
					map.put("PROPERTY_AGC_ENTRY_META_XML", new WAVExml().waveXMLwrite());
					map.put("PROPERTY_AGC_ENTRY_VALUE", agcValue.getSelectedItem());
					map.put("PROPERTY_AGC_ENTRY_STATUS",
							agcEntryStatus.isSelected() ? 1
									: 0);
					tmpEntry = new AGCEntry(map);
				} else {
					// In update mode each form field is compared with the stored entry, and any
					// difference sets foundChange.
					tmpEntry = currEntry;
					boolean foundChange = false;
					// A new value is rejected only if another entry already owns it. Keeping the
					// entry's own value passes.
					if (!currEntry.getAGCValue().equals(agcValue.getSelectedItem())) {
						AGCEntry ent = AGCManager.getInstance().getAGCEntryForValue(
								(String) agcValue.getSelectedItem());
						if (ent != null && !ent.equals(currEntry)) {
							errors += "AGC Entry for this value already exists in mapping." + "\n";
						}
						foundChange = true;
					}
					if (!currEntry.getShortDesc().equals(agcEntryName.getText().trim())) {
						foundChange = true;
					}
					if (!currEntry.getDescription().equals(agcEntryLongDesc.getText().trim())) {
						foundChange = true;
					}
					// The stored Integer status is compared with the boxed 1 or 0 from the check
					// box.
					if (!currEntry.getEntryStatus().equals(
							agcEntryStatus.isSelected() ? 1
									: 0)) {
						// This local variable hides the combo box field inside this block. It
						// holds the stored value, not the current selection. Toggling status is
						// refused when more than one entry exists for that value, for example two
						// entries both mapped to account A.
						String agcValue = tmpEntry.getAGCValue();
						if (AGCManager.getInstance().getAllAGCEntriesForValue(agcValue).size() > 1) {
							errors += "AGC Entry for this value already exists in mapping." + "\n";
						}
						foundChange = true;
					}
					// Metadata is compared only if no field changed. Every descriptor in the table
					// must be found in the entry by equals and must have the same property value
					// and mode.
					if (!foundChange) {
						for (AGCMetaDataDescriptor tDesc : agcMetaDataModel.getMetaDescs()) {
							List<AGCMetaDataDescriptor> currEntryDescList = currEntry.getMetaDataDescriptors();
							int descIdx = currEntryDescList.indexOf(tDesc);
							if (descIdx == -1) {
								foundChange = true;
								break;
							}
							AGCMetaDataDescriptor currDesc = currEntryDescList.get(descIdx);
							if (!tDesc.getPropertyValue().equals(currDesc.getPropertyValue())) {
								foundChange = true;
								break;
							}
							if (tDesc.getPropertyMode() != currDesc.getPropertyMode()) {
								foundChange = true;
								break;
							}
						}
					}
					// The reverse pass catches descriptors that were removed from the table but
					// are still on the stored entry.
					if (!foundChange) {
						for (AGCMetaDataDescriptor tDesc : currEntry.getMetaDataDescriptors()) {
							if (!agcMetaDataModel.getMetaDescs().contains(tDesc)) {
								foundChange = true;
								break;
							}
						}
					}
					// In update mode, submitting with nothing changed is treated as an error.
					if (!foundChange) {
						errors += "No change found." + "\n";
					}
				}

				if (frameMode == 2) {
					tmpEntry.setMetaDataDescriptors(agcMetaDataModel.getMetaDescs());
				}
				// In both modes at least one descriptor of type VM_User_Project is required.
				Iterator<AGCMetaDataDescriptor> it = agcMetaDataModel.getMetaDescs().iterator();
				boolean foundProj = false;
				while (it.hasNext()) {
					AGCMetaDataDescriptor md = it.next();
					if (md.getPropertyType().equals("VM_User_Project")) {
						foundProj = true;
						break;
					}
				}
				if (!foundProj) {
					errors += "AGC entry must have an associated project." + "\n";
				}

				// On any error the dialog reports every collected problem and stays open for
				// correction.
				if (errors.length() > 0) {
					JOptionPane.showMessageDialog(null, errors, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Create mode builds a workunit with one add request made from the trimmed form
				// fields and the table model's descriptor XML. It submits the workunit, shows the
				// response and closes the dialog.
				if (frameMode == 2) {
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Create New AGC Entry");
					BTSQueueableRequestAGCEntryAdd addReq = new BTSQueueableRequestAGCEntryAdd(agcValue
							.getSelectedItem().toString(), agcEntryName.getText().trim(), agcEntryLongDesc.getText()
							.trim(), agcEntryStatus.isSelected() ? 1
							: 0, agcMetaDataModel.getDescsXML(), workunit);
					workunit.addRequest(addReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
							.submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					AGCEntryFrame.this.dispose();
				} else {
					// An update first takes an ENQ on a resource name built from the entry ID. If
					// another holder has it, ENQcheck returns that holder's name for the error
					// message and nothing is submitted.
					if (!WRS.getInstance().ENQ("AGC_ENTRY_UPDATE_ENQ_" + currEntry.getID(),
							WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI")) {
						String user = WRS.getInstance().ENQcheck(
								"AGC_ENTRY_UPDATE_ENQ_" + currEntry.getID());
						WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to " + user, "ENQ Error",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Update AGC Entry");
					// The update request is keyed by getAGCEntryID and carries the complete
					// current form, not just the changed fields.
					BTSQueueableRequestAGCEntryUpdate updateReq = new BTSQueueableRequestAGCEntryUpdate(currEntry.getAGCEntryID(),
							agcValue.getSelectedItem().toString(), agcEntryName.getText().trim(), agcEntryLongDesc
									.getText().trim(), agcEntryStatus.isSelected() ? 1
									: 0, agcMetaDataModel.getDescsXML(), workunit);
					workunit.addRequest(updateReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
							.submitWorkunit(workunit, null);
					// Here the dialog closes before the submit response is shown, the reverse of
					// the create branch.
					AGCEntryFrame.this.dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
			}
		});

		return goButton;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent#objectChanged(com.
	 * CSL.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// An account change can alter which accounts are free, so the value choices are rebuilt.
		if ("zVMAccount".equals(change.getObjectType())) {
			populateAGCValues();
		} else if ("AGCEntry".equals(change.getObjectType())) {
			// Changed AGC entries are appended when allEntries does not already contain them by
			// equals. Entries already present are left as they are.
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				if (!allEntries.contains(changedObject)) {
					allEntries.add((AGCEntry) changedObject);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent#objectAdded(com.
	 * CSL.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		// For accounts the combo box is rebuilt once, which covers every changed object, so the
		// loop stops after the first one. The user's selection is saved and put back.
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if ("zVMAccount".equals(change.getObjectType())) {
				String selectedAGCValue = (String) agcValue.getSelectedItem();
				populateAGCValues();
				agcValue.setSelectedItem(selectedAGCValue);
				break;
			} else if ("AGCEntry".equals(change.getObjectType())) {
				if (!allEntries.contains(changedObject)) {
					allEntries.add((AGCEntry) changedObject);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent#objectDeleted(com
	 * .CSL.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		if ("zVMAccount".equals(change.getObjectType())) {
			// After the rebuild, the deleted accounts are checked against the saved selection.
			// Example: with account A selected, deleting A shows the warning, while deleting B
			// restores A.
			boolean hasRemovedSelected = false;
			String selectedAGCValue = (String) agcValue.getSelectedItem();
			populateAGCValues();
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				ZVMAccountDescriptor deletedDesc = (ZVMAccountDescriptor) changedObject;
				if (deletedDesc.getName().equals(selectedAGCValue)) {
					hasRemovedSelected = true;
				}
			}
			if (hasRemovedSelected) {
				JOptionPane.showMessageDialog(
						null,
						"The selected AGC Value is not longer valid - It has been removed by an "
								+ GlobalProductName.productShortName + " Administrator.", "AGC Value Deleted",
						JOptionPane.WARNING_MESSAGE);
			} else {
				agcValue.setSelectedItem(selectedAGCValue);
			}
		} else if ("AGCEntry".equals(change.getObjectType())) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				// Deleted AGC entries are removed from allEntries by equals.
				if (allEntries.contains(changedObject)) {
					allEntries.remove((AGCEntry) changedObject);
				}
			}
		}
	}

	/**
	 * Sets the reference frame to the specified value.
	 * 
	 * @param refFrame
	 *            : The new reference frame.
	 */
	public synchronized void setRefFrame(AGCMetaDataDescUpdateFrame refFrame) {
		// The metadata editor frame records itself here, so that double clicks open no second
		// editor and dispose() can close it.
		this.agcEntryMetadataRefFrame = refFrame;
	}

	/**
	 * Returns the current referenced frame.
	 * 
	 * @return The reference frame.
	 */
	public synchronized AGCMetaDataDescUpdateFrame getRefFrame() {
		return agcEntryMetadataRefFrame;
	}
}
