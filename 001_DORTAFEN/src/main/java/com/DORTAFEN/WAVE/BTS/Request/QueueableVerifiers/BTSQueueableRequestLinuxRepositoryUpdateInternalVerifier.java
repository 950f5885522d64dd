/*
 * Checks a queued internal repository update by confirming that the repoID parameter names a
 * repository known to LinuxRepositoryManager. No user role or permission is consulted, so for this
 * verifier the only condition is that the repository exists.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryUpdateInternal;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestLinuxRepositoryUpdateInternalVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestLinuxRepositoryUpdateInternalVerifier(
			BTSQueueableRequestLinuxRepositoryUpdateInternal request,
			WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// A missing or unknown repoID makes getDescByID return null, which the check below turns
		// into a rejection.
		String	repoID = (String) refRequest.getParameterValue("repoID");
		
		// verify repository
		LinuxRepositoryDescriptor existingDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID); 
		// Any non-null descriptor is enough; none of its fields are inspected.
		if (existingDesc == null) return false;		
		return true;
	}

}
