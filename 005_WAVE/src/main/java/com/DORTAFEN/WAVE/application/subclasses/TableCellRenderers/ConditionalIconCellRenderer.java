package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the cell value as text, with the icon that iconMap holds for the value in the condition
 * column of the same row (a view column index; it may be the rendered column itself). Rows
 * whose condition value has no icon get none.
 */
public class ConditionalIconCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	HashMap<Object, ImageIcon> iconMap;
	int conditionColumn;

	/**
	 * The map is held, not copied, so later changes to it show up on the next repaint.
	 */
	public ConditionalIconCellRenderer(HashMap<Object, ImageIcon> iconMap, int conditionColumn) {
		this.iconMap = iconMap;
		this.conditionColumn = conditionColumn;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Object condition = table.getValueAt(row, conditionColumn);
		setIcon(condition == null ? null : iconMap.get(condition));
		setToolTipText(value == null ? null : value.toString());
		return this;
	}

}
