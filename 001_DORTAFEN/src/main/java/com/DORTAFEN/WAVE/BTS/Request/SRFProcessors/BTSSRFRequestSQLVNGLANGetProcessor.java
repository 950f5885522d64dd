/*
 * Fetches all properties of one guest LAN. It reads its identifier from the glanName parameter and
 * stores the property map returned by the SQL virtual-network store under "BTSMessageToSend" in
 * the workunit's data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLVNGLANGetProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String glanID = (String)getRequest().getParameterValue("glanName");
        // A missing or whitespace-only glanName raises BTSExceptionSRFRequestProcessor before any
        // query.
        if((glanID == null) || (glanID.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No glan found");
        
        // The identifier is passed untrimmed.
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(glanID);
        
        //Add the data to the workunit
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
