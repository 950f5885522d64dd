/*
 * Lets the logged-in user read one guest's disk utilization when that user holds Display on the
 * guest. verifyRequest requires non-empty sysName and guestName and resolves the system through
 * zVMsystemManager. It loads the guest's properties from ConnectionToSQLGuests and builds a
 * zVMuser from them and the system. Each missing name, unknown system or failed query returns
 * false before the permission test.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetDiskUtilization;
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
 * Class BTSSRFRequestGetDiskUtilizationVerifier
 */
public class BTSSRFRequestGetDiskUtilizationVerifier extends
		BTSRequestVerifier {

    /**
     * Constructor for class: BTSSRFRequestGetDiskUtilizationVerifier
     * 
     * @param request {@link BTSSRFRequestGetDiskUtilization}
     * @param loggedInUser {@link WaveUser}
     */
    public BTSSRFRequestGetDiskUtilizationVerifier(
            BTSSRFRequestGetDiskUtilization request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    @Override
    public boolean verifyRequest() {
        // Both parameters are cast to String, so they must be stored as strings.
        String sysName = (String) this.refRequest.getParameterValue("sysName"); 
        String guestName = (String) this.refRequest.getParameterValue("guestName"); 
		// A null or empty guest name is rejected before any lookup work is done.
		if (guestName == null || guestName.length() == 0) {
			return false;
		}
		// Rejecting an empty system name here keeps it out of the system lookup and the properties
		// query.
		if (sysName == null || sysName.length() == 0) {
			return false;
		}
        // Look up the system by name
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName); 

        // The zVMuser below needs the system object, so an unknown system stops verification.
        if(currSys == null)
        	return false; 

        // Get the guest's properties
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        // When the properties query does not end OK, no guest object is built and the request is
        // refused.
        if(!guestDetRet.isEndedOK())
        	return false; 

        // Build the object
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys); 
        // Only the guest-level Display right is tested; no system-level permission or admin role
        // is consulted. For example, a user with Display on the guest passes even without Display
        // Status on its system.
        return this.loggedInUser.hasPermissionForAction(currGuest, "Display");
    }
}
// End class BTSSRFRequestGetDiskUtilizationVerifier
