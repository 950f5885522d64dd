/*
 * Queries the FCP device at one EDEV address on a named z/VM system through queryFreeFCP.
 * process() checks the address, resolves the system, requires isVM62andUP, gets the API connection
 * from TVPAPIManager, and runs the query with the audit token and requestor. Whether the query
 * ended OK only chooses between an error-level and a debug-level log entry; the result is stored
 * under BTSMessageToSend in both cases.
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
public class BTSSRFRequestQueryFCPProcessor extends BTSSRFRequestProcessor {

  @Override
  protected void process() throws BTSExceptionSRFRequestProcessor {
    String sysName = (String) getRequest().getParameterValue("systemName");
    final String edevAddress = (String) getRequest().getParameterValue("fcpAddress");

    // Only the address is tested directly; the system name is checked only by the lookup below
    // returning null.
    if (edevAddress == null || edevAddress.length() == 0) {
      throw new BTSExceptionSRFRequestProcessor("Error receiving EDEV address parameter in the request.");
    }

    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    if (currSys == null) {
      throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
    }

    // A system that fails isVM62andUP is rejected before a connection is requested, with the
    // system name and "zVMSystem" passed as extra exception arguments.
    if (!currSys.isVM62andUP()) {
      throw new BTSExceptionSRFRequestProcessor(currSys.getName() + " system is below z/VM level 6.2. Request cannot be completed.", currSys.getName(), "zVMSystem", currSys.getName());
    }

    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Obtaining information...", WAVEDebug.DEBUG_LVL_DEBUG);

    ConnectionTozVMAPI apiConn = null;
    try {
      apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
    } catch (final BTSNoSuchElementException e) {
      throw new BTSExceptionSRFRequestProcessor(e.getMessage());
    }

    final UnifiedExternalReturnObject<List<String> > retQuery = apiConn.queryFreeFCP(this.getAuditToken(), this.getRequestor(), edevAddress);
    // Failure is logged at DEBUG_LVL_ERROR rather than debug level, and no exception is thrown, so
    // a failed result is stored just like a successful one.
    if (!retQuery.isEndedOK()) {
      WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error obtaining FCP information for " + edevAddress + ".", WAVEDebug.DEBUG_LVL_ERROR);
    } else {
      WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query of FCP " + edevAddress + " at z/VM system " + currSys.getName() + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
    }

    getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);
  }

}
