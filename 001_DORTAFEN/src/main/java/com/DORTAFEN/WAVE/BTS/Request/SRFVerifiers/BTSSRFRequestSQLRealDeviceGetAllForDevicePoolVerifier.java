/*
 * Verifies a request for the real devices of one or more device pools. verifyRequest reads the
 * devicePoolID parameter and decodes it into a list with the request's decodeList. The list then
 * goes to the inherited verifyCommonRequest for the existence and scope checks.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForDevicePool;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

/**
 * Verifier for BTSSRFRequestSQLRealDeviceGetAllForDevicePool request.<BR>
 * 
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLRealDeviceGetAllForDevicePoolVerifier extends BTSSRFRequestSQLRealDeviceGetAllForDevicePoolCommonVerifier
{    
    /**
     * Initialize the verifier.
     * 
     * @param request
     *     The request to be verified.
     * @param loggedInUser
     *     The user that initated the request.
     */
    public BTSSRFRequestSQLRealDeviceGetAllForDevicePoolVerifier(BTSSRFRequestSQLRealDeviceGetAllForDevicePool request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }

    @Override
	public boolean verifyRequest() {
		String devicePoolIDstr = (String)this.refRequest.getParameterValue("devicePoolID");
		// Missing, empty or whitespace-only values such as "  " are rejected before decoding.
		if (devicePoolIDstr == null || devicePoolIDstr.trim().length() == 0)
			return false;
		// A null or empty decoded list is rejected by the common check.
		List<String> devicePoolIDlist = this.refRequest.decodeList(devicePoolIDstr);
		return super.verifyCommonRequest(devicePoolIDlist);
    }
    
}
