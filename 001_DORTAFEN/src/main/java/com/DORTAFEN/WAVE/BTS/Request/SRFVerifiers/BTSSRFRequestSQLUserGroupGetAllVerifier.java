/*
 * Decides whether a BTSSRFRequestSQLUserGroupGetAll request may run. The TVPname parameter must
 * resolve to a system through zVMsystemManager, and the logged-in user must hold a scope entry for
 * that system name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLUserGroupGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The request verifier class for <code>BTSSRFRequestSQLUserGroupGetAll</code> requests
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLUserGroupGetAllVerifier extends BTSRequestVerifier {

	public BTSSRFRequestSQLUserGroupGetAllVerifier(BTSSRFRequestSQLUserGroupGetAll request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) this.refRequest.getParameterValue("TVPname");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// Only existence matters here. A TVPname that the manager resolves to null ends the check
		// with false, and hasScopeEntryForSystem is never called.
		if (currSys == null) {
			return false;
		}
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}
	
}
