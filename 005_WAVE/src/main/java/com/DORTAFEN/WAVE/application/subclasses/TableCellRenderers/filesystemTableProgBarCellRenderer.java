package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the percentage in model column 8 as a 0-100 bar. The bar turns orange or red once the
 * warning or error threshold from the parameters is reached.
 */
@Copyright(value = "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class filesystemTableProgBarCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	// Member variables

	// Make the progress bar
	JProgressBar bar = new JProgressBar(0, 100);

	// ----------------------------------------------------------------------------
	// - Overidden Methods
	// ----------------------------------------------------------------------------

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// Get the percentage
		int percent = Integer.parseInt((String) table.getModel().getValueAt(table.convertRowIndexToModel(row), 8));

		// Set the value
		bar.setValue(percent);

		// Get the thresholds for the errors and warnings
		int errorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD"));
		int warningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD"));
		// If the values are invalid set the defaults
		errorThreshold = (errorThreshold < 0) ? 100 : errorThreshold;
		// Negative thresholds fall back to 100 for errors and 70 for warnings. With these values,
		// 60 is green, 85 is orange and 100 is red.
		warningThreshold = (warningThreshold < 0) ? 70 : warningThreshold;

		// A new UI is installed on every paint. Both selection colours are black, so the percent
		// text is black over the filled part and over the empty part.
		BasicProgressBarUI ui = new BasicProgressBarUI() {
			@Override
			protected Color getSelectionBackground() {
				return Color.black;
			}

			@Override
			protected Color getSelectionForeground() {
				return Color.black;
			}
		};

		bar.setUI(ui);

		// Set that we are filled
		bar.setStringPainted(true);

		// Set the base color
		bar.setForeground(Color.GREEN);

		// Set the colour if the warning/critical levels are exceeded
		if (bar.getValue() >= warningThreshold)
			bar.setForeground(Color.orange);
		// This check runs after the warning check so that red wins when a value meets both
		// thresholds.
		if (bar.getValue() >= errorThreshold)
			bar.setForeground(Color.red);

		this.setToolTipText(bar.getValue() + "% Used");
		
		// And allow for painitng
		bar.setStringPainted(true);
		// The bar must be opaque for the background set below to be filled in.
		bar.setOpaque(true);

		// If selected set the background
		if (isSelected) {
			bar.setBackground(table.getSelectionBackground());
		}
		else {
			bar.setBackground(table.getBackground());
		}

		// The single shared bar is returned, not this label, so the bar is what the table paints.
		return bar;
	}

}
