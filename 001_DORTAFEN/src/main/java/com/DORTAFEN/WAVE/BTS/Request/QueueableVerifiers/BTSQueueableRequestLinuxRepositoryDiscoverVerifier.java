/*
 * Gates a queued request that discovers Linux repositories. verifyRequest reads no parameters and
 * accepts the request only when the inherited loggedInUser is a site level administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDiscover;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestLinuxRepositoryDiscoverVerifier extends BTSRequestVerifier
{
	
	public BTSQueueableRequestLinuxRepositoryDiscoverVerifier(
			BTSQueueableRequestLinuxRepositoryDiscover request,
			WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// only site level administrator can discover repositories
		if (! loggedInUser.isSiteLevelAdmin()) return false;
		
		// Only site level administrators reach this point, because everyone else was refused on
		// the line above.
		return true;
	}

}
