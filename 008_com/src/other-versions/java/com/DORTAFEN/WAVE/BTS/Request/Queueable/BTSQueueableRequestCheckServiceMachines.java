package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * This request needs to be global. The server just ask for the Service Machines statuses for
 * the system.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
@Deprecated
public class BTSQueueableRequestCheckServiceMachines extends BTSQueueableRequest {
	
	// system name parameter name
	public static final String PARM_SYSTEM_NAME = "SystemName";

	
	//Service Machine response possibilities.
	public static final String SM_RESP_OK = "OK";
	public static final String SM_RESP_FAIL = "Failed";
	
	/**
	 * Create a new BTSQueueableRequestCheckServiceMachines object.
	 * @param sysName: is the system to query the Service Machines.
	 * @param workunit: the BTS Workunit
	 */
	public BTSQueueableRequestCheckServiceMachines(String sysName, BTSWorkunit workunit){
		// Both constructors set the same global flag and notification level 2. Change them
		// together so that created and map-built requests behave alike.
		super(BTSQueueableRequestCheckServiceMachines.class.getName(), workunit);
		
		//set the parameter on this object
		putParameter(PARM_SYSTEM_NAME, sysName);
		
		//set global
		setAsGlobal(true);
		
		//set that we want a notification when something happen here.
		setNotificationLevel(2);
	}
	
	/**
	 * Creates a BTSQueueableRequestCheckServiceMachines object from a map containing the attributes.
	 * @param args: a map containing the BTSQueueableRequestCheckServiceMachines attributes.
	 * @param workunit: the BTS Workunit
	 */
	public BTSQueueableRequestCheckServiceMachines(HashMap<String,Object> args,BTSWorkunit workunit, String simpleName){
		super(args,workunit,simpleName);
		
		//set global
		setAsGlobal(true);
		
		//set that we want a notification when something happen here.
		setNotificationLevel(2);
		
	}
	
		
	/**
	 * Registers the system name as the only object ID, with type 1.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// put the objects on the map
		objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME),(short) 1);
		
	}
	
	@Override
	public String getSimpleName() {
		
		String baseString = "Check Service Machines on z/VM System ";
		// For example, system "SYS1" gives "Check Service Machines on z/VM System SYS1".
		// getGenericName returns the same text without the name.
		return baseString + getParameterValue(PARM_SYSTEM_NAME);
		
	}
	
	@Override
	public String getGenericName() {
		return "Check Service Machines on z/VM System";
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		
		//encode common parameters
		super.encodeRequest(currXML);
		
		//encode system name
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",PARM_SYSTEM_NAME);
		currXML.addAttr("ParameterClass",String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_SYSTEM_NAME));
		currXML.setParent();
				
		return currXML;
	
	}
	
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null) {
			// Only the first RequestParameters child is read, and its value is taken as the system
			// name whatever its ParameterName is. This relies on encodeRequest writing exactly one
			// child.
			currXML.setChild("RequestParameters");
			putParameter(PARM_SYSTEM_NAME,currXML.getAttr("ParameterValue"));
		}
			
		return currXML;
	}


	@Override
	public List<String> maskDataFields() {
		// Returns null, not an empty list, so callers must handle null.
		return null;
	}

}
