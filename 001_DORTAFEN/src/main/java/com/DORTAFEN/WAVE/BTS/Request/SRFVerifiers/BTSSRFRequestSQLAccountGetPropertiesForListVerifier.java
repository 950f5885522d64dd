package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAccountGetPropertiesForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example " +
"5648-AE1 " +
"(c) Copyright Example Corp. 2015.  " +
"All Rights Reserved. US Government Users Restricted Rights - " +
"Use, duplication or disclosure restricted by GSA ADP Schedule " +
"Contract with Example Corp.")
public class BTSSRFRequestSQLAccountGetPropertiesForListVerifier extends BTSRequestVerifier{

	//########################
	//Constructors and related
	//########################
	
	/**
	 * The original constructor for the BTSRequestVerifier. 
	 * @param request The BTSRequest being verified
	 * @param loggedInUser The WAVE User currently logged in
	 */
	public BTSSRFRequestSQLAccountGetPropertiesForListVerifier(BTSSRFRequestSQLAccountGetPropertiesForList request, WaveUser loggedInUser) {
		super((BTSRequest) (Object) request,loggedInUser);
	}
	
	//########################
	//Validation related Stuff
	//########################

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}
}
