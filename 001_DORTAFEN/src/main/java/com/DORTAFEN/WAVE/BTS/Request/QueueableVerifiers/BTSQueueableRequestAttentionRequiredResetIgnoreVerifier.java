package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredResetIgnore;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/// <summary>
/// Request verifier.
/// </summary>
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestAttentionRequiredResetIgnoreVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param refRequestValue request
	 * @param loggedInUserValue original logged in user
	 */
	public BTSQueueableRequestAttentionRequiredResetIgnoreVerifier(BTSQueueableRequestAttentionRequiredResetIgnore refRequestValue, WaveUser loggedInUserValue) {
		super((BTSRequest) (Object) refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request
	 * @return true if the request is verified
	 */
	public boolean verifyRequest() {
		return true;
	}

}
