/*
 * Checks the shape of an attention-required ignore-toggle request: the "ATTREQLST" parameter must
 * be present, and each newline-separated entry must split on "###" into exactly four fields. The
 * logic matches the reset-severity verifier except for the expected count, and no user role is
 * checked.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredToggleIgnore;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.Iterator;
import java.util.List;

/// <summary>
/// Request verifier.
/// </summary>
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestAttentionRequiredToggleIgnoreVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param refRequestValue request
	 * @param loggedInUserValue original logged in user
	 */
	public BTSQueueableRequestAttentionRequiredToggleIgnoreVerifier(BTSQueueableRequestAttentionRequiredToggleIgnore refRequestValue, WaveUser loggedInUserValue) {
		// Verifier constructor
		super(refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	public boolean verifyRequest() {
		String encodedEntriesIDs = (String) refRequest.getParameterValue("ATTREQLST");
		if (encodedEntriesIDs == null) {
			return(false);			
		}
		List<String> entriesIDs = WAVEstr.stringToListString(encodedEntriesIDs, "\n");
		Iterator<String> entriesIt = entriesIDs.iterator();
		while (entriesIt.hasNext()) {
			String entryParts = entriesIt.next();
			String[] entryVals = entryParts.split("###");
			// Entries are checked in order, and the first wrong one rejects the whole list;
			// "a###b###c###d" passes, while "a###b###c" (three parts) or "a###b###c###d###e"
			// (five) fails.
			if (entryVals.length != 4) {
				return false;
			}
		}
		return true;
	}
}
