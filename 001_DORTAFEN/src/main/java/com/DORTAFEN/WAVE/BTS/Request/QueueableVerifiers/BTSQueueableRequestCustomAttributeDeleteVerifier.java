/*
 * Lets any administrator delete a custom attribute. No request parameter is examined, so the
 * attribute name is neither required nor checked against existing attributes.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCustomAttributeDeleteVerifier extends BTSRequestVerifier {
	
	public BTSQueueableRequestCustomAttributeDeleteVerifier(
			BTSQueueableRequestCustomAttributeDelete request,
			WaveUser user) {
		super(request, user);
	}
	
	@Override
	public boolean verifyRequest() {		
		return loggedInUser.isAdministrator();
	}
}
