package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestServiceMachineVersionAndBuild;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for a Version and Build Information request.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestServiceMachineVersionAndBuildVerifier extends BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestServiceMachineVersionAndBuildVerifier(
			BTSSRFRequestServiceMachineVersionAndBuild request, WaveUser user) {
		// Only the initiator match is tested, with no administrator, scope or parameter check. Any
		// user whose logged-in name equals the work unit initiator passes.
		super(request, user);
		
	}

	/**
	 * This method implements the verification logic for getting version and build information. 
	 */
	@Override
	public boolean verifyRequest() {
		//We only need to be sure that the user is making the request is the Wave User. Everybody should be able to get version and build information.
		return (loggedInUser.getName().equals( refRequest.getBTSWorkunit().getInitiator()));	
	}
}
