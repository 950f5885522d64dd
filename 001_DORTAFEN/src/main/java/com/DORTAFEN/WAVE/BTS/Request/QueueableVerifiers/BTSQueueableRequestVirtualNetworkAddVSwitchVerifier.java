package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkAddVSwitch;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifies a {@link BTSQueueableRequestVirtualNetworkAddVSwitch}
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVirtualNetworkAddVSwitchVerifier extends
		BTSRequestVerifier {

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVirtualNetworkAddVSwitch} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVirtualNetworkAddVSwitchVerifier(
			BTSQueueableRequestVirtualNetworkAddVSwitch request,
			WaveUser user) {
		super(request, user);
	}

	/**
	 * These are the same rules as adding a guest LAN, plus the system must be in the "Active"
	 * status.
	 */
	@Override
	public boolean verifyRequest() {
		String newVNSystemName = (String)refRequest.getParameterValue("SystemName");//the associated system
		
		//verify the system is OK (we have no better tests...)
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(newVNSystemName);
		if(currSystem == null){
			//no such system, strange
			return false;
		}
		// The status must be exactly the string "Active". Any other status value refuses the
		// request.
		if(!currSystem.getStatus().equals("Active")){
			//the system is not in the active state
			return false;
		}
		
		//now, perform the verifications
		if(loggedInUser.hasScopeEntryForSystem(newVNSystemName) && loggedInUser.isNetworkAdmin()){
			return true;
		}
		return false;
	}
}
