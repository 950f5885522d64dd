/*
 * Queries a configured VM system for the level of its service machine and replies with that level
 * as "version;subversion". The system name is checked and resolved first. An API connection is
 * then taken for the system, and the level is requested over it on the system's short server port.
 * The raw text is reformatted by parseVersion before being published.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/***********************************************************************************************
 * This processor attempts at connecting to an already configured system and obtains the version
 * and build level of service machine installed there
 ***********************************************************************************************/
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestServiceMachineVersionAndBuildProcessor extends
		BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		// Get VM system name
		String sysName = (String) getRequest().getParameterValue("sysName");
		// Both a missing and an empty system name are rejected before any lookup.
		if (sysName == null || sysName.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
		} 

		// Get system details
		zVMsystemManager refSysMgr = zVMsystemManager.getInstance();		
		zVMsystem currSys = refSysMgr.getSystemByName(sysName);
		if(currSys == null){
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName +"."); 
		}

		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing connection is rethrown as the processor's own exception type, keeping the
			// original message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e1) {
			throw new BTSExceptionSRFRequestProcessor(e1.getMessage());
		}
		
		//send the command to the vm api, parse the response
		UnifiedExternalReturnObject<String> level = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), currSys.getServicMachineServerPortShort());
		// Any result that did not end OK aborts the request, so parseVersion only ever sees data
		// from a successful query.
		if(!level.isEndedOK()){//Error
			BTSExceptionSRFRequestProcessor newE = new BTSExceptionSRFRequestProcessor("There was an exception during the process, failed to obtain service machine level");
			throw newE;
		}
		
		UnifiedExternalReturnObject<Object> retObj = new UnifiedExternalReturnObject<Object>();
		retObj.setReturnData(parseVersion(level.getReturnData()));
		// The status is set through the base class helper, and the formatted string becomes the
		// reply data.
		setRetrunObjectRCRSGeneralOK(retObj);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj );
	}

	/**
	 * Splits a dotted level string into the first three fields and the rest. For example,
	 * "6.4.0.12.3" becomes "6.4.0;12.3", and "6.4" becomes "6.4;0". Null or empty input returns a
	 * fixed error text with no semicolon.
	 */
	private String parseVersion(String value) {
		String ver, subver;
		String[] i;
		if(value == null || value.length() == 0){
			return "Error invalid version";
		}
		// Only newline characters are removed, so a trailing line break from the query cannot end
		// up inside the last field.
		value = value.replaceAll("\\n", "");
		i = value.split("\\.");
		// With fewer than four fields, the whole value is kept as the version and the subversion
		// defaults to "0".
		if(i.length < 4){
			ver = value;
			subver = "0";
		}else{
			ver = i[0] + "." + i[1] + "." + i[2]; 
			
			subver = "";
			// Fields from the fourth onward are joined back with dots. For "6.4.0.1234", the loop
			// runs once and the subversion is "1234".
			for(int tmp = 3; tmp < i.length; tmp++){
				subver += i[tmp];
				if(tmp < i.length - 1){
					subver += ".";
				}
			}
		}
		return ver + ";" + subver;
	}

}
