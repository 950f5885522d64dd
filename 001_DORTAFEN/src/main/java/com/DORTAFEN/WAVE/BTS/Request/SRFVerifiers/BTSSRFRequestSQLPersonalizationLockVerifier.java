/*
 * Permits a personalization lock request only when the logged-in user initiated the workunit
 * carrying it. The base verifier keeps the request and user from the constructor, and
 * verifyRequest compares the user's name with the initiator recorded on that workunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationLock;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLPersonalizationLockVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLPersonalizationLockVerifier(BTSSRFRequestSQLPersonalizationLock request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
    {
		// Exact, case-sensitive comparison: a null initiator yields false, and a null user name
		// raises a NullPointerException rather than returning false.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }

}
