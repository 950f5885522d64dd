package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.SRF.SRFwrsSQL;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * abstraction layer for the Wave Resource Service
 */
@Copyright(value="Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Co. 2014, 2015.  All Rights "
		+ "Reserved. US Government Users Restricted Rights - Use, duplication "
		+ "or disclosure restricted by GSA ADP Schedule Contract with Example Systems Co.")
public final class WRS {
	
	/**
	 * WRS singlention
	 */
	private static WRS me;
	/**
	 * the SQL leyer for WRS
	 */
	private SRFwrsSQL wrsSQL = null;
	
	// names of pre-building ENQ types
	/**
	 * The CLC_ENQ prefix name
	 */
	public static final String CLC_ENQ = "CLC_ENQ_";
	/**
	 * The CLC edit prefix ENQ
	 */
	public static final String CLC_EDIT_ENQ = "CLC_EDIT_ENQ_";
	/**
	 * The 3270 prefix ENQ
	 */
	public static final String ENQ_3270 = "3270_ENQ_FOR_";
	/**
	 * The login prefix ENQ
	 */
	public static final String LOGIN_ENQ = "LOGIN_ENQ_FOR_";
	/**
	 * daemon update ENQ name
	 */
	public static final String DAEMON_UPDATE = "DAEMON_UPDATE_ENQ";
	/**
	 * log viewer ENQ name
	 */
	public static final String LOG_VIEWER = "LOG_VIEWER";
	
	/**
	 * Script editing prefix enq
	 */
	public static final String SCRIPT_EDIT_ENQ = "SCRIPT_EDIT_ENQ_";
		
	/**
	 * WAVE message ENQ 
	 */
	public static final String WAVE_MESSAGE_ENQ = "WAVE_MESSAGE_ENQ_";
	
	/**
	 * work unit clean ENQ
	 */
	public static final String WAVE_WORKUNIT_CLEAN_ENQ = "WAVE_WORKUNIT_CLEAN_ENQ";
	
	/**
	 *SINGLE USER STARTUP 
	 */
	public static final String SINGLE_USER_MODE_START_ENQ = "WAVE_SINGLE_USER_MODE_START";
	
	/**
	 *SINGLE USER 
	 */
	public static final String SINGLE_USER_MODE_ENQ = "WAVE_SINGLE_USER_MODE";
	
	/**
	 *DASD update
	 */
	public static final String WAVE_DASD_UPDATE = "WAVE_DASD_UPDATE";
	
	/**
	 * network update
	 */
	public static final String WAVE_NETOWRK_UPDATE = "WAVE_NETWORK_UPDATE_ENQ_";
	
	/**
	 * user update
	 */		
	public static final String WAVE_USER_UPDATE = "WAVE_USER_UPDATE";
	/**
	 * user update
	 */		
	public static final String WAVE_USER_UPDATE_SPECIFIC = "WAVE_USER_UPDATE_SPECIFIC";
	
	/**
	 * parm update
	 */		
	public static final String PARAMETER_UPDATE = "WAVE_PARAMETER_UPDATE";
	
	/**
	 * profile update
	 */		
	public static final String WAVE_PROFILE_UPDATE = "WAVE_USER_PROFILE";
	/**
	 * profile update Specific
	 */		
	public static final String WAVE_PROFILE_UPDATE_SPECIFIC = "WAVE_USER_PROFILE_SPECIFIC";
	/**
	 * profile permissions inilization update
	 */		
	public static final String WAVE_PROFILE_INIT_PERMISSIONS = "WAVE_PROFILE_INIT_PERMISSIONS";
			
