/*
 * Lists the device pools in a requesting user's scope and annotates each with the current client's
 * per-system permissions and its associated systems. A WaveUser built from the requestor, with
 * permissions loaded, is handed to the scoped query, and a failed query aborts with an exception.
 * One map from pool ID to system names is then loaded for all pools. For each pool, every known
 * system is asked for the user's best-fit permission, and the systems that grant one feed both a
 * joined permission string and the pool's system list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDevicePoolGetAllInScopeProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLDevicePoolGetAllInScopeProcessor() {
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// The user passed to the scoped query is a new WaveUser built from the requestor. It is
		// separate from the handler's current user, which is the one consulted for the permission
		// strings below.
		WaveUser requestor=new WaveUser(getRequestor());
		requestor.initPermissions();
		UnifiedExternalReturnObject<   List <HashMap  <String, Object>>  >  retObj  =  
		        ConnectionToSQLDevices.getInstance().getAllDevicePoolsInScope(requestor); 					
		
		// Unlike the unscoped listing, which returns a failed result to the client as is, a
		// failure here throws.
		if (retObj.isEndedError()) throw (new BTSExceptionSRFRequestProcessor("Failed to retrieve data for Device Pools from knowledgebase"));
		
		//get list of corresponding systemnames for all Device Pools
		UnifiedExternalReturnObject<   HashMap  <String, List<String>>  >  retSys  =  ConnectionToSQLDevices.getInstance().getAllSystemNamesForAllDevicePool(); 					
		//get HashMap with List of associated systems by Device Pool name
		HashMap  <String, List<String>> sysDevMap = retSys.getReturnData();
		// A missing map is replaced by an empty one. Lookups below then find no systems, and each
		// annotated pool gets an empty DevPoolSysList.
		if (sysDevMap == null) sysDevMap = new HashMap<String, List<String>>();

		Iterator<   HashMap  <String, Object>> devPoolPropsIt = retObj.getReturnData().iterator();
        
		while (devPoolPropsIt.hasNext())
		{
			HashMap  <String, Object> devPoolProps = devPoolPropsIt.next();

	        String devicePoolID=(String)devPoolProps.get("Device_Pool_ID");
			String objectName=devicePoolID;
		    
	        //Permission checker
	        BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
	        if (handler != null) {
		        WaveUser tmpUser=handler.getCurrWAVEUser();
		        if (tmpUser != null) {
		            StringBuffer finalString = new StringBuffer();
		            Iterator<HashMap<String, Object>> sysIt = zVMsystemManager.getInstance().getAllsystem().iterator();
		            // Collects, once each, the systems that both grant the user a permission on
		            // this pool and are listed for the pool in sysDevMap.
		            List<String> sysAssoscationMap = new ArrayList<String>();
		            while (sysIt.hasNext()) {
	                    HashMap<String, Object> sysMap = sysIt.next();
	                    String sysName = (String) sysMap.get("VM_System_Name");
	                    WAVEUserPermission tmpPerSysPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "DevicePool", objectName);
	                    if (tmpPerSysPerm != null) {
	                        String perSysPermissionStr = tmpPerSysPerm.getAllowedActionsAsString();
	                        // Entries are joined as name#SEP#actions, with #SYSSEP# between
	                        // systems. With grants on SYS1 and SYS2 the value is
	                        // "SYS1#SEP#<a1>#SYSSEP#SYS2#SEP#<a2>"; with none it is "".
	                        if (finalString.length() > 0) finalString.append("#SYSSEP#");
	                        finalString.append(sysName + "#SEP#" + perSysPermissionStr);
	                        
	                        List<String> sysList = sysDevMap.get(devicePoolID);
	                        if (sysList != null) {
	                            // A system that grants a permission but is not associated with the
	                            // pool is left out. The contains check keeps a name from being
	                            // added twice if getAllsystem repeats it.
	                            if (!sysAssoscationMap.contains(sysName) && sysList.contains(sysName)) {
	                                sysAssoscationMap.add(sysName);
	                            }
	                        }
	                    }
	                }
		            // Both keys are set only when a handler and a current user exist; otherwise
		            // the pool map goes out with just its database properties.
		            devPoolProps.put("DevPoolPermissions", finalString.toString());
		            devPoolProps.put("DevPoolSysList", sysAssoscationMap);
		        }
	        }
		}
		
    	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
