/*
 * Models a batch work unit: a set of numbered steps, each holding requests and step parameters,
 * plus an optional final step kept apart from the numbered ones. Work-unit-level settings live in
 * the shared parmMap under the PARM_ keys, with defaults applied by the getters when a key is
 * absent. A unit can be built four ways: from a client, from a client ID, from a database row with
 * its request rows, or from XML that constructWorkunit then decodes. getEncodedWorkunit writes the
 * same XML layout that constructWorkunit reads. Registered listeners are notified of lifecycle
 * events, and the unit tracks volatile ENQ names that performAllVolatileDeqs later releases
 * through WRS.
 */
package com.DORTAFEN.WAVE.BTS.Workunit;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestNotSupported;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Factories.BTSRequestFactory;
import com.DORTAFEN.WAVE.Interface.BTSWorkunitInterface;
import com.DORTAFEN.WAVE.VM.utils.WaveXmlUtils;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one work unit's identity, parameters, steps and lifecycle state. The step maps, the
 * parameter map, the listener list and the ENQ list are concurrent collections, so several threads
 * can read and update them.
 */
@Copyright (value = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public class BTSWorkunit {

	// Column names of a work unit database row, read by the map-based constructor and by
	// updateObject.
	public static final String DB_FIELD_WORKUNIT_ID = "Workunit_ID";
	public static final String DB_FIELD_WORKUNIT_NAME = "Workunit_Name";
	public static final String DB_FIELD_WORKUNIT_GROUP_ID = "Workunit_Group_ID";
	public static final String DB_FIELD_WORKUNIT_START_TIME = "Workunit_Start_Time";
	public static final String DB_FIELD_WORKUNIT_END_TIME = "Workunit_End_Time";
	public static final String DB_FIELD_WORKUNIT_INITIATOR = "Workunit_Initiator";
	public static final String DB_FIELD_WORKUNIT_STATUS = "Workunit_Status";
	public static final String DB_FIELD_WORKUNIT_FINAL_RETURN_CODE = "Workunit_Final_Return_Code";
	public static final String DB_FIELD_WORKUNIT_FLOW_TEXT = "Workunit_Flow_Text";
	public static final String DB_FIELD_WORKUNIT_COR_KEEP_DAYS = "Workunit_COR_Keep_Days";
	public static final String DB_FIELD_WORKUNIT_AUTOKEY = "Workunit_AUTOKEY";
	
	

	// Keys into parmMap, and also the element names used by constructWorkunit and
	// getEncodedWorkunit, so changing one changes the XML format.
	public static final String PARM_WORKUNIT_ID = "workunitID";
	public static final String PARM_CLIENT_ID = "ClientID";
	public static final String PARM_INITIATOR = "Initiator";
	public static final String PARM_CONTINUE_ON_FALIURE = "continueOnFaliure";
	public static final String PARM_STARTING_STEP = "startingStep";
	public static final String PARM_COR_SAVE_DAYS = "CORsaveDays";
	public static final String PARM_PARALLEL_LEVEL = "WUParallel";
	public static final String PARM_WORKUNIT_NAME = "WUName";
	public static final String PARM_WORKUNIT_GROUPID = "GROUPID";
	public static final String PARM_WORKUNIT_SCHEDULE_TYPE = "ScheduleType";
	public static final String PARM_WORKUNIT_SCHEDULE_PARM = "ScheduleParm";
	public static final String PARM_WORKUNIT_TYPE = "workunitType";
	public static final String PARM_REQUEST_BTSSTEP = "BTSstep";
	public static final String PARM_REQUEST_BTSSTEP_FINAL = "BTSstepFinal";
	public static final String PARM_REQUEST_STEP_COUNT = "stepNum";
	public static final String PARM_AUDIT_TOKEN = "AuditToken";
	public static final String PARM_ENQ_LIST = "EnqList";
	
	// Status values. The client-ID constructor starts a unit as STATUS_SCHEDULED.
	public static final String STATUS_DONE = "Done";
	public static final String STATUS_ACTIVE = "Active";
	public static final String STATUS_PENDING = "Pending";
	public static final String STATUS_TERMINATE = "Terminated";
	public static final String STATUS_ERROR = "Error";
	public static final String STATUS_SCHEDULED = "Scheduled";

	// Submit return codes run from 0 (OK) up to 7 (internal error), each one above the previous.
	public static final int SUBMIT_GENERAL_ZERO = 0;
	
	public static final int SUBMIT_WORKUNIT_RC_OK = SUBMIT_GENERAL_ZERO;
	public static final int SUBMIT_WORKUNIT_RC_ALREADY_IN_QUEUE = SUBMIT_GENERAL_ZERO + 1;
	public static final int SUBMIT_WORKUNIT_RC_SHUTTING_DOWN = SUBMIT_GENERAL_ZERO + 2;
	public static final int SUBMIT_WORKUNIT_RC_NOT_ACCEPTING = SUBMIT_GENERAL_ZERO + 3;
	public static final int SUBMIT_WORKUNIT_RC_UNSUPPORTED = SUBMIT_GENERAL_ZERO + 4;
	public static final int SUBMIT_WORKUNIT_RC_NO_REQUESTS = SUBMIT_GENERAL_ZERO + 5;
	public static final int SUBMIT_WORKUNIT_RC_IO_ERROR = SUBMIT_GENERAL_ZERO + 6;
	public static final int SUBMIT_WORKUNIT_RC_INTERNAL_ERROR = SUBMIT_GENERAL_ZERO + 7;

	// Defaults returned when parmMap has no entry: continue on failure is true, a parallel level
	// of -1 means none was set, and the starting step is 1.
	private static final boolean DEFAULT_CONTINUE_OF_FAUILARE = true;
	private static final int DEFAULT_PARALLEL_LEVEL = -1;
	private static final int DEFAULT_STARTING_STEP = 1;
	private static final Integer DEFAULT_STEP = 1;
	

	public static final String WORKUNIT_BTS_MESSAGE_TO_SEND = "BTSMessageToSend";
	// The Gregorian format yields start and end times such as "yyyy-MM-dd HH:mm:ss", the layout
	// that getStartTimeHex and getDuration parse.
	static SimpleDateFormat julianFormat = new SimpleDateFormat("yyyy-DDD-HH:mm:ss.SSS");
	static SimpleDateFormat gregFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// Run flag that other threads can clear to ask the unit to stop. It is atomic, so a write is
	// visible to readers without extra locking.
	protected AtomicBoolean shouldRun = new AtomicBoolean(true);
	// Maps each step number to its step. The final step is never stored here, so getStepsList and
	// getAllRequests leave it out.
	ConcurrentHashMap<Integer, BTSWorkunitStep> stepMap = new ConcurrentHashMap<Integer, BTSWorkunitStep>();
	ConcurrentHashMap<String, Object> parmMap = new ConcurrentHashMap<String, Object>();
	BTSWorkunitStep finalStep;
	// Step that the no-argument addRequest, getStepParm and setStepParm act on. It starts at 1 and
	// nextStep advances it.
	private Integer currStep = DEFAULT_STEP;
	private WAVExml xml;
	private BTSClient currClient;
	private String currID;

	private String startTime;
	private String endTime;
	private String status;
	private String flowText;
	private int finalRC;
	private int autoKey;

	// Copy-on-write list, so the fire methods iterate over a snapshot and listeners may register
	// or unregister while an event is being delivered.
	CopyOnWriteArrayList<BTSWorkunitInterface> listeners = new CopyOnWriteArrayList<BTSWorkunitInterface>();

	ConcurrentHashMap<String, Object> commonRequestDataMap;
	
	// Names of volatile ENQs registered for release when the task ends. constructWorkunit fills it
	// from the EnqList element, and getEncodedWorkunit writes it back.
	List<String>  enqs = new CopyOnWriteArrayList<String>();

	// Builds a unit with the final RC at -1, status Scheduled, no times and empty group and flow
	// text. The initiator is the client ID cut at its last '.': "a.b.c" gives "a.b". A leading-dot
	// ID such as ".x" has indexOf 0 and is kept whole.
	public BTSWorkunit(String clientID, String name) {
		setClientID(clientID);
		setName(name);
		setGroupID("");
		setFinalRC(-1);
		setStatus(STATUS_SCHEDULED);
		setStartTime(null);
		setEndTime(null);
		setFlowText("");
		String initiator = clientID;
		if (initiator.indexOf('.') > 0) {
			initiator = initiator.substring(0, initiator.lastIndexOf('.'));
		}
		setInitiator(initiator);
	}

	// Takes both the client ID and the initiator from the client's WAVE user name and stamps the
	// start time now. Status and final RC keep their field defaults.
	public BTSWorkunit(BTSClient client, String name) {
		setClient(client);
		setClientID(client.getWAVEUserName());
		setName(name);
		setGroupID("");
		setStartTime();
		setInitiator(client.getWAVEUserName());
	}

	// Rebuilds a unit from a stored row plus its request rows. Integer columns that are null leave
	// the field untouched, because their setters ignore null. The ID is set before any requests
	// exist, so no request IDs are rebuilt at that point.
	public BTSWorkunit(HashMap<String, Object> map, List<HashMap<String, Object>> reqDB) {
		setWorkunitBTSID((String) map.get(DB_FIELD_WORKUNIT_ID));
		setName((String) map.get(DB_FIELD_WORKUNIT_NAME));
		setGroupID((String) map.get(DB_FIELD_WORKUNIT_GROUP_ID));
		setStartTime((String) map.get(DB_FIELD_WORKUNIT_START_TIME));
		setEndTime((String) map.get(DB_FIELD_WORKUNIT_END_TIME));
		setClientID((String) map.get(DB_FIELD_WORKUNIT_INITIATOR));
		setInitiator((String) map.get(DB_FIELD_WORKUNIT_INITIATOR));
		setClient(null);
		setStatus((String) map.get(DB_FIELD_WORKUNIT_STATUS));
		setCORsaveDays((Integer) map.get(DB_FIELD_WORKUNIT_COR_KEEP_DAYS));
		setFinalRC((Integer) map.get(DB_FIELD_WORKUNIT_FINAL_RETURN_CODE));
		setFlowText((String) map.get(DB_FIELD_WORKUNIT_FLOW_TEXT));
		setAutoKey((Integer) map.get(DB_FIELD_WORKUNIT_AUTOKEY));
		contruactRequestFromDB(reqDB);
	}

	// Only keeps the XML. constructWorkunit must be called before the unit's parameters and steps
	// are filled.
	public BTSWorkunit(WAVExml xml, String name) {
		setName(name);
		this.xml = xml;
	}

	// Turns each stored request row into a request through the factory, restores its saved state
	// and files it under its stored step number. On the first unsupported request class, the
	// method logs and returns, so rows after it are not loaded.
	public void contruactRequestFromDB(List<HashMap<String, Object>> reqDB) {
		if (reqDB == null)
			return;
		Iterator<HashMap<String, Object>> iReqDB = reqDB.iterator();
		while (iReqDB.hasNext()) {
			HashMap<String, Object> currReqMap = iReqDB.next();
			try {
				BTSRequest currReq = BTSRequestFactory.getBTSRequestForClassNameAndParms((String) currReqMap.get("Request_Class"), this,
						parseRequestParams((String) currReqMap.get("Request_Parameters")));
				currReq.setRequestID((String) currReqMap.get("Request_ID"));
				currReq.setType((String) currReqMap.get("Request_Type"));
				currReq.setStatus((String) currReqMap.get("Request_Status"));
				currReq.setRC((Integer) currReqMap.get("Request_Final_RC"));
				currReq.setProgress((Integer) currReqMap.get("Request_Progress"));
				currReq.setRequestName((String) currReqMap.get("Request_Name"));
				currReq.setAutoKey((Integer) currReqMap.get("Request_AutoKey"));
				// Called after the request's fields are restored, so the map it builds can use
				// them.
				currReq.setObjectIDtoTypeMap();
				addRequest(currReq, (Integer) currReqMap.get("Request_Step_Num"));
				 
			} catch (BTSExceptionRequestNotSupported e) {
				String requestName = (String) currReqMap.get("Request_Class");
				if (requestName != null) {
					WAVEDebug.debugMsg(getClass().getName(), requestName + " not supported", WAVEDebug.DEBUG_LVL_ERROR);
				} else {
					WAVEDebug.debugMsg(getClass().getName(), "invalid request", WAVEDebug.DEBUG_LVL_ERROR);
				}
				WAVEDebug.debugMsg(e);
				return;
			}
		}
	}

	// Parses newline-separated name=value lines. For example, "a=1\nb" gives {a="1", b=""}. A line
	// with more than one '=' keeps only the text between the first and second '='. Null or blank
	// input gives an empty map.
	private HashMap<String, Object> parseRequestParams(String paramStr) {
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		if (paramStr != null) {
			paramStr = paramStr.trim();
		}
		if (paramStr != null && paramStr.length() > 0) {
			String[] parmPair = paramStr.split("\n");
			for (int i = 0; i < parmPair.length; i++) {
				String[] parmPairParts = parmPair[i].split("=");
				if (parmPairParts.length == 1) {
					retMap.put(parmPairParts[0], "");
				} else {
					retMap.put(parmPairParts[0], parmPairParts[1]);
				}
			}
		}
		return retMap;
	}

	// Reads each work-unit setting from the XML child of the same name, then moves the cursor back
	// with setParent so the next lookup starts from the same level. Setters ignore null or
	// out-of-range values, so missing children keep their defaults.
	public void constructWorkunit() throws BTSExceptionRequestNotSupported {
		setWorkunitBTSID(xml.getChildValue(PARM_WORKUNIT_ID));
		xml.setParent();
		setClientID(xml.getChildValue(PARM_CLIENT_ID));
		xml.setParent();
		setContinueOnFaliure(xml.getChildValue(PARM_CONTINUE_ON_FALIURE));
		xml.setParent();
		setCORsaveDays(xml.getChildValue(PARM_COR_SAVE_DAYS));
		xml.setParent();
		setStartingStep(xml.getChildValue(PARM_STARTING_STEP));
		xml.setParent();
		setParallelLevel(xml.getChildValue(PARM_PARALLEL_LEVEL));
		xml.setParent();
		setName(xml.getChildValue(PARM_WORKUNIT_NAME));
		xml.setParent();
		setGroupID(xml.getChildValue(PARM_WORKUNIT_GROUPID));
		xml.setParent();
		setSchedType(xml.getChildValue(PARM_WORKUNIT_SCHEDULE_TYPE));
		xml.setParent();
		setSchedParm(xml.getChildValue(PARM_WORKUNIT_SCHEDULE_PARM));
		xml.setParent();
		setWorkunitType(xml.getChildValue(PARM_WORKUNIT_TYPE));
		xml.setParent();
		
		// The final step element is written out and re-read into its own WAVExml, so decodeStepXML
		// sees a tree rooted at that step. It is always created as step 1.
		if (xml.hasChildren(PARM_REQUEST_BTSSTEP_FINAL)) {
			xml.setChild(PARM_REQUEST_BTSSTEP_FINAL);
			String finalStepXML = xml.WAVEXMLWriteCurrElement();
			WAVExml currXML = new WAVExml();
			currXML.waveXMLread(finalStepXML);
			finalStep = new BTSWorkunitStep(this, 1);
			finalStep.decodeStepXML(currXML);
			xml.setParent();
		}
		try {
			WAVExml currXML = new WAVExml();
			// Each BTSstep element carries its number in the stepNum attribute. A number seen
			// again reuses the existing step, so repeated elements with the same number merge into
			// one step.
			if (xml.hasChildren(PARM_REQUEST_BTSSTEP)) {
				xml.setChildrenList(PARM_REQUEST_BTSSTEP);
				while (xml.setNextChildinList() != null) {
					String currRequestXML = xml.WAVEXMLWriteCurrElement();
					currXML.waveXMLread(currRequestXML);
					int stepID = WAVEconv.str2int(currXML.getAttr(PARM_REQUEST_STEP_COUNT));
					BTSWorkunitStep thisStep = stepMap.get(stepID);
					if (thisStep == null) {
						thisStep = new BTSWorkunitStep(this, stepID);
					}
					thisStep.decodeStepXML(currXML);
					stepMap.put(stepID, thisStep);
				}
			}
		} catch (BTSExceptionRequestNotSupported e) {
			throw e;
		}
		
		// Returns the cursor to the work-unit level before looking for the EnqList child.
		xml.setParent();
		if (xml.hasChildren(PARM_ENQ_LIST)) {
			xml.setChild(PARM_ENQ_LIST);
			String enqListEncodedValue = xml.getAttr(WaveXmlUtils.EListEncode.listEncodedValue.name());
			List<String> decodedList = WaveXmlUtils.decodeList(enqListEncodedValue);
			// The decoded list replaces, rather than adds to, any names already registered.
			enqs.clear();
			enqs.addAll(decodedList);
			xml.setParent();
		}
	}

	// Produces the XML that constructWorkunit reads back. Status, times, flow text and the final
	// RC are not part of it. Schedule type, schedule parameter and work unit type are written only
	// when non-empty, and the continue flag, COR days, starting step and parallel level are
	// written with their defaults applied.
	public String getEncodedWorkunit() {
		WAVExml currXML = new WAVExml();
		currXML.addChild(PARM_WORKUNIT_ID, getWorkunitBTSID());
		currXML.setParent();
		currXML.addChild(PARM_CLIENT_ID, getClientID());
		currXML.setParent();
		currXML.addChild(PARM_WORKUNIT_NAME, getName());
		currXML.setParent();
		currXML.addChild(PARM_CONTINUE_ON_FALIURE, getContinueOnFaliure());
		currXML.setParent();
		currXML.addChild(PARM_COR_SAVE_DAYS, String.valueOf(getCORsaveDays()));
		currXML.setParent();
		currXML.addChild(PARM_STARTING_STEP, String.valueOf(getStartingStep()));
		currXML.setParent();
		currXML.addChild(PARM_PARALLEL_LEVEL, String.valueOf(getParallelLevel()));
		currXML.setParent();
		currXML.addChild(PARM_WORKUNIT_GROUPID, getGroupID());
		currXML.setParent();
		if (getSchedType() != null && getSchedType().length() > 0) {
			currXML.addChild(PARM_WORKUNIT_SCHEDULE_TYPE, getSchedType());
			currXML.setParent();
		}
		if (getSchedParm() != null && getSchedParm().length() > 0) {
			currXML.addChild(PARM_WORKUNIT_SCHEDULE_PARM, getSchedParm());
			currXML.setParent();
		}
		if (getWorkunitType() != null && getWorkunitType().length() > 0) {
			currXML.addChild(PARM_WORKUNIT_TYPE, getWorkunitType());
			currXML.setParent();
		}
		if (finalStep != null) {
			currXML.addChild(PARM_REQUEST_BTSSTEP_FINAL);
			finalStep.encodeStepXML(currXML);
			currXML.setParent();
		}
		// The TreeSet puts the steps in ascending number order, whatever order the map iterates
		// in.
		TreeSet<Integer> stepNumberList = new TreeSet<Integer>(stepMap.keySet());
		Iterator<Integer> iStepNum = stepNumberList.iterator();
		while (iStepNum.hasNext()) {
			Integer step = iStepNum.next();
			BTSWorkunitStep currStep = stepMap.get(step);
			if (currStep != null) {
				currXML.addChild(PARM_REQUEST_BTSSTEP);
				currXML.addAttr(PARM_REQUEST_STEP_COUNT, step.toString());
				currStep.encodeStepXML(currXML);
				currXML.setParent();
			}
		}
		// The ENQ list is always written, even when empty.
		WaveXmlUtils.encodeList(currXML, PARM_ENQ_LIST, "enqList", enqs);
		currXML.setParent();
		return currXML.waveXMLwrite();
	}

	/**
	 * Returns the client ID for this workunit
	 */

	public String getClientID() {
		String clientID = (String) parmMap.get(PARM_CLIENT_ID);
		return clientID;
	}

	/**
	 * Sets the client ID for this workunit
	 */
	public void setClientID(String clientID) {
		if (clientID != null) {
			parmMap.put(PARM_CLIENT_ID, clientID);
		}

	}

	// Returns the step that the no-argument step methods act on.
	public Integer getCurrStep() {
		return currStep;
	}

	public void setCurrStep(Integer currStep) {
		this.currStep = currStep;
	}

	// Only moves the current step forward by one. It does not check that the new step exists in
	// stepMap.
	public void nextStep() {
		Integer currStep = this.currStep;
		this.currStep = this.currStep.intValue() + 1; 
	}

	// Returns a new sorted copy of the step numbers, so changes to it do not affect stepMap.
	public TreeSet<Integer> getStepsList() {
		TreeSet<Integer> stepNumberList = new TreeSet<Integer>(stepMap.keySet());
		return stepNumberList;
	}

	// Stores a non-null ID, then has every request already in a step rebuild its request ID.
	// Final-step requests also get "#f" appended, which keeps them apart from numbered-step
	// requests. Requests added later are not touched by this call.
	public void setWorkunitBTSID(String id) {
		if (id != null) {
			parmMap.put(PARM_WORKUNIT_ID, id);
		}
		Iterator<Integer> iStep = stepMap.keySet().iterator();
		while (iStep.hasNext()) {
			BTSWorkunitStep currStep = stepMap.get(iStep.next());
			if (currStep != null) {
				Iterator<BTSRequest> iRequest = currStep.getRequestList().iterator();
				while (iRequest.hasNext()) {
					BTSRequest currRequest = iRequest.next();
					currRequest.rebuildRequestID();
				}
			}
		}
		if (finalStep != null) {
			Iterator<BTSRequest> iRequest = finalStep.getRequestList().iterator();
			while (iRequest.hasNext()) {
				BTSRequest currRequest = iRequest.next();
				currRequest.rebuildRequestID();
				currRequest.setRequestID(currRequest.getRequestID() + "#f");
			}
		}
	}

	// The ID is the start time in hex followed by the given counter, so the start time is
	// refreshed first.
	public void buildWorkunitBTSID(String currID) {
		this.currID = currID;
		setStartTime();
		setWorkunitBTSID(getStartTimeHex() + currID);
	}

	// Same ID scheme as buildWorkunitBTSID, but currID is left unchanged.
	public void reBuildWorkunit(String Counter) {
		setStartTime();
		setWorkunitBTSID(getStartTimeHex() + Counter);
	}

	public String getWorkunitBTSID() {
		return (String) parmMap.get(PARM_WORKUNIT_ID);
	}

	public void setClient(BTSClient client) {
		this.currClient = client;
	}

	public BTSClient getClient() {
		return currClient;
	}

	/**
	 * Adds a request to the current step of this workunit
	 */
	public void addRequest(BTSRequest request) {
		addRequest(request, currStep);
	}

	// Creates the step the first time its number is used. The put after adding makes sure a newly
	// created step is stored.
	public void addRequest(BTSRequest request, Integer stepNum) {
		BTSWorkunitStep step = stepMap.get(stepNum);
		if (step == null) {
			step = new BTSWorkunitStep(this, stepNum);
		}
		step.addRequest(request);
		stepMap.put(stepNum, step);

	}

	// The final step is created lazily as step 1 and kept outside stepMap.
	public void addFinalRequest(BTSRequest finalRequest) {
		if (finalStep == null) {
			finalStep = new BTSWorkunitStep(this, 1);
		}
		finalStep.addRequest(finalRequest);
	}

	// Returns true when the flag was never set.
	public boolean isContinueOnFaliure() {
		if (parmMap.get(PARM_CONTINUE_ON_FALIURE) == null) {
			return DEFAULT_CONTINUE_OF_FAUILARE;
		}
		return (Boolean) parmMap.get(PARM_CONTINUE_ON_FALIURE);
	}

	// Only "true", in any case and ignoring surrounding spaces, stores TRUE. Any other non-empty
	// text stores FALSE, and null or empty text leaves the setting as it was.
	public void setContinueOnFaliure(String continueFauilre) {
		if (continueFauilre == null || continueFauilre.length() == 0)
			return;
		if ("TRUE".equals(continueFauilre.trim().toUpperCase())) {
			parmMap.put(PARM_CONTINUE_ON_FALIURE, Boolean.TRUE);
		} else {
			parmMap.put(PARM_CONTINUE_ON_FALIURE, Boolean.FALSE);
		}
	}

	public void setContinueOnFaliure(Boolean continueFauilre) {
		if (continueFauilre != null) {
			parmMap.put(PARM_CONTINUE_ON_FALIURE, continueFauilre);
		}
	}

	// String form written to XML: "true" or "false", with the default applied.
	public String getContinueOnFaliure() {
		if (isContinueOnFaliure()) {
			return "true";
		} else {
			return "false";
		}
	}

	public int getStartingStep() {
		if (parmMap.get(PARM_STARTING_STEP) == null) {
			return DEFAULT_STARTING_STEP;
		}
		return (Integer) parmMap.get(PARM_STARTING_STEP);
	}

	// Only values greater than 0 are stored, so 0 or text that str2int turns into 0 or less keeps
	// the default of 1.
	public void setStartingStep(String starting) {
		int tempStart = WAVEconv.str2int(starting);
		if (tempStart > 0) {
			parmMap.put(PARM_STARTING_STEP, tempStart);
		}
	}

	// Falls back to the system parameter BTS_WU_SAVE_DAYS when no value was set for this unit.
	public int getCORsaveDays() {
		if (parmMap.get(PARM_COR_SAVE_DAYS) == null) {
			return WAVEParametersManager.getInstance().getParameterInt("BTS_WU_SAVE_DAYS");
		}
		return (Integer) parmMap.get(PARM_COR_SAVE_DAYS);
	}

	// Values of 0 and above are stored. Anything negative after str2int is ignored.
	public void setCORsaveDays(String cORsaveDays) {
		int tempSave = WAVEconv.str2int(cORsaveDays);
		if (tempSave >= 0) {
			parmMap.put(PARM_COR_SAVE_DAYS, tempSave);
		}
	}

	public void setCORsaveDays(Integer cORsaveDays) {
		if (cORsaveDays != null) {
			parmMap.put(PARM_COR_SAVE_DAYS, cORsaveDays);
		}
	}

	public int getParallelLevel() {
		if (parmMap.get(PARM_PARALLEL_LEVEL) == null) {
			return DEFAULT_PARALLEL_LEVEL;
		}
		return (Integer) parmMap.get(PARM_PARALLEL_LEVEL);
	}

	// Only 0 and above are stored. Otherwise the getter keeps returning -1.
	public void setParallelLevel(String Parallel) {
		int tempParallel = WAVEconv.str2int(Parallel);
		if (tempParallel >= 0) {
			parmMap.put(PARM_PARALLEL_LEVEL, tempParallel);
		}
	}

	public String getName() {
		return (String) parmMap.get(PARM_WORKUNIT_NAME);
	}

	public void setName(String newName) {
		if (newName == null)
			return;
		parmMap.put(PARM_WORKUNIT_NAME, newName);
	}

	public String getGroupID() {
		return (String) parmMap.get(PARM_WORKUNIT_GROUPID);
	}

	public void setGroupID(String newGroupID) {
		if (newGroupID == null)
			return;
		parmMap.put(PARM_WORKUNIT_GROUPID, newGroupID);
	}

	public HashMap<String, String> getStepParmMap() {
		return getStepParmMap(currStep);
	}

	// Returns null when the step does not exist, rather than an empty map.
	public HashMap<String, String> getStepParmMap(Integer step) {
		BTSWorkunitStep currStep = stepMap.get(step);
		if (currStep == null) {
			return null;
		}
		return currStep.getStepParmMap();
	}

	public String getStepParm(String parmName) {
		return getStepParm(currStep, parmName);
	}

	/**
	 * Returns the requested parameter value for the given step.
	 * 
	 * @param step
	 *            The step number
	 * @param parmName
	 *            The parameter name. e.g. ScanBucket::Reset
	 */
	public String getStepParm(Integer step, String parmName) {
		HashMap<String, String> currStepParm = getStepParmMap(step);
		if (currStepParm == null) {
			return null;
		} else {
			return currStepParm.get(parmName);
		}
	}

	/**
	 * 
	 * Adds a set of parameters to a step after you have built them in a HashMap Object.
	 * 
	 * @param stepNum
	 *            - the step number.
	 * @param parmMap
	 *            - the hashMap that has the parameters.
	 */
	public void setStepParm(Integer stepNum, HashMap<String, String> parmMap) {
		if (parmMap == null) {
			return;
		}
		BTSWorkunitStep step = stepMap.get(stepNum);
		if (step == null) {
			step = new BTSWorkunitStep(this, stepNum);
		}
		step.setStepParm(parmMap);
		stepMap.put(stepNum, step);
	}

	/**
	 * Sets the value for the parameter associated with the current active step.
	 * 
	 * @param parmName
	 *            The parameter name. e.g. ScanBucket::Reset
	 * @param parmValue
	 *            The parameter value. e.g. true
	 */
	public void setStepParm(String parmName, String parmValue) {
		setStepParm(currStep, parmName, parmValue);
	}

	/**
	 * Sets the value for the parameter associated with the specified step.
	 * 
	 * @param step
	 *            The step number
	 * @param parmName
	 *            The parameter name. e.g. ScanBucket::Reset
	 * @param parmValue
	 *            The parameter value. e.g. true
	 */
	public void setStepParm(Integer step, String parmName, String parmValue) {
		// When the step has no map yet, a fresh one is built. The two-argument setStepParm then
		// creates the step if it is missing and stores the map on it.
		HashMap<String, String> currStepParm = getStepParmMap(step);

		if (currStepParm == null) {
			currStepParm = new HashMap<String, String>();
		}
		currStepParm.put(parmName, parmValue);
		setStepParm(step, currStepParm);
	}

	public WAVExml getXml() {
		return xml;
	}

	// Moves the XML cursor to the root first, so the whole document is written whatever position
	// earlier reads left it at.
	public String getXmlString() {
		if (xml == null) {
			return "";
		} else {
			xml.setRoot();
			return xml.waveXMLwrite();
		}
	}

	public void setXml(WAVExml xml) {
		this.xml = xml;
	}

	public BTSWorkunitStep getStep() {
		return getStep(currStep);
	}

	public BTSWorkunitStep getStep(Integer stepNum) {
		return stepMap.get(stepNum);
	}

	public BTSWorkunitStep getFinalStep() {
		return finalStep;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * Returns the start time of the Workunit in hex (year, month, day, hour, minute, second). HexTime is used inside the Workunit ID (Date+Counter), all
	 * other times are GregorianTime.
	 */
	public String getStartTimeHex() {
		String startDate = startTime.substring(0, startTime.indexOf(" "));
		int year = WAVEconv.str2int(startDate.substring(0, startDate.indexOf("-")));
		// Uses startTime's first '-' as the index into startDate. This works because startDate is
		// a prefix of startTime.
		int month = WAVEconv.str2int(startDate.substring(startTime.indexOf("-") + 1, startDate.lastIndexOf("-")));
		int day = WAVEconv.str2int(startDate.substring(startDate.lastIndexOf("-") + 1));
		String time = startTime.substring(startTime.indexOf(" ") + 1);
		int hour = WAVEconv.str2int(time.substring(0, time.indexOf(":")));
		int minute = WAVEconv.str2int(time.substring(time.indexOf(":") + 1, time.lastIndexOf(":")));
		int second = WAVEconv.str2int(time.substring(time.lastIndexOf(":") + 1));
		String startTimeHex = WAVEstr.left(Integer.toHexString(year), 4) + WAVEstr.left(Integer.toHexString(month), 2) + WAVEstr.left(Integer.toHexString(day), 2)
				+ WAVEstr.left(Integer.toHexString(hour), 2) + WAVEstr.left(Integer.toHexString(minute), 2) + WAVEstr.left(Integer.toHexString(second), 2);
		return startTimeHex;
	}

	public void setStartTime(String time) {
		startTime = time;
	}

	// SimpleDateFormat is not thread-safe, so formatting locks on the shared static instance.
	public void setStartTime() {
		synchronized (gregFormat) {
			setStartTime(gregFormat.format(new Date(System.currentTimeMillis())));
		}
	}

	public void setEndTime(String time) {
		endTime = time;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime() {
		synchronized (gregFormat) {
			setEndTime(gregFormat.format(new Date(System.currentTimeMillis())));
		}
	}

	// Collects the requests of each numbered step in ascending step order. The final step's
	// requests are not included.
	public ArrayList<BTSRequest> getAllRequests() {
		ArrayList<BTSRequest> retList = new ArrayList<BTSRequest>();
		ArrayList<Integer> stepList = new ArrayList<Integer>(stepMap.keySet());
		Collections.sort(stepList);
		Iterator<Integer> stepI = stepList.iterator();
		while (stepI.hasNext()) {
			Integer currStepIdx = stepI.next();
			BTSWorkunitStep currStep = stepMap.get(currStepIdx);
			if (currStep != null && currStep.getRequestList() != null) {
				retList.addAll(currStep.getRequestList());
			}
		}
		return retList;
	}

	public String getSchedType() {
		return (String) parmMap.get(PARM_WORKUNIT_SCHEDULE_TYPE);
	}

	public void setSchedType(String schedType) {
		if (schedType != null) {
			parmMap.put(PARM_WORKUNIT_SCHEDULE_TYPE, schedType);
		}
	}

	public String getSchedParm() {
		return (String) parmMap.get(PARM_WORKUNIT_SCHEDULE_PARM);
	}

	public void setSchedParm(String schedParm) {
		if (schedParm != null) {
			parmMap.put(PARM_WORKUNIT_SCHEDULE_PARM, schedParm);
		}
	}

	public String getWorkunitType() {
		return (String) parmMap.get(PARM_WORKUNIT_TYPE);
	}

	// These type values are matched exactly, and case-sensitively, by the is methods.
	public void setWorkunitTypeSRF() {
		setWorkunitType("Srf");
	}

	public boolean isWorkunitTypeSRF() {
		return "Srf".equals(getWorkunitType());
	}

	public void setWorkunitTypeAdministrator() {
		setWorkunitType("Administrative");
	}

	public boolean isWorkunitTypeAdministrator() {
		return "Administrative".equals(getWorkunitType());
	}

	public void setWorkunitTypeQueueable() {
		setWorkunitType("Queueable");
	}

	public boolean isWorkunitTypeQueueable() {
		return "Queueable".equals(getWorkunitType());
	}

	private void setWorkunitType(String typeParm) {
		if (typeParm != null) {
			parmMap.put(PARM_WORKUNIT_TYPE, typeParm);
		}
	}

	// Refreshes a loaded unit from a newer row. Unlike the row constructor, it leaves the ID,
	// initiator and auto key alone. It clears the numbered steps before reloading requests, but
	// the final step is kept.
	public void updateObject(HashMap<String, Object> map, List<HashMap<String, Object>> reqDB) {
		setName((String) map.get(DB_FIELD_WORKUNIT_NAME));
		setGroupID((String) map.get(DB_FIELD_WORKUNIT_GROUP_ID));
		setStartTime((String) map.get(DB_FIELD_WORKUNIT_START_TIME));
		setEndTime((String) map.get(DB_FIELD_WORKUNIT_END_TIME));
		setClientID((String) map.get(DB_FIELD_WORKUNIT_INITIATOR));
		setClient(null);
		setStatus((String) map.get(DB_FIELD_WORKUNIT_STATUS));
		setCORsaveDays((Integer) map.get(DB_FIELD_WORKUNIT_COR_KEEP_DAYS));
		setFinalRC((Integer) map.get(DB_FIELD_WORKUNIT_FINAL_RETURN_CODE));
		setFlowText((String) map.get(DB_FIELD_WORKUNIT_FLOW_TEXT));
		stepMap.clear();
		contruactRequestFromDB(reqDB);
	}

	public String getInitiator() {
		return (String) parmMap.get(PARM_INITIATOR);
	}

	public void setInitiator(String newInitiator) {
		if (newInitiator == null)
			return;
		parmMap.put(PARM_INITIATOR, newInitiator);
	}

	/**
	 * This method returns the time duration of the workunit as readable text
	 * 
	 * @return time duration text, or an empty string when start or end time is missing
	 */
	public String getDuration() {

		String inDateStart = startTime;
		String inDateEnd = endTime;
		if (inDateStart == null || inDateEnd == null){
			return "";
		}
		inDateStart = inDateStart.replaceAll(" ", "-");
		inDateStart = inDateStart.replaceAll(":", "-");
		String[] startList = inDateStart.split("-");
		// Index 5 is the seconds field. This assumes both times have all six date and time parts,
		// or the array access throws.
		if (startList[5].indexOf(".") > 0) {
			startList[5] = startList[5].substring(0, startList[5].indexOf("."));
		}
		inDateEnd = inDateEnd.replaceAll(" ", "-");
		inDateEnd = inDateEnd.replaceAll(":", "-");
		String[] endList = inDateEnd.split("-");
		if (endList[5].indexOf(".") > 0) {
			endList[5] = endList[5].substring(0, endList[5].indexOf("."));
		}
		Calendar calStart = Calendar.getInstance();
		Calendar calEnd = Calendar.getInstance();
		// Calendar months are zero based
		calStart.set(WAVEconv.str2int(startList[0].trim()), WAVEconv.str2int(startList[1].trim()) - 1, WAVEconv.str2int(startList[2].trim()), WAVEconv.str2int(startList[3].trim()),
				WAVEconv.str2int(startList[4].trim()), WAVEconv.str2int(startList[5].trim()));
		calEnd.set(WAVEconv.str2int(endList[0].trim()), WAVEconv.str2int(endList[1].trim()) - 1, WAVEconv.str2int(endList[2].trim()), WAVEconv.str2int(endList[3].trim()),
				WAVEconv.str2int(endList[4].trim()), WAVEconv.str2int(endList[5].trim()));

		long milisStart = calStart.getTimeInMillis();
		long milisEnd = calEnd.getTimeInMillis();

		// calculate the result in miliseconds
		long milsDif = milisEnd - milisStart;
		long diffDays = milsDif / (24 * 60 * 60 * 1000);
		milsDif = milsDif - (diffDays * (24 * 60 * 60 * 1000));
		long diffHours = milsDif / (60 * 60 * 1000);
		milsDif = milsDif - (diffHours * (60 * 60 * 1000));
		long diffMinutes = milsDif / (60 * 1000);
		milsDif = milsDif - (diffMinutes * (60 * 1000));
		long diffSeconds = milsDif / 1000;

		String duration = "";
		String endian = "";
		String secondsStr = "";
		if (diffSeconds >= 0) {
			endian = " seconds";
			secondsStr = "" + diffSeconds;
		}
		String minutesStr = "";
		// Once a larger unit is present, the seconds are zero-padded to two digits and prefixed
		// with ':'. The unit word then becomes the largest unit shown.
		if (diffMinutes > 0 || diffHours > 0 || diffDays > 0) {
			if (diffSeconds == 0)
				secondsStr = "0";
			if (diffSeconds < 10)
				secondsStr = "0" + diffSeconds;
			endian = " minutes";
			secondsStr = ":" + secondsStr;
			minutesStr = "" + diffMinutes;
		}

		String hoursStr = "";
		if (diffHours > 0 || diffDays > 0) {
			if (diffMinutes == 0)
				minutesStr = "0";
			if (diffMinutes < 10)
				minutesStr = "0" + diffMinutes;
			minutesStr = ":" + minutesStr;
			endian = " hours";
			hoursStr = "" + diffHours;
		}

		String daysStr = "";
		if (diffDays > 0) {
			if (diffHours == 0)
				hoursStr = "00";
			if (diffHours < 10)
				hoursStr = "0" + diffHours;
			// Days are shown as a "1 Day, " or "N Days, " prefix in front of the zero-padded
			// hours.
			if (diffDays == 1) {
				daysStr = "1 Day, ";
			} else {
				daysStr = diffDays + " Days, ";
			}
		}
		duration = daysStr + hoursStr + minutesStr + secondsStr + endian;
		return duration;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String newStatus) {
		this.status = newStatus;
	}

	// Averages the progress of all requests in numbered steps and truncates the result: 100, 50
	// and 0 give 150/3, which is "50". With no requests, 0/0.0 is NaN, which casts to 0.
	public String getProgress() {
		Iterator<BTSRequest> requestsIt = getAllRequests().iterator();
		int cnt = getAllRequests().size();
		int prog = 0;
		while (requestsIt.hasNext()) {
			int reqProg = requestsIt.next().getProgress();
			prog += reqProg;
		}
		return "" + (int) (prog / (double) cnt);
	}

	public String getFlowText() {
		return flowText;
	}

	public void setFlowText(String newFlowText) {
		flowText = newFlowText;
	}

	public int getFinalRC() {
		return finalRC;
	}

	// Null is ignored, so a null database column keeps the earlier value, which is -1 after the
	// client-ID constructor.
	public void setFinalRC(Integer newFinalRC) {
		if (newFinalRC == null)
			return;
		finalRC = newFinalRC;
	}

	public void setCurrID(String currID) {
		this.currID = currID;
	}

	public String getCurrID() {
		return currID;
	}

	public void registerRequestInterface(BTSWorkunitInterface face) {
		listeners.add(face);
	}

	public void unregisterRequestInterface(BTSWorkunitInterface face) {
		listeners.remove(face);
	}

	public void clearRequestInterface() {
		listeners.clear();
	}

	// Each fire method calls every registered listener in registration order, on the calling
	// thread. An exception from one listener stops the rest from being called.
	public void fireRequestAdded() {
		Iterator<BTSWorkunitInterface> interfaceI = listeners.iterator();
		while (interfaceI.hasNext()) {
			BTSWorkunitInterface tmpInterface = interfaceI.next();
			tmpInterface.workunitAdded(this);
		}
	}

	public void fireRequestStarted() {
		Iterator<BTSWorkunitInterface> interfaceI = listeners.iterator();
		while (interfaceI.hasNext()) {
			BTSWorkunitInterface tmpInterface = interfaceI.next();
			tmpInterface.workunitStarted(this);
		}
	}

	public void fireRequestUpdated() {
		Iterator<BTSWorkunitInterface> interfaceI = listeners.iterator();
		while (interfaceI.hasNext()) {
			BTSWorkunitInterface tmpInterface = interfaceI.next();
			tmpInterface.workunitUpdated(this);
		}
	}

	public void fireRequestEnded() {
		Iterator<BTSWorkunitInterface> interfaceI = listeners.iterator();
		while (interfaceI.hasNext()) {
			BTSWorkunitInterface tmpInterface = interfaceI.next();
			tmpInterface.workunitEnded(this);
		}
	}

	public void setShouldRun(boolean shouldRun) {
		this.shouldRun.set(shouldRun);
	}

	public boolean isShouldRun() {
		return shouldRun.get();
	}

	public int getAutoKey() {
		return autoKey;
	}

	public void setAutoKey(Integer aKey) {
		if (aKey == null)
			return;
		autoKey = aKey;
	}

	// Synchronized so that concurrent first calls create only one shared map.
	public synchronized ConcurrentHashMap<String, Object> getCommonRequestDataMap() {
		if (commonRequestDataMap == null) {
			commonRequestDataMap = new ConcurrentHashMap<String, Object>();
		}
		return commonRequestDataMap;
	}

	/*
	 * Recovery routine section
	 * 
	 */
	/**
	 * add ENQ to the list of locked volatile without locking it. This is used in case the task need to lock it and use it.
	 * The list is manage in this class so when the task end the remove of locks will be done without risk.
	 * The task thread need to check if this enqName exist in the list, if not it will not remove it from the list.
	 * Note that locking locks need to be done first and this function after.
	 * @param enqName - name of the wave volatile enq name
	 */
	public void addExistedVolatileEnq(String enqName) {
		// Duplicates are not filtered, so a name can be registered more than once.
		enqs.add(enqName);
	}

	/**
	 * add a list of volatile enqs
	 * @param enqsList - list fo volatile enqs
	 * @see addExistedVolatileEnq
	 */
	public void addExistedVolatileEnqs(List<String> enqsList) {
		enqs.addAll(enqsList);
	}
	
	/**
	 * according to a hashmap add the enqs that are set to true into the list of locked volatile enqs
	 * @param enqsMap - <key-enqName, value-boolean>
	 * @see addExistedVolatileEnq
	 */
	public void addExistedVolatileEnqs(HashMap<String, Boolean> enqsMap) {
		// Only entries whose value is true are registered. A null value would throw when unboxed.
		for (Map.Entry<String, Boolean> e : enqsMap.entrySet()) {
			if (e.getValue()) {
				addExistedVolatileEnq(e.getKey());
			}
		}
	}
	
	/**
	 * perform all DEQ available in the enq list
	 */
	public void performAllVolatileDeqs() {
		// Iterates over a copy so names can be removed from enqs during the loop. A name is
		// removed only when its DEQ returns true. A failure on one name is logged and the rest are
		// still tried.
		try {
			List<String> tempEnqList = new ArrayList<String>();
			tempEnqList.addAll(enqs);
			for (String enqName : tempEnqList) {
				try {
					if (performVolatileDEQ(enqName)) {
						enqs.remove(enqName);
					}
				} catch (Throwable e) {
					WAVEDebug.debugMsg(e);
				}
			}
		} catch (Throwable e) {
			WAVEDebug.debugMsg(e);
		}
	}
	
	/**
	 * perform DEQ of a volatile wave lock. The request executing this function need to know the volatile enq names to DEQ.
	 * @param enqName - volatile enq to DEQ based on the input name. 
	 * @return true if the DEQ was done
	 */
	private boolean performVolatileDEQ(String enqName) {
		// Null or empty names are skipped without calling WRS.
		if (enqName == null || enqName.length() == 0) {
			return false;
		}
		// Needs a client, because the DEQ is issued with the client's WAVE user name and type.
		boolean didDEQ = WRS.getInstance().DEQ(enqName, getClient().getWAVEUserName(), getClient().getType());
		return didDEQ;
	}
	
	/**
	 * Check if the name appear in the list of registered enqs for removal in case of task success
	 * @param enqName - a volatile WaveEnqName
	 * @return true/false
	 */
	public boolean isEnqRegistered(String enqName) {
		// Matches by exact string equality against every registered name.
		if (enqName == null) {
			return false;
		}
		for (String registeredName : enqs) {
			if (registeredName.equals(enqName)) {
				return true;
			}
		}
		return false;
	}
	
}
