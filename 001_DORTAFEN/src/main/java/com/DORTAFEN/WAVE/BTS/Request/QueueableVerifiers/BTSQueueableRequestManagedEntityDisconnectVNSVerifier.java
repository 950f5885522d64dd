package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityDisconnectVNS;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * file: BTSQueueableRequestManagedEntityDisconnectVNSVerifier.java 
 * This class is responsible for verifying the request 
 * to disconnect a managed entity from a VNS.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestManagedEntityDisconnectVNSVerifier extends BTSRequestVerifier {

	/**
	 * BTSQueueableRequestManagedEntityDisconnectVNSVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated request.
	 */
	public BTSQueueableRequestManagedEntityDisconnectVNSVerifier(
			BTSQueueableRequestManagedEntityDisconnectVNS userRequest,
			WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies the request obtaining the properties of the managed entity
	 * from the knowledgebase.
	 */
	@Override
	public boolean verifyRequest() {
		
		String entityID = (String) refRequest.getParameterValue("EntityID");
		
		UnifiedExternalReturnObject<HashMap<String, String>> entRet = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(entityID);
		if (!entRet.isEndedOK()){
			return false;
		}
		
		return true;
	}

}
