/*
 * Allows the request for the device map to logical volume map of one guest. The user must have a
 * scope entry for the guest's system and the Manage Storage permission on the guest itself. Both
 * names must be non-empty and the system must resolve through zVMsystemManager. The guest's
 * properties come from ConnectionToSQLGuests and are turned into a zVMuser for the permission
 * test. There is no site-level admin bypass, so admins are held to the same two checks.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetDevmapToLVmap;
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
 * Class BTSSRFRequestGetDevmapToLVmapVerifier
 */
public class BTSSRFRequestGetDevmapToLVmapVerifier extends
		BTSRequestVerifier {

    /**
     * Constructor for class: BTSSRFRequestGetDevmapToLVmapVerifier
     * 
     * @param request {@link BTSSRFRequestGetDevmapToLVmap}
     * @param loggedInUser {@link WaveUser}
     */
    public BTSSRFRequestGetDevmapToLVmapVerifier(
            BTSSRFRequestGetDevmapToLVmap request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    @Override
    public boolean verifyRequest() {
        // Both parameter values are cast to String and validated just below.
        String sysName = (String) this.refRequest.getParameterValue("sysName"); 
        String guestName = (String) this.refRequest.getParameterValue("guestName"); 
		// The guest name is checked first; a null or zero-length name ends verification before any
		// lookup.
		if (guestName == null || guestName.length() == 0) {
			return false;
		}
		// Unlike the guest check, this stops an empty system name from ever reaching the system
		// lookup or the database query.
		if (sysName == null || sysName.length() == 0) {
			return false;
		}
        // Look up the system by name
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName); 

        // A name that resolves to no system denies the request, since the guest object needs a
        // system to be built.
        if(currSys == null)
        	return false; 

        // Get the guest's properties
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        // If the guest properties cannot be read, the request is denied.
        if(!guestDetRet.isEndedOK())
        	return false; 

        // Build the object
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys); 
		// The scope check runs first, so when the user has no scope entry for sysName the Manage
		// Storage lookup is skipped. Both must be true; a user with Manage Storage on the guest
		// but no scope entry for its system is refused.
		if (this.loggedInUser.hasScopeEntryForSystem(sysName)
				&& this.loggedInUser.hasPermissionForAction(currGuest,
						"Manage Storage")) {
        	// Reached only when the user has both a scope entry for the system and Manage Storage
        	// on the guest.
        	return true;
        } else {
        	// Any user missing either right lands here, site-level admins included.
        	return false;
        }
    }
}
// End class BTSSRFRequestGetDevmapToLVmapVerifier
