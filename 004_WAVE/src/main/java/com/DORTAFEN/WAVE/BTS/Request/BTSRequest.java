package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.BTSRequestInterface;
import com.DORTAFEN.WAVE.Interface.BTSRequestStatusListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. Use, duplication or disclosure restricted by contract with Example Corp.")
public abstract class BTSRequest {

	public static final String DB_FIELD_REQUEST_ID = "Request_ID";
	public static final String DB_FIELD_REQUEST_CLASS = "Request_Class";
	public static final String DB_FIELD_REQUEST_TYPE = "Request_Type"; 
	public static final String DB_FIELD_REQUEST_PARAMETERS = "Request_Parameters";
	public static final String DB_FIELD_REQUEST_WORKUNIT_ID = "Request_Workunit_ID";
	public static final String DB_FIELD_REQUEST_STATUS = "Request_Status";
	public static final String DB_FIELD_REQUEST_FINAL_RC = "Request_Final_RC";
	public static final String DB_FIELD_REQUEST_STEP_NUM = "Request_Step_Num";
	public static final String DB_FIELD_REQUEST_PROGRESS = "Request_Progress";
	public static final String DB_FIELD_REQUEST_NAME = "Request_Name";
	public static final String DB_FIELD_REQUEST_AUTOKEY = "Request_AutoKey";
	
	public static final String STATUS_DONE = "Done"; //BTSRequest has ended.
	public static final String STATUS_ACTIVE = "Active"; //BTSRequest has been picked up for execution by core but has not finished.
	public static final String STATUS_PENDING = "Pending"; //BTSRequest has not been encountered yet by Core NOR has it finished.
	public static final String STATUS_TERMINATE = "Terminated"; //BTSRequest was terminated after it was picked up by core for execution.
	public static final String STATUS_SCHEDULED = "Scheduled"; //BTSRequest was scheduled for execution.
	public static final String STATUS_SKIPPED = "Skipped";
	
	public static final int RC_DUMMY = -1; //DUMMY initial value of RC
	public static final int RC_OK = 0; //This is overall success which usually means RC of all steps is the RC_OK.
	public static final int RC_WARNING = 4; //This is warning. Solution was found but did not take action. 
	public static final int RC_ERROR = 8; //This is invalid. A critical fix needs to be performed.
	public static final int RC_TERMINATE = 1; //This is a termination of workunit.
	
	public static final String TYPE_HANDSHAKE = "Handshake";
	public static final String TYPE_ADMINISTRATIVE = "Administrative"; //This is the classification for a request that is processed internally.
	public static final String TYPE_SRF = "Srf"; //This is the classification for a request that is processed externaly.
	public static final String TYPE_QUEUEABLE = "Queueable"; //This is the classification for a request that is affected by queue size.
	
	//WARNING - DO NOT CHANGE VALUES OF THE PARAMETERS LISTED BELOW!
	public static final String PARM_BTSREQUEST = "BTSRequest";
	public static final String PARM_TYPE = "Type"; //Request Type.
	public static final String PARM_REQUEST_ID = "requstID"; //Request Id
	public static final String PARM_CLASS_NAME = "ClassName"; //Request class name.
	
	public static final String PARM_REQUEST_PROGRESS_START = "startAt";
	public static final String PARM_REQUEST_PROGRESS_END = "endAt";
	
	public static final String PARM_REQUEST_PARAMETERS = "RequestParameters"; //XML TAG pertaining to request parameters.
	public static final String PARM_REQUEST_PARAMETER_NAME = "ParameterName"; //Parameter name.
	public static final String PARM_PARAMETER_CLASS = "ParameterClass"; //Parameter java Class.
	public static final String PARM_PARAEMTER_VALUE = "ParameterValue"; //Parameter value in String format.
	// The same XML tag names under the names the SRF requests use
	public static final String XMLTag_RequestParameters = PARM_REQUEST_PARAMETERS;
	public static final String XMLTag_ParameterName = PARM_REQUEST_PARAMETER_NAME;
	public static final String XMLTag_ParameterClass = PARM_PARAMETER_CLASS;
	public static final String XMLTag_ParameterValue = PARM_PARAEMTER_VALUE;
	
