/*
 * Decides whether the logged-in user may run this request against one guest on one system, by
 * resolving both names to real objects before checking rights. verifyRequest reads the two
 * parameters from the request held by the base class and rejects any that are missing. It then
 * looks the system up in the shared system manager, loads the guest's stored properties from the
 * guest database and builds a zVMuser from them. Each failed step returns false rather than
 * throwing.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetLVsByColon;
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
public class BTSSRFRequestGetLVsByColonVerifier extends BTSRequestVerifier {

	public BTSSRFRequestGetLVsByColonVerifier(BTSSRFRequestGetLVsByColon request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// Both values are cast straight to String, so a parameter of another type ends in a
		// ClassCastException instead of a false result.
		String sysName = (String)refRequest.getParameterValue("sysName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		// Only null and the empty string are rejected here; a name made only of spaces passes and
		// is left to the lookups below.
		if (guestName == null || guestName.length() == 0)
			return false;
		
		//Basic request verification
		if (sysName == null || sysName.length() == 0)
			return false;
		
		//Get the required system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			return false;
		
		//Get all the required guest properties
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// The property map is read only after the lookup ended OK, so a failed read refuses the
		// request before any zVMuser is built.
		if (!guestDetRet.isEndedOK())
			return false;
		
		// The guest is built from the fetched properties together with the resolved system. The
		// request passes only with a scope entry for sysName and, checked only when that entry
		// exists, "Manage Storage" on this guest.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(),currSys);
		
		//Check to see if the user has a scope entry for the system and storage management permission on this guest
		if (loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.hasPermissionForAction(currGuest, "Manage Storage"))
			return true;
		else
			return false;
	}

}
