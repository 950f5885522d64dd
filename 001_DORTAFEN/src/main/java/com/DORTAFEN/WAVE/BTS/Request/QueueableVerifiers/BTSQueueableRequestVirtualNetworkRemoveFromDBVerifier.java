package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkRemoveFromDB;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifies a {@link BTSQueueableRequestVirtualNetworkRemoveFromDB} request
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVirtualNetworkRemoveFromDBVerifier extends
		BTSRequestVerifier {

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVirtualNetworkRemoveFromDB} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVirtualNetworkRemoveFromDBVerifier(
			BTSQueueableRequestVirtualNetworkRemoveFromDB request, WaveUser user) {
		super(request, user);
	}

	/**
	 * The system is not looked up, so a name unknown to zVMsystemManager can still pass when the
	 * user has a scope entry for it.
	 */
	@Override
	public boolean verifyRequest() {
		String vnSystemName = (String)refRequest.getParameterValue("SystemName");//the associated system
		
		//check permission
		if(loggedInUser.hasScopeEntryForSystem(vnSystemName) && loggedInUser.isNetworkAdmin()){
			return true;
		}
		return false;
	}

}
