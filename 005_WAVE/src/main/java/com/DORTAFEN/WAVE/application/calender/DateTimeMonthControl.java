package com.DORTAFEN.WAVE.application.calender;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This DateTimeMonthControl object represents the graphical representation of
 * a month ( a tableaux of JLabels and day buttons).
 * <p>
 * Use the initialize method to initialize the caldender with loaded values
 * currently in the the model object.
 * <p>
 * Call the refresh method to refresh the calendar after any changes are made to
 * the model object.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DateTimeMonthControl extends JPanel
{
    private static final long    serialVersionUID = -8928220742239667706L;
    private static final int     DAYS_IN_WEEK        = 7;
    /**
     * Six rows are enough for any month. A 31-day month starting on Saturday has 6 leading blanks
     * plus 31 days, which is 37 cells and more than five rows of 35.
     */
    private static final int     MAX_WEEKS_IN_MONTH  = 6;
    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus 1.
     */
    private static final String[]  daysNames        =
                                                            { "Sun", "Mon", "The", "Wed", "Thu", "Fri", "Sat" };

    private JLabel[]  weekDays;
    /**
     * Indexed as [day of week][week], so i is the column and j is the row.
     */
    private DayButton[][] monthDays;
    private Color    headerFontColor;
    private Color    headerBGColor;
    private Color    currentDateColor;
    private Color    monthBGColor;
    private Color    monthFontColor;

    private DateTimeSelectorModel              datetimeSelectorModel;
    private DateTimeMonthControlMouseListener  monthControlMouseListener;
    private EmptyBorder  emptyBorder;

    // possible states for the day buttons in the calendar
    private enum BUTTON_STATES
    {
        // 0                     1                2               3                4
        NOT_IN_MONTH, NOT_SELECTED, SELECTED, NOT_SELECTED_TODAY, SELECTED_TODAY
    };

    /**
     * The Constructor for the DateTimeMonthControl, initializes the Calendar
     * with default color values, instantiates all gui components (Labels and
     * Buttons), and adds the components to the panel.
     * 
     * @param datetimeSelectorModel
     *            the model object this DateTimeMonthControl object should be
     *            interested in.
     */
    DateTimeMonthControl(DateTimeSelectorModel datetimeSelectorModel)
    {
        this.datetimeSelectorModel = datetimeSelectorModel;
        headerFontColor = new Color(255, 255, 255);
        headerBGColor = new Color(0, 0, 255);
        currentDateColor = new Color(0, 255, 255);
        monthBGColor = new Color(255, 255, 255);
        monthFontColor = new Color(0, 0, 0);

        monthControlMouseListener = new DateTimeMonthControlMouseListener(this, datetimeSelectorModel);
        // inititalize objects
        weekDays = new JLabel[DAYS_IN_WEEK];
        monthDays = new DayButton[DAYS_IN_WEEK][MAX_WEEKS_IN_MONTH];
        emptyBorder = new EmptyBorder(1, 1, 1, 1);

        // setup table
        setLayout(new GridLayout(7, 7));

        // add the week labels
        for (int i = 0; i < DAYS_IN_WEEK; i++)
        {
            weekDays[i] = new JLabel(daysNames[i]);
            add(weekDays[i]);
        }

        // add the day buttons

        for (int j = 0; j < MAX_WEEKS_IN_MONTH; j++)
        {
            for (int i = 0; i < DAYS_IN_WEEK; i++)
            {
                monthDays[i][j] = new DayButton("");
                add(monthDays[i][j]);
            }
        }
    }

    /**
     * Configures the month control days of the week labels, registers the
     * mouse listener on the day buttons, then calls refresh
     * 
     */
    public void initialize()
    {
        // set look of title labels
        for (int i = 0; i < DAYS_IN_WEEK; i++)
        {

            weekDays[i].setOpaque(true);
            weekDays[i].setBackground(headerBGColor);
            weekDays[i].setForeground(headerFontColor);
            weekDays[i].setBorder(emptyBorder);
        }
        for (int j = 0; j < MAX_WEEKS_IN_MONTH; j++)
        {

            for (int i = 0; i < DAYS_IN_WEEK; i++)
            {
                // Listeners are added here and not in the constructor, so calling initialize twice
                // registers each listener twice.
                monthDays[i][j].addMouseListener(monthControlMouseListener);
                monthDays[i][j].addMouseMotionListener(monthControlMouseListener);
            }
        }

        refresh();
    }

    public void setSelectMultipleDates(boolean isSelectMultipleDates)
    {
        monthControlMouseListener.setSelectMultipleDates(isSelectMultipleDates);
    }

    /**
     * Refreshes the components in the DateTimeMonthControl object by reloading
     * values currently held in the model object.
     */
    public void refresh()
    {
        // First row: cells before the month's first weekday are blank. For example, if the 1st is
        // a Wednesday (4), cells 0 to 2 are blank and day 1 sits in cell 3.
        int weekDayOfFirstDayOfMonth = datetimeSelectorModel.getWeekDayOfFirstDayOfMonth();
        // This local holds the number of days in the month and shadows the weekDays label array.
        int weekDays = datetimeSelectorModel.getDaysInMonth();
        int day = 1;
        int currentDay = datetimeSelectorModel.getCurrentDay();

        // loop through days in the month starting at the correct day of the
        // week and set states according to day attributes and disposition
        for (int i = 0; i < DAYS_IN_WEEK; i++)
        {
            if (i < (weekDayOfFirstDayOfMonth - 1))
            {

                setButtonState(monthDays[i][0], BUTTON_STATES.NOT_IN_MONTH, "");
            }
            else
            {
                // The selection check also passes the model's current hour, minute and second.
                boolean isDateSelected = datetimeSelectorModel.isDateSelected(datetimeSelectorModel.getYear(), datetimeSelectorModel.getMonth(),
                        day, datetimeSelectorModel.getHour(), datetimeSelectorModel.getMinute(), datetimeSelectorModel.getSecond());
                
                if (day == currentDay && currentDay != -1)
                {
                    if (isDateSelected)
                    {
                        setButtonState(monthDays[i][0], BUTTON_STATES.SELECTED_TODAY, "" + day);
                    }
                    else
                    {
                        setButtonState(monthDays[i][0], BUTTON_STATES.NOT_SELECTED_TODAY, "" + day);
                    }

                }
                else if (isDateSelected)
                {
                    setButtonState(monthDays[i][0], BUTTON_STATES.SELECTED, "" + day);
                }
                else
                {
                    setButtonState(monthDays[i][0], BUTTON_STATES.NOT_SELECTED, "" + day);
                }
                day++;
            }
        }
        // loop through the other weeks of the month
        for (int j = 1; j < MAX_WEEKS_IN_MONTH; j++)
        {
            // load days of the current week
            for (int i = 0; i < DAYS_IN_WEEK; i++)
            {
                // if we have added all the days of the month, we should just add spaces
                if (day > weekDays)
                {
                    setButtonState(monthDays[i][j], BUTTON_STATES.NOT_IN_MONTH, "");
                }
                else
                {
                    boolean isDateSelected = datetimeSelectorModel.isDateSelected(datetimeSelectorModel.getYear(), datetimeSelectorModel.getMonth(),
                            day, datetimeSelectorModel.getHour(), datetimeSelectorModel.getMinute(), datetimeSelectorModel.getSecond());

                    if (day == currentDay && currentDay != -1)
                    {
                        if (isDateSelected)
                        {
                            setButtonState(monthDays[i][j], BUTTON_STATES.SELECTED_TODAY, "" + day);
                        }
                        else
                        {
                            setButtonState(monthDays[i][j], BUTTON_STATES.NOT_SELECTED_TODAY, "" + day);
                        }
                    }
                    else if (isDateSelected)
                    {
                        setButtonState(monthDays[i][j], BUTTON_STATES.SELECTED, "" + day);
                    }
                    else
                    {
                        setButtonState(monthDays[i][j], BUTTON_STATES.NOT_SELECTED, "" + day);
                    }
                    day++;
                }
            }
        }

        repaint();
    }

    /**
     * Colors and border are reset first so a reused button keeps nothing from its previous state.
     * Only NOT_IN_MONTH leaves the text empty, which markDayRange relies on to skip those cells.
     */
    private void setButtonState(DayButton button, BUTTON_STATES state, String buttonText)
    {
        button.setOpaque(true);
        button.setBackground(monthBGColor);
        button.setForeground(monthFontColor);
        button.setBorder(new EmptyBorder(1, 1, 1, 1));

        switch (state)
        {
            case NOT_IN_MONTH:
                button.setText("");
                button.setEnabled(false);
                button.setSelected(false);
                break;
            case NOT_SELECTED:
                button.setText(buttonText);
                button.setEnabled(true);
                button.setSelected(false);
                break;
            case NOT_SELECTED_TODAY:
                button.setBackground(currentDateColor);
                button.setText(buttonText);
                button.setEnabled(true);
                button.setSelected(false);
                break;

            case SELECTED:
                button.setText(buttonText);
                button.setEnabled(true);
                button.setSelected(true);
                button.setBackground(Color.GRAY);
                break;

            // A selected today cell looks the same as any selected cell; the today color is not
            // kept.
            case SELECTED_TODAY:
                button.setText(buttonText);
                button.setEnabled(true);
                button.setSelected(true);
                button.setBackground(Color.GRAY);
                break;
            default:
                break;
        }// switch
    }

    /**
     * Mark Day range
     */
    public void markDayRange(int start, int end)
    {
        int cur_day = datetimeSelectorModel.getCurrentDay();

        // iterate through all buttons

        for (int j = 0; j < MAX_WEEKS_IN_MONTH; j++)
        {
            for (int i = 0; i < DAYS_IN_WEEK; i++)
            {
                String txt = monthDays[i][j].getText();
                if (txt.trim().length() > 0)
                {
                    // Button text is only ever "" or a day number set by setButtonState, and empty
                    // cells were skipped above, so this parse gets a number.
                    int val = new Integer(txt).intValue();
                    if (start <= val && val <= end)
                    {
                        // cur_day is -1 when the shown month is not today's, so it never matches a
                        // day.
                        if (cur_day == val)
                            setButtonState(monthDays[i][j], BUTTON_STATES.SELECTED_TODAY, "" + val);
                        else
                            setButtonState(monthDays[i][j], BUTTON_STATES.SELECTED, "" + val);

                        monthDays[i][j].repaint();
                    }
                    else
                    {
                        boolean isDateSelected = datetimeSelectorModel.isDateSelected(datetimeSelectorModel.getYear(),
                                datetimeSelectorModel.getMonth(), val, datetimeSelectorModel.getHour(), datetimeSelectorModel.getMinute(),
                                datetimeSelectorModel.getSecond());

                        if (!isDateSelected)
                        {
                            if (cur_day == val)
                                setButtonState(monthDays[i][j], BUTTON_STATES.NOT_SELECTED_TODAY, "" + val);
                            else
                                setButtonState(monthDays[i][j], BUTTON_STATES.NOT_SELECTED, "" + val);

                        }
                    }
                }
            }
        }

    }
}
