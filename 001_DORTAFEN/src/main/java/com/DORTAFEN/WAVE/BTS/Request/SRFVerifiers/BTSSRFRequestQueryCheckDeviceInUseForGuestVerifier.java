/*
 * Decides whether a BTSSRFRequestQueryCheckDeviceInUseForGuest request may run for a given guest.
 * verifyRequest reads sysName and guestName, returns false on an empty value or an unknown system,
 * then fetches the guest's properties with getAllSpecificPropertiesForUser and wraps them in a
 * zVMuser tied to the resolved zVMsystem. Last come the user checks: a scope entry for the system
 * and the Update action on the guest.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryCheckDeviceInUseForGuest;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifier for BTSSRFRequestQueryCheckDeviceInUseForGuest request.
 * This verifier will ensure that the specified user and system exist in WAVE's database, and that the logged-in user has the proper permission on the given guest.
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryCheckDeviceInUseForGuestVerifier extends BTSRequestVerifier{
    public BTSSRFRequestQueryCheckDeviceInUseForGuestVerifier(BTSSRFRequestQueryCheckDeviceInUseForGuest request, WaveUser loggedInUser){
        super(request, loggedInUser);
    }
    
    public boolean verifyRequest() {
        String sysName = (String) refRequest.getParameterValue("sysName");
        String guestName = (String) refRequest.getParameterValue("guestName");
        
        // Names are validated first, so the system and database lookups only ever receive
        // non-empty strings.
        if (guestName == null || guestName.length() == 0) return false;
        if (sysName == null || sysName.length() == 0) return false;
        
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) return false;

        UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        // If the database lookup does not end OK, the request fails before any user permission is
        // examined.
        if (!guestDetRet.isEndedOK()) return false;
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
        
        if (!loggedInUser.hasScopeEntryForSystem(sysName)) return false;

        // The guest-level action required is Update; both this and the scope check above must pass
        // for the method to return true.
        if (!loggedInUser.hasPermissionForAction(currGuest, "Update")) return false;

        return true;
    }
}
