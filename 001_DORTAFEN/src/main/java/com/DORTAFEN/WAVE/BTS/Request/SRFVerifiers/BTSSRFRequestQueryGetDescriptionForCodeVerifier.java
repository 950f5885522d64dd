/*
 * Allows a request for a code's description only when the logged-in user's name equals the
 * initiator recorded on the request's workunit. Any other user is refused.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetDescriptionForCode;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestQueryGetDescriptionForCodeVerifier extends BTSRequestVerifier
{

    public BTSSRFRequestQueryGetDescriptionForCodeVerifier(BTSSRFRequestQueryGetDescriptionForCode request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest()
    { 
        // String.equals is case-sensitive, so names that differ only in letter case are refused. A
        // null initiator gives false.
        return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }   
}
