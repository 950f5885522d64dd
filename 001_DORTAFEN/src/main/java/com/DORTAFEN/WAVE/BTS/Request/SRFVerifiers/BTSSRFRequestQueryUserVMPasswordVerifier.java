/*
 * Rejects every user VM password query: verifyRequest ignores both the request and the logged-in
 * user and always returns false, so no caller passes this verification.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryUserVMPassword;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestQueryUserVMPasswordVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestQueryUserVMPasswordVerifier(BTSSRFRequestQueryUserVMPassword request, WaveUser loggedInUser)
	{
		// Casting through Object lets the argument reach the BTSRequest constructor parameter
		// whatever its static type, and the type is checked at run time.
		super((BTSRequest)(Object)request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		return false;
	}

}