	/**
	 * GLAN ENQ update name
	 */
	public static final String GLAN_UPDATE_ENQ = "GLAN_UPDATE_ENQ_";
	/**
	 * Vswitch ENQ update name
	 */
	public static final String VSWITCH_UPDATE_ENQ = "VSWITCH_UPDATE_ENQ_";
	/**
	 * SDG ENQ update name
	 */
	public static final String SDG_UPDATE_ENQ = "SDG_UPDATE_ENQ_";
	/**
	 * User ENQ update name
	 */
	public static final String USER_UPDATE_ENQ = "USER_UPDATE_ENQ_";
	/**
	 * profile ENQ update name
	 */
	public static final String PROFILE_UPDATE_ENQ = "PROFILE_UPDATE_ENQ_";
	/**
	 * prototype ENQ update name
	 */
	public static final String PROTO_UPDATE_ENQ = "PROTO_UPDATE_ENQ_";
	/**
	 * DASD volume ENQ update name
	 */
	public static final String DASD_VOLUME_UPDATE_ENQ = "DASD_VOLUME_UPDATE_ENQ_";
	/**
	 * DASD group update name
	 */
	public static final String DASD_GROUP_UPDATE_ENQ = "DASD_GROUP_UPDATE_ENQ_";
	/**
	 * device pool update name
	 */
	public static final String DEVICE_POOL_UPDATE_ENQ = "DEVICE_POOL_UPDATE_ENQ_";
	/**
	 * Manged Entity update name
	 */
	public static final String MANAGED_ENTITY_UPDATE_ENQ = "EXTERNAL_ENTITY_UPDATE_ENQ_";
	/**
	 * CPC ENQ update name
	 */
	public static final String CPC_UPDATE_ENQ = "CPC_UPDATE_ENQ_";
	/**
	 * system ENQ update name
	 */
	public static final String SYSTEM_UPDATE_ENQ = "SYSTEM_UPDATE_ENQ_";
	/**
	 * directory ENQ update name
	 */
	public static final String DIRECTORY_UPDATE_ENQ = "DIRECTORY_UPDATE_ENQ_";
	/**
	 * FCP volume ENQ update name
	 */
	public static final String FCP_VOLUME_UPDATE_ENQ = "FCP_VOLUME_UPDATE_ENQ_";
	/**
	 * Agc Entry ENQ update name
	 */
	public static final String AGC_ENTRY_UPDATE_ENQ = "AGC_ENTRY_UPDATE_ENQ_";
	/**
	 * virtual machines update
	 */
	public static final String VIRTUAL_MACHINES_UPDATE_ENQ = "VIRTUAL_MACHINES_UPDATE_ENQ";
	/**
	 * project update ENQ name
	 */
	public static final String PROJECT_UPDATE_ENQ = "PROJECT_UPDATE_ENQ_";
	
	/**
	 * userattribute name
	 */
	public static final String CUSTOM_ATT_UPDATE_ENQ = "CUSTOM_ATTRIB_UPDATE_ENQ_";
		
	/**
	 * vm account update
	 */
	public static final String ZVM_ACCOUNT_UPDATE_ENQ = "VM_ACCOUNT_UPDATE_ENQ_";
	
	/**
	 * linux repo
	 */
	public static final String LINUX_REPO_UPDATE_ENQ = "LINUX_REPO_UPDATE_ENQ_";
	/**
	 * installation in progress
	 */
	public static final String LINUX_INSTALLATION_ENQ = "LlNUX_INSTALLATION_INPROGRESS_";
	/**
	 * AGC go
	 */
	public static final String AGC_GLOBAL_RUN_ENQ = "AGC_GLOBAL_RUN_ENQ";
	
	
	
		
	/**
	 * name for ENQ prefix for taken IP address ENQ
	 */
	public static final String ACTION_DATA_IP_ADDRESS_ENQ = "TAKEN_IP_ADDRESS_";		
	/**
	 * SDG name ENQ
	 */
	public static final String ACTION_DATA_SDG_NAME_ENQ = "TAKEN_SDG_NAME_";
	/**
	 * name for ENQ prefix for taken script name ENQ
	 */
	public static final String ACTION_DATA_SCRIPT_NAME_ENQ = "TAKEN_SCRIPT_NAME_";
	/**
	 * Generated zVM userID ENQ
	 */
	public static final String ACTION_DATA_ZVMUSER_NAME_ENQ = "TAKEN_ZVMUSER_NAME_";
	/**
	 * Generated WAVE userID ENQ
	 */
	public static final String ACTION_DATA_WAVEUSER_NAME_ENQ = "TAKEN_WAVEUSER_NAME_";
	/**
	 * Generated full region name
	 */
	public static final String ACTION_DATA_FULL_REGION_NAME_ENQ = "TAKEN_FULL_REGION_NAME_";
	/**
	 * Generated segment name
	 */
	public static final String ACTION_DATA_SEGMENT_NAME_ENQ = "TAKEN_SEGEMENT_NAME_";
	/**
	 * Generated project name
	 */
	public static final String ACTION_DATA_PROJECT_NAME_ENQ = "TAKEN_PROJECT_NAME_";
	/**
	 * Generated report name
	 */
	public static final String ACTION_DATA_REPORT_NAME_ENQ = "TAKEN_REPORT_NAME_";
	/**
	 * Generated dasd group
	 */
	public static final String ACTION_DATA_DASD_GROUP_NAME_ENQ = "TAKEN_DASD_GROUP_NAME_";
	/**
	 * Generated prototype name
	 */
	public static final String ACTION_DATA_PROTYPE_NAME_ENQ = "TAKEN_PROTOTYPE_NAME_";
	/**
	 * Real device name ENQ
	 */
	public static final String ACTION_REAL_DEVICE_ENQ = "TAKEN_REAL_DEVICE_NAME_";
	
	
	/**
	 * Basic ENQ template name
	 */
	public static final String STR_BASIC_ENQ_TEMPLATE = "%s%s";
	/**
	 * Basic ENQ template name with system
	 */
	public static final String STR_ENQ_TEMPLATE_WITH_SYSTEM = "%s%s_%s";
	
