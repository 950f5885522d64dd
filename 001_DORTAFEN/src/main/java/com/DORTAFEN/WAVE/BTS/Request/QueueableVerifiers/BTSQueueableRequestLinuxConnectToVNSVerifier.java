/*
 * Decides whether the logged-in user may connect a guest to VNS on a named system. verifyRequest
 * runs a fixed chain of checks and returns false at the first one that fails: network-admin role,
 * a known system for tvpName, a non-empty guestName, a successful guest lookup in the SQL guest
 * store, scope on the system, Connect permission on the guest, and the project rule.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxConnectToVNS;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class BTSQueueableRequestLinuxConnectToVNSVerifier extends BTSRequestVerifier{
	/**
	 * Constructor
	 * @param request
	 * @param loggedInUser
	 */
	public BTSQueueableRequestLinuxConnectToVNSVerifier(BTSQueueableRequestLinuxConnectToVNS request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}	
	
	@Override
	public boolean verifyRequest() {		
		String sysName = (String) refRequest.getParameterValue("tvpName");
		String guestName = (String) refRequest.getParameterValue("guestName");
		// The role is checked before any parameter or lookup, so a user who is not a network admin
		// is rejected without touching the system manager or the database.
		if(!loggedInUser.isNetworkAdmin() ){
			return false;
		}
		if((sysName == null) || (sysName.length() == 0)){
			return false;
		}
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null){
			return false;
		}
		if((guestName == null) || (guestName.length() == 0)){
			return false;
		}
		UnifiedExternalReturnObject<HashMap<String,Object>> userData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if(!userData.isEndedOK()){
			return false;
		}
		// An empty property map means the guest is not known on that system, so the request is
		// refused.
		if((userData.getReturnData() != null) && (userData.getReturnData().size() == 0)){
			return false;
		}
		zVMuser user = new zVMuser(userData.getReturnData(),currSys);
		// Scope on the system is checked before the per-guest Connect permission, and both must
		// hold; for example, Connect rights without a scope entry for sysName still give false.
		if(!loggedInUser.hasScopeEntryForSystem(sysName)){
			return false;
		}
		if(!loggedInUser.hasPermissionForAction(user,currSys, "Connect")){
			return false;
		}
		/*
		 * Only site level admins may connect guests whose project is NULL. */
		if(user.getProject().equals("NULL") && (!loggedInUser.isSiteLevelAdmin())){
			return false;
		}
		return true;
	}
}
