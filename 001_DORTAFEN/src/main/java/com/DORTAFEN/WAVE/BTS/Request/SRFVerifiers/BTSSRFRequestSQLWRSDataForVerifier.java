/*
 * Accepts the request when its "enqName" parameter holds non-blank text and the logged-in user
 * started the request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDataFor;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLWRSDataForVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLWRSDataForVerifier(BTSSRFRequestSQLWRSDataFor request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String ENQname = (String)this.refRequest.getParameterValue("enqName");
		// The name is required only to be present; for example "  " is refused, while any other
		// text falls through to the initiator comparison.
		if (ENQname == null || ENQname.trim().length() == 0) return false;
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}

}
