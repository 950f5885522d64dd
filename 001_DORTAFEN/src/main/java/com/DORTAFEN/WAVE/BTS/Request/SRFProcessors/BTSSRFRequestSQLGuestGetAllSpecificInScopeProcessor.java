/*
 * Returns the scoped guest list for a system and annotates each guest map with the permissions its
 * project grants the client's current user. It also flags a guest when a prototype uses it. Guests
 * are loaded under a shared lock, then the guest-to-project map is loaded. When a request handler
 * and a current user exist, every guest entry is walked, with permission strings cached per
 * project. The annotated map is then stored under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestGetAllSpecificInScopeProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {


		String sysName = (String) getRequest().getParameterValue("TVPname");
		if(sysName==null||sysName.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No z/VM system name found");

		// The lock object comes from a repository under the fixed ID
		// WAVE_PROFILE_INIT_PERMISSIONS, so every path that fetches the same ID serializes with
		// this one.
		WAVESyncLock virtMacLock = WAVESyncObjectRepository.getInstance().getSyncObjectForID("WAVE_PROFILE_INIT_PERMISSIONS");

		UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> retObj=null;
		WaveUser requestor;
		// Permission initialisation and the scoped guest query run in one synchronized block, so
		// no other holder of this lock can run between the two steps.
		synchronized(virtMacLock) {
			requestor = new WaveUser(this.getRequestor());
			requestor.initPermissions();

			retObj = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUsersInScope(sysName,requestor);
		}
			
		//get project for each guest
		//get permissions for each project
		if(retObj.isEndedError()) throw new BTSExceptionSRFRequestProcessor("Failed to retrieve Guest list from knowledgebase");
		
		UnifiedExternalReturnObject<HashMap<String,String>> retProj = 
				ConnectionToSQLGuests.getInstance().getAllProjectForUsersInScope(sysName,requestor);
		if(retProj.isEndedError()) throw new BTSExceptionSRFRequestProcessor("Failed to retrieve projects for Guests from knowledgebase");
		HashMap<String,String> projMap = retProj.getReturnData();
		// Cache from project name to permission string, local to this single request.
		HashMap<String,String> projPermission = new HashMap<String,String>();
						
		//get user from singleton
		BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
		if(handler!=null) {

			WaveUser tmpUser = handler.getCurrWAVEUser();
			if(tmpUser!=null) {
								
				Iterator<HashMap<String,Object>> retI = retObj.getReturnData().values().iterator();
				HashMap<String,Object> tmpMap;
				String objectID;
				String objectName;
				String permissionStr;
				WAVEUserPermission tmpPerm;
				
				// Check which prototypes use which guest.
				List<String> protoList = ConnectionToSQLPrototypes.getInstance()
						.getAllGuestIDsUsedByPrototypesInSystem(sysName).getReturnData();
				while(retI.hasNext()){
					tmpMap=retI.next();
					objectID=(String) tmpMap.get("VM_User_ID");
					objectName=projMap.get(objectID);
					permissionStr = projPermission.get(objectName);
					if(protoList != null && 
							protoList.contains(objectID.substring(objectID.indexOf(".")+1))){
						tmpMap.put("Guest_Proto_Used", true);
					}
									
					// A cached empty string is treated like a miss and looked up again. A guest
					// with no project has a null project name, so its permission is looked up each
					// time and never cached.
					if(permissionStr==null||permissionStr.length()==0) {
						tmpPerm= tmpUser.getBestFitScopeEntryForObject(sysName, "Project", objectName);
						
						permissionStr="";
						// With no matching scope entry the guest gets an empty permission string
						// rather than null.
						if(tmpPerm!=null) permissionStr=tmpPerm.getAllowedActionsAsString();
						
						if(objectName!=null) projPermission.put(objectName, permissionStr);
						
					}
									
					tmpMap.put("ObjectPermissions", permissionStr);						
					
				}
			}
		}
		

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		

	}
	
}
