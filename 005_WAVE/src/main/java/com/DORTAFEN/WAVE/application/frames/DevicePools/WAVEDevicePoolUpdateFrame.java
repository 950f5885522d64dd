/*
 * Swing dialog that shows, updates or creates a device pool, depending on an integer mode: 0 shows
 * read-only details, 1 allows edits and associations, and 2 collects input for a new pool. The
 * constructors set the mode, and the pool when one is given, before initialize builds a
 * general-information header and three tabs. setFrameState then picks the buttons, the editability
 * and the event registrations, and populateFields fills the views from the pool. Changes are never
 * applied locally: each action wraps one queueable request in a BTSWorkunit, submits it through
 * WAVEBTSConnectionManager and shows the response. In modes 0 and 1 the frame refreshes on
 * relevant device pool and real device events, and dispose removes those registrations.
 */
package com.DORTAFEN.WAVE.application.frames.DevicePools;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAssocSystem;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolChange;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceRange;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityConnectToDevicePoolAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityDisconnectFromDevicePoolAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityDisplayAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class WAVEDevicePoolUpdateFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the mode-only constructor is used, as in create mode, where none of the
	 * pool-reading listeners, actions or event registrations are installed.
	 */
	DevicePool currPool; 	// Pool to edit
	/**
	 * setFrameState gives 0 read-only display, 1 update and 2 create; any other value gets no
	 * buttons and no event registrations.
	 */
	int frameState; 		// Create,Update or Display mode
	/**
	 * Choices offered in create mode; in other modes populateFields selects the pool's type and
	 * setFrameState disables the combo.
	 */
	String[] types={"DASD","OSA","HIPER","FCP"}; //Device Pool Types from which selection can be made
	JTextField devPoolNameTF = WAVETextFieldFactory.createTextFieldDefault(20); //Device Pool Name = currPool Name
	JComboBox devPoolTypeCB = new JComboBox(types); //Device Pool Type = currPool Type
	JTextArea devPoolDescription = new JTextArea(3,80); //Device Pool Description = currPool Description
	/**
	 * Four-column field built with WAVEstr.HEX_NO_SPACE; the update action compares its text with
	 * the pool's stored default to decide whether anything changed.
	 */
	JTextField devPoolDefaultVDEV = WAVETextFieldFactory.createTextField(4,WAVEstr.HEX_NO_SPACE); 
	JTextField devPoolCreatedTF = WAVETextFieldFactory.createTextFieldDefault(); //Currpool Create Info
	JTextField devPoolModifiedTF = WAVETextFieldFactory.createTextFieldDefault(); //Currpool Modified Info
	
	/**
	 * Rebuilt by populateDeviceTable for the selected system only; its seven columns follow the
	 * headers set in initialize.
	 */
	DefaultTableModel deviceModel; //Model for devices in device pool 
	/**
	 * Rows are added in the order of currPool.getAssociatedSystemList(), and populateDeviceTable
	 * relies on that by using the selected row index directly as an index into the list.
	 */
	DefaultTableModel systemModel; //Model for systems associated to device pool 
	JTable deviceTable; //Table to show the devices in this pool belonging to the selected system 
	JTable systemTable; //Table to show all systems associated to the pool 
	EmptyTableIndicationPanel devicePanel; //panel for holding device table
	JPanel systemPanel; //panel for holding system table
	
	JTable connectedTable; //table to hold connected resources
	/**
	 * Rows come from populateFields; the table's mouse handlers map a row index into
	 * getAllEntitiesConnectedToDevicePool(currPool), so that list has to share the table's row
	 * order.
	 */
	DefaultTableModel connectedModel; //model to hold connected resources
	JPanel connectedPanel; //panel to hold the table
	
	/**
	 * Shared button that only update mode adds; it has no action of its own and takes one from the
	 * tab change listener, so its label and effect follow the selected tab.
	 */
	JButton updateButton = new JButton();

	private WAVEDevicePoolUpdateFrame (){
		super(null,"Device Pool Manager",750,400,false);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(750,400));
		setProgressText("Waiting for user input");
	}

	/**
	 * Mode-only constructor, used for create mode: no pool is set and populateFields is not
	 * called, so the fields start empty apart from the N/A texts written by setFrameState.
	 */
	public WAVEDevicePoolUpdateFrame (int frameState){
		this();
		this.frameState=frameState;
		initialize();
	}
	/**
	 * frameState has to be set before initialize, which reads it to choose mouse listeners and
	 * buttons, and currPool before populateFields, which reads every field from it.
	 */
	public WAVEDevicePoolUpdateFrame (DevicePool pool, int frameState) {
		this();
		this.frameState= frameState;
		this.currPool=pool;
		initialize();
		populateFields();
	}
	
	private void initialize() {
		JTabbedPane tabPane = new JTabbedPane();
		// Registered before any tab is added, so it already runs when the first tab is inserted
		// and selected, which gives the update button its Update action. In mode 1, tab 0 maps to
		// Update, tab 1 to Associate System and tab 2 to connecting a managed entity to the pool;
		// other modes leave the button alone.
		tabPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				JTabbedPane pane = (JTabbedPane)e.getSource();
				if (frameState==1){
					if (pane.getSelectedIndex()==0)
						updateButton.setAction(getUpdateAction());
					else if (pane.getSelectedIndex()==1)
						updateButton.setAction(getAssocSystemAction());
					else if (pane.getSelectedIndex()==2)
						updateButton.setAction(new WAVEManagedEntityConnectToDevicePoolAction(currPool));
				}
			}
		});
