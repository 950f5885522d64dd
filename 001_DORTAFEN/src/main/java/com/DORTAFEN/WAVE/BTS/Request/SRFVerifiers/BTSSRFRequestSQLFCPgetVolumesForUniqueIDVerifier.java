/*
 * Approves a request for volumes by unique ID only when the logged-in user's name equals the
 * initiator of the request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPgetVolumesForUniqueID;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLFCPgetVolumesForUniqueIDVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLFCPgetVolumesForUniqueIDVerifier(BTSSRFRequestSQLFCPgetVolumesForUniqueID argrefRequest, WaveUser argloggedInUser)
	{
		super(argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{
		// Neither the requested ID nor any system scope enters this decision, so any user who
		// started the work unit passes.
		return 
			loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}

}
