package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.SRF.SRFwrsSQL;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
				+ "All Rights Reserved. US Government Users Restricted Rights - "
				+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
				+ "Contract with IBM Corp.")
public final class WRS {
	/**
	 * Single shared instance, created on first call to getInstance and never replaced afterwards.
	 */
	private static WRS me;
	/**
	 * Stays null until setWRSsql runs. Every ENQ, DEQ and check goes through getWRSsql() and calls
	 * into it directly, so a handler must be injected before any of them are used.
	 */
	private SRFwrsSQL wrsSQL=null;
	/* Start ENQ names to use */
	public final static String CLC_ENQ="CLC_ENQ_";
	public final static String CLC_EDIT_ENQ="CLC_EDIT_ENQ_";
	public final static String ENQ_3270="3270_ENQ_FOR_";
	public final static String LOGIN_ENQ="LOGIN_ENQ_FOR_";
	public final static String DAEMON_UPDATE="DAEMON_UPDATE_ENQ";
	public final static String LOG_VIEWER="LOG_VIEWER";
	public final static String SCRIPT_EDIT_ENQ="SCRIPT_EDIT_ENQ_";
	public final static String WAVE_MESSAGE_ENQ="WAVE_MESSAGE_ENQ_";
	public final static String WAVE_WORKUNIT_CLEAN_ENQ="WAVE_WORKUNIT_CLEAN_ENQ";
	public final static String SINGLE_USER_MODE_START_ENQ="WAVE_SINGLE_USER_MODE_START";
	public final static String SINGLE_USER_MODE_ENQ="WAVE_SINGLE_USER_MODE";
	public static final String WAVE_DASD_UPDATE ="WAVE_DASD_UPDATE"; 
	public final static String WAVE_NETOWRK_UPDATE="WAVE_NETWORK_UPDATE_ENQ_";
	public final static String WAVE_USER_UPDATE="WAVE_USER_UPDATE";
	public final static String WAVE_USER_UPDATE_SPECIFIC="WAVE_USER_UPDATE_SPECIFIC";
	public final static String PARAMETER_UPDATE="WAVE_PARAMETER_UPDATE";
	public final static String WAVE_PROFILE_UPDATE="WAVE_USER_PROFILE";

