/*
 * Allows a project existence check only when the logged-in user's name matches the workunit
 * initiator. The constructor passes request and user to the base verifier, and verifyRequest reads
 * them as refRequest and loggedInUser.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProjectCheckIfExist;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLProjectCheckIfExistVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLProjectCheckIfExistVerifier(BTSSRFRequestSQLProjectCheckIfExist request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
    {
		// No project parameter is examined; a null initiator yields false, and a case difference
		// also fails.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }
}
