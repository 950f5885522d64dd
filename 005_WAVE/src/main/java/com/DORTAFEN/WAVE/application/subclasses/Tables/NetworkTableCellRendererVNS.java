package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Segment column of WAVEnetwrokTable: the cell holds the WAVEVirtualNetworkSegment itself and
 * shows its name. Like NetworkTableCellRenderer, the cell mirrors the enabled state of the table.
 */
class NetworkTableCellRendererVNS extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Object shown = value;
		if (value instanceof WAVEVirtualNetworkSegment) {
			shown = ((WAVEVirtualNetworkSegment) value).getVirtualNetworkSegmentName();
		}
		Component component = super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
		setToolTipText(shown == null ? null : shown.toString());
		component.setEnabled(table.isEnabled());
		return component;
	}

}
