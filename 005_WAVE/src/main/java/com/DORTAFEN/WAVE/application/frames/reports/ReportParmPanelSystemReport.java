/*
 * Builds a report panel that lists one row per managed system, with columns picked from a fixed
 * catalogue of named queries. setAvailableFields builds that catalogue in display order, and
 * getDefaultSelectedFields trims it to the default columns. getInternalFilterPanel creates the
 * name, CPC and status filter widgets, which populateFilterMap, isMatchToFilter and
 * setFilterEnabled then read, so it has to run before them. generateReportData walks the system
 * manager's list, keeps each system that isMatchToFilter accepts, and fills every row from the
 * system object or, for the count columns named in srfList, from one blocking counts request per
 * row.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemCounts;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.OrAndCombo;
import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Class ReportParmPanelSystemReport.
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public class ReportParmPanelSystemReport extends ReportParmPanel
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys under which populateFilterMap registers each filter widget in the inherited filter map.
	 */
	public static final String FILTER_NAME = "nameFilter";
	public static final String FILTER_ORAND1 = "orAnd1Filter";
	public static final String FILTER_CPC_NAME = "cpcNameFilter";
	public static final String FILTER_STATUS_ACTIVE = "statusActiveFilter";
	public static final String FILTER_STATUS_SUSPENDED = "statusSuspendedFilter";
	
	/** The Constant SYSTEM_USER_CPC_NAME. */
	public static final String SYSTEM_USER_CPC_NAME = "System Name";
	
	/** The Constant SYSTEM_SYS_CPC_NAME. */
	public static final String SYSTEM_SYS_CPC_NAME = "CPC Name";
	
	/** The Constant SYSTEM_ZVM_VERSION. */
	private final static String SYSTEM_ZVM_VERSION = "z/VM Version";
	
	/** The Constant SYSTEM_SERVICE_LEVEL. */
	private final static String SYSTEM_SERVICE_LEVEL = "z/VM Service Level";
	
	/** The Constant SYSTEM_ZVM_IP. */
	public final static String SYSTEM_ZVM_IP = "z/VM IP";
	
	/** The Constant SYSTEM_ZVM_IP6. */
	private final static String SYSTEM_ZVM_IP6 = "z/VM IP6";
	
	/** The Constant SYSTEM_HOSTNAME. */
	private final static String SYSTEM_HOSTNAME = "Hostname";
	
	/** The Constant SYSTEM_TYPE. */
	private final static String SYSTEM_TYPE = "Type";
	
	/** The Constant SYSTEM_DESCRIPTION. */
	private final static String SYSTEM_DESCRIPTION = "Description";
	
	/** The Constant SYSTEM_STATUS. */
	public final static String SYSTEM_STATUS = "Status";
	
	/** The Constant SYSTEM_NUM_CPU. */
	private final static String SYSTEM_NUM_CPU = "Number of CPUs";
	
	/** The Constant SYSTEM_CPU_ID. */
	private final static String SYSTEM_CPU_ID = "CPU ID";
	
	/** The Constant SYSTEM_SM_IP_ADDRESS. */
	private final static String SYSTEM_SM_IP_ADDRESS="Service Machine IP Address";
	
	/** The Constant SYSTEM_SHORT_SM_PORT. */
	private final static String SYSTEM_SHORT_SM_PORT="Short Service Machine Port";
	
	/** The Constant SYSTEM_DUMMY_REGION_NAME. */
	private final static String SYSTEM_DUMMY_REGION_NAME = "Dummy Region Name";
	
	/** The Constant SYSTEM_DUMMY_REGION_VOL_NAME. */
	private final static String SYSTEM_DUMMY_REGION_VOL_NAME = "Dummy Region Volume Name";
	
	/** The Constant SYSTEM_DIR_MANAGER_TYPE. */
	private final static String SYSTEM_DIR_MANAGER_TYPE = "Directory Manager Name";
	
	/** The Constant SYSTEM_SMAPI_PORT. */
	private final static String SYSTEM_SMAPI_PORT = "SMAPI Port";
	
	/** The Constant SYSTEM_CREATED_BY. */
	private final static String SYSTEM_CREATED_BY = "Created By";
	
	/** The Constant SYSTEM_CREATE_TIME. */
	private final static String SYSTEM_CREATE_TIME = "Create Time";
	
	/** The Constant SYSTEM_UPDATED_BY. */
	private final static String SYSTEM_UPDATED_BY = "Updated By";
	
	/** The Constant SYSTEM_UPDATE_TIME. */
	private final static String SYSTEM_UPDATE_TIME = "Update Time";
	
	/** The Constant SYSTEM_ZVM_IPL_TIME. */
	private final static String SYSTEM_ZVM_IPL_TIME = "IPL Time";
	
	/** The Constant SYSTEM_LOCKER. */
	private final static String SYSTEM_LOCKER = "Locked By";
	
	/** The Constant SYSTEM_IAN. */
	private final static String SYSTEM_IAN = "IAN";
	
	/** The Constant SYSTEM_AUTOLOG_MACHINE_NAME. */
	private final static String SYSTEM_AUTOLOG_MACHINE_NAME = "Autolog Machine Name";
	
	/** The Constant SYSTEM_SHORT_SM_NAME. */
	private final static String SYSTEM_SHORT_SM_NAME = "Short Service Machine Name";
	
	/** The Constant SYSTEM_LONG_SM_NAME. */
	private final static String SYSTEM_LONG_SM_NAME = "Long Service Machine Name";
	
	/** The Constant SYSTEM_CSC_SM_NAME. */
	private final static String SYSTEM_CSC_SM_NAME = "CSC Service Machine Name";
	
	/** The Constant SYSTEM_PERF_MACHINE. */
	private final static String SYSTEM_PERF_MACHINE = "Performance Machine";	
	
	/** The Constant SYSTEM_NFS_SERVER. */
	private final static String SYSTEM_NFS_SERVER = "NFS Server";	
	
	/** The Constant SYSTEM_3270_PORT. */
	private final static String SYSTEM_3270_PORT = "3270 Port";
	
	/** The Constant SYSTEM_IS_3270_TLS. */
	private final static String SYSTEM_IS_3270_TLS = "3270 TLS Encrypted";
	
	/** The Constant SYSTEM_ZVM_NAME. */
	private final static String SYSTEM_ZVM_NAME = "z/VM Name";

	/** The Constant SYSTEM_IS_SMAPI_TLS. */
	private final static String SYSTEM_IS_SMAPI_TLS = "SMAPI TLS Encrypted";
	
	/**  Constant SYSTEM_EDEV_RANGE. */
	private final static String SYSTEM_EDEV_RANGE = "EDEV Range";
	
	/** The Constant SYSTEM_ZVM_SHUTDOWN_TIMEOUT. */
	private final static String SYSTEM_ZVM_SHUTDOWN_TIMEOUT = "Signal Shutdown Timeout";
	
	
	/** The Constant SYSTEM_NUM_USERS. */
	public final static String SYSTEM_NUM_USERS = "Number of Users";
	
	/** The Constant SYSTEM_NUM_NETWORKS. */
	public final static String SYSTEM_NUM_NETWORKS = "Number of Virtual Networks";
	
	/** The Constant SYSTEM_NUM_PROTOTYPES. */
	public final static String SYSTEM_NUM_PROTOTYPES = "Number of Prototypes";
	
	/** The Constant SYSTEM_NUM_DASD_GROUPS. */
	public final static String SYSTEM_NUM_DASD_GROUPS = "Number of DASD Groups";
	
	/** The Constant SYSTEM_NUM_DASD_VOLUMES. */
	public final static String SYSTEM_NUM_DASD_VOLUMES = "Number of DASD Volumes";
	
	/** Service Machine LogonBy  */
	private final static String SYSTEM_SM_LOGONBY_OPTION = "Service Machine LogonBy"; 
	
	/**
	 * Column names whose values come from the counts request through runSRFQuery rather than from
	 * the system object; filled by initSrfList and checked by generateReportData for each selected
	 * column.
	 */
	private List<String> srfList = new ArrayList<String>();
	
	/**
	 * Filter widgets, all null until getInternalFilterPanel creates them; every method that reads
	 * them depends on that call having happened first.
	 */
	JTextField nameFilterField;
	JComboBox orAnd1;
	JTextField cpcNameFilterField;
	JCheckBox statusActiveFilterCB;
	JCheckBox statusSuspendFilterCB;
	
	
	/**
	 * Replaces the inherited availableFields with a new map from column title to the query that
	 * produces the cell value. Each query overrides runSystemQuery, which reads from a system
	 * object, or runSRFQuery, which reads from the counts map. Which of the two generateReportData
	 * calls depends only on srfList, so a new count column needs an entry there as well.
	 */
	@Override
	public void setAvailableFields() {
		// A LinkedHashMap keeps insertion order, so the order of the put calls below is the order
		// in which the columns are offered.
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();
		
		availableFields.put(SYSTEM_USER_CPC_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getName() ); } });
		
		availableFields.put(SYSTEM_SYS_CPC_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getCPCID() ); } });

		
		availableFields.put(SYSTEM_ZVM_VERSION, new ReportQuery() {

			// System Queries
			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getVMversion() ); } });
		
		
		availableFields.put(SYSTEM_SERVICE_LEVEL, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getVMServiceLevel() ); } });

			
		availableFields.put(SYSTEM_ZVM_IP, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getIP() ); } });
		
		availableFields.put(SYSTEM_ZVM_IP6, new ReportQuery() {
	
		@Override
		public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getIP6() ); } });
			
		availableFields.put(SYSTEM_HOSTNAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getHostname() ); } });

		availableFields.put(SYSTEM_TYPE, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getVMType() ); } });
		
		availableFields.put(SYSTEM_DESCRIPTION, new ReportQuery() {
			
			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getDescription() ); } });	

		availableFields.put(SYSTEM_STATUS, new ReportQuery() {
			
			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getStatus() ); } });	

		// SRF Queries		
		availableFields.put(SYSTEM_NUM_USERS, new ReportQuery(){

			@Override
			public Object runSRFQuery(HashMap<String, String> retData) {
				// The counts map holds values as strings; Integer.valueOf turns them into numbers,
				// so the cell sorts as a number. The key must be present and hold a decimal
				// integer, or Integer.valueOf throws NumberFormatException.
				return Integer.valueOf(retData.get("guestCount")); } });
		
		availableFields.put(SYSTEM_NUM_NETWORKS, new ReportQuery(){

			@Override
			public Object runSRFQuery(HashMap<String, String> retData) {
				return Integer.valueOf(retData.get("networkCount")); } });

		
		availableFields.put(SYSTEM_NUM_PROTOTYPES, new ReportQuery(){

			@Override
			public Object runSRFQuery(HashMap<String, String> retData) {
				return Integer.valueOf(retData.get("prototypeCount")); } });

		

		availableFields.put(SYSTEM_NUM_DASD_GROUPS, new ReportQuery() {

			@Override
			public Object runSRFQuery(HashMap<String, String> retData) {
				return Integer.valueOf(retData.get("dasdGroupCount")); } });

		availableFields.put(SYSTEM_NUM_DASD_VOLUMES, new ReportQuery(){

			@Override
			public Integer runSRFQuery(HashMap<String, String> retData) {
				return Integer.valueOf(retData.get("dasdVolumeCount")); } });

		availableFields.put(SYSTEM_NUM_CPU, new ReportQuery() {

			@Override
			public Integer runSystemQuery(zVMsystem tmpSys) {
				return ( tmpSys.getCPUnum() ); } });
		
		availableFields.put(SYSTEM_CPU_ID, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return (tmpSys.getCPUId() ); } });
		
		availableFields.put(SYSTEM_SM_IP_ADDRESS, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return (tmpSys.getServiceMachineServerIPAddress() ); } });
				
		availableFields.put(SYSTEM_SHORT_SM_PORT, new ReportQuery() {

			@Override
			public Integer runSystemQuery(zVMsystem tmpSys) { return ( Integer.valueOf(tmpSys.getServicMachineServerPort()) ); } });

		availableFields.put(SYSTEM_DUMMY_REGION_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return (tmpSys.getDASDummyRegionName() ); } });

		availableFields.put(SYSTEM_DUMMY_REGION_VOL_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return (tmpSys.getDASDDummyRegionVOLID() ); } });		
		
		availableFields.put(SYSTEM_DIR_MANAGER_TYPE, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getDirectoryManager() ); } });
		
		availableFields.put(SYSTEM_SMAPI_PORT, new ReportQuery() {

			@Override
			public Integer runSystemQuery(zVMsystem tmpSys) {
				return ( Integer.valueOf(tmpSys.getAPIPort()) ); } });

		availableFields.put(SYSTEM_LOCKER, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return ( tmpSys.getLocker() ); } });

		
		availableFields.put(SYSTEM_CREATED_BY, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getCreateUser() ); } });

		availableFields.put(SYSTEM_CREATE_TIME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return ( tmpSys.getCreateTimeStamp() ); } });

		availableFields.put(SYSTEM_UPDATED_BY, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return ( tmpSys.getLastModifiedUser() ); } });

		availableFields.put(SYSTEM_UPDATE_TIME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return ( tmpSys.getLastModifiedTimeStamp() ); } });		
		
		availableFields.put(SYSTEM_IAN, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getIAN() ); } });

		availableFields.put(SYSTEM_AUTOLOG_MACHINE_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return ( tmpSys.getAutologMachine() ); } });

		availableFields.put(SYSTEM_SHORT_SM_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				return (tmpSys.getShortServiceMachineName() ); } });				
		
		
		availableFields.put(SYSTEM_LONG_SM_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return (tmpSys.getLongServiceMachineName() ); } });

		availableFields.put(SYSTEM_CSC_SM_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getCSCServiceMachineName() ); } });
		
		availableFields.put(SYSTEM_PERF_MACHINE, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getPerformanceServiceMachineName() ); } });		
		
		availableFields.put(SYSTEM_NFS_SERVER, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getNFSServerName() ); } });								

		availableFields.put(SYSTEM_3270_PORT, new ReportQuery() {

			@Override
			public Integer runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.get3270Port() ); } });
		
		availableFields.put(SYSTEM_SM_LOGONBY_OPTION, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.isServiceMachineLogonby() ? new String("Yes") : new String("No") ); } });
		
		availableFields.put(SYSTEM_IS_3270_TLS, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) {
				String ans ;
				// Same Yes/No rendering as the LogonBy column, here for the 3270 secure tunnel
				// flag.
				if( tmpSys.is3270SecureTunnel() )
					ans =  "Yes"; 
				else
					ans =  "No";
				return ans; 
			} });
		
		availableFields.put(SYSTEM_ZVM_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getSystemVMname() ); } });
		
		availableFields.put(SYSTEM_IS_SMAPI_TLS, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { 
				if( tmpSys.isUsingTLSEnc() )
					return( "Yes"); 
				return( "No" ) ;
				} });
	
		availableFields.put(SYSTEM_ZVM_NAME, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { return ( tmpSys.getSystemVMname() ); } });		
		
		
		availableFields.put(SYSTEM_EDEV_RANGE, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { 
				// Joins the low and high ends with a dash; for example, a low of "1000" and a high
				// of "10FF" give "1000-10FF".
				String edevRange = tmpSys.getEDEVRangeLow();
				edevRange = edevRange + "-";
				edevRange = edevRange + tmpSys.getEDEVRangeHigh();
				return edevRange; 
				} });
		

		availableFields.put(SYSTEM_ZVM_SHUTDOWN_TIMEOUT, new ReportQuery() {

			@Override
			public String runSystemQuery(zVMsystem tmpSys) { 

				// A null timeout becomes an empty cell instead of failing on toString; for
				// example, 30 becomes "30" and null becomes "".
				Integer IntRc = tmpSys.getSignalShutdowntime();
				String strRc = "";
				if( IntRc != null ){
					strRc = IntRc.toString();
				}	
					
				return(strRc); 					
				} });

		
		// set the fields 
		this.availableFields = availableFields;
		
	}	
	
	
	/**
	 * Starts from every available column and removes the extra ones. What remains, in catalogue
	 * order, is System Name, CPC Name, Number of Users, Number of DASD Groups, Number of DASD
	 * Volumes, Locked By, Created By, Create Time, Updated By and Update Time.
	 */
	@Override
	public LinkedHashMap<String, ReportQuery> getDefaultSelectedFields() {
		
		LinkedHashMap<String, ReportQuery> defaultFields = new LinkedHashMap<String, ReportQuery>();
		// Copies into a new map, so the removals below leave the available catalogue untouched.
		defaultFields.putAll(getAvailableFields());

		// remove fields that we don't want in default listing
		defaultFields.remove("Hostname");
		// These removals use literal titles, which must match the constants' text exactly; if a
		// constant's text changes, the matching remove silently does nothing and that column
		// reappears in the default set.
		defaultFields.remove("Service Machine IP Address");
		defaultFields.remove("Dummy Region Volume Name");
		defaultFields.remove("SMAPI Port");
		defaultFields.remove("Directory Manager Name");
		defaultFields.remove("Autolog Machine Name");
		defaultFields.remove("Short Service Machine Name");
		defaultFields.remove("Long Service Machine Name");
		defaultFields.remove("CSC Service Machine Name");
		defaultFields.remove("Performance Machine");
		defaultFields.remove("NFS Server");	
		defaultFields.remove("3270 TLS Encrypted");
		defaultFields.remove("SMAPI TLS Encrypted");
		defaultFields.remove("z/VM Version");
		defaultFields.remove("z/VM Service Level");
		defaultFields.remove("z/VM IP");
		defaultFields.remove("z/VM IP6");
		defaultFields.remove("Type");
		defaultFields.remove("Description");
		defaultFields.remove("Status");
		defaultFields.remove("CPU ID");
		defaultFields.remove("Short Service Machine Port");
		defaultFields.remove("Dummy Region Name");
		defaultFields.remove("IAN");	
		defaultFields.remove("3270 Port");	
		defaultFields.remove("z/VM Name");	
		defaultFields.remove("EDEV Range");	
		defaultFields.remove("Number of CPUs");	
		defaultFields.remove("Number of Virtual Networks");	
		defaultFields.remove("Number of Prototypes");	
		defaultFields.remove("Signal Shutdown Timeout");	
		defaultFields.remove(SYSTEM_SM_LOGONBY_OPTION);
		
		return defaultFields;
	}	
			
	/**
	 * The SRF column list is filled only after the superclass constructor returns.
	 */
	public ReportParmPanelSystemReport(WAVEReportGeneratorFrame frame){
    	super( frame );

    	initSrfList();
    }
    
    /**
     * Registers the five count columns that generateReportData must route through the counts
     * request.
     */
    private void initSrfList()
    {
    	srfList.add(SYSTEM_NUM_USERS);
    	srfList.add(SYSTEM_NUM_NETWORKS);
    	srfList.add(SYSTEM_NUM_PROTOTYPES);
    	srfList.add(SYSTEM_NUM_DASD_GROUPS);
    	srfList.add(SYSTEM_NUM_DASD_VOLUMES);
    }


    /**
     * Stores references to the widgets themselves rather than their current values, so later
     * readers of the map see live state; all five are null unless getInternalFilterPanel has
     * already run.
     */
    @Override
	public void populateFilterMap(){
    	
    	getFilterMap().put(FILTER_NAME, nameFilterField);
    	getFilterMap().put(FILTER_ORAND1, orAnd1);
    	getFilterMap().put(FILTER_CPC_NAME, cpcNameFilterField);
    	getFilterMap().put(FILTER_STATUS_ACTIVE, statusActiveFilterCB);
    	getFilterMap().put(FILTER_STATUS_SUSPENDED, statusSuspendFilterCB);
	}
	
	
	/**
	 * Checks if is match to filter.
	 *
	 * @param obj the obj
	 * @return true, if is match to filter
	 */
	@Override
	boolean isMatchToFilter(Object obj){
		// Only system objects are expected here; any other type throws ClassCastException.
		zVMsystem tmpSys = (zVMsystem)obj;
		// The system name is always matched against the name filter pattern, which starts out as
		// "*".
		boolean currMatch = PatternMatch.isMatch(tmpSys.getName(), nameFilterField.getText());
    	// The CPC pattern takes part only while its field is enabled; it starts disabled, so by
    	// default only the name decides.
    	if( cpcNameFilterField.isEnabled() ==  true){
			boolean cpcMatch = PatternMatch.isMatch(tmpSys.getCPCID(), cpcNameFilterField.getText());
    		// With "And" both patterns must match; any other selection ORs them. For example, a
    		// name match with no CPC match passes under Or but fails under And.
    		if ("And".equals(orAnd1.getSelectedItem())) {
				currMatch = currMatch && cpcMatch;
    		}
    		else{
    			currMatch = currMatch || cpcMatch;
    		}
    	}

    	// With both boxes checked, status is not filtered. With only Active checked, only status
    	// "Active" passes. With only Suspended checked, any status starting with "Suspend" passes.
    	// With both unchecked, only systems that are neither pass, e.g. "Inactive".
    	if( statusActiveFilterCB.isSelected() == false || statusSuspendFilterCB.isSelected() == false ){	
    		if( statusActiveFilterCB.isSelected() == false && statusSuspendFilterCB.isSelected() == false )
    			currMatch = currMatch && (( tmpSys.getStatus().equals("Active") != true ) & ( tmpSys.getStatus().startsWith("Suspend") != true)) ;
    		else if( statusActiveFilterCB.isSelected() == true && statusSuspendFilterCB.isSelected() == false)
    			currMatch = currMatch && ( tmpSys.getStatus().equals("Active") == true );
    		else if( statusActiveFilterCB.isSelected() == false && statusSuspendFilterCB.isSelected() == true)
    			currMatch = currMatch && ( tmpSys.getStatus().startsWith("Suspend") == true );
    	}
		return currMatch;
	}
	

		
	/*
	 * Override base method here for system specific handling of data
	 */
	@Override
	@SuppressWarnings("unchecked")
	void generateReportData() {	
		
		// Holds the counts for the current row only; it is reassigned whenever a row issues a new
		// request.
		HashMap<String, String> retData = null;
		
		Object dataValue = "";
		
		// The list comes from the shared system manager singleton, and the rows follow its
		// iteration order.
		Collection sysList = zVMsystemManager.getInstance().getSystemsList();
		
		Iterator sysI = sysList.iterator();

		while ( sysI.hasNext() ){
			zVMsystem tmpSys = (zVMsystem)sysI.next();
			if(isMatchToFilter(tmpSys)){
				/*
				 * Create a Vector for the current row of data in the list
				 */
				Vector tmpRow = new Vector();
				// Cells are added in the selected-fields key order, which must match the table
				// model's column order.
				Iterator it = this.selectedFields.keySet().iterator();	
				while( it.hasNext() ) {
					String systemColumn = (String)it.next();
					// A count column is answered from the counts map; every other column is
					// answered from the system object.
					if( srfList.contains(systemColumn) == true) {
		
						// The inherited flag limits each row to at most one counts request,
						// however many count columns are selected; a row with no count columns
						// never sends one.
						if(didSrfRequestRun == false) {
							BTSWorkunitSRF sqlWU = new BTSWorkunitSRF( WAVEBTSConnectionManager.getInstance().getNewClientID() , "issue SQL");
			
							BTSSRFRequestSQLSystemCounts req = new BTSSRFRequestSQLSystemCounts(tmpSys.getName(),sqlWU);
			
							sqlWU.addRequest(req);		 		
			
							// submitAndWait blocks the calling thread until the request ends.
							UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
							
							// On failure retData becomes null, so every count column in this row
							// shows "N/A" instead of a number.
							if (retobj.isEndedOK() == true) { retData = (HashMap<String, String>)retobj.getReturnData() ; }
							else { retData = null; }
							// Marked as run even when the request failed, so a failing system is
							// not asked again for its other count columns.
							didSrfRequestRun = true;
						}
						if( retData!=null ) {
							dataValue = availableFields.get(systemColumn).runSRFQuery(retData);
							tmpRow.add(dataValue);
						}
						else {
							tmpRow.add( "N/A" ); }
					}
					else
					{
						dataValue = availableFields.get(systemColumn).runSystemQuery(tmpSys);
						tmpRow.add(dataValue);
					}
				}
				// Reset after each row so the next system gets its own counts and not the previous
				// system's.
				didSrfRequestRun = false;
				getModel().addRow(tmpRow);
			}
		}
			
	}
		
	
	/**
	 * Returns a new empty list on each call, so this report lists no columns here.
	 */
	@Override
	public List<String> getCentralizedColumnList( ){
		
		List<String> colList = new ArrayList<String>();
		
		return colList;
	}
	

	/**
	 * The name filter receives the first focus; it is null before getInternalFilterPanel has run.
	 */
	@Override
	JComponent getFirstFocusComponent(){

		return nameFilterField;
	}
	
	/*
	 * Build the filter panel for system output
	 */
	@Override
	JPanel getInternalFilterPanel(){

		/*
		 * Create the filter panel and add the filter fields
		 */
		JPanel mainPanel = new JPanel( new BorderLayout(5, 5) );
		
		// Both patterns start as "*".
		nameFilterField=new noEmptyJTextField("*");
		cpcNameFilterField=new noEmptyJTextField("*");
		
		/*
		 * The default is to filter on System Name
		 */
		cpcNameFilterField.setEnabled(false);
		
		/*
		 * 
		 * The filter combination field
		 * 
		 */
		orAnd1= new OrAndCombo(cpcNameFilterField);
		
		/*
		 * Checkbox for the status
		 * 
		 */		
		statusActiveFilterCB = new JCheckBox("Active", true);
		// Both status boxes start checked, which in isMatchToFilter means no status filtering.
		statusSuspendFilterCB = new JCheckBox("Suspended", true);
		
		// Three rows of nine cells; GridLayout fills row by row, so each row below adds exactly
		// nine components, padding with blank labels to keep the label row, field row and status
		// row aligned.
		JPanel panel = new JPanel( new GridLayout(3,9,5,5) );
	
		// first row
		panel.add( new JLabel("System Name:") );
		panel.add( new JLabel() );
		panel.add( new JLabel("CPC Name:") );
 		panel.add( new JLabel() );
 		panel.add( new JLabel() );
 		panel.add( new JLabel() );
 		panel.add( new JLabel() );
		panel.add( new JLabel() );
  		panel.add( new JLabel() );

    	// second row
  		panel.add(nameFilterField);
  		panel.add(orAnd1);
  		panel.add(cpcNameFilterField);
  		panel.add( new JLabel() );
 		panel.add( new JLabel() );
		panel.add( new JLabel() );
		panel.add( new JLabel() );
		panel.add( new JLabel() );
		panel.add( new JLabel() );

		
		// third row
		panel.add( new JLabel("Status:"));
		panel.add( statusActiveFilterCB);
		panel.add( statusSuspendFilterCB);
		panel.add( new JLabel() );
 		panel.add( new JLabel() );
		panel.add( new JLabel() );
		panel.add( new JLabel() );
		panel.add( new JLabel() );
		panel.add( new JLabel() );

		
		// Placed WEST so the grid keeps its preferred width instead of stretching across the
		// panel.
		mainPanel.add( panel, BorderLayout.WEST );
		return mainPanel;
	}



	@Override
	public String getReportTitle() {
		// Title text for this report.
		return "z/VM System Report";
	}

	/**
	 * Sets all five widgets to the same state; enabling also enables the CPC field whatever the
	 * combo shows, so after setFilterEnabled(true) the CPC pattern takes part in isMatchToFilter.
	 */
	@Override
	protected void setFilterEnabled(boolean value) {
		nameFilterField.setEnabled(value);
		orAnd1.setEnabled(value);
		cpcNameFilterField.setEnabled(value);
		statusActiveFilterCB.setEnabled(value);
		statusSuspendFilterCB.setEnabled(value);
	}
}
