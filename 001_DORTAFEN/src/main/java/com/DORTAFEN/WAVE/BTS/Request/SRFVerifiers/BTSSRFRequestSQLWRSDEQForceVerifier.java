/*
 * Accepts the request when "wrsResource" holds non-blank text and the logged-in user is the one
 * recorded as initiator of the request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQForce;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLWRSDEQForceVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLWRSDEQForceVerifier(BTSSRFRequestSQLWRSDEQForce request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String resource = (String)this.refRequest.getParameterValue("wrsResource");
		// A missing or all-space resource returns false before the initiator is compared.
		// Otherwise the resource value is ignored, and the name match alone decides the outcome.
		if (resource == null || resource.trim().length() == 0) return false;
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}

}
