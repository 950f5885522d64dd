/*
 * Builds a queueable request that deletes a BTS workunit identified by its ID. Both constructors
 * mark the request global and set notification to all levels. The single ID parameter is encoded
 * explicitly as one RequestParameters child and decoded back as a String. No object IDs are
 * registered for change tracking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of Examplesoft "+
"5648-AE1 "+
"(c) Copyright Examplesoft 2014.  All Rights Reserved. "+
"US Government Users Restricted Rights - Use, duplication or disclosure "+
"restricted by GSA ADP Schedule Contract with Examplesoft.")

//This Queueable Request is Global, so all Clients are notified of the deleted Workunit

public class BTSQueueableRequestDeleteBTSWorkunit extends BTSQueueableRequest {
	
	// This key is written as the ParameterName in the XML and used to read the ID back after
	// decoding.
	public final static String PARM_BTSWORKUNIT_ID = "btsWorkunitID";
	
	public BTSQueueableRequestDeleteBTSWorkunit(String btsWorkunitID, BTSWorkunit workunit) {
		super(BTSQueueableRequestDeleteBTSWorkunit.class.getName(), workunit);	
		putParameter(PARM_BTSWORKUNIT_ID, btsWorkunitID);
		// These settings are repeated in the map constructor, so a request rebuilt from storage
		// keeps the same global scope and notification level as a newly created one.
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	public BTSQueueableRequestDeleteBTSWorkunit(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getSimpleName() {
		return "Delete BTS Workunit (" + getParameterValue(PARM_BTSWORKUNIT_ID) + ")";
	}
	
	@Override
	public String getGenericName() {
		return "Delete BTS Workunit";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		
		super.encodeRequest(currXML);
		
		//Encode The btsWorkunitID Into the XML
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_BTSWORKUNIT_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_BTSWORKUNIT_ID));
		currXML.setParent();
		
		return currXML;
	}

	
	@Override
	public WAVExml decodeRequest () {
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Restores the workunit ID, and any other encoded parameter, as String values.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap() {}

	@Override
	public List<String> maskDataFields() {
		return null;
	}
}
