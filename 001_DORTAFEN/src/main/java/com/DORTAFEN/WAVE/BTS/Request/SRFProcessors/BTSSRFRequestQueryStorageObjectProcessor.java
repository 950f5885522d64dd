/*
 * Answers a storage-object query for one named z/VM system. It reads the "sysName",
 * "storageOption" and "storageObjectName" string parameters and resolves the system through the
 * system manager singleton. It then gets that system's API connection from the connection manager,
 * runs the DASD definition query with this processor's audit token and requestor, and stores the
 * result under "BTSMessageToSend" in the work unit's common request data map.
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

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestQueryStorageObjectProcessor extends BTSSRFRequestProcessor {

	/**
	 * Stops with a processor exception before any query is sent if the system name is unknown or
	 * the system has no connection. Otherwise the query result is stored as the reply as returned,
	 * with no check of whether it ended well.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// Get system query parameters
		String sysName = (String)getRequest().getParameterValue("sysName");
		String storageOption = (String)getRequest().getParameterValue("storageOption");
		String storageObjectName = (String)getRequest().getParameterValue("storageObjectName");
		
		// Get system from system manager
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		// Get connection to system
		ConnectionTozVMAPI apiConn = null;
		try {
			// The connection manager's missing-element exception is rethrown as the processor
			// exception type, so callers of process() see only one checked exception; only its
			// message is carried over.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		// Execute the query
		UnifiedExternalReturnObject<Integer> retObj = 
				apiConn.DASDDefinitionQuery(this.getAuditToken(), this.getRequestor(), storageOption, storageObjectName);
		
		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
	
}
