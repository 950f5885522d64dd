package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestProjectUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;

/**
 * file:BTSQueueableRequestProjectUpdateVerifier.java
 * This class is responsible for verifying a request to update 
 * the properties of a project.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestProjectUpdateVerifier extends
		BTSRequestVerifier {

	/**
	 * BTSQueueableRequestProjectUpdateVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated the request.
	 */
	public BTSQueueableRequestProjectUpdateVerifier(
			BTSQueueableRequestProjectUpdate userRequest, WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies user permission to update a project in the
	 * knowledgebase.
	 */
	@Override
	public boolean verifyRequest() {

		String projectName = (String) refRequest.getParameterValue("projectName");
		if (projectName == null) {
			return false;
		}

		projectName = projectName.trim();
		if (projectName.length() == 0) {
			return false;
		}

		if (!loggedInUser.isAdministrator()) {
			return false;
		}

		// No matter what's the target system, let's get the project for one of them
		UnifiedExternalReturnObject<HashMap<String, String>> projRet = ConnectionToSQLProject.getInstance().getAllPropertiesForProject(projectName);
		if (!projRet.isEndedOK()){
			return false;
		}

		// get the permission, the project might not be from the same system, so no matter what's the system right now
		Iterator<zVMsystem> sysLstIt = zVMsystemManager.getInstance().getSystemsList().iterator();
		while (sysLstIt.hasNext()) {
			zVMsystem tmpSys = sysLstIt.next();
			String tmpSysName = tmpSys.getName();
			if (loggedInUser.getBestFitScopeEntryForObject
					(tmpSysName, "Project", projectName) != null){
				return true;
			}
		}
		return false;
	}
}
