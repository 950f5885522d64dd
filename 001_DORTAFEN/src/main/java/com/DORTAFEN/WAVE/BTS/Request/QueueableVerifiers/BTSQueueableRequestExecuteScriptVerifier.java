/*
 * Verifies an execute-script request through a chain of checks, each of which returns false at
 * once on failure. The named system must exist, and the guest's stored properties must load from
 * the guest database. The guest object built from those properties must support the execute-script
 * action. The user must have a scope entry for the system and the "Execute Script" permission on
 * that guest. Because each step returns early, later database and permission lookups never run for
 * a request that is already rejected.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestExecuteScript;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifier for BTSQueueableRequestExecuteScript
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestExecuteScriptVerifier extends BTSRequestVerifier{

	public BTSQueueableRequestExecuteScriptVerifier(BTSQueueableRequestExecuteScript request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)this.refRequest.getParameterValue("tvpName");
		String guestName = (String)this.refRequest.getParameterValue("guestName");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			return false;
		// check if user can execute script (i.e. supports the "EXECUTE SCRIPT" flag)
		UnifiedExternalReturnObject<HashMap<String, Object>> ret = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (!ret.isEndedOK())
			return false;
		// The guest object is built from the loaded property map together with the resolved
		// system, and both the action-support check and the permission check below read it.
		zVMuser user = new zVMuser(ret.getReturnData(), currSys);
		if (!user.isSupportedLinuxAction(zVMUserActionId.USER_EXECUTESCRIPT_ACTION)) {
			return false;
		}
		if (this.loggedInUser.getBestFitScopeEntryForObject(sysName, "System", sysName) == null) {
			return false;
		}
		if (!this.loggedInUser.hasPermissionForAction(user, "Execute Script")) {
			return false;
		}
		return true;
	}

}
