/*
 * Fetches a guest's status from a named z/VM system and passes the API's answer back as is. It
 * requires a non-empty guest name, resolves the system, gets an API connection and calls
 * guestStatusQuery. Success or failure is only logged to the system COR entry at debug level. The
 * query's own return object, whatever its outcome, is stored under BTSMessageToSend in the work
 * unit's common data map.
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

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")
public class BTSSRFRequestQueryGuestStatusProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {


		String sysName = (String) this.getRequest().getParameterValue("systemName");
		String guestName = (String) this.getRequest().getParameterValue("guestName");



		// A null or empty guest name ends the request before any system lookup or API call.
		if (guestName == null || guestName.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving the group name parameter in the request.");
		}


		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
				"Verifying that the DASD group doesn't exist in system...", WAVEDebug.DEBUG_LVL_DEBUG);



		ConnectionTozVMAPI apiConn = null;
		// Get API connection
		try {
			// A connection lookup failure is rethrown with the lookup's message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}


		UnifiedExternalReturnObject<String> retObj = null; 


		retObj = apiConn.guestStatusQuery(this.getAuditToken(), this.getRequestor(), guestName);


		// isEndedOK only chooses the log text here; retObj is sent back untouched either way, so
		// callers must check its return code themselves.
		if (retObj.isEndedOK() == false) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
					"Error getting guest status.", WAVEDebug.DEBUG_LVL_DEBUG);
		} else {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query to z/VM system "
					+ sysName + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
		}

		// Request has been processed
		// Set outcome for request processing and return it

		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
