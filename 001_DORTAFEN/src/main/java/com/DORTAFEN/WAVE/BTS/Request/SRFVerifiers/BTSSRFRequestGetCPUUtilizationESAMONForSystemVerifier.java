/*
 * Permits the request for this system's CPU utilization data when the named system exists and the
 * logged-in user is a site-level admin or holds Display Status on it. verifyRequest reads the
 * sysName parameter and resolves it through the shared zVMsystemManager instance. It stops with
 * false as soon as no system is found, so permissions are only ever tested against a real system
 * object.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationESAMONForSystem;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
 * Class BTSSRFRequestGetCPUUtilizationESAMONForSystemVerifier
 */
public class BTSSRFRequestGetCPUUtilizationESAMONForSystemVerifier extends
		BTSRequestVerifier {

    /**
     * Constructor for class: BTSSRFRequestGetCPUUtilizationESAMONForSystemVerifier
     * 
     * @param request {@link BTSSRFRequestGetCPUUtilizationESAMONForSystem}
     * @param loggedInUser {@link WaveUser}
     */
    public BTSSRFRequestGetCPUUtilizationESAMONForSystemVerifier(
            BTSSRFRequestGetCPUUtilizationESAMONForSystem request,
            WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    @Override
    public boolean verifyRequest() {
        // The cast requires the stored parameter value to be a String.
        String sysName = (String) this.refRequest.getParameterValue("sysName"); 

        // Look up the system by name
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName); 

        // A name that matches no system denies the request even for a site-level admin, because
        // this test runs before the role check.
        if(currSys == null)
        	return false; 
        // With short-circuit evaluation a site-level admin returns true without the permission
        // lookup. A non-admin returns true only with Display Status on this system.
        return this.loggedInUser.isSiteLevelAdmin() || this.loggedInUser.hasPermissionForAction(currSys, "Display Status");
    }
}
// End class BTSSRFRequestGetCPUUtilizationESAMONForSystemVerifier
