/*
 * Approves a build-files request only when its "tvpName" parameter names a system that the system
 * manager knows and the logged-in user holds a "System" scope entry for that name. Checks run from
 * cheapest to costliest, and the first one that fails returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAUTOLOGBuildFiles;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifies the request.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestAUTOLOGBuildFilesVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param refRequestValue request
	 * @param loggedInUserValue original logged in user
	 */
	public BTSQueueableRequestAUTOLOGBuildFilesVerifier(BTSQueueableRequestAUTOLOGBuildFiles refRequestValue, WaveUser loggedInUserValue) {
		super(refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request.
	 * @return true, if successful
	 */
	public boolean verifyRequest() {
		String tvpName = (String) refRequest.getParameterValue("tvpName");
		// A null or empty name is rejected here, before the lookup, so the manager is never
		// queried with an empty name.
		if (tvpName == null || tvpName.length() == 0) {
			return(false);
		}
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		if (currSys == null) {
			return(false);
		}
		// The same system name fills both name arguments of the scope check.
		return loggedInUser.hasScopeEntry("System", tvpName, tvpName);
	}

}
