package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetAllDesc;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Request verifier class for the "Get All Profile Descriptors" request, which is of type BTSSRFRequestSQLWaveUserProfileGetAllDesc.
 * It contains the verification logic.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSQLWaveUserProfileGetAllDescVerifier extends
		BTSRequestVerifier {
	
	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSQLWaveUserProfileGetAllDescVerifier(BTSSRFRequestSQLWaveUserProfileGetAllDesc request, WaveUser user){
		// Both conditions must hold: the logged-in name matches the initiator and the user is an
		// administrator. If either fails, verifyRequest returns false. Request parameters are
		// never read, so their contents do not affect the outcome.
		super(request, user);
	}
	
	/**
	 * This method implements the verification logic. Currently it checks to see if the recieved request and the WaveUser are valid.
	 */
	public boolean verifyRequest() {
		//We only need to be sure that the user is making the request is the Wave User
		return ((loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator())) &&
				(loggedInUser.isAdministrator()));	//This should check to see if the user is an administrator. If he is then it is fine.
	}

}
