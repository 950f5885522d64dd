/*
 * Decides whether the logged-in user may pause a guest. verifyRequest checks the guest name,
 * resolves the system named by tvpName, loads the guest's stored properties into a zVMuser, and
 * then checks scope and permission. Pausing is gated on the Update permission rather than on an
 * action of its own, and guests with no project need a site-level admin.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestPause;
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
public class BTSQueueableRequestGuestPauseVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestPauseVerifier(BTSQueueableRequestGuestPause request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) refRequest.getParameterValue("tvpName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		if(guestName == null || guestName.length() == 0)
			return false;

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null)
			return false;
		
		// A failed query rejects the request, and an empty result map below means the guest was
		// not found.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if(currData.isEndedOK() == false)
			return false;
		
		if(currData.getReturnData() != null && ((HashMap) currData.getReturnData()).size() == 0)
			return false;
		
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		//Various checks in order to verify current request
		if( loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.hasPermissionForAction(user, currSys, "Update") ) {
			// A guest whose project is the string NULL may be paused only by a site-level admin;
			// for example, a non-admin holding both the scope entry and Update still gets false
			// for such a guest.
			if(user.getProject().equals("NULL") && !loggedInUser.isSiteLevelAdmin())
				return false;
		} else {
			return false;
		}
		
		return true;
	}
}
