/*
 * Allows adding a custom attribute when the name, comment, default value and value list parameters
 * are all present and the user is an administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeAdd;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCustomAttributeAddVerifier extends BTSRequestVerifier {
	
	public BTSQueueableRequestCustomAttributeAddVerifier(
			BTSQueueableRequestCustomAttributeAdd request,
			WaveUser user) {
		super(request, user);
	}
	
	@Override
	public boolean verifyRequest() {
		String newAttributeName = (String)refRequest.getParameterValue(
				"AttributeName");
		String newAttributeComment = (String)refRequest.getParameterValue(
				"AttribtueComment");
		String newAttributeDefaultValue = (String)refRequest.getParameterValue(
				"AttributeDefaultValue");
		String newAttributeValues = (String)refRequest.getParameterValue(
				"AttributeValues");
		
		// Only presence is tested: empty strings pass, and nothing checks whether an attribute of
		// the same name already exists.
		if(newAttributeName==null || newAttributeComment==null
				|| newAttributeDefaultValue==null || newAttributeValues==null)
			return false;
		
		// Reached only after all four parameters are found.
		return loggedInUser.isAdministrator();
	}

}
