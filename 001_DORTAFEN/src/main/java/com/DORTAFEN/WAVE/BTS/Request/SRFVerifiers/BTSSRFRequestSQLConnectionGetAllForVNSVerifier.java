package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetAllForVNS;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier class for BTSSRFRequestSQLConnectionGetAllForVNS.
 * The calling user must be the request initiator.
 */
@Copyright
(
value=
"Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  "
+"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or"
+" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems"
)
public class BTSSRFRequestSQLConnectionGetAllForVNSVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param request the request to verify
	 * @param loggedInUser the user on behalf of the request is executed
	 */
	public BTSSRFRequestSQLConnectionGetAllForVNSVerifier(BTSSRFRequestSQLConnectionGetAllForVNS request, WaveUser loggedInUser) {
		// No scope check applies to the VNS; apart from a non-blank VNSid, the caller only has to
		// be the workunit initiator.
		super(request, loggedInUser);
	}
	
	/**
     * Verification of the request.
     * @return a value indicating the result of the verification
     */
	@Override
	public boolean verifyRequest() {
		//prevent NullPointer
		String vnsID = (String) this.refRequest.getParameterValue("VNSid");
		// A missing, empty or whitespace-only VNSid denies the request; the value is not parsed or
		// looked up, only checked for content.
		if(vnsID == null || vnsID.trim().length() == 0)
			return false;
		
		//only the initiator
		return(this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator()));
	}
}
