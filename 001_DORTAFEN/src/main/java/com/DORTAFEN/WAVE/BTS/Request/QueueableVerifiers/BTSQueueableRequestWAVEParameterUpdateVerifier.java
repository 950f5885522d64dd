/*
 * Accepts a queued parameter update only when it carries something to change and the caller is an
 * administrator or a site-level admin. Something to change means a non-blank encoded change map or
 * a non-empty private key.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEParameterUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. "
		  + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEParameterUpdateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestWAVEParameterUpdateVerifier (BTSQueueableRequestWAVEParameterUpdate request, WaveUser user) {
		super(request, user);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean verifyRequest() {
		String changeMapStr = (String) refRequest.getParameterValue("permUpdateMap");
		String changePrivateKey = (String) refRequest.getParameterValue("permUpdatePrivateKey");
		// The map string is trimmed before its length is tested, so a value of "   " with no
		// private key is refused here, before any decoding.
		if ((changeMapStr == null || changeMapStr.trim().length() == 0) &&
		    (changePrivateKey == null || changePrivateKey.isEmpty())) {
			return false;
		}
		
		HashMap<String, Object> changeMap = refRequest.decodeHashMap(changeMapStr);
		
		// Catches a map string that is not blank but decodes to no entries, sent without a key;
		// such a request has nothing to apply.
		if (changeMap.isEmpty() && (changePrivateKey == null || changePrivateKey.isEmpty())) {
			// Nothing is being changed
			return false;
		}
		
		if (loggedInUser.isAdministrator()) {
			return true;
		} else if (loggedInUser.isSiteLevelAdmin()) {
			return true;
		}
		
		return false;
	}

}