	/**
	 * BTS request ENQ
	 */
	
	public static final String STR_BTSREQUEST_ENQ ="BTSrequest ENQ";

	/**
	 * Report Prefix ENQ
	 */
	
	public static final String REPORT_UPDATE_ENQ = "REPORT_UPDATE_ENQ_";
	
	
	
	/* **************************
	 * SINGLETON
	 ****************************=*/
	
	/**
	 * return the WRS instance
	 * 
	 * @return WRS 
	 */
	public static WRS getInstance() {
		// The first check skips the lock on every call once the instance exists. The second check,
		// inside the lock, makes threads that raced past the first check together create only one
		// instance.
		if(me == null){
			synchronized (WRS.class) {
				if(me == null)
					me = new WRS();
			}
		}
		return me;
	}
	/**
	 * creates a new instance of WRS
	 */
	private WRS() {

	}
	/**
	 * used to setup the sql layer
	 * @param handler
	 */
	public void setWRSsql(SRFwrsSQL handler){
		// This must be called before any ENQ, DEQ or lookup method. Until then wrsSQL is null, so
		// every call through getWRSsql() throws a NullPointerException.
		wrsSQL = handler;
	}
	
	/**
	 * get the wrs sql layer
	 * @return the sql layer
	 */
	public SRFwrsSQL getWRSsql(){
		return wrsSQL;
	}
	
	/**
	 * get a WRS lock
	 * 
	 * @param resource the resource to lock
	 * 
	 * @param userName the locker name
	 * 
	 * @param clientType the client type of the locker
	 * 
	 * @return true if the ENQ passes, false of the WRS could not support the lock
	 */
	public boolean ENQ(String resource, String userName, String clientType){
		// The empty string stands for "no data" on this lock.
		return ENQ(resource, userName, "",clientType);
	}
	/**
	 * get a WRS lock
	 * 
	 * @param resource the resource to lock
	 * 
	 * @param userName the locker name
	 * 
	 * @param data any data to pass along for this lock
	 * 
	 * @param clientType the client type of the locker
	 * 
	 * @return true if the ENQ passes, false of the WRS could not support the lock
	 */
	public boolean ENQ(String resource, String userName, String data, String clientType){
		// A null data is turned into an empty string, so the SQL layer and the debug message never
		// receive null.
		if(data == null)
			data = "";
		WAVEDebug.debugMsg("WAVE WRS", "ENQ "+resource+","+userName+" "+data+" attempt",WAVEDebug.DEBUG_LVL_DEBUG);
		// didDEQ here holds the result of the enqueue attempt. false means the SQL layer refused
		// the lock, for example because it is already held.
		boolean didDEQ = getWRSsql().WRSENQ(resource, userName, data,clientType);
		if(didDEQ)
			WAVEDebug.debugMsg("WAVE WRS", "ENQ "+resource+" completed ok",WAVEDebug.DEBUG_LVL_DEBUG);
		else
			WAVEDebug.debugMsg("WAVE WRS", "ENQ "+resource+" failed",WAVEDebug.DEBUG_LVL_DEBUG);
		return didDEQ;
	}
	
