/*
 * Runs the Q TERM query for a guest on a named z/VM system and returns the API's string result
 * unchanged. process checks the guest name, resolves the system and its API connection, calls
 * guestQueryTerminal, logs before and after the call, and places the return object under
 * "BTSMessageToSend" in the work unit's common request data map. Missing input, an unknown system
 * or an unavailable connection raise BTSExceptionSRFRequestProcessor; the query result itself is
 * never rejected, only logged.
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

/**
 * Query the TERM config of the guest.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestQueryExecuteQTermProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("systemName");
		String guestName = (String) getRequest().getParameterValue("guestName");

		// Only the guest name is checked; an unmatched system name is caught when the lookup below
		// returns null.
		if ((guestName == null) || (guestName.length() == 0)) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		}

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}

		// Logged before the connection is obtained, so this entry is written even when no
		// connection can be found for the system.
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Q Term", WAVEDebug.DEBUG_LVL_DEBUG);

		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e) {
			// The missing-connection error becomes the processor exception, keeping only its
			// message text.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		UnifiedExternalReturnObject<String> retObj = apiConn.guestQueryTerminal(getAuditToken(), getRequestor(), guestName);
		// Only the choice of debug message depends on this test of the object's string form; the
		// return object, even if null, is stored below unchanged.
		if ((retObj == null) || (retObj.toString().length() == 0)) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error executing the command Q Term",
					WAVEDebug.DEBUG_LVL_DEBUG);
		}
		else {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
					"Query guest " + guestName + " CMD Q Term Check In Use in z/VM system " + sysName + " finished successfully.",
					WAVEDebug.DEBUG_LVL_DEBUG);
		}

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

	}

}
