package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * File system and volume group sizes arrive in 1K blocks (df, vgs). The cell shows them in GB
 * with two decimals, e.g. 5242880 blocks as "5.00".
 */
public class filesystemTableBlockToGBCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	DecimalFormat format = new DecimalFormat();

	public filesystemTableBlockToGBCellRenderer() {
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof Number) {
			double sizeGB = ((Number) value).doubleValue() / 1024 / 1024;
			setText(format.format(sizeGB));
		}
		return this;
	}

}
