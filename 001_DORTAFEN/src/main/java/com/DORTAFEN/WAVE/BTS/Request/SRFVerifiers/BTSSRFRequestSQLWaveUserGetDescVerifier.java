package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserGetDesc;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Request verifier class for the "Get User Description" request, which is of type BTSSRFRequestSQLWaveUserGetDesc.
 * It contains the verification logic.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSQLWaveUserGetDescVerifier extends
		BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSQLWaveUserGetDescVerifier(BTSSRFRequestSQLWaveUserGetDesc request, WaveUser user){
		// The base class holds the request and user as refRequest and loggedInUser, which
		// verifyRequest reads. The check needs both a match between the logged-in name and the
		// work unit initiator and administrator rights. A non-administrator is refused even when
		// asking about itself.
		super(request, user);
	}
	
	/**
	 * This method implements the verification logic. Currently it checks to see if the recieved request and the WaveUser are valid.
	 */
	public boolean verifyRequest() {
		//The user making the request must be the Wave User and must be an administrator
		return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator())  &&
				loggedInUser.isAdministrator());	
	}

}
