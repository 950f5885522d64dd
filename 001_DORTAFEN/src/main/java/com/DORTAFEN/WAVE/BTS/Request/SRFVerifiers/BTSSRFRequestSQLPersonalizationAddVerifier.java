/*
 * Authorizes a personalization-add request by accepting it only when the logged-in user's name
 * equals the initiator recorded on the request's workunit. The constructor hands both objects to
 * the base verifier, and verifyRequest reads them back through refRequest and loggedInUser.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationAdd;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLPersonalizationAddVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLPersonalizationAddVerifier(BTSSRFRequestSQLPersonalizationAdd request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
    {
		// String.equals makes this an exact, case-sensitive match; a null initiator yields false,
		// while a null user name would throw instead.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }
}
