/*
 * Checks an execute-REXX request in two steps: the named system must be known to the system
 * manager, and the logged-in user must hold some scope entry covering that system. No guest or
 * per-action permission is consulted.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestExecuteREXX;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestExecuteREXXVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestExecuteREXXVerifier(BTSQueueableRequestExecuteREXX request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}
	
	@Override
	public boolean verifyRequest() {
		String sysName = (String) this.refRequest.getParameterValue("tvpName");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			return false;
		// The system name is passed as the system, and again as the object name with type
		// "System". A null result means no scope entry fits, so the request is refused.
		if (this.loggedInUser.getBestFitScopeEntryForObject(sysName, "System", sysName) == null) {
			return false;
		}
		return true;
	}

}
