/*
 * Checks whether a named guest is defined on a named system by running a definition query through
 * that system's API. Only the outcome codes are reported, with no data.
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
public class BTSSRFRequestQueryGuestExistsInSystemProcessor extends BTSSRFRequestProcessor {

    //*************************** Implemented Abstract Methods *****************************\\


    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {


        // Neither name is checked for null or empty; a system that cannot be resolved raises an
        // exception, while the guest name goes to the query as given.
        String sysName = (String) (getRequest().getParameterValue("systemName"));
        String guestName = (String) (getRequest().getParameterValue("guestName"));


        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

        if (currSys == null)
            throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }


        UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
        // The definition lines returned by the query are not used, and only whether the query
        // succeeded decides the answer.
        UnifiedExternalReturnObject<List<String>> queryRet = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), guestName);
        // On failure the query's own RC and RS are copied so the caller can see why it failed; on
        // success the result is RC 0 with RS 0.
        if (!queryRet.isEndedOK()) {
            retObj.setReturnCode(queryRet.getRC(), queryRet.getRS());
        } else retObj.setReturnCode(0, 0);
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);


    }
}
