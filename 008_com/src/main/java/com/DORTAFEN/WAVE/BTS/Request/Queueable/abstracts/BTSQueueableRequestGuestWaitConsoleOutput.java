/*
 * Abstract base for queueable requests that wait on a guest's console output. It keeps five string
 * parameters in the inherited parameter map and round-trips them through WAVExml. The first
 * constructor fills the map from its arguments, while the map-based constructor leaves loading to
 * the superclass. encodeRequest writes each parameter as a RequestParameters child after the
 * superclass data, and decodeRequest reads those children back with putParameter. The concrete
 * class name is supplied by the caller to both constructors and handed to the superclass.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable.abstracts;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class BTSQueueableRequestGuestWaitConsoleOutput extends BTSQueueableRequest {
	
	/**
	 * Parameter keys; encodeRequest writes these strings as ParameterName and decodeRequest
	 * restores values under the names found in the XML, so changing a key stops stored requests
	 * from matching it.
	 */
	public static final String PARM_TVP_ID					= "tvpID";
	public static final String PARM_TARGET_GUEST_NAME       = "targetGuestName";
	public static final String PARM_TIMEOUT					= "timeout";
	public static final String PARM_WAIT_STAGES				= "waitStages";
	public static final String PARM_WAIT_ENQ				= "waitEnq";
	
	// separator between the individual stages held in the wait stages parameter
	public static final String WAIT_STAGE_SEP				= "<#StageSep#>";
	
	/*************************************************
	 * Constructor used to create a new request
	 *************************************************/ 
	public BTSQueueableRequestGuestWaitConsoleOutput(String className,
			String tvpID, String targetGuestName, String timeout, String waitStages,
			String waitENQ,
			BTSWorkunit workunit){
		super(className, workunit);
		// All five values, including the timeout, are kept as strings, which is what the String
		// cast in encodeRequest requires.
		putParameter(PARM_TVP_ID, tvpID);
		putParameter(PARM_TARGET_GUEST_NAME, targetGuestName);
		putParameter(PARM_TIMEOUT, timeout);
		putParameter(PARM_WAIT_STAGES, waitStages);
		putParameter(PARM_WAIT_ENQ, waitENQ);
	}

	/*******************************************************
	 * Constructor used to create a  request from
	 * information stored in an xml file
	 *******************************************************/
	public BTSQueueableRequestGuestWaitConsoleOutput(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 *******************************************/
	public String getSimpleName() {
		// No parameter value is added, so the simple name is always identical to getGenericName.
		String baseString = "Wait for Console Output from Guest";
		return baseString;
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 *******************************************/
	public String getGenericName() {
		return "Wait for Console Output from Guest";
	}
	
	/*******************************************
	 * set the 'object id to type map'
	 * 
	 * Nothing to set for this class
	 *******************************************/
	public void setObjectIDtoTypeMap() {
		
	}
	
	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 *******************************************/
	public WAVExml encodeRequest(WAVExml currXML) {
		// Superclass data is encoded first, then one child per parameter is appended to the same
		// XML object that is returned.
		super.encodeRequest(currXML);

		Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters()
				.entrySet().iterator();

		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// The cast requires every stored value to be a String; a value of any other type would
			// throw ClassCastException here.
			String parmValue = (String) tmpEntry.getValue();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			// ParameterClass is always java.lang.String, and decodeRequest does not read it back.
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// Each addChild is paired with setParent, closing the entry so the next parameter
			// opens its own RequestParameters element.
			currXML.setParent();
		}
		return currXML;
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
	 *******************************************/
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// If the superclass yields no XML, no parameters are restored and null is returned.
		if(currXML != null){
			currXML.setChildrenList("RequestParameters");
			// setNextChildinList steps through the RequestParameters children selected above and
			// ends the loop by returning null; each name and value written by encodeRequest is put
			// back.
			while(currXML.setNextChildinList() != null){
				this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
