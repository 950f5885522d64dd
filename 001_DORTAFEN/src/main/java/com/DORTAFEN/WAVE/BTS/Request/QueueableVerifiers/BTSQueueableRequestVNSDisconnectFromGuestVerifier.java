package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSDisconnectFromGuest;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifies a {@link BTSQueueableRequestVNSDisconnectFromGuest} request
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVNSDisconnectFromGuestVerifier extends BTSRequestVerifier {

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVNSDisconnectFromGuest} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVNSDisconnectFromGuestVerifier(
			BTSQueueableRequestVNSDisconnectFromGuest request, WaveUser user) {
		super(request, user);
	}

	/**
	 * The checks run in order: role, system, guest state, connection, and finally scope and
	 * permission. The first failure returns false.
	 */
	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName"); // system name
		String guestName = (String)refRequest.getParameterValue("guestName"); // guest name
		String connID = (String)refRequest.getParameterValue("CONN_ID");//the connection ID
		
		//verify that this user is a Network Admin
		if(!loggedInUser.isNetworkAdmin())
			return false;
		
		//verify some parameter values
		if(sysName == null || sysName.length() == 0){
			//the value must be passed as parameter
			return false;
		}
		// An unknown system name is rejected before any guest lookup is made.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null){
			//we have no knowledge about a system with that name
			return false;
		}
		if(guestName == null || guestName.length() == 0){
			//the value must be passed as parameter
			return false;
		}
		//check if the user is known
		UnifiedExternalReturnObject<HashMap<String,Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if(!currData.isEndedOK()){
			//no such guest
			return false;
		}
		// A lookup that ends OK but returns an empty property map also counts as no such guest.
		if(currData.getReturnData() != null && currData.getReturnData().size() == 0){
			//no such guest
			return false;
		}
		//create the object
		HashMap<String,Object> currMap = currData.getReturnData();
		zVMuser guest = new zVMuser(currMap,currSys);
		
		//verify the guest is in good shape
		if(guest.isInconsistant()){
			return false;
		}
		if(guest.isLocked()){
			return false;
		}
		//verify the user doesn't have a blocking job pending
		if(guest.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)){
			// The pending-job check applies only when the guest supports the disconnect-from-VNS
			// action.
			if(!guest.isInitedForWAVEAction(1926)){
				//there is a pending job
				return false;
			}
		}
		
		//verify it's in an active state
		if(!guest.isActive().equals("Active")){
			return false;
		}
		// CONN_ID is checked only after all the guest checks have passed.
		if(connID == null || connID.length() == 0){
			//the value must be passed as parameter
			return false;
		}
		UnifiedExternalReturnObject<HashMap<String, Object>> retConn = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByID(connID);
		if(!retConn.isEndedOK()){
			//no such connection
			return false;
		}
		// The same empty-map rule as the guest lookup applies to the connection lookup.
		if(retConn.getReturnData() != null && retConn.getReturnData().size() == 0){
			//no such connection
			return false;
		}
		// The guest's properties are fetched a second time here, and this copy is the one the
		// scope, permission and project checks use.
		UnifiedExternalReturnObject<HashMap<String, Object>> userData= ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName,guestName);
		if(!userData.isEndedOK()){
			//no such user
			return false;
		}
		if(userData.getReturnData() != null && userData.getReturnData().size() == 0){
			//no such user
			return false;
		}
		//create the object
		zVMuser user = new zVMuser(userData.getReturnData(), currSys);
		//check if the logged-in user can manage the guest's project
		if(!loggedInUser.hasScopeEntryForSystem(sysName) || !loggedInUser.hasPermissionForAction(user,currSys,"Connect")){
			// The user needs both a scope entry for the system and the "Connect" permission on
			// this guest.
			return false;
		}
		//check if the user has no project
		if(user.getProject().equals("NULL")){
			//the project is NULL. make sure this is a site-level Admin
			if(!loggedInUser.isSiteLevelAdmin()){
				// A project equal to the string "NULL" means the guest has no project, and only a
				// site-level admin may act on such a guest.
				return false;
			}
		}
		//all seems OK
		return true;
	}

}
