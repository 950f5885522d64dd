/*
 * Decides whether a query for a system's shutdown time may run. The systemName parameter must be
 * non-empty and name a system that the system manager knows. The user must also have a scope entry
 * for that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryzVMSystemShutdownTime;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestQueryzVMSystemShutdownTimeVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestQueryzVMSystemShutdownTimeVerifier(BTSSRFRequestQueryzVMSystemShutdownTime request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		String sysName = (String)refRequest.getParameterValue("systemName");
		
		// A null or empty name is rejected before the lookup, so getSystemByName is only called
		// with a real name.
		if (sysName==null || sysName.length()==0)
		{
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if (currSys==null)
		{
			return false;
		}
		
		// Scope is the last gate, and passing it is the only way to reach the final true.
		if (!loggedInUser.hasScopeEntryForSystem(sysName))
		{
			return false;
		}
		
		return true;
	}
}
