/*
 * Grants the request only when the logged-in user's name exactly equals the initiator recorded on
 * the request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetSpecificForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeGetSpecificForListVerifier extends BTSRequestVerifier{

	public BTSSRFRequestSQLPrototypeGetSpecificForListVerifier(
			BTSSRFRequestSQLPrototypeGetSpecificForList request,
			WaveUser loggedInUser) {
		// Casting through Object compiles whatever the declared request type is, so the type is
		// checked only at run time, and a request that is not a BTSRequest throws
		// ClassCastException here.
		super((BTSRequest)(Object)request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// A case-sensitive String.equals; the request's parameters play no part.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}
	
}
