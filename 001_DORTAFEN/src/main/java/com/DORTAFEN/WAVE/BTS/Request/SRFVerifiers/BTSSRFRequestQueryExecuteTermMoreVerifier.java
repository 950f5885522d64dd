/*
 * Decides whether the logged-in user may run a term-more query against one guest on one system.
 * verifyRequest checks that both names are present, resolves the system through the
 * zVMsystemManager singleton and loads the guest's properties from ConnectionToSQLGuests. It then
 * builds a zVMuser from those properties and the resolved system. The request passes only when the
 * user has a scope entry for the system and permission for the "CLC" action on that guest; any
 * failed step returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryExecuteTermMore;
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
public class BTSSRFRequestQueryExecuteTermMoreVerifier extends BTSRequestVerifier
{

    /**
     * constructor, sets the stuff up
     * 
     * @param i_btsrequest
     * @param i_user
     */
    public BTSSRFRequestQueryExecuteTermMoreVerifier(BTSSRFRequestQueryExecuteTermMore i_btsrequest, WaveUser i_user)
    {
        super(i_btsrequest, i_user);
    } // end constructor

    /*
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    @Override
    public boolean verifyRequest()
    {
        String sysName = (String) refRequest.getParameterValue("systemName");
        String guestName = (String) refRequest.getParameterValue("guestName");
        // An empty string is treated the same as an absent parameter, so "" for either name
        // refuses the request.
        if (guestName == null || guestName.length() == 0)
        {
            return false;
        }
        if (sysName == null || sysName.length() == 0)
        {
            return false;
        }
        // A system name the manager does not know yields null, and the request is refused before
        // the guest table is queried.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null)
        {
            return false;
        }
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        // The data returned by a lookup that did not end OK is never used.
        if (!guestDetRet.isEndedOK())
        {
            return false;
        }
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
        // The scope check is made first, so the per-guest permission is only consulted for users
        // with a scope entry for this system.
        if (loggedInUser.hasScopeEntryForSystem(sysName) && (loggedInUser.hasPermissionForAction(currGuest, "CLC")))
        {
            return (true);
        }
        return false;
    }
}
