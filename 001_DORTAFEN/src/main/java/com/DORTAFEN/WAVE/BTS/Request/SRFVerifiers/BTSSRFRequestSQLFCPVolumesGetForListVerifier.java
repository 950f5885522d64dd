/*
 * Checks a request that names a list of volume IDs. Each ID must carry a known system name before
 * its first dot, and the logged-in user must have a scope entry for that system. A single failing
 * ID rejects the whole request.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPVolumesGetForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLFCPVolumesGetForListVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLFCPVolumesGetForListVerifier(BTSSRFRequestSQLFCPVolumesGetForList argrefRequest, WaveUser argloggedInUser)
	{
		super(argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{

		// The IDs arrive encoded in the "volIDs" parameter, and a null or empty decoded list is
		// rejected rather than passed.
		List<String> connIds = refRequest.decodeList((String) refRequest.getParameterValue("volIDs"));
		if (connIds == null || connIds.size() == 0)
			return false;
		
		for (String volID : connIds)
		{
			if (volID == null)
				return false;
			
			// the volume ID starts with the system name, followed by a "."
			int dotIndex = volID.indexOf(".");
			if (dotIndex < 0)
				return false;
			
			// Everything before the first dot is the system name: "SYS1.VOL7" gives dotIndex 4 and
			// sysName "SYS1".
			String sysName = volID.substring(0, dotIndex);
			zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			if (currSys == null)
				return false;
			
			if (!loggedInUser.hasScopeEntryForSystem(sysName))
				return false;
		}
		
		return true;
	}

}
