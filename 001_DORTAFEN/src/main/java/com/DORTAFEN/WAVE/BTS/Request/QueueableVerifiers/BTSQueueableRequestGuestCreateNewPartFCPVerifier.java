package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewPartFCP;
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
public class BTSQueueableRequestGuestCreateNewPartFCPVerifier extends
        BTSRequestVerifier {
    public BTSQueueableRequestGuestCreateNewPartFCPVerifier(
            BTSQueueableRequestGuestCreateNewPartFCP request, WaveUser user) {
        super(request, user);
    }

    @Override
    public boolean verifyRequest() {
        // fist get our param list
        String sysName = (String) refRequest.getParameterValue("tvpName");
        String guestName = (String) refRequest.getParameterValue("guestName");

        // If we don't have a guest name
        if (guestName == null || guestName.length() == 0)
            return false; // cannot do
        // else - get the target system
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(
                sysName);
        // if system does not exist
        if (currSys == null)
            return false; // cannot do, bye bye

        // now get the users list of attributes from the SQL
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests
                .getInstance().getAllSpecificPropertiesForUser(sysName,
                        guestName);

        if (!guestDetRet.isEndedOK())
        {
            return false; // cannot do, bye bye
        }

        if (!guestDetRet.isEndedOK())
        {
            return false; // TODO: throw an internal server error message
        }

        // an empty result means the guest does not exist in the database
        if (guestDetRet.getReturnData() != null
                && (guestDetRet.getReturnData()).size() == 0) {
            return false;
        }

        zVMuser user = new zVMuser(guestDetRet.getReturnData(), currSys);

        // check user privileges for this action
        if (loggedInUser.hasScopeEntryForSystem(sysName)
                && loggedInUser.hasPermissionForAction(user, currSys, "Manage Storage"))
            return true;
        else
            return false;
    }
}
