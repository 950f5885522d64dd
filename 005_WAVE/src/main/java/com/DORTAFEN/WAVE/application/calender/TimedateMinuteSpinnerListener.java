package com.DORTAFEN.WAVE.application.calender;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Purpose: User Defined GUI Control<br>
 * Copies the minute spinner's value into the date/time model.
 */

class TimedateMinuteSpinnerListener implements ChangeListener {

	DateTimeSelectorModel dateSelectorModel;

	TimedateMinuteSpinnerListener(DateTimeSelectorModel dateSelectorModel) {
		this.dateSelectorModel = dateSelectorModel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The spinner holds Integer values (a SpinnerNumberModel).
		JSpinner spinner = (JSpinner) e.getSource();
		dateSelectorModel.setMinute((Integer) spinner.getValue());
	}

}
