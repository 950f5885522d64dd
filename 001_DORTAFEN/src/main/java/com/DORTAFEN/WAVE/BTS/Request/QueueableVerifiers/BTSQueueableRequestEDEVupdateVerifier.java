/*
 * Decides whether an EDEV update request may run. It reads the target system name from the request
 * parameter "targetTVPname" and rejects the request when the system manager knows no system by
 * that name. Otherwise it admits only users flagged as site-level admins.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVupdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestEDEVupdateVerifier extends BTSRequestVerifier{

	/**
	 * Hands the request and user to the base verifier, whose refRequest and loggedInUser fields
	 * are read by verifyRequest.
	 */
	public BTSQueueableRequestEDEVupdateVerifier(BTSQueueableRequestEDEVupdate request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)this.refRequest.getParameterValue("targetTVPname");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			return false;
		// only site level admins can run this
		return this.loggedInUser.isSiteLevelAdmin();
	}

}
