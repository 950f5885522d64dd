/*
 * Lists every managed entity with its connected objects, but hides device-pool connections that
 * the requesting user has no scope for. The map from the database is filtered in place in two
 * passes. Each list is first scanned for removals and then trimmed, and emptied entities are
 * dropped only after the outer loop, so no collection changes while it is being iterated. The
 * filtered object is then stored as the message to send.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjectsProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		UnifiedExternalReturnObject<HashMap<String, List<HashMap<String, String>>>> retObj = ConnectionToSQLManagedEntity
				.getInstance().getAllConnectedObjectsForManageEntities();
		
		WaveUser requestor = new WaveUser(this.getRequestor());
		// Permissions are loaded once, before the loop asks for scope entries on each pool.
		requestor.initPermissions();
		HashMap<String, List<HashMap<String, String>>> returnData = retObj.getReturnData();
		List<String> entitiesToRemove = new ArrayList<String>();
		for (String currEntity : returnData.keySet()) {
			List<HashMap<String, String>> entityConnList = returnData.get(currEntity);
			if (entityConnList != null){
				List<HashMap<String, String>> connectionToRemove = new ArrayList<HashMap<String,String>>();
				for (HashMap<String, String> connObject : entityConnList) {
					if (connObject != null) {
						// Only this Object_Type is checked. Other types, null entries and entries
						// without an Object_ID stay in the list. A null best-fit scope entry for
						// the DevicePool object marks the connection for removal.
						if ("zVMDevicePool".equals(connObject.get("Object_Type"))) {
							String devPoolID = connObject.get("Object_ID");
							if (devPoolID != null) {
								if (requestor.getBestFitScopeEntryForObject("DevicePool", devPoolID) == null) {
									connectionToRemove.add(connObject);
								}
							}
						}
					}
				}
				
				for (HashMap<String, String> conn : connectionToRemove) {
					entityConnList.remove(conn);
				}
				
				// This also holds for lists that were empty from the start. Example: entity A with
				// pools P1 (no scope) and P2 (scoped) keeps only P2, while entity B with only P1
				// ends empty and is dropped. Entities mapped to a null list are kept.
				if (entityConnList.size() == 0) {
					entitiesToRemove.add(currEntity);
				}
			}
		}
		
		for (String entityToRemove : entitiesToRemove) {
			returnData.remove(entityToRemove);
		}
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
