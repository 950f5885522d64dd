/*
 * Authorizes a queued system-create request by reading the "targetSystem" parameter and checking
 * that the logged-in user holds a System scope entry for that name.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemCreate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemCreateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestSystemCreateVerifier(BTSQueueableRequestSystemCreate request, WaveUser user) {
		super(request, user);
	}

	@Override
    public boolean verifyRequest() {
		String tvpName = (String)refRequest.getParameterValue("targetSystem");
		// A null or empty name fails at once; no registered system is looked up, so the result
		// rests only on the scope entry.
		if (tvpName == null || tvpName.length() == 0) {
			return false;
		}
		return this.loggedInUser.hasScopeEntry("System", tvpName, tvpName);
	}
}
