/*
 * Allows a message-for-code query only when the name of the logged-in user matches the workunit
 * initiator carried by the request.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetMessageForCode;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestQueryGetMessageForCodeVerifier extends BTSRequestVerifier
{

    /**
     * The typed request is handed to the base class. verifyRequest later reads it through
     * refRequest only for its workunit initiator.
     */
    public BTSSRFRequestQueryGetMessageForCodeVerifier(BTSSRFRequestQueryGetMessageForCode request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest()
    { 
        return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }   
}
