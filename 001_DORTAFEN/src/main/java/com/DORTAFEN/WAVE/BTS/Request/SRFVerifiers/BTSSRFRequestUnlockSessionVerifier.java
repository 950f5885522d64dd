/*
 * Accepts an unlock-session request only when the logged-in user both initiated the work unit and
 * names themself in the request's user parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestUnlockSession;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/********************************************************************************/
/*                                     									    */
/*         Definition of class BTSSRFRequestUnlockSessionVerifier				            */
/*                                                                              */
/********************************************************************************/
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor 2014.  All Rights Reserved.")

public class BTSSRFRequestUnlockSessionVerifier extends BTSRequestVerifier {

	/************************************************************************************/
	/* CONSTRUCTORS */
	/************************************************************************************/

	public BTSSRFRequestUnlockSessionVerifier(
			BTSSRFRequestUnlockSession request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);

	}

	/************************************************************************************/
	/* METHODS */
	/************************************************************************************/

	@Override
	public boolean verifyRequest() {
		// The parameter is cast to String, so a value of another type throws ClassCastException
		// instead of returning false.
		String userName = (String) refRequest.getParameterValue("user");
		// The initiator check is case-sensitive but the user parameter check ignores case. Logged
		// in as ADMIN, initiator ADMIN and user admin passes. Logged in as Admin, it fails. A
		// missing user parameter fails.
		return loggedInUser.getName().equals(
				refRequest.getBTSWorkunit().getInitiator())
				&&
				userName != null &&
				userName.equalsIgnoreCase(loggedInUser.getName());
	}

}
