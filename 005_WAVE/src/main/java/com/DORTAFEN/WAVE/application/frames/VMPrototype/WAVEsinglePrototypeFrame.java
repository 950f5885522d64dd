/*
 * Provides the shared Swing frame for creating or viewing a z/VM prototype: a Data tab with name,
 * description, functionality, project, DASD group and associated guest fields, plus a z/VM View
 * tab. Every constructor reaches initialize(), which builds the tabs and Data panel, fills the
 * DASD group combo from the currently selected system, and only then copies the prototype's values
 * into the fields, because that copying selects among combo items that must already exist.
 * Subclasses shape the panel through bottomPanel() and showCreate(). localCheckInput validates the
 * fields and takes a project ENQ, while objectChanged closes the frame once the selected system
 * stops being Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototype;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameVMdetails;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/** This class holds common functionality of create and show prototype frames.
 */

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved.")
public abstract class WAVEsinglePrototypeFrame extends WAVESingleFrame{

    private static final long serialVersionUID = 1L;
    
    //HOLDS TRUE IF THIS IS A CREATION FRAME.
    protected boolean createPrototype = true; //Frame is for creating a new proto.
    
    
    //DATA COMPONENT
    protected JTextArea 		protoVMDataTA 			 	= new JTextArea();
    /**
     * Placed in the Data tab by getDataComponent, filled by populateFields, and switched between
     * editable and read-only by setFieldsEnabled.
     */
    protected JTextField        protoFullNameTF       		 = WAVETextFieldFactory.createTextField();
    protected JTextField        protoDescriptionTF    		 = WAVETextFieldFactory.createTextField();
    protected JComboBox			protoFunctionalityCB	 	 = new JComboBox();
	protected JTextField		protoVMUserNameTF		 	 = WAVETextFieldFactory.createTextField(); //associated user
	/**
	 * Its first item is always the empty string, which localCheckInput rejects as "no DASD group
	 * chosen".
	 */
	protected JComboBox			protoDASDGroupCB		 	 = new JComboBox();

	
	//do we want the user to be able to delete?
	protected JPanel bottomPanel(){
		return null;
	}
	
	//If bottom panel is implemented and is deletion - we would like 
	//to manage internal objects - the bottom panel is build at the time of data creation
	//and it is the only method that is allowed to set these.
	protected JPanel jPNLdeleteOptions 		 = null;
	protected JRadioButton jRBdeleteProtoUser = null;
	protected JRadioButton jRBChangeUserPassword = null;
	protected JPasswordField  newPasswordPF	 = null;	
	protected JPanel jPNLSetUserOptions      = null;
	protected JComboBox jCBuserSelectionBox  = null;

	protected final int TAB_GAP = 20;
	static final int[] protoFrameSize = new int[] {400, 470};
	/**
	 * Shown by objectChanged, with the frame's own title appended to STR_SYS_CHANGED_TITLE in the
	 * dialog title.
	 */
	protected static final String STR_SYS_STATUS_CHANGE  = "The status of the selected z/VM System has changed. Press OK to close the frame.";
	protected static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";

	
	public WAVEsinglePrototypeFrame(int[] dimentions, String TITLE){
		// Only this constructor registers the frame for system dynamic updates, which route status
		// changes to objectChanged(); dispose() always unregisters it. dimentions[0] becomes the
		// height and dimentions[1] the width.
		this(dimentions[0], dimentions[1], TITLE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);		
	}
	
	/**
	 * Creation mode: the superclass gets a null object, so getCurrProto() returns null,
	 * populateFields fills nothing and the z/VM View tab is disabled.
	 */
	public WAVEsinglePrototypeFrame(int height, int width, String TITLE){
		super(null, TITLE, height, width, true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);		
		getjBTNcancel("Cancel");
	    this.createPrototype = true;
	    initialize();
	    
	    //Only used for creation - we do not show header at all.
		setProgressText("Getting User Information From VM...");

	}
	
	/**
	 * View mode for an existing prototype; the header is set only after initialize() so that it
	 * reflects the fully built frame.
	 */
	public WAVEsinglePrototypeFrame(zVMPrototype proto, int[] dimentions, String TITLE, boolean showHeader){
		super(proto, TITLE, dimentions, true);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getjBTNcancel("Cancel");
		this.createPrototype = false;
	    initialize();
	    setAbstractHeader(getCurrProto(), showHeader);	
	}
	
	
	
