package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAGCEntryAdd;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifies the request.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestAGCEntryAddVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param refRequestValue request
	 * @param loggedInUserValue original logged in user
	 */
	public BTSQueueableRequestAGCEntryAddVerifier(BTSQueueableRequestAGCEntryAdd refRequestValue, WaveUser loggedInUserValue) {
		super(refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request.
	 * @return true, if successful
	 */
	public boolean verifyRequest() {
		// if the user is an admin
		return loggedInUser.isAdministrator();
	}	
	
}
