/*
 * Returns a prototype's directory definition from a named z/VM system with passwords masked. It
 * requires non-empty protoName and protoDirId, resolves the system, gets an API connection and
 * calls prototypeDefinitionQuery with the prototype name. When data comes back, it is replaced by
 * the output of WAVEconv.maskPasswordsInGuestDirectory and the return code is set to 0, 0. The
 * resulting object is stored under BTSMessageToSend in the work unit's common data map.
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
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.List;

/**
 * @description Query processor that queries the directory of a prototype  
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")
public class BTSSRFRequestQueryPrototypeDefinitionProcessor extends BTSSRFRequestProcessor {

	/** Key for the directory entry. */
	public static final String DIRECTORY_ENTRY = "directory";


	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {


		String sysName = (String) this.getRequest().getParameterValue("systemName");
		String protoName = (String) this.getRequest().getParameterValue("protoName");
		String protoDirId = (String) this.getRequest().getParameterValue("protoDirId");


		// Both name parameters are checked before any system lookup, so an incomplete request
		// fails without contacting the API.
		if (protoName == null || protoName.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving the prototype name parameter in the request.");
		}

		if (protoDirId == null || protoDirId.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving the prototype dir ID parameter in the request.");
		}


		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);


		ConnectionTozVMAPI apiConn = null;
		// Get API connection
		try {
			// A connection lookup failure is rethrown with the lookup's message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}

		UnifiedExternalReturnObject<List<String>> retObj = apiConn.prototypeDefinitionQuery(
				this.getAuditToken(), this.getRequestor(), protoName); 


		// Any reply carrying data is masked and reset to return code 0, 0, even if the query's RC
		// was nonzero. A reply with null data is passed on unchanged.
		if(retObj.getReturnData() != null){
			List<String> objectDetailsVM = retObj.getReturnData();

			List<String> finalDetailsNoPass = WAVEconv.maskPasswordsInGuestDirectory(objectDetailsVM);
			retObj.setReturnData(finalDetailsNoPass);
			retObj.setReturnCode(0, 0);
		}


		// Set outcome for request processing and return it

		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
