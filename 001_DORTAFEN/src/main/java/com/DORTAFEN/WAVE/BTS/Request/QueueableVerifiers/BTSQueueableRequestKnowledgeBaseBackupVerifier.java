/*
 * Allows a queued knowledge-base backup request only for a site-level administrator; the request's
 * parameters are never read, so the decision rests on the logged-in user alone.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestKnowledgeBaseBackup;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class BTSQueueableRequestKnowledgeBaseBackupVerifier extends BTSRequestVerifier  {
	/**
	 * Constructor
	 * @param request
	 * @param user
	 */
	public BTSQueueableRequestKnowledgeBaseBackupVerifier(BTSQueueableRequestKnowledgeBaseBackup request, WaveUser user) {
		super(request, user);
	}

	/*
	 * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		// No other role or parameter is considered: any user for whom isSiteLevelAdmin is false is
		// rejected.
		return loggedInUser.isSiteLevelAdmin();
	}
}
