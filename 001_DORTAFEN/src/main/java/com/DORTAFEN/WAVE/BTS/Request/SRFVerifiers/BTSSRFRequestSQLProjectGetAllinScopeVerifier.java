/*
 * Grants the request only when the logged-in user is the user who initiated the request's work
 * unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProjectGetAllinScope;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLProjectGetAllinScopeVerifier extends BTSRequestVerifier{

	/**
	 * Passes the request and user to the base verifier; verifyRequest reads them back as
	 * refRequest and loggedInUser.
	 */
	public BTSSRFRequestSQLProjectGetAllinScopeVerifier(BTSSRFRequestSQLProjectGetAllinScope request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// String.equals makes the match exact and case-sensitive, so user ADMIN1 passes only if
		// the initiator is also ADMIN1, not admin1.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}
	
	
}
