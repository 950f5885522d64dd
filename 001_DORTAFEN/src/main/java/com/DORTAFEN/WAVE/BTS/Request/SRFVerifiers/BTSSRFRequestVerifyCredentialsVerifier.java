/*
 * Accepts a verify-credentials request when the logged-in user has a scope entry for the system
 * named by the sysName parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestVerifyCredentials;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/********************************************************************************/
/*                                     									    */
/*         Definition of class BTSSRFRequestVerifyCredentialsVerifier				            */
/*                                                                              */
/********************************************************************************/
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor 2014.  All Rights Reserved.")

public class BTSSRFRequestVerifyCredentialsVerifier extends BTSRequestVerifier {

	/************************************************************************************/
	/* CONSTRUCTORS */
	/************************************************************************************/

	public BTSSRFRequestVerifyCredentialsVerifier(
			BTSSRFRequestVerifyCredentials request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);

	}

	/************************************************************************************/
	/* METHODS */
	/************************************************************************************/

	@Override
	public boolean verifyRequest() {
		// If the parameter is absent, sysName is null and is passed on unchecked, so the outcome
		// is left to hasScopeEntryForSystem.
		String sysName = (String) refRequest.getParameterValue("sysName");
		// Unlike the session verifiers, this does not check the work unit's initiator, so any user
		// with scope on the system passes.
		return loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
