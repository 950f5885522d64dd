/*
 * Decides whether the logged-in user may dedicate a device to a guest. The system comes from
 * "tvpName" and the guest from "guestName". It resolves the system and loads the guest's stored
 * properties into a zVMuser. It then requires a scope entry for the system and the "Manage
 * Storage" permission on that guest, rejecting at the first check that fails.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDedicateDevice;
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
public class BTSQueueableRequestGuestDedicateDeviceVerifier extends BTSRequestVerifier
{
	
	public BTSQueueableRequestGuestDedicateDeviceVerifier(BTSQueueableRequestGuestDedicateDevice request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override public boolean verifyRequest(){
		
		String targetSysName = (String) this.refRequest.getParameterValue("tvpName");
		String targetGuestName = (String) this.refRequest.getParameterValue("guestName");

		// A null or empty guest name ends the check before the system or database is touched.
		if ((targetGuestName == null) || (targetGuestName.length() == 0))
			return false;
		
		zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);
		if (targetSystem == null)
			return false;
		
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(targetSysName, targetGuestName);
		
		// A failed guest lookup rejects the request. An empty result is rejected next, because it
		// means the guest is not known on that system.
		if (!guestDetRet.isEndedOK())
			return false;
		
		if (guestDetRet.getReturnData() != null)
			if (guestDetRet.getReturnData().size() == 0)
				return false;
		
		
		zVMuser user = new zVMuser(guestDetRet.getReturnData(), targetSystem);
	
		// The scope check comes after the guest is loaded but before the permission check.
		if (!this.loggedInUser.hasScopeEntryForSystem(targetSysName))
			return false;
		
		// Device dedication is gated by the "Manage Storage" permission, not by a permission named
		// for devices.
		if (this.loggedInUser.hasPermissionForAction(user, targetSystem, "Manage Storage"))
			return true;
		
		return false;
		
	}

}
