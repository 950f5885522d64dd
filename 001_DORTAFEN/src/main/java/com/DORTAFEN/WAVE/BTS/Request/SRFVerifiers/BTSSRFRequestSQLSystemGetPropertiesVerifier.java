/*
 * Decides whether a BTSSRFRequestSQLSystemGetProperties request may run. It reads the TVPname
 * parameter and requires that zVMsystemManager returns a system under that name. It then requires
 * a scope entry for that name on the logged-in user.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetProperties;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemGetPropertiesVerifier extends BTSRequestVerifier {

	public BTSSRFRequestSQLSystemGetPropertiesVerifier(BTSSRFRequestSQLSystemGetProperties request,	WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) this.refRequest.getParameterValue("TVPname");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown name is refused before the scope check, so a user with a scope entry for a
		// name the manager does not return is still denied.
		if (currSys == null) {
			return false;
		}
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}
	
}
