package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetAllConnections;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier class for BTSSRFRequestSQLConnectionGetAllConnections.
 * The calling user must be the request initiator.
 */
@Copyright
(
value=
"Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  "
+"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or"
+" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems"
)
public class BTSSRFRequestSQLConnectionGetAllConnectionsVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param request the request to verify
	 * @param loggedInUser the user on behalf of the request is executed
	 */
	public BTSSRFRequestSQLConnectionGetAllConnectionsVerifier(BTSSRFRequestSQLConnectionGetAllConnections request, WaveUser loggedInUser) {
		// No request parameters are read by this verifier; access depends only on the workunit
		// initiator equalling the logged-in user's name, compared case-sensitively with
		// String.equals.
		super(request, loggedInUser);
	}
	
	/**
     * Verification of the request.
     * @return a value indicating the result of the verification
     */
	@Override
	public boolean verifyRequest()
	{
		//only the initiator
		return(this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator()));
	}
}