	public static final String PARM_LINUX_DEV_LIST = "LinuxDevList";
	public static final String PARM_LINUX_UUID_LIST = "LinuxUuidList";
	public static final String PARM_DEVICE_TYPE = "DeviceType";
	public static final String PARM_VG_NAME = "VGName";
	public static final String PARM_LINUX_DEV = "LinuxDev";
	public static final String PARM_FS_TYPE = "FSType";
	public static final String PARM_SHOULD_MOUNT = "ShouldMount";
	public static final String PARM_MOUNT_POINT = "MountPoint";
	public static final String PARM_SHOULD_CHG_FSTAB = "ShouldChangeFSTab";
	
	public static final String PARM_VALUE_TRUE = "True";
	public static final String PARM_VALUE_FALSE = "False";
	public static final String PARM_VALUE_NULL = "nullValue"; //Used when setting null object in request parameters.
	
	public static final String PARM_SYSTEM_FILTER = "SystemFilter";
	public static final String PARM_GUEST_FILTER = "GuestFilter";
	
	public static final String PARM_IS_ACTIVE = "Active";
	public static final String PARM_IS_VERBOSE = "Verbose";
	public static final String PARM_HAVE_SYSTEM = "haveSystem";
	public static final String PARM_DIR_NAME = "dirName";
	
	//This is the constant used to represent the fact that no status information was found.
	public static final String FIELD_NOT_FOUND = "N/A";
	
	//Notification Levels
	//This request should only be sent to the requestor.
	public static final int NOTIFICATION_LEVEL_REQUESTOR = 0;
	//This request should not be sent to the request initiator, but all subscribed users.
	public static final int NOTIFICATION_LEVEL_ALL_BUT_REQUESTOR = 1;
	//This request should be sent to all peer BTS users.
	public static final int NOTIFICATION_LEVEL_ALL = 2;
	//This request should only be sent to non-core users.
	public static final int NOTIFICATION_LEVEL_USERS = 3;
	
	//Progress values constants.
	public static final int REQUEST_PROGRESS_STARTED = 0;
	public static final int REQUEST_PROGRESS_ENDED = 100;
	
	public static final String LIST_SEPARATOR = "\n";
	
	private BTSRequestStatusListener statusListener;
	
	//This is a list of all the listeners of the BTS Request interface.
	private List<BTSRequestInterface> listener = new ArrayList<BTSRequestInterface>();
	
	//These are instance vatiables that handle the basic information of a BTSRequest.
	String type;
	String className;
	String requestID;
	String requestName;
	//the requestCurrID is the ID of the request withing the Workunit. The final request ID is generated from 
	//workunit_ID + requestCurrID.
	private String requestCurrID;
	boolean isGlobal = false;
	
	//Thie flag marks if the request parameters should be sent to parent of peers.
	int notificationLevel = NOTIFICATION_LEVEL_REQUESTOR;
	
	//These are pieces of information on request's current flow inside BTS.
	BTSWorkunit currWorkunit; //This is the current workunit that owns this request.
	HashMap<String, Object> requestParameters = new HashMap<String, Object>();
	//This represents the formatted XML document of this request.
	protected WAVExml xml;
	long queueTime;
	long startTime;
	long endTime;
	//Status can be Pending, Active, or Done. This is the **ACTUAL** status field of the request.
	protected String status;
	//This is the overall return code of the request. This is usually the return code of the last step.
	protected int RC;
	//This field marks the progress of the request on a scale of 0-100.
	protected int progress;
	protected ConcurrentHashMap<String, Short> objectIDtoTypeMap = new ConcurrentHashMap<String, Short>();
	//This field represents the autokey of the request stored in the database.
	protected int autoKey = -1;
	
	protected List<String> requestENQs = new ArrayList<String>();
	//Statistics ID for table updates.
	protected long statsID = -1;
	
	private int errorCount = 0;
	
	private boolean shouldSendStartingAndEndingMessage = true;
	
	private boolean progressPaused = false;
	
	/**
	 * Constructor used by Server.
	 * @param xml
	 */
	public BTSRequest(WAVExml xml, BTSWorkunit currWorkunit){
		// Unlike the other constructors, status stays null and RC stays 0, which reads as RC_OK
		// until decoding or a setter changes them.
		this.xml = xml;
		this.currWorkunit = currWorkunit;
		//This is sent from external client.
	}
	
