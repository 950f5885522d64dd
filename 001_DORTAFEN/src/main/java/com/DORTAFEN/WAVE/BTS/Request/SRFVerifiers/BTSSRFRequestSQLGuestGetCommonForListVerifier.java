/*
 * Checks only the shape of a request for common guests. "dirID" must be non-blank text that
 * converts to a non-negative number, and "guestNames" must decode to a non-empty list. The
 * logged-in user is not consulted at all.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetCommonForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.List;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLGuestGetCommonForListVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLGuestGetCommonForListVerifier(BTSSRFRequestSQLGuestGetCommonForList argrefRequest, WaveUser argloggedInUser)
	{
		super(argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{
		
		String dirID = (String) refRequest.getParameterValue("dirID"); 
		// Blank text such as "  " is rejected by trim before any conversion is attempted.
		if (dirID == null || dirID.trim().length() == 0)
			return false;

		Integer directory = WAVEconv.str2int(dirID);
		
		// Zero passes this test, and for "3" the directory is 3 and checking moves on to the guest
		// list.
		if (directory < 0)
			return false;
			
		List<String> guestNames = refRequest.decodeList((String) refRequest.getParameterValue("guestNames"));
		if (guestNames == null || guestNames.size() == 0)
			return false;
		
		return true;
		
	}

}
