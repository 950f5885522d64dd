/*
 * Grants the request only to the user who started its work unit, judged by an exact match between
 * the logged-in user's name and the recorded initiator.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLWRSGetAllVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLWRSGetAllVerifier(BTSSRFRequestSQLWRSGetAll request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		// No parameters are checked, so any request started by this user passes.
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}

}
