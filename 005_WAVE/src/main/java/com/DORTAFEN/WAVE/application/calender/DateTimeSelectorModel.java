/*
 * Holds the selector's date state: a GregorianCalendar that serves as the cursor the controls
 * edit, plus a sorted list of selected date-times stored as "yyyy-MM-dd HH:mm:ss" strings. The
 * day, hour, minute and second setters move the cursor's own entry in the list by removing the old
 * string and adding the new one. The year and month setters change only the cursor. Layout helpers
 * report the first weekday and the day count of the cursor's month for the grid.
 */
package com.DORTAFEN.WAVE.application.calender;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.") 
public class DateTimeSelectorModel extends JFrame {

	private static final long serialVersionUID = -5843506390551463086L;
	
	private static final int daysInWeek = 7;
	// February has -1 days - for leap years we can recalculate them dynamically
	private static final int daysInMonth[] = {
		31, -1, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
	};
	private GregorianCalendar cal;
	private ArrayList<String> selected_dates;

	// Constructor
	
	public DateTimeSelectorModel(String setDate){
		this(setDate, null);
	}
	
	public DateTimeSelectorModel(String setDate, String BTSnowTime) {
		Date date = new Date();
		String tmpDate;
		// A setDate of "*" is treated like an empty one, so BTSnowTime is used instead.
		if ((setDate != null) && (setDate.length() > 0) && !(setDate.equals("*"))) {
			tmpDate = setDate;
		}
		else {
			tmpDate = BTSnowTime; 
		}
	    if((tmpDate != null) && (tmpDate.length() > 0)) {
	    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	try{
	    		date = format.parse(tmpDate);
	    	}catch(ParseException e){}
	    }
	    cal = new GregorianCalendar();
	    cal.setTime(date);
	    selected_dates = new ArrayList<String>();
	}
	
	public void setHour(int hour){
		// The steps run as remove, change, add, so the entry for the old value is replaced by the
		// new one. If the old value was not selected, the remove does nothing and the new value is
		// still added.
		removeFromDatesList();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		addToDatesList();
	}
	
	public int getHour(){
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	public void setMinute(int minute){
		removeFromDatesList();
		cal.set(Calendar.MINUTE, minute);
		addToDatesList();
	}
	
	public int getMinute(){
		return cal.get(Calendar.MINUTE); 
	}
	
	public void setSecond(int second){
		removeFromDatesList();
		cal.set(Calendar.SECOND, second);
		addToDatesList();
	}
	
	public int getSecond(){
		return cal.get(Calendar.SECOND);
	}

	public void setYear(int year){
		cal.set(Calendar.YEAR, year);
	}
	
	public int getYear(){
		return cal.get(Calendar.YEAR);	
	}	

	private boolean isLeapYear(){
		int year  = getYear();
		// Uses the Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		if ( ( (year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)){
			return true;
		}
		return false;
	}
	
