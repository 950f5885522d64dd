package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class verifies the ability to access and run the request BTSQueueableRequestUpdateSystemStatus
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateSystemStatusVerifier extends BTSRequestVerifier {

	
	/**
	 * Class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestUpdateSystemStatusVerifier(BTSQueueableRequestUpdateSystemStatus request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() {
		// Only SystemName matters here, and no directory mode is supported.
		String sysName = (String)this.refRequest.getRequestParameters().get("SystemName");
		
		// A name the system manager cannot resolve is rejected before the scope check.
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (sys == null) return false;
			
		// Allowed only when the user has a System scope entry for exactly this name.
		return this.loggedInUser.hasScopeEntry("System", sysName, sysName);
	}
}
