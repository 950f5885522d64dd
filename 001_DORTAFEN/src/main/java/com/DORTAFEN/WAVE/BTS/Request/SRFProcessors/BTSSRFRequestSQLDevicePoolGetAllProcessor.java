/*
 * Lists all device pools and, when the query ends OK, adds to each pool the current client's
 * permissions per system as one string. For every pool, the current user's best-fit permission is
 * looked up on each system known to the system manager, and the granted ones are joined into
 * "DevPoolPermissions". A result that did not end OK is stored unchanged, so the caller receives
 * that result object rather than an exception.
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

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDevicePoolGetAllProcessor extends BTSSRFRequestProcessor{



	
	public BTSSRFRequestSQLDevicePoolGetAllProcessor() {

	}

	@SuppressWarnings("unchecked")
    @Override
	protected void process() throws BTSExceptionSRFRequestProcessor 
	{
		UnifiedExternalReturnObject<   List <HashMap  <String, Object>>  >  retObj  =   ConnectionToSQLDevices.getInstance().getAllDevicePools(); 					
		
        if (retObj.isEndedOK()){
            Iterator<   HashMap  <String, Object>> devPoolPropsIt = retObj.getReturnData().iterator();
        
            while (devPoolPropsIt.hasNext()){
                HashMap  <String, Object> devPoolProps = devPoolPropsIt.next();

                String devicePoolID=(String)devPoolProps.get("Device_Pool_ID");
                // A single pool with a missing or blank ID aborts the whole request, and nothing
                // is stored for any pool.
                if (devicePoolID == null || devicePoolID.trim().length() == 0)
                    throw (new BTSExceptionSRFRequestProcessor("No device pool found"));

                String objectName=devicePoolID;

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
                                // The format matches the in-scope listing. With SYS1 and SYS2
                                // granting actions the value is
                                // "SYS1#SEP#<a1>#SYSSEP#SYS2#SEP#<a2>"; systems without an entry
                                // are skipped, so no grants gives "".
                                if (finalString.length() > 0) finalString.append("#SYSSEP#");
                                finalString.append(sysName + "#SEP#" + perSysPermissionStr);
                            }
                        }
                        devPoolProps.put("DevPoolPermissions", finalString.toString());
                    }
                }
            }
        }
		
    	// This line is reached for both OK and failed queries, but only the OK path has been
    	// annotated.
    	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}



}
