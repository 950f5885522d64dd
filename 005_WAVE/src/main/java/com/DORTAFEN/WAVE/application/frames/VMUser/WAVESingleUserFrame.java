/*
 * Shows one z/VM guest in a tabbed dialog, or a guest that does not exist yet when the guest is
 * null, and checks the resource values typed into it. The constructor builds every form field from
 * the guest's stored values, read-only at first. It then lets the subclass build the Data tab and
 * adds the other views. It registers for system, guest, profile and custom-attribute events, and
 * those handlers refresh parts of the frame or close it. Subclasses unlock fields through
 * setFieldsEnabled, validate with checkCpu and checkMemory, and read the entered values back
 * through getGuestDbProperties. The scratch fields tmpString and tmpInt are shared by many methods
 * and are overwritten on each use.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserSSHAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserStatusAction;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameAbstract;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameGuestPerformance;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameLinuxdetails;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameVMdetails;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.ConfirmErrorContainer;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Abstract base for single-guest frames: a subclass supplies the Data tab through getDBDataPanel
 * and can override the isShowDisk, isShowCpuType and isSetPasswordFieldsMandatory hooks to shape
 * the resource panels.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public abstract  class WAVESingleUserFrame extends WAVESingleFrame {
	/**
	 * Memory validation messages used by checkMemory; some are followed by a value in parentheses,
	 * such as the threshold, when the message is built.
	 */
	private static final String MAXIMUM_MEMORY_MUST_BE_LESS_THAN_MAXIMUM_MEMORY_THRESHOLD = "The Maximum Memory value for the guest must be less than or equal to the \n" +
			"  Maximum Memory Threshold value defined in the Parameters ";
	protected static final String INITIAL_MEMORY_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_TO_THE_MAXIMUM_MEMORY = "The Initial Memory value must be less than or equal to the Maximum Memory value ";
	private static final String MAXIMUM_MEMORY_VALUE_MUST_BE_GREATER_THAN_0 = "The Maximum Memory value must be greater than 0";
	private static final String INITIAL_MEMORY_VALUE_MUST_BE_GREATER_THAN_0 = "The Initial Memory value must be greater than 0.";
	private static final String ADDITINAL_MEMORY_CANNOT_BE_SET_FOR_EMPTY_USER = "Standby/Reserved Memory sizes cannot be set when the Initial and Maximum Memory sizes are not set ";

	/**
	 * Captions for the form; the memory, CPU, disk space and CPU-type captions are placed by the
	 * panel builders further down in this class.
	 */
	public static final String LABEL_ORIGINAL_USER = "Original user:";
	public static final String LABEL_PROTOTYPE = "Prototype:";
	public static final String LABEL_DISTRIBUTION = "Distribution:";
	public final static String LABEL_MEMORY_MAX = "Maximum Memory (MB):";
	public final static String LABEL_MEMORY_INITIAL = "Initial Memory (MB):";
	public final static String LABEL_MEMORY_STANDBY = "Standby Memory (MB):";
	public final static String LABEL_MEMORY_RESERVED = "Reserved Memory (MB):";
	public final static String LABEL_INITIAL_CPUS = "Initial CPUs:";
	public final static String LABEL_MAXIMUM_CPUS = "Maximum CPUs:";
	public static final String LABEL_DEFAULT_Z_VM_SYSTEM = "Default z/VM System:";
	public static final String LABEL_FUNCTIONALITY = "Functionality:";
	public static final String LABEL_PROJECT = "Project:";
	public static final String LABEL_DESCRIPTION = "Description:";
	public static final String LABEL_DISK_SPACE = "Disk Space (GB):";
	public static final String LABEL_DEFINE_TYPE_CPU = "Define Guest with IFL Type CPUs";

	private static final long serialVersionUID = 1L;
	public static final String NO_LOG_PASSWORD = "NOLOG";

	  /**
	   * Used as the maximum height, not a minimum, of the CPU and memory panels, so the vertical
	   * GridBag stack cannot stretch them.
	   */
	  private static final int MINIMUM_PANEL_HEIGHT = 100;
	  
	  private static final String DISK_SPACE_TITLE = "Disk Space";
	  private static final String CPUS_TITLE = "CPUs";
	  private static final String MEMORY_TITLE = "Memory";
	
	/**
	 * Values written to the Status column of the connection table, depending on whether the
	 * guest's active IP list contains the connection's address.
	 */
	public final static String NETWORK_INTERFACE_REACHABLE = "Reachable";
	public final static String NETWORK_INTERFACE_UNREACHABLE = "Unreachable";
	/**
	 * Tooltips attached to the Linux View tab when buildTabs adds it disabled, each naming the
	 * check that failed.
	 */
	public final static String NOT_INIT_FOR_WAVE_TOOL_TIP = "Machine not Inited for "+GlobalProductName.productShortName+"";
	public final static String NOT_LINUX_MACHINE = "Machine is not a Linux";
	public final static String NOT_SUPPORTED_LINUX_MACHINE = "OS distribution is not supported for this action";
	/**
	 * Pixel gap for the BorderLayout and GridLayout panels built here.
	 */
	public final static int GAP = 5;
	
	/**
	 * CPU validation messages used by checkCpu; the z/VM limit "(64)" or the threshold value is
	 * appended when the message is built.
	 */
	public static final String INITIAL_CPU_MUST_BE_GREATER_THAN_0_MESSAGE = "The Initial CPUs value must be greater than 0.";
	public static final String INITIAL_CPU_LESS_OR_EQUAL_TO_MAXIMUM_CPU_MESSAGE = "The Initial CPUs value must be greater than 0 and less than or equal to the Maximum CPUs value.";
	public static final String INITIAL_CPU_MUST_BE_LESS_THAN_MAXIMUM_CPU = "The Initial CPUs value must be less than or equal to the Maximum CPUs value ";
	public static final String MAXIMUM_CPU_MUST_BE_GREATER_THAN_0_MESSAGE = "The Maximum CPUs value must be greater than 0.";
	public static final String MAXIMUM_CPU_MUST_BE_LESS_THAN_ZVM_LIMITATION_MESSAGE = "The Maximum CPUs value must be less than or equal to the z/VM limitation ";
	public static final String MAXIMUM_CPU_MUST_BE_LESS_THAN_MAX_THRESHOLD_MESSAGE = "The Maximum CPUs value for the guest must be less than or equal to the Thresholds Maximum CPUs value defined in the Parameters ";
	/**
	 * Message and title of the dialog shown by objectChanged before it closes the frame because
	 * the guest's system is no longer Active.
	 */
	protected static final String STR_SYS_STATUS_CHANGE = "The status of the selected z/VM System has changed. Press OK to close the frame.";
	protected static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";
	
	/**
	 * These panel references stay null until a subclass builds them; populateFields checks
	 * DBstatusPanel, DBdescPanel and DBSourcePanel for null to decide which groups of fields it
	 * may write.
	 */
	protected JPanel 		dbDataPanel = null;

	/**
	 * The status, connectable and locker fields are filled by populateFields only once
	 * DBstatusPanel is non-null.
	 */
	protected JPanel DBstatusPanel = null;
	 protected JTextField jTFDBStatus = null;
	 protected JCheckBox jCBDBConnectable = null;
	 protected JTextField jTFDBLocked = null;
	 
	/**
	 * The functionality and default-system combos are always created by initTextFields; the
	 * description field exists only for an existing guest.
	 */
	protected JPanel DBdescPanel = null;	 
	 protected JComboBox jCBDBFunctionality = null;  
	 protected JTextField jTFDBDescription = null;  
	 protected JComboBox jCBDBDefaultSystem = null;
	
	/**
	 * Column width shared by the four memory fields and the two new-password fields.
	 */
	private final int memFieldSize = 8;

	 /**
	  * All six numeric resource fields start non-editable; setFieldsEnabled toggles them, and each
	  * restores the guest's stored value when left blank and focus is lost.
	  */
	 protected JTextField jTFDBMemoryInitial = null;  		
	 protected JTextField jTFDBMemoryMax = null;  		
	 protected JTextField jTFDBMemoryStandby = null;  		
	 protected JTextField jTFDBMemoryReserved = null;  		
	 protected JTextField jTFDBMaxCPUnum = null;  	

     protected JTextField jTFDBCPUnum = null;         
     protected JTextField jTFDBDiskspace = null;         
	 
	/**
	 * The distribution, prototype and original-user fields are created only for an existing guest,
	 * so they are null when creating a new one.
	 */
	protected JPanel DBSourcePanel = null;
	 protected JComboBox jCBDistribution = null;
	 protected JTextField jTFDBPrototypeID = null;  
	 protected JTextField jTFDBOrigID = null; 
	
/**
 * setFieldsEnabled null-checks each password field before changing it.
 */
protected JPanel  passwordPanel = null;
	 protected JPasswordField jPFnew = null; 
	 protected JPasswordField jPFcurrPass = null; 
	 protected JPasswordField jPFreNew = null; 

	 protected JTextField jTFstorageSize = null;
	protected JComboBox jCBstorageSize = null;
	protected JComboBox jCBstorageGroup= null;
	
	/**
	 * The connection table model starts empty and is filled row by row by the worker thread in
	 * updateNetworkTable.
	 */
	protected JTable table = null;	
	/**
	 * Wraps networkConnectionTable and shows fading status text such as "Checking Connectivity..."
	 * in place of rows.
	 */
	protected EmptyTableIndicationPanel DBConnectPanel = null; 
	/**
	 * The column order matters: the double-click handler reads the IP address from column 0.
	 */
	protected String[] columns =  {"IP Address", "VNS Name", "Virtual Network Name", "Status"};      
	protected DefaultTableModel model = new DefaultTableModel(columns, 0);
	/**
	 * Table for the connection list: every cell is read-only, and the tooltip shows the cell's
	 * value with a hint that a double click opens SSH.
	 */
	protected  JTable  networkConnectionTable = new JTable(model) {
		private static final long serialVersionUID = 1L;
		public boolean isCellEditable(int row, int column) {                
	        	return false;               
	}

	// Builds the tooltip from the cell under the mouse, so the hint follows whichever row and
	// column the pointer is over.
	public String getToolTipText(MouseEvent e) {
		int col = columnAtPoint(e.getPoint());
		int row = rowAtPoint(e.getPoint());

		return getValueAt(row, col) + " (Double click for SSH)";
	}
		};
		
	/**
	 * Router controls, built once by getRouterInfoPanel; setFieldsEnabled touches them only after
	 * that panel exists.
	 */
	protected JPanel routerFileInfoPanel;
	protected JCheckBox routerCB;
	protected JTextField routerFileMachineNameTF;
	protected JTextField routerFileMinidiskAddressTF;
	protected JTextField routerFileNameTF;
	
	/**
	 * Custom attribute view, built lazily by getCustomAttributePanel; the model stays null until
	 * then, which populateCustomProperties checks.
	 */
	protected JPanel customAttributePanel;
	protected DefaultTableModel customAttributeModel;
	protected WAVEUneditableTable customAttributeTable;

	 protected JScrollPane jPNLinputNetwork = null;
	    protected EmptyTableIndicationPanel networkPanel;
	  protected DefaultTableModel networkModel;
	  protected  JTable networkTable;

	  protected DefaultTableModel modelNetwork = null;  	
	    protected  JTable  jTBnetwork = null;
	    /**
	     * Created only when createCpusPanel runs with isShowCpuType true, starting selected;
	     * otherwise it stays null.
	     */
	    protected JCheckBox jCBDefineCpu = null;
	
	/**
	 * Assigned only for a Linux guest that is supported and inited; in the other Linux View cases
	 * buildTabs passes it to addTabs still null.
	 */
	private WAVESingleFrameLinuxdetails linuxDetails;

	/**
	 * Scratch values shared by the create, default and populate methods; every method reassigns
	 * them before reading, so they carry nothing from one call to the next.
	 */
	protected String tmpString;
	protected int tmpInt;
	
	/**
	 * Set in the constructor: the guest's own system, or the currently selected system when there
	 * is no guest.
	 */
	protected zVMsystem currSystem = null;
