/*
 * Verifies a request to assign an account to a guest. It requires a non-empty guest name, a system
 * known to the system manager, and a successful, non-empty load of the guest's properties. It then
 * builds the guest object from those properties and requires both a scope entry for the system and
 * "Update" permission on that guest. Each failed check returns false immediately.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAccountAssign;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifier for BTSQueueableRequestGuestAccountAssign
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGuestAccountAssignVerifier extends BTSRequestVerifier{

	public BTSQueueableRequestGuestAccountAssignVerifier(BTSQueueableRequestGuestAccountAssign request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		
		String sysName = (String)this.refRequest.getParameterValue("tvpName");
		// The guest name is read under the key "GuestName" with a capital G, whereas the sibling
		// verifiers read "guestName"; request builders must supply this exact key.
		String guestName = (String)this.refRequest.getParameterValue("GuestName");
		if (guestName == null || guestName.length() == 0)
			return false;
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) 
			return false;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (!currData.isEndedOK())
			return false;
		// For example, a successful query for an unknown guest returns an empty map, so the size
		// is 0 and the request is refused.
		if (currData.getReturnData() != null && currData.getReturnData().size() == 0) // an empty map means
			// the guest does not exist
			return false;

		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		// the logged-in user needs a scope entry for the system and "Update" permission on the guest
		if (!(this.loggedInUser.hasScopeEntryForSystem(sysName) 
				&& this.loggedInUser.hasPermissionForAction(user, currSys, "Update")))
			return false;
		
		return true;
	}

}
