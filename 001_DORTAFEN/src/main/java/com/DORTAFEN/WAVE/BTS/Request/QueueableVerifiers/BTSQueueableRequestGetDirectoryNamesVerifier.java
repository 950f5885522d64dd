/*
 * Supplies the verifier for a get-directory-names request. It adds no checks of its own:
 * verifyRequest returns true for every request passed to it, so this class never refuses one.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGetDirectoryNames;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for BTSQueueableRequestGetDirectoryNames
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGetDirectoryNamesVerifier extends BTSRequestVerifier{

	/**
	 * Passes the request and user to the base verifier unchanged; this class keeps no state of its
	 * own.
	 */
	public BTSQueueableRequestGetDirectoryNamesVerifier(BTSQueueableRequestGetDirectoryNames request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// no request-specific checks
		return true;
	}

}
