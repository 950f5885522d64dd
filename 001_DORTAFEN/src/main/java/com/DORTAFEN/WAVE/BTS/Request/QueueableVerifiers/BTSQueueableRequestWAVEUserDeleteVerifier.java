/*
 * Lets a site-level admin queue deletion of the user named by WAVEUserName. It refuses a null or
 * empty name, and any name that WAVEUserDescriptorManager reports as internal.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. "
		  + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserDeleteVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestWAVEUserDeleteVerifier(BTSQueueableRequestWAVEUserDelete request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// The role check comes first, so any other caller is refused before the name is read.
		if (!loggedInUser.isSiteLevelAdmin()) {
			return false;
		}
		String waveUserName = (String) refRequest.getParameterValue("WAVEUserName");
		if (waveUserName == null || waveUserName.length() == 0) {
			return false;
		}		
		// Internal users are refused here whatever the caller's role, so they can never be queued
		// for deletion through this request.
		if (WAVEUserDescriptorManager.getInstance().isInternalUser(waveUserName)) {
			return false;
		}
		return true;
	}

}