	/**
	 * Constructor used by global request calls.
	 * @param type
	 * @param className
	 */
	public BTSRequest(String type, String className, BTSWorkunit currWorkunit){
		//This is sent internally.
		setType(type);
		setClassName(className);
		setCurrWorkunit(currWorkunit);
		setStatus(BTSRequest.STATUS_SCHEDULED);
		setRC(BTSRequest.RC_DUMMY);
		setProgress(REQUEST_PROGRESS_STARTED);
	}
	
	/**
	 * Constructor used by internal requests.
	 * @param parameterMap
	 * @param className
	 */
	public BTSRequest(HashMap<String, Object> parameterMap, BTSWorkunit currWorkunit, String className){
		//This is sent internally.
		requestParameters.putAll(parameterMap);
		setCurrWorkunit(currWorkunit);
		setClassName(className);
		setStatus(BTSRequest.STATUS_SCHEDULED);
		setRC(BTSRequest.RC_DUMMY);
		setProgress(REQUEST_PROGRESS_STARTED);
		// getSimpleName is abstract and runs here before the subclass's field initializers.
		// Overrides must not depend on subclass fields.
		setRequestName(this.getSimpleName());
	}
	
	/********************** Methods for encoding and decoding BTSRequest **************************/
	public WAVExml getFinalEncodedRequest(WAVExml currXML){
		// encodeRequest leaves the PARM_BTSREQUEST child without a matching setParent; this call
		// supplies it. Overrides of encodeRequest must keep their own addChild/setParent calls
		// paired.
		WAVExml finalXML = encodeRequest(currXML);
		finalXML.setParent();
		return finalXML;
	}
	
	protected WAVExml encodeRequest(WAVExml currXML){
		currXML.addChild(PARM_BTSREQUEST);
		currXML.addChild(PARM_TYPE, type);
		currXML.setParent();
		currXML.addChild(PARM_CLASS_NAME, className);
		currXML.setParent();
		return currXML;
	}
	
	public WAVExml decodeRequest(){
		//Check if this is from client, if so, do some request parsing.
		if(xml != null){
			
			//gather request type.
			xml.setParent();
			// Only the type is read back here; className and the other fields are not restored
			// from the XML.
			this.type = xml.getChildValue(BTSRequest.PARM_TYPE);
			xml.setParent();
		}
		
		return xml;
	}
	
	/**
	 * This returns null rather than an empty list, and requestENQs is not consulted. Callers must
	 * handle null.
	 */
	public List<String> getRequestENQs(){
		//is in this implementation ONLY ENQ requests must override this method.
		return null;
	}
	
	/**
	 * This returns the live map, so changes made by callers change this request's parameters.
	 */
	public HashMap<String, Object> getRequestParameters() {
		return requestParameters;
	}
	
	public void putParameter(final String name, Object value){
		requestParameters.put(name, value);
	}
	
	public void removeParameter(final String name){
		requestParameters.remove(name);
	}
	
	public Object getParameterValue(String parameterName){
		return requestParameters.get(parameterName);
	}
	
	/**
	 * This method returns the full list of request parameters in a String format that can be sent back to the header for DB storage and retrieval.
	 */
	public String getParametersString(){
		StringBuffer retBuf = new StringBuffer("");
		
		Iterator<String> iParm = this.requestParameters.keySet().iterator();
		
		while( iParm.hasNext()){
			String currParm = iParm.next();
			// Non-String values are written with toString, and null as "null". HashMap order is
			// unspecified, so the line order can differ between calls.
			retBuf.append("\n" + currParm + "=" + this.getParameterValue(currParm));
			
		}
		
		return retBuf.toString();
	}
	
	/**
	 * This method returns the full list of request parameters in a String format that can be sent back to the header for DB storage and retrieval.
	 */
	public String getParametersStringFiltered(List<String> mask){
		StringBuffer retBuf = new StringBuffer("");
		
		Iterator<String> iParm = this.requestParameters.keySet().iterator();
		
		while( iParm.hasNext() ){
			
			String currParm = iParm.next();
			
			//Filter out the masked items from the Request parameter list.
			String currValue = "";
			// Masked parameters and values that are not Strings are still listed, but with an
			// empty value, so only the key reaches the output.
			if(mask == null || !mask.contains(currParm)){
				Object parmValue = this.getParameterValue(currParm);
				if( parmValue instanceof String )
					currValue = (String)parmValue;
			}
			
			// This runs after masking, so a masked or non-String permUpdateMap is already "" and
			// comes through unchanged.
			if(currParm != null && currParm.equals("permUpdateMap")){
				currValue = passCleanPermUpdateMap(currValue);
			}
			
			retBuf.append("\n" + currParm + "=" + currValue);
		}
		
		return retBuf.toString();
	}
	
