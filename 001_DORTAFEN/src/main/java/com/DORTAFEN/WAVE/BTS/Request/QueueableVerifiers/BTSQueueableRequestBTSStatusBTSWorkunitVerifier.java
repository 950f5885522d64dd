package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestBTSStatusBTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/// <summary>
/// Request verifier.
/// </summary>
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestBTSStatusBTSWorkunitVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param refRequestValue request
	 * @param loggedInUserValue original logged in user
	 */
	public BTSQueueableRequestBTSStatusBTSWorkunitVerifier(BTSQueueableRequestBTSStatusBTSWorkunit refRequestValue, WaveUser loggedInUserValue) {
		// Verifier constructor
		super(refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	public boolean verifyRequest() {
		String workunitID = (String) refRequest.getRequestParameters().get("WorkunitID");
		if (workunitID == null) {
			return(false);
		}
		// If the user is a site level admin
		return loggedInUser.isSiteLevelAdmin();
	}

}
