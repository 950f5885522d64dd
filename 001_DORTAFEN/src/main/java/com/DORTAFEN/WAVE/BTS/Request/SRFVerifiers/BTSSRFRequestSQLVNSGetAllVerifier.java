/*
 * Grants the request only when the logged-in user started its work unit, by comparing the user's
 * name with the initiator recorded on the request's work unit. The constructor passes the request
 * and user up to the inherited verifier fields that verifyRequest reads.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLVNSGetAllVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLVNSGetAllVerifier(BTSSRFRequestSQLVNSGetAll request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		// The comparison is exact and case-sensitive, so a user named "Ab" does not match an
		// initiator of "ab".
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}

}
