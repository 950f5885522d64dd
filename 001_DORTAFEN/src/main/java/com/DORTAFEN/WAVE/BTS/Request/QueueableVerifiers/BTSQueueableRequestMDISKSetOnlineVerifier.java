/*
 * Checks a queued request that sets minidisks online. The named system must be known to
 * zVMsystemManager and a VDEV_List parameter must be present; no user permission is checked here.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestMDISKSetOnline;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestMDISKSetOnlineVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestMDISKSetOnlineVerifier(
			BTSQueueableRequestMDISKSetOnline request,
			WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) refRequest.getParameterValue("SystemName");
		// OrigUserName is read but plays no part in the decision below.
		String origUserName = (String) refRequest.getParameterValue("OrigUserName");
		// VDEV_List only has to be non-null; its contents are not parsed or validated here.
		String vdevList = (String) refRequest.getParameterValue("VDEV_List");
		
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
		// Either an unknown system name or a missing device list rejects the request.
		if ((currSystem == null) ||
			(vdevList == null))
		{
			return false;
		}		
		
		return true;
	}

}
