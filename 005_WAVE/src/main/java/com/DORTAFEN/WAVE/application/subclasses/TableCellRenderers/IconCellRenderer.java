package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the cell value as text with the same icon in front of every row. The tooltip is the
 * value followed by the tooltip extension, by default the double-click hint that the other
 * icon renderers give (WAVEAdjustingIconCellRenderer); tables whose double click does something
 * else set their own extension.
 */
public class IconCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	ImageIcon icon;
	String toolTipExtension = " (Double Click to Update)";

	public IconCellRenderer(ImageIcon icon) {
		this.icon = icon;
	}

	public void setToolTipExtension(String toolTipExtension) {
		this.toolTipExtension = toolTipExtension;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setIcon(icon);
		setToolTipText(value == null ? null : value.toString() + toolTipExtension);
		return this;
	}

}
