/*
 * Allows a device pool to be associated with a system only when three checks pass in order. The
 * systemID parameter must name a system that zVMsystemManager knows. The user must have a scope
 * entry for that system and hold the "Update Details" permission on it.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAssocSystem;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * class that verify that the user can perform this command
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDevicePoolAssocSystemVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDevicePoolAssocSystemVerifier(BTSQueueableRequestDevicePoolAssocSystem request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String systemID = (String) refRequest.getParameterValue("systemID");

		// The systemID value is used as the lookup name, and an unknown name rejects the request.
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(systemID);
		if (sys == null)
			return false;

		if (!loggedInUser.hasScopeEntryForSystem(systemID))
			return false;

		// Checked last, against the resolved system object, after the scope entry test has passed.
		boolean result = loggedInUser.hasPermissionForAction(sys, "Update Details");
		return result;
	}

}