	/**
	 * WRS wait - will submit the ENQ request until it passes or a time out occurs. this method tries 10 times, 
	 * checking once every 500 MS. 
	 * @param resource the resource to enqueue
	 * @param userName the username to associate with the ENQ
	 * @param userType the userType
	 * @return true if the ENQ passed
	 */
	public boolean ENQWait(String resource, String userName, String userType){
		return ENQWait(resource, userName, "", userType);
	}
	/**
	 * WRS wait - will submit the ENQ request until it passes or a time out occurs
	 * @param resource the resource to enqueue
	 * @param userName the username to associate with the ENQ
	 * @param userType the userType
	 * @param timeOut my time-out period (default time out has a count somple every 500 MS). 
	 * @return true if the ENQ passed
	 */
	public boolean ENQWait(String resource, String userName, String userType, int timeOut){
		// This overload keeps its userType-then-timeOut order but must pass data and timeOut
		// before userType to the full overload.
		return ENQWait(resource, userName, "",timeOut, userType);
	}
	
	/**
	 * WRS wait - will submit the ENQ request until it passes or a time out occurs. this method tries 10 times, 
	 * checking once every 500 MS. 
	 * @param resource the resource to enqueue
	 * @param userName the username to associate with the ENQ
	 * @param data the data to people as part of the ENQ
	 * @param userType the userType
	 * @return true if the ENQ passed
	 */
	public boolean ENQWait(String resource, String userName, String data, String userType){
		// The default of 10 attempts, 500 ms apart, applies to both overloads that take no
		// timeOut.
		return ENQWait(resource, userName,data,10, userType);
	}
	/**
	 * WRS wait - will submit the ENQ request until it passes or a time out occurs
	 * @param resource the resource to enqueue
	 * @param userName the username to associate with the ENQ
	 * @param data the data to people as part of the ENQ
	 * @param userType the userType
	 * @param timeOut my time-out period (default time out has a count somple every 500 MS). 
	 * @return true if the ENQ passed
	 */
	public boolean ENQWait(String resource, String userName, String data, int timeOut, String userType){
		// timeOut counts attempts, not milliseconds. Each failed attempt sleeps 500 ms, so the
		// default of 10 means up to 10 tries and about 5 seconds of sleep. A timeOut of zero or
		// less makes no attempt at all and returns false.
		int counter = 0;
		while(counter < timeOut){
			WAVEDebug.debugMsg("WAVE WRSwait", "ENQ "+resource+","+userName+" "+data+", attempt: "+counter+"/"+timeOut,WAVEDebug.DEBUG_LVL_DEBUG);
			if(getWRSsql().WRSENQ(resource, userName, data, userType))
				return true;
			else{
				try {
					WAVEDebug.debugMsg(Thread.currentThread().getName(),"WRS could not obtain ENQ "+resource+", attempting again in 500 MS",WAVEDebug.DEBUG_LVL_DEBUG);
					// The sleep also runs after the last failed attempt, before the loop condition
					// ends the wait.
					Thread.sleep((long) 500);
					counter++;
				} catch (Exception e) {
					// An interrupt or any other exception during the sleep ends the wait at once
					// with false, and no further attempt is made.
					return false;
				}
			}
		}
		
		// This is reached only after timeOut failed attempts.
		return false;
	}
	
	/**
	 * used to release an ENQ lock, passing in the locker name to verify lock ownership before release
	 * @param resource the resource to release 
	 * @param userName the locker name
	 * @param  userType the type 
	 * @return true if the DEQ happened, false if it failed
	 */
	public boolean DEQ(String resource, String userName, String userType){
		WAVEDebug.debugMsg("WAVE WRS", "DEQ "+resource+","+userName+" attempt",WAVEDebug.DEBUG_LVL_DEBUG);
		// The owner name and type are passed so the SQL layer can release only a lock held by this
		// locker.
		boolean didDEQ = getWRSsql().WRSDEQ(resource, userName, userType);
		if(didDEQ)
			WAVEDebug.debugMsg("WAVE WRS", "DEQ "+resource+" completed ok",WAVEDebug.DEBUG_LVL_DEBUG);
		else
			WAVEDebug.debugMsg("WAVE WRS", "DEQ "+resource+" failed",WAVEDebug.DEBUG_LVL_DEBUG);
		return didDEQ;
	}
	
