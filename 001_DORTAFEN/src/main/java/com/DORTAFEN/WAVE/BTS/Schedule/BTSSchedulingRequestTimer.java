package com.DORTAFEN.WAVE.BTS.Schedule;

import com.DORTAFEN.WAVE.BTS.Schedule.executor.BTSSchedulableTaskExecutor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Timer;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSSchedulingRequestTimer
{
	// Current timer that will run all the time.
	Timer currTimer = new Timer();

	/***********************************************************************************
	 * Call this method to add a BTSWorkunitController object to run on schedule.
	 **********************************************************************************/
	public boolean addExecutor(BTSSchedulableTaskExecutor executer)
	{
		// A null executor is rejected without touching the timer.
		if (executer == null)
			return false;
		
		// The boolean from schedule is ignored, so true here only means the executor was handed
		// over, not that its time was parsed.
		executer.schedule(currTimer);

		return true;
	}	// End of addExecutor.

	/***********************************************************************************
	 * Remove a schedule.
	 **********************************************************************************/
	public boolean removeExecutor(BTSSchedulableTaskExecutor executer)
	{
		if (executer == null)
			return false;
		
		// TimerTask.cancel stops future runs but does not interrupt a run in progress. It returns
		// false when the task was already cancelled or a one-time run already happened.
		return executer.cancel();
	}	// End of removeExecutor.

}	// End of BTSSchedulingRequestTimer class.