	public final static String GLAN_UPDATE_ENQ="GLAN_UPDATE_ENQ_";
	public final static String VSWITCH_UPDATE_ENQ="VSWITCH_UPDATE_ENQ_";
	public final static String SDG_UPDATE_ENQ="SDG_UPDATE_ENQ_";
	public final static String USER_UPDATE_ENQ="USER_UPDATE_ENQ_";
	public final static String PROFILE_UPDATE_ENQ="PROFILE_UPDATE_ENQ_";
	public final static String PROTO_UPDATE_ENQ="PROTO_UPDATE_ENQ_";
	public final static String DASD_VOLUME_UPDATE_ENQ="DASD_VOLUME_UPDATE_ENQ_";
	public final static String DASD_GROUP_UPDATE_ENQ="DASD_GROUP_UPDATE_ENQ_";
	public final static String DEVICE_POOL_UPDATE_ENQ="DEVICE_POOL_UPDATE_ENQ_";
	public final static String MANAGED_ENTITY_UPDATE_ENQ="EXTERNAL_ENTITY_UPDATE_ENQ_";
	public final static String CPC_UPDATE_ENQ="CPC_UPDATE_ENQ_";
	public final static String SYSTEM_UPDATE_ENQ="SYSTEM_UPDATE_ENQ_";
	public final static String DIRECTORY_UPDATE_ENQ="DIRECTORY_UPDATE_ENQ_";
	public final static String FCP_VOLUME_UPDATE_ENQ="FCP_VOLUME_UPDATE_ENQ_";
	public final static String AGC_ENTRY_UPDATE_ENQ="AGC_ENTRY_UPDATE_ENQ_";
	public final static String PROJECT_UPDATE_ENQ="PROJECT_UPDATE_ENQ_";
	public final static String CUSTOM_ATT_UPDATE_ENQ="CUSTOM_ATTRIB_UPDATE_ENQ_";
	public final static String ZVM_ACCOUNT_UPDATE_ENQ="VM_ACCOUNT_UPDATE_ENQ_";
	public final static String LINUX_REPO_UPDATE_ENQ="LINUX_REPO_UPDATE_ENQ_";
	public final static String LINUX_INSTALLATION_ENQ="LlNUX_INSTALLATION_INPROGRESS_";
	public final static String AGC_GLOBAL_RUN_ENQ="AGC_GLOBAL_RUN_ENQ";
	public final static String ACTION_DATA_IP_ADDRESS_ENQ="TAKEN_IP_ADDRESS_";
	public final static String ACTION_DATA_SDG_NAME_ENQ="TAKEN_SDG_NAME_";
	public final static String ACTION_DATA_SCRIPT_NAME_ENQ="TAKEN_SCRIPT_NAME_";
	public final static String ACTION_DATA_ZVMUSER_NAME_ENQ="TAKEN_ZVMUSER_NAME_";
	public final static String ACTION_DATA_WAVEUSER_NAME_ENQ="TAKEN_WAVEUSER_NAME_";
	public final static String ACTION_DATA_FULL_REGION_NAME_ENQ="TAKEN_FULL_REGION_NAME_";
	public final static String ACTION_DATA_SEGMENT_NAME_ENQ="TAKEN_SEGEMENT_NAME_";
	public final static String ACTION_DATA_PROJECT_NAME_ENQ="TAKEN_PROJECT_NAME_";
	public final static String ACTION_DATA_REPORT_NAME_ENQ="TAKEN_REPORT_NAME_";
	public final static String ACTION_DATA_DASD_GROUP_NAME_ENQ="TAKEN_DASD_GROUP_NAME_";
	public final static String ACTION_DATA_PROTYPE_NAME_ENQ="TAKEN_PROTOTYPE_NAME_";
	public final static String ACTION_REAL_DEVICE_ENQ="TAKEN_REAL_DEVICE_NAME_";
	
	
	//prepare a constant to use for basic ENQ name construction
	public final static String STR_BASIC_ENQ_TEMPLATE = "%s%s"; //ENQ_name_base+user
	/**
	 * Adds a system suffix. For example, String.format(STR_ENQ_TEMPLATE_WITH_SYSTEM,
	 * USER_UPDATE_ENQ, "ABC", "SYS1") gives "USER_UPDATE_ENQ_ABC_SYS1".
	 */
	public final static String STR_ENQ_TEMPLATE_WITH_SYSTEM = "%s%s_%s";	//ENQ_name_base+user+system
	
	public final static String STR_BTSREQUEST_ENQ="BTSrequest ENQ";
	public final static String REPORT_UPDATE_ENQ="REPORT_UPDATE_ENQ_";

	/* End ENQ names to use */

	/**
	 * Get a WRS instance
	 * @return a WRS instance to interact with
	 */
	public static WRS getInstance() {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two racing threads from each constructing one.
		if (me == null)
			synchronized (WRS.class) {
				if (me == null) {
					me = new WRS();
				}
			}
		return me;
	}

