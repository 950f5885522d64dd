package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * file: BTSQueueableRequestObjectLockVerifier.java
 * This class is responsible for verifying a scheduled lock object request.
 * It determines the object type of the object that the user would like to
 * lock and verifies if the user has proper permission to lock it.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestObjectLockVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestObjectLockVerifier(
			BTSQueueableRequestObjectLock userRequest, WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies the object lock request
	 */
	@Override
	public boolean verifyRequest() {
		
		// Interpret object request.
		String objectType = (String) refRequest.getParameterValue("objectType");
		String objectID = (String) refRequest.getParameterValue("objectID");
		if (objectType == null || objectType.length() == 0) {
			return false;
		} 
							
		if (objectID == null || objectID.length() == 0) {
			return false;
		}
		
		String action = getAction(objectType);
		if(action != null){
			return verifyUpdateByTypeAndID(objectType, objectID, action);
		}
	
		return verifyUpdateByTypeAndID(objectType, objectID);
	}// verifyRequest.
	
	private String getAction(String objectType){
		String action = null;
		
		if ("zVMSystem".equals(objectType)) {
			action = "Lock z/VM System";
		}else if ("zVMUser".equals(objectType)){
			action = "Lock/Unlock";
		}
		
		return action;
	}

}
