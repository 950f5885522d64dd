package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestProjectDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;

/**
 * file: BTSQueueableRequestProjectDeleteVerifier.java 
 * This class is responsible for verifying whether the user 
 * has permission to delete a project.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestProjectDeleteVerifier extends BTSRequestVerifier {

	/**
	 * BTSQueueableRequestProjectDeleteVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated the request.
	 */
	public BTSQueueableRequestProjectDeleteVerifier(
			BTSQueueableRequestProjectDelete userRequest, WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verify user permissions to delete a project.
	 */
	@Override
	public boolean verifyRequest() {

		String projectName = (String) refRequest
				.getParameterValue("projectName");
		if (projectName == null || projectName.length() == 0) {
			return false;
		}

		if (!loggedInUser.isAdministrator()) {
			return false;
		}

		Iterator<zVMsystem> sysLstIt = zVMsystemManager.getInstance()
				.getSystemsList().iterator();
		while (sysLstIt.hasNext()) {
			zVMsystem tmpSys = sysLstIt.next();
			String tmpSysName = tmpSys.getName();
			if (loggedInUser.getBestFitScopeEntryForObject(tmpSysName,
					"Project", projectName) != null) {
				return true;
			}
		}

		return false;
	}
}
