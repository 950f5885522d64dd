/*
 * Resolves a virtual network's name from its type and ID. It validates the VNType and VNid
 * parameters and asks the SQL virtual-network store for the name. The String result object is
 * stored under "BTSMessageToSend" in the workunit's data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLVNGetNameProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        // -----></ Retrieve input parameters
        String vnType = (String)getRequest().getParameterValue("VNType");
        String vnID = (String)getRequest().getParameterValue("VNid");
        // The type is checked first, so a request missing both values reports the missing type.
        if((vnType == null) || (vnType.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No VN type found");
        
        // A blank ID raises BTSExceptionSRFRequestProcessor as well; both values must be present
        // before the lookup runs.
        if((vnID == null) || (vnID.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No VN ID found");
        
        // Type and ID are passed untrimmed, in that order.
        UnifiedExternalReturnObject<String> retObj = 
            ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(vnType, vnID);
        
        //Add the data to the workunit
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
