package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVEUsers;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class verifies the ability to access and run the request BTSQueueableRequestUpdateWAVEUsers
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateWAVEUsersVerifier extends BTSRequestVerifier {

	
	/**
	 * Class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestUpdateWAVEUsersVerifier(BTSQueueableRequestUpdateWAVEUsers request, WaveUser user) {
		// The cast through Object compiles regardless of static type, and the run-time cast to
		// BTSRequest still throws ClassCastException if it does not hold.
		super((BTSRequest) (Object) request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() { 
		// All users pass, since no role or scope is consulted.
		return true;
	}
}
