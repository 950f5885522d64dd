/*
 * Answers a request for one device pool's properties. It reads the devicePoolID parameter and
 * loads the pool's property map from the SQL devices store. When the calling client has a current
 * user, it adds a DevPoolPermissions string built from that user's best-fit scope entry on each
 * known system. The result object is stored under the BTSMessageToSend key of the work unit's
 * common request data map; a blank ID throws instead and nothing is stored.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014, 2016.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDevicePoolGetPropertiesProcessor extends BTSSRFRequestProcessor {

    /**
     * Blank means null or whitespace only, so an ID of "  " is rejected too. The database result
     * is fetched before any permission work, so it is still sent when no handler or user is found,
     * just without the DevPoolPermissions entry.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        //Extracting devicePoolID value from request
        String devicePoolID = (String) getRequest().getParameterValue("devicePoolID");
        //If it's empty there's no parseable object to process and we throw an exception
        if (devicePoolID == null || devicePoolID.trim().length() == 0)
            throw new BTSExceptionSRFRequestProcessor("No device pool found");
        //Retrieve object from DB
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLDevices.getInstance().getAllPropertiesForDevicePool(devicePoolID);

        // The pool ID doubles as the object name for scope lookups, so permissions are matched per
        // pool ID.
        String objectName = devicePoolID;

        // The handler is found through the work unit's client; a null handler or a null current
        // user skips the whole permission step.
        BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(getRequest().getBTSWorkunit().getClient());
        if (handler != null) {
            WaveUser tmpUser = handler.getCurrWAVEUser();
            if (tmpUser != null) {
                StringBuffer finalString = new StringBuffer();
                Iterator<HashMap<String, Object>> sysIt = zVMsystemManager.getInstance().getAllsystem().iterator();
                while (sysIt.hasNext()) {
                    HashMap<String, Object> sysMap = sysIt.next();
                    String sysName = (String) sysMap.get("VM_System_Name");

                    // Every system from the VM system manager is checked, and systems where the
                    // user has no scope entry for this pool are left out of the string.
                    WAVEUserPermission tmpPerSysPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "DevicePool", objectName);
                    if (tmpPerSysPerm != null) {
                        String perSysPermissionStr = tmpPerSysPerm.getAllowedActionsAsString();
                        // Entries are joined as name#SEP#actions with #SYSSEP# between them, e.g.
                        // SYS1#SEP#<actions1>#SYSSEP#SYS2#SEP#<actions2>; the separator is added
                        // only before the second and later entries.
                        if (finalString.length() > 0) finalString.append("#SYSSEP#");
                        finalString.append(sysName + "#SEP#" + perSysPermissionStr);
                    }
                }

                // The permissions string is attached only when the store returned data, and it is
                // attached as an empty string when no system matched.
                if (retObj.getReturnData() != null)
                    ((HashMap) retObj.getReturnData()).put("DevPoolPermissions", finalString.toString());
            }
        }

        // Stored even when the lookup failed, so the caller receives the store's own return object
        // as is.
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
