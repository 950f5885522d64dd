package com.DORTAFEN.WAVE.application.calender;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Purpose: User Defined GUI Control<br>
 * Copies the second spinner's value into the date/time model.
 */

class TimedateSecondSpinnerListener implements ChangeListener {

	DateTimeSelectorModel dateSelectorModel;

	TimedateSecondSpinnerListener(DateTimeSelectorModel dateSelectorModel) {
		this.dateSelectorModel = dateSelectorModel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The spinner holds Integer values (a SpinnerNumberModel).
		JSpinner spinner = (JSpinner) e.getSource();
		dateSelectorModel.setSecond((Integer) spinner.getValue());
	}

}
