/*
 * Runs the scheduler's new-day pass. It takes today's entries from
 * BTSSchedulingNewDayProcess.newDayProcess() and hands each one to the scheduler service, logging
 * whether it was scheduled. It then walks every "AT" entry and removes those whose run date falls
 * before today. It writes its own starting and ending messages to the system COR entry, and all of
 * its audit hooks return null.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSSchedulingNewDayProcess;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.WAVEdate;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;

@Copyright ( "Licensed Materials - Property of Example Corp 5648-AE1 "  + 
 "(c) Copyright Example Corp. 2014.  All Rights Reserved. " + 
 "US Government Users Restricted Rights - Use, duplication or " + 
 "disclosure restricted by GSA ADP Schedule Contract with Example Corp." ) 
public class BTSQueueableRequestBTSNewDayProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		WAVECORManager.getInstance().updateSystemCOREntry( getClass().getName(), "", this.getStartingMessage(), WAVEDebug.DEBUG_LVL_INFORMATION ) ;
		
		// calToday is compared field by field with runCal; runCal is reused for every entry by
		// calling setTime.
		Calendar								calToday = WAVEdate.getTodayCal() ;
		Calendar								runCal = new GregorianCalendar() ;	// Initialized to current time
		
		BTSSchedulingNewDayProcess				newDay = new BTSSchedulingNewDayProcess() ;
		Iterator<BTSScheduleEntry>				todayI = newDay.newDayProcess().iterator() ;
		while ( todayI.hasNext() == true ) {
			
			BTSScheduleEntry				tmpEntry = todayI.next() ;
			// A true result means the entry was active and is now scheduled; either outcome is
			// logged only at debug level.
			if ( BTSMasterService.getInstance().getSchdulerService().scheduleEntry( tmpEntry ) == true )					
				WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Entry " + tmpEntry.getEntryRequestClass() + " active, scheduled.", WAVEDebug.DEBUG_LVL_DEBUG ) ;
			else
				WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Entry " + tmpEntry.getEntryRequestClass() + " is inactive, not scheduled.", WAVEDebug.DEBUG_LVL_DEBUG ) ;

		}
		
		// Take care of scheduling entries that are type AT and need to be removed from the schedule table
		Iterator<BTSScheduleEntry>				schedI = newDay.getAllSchedType( "AT" ).iterator() ;
		while ( schedI.hasNext() == true ) {
			
			BTSScheduleEntry				tmpEntry = schedI.next() ;
			boolean							deleteEntry = false ;

			// Entries whose schedule parameters hold no date are kept
			Date							runDate = WAVEdate.getDate( tmpEntry.getEntryScheduleParms() ) ;
			if ( runDate != null ) {
				
				runCal.setTime( runDate ) ;
				// An entry is deleted only when its run day is strictly before today. If today is
				// the 15th, a run on the 14th of this month or in an earlier month or year is
				// deleted, while a run on the 15th or later is kept.
				if ( calToday.get( Calendar.YEAR ) == runCal.get( Calendar.YEAR ) ) {
					
					if ( calToday.get( Calendar.MONTH ) == runCal.get( Calendar.MONTH ) ) {
						
						if ( calToday.get( Calendar.DAY_OF_MONTH ) > runCal.get( Calendar.DAY_OF_MONTH ) )
							deleteEntry = true ;
						
					} else {
						
						if ( calToday.get( Calendar.MONTH ) > runCal.get( Calendar.MONTH ) )
							deleteEntry = true ;
						
					}
					
				} else {
					
					if ( calToday.get( Calendar.YEAR ) > runCal.get( Calendar.YEAR ) )
						deleteEntry = true ;
					
				}
				
			}

			if ( deleteEntry == true ) {
				
				// A failed removal is logged at error level and the loop goes on with the next
				// entry.
				boolean				delRC = BTSMasterService.getInstance().getSchdulerService().removeSchedulingEntry( tmpEntry ) ;
				if ( delRC == true )
					WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Entry " + tmpEntry.getEntryRequestClass() + " deleted.", WAVEDebug.DEBUG_LVL_DEBUG ) ;
				else				
					WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Entry " + tmpEntry.getEntryRequestClass() + " was not deleted.", WAVEDebug.DEBUG_LVL_ERROR ) ;

			}			
		}

		
		WAVECORManager.getInstance().updateSystemCOREntry( getClass().getName(), "", this.getEndingMessage(), WAVEDebug.DEBUG_LVL_INFORMATION ) ;
		
	}

	@Override
	protected	String	getStartingMessage () {
		
		return ( "Started BTS new day processing" ) ;
		
	}

	@Override
	protected	String	getEndingMessage () {
		
		return ( "Finished BTS new day processing" ) ;
		
	}

	@Override
	protected String getSystemForAuditMessage() {
		
		return ( null ) ;
		
	}
	
	@Override
	protected String getAuditSuccessCode() {

		return ( null ) ;
		
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		
		return ( null ) ;
		
	}

	@Override
	protected String getAuditErrorCode() {
		
		return ( null ) ;
		
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		
		return ( null ) ;
		
	}

}
