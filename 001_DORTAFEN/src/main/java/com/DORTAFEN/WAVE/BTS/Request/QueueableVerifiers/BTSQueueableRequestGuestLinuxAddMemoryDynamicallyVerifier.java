/*
 * Decides whether the logged-in user may add memory dynamically to a guest, returning true to
 * allow the request and false to reject it. verifyRequest reads the system name, guest name and
 * directory-update flag from the request. It resolves the system through zVMsystemManager, loads
 * the guest's stored properties from ConnectionToSQLGuests into a zVMuser, then runs the
 * permission checks against that object, and each step must succeed before the next runs.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestLinuxAddMemoryDynamically;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

public class BTSQueueableRequestGuestLinuxAddMemoryDynamicallyVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestLinuxAddMemoryDynamicallyVerifier(BTSQueueableRequestGuestLinuxAddMemoryDynamically request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		
		String sysName = (String) refRequest.getParameterValue("systemName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		boolean shouldUpdateDirectory = WAVEconv.str2boolean((String)refRequest.getParameterValue("shouldUpdateDirectory"));
		
		// An absent or empty guest name rejects the request before any system or database lookup
		// is made.
		if(guestName == null || guestName.length() == 0)
			return false;

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null)
			return false;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if(currData.isEndedOK() == false)
			return false;
		
		// An empty property map means no stored guest matched this system and name, so there is
		// nothing to check permissions against.
		if(currData.getReturnData() != null && ((HashMap) currData.getReturnData()).size() == 0)
			return false;
		
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		// A guest whose project is null or the literal string NULL passes this gate only for a
		// site-level admin; for example, a non-admin asking for a guest in project NULL falls to
		// the last else and gets false.
		if( (user.getProject() != null && !user.getProject().equals("NULL")) || loggedInUser.isSiteLevelAdmin() ) {
			if( loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.hasPermissionForAction(user, currSys, "Add Memory Dynamically") ) {
				// Updating the directory as well needs the Update permission on top of Add Memory
				// Dynamically.
				if(shouldUpdateDirectory) {
					if(!loggedInUser.hasPermissionForAction(user, currSys, "Update") ) {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}
}
