/*
 * Runs the Q SET query for a guest on a named z/VM system and passes the API's string result back
 * to the requester. process validates the guest name, resolves the system and its API connection,
 * calls guestQuerySet, and writes one debug entry before the call and one after it. The return
 * object is then stored under "BTSMessageToSend" in the work unit's common request data map. Only
 * parameter, system and connection problems raise BTSExceptionSRFRequestProcessor; the outcome of
 * the query itself is used only to pick a log message.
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
 * Query the SET config of the guest.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestQueryExecuteQSetProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("systemName");
		String guestName = (String) getRequest().getParameterValue("guestName");

		// Only the guest name is validated; the system name is checked through the result of the
		// lookup below.
		if ((guestName == null) || (guestName.length() == 0)) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		}

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}

		// This entry is written before the connection is obtained, so it appears even when the
		// connection lookup then fails.
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Q SET", WAVEDebug.DEBUG_LVL_DEBUG);

		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e) {
			// The missing-connection error is rethrown as the processor exception with only its
			// message kept.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		UnifiedExternalReturnObject<String> retObj = apiConn.guestQuerySet(getAuditToken(), getRequestor(), guestName);
		// The test looks at the string form of the return object, not at its return data or return
		// codes, and only selects the debug message; a null retObj is still stored below.
		if ((retObj == null) || (retObj.toString().length() == 0)) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error executing the command Q SET",
					WAVEDebug.DEBUG_LVL_DEBUG);
		}
		else {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
					"Query guest " + guestName + " CMD Q SET Check In Use in z/VM system " + sysName + " finished successfully.",
					WAVEDebug.DEBUG_LVL_DEBUG);
		}

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

	}

}
