/*
 * Verifier for the guest list deactivate-and-wait request; verifyRequest returns false in every
 * case, so each such request is rejected, and the constructor only forwards request and user to
 * the base class.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestListDeactivateWait;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) "
				+ "Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights"
				+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
@Deprecated
public class BTSQueueableRequestGuestListDeactivateWaitVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestListDeactivateWaitVerifier(BTSQueueableRequestGuestListDeactivateWait request, WaveUser user) {
		// The double cast compiles whatever the relation between the declared types; passing an
		// object that is not a BTSRequest fails here with ClassCastException.
		super((BTSRequest) (Object) request, user);
	}

	@Override
	public boolean verifyRequest() {
		return false;
	}
}
