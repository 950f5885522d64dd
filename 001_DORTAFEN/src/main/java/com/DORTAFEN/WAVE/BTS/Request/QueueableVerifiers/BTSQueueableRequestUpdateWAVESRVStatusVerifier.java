package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVESRVStatus;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class verifies the ability to access and run the request BTSQueueableRequestUpdateWAVESRVStatus
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateWAVESRVStatusVerifier extends BTSRequestVerifier {

	
	/**
	 * Class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestUpdateWAVESRVStatusVerifier(BTSQueueableRequestUpdateWAVESRVStatus request, WaveUser user) {
		// Casting through Object lets this compile whatever the request's static type, but the
		// cast to BTSRequest is still checked at run time and throws ClassCastException if it
		// fails.
		super((BTSRequest) (Object) request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() { 
		// Every user is accepted, with no scope or role checked.
		return true;
	}
}
