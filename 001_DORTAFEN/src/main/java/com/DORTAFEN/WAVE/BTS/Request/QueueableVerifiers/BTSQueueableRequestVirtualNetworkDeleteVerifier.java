package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifies a {@link BTSQueueableRequestVirtualNetworkDelete}
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVirtualNetworkDeleteVerifier extends
		BTSRequestVerifier {

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVirtualNetworkDelete} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVirtualNetworkDeleteVerifier(
			BTSQueueableRequestVirtualNetworkDelete request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Deleting needs a known system, the Network Admin role and a scope entry for that system. The
	 * system's status is not checked.
	 */
	@Override
	public boolean verifyRequest() {
		String vnSystemName = (String)refRequest.getParameterValue("SystemName");//the associated system
		
		//get the system
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(vnSystemName);
		// An unknown SystemName is refused before the role and scope checks.
		if(currSystem == null){
			//no such system, strange
			return false;
		}
		
		//now, perform the verifications
		if(loggedInUser.hasScopeEntryForSystem(vnSystemName) && loggedInUser.isNetworkAdmin()){
			return true;
		}
		return false;
	}

}
