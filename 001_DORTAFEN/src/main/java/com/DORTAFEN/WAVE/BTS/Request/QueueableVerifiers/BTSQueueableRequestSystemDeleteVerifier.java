/*
 * Authorizes a queued system-delete request: the "tvpName" parameter names the system, and the
 * request passes only when the logged-in user has a System scope entry for it.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemDeleteVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestSystemDeleteVerifier(BTSQueueableRequestSystemDelete request, WaveUser user) {
		super(request, user);
	}

	@Override
    public boolean verifyRequest() {
		String tvpName = (String)refRequest.getParameterValue("tvpName");
		// Refuses a null or empty name before the scope check; the name is not checked against the
		// system manager.
		if (tvpName == null || tvpName.length() == 0) {
			return false;
		}
		return this.loggedInUser.hasScopeEntry("System", tvpName, tvpName);
	}
}
