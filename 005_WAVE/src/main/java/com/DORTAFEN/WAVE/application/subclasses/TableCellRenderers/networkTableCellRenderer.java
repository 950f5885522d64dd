package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Network interface table (Device, MAC Address, IP Address, Status): the row is coloured by the
 * interface status in view column 3, green for "UP" and red for "DOWN". Selection wins over the
 * status colour.
 */
public class networkTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Object status = table.getValueAt(row, 3);
		if (isSelected)
			comp.setBackground(table.getSelectionBackground());
		else if ("UP".equals(status))
			comp.setBackground(Color.GREEN);
		else if ("DOWN".equals(status))
			comp.setBackground(Color.RED);
		else
			comp.setBackground(table.getBackground());
		return comp;
	}

}
