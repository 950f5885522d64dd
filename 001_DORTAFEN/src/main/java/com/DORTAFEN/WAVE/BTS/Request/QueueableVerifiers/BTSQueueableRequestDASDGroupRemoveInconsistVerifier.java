/*
 * Checks a request to remove an inconsistent DASD group. It accepts only when the user is a
 * site-level admin and getBestFitScopeEntryForObject finds a DASDGroup scope entry for the given
 * group on the given system. It does not resolve the system or null-check the parameters before
 * these calls.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupRemoveInconsist;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDGroupRemoveInconsistVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDGroupRemoveInconsistVerifier(BTSQueueableRequestDASDGroupRemoveInconsist request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		// Both values go to the scope lookup exactly as read, so that lookup's handling of a
		// missing name decides the outcome.
		String sysName = (String) refRequest.getParameterValue("systemName");
		String dasdGroupName = (String) refRequest.getParameterValue("DASDGroupName");
		
		// only site-level admin can remove inconsist DASD groups
		if (loggedInUser.isSiteLevelAdmin() == false)
			return false;
		else
			// check whether the DASD group is managed by this user
			if (loggedInUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", dasdGroupName) == null)
				return false;
			else
				return true;
	
	}
}
