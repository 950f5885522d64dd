/*
 * Authorizes the request for one guest's CPU utilization. The user needs Display on that guest and
 * also system-level access, which is site-level admin or Display Status on the system.
 * verifyRequest checks the guest name, resolves the system through zVMsystemManager, and loads the
 * guest's stored properties from ConnectionToSQLGuests. It then builds a zVMuser from them so the
 * guest permission can be tested. Any failed step returns false, and the steps run in that order
 * so each check has the data it needs.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
 * Class BTSSRFRequestGetCPUUtilizationPERFKITforSingleUserVerifier
 */
public class BTSSRFRequestGetCPUUtilizationPERFKITforSingleUserVerifier extends
		BTSRequestVerifier {

    /**
     * Constructor for class: BTSSRFRequestGetCPUUtilizationPERFKITforSingleUserVerifier
     * 
     * @param request {@link BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser}
     * @param loggedInUser {@link WaveUser}
     */
    public BTSSRFRequestGetCPUUtilizationPERFKITforSingleUserVerifier(
            BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser request,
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
        // sysName gets no emptiness check here; a name that fails the lookup is caught by the null
        // test below.
        String sysName = (String) this.refRequest.getParameterValue("sysName"); 
        String guestName = (String) this.refRequest.getParameterValue("guestName"); 
        // A missing or empty guest name is refused before any system lookup or database query is
        // made.
        if(guestName == null || guestName.length() == 0)
        	return false; 

        // Look up the system by name
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName); 

        // Without the system object the zVMuser below could not be built, so an unknown system
        // ends the check here.
        if(currSys == null)
        	return false; 

        // Get the guest's properties
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        // A failed properties query denies the request rather than building a guest from
        // incomplete data.
        if(!guestDetRet.isEndedOK())
        	return false; 

        // Build the object
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys); 
        // Both parts must hold. For example, a site-level admin without Display on this guest is
        // refused, and a user with Display on the guest but neither admin role nor Display Status
        // on the system is refused too.
        return this.loggedInUser.hasPermissionForAction(currGuest, "Display") && (this.loggedInUser.isSiteLevelAdmin() || this.loggedInUser.hasPermissionForAction(currSys, "Display Status"));
    }
}
// End class BTSSRFRequestGetCPUUtilizationPERFKITforSingleUserVerifier
