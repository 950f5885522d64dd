/*
 * Approves a request to define a dummy region on a DASD volume based only on the user's role.
 * verifyRequest reads no parameters and returns whether the logged-in user is an administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeDefineDummyRegion;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeDefineDummyRegionVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDVolumeDefineDummyRegionVerifier(BTSQueueableRequestDASDVolumeDefineDummyRegion request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest(){		
		// This uses isAdministrator rather than isSiteLevelAdmin and makes no scope check.
		return (loggedInUser.isAdministrator()); 
	}
}
