/*
 * Renders request statistics cells with a background that reflects the row's error count and
 * ignore flags, read from that row's descriptor in the table model. The model must be a
 * RequestStatsTableModel, since it is cast without a check.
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
public class RequestStatsCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public RequestStatsCellRenderer () {
		super ();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			super.setBackground(table.getSelectionBackground());
			super.setForeground(table.getSelectionForeground());
		} else {
			// The view row is converted to a model row so the descriptor matches when the table is
			// sorted or filtered.
			RequestStatsTableModel model = (RequestStatsTableModel)table.getModel();
			RequestStatisticsDescriptor desc = model.getDescAtRow(table.convertRowIndexToModel(row));
			// Ignore flags override the error count: permanently ignored is light grey,
			// temporarily ignored orange; otherwise rows with errors are red and rows without are
			// white.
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
			// Calling the renderer's own setters stores these as the unselected colours, which the
			// superclass call below then applies.
			super.setBackground(backgroundColor);
			super.setForeground(table.getForeground());
		}
		// Passing false for focus keeps the focus border from being drawn.
		return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
	}
}
