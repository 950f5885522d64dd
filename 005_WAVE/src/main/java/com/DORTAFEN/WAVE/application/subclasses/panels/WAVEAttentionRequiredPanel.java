/*
 * Shows a table of objects that need attention and narrows its rows through a stack of Swing row
 * filters driven by filter controls below the table. Each type checkbox owns an OR-filter on
 * column 0 that sits in a shared list while the box is checked, and the system-name field,
 * minimum-severity field and Ignore box replace or toggle further filters. Every control change
 * ends in reFilterTable, which later on the event thread ANDs the current filters into the sorter
 * and refreshes the row-count border. The filter state can be saved as a semicolon-separated
 * string and restored by calling setFilterString and then applyFilterFromFilterString.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.MouseAdapters.WAVEAttentionRequiredMouseAdapter;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * panel that displays objects that require attention.
 * includes a table and 4 filter details:
 * 1. z/VM System name
 * 2. minimum severity
 * 3. type of object
 * 4. ignore - whether ignored items are shown
 * 
 */
@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class WAVEAttentionRequiredPanel extends EmptyTableIndicationPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Read by initialize to choose between the system-name field and a blank placeholder, so it
	 * must be set before initialize runs.
	 */
	boolean addSystemFilter = false;
	JTextField sysFilterFld = WAVETextFieldFactory.createTextFieldDefault(10);
	JCheckBox filterCPCCB = new JCheckBox("CPCs", true);
	JCheckBox filterSystemCB = new JCheckBox("Systems", true);
	JCheckBox filterUserCB = new JCheckBox("Guests", true);
	JCheckBox filterProtoCB = new JCheckBox("Prototypes", true);
	JCheckBox filterLANCB = new JCheckBox("LANs", true);
	JCheckBox filterDASDGroupCB = new JCheckBox("DASD Groups", true);
	JCheckBox filterDASDVolumeCB = new JCheckBox("DASD Volumes", true);
	JCheckBox filterRealDeviceCB = new JCheckBox("Real Devices", true);
	JCheckBox filterGlobalCB = new JCheckBox("Global", true);
	JCheckBox filterIgnoreCB = new JCheckBox("Ignore", false);
	JTextField filterMinSeverityTF = WAVETextFieldFactory.createTextField(3, WAVEstr.DECIMAL_NUMS_NO_SPACE_CHARS);
	String filterString;
	/**
	 * Holds one filter per checked type box; the constructor of each type listener adds its
	 * filter, which matches the boxes all starting checked, and reFilterTable ORs the list
	 * together.
	 */
	transient ArrayList<RowFilter<DefaultTableModel, Object>> tableFilterList = new ArrayList<RowFilter<DefaultTableModel, Object>>();
	transient RowFilter<DefaultTableModel, Object> sysFilter = RowFilter.regexFilter("", 1);
	/**
	 * The "0" set on the severity field is written before its document listener is attached, so
	 * this column-4 regex filter stays in use until the severity text is first edited.
	 */
	transient RowFilter<DefaultTableModel, Object> minSeverityFilter = RowFilter.regexFilter("",
			4);

	/**
	 * Hides every row whose severity is -4000 and, unless Ignore is checked, also hides rows with
	 * severity 0 or below; positive rows pass.
	 */
	transient RowFilter<DefaultTableModel, Object> ignoreFilter =
	new RowFilter<DefaultTableModel, Object>() {
		@Override
		public boolean include(javax.swing.RowFilter.Entry<? extends DefaultTableModel, ? extends Object> entry) {
			String colName3 = entry.getModel().getColumnName(3);
			int severityColNum;
			// Uses the model's column-3 header to find the severity column, so the filter works
			// whether severity sits at index 3 or 4.
			if (colName3.contains("Severity")) {
				severityColNum = 3;
			} else {
				severityColNum = 4;
			}

			Integer sevValue = (Integer) entry.getValue(severityColNum);
			if (-4000 == sevValue.intValue()) {
				return false;
			} else if (filterIgnoreCB.isSelected()) {
				return true;
			} else {
				return sevValue.intValue() > 0; // severity 0 rows are shown only when Ignore is selected
			}
		}
	};

	transient RowFilter<DefaultTableModel, Object> emptyErrorsFilter = new RowFilter<DefaultTableModel, Object>() {

		@Override
		public boolean include(javax.swing.RowFilter.Entry<? extends DefaultTableModel, ? extends Object> entry) {
			// Hides rows whose column-3 string is empty.
			String fullValue = (String) entry.getValue(3);
			return fullValue.length() > 0;
		}
	};

	/**
	 * Constructor to generate this panel.
	 * 
	 * @param table
	 *          The table to show
	 * @param addSystemFilter
	 *          Indication whether filter by system should be added
	 */
	public WAVEAttentionRequiredPanel(JTable table, boolean addSystemFilter) {
		// The base class is given the text shown when the table has no rows.
		super(table, "No objects requiring attention exist");
		WAVEEventManager.getInstance().registerAttentionRequiredPanel(this);

		// While the attention items are still loading, the fading overlay shows a loading message
		// instead.
		if (WAVEAttentionRequiredManager.getInstance().isLoadingFromDB()) {
			fadingPanel.setFadingText("Loading attention required items...");
			fadingPanel.startTimer();
		}

		// The auto-created sorter is what reFilterTable later casts to TableRowSorter, so this
		// must happen before any refilter runs.
		this.table.setAutoCreateRowSorter(true);
		DefaultRowSorter sorter = ((DefaultRowSorter) this.table.getRowSorter());
		// Only one sort key is kept, so clicking a header replaces the earlier sort instead of
		// adding to it.
		sorter.setMaxSortKeys(1);
		sorter.setSortable(3, false);
		this.table.setColumnSelectionAllowed(false);
		this.table.getTableHeader().setReorderingAllowed(false);

		this.table.addMouseListener(new WAVEAttentionRequiredMouseAdapter(table));
		// Must be assigned before initialize, which reads it to lay out the filter area.
		this.addSystemFilter = addSystemFilter;

		initialize();
	}

	/**
	 * update the border text and fire the chart structure change event of the event manager
	 * 
	 * @param e
	 *          - the table model event
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		// The base class updates first, then the row-count title and the chart listeners are told
		// the data changed.
		super.tableChanged(e);
		updateTableBorderText();
		WAVEEventManager.getInstance().fireAttReqChartStructureChangeEvent();
	}

	/**
	 * initialize the table properties and filters
	 */
	private void initialize() {
		// Set the border showing the row counts
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"The following objects require attention: (" + table.getRowCount() + "/"
						+ table.getModel().getRowCount() + " match filter and current z/VM System selection)"));
		// Flow panel that holds, left to right, the system/placeholder block, the checkbox grid
		// and the severity block.
		final JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
		filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Filters"));

		// type filter - add a filter listener for each type
		filterCPCCB.addItemListener(new AttReqCheckBoxFilterItemListener("zVMCPC"));
		filterSystemCB.addItemListener(new AttReqCheckBoxFilterItemListener("zVMSystem"));
		filterUserCB.addItemListener(new AttReqCheckBoxFilterItemListener("zVMUser"));
		filterProtoCB.addItemListener(new AttReqCheckBoxFilterItemListener("zVMPrototype"));
		// One checkbox can cover several types: the LAN box matches rows whose type contains
		// either of its two strings.
		filterLANCB.addItemListener(new AttReqCheckBoxFilterItemListener("zVMLAN",
				"zVMVSwitch"));
		filterDASDGroupCB
				.addItemListener(new AttReqCheckBoxFilterItemListener("zVMDASDGroup"));
		filterDASDVolumeCB.addItemListener(new AttReqCheckBoxFilterItemListener("zVMDASDVolume"));
		filterRealDeviceCB.addItemListener(new AttReqCheckBoxFilterItemListener("zVMRealDevice",
				"zVMDevicePool"));
		filterGlobalCB.addItemListener(new AttReqCheckBoxFilterItemListener("VNS"));

		// ignore checkbox filter listener
		filterIgnoreCB.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				reFilterTable();
			}
		});

		// system name filter listener
		sysFilterFld.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				try {
					// The caret fires on every keystroke and cursor move; a half-typed invalid
					// regex throws and is swallowed, so the previous system filter stays in force.
					sysFilter = RowFilter.regexFilter(sysFilterFld.getText(), 1);
					reFilterTable();
				} catch (RuntimeException ex) {
				}
			}
		});

		// min severity filter listener
		filterMinSeverityTF.setText("0");
		filterMinSeverityTF.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateFilter();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateFilter();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}

			// Builds a fresh filter on each insert or removal, for example typing "3" hides rows
			// with severity 0, 1 or 2; an empty field compares against 0.
			void updateFilter() {
				try {
					minSeverityFilter = new RowFilter<DefaultTableModel, Object>() {
						@Override
						public boolean include(
								javax.swing.RowFilter.Entry<? extends DefaultTableModel, ? extends Object> entry) {
							String colName3 = entry.getModel().getColumnName(3);
							int severityColNum;
							if (colName3.contains("Severity")) {
								severityColNum = 3;
							} else {
								severityColNum = 4;
							}

							Integer severity = (Integer) entry.getValue(severityColNum);
							if (filterMinSeverityTF.getText().length() == 0) {
								return severity.intValue() >= 0;
							} else {
								return severity.intValue() >= Integer.parseInt(filterMinSeverityTF.getText());
							}
						}
					};
					reFilterTable();
				} catch (RuntimeException ex) {
				}
			}
		});

		// Without this an empty field would be left showing nothing.
		filterMinSeverityTF.addFocusListener(new FocusAdapter() {
			// If the severity field loses focus whilst it is empty, add a 0
			@Override
			public void focusLost(FocusEvent e) {
				if (filterMinSeverityTF.getText().length() == 0)
					filterMinSeverityTF.setText("0");
			}
		});

		// Installs the combined filter once so the starting control state applies before any user
		// input.
		reFilterTable();

		JPanel sysAndMinFilterPanel = new JPanel(new BorderLayout(5, 5));
		JPanel sysAndMinLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		JPanel sysAndMinFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		// Both grids are two rows high, so placeholders keep the labels and fields lined up when
		// the system filter is left out.
		if (addSystemFilter) {
			sysAndMinLabelPanel.add(new JLabel("z/VM System Name:"));
			sysAndMinFieldPanel.add(sysFilterFld);
		} else {// doesn't add system filter field - just add label and field place holders
			sysAndMinLabelPanel.add(new JLabel());// place holder
			sysAndMinFieldPanel.add(new JLabel());// place holder
		}

		sysAndMinLabelPanel.add(new JLabel());// place holder
		sysAndMinFieldPanel.add(new JLabel());// place holder

		sysAndMinFilterPanel.add(sysAndMinLabelPanel, BorderLayout.WEST);
		sysAndMinFilterPanel.add(sysAndMinFieldPanel, BorderLayout.CENTER);
		filterPanel.add(sysAndMinFilterPanel);

		// Two rows of five cells hold the ten checkboxes, the Ignore box last.
		JPanel chkboxFilterPanel = new JPanel(new GridLayout(2, 5, 5, 5));
		chkboxFilterPanel.add(filterCPCCB);
		chkboxFilterPanel.add(filterSystemCB);
		chkboxFilterPanel.add(filterUserCB);
		chkboxFilterPanel.add(filterProtoCB);
		chkboxFilterPanel.add(filterLANCB);
		chkboxFilterPanel.add(filterDASDGroupCB);
		chkboxFilterPanel.add(filterDASDVolumeCB);
		chkboxFilterPanel.add(filterRealDeviceCB);
		chkboxFilterPanel.add(filterGlobalCB);
		chkboxFilterPanel.add(filterIgnoreCB);
		filterPanel.add(chkboxFilterPanel);

		JPanel finalPanel = new JPanel(new BorderLayout(5, 5));
		JPanel finalLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		JPanel finalFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		finalLabelPanel.add(new JLabel("Minimum Severity: "));
		finalLabelPanel.add(new JButton(new AbstractAction("Reset") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// setSelected fires an item event only when the state actually changes, so
				// re-checking a box that is already checked adds no duplicate filter to
				// tableFilterList.
				filterCPCCB.setSelected(true);
				filterSystemCB.setSelected(true);
				filterUserCB.setSelected(true);
				filterProtoCB.setSelected(true);
				filterLANCB.setSelected(true);
				filterDASDGroupCB.setSelected(true);
				filterDASDVolumeCB.setSelected(true);
				filterRealDeviceCB.setSelected(true);
				filterGlobalCB.setSelected(true);
				filterIgnoreCB.setSelected(false);
				// Both setText calls go through the severity document listener and the caret
				// listener, so the severity and system filters are rebuilt too.
				filterMinSeverityTF.setText("0");
				sysFilterFld.setText("");
			}

		}));
		finalFieldPanel.add(filterMinSeverityTF);
		finalPanel.add(finalLabelPanel, BorderLayout.WEST);
		finalPanel.add(finalFieldPanel, BorderLayout.CENTER);
		filterPanel.add(finalPanel);

		getTablePanel().add(filterPanel, BorderLayout.SOUTH);
	}

	/**
	 * Set a pending filter string to be applied by applyFilterFromFilterString
	 * 
	 * @param filterStr
	 *          Serialized string of filter data
	 */
	public void setFilterString(String filterStr) {
		filterString = filterStr;
	}

	/**
	 * set the value for the z/VM system to filter on
	 * 
	 * @param value
	 *          Regular expression matched against the system column
	 */
	public void setSysFilterValue(String value) {
		sysFilter = RowFilter.regexFilter(value, 1);
		reFilterTable();
	}

	/**
	 * Get the serialized custom filter of this panel
	 * 
	 * @return The filter string, format is "filterCPC;filterDASDGroup;filterDASDVolume;filterGlobal;filterIgnore;
	 *         filterLAN;filterProto;filterRealDevice;filterSystem;filterUser;sysFilter;minSevirityFilter"
	 */
	public String getFilterString() {
		// The order here must match the indexes read back in applyFilterFromFilterString; for
		// example all boxes checked, Ignore off, no system text and severity 0 give
		// "true;true;true;true;false;true;true;true;true;true;;0".
		return filterCPCCB.isSelected() + ";" + filterDASDGroupCB.isSelected() + ";" + filterDASDVolumeCB.isSelected()
				+ ";" + filterGlobalCB.isSelected() + ";" + filterIgnoreCB.isSelected() + ";" + filterLANCB.isSelected()
				+ ";" + filterProtoCB.isSelected() + ";" + filterRealDeviceCB.isSelected() + ";"
				+ filterSystemCB.isSelected() + ";" + filterUserCB.isSelected() + ";" + sysFilterFld.getText() + ";"
				+ filterMinSeverityTF.getText();
	}

	/**
	 * Apply the current filter based on current filter string
	 */
	public void applyFilterFromFilterString() {
		// Expects setFilterString to have been called first; each setSelected or setText below
		// fires its control's listener, so the table refilters as each value is restored.
		if (filterString.length() > 0) {
			// keep trailing empty parts so empty text fields still yield all parts
			String[] filterParts = filterString.split(";", -1);
			filterCPCCB.setSelected(Boolean.parseBoolean(filterParts[0]));
			filterDASDGroupCB.setSelected(Boolean.parseBoolean(filterParts[1]));
			filterDASDVolumeCB.setSelected(Boolean.parseBoolean(filterParts[2]));
			filterGlobalCB.setSelected(Boolean.parseBoolean(filterParts[3]));
			filterIgnoreCB.setSelected(Boolean.parseBoolean(filterParts[4]));
			filterLANCB.setSelected(Boolean.parseBoolean(filterParts[5]));
			filterProtoCB.setSelected(Boolean.parseBoolean(filterParts[6]));
			filterRealDeviceCB.setSelected(Boolean.parseBoolean(filterParts[7]));
			filterSystemCB.setSelected(Boolean.parseBoolean(filterParts[8]));
			filterUserCB.setSelected(Boolean.parseBoolean(filterParts[9]));
			sysFilterFld.setText(filterParts[10]);
			filterMinSeverityTF.setText(filterParts[11]);
		}
	}

	/**
	 * Re-filter a table based on system name, severity and object type
	 */
	@SuppressWarnings("unchecked")
	protected void reFilterTable() {

		// Deferred to the event thread; the filter list, fields and Ignore box are read when the
		// task runs, so several quick changes each apply the state current at that time.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				TableRowSorter<DefaultTableModel> sorter = (TableRowSorter<DefaultTableModel>) new UnCheckedObjectCaster()
						.cast(table.getRowSorter());

				// Type checkboxes combine with OR; with every type box unchecked the list is empty
				// and this filter rejects every row.
				RowFilter<DefaultTableModel, Object> internalFilter = RowFilter
						.<DefaultTableModel, Object> orFilter(tableFilterList);
				List<RowFilter<DefaultTableModel, Object>> filters = new ArrayList<RowFilter<DefaultTableModel, Object>>();
				filters.add(internalFilter);
				filters.add(sysFilter);
				// Example: minimum 3 with Ignore off hides a severity-2 row; with Ignore on that
				// row shows, and severity-0 rows show as well.
				if (!filterIgnoreCB.isSelected()) {// if the ignore is shown, then minimum severity need not be
																						// respected
					filters.add(minSeverityFilter);
				}
				filters.add(ignoreFilter);
				filters.add(emptyErrorsFilter);

				// Every part must pass: a row shows only if it matches a checked type, the system
				// regex, the severity rules and has non-empty column-3 text.
				sorter.setRowFilter(RowFilter.<DefaultTableModel, Object> andFilter(filters));
				updateTableBorderText();
			}
		});
	}

	// item listener for the filter by type
	class AttReqCheckBoxFilterItemListener implements ItemListener {
		/**
		 * Kept as a field so the same instance can be removed from tableFilterList on uncheck and
		 * added back on recheck.
		 */
		RowFilter<DefaultTableModel, Object> filter;

		public AttReqCheckBoxFilterItemListener(String... typeStr) {
			List<RowFilter<DefaultTableModel, Object>> filterList = new ArrayList<RowFilter<DefaultTableModel, Object>>();
			for (int i = 0; i < typeStr.length; i++) {
				String tmpFilterString = typeStr[i];
				// The regex is unanchored, so any column-0 value containing the type string
				// matches.
				RowFilter<DefaultTableModel, Object> tmpFilter = RowFilter.regexFilter(tmpFilterString,
						0);
				filterList.add(tmpFilter);
			}

			filter = RowFilter.orFilter(filterList);
			// Registered at once because every type checkbox is created checked, so the first
			// refilter already includes this type.
			WAVEAttentionRequiredPanel.this.tableFilterList.add(filter);
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				WAVEAttentionRequiredPanel.this.tableFilterList.add(filter);
			} else {// deselect this filter
				// ArrayList.remove drops the first entry equal to this filter.
				WAVEAttentionRequiredPanel.this.tableFilterList.remove(filter);
			}

			reFilterTable();
		}
	}

	/**
	 * Update the text on the border to reflect the current number of rows visible
	 */
	protected void updateTableBorderText() {
		// Deferred so the counts are read after the sorter has applied the newest filter; the
		// title shows visible rows over model rows, for example "(3/10 …)".
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Relies on initialize having set a TitledBorder on this panel.
				TitledBorder border = (TitledBorder) getBorder();
				border.setTitle("The following objects require attention: (" + table.getRowCount() + "/"
						+ table.getModel().getRowCount() + " match filter and current z/VM System selection)");
				repaint();
			}
		});

	}

	/**
	 * Gets the maximum sevirity that is show at the table
	 * 
	 * @return The max sevirity
	 */
	public int getMaxSevirity() {
		// Stays -1 when no row is visible or every visible row has a null or negative severity.
		int maxSevirity = -1;
		for (int i = 0; i < table.getRowCount(); i++) {
			int val = -1;
			Integer value;
			String colName3 = table.getColumnName(3);
			int severityColNum;
			if (colName3.contains("Severity")) {
				severityColNum = 3;
			} else {
				severityColNum = 4;
			}
			// Visible rows are mapped to model rows because the model is read directly; for
			// example visible severities 2, 0 and 5 give 5.
			int modelRow = table.convertRowIndexToModel(i);
			value = (Integer) table.getModel().getValueAt(modelRow, severityColNum + 1);// view column + 1 gives the
																																									// model column

			if (value == null || value.intValue() < 0) {
				continue;
			}

			try {
				val = value;
			} catch (NumberFormatException e) {
			}

			if (val > maxSevirity) {
				maxSevirity = val;
			}
		}
		return maxSevirity;
	}
}
