package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetDescByName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Request verifier class for the "Get User Profile by Name" request, which is of type
 * BTSSRFRequestSQLWaveUserProfileGetDescByName. It contains the verification logic.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSQLWaveUserProfileGetDescByNameVerifier extends
		BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSQLWaveUserProfileGetDescByNameVerifier(BTSSRFRequestSQLWaveUserProfileGetDescByName request, WaveUser user){
		// The profile name in the request is never examined. A caller passes only by being the
		// initiator and an administrator, whichever profile is named. A non-administrator cannot
		// read even a profile it belongs to.
		super(request, user);
	}
	
	/**
	 * This method implements the verification logic. Currently it checks to see if the recieved request and the WaveUser are valid.
	 */
	public boolean verifyRequest() {
		//We only need to be sure that the user is making the request is the Wave User
		return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator()) &&
				loggedInUser.isAdministrator());  //This should check to see if the user is an administrator. If he is then it is OK
	}

}
