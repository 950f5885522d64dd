package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestConnectionUpdatePriority;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * A Service Request Verifier used to verify a {@link BTSSRFRequestConnectionUpdatePriority}.<br>
 * It uses the basic request verification set in {@link BTSRequestVerifier}, with extra verifications such as scope entry for the guest pertaining to the new connection of the changed connections and permission verification.
 * @see BTSRequestVerifier
 * @see BTSSRFRequestConnectionUpdatePriority
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestConnectionUpdatePriorityVerifier extends BTSRequestVerifier {
	
	/* Constructors */
	
	/**
	 * Constructs a new {@link BTSSRFRequestConnectionUpdatePriorityVerifier}, for the specified request and logged in user.<br>
	 * Simply acts as passthrough to the super constructor in {@link BTSRequestVerifier}.
	 * @param	theRequest		<code>BTSSRFRequestConnectionUpdatePriority</code>	The request to verify.
	 * @param	theUser			<code>WaveUser</code>								The logged in user.
	 * @see BTSRequestVerifier#BTSRequestVerifier(BTSRequest, WaveUser)
	 */
	public BTSSRFRequestConnectionUpdatePriorityVerifier(BTSSRFRequestConnectionUpdatePriority theRequest, WaveUser theUser) {
		super(theRequest, theUser);
	}
	
	/* Methods */
	
	/**
	 * Verifies that both connection IDs are specified and that the user has scope entry for the system, Update and SSH permission and project scope for the guest which owns the new connection.
	 * @return	(<code>boolean</code>) <code>TRUE</code> if all these checks pass, <code>FALSE</code> if not.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean verifyRequest() {
		// The old connection ID must be present, but only the new connection's system and guest
		// are checked below.
		String oldConnID = (String)this.refRequest.getParameterValue("connIDOld");
		if(oldConnID == null) {
			return false;
		}
		String connID = (String)this.refRequest.getParameterValue("connIDNew");
		if(connID == null) {
			return false;
		}
		// The lookup result is cast unchecked to a map, which is why the method suppresses
		// unchecked warnings. Null data rejects the request.
		HashMap<String, Object> connRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByID(connID).getReturnData();
		if(connRet == null) {
			return false;
		}
		// The system name and guest ID come from the stored connection record rather than from
		// request parameters. This means the guest that is checked is always the one owning the
		// new connection.
		String sysName = (String)connRet.get("Connection_System_Name");
		String guestID = (String)connRet.get("Connection_Guest_ID");
		if(sysName == null) {
			return false;
		}
		if(guestID == null) {
			return false;
		}
		//Get the relevant system
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system rejects the request before any scope or guest check.
		if(sys == null) {
			return false;
		}
		//Verify that the logged in user has scope entry for the system
		if(!this.loggedInUser.hasScopeEntryForSystem(sysName)) {
			return false;
		}
		//Get the virtual machine
		UnifiedExternalReturnObject<HashMap<String, Object>> ret = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestID.substring((guestID.indexOf(".") + 1)));
		// The guest lookup above uses the text after the first dot of the guest ID, so
		// "SYS1.LINUX01" gives "LINUX01". With no dot, indexOf returns -1 and the whole ID is
		// used. If the lookup does not end OK, the request is rejected.
		if(!ret.isEndedOK()) {
			return false;
		}
		// The guest object is built from the properties just read and the system found above, and
		// permission checks are made against it.
		zVMuser user = new zVMuser(ret.getReturnData(), sys);
		//Verify that user has UPDATE permission for guest
		if(!this.loggedInUser.hasPermissionForAction(user, "Update")) {
			// Update permission is required first; the SSH check below is a second requirement,
			// not an alternative.
			return false;
		}
		//In addition, verify that user has permission for system and project containing guest
		String userProj = user.getProject();
		// A guest with no project passes only for an administrator who holds a "*" project scope
		// entry on this system, and still needs SSH permission.
		if(userProj == null) {
			if(this.loggedInUser.isAdministrator() && this.loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", "*") != null) {
				return this.loggedInUser.hasPermissionForAction(user, "SSH");
			}
			else {
				return false;
			}
		}
		// For a guest in a project, a scope entry matching that project on this system is required
		// before SSH permission is checked.
		if(this.loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", userProj) != null) {
			//Verify user has permission for the project where the guest resides
			return this.loggedInUser.hasPermissionForAction(user, "SSH");
		}
		// No matching project scope entry rejects the request.
		return false;
	}
	
}
