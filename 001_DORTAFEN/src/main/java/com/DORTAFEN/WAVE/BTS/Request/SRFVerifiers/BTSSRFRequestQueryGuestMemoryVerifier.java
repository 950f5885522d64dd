/*
 * Decides whether a guest memory query may run for every guest it names. The guestIDList parameter
 * is decoded into object IDs, and each ID is split into a system name and a guest name. Each guest
 * is then loaded from the SQL guest store, wrapped as a guest object bound to its system, and
 * checked for the Display permission. A single failing guest rejects the whole request.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestMemory;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2016.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestQueryGuestMemoryVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestQueryGuestMemoryVerifier(BTSSRFRequestQueryGuestMemory request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		String guestIDStr = (String)refRequest.getParameterValue("guestIDList");
		// A missing or empty list is treated as a failed verification and never reaches
		// decodeList.
		if (guestIDStr==null || guestIDStr.length()==0)
		{
			return false;
		}
		
		List<String> guestIDList = refRequest.decodeList(guestIDStr);
		
		// Each failed check returns false at once, so later IDs are not looked up; true comes only
		// after every ID has passed all three checks.
		for (String guestID: guestIDList)
		{
			String sysName = WAVEstr.getObjectSystemFromObjectID(guestID);
			String guestName = WAVEstr.getObjectNameFromObjectID(guestID);
			
			zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

			if (currSys==null)
			{
				return false;
			}

			UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);

			// A property lookup that does not end OK denies the request rather than building a
			// guest from missing data.
			if (!guestDetRet.isEndedOK())
			{
				return false;
			}

			// The guest is built from the returned property map together with its system, so the
			// permission check below has a full guest object to test.
			zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);

			if(!loggedInUser.hasPermissionForAction(currGuest, "Display"))
			{
				return false;
			}
		}
		
		return true;
	}
}
