/*
 * Allows a write-general-message request only when the logged-in user is the one recorded as
 * initiator on the request's workunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryWriteGeneralMessage;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestQueryWriteGeneralMessageVerifier extends BTSRequestVerifier
{

    public BTSSRFRequestQueryWriteGeneralMessageVerifier(BTSSRFRequestQueryWriteGeneralMessage request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest()
    { 
        // The comparison runs in one direction only: the user's name is the receiver, so a null
        // initiator simply fails the check.
        return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }   
}
