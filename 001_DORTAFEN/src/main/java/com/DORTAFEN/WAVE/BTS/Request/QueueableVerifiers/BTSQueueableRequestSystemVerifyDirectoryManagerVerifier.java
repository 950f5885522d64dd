/*
 * Authorizes a queued request to verify a system's directory manager. It reads "tvpName", refuses
 * null, empty or unregistered names, and otherwise returns whether the user holds a System scope
 * entry for that name.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemVerifyDirectoryManager;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemVerifyDirectoryManagerVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestSystemVerifyDirectoryManagerVerifier(BTSQueueableRequestSystemVerifyDirectoryManager request, WaveUser user) {
		super(request, user);
	}

	@Override
    public boolean verifyRequest() {
		String tvpName = (String)refRequest.getParameterValue("tvpName");
		if (tvpName == null || tvpName.length() == 0) {
			return false;
		}
		// The lookup guards only existence; the result object is not used after the null test.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		if (currSys == null) {
			return false;
		}
		
		// The name is passed as both name arguments of the scope check, as in the other system
		// verifiers.
		return this.loggedInUser.hasScopeEntry("System", tvpName, tvpName);
	}
}
