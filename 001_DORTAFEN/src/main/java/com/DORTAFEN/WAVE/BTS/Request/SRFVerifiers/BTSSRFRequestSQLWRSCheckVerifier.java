/*
 * Accepts the request when its "wrsResource" parameter is non-blank and the logged-in user's name
 * equals the work unit's initiator.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSCheck;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLWRSCheckVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLWRSCheckVerifier(BTSSRFRequestSQLWRSCheck request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String resource = (String)this.refRequest.getParameterValue("wrsResource");
		// The resource is checked only for presence. Its value plays no part in who may run the
		// request, so any non-blank text passes this step.
		if (resource == null || resource.trim().length() == 0) return false;
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}

}
