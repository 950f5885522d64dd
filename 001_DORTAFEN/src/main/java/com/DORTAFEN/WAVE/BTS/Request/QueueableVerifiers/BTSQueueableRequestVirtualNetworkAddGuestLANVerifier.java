package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkAddGuestLAN;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifies a {@link BTSQueueableRequestVirtualNetworkAddGuestLAN}
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVirtualNetworkAddGuestLANVerifier extends BTSRequestVerifier{

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVirtualNetworkAddGuestLAN} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVirtualNetworkAddGuestLANVerifier(
			BTSQueueableRequestVirtualNetworkAddGuestLAN request,
			WaveUser user) {
		super(request, user);
	}

	/**
	 * Returns true when SystemName is a known system and the user is a Network Admin with a scope
	 * entry for it. The system's status is not checked here.
	 */
	@Override
	public boolean verifyRequest() {
		String newVNSystemName = (String)refRequest.getParameterValue("SystemName");//the associated system
		
		//verify the system is OK (we have no better tests...)
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(newVNSystemName);
		// A SystemName unknown to zVMsystemManager is refused before any role or scope check.
		if(currSystem == null){
			//no such system, strange
			return false;
		}
		
		//now, perform the verifications
		if(loggedInUser.hasScopeEntryForSystem(newVNSystemName) && loggedInUser.isNetworkAdmin()){
			return true;
		}
		return false;
	}
}
