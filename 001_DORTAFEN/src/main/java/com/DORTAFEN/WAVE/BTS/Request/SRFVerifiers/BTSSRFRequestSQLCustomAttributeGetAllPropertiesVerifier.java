package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCustomAttributeGetAllProperties;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier class for BTSSRFRequestSQLCustomAttributeGetAllProperties.
 * The calling user must be the request initiator and an administrator.
 */
@Copyright
(
value=
"Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  "
+"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or"
+" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems"
)
public class BTSSRFRequestSQLCustomAttributeGetAllPropertiesVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param request the request to verify
	 * @param loggedInUser the user on behalf of the request is executed
	 */
	public BTSSRFRequestSQLCustomAttributeGetAllPropertiesVerifier(BTSSRFRequestSQLCustomAttributeGetAllProperties request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}
	
	/**
     * Verification of the request.
     * @return a value indicating the result of the verification
     */
	@Override
	public boolean verifyRequest() {
		//prevent NullPointer
		String name = (String) this.refRequest.getParameterValue("customAttributeName");
		// A blank or missing customAttributeName denies the request before the role checks. Both
		// conditions below must hold: the user must be the workunit initiator and an
		// administrator; being an administrator alone is not enough.
		if(name == null || name.trim().length() == 0)
			return false;
		
		//only Admins
		return(this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator()) && this.loggedInUser.isAdministrator());
	}
}
