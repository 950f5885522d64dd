/*
 * Checks a queued guest update before it runs. The guest named by "tragetName" on the system named
 * by "targetSystem" must exist in the guests database. The logged-in user needs scope on that
 * system and "Update" permission on the guest, and guests in project "NULL" are reserved for
 * site-level admins. If the encoded "targetMap" also changes VM_User_Project, the user's rights on
 * the new project are checked as well, so an update cannot move a guest into a project the user
 * may not update.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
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

@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestUpdateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestUpdateVerifier(BTSQueueableRequestGuestUpdate request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String targetSysName = (String)refRequest.getParameterValue("targetSystem");
		String targetName = (String)refRequest.getParameterValue("tragetName");
		String targetMapStr = (String)refRequest.getParameterValue("targetMap");
		
		// Check basic params
		if (targetName == null || targetName.length()==0) {
			return false;
		}
		
		// Ground the target system
		zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);
		if (targetSystem==null)
			return false;
		

		// Retrive the zVMuser data for the user in the DB. 
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(targetSysName,targetName);
		if ( ! currData.isEndedOK())
			return false;
		
		if ( currData.getReturnData()!=null && ( currData.getReturnData()).size()==0) {
			return false;
		} 
		
		zVMuser user = new zVMuser(currData.getReturnData(), targetSystem);
		
		//Check the current user scope and permission entries on the target system
		if (!loggedInUser.hasScopeEntryForSystem(targetSysName) || !loggedInUser.hasPermissionForAction(user, targetSystem, "Update") )
			return false;
				
		// Only site-level admins may manage system guests
		if (user.getProject().equals("NULL") && !loggedInUser.isSiteLevelAdmin())
			return false;
		
		// The map of new values is decoded from the targetMap parameter by the request's own
		// decoder and is consulted only for the project key; if it decodes to null, the project
		// check is skipped.
		HashMap<String, Object> targetMap = refRequest.decodeHashMap(targetMapStr);
				
		if (targetMap!=null && targetMap.containsKey("VM_User_Project")) {
			// Check if were attempting to also change the project to a new entry
			String targetProject = (targetMap.containsKey("VM_User_Project"))? (String)targetMap.get("VM_User_Project") : null;
			
			// Example: a new project "ProjA" needs a best-fit scope entry of type Project for
			// ProjA on the guest's system, and that entry's Update control must read exactly
			// "yes". A new value of "null" or "NULL", matched case-insensitively, or a key mapped
			// to no value leads to the else branch, where only a site-level admin may proceed.
			if (targetProject !=null && !targetProject.toUpperCase().equals("NULL")) {
				WAVEUserPermission tmpPerm = loggedInUser.getBestFitScopeEntryForObject(user.getSystem().getName(), "Project", targetProject);
				if (tmpPerm==null)
					return false;
				
				String controlValue = tmpPerm.getEntryControl().queryPermissionValue("Update");
				
				if (!controlValue.equals("yes"))
					return false;				
			} else if (!loggedInUser.isSiteLevelAdmin()){
				return false;
			}
			
		} // End project check
				
		// All's good to go
		return true;
	}



}
