/*
 * Checks a queued IAN removal by its object type and object ID rather than by system and guest
 * names, leaving the permission decision to the base verifier.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestIANRemove;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestIANRemoveVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestIANRemoveVerifier(BTSQueueableRequestIANRemove request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String objectType = (String)refRequest.getParameterValue("ObjectType");
		String objectID = (String)refRequest.getParameterValue("ObjectID");
		
		if (objectType == null || objectType.length()==0) 
			return false;
		
		if (objectID == null || objectID.length()==0) 
			return false;
		
		// Both parameters must be non-empty strings before the decision is handed to
		// verifyUpdateByTypeAndID from the base verifier, whose result becomes this method's
		// result.
		return verifyUpdateByTypeAndID(objectType, objectID);
	}
	
}
