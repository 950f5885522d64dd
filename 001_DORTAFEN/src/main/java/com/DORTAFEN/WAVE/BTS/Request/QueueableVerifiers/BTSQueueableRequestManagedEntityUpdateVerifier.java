package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * file: BTSQueueableRequestManagedEntityUpdateVerifier.java 
 * This class is responsible for verifying that only user with 
 * site-level admin authority can update a managed entity.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestManagedEntityUpdateVerifier extends
		BTSRequestVerifier {

	/**
	 * BTSQueueableRequestManagedEntityUpdateVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated the request.
	 */
	public BTSQueueableRequestManagedEntityUpdateVerifier(
			BTSQueueableRequestManagedEntityUpdate userRequest,
			WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies user has site-level admin authority.
	 */
	@Override
	public boolean verifyRequest() {
		
		if (!loggedInUser.isSiteLevelAdmin()) {
			return false;
		}

		return true;
	}

}
