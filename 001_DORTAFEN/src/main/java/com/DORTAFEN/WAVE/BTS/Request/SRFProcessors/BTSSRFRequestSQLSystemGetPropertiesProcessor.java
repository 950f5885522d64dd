/*
 * Handles a request for the properties of one named system. It validates the TVPname parameter and
 * loads the system's property map from the SQL system store. When the client's request handler has
 * a current user, it then adds that user's permission strings for the system itself, for every
 * project and for every device pool to the returned data. With no handler or no user, the reply
 * carries only the properties. The result object is stored in the workunit's common request data
 * map under "BTSMessageToSend" for the reply.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemGetPropertiesProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String)getRequest().getParameterValue("TVPname");
        // A missing or whitespace-only name raises BTSExceptionSRFRequestProcessor before any
        // database access; the property query receives the trimmed name.
        if((sysName == null) || (sysName.trim().length() == 0))
            throw new BTSExceptionSRFRequestProcessor("No z/VM system name found");
        
        // The permission keys added below go into this object's return-data map, next to the
        // properties it already holds.
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = 
            ConnectionToSQLSystem.getInstance().getAllPropertiesForzVMSystem(sysName.trim());
        
        //Retrieve user permissions
        BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(getRequest().getBTSWorkunit().getClient());
        // The handler is found from the workunit's client, so permissions always belong to the
        // user bound to the connection that sent this request.
        if(handler != null){
            WaveUser tmpUser = handler.getCurrWAVEUser();
            if(tmpUser != null){
                //Get the permissions for the system object
                WAVEUserPermission tmpPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "System", sysName);
                // The "ObjectPermissions" key is added only when a best-fit entry exists; with
                // none, the key is absent rather than empty.
                if(tmpPerm != null){
                    String permissionStr = tmpPerm.getAllowedActionsAsString();
                    retObj.getReturnData().put("ObjectPermissions", permissionStr);
                }
            
                //Get the permissions for each project
                StringBuffer allProjPermsStr = new StringBuffer();
                Iterator<WAVEProject> projIt = ProjectManager.getInstance().getAllProjects().iterator();
                while(projIt.hasNext()){
                    String projName = projIt.next().getName();
                    WAVEUserPermission tmpProjPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "Project", projName);
                    if(tmpProjPerm != null){
                        // The "#PROJ#" separator is prepended only once the buffer holds an entry,
                        // so the string never starts with it. Projects without an entry are
                        // skipped, so projects A and B give
                        // "A#SEP#<actionsA>#PROJ#B#SEP#<actionsB>".
                        String perProjStr = (allProjPermsStr.length() > 0 ? "#PROJ#" : "") + 
                            projName + "#SEP#" + tmpProjPerm.getAllowedActionsAsString();
                        allProjPermsStr.append(perProjStr);
                    }
                }
                //If user has permissions for at least one project, add permissions for all projects
                if(allProjPermsStr.length() > 0)
                    retObj.getReturnData().put("ProjPermissions", allProjPermsStr.toString());
                
                //Get the permissions for each device pool
                StringBuffer allDevPoolPermsStr = new StringBuffer();
                Iterator<HashMap<String, Object>> devPoolIt = DevicePoolManager.getInstance().getAllDevicePool().iterator();
                while(devPoolIt.hasNext()){
                    // Each pool map must hold its id under "Device_Pool_ID" as a String; any other
                    // type fails the cast with ClassCastException.
                    String poolID = (String)(devPoolIt.next().get("Device_Pool_ID"));
                    WAVEUserPermission tmpPoolPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "DevicePool", poolID);
                    if(tmpPoolPerm != null){
                        // Pools use the same layout as projects, with "#DEVPOOL#" between entries,
                        // as in "P1#SEP#<actions>#DEVPOOL#P2#SEP#<actions>".
                        String perPoolStr = (allDevPoolPermsStr.length() > 0 ? "#DEVPOOL#" : "") + 
                            poolID + "#SEP#" + tmpPoolPerm.getAllowedActionsAsString();
                        allDevPoolPermsStr.append(perPoolStr);
                    }
                }
                //If user has permissions for at least one device pool, add permissions for all device pools
                if(allDevPoolPermsStr.length() > 0)
                    retObj.getReturnData().put("DevPoolPermissions", allDevPoolPermsStr.toString());
            }
        }
        
        //Add the data to the workunit
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