	/**
	 * This method filers out certain parameters such as SSH passwords.
	 * Cleans perm update map string of 'ServerAuthPass' and 'ServerAuthKeyPass' entries prior to output to log.
	 */
	public String passCleanPermUpdateMap(String permUpdateMap) {
		
		String[] patternStrArray = {"ServerAuthPass","ServerAuthKeyPass"};
	
		for(String strEntry:patternStrArray) {
			// permUpdateMap must not be null. The value passed in from getParametersStringFiltered
			// is never null, because masked and non-String values arrive as "".
			if(permUpdateMap.contains(strEntry)) {
				int beginIndex = permUpdateMap.indexOf(strEntry);
				// midIndex skips the two characters `="` after the name, so it points at the first
				// character of the secret. endIndex is the next double quote after that. Example:
				// in `ServerAuthPass="abc"`, the replaced text is `ServerAuthPass="abc` and the
				// result is `ServerAuthPass=""`.
				int midIndex = permUpdateMap.substring(beginIndex).indexOf("=") + beginIndex + 2;
				int endIndex  = permUpdateMap.substring(midIndex).indexOf("\"") + midIndex;
				// String.replace swaps every occurrence of the exact text found at the first
				// match. Other entries with the same name but a different value are left as they
				// were.
				permUpdateMap = permUpdateMap.replace((permUpdateMap.substring(beginIndex, endIndex)), strEntry + "=\"");
			}	
		}
		
		return permUpdateMap;
		
	}

	
	/**
	 * This method parses the String containing full list of request parameters in DB and converts them into a HashMap. 
	 */
	public void setParametersString(String parms){
		// Each line splits at its first "=", so values may contain "=". Lines with no "=" or an
		// empty key are skipped, including the empty first line produced by the leading "\n" in
		// getParametersString. Every value read back is a String.
		if(parms != null && parms.length() != 0){
	
			//Split the entries by new line
			String[] parmList = parms.split("\n");
			int tmpParm;
			
			for(int cnt = 0; cnt < parmList.length; cnt++){
				//Split into parm and value
				tmpParm = parmList[cnt].indexOf("=");
				
				if(tmpParm > 0){
					this.putParameter(parmList[cnt].substring(0, tmpParm), parmList[cnt].substring(tmpParm+1));
				}
			}
		}
		
	}
	
	/******************************* Getters and Setters of BTSRequest ***********************************/
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRequestID() {
		return requestID;
	}
	public void setRequestID(String id){
		this.requestID = id;
	}
	public void buildRequestID(String id) {
		this.requestCurrID = id; //This is ONLY Request's ID not including WU ID in front
		// The full ID is the workunit's BTS ID followed directly by id, with no separator, so
		// currWorkunit must be set first.
		this.setRequestID(this.currWorkunit.getWorkunitBTSID() + id);
	}
	
	public void rebuildRequestID(){
		// This reuses the id stored by buildRequestID; before that call, requestCurrID is null and
		// the ID ends in "null". Status, RC and progress go back to their initial values so the
		// request can run again.
		this.setRequestID(this.currWorkunit.getWorkunitBTSID() + this.requestCurrID);
		setStatus(STATUS_SCHEDULED);
		setRC(BTSRequest.RC_DUMMY);
		setProgress(REQUEST_PROGRESS_STARTED);
	}
	
	public void setXML(WAVExml xml){
		this.xml = xml;
	}
	
	public int getNotificationLevel() {
		return notificationLevel;
	}
	public void setNotificationLevel(int notificationLevel) {
		this.notificationLevel = notificationLevel;
	}
	public long getQueueTime() {
		return queueTime;
	}
	public abstract String getSimpleName();
	
	public String getGenericName(){
		return getSimpleName();
	}
	
	/**
	 * this method put all values in the objectIDtoTypeMap
	 */
	public abstract void setObjectIDtoTypeMap();
	
	public void setQueueTime(long queueTime) {
		this.queueTime = queueTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * This writes the same field as setGlobal.
	 */
	public void setAsGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}
	public boolean isGlobal() {
		return isGlobal;
	}
	
