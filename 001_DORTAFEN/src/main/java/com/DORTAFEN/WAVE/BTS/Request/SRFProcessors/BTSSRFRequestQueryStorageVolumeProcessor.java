/*
 * Answers a storage-volume query for one named z/VM system. It reads four string parameters, looks
 * up the system, obtains its API connection, and passes the query type, entry type and entry name
 * to the storage volume query together with this processor's audit token and requestor. The
 * resulting list of maps, one map per returned entry, is stored under "BTSMessageToSend" in the
 * work unit's common request data map as the reply.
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

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestQueryStorageVolumeProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		// The parameter keys are case-sensitive and differ from those in the storage-object
		// processor ("systemName" here, "sysName" there), so a request must use exactly these
		// spellings. The three query values are passed on without any null or empty check.
		String sysName = (String)getRequest().getParameterValue("systemName");
		String queryType = (String)getRequest().getParameterValue("QueryType");
		String entryType = (String)getRequest().getParameterValue("EntryType");
		String entryName = (String)getRequest().getParameterValue("EntryName");
		
		// Get system from system manager
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system name stops processing here, so no connection is requested and no reply
		// object is stored.
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		// Get connection to system
		ConnectionTozVMAPI apiConn = null;
		try {
			// If no connection exists for the system, the missing-element exception becomes a
			// processor exception that carries the same message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		// Execute the query
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = 
				apiConn.vmSystemStorageVolumeQuery(this.getAuditToken(), this.getRequestor(), queryType, entryType, entryName);
		
		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
	
}
