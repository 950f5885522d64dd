/*
 * Decides whether the logged-in user may read one specific region. The system name is taken from
 * the regionID parameter, up to its first dot, and must name a known system. The user must then be
 * both the workunit's initiator and hold scope on that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
                + "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
                + "US Government Users Restricted Rights - Use, duplication or "
                + "disclosure restricted by GSA ADP Schedule Contract with "
                + "Example Vendor.")
public class BTSSRFRequestSQLDASDRegionGetSpecificVerifier extends
                BTSRequestVerifier {

        public BTSSRFRequestSQLDASDRegionGetSpecificVerifier(
                        BTSSRFRequestSQLDASDRegionGetSpecific request,
                        WaveUser loggedInUser) {
                super(request, loggedInUser);
        }

        @Override
        public boolean verifyRequest() {
                // The system is named only inside this ID, so there is no separate sysName
                // parameter to read.
                String regionID = (String) refRequest.getParameterValue("regionID");

                if (regionID == null) {
                        return false;
                }

                // Keeps the text before the first dot: "SYS1.42" gives "SYS1". With no dot,
                // indexOf returns -1 and substring throws StringIndexOutOfBoundsException instead
                // of returning false.
                String sysName = regionID.substring(0, regionID.indexOf("."));

                // The parsed name must match a system known to the manager, or the request is
                // refused.
                zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
                if (currSys == null) {
                        return false;
                }

                // Both conditions must hold; && skips the scope lookup when the initiator differs.
                // The scope check uses the parsed name, not the name from the resolved system.
                return loggedInUser.getName().equals(
                                refRequest.getBTSWorkunit().getInitiator())
                                && loggedInUser.hasScopeEntryForSystem(sysName);
        }

}
