/*
 * Accepts the request when both "wrsUserName" and "wrsUserType" are non-blank and the logged-in
 * user's name equals the work unit's initiator.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQOwner;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLWRSDEQOwnerVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLWRSDEQOwnerVerifier(BTSSRFRequestSQLWRSDEQOwner request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String userName = (String)this.refRequest.getParameterValue("wrsUserName");
		String userType = (String)this.refRequest.getParameterValue("wrsUserType");
		
		// The two values are tested in turn, and the first blank one refuses the request. Neither
		// value is compared with the logged-in user, so "wrsUserName" may name a different user
		// than the one asking.
		if (userName == null || userName.trim().length() == 0) return false;
		if (userType == null || userType.trim().length() == 0) return false;
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}

}
