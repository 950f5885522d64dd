package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryAssignzVMSystem;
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
public class BTSQueueableRequestDirectoryAssignzVMSystemVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDirectoryAssignzVMSystemVerifier(BTSQueueableRequestDirectoryAssignzVMSystem request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {

		String sysName = (String) refRequest.getRequestParameters().get("SystemName");
		if (sysName == null)
			return false;

		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (sys == null)
			return false;

		// Check that the user has a scope entry for the zVM system
		if (loggedInUser.getBestFitScopeEntryForObject(sysName, "System", sysName) == null)
			return false; // no permission for this system

		return true;
	}

}
