/*
 * Abstract Swing panel that lays out report filter inputs, a column selector, a Generate Report
 * button and a results table, while subclasses supply the available fields, the filter panel, the
 * filter map and the row data. The constructor calls setAvailableFields first, builds the table
 * model from either every available field or the loaded template's columns, then runs initialize,
 * which builds the layout and finally calls populateFilterMap. Pressing Generate (or Enter) first
 * rebuilds the model columns on the event thread, saving the sort and column widths. A background
 * thread then calls generateReportData, asks the server for its time and writes an audit message,
 * and a last event-thread step restores sorting, the result title and the print/export state. The
 * Or/And connector combos in orAndList share one listener so they never mix both connectors, and
 * isLegacyReport, set by setFilterValues, keeps filters and column changes disabled.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditWriteMessage;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetServerTime;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.PageBorderPainter;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.actions.reports.ExportReportAction;
import com.DORTAFEN.WAVE.application.actions.reports.PrintReportAction;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.GeneratedReportTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.PageBorderIndicationTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.ReportColumnSelectorPanel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public abstract class ReportParmPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final String REPORT_RESULT_TITLE = "Report Results";
	private static final String REPORT_FIELDS_TITLE = "Report Fields";
	protected static final String GENERIC_NO = "No", GENERIC_YES = "Yes";
	/**
	 * Message codes passed to auditWriteMessage after a generation succeeds or fails.
	 */
	private static final String AUDIT_MESSAGE_GENERATE_SUCCESS = "HWVG0004I";
	private static final String AUDIT_MESSAGE_GENERATE_FAILURE = "HWVG5004E";
	/**
	 * Rebuilt by setSelectedFields from the column selector's selected list; keys are column names
	 * in display order, and a name absent from availableFields maps to null.
	 */
	protected LinkedHashMap<String,ReportQuery> selectedFields;
	/**
	 * Filled by the subclass in setAvailableFields, which the constructor calls before anything
	 * reads it; every name-to-query lookup in this class goes through it.
	 */
	protected LinkedHashMap<String,ReportQuery> availableFields;
	protected boolean didSrfRequestRun = false;
	/**
	 * Set true inside the generation thread and false when it finishes or fails; the Generate
	 * action returns at once while it is true.
	 */
	protected AtomicBoolean isCurrThreadRunning = new AtomicBoolean();
	protected boolean shouldRun=true;
	protected JTable table;
	protected ReportColumnSelectorPanel columnSelector;
	/**
	 * Replaced wholesale by refreshColumns; the generation steps edit whichever instance is
	 * current.
	 */
	private GeneratedReportTableModel model;
	protected JTextField progressText=null;
	protected JPanel progressPanel=new JPanel();
	protected List<String> columnNames=new ArrayList<String>();
	protected JPanel filterPanel=new JPanel();

	protected JButton generateButton;
	protected PrintReportAction printAction;
	protected JButton printButton;
	protected JButton exportButton;
	protected ExportReportAction exportAction;
	protected JPanel resultPanel;
	protected WAVEReportGeneratorFrame frame;
	/**
	 * Connector combos added by subclasses; resetComboFilter reads the items at index 1 and 2, so
	 * each combo starts as "-", "Or", "And".
	 */
	protected List<JComboBox> orAndList = new ArrayList<JComboBox>();
	/**
	 * Server time string from the last generation, or null when the time request did not end OK.
	 */
	private String reportGeneratedTime;
	/**
	 * Maps each filter name to its input component; filled by populateFilterMap and read by
	 * getFilterValues and setFilterValues.
	 */
	private HashMap<String, JComponent> filterMap = new HashMap<String, JComponent>();
	/**
	 * Keeps the Or/And connector combos consistent: once one connector is chosen,
	 * the other option is removed from all combos; when all are reset to "-",
	 * both options are offered again.
	 */
	ItemListener listener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
	        // Changing a selection also fires a DESELECTED event for the old item; only the new
	        // selection is handled.
	        if (e.getStateChange() != ItemEvent.SELECTED) {
	            return;
	        }
			JComboBox box = (JComboBox)e.getSource();
			String selectedItem = box.getSelectedItem().toString();
			if(!selectedItem.equals("-")) {
				// A count of 3 means both connectors are still offered; once one is removed the
				// count is 2 and nothing more is removed.
				if(((JComboBox) e.getSource()).getItemCount() == 3) {
					// Example: picking "Or" in one combo removes "And" from every combo, so the
					// remaining ones can only be "-" or "Or".
					if(selectedItem.equals("Or")) {
						for(JComboBox orAndFilter: orAndList) {
							orAndFilter.removeItem("And");
						}
					}
					else if(selectedItem.equals("And")) {
						for(JComboBox orAndFilter: orAndList) {
							orAndFilter.removeItem("Or");
						}
					}
				}
			} else {
				// The restriction stays while any combo still holds a connector; it is lifted only
				// when every combo is back on "-".
				boolean allNotSet = true;
				for (JComboBox orAndFilter : orAndList) {
					if(!orAndFilter.getSelectedItem().equals("-")) {
						allNotSet = false;
					}
				}
				if(allNotSet) {
					resetComboFilter();
					// resetComboFilter detaches this listener from all combos so its own item
					// changes fire no events, so it is attached again here.
					for (JComboBox orAndFilter : orAndList) {
						orAndFilter.addItemListener(listener);
					}
				}
			}
		}
	};

	public ReportParmPanel(WAVEReportGeneratorFrame waveReportGeneratorFrame) {
		super(new BorderLayout(5, 5));
		// Must run before the model is built, because getDefaultSelectedFields and
		// getSelectedFieldsForReport both read availableFields.
		setAvailableFields();
		frame = waveReportGeneratorFrame;
		WAVEReportTemplate report = waveReportGeneratorFrame.getCurrentLoadedReport();
		// With no loaded template every available field becomes a column; otherwise the template's
		// columns are used in its order.
		if (report == null) {
			model = new GeneratedReportTableModel(getColumnNames(getDefaultSelectedFields()), 0);
		} else {
			model = new GeneratedReportTableModel(getColumnNames(getSelectedFieldsForReport(report)), 0);
		}
		initialize();
	}
	
	public HashMap<String, JComponent> getFilterMap() {
		return this.filterMap;
	}
	
	public JPanel getResultPanel(){
		return resultPanel;
	}
	
	/**
	 * Each column's model index is its position in the list, e.g. ["A","B"] gives indexes 0 and 1,
	 * with the name as header; used to hand deselected fields to the column selector.
	 */
	public List<TableColumn> getTableColumnList(List<String> columnNames) {
		List <TableColumn> tableCols = new ArrayList<TableColumn>();
		int x=0;
		for (String columnName:columnNames) {
			TableColumn tmpColumn = new TableColumn(x);
			x++;
			tmpColumn.setHeaderValue(columnName);
			tableCols.add(tmpColumn);
		}
		return tableCols;
	}

	protected static String[] getColumnNames(HashMap<String,ReportQuery> selectedFields) {
		// Keys come out in map iteration order, which for a LinkedHashMap is insertion order, so
		// columns keep the field order.
		Object[] colKeys=selectedFields.keySet().toArray();
		String columnNames[] =new String[colKeys.length];
		for (int i=0;i<(colKeys.length);i++){
			columnNames[i]=(String)colKeys[i];
		}
		return columnNames;
	}

	protected List<String> getColumnNamesList(HashMap<String,ReportQuery> selectedFields) {
		List<String> columnNames=new ArrayList<String>(selectedFields.keySet());
		return columnNames;
	}
	
	/**
	 * Hook with no behaviour here.
	 */
	public void customizeTableForPrint(JTable table){
	}

	public void setResultPanel(JPanel panel) {
		this.resultPanel = panel;
		
	}

	public abstract void populateFilterMap();

	LinkedHashMap<String,ReportQuery> getAvailableFields() {
		return availableFields;
	}

	public abstract void setAvailableFields();

	public void updateColumns(HashMap<String,ReportQuery> selectedFields) {
		refreshColumns(getColumnNames(selectedFields));
	}
	public void updateColumns(String[] kols) {
		refreshColumns(kols);
	}
	
	private void refreshColumns(String[] columnNames) {
		// The new model starts with zero rows, so any generated results are dropped when columns
		// are refreshed.
		model = new GeneratedReportTableModel(columnNames,0);
		table.setModel(model);
	}
	
	/**
	 * Lookups keep the given order; a name not in availableFields is stored with a null query.
	 */
	public HashMap<String,ReportQuery> getQueriesForColumnNames(String columnNames[]) {
		LinkedHashMap<String,ReportQuery> selectedColumns = new LinkedHashMap<String,ReportQuery>();
		for (String columnName :columnNames) {
			selectedColumns.put(columnName, (getAvailableFields().get(columnName)));
		}
		return selectedColumns;
	}

	public LinkedHashMap<String, ReportQuery> getQueriesForColumnNames(
			List<String> columnNames) {
		LinkedHashMap<String,ReportQuery> selectedColumns = new LinkedHashMap<String,ReportQuery>();
		for (String columnName :columnNames) {
			selectedColumns.put(columnName, (getAvailableFields().get(columnName)));
		}
		return selectedColumns;
	}
	
	public LinkedHashMap<String, ReportQuery> getDefaultSelectedFields() {
		LinkedHashMap<String,ReportQuery> defaultFields = new LinkedHashMap<String,ReportQuery>();
		// A copy, so callers can edit the returned map without changing availableFields.
		defaultFields.putAll(getAvailableFields());
		return defaultFields;
	}
	
	public LinkedHashMap<String, ReportQuery> getSelectedFieldsForReport(WAVEReportTemplate currentLoadedReport) {
		LinkedHashMap<String,ReportQuery> tmpMap = new LinkedHashMap<String,ReportQuery>();
		LinkedHashMap<String,ReportQuery> fields = getAvailableFields();
		// Follows the template's column order; a template column with no matching available field
		// maps to null.
		for(ReportTemplateColumnDescriptor desc: currentLoadedReport.getColumnProperties()) {
			tmpMap.put(desc.getColumnName(), fields.get(desc.getColumnName()));
		}
		return tmpMap;
	}
	
	/**
	 * With the base getDefaultSelectedFields, which copies every available field, no key is
	 * missing and the list is empty; a subclass that returns fewer defaults gets the remaining
	 * names here.
	 */
	protected List<String> getDeselectedFields() {
		List<String> deselectedFields = new ArrayList<String>();
		LinkedHashMap<String,ReportQuery> selectedFields = new LinkedHashMap<String,ReportQuery>();
		selectedFields.putAll(this.getDefaultSelectedFields());
		Iterator<String> it = this.getAvailableFields().keySet().iterator();
		while (it.hasNext()) {
			String tmpColumn = it.next();
			if (!(selectedFields.containsKey(tmpColumn))) {
				deselectedFields.add(tmpColumn);
			}
		}
		return deselectedFields;
	}

	public HashMap<String, Object> getFilterValues() {
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		Iterator<String> filterI = this.getFilterMap().keySet().iterator();
		while(filterI.hasNext()) {
			String tmpFilterName = filterI.next();
			JComponent comp = this.getFilterMap().get(tmpFilterName);
			Object filterValue = null;
			// Text fields yield their text, combos their selected item and check boxes the string
			// "true" or "false"; any other component type is stored with a null value.
			if(comp instanceof JTextField){
				JTextField field = (JTextField) comp;
				filterValue = (Object)field.getText(); 
			} else if(comp instanceof JComboBox) {
				JComboBox box = (JComboBox) comp;
				filterValue = box.getSelectedItem(); 
			} else if(comp instanceof JCheckBox) {
				JCheckBox box = (JCheckBox) comp;
				filterValue = (Object) Boolean.toString(box.isSelected()); 
			}
			retMap.put(tmpFilterName, filterValue);
		}
		return retMap;
	}
	
	/**
	 * Applies saved filter values. Mixed Or/And connectors mark the report as legacy,
	 * which disables filtering and column changes.
	 */
	public void setFilterValues(HashMap<String, Object> map) {
		Iterator<Map.Entry<String, Object>> filterI = map.entrySet().iterator();
		// Holds the first connector other than "-" seen among the combos; a later, different
		// connector marks the report legacy. Example: "Or", "-", "And" stores "Or", then "And"
		// differs.
		String filterValue = ""; 
		while(filterI.hasNext()) {
			Map.Entry<String, Object> filterEntry = filterI.next();
			String tmpFilterName = filterEntry.getKey();
			JComponent comp = this.getFilterMap().get(tmpFilterName);
			if(comp instanceof JTextField){
				JTextField field = (JTextField) comp;
				// The saved value must be a String here, or the cast fails.
				field.setText((String)filterEntry.getValue()); 
			} else if(comp instanceof JComboBox) {
				JComboBox box = (JComboBox) comp;
				String tmpConnectorFilterValue = filterEntry.getValue().toString(); 
				if(!"-".equals(tmpConnectorFilterValue)) {
					if(filterValue.isEmpty()) {
						filterValue = tmpConnectorFilterValue;
					}else if(!filterValue.equals(tmpConnectorFilterValue)) {
						isLegacyReport = true;
						setFilterEnabled(false);
						columnSelector.setEnabled(false);
						table.getTableHeader().setReorderingAllowed(false);
						table.getTableHeader().setEnabled(false);
					}
				}
				box.setSelectedItem(tmpConnectorFilterValue); 
			} else if(comp instanceof JCheckBox) {
				JCheckBox box = (JCheckBox) comp;
				String stringValue = (String)map.get(tmpFilterName);
				// parseBoolean ignores case, so "true" and "TRUE" both select the box; a null
				// value throws at toUpperCase.
				boolean bool = Boolean.parseBoolean(stringValue.toUpperCase());
				box.setSelected(bool); 
			}
		}
		// isLegacyReport is never cleared in this class, so a panel marked legacy by an earlier
		// call stays disabled.
		if(isLegacyReport) {
			setFilterEnabled(false);
		}
	}

	protected abstract void setFilterEnabled(boolean isEnabled);
	
	/**
	 * Only combos already in orAndList get the shared listener, so subclasses fill the list before
	 * calling this.
	 */
	protected void setItemListeners() {		
		for (JComboBox combo: orAndList) {
			combo.addItemListener(listener);
		}
	}
	
	/**
	 * The listener is removed first so the addItem, removeItemAt and setSelectedItem calls below
	 * do not re-enter it; the caller attaches it again.
	 */
	protected void resetComboFilter() {
		for (JComboBox orAndFilter: orAndList) {
			orAndFilter.removeItemListener(listener);
		}
		String item ="";
		
		for (JComboBox orAndFilter: orAndList) {
			// The item at index 1 shows which connector survived: "Or" there means "And" was
			// removed and is appended again if index 2 is empty.
			item = orAndFilter.getItemAt(1).toString();
			if(item.equals("Or")) {
				Object item1 = orAndFilter.getItemAt(2);
				if( item1== null) {
					orAndFilter.addItem("And");
				}
			} 
			else if(item.equals("And")) {
				// "And" at index 1 means "Or" was removed; e.g. "-","And" becomes "-", then
				// "-","Or","And", and the previous selection is reselected.
				Object selectedItem = orAndFilter.getSelectedItem();
				orAndFilter.removeItemAt(1);
				orAndFilter.addItem("Or");
				orAndFilter.addItem("And");
				orAndFilter.setSelectedItem(selectedItem);
			}
		}
	}
	
	/**
	 * Removes each hidden column from the model by name; findColumn gives -1 for names already
	 * gone, which are skipped.
	 */
	public synchronized void  updateTableModelColumnsRemoved() {
		List<String> hiddenFields = getHiddenFields();
		GeneratedReportTableModel tableModel = (GeneratedReportTableModel)table.getModel();
		for (String hiddenCol: hiddenFields) {
			int colIdx = tableModel.findColumn(hiddenCol);
			if (colIdx > -1 ) {
				tableModel.removeColumn(colIdx);
			}
		}
		// With no columns left the rows are cleared and the result title reset, the title change
		// being queued onto the event thread.
		if(tableModel.getColumnCount() <= 0){
			tableModel.setRowCount(0);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateTableHeader(REPORT_RESULT_TITLE);
				}
			});
		}
	
	}

	/**
	 * Refreshes selectedFields first, then appends only names the model lacks, so existing columns
	 * and their data stay in place.
	 */
	public  synchronized void updateTableModelColumnsAdded() {
		setSelectedFields();
		for (String name: getColumnNamesList(this.selectedFields)) {
			int find = this.model.findColumn(name);
			if( find == -1) {
				this.model.addColumn(name);
			}
		}
	}

	/**
	 * Only '\n' is replaced by a space; other characters, including '\r', are shown as they are.
	 */
	static class NewLineCellRenderer extends DefaultTableCellRenderer
	{
	private static final long serialVersionUID = 1L;

		public NewLineCellRenderer()
		{

		}

		@Override
		public void setValue(Object value)
		{
			// Strings are shown on a single line
			if (!(value instanceof String))
				super.setValue(value);
			else
				setText( ((String)value).replace('\n',' ') );
		}
	}

	private void initialize() {
			table = new PageBorderIndicationTable(model);
			// The automatic sorter is what the generation steps save, remove and recreate around
			// each run.
			table.setAutoCreateRowSorter(true);
			table.setDoubleBuffered(true);
			// Generation later sets a left-aligned renderer on every column, which takes
			// precedence over this default for those columns.
			table.setDefaultRenderer(Object.class, new NewLineCellRenderer());
			resultPanel = new JPanel(new CardLayout()); 
			resultPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),REPORT_RESULT_TITLE));
			JScrollPane pane =new JScrollPane(table,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			pane.setDoubleBuffered(true);
			// The viewport's minimum width is the table's A4 height plus 10, its minimum height
			// the viewport's previous minimum plus 250, and the preferred size is set to the same.
			double heightA4= ((PageBorderIndicationTable)table).getHeightA4();
			int viewportHeight = (int) (pane.getViewport().getMinimumSize().getHeight());
			pane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE); 
			pane.getViewport().setMinimumSize(new Dimension((int) heightA4+10, viewportHeight+250));
			pane.getViewport().setPreferredSize(pane.getViewport().getMinimumSize());
			resultPanel.add(pane,"regular");
			columnSelector=new ReportColumnSelectorPanel(table,getTableColumnList(getDeselectedFields()),this);
			columnSelector.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),REPORT_FIELDS_TITLE));
			JPanel topPanel = new JPanel(new BorderLayout(5, 5));
			topPanel.add((getFilterPanel()), BorderLayout.NORTH);
			// Generate is enabled whenever a column is added and disabled when the last one is
			// removed; generateButton is assigned below, before any such event can arrive from the
			// user.
			table.getColumnModel().addColumnModelListener(new TableColumnModelListener(){

				@Override
				public void columnAdded(TableColumnModelEvent arg0) {
					generateButton.setEnabled(true);
				}

				@Override
				public void columnMarginChanged(ChangeEvent arg0) {
				}

				@Override
				public void columnMoved(TableColumnModelEvent arg0) {
				}

				@Override
				public void columnRemoved(TableColumnModelEvent arg0) {
					if(table.getColumnCount()==0){
						generateButton.setEnabled(false);
					}
				}

				@Override
				public void columnSelectionChanged(ListSelectionEvent arg0) {
				}

			});
			
	
			// The button runs the action built by getQueryAction; the Enter key binding below
			// clicks this same button.
			generateButton =new JButton(getQueryAction());
			JPanel columnAndGeneratePane = new JPanel();
			GroupLayout layout = new GroupLayout(columnAndGeneratePane);
			columnAndGeneratePane.setLayout(layout);
			layout.setHorizontalGroup(layout.createSequentialGroup()
					.addComponent(columnSelector)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING))
					.addComponent(generateButton)
					);
			layout.setVerticalGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(columnSelector)
							.addComponent(generateButton)
							)
					);

			columnAndGeneratePane.add(columnSelector);
			columnAndGeneratePane.add(generateButton);
			
			JPanel p= new JPanel(new BorderLayout(5,5));
			p.add(columnAndGeneratePane,BorderLayout.WEST);
			p.add(progressPanel,BorderLayout.SOUTH);
			topPanel.add(p, BorderLayout.SOUTH);
			add(topPanel,BorderLayout.NORTH);
			
			JPanel centerPanel = new JPanel(new BorderLayout(5,5));
			JToolBar buttonsBar = new JToolBar();
			buttonsBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttonsBar.setFloatable(false);
			// printAction and exportAction are still null here; registerPrintListener and
			// registerExportListener must run before Generate is used, because the action enables
			// and disables them.
			printButton = new JButton(printAction);
			exportButton = new JButton(exportAction);
			buttonsBar.add(printButton);
			buttonsBar.add(exportButton);
			centerPanel.add(buttonsBar,BorderLayout.NORTH);
			centerPanel.add(resultPanel,BorderLayout.CENTER);
			add(centerPanel,BorderLayout.CENTER);
			
			// Runs after getFilterPanel has called getInternalFilterPanel, so the filter
			// components already exist when the subclass maps them.
			populateFilterMap();
			
		    // defining a keystroke for the enter key
		    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		    // retrieving the Component's input map
		    InputMap im = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		    // binding the ENTER key to the "doAction" action
		    im.put(ks, "doAction");
		    // retrieving corresponding action map for the InputMap
		    ActionMap am = this.getActionMap();
		    // "doAction" clicks the generate button
		    am.put("doAction", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
		    	public void actionPerformed(ActionEvent ae) {
		    		
		    		// doClick goes through the Generate action, so its running-thread and
		    		// empty-selection checks still apply.
		    		generateButton.doClick();
		    	}
		    });
	}
	
	private JPanel getFilterPanel() {
		JPanel filterPanel = new JPanel(new BorderLayout(5, 5));
		filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Filter Parameters"));
		
		filterPanel.add(this.getInternalFilterPanel(),BorderLayout.CENTER);
		return filterPanel;
	}

	
	private void setGeneratedTime(String time) {
		this.reportGeneratedTime=time;
	}
	public String getGeneratedTime() {
		return this.reportGeneratedTime;
	}

	abstract JPanel getInternalFilterPanel() ;

	abstract void generateReportData();

	abstract JComponent getFirstFocusComponent();

	public abstract String getReportTitle();


	public abstract List<String>getCentralizedColumnList();


	public List<String> getHiddenFields() {
		List<String> columnNames = columnSelector.getHiddenColumnList();
		
		return columnNames;
	}


	public void setSelectedFields() {
		List<String> columnNames = columnSelector.getSelectedColumnList();
		LinkedHashMap<String,ReportQuery> selectedFields = this.getQueriesForColumnNames(columnNames);
		this.selectedFields = selectedFields;
		
	}


	private AbstractAction getQueryAction() {
		return new AbstractAction("Generate Report") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) { 

				if(isCurrThreadRunning.get()) {
					return;
				}
				setSelectedFields();
				// Nothing is generated when the column selector has no selected columns.
				if(selectedFields.size()<=0){
						return;
				}
				// An empty first-focus text field is set to "*" before generation reads the
				// filters.
				if (getFirstFocusComponent() instanceof JTextField) {
					JTextField firstText = (JTextField)getFirstFocusComponent();
					if(firstText.getText().isEmpty()) {
						firstText.setText("*");
					}
				} 
				// Print, export, header reordering and column selection stay disabled until the
				// final event-thread step re-enables them.
				printAction.setEnabled(false);
				exportAction.setEnabled(false);
				table.getTableHeader().setReorderingAllowed(false);
				columnSelector.setEnabled(false);
				Thread submitRequestsThread = new Thread("Generate Report Thread"){
					public void run(){
						// One-element arrays let the event-thread Runnables record the sort state
						// that the later Runnable reads back.
						final String[] sortColNameFin = new String[1];
						final SortOrder[] orderFin = new SortOrder[1];
						final RowSorter[] sorter = new RowSorter[1];
						isCurrThreadRunning.set(true);
						try {
							// invokeAndWait keeps table edits on the event thread and makes the
							// worker wait until the new columns exist before generateReportData
							// fills rows.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run()
								{
										// Remember the current sort so it can be restored after regeneration
										if (table.getRowSorter() != null) {
											// Only the first sort key is kept, and by column name,
											// because column indexes change when the model is
											// rebuilt.
											if (table.getRowSorter().getSortKeys().size()> 0) {
												RowSorter.SortKey key = table.getRowSorter().getSortKeys().get(0);
												orderFin[0] = key.getSortOrder();
												int col = key.getColumn();
												if(col > -1) {
													sortColNameFin[0] = table.getModel().getColumnName(col);
												}
											}
										}
										sorter[0] = table.getRowSorter();
										// The sorter is detached while columns are removed and
										// re-added; it is replaced with a new one afterwards.
										table.setRowSorter(null);
										// Rebuild the columns, keeping the widths of columns that remain
										HashMap<String,Integer> widths = new HashMap<String,Integer>();
										for(int viewIndex= 0;viewIndex < table.getColumnCount();viewIndex++) {
											String columnName = table.getColumnName(viewIndex);
											TableColumn column = table.getColumnModel().getColumn(viewIndex);
											widths.put(columnName, column.getWidth());
										}
										// All columns are removed and the selected ones added back
										// in selection order.
										while (model.getColumnCount()>0) {
											model.removeColumn(0);
										}
									for (String col: getColumnNamesList(selectedFields)) {
										model.addColumn(col);
									}
									
									
									int columnCount = table.getColumnCount();
									// One renderer instance is shared by every column, all
									// left-aligned.
									DefaultTableCellRenderer leftRenderer = new DefaultTableCellRenderer();
									for (int i =0;i<columnCount;i++) {
										leftRenderer.setHorizontalAlignment(SwingConstants.LEFT);
										table.getColumnModel().getColumn(i).setCellRenderer(leftRenderer);
									}
									// Columns that existed before keep their width; newly selected
									// ones get the default width.
									for (int i =0;i<table.getColumnCount();i++){
										Integer width = widths.get(table.getColumnName(i));
										if (width != null) {
											table.getColumnModel().getColumn(i).setPreferredWidth(width);
										}
									}
									model.setRowCount(0);
									
									//Start progress bar
									frame.startProgressBarContinuousScrolling();
									frame.setProgressText("Generating Report");
								}
							});
						} catch (InvocationTargetException e1) {
							WAVEDebug.debugMsg(e1);
							isCurrThreadRunning.set(false);
							auditWriteMessage(ReportParmPanel.AUDIT_MESSAGE_GENERATE_FAILURE, WAVEstr.convertStringsToLinkedList(new String[]{getAuditableReportName(), frame.currReportType,"Exception occurred"}));
							return;
						} catch (InterruptedException e1) {
							//invokeAndWait stopped before it could finish executing
							isCurrThreadRunning.set(false);
							auditWriteMessage(ReportParmPanel.AUDIT_MESSAGE_GENERATE_FAILURE, WAVEstr.convertStringsToLinkedList(new String[]{getAuditableReportName(), frame.currReportType,"Exception occurred"}));
							return;
						}
						// Runs on this worker thread, not the event thread, after the empty
						// columns are in place.
						generateReportData();
						
						// Asks the server for its current time to label the results; the stored
						// generation time is null if the request does not end OK.
						BTSWorkunitSRF workunitSRF=new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Get Server Time");
						BTSSRFRequestQueryGetServerTime getServerTime= new BTSSRFRequestQueryGetServerTime(workunitSRF);
						workunitSRF.addRequest(getServerTime);
						UnifiedExternalReturnObject<Object> retObj =  WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
						final String serverTimeMinusSecond;
						if(retObj.isEndedOK()){
							serverTimeMinusSecond=retObj.getReturnData().toString();
						} else {
							serverTimeMinusSecond=null;
						}
						setGeneratedTime(serverTimeMinusSecond);
						// The success audit message is written whether or not the server time was
						// obtained.
						auditWriteMessage(ReportParmPanel.AUDIT_MESSAGE_GENERATE_SUCCESS, WAVEstr.convertStringsToLinkedList(new String[]{getAuditableReportName(), frame.currReportType}));
						SwingUtilities.invokeLater(new Runnable() {
							public void run()
							{
								((PageBorderPainter)table).setPageMarksPainted(true);
								updateTableHeader(REPORT_RESULT_TITLE+" ("+getTable().getModel().getRowCount()+" Records Shown) Generated At "+serverTimeMinusSecond);
								// A new sorter bound to the current model is created only if the
								// table had one before the run.
								if (sorter[0] != null){
									table.setRowSorter(new TableRowSorter<GeneratedReportTableModel>(model));
								}
								if(table.getRowSorter() != null) {
									if (sortColNameFin[0] != null) {
										// The saved name is looked up through the column
										// identifier, which defaults to the header value set when
										// the column was added.
										int sortColIdx  = table.getColumnModel().getColumnIndex(sortColNameFin[0]);
										if(sortColIdx > -1){
											RowSorter.SortKey sorterKey = new RowSorter.SortKey(sortColIdx,orderFin[0]);
											List<RowSorter.SortKey> lst = new ArrayList<RowSorter.SortKey>();
											lst.add(sorterKey);
											table.getRowSorter().setSortKeys(lst);
										}
									}
									// With no restored key, subclasses can set a default order
									// through setInitialSortOrder.
									if (table.getRowSorter().getSortKeys().size() == 0 ) {
										setInitialSortOrder(table.getRowSorter());
									}
								}
								resultPanel.validate();
								resultPanel.repaint();
								// Print and export are enabled only when the run produced rows.
								if(getTable().getModel().getRowCount()>0) {
									printAction.setEnabled(true);
									exportAction.setEnabled(true);
								} else {
									printAction.setEnabled(false);
									exportAction.setEnabled(false);
								}
								// Legacy reports keep column selection and header reordering
								// disabled after generation.
								if (!isLegacyReport) {
									columnSelector.setEnabled(true);
									table.getTableHeader().setReorderingAllowed(true);
								}
								frame.setProgressText("Done");
						    	frame.stopProgressBarContinuousScrolling();
							}
						});
						// Cleared right after the final step is queued, which may not yet have run
						// on the event thread.
						isCurrThreadRunning.set(false);
					}
				};
				submitRequestsThread.start();
			}
		};
	}

	/**
	 * Writes an audit message based on the supplied parameters.
	 * @param msgCode
	 * @param parms
	 * @return true if the audit write request ended OK, else false.
	 */
	private boolean auditWriteMessage(String msgCode, LinkedList<String> parms) {
		BTSWorkunitSRF workunitSRF=new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"write audit message");
		// The request carries "N/A", the current user name, the message code and its parameters.
		BTSSRFRequestAuditWriteMessage writeMsg = new BTSSRFRequestAuditWriteMessage("N/A", WAVEvariables.getInstance().getCurrWAVEUserName(), msgCode, parms,workunitSRF);
		workunitSRF.addRequest(writeMsg);
		// Blocks the calling thread until the server answers; the Generate action calls it from
		// the worker thread.
		UnifiedExternalReturnObject<Object> retObj =  WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if(retObj.isEndedOK()){
			return true;
		} 
		return false;
	}

	/**
	 * Returns the name of the current loaded report in use, for audit message use.
	 * @return
	 */
	private String getAuditableReportName() {
		// Falls back to "N/A" when no template is loaded.
		WAVEReportTemplate currReport = frame.getCurrentLoadedReport();
		if (currReport != null) return currReport.getReportName();
		else return "N/A";
	}
	/**
	 * Hook with no behaviour here; subclasses may set a default sort when the table has none after
	 * generation.
	 */
	protected void setInitialSortOrder(RowSorter<?> sorter) {
		
	}
	
	/**
	 * Returns the current model; refreshColumns replaces it, so a reference kept across a column
	 * refresh points to the old one.
	 */
	public DefaultTableModel getModel() {
		return this.model;
	}
	
	abstract boolean isMatchToFilter(Object value);

	/**
	 * Assumes the result panel still has the TitledBorder set in initialize.
	 */
	private void updateTableHeader(String title) {
		TitledBorder border=(TitledBorder)resultPanel.getBorder();
		border.setTitle(title);
		resultPanel.validate();
		resultPanel.repaint();
	}

	public JTable getTable() {
		return table;
	}

	public void registerPrintListener(PrintReportAction wavePrintReportActionIn) {
		printAction= wavePrintReportActionIn;
		// The action is told which panel to print; the text is cleared after setAction, which
		// would otherwise copy the action's name onto the button.
		printAction.setReportPanel(this);
		printButton.setAction(printAction);
		printButton.setText("");
	}

	/**
	 * As for print, but the export action is not given this panel.
	 */
	public void registerExportListener(ExportReportAction waveExportReportActionIn) {
		exportAction= waveExportReportActionIn;
		exportButton.setAction(exportAction);
		exportButton.setText("");
	}

	/**
	 * Set only by setFilterValues when saved connectors mix "Or" and "And"; no code in this class
	 * clears it.
	 */
	protected boolean isLegacyReport=false;
	public boolean isLegacyReport() {
		return isLegacyReport;
	}

	public void updateColumns(List<ReportTemplateColumnDescriptor> columnProperties) {
		columnSelector.updateColumns(columnProperties);
		// After the selector applies the template's columns, Generate is enabled only if the table
		// has at least one column.
		generateButton.setEnabled((table.getColumnCount()>0));
	}
	
	public HashMap<String,Integer> getRemovedColumnsNames(){
		// Delegates to the column selector.
		return columnSelector.getRemovedVisibleColumnNames();
	}
}
