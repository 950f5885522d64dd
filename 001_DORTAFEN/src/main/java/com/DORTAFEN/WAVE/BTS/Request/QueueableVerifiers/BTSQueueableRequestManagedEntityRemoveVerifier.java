package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityRemove;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

/**
 * file: BTSQueueableRequestManagedEntityRemoveVerifier.java 
 * This class is responsible for verifying the request to remove 
 * a managed entity from the knowledgebase.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestManagedEntityRemoveVerifier extends BTSRequestVerifier {

	/**
	 * BTSQueueableRequestManagedEntityRemoveVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated the request.
	 */
	public BTSQueueableRequestManagedEntityRemoveVerifier(
			BTSQueueableRequestManagedEntityRemove userRequest,
			WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies the request obtaining the ID of the managed entity and updating
	 * the COR entry log.
	 */
	@Override
	public boolean verifyRequest() {
		
		String entityID = (String) refRequest.getParameterValue("EntityID");
		
		WAVECORManager.getInstance().updateCOREntryLog(refRequest, this.getClass().getName(), "Removing "
				+GlobalProductName.productShortName 
				+" managed entity " 
				+entityID 
				+" from "
				+GlobalProductName.productShortName 
				+" knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		return true;
	}

}
