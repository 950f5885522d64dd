package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetByGuestAndVN;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier class for BTSSRFRequestSQLConnectionGetByGuestAndVN.
 * Every request is denied.
 */
@Copyright
(
value=
"Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  "
+"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or"
+" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems"
)
public class BTSSRFRequestSQLConnectionGetByGuestAndVNVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param request the request to verify
	 * @param loggedInUser the user on behalf of the request is executed
	 */
	public BTSSRFRequestSQLConnectionGetByGuestAndVNVerifier(BTSSRFRequestSQLConnectionGetByGuestAndVN request, WaveUser loggedInUser) {
		// verifyRequest returns false without reading the request or the user, so this request
		// type never passes verification, whoever initiates it, administrators included.
		super(request, loggedInUser);
	}
	
	/**
     * Verification of the request.
     * @return a value indicating the result of the verification
     */
	@Override
	public boolean verifyRequest() {
		//always denied
		return false;
	}
}
