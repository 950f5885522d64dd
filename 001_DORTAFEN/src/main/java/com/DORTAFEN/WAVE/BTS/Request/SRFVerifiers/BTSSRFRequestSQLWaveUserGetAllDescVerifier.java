/*
 * Accepts the request only when the logged-in user both started the request's work unit and is an
 * administrator. Matching the initiator alone is not enough.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserGetAllDesc;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLWaveUserGetAllDescVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLWaveUserGetAllDescVerifier(BTSSRFRequestSQLWaveUserGetAllDesc request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		// Because of &&, isAdministrator() is called only after the names match, and a name
		// mismatch returns false at once.
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator()) 
				&& 
				this.loggedInUser.isAdministrator();
	}

}
