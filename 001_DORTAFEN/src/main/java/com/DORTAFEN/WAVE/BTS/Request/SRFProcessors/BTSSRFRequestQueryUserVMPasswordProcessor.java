/*
 * Queries the prototype definition of a named guest on a named z/VM system and returns that
 * result. It rejects a missing or empty guest name and an unknown system, and posts debug-level
 * progress entries through the core manager singleton before and after the query. The query's
 * list-of-strings result is stored as it came back, success or not, under "BTSMessageToSend" in
 * the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestQueryUserVMPasswordProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String)this.getRequest().getParameterValue("systemName");
		String guestName = (String)getRequest().getParameterValue("guestName");
		
		// Only the guest name is validated here. The system name goes straight to the lookup, and
		// a failed lookup is caught by the null check below.
		if (guestName == null || guestName.length() == 0)
			throw new BTSExceptionSRFRequestProcessor("Error receiving the group name parameter in the request.");
		
		// Get system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			// This runs before any progress entry is posted, so an unknown system leaves no core
			// entry from this processor.
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}
		
		// Add a progress notification to an existing sys core
		WAVECORManager.getInstance().
		updateSystemCOREntry(this.getClass().getName(), "", "Verifying that the DASD group doesn't exist in system...", WAVEDebug.DEBUG_LVL_DEBUG);
		
		// Get connection to the system
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing connection is turned into a processor exception after the first progress
			// entry has already been posted.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		// Query the prototype definition of the guest
		UnifiedExternalReturnObject<List<String>> retObj = 
				apiConn.prototypeDefinitionQuery(this.getAuditToken(), this.getRequestor(), guestName);
		
		// Report that something went wrong
		if (! retObj.isEndedOK()) {
			// A failed query does not throw. It only posts a debug-level core entry, and the
			// failed return object is still stored as the reply below, so the requester sees the
			// error codes.
			WAVECORManager.getInstance().
			updateSystemCOREntry(this.getClass().getName(), "", "Error getting guest status.", WAVEDebug.DEBUG_LVL_DEBUG);
		}
		else {
			// Report success
			WAVECORManager.getInstance().
			updateSystemCOREntry(this.getClass().getName(), "", "Query to z/VM system " + sysName + " finished successfully.", 
					WAVEDebug.DEBUG_LVL_DEBUG);
		}
		
		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
