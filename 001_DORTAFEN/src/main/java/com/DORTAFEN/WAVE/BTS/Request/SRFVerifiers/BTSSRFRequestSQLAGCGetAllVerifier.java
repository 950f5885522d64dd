/*
 * Authorizes the SQLAGCGetAll request only for the user who initiated the request's workunit; no
 * system, scope or permission check is made.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAGCGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestSQLAGCGetAllVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLAGCGetAllVerifier(BTSSRFRequestSQLAGCGetAll request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		// Comparison is by name string, so any user whose name equals the initiator passes, and a
		// null initiator compares false.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}
}
