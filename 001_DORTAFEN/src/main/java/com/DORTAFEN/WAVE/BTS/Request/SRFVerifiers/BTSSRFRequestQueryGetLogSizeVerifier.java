/*
 * Allows a log-size query only when the logged-in user's name equals the initiator of the workunit
 * attached to the request. Any other user gets false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetLogSize;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestQueryGetLogSizeVerifier extends BTSRequestVerifier
{

    public BTSSRFRequestQueryGetLogSizeVerifier(BTSSRFRequestQueryGetLogSize request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest()
    { 
        // The check reads the current user and the request's workunit each time it runs. A null
        // user name would throw instead of returning false.
        return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }   
}
