/*
 * Approves a queued repository delete only for a site level administrator. The repository ID named
 * in the request must first resolve through LinuxRepositoryManager, or else the request itself
 * must record that the repository was already deleted.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestLinuxRepositoryDeleteVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestLinuxRepositoryDeleteVerifier(BTSQueueableRequestLinuxRepositoryDelete request, WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// repoID is passed unchecked to getDescByID; an unknown ID yields a null descriptor and
		// takes the branch below.
		String	repoID = (String) refRequest.getParameterValue("repoID");
		
		// verify repository
		LinuxRepositoryDescriptor descToDelete = LinuxRepositoryManager.getInstance().getDescByID(repoID); 
		// A missing descriptor is tolerated only when the request is a delete request whose
		// hasDeletedRepository flag is set, so such a request can still pass once the repository
		// is gone.
		if (descToDelete == null) {
			// refRequest is typed as the base request here, so this instanceof test guards the
			// cast on the next line.
			if (! (refRequest instanceof BTSQueueableRequestLinuxRepositoryDelete)) return false;
			
			BTSQueueableRequestLinuxRepositoryDelete req = (BTSQueueableRequestLinuxRepositoryDelete) refRequest;
			if (!req.hasDeletedRepository) return false;
		}
		
		// only site level administrator can delete repository
		if (! loggedInUser.isSiteLevelAdmin()) return false;
		
		return true;
	}

}
