/*
 * Rejects every request of this kind, because verifyRequest returns false whatever the user or the
 * request parameters are.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetProject;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLGuestGetProjectVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLGuestGetProjectVerifier(BTSSRFRequestSQLGuestGetProject argrefRequest, WaveUser argloggedInUser)
	{
		// The request is cast through Object to BTSRequest so that the parent constructor receives
		// it as that type.
		super((BTSRequest) (Object) argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{
		return false;
	}

}
