/*
 * Handles a request to set the two terminal more values for one guest on a named z/VM system.
 * process() reads the system name, guest name and two state strings, and rejects any that is null
 * or empty. It then resolves the system and its API connection through the zVMsystemManager and
 * TVPAPIManager singletons and calls guestTermMore. The outcome is logged as a debug entry, and
 * the result is stored under BTSMessageToSend in the work unit's common data map.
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
public class BTSSRFRequestQueryExecuteTermMoreProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String sysName = (String) getRequest().getParameterValue("systemName");
		final String guestName = (String) getRequest().getParameterValue("guestName");
        // Both state values are required and are passed through unchanged, in this order, as the
        // last two arguments of guestTermMore.
        final String moreState1 = (String) getRequest().getParameterValue("moreState1");
        final String moreState2 = (String) getRequest().getParameterValue("moreState2");
		
		
        if (sysName == null || sysName.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
        }

        if (guestName == null || guestName.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
        }

        if (moreState1 == null || moreState1.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the moreState1 parameter in the request.");
        }

        if(moreState2 == null || moreState2.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the moreState2 parameter in the request.");
        }

        // The lookup happens after all four parameter checks, so a missing parameter is reported
        // even when the system name is also unknown.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
        }

        // The log text joins both states with a space, so moreState1 "50" and moreState2 "10" give
        // "Term More 50 10".
        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Term More " + moreState1 + " " + moreState2, WAVEDebug.DEBUG_LVL_DEBUG);

        ConnectionTozVMAPI apiConn = null;
        try {
            // A lookup failure becomes a processor exception carrying only the original message.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (final BTSNoSuchElementException e) {
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }

        UnifiedExternalReturnObject<String> retObj = apiConn.guestTermMore(this.getAuditToken(), this.getRequestor(), guestName, moreState1,moreState2);

        // No exception is raised on a null or empty result; the test only selects the error or
        // success debug entry, and retObj is stored either way.
        if (retObj == null || retObj.toString().length() == 0) {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error executing the command Term More " + moreState1 + " " + moreState2, WAVEDebug.DEBUG_LVL_DEBUG);
        } else {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query guest " + guestName + " CMD Term More " + moreState1 + " " + moreState2 + " Check In Use in z/VM system " + sysName + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
        }

        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
