/*
 * Verifies a personalization request of the IAN kind by accepting it only when the logged-in user
 * is the workunit initiator. The constructor passes request and user to the base verifier, and
 * verifyRequest reads them as refRequest and loggedInUser.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationIAN;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLPersonalizationIANVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLPersonalizationIANVerifier(BTSSRFRequestSQLPersonalizationIAN request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
    {
		// Request contents are not examined; equals returns false for a null or differing
		// initiator, and a null user name throws.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }

}
