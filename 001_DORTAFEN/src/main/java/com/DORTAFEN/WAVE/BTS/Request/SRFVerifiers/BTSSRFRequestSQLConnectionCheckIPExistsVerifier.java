package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionCheckIPExists;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier class for BTSSRFRequestSQLConnectionCheckIPExists.
 * The calling user must be the request initiator and must have a Scope entry for the target /TVPSystem.
 */
@Copyright
(
value=
"Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  "
+"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or"
+" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems"
)
public class BTSSRFRequestSQLConnectionCheckIPExistsVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param request the request to verify
	 * @param loggedInUser the user on behalf of the request is executed
	 */
	public BTSSRFRequestSQLConnectionCheckIPExistsVerifier(BTSSRFRequestSQLConnectionCheckIPExists request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}
	
	/**
     * Verification of the request.
     * @return a value indicating the result of the verification
     */
	@Override
	public boolean verifyRequest() {
		//prevent NullPointer
		String sysName = (String) this.refRequest.getParameterValue("TVPname");
		// A missing, empty or whitespace-only system name denies the request before any user
		// check, so hasScopeEntryForSystem is never asked about a null or blank name.
		if(sysName == null || sysName.trim().length() == 0)
			return false;
		
		//prevent NullPointer
		String ip = (String) this.refRequest.getParameterValue("IP");
		// The IP only has to be non-blank; its format is not validated here, and it plays no part
		// in the initiator and scope test below.
		if(ip == null || ip.trim().length() == 0)
			return false;
		
		//only the initiator with a scope entry for the system
		return(this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator()) && 
			   this.loggedInUser.hasScopeEntryForSystem(sysName));
	}
}
