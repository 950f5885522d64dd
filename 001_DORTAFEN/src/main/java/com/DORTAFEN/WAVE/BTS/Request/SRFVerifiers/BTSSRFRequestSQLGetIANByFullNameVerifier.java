/*
 * Decides whether a user may read a guest's data. The guest name must be given, the system named
 * by "sysName" must be known and the guest's stored properties must load. The user then needs a
 * scope entry for the system and "Display" permission on that guest.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGetIANByFullName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLGetIANByFullNameVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLGetIANByFullNameVerifier(BTSSRFRequestSQLGetIANByFullName argrefRequest, WaveUser argloggedInUser)
	{
		super(argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{
		
		String sysName = (String) refRequest.getParameterValue("sysName");
		String guestName = (String) refRequest.getParameterValue("guestName");
		
		// A null or empty guest name is rejected before any system or database lookup takes place.
		if (guestName == null || guestName.length() == 0)
			return false;
		
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null)
			return false;
		
		// The properties are read by system and guest name, and a failed read rejects the request.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = 
				ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
			
		if (currData.isEndedOK() == false)
			return false;
		
		// An empty property map rejects the request.
		if (currData.getReturnData() != null && currData.getReturnData().size() == 0)
			return false;
			
		// The loaded properties and the system together form the zVMuser object that the
		// permission check needs.
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		if (loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.hasPermissionForAction(user, currSys, "Display"))
			return true;
		
		return false;
	}

}
