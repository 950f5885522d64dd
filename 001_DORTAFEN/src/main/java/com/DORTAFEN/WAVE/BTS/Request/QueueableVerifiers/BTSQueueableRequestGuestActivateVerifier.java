/*
 * Verifies a guest activation request. It requires a non-empty guest name, a known system, and a
 * successful, non-empty load of the guest's properties. The permission decision then differs from
 * its siblings: the verifier finds the user's best-fit scope entry for the guest's project and
 * reads that entry's "Activate" control value. The request is admitted only when that value is
 * "yes".
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestActivate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifier for BTSQueueableRequestGuestActivate
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGuestActivateVerifier extends BTSRequestVerifier{

	public BTSQueueableRequestGuestActivateVerifier(BTSQueueableRequestGuestActivate request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		
		String sysName = (String)this.refRequest.getParameterValue("tvpName");
		String guestName = (String)this.refRequest.getParameterValue("guestName");
		if (guestName == null || guestName.length() == 0)
			return false;
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) 
			return false;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (!currData.isEndedOK())
			return false;
		if (currData.getReturnData() != null && currData.getReturnData().size() == 0) // an empty map means
			// the guest does not exist
			return false;

		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		// the logged-in user needs "Activate" permission in the scope of the guest's project
		WAVEUserPermission tmpPerm = this.loggedInUser.getBestFitScopeEntryForObject(currSys.getName(), "Project", user.getProject());
		if (tmpPerm == null)
			return false;
		String controlValue = tmpPerm.getEntryControl().queryPermissionValue("Activate");
		// The control value must be exactly the lowercase string "yes". A null value, "Yes" or
		// "no" all fall to the else branch and return false.
		if ("yes".equals(controlValue))
			return true;
		else
			return false;
	}

}
