package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSConnectToGuest;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * This class is a verifier object for the Queueable request 
 * {@link BTSQueueableRequestVNSConnectToGuest}. It verifies whether a specific WAVE user has rights to issue this request
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
@Deprecated
public class BTSQueueableRequestVNSConnectToGuestVerifier extends BTSRequestVerifier {

	
	/**
	 * Class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestVNSConnectToGuestVerifier(BTSQueueableRequestVNSConnectToGuest request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() {
		String sysName = (String) this.refRequest.getParameterValue("tvpName");
		String guestName = (String) this.refRequest.getParameterValue("guestName");
		
		// The role check comes first, so non-admins are rejected without any system or database
		// lookup.
		if (this.loggedInUser.isNetworkAdmin() == false) return false;
		
		// An empty system name is treated the same as a missing one.
		if ((sysName == null) || (sysName.length() == 0)) return false;
		
		//Check if the system exists
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) return false;
		
		if ((guestName == null) || (guestName.length() == 0)) return false;
		
		// The guest's properties are loaded from the SQL store, and a failed query rejects the
		// request.
		UnifiedExternalReturnObject<HashMap<String, Object>> userData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (userData.isEndedOK() == false) return false;
		// An empty property map means no such guest exists on this system.
		if ((userData.getReturnData() != null) && (userData.getReturnData().size() == 0)) return false;
		zVMuser user = new zVMuser(userData.getReturnData(), currSys);

		//Filter the user via project affiliations
		if (this.loggedInUser.hasScopeEntryForSystem(sysName) == false) return false;
		if (this.loggedInUser.hasPermissionForAction(user, currSys, "Connect") == false) return false;
		// Guests whose project is the literal string "NULL" can be connected only by a site-level
		// admin.
		if ((user.getProject().equals("NULL")) && (this.loggedInUser.isSiteLevelAdmin() == false)) return false;
		
		return true;
	}
}