	public void setBTSWorkunit(BTSWorkunit workunit) {
		this.currWorkunit = workunit;
	}
	public BTSWorkunit getBTSWorkunit() {
		return this.currWorkunit;
	}
	public List<String> getCOREntryTypes(){
		// A new list is built on each call, so callers may change it without affecting other
		// calls.
		List<String> CORtypes = new ArrayList<String>();
		CORtypes.add("Log");
		
		return CORtypes;
	}
	
	public void updateCOREntryContents(String COREntryType, String contents){
		//do nothing. This method needs to be overriden.
	}
	
	public void updateLogCOREntry(String contents){
		//do nothing. This method needs to be overriden.
	}
	
	public void updateCOREntryStatus(String COREntryType, String newStatus){
		//do nothing. This method needs to be overriden.
	}
	
	public void registerRequestInterface(BTSRequestInterface face){
		// Synchronize on the interface list.
		synchronized (this.listener) {
			// contains uses equals, so a listener equal to one already present is not added twice.
			if (!this.listener.contains(face))
				this.listener.add(face);
		}
	}
	
	public void unregisterRequestInterface(BTSRequestInterface face){
		if( this.listener != null && face != null ){
			synchronized (this.listener) {
				this.listener.remove(face);
			}
		}
	}
	
	public void clearRequestInterface(){
		synchronized (this.listener) {
			this.listener.clear();
		}
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String newStatus) {
		// A null status is ignored and the previous status is kept.
		if(newStatus == null)
			return;
			
		this.status = newStatus;
	}
	
	public int getRC() {
		return RC;
	}
	public void setRC(int rC) {
		this.RC = rC;
	}
	
	public void pauseProgress() {
		this.progressPaused = true;
	}
	
	public void resumeProgress() {
		this.progressPaused = false;
	}
	
	public boolean isProgressPaused(){
		return this.progressPaused;
	}

	public int getProgress() {
		return progress;
	}
	
	public void setProgress(int rC) {
		// Out-of-range values are ignored without error: setProgress(150) keeps the previous
		// progress. The paused flag is not checked here.
		if(rC < REQUEST_PROGRESS_STARTED || rC > REQUEST_PROGRESS_ENDED)
			return;
		
		this.progress = rC;
	}
	
	public void fireRequestStarted(){
			// The list is iterated without the lock that register and unregister take. A listener
			// that registers or unregisters from inside a callback causes
			// ConcurrentModificationException.
			Iterator<BTSRequestInterface> interfaceI = this.listener.iterator();
			BTSRequestInterface tmpInterface;
			
			while(interfaceI.hasNext()){
				tmpInterface = interfaceI.next();
				tmpInterface.requestStarted(this);
			}
	}
	public void fireRequestUpdated(){
			Iterator<BTSRequestInterface> interfaceI = this.listener.iterator();
			BTSRequestInterface tmpInterface;

			while(interfaceI.hasNext()){
				tmpInterface = interfaceI.next();
				tmpInterface.requestUpdated(this);
			}
	}
	public void fireRequestEnded(){
			Iterator<BTSRequestInterface> interfaceI = this.listener.iterator();
			BTSRequestInterface tmpInterface;

			while(interfaceI.hasNext()){
				tmpInterface = interfaceI.next();
				tmpInterface.requestEnded(this);
			}
	}
	
	public BTSRequestStatusListener getStatusListener() {
		return this.statusListener;
	}
	
	public void setStatusListener(BTSRequestStatusListener currStatusListner){
		this.statusListener = currStatusListner;
	}
	
	public void fireStatusStarted(){
		if(getStatusListener() != null){
			getStatusListener().requestStarted(this);
		}
	}
	
	public void fireStatusEnded(){
		if(getStatusListener() != null){
			getStatusListener().requestEnded(this);
		}
	}
	
	public void fireStatusAborted(){
		if(getStatusListener() != null){
			getStatusListener().requestAborted(this);
		}
	}

	public BTSWorkunit getCurrWorkunit() {
		return currWorkunit;
	}

	public void setCurrWorkunit(BTSWorkunit currWorkunit) {
		this.currWorkunit = currWorkunit;
	}

	public WAVExml getXml() {
		return xml;
	}

	public void setXml(WAVExml xml) {
		this.xml = xml;
	}

