package com.DORTAFEN.WAVE.application.calender;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Purpose: User Defined GUI Control<br>
 * Copies the hour spinner's value into the date/time model, together with the minute and second
 * shown in their spinners, so the selected time is the one on screen.
 */

class TimedateHourSpinnerListener implements ChangeListener {

	DateTimeSelectorModel dateSelectorModel;
	JSpinner hour;
	JSpinner minute;
	JSpinner second;

	TimedateHourSpinnerListener(DateTimeSelectorModel dateSelectorModel, JSpinner hour,
			JSpinner minute, JSpinner second) {
		this.dateSelectorModel = dateSelectorModel;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// All three spinners hold Integer values (SpinnerNumberModel).
		dateSelectorModel.setHour((Integer) hour.getValue());
		dateSelectorModel.setMinute((Integer) minute.getValue());
		dateSelectorModel.setSecond((Integer) second.getValue());
	}

}
