/*
 * Decides whether a queued SDG delete request may run. The SDGid parameter must be non-blank after
 * trimming, and tvpName must resolve through the system manager. The result is then whether the
 * logged-in user has a scope entry for that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSDGDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSDGDeleteVerifier extends BTSRequestVerifier {
	public BTSQueueableRequestSDGDeleteVerifier(BTSQueueableRequestSDGDelete request, WaveUser user) {
		super(request, user);
	}
	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName");
		String SDGid = (String)refRequest.getParameterValue("SDGid");
		
		if((SDGid == null) || (SDGid.trim().length()==0)) {
			return false;
		}
		
		// Unlike the update verifier, this one never looks SDGid up, so an id with no stored group
		// can still pass verification.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			return false;
		}
		
		return loggedInUser.hasScopeEntryForSystem(sysName);		
	}
}