protected zVMuser currUser = null;
	/**
	 * Lets the anonymous listeners in createMemoryPanel repaint the whole dialog after swapping
	 * the advanced-options components.
	 */
	protected JDialog frame = this;



	/**
	 * Step order matters: the fields must exist before buildTabs, because the subclass's
	 * getDBDataPanel places them, and event registration comes last, once the frame is complete.
	 * isShowDisk and getDBDataPanel are called from this constructor, so a subclass override runs
	 * before the subclass's own field initializers.
	 */
	public WAVESingleUserFrame(zVMuser currUser, String TITLE,   int height, int width, boolean showHeader) {
		super( currUser, TITLE,   height, width, true);
		if(currUser!=null){
		currSystem = currUser.getSystem();
		} else {
			currSystem = WAVEvariables.getInstance().getCurrSelectedSystem();
		}
		this.currUser = currUser;
	
		// The fields are created before the header and tabs so that every panel built later can
		// reuse the same components.
		initTextFields(isShowDisk());
		setAbstractHeader(currUser, showHeader);
		 
		getjBTNcancel("Close");
		getContentPane().add(gettabPane(),BorderLayout.CENTER);
		buildTabs();

		setProgressText("Waiting for user input");
		
		// Six registrations: updates for systems, guests and profiles, plus add, update and delete
		// for custom attributes; dispose removes exactly the same six.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_PROFILE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
	}
	
	/**
	 * Casts the frame's current object; null means the frame is creating a new guest, and many
	 * methods below branch on that.
	 */
	public zVMuser getCurrUser(){
		return (zVMuser) getCurrObject();
	}
	 
	 /**
	  * Builds the tabs in a fixed order: Data first, then z/VM View, which refreshVMDataView
	  * expects at index 1. The Linux View or Router Information tab follows, then Performance View
	  * when permitted, and Custom Attributes last. A new guest gets only the Data tab.
	  */
	 protected void buildTabs() { 
			addTabs("Data", getDBDataPanel(), true); 
			
			// A guest that does not exist yet has nothing for the other views to show, so the
			// method stops after the Data tab.
			if (getCurrUser()==null) return;
			boolean enable = false;
			// z/VM View is added either way but enabled only when the guest is not flagged as not
			// existing.
			if (!getCurrUser().isInconsistantNOTEXIST()) enable = true;
			addTabs("z/VM View", new WAVESingleFrameVMdetails( getCurrUser()), enable);	
			
				enable = false;
				
		       // Linux View is enabled only when all the checks hold: Linux, a supported
		       // distribution for the details action, inited, existing, and status "Active". Each
		       // failed check adds the tab disabled with a tooltip that gives the reason.
		       if(getCurrUser().isLinux()){
		            	//Machine is Linux follow normal
		                   if(getCurrUser().isSupportedLinuxAction(zVMUserActionId.USER_LINUX_DETAILS_ACTION)){
		                //machine of supported operation system
		         
		            	if (getCurrUser().isInitedForWAVEAction(384)) {

		            		if (!getCurrUser().isInconsistantNOTEXIST()) {
		            			// Compares from the constant side, so a null status just leaves
		            			// the tab disabled.
		            			if ("Active".equals(getCurrUser().isActive())) {
		            				enable = true;
		            			}
		            		}
		            		linuxDetails = new WAVESingleFrameLinuxdetails(getCurrUser());
		            		addTabs("Linux View", linuxDetails, enable);
		            	} else //Linux machine but not inited for WAVE
		            	{    
		            		// Inited check failed: linuxDetails is still null here and the tab is
		            		// added disabled.
		            		addTabs("Linux View",linuxDetails, enable,NOT_INIT_FOR_WAVE_TOOL_TIP);
		            	}
		            }else {
		            	addTabs("Linux View",linuxDetails, enable,NOT_SUPPORTED_LINUX_MACHINE);
		            }
		            }
		            else {   //Machine not linux 
		            	// For a non-Linux guest the Router Information tab is offered, but only to
		            	// a site-level administrator.
		            	addTabs("Linux View",linuxDetails, enable,NOT_LINUX_MACHINE);
		    //router info
		    			if(getCurrObject()!=null){
		    			    			if(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
		    				//only site level admin can use this action
		    					addTabs("Router Information", getRouterInfoPanel(), true);
		    			}
		    		}
		    		}
		            
		        	// The status action is built for this one guest only to ask whether the
		        	// current user may see it; when it is not permitted, Performance View is left
		        	// out.
		        	List<zVMuser> listForStatAction = new ArrayList<zVMuser>();
		 			listForStatAction.add(getCurrUser());
		 			WAVEzVMUserStatusAction statAction = new WAVEzVMUserStatusAction(listForStatAction);
		 			if (statAction.isActionPermitted()) {
			 			// The performance tab is always built but enabled only while the guest's
			 			// status is "Active".
			 			if (getCurrUser().isActive().equals("Active")) {
			 				addTabs("Performance View", new WAVESingleFrameGuestPerformance(getCurrUser(), this), true);
						} else {
							addTabs("Performance View", new WAVESingleFrameGuestPerformance(getCurrUser(), this), false);
						}}
			 			
		 		addTabs("Custom Attributes",getCustomAttributePanel(),true);	
		 		
			}
	 
	 /**
	  * Removes the first tab whose title matches exactly; when no title matches, the index stays
	  * -1 and nothing is removed.
	  */
	 protected void hideTab(String tabName){
		 int index =-1;
			for (int i =0;i< tabPane.getTabCount();i++) {
				if (tabPane.getTitleAt(i).equals(tabName))
				{
					index = i;
					break;
				}
			}
			if(index>=0)
				tabPane.removeTabAt(index);
	 }
	 
	    /**
	     * Writes the guest's current values into the fields again, then marks the frame invalid so
	     * the layout is redone.
	     */
	    protected void reloadTabs() {
	        populateFields();
	        invalidate();
	    }
	    
	    /**
	     * Built once and cached, so later calls return the same panel and model. Column 0 keeps a
	     * minimum of 100 px while column 1 prefers 1000 px, so values take the spare width. The
	     * table is disabled, so it is display-only.
	     */
	    protected JPanel getCustomAttributePanel(){
			if(customAttributePanel == null){
				customAttributePanel = new JPanel(new BorderLayout(GAP, GAP));
				customAttributePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Custom Attributes for Guest"));
				String cols[] = {"Attribute Name","Attribute Value"};
				customAttributeModel = new DefaultTableModel(cols, 0);	
				customAttributeTable = new WAVEUneditableTable(customAttributeModel);
				customAttributeTable.getColumn(customAttributeTable.getColumnName(0)).setCellRenderer(new IconCellRenderer(WAVEImageManager.getInstance().getImageForName("Custom_attribute_manager_action_icon")));
				customAttributeTable.getColumn(customAttributeTable.getColumnName(1)).setCellRenderer(new IconCellRenderer(WAVEImageManager.getInstance().getImageForName("bullet_add")));
				
				customAttributeTable.getColumnModel().getColumn(0).setMinWidth(100);
				customAttributeTable.getColumnModel().getColumn(1).setPreferredWidth(1000);
				
				// Rows are filled before the table is wrapped, so the empty-table text shows only
				// when no attributes are defined at all.
				populateCustomProperties();
				customAttributeTable.setEnabled(false);
				
				EmptyTableIndicationPanel panel = new EmptyTableIndicationPanel(customAttributeTable, "No Custom Attributes Defined");
				customAttributePanel.add(panel,BorderLayout.CENTER);
			}
			
			return customAttributePanel;
		}
	   
	    /**
	     * Rebuilds the attribute rows from scratch: one row per attribute known to
	     * CustomAttributeManager, in its order, with this guest's value beside it. It returns at
	     * once when the panel has not been built yet, so event handlers may call it before the tab
	     * exists.
	     */
	    protected void populateCustomProperties() {
	    	if (customAttributeModel == null) return;
	    	// Clearing first keeps the row count equal to the number of defined attributes, with
	    	// no duplicates across repeated refreshes.
	    	customAttributeModel.setRowCount(0);
			Iterator<CustomAttributeDescriptor> descI = CustomAttributeManager.getInstance().getAllAttributes().iterator();
			while (descI.hasNext()) {
				CustomAttributeDescriptor tmpDesc = descI.next();
				String attribName = tmpDesc.getName();
				String valueForGuest = getCurrUser().getCustomAttributeValue(attribName);
				Vector<String> newRow = new Vector<String>();
				newRow.add(attribName);
				newRow.add(valueForGuest);
				customAttributeModel.addRow(newRow);
			}
	    }
	    
		/**
		 * Memory, CPU, functionality and default-system controls are always created; description,
		 * distribution, prototype and original-user fields are created only for an existing guest
		 * and stay null for a new one. The disk field is created only when showDisk is true.
		 */
		protected void initTextFields( boolean showDisk ) { 
			createjTFDBMemoryInitial();
			createjTFDBMemoryMax();
			createjTFDBMemoryStandby();
			createjTFDBMemoryReserved();
			createjTFDBMaxCPUnum();
			createjTFDBCPUnum();
			createjCBDBFunctionality();
			createjCBDBDefaultSystem();
			
			if(getCurrObject()!=null){
			createjTFDBDescription(); 
			createjCBDistribution();
			createjTFDBPrototypeID();
			createjTFDBOrigID();
			}
			
			jPFnew = WAVETextFieldFactory.createPasswordField(memFieldSize); 
			jPFreNew = WAVETextFieldFactory.createPasswordField(memFieldSize);
			if (showDisk) {
				createjTFDBDiskspace();
			}
			
		}
		
		/**
		 * Fills the combo from the FUNCTIONALITY_MATRIX parameter: one wrapper per FuncEntry
		 * child, built from its FuncName and FuncActLevel attributes. The entry whose name equals
		 * the guest's functionality is selected; when several match, the last one wins. A missing
		 * or empty parameter leaves the combo empty. It starts disabled.
		 */
		protected void createjCBDBFunctionality() {   
		  	jCBDBFunctionality = new JComboBox<FunctionalityWrapper>();
			
		 	String currFunctionality = null;
			if(getCurrObject()!=null){
				currFunctionality = getCurrUser().getFunctionality();
			}
		    FunctionalityWrapper wrapperForUserFunc = null;
		    
		    String functionalityMatrixXML = WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");
		    
				if (functionalityMatrixXML != null && functionalityMatrixXML.length() > 0) {
			WAVExml funcXML = new WAVExml();
			
			funcXML.waveXMLread(functionalityMatrixXML);
			String funcName;
			String funcActLevel;	
						
			funcXML.setChildrenList("FuncEntry");
			  
			// Walks the FuncEntry children until setNextChildinList returns null; getAttr reads
			// from the child reached by that call.
			while(funcXML.setNextChildinList()!= null) {//entry
				
				funcName = funcXML.getAttr("FuncName");
				
				funcActLevel = funcXML.getAttr("FuncActLevel");
				FunctionalityWrapper wrapper = new FunctionalityWrapper(funcName, funcActLevel);
				jCBDBFunctionality.addItem(wrapper);
			    if (currFunctionality != null) {
					if (currFunctionality.equals(funcName)) {
						wrapperForUserFunc = wrapper;
					}
			    }
			}				
		} 

				jCBDBFunctionality.setEnabled(false);
				if (wrapperForUserFunc != null) {
					jCBDBFunctionality.setSelectedItem(wrapperForUserFunc);
				}
		}   
		
		/**
		 * A stored description equal to the text "null", in any case, is treated like a missing
		 * one and leaves the field blank.
		 */
		protected void createjTFDBDescription() {   
			jTFDBDescription = WAVETextFieldFactory.createTextField(); 

			tmpString = null;
			if(getCurrObject()!=null)			  
			tmpString = getCurrUser().getDescription();
			
			if (tmpString!= null && !tmpString.equalsIgnoreCase("null"))
				jTFDBDescription.setText(tmpString);
		}   
		
		/**
		 * Offers a blank first entry, then the names of every system that shares the guest's
		 * directory, or the selected system's directory for a new guest. JComboBox.setSelectedItem
		 * ignores a value that is not in the list of a non-editable combo, so an unknown default
		 * name keeps the current selection.
		 */
		protected void createjCBDBDefaultSystem() {   
		  	jCBDBDefaultSystem = new JComboBox<String>();
		  	
			jCBDBDefaultSystem.addItem("");
			List<zVMsystem> systemList = null;
			if(getCurrUser()!=null){
		 	  systemList = zVMsystemManager.getInstance().getAllSystemsForDirectory(getCurrUser().getDirectoryID());
			} else {
				zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();
				if(currSys!=null){
				  systemList = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSys.getDirectoryID());
				}
			}
			if(systemList!=null){
		 	Iterator<zVMsystem> systemIt = systemList.iterator();
		 	
		 	while (systemIt.hasNext())
		 	{ 	
		 		jCBDBDefaultSystem.addItem(systemIt.next().getName());
		 	}
			}
		  jCBDBDefaultSystem.setEnabled(false);
		if (getCurrObject() != null) {
			//Guest machine
			jCBDBDefaultSystem.setSelectedItem(getCurrUser().getDefaultVMSystemName());
			} else {
				// new guest
				jCBDBDefaultSystem.setSelectedItem(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) ;
			}

		}
		
		/**
		 * Shows the guest's disk space in GB with exactly two decimals using the default locale,
		 * e.g. 12.5 becomes "12.50". A negative value shows "N/A", and a new guest leaves the
		 * field blank. The field is never editable.
		 */
		protected void createjTFDBDiskspace() {   
			jTFDBDiskspace = WAVETextFieldFactory.createTextField(10, WAVEstr.ALL_CHARS);
			jTFDBDiskspace.setEditable(false);
			if(getCurrUser()!=null){
				double diskSpaceGB = getCurrUser().getDiskSpaceGB();
				if (diskSpaceGB >= 0) {
					DecimalFormat format = new DecimalFormat();
					format.setMaximumFractionDigits(2);
					format.setMinimumFractionDigits(2);
					jTFDBDiskspace.setText(format.format(diskSpaceGB));
				} else {
					jTFDBDiskspace.setText("N/A");
				} 
			}	
}

		/**
		 * Shows "N/A" unless the guest has an original user ID. When it does, everything up to and
		 * including the first dot is dropped, e.g. "SYSA.LINUX01" becomes "LINUX01". A leading dot
		 * (idx 0) is not stripped.
		 */
		protected void createjTFDBOrigID() {   
			jTFDBOrigID = WAVETextFieldFactory.createTextField(); 
			jTFDBOrigID.setEditable(false);
			jTFDBOrigID.setText("N/A");
			tmpString = getCurrUser().getOrigUserID();
			
			if (tmpString != null && !tmpString.equalsIgnoreCase("null")) {
				// remove the system name in front
				int idx = tmpString.indexOf(".");
				if (idx > 0) {
					tmpString = tmpString.substring(idx + 1);
				}
				jTFDBOrigID.setText(tmpString);
			}
		}   
		
		/**
		 * The prototype ID is shown read-only; a missing value or the text "null" leaves the field
		 * blank.
		 */
		protected void createjTFDBPrototypeID() {   
			jTFDBPrototypeID = WAVETextFieldFactory.createTextField(); 
			jTFDBPrototypeID.setEditable(false);
			
			tmpString = getCurrUser().getPrototypeId();
			
			if (tmpString != null && !tmpString.equalsIgnoreCase("null"))
				jTFDBPrototypeID.setText(tmpString);
		}   
		
		/**
		 * Lists every distribution name known to DistributionManager and selects the guest's own;
		 * the combo stays disabled until setFieldsEnabled.
		 */
		protected void createjCBDistribution() {   
			List<String> distList = DistributionManager.getInstance().getAllDistributionFullNames();
			jCBDistribution = new JComboBox<String>(distList.toArray(new String[0]));
			 jCBDistribution.setSelectedItem(getCurrUser().getDistributionString());
			 jCBDistribution.setEnabled(false);
		}  
		
		/**
		 * Two-digit numeric field; the focus listener calls the default setter, so a field the
		 * user clears reverts to the guest's stored count when focus leaves it.
		 */
		protected void createjTFDBCPUnum() { 
			jTFDBCPUnum = WAVETextFieldFactory.createTextFieldNum(2);
			jTFDBCPUnum.setEditable(false);
			
			setjTFDBCPUnumDefault();
			jTFDBCPUnum.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					setjTFDBCPUnumDefault();
				}
				public void focusGained(FocusEvent e) {
				}
			});
		}
		
		/**
		 * Fills the field only while it is blank and only with a positive stored count, so a new
		 * guest or a stored value of 0 leaves it empty.
		 */
		protected void setjTFDBCPUnumDefault() {
			if(jTFDBCPUnum.getText().trim().length() == 0) {
			if (getCurrUser() != null) {
				tmpInt = getCurrUser().getCPUs();
				if (tmpInt > 0)
					jTFDBCPUnum.setText(Integer.toString(tmpInt));
			}
			}
		}
		
		
		/**
		 * Same pattern as the initial-CPU field: two digits, read-only at first, and refilled from
		 * the stored maximum when left blank.
		 */
		protected void createjTFDBMaxCPUnum() { 
			jTFDBMaxCPUnum = WAVETextFieldFactory.createTextFieldNum(2);
			jTFDBMaxCPUnum.setEditable(false);
			
			setjTFDBMaxCPUnumDefault();
			jTFDBMaxCPUnum.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					setjTFDBMaxCPUnumDefault();
				}
				public void focusGained(FocusEvent e) {
				}
			});
		}
		
		/**
		 * Writes the stored maximum CPU count only when the field is blank and the count is above
		 * 0.
		 */
		protected void setjTFDBMaxCPUnumDefault() {
if(jTFDBMaxCPUnum.getText().trim().length() == 0) {			
		if (getCurrUser() != null) {
			tmpInt = getCurrUser().getMaxCpus();
			if (tmpInt > 0)
				jTFDBMaxCPUnum.setText(Integer.toString(tmpInt));
			}
		}
		}


		
		/**
		 * Numeric field of memFieldSize columns; blank on focus loss means the guest's stored
		 * initial memory is restored.
		 */
		protected void createjTFDBMemoryInitial() { 
			jTFDBMemoryInitial = WAVETextFieldFactory.createTextFieldNum(memFieldSize);  
			jTFDBMemoryInitial.setEditable(false);
			
			setjTFDBMemoryInitialDefault();
			jTFDBMemoryInitial.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					setjTFDBMemoryInitialDefault();
				}
				public void focusGained(FocusEvent e) {
				}
			});
		    
		}
		
		/**
		 * Only a positive stored value is shown, so an initial memory of 0 or -1 leaves the field
		 * empty.
		 */
		protected void setjTFDBMemoryInitialDefault() {
		   	if(jTFDBMemoryInitial.getText().trim().length() == 0) {
			if (getCurrUser() != null) {
				tmpInt = getCurrUser().getMemoryInitial();
				if (tmpInt > 0)
					jTFDBMemoryInitial.setText(Integer.toString(tmpInt));
			}
	}
		}
		
		/**
		 * Maximum memory field, with the same restore-on-blank behaviour as the initial memory
		 * field.
		 */
		protected void createjTFDBMemoryMax() { 
			jTFDBMemoryMax = WAVETextFieldFactory.createTextFieldNum(memFieldSize);		
			jTFDBMemoryMax.setEditable(false);
			
			setjTFDBMemoryMaxDefault();
			jTFDBMemoryMax.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					setjTFDBMemoryMaxDefault();
				}
				public void focusGained(FocusEvent e) {
				}
			});
		}
		
		/**
		 * Writes the stored maximum memory only when it is above 0.
		 */
		protected void setjTFDBMemoryMaxDefault() {
			if(jTFDBMemoryMax.getText().trim().length()==0) {
			if (getCurrUser() != null) {
				tmpInt = getCurrUser().getMemoryMax();
				if (tmpInt > 0)
					jTFDBMemoryMax.setText(Integer.toString(tmpInt));
			}
			}
		}
		
		

		/**
		 * Standby memory field; it sits in the collapsible advanced panel but is created here so
		 * its value exists while that panel is hidden.
		 */
		protected void createjTFDBMemoryStandby() { 
			jTFDBMemoryStandby = WAVETextFieldFactory.createTextFieldNum(memFieldSize); 
			jTFDBMemoryStandby.setEditable(false);
			
			setjTFDBMemoryStandbyDefault();
			jTFDBMemoryStandby.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					setjTFDBMemoryStandbyDefault();
				}
				public void focusGained(FocusEvent e) {
				}
			});

		}
		

		/**
		 * Unlike initial and maximum, a stored standby value of 0 is shown as "0"; only negative
		 * values leave the field blank.
		 */
		protected void setjTFDBMemoryStandbyDefault() {
			if (jTFDBMemoryStandby.getText().trim().length() == 0) {
				if (getCurrUser() != null) {
					tmpInt = getCurrUser().getMemoryStandby();
					if (tmpInt >= 0) {
						jTFDBMemoryStandby.setText(Integer.toString(tmpInt));
					}
				}
			}
		}
		
		/**
		 * Reserved memory field, also placed in the advanced panel and restored from the guest
		 * when left blank.
		 */
		protected void createjTFDBMemoryReserved() { 
			jTFDBMemoryReserved = WAVETextFieldFactory.createTextFieldNum(memFieldSize); 		
			jTFDBMemoryReserved.setEditable(false);
			
			setjTFDBMemoryReservedDefault();
			jTFDBMemoryReserved.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					setjTFDBMemoryReservedDefault();
				}
				public void focusGained(FocusEvent e) {
				}
			});
		}
		
		/**
		 * A reserved value of 0 is written as "0"; only a negative stored value leaves the field
		 * blank.
		 */
		protected void setjTFDBMemoryReservedDefault() {
			if (jTFDBMemoryReserved.getText().trim().length() == 0) {
				if (getCurrUser() != null) {
					tmpInt = getCurrUser().getMemoryReserved();
					if (tmpInt >= 0) {
						jTFDBMemoryReserved.setText(Integer.toString(tmpInt));
					}
				}
			}
		}
	
		
		
		/**
		 * Built once and cached. It sets up row-only selection, column widths and the double-click
		 * SSH handler, wraps the table in a panel with fading text, and starts the first
		 * connectivity check.
		 */
		protected JPanel createDBConnectPanel(){ 	
			if(DBConnectPanel == null) {
			
	        	networkConnectionTable.setColumnSelectionAllowed(false);
	        	networkConnectionTable.setCellSelectionEnabled(false);
	        	networkConnectionTable.setRowSelectionAllowed(true); 
	     	networkConnectionTable.getColumnModel().getColumn(0).setPreferredWidth(180); 
	        	networkConnectionTable.getColumnModel().getColumn(1).setPreferredWidth(300); 
	        	networkConnectionTable.getColumnModel().getColumn(2).setPreferredWidth(300); 
	        	networkConnectionTable.getColumnModel().getColumn(3).setPreferredWidth(100); 
	        	
	            
	        	networkConnectionTable.addMouseListener(new MouseAdapter() {		
					public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					
					// A double click opens an SSH console to the clicked row's IP for this guest
					// only, and only if the SSH action is permitted; otherwise an error dialog is
					// shown.
					if (e.getClickCount() == 2) {
	    			    				List<zVMuser> objList = new ArrayList<zVMuser>();
	    			    				objList.add(getCurrUser());
	    			    				int row = networkConnectionTable.rowAtPoint(e.getPoint());
	    			    				
	    			    				String ip = (String)networkConnectionTable.getValueAt(row, 0);
	    			    				// Removes the suffix that updateNetworkTable appends when
	    			    				// BTS connections are disabled, leaving the bare IP to
	    			    				// pass to the SSH action.
	    			    				ip = ip.replace(" (BTS Disabled)", "").trim();
	    			    				WAVEzVMUserSSHAction action = new WAVEzVMUserSSHAction(objList, ip);
	    			    				if(action.isActionPermitted()){
	    			    					action.doAction();
	    			    				}else{
	    			    					WAVEapplication.showMsgDialog("You do not have permission to open an SSH console to this z/VM User", "Permission Denied", JOptionPane.ERROR_MESSAGE);
	    			    				}
	    			    				
	    			    				}
	    	
	    			    			}
	    	        });
	        	
	                String fadingText = "Checking Connectivity...";
	                DBConnectPanel =  new EmptyTableIndicationPanel(networkConnectionTable,fadingText);
	                DBConnectPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Connection Availability from This Work Station"));
				    updateNetworkTable();
				}           
			
				return (DBConnectPanel); 

		}
		
			/**
			 * Clears the rows and, for an active guest, starts a background thread that lists the
			 * guest's IP connections and marks each one Reachable or Unreachable. For an inactive
			 * guest the panel just shows "N/A". DBConnectPanel must already exist, because both
			 * branches write to it.
			 */
			protected void updateNetworkTable() {
			boolean isCurrUserActive = getCurrUser().isActive().equals("Active");

		model.setRowCount(0);
	if(isCurrUserActive) {
		
					// The lookups run off the Swing thread so that a slow connection check does
					// not freeze the dialog; rows are handed back to the UI thread one at a time.
					Thread populateConnTh = new Thread("Check connections for user") {
						public void run() {
							// Holds the AWT tree lock for the whole check, so layout work on this
							// component tree waits until the thread finishes.
							synchronized (getTreeLock()) {    
								
								DBConnectPanel.setFadingText("Checking Connectivity...");       
								model.setRowCount(0);                             
		                      
								List<zVMVirtualNetworkConnection> connList = getCurrUser().getAllUserConnectionsWithIP();
								// No connection with an IP gives an explanatory text instead of
								// rows.
								if (connList.size() == 0) {          
									DBConnectPanel.setFadingText("No Usable Connections Found");                
								} else {           
									List<String> activeConn = getCurrUser().getUserActiveIP();
									// A null active-IP list means the status lookup failed: the
									// panel shows a red error text and the thread stops without
									// adding any rows.
									if (activeConn == null) {                
										DBConnectPanel.setFadingText("Error retrieving connection status");
										DBConnectPanel.setBackgroundColorForText(Color.RED);   
										return;                          
									}
									Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
									while (connI.hasNext()) {
										zVMVirtualNetworkConnection tmpConn = connI.next();
										// The virtual network name is looked up on the
										// connection's system by type and ID, and the segment name
										// through the segment manager by the connection's VNS ID.
										String tmpVirtualNetworkName = tmpConn.getSystem().getVirtualNetworkByID(
												tmpConn.getConnectionVirtualNetworkType(),
												tmpConn.getConnectionVirtualNetworkID()).getName();
										String tmpVNSName = WAVEVirtualNetworkSegmentManager.getInstance()
												.getSegmentByID(tmpConn.getConnectionVNSID()).getName();
										String tmpIP = tmpConn.getConnectionIPAddress();
										if (tmpConn.getVNS().isBTSConnectionsEnabled() == false) {
											tmpIP = tmpIP + " (BTS Disabled)";
										}
										String tmpActive;
										// Reachability is tested with the raw address, not the
										// display string that may carry the BTS suffix.
										if (activeConn.contains(tmpConn.getConnectionIPAddress()))
											tmpActive = NETWORK_INTERFACE_REACHABLE;
										else
											tmpActive = NETWORK_INTERFACE_UNREACHABLE;
											
										final String[] tmpRow = { tmpIP, tmpVNSName, tmpVirtualNetworkName, tmpActive };
										
										// Each row is added through invokeNowOrLater so the table
										// model is changed on the Swing thread and not on this
										// worker thread.
										Runnable runnable = new Runnable() {
											public void run() {
											model.addRow(tmpRow);
											}
										};
										WaveSwingUtilities.invokeNowOrLater(runnable);
								}
								}
						}
						
						}
					};	            
	            
			populateConnTh.start();
				
			} else {
				DBConnectPanel.setFadingText("N/A");
			}
			}
			
			 /**
			  * Each password getter trims surrounding whitespace, so "  abc " and "abc" read the
			  * same.
			  */
			 protected String getCurrPasswordStr() {
					  return new String (jPFcurrPass.getPassword()).trim();
				  }
			  protected String getNewPasswordStr() {
				  return new String (jPFnew.getPassword()).trim();
			  }

			 protected String getConfirmPasswordStr() {
				  return new String (jPFreNew.getPassword()).trim();
			  }
			  
			 /**
			  * Returns null when the distribution field does not exist (new guest), when the
			  * selection is blank, or when it is the "Unassigned OS Distribution" entry; otherwise
			  * the trimmed name.
			  */
			 protected String getSelectedDistribution() {
			  	if(jCBDistribution == null) return(null);
			  	String selectedString = jCBDistribution.getSelectedItem().toString().trim();
			  	if (selectedString.equals("Unassigned OS Distribution")
			  			|| selectedString.length() == 0) {
			  		return (null);
			  	} else {
					return (selectedString);
				}
			  }



