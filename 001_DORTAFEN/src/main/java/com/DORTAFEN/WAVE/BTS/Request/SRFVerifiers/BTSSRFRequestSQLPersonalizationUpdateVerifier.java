/*
 * Authorizes a personalization update request by requiring that the logged-in user's name equals
 * the workunit initiator. The constructor hands request and user to the base verifier, and
 * verifyRequest reads them back as refRequest and loggedInUser.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLPersonalizationUpdateVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLPersonalizationUpdateVerifier(BTSSRFRequestSQLPersonalizationUpdate request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
    {
		// Nothing in the update's parameters is checked; a null initiator gives false, and
		// differing letter case also fails the match.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }
}
