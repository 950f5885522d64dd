/*
 * Approves a queued profile-delete request on the caller's role alone: administrators pass, and
 * everyone else is refused.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		  + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserProfileDeleteVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestWAVEUserProfileDeleteVerifier(BTSQueueableRequestWAVEUserProfileDelete request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// No request parameters are read, so the result depends only on isAdministrator of the
		// inherited loggedInUser.
		if (loggedInUser.isAdministrator()) {
			return true;
		}
		
		return false;
	}

}
