/*
 * Rejects every clone request of this type, because verification always returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestClone;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCloneVerifier extends BTSRequestVerifier {
	
	public BTSQueueableRequestCloneVerifier(BTSQueueableRequestClone request,
			WaveUser user) {
		// Casting through Object lets this compile whatever the declared relation between the two
		// types; at run time it succeeds only if the request is a BTSRequest.
		super((BTSRequest) (Object) request, user);
	}

	@Override
	public boolean verifyRequest() 
	{
		return false;
	}

}
