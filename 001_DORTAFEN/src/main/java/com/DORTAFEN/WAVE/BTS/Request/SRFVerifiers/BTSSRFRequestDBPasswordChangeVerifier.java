package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestDBPasswordChange;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A Service Request Verifier used to verify a {@link BTSSRFRequestDBPasswordChange}.<br>
 * It uses the basic request verification set in {@link BTSRequestVerifier}, with extra verifications such as administrator check.
 * @see BTSRequestVerifier
 * @see BTSSRFRequestDBPasswordChange
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestDBPasswordChangeVerifier extends BTSRequestVerifier {
	
	/* Constructors */
	
	/**
	 * Constructs a new {@link BTSSRFRequestDBPasswordChangeVerifier}, for the specified request and logged in user.<br>
	 * Simply acts as passthrough to the super constructor in {@link BTSRequestVerifier}.
	 * @param	theRequest		<code>BTSSRFRequestDBPasswordChange</code>	The request to verify.
	 * @param	theUser			<code>WaveUser</code>							The logged in user.
	 * @see BTSRequestVerifier#BTSRequestVerifier(BTSRequest, WaveUser)
	 */
	public BTSSRFRequestDBPasswordChangeVerifier(BTSSRFRequestDBPasswordChange theRequest, WaveUser theUser) {
		// This constructor adds no check of its own. verifyRequest then decides on isAdministrator
		// alone, so neither the request's parameters nor the workunit initiator affect the
		// outcome. Any administrator, whether or not they started the workunit, passes.
		super(theRequest, theUser);
	}
	
	/* Methods */
	
	/**
	 * Verifies that the user has permission to change database password, 
	 * which is checked by verifying the user is an administrator.
	 * @return	(<code>boolean</code>) <code>TRUE</code> if user has permission to change database password, <code>FALSE</code> if not.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		// Verify that the user is an administrator
		return this.loggedInUser.isAdministrator();
	}
	
}
