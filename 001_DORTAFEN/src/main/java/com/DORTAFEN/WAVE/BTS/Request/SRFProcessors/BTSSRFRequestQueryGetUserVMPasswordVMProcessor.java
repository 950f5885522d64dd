/*
 * Reads the password entry of one guest through its system's API and returns it as a string
 * result. The guest name must be non-empty and the system must resolve, and a debug entry is
 * written before the API connection is fetched. A null reply becomes return code 8 with an error
 * text; any other reply becomes return code 0 with the reply as data.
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

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetUserVMPasswordVMProcessor extends BTSSRFRequestProcessor {


    //******************************* Implemented Abstract Methods *****************************************\\
    /*
     * (non-Javadoc)
     *
     * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#
     * process()
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor, BTSExceptionSRFRequestProcessor {

        // The system name is validated only through the lookup below: an empty or unknown name
        // ends the request once that lookup returns null.
        String sysName = (String) getRequest().getParameterValue("systemName");

        String guestName = (String) getRequest().getParameterValue("guestName");
        if ((guestName == null) || (guestName.length() == 0))
            throw new BTSExceptionSRFRequestProcessor("Error receiving the group name parameter in the request.");

        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null)
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");

        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Verifying that a guest is active.", WAVEDebug.DEBUG_LVL_DEBUG);

        ConnectionTozVMAPI apiConn = null;
        try {
            // If the system has no API connection, the BTSNoSuchElementException is rewrapped
            // keeping only its message.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }

        // Only the data of the query reply is kept and its return codes are dropped, so the
        // outcome below depends only on whether that data is null.
        String retStatus = apiConn.guestPasswordQuery(getAuditToken(), getRequestor(), guestName).getReturnData();

        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        if (retStatus == null) {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error getting guest status for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_DEBUG);
            // RC 8 with RS 0 marks the failure, and the data carries a readable error text in
            // place of a password.
            retObject.setReturnCode(8, 0);
            retObject.setReturnData("Error: Got empty guest password");
        } else {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query to z/VM system " + sysName + " on guest " + guestName + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
            retObject.setReturnCode(0, 0);
            retObject.setReturnData(retStatus);
        }

        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObject);
    }
}
