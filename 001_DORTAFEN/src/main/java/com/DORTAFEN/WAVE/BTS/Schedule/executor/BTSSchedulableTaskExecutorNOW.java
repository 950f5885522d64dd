package com.DORTAFEN.WAVE.BTS.Schedule.executor;

import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Timer;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSSchedulableTaskExecutorNOW extends BTSSchedulableTaskExecutor
{
	public BTSSchedulableTaskExecutorNOW(String schedInfo, BTSWorkunit workunit) {
		super(schedInfo, workunit);
	}
	
	/**
	 * Run-once: the entry is dropped after the single run, whether it ended or aborted.
	 */
	public void taskEnded()
	{
		super.taskEnded();
		
		// Wont add Sched to DB.
		BTSMasterService.getInstance().getSchdulerService().removeSchedulingEntryNoDB(this);
	}	// End of taskEnded.
	
	public void taskAborted()
	{
		super.taskAborted();
		
		// Wont add Sched to DB.
		BTSMasterService.getInstance().getSchdulerService().removeSchedulingEntryNoDB(this);
	}	// End of taskAborted.

	
	/**
	 * schedulingInfo is ignored, and the task fires once, 100 ms after registration.
	 */
	public boolean schedule(Timer currTimer)
	{
		// We will run it now.
		currTimer.schedule(this, 100);
		
		return true;
	}	// End of schedule.
	
	
}	// End of BTSSchedulableTaskExecutorNOW class.
