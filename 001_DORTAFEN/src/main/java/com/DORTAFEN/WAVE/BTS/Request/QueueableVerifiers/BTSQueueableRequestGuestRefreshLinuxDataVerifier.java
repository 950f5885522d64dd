/*
 * Decides whether the logged-in user may refresh a guest's Linux data. verifyRequest checks the
 * guest name, resolves the system named by tvpName, loads the guest's stored properties into a
 * zVMuser, and requires a scope entry for the system plus the permission named by
 * WAVEUserPermissionManager.USER_PER_INIT_FOR_CSL_WAVE. A guest whose project is NULL additionally
 * needs a site-level admin.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRefreshLinuxData;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) "
				+ "Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights"
				+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestGuestRefreshLinuxDataVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestRefreshLinuxDataVerifier(BTSQueueableRequestGuestRefreshLinuxData request, WaveUser user) {
		super(request, user);	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		if(guestName == null || guestName.length() == 0)
			return false;
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null)
			return false;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// A query that did not end OK rejects the request before any zVMuser is built.
		if( guestDetRet.isEndedOK() == false )
			return false;
		
		zVMuser user = new zVMuser(guestDetRet.getReturnData(), currSys);
		// The action checked is the permission constant from WAVEUserPermissionManager, not a
		// literal action name as in the other verifiers.
		if(loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.hasPermissionForAction(user, currSys, WAVEUserPermissionManager.USER_PER_INIT_FOR_CSL_WAVE)) {
			// Even with scope and permission, a non-admin is refused for a guest whose project is
			// the string NULL.
			if(user.getProject().equals("NULL") && !loggedInUser.isSiteLevelAdmin())
				return false;
		} else {
			return false;
		}
		
		return true;
	}
}
