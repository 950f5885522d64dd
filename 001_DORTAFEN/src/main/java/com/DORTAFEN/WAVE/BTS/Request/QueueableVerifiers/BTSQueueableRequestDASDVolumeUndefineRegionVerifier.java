/*
 * Decides whether a queued DASD volume undefine-region request may run, using just two checks. The
 * systemName parameter must be present, and the logged-in user must hold a scope entry for that
 * system. It does not check that the system exists or that the user is a site level admin.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeUndefineRegion;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSQueueableRequestDASDVolumeUndefineRegionVerifier extends
		BTSRequestVerifier {

	public BTSQueueableRequestDASDVolumeUndefineRegionVerifier(
			BTSQueueableRequestDASDVolumeUndefineRegion request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// 1) Get the target VM system info
		String sysName = (String) this.refRequest
				.getParameterValue("systemName");
		// An empty string passes this test and goes on to the scope lookup.
		if(sysName==null){
			return false;
		}
		// User must admin on the system
		if (this.loggedInUser.getBestFitScopeEntryForObject(sysName, "System",
				sysName) == null) {
			return false;
		}
		return true;
	}
}
