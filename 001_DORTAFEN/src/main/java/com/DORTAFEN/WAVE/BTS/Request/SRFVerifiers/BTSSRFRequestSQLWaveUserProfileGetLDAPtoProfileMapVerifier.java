package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Request verifier class for getting the mapping of users showing what LDAP users are mapped to what profiles.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMapVerifier extends
		BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMapVerifier(BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap request, WaveUser user){
		// The result maps LDAP users to profiles for the whole system, and verifyRequest grants it
		// only to an initiator who is an administrator. There is no per-user or per-scope
		// narrowing.
		super(request, user);
	}
	
	/**
	 * This method implements the verification logic. Currently it checks to see if the recieved request and the WaveUser are valid.
	 */
	@Override
	public boolean verifyRequest() {
		//We only need to be sure that the user is making the request is the Wave User
		return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator()) &&
				loggedInUser.isAdministrator()); //This should check to see if the user is an administrator. If he is then it is OK
	}

}
