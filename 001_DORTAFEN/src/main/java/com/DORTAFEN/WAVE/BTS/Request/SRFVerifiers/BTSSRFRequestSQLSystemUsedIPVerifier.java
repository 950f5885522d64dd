/*
 * Decides whether a BTSSRFRequestSQLSystemUsedIP request may run by comparing the logged-in user's
 * name with the initiator recorded on the request's BTS workunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemUsedIP;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The request verifier class for <code>BTSSRFRequestSQLSystemUsedIP</code> requests
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemUsedIPVerifier extends BTSRequestVerifier {


    public BTSSRFRequestSQLSystemUsedIPVerifier(BTSSRFRequestSQLSystemUsedIP request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest() {
        // No request parameter or system scope is checked. String.equals is exact and
        // case-sensitive, so a name that differs only in case, such as "admin" against "Admin", is
        // refused.
        return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
    }

}
