package com.DORTAFEN.WAVE.BTS.Schedule;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.utils.WAVEdate;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSSchedulingNewDayProcess
{
	// All schedules loaded from the DB.
	List<BTSScheduleEntry> scheduleList = new ArrayList<BTSScheduleEntry>();
	
	/***********************************************************************************
	 * Constructor.
	 **********************************************************************************/
	public BTSSchedulingNewDayProcess()
	{
		// The list is filled once here; call initialize again to pick up later changes in the DB.
		initialize();
	}	// End Default constructor.

	/***********************************************************************************
	 * Get all the schedules from DB with no filter.
	 **********************************************************************************/
	public void initialize()
	{
		List<HashMap<String, Object>> scheduleListDB = 
			ConnectionToSQLBTS.getInstance().getBTSSchedule().getReturnData();
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Got " + scheduleListDB.size() + " schedule entries from DB", WAVEDebug.DEBUG_LVL_DEBUG);

		// Clear and refill happen under the list lock, so getAllSchedType and newDayProcess never
		// see a half-loaded list.
		synchronized(scheduleList)
		{
			scheduleList.clear();
		
			Iterator<HashMap<String, Object>> schedI = scheduleListDB.iterator();
			while (schedI.hasNext())
			{
				HashMap<String, Object> tmpSchedMap = schedI.next();
				// Each DB row becomes one entry, kept in DB order. No row is filtered out at load
				// time.
				BTSScheduleEntry tmpEntry = new BTSScheduleEntry(tmpSchedMap);
				scheduleList.add(tmpEntry);
			}	// End of while.
		}	// End of synchronized.
	}	// End of initialize.
	
	/***********************************************************************************
	 * Search for all of the scheduling entries of the requested type.
	 **********************************************************************************/
	public List<BTSScheduleEntry> getAllSchedType(String ParmType)
	{
		// A null type returns null, not an empty list, so callers must check for both.
		if (ParmType == null)
			return null;

		// The result is a new list that callers may iterate after the lock is released, but the
		// entries in it are the shared objects.
		List<BTSScheduleEntry> outList = new ArrayList<BTSScheduleEntry>();
		
		synchronized(scheduleList)
		{
			Iterator<BTSScheduleEntry> iSched = scheduleList.iterator();
			while (iSched.hasNext())
			{
				BTSScheduleEntry sched = iSched.next();
				if (ParmType.equals(sched.getEntryScheduleType()))
					outList.add(sched);
			}	// End of while.
		}	// End of synchronized.
		
		return outList;
	}	// End of getAllSchedType.

	/***********************************************************************************
	 * From the schedule, find all the relevant schedules for today not including:
	 * 1. NOW. - Run immediately.
	 * 2. EVERY - Run all "X" seconds.
	 * 3. Schedules that were already runnin today.
	 **********************************************************************************/
	public List<BTSScheduleEntry> newDayProcess()
	{
		List<BTSScheduleEntry> outList = new ArrayList<BTSScheduleEntry>();

		Calendar calToday = WAVEdate.getTodayCal();
		// Null means today's calendar could not be obtained, which is different from an empty list
		// meaning nothing is due.
		if (calToday == null)
			return null;

		// One scratch calendar serves every entry in the loop, and the date helpers overwrite its
		// contents for each entry.
		Calendar runCal = new GregorianCalendar();
		
		synchronized(scheduleList)
		{
			Iterator<BTSScheduleEntry> iSched = scheduleList.iterator();
			while (iSched.hasNext())
			{
				// The default action is to ignore the schedule.
				boolean shouldAdd = false;
				
				BTSScheduleEntry sched = iSched.next();

				// Donot process "NOW", "EVERY" schedules from DB.
				if ("EVERY".equals(sched.getEntryScheduleType()) || 
					"NOW".equals(sched.getEntryScheduleType()))
					shouldAdd = false;
				else
				{
					// Entries not due today are dropped before the last-run check is made.
					shouldAdd = WAVEdate.isSchedToday(sched, runCal, calToday);
					
					// After we got all the relevant schedules for the day we need to check if any of them was actually already run to avoid duplications.
					if (shouldAdd)
						if(isLastRunToday(sched.getEntryLastRun(), calToday, runCal))
							shouldAdd = false;
				}	// End of else.
				
				if (shouldAdd)
					outList.add(sched);
			}	// End of while.
		}	// End of synchronized.

		return outList;
	}	// End of newDayProcess.
	
	/***********************************************************************************
	 * Is this schedule also run today?
	 **********************************************************************************/
	public boolean isLastRunToday(String lastRun, Calendar calToday, Calendar runCal)
	{
		// A null last run means the schedule has never run, so it stays eligible.
		if (lastRun == null)
			return false;
		
		Date runDate = WAVEdate.getDate(lastRun);
		if (runDate != null)
		{
			// This overwrites the calendar passed in, so the caller's calendar is changed.
			runCal.setTime(runDate);

			// Only year, month and day are compared, so any earlier run on the same calendar day
			// counts, e.g. 00:05 and 23:50.
			if (calToday.get(Calendar.YEAR) != runCal.get(Calendar.YEAR))
				return false;
			if (calToday.get(Calendar.MONTH) != runCal.get(Calendar.MONTH))
				return false;
			if (calToday.get(Calendar.DAY_OF_MONTH) != runCal.get(Calendar.DAY_OF_MONTH))
				return false;
		}	// End of if.

		// Same day, or the last run date could not be parsed: treat as already run.
		return true;
	}	// End of isLastRunToday.
	
}	// End of BTSSchedulingNewDayProcess class.