/**
 * Built once and cached. A 4x1 grid holds the main panel in its first cell and three empty labels,
 * so the form keeps a quarter of the tab's height. Labels and fields sit in two parallel 4-row
 * grids, with an empty label beside the checkbox so the rows line up. The fields are prefilled
 * from a router guest and start read-only.
 */
protected JPanel getRouterInfoPanel(){
	if(routerFileInfoPanel == null){
		routerFileInfoPanel =  new JPanel(new GridLayout(4, 1));
		routerFileInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Routing Information"));
		
		routerCB = new JCheckBox("Use this user as router");
		routerFileMachineNameTF = WAVETextFieldFactory.createTextField(8);
		routerFileMinidiskAddressTF = WAVETextFieldFactory.createTextFieldHex(4);
		routerFileNameTF = WAVETextFieldFactory.createTextField(18); 

		// Toggling the checkbox enables or disables the three file fields together.
		routerCB.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean isSelected=e.getStateChange() == ItemEvent.SELECTED?true:false;
				setDependenceToRouterCB(isSelected);
				
			}
		});
		
		
		JPanel mainPanel= new JPanel(new BorderLayout(GAP, GAP));
		
		JPanel routerLabelPanel= new JPanel(new GridLayout(4, 1, GAP, GAP));
		JPanel routerFieldPanel= new JPanel(new GridLayout(4, 1, GAP, GAP));
		
	routerLabelPanel.add(routerCB);
	routerLabelPanel.add(new JLabel("Router Configuration File Machine name"));
	routerLabelPanel.add(new JLabel("Router Configuration File Minidisk Address"));
	routerLabelPanel.add(new JLabel("Router Configuration File Name (Dot separated)"));
	
	mainPanel.add(routerLabelPanel,BorderLayout.WEST);
	
	// The placeholder keeps each field in the same grid row as its label; the checkbox occupies
	// row 0 on the label side.
	routerFieldPanel.add(new JLabel());
	routerFieldPanel.add(routerFileMachineNameTF);
	routerFieldPanel.add(routerFileMinidiskAddressTF);
	routerFieldPanel.add(routerFileNameTF);
	
	mainPanel.add(routerFieldPanel,BorderLayout.CENTER);
	
	routerFileInfoPanel.add(mainPanel);
	routerFileInfoPanel.add(new JLabel());
	routerFileInfoPanel.add(new JLabel());
	routerFileInfoPanel.add(new JLabel());

	// Values are loaded only for a guest already marked as router; null file details become empty
	// text.
	if ((getCurrUser()!= null) && (getCurrUser().isRouter())) {
		routerCB.setSelected(true);
		if (getCurrUser().getRouterFileMachineName()!= null) {
			routerFileMachineNameTF.setText(getCurrUser().getRouterFileMachineName());
		} else routerFileMachineNameTF.setText("");
		
		if (getCurrUser().getRouterFileMinidiskAddress()!= null) {
			routerFileMinidiskAddressTF.setText(getCurrUser().getRouterFileMinidiskAddress());
		} else routerFileMinidiskAddressTF.setText("");
		
		if (getCurrUser().getRouterFileName()!= null) {
			routerFileNameTF.setText(getCurrUser().getRouterFileName());
		} else routerFileNameTF.setText("");
		
	} else routerCB.setSelected(false);
	
	// Every router control starts locked; setFieldsEnabled may later enable them for CMS or TCPIP
	// guests.
	routerCB.setEnabled(false);
	routerFileMachineNameTF.setEditable(false);
	routerFileMinidiskAddressTF.setEditable(false);
	routerFileNameTF.setEditable(false);
	
	// Called after setEditable(false), so for a router guest the three fields end up enabled and
	// editable again while the checkbox itself stays disabled.
	setDependenceToRouterCB(routerCB.isSelected());
		
		}
	return (routerFileInfoPanel);
}

