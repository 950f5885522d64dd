/*
 * Grants the request for one guest's file system table only to a user holding Manage Storage on
 * that guest. verifyRequest rejects null or empty sysName and guestName, resolves the system via
 * zVMsystemManager, and reads the guest's properties from ConnectionToSQLGuests. It then wraps
 * those properties and the system in a zVMuser for the permission check. The guest-level right is
 * the whole rule; there is no admin bypass and no scope test.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetFSTab;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
 * Class BTSSRFRequestGetFSTabVerifier
 */
public class BTSSRFRequestGetFSTabVerifier extends
		BTSRequestVerifier {

    /**
     * Constructor for class: BTSSRFRequestGetFSTabVerifier
     * 
     * @param request {@link BTSSRFRequestGetFSTab}
     * @param loggedInUser {@link WaveUser}
     */
    public BTSSRFRequestGetFSTabVerifier(
            BTSSRFRequestGetFSTab request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    @Override
    public boolean verifyRequest() {
        // Cast to String; the null and length checks below run on this value.
        String sysName = (String) this.refRequest.getParameterValue("sysName"); 
        String guestName = (String) this.refRequest.getParameterValue("guestName"); 
		// A missing or empty guest name returns false before the system or database is touched.
		if (guestName == null || guestName.length() == 0) {
			return false;
		}
		// An empty system name is turned away here, before it could reach the lookup.
		if (sysName == null || sysName.length() == 0) {
			return false;
		}
        // Look up the system by name
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName); 

        // No matching system means no guest can be built, so the request is denied.
        if(currSys == null)
        	return false; 

        // Get the guest's properties
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        // A properties query that did not end OK denies access rather than building a partial
        // guest.
        if(!guestDetRet.isEndedOK())
        	return false; 

        // Build the object
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys); 
        // Manage Storage is required even though the request only reads data. Display alone on the
        // guest is not enough here.
        return this.loggedInUser.hasPermissionForAction(currGuest, "Manage Storage");
    }
}
// End class BTSSRFRequestGetFSTabVerifier
