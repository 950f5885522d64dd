package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetServerTime;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Grants a server-time query only to the user who initiated the request's work unit; no system or
 * guest is checked.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetServerTimeVerifier extends BTSRequestVerifier
{

    /**
     * constructor, sets the stuff up
     * 
     * @param i_btsrequest
     * @param i_user
     */
    public BTSSRFRequestQueryGetServerTimeVerifier(BTSSRFRequestQueryGetServerTime i_btsrequest, WaveUser i_user)
    {
        super(i_btsrequest, i_user);
    } // end constructor

    /**
     * No request parameters are read; the work unit's initiator alone decides.
     */
    @Override
    public boolean verifyRequest()
    {
        // only the initiator of the work unit may run this request
        return (loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator()));
    }
}
