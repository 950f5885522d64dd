/*
 * Gates a queued repository update. verifyRequest reads no parameters and accepts the request only
 * when the inherited loggedInUser is a site level administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestLinuxRepositoryUpdateVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestLinuxRepositoryUpdateVerifier(
			BTSQueueableRequestLinuxRepositoryUpdate request,
			WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// only site level administrator can update repository
		if (! loggedInUser.isSiteLevelAdmin()) return false;
		
		// Reached only by site level administrators; every other user was refused above.
		return true;
	}

}
