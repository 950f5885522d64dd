/*
 * Authorizes a personalization get-create-and-modify request by checking the caller against the
 * workunit initiator. The constructor stores request and user through the base class, and
 * verifyRequest reads them as refRequest and loggedInUser to return true only on an exact name
 * match.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationGetCreateAndModify;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLPersonalizationGetCreateAndModifyVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLPersonalizationGetCreateAndModifyVerifier(BTSSRFRequestSQLPersonalizationGetCreateAndModify request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}
	
	@Override
	public boolean verifyRequest() 
	{
		// The match is case-sensitive; for example, user "abc" and initiator "ABC" give false, as
		// does a null initiator.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}
}
