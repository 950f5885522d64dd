package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the cell value as text with the icon mapped to that value, so each kind of value in the
 * column gets its own icon. Values with no icon in the map are shown as plain text.
 */
public class MultipleIconCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	HashMap<String, ImageIcon> iconMap;

	public MultipleIconCellRenderer(HashMap<String, ImageIcon> iconMap) {
		this.iconMap = iconMap;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setIcon(value == null ? null : iconMap.get(value.toString()));
		setToolTipText(value == null ? null : value.toString());
		return this;
	}

}
