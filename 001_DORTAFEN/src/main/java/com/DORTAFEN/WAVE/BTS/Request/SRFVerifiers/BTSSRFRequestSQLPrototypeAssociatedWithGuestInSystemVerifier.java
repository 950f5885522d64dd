/*
 * Grants a request that names one system in its TVPname parameter, but only when the system
 * manager knows that system and the logged-in user holds a scope entry for it.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystemVerifier extends
		BTSRequestVerifier {

	public BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystemVerifier(
			BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// The parameter value is cast to String, so it must hold a String or be absent.
		String sysName = (String)refRequest.getParameterValue("TVPname");
		// A missing system name is refused before any lookup.
		if(sysName==null) return false;
		// A name the system manager does not know is refused even if the user's scope happens to
		// mention it.
		if(zVMsystemManager.getInstance().getSystemByName(sysName)==null) return false;
		return loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
