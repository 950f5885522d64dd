/*
 * Allows a log-entries query only when the logged-in user's name matches the initiator stored on
 * the request's workunit. It applies the same rule as the other query verifiers here.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetLogEntries;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestQueryGetLogEntriesVerifier extends BTSRequestVerifier
{

    /**
     * verifyRequest reads the request and user given here through the inherited refRequest and
     * loggedInUser fields.
     */
    public BTSSRFRequestQueryGetLogEntriesVerifier(BTSSRFRequestQueryGetLogEntries request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest()
    { 
        return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }   
}
