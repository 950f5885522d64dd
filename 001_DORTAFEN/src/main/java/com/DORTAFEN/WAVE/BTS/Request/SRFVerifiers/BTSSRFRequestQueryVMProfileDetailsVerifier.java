/*
 * Decides whether a VM profile details query may run on one system. The system name comes from the
 * sysName parameter and must be non-empty and known to the system manager. The user must also have
 * a scope entry for that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryVMProfileDetails;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestQueryVMProfileDetailsVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestQueryVMProfileDetailsVerifier(BTSSRFRequestQueryVMProfileDetails request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		String sysName = (String)refRequest.getParameterValue("sysName");
		
		// A null or empty name is rejected before it reaches the system manager lookup.
		if (sysName==null || sysName.length()==0)
		{
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if (currSys==null)
		{
			return false;
		}

		// Each failing step returns false on its own line, and true is reached only when all three
		// checks pass.
		if (!loggedInUser.hasScopeEntryForSystem(sysName))
		{
			return false;
		}
		
		return true;
	}
}
