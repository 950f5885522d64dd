/*
 * Repeats a workunit at a fixed rate, using a count and an optional unit from the scheduling info,
 * such as "5 MIN". Its taskEnded and taskAborted only call the base versions, so nothing removes
 * the entry after a run.
 */
package com.DORTAFEN.WAVE.BTS.Schedule.executor;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.utils.WAVEdate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.Calendar;
import java.util.Timer;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSSchedulableTaskExecutorEVEREY extends BTSSchedulableTaskExecutor
{
	
	public BTSSchedulableTaskExecutorEVEREY(String schedInfo, BTSWorkunit workunit) {
		super(schedInfo, workunit);
	}
	
	public void taskEnded()
	{
		super.taskEnded();
	}	// End of taskEnded.
	
	public void taskAborted()
	{
		super.taskAborted();
	}	// End of taskAborted.
	
	public void afterRun(BTSWorkunit workunit) {
		
	}
	
	public boolean schedule(Timer currTimer)
	{
		if (schedulingInfo == null)
			return false;
		
		String parmParts = WAVEstr.clean(schedulingInfo) + " ";
		// The first token is the count; if it is negative, this returns false without scheduling.
		int second = WAVEconv.str2int(parmParts.substring(0, parmParts.indexOf(" ")).trim());
		if (second < 0)
			return false;
		
		// Check the type of the second.
		String type = parmParts.substring(parmParts.indexOf(" ") + 1).trim().toUpperCase();
		// A missing unit defaults to seconds, and a unit other than HOUR, MIN or SEC also acts as
		// seconds, because no branch changes it.
		if (type.length() == 0)
			type = "SEC";

		Calendar calToday = WAVEdate.getTodayLocalCal();
		Calendar calFirst = WAVEdate.cloneCal(calToday);
		
		// If we need to wait for a bigger time then one second.
		if (type.startsWith("HOUR")) {
			// For "2 HOUR", the period becomes 7200 seconds and the first run moves to minute and
			// second zero of the next hour.
			second = second * 60 * 60;
			calFirst.set(Calendar.HOUR, calFirst.get(Calendar.HOUR) + 1);
			calFirst.set(Calendar.MINUTE, 0);
			calFirst.set(Calendar.SECOND, 0);
		}
		
		if (type.startsWith("MIN")) {
			// For "5 MIN", the period becomes 300 seconds and the first run comes at second zero
			// of the next minute.
			second = second * 60;
			calFirst.set(Calendar.MINUTE, calFirst.get(Calendar.MINUTE) + 1);
			calFirst.set(Calendar.SECOND, 0);
		}
		
		if (type.startsWith("SEC")) {
			second = second * 1;
		}
	
		// For seconds, calFirst still equals calToday, so the wait is 0; the period is the count
		// times 1000 ms, e.g. 300 gives 300000.
		long wait = calFirst.getTimeInMillis() - calToday.getTimeInMillis();
		currTimer.scheduleAtFixedRate(this, wait, second * 1000);
	
		return true;
	}	// End of schedule.

}	// End of BTSSchedulableTaskExecutorEVEREY class.
