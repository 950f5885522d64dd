package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDASDGroupExistsInSystem;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for the BTSSRFRequestQueryDASDGroupExistsInSystem request.
 * This verifier will verify that the given system exists, the given DASD group name is not null or empty,
 * and the logged-in user is a site-level admin.
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryDASDGroupExistsInSystemVerifier extends BTSRequestVerifier{
    public BTSSRFRequestQueryDASDGroupExistsInSystemVerifier(BTSSRFRequestQueryDASDGroupExistsInSystem request, WaveUser loggedInUser){
        super(request, loggedInUser);
    }
    
    /**
     * Needs a non-empty "DASDGroupName", an existing system named by "systemName", and a
     * site-level admin.
     */
    public boolean verifyRequest() {
        String sysName = (String) refRequest.getParameterValue("systemName");
        String newGroupName = (String) refRequest.getParameterValue("DASDGroupName");
        
        // An empty group name is rejected the same way as null, before the system is looked up.
        if (newGroupName == null || newGroupName.length() == 0) return false;
        
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        // An unknown system name makes the lookup return null, which rejects the request.
        if (currSys == null) return false;

        // Admin status is the last check. No per-system scope or guest permission is consulted, so
        // a site-level admin passes for any existing system.
        return loggedInUser.isSiteLevelAdmin();
    }
}
