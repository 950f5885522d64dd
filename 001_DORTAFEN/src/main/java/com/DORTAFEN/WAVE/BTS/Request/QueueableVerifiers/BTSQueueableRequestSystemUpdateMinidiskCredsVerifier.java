/*
 * Authorizes a queued update of a system's minidisk credentials. It reads "SysName", rejects null,
 * empty or unregistered names, and then asks the user whether the "Update Details" action is
 * allowed on the resolved system object.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdateMinidiskCreds;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemUpdateMinidiskCredsVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestSystemUpdateMinidiskCredsVerifier(BTSQueueableRequestSystemUpdateMinidiskCreds request, WaveUser user) {
		super(request, user);
	}

	@Override
    public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("SysName");
		if (sysName == null || sysName.length() == 0) {
			return false;
		}
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			return false;
		}
		
		// Unlike the scope checks in the other verifiers, the system object itself is passed here,
		// so the lookup above must succeed first; a null lookup result never reaches this call.
		return this.loggedInUser.hasPermissionForAction(currSys, "Update Details");
	}
}
