/*
 * Fetches site-defined user groups for a list of group names on one system. It decodes the
 * userGroupName parameter into a list and turns each name into a qualified group ID. It queries
 * the SQL user-group store for all the IDs in one call and stores the result under
 * "BTSMessageToSend" in the workunit's data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLUserGroupGetForListProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String)getRequest().getParameterValue("TVPname");
        // The list is decoded before validation, so decodeList also sees an absent parameter.
        List<String> userGroupNames = getRequest().decodeList((String)getRequest().getParameterValue("userGroupName"));
        if((sysName == null) || (sysName.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No system name found");
        // A null or empty decoded list raises BTSExceptionSRFRequestProcessor, so the query never
        // receives an empty ID list.
        if((userGroupNames == null) || (userGroupNames.size() == 0))
            throw new BTSExceptionSRFRequestProcessor("No user group names found");
        
        // -----></ Build a list of the group IDs
        
        List<String> groupIDs = new ArrayList<String>();
        for (String groupName : userGroupNames) {
            // IDs take the form system + "." + group; system "SYS1" with names "G1" and "G2" gives
            // "SYS1.G1" and "SYS1.G2". Neither part is trimmed.
            groupIDs.add(sysName + "." + groupName);
        }
        
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = 
            ConnectionToSQLUserGroup.getInstance().getSiteDefineGroupByIDs(groupIDs);
        
        //Add the data to the workunit
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
