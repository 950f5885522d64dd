/*
 * Decides whether a status query for a single guest may run. The guest name must be present, its
 * system must be known, the guest's properties must load from the SQL guest store, and the user
 * must hold the Display permission on the resulting guest object. Any failed step returns false,
 * so the steps act as one chain of gates.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2014, 2016.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestQueryGuestStatusVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestQueryGuestStatusVerifier(BTSSRFRequestQueryGuestStatus request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		String sysName = (String)refRequest.getParameterValue("systemName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		// The guest name is checked before the system lookup, so an empty name fails without
		// touching the system manager or the database.
		if (guestName == null || guestName.length() == 0)
		{
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

		if (currSys==null)
		{
			return false;
		}

		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);

		// If the property lookup does not end OK, the request is denied instead of building a
		// guest from missing data.
		if (!guestDetRet.isEndedOK())
		{
			return false;
		}

		// The property map and the known system together form the guest object that
		// hasPermissionForAction evaluates.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);

		return loggedInUser.hasPermissionForAction(currGuest, "Display");
	}
}