/**
 * Sets enabled and editable together so a deselected router shows greyed fields that cannot be
 * typed into.
 */
private void setDependenceToRouterCB(boolean isSelected){
	
	if(isSelected){
		//enable
		routerFileMachineNameTF.setEnabled(true);
		routerFileMinidiskAddressTF.setEnabled(true);
		routerFileNameTF.setEnabled(true);
		routerFileMachineNameTF.setEditable(true);
		routerFileMinidiskAddressTF.setEditable(true);
		routerFileNameTF.setEditable(true);
		
	}else{
		
		routerFileMachineNameTF.setEnabled(false);
		routerFileMinidiskAddressTF.setEnabled(false);
		routerFileNameTF.setEnabled(false);
		routerFileMachineNameTF.setEditable(false);
		routerFileMinidiskAddressTF.setEditable(false);
		routerFileNameTF.setEditable(false);
		
	}
}
			
/**
 * Runs on the Swing thread through invokeNowOrLater. The requested state is forced to false for a
 * guest whose group zVMuserGroup.isIBMGroup accepts. The router controls use the unforced value
 * and change only for CMS guests or the guest named TCPIP.
 */
@Override
protected void setFieldsEnabled(final boolean enabled) {
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			boolean tmpEnable = enabled;
			// Reading the forced flag once keeps every data field in the same state.
			if (getCurrUser() != null && zVMuserGroup.isIBMGroup(getCurrUser().getGroup())) {
				tmpEnable = false;
			}
			enableProjectCB(tmpEnable);
			jCBDBFunctionality.setEnabled(tmpEnable);
			if (jTFDBDescription != null) {
				jTFDBDescription.setEditable(tmpEnable);
			}
			jCBDBDefaultSystem.setEnabled(tmpEnable);

			jTFDBMemoryInitial.setEditable(tmpEnable);
			jTFDBMemoryMax.setEditable(tmpEnable);
			jTFDBMemoryStandby.setEditable(tmpEnable);
			jTFDBMemoryReserved.setEditable(tmpEnable);
			jTFDBMaxCPUnum.setEditable(tmpEnable);
			jTFDBCPUnum.setEditable(tmpEnable);

			// Each optional field is null-checked because initTextFields creates it only for an
			// existing guest or a subclass creates it.
			if (jCBDistribution != null) {
				jCBDistribution.setEnabled(tmpEnable);

			}
			if (jPFcurrPass != null) {
				jPFcurrPass.setEnabled(tmpEnable);
			}
			if (jPFnew != null) {
				jPFnew.setEnabled(tmpEnable);
			}
			if (jPFreNew != null) {
				jPFreNew.setEnabled(tmpEnable);
			}
			if (routerFileInfoPanel != null) {
				// Router controls are left unchanged for guests that are neither CMS nor named
				// TCPIP, and for any guest before the router panel is built.
				if (getCurrUser() != null && (getCurrUser().isCMS() || getCurrUser().getName().equals("TCPIP"))) {

					routerCB.setEnabled(enabled);

					routerFileMachineNameTF.setEnabled(enabled);

					routerFileMinidiskAddressTF.setEnabled(enabled);
					routerFileNameTF.setEnabled(enabled);

				}
			}
		}

	};
	WaveSwingUtilities.invokeNowOrLater(runnable);
	
}

		/**
		 * Supplies the Data tab; buildTabs calls it from the constructor, so it must work with
		 * only the fields from initTextFields and the base-class state.
		 */
		protected abstract JPanel getDBDataPanel();
			
			/**
			 * Copies the guest's stored values back into the fields; it does nothing for a new
			 * guest. Each group is written only when its panel exists. A numeric field is
			 * overwritten only when the stored value passes its test (above 0, or at least 0 for
			 * standby and reserved), so otherwise the previous text stays. It ends with
			 * refreshCreatePanel, enableIAN and refreshIcon.
			 */
			protected void populateFields(){
				if (getCurrUser() == null) return;
				
				tmpString = null;
				if (DBstatusPanel != null) {
					jTFDBStatus.setText(getCurrUser().isActive());    	 
				    jCBDBConnectable.setSelected(getCurrUser().isConnectable());
                jTFDBLocked.setText(getCurrUser().getLocker());
				}
										
				if(DBdescPanel != null) {
					
					String currProject = getCurrUser().getProject();
					 setSelectedProject(currProject);

					tmpString = getCurrUser().getFunctionality();
					if(tmpString != null && tmpString.length() >0) {
						// Selects by prefix over the whole list, so when several entries start
						// with the stored functionality, the last of them stays selected.
						for(int idx=0; idx<jCBDBFunctionality.getItemCount(); idx++) {
							String currFunc = jCBDBFunctionality.getItemAt(idx).toString();
							if(currFunc.startsWith(tmpString)) {
								jCBDBFunctionality.setSelectedIndex(idx);
						}
						}	
					}

					tmpString =  getCurrUser().getDescription();
					if (tmpString!= null && !tmpString.equalsIgnoreCase("null"))
						jTFDBDescription.setText(tmpString);
					
				jCBDBDefaultSystem.setSelectedItem(getCurrUser().getDefaultVMSystemName());
				
				}
					
				// Initial memory, maximum memory, maximum CPUs and initial CPUs need a positive
				// value to be written.
				tmpInt = getCurrUser().getMemoryInitial();
				if (tmpInt > 0) 
					jTFDBMemoryInitial.setText(Integer.toString(tmpInt));
				
				tmpInt = getCurrUser().getMemoryMax();
				if (tmpInt > 0) jTFDBMemoryMax.setText(Integer.toString(tmpInt));
				
				
				// Standby and reserved accept 0, matching their focus-loss default setters.
				tmpInt =getCurrUser().getMemoryStandby();
				if (tmpInt >= 0)
					jTFDBMemoryStandby.setText(Integer.toString(tmpInt));
				
			tmpInt =getCurrUser().getMemoryReserved();
			if (tmpInt >= 0)
					jTFDBMemoryReserved.setText(Integer.toString(tmpInt));			
	
			tmpInt =getCurrUser().getMaxCpus();
			if (tmpInt  > 0) 
					jTFDBMaxCPUnum.setText(Integer.toString(tmpInt));
			
			 tmpInt = getCurrUser().getCPUs();
			
			if(tmpInt > 0)
				jTFDBCPUnum.setText(Integer.toString(tmpInt));
				
				if (jTFDBDiskspace != null)
				{
					// The byte count decides between a value and "N/A", but the shown value is the
					// GB figure, two decimals; 0 bytes gives "N/A".
					long diskSpace = getCurrUser().getDiskSpaceBytes();
					if (diskSpace > 0) {
						DecimalFormat format = new DecimalFormat();
						format.setMaximumFractionDigits(2);
						format.setMinimumFractionDigits(2);
						double size = getCurrUser().getDiskSpaceGB();
						jTFDBDiskspace.setText(format.format(size));
					} else {
						jTFDBDiskspace.setText("N/A");
					} 
				}	
				
								
				// Unlike createjTFDBOrigID, this refresh writes the original user ID without
				// removing the part before the first dot.
				if(DBSourcePanel != null) {
					jCBDistribution.setSelectedItem(getCurrUser().getDistributionString());
			
				tmpString =  getCurrUser().getPrototypeId();
				if (tmpString!= null && !tmpString.equalsIgnoreCase("null"))
					jTFDBPrototypeID.setText(tmpString);
				
					tmpString =  getCurrUser().getOrigUserID();
					if (tmpString!= null && !tmpString.equalsIgnoreCase("null"))
						jTFDBOrigID.setText(tmpString);
				}

				refreshCreatePanel();
				enableIAN();
	
					refreshIcon(getCurrObject());
			} 
			 
			/**
			 * Removes the same six event registrations made in the constructor before the dialog
			 * is disposed.
			 */
			public void dispose(){
				WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
				WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
				WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_PROFILE);
				WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
				WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
				WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
				super.dispose();
			}
			
			/**
			 * Only custom-attribute adds are handled, by rebuilding the attribute rows.
			 */
			public void objectAdded(WAVEObjectChangeDescriptor change) {
				if ("CustomAttribute".equals(change.getObjectType())) {
					populateCustomProperties();
				}
			}
			
		/**
		 * A deleted custom attribute rebuilds the attribute rows. If this guest is among the
		 * deleted objects, an information dialog is shown, active threads are marked to be
		 * ignored, and the frame is disposed.
		 */
		public void objectDeleted(WAVEObjectChangeDescriptor change) {
			if ("CustomAttribute".equals(change.getObjectType())) {
				populateCustomProperties();
				
			} else	if (change.getChangedObjects().contains(getCurrUser())) {
				// the guest has been deleted
				JOptionPane.showMessageDialog(getContentPane(), "Guest "+getCurrUser().getName()+" Deleted \n Frame will be closed", "Guest "+getCurrUser().getName()+" Deleted",JOptionPane.INFORMATION_MESSAGE);
				// Marking threads as ignored before dispose keeps the frame from treating its
				// running views as work in progress while it closes.
				setIgnoreActiveThreads();
				this.dispose();
			}
		}
		
	/**
	 * Acts only when there are at least three tabs and index 1 is an enabled z/VM View. If that
	 * tab is selected, its data is fetched again while the title reads " (Retrieving)". Otherwise
	 * the tab's thread stats are reset.
	 */
	protected void refreshVMDataView() {
		int currTab;
		JComponent currComponent;
		final JComponent vmDataComp;
		final String currTITLE;

		if (tabPane.getTabCount() > 2 && tabPane.getTitleAt(1).equals("z/VM View") && tabPane.isEnabledAt(1)) {
			currTab = tabPane.getSelectedIndex();
			currComponent = getSelectedTabObject();
			// The three invokeLater calls run in FIFO order on the Swing thread: title change,
			// then the view's thread body, then the original title again.
			if (currTab == 1) {
				if (currComponent instanceof WAVESingleFrameAbstract) {
					currTITLE = getSelectedTabName();
					// Updates are turned off before the retrieval is queued.
					enableUpdate(false);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							tabPane.setTitleAt(currTab, currTITLE + " (Retrieving)");
							tabPane.repaint();
						}
					});
					WAVESingleFrameAbstract tmpComp = (WAVESingleFrameAbstract) currComponent;
					// reGetCurrThread prepares a new thread object, and invokeLater then runs its
					// run method on the Swing thread without starting it as a separate thread.
					tmpComp.reGetCurrThread();
					Thread t = tmpComp.getCurrThread();
					SwingUtilities.invokeLater(t);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							tabPane.setTitleAt(currTab, currTITLE);
							tabPane.repaint();
						}
					});
				}
			} else {
				// Tab 1 not selected: the z/VM View is looked up by title and only its thread
				// stats are reset.
				vmDataComp = getTabObject("z/VM View");
				if (vmDataComp != null && vmDataComp instanceof WAVESingleFrameAbstract) {
					WAVESingleFrameAbstract tmpComp = (WAVESingleFrameAbstract) vmDataComp;
					tmpComp.resetThreadStats();
				}
			}
		}
	}
		
	/**
	 * Handles four event types. A status change of the guest's own system closes the frame when
	 * that system is no longer Active. Guest changes refresh custom attributes, or the z/VM View
	 * when the profile ID or directory entry changed. Custom attribute changes rebuild the
	 * attribute rows. A change to the guest's profile refreshes the z/VM View.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		if ("zVMSystem".equals(change.getObjectType())) {
			Iterator<WAVEUpdatableObject> changedIterator = change.getChangedObjects().iterator();
			while (changedIterator.hasNext()) {
				WAVEUpdatableObject changedObject = changedIterator.next();
				if (getCurrUser() != null) {
					// Only an event naming this guest's system is handled, and only when the
					// status property was updated.
					if (getCurrUser().getSystem().equals(changedObject)) {
						if (change.isPropertyUpdated("VM_System_Status")) {
							// The system is fetched again by name so its current status is read;
							// if it is no longer found, the whole handler returns.
							zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(changedObject.getName());
							if (tmpSys == null) {
								return;
							}
							// Any status other than "Active" makes the frame show the dialog and
							// close, and the handler stops at once since the frame is gone.
							if (!tmpSys.getStatus().equals("Active")) { // System is not active, close the frame
								JOptionPane.showMessageDialog(getContentPane(), STR_SYS_STATUS_CHANGE,
										STR_SYS_CHANGED_TITLE + "( "+getTitle()+" )", JOptionPane.INFORMATION_MESSAGE);
								setIgnoreActiveThreads();
								this.dispose();
								return;
							}
						}
					}
				}
			}
		} else 
			// Add profile to user, or change parameters in the directory
			if ("zVMUser".equals(change.getObjectType())) {
			// Only events naming this guest are handled; a profile or directory-entry change
			// refreshes the z/VM View, which shows the directory data.
			Iterator<WAVEUpdatableObject> changedIterator = change.getChangedObjects().iterator();
			while (changedIterator.hasNext()) {
				WAVEUpdatableObject changedObject = changedIterator.next();
				if (changedObject.equals(getCurrUser())) {
					if (change.isPropertyUpdated("VM_User_Custom_Attributes")) {
						populateCustomProperties();	
					
					}
					
					if (change.isPropertyUpdated("VM_User_Profile_ID") ||
					
							change.isPropertyUpdated("VM_User_Directory_Entry")) {
						refreshVMDataView();
					}
				}
			}
		} else if ("CustomAttribute".equals(change.getObjectType())) {
			// A change to any custom attribute definition rebuilds all rows, since names and
			// values may both be affected.
			populateCustomProperties();
		} else
	//profile associated with the guest has changed
			if ("zVMProfile".equals(change.getObjectType())) {
			// Every changed object is cast to zVMprofile, and the view is refreshed when its ID
			// equals the guest's profile ID.
			Iterator<WAVEUpdatableObject> changedIterator = change.getChangedObjects().iterator();
			while (changedIterator.hasNext()) {
				WAVEUpdatableObject changedObject = changedIterator.next();
				zVMuser currUser = getCurrUser();
				zVMprofile currProfile = (zVMprofile) changedObject;
				if (currUser != null && currProfile.getID().equals(currUser.getProfileID())) {
					refreshVMDataView();
				}}
		}
	} 
	
	/**
	 * Hook read from the constructor through initTextFields, so an override runs before the
	 * subclass's fields are initialized and must not depend on them.
	 */
	protected boolean isShowDisk() {
		return true;
	}
	
	/**
	 * Hook that adds the CPU-type checkbox to the CPU panel; off by default.
	 */
	protected boolean isShowCpuType() {
		return false;
	}
	
	/**
	 * Builds the disk, CPU and memory panel, using the isShowDisk and isShowCpuType hooks to
	 * decide what to include.
	 */
	public JPanel createDiskSpaceMemoryCpuPanel() {
		
		return createDiskSpaceMemoryCpuPanel(isShowDisk(), isShowCpuType());
	}
	
	/**
	 * Stacks the sections with GridBag, one per row: with disk, rows 0 to 3 hold disk, CPUs,
	 * memory and a filler; without disk, CPUs, memory and filler take rows 0 to 2. Each section
	 * has weighty 0.001 and the filler 0.999, so the spare height goes below the sections.
	 * Building the panel also marks the password fields mandatory when the hook allows and calls
	 * populateFields.
	 */
	private JPanel createDiskSpaceMemoryCpuPanel(boolean isCreateDiskSpace, boolean isShowCpuType) {
		
		JPanel diskSpaceMemoryCpuPanel = new JPanel();
		diskSpaceMemoryCpuPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.001;
		constraints.weightx = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;

		if (isCreateDiskSpace) {
			JPanel diskSpacePanel = createDiskSpacePanel();
			diskSpaceMemoryCpuPanel.add(diskSpacePanel, constraints);
			constraints.gridy++;
		}

		JPanel cpusPanel = createCpusPanel(isShowCpuType);
		diskSpaceMemoryCpuPanel.add(cpusPanel, constraints);

		constraints.gridy++;

		JPanel memoryPanel = createMemoryPanel();
		diskSpaceMemoryCpuPanel.add(memoryPanel, constraints);
		constraints.gridy++;
		
		// Adding empty panel
		constraints.weighty = 0.999;
		// The filler's large weight pushes the sections to the top of the tab.
		diskSpaceMemoryCpuPanel.add(new JLabel(""), constraints);
		
		if(isSetPasswordFieldsMandatory()){
			setFieldMandatory(jPFnew, jPFreNew);
		}
		// Filling the fields here means every build of this panel shows the guest's current
		// values.
		populateFields();

		return diskSpaceMemoryCpuPanel;
	}
	/**
	 * Hook that decides whether the new and repeated password fields are marked mandatory; true by
	 * default.
	 */
	protected boolean isSetPasswordFieldsMandatory(){
		return true;
	}

	/**
	 * Wraps the read-only disk space field with its caption; the field must have been created,
	 * which initTextFields does only when isShowDisk is true.
	 */
	private JPanel createDiskSpacePanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), DISK_SPACE_TITLE));

		panel.add(new JLabel(LABEL_DISK_SPACE));

		panel.add(jTFDBDiskspace);

		return panel;
	}

	/**
	 * One row: initial CPUs label and field, maximum label and field, then the CPU-type checkbox
	 * and caption when requested. The last component gets weightx 0.999 so it takes the spare
	 * width and the rest stay packed on the left. The checkbox is created again on each call,
	 * starting selected.
	 */
	private JPanel createCpusPanel(boolean isShowCpuType) {
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), CPUS_TITLE));
		panel.setLayout(new GridBagLayout());

		// Keeps the current maximum width but caps the height at MINIMUM_PANEL_HEIGHT.
		panel.setMaximumSize(new Dimension((int) panel.getMaximumSize().getWidth(), MINIMUM_PANEL_HEIGHT));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.001;
		constraints.insets = new Insets(0, 5, 5, 5);

		panel.add(new JLabel(LABEL_INITIAL_CPUS), constraints);
		constraints.gridx++;
		panel.add(jTFDBCPUnum, constraints);
		constraints.gridx++;
		panel.add(new JLabel(LABEL_MAXIMUM_CPUS), constraints);
		constraints.gridx++;
		if(!isShowCpuType){
			constraints.weightx=0.999;
		}
		panel.add(jTFDBMaxCPUnum, constraints);
		// The checkbox gets a 25 px left inset to set it apart from the maximum-CPU field.
		if (isShowCpuType) {
			jCBDefineCpu = new JCheckBox();
			jCBDefineCpu.setSelected(true);
			constraints.gridx++;
			constraints.insets = new Insets(0, 25, 5, 5);
			panel.add(jCBDefineCpu, constraints);
			constraints.gridx++;
			constraints.weightx = 0.999;
			constraints.insets = new Insets(0, 0, 5, 5);
			panel.add(new JLabel(LABEL_DEFINE_TYPE_CPU), constraints);
		}

		return panel;
	}

	/**
	 * Memory section in a BorderLayout: initial and maximum memory in NORTH, the toggle button row
	 * in CENTER, and the standby/reserved panel shown in SOUTH only when expanded. The two arrow
	 * buttons swap places on each click. The advanced panel is built once, so its values survive
	 * collapsing, and the section starts collapsed.
	 */
	private JPanel createMemoryPanel() {
		
		final JPanel memoryPanel = new JPanel(new BorderLayout());

		final JPanel generalMemoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel advButtonOptPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		final JButton advancedOptionsRightButton = getAdvOptionsButton("Images/arrow_right_small.gif");
		final JButton advancedOptionsDownButton = getAdvOptionsButton("Images/arrow_down_small.gif");
		
		initGeneralMemoryPanel(memoryPanel, generalMemoryPanel);
		final JPanel advMemoryOptPanel = createMemoryAdvancedOptionsPanel();
		// Expanding swaps the right arrow for the down arrow and attaches the advanced panel.
		advancedOptionsRightButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				advButtonOptPanel.remove(advancedOptionsRightButton);
				advButtonOptPanel.add(advancedOptionsDownButton);
				memoryPanel.add(advMemoryOptPanel, BorderLayout.SOUTH);
				frame.repaint();
			}
		});
		
		// Collapsing reverses the swap and detaches the advanced panel; the standby and reserved
		// fields keep their text while hidden.
		advancedOptionsDownButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				advButtonOptPanel.remove(advancedOptionsDownButton);
				advButtonOptPanel.add(advancedOptionsRightButton);
				memoryPanel.remove(advMemoryOptPanel);
				frame.repaint();
			}
		});
		advButtonOptPanel.add(advancedOptionsRightButton, BorderLayout.NORTH);
        	memoryPanel.add(advButtonOptPanel, BorderLayout.CENTER);
        
		return memoryPanel;
	}
	
	/**
	 * Titles the memory section, caps its height at MINIMUM_PANEL_HEIGHT using this dialog's
	 * maximum width, and places initial and maximum memory in the general row.
	 */
	public void initGeneralMemoryPanel(JPanel memoryPanel, JPanel generalMemoryPanel) {
		memoryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), MEMORY_TITLE));
		memoryPanel.setMaximumSize(new Dimension((int) getMaximumSize().getWidth(), MINIMUM_PANEL_HEIGHT));
	
	generalMemoryPanel.add(new JLabel(LABEL_MEMORY_INITIAL));
	generalMemoryPanel.add(jTFDBMemoryInitial);
	
	generalMemoryPanel.add(new JLabel(LABEL_MEMORY_MAX));
	generalMemoryPanel.add(jTFDBMemoryMax);
		
		memoryPanel.add(generalMemoryPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Builds a flat text-and-icon button; the icon is loaded as a class-path resource, and the
	 * button gets the Alt+E mnemonic and a tooltip on how to add memory dynamically.
	 */
	private JButton getAdvOptionsButton(String iconPath) {
		String advancedOptionsText = "Advanced Options";
		String tooltip = "To add memory dynamically, you must set Standby Memory or Reserved Memory in "+advancedOptionsText+".";
		JButton button = new JButton(advancedOptionsText,
				new ImageIcon(this.getClass().getClassLoader().getResource(iconPath)));
		button.setMnemonic(KeyEvent.VK_E);
		button.setBorder(null);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setEnabled(true);
		button.setToolTipText(tooltip);
		return button;
	}
	
	/**
	 * Holds the standby and reserved memory fields shown by the expand button.
	 */
	private JPanel createMemoryAdvancedOptionsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		panel.add(new JLabel(LABEL_MEMORY_STANDBY));
		
		panel.add(jTFDBMemoryStandby);
		
		panel.add(new JLabel(LABEL_MEMORY_RESERVED));
		
		panel.add(jTFDBMemoryReserved);

		return panel;
	}
	
	
