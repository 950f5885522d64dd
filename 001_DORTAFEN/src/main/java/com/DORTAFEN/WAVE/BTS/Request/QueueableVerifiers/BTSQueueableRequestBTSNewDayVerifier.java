package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestBTSNewDay;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The Class BTSQueueableRequestBTSNewDayVerifier.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestBTSNewDayVerifier extends BTSRequestVerifier {
	/**
	 * Constructor.
	 * @param refRequestValue request
	 * @param loggedInUserValue original logged in user
	 */
	public BTSQueueableRequestBTSNewDayVerifier(BTSQueueableRequestBTSNewDay refRequestValue, WaveUser loggedInUserValue) {
		// Verifier constructor
		super(refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	public boolean verifyRequest() {
		// If the request is placed by WAVE itself.
		if ("WAVEinit".equals(refRequest.getBTSWorkunit().getClient().getWAVEUserName())) {
			return true;
		}
		// If the user is a site level admin
		return loggedInUser.isSiteLevelAdmin();

	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequestOnRetrieve()
	 */
	public boolean verifyRequestOnRetrieve() {
		// If the logged-in user is a site level administrator.
		if (loggedInUser != null) {
			return loggedInUser.isSiteLevelAdmin();
		} else {
			return true;
		}
	}

}
