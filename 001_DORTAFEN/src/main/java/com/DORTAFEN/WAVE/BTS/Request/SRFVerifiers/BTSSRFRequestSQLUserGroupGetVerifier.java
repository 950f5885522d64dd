/*
 * Decides whether a BTSSRFRequestSQLUserGroupGet request may run, allowing it only when the
 * logged-in user is an administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLUserGroupGet;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The request verifier class for <code>BTSSRFRequestSQLUserGroupGet</code> requests
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLUserGroupGetVerifier extends BTSRequestVerifier {

	public BTSSRFRequestSQLUserGroupGetVerifier(BTSSRFRequestSQLUserGroupGet request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// No request parameter is read, so neither the group asked for nor its system affects the
		// result. This uses isAdministrator, not the isSiteLevelAdmin test that the SystemGetAll
		// verifier uses.
		return this.loggedInUser.isAdministrator();
	}
	
}
