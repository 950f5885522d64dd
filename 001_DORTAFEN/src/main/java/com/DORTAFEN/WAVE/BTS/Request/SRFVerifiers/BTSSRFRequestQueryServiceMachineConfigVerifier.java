/*
 * Decides whether a service machine configuration query may run. The system is read from the
 * sysName parameter, not systemName as in several sibling verifiers, and it must be known to the
 * system manager. The user must then be the workunit's initiator, have a scope entry for that
 * system, and be an administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryServiceMachineConfig;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestQueryServiceMachineConfigVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestQueryServiceMachineConfigVerifier(BTSSRFRequestQueryServiceMachineConfig request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		String sysName = (String)refRequest.getParameterValue("sysName");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system fails the request before any user check runs.
		if (currSys==null)
		{
			return false;
		}
		
		// The three checks are joined by short-circuit &&, so scope and administrator status are
		// consulted only for the initiator.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator()) && loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.isAdministrator();
	}
}
