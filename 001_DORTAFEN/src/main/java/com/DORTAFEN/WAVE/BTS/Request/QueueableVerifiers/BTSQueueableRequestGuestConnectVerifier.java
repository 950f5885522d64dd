/*
 * Decides whether a queued request to connect a guest to a virtual network may run, returning
 * false at the first failed check. The checks run in order: network admin rights, a non-empty
 * target guest name, a known target system, a guest found in the guest store, scope on the system
 * and "Connect" permission on the guest, site level admin rights for guests whose project is
 * "NULL", an existing network segment, and finally stored properties for the target VSwitch or
 * guest LAN. It only reads data and changes nothing.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestConnect;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGuestConnectVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestConnectVerifier(BTSQueueableRequestGuestConnect request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Verify request
	 * 
	 */
	@Override
	public boolean verifyRequest() {
		String targetSysName = (String) this.refRequest.getParameterValue("targetSystem");
		String targetName = (String) this.refRequest.getParameterValue("tragetName");
		String vnsID = (String) this.refRequest.getParameterValue("vnsID");
		String vnType = (String) this.refRequest.getParameterValue("vnType");
		String vnID = (String) this.refRequest.getParameterValue("vnID");
		
		// check user privileges for this action
		if (!loggedInUser.isNetworkAdmin()){
			return false;
		}
		
		if (targetName == null || targetName.length() == 0){
			return false;
		}
		
		zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);
		if (targetSystem == null){
			return false;
		}
		
		// the guest's attributes, for the scope and permission checks
		UnifiedExternalReturnObject<HashMap<String, Object>> userData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(targetSysName, targetName);
		// As in the project-assign checks, a failed query and an empty property map are both
		// treated as a missing guest.
		if (!userData.isEndedOK()){
			return false;
		}
		if (userData.getReturnData() != null && userData.getReturnData().size() == 0){
			return false;
		}
		zVMuser user = new zVMuser(userData.getReturnData(), targetSystem);
		
		// Both are required: scope for the whole system and permission for this particular guest.
		if (!loggedInUser.hasScopeEntryForSystem(targetSysName) || !loggedInUser.hasPermissionForAction(user, targetSystem, "Connect")){
			return false;
		}
		// only site level admins may connect guests whose project is NULL
		if (user.getProject().equals("NULL") && !loggedInUser.isSiteLevelAdmin()){
			return false;
		}
		

		WAVEVirtualNetworkSegment tmpSEGMENT = null;
		// The segment is only checked for existence; it is not used after that.
		tmpSEGMENT = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(vnsID);
		
		//we have a null segment - cannot connect to "no network segment"
		if (tmpSEGMENT == null){
			return false;
		}
		
		//let's obtain the properties for the target LAN
		HashMap<String, Object> tmpGuestLANProperties;
		// Only the exact value "zVMVSwitch" selects the VSwitch lookup; any other type, null
		// included, is looked up as a guest LAN.
		if ("zVMVSwitch".equals(vnType)){
			tmpGuestLANProperties = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID).getReturnData();
		} else {
			tmpGuestLANProperties = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID).getReturnData();
		}
		//VSwitch or guest LAN doesn't exist
		if (tmpGuestLANProperties == null){
			return false;
		}
		
		return true;
	}
}
