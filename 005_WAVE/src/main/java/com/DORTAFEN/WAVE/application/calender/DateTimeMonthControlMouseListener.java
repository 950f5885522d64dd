/*
 * Turns mouse input on a month grid's day labels into date selections held in a shared
 * DateTimeSelectorModel. A click toggles one day. In multiple-date mode, a press, drag and release
 * selects a contiguous run of days, and holding Ctrl keeps earlier selections instead of clearing
 * them. The press stores screen-coordinate start and end points, each drag rebuilds
 * dragSelectionList from those points, and the release commits the list to the model, so a press
 * must come before any drag.
 */
package com.DORTAFEN.WAVE.application.calender;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;

class DateTimeMonthControlMouseListener implements MouseListener, MouseMotionListener{
	
	private DateTimeMonthControl  monthControl;
	private DateTimeSelectorModel datetimeSelectorModel;
	/**
	 * These are screen coordinates, so they can be compared with each day label's on-screen bounds
	 * whichever component the event came from.
	 */
	private Point 			      start_pnt;
	private Point 				  end_pnt;
	/**
	 * Holds the day numbers of the current drag. It is rebuilt on every drag event and written to
	 * the model only on release.
	 */
	private ArrayList<Integer>    dragSelectionList;
	/**
	 * Defaults to false. In that case every click and press clears the selection, and drags select
	 * nothing.
	 */
	private boolean isSelectMultipleDates;
	
	DateTimeMonthControlMouseListener(DateTimeMonthControl monthControl, DateTimeSelectorModel datetimeSelectorModel){
		this.monthControl = monthControl;
		this.datetimeSelectorModel = datetimeSelectorModel;
		this.dragSelectionList = new ArrayList<Integer>();
	}
	
	public void mouseClicked(MouseEvent e) {
		Object component = e.getComponent();
		// Matches the exact class, so subclasses of DayButton are ignored.
		if (component.getClass()==DayButton.class){
			DayButton dayButton = (DayButton)e.getComponent();
			if (!e.isControlDown() || !isSelectMultipleDates){
				datetimeSelectorModel.clearSelection();
				monthControl.refresh();
			}
			if(dayButton.isEnabled() == true){
				// The day number comes from the label text, e.g. "14" gives 14.
				Integer I_day = new Integer(dayButton.getText());
				int day = I_day.intValue();
				if (!dayButton.isSelected()){
					// setDay moves the model's cursor to this day and adds it with the model's
					// current year, month and time.
					datetimeSelectorModel.setDay(day);
					dayButton.setSelected(true);
				}
				else{
					// The removed entry is built from the model's current year, month and time, so
					// it matches only if those have not changed since the day was added.
					datetimeSelectorModel.removeFromDatesList(datetimeSelectorModel.getYear(), datetimeSelectorModel.getMonth(), 
							day, datetimeSelectorModel.getHour(), datetimeSelectorModel.getMinute(), datetimeSelectorModel.getSecond());
					dayButton.setSelected(false);
				}
				monthControl.refresh();
			}
		}
	}
	
	public void mouseEntered(MouseEvent e) {
		
	}
	
	public void mouseExited(MouseEvent e) {
		
	}
	
	public void mousePressed(MouseEvent e) {
		if (!e.isControlDown() || !isSelectMultipleDates){
			datetimeSelectorModel.clearSelection();
			monthControl.refresh();
		}
		if (isSelectMultipleDates){
			start_pnt = new Point(e.getXOnScreen(), e.getYOnScreen());
			end_pnt = new Point(e.getXOnScreen(), e.getYOnScreen());
			dragSelectionList.clear();
		}
		
	}
	
	public void mouseReleased(MouseEvent e) {
		if (isSelectMultipleDates){
			start_pnt = null;
			end_pnt   = null;
			// add drag selection to the date list
			Collections.sort(dragSelectionList);
			for (Integer day: dragSelectionList){
				datetimeSelectorModel.addToDatesList(datetimeSelectorModel.getYear(), datetimeSelectorModel.getMonth(), 
						day.intValue(), datetimeSelectorModel.getHour(), datetimeSelectorModel.getMinute(), datetimeSelectorModel.getSecond());
			}
			monthControl.refresh();
		}
	}
	
	public void mouseDragged(MouseEvent e) {
		end_pnt = new Point(e.getXOnScreen(), e.getYOnScreen());
		if (!isSelectMultipleDates) return;
		
		dragSelectionList.clear();
		// find selected dates
		int start_day = -1;
		int end_day = -1;
		for (int i = 0; i < monthControl.getComponentCount(); i++) {
			Object component  = monthControl.getComponent(i);
			if ( component.getClass() == DayButton.class ){
				DayButton dayButton = (DayButton) component;
				if (dayButton.isEnabled() == true){
					Rectangle r = new Rectangle(dayButton.getLocationOnScreen(), dayButton.getSize());
					if ( r.contains(start_pnt)){
						start_day = new Integer(dayButton.getText());
					}
					if ( r.contains(end_pnt)){
						end_day = new Integer(dayButton.getText());
					}
				}
			}
		}
		// If either point is not over an enabled day, e.g. it is over a weekday header or a
		// disabled cell, nothing is marked and the drag list stays empty from the clear above.
		if (start_day == -1 || end_day == -1) return;
		// The lower day is passed first, whichever way the drag goes.
		selectDates(Math.min(start_day, end_day), Math.max(start_day, end_day));
	}
	
	public void mouseMoved(MouseEvent e) {
		
	}

	public void setSelectMultipleDates(boolean isSelectMultipleDates) {
		this.isSelectMultipleDates = isSelectMultipleDates;
	}
	
	private void selectDates(int start, int end){
		// The range is inclusive: start 9 and end 12 add 9, 10, 11 and 12.
		monthControl.markDayRange(start, end);
		for (int i = start; i <= end; i++){
			dragSelectionList.add(i);
		}
	}
}
