package com.DORTAFEN.WAVE.BTS.Workunit;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestNotSupported;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Factories.BTSRequestFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single step of a workunit - its parameters, requests and return codes
*/
@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSWorkunitStep{
	
	public static final String	PARM_REQUEST_STEP_NAME	= "stepName";
	
	public static final String	STATUS_DONE			= "Done";
	public static final String	STATUS_ACTIVE		= "Active";
	public static final String	STATUS_PENDING		= "Pending";
	public static final String	STATUS_TERMINATE	= "Terminated";
	public static final String	STATUS_ERROR		= "Error";
	
	private BTSWorkunit						currWorkunit;
	private Integer							currStep;
	private HashMap<String, String>			stepParmMap		= new HashMap<String, String>();
	private List<BTSRequest>				stepRequstList	= new ArrayList<BTSRequest>();
	private HashMap<String, Integer>		stepRCMap		= new HashMap<String, Integer>();
	private String							name;

	public BTSWorkunitStep(BTSWorkunit workunit, Integer stepNum) {
		currWorkunit = workunit;
		currStep = stepNum;
	}

	/**
	 * Decode a single workunitStep from XML.
	 * @throws BTSExceptionRequestNotSupported 
	 */
	public void decodeStepXML(WAVExml currXML) throws BTSExceptionRequestNotSupported {
		// The element's attribute map replaces the step parameters rather than merging with them.
		setStepParm(currXML.getAttr());

		// Only the requests for the current step - this will be a string rather than a new object
		String steps = currXML.WAVEXMLWriteCurrElement();

		WAVExml stepXML = new WAVExml();
		// This step's element is parsed again on its own so the child iteration below sees only
		// this step's requests.
		stepXML.waveXMLread(steps);

		if (stepXML.hasChildren("BTSRequest") != true){
			return;
		}

		// Move to first child
		stepXML.setChildrenList("BTSRequest");
		// The counter advances even when the factory fails, so each ID keeps the request's
		// position in the XML.
		int requestID=0;
		while (stepXML.setNextChildinList() != null) {
			String currRequestXML = stepXML.WAVEXMLWriteCurrElement();
			
			WAVExml reqXML = new WAVExml();
			reqXML.waveXMLread(currRequestXML);
			
			// Get the right factory for the specified request
			BTSRequest currRequest = BTSRequestFactory.getRequestForXML(reqXML, getCurrWorkunit());
			if (currRequest != null){
				// For example, the second request of step 3 gets "#3#1".
				currRequest.buildRequestID("#" + String.valueOf(getCurrStep()) + "#" + String.valueOf(requestID));
				currRequest.setBTSWorkunit(currWorkunit);
				
				stepRequstList.add(currRequest);
			} else {
				// A request that cannot be built is logged and skipped, and decoding continues
				// with the next one.
				WAVEDebug.debugMsg(this.getClass().getName(), "Error building request for workunit "+ getCurrWorkunit().getWorkunitBTSID(), WAVEDebug.DEBUG_LVL_DEBUG);
			}
			requestID++;
		}
	}

	/**
	 * encode all the step information.
	 * @param currXML - The current XML
	 */
	public void encodeStepXML(WAVExml currXML) {
		// First the step information - name and parameters

		HashMap<String, String> stepParm = getStepParmMap();
		if ((stepParm != null) && (!stepParm.isEmpty()) ){
			Iterator<Map.Entry<String, String>> stepParmI = stepParm.entrySet().iterator();
			while (stepParmI.hasNext()){
				Map.Entry<String, String> parmEntry = stepParmI.next();
				String parmName = parmEntry.getKey();
				// A "stepNum" parameter is skipped here and null values are never written, so
				// these do not survive an encode and decode round trip.
				if ("stepNum".equals(parmName)){
					continue;   // Step numbers are not encoded
				}
				String parmValue = parmEntry.getValue();
				if (parmValue != null){
					currXML.addAttr(parmName, parmValue);
				}
			}
		}
		// Next the requests
		Iterator<BTSRequest> requesti = getRequestList().iterator();
		while (requesti.hasNext()){
			BTSRequest tmpRequest = requesti.next();
			// Requests are written in list order, after the step attributes.
			tmpRequest.getFinalEncodedRequest(currXML);
		}
	}

	/**
	 * Append another request to this step
	 * @param request
	 */
	public void addRequest(BTSRequest request){
		stepRequstList.add(request);
	}

	/**
	 * Get the Current List of Requests
	 * @return the requests of this step
	 */
	public List<BTSRequest> getRequestList(){
		return stepRequstList;
	}

	/**
	 * Set the current request list
	 * @param newlist
	 */
	public void setRequestList(List<BTSRequest> newlist){
		if (newlist == null){
			return;
		}
		// The list is kept by reference; a null argument is ignored, so this setter never leaves
		// the list null.
		stepRequstList = newlist;
	}
	/**
	 * Gets the number of requests in this step
	 * @return number of requests
	 */
	public int getRequestListSize() {
		return stepRequstList.size();
	}

	public int getParallelLevel() {

		// Priority between parallel level is WUSTEP, Workunit and number of requests
		int parmLevel = WAVEconv.str2int(getStepParm("WUParallel"));
		if (parmLevel > 0) {
			return parmLevel;
		}

		parmLevel = currWorkunit.getParallelLevel();
		if (parmLevel > 0) {
			return parmLevel;
		}

		parmLevel = stepRequstList.size();
		if (parmLevel > 0) {
			return parmLevel;
		}

		return 1;   // Final backup - min in case no request

	}
	/**
	 * Get the name for readability
	 * @return the current name
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Set the name for this step - for readability
	 * @param newName the new name
	 */
	public void setName(String newName){
		if (newName == null){
			return;
		}
		name = newName;
	}

	/**
	 * Return the RC Map for this step
	 * @return map from request ID to RC
	 */
	public HashMap<String, Integer> getStepRCMap() {
		return stepRCMap;
	}

	
	/**
	 * Set an RC in the workunitStep
	 * @param reqID - ID of the request
	 * @param rc - the RC from the request
	 */
	public void setStepRCMap(String reqID, Integer rc) {
		// A later RC for the same request ID overwrites the earlier one.
		stepRCMap.put(reqID, rc);
	}
		
	/**
	 * Set the stepRC Map directly
	 * @param stepRCMap
	 */
	public void setStepRCMap(HashMap<String, Integer> stepRCMap) {
		// The map is stored as passed, and null is accepted here; after a null, the other RC
		// methods throw NullPointerException.
		this.stepRCMap = stepRCMap;
	}
	/**
	 * Clear the RC Map
	 */
	public void clearStepRCMap() {
		stepRCMap.clear();
	}

	/**
	 * Return a workunit step attributes. This is a map from PARM_NAME to the PARM_VALUE
	 * @return Contains step attributes
	 */
	public HashMap<String, String> getStepParmMap() {
		return stepParmMap;
	}

	/**
	 * Get the value of the specified attribute
	 * @param parmName the String name of the attribute
	 * @return the String value of the attribute corresponding to the provided name
	 */
	public String getStepParm(String parmName) {
		return stepParmMap.get(parmName);
	}

	/**
	 * Set the Step Parameters for this step
	 * @param parmMap - set of new attributes - will overwrite those currently in place
	 */
	public void setStepParm(HashMap<String, String> parmMap) {
		if (parmMap == null){
			return;
		}
		// The map is kept by reference, so the caller's later changes show through.
		this.stepParmMap = parmMap;
	}

	/**
	 * Set a single Step Parameter in the Map
	 * @param parmName
	 * @param parmValue
	 */
	public void setStepParm(String parmName, String parmValue){
		if (parmName == null){
			return;
		}
		// A null name is ignored, but a null value is stored.
		stepParmMap.put(parmName, parmValue);
	}
	/********************************************************************
	 * Forwarders and auxiliaries
	 ********************************************************************
	 */
	public BTSWorkunit getCurrWorkunit() {
		return currWorkunit;
	}

	public void setCurrWorkunit(BTSWorkunit currWorkunit) {
		this.currWorkunit = currWorkunit;
	}

	public Integer getCurrStep() {
		return currStep;
	}

	public void setCurrStep(Integer currStep) {
		this.currStep = currStep;
	}

	
	
	
}
