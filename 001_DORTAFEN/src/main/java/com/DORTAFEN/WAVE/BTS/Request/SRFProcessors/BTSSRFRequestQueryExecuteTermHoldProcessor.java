/*
 * Handles a request to apply a terminal hold setting to one guest on a named z/VM system.
 * process() takes the system name, guest name and hold mode from the request, rejects any that is
 * null or empty, finds the system, and obtains its API connection from TVPAPIManager.
 * guestTermHold is called with the audit token and requestor, a debug entry records the outcome,
 * and the returned object is placed under BTSMessageToSend in the work unit's common data map.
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

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryExecuteTermHoldProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		String sysName = (String) getRequest().getParameterValue("systemName");
		final String guestName = (String) getRequest().getParameterValue("guestName");
        final String holdMode = (String) getRequest().getParameterValue("holdMode");

        // Validation order is system, guest, hold mode; only the first missing one is reported.
        if (sysName == null || sysName.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
        }

        if (guestName == null || guestName.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
        }

        if (holdMode == null || holdMode.length()== 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the hold mode parameter in the request.");
        }
        // The system must be resolved before the connection lookup, because the connection is
        // requested for the system object rather than its name.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
        }


        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Term Hold " + holdMode , WAVEDebug.DEBUG_LVL_DEBUG);

        ConnectionTozVMAPI apiConn = null;
        try {
            // Only the message of the lookup failure is kept in the rethrown processor exception.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (final BTSNoSuchElementException e) {
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }

        UnifiedExternalReturnObject<String> retObj = apiConn.guestTermHold(this.getAuditToken(), this.getRequestor(), guestName, holdMode);


        // Failure here is only logged: the method still completes normally and stores retObj,
        // which may be null.
        if (retObj == null || retObj.toString().length() == 0) {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error executing the command Term Hold " + holdMode, WAVEDebug.DEBUG_LVL_DEBUG);
        } else {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query guest " + guestName + " CMD Term Hold " + holdMode + " Check In Use in z/VM system " + sysName + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
        }
        // This store runs after both branches above, under the same key each processor shown here
        // uses for its result.
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
