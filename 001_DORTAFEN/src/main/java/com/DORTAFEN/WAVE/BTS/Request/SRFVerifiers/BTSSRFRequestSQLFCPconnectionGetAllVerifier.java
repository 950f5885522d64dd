/*
 * Lets a user list the connections of one system, named by the "TVPname" parameter. The system
 * must be known, the user must have started the work unit, and the user's scope must cover the
 * system.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPconnectionGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLFCPconnectionGetAllVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLFCPconnectionGetAllVerifier(BTSSRFRequestSQLFCPconnectionGetAll argrefRequest, WaveUser argloggedInUser)
	{
		super(argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{
		String sysName = (String) refRequest.getParameterValue("TVPname");
		// An unknown system name rejects the request before any check on the user runs.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null)
			return false;
		
		// Both parts must hold, and because && stops at the first false, the scope check runs only
		// when the initiator matches.
		return 
				loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator()) && 
				loggedInUser.hasScopeEntryForSystem(sysName);
		
	}

}
