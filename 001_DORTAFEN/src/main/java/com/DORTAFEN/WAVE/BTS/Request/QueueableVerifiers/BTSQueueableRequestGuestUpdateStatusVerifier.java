/*
 * Verifier for queued guest status updates that imposes no checks: it reads no parameters, makes
 * no lookups and never consults the logged-in user's scope or permissions.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdateStatus;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestUpdateStatusVerifier extends BTSRequestVerifier {

	// The request and user are handed to the base verifier, which holds them as refRequest and
	// loggedInUser; nothing else is kept here.
	public BTSQueueableRequestGuestUpdateStatusVerifier(BTSQueueableRequestGuestUpdateStatus request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// Status updates are always accepted
		return true;
	}

}
