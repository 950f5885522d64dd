/*
 * Decides whether the logged-in user may add CPUs to a running guest and, when requested, also
 * update its directory entry. It reads the system from "systemName", the guest name, and a
 * "shouldUpdateDirectory" flag converted by WAVEconv.str2boolean. Then it loads the guest's stored
 * properties into a zVMuser. A guest with no real project may be handled only by a site-level
 * administrator. Beyond that, the user needs scope on the system and "Add CPUs Dynamically", plus
 * "Update" when the directory is to change.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestLinuxAddCpusDynamically;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

public class BTSQueueableRequestGuestLinuxAddCpusDynamicallyVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestGuestLinuxAddCpusDynamicallyVerifier(
			BTSQueueableRequestGuestLinuxAddCpusDynamically request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{
		
		String sysName = (String) this.refRequest.getParameterValue("systemName");
		String guestName = (String) this.refRequest.getParameterValue("guestName");
		boolean shouldUpdateDirectory = WAVEconv.str2boolean((String) this.refRequest.getParameterValue("shouldUpdateDirectory"));
		
		if ((guestName == null) || (guestName.length() == 0))
			return false;
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if (currSys == null)
			return false;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);

		if (!currData.isEndedOK())
			return false;

		// An empty property map means the guest is not stored for the system, so the request is
		// rejected.
		if (currData.getReturnData() != null)
			if (currData.getReturnData().size() == 0)
				return false;

		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		// A project of null or the literal string "NULL" counts as no project. Such a guest passes
		// this gate only for a site-level administrator; other users are rejected at the final
		// return false.
		if ((user.getProject() != null && !user.getProject().equals("NULL")) || this.loggedInUser.isSiteLevelAdmin())
		{
			
			if (this.loggedInUser.hasScopeEntryForSystem(sysName) && this.loggedInUser.hasPermissionForAction(user, currSys, "Add CPUs Dynamically"))
			{
				// Asking for a directory update needs the extra "Update" permission. For example,
				// a user with "Add CPUs Dynamically" but not "Update" passes when the flag is
				// false and fails when it is true.
				if (shouldUpdateDirectory)
				{
					if (!this.loggedInUser.hasPermissionForAction(user, currSys, "Update"))
						return false;	
				}
				
				return true;
			}
			else
				return false;
		}
		
		return false;
	}

}
