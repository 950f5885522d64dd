/*
 * Decides whether a BTSSRFRequestQueryAvailableStorage request may run, using only the sysName
 * parameter: the named system must be known to zVMsystemManager and the logged-in user must have a
 * scope entry for it, otherwise verifyRequest returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryAvailableStorage;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for the BTSSRFRequestQueryAvailableStorage request.
 * It would be invalid if the system that is requested does not exist.
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryAvailableStorageVerifier extends BTSRequestVerifier{
    public BTSSRFRequestQueryAvailableStorageVerifier(BTSSRFRequestQueryAvailableStorage request, WaveUser loggedInUser){
        super(request, loggedInUser);
    }
    
    public boolean verifyRequest() {
        String sysName = (String) refRequest.getParameterValue("sysName");
        
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) return false;

        // Scope is checked only after the system is found, so a request naming an unknown system
        // fails without consulting the user's scope; no per-guest or per-device permission is
        // required.
        if (!loggedInUser.hasScopeEntryForSystem(sysName)) return false;

        return true;
    }
}
