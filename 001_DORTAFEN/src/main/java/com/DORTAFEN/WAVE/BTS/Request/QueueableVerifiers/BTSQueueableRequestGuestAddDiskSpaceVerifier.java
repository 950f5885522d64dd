/*
 * Decides whether the logged-in user may add disk space to a guest, returning true only when every
 * check passes. The system and guest names come from the request's parameters. The system is
 * resolved through the system manager, and the guest's stored properties are loaded from the SQL
 * guest store and wrapped in a zVMuser. The user object then needs both a scope entry for the
 * system and "Update" permission on that guest. Each failed lookup or check returns false at once,
 * so later steps run only on a resolved system and guest.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAddDiskSpace;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@SuppressWarnings({ "javadoc" })
@Copyright("Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Ltd.")
public class BTSQueueableRequestGuestAddDiskSpaceVerifier extends
        BTSRequestVerifier {
    public BTSQueueableRequestGuestAddDiskSpaceVerifier(
            BTSQueueableRequestGuestAddDiskSpace request, WaveUser user) {
        super(request, user);
    }

    @Override
    public boolean verifyRequest() {
        String targetSysName = (String) refRequest
                .getParameterValue("tvpName");
        String targetGuestName = (String) refRequest
                .getParameterValue("guestName");

        // If we don't have a target guest name
        if (targetGuestName == null || targetGuestName.length() == 0)
            return false; // cannot do
        // else - get the target system
        zVMsystem targetSystem = zVMsystemManager.getInstance()
                .getSystemByName(targetSysName);
        // if system does not exist
        if (targetSystem == null)
            return false; // cannot do, bye bye
        
        // The guest row is looked up by the system name and guest name together, so the same guest
        // name on another system does not match.
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests
                .getInstance().getAllSpecificPropertiesForUser(targetSysName,
                        targetGuestName);
        
        if (!guestDetRet.isEndedOK())
        {
            return false; // TODO: throw an internal server error message
        }
        
        // Only a non-null empty map counts as a missing guest; a null map passes on to the zVMuser
        // constructor.
        if (guestDetRet.getReturnData() != null
                && (guestDetRet.getReturnData()).size() == 0)
        {
            return false;
        }
        
        // The guest is built against the resolved system so the permission check can judge this
        // guest on this system.
        zVMuser user = new zVMuser(guestDetRet.getReturnData(), targetSystem);

        // check user privileges for this action
        if (loggedInUser.hasScopeEntryForSystem(targetSysName)
                && loggedInUser.hasPermissionForAction(user, targetSystem,"Update"))
            return true;
        else
            return false;
    }
}