// Create labels for name+type+timestamps
		JLabel nameLabel = new JLabel("Device Pool Name:");
		JLabel typeLabel = new JLabel("Type:");
		JLabel createdLabel = new JLabel("Created By:");
		JLabel modifiedLabel = new JLabel("Modified By:");

		JPanel imagePanel = new JPanel(new BorderLayout(5,5));
		// Pool icon scaled to 60 by 60 and shown at the left of the header.
		ImageIcon image= new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("DevicePool").getImage(),
				60,60));
		imagePanel.add(new JLabel(image),BorderLayout.CENTER);
		
		JPanel generalInfoContentsPanel = new JPanel();
		GroupLayout generalInfoLayout = new GroupLayout(generalInfoContentsPanel);
		generalInfoLayout.setAutoCreateGaps(true);
		generalInfoContentsPanel.setLayout(generalInfoLayout);

		// Four columns: the name and type labels, their inputs, the created and modified labels,
		// then the timestamps. The vertical groups pair name with Created By and type with
		// Modified By on the same row.
		generalInfoLayout.setHorizontalGroup(generalInfoLayout.createSequentialGroup()
					.addGroup(generalInfoLayout.createParallelGroup()
										.addComponent(nameLabel)
										.addComponent(typeLabel))
					.addGroup(generalInfoLayout.createParallelGroup()
										.addComponent(devPoolNameTF)
										.addComponent(devPoolTypeCB))
					.addGroup(generalInfoLayout.createParallelGroup()
										.addComponent(createdLabel)
										.addComponent(modifiedLabel))
					.addGroup(generalInfoLayout.createParallelGroup()
										.addComponent(devPoolCreatedTF)
										.addComponent(devPoolModifiedTF)));

		generalInfoLayout.setVerticalGroup(generalInfoLayout.createSequentialGroup()
					.addGroup(generalInfoLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
										.addComponent(nameLabel)
										.addComponent(devPoolNameTF)
										.addComponent(createdLabel)
										.addComponent(devPoolCreatedTF))
					.addGroup(generalInfoLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
										.addComponent(typeLabel)
										.addComponent(devPoolTypeCB)
										.addComponent(modifiedLabel)
										.addComponent(devPoolModifiedTF)));
		
		JPanel generalInfoContainerPanel = new JPanel(new BorderLayout(5,5));
		// Placing the grid at NORTH keeps it at its preferred height instead of stretching it with
		// the panel.
		generalInfoContainerPanel.add(generalInfoContentsPanel,BorderLayout.NORTH);
		JPanel generalInfoPanel = new JPanel(new BorderLayout(5,5));
		generalInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"General Information"));
		generalInfoPanel.add(imagePanel,BorderLayout.WEST);
		generalInfoPanel.add(generalInfoContainerPanel,BorderLayout.CENTER);
		
		JLabel descLabel = new JLabel("Description:");
		JLabel defaultVirtualDevLabel = new JLabel("Default Virtual Device: ");
	 
		descLabel.setVerticalAlignment(SwingConstants.TOP);
		devPoolDescription.setFont(devPoolDescription.getFont().deriveFont(12f));
		JScrollPane descScrollPane = new JScrollPane(devPoolDescription);
		
		JPanel descPanel = new JPanel(new BorderLayout(5,5));
		descPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Descriptive Information" ));
		JPanel descTopPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		descTopPanel.add(defaultVirtualDevLabel);
		descTopPanel.add(devPoolDefaultVDEV);
		descPanel.add(descTopPanel, BorderLayout.NORTH);
		descPanel.add(descLabel, BorderLayout.WEST);
		descPanel.add(descScrollPane,BorderLayout.CENTER);
		
		// populateDeviceTable builds rows in exactly this column order, and the device popup reads
		// the address from column 0.
		String deviceCols[] = {"Address","Online Status","Dedicate Status","Details","Chpid","Locked","IAN"};
		deviceModel = new DefaultTableModel(deviceCols,0);
		deviceTable = new WAVEUneditableTable(deviceModel);
		deviceTable.getColumnModel().getColumn(0).setMinWidth(50);
		deviceTable.getColumnModel().getColumn(1).setMinWidth(80);
		// The large preferred width lets the Dedicate Status column, which can hold a
		// comma-separated owner list, take most of the spare width.
		deviceTable.getColumnModel().getColumn(2).setPreferredWidth(2000);
		deviceTable.getColumnModel().getColumn(3).setMinWidth(95);
		deviceTable.getColumnModel().getColumn(4).setMinWidth(20);
		deviceTable.getColumnModel().getColumn(5).setMinWidth(40);
		deviceTable.getColumnModel().getColumn(6).setMinWidth(40);
		//use the status color cell renderer for all cells of the table

		HashMap<String, Color> colorIndicationMap = new HashMap<String, Color>();
		// The keys match the status texts populateDeviceTable writes into column 2, the index
		// passed to the renderer; the same renderer instance is set on all seven columns.
		colorIndicationMap.put("FREE", Color.GREEN);
		colorIndicationMap.put("N/A", Color.LIGHT_GRAY);
		colorIndicationMap.put("Dedicated to", Color.ORANGE);
		StatusIndicationWithColorCellRenderer renderer = new StatusIndicationWithColorCellRenderer(colorIndicationMap,2);
		deviceTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
		deviceTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
		deviceTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
		deviceTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
		deviceTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
		deviceTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
		deviceTable.getColumnModel().getColumn(6).setCellRenderer(renderer);
		
		// Context menus are attached only in update mode, so display and create modes get plain
		// tables.
		if (frameState==1){
		deviceTable.addMouseListener(new MouseAdapter(){

			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				if (e.isPopupTrigger()){
					showProjSubMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				if (e.isPopupTrigger()){
					showProjSubMenu(e);
				}
			}
			
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
			}

			private void showProjSubMenu(MouseEvent e) {
				// A popup trigger with nothing selected first selects the row under the pointer so
				// the menu has something to act on; an existing selection is kept even if the
				// click falls on another row.
				if (deviceTable.getSelectedRowCount()==0){
					deviceTable.getSelectionModel().setSelectionInterval(deviceTable.rowAtPoint(e.getPoint()),deviceTable.rowAtPoint(e.getPoint()));
				}
				List<RealDevice> realDeviceList = new ArrayList<RealDevice>();
				for (int i=0;i<deviceTable.getSelectedRows().length;i++){
					int tmpRow = deviceTable.getSelectedRows()[i];
					String deviceAddress = (String)deviceTable.getValueAt(tmpRow, 0);
					
					String deviceSystem = (String)systemTable.getValueAt(systemTable.getSelectedRow(), 0);

					// Device IDs are the system name, a dot and the address: system SYS1 and
					// address 0A00 give SYS1.0A00. Devices that RealDeviceManager does not return
					// are left out of the menu's list.
					RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByID(deviceSystem+"."+deviceAddress);
					if (tmpDevice!=null)
						realDeviceList.add(tmpDevice);
				}
				JPopupMenu menu = WAVEMenus.getInstance().getPopupForRealDeviceList(realDeviceList);
				menu.show(deviceTable, e.getX(), e.getY());
			}
		});
		}
		deviceTable.getTableHeader().setReorderingAllowed(false);
		devicePanel = new EmptyTableIndicationPanel(deviceTable,"No devices found for the selected z/VM System");
		devicePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Real Devices" ));
	
		String systemCols[] = {"System Name"};
		systemModel = new DefaultTableModel(systemCols,0);
		systemTable = new JTable(systemModel);
		systemTable.getTableHeader().setReorderingAllowed(false);
		// Single selection, because populateDeviceTable and the device popup each read just one
		// selected system.
		systemTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (frameState==1){
		systemTable.addMouseListener(new MouseAdapter(){

			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				if (e.isPopupTrigger()){
					showProjSubMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				if (e.isPopupTrigger()){
					showProjSubMenu(e);
				}
			}
			
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
			}

			private void showProjSubMenu(MouseEvent e) {
				// Same selection rule as the device table; names that zVMsystemManager cannot
				// resolve are skipped before the menu is built for currPool.
				if (systemTable.getSelectedRowCount()==0){
					systemTable.getSelectionModel().setSelectionInterval(systemTable.rowAtPoint(e.getPoint()),systemTable.rowAtPoint(e.getPoint()));
				}
				List<zVMsystem> sysList = new ArrayList<zVMsystem>();
				for (int i=0;i<systemTable.getSelectedRows().length;i++){
					int tmpRow = systemTable.getSelectedRows()[i];
					String systemName = (String)systemTable.getValueAt(tmpRow, 0);
					zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(systemName);
					if (tmpSys!=null)
						sysList.add(tmpSys);
				}
				JPopupMenu menu = WAVEMenus.getInstance().getPopupForAssociatedSystemsToDevicePool(currPool,sysList);
				menu.show(systemTable, e.getX(), e.getY());
			}
			
		});
		}
		// Every selection change refills the device table. When the selection is cleared, the
		// empty-table text becomes a hint to pick a system, and populateDeviceTable replaces it
		// only when a row is selected.
		systemTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				if (systemTable.getSelectedRow()==-1)
					setDevicePanelFadingText("Select a z/VM System");
					
				populateDeviceTable();
			}
		});
		ImageIcon sysIcon = WAVEImageManager.getInstance().getImageForName("zVMSystem");
		sysIcon=new ImageIcon(WAVEImageManager.getSmallImage(sysIcon.getImage()));
		systemTable.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(sysIcon));

		systemPanel = new JPanel(new BorderLayout(5,5));
		systemPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Associated z/VM Systems" ));
		systemPanel.setPreferredSize(new Dimension(200,160));
		EmptyTableIndicationPanel systemAssocPanel = 
			new EmptyTableIndicationPanel(systemTable,"No z/VM Systems associated with this Device Pool");
		systemPanel.add(systemAssocPanel, BorderLayout.CENTER);
		
		JPanel deviceAndSystemPanel = new JPanel(new BorderLayout(5,5));
		deviceAndSystemPanel.add(systemPanel, BorderLayout.WEST);
		deviceAndSystemPanel.add(devicePanel, BorderLayout.CENTER);
		
		String[] connectedCols = {"Name","Type","Description", "Is Managed by "+GlobalProductName.productShortName};
		connectedModel= new DefaultTableModel(connectedCols,0);
		connectedTable = new WAVEUneditableTable(connectedModel);
		
		//icons shown in the name column depending on the entity type
		ImageIcon routerIcon = WAVEImageManager.getInstance().getImageForName("Router");
		routerIcon=new ImageIcon(WAVEImageManager.getSmallImage(routerIcon.getImage()));
		ImageIcon storageControllerIcon = WAVEImageManager.getInstance().getImageForName("StorageController");
		storageControllerIcon=new ImageIcon(WAVEImageManager.getSmallImage(storageControllerIcon.getImage()));
		ImageIcon zOSIcon = WAVEImageManager.getInstance().getImageForName("Type_ZOS");
		zOSIcon=new ImageIcon(WAVEImageManager.getSmallImage(zOSIcon.getImage()));
		// Icons are keyed by entity type strings, and the renderer is given column 1, the Type
		// column, as the column to look them up by.
		HashMap<Object, ImageIcon> iconMap = new HashMap<Object, ImageIcon>();
		iconMap.put("Router", routerIcon);
		iconMap.put("Storage Controller", storageControllerIcon);
		iconMap.put("z/OS", zOSIcon);
		iconMap.put("z/VM", sysIcon);
		connectedTable.getColumnModel().getColumn(0).setCellRenderer(new ConditionalIconCellRenderer(iconMap,1));
		if (frameState==1){
		connectedTable.addMouseListener(new MouseAdapter(){

			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				if (e.isPopupTrigger()){
					showProjSubMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				if (e.isPopupTrigger()){
					showProjSubMenu(e);
				}
			}
			
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// A double click opens the display action for the clicked row's entity. The row
				// index goes straight into getAllEntitiesConnectedToDevicePool(currPool), so that
				// list has to match the order in which populateFields filled the table.
				if (e.getClickCount()==2){
					int row = connectedTable.rowAtPoint(e.getPoint());
					WAVEManagedEntity entity = ManagedEntityManager.getInstance().getAllEntitiesConnectedToDevicePool(currPool).get(row);
					if (entity!=null){
						WAVEManagedEntityDisplayAction action = new  WAVEManagedEntityDisplayAction(entity);
						action.actionPerformed(null);
					}
				}				
			}

			private void showProjSubMenu(MouseEvent e) {
				// Unlike the other tables, the entity is taken from the row under the pointer
				// rather than from the selection, and the menu offers one disconnect action for
				// that entity and currPool.
				int row = connectedTable.rowAtPoint(e.getPoint());
				if (connectedTable.getSelectedRowCount()==0)
					connectedTable.getSelectionModel().setSelectionInterval(row, row);
				WAVEManagedEntity entity = ManagedEntityManager.getInstance().getAllEntitiesConnectedToDevicePool(currPool).get(row);
				JPopupMenu menu = new JPopupMenu();
				menu.add(new WAVEManagedEntityDisconnectFromDevicePoolAction(currPool, entity));
				menu.show(connectedTable, e.getX(), e.getY());
			}
			
		});
		}
		connectedPanel = new JPanel(new BorderLayout(5,5));
		EmptyTableIndicationPanel connectedTablePanel = 
			new EmptyTableIndicationPanel(connectedTable,"No Managed Entities Connected to This Device Pool");
		connectedPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"This Device Pool is connected to the following "+GlobalProductName.productShortName+" Managed Entities:" ));
		connectedPanel.setPreferredSize(new Dimension(100,100));		
		connectedPanel.add(connectedTablePanel,BorderLayout.CENTER);
		// Tab order fixes the indexes the tab change listener switches on: 0 Descriptive, 1
		// Devices, 2 connected resources.
		tabPane.addTab("Descriptive", null,descPanel);
		tabPane.addTab("Devices", null, deviceAndSystemPanel);
		tabPane.addTab("Connected "+GlobalProductName.productShortName+" Resources", null, connectedPanel);
		
		getContentPane().add(generalInfoPanel,BorderLayout.NORTH);
		getContentPane().add(tabPane, BorderLayout.CENTER);
		// Runs last because it touches deviceTable, systemTable and connectedPanel, which only
		// exist at this point.
		setFrameState();
	}
	
	private Action getUpdateAction(){
		Action retAc = new AbstractAction("Update"){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				// Only description and default virtual device are compared, since name and type
				// are locked in update mode; when both match the stored values nothing is
				// submitted.
				if (currPool.getDescription().equals(devPoolDescription.getText())
					&& currPool.getDefaultVirtualDevice().equals(devPoolDefaultVDEV.getText()))
					JOptionPane.showMessageDialog(WAVEDevicePoolUpdateFrame.this, "No update detected");
				else {
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Update Device Pool");
					// The change request gets the pool ID in its first two positions, the
					// unchanged type, and the edited description and default virtual device.
					BTSQueueableRequestDevicePoolChange changeReq = new BTSQueueableRequestDevicePoolChange (currPool.getID(),
							currPool.getID(),
							currPool.getType(),
							devPoolDescription.getText(),
							devPoolDefaultVDEV.getText(),workunit);
					workunit.addRequest(changeReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet=
						WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					// The frame is disposed, which also removes its event registrations, before
					// the submit response is shown.
					dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
			}
			
		};
		return retAc;
	}
	
	private void addCreateButton(){
		addButton(new JButton(new AbstractAction("Create"){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				// checkInput returns an empty string for acceptable input; any other text is shown
				// as the error and nothing is submitted.
				String checkInput = checkInput();
				if (checkInput.length()>0){
					JOptionPane.showMessageDialog(WAVEDevicePoolUpdateFrame.this, checkInput, "Parameter Error", JOptionPane.ERROR_MESSAGE);
				}
				else {
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Add New Device Pool");
					BTSQueueableRequestDevicePoolAdd addReq = new BTSQueueableRequestDevicePoolAdd(
							devPoolNameTF.getText(),
							(String)devPoolTypeCB.getSelectedItem(),
							devPoolDescription.getText(),
							devPoolDefaultVDEV.getText(),workunit);
					workunit.addRequest(addReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					dispose();
				}			
			}
		}));
	}
	
	private Action getAssocSystemAction(){
		Action retAc = new AbstractAction("Associate System"){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				
				// Looks for any managed system not yet associated with currPool and stops at the
				// first one. If none is found, which includes an empty system list, the user is
				// told and no chooser opens.
				boolean foundNonAssosciatedSys=false;
				for (Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator(); sysI.hasNext();){
					zVMsystem tmpSys = sysI.next();
					if (!currPool.getAssociatedSystemList().contains(tmpSys)){
						foundNonAssosciatedSys=true;
						break;
					}
				}
				if (!foundNonAssosciatedSys){
					JOptionPane.showMessageDialog(null,"There are no managed z/VM systems left to associate to this device pool.","Associate System",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
					
				WAVEDevicePoolAssocSystemFrame frame = new WAVEDevicePoolAssocSystemFrame(currPool);
				frame.setVisible(true);
				// A null result from the chooser means no system was picked; otherwise the chosen
				// system's name is sent with the pool ID in one association request.
				if (frame.getReturnFromModalDialog()!=null){
					zVMsystem tmpSys = (zVMsystem)frame.getReturnFromModalDialog();
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Associate Device Pool with z/VM System");
					BTSQueueableRequestDevicePoolAssocSystem assocReq = new BTSQueueableRequestDevicePoolAssocSystem (currPool.getID(),tmpSys.getName(),workunit);
					workunit.addRequest(assocReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
			}
			
		};
		return retAc;
	}
	
	/**
	 * Returns the first error found, or "" when input is acceptable. The name must be non-empty
	 * and must differ, by case-sensitive equals, from every pool name DevicePoolManager holds:
	 * with POOL1 existing, POOL1 is rejected but pool1 passes, as does a name of only spaces.
	 */
	private String checkInput(){
		if (devPoolNameTF.getText().length()==0)
			return "Device Pool Name is mandatory";

		for (Iterator<DevicePool> devicesIt=DevicePoolManager.getInstance().getDevicePoolList().iterator();devicesIt.hasNext();){
			DevicePool tmpDevPool = devicesIt.next();
			if (tmpDevPool.getName().equals(devPoolNameTF.getText())){
				return "A device pool with the name '" +devPoolNameTF.getText()+"' already exists.";
			}
		}
		
		return "";
	}

	private void setFrameState() {
		
		// The created and modified fields are read-only in every mode.
		devPoolCreatedTF.setEditable(false);
		devPoolModifiedTF.setEditable(false);
		
		switch (frameState){
			case 2 : 
				setTitle("Create New Device Pool ");
				devPoolCreatedTF.setText("N/A");
				devPoolModifiedTF.setText("N/A");
				// Create mode has no pool behind it, so both tables are disabled. Name and type
				// are marked mandatory, and checkInput enforces the name.
				deviceTable.setEnabled(false);
				systemTable.setEnabled(false);
				setFieldMandatory(devPoolNameTF,devPoolTypeCB);
				addCloseButton("Cancel");
				addCreateButton();
				break;
			case 1:
				devPoolNameTF.setEditable(false);
				devPoolTypeCB.setEnabled(false);
				devPoolDescription.setEditable(true);
				devPoolDefaultVDEV.setEditable(true);
				connectedPanel.setPreferredSize(new Dimension(100,120));
				addButton(updateButton);
				addCloseButton("Cancel");
				// These three registrations, device pool updates and deletes plus all real device
				// events, are exactly what dispose removes, so closing should always go through
				// dispose.
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
				break;
			case 0:
				devPoolNameTF.setEditable(false);
				devPoolTypeCB.setEnabled(false);
				devPoolDescription.setEditable(false);
				devPoolDefaultVDEV.setEditable(false);
				addCloseButton("Close");
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
				// Display mode also hides the progress information; control then falls into
				// default, which only breaks.
				shouldDisplayProgInfo(false);
			default:
				break;
		}
	}
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Pool events refresh the frame only when a changed pool has currPool's ID; the loop stops
		// at the first match, so a batch refreshes at most once.
		if ("zVMDevicePool".equals(change.getObjectType())){
			for (Iterator iterator = change.getChangedObjects().iterator();iterator.hasNext();){
				WAVEUpdatableObject changedObject=(WAVEUpdatableObject)iterator.next();
				DevicePool changedPool = (DevicePool)changedObject;
				if (changedPool.getID().equals(currPool.getID())){
					populateFields();
					break;
				}
			}
		}
		else
			if ("zVMRealDevice".equals(change.getObjectType())){
				for (Iterator iterator = change.getChangedObjects().iterator();iterator.hasNext();){
					WAVEUpdatableObject changedObject=(WAVEUpdatableObject)iterator.next();
					RealDevice changedDevice = (RealDevice)changedObject;
					if (currPool.isRealDeviceInPool(changedDevice.getID())){
						populateFields();
						break;
					}
				}
			}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// Only the first object in the descriptor is examined. If it is this pool, the fields are
		// refreshed, the user is warned and the frame closes.
		Iterator iterator = change.getChangedObjects().iterator();
		if (iterator.hasNext()){
			WAVEUpdatableObject changedObject=(WAVEUpdatableObject)iterator.next();
			DevicePool changedPool = (DevicePool)changedObject;
			if (changedPool.getID().equals(currPool.getID())){
				populateFields();
				JOptionPane.showMessageDialog(this, "The Device Pool was deleted by another "+GlobalProductName.productShortName+" User. \nThe current view is no longer valid");
				dispose();
			}
		}		
	}	

@Override
	public void dispose() {
		// Removes the three registrations made in modes 0 and 1; create mode never made them. The
		// base class's dispose(true) overload then closes the frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		super.dispose(true);
	}

	/**
	 * Clears the table, then adds a row for each device in each range of the pool's repository
	 * whose system name equals the selected system's name. Device data is read on the calling
	 * thread, and each model change goes through WaveSwingUtilities.invokeNowOrLater as its own
	 * runnable.
	 */
	private void populateDeviceTable(){
		Runnable run = new Runnable(){
			public void run() {
				deviceModel.setRowCount(0);
			}
			
		};
		WaveSwingUtilities.invokeNowOrLater(run);
		
		
		int sysRowSelected = systemTable.getSelectedRow();
		if (sysRowSelected!=-1){
			setDevicePanelFadingText("No devices found for the selected z/VM System");

			// The table row index is used as a list index, which holds only while the system rows
			// keep the associated list's order, as populateFields builds them.
			zVMsystem tmpSys = currPool.getAssociatedSystemList().get(sysRowSelected);
			String sysName = tmpSys.getName();
			
			for (Iterator<RealDeviceRange> rangeI = currPool.getRealDeviceRepository().getRealDeviceRangeList().iterator();
				rangeI.hasNext(); ){
				RealDeviceRange tmpRange = rangeI.next();
				for (Iterator<RealDevice> deviceI = tmpRange.getRealDeviceList().iterator();deviceI.hasNext();){
					RealDevice tmpDevice = deviceI.next();
					if (tmpDevice.getSystem().getName().equals(sysName)){
						// Status starts as FREE and becomes N/A for an OFFLINE device. Any
						// dedicate link overrides both with "Dedicated to " and the owner texts,
						// so an offline device with one link still shows Dedicated to.
						StringBuffer dedStatus = new StringBuffer("FREE");
						if (tmpDevice.getOnlineStatus().equals("OFFLINE"))
							dedStatus=new StringBuffer("N/A");
						if (tmpDevice.getDedicateLinkList().size()>0){
							dedStatus=new StringBuffer("Dedicated to ");
							List<String> dedicatedObjectsList = new ArrayList<String>();
							for (Iterator<RealDeviceDedicatedLink> dedI = tmpDevice.getDedicateLinkList().iterator(); dedI.hasNext();){
								RealDeviceDedicatedLink tmpLink = dedI.next();
								String objectType = tmpLink.getRealDeviceOwnerType();
								String objectID = tmpLink.getRealDeviceOwnerID();
								String objectSystem = null;
								String objectName = null;
								// Placeholder kept when the owner's type is known but the owner is
								// not in memory: a VSwitch that cannot be found gives "zVMVSwitch
								// <Restricted>".
								String owningObjectText = "<Restricted>";
								boolean isObjectInMem = false;
								if ("zVMSystem".equals(objectType)){
									objectName=objectID;
									objectSystem="";
									isObjectInMem = zVMsystemManager.getInstance().getSystemByName(objectID)!=null;
								}
								else 
									if ("zVMVSwitch".equals(objectType)){
										zVMVirtualNetwork net = zVMsystemManager.getInstance().getNetworkForTypeAndID(objectType, objectID);
										if (net==null){
											isObjectInMem=false;
											objectName="";
											objectSystem="";
										}
										else {
											objectSystem=net.getSystem().getName();
											objectName=net.getName();
											isObjectInMem=true;
										}
									}
									else
										if ("zVMUser".equals(objectType)){
											// User IDs are split at the first dot, so SYS1.USERA
											// gives user USERA on system SYS1, counted as in
											// memory only if both exist. An ID without a dot makes
											// substring(0, -1) throw
											// StringIndexOutOfBoundsException.
											objectName=objectID.substring(objectID.indexOf(".")+1);
											objectSystem=objectID.substring(0, objectID.indexOf(".")); //$NON-NLS-1$
											zVMsystem ownerSys = zVMsystemManager.getInstance().getSystemByName(objectSystem);
											isObjectInMem= ownerSys!=null
															&& ownerSys.getzVMuserByName(objectName)!=null;
										}
										else {
											// An unrecognised owner type is shown as the type
											// followed by <Unknown>.
											objectSystem="";
											owningObjectText="<Unknown>";
											isObjectInMem=false;
										}
								if (isObjectInMem){
									owningObjectText=objectName;
									if (objectSystem.length()>0)
										owningObjectText+=" ("+objectSystem+")";
									}
								// The text is the owner type, a space, then the name with
								// "(system)" appended when a system is known, or else the
								// placeholder, as in "zVMUser USERA (SYS1)" or "zVMSystem SYS1".
								// Identical texts from several links are kept once.
								owningObjectText=objectType+" "+owningObjectText;
								if (!dedicatedObjectsList.contains(owningObjectText))
									dedicatedObjectsList.add(owningObjectText);
							}
							// Owners are joined with a comma and no space: "Dedicated to zVMUser A
							// (S1),zVMSystem S1".
							for (Iterator<String> dedTextI = dedicatedObjectsList.iterator();dedTextI.hasNext();){
								String tmpDedTest = dedTextI.next();
								dedStatus.append(tmpDedTest);
								if (dedTextI.hasNext())
									dedStatus.append(","); 
							}
						} 
						// Null details, chpid, locker and IAN values become empty strings so every
						// cell holds text.
						String deviceDetails = tmpDevice.getDetails();
						if (deviceDetails==null)
							deviceDetails="";
						String deviceChpid = tmpDevice.getChpid();
						if (deviceChpid==null)
							deviceChpid="";
						String deviceLocer = tmpDevice.getLocker();
						if (deviceLocer==null)
							deviceLocer="";
						String deviceIAN = tmpDevice.getIAN();
						if (deviceIAN==null)
							deviceIAN="";
						// Each row gets its own final array so the runnable that posts it keeps
						// that row's values.
						final String[] newRow = new String[]{tmpDevice.getAddress(),tmpDevice.getOnlineStatus(),dedStatus.toString(),
												deviceDetails,deviceChpid,deviceLocer,deviceIAN};
						Runnable runnable = new Runnable(){

							public void run() {
								deviceModel.addRow(newRow);
							}
							
						};
						WaveSwingUtilities.invokeNowOrLater(runnable);
					}
				}
			}
		}
	}
	
	/**
	 * Refreshes every pool-derived view in one runnable: the title by mode, the general and
	 * descriptive fields, the associated system rows and the connected-entity rows. Selecting the
	 * first system row, when there is one, fires the system table's selection listener, which
	 * refills the device table.
	 */
	private void populateFields(){
		Runnable runnable = new Runnable(){
			public void run() {
				if (frameState == 0)
					setTitle("Device Pool \""+currPool.getName()+"\" Details");
				else
					setTitle("Update Device Pool \""+currPool.getName()+"\"");
				
				devPoolNameTF.setText(currPool.getName());
				devPoolTypeCB.setSelectedItem(currPool.getType());
				devPoolDescription.setText(currPool.getDescription());
				devPoolDefaultVDEV.setText(currPool.getDefaultVirtualDevice());
				devPoolCreatedTF.setText(currPool.getCreateUser()+" on "+currPool.getCreateTimeStamp());
				devPoolModifiedTF.setText(currPool.getLastModifiedUser()+" on "+currPool.getLastModifiedTimeStamp());
				
				//populate system tables
				systemModel.setRowCount(0);
				for (Iterator<zVMsystem> sysI = currPool.getAssociatedSystemList().iterator(); sysI.hasNext();){
					zVMsystem tmpSys = sysI.next();
					String[] newRow = new String[]{tmpSys.getName()};
					systemModel.addRow(newRow);
				}
				if (systemModel.getRowCount()>0)
					systemTable.addRowSelectionInterval(0, 0);
				//populate connected resources table
				connectedModel.setRowCount(0);
					
				// Scans every managed entity and keeps those whose connected pools contain
				// currPool; the four values follow the connected table's headers.
				for (Iterator<WAVEManagedEntity> entityI = ManagedEntityManager.getInstance().getAllEntities().iterator();entityI.hasNext();){
					WAVEManagedEntity tmpEntity = entityI.next();
					if (tmpEntity.getAllConnectedDevicePools().contains(currPool)){
						Vector<String> v= new Vector<String>();
						v.add(tmpEntity.getEntityName());
						v.add(tmpEntity.getEntityType());
						v.add(tmpEntity.getEntityDescription());
						v.add(tmpEntity.getEntityManaged());
						connectedModel.addRow(v);
					}
				}
			}
			
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
		
	}

	/**
	 * Changes the empty-device-table message through the same invokeNowOrLater path as the model
	 * changes; str is final so the runnable can read it.
	 */
	private void setDevicePanelFadingText (final String str) {
		Runnable runnable = new Runnable(){

			public void run() {
				devicePanel.setFadingText(str);
			}
			
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
}
