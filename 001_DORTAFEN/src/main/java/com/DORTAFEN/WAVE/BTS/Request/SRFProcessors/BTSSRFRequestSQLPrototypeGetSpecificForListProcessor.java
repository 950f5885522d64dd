/*
 * Loads the system-specific properties of several prototypes on one system and attaches the
 * current user's allowed actions to each one. process validates the system name and the decoded
 * name list, then runs one list query. Only when that query ended OK does it walk every returned
 * property map, making a project lookup and an associated-guest lookup per prototype before asking
 * the user for a best-fit Project scope entry. The return object is stored under BTSMessageToSend
 * at the end, whether or not any permissions were added.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Getter for the system specific properties of a list of prototypes, with the user's permissions for each
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLPrototypeGetSpecificForListProcessor extends BTSSRFRequestProcessor{
    
    public BTSSRFRequestSQLPrototypeGetSpecificForListProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String) this.getRequest().getParameterValue("sysName");
        List<String> protoNames = this.getRequest().decodeList((String) this.getRequest().getParameterValue("protoNames"));
        // Unlike the ID checks elsewhere, this one does not trim, so a name made only of spaces is
        // accepted.
        if(null == sysName || 0 == sysName.length())
        {
            throw new BTSExceptionSRFRequestProcessor("Invalid system specified");
        }
        if(null == protoNames || protoNames.isEmpty())
        {
            throw new BTSExceptionSRFRequestProcessor("No prototypes names found");
        }
        //get the prototype data
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototypes(sysName, protoNames);   
        //after we have the list of prototypes check what permissions the user has for the prototypes:
        if(retObj.isEndedOK())
        {
            // Reached only after a successful query; a failed result is stored as it is, with no
            // per-prototype lookups.
            List<HashMap<String, Object>> protosProps = retObj.getReturnData();
            for (HashMap<String, Object> protoProp : protosProps) {
                //check for the prototype what project is connecter
                String protoID = (String) protoProp.get("VM_User_Prototype_Full_Name");
                // The full name read from each row is the key for both the project lookup and the
                // associated-guest lookup.
                UnifiedExternalReturnObject<String> retObjProjectForPrototype = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(protoID);
                //get the guest associated to that prototype - if there is one...
                UnifiedExternalReturnObject<String> retObjAssociatedGuest = ConnectionToSQLPrototypes.getInstance().getAssocGuestNameForPrototypeFullName(protoID);
                String protoUser = retObjAssociatedGuest.getReturnData();
                WaveUser currUser = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient()).getCurrWAVEUser();
                // Permissions are computed only for administrators or for prototypes with an
                // associated guest; any other prototype gets no ObjectPermissions entry.
                if(currUser.isAdministrator() || null != protoUser)
                {
                    //finally decide  what permissions are available...
                    WAVEUserPermission tmpPerm =currUser.getBestFitScopeEntryForObject((String) protoProp.get("VM_User_Prototype_System_Name"),"Project",retObjProjectForPrototype.getReturnData());
                    // A missing matching scope entry also leaves ObjectPermissions unset, so
                    // clients must handle the key being absent.
                    if(null != tmpPerm)
                    {
                        String permissionStr =tmpPerm.getAllowedActionsAsString();
                        protoProp.put("ObjectPermissions", permissionStr);
                    }
                }
            }
        }
        // This store must stay after the loop, which adds ObjectPermissions to maps taken from
        // retObj.
        this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
    
}
