package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGOSGetAnswerAuth;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A Service Request Verifier used to verify a {@link BTSSRFRequestGOSGetAnswerAuth}.<br>
 * It rejects every request.
 * @see BTSRequestVerifier
 * @see BTSSRFRequestGOSGetAnswerAuth
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestGOSGetAnswerAuthVerifier extends BTSRequestVerifier {
	
	/**
	 * Constructs a new {@link BTSSRFRequestGOSGetAnswerAuthVerifier}, for the specified request and logged in user.<br>
	 * Simply acts as passthrough to the super constructor in {@link BTSRequestVerifier}.
	 * @param	theRequest		<code>BTSSRFRequestGOSGetAnswerAuth</code>	The request to verify.
	 * @param	theUser			<code>WaveUser</code>						The logged in user.
	 * @see BTSRequestVerifier#BTSRequestVerifier(BTSRequest, WaveUser)
	 */
	public BTSSRFRequestGOSGetAnswerAuthVerifier(BTSSRFRequestGOSGetAnswerAuth theRequest, WaveUser theUser) {
		// Casting through Object lets the argument be handed on as a BTSRequest whatever its
		// declared type. The check moves to runtime, so an argument that is not a BTSRequest
		// throws ClassCastException here, while null passes the cast.
		super((BTSRequest)(Object)theRequest, theUser);
	}
	
	/* Methods */
	
	/**
	 * Always rejects the request.
	 * @return	(<code>boolean</code>) always <code>FALSE</code>.
	 */
	@Override
	public boolean verifyRequest() {
		// No user, administrator or not, passes this verifier, and neither the request nor the
		// user is examined.
		return false;
	}

	
}
