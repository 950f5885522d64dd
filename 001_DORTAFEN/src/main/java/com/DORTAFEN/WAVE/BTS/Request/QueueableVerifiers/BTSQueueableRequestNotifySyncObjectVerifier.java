package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestNotifySyncObject;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;

/**
 * file: BTSQueueableRequestNotifySyncObjectVerifier.java 
 * This class is responsible for verifying a request to notify that
 * a managed entity is being synchronized on the specified system.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestNotifySyncObjectVerifier extends
		BTSRequestVerifier {

	/**
	 * BTSQueueableRequestNotifySyncObjectVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated the request.
	 */
	public BTSQueueableRequestNotifySyncObjectVerifier(
			BTSQueueableRequestNotifySyncObject userRequest, WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies the request.
	 */
	@Override
	public boolean verifyRequest() {
		// Verify that the sync object exists and the user has the right to activate it.
		String syncObjectID = (String) refRequest.getParameterValue("ObjectID");
		String guestName = WAVEstr.getObjectNameFromObjectID(syncObjectID);
		String systemName = WAVEstr.getObjectSystemFromObjectID(syncObjectID);

		if (guestName == null || guestName.length() == 0) {
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance()
				.getSystemByName(systemName);
		if (currSys == null) {
			return false;
		}

		// Get the user data from the knowledgebase.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests
				.getInstance().getAllSpecificPropertiesForUser(systemName,
						guestName);
		if (!currData.isEndedOK()) {
			return false;
		}

		if (currData.getReturnData() != null && currData.getReturnData()
				.size() == 0) {
			return false;
		}

		zVMuser user = new zVMuser(currData.getReturnData(), currSys);

		// verify user general access to the project of the user to be activated.
		WAVEUserPermission userPermission = loggedInUser.getBestFitScopeEntryForObject(currSys.getName(), "Project", user.getProject());
		if (userPermission == null){
			return false;
		}
		
		String controlValue = userPermission.getEntryControl().queryPermissionValue("Activate");
		boolean isHasActivatePermission = "yes".equals(controlValue);

		if (!isHasActivatePermission){
			return false;
		}
		
		// validate original sender
		String userId = loggedInUser.getName();
		if((!userId.equals(refRequest.getBTSWorkunit().getInitiator()))  || (!"CLI".equals(refRequest.getBTSWorkunit().getClient().getType()))){
			return false;
		}
		
		return true;
	}

	/**
	 * Verifies the user who request to retrieve workunit is the one who
	 * has initiated this request.
	 */
	@Override
	public boolean verifyRequestOnRetrieve() {
		String userId = loggedInUser.getName();
		
		if(!userId.equals(refRequest.getBTSWorkunit().getInitiator())){
			return false;
		}
		
		return true;
	}

}
