package com.DORTAFEN.WAVE.application.calender;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;

/**
 * Model backing the date selector
 * 
 * <p>
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DateSelectorModel extends JFrame
{

    private static final long  serialVersionUID = -5843506390551463086L;
    private static final int   daysInWeek     = 7;
    /**
     * -1 marks February, which is resolved through isLeapYear.
     */
    private static final int[] daysInMonth    =
                                                      { 31, -1, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    private int                month;
    private int                year;
    private int                day_of_month;
    /**
     * The setters write through cal and read the field back, so out-of-range values come back
     * normalized by the lenient calendar.
     */
    private GregorianCalendar  cal            = new GregorianCalendar();
    private ArrayList<String>         selected_dates;

    public DateSelectorModel()
    {
        cal.setTime(new Date());
        year = cal.get(java.util.Calendar.YEAR);
        month = cal.get(java.util.Calendar.MONTH);
        day_of_month = cal.get(java.util.Calendar.DAY_OF_MONTH);
        selected_dates = new ArrayList<String>();

    }

    /**
     * Sets the year to the supplied int
     * 
     * @param year
     *            the year to set to the object
     */
    public void setYear(int year)
    {
        cal.set(java.util.Calendar.YEAR, year);
        this.year = cal.get(java.util.Calendar.YEAR);
    }

    /**
     * Sets the month to the supplied int, use GregorianCalendar definitions of
     * the month (0=January)
     * 
     * @param month
     *            the month to set to the object
     */
    public void setMonth(int month)
    {
        cal.add(java.util.Calendar.MONTH, month - cal.get(java.util.Calendar.MONTH));
        this.month = cal.get(java.util.Calendar.MONTH);
    }

    public void setDay(int monthDay)
    {
        cal.set(java.util.Calendar.DAY_OF_MONTH, monthDay);
        this.day_of_month = cal.get(java.util.Calendar.DAY_OF_MONTH);
    }
    /**
     * Adds one to the month on the model object
     */
    public void nextMonth()
    {
        // add carries past December into January of the following year within cal.
        cal.add(java.util.Calendar.MONTH, 1);
        month = cal.get(java.util.Calendar.MONTH);
    }

    /**
     * Subtracts one from the month on the modelobject
     */
    public void previousMonth()
    {
        cal.add(java.util.Calendar.MONTH, -1);
        month = cal.get(java.util.Calendar.MONTH);
    }

    /**
     * Sets the date on the model object
     * 
     * @param year
     *            the year
     * @param month
     *            the month counted from 1 (1=January)
     * @param monthday
     *            the specific day
     */
    public void setDate(int year, int month, int monthday)
    {
        cal.set(java.util.Calendar.YEAR, year);
        cal.set(java.util.Calendar.MONTH, month - 1); // cal uses counting from 0 for
                                                      // months
        cal.set(java.util.Calendar.DAY_OF_MONTH, monthday);
        this.year = cal.get(java.util.Calendar.YEAR);
        this.month = cal.get(java.util.Calendar.MONTH);
        this.day_of_month = cal.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Walks through the days of the loaded year and month without producing
     * any output
     */
    public void printCalendar()
    {
        GregorianCalendar firstDay = new GregorianCalendar(year, month, 1);

        // load the day of the week (Sunday = 1)
        int weekDayOfFirstDayOfMonth = firstDay.get(java.util.Calendar.DAY_OF_WEEK);
        // load the number of days in the month
        int monthDays = daysInMonth[month];
        if (monthDays == -1)
        {
            if (isLeapYear())
            {
                monthDays = 29;
            }
            else
            {
                monthDays = 28;
            }
        }

        int day = 1;
        // load first line of month, with blank days
        for (int i = 0; i < daysInWeek; i++)
        {
            if (i >= (weekDayOfFirstDayOfMonth - 1))
            {
                day++;
            }
        }
        while (day <= monthDays)
        {

            for (int i = 0; i < daysInWeek && day <= monthDays; i++, day++)
            {
            }
        }
    }

    /**
     * Indicates if the current year on the model object is a leap year
     * 
     * @return true if it is a leap year
     */
    private boolean isLeapYear()
    {
        // Gregorian rule: divisible by 4 and not by 100, or divisible by 400. So 1900 is not a
        // leap year and 2000 is. && binds tighter than ||.
        if ((year % 4) == 0 && ((year % 100) != 0) || (year % 400) == 0)
            return true;
        else
            return false;

    }

    /**
     * Gets the week day of the first day of the month of the model object, use
     * GregorianCal format (1 = Sunday, 7 = Saturday)
     * 
     * @return the day of the first day in the month
     */

    public int getWeekDayOfFirstDayOfMonth()
    {
        GregorianCalendar firstDay = new GregorianCalendar(year, month, 1);
        return firstDay.get(java.util.Calendar.DAY_OF_WEEK);
    }

    /**
     * Gets the days in the month on the model object
     * 
     * @return the days in the month
     */
    public int getDaysInMonth()
    {
        int monthDays = daysInMonth[month];
        if (monthDays == -1)
        {
            if (isLeapYear())
            {
                monthDays = 29;
            }
            else
            {
                monthDays = 28;
            }
        }
        return monthDays;
    }

    /**
     * Gets the day in the month as it relates to the current day
     * 
     * @return the day in the month of the current day or -1 if the current day
     *         is not a day of the current month on the model object.
     */
    public int getCurrentDay()
    {
        // Returns the stored day_of_month only while the model's month and year equal today's.
        // Otherwise it returns -1, which callers treat as "no today cell".
        GregorianCalendar curDate = new GregorianCalendar();
        curDate.setTime(new Date());

        if (curDate.get(java.util.Calendar.MONTH) == month && curDate.get(java.util.Calendar.YEAR) == year)
        {
            return day_of_month;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Gets the loaded model year
     * 
     * @return the year of the model object
     */
    public int getYear()
    {
        return year;
    }

    /**
     * Gets the loaded month from the model object
     * 
     * @return the month from the model object (0 = January)
     */
    public int getMonth()
    {
        return month;
    }

    /**
     * Takes a 0-based month and stores it 1-based. Out-of-range parts are normalized through the
     * calendar, so (0, 2, 2024) stores "2024-02-29". Time fields of gc are irrelevant to the
     * stored string.
     */
    public void addToDatesList(int day, int month, int year)
    {
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(java.util.Calendar.YEAR, year);
        gc.set(java.util.Calendar.MONTH, month);
        gc.set(java.util.Calendar.DAY_OF_MONTH, day);

        int n_year = gc.get(java.util.Calendar.YEAR);
        int n_month = gc.get(java.util.Calendar.MONTH);
        int n_day = gc.get(java.util.Calendar.DAY_OF_MONTH);

        String dateStr = buildDateString(n_year, n_month+1, n_day);
        // Duplicates are never stored.
        if (!selected_dates.contains(dateStr))
        {
            selected_dates.add(dateStr);
        }

        // Lexical order equals chronological order because every entry has the same fixed-width,
        // zero-padded layout (for years 0 to 9999).
        Collections.sort(selected_dates);

    }

    public void removeFromDatesList(int day, int month, int year)
    {
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(java.util.Calendar.YEAR, year);
        gc.set(java.util.Calendar.MONTH, month);
        gc.set(java.util.Calendar.DAY_OF_MONTH, day);

        int n_year = gc.get(java.util.Calendar.YEAR);
        int n_month = gc.get(java.util.Calendar.MONTH);
        int n_day = gc.get(java.util.Calendar.DAY_OF_MONTH);

        // Removal is by string equality; a date that is not in the list is a no-op.
        selected_dates.remove(buildDateString(n_year, n_month+1, n_day));
    }

    /**
     * @return the List of dates in ISO format ("yyyy-MM-dd")
     */
    public ArrayList<String> getDatesList()
    {
        // The returned list is live, so changes made by callers change the selection.
        return selected_dates;
    }

    /**
     * Determines if a supplied date is selected
     * 
     * @param year
     *            the year of the day to check
     * @param month
     *            the month of the day to check (0 = January)
     * @param day
     *            the day in the month to check
     * @return true if the date is selected
     */
    public boolean isDateSelected(int year, int month, int day)
    {
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(java.util.Calendar.YEAR, year);
        gc.set(java.util.Calendar.MONTH, month);
        gc.set(java.util.Calendar.DAY_OF_MONTH, day);

        int n_year = gc.get(java.util.Calendar.YEAR);
        int n_month = gc.get(java.util.Calendar.MONTH);
        int n_day = gc.get(java.util.Calendar.DAY_OF_MONTH);

        return selected_dates.contains(buildDateString(n_year, n_month+1, n_day));
    }
    
    public void clearSelection()
    {
        selected_dates.clear();
       
    }
    private String buildDateString(int year, int month, int day)
    {
        // Expects a 1-based month. For example, (2024, 3, 5) gives "2024-03-05".
        return String.format("%1$04d-%2$02d-%3$02d", year, month, day);

    }
}
