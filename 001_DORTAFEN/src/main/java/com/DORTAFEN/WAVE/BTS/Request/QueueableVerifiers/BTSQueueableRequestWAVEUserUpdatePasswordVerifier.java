/*
 * Checks a queued password change for a named user. All four string parameters must be non-null
 * and non-empty, and the target must exist and not be a BTS user. The result depends on these
 * parameters and the target user, not on loggedInUser.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserUpdatePassword;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		  + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserUpdatePasswordVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestWAVEUserUpdatePasswordVerifier ( BTSQueueableRequestWAVEUserUpdatePassword request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String targetWAVEUserName = (String) refRequest.getParameterValue("WAVEUserName");
		String oldPass = (String) refRequest.getParameterValue("oldPass");
		String newPass = (String) refRequest.getParameterValue("newPass");
		String newPassVerify = (String) refRequest.getParameterValue("newPassVerify");
		// These four checks test presence only, so any non-empty strings pass and their contents
		// are not compared with each other.
		if (targetWAVEUserName == null || targetWAVEUserName.length() == 0) {
			return false;
		}

		if (oldPass == null || oldPass.length() == 0) {
			return false;
		}

		if (newPass == null || newPass.length() == 0) {
			return false;
		}

		if (newPassVerify == null || newPassVerify.length() == 0) {
			return false;
		}

		// The target is looked up only after every parameter is present, so a malformed request
		// never triggers the lookup.
		WaveUser tUsr = new WaveUser(targetWAVEUserName);
		if (!tUsr.exists() || tUsr.isBTSUser() ) {
			return false;
		}
		return true;
	}

}
