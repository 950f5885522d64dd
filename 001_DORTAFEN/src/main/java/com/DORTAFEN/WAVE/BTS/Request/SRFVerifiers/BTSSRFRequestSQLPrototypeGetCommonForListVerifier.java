/*
 * Grants the request only when the logged-in user's name equals the initiator recorded on the
 * request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetCommonForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeGetCommonForListVerifier extends
		BTSRequestVerifier {

	/**
	 * Passes the request and user to the base verifier; verifyRequest reads them back as
	 * refRequest and loggedInUser.
	 */
	public BTSSRFRequestSQLPrototypeGetCommonForListVerifier(
			BTSSRFRequestSQLPrototypeGetCommonForList request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// String.equals makes the comparison exact and case-sensitive; no request parameter is
		// examined.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}

}
