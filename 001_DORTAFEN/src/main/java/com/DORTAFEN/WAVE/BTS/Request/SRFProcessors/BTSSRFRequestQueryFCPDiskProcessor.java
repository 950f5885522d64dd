/*
 * Queries a single FCP connection, identified by an EDEV address, WWPN and LUN, on a named z/VM
 * system. process() validates the parameters and the system, requires the system to pass
 * isVM62andUP, obtains the API connection, and calls getQueryFcpConnection. A result that did not
 * end OK raises an exception, so only a successful result is stored under BTSMessageToSend in the
 * work unit's common data map.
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

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryFCPDiskProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String) getRequest().getParameterValue("systemName");
        final String edevAddress = (String) getRequest().getParameterValue("fcpAddress");
        final String wwpn = (String) getRequest().getParameterValue("WWPN");
        final String lun = (String) getRequest().getParameterValue("LUN");

        // The EDEV address is checked before the system lookup, while WWPN and LUN are checked
        // after it, so an unknown system is reported ahead of a missing WWPN or LUN.
        if (edevAddress == null || edevAddress.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving edev address parameter in the request.");
        }

        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
        }

        if (wwpn == null || wwpn.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving WWPN parameter in the request.");
        }

        if (lun == null || lun.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error receiving Lun parameter in the request.");
        }


        // The level check runs before any connection is requested; its exception also passes the
        // system name and the "zVMSystem" type string as extra arguments.
        if (!currSys.isVM62andUP()) {
            throw new BTSExceptionSRFRequestProcessor(currSys.getName() + " system are below z/VM 6.2.", currSys.getName(), "zVMSystem", currSys.getName());
        }

        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Obtain information ...", WAVEDebug.DEBUG_LVL_DEBUG);

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (final BTSNoSuchElementException e) {
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }

        // The three values are passed as received, in the order address, WWPN, LUN.
        final UnifiedExternalReturnObject<List<String> > retQuery = apiConn.getQueryFcpConnection(this.getAuditToken(), this.getRequestor(), edevAddress, wwpn, lun);

        // The message carries RC and RS from the result, so a failure with RC 4 and RS 8 ends in
        // "RC: 4 RS: 8".
        if (!retQuery.isEndedOK()) {
            throw new BTSExceptionSRFRequestProcessor("Error obtaining FCP information for " + edevAddress + " RC: " + retQuery.getRC() + " RS: " + retQuery.getRS());
        }
        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query of FCP " + edevAddress + " at z/VM system " + currSys.getName() + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);
    }

}
