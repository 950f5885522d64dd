/*
 * Decides whether the logged-in user may get one guest's hostname. The user needs Display on that
 * guest. verifyRequest first requires both names to be present. It then resolves the system
 * through the shared zVMsystemManager and fetches the guest's properties from
 * ConnectionToSQLGuests. It builds a zVMuser from those properties and the system, and the
 * permission is tested on that object. Every earlier failure returns false, so the final check
 * only runs on a guest built from a successful query.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetHostname;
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
 * Class BTSSRFRequestGetHostnameVerifier
 */
public class BTSSRFRequestGetHostnameVerifier extends
		BTSRequestVerifier {

    /**
     * Constructor for class: BTSSRFRequestGetHostnameVerifier
     * 
     * @param request {@link BTSSRFRequestGetHostname}
     * @param loggedInUser {@link WaveUser}
     */
    public BTSSRFRequestGetHostnameVerifier(
            BTSSRFRequestGetHostname request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    @Override
    public boolean verifyRequest() {
        // The value is cast to String and checked for null or empty just below.
        String sysName = (String) this.refRequest.getParameterValue("sysName"); 
        String guestName = (String) this.refRequest.getParameterValue("guestName"); 
		// A null or zero-length guest name is refused before any lookup starts.
		if (guestName == null || guestName.length() == 0) {
			return false;
		}
		// This check keeps an empty system name from reaching the lookup and the guest properties
		// query.
		if (sysName == null || sysName.length() == 0) {
			return false;
		}
        // Look up the system by name
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName); 

        // If the system cannot be resolved the request fails, since the guest object is built on
        // top of it.
        if(currSys == null)
        	return false; 

        // Get the guest's properties
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        // Denies the request when the guest's properties could not be loaded.
        if(!guestDetRet.isEndedOK())
        	return false; 

        // Build the object
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys); 
        // Only Display on the guest is required; system rights and the site-level admin role play
        // no part. A user lacking Display on this guest is refused even if they hold broad system
        // rights.
        return this.loggedInUser.hasPermissionForAction(currGuest, "Display");
    }
}
// End class BTSSRFRequestGetHostnameVerifier
