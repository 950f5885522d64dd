/*
 * Copies the year spinner's value into the DateSelectorModel and refreshes the MonthControl so the
 * grid shows that year. The spinner's model must hold Integer values, or the cast throws
 * ClassCastException.
 */
package com.DORTAFEN.WAVE.application.calender;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Purpose: User Defined GUI Control<br>
 */

class YearSpinnerListener implements ChangeListener {

	DateSelectorModel dateSelectorModel;
	MonthControl monthControl;

	YearSpinnerListener(DateSelectorModel dateSelectorModel,
			MonthControl monthControl) {
		this.dateSelectorModel = dateSelectorModel;
		this.monthControl = monthControl;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		JSpinner yearSpinner = (JSpinner) e.getSource();
		Integer value = (Integer) yearSpinner.getValue();
		dateSelectorModel.setYear(value);
		monthControl.refresh();
	}

}