	public ConcurrentHashMap<String, Short> getObjectIDtoTypeMap() {
		return objectIDtoTypeMap;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	public String getClassName(){
		return this.className;
	}

	public void setRequestName(String reqName) {
		this.requestName = reqName;
	}
	
	public String getRequestName(){
		return this.requestName;
	}

	public void setGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}

	public void setRequestParameters(HashMap<String, Object> requestParameters) {
		// This replaces the map by reference, and the caller's later changes show up here.
		this.requestParameters = requestParameters;
	}
	
	/**
	 * this method will return the callBackKey that corresponds with a certain Log entry ID
	 * @return
	 */
	public String getCORId(String corType){
		// Example: request ID "WU1R2" with type "Log" gives "WU1R2#Log".
		return this.getRequestID() + "#" + corType;
	}
	
	public int getAutoKey() {
		return autoKey;
	}

	public int getRequestDebugLevel() {
		// The level returned is never below 3.
		if(WAVEDebug.getDebugLevel() > 3)
			return WAVEDebug.getDebugLevel();
		else
			return 3;
	}
	
	public void setAutoKey(int autoKey) {
		this.autoKey = autoKey;
	}
	
	//This is the start of all request parameter encoding and decoding methods.
	public void encode(WAVExml currXML, String parmName){
		Object data = getParameterValue(parmName);
		
		currXML.addChild(PARM_REQUEST_PARAMETERS);
		currXML.addAttr(PARM_REQUEST_PARAMETER_NAME, parmName);
		currXML.addAttr(PARM_PARAMETER_CLASS, String.class.getName());
		// A null value is sent as the text "null", not PARM_VALUE_NULL, so the receiving side sees
		// the literal string.
		if (data == null){
			currXML.addAttr(PARM_PARAMETER_CLASS, String.class.getName());
			currXML.addAttr(PARM_PARAEMTER_VALUE, "null");
		}else if(data instanceof String){
			currXML.addAttr(PARM_PARAEMTER_VALUE, (String)data);
		}else if(data instanceof Integer){
			Integer integerData = (Integer)data;
			currXML.addAttr(PARM_PARAEMTER_VALUE, integerData.toString());
		}else if(data instanceof Long){
			Long longData = (Long)data;
			currXML.addAttr(PARM_PARAEMTER_VALUE, longData.toString());
		}else if(data instanceof Boolean){
			Boolean truth = (Boolean)data;
			if(truth){
				currXML.addAttr(PARM_PARAEMTER_VALUE, BTSRequest.PARM_VALUE_TRUE);
			}else
				currXML.addAttr(PARM_PARAEMTER_VALUE, BTSRequest.PARM_VALUE_FALSE);
		}else if(data instanceof List){
			List<?> listParm = (List<?>)data;
			Iterator<?> iList = listParm.iterator();
			//Join all elements into a single attribute value. The parsing will be done on the other end.
			StringBuffer parmValue = new StringBuffer();
			while(iList.hasNext()){
				// List elements must be Strings; any other element throws ClassCastException.
				parmValue.append((String)iList.next());
				parmValue.append(LIST_SEPARATOR);
			}
			
			currXML.addAttr(PARM_PARAEMTER_VALUE, parmValue.toString());
		}else if(data instanceof HashMap){
			HashMap<?, ?> parmValue = (HashMap<?, ?>)getParameterValue(parmName);
			Iterator<?> iDef = parmValue.entrySet().iterator();
			StringBuffer parmValueStr = new StringBuffer();
			while(iDef.hasNext()){
				Map.Entry<?, ?> defMap = (Map.Entry<?, ?>)iDef.next();
				
				String name = (String)defMap.getKey();
				
				Object val = defMap.getValue();
				String valStr;
				String parmType;
				if( val == null ){
					valStr = BTSRequest.PARM_VALUE_NULL;
					parmType = String.class.getName();
				}else{
					parmType = val.getClass().getName();
					valStr = String.valueOf(val);
				}
				
				parmValueStr.append(name + ";" + parmType + ";" + valStr + LIST_SEPARATOR);
			}
			
			currXML.addAttr(PARM_PARAEMTER_VALUE, parmValueStr.toString());
		}else{
			currXML.addAttr(PARM_PARAEMTER_VALUE, data.toString());
		}
		
		currXML.setParent();
	}
	