	/**
	 * force remove an ENQ 
	 * @param resource the resource to release 
	 * @return true if the DEQ happened, false if it failed
	 */
	public boolean DEQForce(String resource){
		WAVEDebug.debugMsg("WAVE WRS", "DEQ FORCE "+resource+" attempt",WAVEDebug.DEBUG_LVL_DEBUG);
		// No owner is passed, so this releases the resource whatever locker holds it.
		boolean didDEQ = getWRSsql().WRSDEQForce(resource);
		if(didDEQ)
			WAVEDebug.debugMsg("WAVE WRS", "DEQ FORCE "+resource+" completed ok",WAVEDebug.DEBUG_LVL_DEBUG);
		else
			WAVEDebug.debugMsg("WAVE WRS", "DEQ FORCE "+resource+" failed",WAVEDebug.DEBUG_LVL_DEBUG);
		return didDEQ;
	}
	
	/**
	 * forces an ENQ owner to DEQ
	 * @param owner the locker name
	 * @param clientType the type
	 * @return true if the DEQ happened, false if it failed
	 */
	public boolean DEQowner(String owner, String clientType){
		WAVEDebug.debugMsg("WAVE WRS", "DEQ FORCE for locker "+owner+" attempt ",WAVEDebug.DEBUG_LVL_DEBUG);
		// This releases by locker rather than by resource, so it can free every lock held by that
		// owner and client type.
		boolean didDEQ = getWRSsql().WRSDEQowner(owner, clientType);
		if(didDEQ)
			WAVEDebug.debugMsg("WAVE WRS", "DEQ FORCE for locker "+owner+" client type "+clientType+" completed ok",WAVEDebug.DEBUG_LVL_DEBUG);
		else
			WAVEDebug.debugMsg("WAVE WRS", "DEQ FORCE for locker"+owner+" client type "+clientType+" failed",WAVEDebug.DEBUG_LVL_DEBUG);
		return didDEQ;
	}
	
	/**
	 * used to see if an ENQ is present in WRS
	 * @param resource the resource to check
	 * @return the result of the WRS check for the resource
	 */
	public String ENQcheck(String resource){
		// The value is returned unchanged from the SQL layer. isSingleMode treats null or empty as
		// "not present".
		return getWRSsql().WRSCheck(resource);
	}
	
	/**
	 * list all current WRS locks
	 * @return the WRS entries
	 */
	public List<HashMap<String, String>> getAllWRSEntries(){
		return getWRSsql().getAllWRSEntries();
	}
	
	/**
	 * get all WRS login records
	 * 
	 * @return the login entries, or null if the entries could not be read
	 */
	public List<WRSElement> getAllLoginEntries(){
		// A null from the SQL layer means the entries could not be read. It is passed on as null
		// rather than as an empty list.
		List<HashMap<String, String>> enqList = getAllWRSEntries(); 
		if(enqList == null)
			return null;
		
		// An empty list, as opposed to null, means the read worked but no login lock is held.
		List<WRSElement> loginList = new ArrayList<>();
		Iterator<HashMap<String, String>> i = enqList.iterator();
		while(i.hasNext()){
			HashMap<String, String> enqData = i.next();
			String enqName = enqData.get("ENQCode");
			// A single entry without an "ENQCode" discards the whole result, not just that entry,
			// so callers see the same null as a read failure.
			if(enqName == null)
				return null;
			// Only login locks are kept, identified by the "LOGIN_ENQ_FOR_" prefix that is built
			// in front of the locker name.
			if(enqName.startsWith(LOGIN_ENQ))
				loginList.add(new WRSElement(enqData));
			
		}
		
		return loginList;
	}
	
	/**
	 * get the WRS data object for a ENQ
	 * @param ENQname name of the ENQ to get the data of otherwise null
	 * @return the ENQ data or null if it could not be found
	 */
	public String getWRSDataFor(String ENQname){
		// This passes straight through to the SQL layer and is null when no ENQ of that name
		// exists.
		return getWRSsql().WRSDataFor(ENQname);
	}
	/**
	 * checks for single mode 
	 * @return true if the single user mode ENQ is held
	 */
	public boolean isSingleMode(){
			// getInstance() returns this same singleton, so this check goes through the same SQL
			// layer.
			String singleMode = getInstance().ENQcheck(SINGLE_USER_MODE_ENQ);
			// The mode counts as held only when the check returns a non-empty value. Both null and
			// an empty string mean not held.
			if(singleMode!=null && !singleMode.isEmpty()){
				return true;
			}
			else{
				return false;
			}
	
	}

	
	
	
	
}