	public void setMonth(int month){
		int day = getDay();
		// Setting day 1 first keeps the month change from rolling over. From January 31,
		// setMonth(1) in 2023 gives February 28, whereas a lenient set on day 31 would land on
		// March 3.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}
	
	public int getMonth(){
		return cal.get(Calendar.MONTH);
	}
	
	public void nextMonth(){
		cal.add(Calendar.MONTH, 1);
	}
	
	public void previousMonth(){
		cal.add(Calendar.MONTH, -1);
	}

	public void setDay(int monthDay){
		removeFromDatesList();
		cal.set(Calendar.DAY_OF_MONTH, monthDay);
		addToDatesList();
	}
	
	
	public int getDay(){
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getWeekDayOfFirstDayOfMonth(){
		GregorianCalendar firstDay = new GregorianCalendar(getYear(), getMonth(), 1);
		// Returns Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday.
		return firstDay.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * For example, month 1 (February) in 2024 gives 29, and month 3 (April) gives 30.
	 */
	public int getDaysInMonth(){
		int monthDays = DateTimeSelectorModel.daysInMonth[getMonth()];
		// February is treated separately
		if (monthDays == -1){
			if (isLeapYear()){
				monthDays = 29;
			}
			else{
				monthDays = 28;
			}
		}

			return monthDays;
	}
	
	public int getCurrentDay(){
		GregorianCalendar curDate = new GregorianCalendar();
		curDate.setTime(new Date());
		// Returns the cursor's day, not today's day of month. It returns -1 when the cursor's
		// month and year differ from today's.
		if ( curDate.get(Calendar.MONTH)==getMonth()  && curDate.get(Calendar.YEAR)==getYear()){
			return getDay();
		}
		else return -1;
	}
	
	/*
	 * Walks through the days of the selected month/year row by row; produces no output.
	 */
	public void printCalendar(){
			
			// Find first day in month 
			GregorianCalendar firstDay = new GregorianCalendar(this.getYear(), this.getMonth(),1);
			
			// Weekday of the first day in month
			int weekDayOfFirstDayOfMonth = firstDay.get(Calendar.DAY_OF_WEEK);	
			
			
			// Days in month
			int monthDays = DateTimeSelectorModel.daysInMonth[this.getMonth()];

			if (monthDays == -1){
				if (this.isLeapYear()){
					monthDays = 29;
				}
				else{
					monthDays = 28;
				}
			}	
			
			// First row
			int day = 1;
			for (int i = 0; i < DateTimeSelectorModel.daysInWeek; i++){
				if (i < weekDayOfFirstDayOfMonth - 1){
				}
				else{
					day++;
				}
			}

			// Another rows
			while(day <= monthDays){
				int i = 0;
				while(i < DateTimeSelectorModel.daysInWeek && day <= monthDays){
					day++;
					i++;
				}
			}
	}
	
	public void addToDatesList(){
		addToDatesList(getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond());
	}
	
	/**
	 * Duplicates are skipped and the list is re-sorted after each add. With four-digit years,
	 * string order equals time order.
	 */
	public void addToDatesList(int year, int month, int day, int hour, int minute, int second){
		String dateStr = buildDateString(year, month, day, hour, minute, second);
		if (!selected_dates.contains(dateStr)){
			selected_dates.add(dateStr);
		}
		Collections.sort(selected_dates);
	}
	
	public void removeFromDatesList(){
		removeFromDatesList(getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond());
	}
	
	public void removeFromDatesList(int year, int month, int day, int hour, int minute, int second){
		// ArrayList.remove(Object) drops the first equal string and does nothing if there is none.
		selected_dates.remove(buildDateString(year, month, day, hour, minute, second));
	}
	
	public ArrayList<String> getDatesList(){
		return selected_dates;
	}
	
	public boolean isDateSelected(int year, int month, int day, int hour, int minute, int second){
		return (selected_dates.contains(buildDateString(year, month, day, hour, minute, second)));
	}
	
	public void clearSelection(){
		selected_dates.clear();
	}
	
	private String buildDateString( int year, int month, int day, int hour, int minute, int second){
		// The calendar is lenient, so out-of-range fields are normalized. For example, month 0
		// with day 32 becomes February 1.
		GregorianCalendar tmpGC = new GregorianCalendar();
		tmpGC.set(Calendar.YEAR, year);
		tmpGC.set(Calendar.MONTH, month);
		tmpGC.set(Calendar.DAY_OF_MONTH, day);
		tmpGC.set(Calendar.HOUR_OF_DAY, hour);
		tmpGC.set(Calendar.MINUTE, minute);
		tmpGC.set(Calendar.SECOND, second);
		int n_year = tmpGC.get(Calendar.YEAR);
		// Calendar months run from 0 to 11, but the string uses 1 to 12.
		int n_month = tmpGC.get(Calendar.MONTH)+1;
		int n_day = tmpGC.get(Calendar.DAY_OF_MONTH);
		int n_hour = tmpGC.get(Calendar.HOUR_OF_DAY);
		int n_minute = tmpGC.get(Calendar.MINUTE);
		int n_second = tmpGC.get(Calendar.SECOND);
		return String.format( "%1$04d-%2$02d-%3$02d %4$02d:%5$02d:%6$02d", n_year, n_month, n_day, n_hour, n_minute, n_second);
	}
}
