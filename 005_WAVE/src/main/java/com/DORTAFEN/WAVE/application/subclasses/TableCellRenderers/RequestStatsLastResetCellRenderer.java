/*
 * Renders the last-reset time of a request statistics row, showing N/A for the zero timestamp and
 * colouring the background from the row's error count and ignore flags. It sets the text and
 * colours itself and returns itself without calling the superclass renderer.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.RequestStatsTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class RequestStatsLastResetCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public RequestStatsLastResetCellRenderer () {
		super ();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Text is set directly because the superclass method, which would normally set it from the
		// value, is never called here.
		if (value.equals("0000-00-00 00:00:00")) {
			super.setText("N/A");
		} else {
			super.setText(value.toString());
		}
		if (isSelected) {
			super.setBackground(table.getSelectionBackground());
			super.setForeground(table.getSelectionForeground());
		} else {
			RequestStatsTableModel model = (RequestStatsTableModel)table.getModel();
			// The table model must be a RequestStatsTableModel; the view row is mapped to its
			// model row.
			RequestStatisticsDescriptor desc = model.getDescAtRow(table.convertRowIndexToModel(row));
			// Colour rule: light grey if permanently ignored, else orange if temporarily ignored,
			// else red when the error count is nonzero and white when it is zero.
			Color backgroundColor = Color.WHITE;
			if (desc.getReqStatErrCount() == 0) {
				backgroundColor = Color.WHITE;
				if (desc.isReqStatPermanentlyIgnored()) {
					backgroundColor = Color.LIGHT_GRAY;
				} else if (desc.isReqStatTemporarilyIgnored()) {
					backgroundColor = Color.ORANGE;
				}
			} else {
				if (desc.isReqStatPermanentlyIgnored()) {
					backgroundColor = Color.LIGHT_GRAY;
				} else if (desc.isReqStatTemporarilyIgnored()) {
					backgroundColor = Color.ORANGE;
				} else {
					backgroundColor = Color.RED;
				}
			}
			super.setBackground(backgroundColor);
			super.setForeground(table.getForeground());
		}
		// Returning this directly skips the superclass handling of borders, fonts and focus, so
		// the cell keeps whatever those were set to before.
		return this;
	}
}
