/*
 * Accepts the request when "wrsResource", "wrsUserName" and "wrsUserType" are all non-blank and
 * the logged-in user's name equals the work unit's initiator.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSENQ;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLWRSENQVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLWRSENQVerifier(BTSSRFRequestSQLWRSENQ request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String resource = (String)this.refRequest.getParameterValue("wrsResource");
		String userName = (String)this.refRequest.getParameterValue("wrsUserName");
		String userType = (String)this.refRequest.getParameterValue("wrsUserType");
		
		// A null or all-space value in any of the three refuses the request. The parameter values
		// are never matched against the logged-in user, so only the initiator test decides who may
		// proceed.
		if (resource == null || resource.trim().length() == 0) return false;
		if (userName == null || userName.trim().length() == 0) return false;
		if (userType == null || userType.trim().length() == 0) return false;
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}

}