/**
 * Validates the CPU fields and returns the errors as bullet lines; the confirm part is always
 * empty. Only a value that differs from the stored one is range-checked: initial 1 to 64; maximum
 * 1 to 64 and no more than a positive threshold parameter. With no range errors, initial must not
 * exceed maximum, and it must cover the CPUs defined in the guest's profile.
 */
public ConfirmErrorContainer checkCpu() {
		
		String errMessage = "";
		String confirm = "";
		int newMinValue = WAVEconv.str2int(jTFDBCPUnum.getText().trim());
		boolean isInitialCPUNotEmpty = jTFDBCPUnum.getText().trim().length() > 0;
		int currentMinValue = -1;
		int newMaxValue = WAVEconv.str2int(jTFDBMaxCPUnum.getText().trim());
		boolean isMaxCPUNotEmpty = jTFDBMaxCPUnum.getText().trim().length() > 0;
		int currentMaxValue = -1;
		if (getCurrUser() != null) {
			currentMinValue = getCurrUser().getCPUs();
			currentMaxValue = getCurrUser().getMaxCpus();
		}
		// With both CPU fields blank nothing is checked and an empty result is returned.
		if(isInitialCPUNotEmpty || isMaxCPUNotEmpty){
		if (isInitialCPUNotEmpty && (newMinValue != currentMinValue)) {
			if (newMinValue < 0) {
				errMessage += "* "+INITIAL_CPU_MUST_BE_GREATER_THAN_0_MESSAGE+"\n";
			} else if (newMinValue == 0) {
				errMessage += "* "+INITIAL_CPU_MUST_BE_GREATER_THAN_0_MESSAGE+"\n";
			} else if (newMinValue > 64) {
				errMessage += "* "+INITIAL_CPU_LESS_OR_EQUAL_TO_MAXIMUM_CPU_MESSAGE+"(64).\n";
			}
		}
		if (isMaxCPUNotEmpty && (newMaxValue!= currentMaxValue)) {
			if (newMaxValue < 0) {
				errMessage += "* "+MAXIMUM_CPU_MUST_BE_GREATER_THAN_0_MESSAGE+".\n";
			} else if (newMaxValue == 0) {
				errMessage += "* "+MAXIMUM_CPU_MUST_BE_GREATER_THAN_0_MESSAGE+"\n";
			} 
			else {
				if (newMaxValue > 64)
					errMessage += "* "+MAXIMUM_CPU_MUST_BE_LESS_THAN_ZVM_LIMITATION_MESSAGE+"(64). \n";
				
				// A non-positive threshold parameter, for example when the parameter is unset,
				// turns the threshold check off.
				int maxThresholdValue = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
						"zVMuser_Threshold_Maximum_CPUs"));
				if (maxThresholdValue > 0) {
					if (newMaxValue > maxThresholdValue) {
						errMessage += "* "+MAXIMUM_CPU_MUST_BE_LESS_THAN_MAX_THRESHOLD_MESSAGE+"(" + maxThresholdValue + "). \n";
				}
			}
		}
	}
		if (errMessage.length() == 0 && confirm.length() == 0) {
		
			// A negative entry, as from a blank field, falls back to the stored value. For
			// example, stored 2 and 4 with initial typed as 6 and maximum blank checks 6 against 4
			// and reports "(4)". A new guest keeps -1, which skips this comparison.
			int checkMinValue = newMinValue;
			if (checkMinValue < 0) {
				checkMinValue = currentMinValue;
			}
			int checkMaxValue = newMaxValue;
			if (checkMaxValue < 0) {
				checkMaxValue = currentMaxValue;
			}
		
			boolean isRelevant = checkMinValue != -1 && checkMaxValue != -1;
			if (isRelevant &&  checkMinValue > checkMaxValue) {
				errMessage += "* "+INITIAL_CPU_MUST_BE_LESS_THAN_MAXIMUM_CPU+"(" + checkMaxValue + "). \n";
			} 
			// The profile check receives the entered initial value, so a blank field (negative) is
			// not compared against the profile.
			errMessage+=checkProfileConflict(newMinValue);	
	}
}

		return new ConfirmErrorContainer(confirm, errMessage);
	}
	
	/**
	 * Counts the CPUs defined in the guest's profile by passing the directory entry lines and the
	 * profile's lines, keyed "directory" and "profile", to getCPUListsfromInput. A profile that is
	 * not found counts as none. For example, a profile with 2 CPUs and an entered value of 1 gives
	 * the error; a guest with no profile gives "".
	 */
	private String checkProfileConflict(int newCPUValue){
		String errMessage = "";
		if (getCurrUser() != null && getCurrUser().hasProfile()) {
			// check profile CPU conflict
			HashMap<String, List<String>> combineEntry = new HashMap<String, List<String>>();
			List<String> userDetails = WAVEstr.stringToListString(getCurrUser().getDirectoryEntry(), "\n");
			combineEntry.put("directory", userDetails);
			zVMprofile tmpProfile = VMProfileManager.getInstance().getProfile(getCurrUser().getProfileID());
			if(tmpProfile!=null){
				combineEntry.put("profile",tmpProfile.getDirectoryEntry());
			}else {
				combineEntry.put("profile",new ArrayList<String>());
			}
		
			HashMap<String, Map<String, ECpuType>> cpus = getCurrUser().getCPUListsfromInput(
					combineEntry);
		
			int profileCpu = cpus.get("profile").size();
			boolean isRelevant = profileCpu > 0 && newCPUValue > -1;
			
			if (isRelevant && newCPUValue < profileCpu) {
				errMessage += " * The z/VM guest is assigned to profile " + getCurrUser().getProfileName()
						+ ", which has " + profileCpu + " Initial CPUs defined.\n" + " The Initial CPUs value must be equal or greater than "+ profileCpu+".";
			}
		}
		
		return errMessage;
	}
	
	
	/**
	 * Blank values (-1) become 0, then the values are compared with what
	 * findDefineStorageSizesByIncrement rounds them to. If rounding changes nothing, the entered
	 * sum is checked against max. Otherwise the rounded sum is checked, and any error gets a note
	 * about normalizing plus advice to adjust. With no sum error, the initial size must be a
	 * multiple of the increment. Returns null when all checks pass.
	 */
	protected String checkMemorySizes(int newInitialMemory, int newStandbyMemory, int newReservedMemory, int maxMemory) {
		String errorMsg = null;

		newInitialMemory = convertToValidMemorySize(newInitialMemory);
		newStandbyMemory = convertToValidMemorySize(newStandbyMemory);
		newReservedMemory = convertToValidMemorySize(newReservedMemory);
		maxMemory = convertToValidMemorySize(maxMemory);
		
			zVMMemory roundedMemory = zVMMemory.findDefineStorageSizesByIncrement(newInitialMemory, newStandbyMemory, newReservedMemory );
			int roundedInitialMemory = roundedMemory.getOnlineMemory();
			int roundedStandbyMemory = roundedMemory.getStandbyMemory();
			int roundedReservedMemory = roundedMemory.getReservedMemory();
			
			// Compare with the values rounded to the storage increment
			if (roundedInitialMemory == newInitialMemory && roundedStandbyMemory == newStandbyMemory && roundedReservedMemory == newReservedMemory) {
				// Values already on the increment are checked as entered.
				errorMsg = getSumMoreThanMaxErrorMessage(newInitialMemory, newStandbyMemory, newReservedMemory, maxMemory);
			} else {
				errorMsg = getSumMoreThanMaxErrorMessage(roundedInitialMemory, roundedStandbyMemory, roundedReservedMemory, maxMemory);
				if (errorMsg != null) {
					// The rounded sum can exceed the maximum even when the entered sum does not,
					// so the note explains why the reported numbers differ from those typed.
					errorMsg = "Examplesoft Wave normalizes the memory values you enter to use standard 512 increments.\n"+errorMsg;
					errorMsg += "Adjust the Initial, Standby, or Reserved Memory values so the sum is less than or equal to the "+maxMemory+" Maximum Memory.\n";
				}
			
		}
		// The multiple-of-increment check runs only when the sum check passed; its result, which
		// may be null, is returned as is.
		if (errorMsg == null) {
			errorMsg = zVMMemory.checkInitialMemoryMultipleOfIncrement(newInitialMemory, roundedMemory.getIncrement());
		}
		return (errorMsg); 
		
	}
	
	/**
	 * Returns null when the sum fits, e.g. 1024 + 512 + 512 = 2048 against a maximum of 2048;
	 * against a maximum of 1536 the message reports 2048.
	 */
	private String getSumMoreThanMaxErrorMessage(int initial, int standby, int reserved, int max){
		String errorMsg = null;
		int totalSize = initial+standby+reserved;
		// check the sum doesn't exceed max
		if (totalSize > max) {
			errorMsg = "The sum of Initial Memory ("+initial+"), Standby Memory ("+standby+") and Reserved Memory ("+reserved+") is "+totalSize+", which exceeds the Maximum Memory size of "+max+".\n";
		}
		return errorMsg;
	}
	
	/**
	 * Only -1, which this code uses for an empty value, becomes 0; any other negative number is
	 * returned unchanged.
	 */
	private int convertToValidMemorySize(int memSize){
		// -1 means an empty value
		if(memSize==-1){
			memSize=0;
		}
		return memSize;
		
	}
	
	
