/*
 * Renders the last-error time of a request statistics row, showing "No Errors Found" in place of
 * the zero timestamp and colouring the background from that row's error count and ignore flags
 * before the standard renderer draws the text.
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
public class RequestStatsLastErrCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public RequestStatsLastErrCellRenderer () {
		super ();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The zero timestamp means no error was recorded; the replacement is passed on as the
		// value, so the superclass call turns it into the cell text.
		if (value.equals("0000-00-00 00:00:00")) {
			value = "No Errors Found";
		}
		if (isSelected) {
			super.setBackground(table.getSelectionBackground());
			super.setForeground(table.getSelectionForeground());
		} else {
			RequestStatsTableModel model = (RequestStatsTableModel)table.getModel();
			// The model row index keeps the descriptor right under sorting; the model is cast to
			// RequestStatsTableModel without a check.
			RequestStatisticsDescriptor desc = model.getDescAtRow(table.convertRowIndexToModel(row));
			// Ignore flags take precedence: a row with 3 errors that is temporarily ignored is
			// orange, not red; only rows with errors and neither flag are red.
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
			// These setters record the colours as the unselected ones the superclass then uses.
			super.setBackground(backgroundColor);
			super.setForeground(table.getForeground());
		}
		// Focus is passed as false, so no focus border is drawn.
		return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
	}
}
