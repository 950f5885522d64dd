/*
 * Authorizes a queued shutdown of one system. The name comes from "tvpName"; it must be non-empty
 * and known to the system manager singleton, and the user then needs a System scope entry for it,
 * with no site-administrator requirement.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemShutdown;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemShutdownVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestSystemShutdownVerifier(BTSQueueableRequestSystemShutdown request, WaveUser user) {
		super(request, user);
	}

	@Override
    public boolean verifyRequest() {
		String tvpName = (String)refRequest.getParameterValue("tvpName");
		if (tvpName == null || tvpName.length() == 0) {
			return false;
		}
		// A system missing from the manager yields false, so a shutdown cannot pass for a name
		// that is not registered even if a matching scope entry exists.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		if (currSys == null) {
			return false;
		}
		
		return this.loggedInUser.hasScopeEntry("System", tvpName, tvpName);
	}
}
