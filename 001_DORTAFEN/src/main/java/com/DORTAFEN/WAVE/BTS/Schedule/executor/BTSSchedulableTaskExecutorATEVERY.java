/*
 * Schedules a single run at a clock time today, taken from the text after the first space of the
 * scheduling info. After the run ends or aborts, it removes its entry with
 * removeSchedulingEntryNoDB.
 */
package com.DORTAFEN.WAVE.BTS.Schedule.executor;

import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.utils.WAVEdate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.Calendar;
import java.util.Timer;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSSchedulableTaskExecutorATEVERY extends BTSSchedulableTaskExecutor
{
	public BTSSchedulableTaskExecutorATEVERY(String schedInfo, BTSWorkunit workunit) {
		super(schedInfo, workunit);
	}
	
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

	public boolean schedule(Timer currTimer)
	{
		// Get the time.
		schedulingInfo = schedulingInfo.trim() + " ";
		// The appended space makes sure indexOf finds a space, so info with no time part gives an
		// empty string, and "X 14:30:05" gives "14:30:05".
		String time = schedulingInfo.substring(schedulingInfo.indexOf(" ")).trim();

		// We will run it now.
		if (time.length() == 0) {
			currTimer.schedule(this, 100);
			return true;
		}
		
		int hour = 0;
		int minutes = 0;
		int seconds = 0;
		
		// Missing parts stay 0, so "14:30:05" gives 14, 30 and 5, and "14" gives 14, 0 and 0.
		String[] timePart = time.split(":");
		hour = WAVEconv.str2int(timePart[0]);
		if (timePart.length > 1)
			minutes = WAVEconv.str2int(timePart[1]);
		if (timePart.length > 2)
			seconds = WAVEconv.str2int(timePart[2]);
		
		// If any part is negative, this returns false and the task is never put on the timer.
		if (hour < 0 || minutes < 0 || seconds < 0)
			return false;

		Calendar today = WAVEdate.getTodayLocalCal();
		today.set(Calendar.HOUR, hour);
		today.set(Calendar.MINUTE, minutes);
		today.set(Calendar.SECOND, seconds);
		// A time already past today makes the Timer run the task at once.
		currTimer.schedule(this, today.getTime());
		
		return true;
	}	// End of schedule.
	
	
}	// End of BTSSchedulableTaskExecutorATEVERY class.
