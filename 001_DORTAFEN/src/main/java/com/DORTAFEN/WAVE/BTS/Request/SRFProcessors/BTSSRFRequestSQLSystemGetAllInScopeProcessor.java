/*
 * Lists the systems the current user may see and decorates each row with that user's permissions.
 * The request handler for the work unit's client supplies the logged-in WaveUser, and the system
 * query is given that user. Each returned row map is then modified in place with system-level,
 * per-project and per-device-pool allowed actions encoded as strings. The decorated result object
 * is stored under BTSMessageToSend.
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
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLSystemGetAllInScopeProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLSystemGetAllInScopeProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = null;
		// If no handler is registered for this client, or the handler has no current user, no
		// query runs. In that case retObj stays null, and null is what is stored in the map.
		BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(getRequest().getBTSWorkunit().getClient());
		if (handler != null) {
			WaveUser tmpUser = handler.getCurrWAVEUser();
			if (tmpUser != null) {
				retObj = ConnectionToSQLSystem.getInstance().getAllSystemsInScope(tmpUser);
				// Only an OK result is accepted; a warning or an error throws, so the permission
				// loop runs only on data from a successful query.
				if (!retObj.isEndedOK())
					throw(new BTSExceptionSRFRequestProcessor("Failed to retrieve data from knowledgebase"));
				Iterator<HashMap<String, Object>> retI = retObj.getReturnData().iterator();
				while (retI.hasNext()) {
					HashMap<String, Object> tmpMap = retI.next();
					String objectID = (String)tmpMap.get("VM_System_Name");
					// The system name from the row is used both as the object and as the scope
					// entry name for the best-fit lookup. Rows with no matching entry get no
					// ObjectPermissions key.
					WAVEUserPermission tmpPerm = tmpUser.getBestFitScopeEntryForObject(objectID, "System", objectID);
					if (tmpPerm != null) {
						String permissionStr = tmpPerm.getAllowedActionsAsString();
						tmpMap.put("ObjectPermissions", permissionStr);
					}
					// Per-project permissions, encoded as name#SEP#actions entries joined by #PROJ#
					StringBuffer allProjPermsStr = new StringBuffer();
					Iterator<WAVEProject> projIt = ProjectManager.getInstance().getAllProjects().iterator();
					while (projIt.hasNext()) {
						String projName = projIt.next().getName();
						WAVEUserPermission tmpProjPerm = tmpUser.getBestFitScopeEntryForObject(objectID, "Project", projName);
						if (tmpProjPerm != null) {
							// The separator goes before every entry except the first. With
							// projects A and B both permitted, the value becomes A#SEP#<actions of
							// A>#PROJ#B#SEP#<actions of B>; projects without a best-fit entry are
							// left out.
							String perProjStr = (allProjPermsStr.length() > 0 ? "#PROJ#" : "")+projName+"#SEP#"+tmpProjPerm.getAllowedActionsAsString();
							allProjPermsStr.append(perProjStr);
						}
					}
					if (allProjPermsStr.length() > 0)
						tmpMap.put("ProjPermissions", allProjPermsStr.toString());

					// Per-device-pool permissions, encoded as id#SEP#actions entries joined by #DEVPOOL#
					StringBuffer allDevPoolPermsStr = new StringBuffer();
					Iterator<HashMap<String, Object>> devPoolIt = DevicePoolManager.getInstance().getAllDevicePool().iterator();
					while (devPoolIt.hasNext()) {
						// Device pools come from DevicePoolManager as maps, and each is identified
						// by its Device_Pool_ID value, which is the name used for the DevicePool
						// scope lookup.
						String poolID = (String)devPoolIt.next().get("Device_Pool_ID");
						WAVEUserPermission tmpPoolPerm = tmpUser.getBestFitScopeEntryForObject(objectID, "DevicePool", poolID);
						if (tmpPoolPerm != null) {
							String perPoolStr = (allDevPoolPermsStr.length() > 0 ? "#DEVPOOL#" : "")+poolID+"#SEP#"+tmpPoolPerm.getAllowedActionsAsString();
							allDevPoolPermsStr.append(perPoolStr);
						}
					}
					// As with ProjPermissions, this key is added only when at least one pool
					// yielded a permission, so its absence means no pool matched.
					if (allDevPoolPermsStr.length() > 0)
						tmpMap.put("DevPoolPermissions", allDevPoolPermsStr.toString());
				}
			}
		} 
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
