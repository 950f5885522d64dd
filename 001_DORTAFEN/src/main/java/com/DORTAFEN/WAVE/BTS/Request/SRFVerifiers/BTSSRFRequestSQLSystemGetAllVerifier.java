/*
 * Decides whether a BTSSRFRequestSQLSystemGetAll request may run. The verifier is built with the
 * request and the logged-in user, and verifyRequest answers from the user's site-level admin flag
 * alone.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The request verifier class for <code>BTSSRFRequestSQLSystemGetAll</code> requests
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemGetAllVerifier extends BTSRequestVerifier	{

	public BTSSRFRequestSQLSystemGetAllVerifier(BTSSRFRequestSQLSystemGetAll request,	WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// No request parameter is read, so this user gets the same answer for every request of
		// this kind.
		return this.loggedInUser.isSiteLevelAdmin();
	}
	
}
