/*
 * Decides whether the logged-in user may read one named DASD group on one system. The TVPname
 * parameter must resolve to a known system and groupName must be non-blank. The user then needs
 * scope on that system and a best-fit scope entry for the object type DASDGroup with that group
 * name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetAllSpecific;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with "
		+ "Example Vendor.")
public class BTSSRFRequestSQLDASDgroupGetAllSpecificVerifier extends
		BTSRequestVerifier {

	public BTSSRFRequestSQLDASDgroupGetAllSpecificVerifier(
			BTSSRFRequestSQLDASDgroupGetAllSpecific request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// The system arrives as TVPname and the group as groupName; both are cast straight to
		// String.
		String sysName = (String) refRequest.getParameterValue("TVPname");
		String groupName = (String) refRequest.getParameterValue("groupName");
		
		// The system is resolved before the group is checked, so an unknown system is refused
		// first.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			return false;
		}
		
		// A group name of only spaces counts as missing.
		if (groupName == null || groupName.trim().length() == 0) {
			return false;
		}
		
		//the logged in user needs to have scope entry to access this TVP and access to the group in question
		if (loggedInUser.hasScopeEntryForSystem(currSys.getName()) && loggedInUser.getBestFitScopeEntryForObject(currSys.getName(), "DASDGroup", groupName) != null)
			return true;
		else
			return false;
	}
	
}
