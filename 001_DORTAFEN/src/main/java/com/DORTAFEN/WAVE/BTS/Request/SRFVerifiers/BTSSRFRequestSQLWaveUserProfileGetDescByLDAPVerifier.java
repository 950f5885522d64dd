package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetDescByLDAP;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Request verifier class for the "Get User Profile by LDAP" request, which is of type
 * BTSSRFRequestSQLWaveUserProfileGetDescByLDAP. It contains the verification logic.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSQLWaveUserProfileGetDescByLDAPVerifier extends
		BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSQLWaveUserProfileGetDescByLDAPVerifier(BTSSRFRequestSQLWaveUserProfileGetDescByLDAP request, WaveUser user){
		// verifyRequest never reads the LDAP name from the request. Access depends only on the
		// initiator matching the logged-in name and on administrator rights. The same
		// administrator rule applies to every LDAP name asked for, including the caller's own.
		super(request, user);
	}
	
	/**
	 * This method implements the verification logic. Currently it checks to see if the received request and the WaveUser are valid.
	 */
	public boolean verifyRequest() {
		//We only need to be sure that the user is making the request is the Wave User
		return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator())  &&
				loggedInUser.isAdministrator() );  //This should check to see if the user is an administrator. If he is then it is OK
	}

}
