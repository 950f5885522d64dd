/*
 * Counts down a shared count-down latch found by the SyncLatchID parameter and passes it the
 * NewStatus value. The latch comes from the sync object repository, so the request only has an
 * effect when that repository already holds a latch for the ID.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVECountDownLatch;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSAdministrativeRequestNotifyLatchProcessor extends
		BTSAdministrativeRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		String syncLatchID = (String) this.getRequest().getParameterValue("SyncLatchID");
		String newStatus = (String) this.getRequest().getParameterValue("NewStatus");
		WAVECountDownLatch latch = WAVESyncObjectRepository.getInstance().getSyncLatchForID(syncLatchID);
		// An unknown ID is ignored quietly: no exception is thrown and nothing is sent back to the
		// client.
		if (latch != null){
			latch.countDown(newStatus);
		}
	}

}
