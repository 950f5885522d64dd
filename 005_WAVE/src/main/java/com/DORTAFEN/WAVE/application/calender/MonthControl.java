/*
 * Shows one month as a header row of seven weekday labels over six rows of seven day buttons,
 * painted from a shared DateSelectorModel. The constructor builds the cells, initialize styles the
 * header and attaches one shared MonthControlMouseListener to every button, and refresh numbers
 * the cells and colours them by selection and today. markDayRange gives drag feedback for the
 * listener and leaves the model alone.
 */
package com.DORTAFEN.WAVE.application.calender;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Purpose: User Defined GUI Control<br>
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MonthControl extends JPanel {

	private static final long serialVersionUID = -8928220742239667706L;

	private static final int DAYS_IN_WEEK = 7;

	private static final int MAX_WEEKS_IN_MONTH = 6;

	/**
	 * Column order starts at Sunday, matching the 1-based first-weekday value that refresh uses.
	 */
	private static final String[] daysNames = { "Sun", "Mon", "The", "Wed",
			"Thu", "Fri", "Sat" };

	private JLabel[] weekDays;
	/**
	 * Indexed [column][row]: monthDays[i][j] is weekday i of week j.
	 */
	private DayButton[][] monthDays;

	private Color headerFontColor;
	private Color headerBGColor;
	private Color currentDateColor;
	private Color monthBGColor;
	private Color monthFontColor;

	private DateSelectorModel dateSelectorModel;

	private MonthControlMouseListener monthControlMouseListener;

	private EmptyBorder emptyBorder;

	private enum BUTTON_STATES {
		NOT_IN_MONTH, NOT_SELECTED, SELECTED, NOT_SELECTED_TODAY, SELECTED_TODAY
	};

	/**
	 * GridLayout fills cells row by row, so the seven labels form row 0 and the loops then add
	 * each week's buttons left to right, 49 cells in a 7-by-7 grid. Buttons stay blank and ignore
	 * the mouse until initialize runs.
	 */
	MonthControl(DateSelectorModel dateSelectorModel) {

		this.dateSelectorModel = dateSelectorModel;
		headerFontColor = new Color(255, 255, 255);
		headerBGColor = new Color(0, 0, 255);
		currentDateColor = new Color(0, 255, 255);
		monthBGColor = new Color(255, 255, 255);
		monthFontColor = new Color(0, 0, 0);

		monthControlMouseListener = new MonthControlMouseListener(this,
				dateSelectorModel);

		weekDays = new JLabel[DAYS_IN_WEEK];

		monthDays = new DayButton[DAYS_IN_WEEK][MAX_WEEKS_IN_MONTH];

		emptyBorder = new EmptyBorder(1, 1, 1, 1);

		setLayout(new GridLayout(MAX_WEEKS_IN_MONTH + 1, DAYS_IN_WEEK));

		// Creates weekday labels
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			weekDays[i] = new JLabel(daysNames[i]);
			add(weekDays[i]);
		}

		// Creates day buttons of the month
		for (int j = 0; j < MAX_WEEKS_IN_MONTH; j++) {
			for (int i = 0; i < DAYS_IN_WEEK; i++) {
				monthDays[i][j] = new DayButton("");

				add(monthDays[i][j]);
			}
		}

	}

	/**
	 * Run once after construction; each call adds the listener to every button again.
	 */
	public void initialize() {

		// Week days formatting
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			weekDays[i].setOpaque(true);
			weekDays[i].setBackground(headerBGColor);
			weekDays[i].setForeground(headerFontColor);
			weekDays[i].setBorder(emptyBorder);
		}

		// Day buttons
		for (int j = 0; j < MAX_WEEKS_IN_MONTH; j++) {
			for (int i = 0; i < DAYS_IN_WEEK; i++) {
				monthDays[i][j].addMouseListener(monthControlMouseListener);
				monthDays[i][j]
						.addMouseMotionListener(monthControlMouseListener);
			}
		}

		refresh();

	}

	public void setSelectMultipleDates(boolean isSelectMultipleDates) {
		monthControlMouseListener
				.setSelectMultipleDates(isSelectMultipleDates);
	}

	public void refresh() {

		int weekDayOfFirstDayOfMonth = dateSelectorModel
				.getWeekDayOfFirstDayOfMonth();

		// This local hides the label array and holds the month's length in days.
		int weekDays = dateSelectorModel.getDaysInMonth();

		int day = 1;

		// A value of -1 turns off the today highlight.
		int currentDay = dateSelectorModel.getCurrentDay();

		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			// The first weekday is 1-based: with value 4, columns 0 to 2 stay blank and day 1
			// lands in column 3, under Wed.
			if (i < (weekDayOfFirstDayOfMonth - 1)) {
				setButtonState(monthDays[i][0], BUTTON_STATES.NOT_IN_MONTH, "");
			} else {
				boolean isDateSelected = dateSelectorModel.isDateSelected(
						dateSelectorModel.getYear(),
						dateSelectorModel.getMonth(), day);
				if (day == currentDay && currentDay != -1) {
					if (isDateSelected) {
						setButtonState(monthDays[i][0],
								BUTTON_STATES.SELECTED_TODAY, "" + day);
					} else {
						setButtonState(monthDays[i][0],
								BUTTON_STATES.NOT_SELECTED_TODAY, "" + day);
					}
				} else {
					if (isDateSelected) {
						setButtonState(monthDays[i][0],
								BUTTON_STATES.SELECTED, "" + day);
					} else {
						setButtonState(monthDays[i][0],
								BUTTON_STATES.NOT_SELECTED, "" + day);
					}
				}
				day++;
			}
		}

		// Day buttons
		for (int j = 1; j < MAX_WEEKS_IN_MONTH; j++) {
			for (int i = 0; i < DAYS_IN_WEEK; i++) {
				// Example: a 30-day month starting in column 3 puts days 1 to 4 in row 0 and days
				// 26 to 30 in row 4, columns 0 to 4; every later cell is blank and disabled.
				if (day > weekDays) {
					setButtonState(monthDays[i][j], BUTTON_STATES.NOT_IN_MONTH,
							"");
				} else {
					boolean isDateSelected = dateSelectorModel.isDateSelected(
							dateSelectorModel.getYear(),
							dateSelectorModel.getMonth(), day);
					if (day == currentDay && currentDay != -1) {

						if (isDateSelected) {
							setButtonState(monthDays[i][j],
									BUTTON_STATES.SELECTED_TODAY, "" + day);
						} else {
							setButtonState(monthDays[i][j],
									BUTTON_STATES.NOT_SELECTED_TODAY, ""
											+ day);
						}
					} else {
						if (isDateSelected) {
							setButtonState(monthDays[i][j],
									BUTTON_STATES.SELECTED, "" + day);
						} else {
							setButtonState(monthDays[i][j],
									BUTTON_STATES.NOT_SELECTED, "" + day);
						}
					}
					day++;
				}
			}
		}

		repaint();
	}

	/**
	 * Base colours and border are reset first so that no earlier state's background lingers.
	 * Selected cells, today or not, get the same gray, which hides the today colour. Blank cells
	 * are disabled, which lets the listener skip them.
	 */
	private void setButtonState(DayButton button, BUTTON_STATES state,
			String buttonText) {

		button.setOpaque(true);
		button.setBackground(monthBGColor);
		button.setForeground(monthFontColor);
		button.setBorder(new EmptyBorder(1, 1, 1, 1));

		switch (state) {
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
		case SELECTED_TODAY:
			button.setText(buttonText);
			button.setEnabled(true);
			button.setSelected(true);
			button.setBackground(Color.GRAY);
			break;
		}
	}

	/**
	 * Day cells from start to end inclusive look selected; cells outside go back to unselected
	 * only if the model has not selected them, so earlier picks stay. Example: start 5, end 9
	 * marks days 5 to 9; start above end marks none.
	 */
	public void markDayRange(int start, int end) {

		int cur_day = dateSelectorModel.getCurrentDay();

		for (int j = 0; j < MAX_WEEKS_IN_MONTH; j++) {
			for (int i = 0; i < DAYS_IN_WEEK; i++) {
				String txt = monthDays[i][j].getText();
				// Blank cells lie outside the month and hold no number to parse.
				if (txt.trim().length() > 0) {
					int val = new Integer(txt);
					if (start <= val && val <= end) {
						// A cur_day of -1 never equals a day, so no extra check is needed here.
						if (cur_day == val) {
							setButtonState(monthDays[i][j],
									BUTTON_STATES.SELECTED_TODAY, "" + val);
						} else {
							setButtonState(monthDays[i][j],
									BUTTON_STATES.SELECTED, "" + val);
						}
						monthDays[i][j].repaint();
					} else {

						boolean isDateSelected = dateSelectorModel
								.isDateSelected(dateSelectorModel.getYear(),
										dateSelectorModel.getMonth(), val);

						if (!isDateSelected) {
							if (cur_day == val) {
								setButtonState(monthDays[i][j],
										BUTTON_STATES.NOT_SELECTED_TODAY, "" + val);
							} else {
								setButtonState(monthDays[i][j],
										BUTTON_STATES.NOT_SELECTED, "" + val);
							}
						}
					}
				}
			}
		}

	}
}
