package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifies a {@link BTSQueueableRequestVNSUpdate} request
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVNSUpdateVerifier extends BTSRequestVerifier {

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVNSUpdate} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVNSUpdateVerifier(
			BTSQueueableRequestVNSUpdate request, WaveUser user) {
		super(request, user);
	}

	/**
	 * The Network Admin role is the only check. No request parameter is read, so no segment
	 * existence or system scope is checked.
	 */
	@Override
	public boolean verifyRequest() {
		//verify the user is a Network Admin
		if(!loggedInUser.isNetworkAdmin())
			return false;
		
		//all seems OK
		return true;
	}

}
