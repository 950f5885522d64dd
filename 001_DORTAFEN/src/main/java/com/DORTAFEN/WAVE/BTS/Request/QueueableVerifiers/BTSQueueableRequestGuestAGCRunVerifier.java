/*
 * Verifies a request to run AGC on a guest. It requires a non-empty guest name, a system known to
 * the system manager, a successful load of the guest's properties from the guest database, and a
 * property map that is not empty. It then builds the guest object and requires both a scope entry
 * for the system and "Update" permission on that guest. The first check that fails returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAGCRun;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGuestAGCRunVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestAGCRunVerifier(BTSQueueableRequestGuestAGCRun request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
	
		String sysName = (String)this.refRequest.getParameterValue("tvpName");
		String guestName = (String)this.refRequest.getParameterValue("guestName");
		// A null or zero-length guest name is rejected before the system lookup, so neither the
		// manager nor the database sees it.
		if (guestName == null || guestName.length() == 0)
			return false;
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) 
			return false;
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (!guestDetRet.isEndedOK())
			return false;
		// Only a non-null map with zero entries is rejected here; a null map falls through to the
		// zVMuser constructor.
		if (guestDetRet.getReturnData() != null && guestDetRet.getReturnData().size() == 0) // an empty map means
			// the guest does not exist
			return false;

		zVMuser user = new zVMuser(guestDetRet.getReturnData(), currSys);
		// the logged-in user needs a scope entry for the system and "Update" permission on the guest
		if (!(this.loggedInUser.hasScopeEntryForSystem(sysName) 
				&& this.loggedInUser.hasPermissionForAction(user, currSys, "Update")))
			return false;
		return true;
	}

}
