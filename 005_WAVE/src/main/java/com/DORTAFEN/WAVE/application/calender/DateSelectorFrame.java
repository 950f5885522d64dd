/*
 * Builds a modal month-and-year date picker dialog around a DateSelectorModel and a MonthControl
 * grid. The year spinner and the month combo pass their changes to listeners that share the model
 * and the grid. The Ok, Cancel and optional Reset buttons are wired to an outside listener through
 * registerButtonListener. Both constructors call initiliaze, which must run after showResetButton
 * is set because that flag decides whether Reset is added. After Ok, getSelectedDates returns the
 * model's own list of chosen dates.
 */
package com.DORTAFEN.WAVE.application.calender;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultFormatter;

/**
 * The date selector frame, this frame can be selected from the JTextField date
 * selector
 * <p>
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DateSelectorFrame extends WAVEDialogFrame
{
    private static final long serialVersionUID = -3023579284515991466L;
    /**
     * Each string is both a button's text and the action command its listener receives, so
     * renaming one changes what listeners must compare against.
     */
    public static final String RESET_COMMAND  = "Reset";
    public static final String CANCEL_COMMAND = "Cancel";
    public static final String OK_COMMAND     = "Ok";

    public static final String YEAR_LABEL   = "Year: ";
    public static final String MONTH_LABEL  = "Month: ";

    /**
     * The index matches the model's zero-based month (0 is January), which setSelectedIndex relies
     * on.
     */
    static final String[] MONTH_NAMES =
            { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

    JComboBox                month;
    JSpinner                 year;
    MonthControl             calendar;
    JButton                  selectButton;
    JButton                  cancelButton;
    JButton                  resetButton;

    DateSelectorModel        dateSelectorModel;
    /**
     * Read only inside initiliaze, so it must be assigned before that call.
     */
    boolean showResetButton = false;

    public DateSelectorFrame()
    {
        super(null, "Select Date", 300, 300, false);
        showResetButton = false;
        initiliaze();
    }

    /**
     * @param showReset
     *            whether the Reset button is shown
     */
    public DateSelectorFrame(boolean showReset)
    {
        super(null, "Select Date", 300, 300, false);
        showResetButton = showReset;
        initiliaze();
    }

    public void initiliaze()
    {
        shouldDisplayProgInfo(false);
        setModal(true);
        // The model is created first because the grid and both inputs take their starting values
        // from it.
        dateSelectorModel = new DateSelectorModel();
        calendar = new MonthControl(dateSelectorModel);
        calendar.initialize();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Starts at the model's year and accepts 0 to 32767 in steps of 1.
        SpinnerModel spn_model = new SpinnerNumberModel(dateSelectorModel.getYear(), 0, 32767, 1);
        year = new JSpinner(spn_model);
        // The "#" pattern shows the year with no grouping separator.
        year.setEditor(new JSpinner.NumberEditor(year, "#"));
        
        JFormattedTextField field = ((JSpinner.DefaultEditor)year.getEditor()).getTextField();
        ((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
        
        month = new JComboBox<String>(MONTH_NAMES);
        // Set before registerActions adds the combo listener, so this first selection fires no
        // month change.
        month.setSelectedIndex(dateSelectorModel.getMonth());

        selectButton = new JButton(OK_COMMAND);
        cancelButton = new JButton(CANCEL_COMMAND);
        // The Reset button is always created, and registerButtonListener wires it even when it is
        // not added to the dialog.
        resetButton = new JButton(RESET_COMMAND);
        // initialize Children

        JLabel yearlbl = new JLabel(YEAR_LABEL);
        JLabel monthlbl = new JLabel(MONTH_LABEL);
        JPanel n_pane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        n_pane.add(yearlbl);
        n_pane.add(year);
        n_pane.add(monthlbl);
        n_pane.add(month);

        // add children
        add(n_pane, BorderLayout.NORTH);
        add(calendar, BorderLayout.CENTER);
        if (showResetButton)
            addButton(resetButton);
        addButton(cancelButton);
        addButton(selectButton);

        // pack sizes the dialog to its children's preferred size, and the dialog is then fixed at
        // that size.
        pack();
        setResizable(false);
        registerActions();
    }

    /**
     * Gets the list of selected dates as Strings
     */
    public ArrayList<String> getSelectedDates()
    {
        // Returns the model's own list rather than a copy, so changes made by the caller also
        // change the model.
        return dateSelectorModel.getDatesList();
    }

    public void setSelectMultipleDates(boolean isSelectMultipleDates)
    {
        calendar.setSelectMultipleDates(isSelectMultipleDates);
    }

    /**
     * registers the button listeners
     */
    public void registerButtonListener(ActionListener l)
    {
        // The listener receives the Ok, Cancel and Reset commands; closing the window instead
        // disposes it and sends no command.
        selectButton.addActionListener(l);
        cancelButton.addActionListener(l);
        resetButton.addActionListener(l);
    }

    /**
     * Registers Inner Listeners
     */
    private void registerActions()
    {
        // Both listeners get the shared model and grid, so a change to either input can update
        // both.
        month.addActionListener(new MonthComboListener(dateSelectorModel, calendar));
        year.addChangeListener(new YearSpinnerListener(dateSelectorModel, calendar));
    }

}
