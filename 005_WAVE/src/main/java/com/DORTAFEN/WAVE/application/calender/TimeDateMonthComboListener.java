/*
 * Puts the month combo's selected index into the DateTimeSelectorModel and refreshes the
 * DateTimeMonthControl. The zero-based index goes straight to setMonth, so item order must follow
 * the model's month numbering; with no selection it passes -1.
 */
package com.DORTAFEN.WAVE.application.calender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Purpose: User Defined GUI Control<br>
 */

class TimeDateMonthComboListener implements ActionListener {

	DateTimeSelectorModel dateSelectorModel;
	DateTimeMonthControl monthControl;

	TimeDateMonthComboListener(DateTimeSelectorModel dateSelectorModel,
			DateTimeMonthControl monthControl) {
		this.dateSelectorModel = dateSelectorModel;
		this.monthControl = monthControl;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JComboBox monthCombo = (JComboBox) e.getSource();
		dateSelectorModel.setMonth(monthCombo.getSelectedIndex());
		monthControl.refresh();
	}

}
