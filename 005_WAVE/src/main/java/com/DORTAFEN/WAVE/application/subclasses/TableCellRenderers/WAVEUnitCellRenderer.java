/*
 * Formats a byte count as GB, MB or KB with two decimals, picking the largest unit whose size the
 * value strictly exceeds. Counts of 1024 or less are shown as the plain number with no unit.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value="Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class WAVEUnitCellRenderer extends DefaultTableCellRenderer {


	private static final long serialVersionUID = 1L;
	DecimalFormat format = new DecimalFormat();  

	public WAVEUnitCellRenderer() {

		// Both limits at 2 make every scaled value show exactly two decimals.
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);

	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object cellValue,
												boolean isSelected, boolean hasFocus,
												int row, int column) {

		// cellValue must be a Long; any other type fails the cast.
		long value = ((Long) cellValue).longValue();

		// Thresholds are 1 GB, 1 MB and 1 KB in bytes
		if(value > 1073741824L) {

			// Worked example: 1610612736 bytes divides to 1.5 and shows 1.50 GB, while exactly
			// 1073741824 is not greater than the limit and falls to the MB branch as 1024 MB.
			double gigabyteValue = ((double)value / 1024.0 / 1024.0 / 1024.0);
			setText(format.format(gigabyteValue) + " GB");

		} else if(value > 1048576L) {

			double megabyteValue = (value / 1024.0 / 1024.0); 
			setText(format.format(megabyteValue) + " MB");

		} else if (value > 1024L) {

			double kilobyteValue = (value / 1024.0);
			setText(format.format(kilobyteValue) + " KB");

		} else {
			// Values of 1024 and below, including zero and negatives, are printed as they are.
			setText(cellValue.toString());
		}

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
		}

		return this;
	}

}
