/*
 * Validates a profile group check request: ProfileID must be non-blank, must convert via
 * WAVEconv.str2int to a value of zero or more, and the logged-in user must be the workunit
 * initiator. Any failed step returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGroupCheck;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLProfileGroupCheckVerifier extends BTSRequestVerifier
{

	public BTSSRFRequestSQLProfileGroupCheckVerifier(BTSSRFRequestSQLProfileGroupCheck request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}
	
	@Override
	public boolean verifyRequest() {
		final String profId =  (String)refRequest.getParameterValue("ProfileID");
				
		// trim makes whitespace-only input such as "   " count as empty, so it is rejected like
		// null.
		if (profId==null || profId.trim().length()==0) return false;
		
		final Integer profileId = WAVEconv.str2int(profId);
		
		// Only negative results fail here; for example, "0" gives 0 and passes, while "-1" gives
		// -1 and is rejected.
		if (profileId<0) return false; // invalid profile ID

		// The profile's value is not used beyond its sign; ownership rests on exact name equality.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}


}
