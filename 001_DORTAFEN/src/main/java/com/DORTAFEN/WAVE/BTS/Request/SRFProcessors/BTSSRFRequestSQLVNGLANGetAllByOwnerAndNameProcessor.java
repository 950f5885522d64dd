/*
 * Lists the guest LANs on one system that match an owner and a name. It reads TVPname, VNname and
 * VNowner and hands them to the SQL virtual-network store. The list result is placed under
 * "BTSMessageToSend" in the workunit's data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLVNGLANGetAllByOwnerAndNameProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String)getRequest().getParameterValue("TVPname");
        String vnName = (String)getRequest().getParameterValue("VNname");
        String vnOwner = (String)getRequest().getParameterValue("VNowner");
        if((sysName == null) || (sysName.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No system name found");
        // Only the system name and the owner are validated here.
        if((vnOwner == null) || (vnOwner.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No VN owner found");
        
        // Arguments are ordered name, owner, then system. VNname reaches the query as received,
        // even when it is absent.
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = 
            ConnectionToSQLVN.getInstance().getAllGuestLANsUsingNameOwnerInSystem(vnName, vnOwner, sysName);
        
        //Add the data to the workunit
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
