/*
 * Authorizes a queued refresh of active users for one system. It reads "SystemName" straight from
 * the request's parameter map, resolves it through the system manager singleton, and grants the
 * request only when the system exists and the user has a System scope entry for it.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestUpdateActiveUsersVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestUpdateActiveUsersVerifier(BTSQueueableRequestUpdateActiveUsers request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		
		String sysName = (String)refRequest.getRequestParameters().get("SystemName");
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// A system the manager cannot resolve yields false before the scope check.
		if (sys == null) {
			return false;
		}
		
		return this.loggedInUser.hasScopeEntry("System", sysName, sysName);
	}
}
