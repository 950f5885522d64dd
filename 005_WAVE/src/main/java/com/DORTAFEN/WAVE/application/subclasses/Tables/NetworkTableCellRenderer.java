package com.DORTAFEN.WAVE.application.subclasses.Tables;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * this cell renderer delegates to the default renderer of the given JTable
 * for the value's class (a String renderer for null values), and mirrors the
 * enabled state of the table being rendered.
 * 
 */
class NetworkTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	JTable currTable;

	public NetworkTableCellRenderer(JTable table) {
		currTable = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		TableCellRenderer renderer;
		if (value != null)
			renderer = currTable.getDefaultRenderer(value.getClass());
		else
			renderer = currTable.getDefaultRenderer("".getClass());
		Component component = renderer.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		// A disabled table renders its cells disabled too.
		component.setEnabled(table.isEnabled());
		return component;
	}

}
