/*
 * Decides whether a BTSSRFRequestQueryCheckActiveDASDLinksForUser request may run for one guest on
 * one system. verifyRequest reads systemName and guestName, rejects empty values, resolves the
 * system, loads the guest's stored properties from the guest database and builds a zVMuser from
 * them together with the system. The request passes only if the logged-in user holds the Delete
 * action on that guest.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryCheckActiveDASDLinksForUser;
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
 * Verifier for the BTSSRFRequestQueryCheckActiveDASDLinksForUser request.
 * This verifier will verify that the specified user and system exist, and the logged-in user has the Delete permission for the given VM.
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryCheckActiveDASDLinksForUserVerifier extends BTSRequestVerifier{
    public BTSSRFRequestQueryCheckActiveDASDLinksForUserVerifier(BTSSRFRequestQueryCheckActiveDASDLinksForUser request, WaveUser loggedInUser){
        super(request, loggedInUser);
    }
    
    public boolean verifyRequest() {
        // The system name is read from the systemName parameter, not sysName, so the request must
        // supply it under that key.
        String sysName = (String) refRequest.getParameterValue("systemName");
        String guestName = (String) refRequest.getParameterValue("guestName");
        
        if (guestName == null || guestName.length() == 0) return false;
        if (sysName == null || sysName.length() == 0) return false;
        
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) return false;

        UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        
        if (!guestDetRet.isEndedOK()) return false;
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
        
        // Delete is the only action tested for the user, and it is tested against the zVMuser
        // built from the database record rather than against the raw request parameters.
        if (!loggedInUser.hasPermissionForAction(currGuest, "Delete")) return false;

        return true;        
    }
}
