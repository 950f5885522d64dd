/*
 * Holds a sync object ID, a notification count and a per-process time in seconds as three string
 * parameters and round-trips them through WAVExml. The first constructor converts the two ints to
 * decimal strings, and the map-based constructor leaves loading to the superclass. encodeRequest
 * appends one RequestParameters child per parameter after the superclass data, and decodeRequest
 * reads them back with putParameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Queueable request used to wait on a synchronisation object,
 * described by its object ID, the number of notifications and
 * the processing time in seconds.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWaitCondition extends BTSQueueableRequest {
	
	/**
	 * Keys used by the constructor and written as ParameterName values, so they must match those
	 * in any stored XML.
	 */
	public static final String		PARM_SYNC_OBJ_ID            = "ObjID";
	public static final String		PARM_NUM_NOTIFICATION       = "nNotifications";
	public static final String		PARM_TIME_PER_PROCESS_SEC   = "nProcessTimeSecs";

	/*************************************************
	 * Constructor used to create a new request
	 *************************************************/ 
	public BTSQueueableRequestWaitCondition(
			String syncObjID,
			int numberOfNotifications, 
			int nProcessTimeSecs,
			BTSWorkunit workunit) {
		// The class name of this type is fixed here, whereas the map-based constructor takes it
		// from the caller.
		super(BTSQueueableRequestWaitCondition.class.getName(), workunit);
		putParameter(PARM_SYNC_OBJ_ID            , syncObjID);
		// Concatenating with an empty string turns the ints into decimal text, so 3 notifications
		// become "3" and -1 becomes "-1"; no range check is made here.
		putParameter(PARM_NUM_NOTIFICATION       , ""+numberOfNotifications);
		putParameter(PARM_TIME_PER_PROCESS_SEC   , ""+nProcessTimeSecs);
	}

	/*******************************************************
	 * Constructor used to create a  request from
	 * information stored in an xml file
	 *******************************************************/
	public BTSQueueableRequestWaitCondition(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 *******************************************/
	public String getSimpleName() {
		String baseString = "Wait Condition";
		return baseString;
	}

	/*******************************************
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 *******************************************/
	public String getGenericName() {
		// Delegating to getSimpleName makes both names always return "Wait Condition".
		return getSimpleName();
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
		// XML object.
		super.encodeRequest(currXML);

		// Each key's value is fetched again and cast to String, which holds because the
		// constructor stores only strings.
		Iterator<String> parmI = this.getRequestParameters().keySet().iterator();
		while(parmI.hasNext()){
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",tmpParmName);
			// ParameterClass is always java.lang.String, so the numeric origin of the counts is
			// not recorded; decodeRequest ignores it.
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String)this.getParameterValue(tmpParmName));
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
		// A null result from the superclass skips restoring and is returned unchanged.
		if(currXML != null){
			currXML.setChildrenList("RequestParameters");
			// Loops until setNextChildinList returns null, so the two counts come back as strings,
			// not ints.
			while(currXML.setNextChildinList() != null){
				this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

}