	public WAVEsinglePrototypeFrame(zVMPrototype proto, int hight, int width, String TITLE, boolean showHeader){
        super(proto, TITLE, hight, width, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getjBTNcancel("Cancel");
		this.createPrototype = false;
		initialize();
		setAbstractHeader(getCurrProto(), showHeader);

	}

	
	public zVMPrototype getCurrProto() {
		return (zVMPrototype)(getCurrObject());
	}
	
	
	//Decides whether a creation button should present in derived frames
	protected boolean showCreate(){
		return true;
	}


	/**
	 * The z/VM View tab is enabled only when a prototype exists and is not flagged inconsistent;
	 * in creation mode it is always disabled.
	 */
	protected void buildTabs() {
	    boolean enable = false;

		addTabs("Data",getDataComponent(), true);
		if((getCurrProto() != null) && !getCurrProto().isInconsistant())
			enable = true;	 
		addTabs("z/VM View", new WAVESingleFrameVMdetails(getCurrProto()), enable);
	}
	
	
	
	
	/**
	 * The order matters: buildTabs fills the functionality combo through getDataComponent, and
	 * initCBs fills the DASD combo; populateFields only selects among existing items, so moving it
	 * earlier would leave both combos unselected.
	 */
	private void initialize() {
		getContentPane().add(gettabPane(), BorderLayout.CENTER); 
		buildTabs();
		initCBs();
		populateFields();
		// Set after populating and never touched by setFieldsEnabled, so the associated guest name
		// stays read-only in every mode.
		protoVMUserNameTF.setEditable(false);
	}


	
	
	
	@Override
	protected void setFieldsEnabled(final boolean editable){
		// Collects the updates into one Runnable that is passed to
		// WaveSwingUtilities.invokeNowOrLater, because Swing components should be changed on the
		// event dispatch thread.
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				protoFullNameTF.setEditable(editable);
				protoDescriptionTF.setEditable(editable);
				protoFunctionalityCB.setEnabled(editable);
				protoDASDGroupCB.setEnabled(editable);
				enableProjectCB(editable);
				gettabPane().setEnabled(editable);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);

		}

	private void initCBs(){
 		// Reads the groups of the currently selected system, so a system must be selected before
 		// any of these frames is constructed.
 		Iterator<DASDGroup> groupI = WAVEvariables.getInstance().getCurrSelectedSystem().getDASDGroupList().iterator();
 		WAVEvariables.getInstance().getCurrSelectedSystem().getName();
 		List<String> dasdGroupList = new ArrayList<String>();
 		
 		while(groupI.hasNext()){
 			DASDGroup grp = groupI.next();
 			
 			//Note - only consistent, non error flagged dasdGRPs are added to the list, each name once
			if(!grp.isInconsistant() && !grp.isErrorFlagged() && !dasdGroupList.contains(grp.getName()))
 				dasdGroupList.add(grp.getName());
 		}

 		// Sorted by name, so groups named "B", "A" and "A" become the items "", "A", "B".
 		Collections.sort(dasdGroupList);
 		
 		protoDASDGroupCB.addItem("");
 		Iterator<String> iGRP = dasdGroupList.iterator();
 		while(iGRP.hasNext())
 			protoDASDGroupCB.addItem(iGRP.next());

 		// A stored group that is missing from the filtered list, such as an inconsistent one, is
 		// not preselected.
 		if(getCurrProto()!= null){
	 		String curGrp = getCurrProto().getDASDGroupID();
	 		if(curGrp!=null && curGrp.length()>0 ){
	 			if(dasdGroupList.contains(curGrp))
	 				protoDASDGroupCB.setSelectedItem(curGrp);
	 		}
 		}
 			 		
	}
	
