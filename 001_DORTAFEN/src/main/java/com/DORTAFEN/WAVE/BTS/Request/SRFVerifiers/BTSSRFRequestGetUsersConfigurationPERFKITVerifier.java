/*
 * Approves this PERFKIT configuration request by system alone, with no guest involved. The named
 * system must resolve through the shared system manager. After that, a site-level admin passes
 * outright, and any other user needs "Display Status" on that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetUsersConfigurationPERFKIT;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestGetUsersConfigurationPERFKITVerifier extends BTSRequestVerifier {

	public BTSSRFRequestGetUsersConfigurationPERFKITVerifier(BTSSRFRequestGetUsersConfigurationPERFKIT request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// Unlike the other verifiers, no emptiness test comes before the lookup. An unknown name
		// is caught by the null check that follows it.
		String sysName = (String)refRequest.getParameterValue("sysName");
		
		//Get the required system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// The existence check comes first, so a site-level admin is still refused for an unknown
		// system. For admins, || skips the permission lookup.
		if (currSys == null)
			return false;
		
		//Site level admins, or users allowed to display the system status
		return loggedInUser.isSiteLevelAdmin() || loggedInUser.hasPermissionForAction(currSys, "Display Status");
	}

}
