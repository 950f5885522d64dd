/*
 * Permits cleaning a work unit only for administrators who are not on the edit-restricted user
 * list. It also rejects a statistic request ID that converts to a negative number.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCleanWorkunit;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCleanWorkunitVerifier extends 
	BTSRequestVerifier {

	public BTSQueueableRequestCleanWorkunitVerifier(
			BTSQueueableRequestCleanWorkunit request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String userName = loggedInUser.getName();
		// The restricted-list test comes first, so a listed user is rejected even when that user
		// is an administrator.
		if(WAVEUserDescriptorManager.getInstance().
				getEditRestrictedUserNameList().contains(userName))
		{
			return false;
		}
		
		String statsID = (String)refRequest.getParameterValue(
				"statisticRequestID");
		// The ID is optional and an absent one passes this check; for example, "-1" converts below
		// zero and rejects the request.
		if(statsID!=null && WAVEconv.str2long(statsID)<0)
			return false;
		
		return loggedInUser.isAdministrator();
	}

}
