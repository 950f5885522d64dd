/*
 * Allows a SQL-script existence check only when the logged-in user's name equals the initiator
 * stored on the workunit of the request.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLScriptCheckIfExist;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestSQLScriptCheckIfExistVerifier extends BTSRequestVerifier
{

    public BTSSRFRequestSQLScriptCheckIfExistVerifier(BTSSRFRequestSQLScriptCheckIfExist request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest()
    { 
        // The result is true only for an exact, case-sensitive match between the user name and the
        // initiator string.
        return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }   
}
