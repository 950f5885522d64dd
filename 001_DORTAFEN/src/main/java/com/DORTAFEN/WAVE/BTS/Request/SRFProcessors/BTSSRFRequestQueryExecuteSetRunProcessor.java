/*
 * Handles a request to run a set-run command for one guest on a named z/VM system. process() reads
 * three string parameters, rejects any that is null or empty, resolves the system by name, and
 * gets that system's API connection from TVPAPIManager. It then calls guestSetRun with the
 * request's audit token and requestor, writes an outcome entry through WAVECORManager, and stores
 * the returned object under BTSMessageToSend in the work unit's common data map.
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
public class BTSSRFRequestQueryExecuteSetRunProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String) getRequest().getParameterValue("systemName");
		final String guestName = (String) getRequest().getParameterValue("guestName");
        final String runMode = (String) getRequest().getParameterValue("runMode");


        // The three checks run in this order, so a request missing several parameters reports only
        // the first of system name, guest name and run mode.
        if ( sysName == null || sysName.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
        }

        if (guestName == null || guestName.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
        }

        if (runMode == null || runMode.length()== 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving the run mode parameter in the request.");
        }
        // An unknown name yields null here, which becomes a processor exception before any logging
        // or API work is done.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
        }



        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Set Run " + runMode , WAVEDebug.DEBUG_LVL_DEBUG);

        ConnectionTozVMAPI apiConn = null;
        try {
            // A missing connection surfaces as BTSNoSuchElementException; only its message is
            // carried into the processor exception, so this method raises a single exception type.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (final BTSNoSuchElementException e) {
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }


        UnifiedExternalReturnObject<String> retObj = apiConn.guestSetRun(this.getAuditToken(), this.getRequestor(), guestName, runMode);

        // A null or empty result only changes which debug entry is written; no exception is
        // thrown, and retObj, even when null, is still stored below.
        if (retObj == null || retObj.toString().length() == 0) {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error executing the command Set Run " + runMode, WAVEDebug.DEBUG_LVL_DEBUG);
        } else {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query guest " + guestName + " CMD Set Run " + runMode + " Check In Use in z/VM system " + sysName + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
        }

        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