/**
 * Validates the four memory fields and returns the errors as bullet lines; the confirm part is
 * always empty. Nothing is checked when all fields are blank or when every parsed value matches
 * the stored one. Changed maximum and initial values must be positive, and maximum must respect a
 * positive threshold. Then initial must not exceed maximum, and when standby or reserved is
 * positive, the sum of the sizes is checked by checkMemorySizes.
 */
public ConfirmErrorContainer checkMemory() {
		
		String errMessage = "";
		String confirm = "";
		
		String newInitial = jTFDBMemoryInitial.getText().trim();
		String newMax = jTFDBMemoryMax.getText().trim();
		String newStandby = jTFDBMemoryStandby.getText().trim();
		String newReserved = jTFDBMemoryReserved.getText().trim();
		
		boolean isInitialMemoryNotEmpty=newInitial.length()>0;
		boolean isMaxMemoryNotEmpty=newMax.length()>0;
		boolean isStandbyMaxMemoryNotEmpty=newStandby.length()>0;
		boolean isReservedMemoryNotEmpty=newReserved.length()>0;
		
		
		// Four blank fields leave the guest's memory untouched, so there is nothing to validate.
		if(!isInitialMemoryNotEmpty && !isMaxMemoryNotEmpty && !isStandbyMaxMemoryNotEmpty && !isReservedMemoryNotEmpty){
			return new ConfirmErrorContainer(confirm,  errMessage);
		}
		
		int newInitialMemoryValue = WAVEconv.str2int(newInitial);
		int newMemoryMaxValue = WAVEconv.str2int(newMax);
		int newMemoryStandbyValue = WAVEconv.str2int(newStandby);
		int newMemoryReservedValue = WAVEconv.str2int(newReserved);
		
		// Stored values default to -1 for a new guest, which matches blank fields so the unchanged
		// check below can pass.
		int currentMemoryMinValue=-1;
		int currentMemoryMaxValue=-1;
		int currentMemoryStandbyValue=-1;
		int currentMemoryReservedValue=-1;
		
		if(getCurrUser() != null){
			currentMemoryMinValue=getCurrUser().getMemoryInitial();
			currentMemoryMaxValue=getCurrUser().getMemoryMax();
			currentMemoryStandbyValue=getCurrUser().getMemoryStandby();
			currentMemoryReservedValue=getCurrUser().getMemoryReserved();
		}
		
		// nothing changed
		if(newInitialMemoryValue == currentMemoryMinValue &&
				newMemoryMaxValue == currentMemoryMaxValue
				&& newMemoryStandbyValue == currentMemoryStandbyValue
				&& newMemoryReservedValue == currentMemoryReservedValue
				){
			// Returned when the entered values equal the stored ones in all four fields.
			return new ConfirmErrorContainer(confirm,  errMessage);
		}
		
		// With initial and maximum both blank, standby and reserved of 0 or less are allowed, but
		// a positive one is rejected since there is no base size to add to.
		if((!isInitialMemoryNotEmpty && !isMaxMemoryNotEmpty)){
			if(newMemoryStandbyValue<=0 && newMemoryReservedValue<=0){
				return new ConfirmErrorContainer(confirm,  errMessage);
			}
			errMessage+="* "+ADDITINAL_MEMORY_CANNOT_BE_SET_FOR_EMPTY_USER;
			return new ConfirmErrorContainer(confirm,  errMessage);
		}
		
		if(isMaxMemoryNotEmpty &&  newMemoryMaxValue != currentMemoryMaxValue){
			if(newMemoryMaxValue <=0 ){
				errMessage+="* "+MAXIMUM_MEMORY_VALUE_MUST_BE_GREATER_THAN_0+".\n";
			}else{
				// The memory threshold parameter is applied only when it parses to a positive
				// number.
				int maxThresholdValue =  WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
					"zVMuser_Threshold_Max_Memory"));
				
			if (maxThresholdValue > 0 && newMemoryMaxValue >maxThresholdValue) {
				errMessage += "* "+MAXIMUM_MEMORY_MUST_BE_LESS_THAN_MAXIMUM_MEMORY_THRESHOLD+"(" + maxThresholdValue + "). \n";
			}
		}
	}
		if(isInitialMemoryNotEmpty && newInitialMemoryValue != currentMemoryMinValue){
			if (newInitialMemoryValue <= 0) {
				errMessage += "* "+INITIAL_MEMORY_VALUE_MUST_BE_GREATER_THAN_0+"\n";
			}
		}
	
	// Cross-field checks run only when the single-field checks found nothing.
	if (errMessage.length() <= 0 && confirm.length() <= 0) {

			// A blank initial or maximum falls back to the stored value, or 0 when that is not
			// positive. For example, stored maximum 2048 with maximum blank and initial typed as
			// 4096 reports "(2048)".
			int checkMinValue = newInitialMemoryValue;
			if (checkMinValue < 0) {
				checkMinValue =currentMemoryMinValue>0?currentMemoryMinValue: 0;
			}
			int checkMaxValue = newMemoryMaxValue;
			if (checkMaxValue < 0) {
				checkMaxValue = currentMemoryMaxValue > 0?currentMemoryMaxValue: 0;
			}

			if (checkMinValue > checkMaxValue) {
				errMessage += "* "+INITIAL_MEMORY_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_TO_THE_MAXIMUM_MEMORY+"(" + checkMaxValue + "). \n";
				return new ConfirmErrorContainer(confirm,  errMessage);
			} else if (getCurrUser() != null) {
				newMemoryStandbyValue = newMemoryStandbyValue==-1?currentMemoryStandbyValue:newMemoryStandbyValue;
				newMemoryReservedValue =newMemoryReservedValue==-1?currentMemoryReservedValue:newMemoryReservedValue;
			}
		// The sum and increment checks apply only when extra memory is requested; plain initial
		// and maximum values pass without them.
		if (newMemoryStandbyValue > 0 || newMemoryReservedValue > 0) {
				String totalErrMsg = checkMemorySizes(checkMinValue, newMemoryStandbyValue, newMemoryReservedValue,	checkMaxValue);
				if (totalErrMsg != null && !totalErrMsg.isEmpty()) {
					errMessage += "* " + totalErrMsg;
				}
			}
		}

		return new ConfirmErrorContainer(confirm,  errMessage);
	}
	

	/**
	 * Collects the resource fields into property names for the guest's record. A field is included
	 * only when it exists and its text is non-empty; the text is taken untrimmed, and the disk
	 * value is whatever the field shows.
	 */
	public HashMap<String,String> getGuestDbProperties(){
		HashMap<String,String> guestDBProperties= new HashMap<String, String>( );
		fillProperties(guestDBProperties,"VM_User_Num_CPU",jTFDBCPUnum);
		fillProperties(guestDBProperties,"VM_User_Max_CPUs",jTFDBMaxCPUnum);
		fillProperties(guestDBProperties,"VM_User_Memory_Initial",jTFDBMemoryInitial);
		fillProperties(guestDBProperties,"VM_User_Memory_Max",jTFDBMemoryMax);
		fillProperties(guestDBProperties,"VM_User_Memory_Standby",jTFDBMemoryStandby);
		fillProperties(guestDBProperties,"VM_User_Memory_Reserved",jTFDBMemoryReserved);
		fillProperties(guestDBProperties,"VM_User_Diskspace",jTFDBDiskspace);
		return guestDBProperties;
	}
	
	private void fillProperties(HashMap<String,String> guestDBProperties, String propertyName, JTextField textField){
		// A null field, e.g. the disk field when isShowDisk is false, is skipped like an empty
		// one.
		if(textField!=null && textField.getText().length()>0){
			guestDBProperties.put(propertyName, textField.getText());
		}
	}
	/**
	 * Convenience form that turns the int default into its decimal string.
	 */
	public String getValueOrDefault(String value, int defaultVal){
		return getValueOrDefault(value, String.valueOf(defaultVal));
	}
	
	public String getValueOrDefault(String value, String defaultVal){
		// A value made only of whitespace counts as empty; a non-blank value is returned
		// untrimmed, e.g. ("  ", "5") gives "5".
		if(value!=null && value.trim().length()>0){
			return value;
		}
		return defaultVal;
	}
	
	public long getValueOrDefaultLong(String value, long defaultVal){
		if(value!=null && value.trim().length()>0){
			// A non-blank value is parsed as is by Long.valueOf, which throws
			// NumberFormatException for text that is not a plain long.
			return Long.valueOf(value);
		}
		return defaultVal;
	}

	/**
	 * Single-system form of the check below, always using the GRANT (add) wording.
	 */
	public static boolean checkInaccessibleSystemsInDirectory(zVMsystem sys) {
		List<zVMsystem> sysList = new ArrayList<zVMsystem>();
		sysList.add(sys);
		return checkInaccessibleSystemsInDirectory(sysList, true);
	}
	
	/**
	 * Asks the system manager which systems sharing a directory with those in the list cannot be
	 * reached. If any are found, an OK/Cancel warning lists them and the manual GRANT or REVOKE
	 * steps, chosen by isActionToAdd. Returns false only when that dialog ends in anything but OK;
	 * true when none are unreachable or the user confirms.
	 */
	public static boolean checkInaccessibleSystemsInDirectory(List<zVMsystem> sysList, boolean isActionToAdd) {
		String strAction = "";
		if(!isActionToAdd){
			strAction =", in a shared directory or SSI cluster are not active and cannot be automatically updated with the REVOKE commands.\n"+
					"If you proceed you must manually run the REVOKE command and remove the GRANT command from the AUTOLOG GRNTPROF WAVEPARM file on those systems.";
		}else{
			strAction =", in a shared directory or SSI cluster are not active and cannot be automatically updated with the GRANT commands.\n"+
					"If you proceed you must manually run the GRANT command and add the GRANT command to the AUTOLOG GRNTPROF WAVEPARM file on those systems.";
		}
		
		HashSet<String> notAccessibleSystemList = zVMsystemManager.getInstance().checkInaccessibleSystemsInDirectory(sysList);
		if(notAccessibleSystemList!=null && notAccessibleSystemList.size()>0){
			// The dialog has a null parent, so it is centered on the screen and works from static
			// callers with no frame.
			int cont = JOptionPane.showConfirmDialog(null,  "One or more systems, "+notAccessibleSystemList.toString()+strAction, "Virtual Network Warning",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if(cont!=JOptionPane.OK_OPTION){
				return false;
			}
		}
		return true;
	}
}
