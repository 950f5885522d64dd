/*
 * Verifies a guest-credentials request through a chain of lookups, each returning false as soon as
 * it fails. The guest name must be non-empty. The named system must be known to zVMsystemManager.
 * The guest's properties must load from ConnectionToSQLGuests. The built zVMuser must not be a
 * Clone Source, and must not be in the NULL project unless the caller is a site-level admin. The
 * caller also needs scope on the system and Update permission on the guest.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestVerifyGuestCredentials;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/********************************************************************************/
/*                                     									    */
/*         Definition of class BTSSRFRequestVerifyGuestCredentialsVerifier				            */
/*                                                                              */
/********************************************************************************/
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor 2014.  All Rights Reserved.")

public class BTSSRFRequestVerifyGuestCredentialsVerifier extends BTSRequestVerifier {

	/************************************************************************************/
	/* CONSTRUCTORS */
	/************************************************************************************/

	public BTSSRFRequestVerifyGuestCredentialsVerifier(
			BTSSRFRequestVerifyGuestCredentials request,
			WaveUser user) {
		super(request, user);

	}

	/************************************************************************************/
	/* METHODS */
	/************************************************************************************/

	@Override
	public boolean verifyRequest() {
		String targetSysName = (String) refRequest.getParameterValue("sysName");
		String targetName = (String) refRequest
				.getParameterValue("username");

		// A missing or empty username fails before any system or database lookup.
		if (targetName == null || 
			targetName.length()==0) {
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance()
				.getSystemByName(targetSysName);
		if (currSys == null) {
			return false;
		}

		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests
				.getInstance().getAllSpecificPropertiesForUser(targetSysName,
						targetName);
		// A query that did not end OK rejects the request, not just an empty result.
		if (!currData.isEndedOK()) {
			return false;
		}
		// An empty property map is treated as no such guest on that system.
		if (currData.getReturnData() != null
				&& ((HashMap) currData.getReturnData()).size() == 0) {
			return false;
		}

		// The loaded properties and the system object together build the guest that the project,
		// state and permission checks below inspect.
		zVMuser user = new zVMuser((HashMap) currData.getReturnData(),
				currSys);

		// A guest whose project is the string NULL passes only for site-level administrators.
		if (user.getProject().equals("NULL") && 
			!loggedInUser.isSiteLevelAdmin()) {
			return false;
		}
		
		// isActive returns a state string, and a Clone Source guest is rejected for every user,
		// admins included.
		if (user.isActive().equals("Clone Source")) {
			return false;
		}

		//check permission for 'Update'
		if (!loggedInUser.hasScopeEntryForSystem(targetSysName)
				|| !loggedInUser.hasPermissionForAction(user, "Update")) {
			// This uses the two-argument hasPermissionForAction, unlike the base class's
			// guestPermission, which also passes the system.
			return false;
		}

		return true;
	}

}
