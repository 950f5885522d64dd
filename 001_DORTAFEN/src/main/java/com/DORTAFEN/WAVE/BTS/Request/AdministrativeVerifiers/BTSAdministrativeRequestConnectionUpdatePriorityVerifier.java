package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestConnectionUpdatePriority;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSAdministrativeRequestConnectionUpdatePriorityVerifier extends BTSRequestVerifier {

	public BTSAdministrativeRequestConnectionUpdatePriorityVerifier(BTSAdministrativeRequestConnectionUpdatePriority request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	/**
	 * Verify that this Request can be processed by verifying that the requesting user has permissions for the user on which the connection
	 * is being made.
	 * @return	True, the requestor has privilege to service the request. False, the requestor does not have permission for the connection user and the
	 * 			request should not be processed.
	 */
	@Override
	public boolean verifyRequest() {
		// connID is the only value taken from the request. The system and guest come from the
		// stored connection record, so the caller cannot name them directly.
		String connID = (String) refRequest.getParameterValue("connID");
		HashMap<String, Object> connRecord = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByID(connID).getReturnData();
		if (connRecord == null) return false;
		String sysName = (String) connRecord.get("Connection_System_Name");
		// The guest ID is cut after its first dot before the guest lookup, so "SYS1.LINUX01"
		// becomes "LINUX01". With no dot, indexOf gives -1 and the whole ID is used.
		String guestID = (String) connRecord.get("Connection_Guest_ID");
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system name refuses the request before the scope check or the guest lookup.
		if (sys == null) return false;

		//Assure requestor has scope on the system
		if (!loggedInUser.hasScopeEntryForSystem(sysName)) return false;

		// Get the project assigned to the specific user account ID.
		HashMap<String, Object> userProps = ConnectionToSQLGuests.getInstance().getAllCommonPropertiesForUser(sys.getDirectoryID(), guestID.substring(guestID.indexOf(".")+1)).getReturnData();

		//If the user does not have a project assigned to them, return a value of whether the requestor is a site-level admin.
		String userProj = (String) userProps.get("VM_User_Project");
		// Accounts with no project skip the project scope and SSH checks. Only site-level
		// administrators may change their connections.
		if (userProj == null) return loggedInUser.isSiteLevelAdmin();

		//Check that the requestor has scope for the project of this account.
		if (loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", userProj) == null) return false;

		//Check that the requestor has permission to SSH as this account.
		return loggedInUser.hasPermissionForAction(new zVMuser(userProps, sys), "SSH");
	}
}
