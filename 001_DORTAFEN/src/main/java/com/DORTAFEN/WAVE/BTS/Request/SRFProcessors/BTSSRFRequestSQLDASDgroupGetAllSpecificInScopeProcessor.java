/*
 * Returns the DASD groups of one system that fall within the requesting user's scope, tagging each
 * with that user's allowed actions. process() validates the TVPname system name, then builds a
 * WaveUser for the requestor and initialises its permissions while holding the lock fetched for
 * WAVE_PROFILE_INIT_PERMISSIONS. It runs the scoped group query with that user and throws if the
 * query fails. On success it finds the client's request handler and, when that handler has a
 * current user, writes a permission string into each returned group map before storing the result
 * under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDgroupGetAllSpecificInScopeProcessor 
	extends BTSSRFRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) this.getRequest().getParameterValue("TVPname");
		if (sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No z/VM system name found");
		}
		
		
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = null;
		WAVESyncLock virtMacLock = WAVESyncObjectRepository.getInstance().getSyncObjectForID("WAVE_PROFILE_INIT_PERMISSIONS");
		
		WaveUser requestor = null;
		
		// permission initialisation is serialised through a shared lock
		synchronized (virtMacLock) {
			// Only construction and initPermissions run under the lock. The database query below
			// runs after the lock is released, so a slow query does not hold up other permission
			// set-ups.
			requestor = new WaveUser(this.getRequestor());
			requestor.initPermissions();
		}
		
		// The requestor passed here is used only after initPermissions has completed, so the
		// scoped query sees its initialised permissions.
		retObj = ConnectionToSQLDasdGroups.getInstance().getAllSpecificDASDGroupsPropertiesInScope(sysName, requestor);
		
		// A failed lookup is not stored for the client as in the other processors; it becomes an
		// exception. The tagging loop below therefore only runs on data from a successful query.
		if (!retObj.isEndedOK()) {
			throw new BTSExceptionSRFRequestProcessor("Failed to retrieve DASD Groups from knowledgebase");
		}
		
		WAVEUserPermission tmpPerm;
		
		// attach the current user's allowed actions to each returned group
		BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
		if (handler != null) {
			// The permission tags come from the handler's current user, not from the requestor
			// built above. If there is no handler or no current user, the groups are stored
			// without ObjectPermissions.
			WaveUser tmpUser = handler.getCurrWAVEUser();
			if (tmpUser != null) {
				List<HashMap<String, Object>> retList = retObj.getReturnData();
				Iterator<HashMap<String, Object>> retI = retList.iterator();
				while (retI.hasNext()) {
					HashMap<String, Object> tmpMap = retI.next();
					// Only the first dot counts, so "A.B.C" becomes "B.C". With no dot, indexOf
					// returns -1 and substring(0) keeps the whole ID.
					String objectName = (String) tmpMap.get("Group_ID");
					// keep only the part after the first '.'
					objectName = objectName.substring(objectName.indexOf('.') + 1);
					// The best-fit entry is looked up with the system name, the object type
					// DASDGroup and the shortened group name. A null result leaves that group
					// without an ObjectPermissions entry rather than failing the request.
					tmpPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", objectName);
					if (tmpPerm != null) {
						String permissionStr = tmpPerm.getAllowedActionsAsString();
						tmpMap.put("ObjectPermissions", permissionStr);
					}
				}
			}
			
		}
		
		// The result is stored after the tagging loop, so any permission strings added above are
		// in place when it is put into the map.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}
}
