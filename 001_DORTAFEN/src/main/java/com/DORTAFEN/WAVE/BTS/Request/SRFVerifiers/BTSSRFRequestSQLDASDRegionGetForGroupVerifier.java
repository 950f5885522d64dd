/*
 * Decides whether the logged-in user may run a request that reads regions for a DASD group on one
 * system. verifyRequest resolves the sysName parameter through the zVMsystemManager singleton,
 * requires a non-blank groupName, and then asks the user for a scope entry on the resolved system.
 * Each failed check returns false; none of them throws.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetForGroup;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
                + "(c) Copyright Example Vendor 2016.  All Rights Reserved. "
                + "US Government Users Restricted Rights - Use, duplication or "
                + "disclosure restricted by GSA ADP Schedule Contract with "
                + "Example Vendor.")
public class BTSSRFRequestSQLDASDRegionGetForGroupVerifier extends
                BTSRequestVerifier {

        /**
         * Keeps the typed request only through the superclass, which exposes it as refRequest
         * alongside loggedInUser.
         */
        public BTSSRFRequestSQLDASDRegionGetForGroupVerifier(
                        BTSSRFRequestSQLDASDRegionGetForGroup request,
                        WaveUser loggedInUser) {
                super(request, loggedInUser);
        }

        @Override
        public boolean verifyRequest() {
                // Both parameters are cast straight to String, so a value of another type stored
                // under these keys throws ClassCastException.
                String sysName = (String) refRequest.getParameterValue("sysName");
                String groupName = (String) refRequest.getParameterValue("groupName");

                // An unknown or missing sysName gives no system and rejects the request before the
                // group name is looked at.
                zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
                if (currSys == null) {
                        return false;
                }

                // A group name of only spaces counts as missing.
                if (groupName == null || groupName.trim().length() == 0) {
                        return false;
                }

                // Only scope on the system is checked here; the workunit initiator is not compared
                // with the user.
                return loggedInUser.hasScopeEntryForSystem(currSys.getName());
        }

}
