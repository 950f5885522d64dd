/*
 * Allows an FCP query only for a site-level administrator, and only when the system named in the
 * request resolves through the zVMsystemManager singleton.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryFCP;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryFCPVerifier extends BTSRequestVerifier
{

    /**
     * @param i_btsrequest
     * @param i_user
     */
    public BTSSRFRequestQueryFCPVerifier(BTSSRFRequestQueryFCP i_btsrequest, WaveUser i_user)
    {
        super(i_btsrequest, i_user);
    } // end constructor

    @Override
    public boolean verifyRequest()
    {
        String sysName = (String) refRequest.getParameterValue("systemName");
        // The system name is passed to the lookup as read; a null result refuses the request
        // before the admin flag is consulted.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null)
        {
            return false;
        }
        // Scope entries and guest permissions play no part here, so a user with full guest rights
        // but no site-level admin flag is refused.
        return (loggedInUser.isSiteLevelAdmin());
    }
}
