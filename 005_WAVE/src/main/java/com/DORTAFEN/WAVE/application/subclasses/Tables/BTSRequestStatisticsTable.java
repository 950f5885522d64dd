package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.RequestStatsCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.RequestStatsLastErrCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.RequestStatsLastResetCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.RequestStatsLastRunCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.RequestStatsRequestParamCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.RequestStatsTypeCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.RequestStatsTableModel;

import javax.swing.ListSelectionModel;

/**
 * The BTS request statistics table of the BTS monitor. Columns follow RequestStatsTableModel:
 * 0 type, 1 parameters, 2-5 run and error counts, 6 last run, 7 last error, 8 last reset. Every
 * column is coloured by the row's ignore flags and error count through the RequestStats
 * renderers. Rows can be sorted, so callers convert view rows to model rows.
 */
public class BTSRequestStatisticsTable extends WAVEUneditableTable {

	private static final long serialVersionUID = 1L;

	public BTSRequestStatisticsTable(RequestStatsTableModel model) {
		super(model);
		setAutoCreateRowSorter(true);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		getColumnModel().getColumn(0).setCellRenderer(new RequestStatsTypeCellRenderer());
		getColumnModel().getColumn(1).setCellRenderer(new RequestStatsRequestParamCellRenderer());
		RequestStatsCellRenderer countRenderer = new RequestStatsCellRenderer();
		for (int i = 2; i <= 5; i++) {
			getColumnModel().getColumn(i).setCellRenderer(countRenderer);
		}
		getColumnModel().getColumn(6).setCellRenderer(new RequestStatsLastRunCellRenderer());
		getColumnModel().getColumn(7).setCellRenderer(new RequestStatsLastErrCellRenderer());
		getColumnModel().getColumn(8).setCellRenderer(new RequestStatsLastResetCellRenderer());
	}

}
