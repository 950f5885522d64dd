/*
 * Checks that a user-severity update request carries a new severity in "ATTREQLST" plus an object
 * name, type and system in "ATTREQN", "ATTREQT" and "ATTREQS". Only presence is tested: the values
 * are not matched to an existing object, and no user role is checked.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredUpdateUserSeverity;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

/// <summary>
/// Request verifier.
/// </summary>
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestAttentionRequiredUpdateUserSeverityVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param refRequestValue request
	 * @param loggedInUserValue original logged in user
	 */
	public BTSQueueableRequestAttentionRequiredUpdateUserSeverityVerifier(BTSQueueableRequestAttentionRequiredUpdateUserSeverity refRequestValue, WaveUser loggedInUserValue) {
		super(refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	public boolean verifyRequest() {
		// The severity text is converted with str2int; a result of -1 rejects the request at the
		// check below, while any other number, including other negatives, passes.
		int newSeverity = WAVEconv.str2int((String) refRequest.getParameterValue("ATTREQLST"));
		String objName = (String) refRequest.getParameterValue("ATTREQN");
		String objType = (String) refRequest.getParameterValue("ATTREQT");
		String objSys = (String) refRequest.getParameterValue("ATTREQS");
		if (newSeverity == -1 || objName == null || objType == null || objSys == null) {
			return false;
		}
		return true;
	}

}
