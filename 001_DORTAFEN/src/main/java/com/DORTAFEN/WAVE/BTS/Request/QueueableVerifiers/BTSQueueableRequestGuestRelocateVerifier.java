/*
 * Decides whether the logged-in user may relocate a guest from one system to another.
 * verifyRequest resolves both the source system (tvpName) and the target system, and requires both
 * to report the same directory ID. It then loads the guest's stored properties from the source
 * system into a zVMuser and checks scope on both systems. Project-level scope and the Relocate
 * permission are checked only when the guest belongs to a project.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRelocate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) "
				+ "Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights"
				+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestGuestRelocateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestRelocateVerifier(BTSQueueableRequestGuestRelocate request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String sourceSystemName = (String) refRequest.getParameterValue("tvpName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		String targetSystemName = (String) refRequest.getParameterValue("targetSystem");
		
		if(guestName == null || guestName.length() == 0)
			return false;
		
		// The source must resolve before the target is looked up, and either one being unknown
		// rejects the request.
		zVMsystem sourceSys = zVMsystemManager.getInstance().getSystemByName(sourceSystemName);
		if(sourceSys == null)
			return false;

		zVMsystem targetSys = zVMsystemManager.getInstance().getSystemByName(targetSystemName);
		if(targetSys == null)
			return false;
		
		//target and source systems should be "synchronized" 
		if(sourceSys.getDirectoryID() != targetSys.getDirectoryID())
			return false;
		
		// Guest properties are read from the source system, since that is where the guest is
		// before relocation.
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sourceSystemName, guestName);
		if(guestDetRet.isEndedOK() == false)
			return false;
		
		zVMuser user = new zVMuser(guestDetRet.getReturnData(), sourceSys);
		
		// The user needs a scope entry for both systems; scope on just one of them gives false.
		if( loggedInUser.hasScopeEntryForSystem(sourceSystemName) && loggedInUser.hasScopeEntryForSystem(targetSystemName) ) {
			// For a guest in project NULL only site-level admin status is checked here, so the
			// Relocate permission is never consulted on this branch.
			if(user.getProject().equals("NULL")) {
				if(!loggedInUser.isSiteLevelAdmin())
					return false;
			} else {
				// The project must be in scope on both systems and Relocate must be granted; for
				// example, a user scoped for project P on the source but not on the target is
				// refused even with Relocate permission.
				if( loggedInUser.getBestFitScopeEntryForObject(sourceSystemName, "Project", user.getProject()) == null 
						|| loggedInUser.getBestFitScopeEntryForObject(targetSystemName, "Project", user.getProject()) == null
						|| loggedInUser.hasPermissionForAction(user, user.getSystem(), "Relocate") == false) {
					return false;
				}
			}
		} else {
			return false;
		}
		
		return true;
	}
}
