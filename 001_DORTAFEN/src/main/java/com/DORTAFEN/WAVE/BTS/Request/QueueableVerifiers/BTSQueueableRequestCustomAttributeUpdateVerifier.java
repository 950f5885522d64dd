/*
 * Approves a custom-attribute update only when all four request parameters are present and the
 * logged-in user is an administrator. The constructor hands the request and user to
 * BTSRequestVerifier, which supplies the refRequest and loggedInUser fields that verifyRequest
 * reads.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCustomAttributeUpdateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestCustomAttributeUpdateVerifier(BTSQueueableRequestCustomAttributeUpdate request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		String newAttributeName = (String)refRequest.getParameterValue("AttributeName");
		String newAttributeComment = (String)refRequest.getParameterValue("AttributeValues"); 
		String newAttributeDefaultValue = (String)refRequest.getParameterValue("AttribtueComment");
		String newAttributeValues = (String)refRequest.getParameterValue("AttributeDefaultValue");
		
		// A missing parameter rejects the request before the role is checked, so even an
		// administrator is refused when the request is incomplete.
		if (newAttributeName == null || newAttributeComment == null || newAttributeDefaultValue == null ||
				newAttributeValues == null)
			return false;
					
		// Once the parameters exist, only the administrator flag decides the result; no scope
		// entry is consulted.
		return loggedInUser.isAdministrator();
	}
}
