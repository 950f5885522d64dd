/*
 * Accepts a request to add a CPC only when four conditions hold: the name, model and CPU ID
 * parameters are present and non-empty, the description parameter is present, and the logged-in
 * user is an administrator. The parameter checks run first, so the user check is reached only for
 * a well-formed request.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCAdd;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCPCAddVerifier extends BTSRequestVerifier {
	
	public BTSQueueableRequestCPCAddVerifier(BTSQueueableRequestCPCAdd request,
			WaveUser user) {
		super(request, user);
	}
	
	@Override
	public boolean verifyRequest() {
		// Each parameter is read by key from the wrapped request and cast to String, so a stored
		// value of any other type would throw ClassCastException here rather than return false.
		String newName = (String)refRequest.getParameterValue(
				"cpcName");
		String newModel = (String)refRequest.getParameterValue(
				"cpcModel");
		String newCPUID = (String)refRequest.getParameterValue(
				"cpcCPUID");
		String newDesc = (String)refRequest.getParameterValue(
				"cpcDescription");
		
		if(newName==null || newName.length()==0)
			return false;
		
		if(newModel==null || newModel.length()==0)
			return false;
		
		if(newCPUID==null || newCPUID.length()==0)
			return false;
		
		// The description may be empty, unlike the other three fields; only its absence rejects
		// the request.
		if(newDesc==null)
			return false;
		
		return loggedInUser.isAdministrator();
	}

}