	/**
	 * Returns at once in creation mode; otherwise it copies each prototype value that is present
	 * and leaves a field unchanged when the value is null.
	 */
	protected void populateFields() {

	    if(getCurrProto() == null)
	        return;
	    
		protoFullNameTF.setText(getCurrProto().getFullName());
		if(getCurrProto().getDescription() != null)
			protoDescriptionTF.setText(getCurrProto().getDescription());
		
	    if(getCurrProto().getFunctionality() != null){
	    	String currFunctionality = getCurrProto().getFunctionality();
	    	// Matches by functionality name against the wrappers built in getDataComponent; when
	    	// no wrapper matches, the combo keeps its default selection.
	    	for(int i = 0; i< protoFunctionalityCB.getItemCount(); i++){
				FunctionalityWrapper tmpWrapper = (FunctionalityWrapper) protoFunctionalityCB.getItemAt(i);
				if(tmpWrapper.getFuncName().equals(currFunctionality)){
					protoFunctionalityCB.setSelectedItem(tmpWrapper);
					break;
				}
			}
	    }
	    
	   
	    if(getCurrProto().getProtoUser() != null)
	    	protoVMUserNameTF.setText(getCurrProto().getProtoUser().getName());
	    

	    // A group ID that is not among the items leaves the current selection unchanged, because
	    // the combo is not editable; a null ID clears the selection with index -1.
	    if(getCurrProto().getDASDGroupID() != null){
	    	protoDASDGroupCB.setSelectedItem(getCurrProto().getDASDGroupID());
	    }else {
	    	protoDASDGroupCB.setSelectedIndex(-1);
	    }
	    
	    setSelectedProject(getCurrProto().getProject()); 

	}
	
	
	

	
    private JPanel getDataComponent() {
    	
    	JPanel mainPanel = new JPanel(new BorderLayout());
    	
    	// The matrix parameter is XML whose FuncEntry children each become one
    	// FunctionalityWrapper carrying FuncName and FuncActLevel; when the parameter is null or
    	// empty the combo stays empty.
    	String functionalityMatrixXML = WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");
    	WAVExml funcXML;
    	String funcName, funcActLevel;
    	FunctionalityWrapper wrapper;
    	
    	if(functionalityMatrixXML != null && functionalityMatrixXML.length() > 0){
	    	funcXML = new WAVExml();
	    	funcXML.waveXMLread(functionalityMatrixXML);
	    	funcXML.setChildrenList("FuncEntry");
	    	while(funcXML.setNextChildinList() != null){
	    		funcName = funcXML.getAttr("FuncName");
	    		funcActLevel = funcXML.getAttr("FuncActLevel");
	    		wrapper = new FunctionalityWrapper(funcName, funcActLevel);
	    		protoFunctionalityCB.addItem(wrapper);
	    	}
    	}
    	
    	JPanel genDetailsPanel 			= new JPanel(new BorderLayout(5,5));
    	genDetailsPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED), "General Information")); 	
    	
    	// The label and field grids each hold six rows in the same order, so a row added to one
    	// must be added to the other at the same position to keep labels beside their fields.
    	JPanel genDetailLabelPanel 		= new JPanel(new GridLayout(6,1,5,5));
    	genDetailLabelPanel.add(new JLabel("Full Name")); 
    	genDetailLabelPanel.add(new JLabel("Description"));
    	genDetailLabelPanel.add(new JLabel("Functionality"));
    	genDetailLabelPanel.add(new JLabel("Project"));
    	genDetailLabelPanel.add(new JLabel("DASD Group"));
    	genDetailLabelPanel.add(new JLabel("Associated z/VM Guest"));	   
    	
    	JPanel genDetailFieldPanel 		= new JPanel(new GridLayout(6,1,5,5));
    	genDetailFieldPanel.add(protoFullNameTF);
    	setFieldMandatory(protoFullNameTF);
    	genDetailFieldPanel.add(protoDescriptionTF);
    	genDetailFieldPanel.add(protoFunctionalityCB);
    	genDetailFieldPanel.add(getProjectCB());
    	if(getCurrProto() != null)
    		setSelectedProject(getCurrProto().getProject());
    	super.setFieldMandatory(protoDASDGroupCB);
    	genDetailFieldPanel.add(protoDASDGroupCB);
    	genDetailFieldPanel.add(protoVMUserNameTF);
    	
    	// Blank labels pad this third column so that the project button lines up with the project
    	// combo in row four.
    	JPanel decbuttonPanel 			= new JPanel(new GridLayout(6,1,5,5));	
    	decbuttonPanel.add(new JLabel());
    	decbuttonPanel.add(new JLabel());
    	decbuttonPanel.add(new JLabel());
    	decbuttonPanel.add(getProjectButton());
    	decbuttonPanel.add(new JLabel());
    	decbuttonPanel.add(new JLabel());
    	
    	genDetailsPanel.add(genDetailLabelPanel, BorderLayout.WEST);
    	genDetailsPanel.add(genDetailFieldPanel, BorderLayout.CENTER);
    	genDetailsPanel.add(decbuttonPanel, BorderLayout.EAST);
    	
        mainPanel.add(genDetailsPanel,BorderLayout.CENTER);  
        // The south area holds a panel only when a subclass supplies a bottom panel or keeps
        // showCreate() returning true.
        if(bottomPanel() != null)
        	mainPanel.add(bottomPanel(), BorderLayout.SOUTH);
        if(showCreate())
        	mainPanel.add(buildCreatePanel(), BorderLayout.SOUTH); //build panel in the south
        return mainPanel;
	}

    
	@Override
	protected String localCheckInput()
	{
		// Every failed check appends its own line, so an empty return means all checks passed and
		// a non-empty one lists each problem.
		String errStr = "";
	
		if (protoFullNameTF.getText().trim().length() == 0) {
	            errStr += " * Prototype must have a full name.\n ";
		}
		
		// The checks run as a chain: no selection, then the empty first item, then a group that
		// the selected system marks inconsistent, and only the first that applies is reported.
		if (protoDASDGroupCB.getSelectedItem() == null){
		    errStr += " * Prototype must have a default DASD group.\n ";
		}
		else if(protoDASDGroupCB.getSelectedItem().toString().length() == 0){
		    errStr += " * Prototype must have a default DASD group.\n ";
		}
		else if(WAVEvariables.getInstance().getCurrSelectedSystem().getDASDGroupByName(protoDASDGroupCB.getSelectedItem().toString()).isInconsistant()) {
			errStr += " * The Selected default DASD group is inconsistent and cannot be used.\n ";
		}
		
		// Site level admins may leave the project unset; every other user must choose one.
		if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin() && getSelectedProject() == null){
			errStr += " * Prototype must have a project.\n ";
		}
		
		// When a project is chosen, the user needs "Add" permission on it for the selected
		// system's name.
		WAVEProject projObj = ProjectManager.getInstance().getProject(getSelectedProject());
		if(projObj != null){
			zVMsystem tmpSys = WAVEvariables.getInstance().getCurrSelectedSystem();
			boolean isActionPermitted = WAVEPermissionsManager.getInstance().isActionPermitted(projObj, tmpSys.getName(), "Add");
			if (!isActionPermitted) {
				errStr += " * You do not have \"Add\" permissions to WAVE Project " + projObj.getName() + "\n";
			}
		}
		
		String newProj = getSelectedProject();
		if(newProj != null){
			// For project "P1" the key is "TAKEN_PROJECT_NAME_P1"; deqOtherENQ is called on it
			// before addOtherENQ on each validation, and a false result from addOtherENQ adds an
			// error.
			String ENQstatus = "TAKEN_PROJECT_NAME_" + newProj;
			deqOtherENQ(ENQstatus);
			if(!addOtherENQ(ENQstatus)){
				errStr += " * Could not get ENQ for project " + newProj;
			}	
		}
		
		return errStr;		
	}


	@Override
	public void dispose(){
		// Removes the system update registration that the dimension-array constructor adds, so no
		// status change reaches this frame once it has been disposed.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
		
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change){
		// Acts when no system is selected, or when the change concerns the selected system and
		// includes "VM_System_Status"; for example a "SYS1" status change while "SYS1" is
		// selected.
		if(WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
					&& change.isPropertyUpdated("VM_System_Status"))){
		
			// The system is looked up again by the changed object's ID, and a system the manager
			// no longer knows is ignored.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if(tmpSys == null)
				return;

			// Any status other than "Active" shows the notice and then disposes the frame, which
			// also unregisters it from updates.
			if(!tmpSys.getStatus().equals("Active")){
				JOptionPane.showMessageDialog(getContentPane(),
						STR_SYS_STATUS_CHANGE,
						STR_SYS_CHANGED_TITLE + "( " + this.getTitle() + " )", 
						JOptionPane.INFORMATION_MESSAGE);
				
				dispose();
			}
		}
	
	}
}
