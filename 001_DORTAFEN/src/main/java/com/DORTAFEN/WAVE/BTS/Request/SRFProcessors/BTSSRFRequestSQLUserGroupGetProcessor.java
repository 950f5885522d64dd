/*
 * Looks up one user group by name within a system. It requires both the TVPname and userGroupName
 * parameters and passes them to the SQL user-group store. The returned String result object is
 * stored under "BTSMessageToSend" in the workunit's data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLUserGroupGetProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String)getRequest().getParameterValue("TVPname");
        String userGroupName = (String)getRequest().getParameterValue("userGroupName");
        // Both checks run before any query: a blank system name or a blank group name raises
        // BTSExceptionSRFRequestProcessor, with the system name tested first.
        if((sysName == null) || (sysName.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No system name found");
        if((userGroupName == null) || (userGroupName.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No user group name found");
        
        // Both values are passed as received, without trimming.
        UnifiedExternalReturnObject<String> retObj = 
            ConnectionToSQLUserGroup.getInstance().getUserGroupByName(sysName, userGroupName);
        
        //Add the data to the workunit
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
