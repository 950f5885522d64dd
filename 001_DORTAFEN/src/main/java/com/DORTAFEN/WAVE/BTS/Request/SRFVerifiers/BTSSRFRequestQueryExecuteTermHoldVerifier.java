/*
 * Decides whether the logged-in user may run a term-hold query against one guest on one system.
 * verifyRequest needs non-empty "systemName" and "guestName" parameters, a system the
 * zVMsystemManager singleton knows, and guest properties that ConnectionToSQLGuests loads
 * successfully. From those properties it builds a zVMuser, then grants the request only when the
 * user has a scope entry for the system and permission for the "CLC" action on that guest.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryExecuteTermHold;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryExecuteTermHoldVerifier extends BTSRequestVerifier
{

    /**
     * constructor, sets the stuff up
     * 
     * @param i_btsrequest
     * @param i_user
     */
    public BTSSRFRequestQueryExecuteTermHoldVerifier(BTSSRFRequestQueryExecuteTermHold i_btsrequest, WaveUser i_user)
    {
        super(i_btsrequest, i_user);
    } // end constructor

    @Override
    public boolean verifyRequest()
    {
        String sysName = (String) refRequest.getParameterValue("systemName");
        String guestName = (String) refRequest.getParameterValue("guestName");
        // Any empty or absent name ends the check at once with false, before any lookup is made.
        if (guestName == null || guestName.length() == 0)
        {
            return false;
        }
        if (sysName == null || sysName.length() == 0)
        {
            return false;
        }
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null)
        {
            return false;
        }
        // The system must resolve first, because the zVMuser built below is tied to that zVMsystem
        // object.
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        if (!guestDetRet.isEndedOK())
        {
            return false;
        }
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
        // The same "CLC" action is required here as for the set-run and term-more requests.
        if (loggedInUser.hasScopeEntryForSystem(sysName) && (loggedInUser.hasPermissionForAction(currGuest, "CLC")))
        {
            return (true);
        }
        return false;
    }
}
