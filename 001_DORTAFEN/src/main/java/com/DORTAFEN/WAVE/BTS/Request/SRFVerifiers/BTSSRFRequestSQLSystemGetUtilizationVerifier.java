/*
 * Decides whether a BTSSRFRequestSQLSystemGetUtilization request may run. The TVPname parameter
 * must name a system that zVMsystemManager returns, and the logged-in user must hold a scope entry
 * for that name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetUtilization;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The request verifier class for <code>BTSSRFRequestSQLSystemGetUtilization</code> requests
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemGetUtilizationVerifier extends BTSRequestVerifier {

	public BTSSRFRequestSQLSystemGetUtilizationVerifier(BTSSRFRequestSQLSystemGetUtilization request,	WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) this.refRequest.getParameterValue("TVPname");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// The zVMsystem object is used only for this null test. The final decision passes the raw
		// name string, not currSys, to hasScopeEntryForSystem.
		if (currSys == null) {
			return false;
		}
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}
	
}
