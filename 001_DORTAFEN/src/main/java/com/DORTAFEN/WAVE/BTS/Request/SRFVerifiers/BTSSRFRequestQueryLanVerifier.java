/*
 * Decides whether the logged-in user may run a LAN query on one system. The systemName parameter
 * must resolve to a system that the system manager knows, and the user must have a scope entry for
 * that system. Both conditions must hold for verifyRequest to return true.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryLan;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestQueryLanVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestQueryLanVerifier(BTSSRFRequestQueryLan request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		String sysName = (String)refRequest.getParameterValue("systemName");

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		// An unknown system name fails here, before scope is consulted.
		if (currSys==null)
		{
			return false;
		}

		return loggedInUser.hasScopeEntryForSystem(sysName);
	}
}
