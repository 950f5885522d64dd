/*
 * Accepts a wait-condition request only if it names a sync object ID and both of its count
 * parameters parse as ints.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWaitCondition;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWaitConditionVerifier extends  BTSRequestVerifier {

	public BTSQueueableRequestWaitConditionVerifier(
			BTSQueueableRequestWaitCondition request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String syncObjectID = (String) refRequest
				.getParameterValue("ObjID");
		// Without an object ID the request is rejected before the numeric values are read.
		if (syncObjectID == null) {
			return false;
		}
        // The parsed numbers are thrown away and only their format matters, so null, "1.5" or
        // "2147483648" (past int range) each throw NumberFormatException and reject the request.
        try
        {
        	Integer.parseInt((String) refRequest.getParameterValue("nNotifications"));
        	Integer.parseInt((String) refRequest.getParameterValue("nProcessTimeSecs"));
        } catch(NumberFormatException e) {
        	return false;
        }
		return true;	
	}

}
