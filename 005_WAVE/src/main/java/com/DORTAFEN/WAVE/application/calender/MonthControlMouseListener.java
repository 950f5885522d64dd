/*
 * Turns mouse input on a MonthControl's day buttons into selections in the shared
 * DateSelectorModel. A press clears the selection unless Control is held with multi-select on, and
 * records the screen point. Each drag rebuilds the list of days between the pressed cell and the
 * cell under the pointer and shows it through markDayRange, and the release commits that list. A
 * click toggles one day.
 */
package com.DORTAFEN.WAVE.application.calender;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Purpose: User Defined GUI Control<br>
 */

class MonthControlMouseListener implements MouseListener, MouseMotionListener {

	private MonthControl monthControl;
	private DateSelectorModel dateSelectorModel;

	/**
	 * Screen coordinates, so they can be compared with button rectangles built from
	 * getLocationOnScreen.
	 */
	private Point start_pnt;
	private Point end_pnt;
	private ArrayList<Integer> dragSelectionList;
	private boolean isSelectMultipleDates;

	MonthControlMouseListener(MonthControl monthControl,
			DateSelectorModel dateSelectorModel) {
		this.monthControl = monthControl;
		this.dateSelectorModel = dateSelectorModel;
		dragSelectionList = new ArrayList<Integer>();
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// The exact class test skips the weekday labels.
		if (e.getComponent().getClass() == DayButton.class) {

			DayButton dayButton = (DayButton) e.getComponent();
			if ((!e.isControlDown()) || (!isSelectMultipleDates)) {
				dateSelectorModel.clearSelection();
				monthControl.refresh();
			}
			// After the clear-and-refresh above, a plain click finds the button unselected and
			// adds the day; deselecting by click needs Control held with multi-select on. Only
			// enabled cells carry day text to parse.
			if (dayButton.isEnabled()) {
				Integer I_day = new Integer(dayButton.getText());
				int day = I_day;
				if (!dayButton.isSelected()) {
					dateSelectorModel.addToDatesList(day,
							dateSelectorModel.getMonth(),
							dateSelectorModel.getYear());
					dayButton.setSelected(true);
				} else {
					dateSelectorModel.removeFromDatesList(day,
							dateSelectorModel.getMonth(),
							dateSelectorModel.getYear());
					dayButton.setSelected(false);
				}
				monthControl.refresh();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if ((!e.isControlDown()) || (!isSelectMultipleDates)) {
			dateSelectorModel.clearSelection();
			monthControl.refresh();
		}
		if (isSelectMultipleDates) {
			start_pnt = new Point(e.getXOnScreen(), e.getYOnScreen());
			end_pnt = new Point(e.getXOnScreen(), e.getYOnScreen());
			dragSelectionList.clear();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (isSelectMultipleDates) {
			start_pnt = null;
			end_pnt = null;
			// Sorting sends dates to the model in ascending order; an empty list leaves only the
			// refresh.
			Collections.sort(dragSelectionList);
			for (Integer I : dragSelectionList) {
				dateSelectorModel.addToDatesList(I,
						dateSelectorModel.getMonth(),
						dateSelectorModel.getYear());
			}
			monthControl.refresh();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {

		end_pnt = new Point(e.getXOnScreen(), e.getYOnScreen());

		if (!isSelectMultipleDates) {
			return;
		}

		dragSelectionList.clear();
		int start_day = -1;
		int end_day = -1;

		for (int i = 0; i < monthControl.getComponentCount(); i++) {
			Object component = monthControl.getComponent(i);
			if (component.getClass() == DayButton.class) {
				DayButton dayButton = (DayButton) component;
				if (dayButton.isEnabled()) {
					Rectangle r = new Rectangle(dayButton.getLocationOnScreen(),
							dayButton.getSize());
					if (r.contains(start_pnt)) {
						start_day = new Integer(dayButton.getText());
					}
					if (r.contains(end_pnt)) {
						end_day = new Integer(dayButton.getText());
					}

				}
			}
		}

		// If either point is off a day cell, the list stays empty after the clear above.
		if (start_day == -1 || end_day == -1) {
			return;
		}

		// Orders the selected day range by the drag direction
		if ((start_pnt.x < end_pnt.x) && (start_pnt.y < end_pnt.y)) {
			selectDates(start_day, end_day);
		}
		if ((start_pnt.x < end_pnt.x) && (start_pnt.y > end_pnt.y)) {
			selectDates(end_day, start_day);
		}
		if ((start_pnt.x > end_pnt.x) && (start_pnt.y < end_pnt.y)) {
			selectDates(start_day, end_day);
		}
		if ((end_pnt.x < start_pnt.x) && (end_pnt.y < start_pnt.y)) {
			selectDates(end_day, start_day);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	public void setSelectMultipleDates(boolean isSelectMultipleDates) {
		this.isSelectMultipleDates = isSelectMultipleDates;
	}

	/**
	 * With start above end, nothing is marked or recorded.
	 */
	private void selectDates(int start, int end) {
		monthControl.markDayRange(start, end);
		for (int i = start; i <= end; i++) {
			dragSelectionList.add(i);
		}
	}

}
