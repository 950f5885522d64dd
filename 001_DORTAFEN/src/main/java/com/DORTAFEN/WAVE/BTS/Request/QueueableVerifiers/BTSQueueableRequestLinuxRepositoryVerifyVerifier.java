/*
 * Checks a queued repository verification request by resolving two parameters in sequence. The
 * repoID must name a repository in LinuxRepositoryManager, and tvpID must name a system in
 * zVMsystemManager. The request passes when both resolve, and the logged-in user's role and scope
 * are not consulted.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryVerify;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestLinuxRepositoryVerifyVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestLinuxRepositoryVerifyVerifier(
			BTSQueueableRequestLinuxRepositoryVerify request,
			WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest()
	{
		// read the parameters
		String	repoID = (String) refRequest.getParameterValue("repoID");
		// The hypervisor arrives under the key tvpID and is looked up as a system name.
		String  hypervisorID = (String) refRequest.getParameterValue("tvpID");
		
		// verify the repository
		LinuxRepositoryDescriptor repoDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (repoDesc == null)  return false;
		
		//verify the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
		// The repository is checked first, so an unknown repository is rejected before the system
		// lookup runs.
		if (currSys == null)
			return false;
		
		// Both lookups returned objects, and no permission test follows.
		return true;
	}

}
