/*
 * Builds the Swing frame for creating a new z/VM guest. It holds general and password details,
 * project and description, a storage configuration table and a network table, plus two modal
 * sub-dialogs: one adds a single MDISK definition, the other adds SCSI devices from FCP device
 * pools. Chosen storage lands in storageModel, whose rows hold a type, a virtual address and
 * either an MdiskAdded or a RealDeviceRowObj. The SCSI dialog moves RealDeviceRowObj rows between
 * a filterable work table and a final table before copying them there. Protected helpers such as
 * localCheckInputSCSIStorage, removeUnavailableDevices, takeENQsForFrame and setMatchingAGCEntry
 * read that model, and event-manager callbacks keep combos and device tables in step as groups,
 * LANs, projects, DASD groups, pools and devices change.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryStorageVolume;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMDASDGroupCombo;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.JButton.JEnabledShowToolTipButton;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.StorageGroupsCombo;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.GuestStorageConfigurationTableCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVERealDevicesTable;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVERealDevicesTable.RealDeviceRowObj;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEnetwrokTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.labels.WAVEGraphicLabel;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ralrotro.graphicaldrawing.TSENode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.") 
public abstract class AbstractCMSCreateFrame extends WAVESingleUserFrame {
	private final static long serialVersionUID = 1L;
	/**
	 * Return and reason codes that generateNewDiskList reports when the free extents of the chosen
	 * DASD group can't cover the requested size.
	 */
	public static final int RC_ALLOCATION_FAILED = 20;

	public static final int RS_INSUFFICIENT_STORAGE = 8;
	
	/**
	 * Values placed in column STORAGE_CONFIGURATION_TYPE of storageModel; takeENQsForFrame and
	 * getRemoveAction branch on them, and the storage table lets only SCSI rows edit their virtual
	 * address.
	 */
	public static final String DEV_TYPE_MDISK = "MDISK";
	public static final String DEV_TYPE_SCSI = "SCSI";
	
	/**
	 * Card names for devciecsTablePanel: the fading text card shows until a device pool is chosen,
	 * then the table card replaces it.
	 */
	public static final String CARD_VIEW_TABLE = "TABLE";
	public static final String CARD_VIEW_FADING_TEXT="FADING";

	/**
	 * Column indexes into storageModel, matching its Type, Virtual Address and Details headers;
	 * the Details column holds an MdiskAdded for MDISK rows and a RealDeviceRowObj for SCSI rows.
	 */
	public static final int STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT = 2;
	public static final int STORAGE_CONFIGURATION_TYPE = 0;
	public static final int STORAGE_CONFIGURATION_VDEV = 1;

	protected JTextField userNameTF = null;
	protected JTextField groupNameTF = null; 
	protected JComboBox groupNameCB = null;
	protected JPanel DBDataPanel = null;
	protected JPanel likePanel = null;
	protected JComboBox jCBlike;
	protected JScrollPane connectDBPanel = null;
	protected DASDGroup currGroup = null;
	protected int neededSpace = 0;
	protected int selectedStorageGroupType = 0; 
	protected TSENode grNode = null;
	protected String grType = null;
	

	protected WAVEDialogFrame addMdiskDialog;
	protected WAVEDialogFrame addSCSIDialog;

	protected JTable storageTable;
	protected JPanel filterLabelandText;
	protected JPanel filterPanel;
	protected boolean scsiSelectorFilter=false;
	/**
	 * Set by the Add Mdisks dialog on Add and cleared on its Cancel; the Add Mdisks button reads
	 * it after the modal dialog returns to decide whether to append an MDISK row.
	 */
	protected MdiskAdded resultFromAddMdisk = null;
	
	protected DefaultTableModel storageModel;
	protected JButton jBTAddMsdisk ;

	protected JButton jBTAddSCSI ;
	protected List<HashMap<String, String>> hmFinalSCSIDevceList = null;
	
	/**
	 * workDevicesTable lists devices that can be picked in the SCSI dialog, finalDeviceTable holds
	 * the ones picked there until they are copied into storageModel.
	 */
	protected WAVERealDevicesTable workDevicesTable;
	protected WAVERealDevicesTable finalDeviceTable;
	
	protected JTextField jTFAddressFilter;	
	protected JPanel devciecsTablePanel;
	protected FadingPanel fadingPanel;
	protected DefaultTableModel modelT;
	protected CardLayout deviceTablelayout;
	/**
	 * Device pool chooser: index 0 holds null until a pool is chosen, followed by the FCP pools
	 * and then ALL_TEXT.
	 */
	private JComboBox jCBDevicePool;
	
	protected RowFilter<Object,Object> rdevRowFilter;
	/**
	 * Regex row filters rebuilt by updateFilters from filterList (column name to pattern) and
	 * filterColPos (column name to column index), installed on the work table's sorter as one AND
	 * filter.
	 */
	protected List<RowFilter<Object, Object>> filters = new ArrayList<RowFilter<Object,Object>>();	
	protected DevicePool selectedPool; 
	protected HashMap<String,String> filterList = new HashMap<String, String>();
	protected HashMap<String,Integer> filterColPos = new HashMap<String, Integer>();
	protected JButton jBMoveRemoveAllFromFinal  ;
	protected JEnabledShowToolTipButton jBMoveSelectedFromWork;
	protected JEnabledShowToolTipButton jBMoveSelectedToWork;
	protected JButton jBMoveAllAvailableFromWork;
	protected JPanel generalDetailPanel;
	
	protected static final String SELECT_TEXT = "Select...";
	protected static final String ALL_TEXT = "-- ALL --";
	protected String guestGroupName;
	
	/**
	 * Real devices already assigned by initStorageTable, keyed by real address, so two source
	 * devices in one call don't receive the same replacement; getRemoveAction and
	 * removeUnavailableDevices take entries back out.
	 */
	protected HashMap<String, RealDeviceRowObj> reservedRdevMap;
	
	/**
	 * Virtual address to real address for SCSI rows, rebuilt by localCheckInputSCSIStorage and
	 * later trimmed by removeUnavailableDevices.
	 */
	protected HashMap<String, String> vdev2Rdev;

	/**
	 * The AGC entry chosen by setMatchingAGCEntry, or null when none applies or the feature is
	 * switched off.
	 */
	protected AGCEntry currAGCEntry = null;
	/**
	 * Builds the frame for an existing guest object: the guest's group becomes the group name and
	 * the type is fixed at USERGROUP, both set before getGeneralDetailPanel runs, because that
	 * panel reads grType and guestGroupName to choose a read-only group field.
	 */
	public AbstractCMSCreateFrame(zVMuser tmpUser, String TITLE, int height, int width, boolean showHeader) {
		super(tmpUser, TITLE, height, width, false);
		guestGroupName = tmpUser.getGroup();  
		grType = "USERGROUP";
		getContentPane().add(getGeneralDetailPanel(), BorderLayout.NORTH);

		getjBTNupdate("Create", true);
		
	}
	

	/**
	 * Builds the frame from a selected tree node with no guest object. grType and guestGroupName
	 * must be set before getGeneralDetailPanel, which uses a fixed group text field only for
	 * USERGROUP and otherwise an editable group combo.
	 */
	public AbstractCMSCreateFrame(TSENode tmpNode, String groupType, zVMuser currUser, String TITLE, int height, int width, boolean showHeader) {
		super(null, "Create New z/VM Guest", height, width, false);
		setIconImage(getWaveIcon());
		grNode = tmpNode;
		grType = groupType;
		
		// A USERGROUP node carries a zVMuserGroup as its user object; any other node type gets the
		// group name USER-LOCAL.
		if (grType.equals("USERGROUP")) {
			zVMuserGroup selectedGroup = (zVMuserGroup)grNode.getUserObject();
			guestGroupName = selectedGroup.getName();
		} else {
			guestGroupName ="USER-LOCAL";
		}

		getContentPane().add(getGeneralDetailPanel(), BorderLayout.NORTH);
		// For a project node the project name is the node text before the first newline, trimmed,
		// so a name of "ALPHA \nmore" selects ALPHA; a name with no newline makes substring(0, -1)
		// throw. The project combo is then locked so the guest stays in that project.
		if (grType.equals("PROJECT")) {
			String projName = (String)grNode.getName();
			projName = projName.substring(0, projName.indexOf("\n")).trim();
			setSelectedProject(projName);
			enableProjectCB(false);
		}
		
		setFieldsEnabled(true);
		setResizable(false);
		getjBTNupdate("Create", true);
		// These five registrations are undone in dispose; the SCSI dialog adds two more that
		// dispose also removes.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		pack();
	}
		

	private Image getWaveIcon() {
		// Loads the icon from the classpath through this class's loader; the frame and both
		// sub-dialogs use it.
		ImageIcon waveIcon = new ImageIcon(this.getClass().getClassLoader().getResource("Images/application_icon.png"));
		return waveIcon.getImage();
	}


	/**
	 * Builds the Add SCSI Storage dialog on the first call and returns the same instance
	 * afterwards. initFilters runs on every call, before the null check, so filterList and
	 * filterColPos hold their default patterns before any listener calls updateFilters.
	 */
	protected WAVEDialogFrame getSCSIAddDialog() {

		initFilters();
		if (addSCSIDialog == null) {
			addSCSIDialog = new WAVEDialogFrame(null, "Add SCSI Storage", 750, 500, true);
			addSCSIDialog.setModal(true);
			addSCSIDialog.shouldDisplayProgInfo(false);
			addSCSIDialog.setIconImage(getWaveIcon());
			JButton jBTclose = new JButton(new AbstractAction("Cancel"){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e)
				{
					// Yes is option index 0; confirming first clicks Remove All so devices already
					// moved to the final table return to the work table before the dialog closes.
					Object options[] = {"Yes", "No"};
					int result = JOptionPane.showOptionDialog(null,
							"Are you sure you want to cancel Add SCSI Storage?",
							"Cancel Add SCSI Storage Confirmation",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					if (result == 0) {
						jBMoveRemoveAllFromFinal.doClick();
						addSCSIDialog.dispose();						
					}
				}
			});
			addSCSIDialog.addButton(jBTclose);
			JPanel SCSIDeviceSelector = new JPanel();
			GroupLayout layout = new GroupLayout(SCSIDeviceSelector);
			SCSIDeviceSelector.setLayout(layout);
			SCSIDeviceSelector.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"SCSI Device Selector"));


			JPanel filterSCSIDevicesPanelContainer = new JPanel(new GridLayout(1,3));
			JPanel filterSCSIDevicesPanel = new JPanel();
			JCheckBox hideUnavailableCB = new JCheckBox("Hide Unavailable Devices");
			// Hiding unavailable devices narrows the Dedicate Status and Online Status columns to
			// rows matching FREE and ONLINE; unchecking clears both patterns so those columns stop
			// restricting rows.
			hideUnavailableCB.addItemListener(
					new ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							if (e.getStateChange() ==ItemEvent.SELECTED) {
								updateFilters ("Dedicate Status", "FREE");				
								updateFilters ("Online Status", "ONLINE");
							}
							if (e.getStateChange() == ItemEvent.DESELECTED) {
								updateFilters ("Dedicate Status", "");
								updateFilters ("Online Status", "");
							}
						}
					});
			hideUnavailableCB.setToolTipText("Unavailable devices are those that are offline, locked, or already dedicated to a user");

			filterPanel = new JPanel(new BorderLayout(1,1));
			filterPanel.setBorder(new TitledBorder("Filtering"));
			filterLabelandText = new JPanel(new FlowLayout(FlowLayout.LEFT));
			filterLabelandText.setAlignmentX((float) 0.0);
			
			JLabel addressLabel = new JLabel("Address: ");
			addressLabel.setMaximumSize(addressLabel.getPreferredSize());
			filterLabelandText.add(addressLabel);
			// This local field shadows the jTFAddressFilter member; the Filter and Reset actions
			// read this local one.
			final JTextField jTFAddressFilter = WAVETextFieldFactory.createTextField(4,
					WAVEstr.HEX_NO_SPACE);
			jTFAddressFilter.setEditable(true);
			jTFAddressFilter.setMaximumSize(jTFAddressFilter.getPreferredSize());
			filterLabelandText.add(jTFAddressFilter);
			
			final JTextField jTFWWPNFilter = WAVETextFieldFactory.createTextField(16,
					WAVEstr.HEX_NO_SPACE);
			jTFWWPNFilter.setEditable(true);
			jTFWWPNFilter.setMaximumSize(jTFWWPNFilter.getPreferredSize());
			filterLabelandText.add(new JLabel(" WWPN: "));
			filterLabelandText.add(jTFWWPNFilter);
			
			filterPanel.add(filterLabelandText, BorderLayout.WEST);
			// The filter panel starts hidden unless scsiSelectorFilter is set, and its toggle
			// stays disabled until a device pool is picked.
			filterPanel.setVisible(scsiSelectorFilter);
			JToggleButton showFilterButton = new JToggleButton(new AbstractAction("Show Filtering") {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent arg0) {
					// Showing grows the dialog by the panel's height, hiding shrinks it by that
					// height. Both resizes run later on the event thread: on show the panel is
					// made visible first so its laid-out height is known, and on hide the height
					// is read before the panel is hidden.
					if (!filterPanel.isVisible()){
						putValue(Action.NAME, "Hide Filtering");
						filterPanel.setVisible(true);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								Dimension tmpSize = new Dimension(addSCSIDialog.getWidth(),addSCSIDialog.getHeight()+filterPanel.getHeight());
								addSCSIDialog.setSize(tmpSize);
								addSCSIDialog.setMinimumSize(tmpSize);
							}
						});
					}
					else{
						putValue(Action.NAME, "Show Filtering");
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								Dimension tmpSize = new Dimension(addSCSIDialog.getWidth(),addSCSIDialog.getHeight()-filterPanel.getHeight());
								addSCSIDialog.setMinimumSize(tmpSize);
								addSCSIDialog.setSize(tmpSize);
								filterPanel.setVisible(false);
							}
						});
					}
				}
			});
			showFilterButton.setEnabled(false);
			filterSCSIDevicesPanel.add(hideUnavailableCB);
			filterSCSIDevicesPanel.add(showFilterButton);

			filterSCSIDevicesPanelContainer.add(new JLabel());
			filterSCSIDevicesPanelContainer.add(new JLabel());
			filterSCSIDevicesPanelContainer.add(filterSCSIDevicesPanel);

			workDevicesTable = new WAVERealDevicesTable();
			devciecsTablePanel = new JPanel(new CardLayout());
			JScrollPane devciecsScrollTablePanel = new JScrollPane(workDevicesTable);
			// A click in the scroll pane outside the table rows clears the work selection and
			// disables Add, since nothing is selected any more.
			devciecsScrollTablePanel.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (!workDevicesTable.contains(e.getPoint())) {
						workDevicesTable.getSelectionModel().clearSelection();
						jBMoveSelectedFromWork.setEnabled(false);
					}
				}	
			});
			devciecsTablePanel.add(devciecsScrollTablePanel, CARD_VIEW_TABLE );
			fadingPanel = new FadingPanel("Select a Device Pool");
			fadingPanel.showText();
			devciecsTablePanel.add(fadingPanel, CARD_VIEW_FADING_TEXT);
			// Height of ten table rows plus one pixel, so about ten devices show before scrolling.
			devciecsScrollTablePanel.setPreferredSize(new Dimension(workDevicesTable.getWidth(), workDevicesTable.getRowHeight() * 10 + 1));


			JLabel devicesCBLabel = new JLabel("Devices in Device Pool :");  
			jCBDevicePool = new JComboBox<>();
			zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();

			JPanel jPdeviceCB = new JPanel(new FlowLayout(FlowLayout.LEFT));
			jPdeviceCB.add(devicesCBLabel);
			jPdeviceCB.add( jCBDevicePool );
			WAVEGraphicLabel filterRed = new WAVEGraphicLabel(" Active Filter: ",Color.red );
			JLabel filterRedLabel = new JLabel(" ");
			filterRedLabel.setBackground(Color.red);
			filterRedLabel.setOpaque(true);
			filterRedLabel.setVisible(false);
			filterRed.setVisible(false);
			jPdeviceCB.add(filterRed);
			// The empty first entry keeps the table hidden until a pool is chosen
			jCBDevicePool.addItem(null);
			deviceTablelayout = (CardLayout) devciecsTablePanel.getLayout();
			deviceTablelayout.show(devciecsTablePanel, CARD_VIEW_FADING_TEXT);
			// Starts with no Device Pool restriction; selecting the hide-unavailable box at the
			// end of the build adds the status patterns.
			updateFilters("Device Pool", "");

			List<String> devicePooltypeList = new ArrayList<>();
			devicePooltypeList.add("FCP");
			// Only FCP pools associated with the selected system are listed, followed by the ALL
			// entry.
			List<DevicePool> devicePoolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystemByTypes(currSys.getName(), devicePooltypeList);

			Iterator<DevicePool> devicePoolItr = devicePoolList.iterator();			
			while (devicePoolItr.hasNext()){
				jCBDevicePool.addItem(devicePoolItr.next());
			}
			jCBDevicePool.addItem(ALL_TEXT);



			jCBDevicePool.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					// On the first real selection the null placeholder at index 0 is removed, the
					// table card replaces the fading text and the filter controls unlock. Choosing
					// the ALL entry clears the Device Pool pattern; choosing a pool sets the
					// pattern to that pool's name, matched as a regex within the column.
					synchronized (jCBDevicePool) { 
						if (event.getStateChange() == ItemEvent.SELECTED && jCBDevicePool.getSelectedItem() != null
								&& event.getItem() != null){
							if (jCBDevicePool.getItemCount() > 0  && jCBDevicePool.getItemAt(0) == null) {
								jCBDevicePool.removeItemAt(0);
								deviceTablelayout.show(devciecsTablePanel, CARD_VIEW_TABLE);
								hideUnavailableCB.setEnabled(true);
								showFilterButton.setEnabled(true);
								jBMoveAllAvailableFromWork.setEnabled(true);
							}
							if (jCBDevicePool.getSelectedItem() != null && jCBDevicePool.getSelectedItem().getClass() == String.class
									&& ((String)jCBDevicePool.getSelectedItem()).startsWith("-- ALL --")) {
								updateFilters("Device Pool", "");
							} else if (jCBDevicePool.getSelectedItem() != null && jCBDevicePool.getSelectedItem().getClass() == DevicePool.class ) {
								updateFilters("Device Pool", ((DevicePool)event.getItem()).getName());
							}
						}
					}
				}							
			});


			JPanel filterButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			// Applies both text fields as Address and WWPN patterns, then sets the red label to
			// name whichever filters are non-empty, e.g. only WWPN text gives "Filter Active:
			// WWPN", and rechecks whether any visible row can be added.
			JButton doFilterButton = new JButton(new AbstractAction("Filter"){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent arg0) {
					updateFilters("Address",jTFAddressFilter.getText());
					updateFilters("WWPN",jTFWWPNFilter.getText());
					if (jTFAddressFilter.getText().length()==0 && jTFWWPNFilter.getText().length()==0){
						filterRed.setVisible(false);
					}
					else if(jTFAddressFilter.getText().toString().length()>0){
						filterRed.setText(" Filter Active: Address ");
						filterRed.setVisible(true);
					}
					if(jTFWWPNFilter.getText().toString().length()>0){
						if(jTFAddressFilter.getText().toString().length()>0)
							filterRed.setText(" Filter Active: Address, WWPN ");
						else
							filterRed.setText(" Filter Active: WWPN ");
						filterRed.setVisible(true);
					}
					setAddAllButton();
				}
			});
			doFilterButton.setMaximumSize(doFilterButton.getPreferredSize());
			filterButtonPanel.add(doFilterButton);
			// Empties both text fields and their patterns, hides the label and rechecks Add All
			// Available against the now unfiltered rows.
			JButton resetFilterButton = new JButton(new AbstractAction("Reset"){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					jTFAddressFilter.setText("");
					updateFilters("Address",jTFAddressFilter.getText());
					jTFWWPNFilter.setText("");
					updateFilters("WWPN",jTFWWPNFilter.getText());
					filterRed.setText("");
					filterRed.setVisible(false);
					setAddAllButton();
				}
			});
			resetFilterButton.setMaximumSize(resetFilterButton.getPreferredSize());
			filterButtonPanel.add(resetFilterButton);
			filterPanel.add(filterButtonPanel, BorderLayout.EAST);


			layout.setHorizontalGroup(
					layout.createParallelGroup()
					.addComponent(filterSCSIDevicesPanelContainer)
					.addComponent(filterPanel)
					.addComponent(jPdeviceCB)
					.addComponent(devciecsTablePanel)
					);

			layout.setVerticalGroup(
					layout.createSequentialGroup()
					.addComponent(filterSCSIDevicesPanelContainer)	
					.addComponent(filterPanel)
					.addComponent(jPdeviceCB)
					.addComponent(devciecsTablePanel)
					);



			JPanel SCSIDeviceToAddToGuest = new JPanel();
			GroupLayout finalLayout = new GroupLayout(SCSIDeviceToAddToGuest);
			SCSIDeviceToAddToGuest.setLayout(finalLayout);
			SCSIDeviceToAddToGuest.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"SCSI Storage to Add to New Guest"));

			finalDeviceTable = new WAVERealDevicesTable(false);



			// Wraps the final table with an empty-table message; clicks outside its rows disable
			// Remove.
			final EmptyTableIndicationPanel finalDevicesTablePanel = new EmptyTableIndicationPanel(finalDeviceTable, "No storage has been added");
			finalDevicesTablePanel.addTableMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (!finalDevicesTablePanel.getTable().contains(e.getPoint())) {
						jBMoveSelectedToWork.setEnabled(false);
					}
				}	
			});
			// Moves the selected available rows from the work table to the final table;
			// unavailable selected rows stay put and trigger a single notice.
			jBMoveSelectedFromWork = new JEnabledShowToolTipButton(new AbstractAction("Add "){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					int[] selectedRows = workDevicesTable.getSelectedRows();
					boolean unavalableSelected = false;
					Vector<Integer> movedRows = new Vector<>();
					for (int row = 0; row < selectedRows.length; row++) {
						// View indexes are converted to model indexes because the work table is
						// sorted and filtered.
						int convRow = workDevicesTable.convertRowIndexToModel(selectedRows[row]);
						if (workDevicesTable.getModel().isRowAvailable(convRow)) {
							RealDeviceRowObj newRow = workDevicesTable.getModel().getSelectedRow(convRow);
							finalDeviceTable.getModel().addRow(newRow);
							movedRows.add(convRow);
						} else {
							unavalableSelected = true;
						}
					}
					if (unavalableSelected){
						Object options[] = {"OK"};
						JOptionPane.showOptionDialog(null, 
								"Selected unavaiable devices were not added ",
								"Unavailalbe SCSI Storage Not Added", 
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
					}
					// Remove from the highest model index down so remaining indexes stay valid
					Collections.sort(movedRows);
					// movedRows.remove(lastRow) passes an Integer, so Vector removes that value
					// rather than the element at that position; the loop ends once every moved
					// index has been deleted from the model.
					while (!movedRows.isEmpty()){
						Integer lastRow = movedRows.lastElement();
						workDevicesTable.getModel().removeRow(lastRow);			
						movedRows.remove(lastRow);
					}
					// Both models are refreshed; the final model's UPDATE event also drives the
					// Remove All button through its model listener.
					finalDeviceTable.getModel().fireTableDataChanged();
					workDevicesTable.getModel().fireTableDataChanged();
					setAddAllButton();
				}			
			}, "Select Available devices from the Devices table");
			jBMoveSelectedFromWork.setIcon(WAVEImageManager.getInstance().getImageForName("Arrow_Down_Add"));
			jBMoveSelectedFromWork.setHorizontalTextPosition(SwingConstants.LEFT);
			jBMoveSelectedFromWork.setEnabled(false);

			// Moves each visible available row, so rows hidden by the current filters stay behind;
			// e.g. with the pool filter on P1 only P1 rows move.
			jBMoveAllAvailableFromWork = new JButton(new AbstractAction("Add All Available "){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					Vector<Integer> movedRows = new Vector<>();
					for (int row = 0; row < workDevicesTable.getRowCount(); row++) {
						int convRow = workDevicesTable.convertRowIndexToModel(row);
						if (workDevicesTable.getModel().isRowAvailable(convRow)) {
							RealDeviceRowObj newRow = workDevicesTable.getModel().getSelectedRow(convRow);
							finalDeviceTable.getModel().addRow(newRow);
							movedRows.add(convRow);
						}
					}
					Collections.sort(movedRows);
					while (!movedRows.isEmpty()){
						Integer lastRow = movedRows.lastElement();
						workDevicesTable.getModel().removeRow(lastRow);			
						movedRows.remove(lastRow);
					}
					finalDeviceTable.getModel().fireTableDataChanged();
					workDevicesTable.getModel().fireTableDataChanged();
				}			
			});
			jBMoveAllAvailableFromWork.setEnabled(false);
			jBMoveAllAvailableFromWork.setToolTipText("Available devices are those that are online and free");
			jBMoveAllAvailableFromWork.setIcon(WAVEImageManager.getInstance().getImageForName("Arrow_Down_Add_All_Available"));
			jBMoveAllAvailableFromWork.setHorizontalTextPosition(SwingConstants.LEFT);

			// Copies each final row back to the work table first, then deletes final rows from
			// last to first so each index stays valid while rows are removed.
			jBMoveRemoveAllFromFinal = new JButton(new AbstractAction("Remove All "){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					for (int row = 0; row < finalDeviceTable.getModel().getRowCount(); row++) {
						RealDeviceRowObj newRow = finalDeviceTable.getModel().getSelectedRow(row);
						workDevicesTable.getModel().addRow(newRow);
					}
					for (int row = finalDeviceTable.getModel().getRowCount() - 1; row >= 0; row--) {
						finalDeviceTable.getModel().removeRow(row);
					}
					finalDeviceTable.getModel().fireTableDataChanged();
					workDevicesTable.getModel().fireTableDataChanged();
				}			
			});
			jBMoveRemoveAllFromFinal.setEnabled(false);
			jBMoveRemoveAllFromFinal.setIcon(WAVEImageManager.getInstance().getImageForName("Arrow_Up_Remove_All"));
			jBMoveRemoveAllFromFinal.setHorizontalTextPosition(SwingConstants.LEFT);

			// Moves the selected final rows back to the work table whatever their availability,
			// deleting them from the final model in descending index order.
			jBMoveSelectedToWork = new JEnabledShowToolTipButton(new AbstractAction("Remove "){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					int[] selectedRows = finalDeviceTable.getSelectedRows();
					Vector<Integer> movedRows = new Vector<>();
					for (int row = 0; row < selectedRows.length; row++) {
						int convRow = finalDeviceTable.convertRowIndexToModel(selectedRows[row]);
						RealDeviceRowObj newRow = finalDeviceTable.getModel().getSelectedRow(convRow);
						workDevicesTable.getModel().addRow(newRow);
						movedRows.add(convRow);
					}
					Collections.sort(movedRows);
					while (!movedRows.isEmpty()){
						Integer lastRow = movedRows.lastElement();
						finalDeviceTable.getModel().removeRow(lastRow);			
						movedRows.remove(lastRow);
					}
					finalDeviceTable.getModel().fireTableDataChanged();
					workDevicesTable.getModel().fireTableDataChanged();
				}			
			}, "Select Device to Remove from bottom table");
			jBMoveSelectedToWork.setEnabled(false);

			jBMoveSelectedToWork.setIcon(WAVEImageManager.getInstance().getImageForName("Arrow_Up_Remove"));
			jBMoveSelectedToWork.setHorizontalTextPosition(SwingConstants.LEFT);

			JPanel selectionButtons = new JPanel();
			selectionButtons.add(jBMoveSelectedFromWork);
			selectionButtons.add(jBMoveAllAvailableFromWork);			
			selectionButtons.add(jBMoveSelectedToWork);
			selectionButtons.add(jBMoveRemoveAllFromFinal);

			// The popup check runs on press and release because isPopupTrigger is true on
			// different mouse events on different platforms.
			workDevicesTable.addMouseListener( new MouseListener() {

				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger())
						showAddDevicesPOPUP(e);					
				}

				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger())
						showAddDevicesPOPUP(e);
				}

				public void mouseExited(MouseEvent e) {
					if (e.isPopupTrigger())
						showAddDevicesPOPUP(e);
				}

				public void mouseEntered(MouseEvent e) {
					if (e.isPopupTrigger())
						showAddDevicesPOPUP(e);
				}

				public void mouseClicked(MouseEvent e) {
					if (e.isPopupTrigger())
						showAddDevicesPOPUP(e);
				}

				// Adds the row under the cursor to the selection, then offers Add only when that
				// row is available; the menu item reuses the Add button so the same move and
				// notice apply.
				public void showAddDevicesPOPUP(MouseEvent e) {

					workDevicesTable.getSelectionModel().addSelectionInterval(workDevicesTable.rowAtPoint(e.getPoint()), 
							workDevicesTable.rowAtPoint(e.getPoint()));
					if (!workDevicesTable.getModel().isRowAvailable(workDevicesTable.convertRowIndexToModel(workDevicesTable.rowAtPoint(e.getPoint())))) {
						return;
					}
					JPopupMenu addDeviceMenu = new JPopupMenu("Add");
					addDeviceMenu.add(new AbstractAction("Add"){
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent e) {
							jBMoveSelectedFromWork.doClick();
						}			
					});

					addDeviceMenu.show(workDevicesTable, e.getX(), e.getY());
				}
			});

			// Enables Add when at least one selected row is available, scanning from the lowest to
			// the highest selected index; interim events during a drag are skipped.
			workDevicesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

				public void valueChanged(ListSelectionEvent e) {
					ListSelectionModel lsm =  (ListSelectionModel)e.getSource();

					if (e.getValueIsAdjusting()) {
						return;
					}				
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							if (workDevicesTable.getModel().isRowAvailable(workDevicesTable.convertRowIndexToModel(i))) {
								jBMoveSelectedFromWork.setEnabled(true);
								return;
							}
						}
					}
					jBMoveSelectedFromWork.setEnabled(false);
				}				
			});

			// Same scan for the final table, enabling Remove when a selected row passes
			// isRowAvailable.
			finalDeviceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

				public void valueChanged(ListSelectionEvent e) {
					ListSelectionModel lsm =  (ListSelectionModel)e.getSource();
					if (e.getValueIsAdjusting()) {
						return;
					}				
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							if (finalDeviceTable.getModel().isRowAvailable(finalDeviceTable.convertRowIndexToModel(i))) {
								jBMoveSelectedToWork.setEnabled(true);
								return;
							}
						}
					}
					jBMoveSelectedToWork.setEnabled(false);
				}				
			});

			finalDeviceTable.addMouseListener( new MouseListener() {

				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger())
						showRemoveDevicesPOPUP(e);					
				}

				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger())
						showRemoveDevicesPOPUP(e);
				}

				public void mouseExited(MouseEvent e) {
					if (e.isPopupTrigger())
						showRemoveDevicesPOPUP(e);
				}

				public void mouseEntered(MouseEvent e) {
					if (e.isPopupTrigger())
						showRemoveDevicesPOPUP(e);
				}

				// A plain click enables Remove even before the selection listener runs.
				public void mouseClicked(MouseEvent e) {
					if (e.isPopupTrigger())
						showRemoveDevicesPOPUP(e);	
					else { 
						jBMoveSelectedToWork.setEnabled(true);
					}
				}
				public void showRemoveDevicesPOPUP(MouseEvent e) {
					JTable table = (JTable)e.getSource();
					table.getSelectionModel().addSelectionInterval(table.rowAtPoint(e.getPoint()), 
							table.rowAtPoint(e.getPoint()));
					JPopupMenu removeDeviceMenu = new JPopupMenu("Remove");
					removeDeviceMenu.add(new AbstractAction("Remove"){
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent e) {
							jBMoveSelectedToWork.doClick();
						}			
					});

					removeDeviceMenu.show(finalDeviceTable, e.getX(), e.getY());
				}
			});


			// fireTableDataChanged sends an UPDATE event, so each refresh of the final model sets
			// Remove All by row count; with zero rows Remove is disabled as well.
			finalDeviceTable.getModel().addTableModelListener(new TableModelListener(){				
				public void tableChanged(TableModelEvent e) {
					if (e.getType() ==TableModelEvent.UPDATE && finalDeviceTable.getModel().getRowCount() > 0) {
						jBMoveRemoveAllFromFinal.setEnabled(true);
					} else if(e.getType() ==TableModelEvent.UPDATE && finalDeviceTable.getModel().getRowCount() == 0) {
						jBMoveRemoveAllFromFinal.setEnabled(false);
						jBMoveSelectedToWork.setEnabled(false);
					}
				}
			});

			finalDevicesTablePanel.setPreferredSize(new Dimension(finalDeviceTable.getWidth(), finalDeviceTable.getRowHeight() * 10 + 1));			


			finalLayout.setHorizontalGroup(finalLayout.createSequentialGroup().addComponent(finalDevicesTablePanel)
					);

			finalLayout.setVerticalGroup(finalLayout.createSequentialGroup().addComponent(finalDevicesTablePanel)
					);

			JPanel dialogContainer = new JPanel(new BorderLayout());
			dialogContainer.add(SCSIDeviceSelector, BorderLayout.NORTH);
			dialogContainer.add(selectionButtons, BorderLayout.CENTER);
			dialogContainer.add(SCSIDeviceToAddToGuest, BorderLayout.SOUTH);

			JButton addSCSISavebutton = new JButton("Add");			
			addSCSISavebutton.setEnabled(true);
			// Turns the final table into storage rows. Unavailable rows (not ONLINE, or a dedicate
			// status other than FREE or N/A) go back to the work table and the user may return;
			// available rows get virtual addresses per device pool, are removed from the final
			// table and appended to storageModel.
			addSCSISavebutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){	
					List<Object[]> finalDevicesList = new ArrayList<>();
					String infoMsg = "";
					if (finalDeviceTable.getModel().getRowCount() > 0) {						
						HashMap<DevicePool, String> defaultVdevMap = new HashMap<>();
						HashMap<DevicePool, Boolean> defaultVdevMissingMap = new HashMap<>();
						Boolean hasUnavailableDevices = false;
						// Walks rows from last to first so removing an unavailable row doesn't
						// shift rows still to be visited. The bottom row of a pool therefore
						// receives that pool's default address.
						for (int row = finalDeviceTable.getRowCount() - 1; row >= 0 ; row--) {
							RealDeviceRowObj tmpRow = finalDeviceTable.getModel().getSelectedRow(row);
							DevicePool tmpDevicePool = DevicePoolManager.getInstance().getDevicePoolByID(tmpRow.getCurDevicePool());
							if (tmpRow.getOnlineStatus().equals("ONLINE") && 
									(tmpRow.getDedicatedStatus().equals("FREE") ||tmpRow.getDedicatedStatus().equals("N/A"))){
								// Consecutive virtual addresses per pool, starting at the pool's default
								String vdev = tmpDevicePool.getDefaultVirtualDevice();
								// A pool with no default uses each device's real address and adds
								// one note per pool to infoMsg; defaultVdevMissingMap records that
								// the note was written.
								if (vdev.length() == 0) {
									if (defaultVdevMissingMap.get(tmpDevicePool) == null) {
										infoMsg += "* There is no default virtual address set for device pool " + tmpDevicePool.getName() + "\n";
									}
									vdev = tmpRow.getRealAddress();
									defaultVdevMissingMap.put(tmpDevicePool, true);
								}
								else if (defaultVdevMap.get(tmpDevicePool) != null) {
									vdev = defaultVdevMap.get(tmpDevicePool);
									defaultVdevMap.put(tmpDevicePool,Integer.toHexString(WAVEconv.hex2int(vdev) + 1));
								} else {
									vdev =  tmpDevicePool.getDefaultVirtualDevice();
									defaultVdevMap.put(tmpDevicePool,Integer.toHexString(WAVEconv.hex2int(vdev) + 1));
								}						
								Object[] newRow = new Object[] {DEV_TYPE_SCSI, vdev.toUpperCase(), tmpRow};
								finalDevicesList.add(newRow);
							} else {								
								finalDeviceTable.getModel().removeRow(row);
								workDevicesTable.getModel().addRow(tmpRow);
								hasUnavailableDevices = true;
							}							
						}
						// Return is index 0 and stops the save so the user can pick more devices;
						// the unavailable rows have already been moved back either way.
						if (hasUnavailableDevices){
							Object[] options = {"Return", "Continue"};
							int answerForSCSIRemoval = JOptionPane.showOptionDialog(null,
									"One or more devices in the \"SCSI Storage to Add \n"+
											"to New Guest\" table are unavailable and will be \n"+
											"removed automatically. \n \n"+
											"To add more devices click \"Return\", or to add the \n"+
											"available devices to the Storage Configuration \n" +
											"click \"Continue\".",
											"Add SCSI Storage: Unavailable Storage Removal",
											JOptionPane.DEFAULT_OPTION,
											JOptionPane.WARNING_MESSAGE,
											null,
											options,
											options[1]);
							finalDeviceTable.getModel().fireTableDataChanged();
							workDevicesTable.getModel().fireTableDataChanged();
							if (answerForSCSIRemoval == 0){
								return;
							}
						}
					}		

					if(finalDevicesList.size() > 0) {												
						Iterator<Object[]> finalDevicesListItr = finalDevicesList.iterator();
						while(finalDevicesListItr.hasNext()){							
							Object[] tmpRow = finalDevicesListItr.next();
							// Rows leave the final table by their system-qualified ID: system
							// name, a dot and the real address.
							finalDeviceTable.getModel().removeRealDevice(currSystem.getName() + "." + 
									((RealDeviceRowObj)tmpRow[2]).getRealAddress());
							storageModel.addRow(tmpRow);
						}						
						storageModel.fireTableDataChanged();
						finalDeviceTable.getModel().fireTableDataChanged();
						Object options[] = {"OK"};
						if (infoMsg.length() > 0) {
							infoMsg += "The real address will be used as the virtual address";
						}
						JOptionPane.showOptionDialog(null, 
								"The specified SCSI storage was added to the \n Storage Configuration of the z/VM guest \n" + infoMsg,
								"SCSI Storage Added", 
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);						
						addSCSIDialog.dispose();
					} else {	
						Object options[] = {"Yes", "No"};
						int resp = JOptionPane.showOptionDialog(null, 
								"There were no SCSI Devices selected. \n Would you like to continue adding devices?",
								"No Devices Selected", 
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

						if (resp == JOptionPane.NO_OPTION){
							addSCSIDialog.dispose();
						}
					}							
				}
			});						
			// Selecting the box fires its listener and applies the FREE and ONLINE patterns; the
			// box stays disabled until a pool is picked.
			hideUnavailableCB.setSelected(true);
			hideUnavailableCB.setEnabled(false);

			addSCSIDialog.addButton(addSCSISavebutton);
			addSCSIDialog.add(dialogContainer);

			// Device pool and real device changes matter only once this dialog exists; dispose
			// removes these registrations too.
			WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
			WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		}
		return addSCSIDialog;
	}

	/**
	 * Enables Add All Available when a row passing the current filters is available, disables it
	 * otherwise.
	 */
	private void setAddAllButton(){
		boolean wasSet =false;
		for (int row = 0; row < workDevicesTable.getRowCount(); row++) {
			int convRow = workDevicesTable.convertRowIndexToModel(row);
			if (workDevicesTable.getModel().isRowAvailable(convRow)) {
				jBMoveAllAvailableFromWork.setEnabled(true);
				wasSet=true;
				break;
			}
		}
		if (!wasSet)
			jBMoveAllAvailableFromWork.setEnabled(false);
	}

	/**
	 * Default patterns per column: ONLINE and FREE for the status columns, empty for the rest. The
	 * key sets of filterList and filterColPos are walked side by side, so each pattern's column
	 * comes from the key at the same position in the other map; the pairing needs both maps to
	 * list their keys in the same order.
	 */
	private void initFilters() {
		filterList.put("Device Pool", "");
		filterList.put("Address", "");
		filterList.put("Online Status", "ONLINE");
		filterList.put("Dedicate Status", "FREE");
		filterList.put("WWPN", "");
		filterList.put("Chpid", "");
		filterList.put("Locked", "");

		filterColPos.put("Device Pool", 0);
		filterColPos.put("Address", 1);
		filterColPos.put("Online Status", 2);
		filterColPos.put("Dedicate Status", 3);
		filterColPos.put("WWPN", 4);
		filterColPos.put("Chpid", 5);
		filterColPos.put("Locked", 6);

		Iterator<String> filterListItr = filterList.keySet().iterator();
		Iterator<String>filterColPosItr = filterColPos.keySet().iterator();
		while (filterListItr.hasNext()) {
			filters.add(RowFilter.regexFilter(filterList.get(filterListItr.next()),filterColPos.get(filterColPosItr.next())));
		}	

	}

	/**
	 * Replaces one column's pattern and rebuilds the whole filter list, so earlier patterns
	 * persist until replaced. It needs workDevicesTable, which exists only after getSCSIAddDialog
	 * has built it.
	 */
	protected void  updateFilters (String filterName, String filterValue){
		filters.clear();
		filterList.put(filterName, filterValue);
		Iterator<String> filterListItr = filterList.keySet().iterator();
		Iterator<String>filterColPosItr = filterColPos.keySet().iterator();
		while (filterListItr.hasNext()) {
			filters.add(RowFilter.regexFilter(filterList.get(filterListItr.next()),filterColPos.get(filterColPosItr.next())));
		}
		workDevicesTable.getSorter().setRowFilter(RowFilter.andFilter(filters));
	}

	/**
	 * Builds the Add Mdisks dialog once. It fills jTFstorageSize, jCBstorageSize and
	 * jCBstorageGroup, which createStoragePanel creates, so the storage panel must be built first.
	 */
	protected WAVEDialogFrame getAddMdiskDialog() {
		if (addMdiskDialog == null) {
			addMdiskDialog = new WAVEDialogFrame(null, "Add Mdisks", 400, 100, true);
			addMdiskDialog.setModal(true);
			addMdiskDialog.setIconImage(getWaveIcon());
			JPanel storMDISKPanel = new JPanel();
			GroupLayout layoutMdiskPan =  new GroupLayout(storMDISKPanel);
			JLabel lblAdd = new JLabel("Size :");
			jTFstorageSize.setText(WAVEParametersManager.getInstance().getParameter("zVMuser_Default_Diskspace"));
			// Size accepts up to 512 digits with no spaces; its starting text comes from the
			// zVMuser_Default_Diskspace parameter.
			jTFstorageSize.setDocument(new LimitedDocument(512, WAVEstr.NUMS_NO_SPACE));
			jCBstorageSize.addItem("MB");
			jCBstorageSize.addItem("GB");
			jCBstorageSize.setSelectedItem("MB");
			JLabel lblFrom = new JLabel("Storage Group :");
			// The entry wrapping null comes first and means no group chosen; Add rejects it.
			jCBstorageGroup.addItem(new zVMDASDGroupCombo(null));
			List<DASDGroup> groupList = currSystem.getDASDGroupList();
			if (groupList != null) {
				Iterator<DASDGroup> iGroup = groupList.iterator();
				while (iGroup.hasNext()) {
					DASDGroup tmpGroup = iGroup.next();
					jCBstorageGroup.addItem(new zVMDASDGroupCombo(tmpGroup));
				}
			}
			jCBstorageGroup.setEditable(false);
			setFieldMandatory(jCBstorageGroup);
			layoutMdiskPan.setHorizontalGroup(layoutMdiskPan.createSequentialGroup().addComponent(lblAdd)
					.addComponent(jTFstorageSize).addComponent(jCBstorageSize).addComponent(lblFrom).addComponent(jCBstorageGroup));
			layoutMdiskPan.setVerticalGroup(layoutMdiskPan.createParallelGroup().addComponent(lblAdd).addComponent(jTFstorageSize)
					.addComponent(jCBstorageSize).addComponent(lblFrom).addComponent(jCBstorageGroup));
			JButton addMdiskSavebutton = new JButton("Add");			
			addMdiskSavebutton.setEnabled(true);
			addMdiskSavebutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){		
					String errMessage = "";

					DASDGroup tmpGroup = null;
					// Collects each missing input before showing one error dialog; with both size
					// and group missing, both lines appear.
					if (jTFstorageSize.getText().trim().length() == 0) 
						errMessage += "* In order to allocate storage, an amount must be entered in the Size field \n";
					tmpGroup = ((zVMDASDGroupCombo)jCBstorageGroup.getSelectedItem()).getDasdGroup();
					if (tmpGroup == null)
						errMessage += "* In order to allocate storage, a Storage Group must be selected \n";

					if (errMessage.length() > 0) {
						WAVEapplication.showMsgDialog(errMessage, "Add Mdisks Error.", JOptionPane.ERROR_MESSAGE);
						return;

					} else {
						Object options[] = {"OK"};										
						// The amount stays the raw text and the metric is the chosen MB or GB;
						// nothing is converted here.
						resultFromAddMdisk = new MdiskAdded(jTFstorageSize.getText(), 
								jCBstorageSize.getSelectedItem().toString(),
								tmpGroup);
						JOptionPane.showOptionDialog(null, 
								"The specified Mdisks storage was added to the \n Storage Configuration for the z/VM guest",
								"Mdisks Storage Added", 
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
						addMdiskDialog.dispose();
					}	
				}
			});			
			JButton jBTclose = new JButton(new AbstractAction("Cancel"){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e)
				{
					Object options[] = {"Yes", "No"};
					int result = JOptionPane.showOptionDialog(null,
							"Are you sure you want to cancel Add Mdisks?",
							"Cancel Add Mdisks Confirmation",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					// Confirming cancel empties the size, resets the group to the blank entry and
					// clears resultFromAddMdisk so the caller adds no row.
					if (result == 0) {

						jTFstorageSize.setText("");
						jCBstorageGroup.setSelectedIndex(0);
						resultFromAddMdisk = null;
						addMdiskDialog.dispose();
					}
				}
			});
			addMdiskDialog.addButton(jBTclose);
			addMdiskDialog.addButton(addMdiskSavebutton);
			addMdiskDialog.add(storMDISKPanel);
			addMdiskDialog.shouldDisplayProgInfo(false);
			addMdiskDialog.setResizable(false);
		}
		return addMdiskDialog;
	}
	@Override
	protected JPanel getDBDataPanel() {
		// Built once. createStoragePanel runs before createConnectDBPanel and before any
		// sub-dialog can open, since it creates the storage fields and storageModel; the project
		// combo is filled last.
		if (DBDataPanel == null) {

			JPanel mainDataPanel = new JPanel(new GridLayout(1, 2, 5, 5));
			mainDataPanel.add(buildDBdescPanel());
			JPanel diskSpaceMemoryCpuPanel = createDiskSpaceMemoryCpuPanel();
			JPanel storageAndNetworkPanel = createStoragePanel();
			createConnectDBPanel();

			DBDataPanel = new JPanel();
			DBDataPanel.setLayout(new BoxLayout(DBDataPanel, BoxLayout.Y_AXIS));

			DBDataPanel.add(mainDataPanel);
			DBDataPanel.add(diskSpaceMemoryCpuPanel);		
			DBDataPanel.add(storageAndNetworkPanel);
			DBDataPanel.add(connectDBPanel);
			rebuildItemsInComboBox();
		}
		return DBDataPanel;
	}

	/**
	 * Site-level admins also get a "No Project Assigned" choice. Only unlocked projects on which
	 * the current user may perform Add on this system are listed; with no current system each
	 * project in scope is considered.
	 */
	private void rebuildItemsInComboBox(){
		Vector<String> projValues = new Vector<>();
		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			projValues.add("No Project Assigned");
		}
		Iterator<WAVEProject> projI = null;
		if (currSystem != null) {
			projI = ProjectManager.getInstance().getProjectInScopeForSpecificSystem(currSystem).iterator();
		} else {
			projI = ProjectManager.getInstance().getProjectInScopeCollection().iterator();
		}
		while (projI.hasNext()){				
			WAVEProject proj = projI.next();						
			if (!proj.isLocked()) {
				if (WAVEPermissionsManager.getInstance().isActionPermitted
						(proj, currSystem.getName(), "Add"))
					projValues.add(proj.getName());
			}
		}
		getProjectCB(projValues);
	}


	private void createConnectDBPanel() {
		connectDBPanel = new JScrollPane(getNetworkTable());
		connectDBPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED),"Network Information"));
		// Ten rows tall plus one pixel.
		connectDBPanel.setPreferredSize(new Dimension(getNetworkTable().getWidth(), getNetworkTable().getRowHeight() * 10 + 1));
		
		connectDBPanel.setViewportView(getNetworkTable());
	}

	/**
	 * Creates the storage size field, unit combo and group combo used by the Add Mdisks dialog,
	 * the SCSI button, and the storage table with its editor, renderer and popup.
	 */
	private JPanel createStoragePanel() {
		JPanel storagePanel = new JPanel(new BorderLayout(5, 5));
		storagePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Storage Configuration"));
		jTFstorageSize = WAVETextFieldFactory.createTextFieldNum(8);
		jCBstorageSize = new JComboBox<String>();
		jCBstorageGroup = new StorageGroupsCombo();
		jBTAddSCSI = new JEnabledShowToolTipButton("Add SCSI Storage...", "The device pools associated with the system doesn't have any FCP devices");
		
		String sysName = currSystem.getName();
		List<String> devicePooltypeList = new ArrayList<>();
		devicePooltypeList.add("FCP");
		List<DevicePool> devicePoolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystemByTypes(sysName, devicePooltypeList);
		Iterator<DevicePool> devicePoolItr = devicePoolList.iterator();			
		// The SCSI button is enabled only if some FCP pool associated with this system holds at
		// least one device; otherwise its tooltip explains why it is disabled.
		boolean doesHaveFCPDevices = false;
		while (devicePoolItr.hasNext()){
			DevicePool currPool = devicePoolItr.next();
			if(currPool.getNumberOfDevices() >0){
				doesHaveFCPDevices =true;
				break;
			}
		}
		if (doesHaveFCPDevices)
			jBTAddSCSI.setEnabled(true);
		else 
			jBTAddSCSI.setEnabled(false);
		
		jBTAddSCSI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSCSIAddDialog builds once, so repeat clicks reuse the dialog and the devices
				// in its tables.
				AbstractCMSCreateFrame.this.getSCSIAddDialog().pack();
				AbstractCMSCreateFrame.this.getSCSIAddDialog().showFrame();
			}
		});
		storagePanel.add(getStorageSelectionPanel(), BorderLayout.NORTH);
		String[] storageCol = {"Type", "Virtual Address", "Details"};
		storageModel = new DefaultTableModel(storageCol, 0);
		storageTable = new JTable(storageModel) {
			private static final long serialVersionUID = 1L;
			// Only the Virtual Address column of SCSI rows can be edited; MDISK rows show N/A
			// there.
			public boolean isCellEditable(int row, int col) {
				if (getValueAt(row, 0).toString().equals("SCSI"))
					return (col== 1);
				else 
					return false;
			}

			// A tooltip appears only over an Virtual Address cell holding N/A.
			public String getToolTipText(MouseEvent event) {
				int column = columnAtPoint(event.getPoint());
				int row = rowAtPoint(event.getPoint());
				if (column !=1)
					return null;
				else {
					String val = (String)getValueAt(row, column);
					if (val != null && val.equals("N/A"))
						return "Specific Mdisks Virtual address will be assigned by the BTS.";
					else 
						return null;
				}

				
			}
		};
		storageTable.getColumnModel().getColumn(0).setMinWidth(50);
		storageTable.getColumnModel().getColumn(0).setMaxWidth(50);
		storageTable.getColumnModel().getColumn(1).setMaxWidth(85);
		storageTable.getColumnModel().getColumn(1).setMinWidth(85);
		storageTable.getColumnModel().getColumn(2).setPreferredWidth(200);
		storageTable.getColumnModel().getColumn(2).setCellRenderer(
				new GuestStorageConfigurationTableCellRenderer());
		// The address editor is a 4-character hex field; terminateEditOnFocusLost ends an edit
		// when focus leaves the table.
		storageTable.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor(WAVETextFieldFactory.createTextFieldHex(4)));
		storageTable.putClientProperty("terminateEditOnFocusLost",
				Boolean.TRUE);
		storageTable.getTableHeader().setReorderingAllowed(false);
		EmptyTableIndicationPanel stTableScrollP = new EmptyTableIndicationPanel(storageTable, "No storage has been added");
		stTableScrollP.setPreferredSize(new Dimension(storageTable.getWidth(), storageTable.getRowHeight() * 5 + 1));
		storagePanel.add(stTableScrollP, BorderLayout.CENTER);
		storageTable.addMouseListener( new MouseListener() {

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					showRemoveFromStorageConfigPOPUP(e);					
			}

			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					showRemoveFromStorageConfigPOPUP(e);
			}

			public void mouseExited(MouseEvent e) {
				if (e.isPopupTrigger())
					showRemoveFromStorageConfigPOPUP(e);
			}

			public void mouseEntered(MouseEvent e) {
				if (e.isPopupTrigger())
					showRemoveFromStorageConfigPOPUP(e);
			}

			public void mouseClicked(MouseEvent e) {
				if (e.isPopupTrigger())
					showRemoveFromStorageConfigPOPUP(e);	
			}
		});	
		return storagePanel;
	}


	/**
	 * Adds the row under the cursor to the selection and shows a menu whose Remove acts on each
	 * selected row.
	 */
	public void showRemoveFromStorageConfigPOPUP(MouseEvent e) {
		JTable table = (JTable)e.getSource();
		table.getSelectionModel().addSelectionInterval(table.rowAtPoint(e.getPoint()), 
				table.rowAtPoint(e.getPoint()));
		JPopupMenu removeMenu = new JPopupMenu("Remove");
		removeMenu.add(getRemoveAction());			
		removeMenu.show(storageTable, e.getX(), e.getY());
	}
	
	/**
	 * Fills the storage table from a source guest (currUser) and returns its FCP devices that
	 * could not be matched; returns null when there is no source guest.
	 */
	protected List<RealDevice> initStorageTable(StorageGroupsCombo dasdCombo) {
		reservedRdevMap = new HashMap<>();
		List<RealDevice> unassigendDevices = new ArrayList<>(); 
		if (currUser == null)
			return null;					
		// A source with disk space gets one MDISK row in GB with two decimals, e.g. 3.5 shows as
		// 3.50, and no storage group; with none the group combo is disabled and made
		// non-mandatory.
		if ( currUser.getDiskSpaceGB() > 0 ) {	
			DecimalFormat format = new DecimalFormat();
			format.setMaximumFractionDigits(2);
			format.setMinimumFractionDigits(2);
			double size = (getCurrUser().getDiskSpaceGB());								
			resultFromAddMdisk = new MdiskAdded(format.format(size), "GB" ,null);	
			Object[] newMdiskRow = new Object[] {DEV_TYPE_MDISK, "N/A", resultFromAddMdisk};
			storageModel.addRow(newMdiskRow);
		} else { 
			dasdCombo.setEnabled(false);
			setFieldRegular(dasdCombo);
			dasdCombo.setToolTipText("No MDISK statements in source guest");
		}		
		List<String> devicePooltypeList = new ArrayList<>();
		devicePooltypeList.add("FCP");
		List<DevicePool> devicePoolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystemByTypes(currSystem.getName(), devicePooltypeList);
		HashMap<String,RealDevice>vdev2RdevMap =  currUser.getRealDevices("FCP");
		HashMap<DevicePool, List<RealDevice>> devicePool2AvailableDevicesMap = new HashMap<>();
		// Each source device is replaced by a free device from the same pool
		for (String directoryVdev : vdev2RdevMap.keySet()){
			RealDevice rdev = vdev2RdevMap.get(directoryVdev);
			DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID( 
					rdev.getUniqueIDInfo().getDevicePoolID());
			// Devices whose pool isn't an FCP pool associated with this system can't be replaced
			// and are returned as unassigned.
			if (!devicePoolList.contains(tmpPool)){ 
				unassigendDevices.add(rdev);
				continue;
			}
			List<RealDevice> tmpList = devicePool2AvailableDevicesMap.get(tmpPool);
			// Available devices are fetched once per pool and cached, so later source devices of
			// the same pool search the same list.
			if (tmpList == null){ 
				tmpList = tmpPool.getAllAvailableRealDevices();
				devicePool2AvailableDevicesMap.put(tmpPool, tmpList);
			} 
			boolean deviceAddToStorageTable = false;
			// Takes the first device in the list not yet reserved. With available devices A and B
			// in a pool, the first source device gets A, the second skips A and gets B, and a
			// third finds none and is returned as unassigned.
			for (RealDevice tmpDevice : tmpList){
				if (reservedRdevMap.get(tmpDevice.getAddress()) != null) 
					continue;
				// The new row keeps the source guest's virtual address; its fifth field is the
				// second space-separated word of the device details.
				RealDeviceRowObj tmpRdevRow = new RealDeviceRowObj(tmpPool.getName(), tmpDevice.getAddress(),
						tmpDevice.getOnlineStatus(), "FREE", tmpDevice.getDetails().split(" ")[1],
						tmpDevice.getChpid(), tmpDevice.getLocker(), tmpDevice.getIAN(),tmpDevice);
				
				reservedRdevMap.put(tmpDevice.getAddress(), tmpRdevRow);
				Object[] tmpRow = new Object[] {DEV_TYPE_SCSI, directoryVdev, tmpRdevRow};
				storageModel.addRow(tmpRow);
				deviceAddToStorageTable=true;
				break;
			}
			if (!deviceAddToStorageTable) {
				unassigendDevices.add(rdev);
			}
		}
		storageModel.fireTableDataChanged();					
		return unassigendDevices;
	}

	protected JPanel getStorageSelectionPanel() {
		// Add Mdisks disables itself once a row is added, so one MDISK definition exists until it
		// is removed.
		jBTAddMsdisk = new JEnabledShowToolTipButton ("Add Mdisks...","<html> Only one mdisks definition is allowed. <br>  If you need to make a change to the mdisk definition, " +
				"<br> right click on it and remove it, and then click the Add Mdisks button again.<html>");

		jBTAddMsdisk.setEnabled(true);
		jBTAddMsdisk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {			
				// The dialog is modal, so showFrame returns only after it closes;
				// resultFromAddMdisk then tells whether Add was pressed.
				AbstractCMSCreateFrame.this.getAddMdiskDialog().pack();
				AbstractCMSCreateFrame.this.getAddMdiskDialog().showFrame();
				if (resultFromAddMdisk != null) {
					Object[] newMdiskRow = new Object[] {DEV_TYPE_MDISK, "N/A", resultFromAddMdisk};
					storageModel.addRow(newMdiskRow);
					jBTAddMsdisk.setEnabled(false);
				}

			}
		});			
		JPanel addStoragePane = new JPanel(new GridLayout(1, 3, 5, 5));
		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane.add(jBTAddMsdisk);
		buttonPane.add(jBTAddSCSI);
		addStoragePane.add(buttonPane);
		addStoragePane.add(new JPanel());
		addStoragePane.add(new JPanel());
		addStoragePane.setAlignmentX((float) 0.0);
		return addStoragePane;
	}

	protected AbstractAction getRemoveAction() {
		AbstractAction removeAct = new AbstractAction("Remove") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {						
				Object options[] = {"Yes", "No"};
				int result = JOptionPane.showOptionDialog(null,
						"Are you sure you want to remove the selected storage \nfrom the Storage Configuration?",
						"Remove Storage Confirmation",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				// Yes is index 0; No (1) and closing the dialog leave the table alone.
				if (result != 1 && result != JOptionPane.CLOSED_OPTION) {
					int[] selectedRows = storageTable.getSelectedRows();
					boolean wasSCSIWorkModified=false; 
					// Selected rows are handled from last to first so removing a row doesn't shift
					// the model index of rows still to come.
					for (int row = selectedRows.length - 1; row >= 0; row--) {
						int currRow = storageTable.convertRowIndexToModel(selectedRows[row]);
						String type = (String)storageModel.getValueAt(currRow, 0);
						// Removing the MDISK row resets its inputs and re-enables Add Mdisks.
						if (DEV_TYPE_MDISK.equalsIgnoreCase(type)) {
							jTFstorageSize.setText("");
							jCBstorageGroup.setSelectedIndex(0);
							jBTAddMsdisk.setEnabled(true);
						}
						else {
							RealDeviceRowObj tmpRow = (RealDeviceRowObj)storageModel.getValueAt(currRow, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT); 			
							// A SCSI device goes back to the work table if the SCSI dialog was
							// built; otherwise it came from initStorageTable and its reservation
							// is dropped.
							if (workDevicesTable != null  ){  
								workDevicesTable.getModel().addRow(tmpRow);
								wasSCSIWorkModified=true;
							} else {
								reservedRdevMap.remove(tmpRow.getRealAddress());
							}
						}
						storageModel.removeRow(currRow);
					}
					storageModel.fireTableDataChanged();
					if (wasSCSIWorkModified) {
						workDevicesTable.getModel().fireTableDataChanged();
					}
				}
			}
		};
		return removeAct;

	}

	/**
	 * Creates the shared table on first use with a 560 by 125 viewport.
	 */
	protected WAVEnetwrokTable getNetworkTable() {
		
		if (table == null) {
			table = new WAVEnetwrokTable(null);
			table.setPreferredScrollableViewportSize(new Dimension(560, 125));
		}
		return (WAVEnetwrokTable)table;
	}

	/**
	 * Built once; both constructors call it after setting grType and guestGroupName.
	 */
	protected JPanel getGeneralDetailPanel() { 
			if (generalDetailPanel != null) {
				return generalDetailPanel;
			}
			generalDetailPanel =new JPanel(new GridLayout(1, 2, 5, 5));		
			JPanel userDataPanel = new JPanel(new BorderLayout());
			userDataPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED),"General Information"));
			JPanel p1 = new JPanel(new GridLayout(3, 1, 5, 5));
			JLabel userNameLabel = new JLabel("User Name: ");
			userNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS_ALLOWED);
			setFieldMandatory(userNameTF);
			userNameTF.setEditable(true);
			JLabel systemNameLabel = new JLabel("System Name:");
			JTextField sysNameTF = WAVETextFieldFactory.createTextField(currSystem.getName());
			sysNameTF.setEditable(false);
			sysNameTF.setPreferredSize(new Dimension(130, 16));
			sysNameTF.setAlignmentY((float) 0.0);
			JLabel groupNameLabel = new JLabel("Group Name: ");

			p1.add(userNameLabel);
			p1.add(systemNameLabel);
			p1.add(groupNameLabel);
			JPanel p2 = new JPanel(new GridLayout(3, 1, 5, 5));
			p2.add(userNameTF);
			p2.add(sysNameTF);
			// USERGROUP guests show their group as a disabled text field; other node types get an
			// editable combo of site-defined groups.
			if (grType.equals("USERGROUP")) {	
				groupNameTF = WAVETextFieldFactory.createTextField(guestGroupName);
				groupNameTF.setEnabled(false);
				setFieldMandatory(groupNameTF);
				groupNameTF.setPreferredSize(new Dimension(130, 16));
				groupNameTF.setAlignmentY((float) 0.0);
				p2.add(groupNameTF);
			} else { 
				groupNameCB = getGroupNames();
				setFieldMandatory(groupNameCB);
				groupNameCB.setPreferredSize(new Dimension(130, 16));
				groupNameCB.setAlignmentY((float) 0.0);
				p2.add(groupNameCB);
			}
			userDataPanel.add(p1, BorderLayout.WEST);
			userDataPanel.add(p2, BorderLayout.CENTER);



			JPanel passwordPanel = new JPanel(new BorderLayout());
			passwordPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED),"Password Information"));
			JPanel p3 = new JPanel(new GridLayout(3, 1, 5, 5));
			JLabel newPassLable = new JLabel("New Password: ");
			JLabel verifyPassLabel = new JLabel("Verify New Password: ");
			p3.add(newPassLable);
			p3.add(verifyPassLabel);
			p3.add(new JLabel(""));		
			JPanel p4 = new JPanel(new GridLayout(3, 1, 5, 5));
			p4.add(jPFnew);
			p4.add(jPFreNew);
			p4.add(new JLabel(""));
			passwordPanel.add(p3, BorderLayout.WEST);
			passwordPanel.add(p4, BorderLayout.CENTER);

			generalDetailPanel.setAlignmentX((float) 0.0);
			generalDetailPanel.setAlignmentY((float) 0.0);
			generalDetailPanel.add(userDataPanel);
			generalDetailPanel.add(passwordPanel );

		return generalDetailPanel;
	}

	/**
	 * Asks the BTS for free regions of the DASD group, keeps those whose device type starts with
	 * 9336 when requestedDeviceType is 2 and 3390 otherwise, and hands their sizes to the
	 * allocation loop below.
	 */
	protected NewDiskMapForGuest generateNewDiskList(DASDGroup selectedDASDGroup,  int requestedDeviceType, int noOfRequestedUnits   ) {

		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query prototype VM Definition");
		BTSSRFRequestQueryStorageVolume reqDetailsV = new BTSSRFRequestQueryStorageVolume(
				currSystem.getSystem().getName(), 
				"FREE",
				"GROUP", 
				selectedDASDGroup.getName(),
				workunitSRF);
		workunitSRF.addRequest(reqDetailsV);
		UnifiedExternalReturnObject<Object> freeExtRet = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		// On failure or with no data, the query's own RC and RS are returned with an empty disk
		// map.
		if (freeExtRet.isEndedOK() && freeExtRet.getReturnData() != null) { 
			String requestedDeviceTypeStr = "3390";
			if (requestedDeviceType == 2) {
				requestedDeviceTypeStr = "9336";				
			}
			List<Integer> freeExtList = new ArrayList<>();
			@SuppressWarnings("unchecked")
			List<HashMap<String,Object>> listFreeExt = (List<HashMap<String,Object>>)freeExtRet.getReturnData();
			Iterator<HashMap<String, Object>> extI = listFreeExt.iterator();
			while (extI.hasNext()) { 
				HashMap<String,Object> tmpFreeExtEnt = extI.next();
				String freeExt = (String)tmpFreeExtEnt.get("REGION_SIZE");
				String regionDevType =(String)tmpFreeExtEnt.get("REGION_DEV_TYPE");
				// A REGION_SIZE that isn't a decimal integer makes parseInt throw.
				if (regionDevType.startsWith(requestedDeviceTypeStr)) {
					int freeExtInt = Integer.parseInt(freeExt);
					freeExtList.add(freeExtInt);
				}
			}
			// Fill the request from the largest free extents first
			Collections.sort(freeExtList);
			Collections.reverse(freeExtList);
			// Minidisk addresses start from hex2int("192") and rise by one per disk, written back
			// with Integer.toHexString.
			int lastDisk =WAVEconv.hex2int("192");
			HashMap<String, Integer> newDiskMap = new HashMap<>();
			int tmpUsedExtentsCounter = noOfRequestedUnits;
			Iterator<Integer> freeExtI =  freeExtList.iterator();
			// Example: a request of 5000 with free regions 3000, 2500 and 1000 gives a first disk
			// of 3000, leaving 2000, then a second of 2000 taken from the 2500 region; the 1000
			// region stays unused.
			while (freeExtI.hasNext() && tmpUsedExtentsCounter > 0){
				int tmpFreeExtSize = freeExtI.next();
				String newMDiskAddr = Integer.toHexString(lastDisk);
				if (tmpFreeExtSize >= tmpUsedExtentsCounter) {
					WAVEDebug.debugMsg(this.getClass().getName(), "New minidisk will be created at address " + newMDiskAddr + 
							" with a size of " + tmpUsedExtentsCounter + (requestedDeviceTypeStr.equals("3390")?" cylinders":" blocks"), 9);
					newDiskMap.put(newMDiskAddr, tmpUsedExtentsCounter);
					tmpUsedExtentsCounter =0;			
				} else {
					WAVEDebug.debugMsg(this.getClass().getName(), "New minidisk will be created at address " + newMDiskAddr + 
							" with a size of " + tmpFreeExtSize + (requestedDeviceTypeStr.equals("3390")?" cylinders":" blocks"), 9);
					tmpUsedExtentsCounter = tmpUsedExtentsCounter - tmpFreeExtSize;
					newDiskMap.put(newMDiskAddr, tmpFreeExtSize);
				}
				lastDisk++;
			}
			// Units left over mean the regions were too small, reported as RC_ALLOCATION_FAILED
			// with RS_INSUFFICIENT_STORAGE. Zero requested units yields RC 0 and an empty map.
			if (tmpUsedExtentsCounter > 0) { 
				return new NewDiskMapForGuest(RC_ALLOCATION_FAILED, RS_INSUFFICIENT_STORAGE, null); 
			} else {
				return new NewDiskMapForGuest(0, 0, newDiskMap);
			}
		}
		return new NewDiskMapForGuest(freeExtRet.getRC(), freeExtRet.getRS(),null);
	}



	/**
	 * Result of generateNewDiskList: RC and RS, plus a map from minidisk address to size that is
	 * empty unless allocation succeeded.
	 */
	static class NewDiskMapForGuest {
		int rc;
		int rs;
		HashMap<String, Integer> diskMap = new HashMap<>();

		public NewDiskMapForGuest (int rc, int rs, HashMap<String, Integer> newDiskMap) { 
			this.rc = rc;  
			this.rs = rs;
			// The given map is copied into this object's own map; null leaves it empty.
			if (newDiskMap != null)
				this.diskMap.putAll(newDiskMap);
		}
		public int getRC() { 
			return rc;
		}
		public int getRS() {
			return rs;
		}
		public HashMap<String, Integer> getNewDiskMap() {
			return diskMap;
		}
	}

	/**
	 * The widget changes are handed to WaveSwingUtilities.invokeNowOrLater. For a project-node
	 * frame the project combo stays disabled even when fields are enabled.
	 */
	protected void setFieldsEnabled(final boolean enabled) {
		super.setFieldsEnabled(enabled);
		Runnable runnable = new Runnable() {
			public void run() {
				if (groupNameCB != null) {
					groupNameCB.setEditable(enabled);
					groupNameCB.setEnabled(enabled);

				}
				userNameTF.setEnabled(enabled);		
				jTFstorageSize.setEnabled(enabled);
				jCBstorageSize.setEnabled(enabled);
				jCBstorageGroup.setEnabled(enabled);
				getNetworkTable().setEnabled(enabled);
				if (grType.equals("PROJECT")) {
					enableProjectCB(false);
				}
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);					
	}

	/**
	 * Removes all seven registrations, including the two the SCSI dialog makes only once it is
	 * built.
	 */
	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);

		super.dispose();
	}

	/**
	 * Dispatches by object type string: system changes go to the superclass, others refresh the
	 * matching combo or table, and device and pool changes are handled per changed object.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		
		if (change.getObjectType().equals("zVMSystem")) {
			super.objectChanged(change);
		} else if (change.getObjectType().equals("zVMLAN")) {
			refreshLans();
		} else if (change.getObjectType().equals("zVMUserGroup")) {
			refreshSiteDefinedGroups();
		} else if (change.getObjectType().equals("WAVEProject")) {
			refreshProjects();
		} else if (change.getObjectType().equals("zVMDASDGroup") ||
				change.getObjectType().equals("zVMDASDRegion")) {			
			refreshDASDGroups();	
		} else if (change.getObjectType().equals("zVMRealDevice")) {
			for (WAVEUpdatableObject obj : change.getChangedObjects()) {
				RealDevice changedDevice = (RealDevice)obj;
				refreshDevicesInTables(changedDevice.getID());							
			}
		} else if (change.getObjectType().equals("zVMDevicePool")) {
			for (WAVEUpdatableObject obj : change.getChangedObjects()) {
				DevicePool changedDevice = (DevicePool)obj;
				refreshDevicePools(changedDevice.getID());							
			}
		} 
	}
	/**
	 * Deleted devices are removed from whichever table holds them; deleted pools get the same pool
	 * refresh as changes.
	 */
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("zVMLAN")) {
			refreshLans();
		} else if (change.getObjectType().equals("zVMUserGroup")) {
			refreshSiteDefinedGroups();
		} else if (change.getObjectType().equals("WAVEProject")) {
			refreshProjects();
		} else if (change.getObjectType().equals("zVMDASDGroup") ||
				change.getObjectType().equals("zVMDASDRegion")) {
			refreshDASDGroups();	
		} else if (change.getObjectType().equals("zVMDevicePool")) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				DevicePool changedPool = (DevicePool)changedObject;
				refreshDevicePools(changedPool.getID());										
			}
		} else if (change.getObjectType().equals("zVMRealDevice")) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				RealDevice changedDevice = (RealDevice)changedObject;						
				removeSpecificDevice(changedDevice.getID());										
			}			 			
		} 		
	}
	/**
	 * Added pools and devices are looked up by object ID; an added device is offered in the work
	 * table.
	 */
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("zVMLAN")) {
			refreshLans();
		} else if (change.getObjectType().equals("zVMUserGroup")) {
			refreshSiteDefinedGroups();
		} else if (change.getObjectType().equals("WAVEProject")) {
			refreshProjects();
		} else if (change.getObjectType().equals("zVMDASDGroup") ||
				change.getObjectType().equals("zVMDASDRegion")) {			
			refreshDASDGroups();	
		} else if (change.getObjectType().equals("zVMDevicePool")) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				DevicePool changedPool = (DevicePool)changedObject;
				refreshDevicePools(changedPool.getObjectID());
			}
		} else if (change.getObjectType().equals("zVMRealDevice")) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				RealDevice changedDevice = (RealDevice)changedObject;						
				addSpecificRealDevice(changedDevice.getObjectID());										
			}			 			
		} 
	}

	/**
	 * Ignored until the SCSI dialog exists. The device is added to the work table once per
	 * associated FCP pool that contains it.
	 */
	protected void addSpecificRealDevice(final String objectID) {
		if (addSCSIDialog == null) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable(){				
			public void run() {

				List<String> devicePooltypeList = new ArrayList<>();
				devicePooltypeList.add("FCP");
				List<DevicePool> devicePoolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystemByTypes(currSystem.getName(), devicePooltypeList);
				Iterator<DevicePool> devicePoolItr = devicePoolList.iterator();
				while (devicePoolItr.hasNext()) {
					DevicePool currPool = devicePoolItr.next();
					if (currPool.isRealDeviceInPool(objectID)) {
						workDevicesTable.getModel().addDevice(objectID, currPool);	
					}
				}
			}			
		});
	}

	/**
	 * Looks for the device in the work table, then the final table, then the storage
	 * configuration, stopping at the first hit. Only losses from the final table or the storage
	 * configuration are announced, as those held devices the user had picked.
	 */
	protected void removeSpecificDevice(final String objectID) {
		SwingUtilities.invokeLater(new Runnable(){				
			public void run() {
				if (workDevicesTable != null && workDevicesTable.getModel().removeRealDevice(objectID)) {
					workDevicesTable.getModel().fireTableDataChanged();
				} else if (finalDeviceTable != null && finalDeviceTable.getModel().removeRealDevice(objectID)) {
					finalDeviceTable.getModel().fireTableDataChanged(); 
					Object[] options = {"OK"};
					JOptionPane.showOptionDialog(null,
							"Device " + objectID + " that was selected for use was removed from the SCSI Storage table. \n" 
									+ "The device no longer exists in the system.",
									"Real Device " + objectID + " Removed",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.INFORMATION_MESSAGE,
									null,options,options[0]);															
				} else {
					boolean deviceRemoved = false;
					for (int rowIdx = 0; rowIdx <= storageModel.getRowCount() -1 ; rowIdx++) { 
						if (storageModel.getValueAt(rowIdx, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT) instanceof RealDeviceRowObj){
							RealDeviceRowObj tmpRow = (RealDeviceRowObj)storageModel.getValueAt(rowIdx, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT);
							// Storage rows are matched by system name, a dot and the real address.
							if ((currSystem.getName() + "." + tmpRow.getRealAddress()).equals(objectID) ) {
								storageModel.removeRow(rowIdx);	
								storageModel.fireTableDataChanged();
								deviceRemoved = true;
								break;
							}
						}
					}
					if(deviceRemoved) {
						Object[] options = {"OK"};
						JOptionPane.showOptionDialog(null,
								"Device " + objectID + " that was selected for use was removed from the Storage Configuration table. \n" 
										+ "The device no longer exists in the system",
										"Real Device " + objectID + " Removed",
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.INFORMATION_MESSAGE,
										null,options,options[0]);						
						storageModel.fireTableDataChanged();
					}
				}	
			}			
		});
	}

	/**
	 * Updates the device in the work table, else in the final table; only if neither holds it are
	 * storage configuration rows with that device ID refreshed from their own device objects and
	 * repainted.
	 */
	protected void refreshDevicesInTables(final String objectId) {
		SwingUtilities.invokeLater(new Runnable(){				
			public void run() {
				if ((workDevicesTable != null && workDevicesTable.getModel().updateDevice(objectId)) ||
						(finalDeviceTable != null && finalDeviceTable.getModel().updateDevice(objectId))){

				} else {
					for (int rowIdx = 0; rowIdx <= storageModel.getRowCount() -1 ; rowIdx++) {
						if (storageModel.getValueAt(rowIdx, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT) instanceof RealDeviceRowObj){
							RealDeviceRowObj tmpRow = (RealDeviceRowObj)storageModel.getValueAt(rowIdx, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT);
							if (tmpRow.getRealDeviceObj().getID().equals(objectId)) {
								RealDevice tmpDevice = tmpRow.getRealDeviceObj();
								tmpRow.updateDevice(tmpDevice);
								storageModel.fireTableRowsUpdated(rowIdx, rowIdx);
							}
						}
					}
				}
			}			
		});
	}

	/**
	 * Rebuilds the pool combo after a pool change and restores the selection. A pool missing from
	 * the combo is first added to the work table; afterwards, if it's no longer associated with
	 * the system, its devices are taken out of the tables.
	 */
	protected void refreshDevicePools(final String devicePoolID) {
		SwingUtilities.invokeLater(new Runnable(){				
			@SuppressWarnings("synthetic-access")
			public void run() {
				if (addSCSIDialog == null) {
					return;
				}
				Object selectedDevPool = jCBDevicePool.getSelectedItem();
				boolean foundDevPool=false;
				// The given identifier is compared with each listed pool's name.
				for (int jCBidx = 0; jCBidx < jCBDevicePool.getModel().getSize(); jCBidx++) {					
					Object tmpDevPool = jCBDevicePool.getItemAt(jCBidx);					
					if (tmpDevPool instanceof DevicePool &&
							devicePoolID.equals(((DevicePool)tmpDevPool).getName())) {
						foundDevPool=true;
					} 
				}
				if (!foundDevPool){ 
					workDevicesTable.getModel().addDevicePool(devicePoolID, currSystem.getName());
				}
				// The null placeholder returns as index 0 and the Device Pool pattern is cleared
				// before the list is refilled.
				jCBDevicePool.removeAllItems();
				if (jCBDevicePool == null) return;
				jCBDevicePool.addItem(null);
				updateFilters("Device Pool", "");

				List<String> devicePooltypeList = new ArrayList<>();
				devicePooltypeList.add("FCP");
				List<DevicePool> devicePoolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystemByTypes(WAVEvariables.getInstance().getCurrSelectedSystem().getName(), devicePooltypeList);
				Iterator<DevicePool> devicePoolItr = devicePoolList.iterator();
				boolean needToRemoveDevPool = true;
				while (devicePoolItr.hasNext()){
					DevicePool tmpDevPool = devicePoolItr.next();
					jCBDevicePool.addItem(tmpDevPool);
					if (tmpDevPool.getName().equals(devicePoolID))  {
						needToRemoveDevPool =false;
					}
				}
				jCBDevicePool.addItem(ALL_TEXT);		
				// A previously selected pool is reselected if still listed; otherwise the
				// placeholder is selected and the fading text card shown. A null selection returns
				// to the placeholder, and a previous ALL selection is restored as ALL.
				if (selectedDevPool instanceof DevicePool) {
					if (devicePoolList.contains(selectedDevPool)) {
						jCBDevicePool.setSelectedItem(selectedDevPool);
					} else { 
						jCBDevicePool.setSelectedIndex(0);
						deviceTablelayout.show(devciecsTablePanel, CARD_VIEW_FADING_TEXT);
					}
				}				
				if (selectedDevPool == null) {
					jCBDevicePool.setSelectedIndex(0);
				} else if (selectedDevPool instanceof String) {
					jCBDevicePool.setSelectedItem(ALL_TEXT);
				}
				if (needToRemoveDevPool)
					removeDevicePoolFromTables(devicePoolID);							
			}
			
		});
	}

	/**
	 * Drops the pool's devices from the work table silently, from the final table with a notice,
	 * and from storage configuration rows with a notice.
	 */
	public void removeDevicePoolFromTables(final String devicePoolID) {
		if (workDevicesTable != null && workDevicesTable.getModel().removeDevicePool(devicePoolID)) {
			workDevicesTable.getModel().fireTableDataChanged();
		}
		if (finalDeviceTable != null && finalDeviceTable.getModel().removeDevicePool(devicePoolID)) {
			Object[] options = {"OK"};
			JOptionPane.showOptionDialog(null,
					"One or more real devices that were selected for use were removed from the \"SCSI Storage to Add to New Guest\" table. \n" 
							+ "The Device pool " + devicePoolID + " is no longer associated with the system",
							"Device Pool " + devicePoolID + " Dissasociated",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.INFORMATION_MESSAGE,
							null,options,options[0]);															
			finalDeviceTable.getModel().fireTableDataChanged(); 
		}
		boolean devicePoolRemoved = false;
		for (int rowIdx = 0; rowIdx <= storageModel.getRowCount() -1 ; rowIdx++) { 
			if (storageModel.getValueAt(rowIdx, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT) instanceof RealDeviceRowObj){
				RealDeviceRowObj tmpRow = (RealDeviceRowObj)storageModel.getValueAt(rowIdx, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT); 
				if (tmpRow.getCurDevicePool().equals(devicePoolID) ) {
					storageModel.removeRow(rowIdx);	
					storageModel.fireTableDataChanged();
					devicePoolRemoved = true;
					// The next row has moved into this index
					rowIdx--;
				}
			}
		}
		if(devicePoolRemoved) {
			Object[] options = {"OK"};
			JOptionPane.showOptionDialog(null,
					"One or more real devices that were selected for use were removed from the Storage Configuration table. \n" 
							+ "The Device pool " + devicePoolID + " is no longer associated with the system",
							"Device Pool " + devicePoolID + " Dissasociated",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.INFORMATION_MESSAGE,
							null,options,options[0]);						
			storageModel.fireTableDataChanged();
		}
	}

	/**
	 * Rebuilds the storage group combo with the blank entry first and reselects the previously
	 * selected group if an equal group is still present; otherwise the first item stays selected.
	 */
	protected void refreshDASDGroups() {
		Object selectedItem = jCBstorageGroup.getSelectedItem();
		jCBstorageGroup.removeAllItems();
		jCBstorageGroup.addItem(new zVMDASDGroupCombo(null));
		List<DASDGroup> groupList = currSystem.getDASDGroupList();
		if (groupList != null) {
			Iterator<DASDGroup> iGroup = groupList.iterator();
			while (iGroup.hasNext()) {
				DASDGroup tmpGroup = iGroup.next();
				zVMDASDGroupCombo tmpItem = new zVMDASDGroupCombo(tmpGroup);
				jCBstorageGroup.addItem(tmpItem);
				if (selectedItem != null && selectedItem instanceof zVMDASDGroupCombo) {					
					zVMDASDGroupCombo selCombo = (zVMDASDGroupCombo) selectedItem;
					if (selCombo.getDasdGroup() != null &&
							selCombo.getDasdGroup().equals(tmpGroup)) {						
						jCBstorageGroup.setSelectedItem(tmpItem);
					} 						
				}
			}
		}
		jCBstorageGroup.repaint();
	}

	/**
	 * Refills the project combo with a blank entry and each in-scope project the current user may
	 * Add to on the selected system, then selects the blank; unlike rebuildItemsInComboBox it
	 * keeps locked projects and offers no No Project Assigned entry.
	 */
	protected void refreshProjects() {		
		jCBProject.removeAllItems();
		jCBProject.addItem("");
		zVMsystem zvmSystem =  WAVEvariables.getInstance().getCurrSelectedSystem();	
		Iterator<WAVEProject> projI = null;		
		if ( zvmSystem != null) {
			projI = ProjectManager.getInstance().getProjectInScopeForSpecificSystem(zvmSystem).iterator();
		} else { 
			projI = ProjectManager.getInstance().getProjectInScopeCollection().iterator();
		}
		while (projI.hasNext()){				
			WAVEProject proj = projI.next();						
			String tmpProjName = proj.getName();
			
			if (WAVEPermissionsManager.getInstance().isActionPermitted(proj,WAVEvariables.getInstance().getCurrSelectedSystem().getName(),"Add"))
				jCBProject.addItem(tmpProjName);
		}
		jCBProject.setSelectedItem("");
	}

	/**
	 * Refills the group combo with a blank entry and each unlocked group of the system except
	 * those whose names start with one of three reserved prefixes, names trimmed, then restores
	 * the earlier selection. Does nothing until the combo exists.
	 */
	protected void refreshSiteDefinedGroups() {
		if (groupNameCB == null) return;
		String currSDG = (String)groupNameCB.getSelectedItem();
		groupNameCB.removeAllItems();
		groupNameCB.addItem("");
		Iterator<zVMuserGroup> groupI = currSystem.getAllUserGroups().iterator();
		while(groupI.hasNext()) {
			zVMuserGroup currGroup = groupI.next();
			if (!currGroup.isLocked()) {
				String tmpGroupName = currGroup.getName();
				if (!tmpGroupName.startsWith("IBM-")  && !tmpGroupName.startsWith("WAVE-INTERNAL") && 
						!tmpGroupName.startsWith("CA-VMSecure")){ 
					groupNameCB.addItem(tmpGroupName.trim());
				}
			}
		}
		groupNameCB.setSelectedItem(currSDG);		
	}

	/**
	 * A LAN change empties the network table; nothing here refills it.
	 */
	protected void refreshLans() {
		JTable table = ((JTable) getNetworkTable());
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
	}


	/**
	 * Creates the editable group combo on first call, filling it through refreshSiteDefinedGroups
	 * after groupNameCB is assigned so that method doesn't return early.
	 */
	public JComboBox getGroupNames() {
		if (groupNameCB == null) {
			groupNameCB = new JComboBox<String>();
			refreshSiteDefinedGroups();
			groupNameCB.setSelectedItem("");
			groupNameCB.setEditable(true);
			groupNameCB.setEnabled(true);
		}
		return groupNameCB;
	}

	
	/**
	 * Appends SCSI errors to errMessage and rebuilds vdev2Rdev. Virtual addresses compare as exact
	 * strings, so 100 and 0100 count as different; for two rows both 0200, the second is reported
	 * and only the first is mapped. A device with a non-empty locker is reported too.
	 */
	protected String localCheckInputSCSIStorage(String errMessage) {
		vdev2Rdev = new HashMap<>();
		for (int storageRow = 0; storageRow < storageModel.getRowCount(); storageRow++) {
			if (storageModel.getValueAt(storageRow,STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT) instanceof RealDeviceRowObj){
				if (vdev2Rdev.get(storageModel.getValueAt(storageRow, STORAGE_CONFIGURATION_VDEV)) != null){
					errMessage += "* Duplicate vdev " + (String) storageModel.getValueAt(storageRow, STORAGE_CONFIGURATION_VDEV) + " in Storage configuration";
				} else {
					vdev2Rdev.put((String) storageModel.getValueAt(storageRow, STORAGE_CONFIGURATION_VDEV),
							((RealDeviceRowObj)storageModel.getValueAt(storageRow,STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT)).getRealAddress());
				}
				RealDeviceRowObj tmpRow = (RealDeviceRowObj)storageModel.getValueAt(storageRow, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT);						
				if ((tmpRow.getDeviceLocker() != null) && (tmpRow.getDeviceLocker().length() > 0)) {
					errMessage += "* Real Device " + tmpRow.getRealAddress() + " is locked and can not be used";
				}		
			}
		}
		return errMessage;
	}
	
	/**
	 * Maps model row index to row for each SCSI entry that is not ONLINE or whose dedicate status
	 * is neither FREE nor N/A.
	 */
	protected HashMap<Integer, RealDeviceRowObj> getUnavailableDeviceFromStorageConfiguration() {
		HashMap<Integer, RealDeviceRowObj> unavailableList = new HashMap<>();		
		for (int storageRow = 0; storageRow < storageModel.getRowCount(); storageRow++) {
			if (storageModel.getValueAt(storageRow,STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT) instanceof RealDeviceRowObj){
				RealDeviceRowObj tmpRow = (RealDeviceRowObj)storageModel.getValueAt(storageRow, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT);						
				if (tmpRow.getOnlineStatus().equals("ONLINE") &&
						( tmpRow.getDedicatedStatus().equals("FREE") || tmpRow.getDedicatedStatus().equals("N/A"))) {
					continue;
				} else {
					unavailableList.put(storageRow, tmpRow);
				}
			}
		}
		return unavailableList;
	}
	
	/**
	 * Removes unavailable SCSI rows from storageModel, vdev2Rdev and reservedRdevMap, returns them
	 * to the work table if it exists, then asks whether to continue. vdev2Rdev is used without a
	 * null check, so localCheckInputSCSIStorage must have run first. Returns a non-empty message
	 * if the user picks Return and an empty string otherwise; the rows are gone either way.
	 */
	protected String removeUnavailableDevices (String title) {
		HashMap<Integer, RealDeviceRowObj> unavailableMap = getUnavailableDeviceFromStorageConfiguration();
		if (unavailableMap.size() > 0) { 
			List<Integer> sortedKeyMap = new ArrayList<>(unavailableMap.keySet()); 
			// Descending order means each removal leaves lower, still unprocessed indexes pointing
			// at their rows.
			Collections.sort(sortedKeyMap,Collections.reverseOrder());
			String devListMsg = "";
			for (Integer modelIdx : sortedKeyMap){
				RealDeviceRowObj tmpRow = unavailableMap.get(modelIdx);
				devListMsg += " Real device address: " + tmpRow.getRealAddress() + "\n";
				vdev2Rdev.remove(storageModel.getValueAt(modelIdx, STORAGE_CONFIGURATION_VDEV));
				storageModel.removeRow(modelIdx);
				if (reservedRdevMap != null) {
					reservedRdevMap.remove(tmpRow.getRealAddress());
				}
				if (workDevicesTable != null) {
					workDevicesTable.getModel().addRow(tmpRow);		
				}
			}			
			Object[] options = {"Return", "Continue"};	
			int answerForSCSIRemoval = JOptionPane.showOptionDialog(null,
					"The following SCSI devices in the \"Storage Configuration\" \n" + 
							"table are unavailable and will be removed automatically. \n \n"+
							devListMsg + "\n"+
							"To add more devices click \"Return\", or to add the \n"+
							"available devices to the new z/VM guest click \"Continue\".",
							title + "\n",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[1]);
			storageModel.fireTableDataChanged();
			if (workDevicesTable != null) {
				workDevicesTable.getModel().fireTableDataChanged();
			}
			if (answerForSCSIRemoval == 0){
				return "User abroted creation";
			}
		}
		return "";
	}
	
	/**
	 * Takes a BTS ENQ for each SCSI device row and one for the guest name in the system's
	 * directory. Any failure releases the ENQs taken so far through deqOtherBTSENQs and returns
	 * the collected messages; an empty string means all were taken.
	 */
	protected String takeENQsForFrame(){
		String errMessage = "";
		for (int storageRow = 0; storageRow < storageTable.getRowCount(); storageRow++) {
			if (storageModel.getValueAt(storageRow, STORAGE_CONFIGURATION_TYPE).equals(DEV_TYPE_SCSI)) {
				String devAdd = ((RealDeviceRowObj)storageModel.getValueAt(storageRow, STORAGE_CONFIGURATION_DEVICE_ROW_OBJECT)).getRealAddress();  
				// The device is looked up by the selected system's string form, a dot and the real
				// address.
				RealDevice tmpDev = RealDeviceManager.getInstance().getRealDeviceByID(WAVEvariables.getInstance().getCurrSelectedSystem()+ "." + devAdd);						
				if (!addOtherBTSENQ(tmpDev.getENQname())) {
					errMessage += "* Could not take ENQ for device " + devAdd + "\n";						
				}
			}
		}
		// The guest ENQ name combines the directory ID with the upper-cased, trimmed user name.
		String guestName = userNameTF.getText().trim().toUpperCase();
		if (!addOtherBTSENQ("USER_UPDATE_ENQ_" + currSystem.getDirectoryID().toString() + "."+ guestName)) {
			errMessage += "* Could not take ENQ for guest " + guestName + " in Directory " + currSystem.getDirectoryID().toString();						
		} 
		if (errMessage.length() > 0) {
			deqOtherBTSENQs();
		}	
		return errMessage;
	}

	
	/**
	 * Chooses the AGC entry for the guest's project. With PARM_USE_AGC off, it returns an empty
	 * message and leaves currAGCEntry null; a single match is taken directly; several let the user
	 * pick, and cancelling that choice is an error.
	 */
	protected String setMatchingAGCEntry(String guestProject ){
		currAGCEntry = null;
		if (!WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC"))
			return "";
		HashMap<String, Object> projMap = new HashMap<>();
		projMap.put("VM_User_Project",guestProject);
		List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(projMap );
		if(AGClist.size() ==1){
			currAGCEntry = AGClist.get(0);
			return "";
		} else if (AGClist.isEmpty()) {
			return "No AGC entry found for the selected metadata. Action failed.";
		} else { 
			currAGCEntry  = WAVEModalDialogs.getSelectedAGCentry(AGClist);
			if (currAGCEntry == null) {
				return "Multiple AGC entries found for guest but none were selected. Action failed."; 
			}
			return "";
		}
	}

	/**
	 * One MDISK request for the storage table: amount text, MB or GB, and storage group, which is
	 * null when prefilled from a source guest. wasStorageAdded becomes true in the constructor.
	 */
	public static class MdiskAdded {
		private String amountToAdd;
		private String metricToAdd;
		private DASDGroup group;
		public boolean wasStorageAdded = false;

		public MdiskAdded(String amountToAdd, String metric,
				DASDGroup group) {
			super();
			setAmountToAdd(amountToAdd);
			setMetricToAdd(metric);
			setGroup(group);
			wasStorageAdded = true;
		}
		public String getMetricToAdd() {
			return metricToAdd;
		}
		public void setMetricToAdd(String metricToAdd) {
			this.metricToAdd = metricToAdd;
		}
		public String getAmountToAdd() {
			return amountToAdd;
		}
		public void setAmountToAdd(String amountToAdd) {
			this.amountToAdd = amountToAdd;
		}
		public DASDGroup getGroup() {
			return group;
		}
		public void setGroup(DASDGroup group) {
			this.group = group;
		}
	}


	/**
	 * Lays out project and description, functionality and default system, and an empty filler in
	 * one row. Extra width is shared by weightx: 0.0001, 0.001 and 0.3 give the filler about 99.6%
	 * of it, keeping the two panels near their preferred widths.
	 */
	protected JPanel buildDBdescPanel() {
		if (DBdescPanel == null) {
			DBdescPanel = new JPanel(new GridBagLayout());
			DBdescPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Description:"));					
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 0, 0, 50);
			constraints.gridx = 0;
			constraints.gridy = 0;
		
			constraints.weightx = 0.0001; 
			constraints.weighty = 0.5;
			JPanel projectAndDescriptionPanel = createProjectAndDescriptionPanel();
		
			DBdescPanel.add(projectAndDescriptionPanel,constraints);
			
			constraints.gridx++;
			constraints.weightx = 0.001; 
			JPanel functionalityAndDefaultSystemPanel = createFunctionalityAndDefaultSystemPanel();
			DBdescPanel.add(functionalityAndDefaultSystemPanel,constraints);
			
			constraints.gridx++;
			constraints.weightx = 0.3; 
			DBdescPanel.add(new JLabel(""),constraints);
			
		}
		return DBdescPanel;
	}

	/**
	 * Two rows of label and combo; the combos' weightx of 0.99 against the labels' 0.01 gives them
	 * 99% of any extra width.
	 */
	private JPanel createFunctionalityAndDefaultSystemPanel() {
		JPanel returnedPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 5, 5, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
	
		constraints.weightx = 0.01; 
		constraints.weighty = 0.5;
		
		returnedPanel.add(new JLabel("Functionality:"),constraints);
		constraints.gridx++;
		constraints.weightx = 0.99;
		returnedPanel.add(jCBDBFunctionality,constraints);
		JLabel defaultSystemLabel = new JLabel("Default z/VM System:");
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.01; 
		returnedPanel.add(defaultSystemLabel,constraints);
		constraints.gridx++;
		constraints.weightx = 0.99; 				
		returnedPanel.add(jCBDBDefaultSystem,constraints);
		return returnedPanel;
	}


	/**
	 * Row one holds the Project label, combo and details button, the button not stretched; row two
	 * holds the Description label and a field spanning two columns. The combo shows the current
	 * guest's project when a current object exists.
	 */
	private JPanel createProjectAndDescriptionPanel() {
		JPanel returnedPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 5, 5, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
	
		constraints.weightx = 0.01; 
		constraints.weighty = 0.5;
		
		returnedPanel.add(new JLabel("Project:"),constraints);
		JComboBox projCB = getProjectCB();
		if (getCurrObject() != null) {
			setSelectedProject(getCurrUser().getProject());
		}		
		constraints.gridx++;
		returnedPanel.add(projCB,constraints);
		JButton projDetailsButton = getProjectButton();
		constraints.gridx++;
		constraints.weightx = 0.01; 
		constraints.fill = GridBagConstraints.NONE;
		returnedPanel.add(projDetailsButton, constraints);
		
		constraints.gridx=0;
		constraints.weightx = 0.01;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		returnedPanel.add(new JLabel("Description:"),constraints);
		jTFDBDescription = WAVETextFieldFactory.createTextField();
		constraints.gridwidth=2;
		constraints.gridx++;
		constraints.weightx = 0.99; 
		returnedPanel.add(jTFDBDescription, constraints);
		return returnedPanel;
	} 
}
