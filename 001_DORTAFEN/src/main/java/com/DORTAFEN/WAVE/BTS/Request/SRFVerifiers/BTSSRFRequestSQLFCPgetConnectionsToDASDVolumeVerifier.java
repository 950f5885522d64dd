/*
 * Checks a request about one volume. The "volumeID" parameter must be non-null and contain a dot,
 * and the text before the first dot must name a known system. The user must also have started the
 * work unit and have that system in scope.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPgetConnectionsToDASDVolume;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLFCPgetConnectionsToDASDVolumeVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLFCPgetConnectionsToDASDVolumeVerifier(BTSSRFRequestSQLFCPgetConnectionsToDASDVolume argrefRequest, WaveUser argloggedInUser)
	{
		super(argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{
		
		String volID = (String) refRequest.getParameterValue("volumeID");
		
		if(volID == null)
			return false;
		
		// the volume ID starts with the system name, followed by a "."
		int dotIndex = volID.indexOf(".");
		if(dotIndex < 0)
			return false;
		
		// For "SYS2.0A1F", dotIndex is 4 and sysName is "SYS2"; an ID with no dot has already been
		// rejected.
		String sysName = volID.substring(0, dotIndex);
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null)
			return false;
		
		// The initiator test runs first, and the scope test runs only when it passes.
		return 
				loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator()) && 
				loggedInUser.hasScopeEntryForSystem(sysName);
		
	}

}
