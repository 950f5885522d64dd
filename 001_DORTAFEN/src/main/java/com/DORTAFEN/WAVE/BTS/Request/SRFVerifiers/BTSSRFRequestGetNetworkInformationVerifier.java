/*
 * Allows a network-information request only for a user who may display the named guest. The method
 * checks that both names are present, resolves the system and reads the guest's stored properties,
 * then builds a zVMuser so that the permission check works on a full guest object rather than on
 * bare names. Every failed step returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetNetworkInformation;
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
public class BTSSRFRequestGetNetworkInformationVerifier extends BTSRequestVerifier {

	public BTSSRFRequestGetNetworkInformationVerifier(BTSSRFRequestGetNetworkInformation request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("sysName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		// The emptiness test uses length() with no trim, so names made of blanks pass this point.
		if (guestName == null || guestName.length() == 0)
			return false;
		
		//Basic request verification
		if (sysName == null || sysName.length() == 0)
			return false;
		
		//Get the required system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system name stops verification here, before the guest database is queried.
		if (currSys == null)
			return false;
		
		//Get all the required guest properties
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// A property read that did not end OK refuses the request.
		if (!guestDetRet.isEndedOK())
			return false;
		
		// The zVMuser joins the fetched property map with the resolved system. Only "Display" on
		// it is checked, with no scope test for sysName.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(),currSys);
		
		//Check to see if the user has permissions to read from this guest
		if (loggedInUser.hasPermissionForAction(currGuest, "Display"))
			return true;
		else
			return false;
	}

}
