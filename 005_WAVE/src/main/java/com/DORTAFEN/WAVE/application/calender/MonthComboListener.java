/*
 * Passes the combo's selected index unchanged to DateSelectorModel.setMonth, then calls refresh on
 * the MonthControl, so the model already holds the new month when refresh runs.
 */
package com.DORTAFEN.WAVE.application.calender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class MonthComboListener implements ActionListener{
	
	DateSelectorModel dateSelectorModel;
	MonthControl monthControl;
	
	MonthComboListener(DateSelectorModel dateSelectorModel, MonthControl monthControl){
		this.dateSelectorModel = dateSelectorModel;
		this.monthControl = monthControl;
	}
	
	public void actionPerformed(ActionEvent e) {
		JComboBox monthCombo = (JComboBox) e.getSource();
		dateSelectorModel.setMonth(monthCombo.getSelectedIndex());
		monthControl.refresh();
	}

}
