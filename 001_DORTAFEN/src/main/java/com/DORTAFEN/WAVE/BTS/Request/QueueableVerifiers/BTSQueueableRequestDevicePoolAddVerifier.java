package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAdd;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * class responsible to verify that the user can execute this action
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDevicePoolAddVerifier extends BTSRequestVerifier {


	public BTSQueueableRequestDevicePoolAddVerifier(BTSQueueableRequestDevicePoolAdd request, WaveUser loggedInUser) {
		super((BTSRequest) (Object) request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// a new device pool is not yet associated with any system - only a site level admin may create it
		return loggedInUser.isSiteLevelAdmin();
	}

}
