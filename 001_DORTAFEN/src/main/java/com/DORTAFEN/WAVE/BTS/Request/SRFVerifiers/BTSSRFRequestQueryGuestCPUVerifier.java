/*
 * Decides whether the logged-in user may query guest CPU data for a list of guests that may span
 * several systems. verifyRequest decodes the "guestIDList" parameter into guest IDs and splits
 * each ID into a system name and a guest name with WAVEstr. For each guest it resolves the system,
 * loads the guest's properties from ConnectionToSQLGuests and builds a zVMuser. The request passes
 * only when every guest in the list resolves and the user has "Display" permission on each one.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestCPU;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGuestCPUVerifier extends BTSRequestVerifier
{

    /**
     * constructor, sets the stuff up
     * 
     * @param i_btsrequest
     * @param i_user
     */
    public BTSSRFRequestQueryGuestCPUVerifier(BTSSRFRequestQueryGuestCPU i_btsrequest, WaveUser i_user)
    {
        super(i_btsrequest, i_user);
    } // end constructor

    /*
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    @Override
    public boolean verifyRequest()
    {
        // An absent or empty list string refuses the request before decoding.
        String guestIDStr = (String) refRequest.getParameterValue("guestIDList");
        if (guestIDStr == null || guestIDStr.length() == 0)
        {
            return false;
        }
        // The list is decoded by the request object itself, so the encoding must match what the
        // caller used to build "guestIDList".
        List<String> guestIDList = refRequest.decodeList(guestIDStr);
        for (String guestID : guestIDList)
        {
            // Each ID carries its own system, so one request can mix guests from different
            // systems; each guest is checked against its own system.
            String sysName = WAVEstr.getObjectSystemFromObjectID(guestID);
            String guestName = WAVEstr.getObjectNameFromObjectID(guestID);
            zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
            // The first guest whose system cannot be resolved refuses the whole request; earlier
            // guests that passed do not count.
            if (currSys == null)
            {
                return false;
            }
            UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
            if (!guestDetRet.isEndedOK())
            {
                return false;
            }
            zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
            // Only "Display" is checked, and unlike the single-guest verifiers there is no
            // hasScopeEntryForSystem test. For a list of two IDs where the first guest has
            // "Display" and the second does not, the loop returns false on the second.
            if (!loggedInUser.hasPermissionForAction(currGuest, "Display"))
            {
                return (false);
            }
        }
        // Reached only when every decoded guest passed; if decoding yields no entries the loop
        // does not run and the request is accepted.
        return (true);
    }
}
