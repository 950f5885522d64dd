/*
 * Lets a get-all-for-user personalization request through only when the logged-in user started the
 * workunit it belongs to. The base verifier keeps the request and user given to the constructor,
 * and verifyRequest compares the user's name with the workunit initiator.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationGetAllforUser;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLPersonalizationGetAllforUserVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLPersonalizationGetAllforUserVerifier(BTSSRFRequestSQLPersonalizationGetAllforUser request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
    {
		// Only the initiator is compared, not any user named inside the request; a null initiator
		// gives false, and a null user name throws a NullPointerException.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }
}
