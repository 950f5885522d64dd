package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier that allows the WAVE user update request only for administrators.
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserUpdateVerifier extends BTSRequestVerifier {

    /**
     * Constructor.
     * @param request the request
     * @param user the current wave user
     */
    public BTSQueueableRequestWAVEUserUpdateVerifier(BTSQueueableRequestWAVEUserUpdate request,
			WaveUser user) {
		super(request,user);
	}

	/**
     * Verifies the request.
     * @return true iff the logged in user is an administrator
     */
    @Override
    public boolean verifyRequest() {
    	// Only administrators pass. For any other logged-in user the request fails verification.
    	// No request parameters are read here; the user's role alone decides.
    	if(loggedInUser.isAdministrator()) {
    		return true;
    	}
    	return false;
    }

}
