package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAuditTruncateLog;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verfier for Audit log truncation requests.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestAuditTruncateLogVerifier extends BTSRequestVerifier {

	/**
	 * Constructor. 
	 * @param refRequestValue request to be verified
	 * @param loggedInUserValue logged in user
	 */
	public BTSQueueableRequestAuditTruncateLogVerifier(BTSQueueableRequestAuditTruncateLog refRequestValue, WaveUser loggedInUserValue) {
		super(refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request. 
	 * @return true, if successful
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	public boolean verifyRequest() {
		// if the user is an admin
		return loggedInUser.isAdministrator();
	}

}
