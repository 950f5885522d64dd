/*
 * Decides whether the logged-in user may deactivate a guest and wait for it, given the system name
 * in "tvpName" and the guest name. It checks the guest name and resolves the system, then loads
 * the guest's stored properties and wraps them in a zVMuser. The user passes only with a scope
 * entry for the system and the "Deactivate" permission on that guest. Unlike the plain deactivate
 * check, it reads no shutdown parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDeactivateWait;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = 
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestDeactivateWaitVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestGuestDeactivateWaitVerifier(
			BTSQueueableRequestGuestDeactivateWait request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		
		String sysName = (String) this.refRequest.getParameterValue("tvpName");
		String guestName = (String) this.refRequest.getParameterValue("guestName");
		
		// A null or empty guest name is rejected before any lookup.
		if (guestName == null || guestName.length() == 0)
			return false;
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if (currSys == null)
			return false;
		
		UnifiedExternalReturnObject<HashMap<String,Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		
		if (!currData.isEndedOK())
			return false;
		
		// An empty property map means the guest is not stored for that system, so there is nothing
		// to authorise against.
		if (currData.getReturnData() != null)
			if (currData.getReturnData().size() == 0)
				return false;
		
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		// Both conditions must hold. A scope entry for the system alone is not enough without
		// "Deactivate" on this specific guest.
		if (this.loggedInUser.hasScopeEntryForSystem(sysName) && this.loggedInUser.hasPermissionForAction(user, currSys, "Deactivate"))
			return true; 
		else 
			return false;
	}

}
