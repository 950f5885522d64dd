package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckIfDirectoryIsWriteable;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A Service Request Verifier used to verify a {@link BTSSRFRequestCheckIfDirectoryIsWriteable}.<br>
 * It uses the basic request verification set in {@link BTSRequestVerifier}, with extra verifications such as site admin check.
 * @see BTSRequestVerifier
 * @see BTSSRFRequestCheckIfDirectoryIsWriteable
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestCheckIfDirectoryIsWriteableVerifier extends BTSRequestVerifier {
	
	/* Constructors */
	
	/**
	 * Constructs a new {@link BTSSRFRequestCheckIfDirectoryIsWriteableVerifier}, for the specified request and logged in user.<br>
	 * Simply acts as passthrough to the super constructor in {@link BTSRequestVerifier}.
	 * @param	theRequest		<code>BTSSRFRequestCheckIfDirectoryIsWriteable</code>	The request to verify.
	 * @param	theUser			<code>WaveUser</code>									The logged in user.
	 * @see BTSRequestVerifier#BTSRequestVerifier(BTSRequest, WaveUser)
	 */
	public BTSSRFRequestCheckIfDirectoryIsWriteableVerifier(BTSSRFRequestCheckIfDirectoryIsWriteable theRequest, WaveUser theUser) {
		// This constructor adds no check of its own; whether the request is accepted is decided
		// entirely by verifyRequest.
		super(theRequest, theUser);
	}
	
	/* Methods */
	
	/**
	 * Verifies that the logged in user is a site level administrator.
	 * @return	(<code>boolean</code>) <code>TRUE</code> if the logged in user is a site level administrator, <code>FALSE</code> if not.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		// Only site level administrators pass. The directory named in the request is never
		// inspected, so the result is the same for every path.
		return this.loggedInUser.isSiteLevelAdmin();
	}
	
}
