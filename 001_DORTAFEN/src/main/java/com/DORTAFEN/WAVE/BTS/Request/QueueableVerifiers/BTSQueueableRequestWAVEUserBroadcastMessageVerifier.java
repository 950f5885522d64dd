/*
 * Validates a queued broadcast message. The named target must exist and must not be a BTS user.
 * The message must be non-empty, and InterruptUser must be Yes or No. Only an administrator may
 * send it.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserBroadcastMessage;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		  + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserBroadcastMessageVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestWAVEUserBroadcastMessageVerifier (
			BTSQueueableRequestWAVEUserBroadcastMessage request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String targetWAVEUserName = (String) refRequest.getParameterValue("WAVEUserName");
		String message = (String) refRequest.getParameterValue("Message");
		String shouldInterrupt = (String) refRequest.getParameterValue("InterruptUser");
		if (targetWAVEUserName == null || targetWAVEUserName.length() == 0) {
			return false;
		}

		// Builds a WaveUser from the given name in order to look up the target; an unknown name or
		// a BTS user is refused.
		WaveUser tUsr = new WaveUser(targetWAVEUserName);
		if (!tUsr.exists() || (tUsr.isBTSUser()) ) {
			return false;
		}
		
		if (message == null || message.length() == 0) {
			return false;
		}

		if (shouldInterrupt == null || shouldInterrupt.length() == 0) {
			return false;
		}
		// The comparison is exact and case-sensitive, so "yes" or "YES" is refused while "Yes" and
		// "No" pass.
		if (!("No".equals(shouldInterrupt) || "Yes".equals(shouldInterrupt))) {
			return false;
		}

		// The role is tested only after every parameter check has passed.
		if (loggedInUser.isAdministrator()) {
			return true;
		}
		
		return false;
	}

}
