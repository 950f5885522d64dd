/*
 * Allows the request only when the logged-in user's name equals the initiator recorded on the
 * request's BTS work unit. The constructor passes the request and user to the superclass.
 * verifyRequest then reads the inherited refRequest and loggedInUser fields. No admin role or
 * permission is consulted, so even a site-level admin is refused for a work unit someone else
 * started.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetActiveBTSUserWorkers;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
 * Class BTSSRFRequestGetActiveBTSUserWorkersVerifier
 */
public class BTSSRFRequestGetActiveBTSUserWorkersVerifier extends
		BTSRequestVerifier {

    /**
     * Constructor for class: BTSSRFRequestGetActiveBTSUserWorkersVerifier
     * 
     * @param request {@link BTSSRFRequestGetActiveBTSUserWorkers}
     * @param loggedInUser {@link WaveUser}
     */
    public BTSSRFRequestGetActiveBTSUserWorkersVerifier(
            BTSSRFRequestGetActiveBTSUserWorkers request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    @Override
    public boolean verifyRequest() {
        // The user's name is the receiver of equals, so a null initiator makes equals return false
        // and the request is denied.
        return this.loggedInUser.getName().equals(
                this.refRequest.getBTSWorkunit().getInitiator());
    }
}
// End class BTSSRFRequestGetActiveBTSUserWorkersVerifier