	public void encodeString(WAVExml currXML, String parmName){
		
		
		currXML.addChild(PARM_REQUEST_PARAMETERS);
		currXML.addAttr(PARM_REQUEST_PARAMETER_NAME, parmName);
		currXML.addAttr(PARM_PARAMETER_CLASS, String.class.getName());
		// Throws ClassCastException if the stored value is not a String.
		currXML.addAttr(PARM_PARAEMTER_VALUE, (String)getParameterValue(parmName));
		
		currXML.setParent();
	}
	
	public void encodeBoolean(WAVExml currXML, String parmName){
		
		
		currXML.addChild(PARM_REQUEST_PARAMETERS);
		currXML.addAttr(PARM_REQUEST_PARAMETER_NAME, parmName);
		currXML.addAttr(PARM_PARAMETER_CLASS, String.class.getName());
		Boolean parmValue = (Boolean)getParameterValue(parmName);
		// Unboxing throws NullPointerException if the parameter is absent or null.
		if(parmValue){
			currXML.addAttr(PARM_PARAEMTER_VALUE, BTSRequest.PARM_VALUE_TRUE);
		}else{
			currXML.addAttr(PARM_PARAEMTER_VALUE, BTSRequest.PARM_VALUE_FALSE);
		}
		
		currXML.setParent();
	}
	
	public void encodeList(WAVExml currXML, String parmName){
		
		
		currXML.addChild(PARM_REQUEST_PARAMETERS);
		currXML.addAttr(PARM_REQUEST_PARAMETER_NAME, parmName);
		currXML.addAttr(PARM_PARAMETER_CLASS, String.class.getName());
		List<?> listParm = (List<?>)getParameterValue(parmName);
		Iterator<?> iList = listParm.iterator();
		//Join all elements into a single attribute value. The parsing will be done on the other end.
		StringBuffer parmValue = new StringBuffer();
		while(iList.hasNext()){
			parmValue.append((String)iList.next());
			parmValue.append(LIST_SEPARATOR);
		}
		currXML.addAttr(PARM_PARAEMTER_VALUE, parmValue.toString());
		
		currXML.setParent();
	}
	
	//Note** listVector related methods need to have its data structure better explained***
	public void encodeListVector(WAVExml currXML, String parmName){
		
		
		currXML.addChild(PARM_REQUEST_PARAMETERS);
		currXML.addAttr(PARM_REQUEST_PARAMETER_NAME, parmName);
		currXML.addAttr(PARM_PARAMETER_CLASS, String.class.getName());
		List<?> listParm = (List<?>)getParameterValue(parmName);
		Iterator<?> iList = listParm.iterator();
		//Flatten every vector element into a single attribute value. The parsing will be done on the other end.
		StringBuffer parmValue = new StringBuffer();
		// Vectors are flattened with no boundary marker, so every vector must hold the same number
		// of elements for decodeListVector to rebuild them.
		while(iList.hasNext()){
			@SuppressWarnings("unchecked")
			Vector<String> tempVec = (Vector<String>)iList.next();
			for(int count = 0; count < tempVec.size(); count++){
				parmValue.append(tempVec.elementAt(count));
				parmValue.append(LIST_SEPARATOR);
			}
		}
		currXML.addAttr(PARM_PARAEMTER_VALUE, parmValue.toString());
		
		currXML.setParent();
	}
	
	//Note** listVector related methods need to have its data structure better explained***
	public List<Vector<String>> decodeListVector(String parmList, int numOfElements){
		List<Vector<String>> listToRet = new ArrayList<Vector<String>>();
		// String.split drops the trailing empty piece left by the final LIST_SEPARATOR, so no
		// empty last element appears. An empty input still yields one "" element.
		String[] divideList = parmList.split(LIST_SEPARATOR);
		for(int count = 0; count < divideList.length; count++){
			Vector<String> tempVec = new Vector<String>();
			// Each vector takes numOfElements consecutive items, and the count-- undoes the outer
			// loop's extra increment. Example: "a\nb\nc\nd\n" with 2 gives [[a,b],[c,d]].
			// numOfElements must be at least 1. The item count must be a multiple of it, or the
			// last vector reads past the array and throws.
			for(int index = 0; index < numOfElements; index++){
				tempVec.add(index, divideList[count]);
				count++;
			}
			count--;
			listToRet.add(tempVec);
		}
		return listToRet;
	}
	
	public List<String> decodeList(String parmList){
		List<String> listToRet = new ArrayList<String>();
		// An element that itself contains a newline comes back as several elements.
		String[] divideList = parmList.split(LIST_SEPARATOR);
		for(int count = 0; count <= (divideList.length - 1); count++){
			listToRet.add(divideList[count]);
		}
		return listToRet;
	}
	
