/*
 * Passes every queued service-machine populate request: verifyRequest ignores parameters and the
 * user's scope and always returns true.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestServiceMachinePopulate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestServiceMachinePopulateVerifier extends BTSRequestVerifier {
	public BTSQueueableRequestServiceMachinePopulateVerifier(BTSQueueableRequestServiceMachinePopulate request, WaveUser loggedInUser) {
		// Casting through Object skips the compile-time type check. A request that is not a
		// BTSRequest fails here with ClassCastException.
		super((BTSRequest) (Object) request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		return true;
	}
}
