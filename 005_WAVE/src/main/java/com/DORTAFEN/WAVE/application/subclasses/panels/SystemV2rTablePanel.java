package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Northwind Systems "
		+ "5648-AE1 (c) Copyright Northwind Systems 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")

public class SystemV2rTablePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final String SYSTEM_HEADER = "System";
	/**
	 * Column indices below must match the order of these headers.
	 */
	private static final String V2R_HEADER = "Estimated System Virtual to Real Ratio";

	private final int SYSTEM_COLUMN_NUMBER = 0;
	private final int V2R_COLUMN_NUMBER = 1;
	private WAVEUneditableTable table;
	private DefaultTableModel model;

	/**
	 * Panel which holds a table of the estimated virtual to real ratio of each system
	 * 
	 * @param title - the title which will be showed in the panel
	 */
	public SystemV2rTablePanel(String title) {
		this.setLayout(new BorderLayout(0, 0));
		initTable();
		setRenderer();
		if (title != null && title.length() > 0) {
			this.setBorder(new TitledBorder(title));
		}

		JScrollPane tableScrollPane = new JScrollPane(table);
		this.add(tableScrollPane, BorderLayout.CENTER);
	}

	/**
	 * Set table cell renderer for the table columns.
	 */
	private void setRenderer() {
		// Cell is centered and if there's a problem with the output data its background is colored red.
		tableV2Rrenderer v2rRenderer = new tableV2Rrenderer();
		v2rRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		table.getColumnModel().getColumn(V2R_COLUMN_NUMBER).setCellRenderer(v2rRenderer);
	}

	private class tableV2Rrenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 * java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Cells in this column must hold Long values; a null value throws on unboxing.
			Long newVal = (Long) value;
			// A ratio below 0 means that an error occurred while retrieving the data
			if (newVal < 0) {
				// Negative values return here, before the "%" text and the threshold colouring.
				this.setText("Error");
				this.setBackground(WAVEapplication.WAVE_LIGHT_RED);
				return this;
			}
			// Shown as a percentage, e.g. 150 gives "150%". Thresholds are read on every paint. A
			// value equal to a threshold gets the lower band's colour.
			this.setText(newVal + "%");
			if (newVal > WAVEParametersManager.getInstance().getParameterInt("WAVE_MEMORY_ERROR_THRESHOLD"))
				this.setBackground(WAVEapplication.WAVE_LIGHT_RED);
			else if (newVal > WAVEParametersManager.getInstance().getParameterInt("WAVE_MEMORY_WARNING_THRESHOLD"))
				this.setBackground(Color.ORANGE);
			else
				this.setBackground(Color.GREEN);
			return this;
		}
	}

	/**
	 * Initialize the table with two columns
	 */
	private void initTable() {
		String[] header = { SYSTEM_HEADER, V2R_HEADER };
		this.model = new DefaultTableModel(header, 0);
		table = new WAVEUneditableTable(model);
		table.getColumnModel().getColumn(SYSTEM_COLUMN_NUMBER).setMinWidth(70);
		table.getColumnModel().getColumn(V2R_COLUMN_NUMBER).setMinWidth(250);
		// Viewport height is two rows, e.g. 16px rows give 32. Width is the sum of the column
		// widths after the minimums are applied.
		int numOfVisibleRows = 2;
		int cols = table.getColumnModel().getTotalColumnWidth();
		int rows = table.getRowHeight() * numOfVisibleRows;
		Dimension d = new Dimension(cols, rows);
		table.setPreferredScrollableViewportSize(d);
	}

	/**
	 * Set the Virtual to real ratio to a specific system.
	 * 
	 * @param sysName - the name of the system
	 * @param ratio - the virtual to real ratio for that system
	 */
	public void setSystemV2rRatio(String sysName, Long ratio) {
		// Matching is by name text; a null cell compares as "null". An existing row is updated,
		// otherwise a row is appended.
		int row = getRowForSystem(sysName);
		if (row > -1) // Exists row for this system
			setValue(ratio, row);
		else
			addRow(sysName, ratio);

	}

	/**
	 * Find if there is a row in the table for that system.
	 * 
	 * @param sysName - the name of the system
	 * @return the row number of the existing system or -1 if no such row is found
	 */
	private int getRowForSystem(String sysName) {
		for (int line = 0; line < model.getRowCount(); line++) {
			String tmpSysName = String.valueOf(model.getValueAt(line, SYSTEM_COLUMN_NUMBER));
			if (tmpSysName.equals(sysName))
				return line;
		}
		return -1;
	}

	/**
	 * Add a row in the table.
	 * 
	 * @param sysName - the system to set as the first column in the row
	 * @param ratio - the ratio to set in the second column for that row
	 */
	private void addRow(final String sysName, final Long ratio) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				Object[] newData = {sysName, ratio};  
				model.addRow(newData);  
				model.fireTableDataChanged();  
			}
		};
		// Model changes must run on the event dispatch thread; they run at once if already on it,
		// otherwise they are queued.
		if (SwingUtilities.isEventDispatchThread() == true)
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/**
	 * Set the ratio in the ratio column of an existing row
	 * 
	 * @param ratio - the ratio to set
	 * @param row - the row number to set the value
	 */
	private void setValue(final Long ratio, final int row) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				model.setValueAt(ratio, row, V2R_COLUMN_NUMBER);  
				model.fireTableDataChanged();  
			}
		};
		if (SwingUtilities.isEventDispatchThread() == true)
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
