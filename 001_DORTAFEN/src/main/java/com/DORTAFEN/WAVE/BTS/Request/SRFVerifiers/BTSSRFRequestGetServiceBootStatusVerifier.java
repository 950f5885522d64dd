/*
 * Decides whether the user may query service boot status on one guest, and treats it as a storage
 * action. After both names pass the presence checks, the system is resolved through the system
 * manager and the guest's properties are read from the guest database to build a zVMuser. The user
 * then needs a scope entry for the system and "Manage Storage" on the guest. Every failed step
 * returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetServiceBootStatus;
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
public class BTSSRFRequestGetServiceBootStatusVerifier extends BTSRequestVerifier {

	public BTSSRFRequestGetServiceBootStatusVerifier(BTSSRFRequestGetServiceBootStatus request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("sysName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		// A null or empty guest name is refused before the system name is even examined.
		if (guestName == null || guestName.length() == 0)
			return false;
		
		//Basic request verification
		if (sysName == null || sysName.length() == 0)
			return false;
		
		//Get the required system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unresolved system ends verification before the guest database is queried.
		if (currSys == null)
			return false;
		
		//Get all the required guest properties
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// The guest data is used only after the lookup reports that it ended OK.
		if (!guestDetRet.isEndedOK())
			return false;
		
		// && makes the scope entry for sysName a precondition, so the permission lookup for the
		// guest runs only for users already scoped to that system.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(),currSys);
		
		//Check to see if the user has a scope entry for the system and storage management permission on this guest
		if (loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.hasPermissionForAction(currGuest, "Manage Storage"))
			return true;
		else
			return false;
	}

}
