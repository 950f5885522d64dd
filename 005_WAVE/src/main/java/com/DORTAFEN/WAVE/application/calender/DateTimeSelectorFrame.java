/*
 * Builds a modal dialog for picking one or more dates with a time of day, with one
 * DateTimeSelectorModel as the state shared by all of its controls. initiliaze first creates the
 * model from the given date strings. It then builds the month grid and the date and time panels,
 * whose controls start from the model's values, then the buttons. Only after that does it register
 * listeners that write control changes back into the model. Callers attach one ActionListener for
 * the three buttons and read the chosen dates through getSelectedDates.
 */
package com.DORTAFEN.WAVE.application.calender;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatter;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.") 
public class DateTimeSelectorFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = -3023579284515991466L;
	
	/**
	 * These strings are used as button text. A JButton's action command defaults to its text, so a
	 * listener can compare commands against these constants.
	 */
	public static final String RESET_COMMAND = "Reset";
	public static final String CANCEL_COMMAND = "Cancel";
	public static final String OK_COMMAND = "Ok";
	public static final String YEAR_LABEL = "Year: ";
	public static final String MONTH_LABEL = "Month: ";
	/**
	 * The order must match Calendar month indices 0 to 11, because the combo is positioned with
	 * setSelectedIndex(getMonth()).
	 */
	static final String MONTH_NAMES[] = { "January", "February", "March", "April",
		"May", "June", "July", "August",
		"September", "October", "November", "December" };
	JComboBox month;
	JSpinner year; 
	JSpinner hour;
	JSpinner minute;
	JSpinner second;
	JButton selectButton;
	JButton cancelButton;
	JButton resetButton;
	DateTimeSelectorModel datetimeSelectorModel;
	DateTimeMonthControl monthControl;
	private JPanel datePanel;
	private JPanel timePanel;
	
	private boolean showResetButton = false;
	private String  setDate;
	private String BTSnowTime = null;
	
	
	public DateTimeSelectorFrame(boolean showReset, String currDate, String nowTime) {
		super(null, "Select Date", 300, 300, false);
		showResetButton = showReset;
		this.setDate    = currDate;
		this.BTSnowTime = nowTime;
		
		initiliaze();
	}
	
	public void initiliaze() {

		this.shouldDisplayProgInfo(false);
		this.setModal(true);
		
		// The model must exist before the panels are built, because their spinners and combo read
		// its initial year, month and time. A currDate that is null, empty or "*" makes the model
		// fall back to nowTime.
		datetimeSelectorModel = new DateTimeSelectorModel(this.setDate, this.BTSnowTime);
		monthControl = new DateTimeMonthControl(datetimeSelectorModel);
		monthControl.initialize();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JPanel mainPanel = new JPanel( new BorderLayout() );
		mainPanel.add(getDatePanel(), BorderLayout.CENTER);
		mainPanel.add(getTimePanel(), BorderLayout.SOUTH);
		
		add( mainPanel, BorderLayout.CENTER );
		
		selectButton = new JButton( OK_COMMAND );
		cancelButton = new JButton( CANCEL_COMMAND );
		resetButton = new JButton( RESET_COMMAND );
		
		// Reset is shown only when requested, but the button is always created and still receives
		// the listener in registerButtonListener.
		if (showResetButton) this.addButton( resetButton );
		this.addButton( cancelButton );
		this.addButton( selectButton );
		pack();
		setResizable(false);
		// Listeners are attached last. The month combo's setSelectedIndex, which fires an action
		// event, therefore runs before its listener exists.
		registerActions();
	}
	
	private JPanel getDatePanel(){
		datePanel = new JPanel( new BorderLayout() );
		datePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Date"));
		
		// Years range from 0 to Short.MAX_VALUE (32767) in steps of 1, starting at the model's
		// year.
		SpinnerModel spn_model = new SpinnerNumberModel(
				datetimeSelectorModel.getYear(), 
				0, 
				Short.MAX_VALUE, 
				1);
		year = new JSpinner(spn_model);
		// The "#" pattern shows the year without a grouping separator, e.g. 2024 rather than
		// 2,024.
		year.setEditor(new JSpinner.NumberEditor(year, "#"));
		JFormattedTextField field = ((JSpinner.DefaultEditor)year.getEditor()).getTextField();
		((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
		
		month = new JComboBox(MONTH_NAMES);
		month.setSelectedIndex(datetimeSelectorModel.getMonth());

		JLabel yearlbl = new JLabel(YEAR_LABEL);
		JLabel monthlbl = new JLabel(MONTH_LABEL);
		JPanel n_pane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		n_pane.add(yearlbl);
		n_pane.add(year);
		n_pane.add(monthlbl);
		n_pane.add(month);
		datePanel.add(n_pane, BorderLayout.NORTH);
		datePanel.add( monthControl, BorderLayout.CENTER );
		
		return datePanel;
	}
	private JPanel getTimePanel(){
		timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Time"));
		
		SpinnerModel hour_spn_model = new SpinnerNumberModel(
				datetimeSelectorModel.getHour(),
				0,
				23,
				1);
		hour = new JSpinner(hour_spn_model);
		// The "00" pattern pads to two digits, e.g. hour 7 shows as 07.
		hour.setEditor(new JSpinner.NumberEditor(hour, "00"));
		
		SpinnerModel minutes_spn_model = new SpinnerNumberModel(
				datetimeSelectorModel.getMinute(),
				0,
				59,
				1);
		minute = new JSpinner(minutes_spn_model);
		minute.setEditor(new JSpinner.NumberEditor(minute, "00"));
		
		SpinnerModel seconds_spn_model = new SpinnerNumberModel(
				datetimeSelectorModel.getSecond(),
				0,
				59,
				1);
		second = new JSpinner(seconds_spn_model);
		second.setEditor(new JSpinner.NumberEditor(second, "00"));
			
		JPanel hPanel = new JPanel(new GridLayout(2, 1));
		hPanel.add(new JLabel("Hour"));
		hPanel.add(hour);
		timePanel.add(hPanel);
		// Each column is a two-row grid with a label above its control. The blank top label keeps
		// the colon on the spinner row.
		JPanel dot1Panel = new JPanel(new GridLayout(2, 1));
		dot1Panel.add(new JLabel(" "));
		dot1Panel.add(new JLabel(":"));
		timePanel.add(dot1Panel);
				
		JPanel mPanel = new JPanel(new GridLayout(2, 1));
		mPanel.add(new JLabel("Minute"));
		mPanel.add(minute);
		timePanel.add(mPanel);
		JPanel dot2Panel = new JPanel(new GridLayout(2, 1));
		dot2Panel.add(new JLabel(" "));
		dot2Panel.add(new JLabel(":"));
		timePanel.add(dot2Panel);
		
		JPanel sPanel = new JPanel(new GridLayout(2, 1));
		sPanel.add(new JLabel("Second"));
		sPanel.add(second);
		timePanel.add(sPanel);
		
		// This blank trailing column has the same two-row shape as the others.
		JPanel emptyPanel = new JPanel(new GridLayout(2, 1));
		emptyPanel.add(new JLabel(" "));
		emptyPanel.add(new JLabel(" "));
		timePanel.add(emptyPanel);
		
		return timePanel;
	}
	
	/**
	 * Returns the model's own list, not a copy. It holds sorted "yyyy-MM-dd HH:mm:ss" strings and
	 * reflects later edits made in the dialog.
	 */
	public ArrayList<String> getSelectedDates(){
		return datetimeSelectorModel.getDatesList();
	}
	
	public void setSelectMultipleDates(boolean isSelectMultipleDates){
		monthControl.setSelectMultipleDates(isSelectMultipleDates);
	}
	
	/**
	 * One listener receives events from all three buttons and can tell them apart by action
	 * command.
	 */
	public void registerButtonListener(ActionListener listener) {
		selectButton.addActionListener( listener );
		cancelButton.addActionListener( listener );
		resetButton.addActionListener( listener );
	}
	
	/**
	 * Replaces the borders made in getDatePanel and getTimePanel. For example, "Start" gives the
	 * titles "Start Date" and "Start Time", while null or empty gives the plain titles.
	 */
	public void setBordersNames(String name){
		String fullDate = "Date";
		String fullTime = "Time";
		if (name!=null && name.length()>0){
			fullDate = name + " " + fullDate;
			fullTime = name + " " + fullTime;
		}
		datePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), fullDate));
		timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), fullTime));
	}
	
	private void registerActions(){
		
		month.addActionListener(new TimeDateMonthComboListener(datetimeSelectorModel, monthControl));
		year.addChangeListener(new TimedateYearSpinnerListener(datetimeSelectorModel, monthControl));
		// The hour listener also receives the minute and second spinners, whereas the minute and
		// second listeners receive only the model.
		hour.addChangeListener(new TimedateHourSpinnerListener(datetimeSelectorModel, hour, minute, second));
		minute.addChangeListener(new TimedateMinuteSpinnerListener(datetimeSelectorModel));
		second.addChangeListener(new TimedateSecondSpinnerListener(datetimeSelectorModel));
	}
}
