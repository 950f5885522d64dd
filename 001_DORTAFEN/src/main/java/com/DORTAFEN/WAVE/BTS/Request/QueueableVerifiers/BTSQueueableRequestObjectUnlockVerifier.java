package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * file: BTSQueueableRequestObjectUnlockVerifier.java
 * This class is responsible for verifying a scheduled unlock object request.
 * It determines the object type of the object that the user would like to
 * unlock and verifies if the user has proper permission to unlock it.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestObjectUnlockVerifier extends
		BTSRequestVerifier {

	/**
	 * BTSQueueableRequestObjectUnlockVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated the request.
	 */
	public BTSQueueableRequestObjectUnlockVerifier(
			BTSQueueableRequestObjectUnlock userRequest,
			WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies the request to unlock the object.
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
			action = "Unlock z/VM system";
		}else if ("zVMUser".equals(objectType)){
			action = "Lock/Unlock";
		}
		
		return action;
	}

}
