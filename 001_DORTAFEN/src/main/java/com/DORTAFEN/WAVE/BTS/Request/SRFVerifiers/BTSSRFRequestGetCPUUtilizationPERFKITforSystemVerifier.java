package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationPERFKITforSystem;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Authorizes a PERFKIT CPU utilization request for the z/VM system named by the "sysName"
 * parameter.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
 * Class BTSSRFRequestGetCPUUtilizationPERFKITforSystemVerifier
 */
public class BTSSRFRequestGetCPUUtilizationPERFKITforSystemVerifier extends
		BTSRequestVerifier {

    /**
     * Constructor for class: BTSSRFRequestGetCPUUtilizationPERFKITforSystemVerifier
     * 
     * @param request {@link BTSSRFRequestGetCPUUtilizationPERFKITforSystem}
     * @param loggedInUser {@link WaveUser}
     */
    public BTSSRFRequestGetCPUUtilizationPERFKITforSystemVerifier(
            BTSSRFRequestGetCPUUtilizationPERFKITforSystem request,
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
        String sysName = (String) this.refRequest.getParameterValue("sysName"); 

        // Look up the system by name
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName); 

        // An unknown system name fails here, before the admin test. Even site-level admins are
        // refused for a system the manager cannot find.
        if(currSys == null)
        	return false; 
        // Site-level admins pass without a per-system check. Others need "Display Status" on this
        // system.
        return this.loggedInUser.isSiteLevelAdmin() || this.loggedInUser.hasPermissionForAction(currSys, "Display Status");
    }
}
// End class BTSSRFRequestGetCPUUtilizationPERFKITforSystemVerifier
