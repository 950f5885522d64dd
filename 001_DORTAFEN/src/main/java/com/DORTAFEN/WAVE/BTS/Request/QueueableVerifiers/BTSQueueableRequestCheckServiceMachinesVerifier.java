/*
 * Allows a service-machine check only for a system name that is present and known to the system
 * manager, and only for a site-level administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCheckServiceMachines;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Deprecated
@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCheckServiceMachinesVerifier
	extends BTSRequestVerifier {

	public BTSQueueableRequestCheckServiceMachinesVerifier(
			BTSQueueableRequestCheckServiceMachines request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// Unlike the other verifiers here, this one reads the parameter straight from the
		// request's parameter map rather than through getParameterValue.
		String sysName = (String)refRequest.getRequestParameters().
				get("SystemName");
		if(sysName==null)
			return false;
		
		zVMsystem sys = zVMsystemManager.getInstance().
				getSystemByName(sysName);
		if(sys==null)
			return false;
		
		// This requires a site-level administrator, not just an administrator.
		return loggedInUser.isSiteLevelAdmin();
	}

}
