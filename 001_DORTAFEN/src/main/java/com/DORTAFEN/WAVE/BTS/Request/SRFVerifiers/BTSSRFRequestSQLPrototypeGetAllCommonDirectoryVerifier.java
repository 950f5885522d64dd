/*
 * Grants the request only when the logged-in user's name equals the initiator recorded on the
 * request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetAllCommonDirectory;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeGetAllCommonDirectoryVerifier extends
		BTSRequestVerifier {

	/**
	 * Passes the request and user to the base verifier; verifyRequest reads them back as
	 * refRequest and loggedInUser.
	 */
	public BTSSRFRequestSQLPrototypeGetAllCommonDirectoryVerifier(
			BTSSRFRequestSQLPrototypeGetAllCommonDirectory request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// The match is an exact, case-sensitive String.equals, and the request's parameters are
		// never consulted.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}

}
