package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetAllForGuest;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier class for BTSSRFRequestSQLConnectionGetAllForGuest.
 * The calling user must be the request initiator.
 */
@Copyright
(
value=
"Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  "
+"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or"
+" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems"
)
public class BTSSRFRequestSQLConnectionGetAllForGuestVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param request the request to verify
	 * @param loggedInUser the user on behalf of the request is executed
	 */
	public BTSSRFRequestSQLConnectionGetAllForGuestVerifier(BTSSRFRequestSQLConnectionGetAllForGuest request, WaveUser loggedInUser) {
		// Unlike the system-level verifiers, no scope entry is required here; the guest name only
		// has to be present.
		super(request, loggedInUser);
	}
	
	/**
     * Verification of the request.
     * @return a value indicating the result of the verification
     */
	@Override
	public boolean verifyRequest() {
		//prevent NullPointer
		String guestName = (String) this.refRequest.getParameterValue("TVPname");
		// The guest name is read from the TVPname parameter; a missing or blank value denies the
		// request before the initiator comparison.
		if(guestName == null || guestName.trim().length() == 0)
			return false;
		
		//only the initiator
		return(this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator()));
	}
}
