package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserPermissionsGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * 
 * This is the request verifier class for the BTSSRFRequestSQLWaveUserPermissionsGetAll request type. It implements the verifier logic
 * for that request.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSQLWaveUserPermissionsGetAllVerifier extends
		BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSQLWaveUserPermissionsGetAllVerifier(BTSSRFRequestSQLWaveUserPermissionsGetAll request, WaveUser user){
		// The request and user given here become refRequest and loggedInUser in the base class.
		// Unlike the single-user permission verifier, there is no self-service case. The initiator
		// must always be an administrator, because the result covers the permissions of every
		// user.
		super(request, user);
	}
	
	/**
	 * This method implements the verification logic for this type of request. Currently it checks to see 
	 * if the initiator of this request is the same as the WaveUser to make sure he is not trying to impersonate another user.
	 * It will also only allow administrators to execute this request, since this will reveal the permissions
	 * for every user in the system.
	 */
	public boolean verifyRequest() {
		//We only need to be sure that the user is making the request is the Wave User and that the logged in user is an administrator
		return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator())  &&
				loggedInUser.isAdministrator());	
	}

}
