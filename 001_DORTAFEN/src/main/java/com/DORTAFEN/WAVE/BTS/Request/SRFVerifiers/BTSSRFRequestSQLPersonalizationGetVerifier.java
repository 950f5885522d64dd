/*
 * Allows a personalization get request only for the user who initiated its workunit. Request and
 * user are handed to the base verifier at construction and read back in verifyRequest, which
 * compares the user's name with the initiator.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationGet;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLPersonalizationGetVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLPersonalizationGetVerifier(BTSSRFRequestSQLPersonalizationGet request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
    {
		// No parameters are checked; the result depends only on this exact, case-sensitive
		// equality, and a null user name would throw.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }

}