	/**
	 * The constructor, which should be used as singleton
	 */
	private WRS() {

	}
	/**
	 * Injector to provide a suitable sql to interact with 
	 * @param handler the sql
	 */
	public void setWRSsql(SRFwrsSQL handler)
	{
		// Replaces the handler for every caller, because this object is shared process-wide.
		wrsSQL=handler;
	}
	/**
	 * Get the internally stored WRS sql 
	 * @return the internally used sql
	 */
	public SRFwrsSQL getWRSsql()
	{
		return wrsSQL;
	}
	/**
	 * Issue an ENQ for the given resource name and user name.
	 * @param ENQ_Name the name of the resource you are locking
	 * @param userType the type of user that does the locking
	 * @return true if the operation is successful, false otherwise
	 */
	public boolean ENQ(String ENQ_Name, String userName, String userType){
		// Passes empty data rather than null, so the store always receives a non-null data string.
		return ENQ(ENQ_Name, userName, "", userType);
	}
	/**
	 * Issue an ENQ for the given resource name, user name and optionally a data string
	 * @param ENQ_Name the name of the resource you are locking
	 * @param userType the type of user that does the locking
	 * @return true if the operation is successful, false otherwise
	 */
	public boolean ENQ(String ENQ_Name, String userName,String data, String userType) {
		// Null data is normalised to "" before logging and storing. A lock taken without data
		// therefore reads back as "" rather than null.
		if(data == null)
			data = "";
		WAVEDebug.debugMsg("WAVE WRS","ENQ "+ ENQ_Name+","+userName+" "+data,9);
		// Makes a single attempt with no retry. A false result means the lock was not obtained.
		return getWRSsql().WRSENQ(ENQ_Name, userName, data, userType);
	}
	/**
	 * Issue an ENQ for the given resource name and user name. It tries a maximum of 10 times to get the lock if it already exists
	 * after 10 times, it gives up.
	 * @param ENQ_Name the name of the resource you are locking
	 * @param userType the type of user that does the locking
	 * @return true if the operation is successful, false otherwise
	 */
	public boolean ENQWait(String ENQ_Name,String userName, String userType){
		// Defaults to 10 attempts. Because a 500 ms sleep follows each failed attempt, giving up
		// takes about 10 × 500 ms = 5 seconds.
		return ENQWait(ENQ_Name, userName, "", userType);						
	}
	/**
	 * Issue an ENQ for the given resource name and user name. It tries a maximum of the provide max attempts if the lock already exists
	 * after "max" times, it gives up. Attempts are made every 1/2 second.
	 * @param ENQ_Name the name of the resource you are locking
	 * @param userType the type of user that does the locking
	 * @param max limit the number of times the operation makes an attempt to lock 
	 * @return true if the operation is successful, false otherwise
	 */
	public boolean ENQWait(String ENQ_Name,String userName, String userType, int max){
		// Same as the overload above, but with a caller-chosen attempt limit and empty data.
		return ENQWait(ENQ_Name, userName, "", max, userType);						
	}
	/**
	 * Issue an ENQ for the given resource name and user name. It tries a maximum of 10 times to get the lock if it already exists
	 * after 10 times, it gives up.
	 * @param ENQ_Name the name of the resource you are locking
	 * @param userType the type of user that does the locking
	 * @return true if the operation is successful, false otherwise
	 */
	public boolean ENQWait(String ENQ_Name,String userName,String data, String userType){
		return ENQWait(ENQ_Name, userName, data, 10, userType);
	}
	/**
	 * Issue an ENQ for the given resource name, user name and data. It tries a maximum of "max" times to get the lock if it already exists
	 * after "max" times, it gives up. Attempts are made every 1/2 second.
	 * @param ENQ_Name the name of the resource you are locking
	 * @param userName the name of the user to associate with the resource lock
	 * @param data optional data to associate with the resource
	 * @param max limit the number of times the operation makes an attempt to lock
	 * @param userType the type of user that does the locking
	 * @return true if the operation is successful, false otherwise
	 */
	public boolean ENQWait(String ENQ_Name,String userName,String data,int max, String userType) {
		
		boolean connected=false;
		int interval=0;	
		// If max is 0 or negative, no attempt is made and the result is false. The sleep also
		// follows the last failed attempt, so the total wait before failing is max × 500 ms.
		while(interval < max) {
			WAVEDebug.debugMsg("WAVE WRSwait","ENQ "+ ENQ_Name+","+userName+" "+data+", attempt: "+interval+"/"+max,9);
			// A true result returns immediately, with no sleep.
			connected=getWRSsql().WRSENQ(ENQ_Name, userName, data, userType);
			if(connected) {
				return true;
			}
			else {
				try {
					WAVEDebug.debugMsg(Thread.currentThread().getName(),
							"WRS could not obtain ENQ "+ ENQ_Name+", attempting again in "+500+" MS",9);
					Thread.sleep(500);
					interval++;
				}
				catch (Exception ie){
					return false;
				}
			}
		}
		return false;

	}
	/**
	 * This method gets called by a task to release an ENQ. For example, a monitor task will DEQ the task it is processing, when it stops to do so. 
	 * @param ENQ_Name The resource name
	 * @param userName the name of the user associated with the resource lock
	 * @param userType the type of user that does the locking
	 * @return returns true if DEQ operation is successful, false otherwise
	 */
	public boolean DEQ(String ENQ_Name, String userName, String userType) {
		WAVEDebug.debugMsg("WAVE WRS","DEQ "+ ENQ_Name+","+userName,9);
		// Releases only the lock held by this user name and type. Use DEQForce to clear a lock
		// regardless of its holder.
		return getWRSsql().WRSDEQ(ENQ_Name, userName, userType);
	}
	/**
	 * This method DEQ's an ENQ no matter what. This call should be used in administrative mode ONLY, for example in case a task gets locked indefinitely,
	 * and and administrator clears it, it can be forcefully made to go back to "new" state. Do NOT use this for issuing a DEQ while running a workunit or 
	 * script. Use {@link #DEQ(String, String, String)} for that purpose.
	 * @param ENQ_Name The resource name
	 * @return returns true if DEQ operation is successful, false otherwise
	 */
	public boolean DEQForce(String ENQ_Name){
		WAVEDebug.debugMsg("WAVE WRS","DEQ FORCE "+ ENQ_Name,9);
		// Takes no owner, so it clears the lock whoever holds it.
		return getWRSsql().WRSDEQForce(ENQ_Name);
	}
	/**
	 * This method DEQ's  all "takens" associated with the given owner name
     * @param owner The owner name
	 * @return returns true if DEQ operation is successful, false otherwise
	 */
	public boolean DEQowner(String owner, String USERTYPE)
	{
		WAVEDebug.debugMsg("WAVE WRS","DEQ FORCE for locker "+ owner,9);
		// Releases every lock recorded for this owner and user type in one call, rather than one
		// lock name at a time.
		return getWRSsql().WRSDEQowner(owner, USERTYPE);
	}
	/**
	 * This method checks the given ENQ_Name from WRS and returns who is the
	 * owner if it is ENQd, otherwise
	 * returns null if it is not ENQd or not in WRS
	 * @param ENQ_Name Name of the ENQ to check
	 * @return returns who owns this ENQ or null if it is not ENQd
	 */
	public String ENQcheck(String ENQ_Name){
		// Returns null when the name is not locked or not recorded.
		return getWRSsql().WRSCheck(ENQ_Name);
	}
	
	/**
	 * Get the list of ENTIRE wrs namespace currently in the underlying persistent store
	 * @return the entire list of WRS namespace from the underlying persistent store
	 */
	public List<HashMap<String,String>> getAllWRSEntries()
	{
		return getWRSsql().getAllWRSEntries();
	}
	/**
	 * Returns the data string stored with the lock. Locks taken through the ENQ and ENQWait
	 * overloads without data store "".
	 */
	public String getWRSDataFor(String ENQname){
		return getWRSsql().WRSDataFor(ENQname);
	}
	/**
	 * Checks whether WAVE is in Single user mode
	 * @return true if Single user mode is in progress, false otherwise
	 */
	public boolean isSingleMode() {
		//Check if ENQ is issued
		String singleMode = WRS.getInstance().ENQcheck(WRS.SINGLE_USER_MODE_ENQ);
		//get results
		if(singleMode==null || singleMode.isEmpty())
			return false;
		else
			return true;
		
	}

}
