package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestClone;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@SuppressWarnings({ "javadoc" })
@Copyright("Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Ltd.")
public class BTSQueueableRequestGuestCloneVerifier extends BTSRequestVerifier {
    public BTSQueueableRequestGuestCloneVerifier(
            BTSQueueableRequestGuestClone request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest() {
        String origSysName = (String) refRequest
                .getParameterValue("origSystem");
        String targetSysName = (String) refRequest
                .getParameterValue("targetSystem");
        // try to retrieve original system
        zVMsystem origSystem = zVMsystemManager.getInstance()
                .getSystemByName(origSysName);
        if (origSystem == null)
            return false; // couldn't retrieve original system (some weird error
                          // has happened)
        else if (!loggedInUser.hasScopeEntryForSystem(origSysName)) { // or not
                                                                      // allowed
                                                                      // to
                                                                      // access
                                                                      // it
            return false;
        }

        // check if we clone from one system and target to another
        // in case there's a difference between to a different system - make
        // sure that the logged in user have entries for both
        if (!origSysName.equals(targetSysName)) {
            // now we have to make actions above on target system (make sure it
            // exists and the user
            // has entries on it
            zVMsystem targetSystem = zVMsystemManager.getInstance()
                    .getSystemByName(targetSysName);
            if (targetSystem == null)
                return false; // couldn't retrieve target system (some weird
                              // error has happened)
            else if (!loggedInUser.hasScopeEntryForSystem(targetSysName)) { // or
                                                                            // not
                                                                            // allowed
                                                                            // to
                                                                            // access
                                                                            // it
                return false;
            }
        }

        return true;
    }
}
