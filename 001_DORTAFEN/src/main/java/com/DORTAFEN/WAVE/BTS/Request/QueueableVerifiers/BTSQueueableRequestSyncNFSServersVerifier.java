/*
 * Accepts a queued NFS server sync request whenever a scriptName parameter is present.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSyncNFSServers;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSyncNFSServersVerifier extends BTSRequestVerifier {
	public BTSQueueableRequestSyncNFSServersVerifier(BTSQueueableRequestSyncNFSServers request, WaveUser user) {
		super(request, user);
	}
	
	@Override
	public boolean verifyRequest() {
		// Only checks that scriptName is set; nothing else matters.
		String scriptName = (String)refRequest.getParameterValue("scriptName");
		
		// Only null is rejected, so an empty scriptName passes. No system lookup or user scope
		// check follows.
		if (scriptName == null) {
			return false;
		}
		
		return true;
	}
}
