/*
 * Accepts a BTSSRFRequestSystemForManagedEntitiesInScope request only when the logged-in user
 * initiated its BTS work unit. The factory finds this class by reflection, so its constructor's
 * first parameter must be exactly this request class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSystemForManagedEntitiesInScope;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/********************************************************************************/
/*                                     									    */
/*         Definition of class BTSSRFRequestSystemForManagedEntitiesInScopeVerifier				            */
/*                                                                              */
/********************************************************************************/
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor 2014.  All Rights Reserved.")

public class BTSSRFRequestSystemForManagedEntitiesInScopeVerifier extends
		BTSRequestVerifier {

	/************************************************************************************/
	/* CONSTRUCTORS */
	/************************************************************************************/

	public BTSSRFRequestSystemForManagedEntitiesInScopeVerifier(
			BTSSRFRequestSystemForManagedEntitiesInScope request,
			WaveUser loggedInUser) {
		// The base constructor keeps the request and user and starts the verification response at
		// NOT_ACCEPTING.
		super(request, loggedInUser);

	}

	/************************************************************************************/
	/* METHODS */
	/************************************************************************************/

	@Override
	public boolean verifyRequest() {

		// The name match is case-sensitive. verifyRequestOnRetrieve reuses this check, so only the
		// initiator passes.
		return loggedInUser.getName().equals(
				refRequest.getBTSWorkunit().getInitiator());

	}

}
