/*
 * Decides whether a queued request to change a guest's project may run, returning false at the
 * first failed check. It needs a guest name, a known system and a guest found in the guest store.
 * It then requires scope on the system, "Update" permission on the guest, and site level admin
 * rights when the guest's project is "NULL". Last, the best-fit scope entry for the new project
 * must grant "Update" with the value "yes".
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestProjectAssign;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGuestProjectAssignVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestProjectAssignVerifier(BTSQueueableRequestGuestProjectAssign request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Verify request
	 * 
	 */
	@Override
	public boolean verifyRequest() {
		
		String sysName = (String) this.refRequest.getParameterValue("tvpName");
		String guestName = (String) this.refRequest.getParameterValue("GuestName");
		String newProject = (String) this.refRequest.getParameterValue("newProjectName");
		
		if (guestName == null || guestName.length() == 0){
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null){
			return false;
		}
		
		// A failed query and an empty property map both count as a missing guest, the same rule
		// the project-assign processor applies.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (!currData.isEndedOK()){
			return false;
		} else if(currData.getReturnData() != null && currData.getReturnData().size() == 0){
			return false;
		}
		
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		//check user scope
		if (!this.loggedInUser.hasScopeEntryForSystem(sysName)){
			return false;
		}
		
		if (!this.loggedInUser.hasPermissionForAction(user, currSys, "Update")){
			return false;
		}
		
		//guests without a project may only be changed by a site level admin
		if (user.getProject().equals("NULL") && !this.loggedInUser.isSiteLevelAdmin()){
			return false;
		}
		
		//check scope entry for the new project
		WAVEUserPermission tmpPerm = this.loggedInUser.getBestFitScopeEntryForObject(user.getSystem().getName(), "Project", newProject);
		if (tmpPerm == null){
			return false;
		}
		String controlValue = tmpPerm.getEntryControl().queryPermissionValue("Update");
		// Only the exact, case-sensitive value "yes" grants the change; "Yes" or "no" reject it.
		if (controlValue.equals("yes"))
		{
			return true;
		}
		
		return false;
	}
}
