/*
 * Allows a truncate-log request only for an administrator. Unlike the sibling verifiers, the
 * workunit initiator plays no part in the decision.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVESERVGetTruncateLog;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestWAVESERVGetTruncateLogVerifier extends BTSRequestVerifier
{

    public BTSSRFRequestWAVESERVGetTruncateLogVerifier(BTSSRFRequestWAVESERVGetTruncateLog request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest()
    { 
     // The result depends on the user alone, so the same administrator passes for any request
     // given to the constructor.
     return loggedInUser.isAdministrator();
    }   
}
