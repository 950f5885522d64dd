/*
 * Blocks a queued request until a named sync latch from WAVESyncObjectRepository has counted down
 * or a timeout has passed. It reads the latch ID, the number of expected notifications and the
 * seconds allowed per process. It then gets the latch and waits on it, with a total timeout when
 * the seconds are positive and without one otherwise. It removes the latch from the repository
 * after the wait and fails the request if the wait timed out or the latch did not end OK. Every
 * audit hook returns null.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVECountDownLatch;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 *
 * Class that defines the request processor that waits on a sync latch
 * until the expected notifications arrive or the timeout passes.
 *
 * @see BTSRequestProcessor
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestWaitConditionProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String syncObjectID = (String)getRequest().getParameterValue("ObjID");
		// Both counts arrive as strings. A non-numeric value makes the Integer constructor throw
		// NumberFormatException before any wait starts.
		Integer nNotifications = new Integer((String)getRequest().getParameterValue("nNotifications"));
		Integer nTimePerProcess = new Integer((String)getRequest().getParameterValue("nProcessTimeSecs"));

		// The expected notification count is passed along with the ID when the latch is fetched.
		WAVECountDownLatch latch = WAVESyncObjectRepository.getInstance().getSyncLatchForID(syncObjectID, nNotifications);
		
		try {
			// A per-process time of zero or less selects the indefinite wait.
			if (nTimePerProcess>0)
			{
				// wake up if waited more than the expected timeout
				int waitTimeoutSecs = nNotifications * nTimePerProcess;
				// The total timeout is the notification count times the per-process seconds. For
				// example, 4 notifications at 30 seconds each gives 120 seconds.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Waiting on Sync Latch ID " + syncObjectID + " for " + waitTimeoutSecs + " seconds...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// await returns false when the time runs out. The latch is then removed before
				// throwing, just as on the success path.
				if (!latch.await(waitTimeoutSecs, TimeUnit.SECONDS))
				{
					WAVESyncObjectRepository.getInstance().removeSyncLatch(syncObjectID);
					throw new BTSExceptionRequestProcessor("Waited for " + waitTimeoutSecs + " seconds.");
				}
				WAVESyncObjectRepository.getInstance().removeSyncLatch(syncObjectID);
				// Counting down in time is not enough: hasEndedOK must also report success.
				if (! latch.hasEndedOK())
					throw new BTSExceptionRequestProcessor("Condition was not satisfied. Aborting.");
				
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Waiting on Sync Latch ID " + syncObjectID + " indefinitely...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// This wait returns only when the latch reaches zero or the thread is interrupted.
				latch.await();
				WAVESyncObjectRepository.getInstance().removeSyncLatch(syncObjectID);
				if (! latch.hasEndedOK())
					throw new BTSExceptionRequestProcessor("Condition was not satisfied. Aborting.");
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Condition was satisfied. Wait exiting normally.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		} catch (InterruptedException ex) {
			// An interrupt during either wait becomes a request failure.
			throw new BTSExceptionRequestProcessor("Aborted wait request.");
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Condition was satisfied. Wait exiting normally.", WAVEDebug.DEBUG_LVL_INFORMATION);
	}

	
	@Override
	protected String getSystemForAuditMessage() {
		// This request writes no audit record of its own, so each audit hook returns null.
		return null;
	}


	
	@Override
	protected String getAuditSuccessCode() {
		return null;
	}


	
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}


	
	@Override
	protected String getAuditErrorCode() {
		return null;
	}


	
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}


}
