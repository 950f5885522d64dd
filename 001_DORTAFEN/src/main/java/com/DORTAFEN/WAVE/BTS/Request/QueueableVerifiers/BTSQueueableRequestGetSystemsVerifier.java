/*
 * Supplies the verifier for a get-systems request. Its verifyRequest adds no checks and returns
 * true for every request.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGetSystems;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for BTSQueueableRequestGetSystems
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGetSystemsVerifier extends BTSRequestVerifier{

	/**
	 * Performs the same base-class handoff as the other verifiers; here the user parameter is
	 * named user.
	 */
	public BTSQueueableRequestGetSystemsVerifier(BTSQueueableRequestGetSystems request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// no request-specific checks
		return true;
	}


}