	public LinkedList<String> decodeLinkedList(String parmList){
		LinkedList<String> listToRet = new LinkedList<String>();
		String[] divideList = parmList.split(LIST_SEPARATOR);
		for(int count = 0; count <= (divideList.length - 1); count++){
			listToRet.add(divideList[count]);
		}
		return listToRet;
	}
	
	public void encodeHashMap(WAVExml currXML, String parmName){
		
		
		currXML.addChild(PARM_REQUEST_PARAMETERS);
		currXML.addAttr(PARM_REQUEST_PARAMETER_NAME, parmName);
		currXML.addAttr(PARM_PARAMETER_CLASS, String.class.getName());
		HashMap<?, ?> parmValue = (HashMap<?, ?>)getParameterValue(parmName);
		Iterator<?> iDef = parmValue.entrySet().iterator();
		StringBuffer parmValueStr = new StringBuffer();
		while(iDef.hasNext()){
			Map.Entry<?, ?> defMap = (Map.Entry<?, ?>)iDef.next();
			
			String name = (String)defMap.getKey();
			
			Object val = defMap.getValue();
			String valStr;
			String parmType;
			if( val == null ){
				valStr = BTSRequest.PARM_VALUE_NULL;
				parmType = String.class.getName();
			}else{
				parmType = val.getClass().getName();
				valStr = String.valueOf(val);
			}
			
			//Each entry is written as name;type;value;
			parmValueStr.append(name + ";" + parmType + ";" + valStr + ";");
		}
		
		currXML.addAttr(PARM_PARAEMTER_VALUE, parmValueStr.toString());
		
		currXML.setParent();
	}
	
	public HashMap<String, Object> decodeHashMap(String mapString){
		HashMap<String, Object> retHashMap = new HashMap<String, Object>();
		if(mapString == null || mapString.length() == 0){
			return retHashMap;
		}
		
		//Entries come in groups of three: name, type, value.
		String[] hashDef = mapString.split(";");
		
		String hashParm;
		String hashType;
		String hashVal;
		// Entries are read as name, type, value triples. A name or value containing ";" shifts
		// every later triple. A string ending in a lone name with no type throws
		// ArrayIndexOutOfBoundsException.
		for(int dbCnt = 0; dbCnt < hashDef.length; dbCnt = dbCnt + 3){
			hashParm = hashDef[dbCnt];
			hashType = hashDef[dbCnt + 1];
			hashVal = BTSRequest.PARM_VALUE_NULL;
			// String.split drops trailing empty pieces, so "a;java.lang.String;;" arrives as two
			// pieces. The missing value then becomes "" for String and stays PARM_VALUE_NULL
			// (null) for other types.
			if(dbCnt + 2 < hashDef.length){
				hashVal = hashDef[dbCnt + 2];
			}else if(hashType.equals(String.class.getName())){
				hashVal = "";
			}
			
			// A String value that is literally PARM_VALUE_NULL also decodes to null.
			if(BTSRequest.PARM_VALUE_NULL.equals(hashVal)){
				retHashMap.put(hashParm, null);
			}else if(hashType.equals(Integer.class.getName())){
				// Throws NumberFormatException on a malformed number. Types other than Integer and
				// Boolean, Long included, come back as String.
				retHashMap.put(hashParm, Integer.parseInt(hashVal));
			}else if(hashType.equals(Boolean.class.getName())){
				retHashMap.put(hashParm, Boolean.parseBoolean(hashVal));
			}else{
				retHashMap.put(hashParm, hashVal);
			}
		}
		
		return retHashMap;
	}

	public long getStatisticsID() {
		return statsID;
	}

	public void setStatisticsID(long statID) {
		this.statsID = statID;
	}
	
	//======================= Method for request class level error count. ==========================//
	public void setErrorCount(int newErrorCount){
		this.errorCount = newErrorCount;
	}
	
	public int getErrorCount(){
		return this.errorCount;
	}
	
	public void setShouldSendStartingAndEndingMessage(boolean shouldSend){
		this.shouldSendStartingAndEndingMessage = shouldSend;
	}
	
	public boolean shouldSendStartingAndEndingMessage(){
		return this.shouldSendStartingAndEndingMessage;
	}

}
