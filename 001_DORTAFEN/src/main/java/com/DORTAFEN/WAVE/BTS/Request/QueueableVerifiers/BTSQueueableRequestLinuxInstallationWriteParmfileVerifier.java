/*
 * Checks a queued request to write a Linux installation parmfile before it runs. The repository
 * ID, hypervisor name and target guest name are read from the request, and each is resolved in
 * turn. Any object that is not found, a failed guest query or a missing permission makes
 * verifyRequest return false. The order matters: the guest's properties are wrapped in a zVMuser
 * bound to the resolved system, and that object is what the Update permission check and the
 * project rule then inspect.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWriteParmfile;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestLinuxInstallationWriteParmfileVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestLinuxInstallationWriteParmfileVerifier(
			BTSQueueableRequestLinuxInstallationWriteParmfile request,
			WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest()
	{
		// read the parameters
		String	repoID = (String) refRequest.getParameterValue("repoID");
		// The hypervisor arrives under the key tvpID and serves both as the system name for the
		// lookup and as the key for the scope check further down.
		String  hypervisorID = (String) refRequest.getParameterValue("tvpID");
		String  targetGuestName = (String) refRequest.getParameterValue("targetGuestName");
		
		// verify the repository
		LinuxRepositoryDescriptor repoDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (repoDesc == null)  return false;
		
		//verify the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
		if (currSys == null)
			return false;
		
		// verify guest exists and user has permission
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(hypervisorID, targetGuestName);
		if (!currData.isEndedOK())
			return false;
		// An empty property map means the query found no record for this guest on that system, so
		// the request is refused.
		if (currData.getReturnData() != null && currData.getReturnData().size() == 0)
			return false;
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		// The user must have a scope entry for the hypervisor and also hold the Update permission
		// on this guest; if either is missing, the request is rejected.
		if (!this.loggedInUser.hasScopeEntryForSystem(hypervisorID) ||
				!this.loggedInUser.hasPermissionForAction(user,
					currSys,		
					"Update"))
			return false;
		
		// guest must have a project unless the user is a site level administrator
		if (user.getProject().equals("NULL") && ! loggedInUser.isSiteLevelAdmin())
		{
			return false;
		}
		
		// Reached only when the repository, system and guest all resolved and every permission and
		// project condition held.
		return true;
	}

}
