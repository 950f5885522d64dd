/*
 * Asks a system's API for the status of one named guest and passes the API's reply on unchanged as
 * the request's answer. The guest name and the system name must both be non-empty before the
 * system is resolved to its API connection.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
        "(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetUserStatusVMProcessor extends BTSSRFRequestProcessor {

    //******************* Implemented Abstract Methods ****************\\

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {

        String zvmUser = (String) (getRequest().getParameterValue("zVMuser"));
        if ((zvmUser == null) || (zvmUser.length() == 0))
            throw new BTSExceptionSRFRequestProcessor("SRF parameter z/VM User is null or empty");

        String systemName = (String) (getRequest().getParameterValue("systemName"));
        if ((systemName == null) || (systemName.length() == 0))
            throw new BTSExceptionSRFRequestProcessor("SRF parameter System Name is null or empty");

        // The looked-up system goes straight to the connection lookup, and a
        // BTSNoSuchElementException from that lookup is rewrapped keeping only its message.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(systemName);

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }

        UnifiedExternalReturnObject<List<String>> zvmStatus;
        // The return object from guestStatusIndicate is stored as it is under "BTSMessageToSend",
        // so the caller sees the API's own RC, RS and status lines.
        zvmStatus = apiConn.guestStatusIndicate(getAuditToken(), getRequestor(), zvmUser);
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", zvmStatus);

    }
}
