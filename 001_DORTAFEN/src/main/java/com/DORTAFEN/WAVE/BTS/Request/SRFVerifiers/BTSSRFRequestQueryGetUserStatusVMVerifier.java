/*
 * Allows a user-status query only when the request carries non-empty "zVMuser" and "systemName"
 * parameters and the logged-in user is the initiator of the request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetUserStatusVM;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetUserStatusVMVerifier extends BTSRequestVerifier
{

    /**
     * constructor, sets the stuff up
     * 
     * @param i_btsrequest
     * @param i_user
     */
    public BTSSRFRequestQueryGetUserStatusVMVerifier(BTSSRFRequestQueryGetUserStatusVM i_btsrequest, WaveUser i_user)
    {
        super(i_btsrequest, i_user);
    } // end constructor

    @Override
    public boolean verifyRequest()
    {
        // Both values are only checked for presence: neither the system nor the guest is looked
        // up, so a name that matches nothing still passes if the initiator check does.
        String zvmUser = (String) refRequest.getParameterValue("zVMuser");
        if (zvmUser == null || zvmUser.length() == 0)
        {
            return false;
        }
        // An empty or absent system name refuses the request before the initiator comparison.
        String systemName = (String) refRequest.getParameterValue("systemName");
        if (systemName == null || systemName.length() == 0)
        {
            return false;
        }
        // only the initiator of the work unit may run this request
        return (loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator()));
    }
}
