/*
 * Allows the request only when the logged-in user's name equals the initiator recorded on the
 * request's workunit; no parameters are read.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDVolumeGetForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with "
		+ "Example Vendor.")
public class BTSSRFRequestSQLDASDVolumeGetForListVerifier extends BTSRequestVerifier {

	public BTSSRFRequestSQLDASDVolumeGetForListVerifier(BTSSRFRequestSQLDASDVolumeGetForList request, WaveUser loggedInUser) {
		// Casting through Object stops the compiler checking how the types relate; a request that
		// is not a BTSRequest throws ClassCastException at run time.
		super((BTSRequest) (Object) request, loggedInUser);
	}
	
	@Override
	public boolean verifyRequest() {
		// Exact, case-sensitive comparison of user name against initiator.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}

}
