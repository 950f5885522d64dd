/*
 * Admits a get-guests request only when the system named in its parameters is known to the system
 * manager and the logged-in user has a scope entry of type "System" for it. It performs no
 * per-guest check.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGetGuests;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for BTSQueueableRequestGetGuests
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGetGuestsVerifier extends BTSRequestVerifier{


	public BTSQueueableRequestGetGuestsVerifier(BTSQueueableRequestGetGuests request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// check if system exist
		String sysName  = (String) this.refRequest.getRequestParameters().get("SystemName");
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (sys == null)
			return false;
		// The system name fills both the name argument and the object argument of the scope
		// lookup.
		if (!this.loggedInUser.hasScopeEntry("System", sysName, sysName))
			return false;
		return true;
	}

}
