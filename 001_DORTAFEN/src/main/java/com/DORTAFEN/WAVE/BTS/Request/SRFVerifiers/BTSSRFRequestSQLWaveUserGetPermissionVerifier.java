package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserGetPermission;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 *
 * This is the request verifier class for the BTSSRFRequestSQLWaveUserGetPermission request type. It implements the verifier logic
 * for that request.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSQLWaveUserGetPermissionVerifier extends BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSQLWaveUserGetPermissionVerifier(BTSSRFRequestSQLWaveUserGetPermission request, WaveUser user){
		// The logged-in name must always equal the work unit initiator. If userName also equals
		// the initiator, nothing more is needed. Any other userName, including a missing one
		// (equals on null is false), takes the branch that also demands administrator rights. For
		// example, initiator userA asking about userB passes only if userA is an administrator.
		super(request, user);
	}
	
	/**
	 * This method implements the verification logic for this type of request. Currently it checks to see 
	 * if the initiator of this request is the same as the WaveUser to make sure he is not trying to impersonate another user.
	 * Requesting the permission of another user additionally requires the user to be an administrator.
	 */
	public boolean verifyRequest() {
		//Need to check what user we are requesting the permission for. We should make sure the request is valid
		String userName = (String) refRequest.getParameterValue("userName");
		//We check here to see if this user is trying to get his own permission.
		if(refRequest.getBTSWorkunit().getInitiator().equals(userName)) {
			//We only need to be sure that the user is making the request is the Wave User
			return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator())  );	
		}
		else {
			//The user is requesting the permission of another Wave user, so has to be an administrator
			return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator())  && 
					loggedInUser.isAdministrator());	
		}
	}

}
