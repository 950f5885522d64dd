package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeAssociate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * file: BTSQueueableRequestPrototypeAssociateVerifier.java
 * This class is responsible for verifying that a prototype can be associate
 * with a user.
 * 
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestPrototypeAssociateVerifier extends
		BTSRequestVerifier {

	/**
	 * BTSQueueableRequestPrototypeAssociateVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The use who initiated the request.
	 */
	public BTSQueueableRequestPrototypeAssociateVerifier(
			BTSQueueableRequestPrototypeAssociate userRequest, WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies the request parameters and the user's permissions on the
	 * guest and the prototype project.
	 */
	@Override
	public boolean verifyRequest() {
		
		// Parse parameters:
		String sysName = (String) refRequest.getParameterValue("tvpName");
		String prototypeName = (String) refRequest.getParameterValue("protoName");
		String guestName = (String) refRequest.getParameterValue("guestName");

		if (prototypeName == null || prototypeName.length() == 0) {
			return false;
		}

		if (guestName == null || guestName.length() == 0) {
			return false;
		}

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(
				sysName);
		if (currSys == null) {
			return false;
		}

		String protoypeID = sysName + "." + prototypeName;

		// First verify user and system:
		UnifiedExternalReturnObject<HashMap<String, Object>> userData = ConnectionToSQLGuests
				.getInstance().getAllSpecificPropertiesForUser(sysName,
						guestName);
		if (!userData.isEndedOK()) {
			return false;
		}

		if (userData.getReturnData() != null && userData.getReturnData()
				.size() == 0) {
			return false;
		}

		zVMuser user = new zVMuser(userData.getReturnData(), currSys);

		if (!loggedInUser.hasScopeEntryForSystem(sysName)) {
			return false;
		}
		
		if (!loggedInUser.hasPermissionForAction(user, currSys, "Update")) {
			return false;
		}
		
		// A guest without a project may only be handled by a site-level admin.
		if (user.getProject().equals("NULL") && !loggedInUser.isSiteLevelAdmin()) {
			return false;
		}

		UnifiedExternalReturnObject<HashMap<String, Object>> protoData = ConnectionToSQLPrototypes
				.getInstance().getAllSpecificPropertiesForPrototype(protoypeID);
		if (!protoData.isEndedOK()) {
			return false;
		}

		if (protoData.getReturnData() != null && protoData.getReturnData()
				.size() == 0) {
			return false;
		}

		String protoProj = (String) protoData.getReturnData().get(
				"VM_User_Prototype_Project");
		if (protoProj == null && !loggedInUser.isSiteLevelAdmin()) {
			return false;
		}

		if (loggedInUser.getBestFitScopeEntryForObject(sysName, "Project",
				protoProj) == null) {
			return false;
		}

		return true;
	}

}
