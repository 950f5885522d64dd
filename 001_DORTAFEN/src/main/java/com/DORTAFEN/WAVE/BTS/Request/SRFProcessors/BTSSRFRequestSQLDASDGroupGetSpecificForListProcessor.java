/*
 * Fetches specific properties for a list of DASD groups on one system and tags each row with the
 * caller's permissions. process reads "sysName" and the decoded "groupNames" list, validates both,
 * and runs one SQL query for all names. After a successful query, each row's "Group_ID" is split
 * into system and group, and the current user's best-fit scope entry adds an "ObjectPermissions"
 * string. The possibly annotated return object is then stored under "BTSMessageToSend".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * This class is the processor
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLDASDGroupGetSpecificForListProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String)this.getRequest().getParameterValue("sysName");
        List<String> groupNames = this.getRequest().decodeList((String)this.getRequest().getParameterValue("groupNames"));
        
        // The system name is not trimmed, unlike in most processors here, so a value of only
        // spaces passes this check.
        if ((sysName == null) || (sysName.length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("Invalid system specified");
        } else if ((groupNames == null) || (groupNames.isEmpty())) {
            // Both a null and an empty decoded list are rejected, so the query below receives at
            // least one group name.
            throw new BTSExceptionSRFRequestProcessor("No group names found");
        } else {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDasdGroups.getInstance().getAllSpecificPropertiesForDasdGroups(sysName, groupNames);
            
            // Rows are annotated only when the query ended OK; a failed return object is stored
            // unchanged.
            if (retObj.isEndedOK()) {
                for (HashMap<String, Object> groupProps : retObj.getReturnData()) {
                    // Group_ID is "<system>.<group>": [0] = system name, [1] = group name
                    String[] tmpID = { (String)groupProps.get("Group_ID"), null };
                    // For a Group_ID of "SYS1.GRPA", indexOf('.') is 4, so the group becomes
                    // "GRPA" and the next line sets the system to "SYS1". The group must be taken
                    // first because the next line overwrites element 0. The ID needs a dot,
                    // because without one substring(0, -1) on the next line throws.
                    tmpID[1] = tmpID[0].substring(tmpID[0].indexOf('.') + 1);
                    tmpID[0] = tmpID[0].substring(0, tmpID[0].indexOf('.'));
                    BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
                    String permissionStr = null;
                    
                    // A missing handler, user or matching scope entry leaves the row without an
                    // "ObjectPermissions" key instead of failing the request.
                    if (handler != null) {
                        WaveUser tmpUser = handler.getCurrWAVEUser();
                        
                        if (tmpUser != null) {
                            // The scope lookup uses the system and group split from Group_ID with
                            // the fixed object type "DASDGroup".
                            WAVEUserPermission tmpPerm = tmpUser.getBestFitScopeEntryForObject(tmpID[0], "DASDGroup", tmpID[1]);
                            
                            if (tmpPerm != null) {
                                permissionStr = tmpPerm.getAllowedActionsAsString();
                                groupProps.put("ObjectPermissions", permissionStr);
                            }
                        }
                    }
                }
            }
            
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        }
    }
}
