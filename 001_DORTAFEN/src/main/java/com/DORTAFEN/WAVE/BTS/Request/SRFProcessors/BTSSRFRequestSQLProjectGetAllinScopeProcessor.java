/*
 * Returns only the projects inside the requestor's scope, each with a per-system permission string
 * added. A new WaveUser is built from the requestor, its permissions are loaded, and it is handed
 * to the SQL project connection, which filters the list. If that query ended OK, each project gets
 * a ProjPermissions value built from the current user of the calling handler. This is a separate
 * WaveUser object from the one used for filtering. The return object is stored under
 * BTSMessageToSend whether or not the query succeeded.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Returns a list of all projects out of the SQL DB that are in the caller's scope.
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLProjectGetAllinScopeProcessor extends BTSSRFRequestProcessor {
	/**
	 * Returns BTSMessageToSend/UnifiedExternalReturnObject<List<HashMap<String, String>>>
	 * 
	 * @throws BTSExceptionSRFRequestProcessor
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		WaveUser requestor = new WaveUser(this.getRequestor());
		// Permissions are initialised on the new user here, before getAllProjectsInScope receives
		// it.
		requestor.initPermissions();
		
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLProject.getInstance().getAllProjectsInScope(requestor);

		//Calculate the permission String for each of these projects per system as well.
		if (retObj.isEndedOK()) {
			// A null handler or a null user skips the permission step but still sends the filtered
			// list.
			BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
			if (handler != null) {
				WaveUser tmpUser = handler.getCurrWAVEUser();
				if (tmpUser != null) {
					HashMap<String, String> projProps;
					String projName;
					StringBuffer finalString;
					WAVEUserPermission tmpPerSysPerm;
					String perSysPermissionStr;
					HashMap<String, Object> tmpSysProps;
					String sysName;
					Iterator<HashMap<String, String>> projIt = retObj.getReturnData().iterator();
					while (projIt.hasNext()) {
						projProps = projIt.next();
						projName = projProps.get("Site_Project_Name");
						finalString = new StringBuffer();
						Iterator<HashMap<String, Object>> sysIt = zVMsystemManager.getInstance().getAllsystem().iterator();
						while (sysIt.hasNext()) {
							tmpSysProps = sysIt.next();
							sysName = (String) tmpSysProps.get("VM_System_Name");
							// Each system is looked up by its VM_System_Name, and the best-fitting
							// Project entry for this project name decides what that system
							// contributes.
							tmpPerSysPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "Project", projName);
							if (tmpPerSysPerm != null) {
								perSysPermissionStr = tmpPerSysPerm.getAllowedActionsAsString();
								// #SYSSEP# is appended before every system entry except the first,
								// which gives a list like A#SEP#actionsA#SYSSEP#B#SEP#actionsB.
								if (finalString.length() > 0) {
									finalString.append("#SYSSEP#");
								}
								finalString.append(sysName + "#SEP#" + perSysPermissionStr);
							}
						}
						// The value is written into the returned map itself. A project that has no
						// permitted system still gets the key, with an empty string as its value.
						projProps.put("ProjPermissions", finalString.toString());
					}				
				}
			}
		}
		
		// The result is stored even when the scope query failed, so the client always receives a
		// return object.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}
}
