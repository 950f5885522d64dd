/*
 * Returns full properties for a given list of device pool IDs, each annotated with the current
 * client's per-system permissions and its associated system names. The encoded devicePoolID
 * parameter is decoded into a list, which must not be empty. When the property query ends OK, each
 * returned pool gets "DevPoolPermissions" built across all known systems and "SYSTEM_LISTS" from a
 * separate per-pool query. A failed system-name query for any pool aborts the whole request, while
 * a failed property query is passed back unchanged.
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
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDevicePoolGetPropertiesForListProcessor extends BTSSRFRequestProcessor
{
    public BTSSRFRequestSQLDevicePoolGetPropertiesForListProcessor() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor 
    {
        List<String> devicePoolIDs = getRequest().decodeList((String)getRequest().getParameterValue("devicePoolID"));
        // Both a null result and an empty list are rejected, so the store is never queried with no
        // IDs.
        if (devicePoolIDs == null || devicePoolIDs.size() == 0)
            throw (new BTSExceptionSRFRequestProcessor("No device pools found"));

        UnifiedExternalReturnObject<   List <HashMap  <String, Object>>  >  retObj  =   
                ConnectionToSQLDevices.getInstance().getAllPropertiesForDevicePoolList(devicePoolIDs);
        
        if (retObj.isEndedOK()){
            //collect list of systems and permissions
            for (HashMap<String, Object> props : (retObj.getReturnData())) {
                String objectName = (String)props.get("Device_Pool_ID");
                
                //Permission checker
                BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
                if (handler != null) {
                    WaveUser tmpUser=handler.getCurrWAVEUser();
                    if (tmpUser != null) {
                        StringBuffer finalString = new StringBuffer();
                        Iterator<HashMap<String, Object>> sysIt = zVMsystemManager.getInstance().getAllsystem().iterator();
                        while (sysIt.hasNext()) {
                            HashMap<String, Object> sysMap = sysIt.next();
                            String sysName = (String) sysMap.get("VM_System_Name");
                            WAVEUserPermission tmpPerSysPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "DevicePool", objectName);
                            if (tmpPerSysPerm != null) {
                                String perSysPermissionStr = tmpPerSysPerm.getAllowedActionsAsString();
                                // For two granting systems the value is
                                // "SYS1#SEP#<a1>#SYSSEP#SYS2#SEP#<a2>"; it is "" when no system
                                // grants anything.
                                if (finalString.length() > 0) finalString.append("#SYSSEP#");
                                finalString.append(sysName + "#SEP#" + perSysPermissionStr);
                            }
                        }
                        props.put("DevPoolPermissions", finalString.toString());
                    }
                }

                //get list of corresponding systemnames
                UnifiedExternalReturnObject<   List<String>  >  retObj1  =  
                        ConnectionToSQLDevices.getInstance().getAllSystemNamesForDevicePool(objectName);
                // The system-name query runs once per pool, even when the permission step was
                // skipped. If it does not end OK, the exception discards the properties already
                // gathered for earlier pools.
                if (retObj1.isEndedOK()){
                    props.put("SYSTEM_LISTS", retObj1.getReturnData());
                } else throw (new BTSExceptionSRFRequestProcessor("Error loading system list for device pool " + objectName));
            }           
        }
        // When the property query does not end OK, the loop is skipped and the result is stored as
        // returned.
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
}
