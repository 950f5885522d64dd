/*
 * Checks a queued IAN update request before it runs. It reads the ObjectType and ObjectID
 * parameters and rejects the request when either is null or empty. Otherwise it passes both to the
 * inherited verifyUpdateByTypeAndID check, and that answer becomes the result.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestIANUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class BTSQueueableRequestIANUpdateVerifier extends BTSRequestVerifier{
	/**
	 * Constructor
	 * @param request
	 * @param loggedInUser
	 */
	public BTSQueueableRequestIANUpdateVerifier(BTSQueueableRequestIANUpdate request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}	

	/*
	 * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		String objectType = (String) refRequest.getParameterValue("ObjectType");
		String objectID = (String) refRequest.getParameterValue("ObjectID");
		// Both emptiness checks run before the type-and-ID check, so that check never receives a
		// null or empty value; for example, an ObjectType of "" returns false at once.
		if((objectType == null) || (objectType.length() == 0)){
			return false;
		}
		if((objectID == null) || (objectID.length() == 0)){
			return false;
		}
		/*
		 * Validate IAN update by type and ID. 
		 */
		return verifyUpdateByTypeAndID(objectType, objectID);
	}
}
