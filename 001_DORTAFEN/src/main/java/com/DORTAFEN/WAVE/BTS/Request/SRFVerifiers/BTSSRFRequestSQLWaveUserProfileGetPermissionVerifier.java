package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetPermission;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This BTSSRFRequestSQLWaveUserProfileGetPermissionVerifier class is the request verifier class for getting the permissions of a Wave Profile. 
 * The class contains the verification logic for that request.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSQLWaveUserProfileGetPermissionVerifier extends
		BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSQLWaveUserProfileGetPermissionVerifier(BTSSRFRequestSQLWaveUserProfileGetPermission request, WaveUser user){
		// The profile whose permissions are wanted is never read from the request. The initiator
		// match plus administrator rights decide access for every profile alike.
		super(request, user);
	}
	
	/**
	 * This method implements the verification logic for getting permissions for a profile. 
	 */
	public boolean verifyRequest() {
		//We only need to be sure that the user is making the request is the Wave User
		return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator()) &&
				 loggedInUser.isAdministrator());	//This should check to see if the user is an administrator. If he is then it is OK
	}

}
