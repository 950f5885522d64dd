/*
 * Authorizes a queued request to recycle a system's service machines. It takes the system name
 * from "tvpName", refuses it if it is null, empty or unknown to the system manager singleton, and
 * then applies the admin-plus-scope rule noted below.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemRecycleServiceMachines;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemRecycleServiceMachinesVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestSystemRecycleServiceMachinesVerifier(BTSQueueableRequestSystemRecycleServiceMachines request, WaveUser user) {
		super(request, user);
	}

	@Override
    public boolean verifyRequest() {
		String tvpName = (String)refRequest.getParameterValue("tvpName");
		if (tvpName == null || tvpName.length() == 0) {
			return false;
		}
		// The lookup result is used only as an existence test; the permission checks below work on
		// the name string, not on this object.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		if (currSys == null) {
			return false;
		}
		
		//We need to own permissions on the system, plus be an admin
		boolean hasPermission = this.loggedInUser.isSiteLevelAdmin() && this.loggedInUser.hasScopeEntry("System", tvpName, tvpName);
		return hasPermission;
	}
}
