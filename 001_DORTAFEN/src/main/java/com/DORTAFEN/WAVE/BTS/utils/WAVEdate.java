package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@Copyright(
		value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets Ltd."
	)
public class WAVEdate {
	
    /**
     * Returns Date object which will be the inDate (yyyy-MM-dd HH:mm:ss) .
     * inDate provided in a string format.
     * String must be the date, optionally followed by a space and the time
     * 
     * @param inDate - the date in the format:yyyy-MM-dd (with or w/o time in HH:mm:ss)
     * @return Date object initiated with the given date
     * 			OR NULL in case of parsing error
     */
    public static Date getDate(String inDate) { 
        // The trailing space makes sure indexOf(" ") always finds a space, so a date with no time
        // yields an empty time part instead of -1.
        inDate = WAVEstr.clean(inDate) + " ";

        String time = inDate.substring(inDate.indexOf(" ") + 1).trim();

        if (time.length() == 0) {
            inDate += " 00:00:00";
        } else {
            // Missing time fields are filled with zeros: "2016-03-01 7" becomes "2016-03-01
            // 7:00:00" and "2016-03-01 7:30" becomes "2016-03-01 7:30:00". A full three-part time
            // is left unchanged.
            String timePart[] = time.split(":");
            if (timePart.length == 1) {
                inDate = inDate.trim() + ":00:00";
            }
            if (timePart.length == 2) {
                inDate = inDate.trim() + ":00";
            }
        }

        // A new formatter is made on every call because SimpleDateFormat is not thread-safe. It is
        // lenient by default, so an out-of-range field such as month 13 rolls over instead of
        // failing. It parses in the default time zone and ignores trailing text.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
			return dateFormatter.parse(inDate);
		} catch (ParseException e) {
			// as input may be wrong, we communicate to caller inorder to alert error
			return null;
		}
    }
    
    
    /**
     * Returns Calender object which will be with the inDate .
     * inDate provided in a string format. String must be the date, optionally followed by a space and the time
     * 
     * @param inDate - the date in the format:yyyy-MM-dd (with or w/o time in HH:mm:ss)
     * @return Calendar object initiated with the given date-time
     * 			OR NULL in case of parsing error
     */
    public static Calendar getCalender(String inDate) {        
        // Same time padding as getDate; the result is wrapped in a GregorianCalendar in the
        // default zone and locale.
        inDate = WAVEstr.clean(inDate) + " ";
        
        String time = inDate.substring(inDate.indexOf(" ") + 1).trim();

        if (time.length() == 0) {
            inDate += " 00:00:00";
        } else {
            String timePart[] = time.split(":");
            if (timePart.length == 1) {
                inDate = inDate.trim() + ":00:00";
            }
            if (timePart.length == 2) {
                inDate = inDate.trim() + ":00";
            }
        }

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        try {
			Date tmpDate = dateFormatter.parse(inDate);
			Calendar outCal = new GregorianCalendar();
			outCal.setTime(tmpDate);
			
			return outCal;
		} catch (ParseException e) {
			// as input may be wrong, we communicate to caller inorder to alert error
			return null;
		}
        
    }
    
    
    /**
     * Returns the date (asks the database server for its time)
     * 
     * @return Date object initiated with todays' date-time
     * 			OR NULL in case of retrieval error
     */
    public static Date getToday() {
    	// The server time string must be in yyyy-MM-dd HH:mm:ss form, or parsing fails and null is
    	// returned.
    	UnifiedExternalReturnObject<String> currTime = connectionToSQL.getInstance().getServerTime("NOW");
    	if (!currTime.isEndedOK()) { return null;}
    	
    	String inDate = currTime.getReturnData();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        try {
			return dateFormatter.parse(inDate);
		} catch (ParseException e) {
			// as input may be wrong, we communicate to caller inorder to alert error
			return null;
		}
    }
    
    /**
     * Returns current date (server date) as Calendar object 
     * 
     * @return Calendar object initiated with todays' date-time (from server)
     * 			OR NULL in case of retrieval error
     */
    public static Calendar getTodayCal() {
    	Date today = getToday();
    	if (today == null) { return null;}
    	
    	Calendar calToday = new GregorianCalendar();
    	calToday.setTime(today);
    	
    	return calToday;
    }

    
    /**
     * Returns current date (local date) as Calendar object 
     * 
     * @return Calendar object initiated with todays' date-time (LOCAL)
     */
    public static Calendar getTodayLocalCal() {
    	return Calendar.getInstance();   	
    }

    
    /**
     * returns the difference in milisecond between the 2 dates
     * difference is (end-start) which can be negative
     * 
     * @param start - the string containing start date
     * @param end - the string containing end date
     * @return
     * 		difference in milisecond ( positive or negative)
     * 			OR -1 (as error) in case of error
     * @see diffDatesDays
     */
    public static long diffDates(String start, String end) {
    	// -1 is returned both for null or unparsable input and for a real difference of -1 ms.
    	if (start == null || end == null) { return -1;}
    	
    	Calendar startCal = getCalender(start);
    	Calendar endCal = getCalender(end);
    	
        if (startCal == null || endCal == null) {
            return -1;		// error in converting date
        }

        return endCal.getTimeInMillis() - startCal.getTimeInMillis();
    }
    
    /**
     * returns the difference in days between the 2 dates
     * difference is (end-start)
     * difference may contain fraction for date part
     * 
     * @param start - the string containing start date
     * @param end - the string containing end date
     * @return
     * 		difference in days, may contain fraction
     * 			OR -1 in case of error or negative difference
     * @see diffDates
     */
    public static double diffDatesDays(String start, String end) {
    	long diff = diffDates(start, end);
    	
        if (diff < 0) {
            return -1;		// error in converting date
        }
        
        // A day is 86,400,000 ms, so a 36-hour difference gives 1.5.
        double diffDays = diff / (24.0 * 60 * 60 * 1000);
        	
    	return diffDays;
    }
    
    /**
     * returns the difference between the old date (given as string) and now date (given as calendar object)
     * difference is (now-old)
     * difference is rounded down to days
     * 
     * @param late - the string containing old date
     * @param now - the calendar of the current date
     * @return
     * 		difference in days
     * 			OR -1 in case of error or negative difference
     * @see diffDates
     */
    public static int diffDatesDays(String late, Calendar now) {
    	if (late == null || now == null ) { return -1;}
    	
    	Calendar latetCal = getCalender(late);
    	if (latetCal == null) { return -1;}
    	
    	long diff = now.getTimeInMillis() - latetCal.getTimeInMillis();
        if (diff < 0) {
            return -1;
        }
        
        // Integer division truncates, so 47 hours gives 1 day.
        long diffDays = diff / (24 * 60 * 60 * 1000);
        	
    	return (int)diffDays;
    }
    
    
    /**
     * Function to clone calendar 
     * @param sourceCal
     * @return a new calendar with the same time, or null if sourceCal is null
     */
	public static Calendar cloneCal(Calendar sourceCal) {
		if (sourceCal == null) {return null;}
		
		// Only the instant is copied. The new calendar uses the default time zone and locale, not
		// those of the source.
		Calendar targetCal = new GregorianCalendar();
		targetCal.setTime(sourceCal.getTime());
		
		return targetCal;
	}
	
	
    /**
     * Function to check if entry is in now or "today" time
     * 
     * @param entry - entry to check if For Today or NOW
     * @return true if entry will run today, false if will run other date
     */
    public static boolean isSchedToday(BTSScheduleEntry entry) {
    	// The "today" calendar is taken from the database server clock; the fresh calendar is
    	// scratch space for the AT check.
    	return isSchedToday(entry, new GregorianCalendar(), getTodayCal());
    }
    
	/**
	 * This method return true if the scheduleEntry is relevant to today (entry can be EVERY - relevant for everyday)
	 * 
	 * @param entry
	 * @return
	 * 		true if entry is indeed today
	 * 		false if entry is planed for "other then today"
	 */
	public static boolean isSchedToday(BTSScheduleEntry entry, Calendar runCal, Calendar calToday) { 
		
		// EVERY and NOW count as today without looking at any date.
		if ("EVERY".equals(entry.getEntryScheduleType()) ||
			"NOW".equals(entry.getEntryScheduleType()) ) {
				return true;
			}
			
		if ("AT".equals(entry.getEntryScheduleType())) {
			Date runDate = WAVEdate.getDate(entry.getEntryScheduleParms());
			if (runDate != null) {
				// This overwrites the caller's runCal. Only year, month and day are compared, so
				// the time of day is ignored.
				runCal.setTime(runDate);
				if (calToday.get(Calendar.YEAR) != runCal.get(Calendar.YEAR)) { return false; }
				if (calToday.get(Calendar.MONTH) != runCal.get(Calendar.MONTH)) { return false; }
				if (calToday.get(Calendar.DATE) != runCal.get(Calendar.DATE)) { return false; }
			
				return true;
			}
		}	
			
		if ("ATEVERY".equals(entry.getEntryScheduleType())) {
			// Only the first space-delimited token of the upper-cased parameters is checked, e.g.
			// "DAY=MONDAY 10:00" gives "DAY=MONDAY".
			String day = entry.getEntryScheduleParms().trim().toUpperCase() + " ";
			day = day.substring(0, day.indexOf(" ")).trim();
			if (day.startsWith("DAY=")) {					// DAY= compare to the current day
				int compareDay = calToday.get(Calendar.DAY_OF_WEEK);
				int dayNum = -1;
				day = day.substring("DAY=".length()).trim();

				// Only the three-letter prefix is matched, so "DAY=MONDAY" and "DAY=MON" both
				// match. A prefix that matches no line leaves -1, which never equals a weekday.
				if (day.startsWith("SUN")) { dayNum = Calendar.SUNDAY;}
				if (day.startsWith("MON")) { dayNum = Calendar.MONDAY;}
				if (day.startsWith("TUE")) { dayNum = Calendar.TUESDAY;}
				if (day.startsWith("WED") || day.startsWith("WEN")) { dayNum = Calendar.WEDNESDAY;}
				if (day.startsWith("THU")) { dayNum = Calendar.THURSDAY;}
				if (day.startsWith("FRI")) { dayNum = Calendar.FRIDAY;}
				if (day.startsWith("SAT")) { dayNum = Calendar.SATURDAY;}
				
				return (dayNum == compareDay ? true : false);
			}

			// else - day will be in the format: MONTH_DAY=nn (nn=1-30/31)
			if (day.startsWith("MONTH_DAY=")) {			// MONTH_DAY= compare to the current day of month
				int thisDay = WAVEconv.str2int(day.substring("MONTH_DAY=".length()));
				
				return (thisDay == calToday.get(Calendar.DAY_OF_MONTH) );
			}
				
			if (day.startsWith("DATE_OF_YEAR=")) {			// DATE_OF_YEAR=dd-MM compare to the current day and month
				String inDay = day.substring("DATE_OF_YEAR=".length());
				
				// This rejects a value with no dash as well as one that starts with a dash.
				if (inDay.indexOf("-") < 1) { return false;}		// unknown format
				
				int dayCheck =  WAVEconv.str2int(inDay.substring(0, inDay.indexOf("-")));
				int monthCheck =  WAVEconv.str2int(inDay.substring(inDay.indexOf("-") + 1));
				
				// Calendar.MONTH is zero-based, so 1 is added to compare with the dd-MM value,
				// e.g. "25-12" checks December 25.
				if (monthCheck != (calToday.get(Calendar.MONTH) + 1)) { return false;}
				if (dayCheck != calToday.get(Calendar.DAY_OF_MONTH)) { return false;}
				
				return true;
			}
		}
			
		// An unknown type, an AT date that cannot be parsed, and an ATEVERY token with an unknown
		// prefix all end here as "not today".
		return false;
	}
	
	
}
