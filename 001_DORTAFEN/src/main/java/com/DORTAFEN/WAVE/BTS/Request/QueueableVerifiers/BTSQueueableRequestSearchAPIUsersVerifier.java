/*
 * Decides whether a queued API-user search may run. It resolves the SystemName parameter to a
 * system and then asks the user for a best-fit "System" scope entry for that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSearchAPIUsers;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSearchAPIUsersVerifier extends BTSRequestVerifier {
	public BTSQueueableRequestSearchAPIUsersVerifier(BTSQueueableRequestSearchAPIUsers request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		
		// The value is read straight from the request's parameter map under "SystemName", not
		// through getParameterValue with "tvpName" as most sibling verifiers do.
		String sysName = (String) refRequest.getRequestParameters().get("SystemName");
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if (sys == null) {
			return false;
		}
		
		// The resolved system's own name is passed as the object name. Any non-null scope entry
		// grants the request.
		return loggedInUser.getBestFitScopeEntryForObject(sysName, "System", sys.getName()) != null;
	}
}
