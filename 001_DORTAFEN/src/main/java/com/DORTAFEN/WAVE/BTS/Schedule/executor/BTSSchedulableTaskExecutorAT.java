/*
 * Runs a workunit once at the date and time in the scheduling info, then removes its schedule
 * entry. The base run calls taskEnded after a normal start and taskAborted on an exception, so one
 * of the two removals happens on each run.
 */
package com.DORTAFEN.WAVE.BTS.Schedule.executor;

import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.utils.WAVEdate;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Date;
import java.util.Timer;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSSchedulableTaskExecutorAT extends BTSSchedulableTaskExecutor
{
	public BTSSchedulableTaskExecutorAT(String schedInfo, BTSWorkunit workunit) {
		super(schedInfo, workunit);
	}
	
	public void taskEnded()
	{
		super.taskEnded();
		
		// Delete the entry from the DB.
		BTSMasterService.getInstance().getSchdulerService().removeSchedulingEntry(this);
	}	// End of taskEnded.
	
	public void taskAborted()
	{
		super.taskAborted();
		
		// Delete the entry from the DB.
		BTSMasterService.getInstance().getSchdulerService().removeSchedulingEntry(this);
	}	// End of taskAborted.

	public boolean schedule(Timer currTimer)
	{
		Date schedDate = WAVEdate.getDate(schedulingInfo);
		// If the date cannot be parsed, this returns false and the task is not put on the timer.
		// If the date is already past, the Timer runs the task at once.
		if (schedDate == null)
			return false;
		
		currTimer.schedule(this, schedDate);
		
		return true;
	}	// End of schedule.
	
}	// End of BTSSchedulableTaskExecutorAT class.
