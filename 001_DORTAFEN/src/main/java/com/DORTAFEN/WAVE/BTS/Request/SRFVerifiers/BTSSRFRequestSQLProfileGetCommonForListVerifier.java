package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetCommonForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for the GetCommonForList request. It accepts only the workunit initiator.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2015.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLProfileGetCommonForListVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLProfileGetCommonForListVerifier(
			BTSSRFRequestSQLProfileGetCommonForList request,
			WaveUser loggedInUser)  
	{
		super(request, loggedInUser);
	}
	
	/**
	 * The calling user must be the workunit initiator; no parameter is compared.
	 */
	@Override
	public boolean verifyRequest()
	{
		// no special verification has to be done for this request at this time.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}
}
