/*
 * Accepts the request when its "agcID" parameter holds non-blank text and the logged-in user's
 * name equals the initiator recorded on the request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGet;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLVNSGetVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLVNSGetVerifier(BTSSRFRequestSQLVNSGet request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String vnsID = (String)this.refRequest.getParameterValue("agcID");
		// The ID is checked only for presence and takes no part in the decision. A value of "  "
		// is refused, and any other text moves on to the initiator test.
		if (vnsID == null || vnsID.trim().length() == 0) return false;
		
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}

}
