/*
 * Lists the guest LANs that use a given NIC on one system. It requires the TVPname and VNname
 * parameters, where VNname carries the NIC. It stores the SQL store's list result under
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
public class BTSSRFRequestSQLVNGLANGetAllByNICProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String)getRequest().getParameterValue("TVPname");
        String nic = (String)getRequest().getParameterValue("VNname");
        if((sysName == null) || (sysName.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No system name found");
        // A blank NIC raises BTSExceptionSRFRequestProcessor, but only after the system name has
        // passed its own check.
        if((nic == null) || (nic.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No NIC found");
        
        // The NIC comes first in the argument list and the system name last; both are passed
        // untrimmed.
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = 
            ConnectionToSQLVN.getInstance().getAllGuestLANsUsingNICInSystem(nic, sysName);
        
        //Add the data to the workunit
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
