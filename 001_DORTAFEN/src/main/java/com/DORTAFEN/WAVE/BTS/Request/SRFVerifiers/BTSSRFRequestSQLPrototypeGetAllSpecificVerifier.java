/*
 * Grants a request aimed at one system, named by its TVPname parameter, when the system manager
 * knows that system and the logged-in user has a scope entry for it.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetAllSpecific;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeGetAllSpecificVerifier extends
		BTSRequestVerifier {

	public BTSSRFRequestSQLPrototypeGetAllSpecificVerifier(
			BTSSRFRequestSQLPrototypeGetAllSpecific request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("TVPname");
		// The lookup runs first, so a name the manager does not know is refused whatever the
		// user's scope says.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys==null) return false;
		// The scope check uses the requested name as given, not the name held by the looked-up
		// system object.
		return loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
