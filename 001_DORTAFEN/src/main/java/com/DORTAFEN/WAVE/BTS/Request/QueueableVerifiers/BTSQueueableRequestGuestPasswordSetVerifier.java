/*
 * Decides whether the logged-in user may set a new password for a guest. verifyRequest reads the
 * system (tvpName), guest name and new password from the request, and rejects the request if any
 * of them is missing or the system is unknown. It then loads the guest's stored properties into a
 * zVMuser and allows the request only when the user has a scope entry for the system and the
 * Update permission on that guest.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestPasswordSet;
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
public class BTSQueueableRequestGuestPasswordSetVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestPasswordSetVerifier(BTSQueueableRequestGuestPasswordSet request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) refRequest.getParameterValue("tvpName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		String guestNewPass = (String)refRequest.getParameterValue("guestNewPass");
		
		if(guestName == null || guestName.length() == 0)
			return false;

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null)
			return false;
		
		// An absent or empty new password is rejected; nothing else about its content is checked
		// here.
		if(guestNewPass == null || guestNewPass.length() == 0)
			return false;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if(currData.isEndedOK() == false)
			return false;
		
		// An empty property map means no stored guest matched the system and name, so the request
		// is refused.
		if(currData.getReturnData() != null && ((HashMap) currData.getReturnData()).size() == 0)
			return false;
		
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		// No project condition applies here, unlike the pause and recycle checks: a guest in
		// project NULL can have its password set by any user with scope and Update for it.
		if( loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.hasPermissionForAction(user, currSys, "Update") ) {
			return true;
		} else {
			return false;
		}

	}
}
