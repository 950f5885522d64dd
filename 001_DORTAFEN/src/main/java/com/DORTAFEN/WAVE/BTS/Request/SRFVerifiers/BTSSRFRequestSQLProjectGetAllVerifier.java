/*
 * Grants the request only when the logged-in user is an administrator, whatever the request
 * carries.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProjectGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLProjectGetAllVerifier extends BTSRequestVerifier{

	/**
	 * Passes the request and user up to the base verifier; verifyRequest reads the user back
	 * through the inherited loggedInUser.
	 */
	public BTSSRFRequestSQLProjectGetAllVerifier(BTSSRFRequestSQLProjectGetAll request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// No parameter of the request is read here, so every non-administrator is refused.
		return loggedInUser.isAdministrator();
	}
	
	
}
