/*
 * Verifier for queued requests that wait on a guest's console output; it checks no parameters and
 * performs no database or permission lookups.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.abstracts.BTSQueueableRequestGuestWaitConsoleOutput;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestWaitConsoleOutputVerifier extends BTSRequestVerifier {

	// The request type is the abstract wait-for-console-output class, so any of its subclasses can
	// be paired with this verifier.
	public BTSQueueableRequestGuestWaitConsoleOutputVerifier(BTSQueueableRequestGuestWaitConsoleOutput request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	/** 
	 * This request is always accepted.
	 */
	@Override
	public boolean verifyRequest() {
		return true;
	}

}
