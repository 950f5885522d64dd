/*
 * Grants this guest-details request only when the named system and guest can both be resolved and
 * the user may display that guest. verifyRequest takes the system from the shared system manager
 * and the guest's properties from the guest database, and wraps them in a zVMuser for the
 * permission check. Any missing parameter, unknown system or failed property read gives false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetLinuxGuestDetails;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestGetLinuxGuestDetailsVerifier extends BTSRequestVerifier {

	public BTSSRFRequestGetLinuxGuestDetailsVerifier(BTSSRFRequestGetLinuxGuestDetails request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("sysName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		// The guest name is tested first and the system name second; either one being null or
		// empty ends verification before any lookup runs.
		if (guestName == null || guestName.length() == 0)
			return false;
		
		if (sysName == null || sysName.length() == 0)
			return false;
		
		//Get the required system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			return false;
		
		//Get all the required guest properties
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// getReturnData is reached only after isEndedOK reports success, so a failed database read
		// never feeds a zVMuser.
		if (!guestDetRet.isEndedOK())
			return false;
		
		// No scope entry for the system is required here. The "Display" permission on the built
		// guest alone decides the result.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(),currSys);
		
		// Check to see if the user has permissions to read from this guest
		if (loggedInUser.hasPermissionForAction(currGuest, "Display"))
			return true;
		else
			return false;
	}

}
