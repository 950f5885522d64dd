/*
 * Loads the specific properties of one prototype by ID and adds the current user's allowed actions
 * for it. process fetches the properties, the associated guest and the project as three separate
 * lookups. If the property query ended OK, it asks the user for a best-fit Project scope entry on
 * the prototype's system and writes that entry's allowed actions as ObjectPermissions. The return
 * object is stored under BTSMessageToSend in every case that gets past the ID check.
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

/**
 * Getter for the specific properties of one prototype, with the user's permissions for it
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLPrototypeGetSpecificProcessor extends BTSSRFRequestProcessor{
    
    public BTSSRFRequestSQLPrototypeGetSpecificProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String protoID = (String) this.getRequest().getParameterValue("prototypeID");
        if(null == protoID || 0 == protoID.trim().length())
        {
            throw new BTSExceptionSRFRequestProcessor("No Prototype found");
        }
        //get the prototype data
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoID);  
        //get the associated guest and the project for the prototype
        UnifiedExternalReturnObject<String> retObjAssociatedGuest = ConnectionToSQLPrototypes.getInstance().getAssocGuestNameForPrototypeFullName(protoID);
        // Both helper lookups run before the success check, so they are made even when the main
        // property query fails.
        UnifiedExternalReturnObject<String> retObjProjectForPrototype = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(protoID);
        if(retObj.isEndedOK())
        {
            HashMap<String, Object> protoProps = retObj.getReturnData();
            String protoUser = retObjAssociatedGuest.getReturnData();
            WaveUser currUser = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient()).getCurrWAVEUser();
            // An administrator, or any user when the prototype has an associated guest, reaches
            // the permission lookup; otherwise the properties go out without ObjectPermissions.
            if(currUser.isAdministrator() || null != protoUser)
            {
                //finally decide  what permissions are available...
                WAVEUserPermission tmpPerm =currUser.getBestFitScopeEntryForObject((String) protoProps.get("VM_User_Prototype_System_Name"),"Project",retObjProjectForPrototype.getReturnData());
                // A null best-fit entry leaves the map untouched rather than writing an empty
                // permission string.
                if(null != tmpPerm)
                {
                    String permissionStr =tmpPerm.getAllowedActionsAsString();
                    protoProps.put("ObjectPermissions", permissionStr);
                }
            }
        }
        this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
    
}
