/*
 * Authorizes a queued system-update request. The system name is read from "targetSystem", must be
 * non-empty and registered with the system manager singleton, and the user must then hold a System
 * scope entry for it.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemUpdateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestSystemUpdateVerifier(BTSQueueableRequestSystemUpdate request, WaveUser user) {
		super(request, user);
	}

	@Override
    public boolean verifyRequest() {
		String tvpName = (String)refRequest.getParameterValue("targetSystem");
		if (tvpName == null || tvpName.length() == 0) {
			return false;
		}
		// Only existence matters here; the scope check below uses the parameter string, so for
		// example a name "SYS1" that the manager cannot find gives false without consulting the
		// user.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		if (currSys == null) {
			return false;
		}
		
		return this.loggedInUser.hasScopeEntry("System", tvpName, tvpName);
	}
}
