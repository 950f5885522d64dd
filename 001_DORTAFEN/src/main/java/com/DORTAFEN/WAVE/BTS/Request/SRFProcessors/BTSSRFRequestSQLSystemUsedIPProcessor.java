/*
 * Reports which system and service-machine records use a given IP address. It validates the IP
 * parameter and runs system-name and service-machine lookups on the trimmed value. It packs the
 * four results into a new map inside a return object whose return code signals success or failure.
 * The object is stored under "BTSMessageToSend" in the workunit's data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemUsedIPProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        // -----></ Retrieve input parameters
        String IP = (String)getRequest().getParameterValue("IP");
        // An absent or whitespace-only IP raises BTSExceptionSRFRequestProcessor, so no lookup
        // runs on empty input.
        if((IP == null) || (IP.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No IP found");
        
        // -----></ Retrieve the used system/SM combinations using the IP
        
        String usedSystemForSystemIP = 
            ConnectionToSQLSystem.getInstance().getSystemNameForIP(IP.trim()).getReturnData();
        String usedSMForSystemIP = 
            ConnectionToSQLSystem.getInstance().getServiceMachineSystemForIP(IP.trim()).getReturnData();
        String usedSystemForSMIP = 
            ConnectionToSQLSystem.getInstance().getSystemNameForIP(IP.trim()).getReturnData();
        String usedSMForSMIP = 
            ConnectionToSQLSystem.getInstance().getServiceMachineSystemForIP(IP.trim()).getReturnData();
     
        UnifiedExternalReturnObject<HashMap<String, String>> retObj = new UnifiedExternalReturnObject<HashMap<String, String>>();
        // All four lookups must return non-null data; if even one is null, no map is built.
        if((usedSystemForSystemIP != null) && (usedSMForSystemIP != null) && (usedSystemForSMIP != null) && (usedSMForSMIP != null)){
            // Return code (0, 0) marks success, and each lookup result is stored under its own key
            // in the map.
            retObj.setReturnCode(0, 0);
            HashMap<String, String> retData = new HashMap<String, String>();
            retData.put("usedSystemForSystem", usedSystemForSystemIP);
            retData.put("usedSystemForSM", usedSystemForSMIP);
            retData.put("usedSMForSystem", usedSMForSystemIP);
            retData.put("usedSMForSM", usedSMForSMIP);
            
            retObj.setReturnData(retData);
        }else{
            // On an incomplete result the reply carries return code 8 with null data, and no
            // exception is thrown, so the caller must check the code.
            retObj.setReturnCode(8, 0);
            retObj.setReturnData(null);
        }
        
        //Add the data to the workunit
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
