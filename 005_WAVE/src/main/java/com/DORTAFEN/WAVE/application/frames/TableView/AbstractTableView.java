/*
 * Builds a two-part Swing table view over one subclass-supplied ViewTableModel: a fixed left table
 * holding the columns named by getFixedColumnNames and a scrolling main table holding the rest.
 * Both tables share one selection model and one row sorter, so a view row index means the same
 * object in either table. Subclasses supply the model, renderers, fixed column names, title and
 * mouse adapter. getTablePanel must run before filter, setFilterActive or setFilterValueString,
 * because only it creates the scroll pane their queued repaints use. Other methods add tag search,
 * replacing the row filter, CSV export, Ctrl+C copy, and saving or restoring visible columns and
 * sort through descriptors.
 */
package com.DORTAFEN.WAVE.application.frames.TableView;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.TableViewDescriptor;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.VisibleColumnDescriptor;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.DASDVolumeViewTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.UsersViewTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ViewTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Abstract base for the application's table views; the constructor splits columns between the two
 * tables, and the remaining methods act on the tables through the shared model, sorter and
 * selection.
 */
@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public abstract class AbstractTableView {

	/**
	 * Created once by getSelectColumnsButton and disabled while its column selector window is
	 * open.
	 */
	protected JButton selectColumnButton;
	
	/**
	 * When true, the scroll pane paints the red "Filter Active" banner, and the row filter no
	 * longer passes every row that survived its type checks.
	 */
	boolean filterActive = false;
	/**
	 * Text painted in the banner to the right of the "Filter Active" label; it is shown only while
	 * filterActive is true.
	 */
	String filterValueString = "";
	/**
	 * Set through setFilterShowAll and cleared by resetFilter; lets DASD volume rows show with no
	 * active filter and skips the filter lists when there are no initial filters.
	 */
	boolean isFilterShowAll = false;
	
	/**
	 * Built in a field initializer, so getModel() runs before the subclass's own fields are
	 * initialized and must not depend on them; it starts with every model column, and the
	 * constructor removes the fixed ones.
	 */
	protected JTable mainTableView = new WAVEUneditableTable (getModel()){
		private static final long serialVersionUID = 1L;
		
		@Override
		public String getToolTipText(MouseEvent event) {
			// View row and column are converted to model indexes because sorting, filtering and
			// column moves make view positions differ from model positions; a point outside any
			// cell gives an empty tooltip.
			int row = rowAtPoint(event.getPoint());
			if (row < 0 )return "";
	 		int rowModel = this.convertRowIndexToModel(row);
	        int col = columnAtPoint(event.getPoint());
	        if (col < 0 )return "";
	        int colModel = this.convertColumnIndexToModel(col);

	        if (row > -1 && col > -1) {
	        	Object value = getModel().getValueAt(rowModel, colModel);
	        	// The renderer is looked up by header name, as the constructor does; only a
	        	// DefaultTableCellRenderer yields the cell's displayed text, and any other falls
	        	// back to the component's own tooltip.
	        	TableCellRenderer renderer = getColumnRenderer( this.getColumnName(col));
	        	if (renderer instanceof DefaultTableCellRenderer) {
	        		DefaultTableCellRenderer defaultRenderer = (DefaultTableCellRenderer)renderer;
	        		JLabel lbl = (JLabel) defaultRenderer.getTableCellRendererComponent(fixedTableView, value, false, false, row, col);
	        		return lbl.getText();
	        	}
			}
	        return super.getToolTipText();
		}		
	};

	/**
	 * Left-hand table over the same model; the constructor reduces it to the fixed columns, and
	 * its tooltips use the same lookup as the main table.
	 */
	protected JTable fixedTableView = new WAVEUneditableTable (getModel()){
		private static final long serialVersionUID = 1L;

		@Override
		public String getToolTipText(MouseEvent event) {
			int row = rowAtPoint(event.getPoint());
			if (row < 0 )return "";
	 		int rowModel = this.convertRowIndexToModel(row);
	        int col = columnAtPoint(event.getPoint());
	        if (col < 0 )return "";
	        int colModel = this.convertColumnIndexToModel(col);

	        if (row > -1 && col > -1) {
	        	Object value = getModel().getValueAt(rowModel, colModel);
	        	TableCellRenderer renderer = getColumnRenderer( this.getColumnName(col));
	        	if (renderer instanceof DefaultTableCellRenderer) {
	        		DefaultTableCellRenderer defaultRenderer = (DefaultTableCellRenderer)renderer;
	        		JLabel lbl = (JLabel) defaultRenderer.getTableCellRendererComponent(fixedTableView, value, false, false, row, col);
	        		return lbl.getText();
	        	}
			}
	        return super.getToolTipText();
		}		
	};
	
	/**
	 * Stays null until getTablePanel builds it.
	 */
	protected JScrollPane scrlPane;
	
	/**
	 * Called once per table in the constructor, so both tables get whatever this returns on each
	 * call.
	 */
	protected abstract MouseAdapter getTableMouseAdapter();
	
	/**
	 * The single model behind both tables; it is also read during field initialization, before any
	 * subclass constructor code runs.
	 */
	public abstract ViewTableModel getModel();
	
	/**
	 * Refresh Table Columns; subclasses may override.
	 */
	public void refreshColumns(){}
	

	/**
	 * Splits the field on commas; each part in double quotes is used as an exact mask with the
	 * quotes removed, and any other part is wrapped in wildcards, so abc, "LNX*" searches for
	 * *abc* and LNX*. Matching view rows are added to the current selection, which is not cleared
	 * first.
	 */
	public void tag(JTextField searchField) {
		ArrayList<Integer> selectedRows = new ArrayList<Integer>();
		String pattern = searchField.getText().trim();
		
		if (pattern.length() > 0) {
			String[] patternParts = pattern.split(",");

			for (int i = 0; i < patternParts.length; i++) {
				String tmpPattern = patternParts[i].trim();
				String srchPattern;
				// Empty parts, such as those from a doubled comma, are skipped.
				if (tmpPattern.length() == 0) continue;
				if (tmpPattern.startsWith("\"") && tmpPattern.endsWith("\"")) {
					srchPattern = tmpPattern
							.substring(1, tmpPattern.length() - 1);
				} else
					srchPattern = "*" + tmpPattern + "*";
				// Walks view rows only, so rows hidden by the filter are never tagged; j stays a
				// view index because selection works on view rows.
				for (int j = 0; j < mainTableView.getRowCount(); j++) {
					int modelRow = mainTableView.convertRowIndexToModel(j);

					AbstractZVMObject object = getModel().getObjectAtRow(
							modelRow);
					// For users, the name, group or host name may match; host name is checked for
					// null first, and other objects match on name only.
					if (object instanceof zVMuser) {
						zVMuser user = (zVMuser) object;
						String guestName = user.getName();
						String group = user.getGroup();
						String hostname = user.getHostName();
						if (PatternMatch.isMatch(guestName, srchPattern)
								|| PatternMatch.isMatch(group, srchPattern)
								|| (hostname != null && PatternMatch.isMatch(
										hostname, srchPattern))) {
							// A row matched by several parts is added more than once, which leaves
							// it selected as before.
							selectedRows.add(j);
						}	
					} else if (PatternMatch.isMatch(object.getName(),
							srchPattern)) {
						selectedRows.add(j);
					}
				}
			}
			// With no match, a dialog is shown and the selection is left unchanged.
			if (selectedRows.size() == 0) {
				WAVEapplication.showMsgDialog(
						"No match found for \"" + pattern + "\".",
						"No Match Found",
						JOptionPane.INFORMATION_MESSAGE);
			}else{
				Iterator<Integer> selRowIt = selectedRows.iterator();
				while (selRowIt.hasNext()) {
					Integer tmpRow = selRowIt.next();
					mainTableView.addRowSelectionInterval(tmpRow, tmpRow);
				}
			}
		} else {
			// Reached when the field is empty or only whitespace.
			WAVEapplication.showMsgDialog( "Please enter a mask in the \"Tag\" field.",
							  "Tag Field Error", JOptionPane.ERROR_MESSAGE);
		}
	}	
	
	/**
	 * The subclass hook runs first; then show-all is cleared, and the data-changed event makes the
	 * sorter run the current row filter again, while filterActive and the filter lists stay as
	 * they are.
	 */
	public void resetFilter() {
		onFilterReset();
		isFilterShowAll=false;
		getModel().fireTableDataChanged();
	}
	
	/**
	 * Set Filter to the Table and refresh it.
	 * 
	 * @param filterList  - Table View filter
	 * @param initFilters - Initial filters to apply on table view
	 */
	public void filter(final List<WAVEFilter> filterList, final List<WAVEFilter> initFilters){
		
		// Subclass hook, run before the new sorter and row filter are built.
		onPreFilter();
		
		// Called by the sorter once for each model row. A row is hidden if its object is null or
		// fails the per-model checks; otherwise the flags may pass it at once, and if not, every
		// filter in both lists must match.
		RowFilter<ViewTableModel, Integer> filter = new RowFilter<ViewTableModel, Integer>() {
			
			// keep track of rows processed-should group in same entry model
			int validRowCount = 0;
			// Holds the last row identifier seen; an identifier not above it means the sorter has
			// started a new pass.
			int lastRowChecked = -1; 
			
			@Override
			public boolean include(Entry<? extends ViewTableModel, ? extends Integer> entry) {
				int row = entry.getIdentifier();
				
				// rows are visited again from the start - must start counting again
				if (lastRowChecked >= row) {
					validRowCount = 0;
				}				
				
				lastRowChecked = row;
				
				// The entry identifier is the model row index, so it is used with getObjectAtRow
				// directly.
				AbstractZVMObject obj = getModel().getObjectAtRow(row);
				if (obj == null) return false;
				
				// DASD volume rows show only when a filter is active or show-all is set.
				if (entry.getModel() instanceof DASDVolumeViewTableModel ) {
					if (!filterActive && !isFilterShowAll){
						return false;
					}
				} else if (entry.getModel() instanceof UsersViewTableModel) {
					
					// Should not show prototype user
					if (((zVMuser)obj).isPrototype()) {
						return false;
					}
					
					// check whether to hide IBM users in table
					if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine() && ((zVMuser) obj).isSystemUser()) {
						return false;
					}

					// check whether to hide ineligable guests in table
					if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests() && !((zVMuser) obj).isEligable()) {
						return false;
					}
					// show only users that exists in the system: not deleted user to all users
					if (!((zVMuser) obj).isExistInSystem()) {
						return false;
					}
				}
				
				// With no active filter and no initial filters, every row that got this far is
				// shown.
				if ( !filterActive && initFilters.size() == 0) {
					return true;
				}
				
				// Show-all skips the lists only when there are no initial filters; if initial
				// filters exist, neither flag returns early and both lists are applied.
				if (isFilterShowAll && initFilters.size() == 0) {
					return true;
				}
				
				// All filters must match; an empty list rejects nothing.
				Iterator<WAVEFilter> filterI = filterList.iterator();
			    while (filterI.hasNext()) {
			    	WAVEFilter filter = filterI.next();
			    	if (!filter.isMatch(obj)) {
			    		return false;
			    	}
			    }
				
				filterI = initFilters.iterator();
				 while (filterI.hasNext()) {
					 WAVEFilter filter = filterI.next();
				     if (!filter.isMatch(obj)) {
				    	 return false;
				     }
				 }
				 validRowCount++;
				return true;
			}
		}; 
		
		// A new sorter starts unsorted, so the first current sort key is saved and put back; any
		// further keys are dropped.
		RowSorter.SortKey savedSortKey = null;
		Iterator<? extends RowSorter.SortKey> sortI = mainTableView.getRowSorter().getSortKeys().iterator();
		if (sortI.hasNext()){
			savedSortKey = sortI.next();
		}
	
		// Replaces the sorter the constructor installed, with the new row filter attached.
		TableRowSorter<ViewTableModel> sorter = new TableRowSorter<ViewTableModel>(getModel());
		sorter.setRowFilter(filter);
		if (savedSortKey != null) {
			List<RowSorter.SortKey> sortKeyList = new ArrayList<RowSorter.SortKey>();
			sortKeyList.add(savedSortKey);
			sorter.setSortKeys(sortKeyList);
		}

		mainTableView.setRowSorter(sorter);		
		// The fixed table is given the same sorter so its rows stay aligned with the main table.
		fixedTableView.setRowSorter(mainTableView.getRowSorter());
		
		// The border title is rebuilt on the event thread after the sorter change.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				scrlPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), getTableTitle()));
				scrlPane.repaint();
			}
		});
		onPostFilter();
	}	
	/**
	 * Default adds only the field-selection button; subclasses may add more.
	 */
	protected void addButtonsForView(JPanel panel) {
		panel.add(getSelectColumnsButton());
	}
	
	/**
	 * By this point the field initializers have given both tables every model column; this keeps
	 * the fixed columns only in the fixed table and the rest only in the main table.
	 */
	protected AbstractTableView() {
		List<String> fixedCols = getFixedColumnNames();
		Iterator<String> fixedColsIt = fixedCols.iterator();
		while (fixedColsIt.hasNext()) {
			String fixedColName = fixedColsIt.next();
			// Loops backwards so removing a column does not shift the indexes still to be checked.
			for (int i = mainTableView.getColumnModel().getColumnCount() - 1; i >= 0; i--) {
				TableColumn col = mainTableView.getColumnModel().getColumn(i);
				if (fixedColName.equals(col.getHeaderValue())) {
					mainTableView.removeColumn(col);
				}
			}
		}
		
		// Fixed columns that remain get a preferred width of 120.
		for (int i = fixedTableView.getColumnModel().getColumnCount() -  1; i >= 0; i--) {
			TableColumn col = fixedTableView.getColumnModel().getColumn(i);
			if (!fixedCols.contains(col.getHeaderValue())) {
				fixedTableView.removeColumn(col);
			}else{
				col.setPreferredWidth(120);
			}
		}

		// With one shared selection model, selecting a row in either table selects it in both; the
		// listener queues a repaint so both halves redraw.
		fixedTableView.setSelectionModel(mainTableView.getSelectionModel());
		mainTableView.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						scrlPane.repaint();
					}
				});
				
			}
		});	
					
		// This creates a TableRowSorter, which the cast below relies on.
		mainTableView.setAutoCreateRowSorter(true);

		@SuppressWarnings("unchecked")
		TableRowSorter<? extends TableModel> sorter = (TableRowSorter<? extends TableModel>)mainTableView.getRowSorter();
		// The list is sorted again whenever the model reports an update.
		sorter.setSortsOnUpdates(true);
		
		fixedTableView.setRowSorter(mainTableView.getRowSorter());
		
		// Columns can be reordered in the main table but not in the fixed one.
		fixedTableView.getTableHeader().setReorderingAllowed(false);
		mainTableView.getTableHeader().setReorderingAllowed(true);

		mainTableView.addMouseListener(getTableMouseAdapter());
		fixedTableView.addMouseListener(getTableMouseAdapter());		
		
		mainTableView.setColumnSelectionAllowed(false); //set row selection
		mainTableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// Renderers are chosen by header name; columns added later by setSelectedColumnTypes or
		// setTableByDescriptor get theirs the same way.
		for (int i=0; i < mainTableView.getColumnModel().getColumnCount(); i++){
			mainTableView.getColumnModel().getColumn(i).setCellRenderer(getColumnRenderer(mainTableView.getColumnModel().getColumn(i).getHeaderValue().toString()));
		}
		
		for (int i=0; i < fixedTableView.getColumnModel().getColumnCount(); i++){
			fixedTableView.getColumnModel().getColumn(i).setCellRenderer(getColumnRenderer(fixedTableView.getColumnModel().getColumn(i).getHeaderValue().toString()));
		}		
		mainTableView.setFillsViewportHeight(true);
		fixedTableView.setFillsViewportHeight(true);
		
		// The 130-pixel minimum is set only on columns present now, not on columns added later.
		for (int i = 0; i < mainTableView.getColumnCount(); i++){
			mainTableView.getColumnModel().getColumn(i).setMinWidth(130);
		}
		 
		ActionListener listener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				doCopy(mainTableView, fixedTableView);
			}};
			
		// Ctrl+C on whichever table has focus copies the selected rows from both tables.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
		mainTableView.registerKeyboardAction(listener, "Copy", stroke, JComponent.WHEN_FOCUSED);
		fixedTableView.registerKeyboardAction(listener, "Copy", stroke, JComponent.WHEN_FOCUSED);
	}

	/**
	 * Created once and reused on later calls.
	 */
	public final JButton getSelectColumnsButton() {
		if (selectColumnButton == null){
			selectColumnButton = new JButton(new AbstractAction("Select Fields...") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The selector gets the main table and this view; the button stays
						// disabled until windowClosed, which fires when the frame is disposed.
						ColumnSelectorFrame frame = new ColumnSelectorFrame (mainTableView, AbstractTableView.this);
						frame.addWindowListener(new WindowAdapter() {
							@Override
							public void windowClosed(WindowEvent e) {
								super.windowClosed(e);
								selectColumnButton.setEnabled(true);
							}
						});
						frame.setVisible(true);
						selectColumnButton.setEnabled(false);
					} catch (Throwable t) {
						WAVEapplication
								.getInstance()
								.printThrowableMessage(
										"Internal Error has occurred.\nPlease contact "
												+ GlobalProductName.productName
												+ " support team.", "Error", t);
					}

				}
			});
		}
		return selectColumnButton;
	}
	
	/**
	 * Makes a new button on each call.
	 */
	public JButton getExportToCSVButton() {
		JButton exportBut = new JButton(new AbstractAction("Export to CSV") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				// An open dialog is used to pick the target file; any result other than approve
				// ends the export.
				int option = chooser.showOpenDialog(null);
				
				if(option != JFileChooser.APPROVE_OPTION) return;
					
				File file = chooser.getSelectedFile();
				String fileName = file.getAbsolutePath();
				// .csv is added only when the chosen name has no dot: report becomes report.csv,
				// while report.txt keeps its name. PrintWriter replaces an existing file's
				// contents.
				if (file.getName().indexOf(".") == -1){	// file name does not contain extension
					fileName = fileName + ".csv";
				}
				File exportFile = new File(fileName);
				
				try {
					PrintWriter writer = new PrintWriter(exportFile);
					
					// Build column header line
					StringBuffer headerLine = new StringBuffer();
					
					// Add fixed columns to header
					for(int i=0; i < fixedTableView.getColumnCount(); i++){
						// The header lists fixed columns, then main columns, each in view order
						// and passed through csvField.
						headerLine.append(csvField(fixedTableView.getColumnName(i)));
						if(i < fixedTableView.getColumnCount() - 1){
							headerLine.append(",");
						}					
					}
					// The comma between the two groups is written only when the main table has
					// columns.
					if(mainTableView.getColumnCount() > 0){
						headerLine.append(",");
						
						// Add remaining columns to header
						for(int i=0; i < mainTableView.getColumnCount(); i++){
							headerLine.append(csvField(mainTableView.getColumnName(i)));
							if(i < mainTableView.getColumnCount() - 1){
								headerLine.append(",");
							}					
						}
					}
					// Write header line
					writer.write(headerLine.toString() + "\r\n");

					// Add rows
					for(int i=0; i < fixedTableView.getRowCount(); i++){
						StringBuffer rowData = new StringBuffer();
						
						// Fixed columns
						for(int j=0; j < fixedTableView.getColumnCount(); j++){
							Object fixedData = fixedTableView.getValueAt(i, j);
							// A null cell gives an empty field, but its comma is still written so
							// columns stay aligned.
							if(fixedData != null){
								rowData.append(csvField(fixedData));
							}
							if(j < fixedTableView.getColumnCount() - 1){
								rowData.append(",");

							}					
						}
						// Remaining (variable) columns
						if(mainTableView.getColumnCount() > 0){
							rowData.append(",");
							
							for(int j=0; j < mainTableView.getColumnCount(); j++){
								Object data = mainTableView.getValueAt(i, j);
						
								if(data != null){
									rowData.append(csvField(data));
								}
								
								if(j < mainTableView.getColumnCount() - 1){
									rowData.append(",");
								}	
							}
						}
						// Write data line
						writer.write(rowData.toString() + "\r\n");
					}
					// The writer is closed only when every line has been written.
					writer.close();

					JOptionPane.showMessageDialog(null, "Table data successfully exported to " + exportFile.getName());

				}catch(FileNotFoundException ee) {
					JOptionPane.showMessageDialog(null, "Could not write to file");

				}
			}			
		});	
		return exportBut;	
	}

	/**
	 * Builds the scroll pane on the first call and returns the same one after that.
	 */
	public JScrollPane getTablePanel() {
		
		if (scrlPane == null) {
			scrlPane = new JScrollPane(mainTableView){
				
				private static final long serialVersionUID = 1L;
				
				@Override
				protected void paintChildren(Graphics g) {
					// The banner is drawn after the children, so it lies on top of the table.
					super.paintChildren(g);
					
					if (filterActive) {
						Graphics2D g2 = (Graphics2D)g;
						
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						
						g.setFont(g.getFont().deriveFont(20f));
						FontMetrics fm = g.getFontMetrics();
						int w = getWidth();
						// The banner is one text line plus 10 pixels high, sits at the bottom edge
						// above the horizontal scroll bar, and stops short of the vertical scroll
						// bar.
						int h = fm.getHeight() + 10;
						int x = 0;
						int y= getHeight()- h;
						if (getVerticalScrollBar().isVisible()) {
							w -= getVerticalScrollBar().getWidth();
						}
						if (getHorizontalScrollBar().isVisible()) {
							y -= getHorizontalScrollBar().getHeight();
						}
						
						Composite oldComp = g2.getComposite();
						float alpha= 0.3f;
						// The red band is drawn at 30 percent opacity; the old composite is
						// restored before the text is drawn.
						Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha); 
						g2.setComposite(alphaComp);
						
						g.setColor(Color.RED);
						g.fillRoundRect(x, y, w, h, 10, 10);
						g2.setComposite(oldComp);
						
						g.setColor(Color.WHITE);
						String filterText = "Filter Active";
						// The label starts at x+5 and the filter text at x+120; the filter text
						// may use the width minus 145 pixels.
						g.drawString(filterText, x+5, y+5+fm.getAscent());
						
						g.setFont(g.getFont().deriveFont(12f));
						fm = g.getFontMetrics();
						String tmpFilterString = filterValueString; 
						int lettersRemoved = 0;
						// Cuts characters off the end of the first line until it fits; the cut
						// characters go on a second line, which is shortened further and ends in
						// an ellipsis if it still does not fit.
						while(fm.stringWidth(tmpFilterString) > (getWidth() - x - 145)) {
							tmpFilterString = tmpFilterString.substring(0,filterValueString.length() - lettersRemoved);
							lettersRemoved++;
						}
						if (lettersRemoved > 0) {
							g.drawString(tmpFilterString, x+120, y+5+fm.getAscent());
							int startIndex = filterValueString.length() - lettersRemoved;
							String secondLine = filterValueString.substring(startIndex);
							if ( fm.stringWidth(secondLine) > (getWidth() - x - 145) ) {
								while(fm.stringWidth(secondLine + "...") > (getWidth() - x - 145) ) {
									secondLine = secondLine.substring(0, secondLine.length() - 1);
								}
								g.drawString(secondLine + "...", x+120, y+5+fm.getAscent()*2);
							} else {
								g.drawString(secondLine, x+120, y+5+fm.getAscent()*2);
							}
						} else {
							g.drawString(filterValueString, x+120, y+5+fm.getAscent());
						}
						g2.setComposite(oldComp);
						g2.dispose();
					}		
				}
			};
			
			/* Set initial Title */
			scrlPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), getTableTitle()));
			
			/* Set Fields table must be transparent */
			fixedTableView.setOpaque(false);
			
			/* Set column table must be transparent */
			mainTableView.setOpaque(false);
			
			// Any model change queues a rebuild of the titled border, so a title that depends on
			// the data is kept current.
			mainTableView.getModel().addTableModelListener(new TableModelListener() {				
				@Override
				public void tableChanged(TableModelEvent e) {
					if (mainTableView == null) return;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							scrlPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), getTableTitle()));
							scrlPane.repaint();
						}
					});	
				}
			});
			
			// Placing the fixed table in a panel set as the row header makes it scroll vertically
			// with the main view but not horizontally; its header fills the upper-left corner.
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(fixedTableView, BorderLayout.CENTER);
			

			// Use the row header view trick:
			scrlPane.setViewportView(mainTableView);
			scrlPane.setRowHeaderView(panel);

			scrlPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixedTableView.getTableHeader());
			
			// Both scroll bars are always shown, so the banner placement above can rely on their
			// sizes.
			scrlPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrlPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
						
			// Every vertical scroll queues a repaint, so the banner is redrawn at the bottom of
			// the visible area.
			scrlPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
                @Override
                public void adjustmentValueChanged(AdjustmentEvent e) {
                	SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
				        	scrlPane.repaint();							
						}
					});
                }
            });
            
            scrlPane.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
                @Override
                public void adjustmentValueChanged(AdjustmentEvent e) {
                }
            });
              
			// When the row header viewport moves, for example by scrolling over the fixed table,
			// its position goes to the vertical scroll bar so the main table follows.
			scrlPane.getRowHeader().addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					JViewport viewport = (JViewport) e.getSource();
					scrlPane.getVerticalScrollBar().setValue(viewport.getViewPosition().y);
				}
			});
		}
		return scrlPane;
	}
	
	/**
	 * Empty hooks: onPreFilter runs at the start of filter, onPostFilter at its end after the
	 * title update is queued, and onFilterReset at the start of resetFilter.
	 */
	protected void onPreFilter(){}

	protected void onPostFilter(){}

	protected void onFilterReset(){}
	
	/**
	 * Used for cell rendering in both tables and for tooltips, keyed by column header name.
	 */
	public abstract TableCellRenderer getColumnRenderer(String name);

	/**
	 * Called during construction; entries are compared with column header values to split the
	 * columns.
	 */
	public abstract List<String> getFixedColumnNames();

	/**
	 * Stores the banner text and queues a repaint; the text appears only while filterActive is
	 * true.
	 */
	public void setFilterValueString(String filterString) {
		filterValueString = filterString;
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				scrlPane.repaint();	
			}
		});
	}

	/**
	 * Changes only the flag and repaints; the rows shown change at the filter's next pass.
	 */
	public void setFilterActive(boolean active) {
		filterActive = active;
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				scrlPane.repaint();	
			}
		});
	}
	
	/**
	 * Returns the model's available column types, keeping its order, with every type removed that
	 * has no column in the main table. For example, if the types are A, B and C and only A and C
	 * columns are visible, the result is A, C. Fixed columns are not counted.
	 */
	public List<String> getSelectedColumnTypes() {
		List<String> retLst = ((ViewTableModel) mainTableView.getModel()).getAllAvailableColumnTypes();
		List<String> currentColumns = new ArrayList<String>();
		for (int i = 0; i < mainTableView.getColumnCount(); i++) {
			String type = ((ViewTableModel) mainTableView.getModel()).getColumnTypeForName(mainTableView.getColumnName(i));
			if (!currentColumns.contains(type)) {
				currentColumns.add(type);
			}
		}
		Iterator<String> it = retLst.iterator();
		while (it.hasNext()) {
			String type = it.next();
			if (!currentColumns.contains(type)) {
				it.remove();
			}
		}
		return retLst;
	}
	
	/**
	 * For each available type, adds the missing columns of types in the list at the end of the
	 * main table and removes the columns of every other type; a null list changes nothing.
	 */
	public void setSelectedColumnTypes(List<String> currentColumns) {
		if (currentColumns == null) return;
		List<String> retLst = ((ViewTableModel) mainTableView.getModel()).getAllAvailableColumnTypes();
		Iterator<String> It = retLst.iterator();
		while (It.hasNext()) {
			String columnTypeName = It.next();
			if (currentColumns.contains(columnTypeName)) {
				// Add columns
				List<String> colNames = ((ViewTableModel) mainTableView.getModel()).getColumnNamesForType(columnTypeName);
				Iterator<String> colNamesIt = colNames.iterator();
				while (colNamesIt.hasNext()){
					String columnName = colNamesIt.next();
					boolean found = false;
					for (int j = 0; j < mainTableView.getColumnCount(); j++) {
						TableColumn col = mainTableView.getColumnModel().getColumn(j);
						if (col.getHeaderValue().toString().equals(columnName))
							{found = true; break;}
					}
					if (!found) {
						// A name the model cannot resolve gives -1 and is skipped.
						int columnIndex = ((ViewTableModel) mainTableView.getModel()).getColumnIndex(columnName);
						if (columnIndex != -1) {
							TableColumn col = new TableColumn(columnIndex);
							col.setCellRenderer(getColumnRenderer(columnName));
							mainTableView.addColumn(col);
						}
					}
				}
				
			} else	{
				// remove columns
				List<String> colNames = ((ViewTableModel) mainTableView.getModel()).getColumnNamesForType(columnTypeName);
				Iterator<String> colNamesIt = colNames.iterator();
				while (colNamesIt.hasNext()){
					String columnName = colNamesIt.next();
					// Only the first column with this header is removed.
					for (int j = 0; j < mainTableView.getColumnCount(); j++) {
						TableColumn col = mainTableView.getColumnModel().getColumn(j);
						if (col.getHeaderValue().toString().equals(columnName))
							{ mainTableView.removeColumn(col); break;}
					}
				}
			}
		}
	}
	
	public abstract String getTableTitle();
	
	/**
	 * Only stores the flag; it takes effect when the filter next runs, for example after
	 * resetFilter fires its data-changed event.
	 */
	public void setFilterShowAll(boolean showAll) {
		isFilterShowAll = showAll;
		
	}
	
	/**
	 * Records the first sort key, with its model column index and that column's model name, then
	 * every main-table column in view order with its name, width and type; fixed columns are not
	 * recorded.
	 */
	public TableViewDescriptor getTableDescriptor(){
		TableViewDescriptor newDesc = new TableViewDescriptor();
		Iterator<? extends RowSorter.SortKey> it = mainTableView.getRowSorter().getSortKeys().iterator();
		if(it.hasNext()){
			RowSorter.SortKey key = it.next();
			newDesc.setSortOrder(key.getSortOrder());
			newDesc.setSortedColumnIndex(key.getColumn());
			newDesc.setSortedColumnID(getModel().getColumnName(key.getColumn()));
		}
		ArrayList<VisibleColumnDescriptor> visColDescs = new ArrayList<VisibleColumnDescriptor>();
		
		for(int i = 0; i < mainTableView.getColumnModel().getColumnCount(); i++){
			TableColumn column = mainTableView.getColumnModel().getColumn(i);
			
			VisibleColumnDescriptor desc = new VisibleColumnDescriptor();
			desc.setColumnLocation(i);
			desc.setColumnID(mainTableView.getColumnName(i));
			desc.setColumnWidth(column.getWidth());
			String type = ((ViewTableModel) mainTableView.getModel()).getColumnTypeForName(mainTableView.getColumnName(i));
			desc.setColumnType(type);
			visColDescs.add(desc);
		}
		newDesc.setColDescList(visColDescs);
		return newDesc;		
	}
	
	/**
	 * Removes every main-table column, then adds columns back in descriptor order with their saved
	 * widths, keeping only names whose model index is greater than 1. The sort is restored only if
	 * the saved index is within the model's column count and the saved column name still resolves;
	 * the saved index, not the resolved name, is used as the sort key.
	 */
	public void setTableByDescriptor(TableViewDescriptor tableDesc){
		if(tableDesc == null){
			return;
		}
		List<VisibleColumnDescriptor> currentColumns = tableDesc.getColDescList();
		
		//removes all columns
		for (int i = mainTableView.getColumnCount() -1 ; i >= 0; i--){
			TableColumn col = mainTableView.getColumnModel().getColumn(i);
			mainTableView.removeColumn(col);
		}
		
		//adds back the ones that we want
		Iterator<VisibleColumnDescriptor> itCol = currentColumns.iterator();
		
		while (itCol.hasNext()) {
			VisibleColumnDescriptor colDesc = itCol.next();
			String columnName = colDesc.getColumnID();
			
			if(columnName == null){
				// if there is no column name, this isn't useful and can't be of interest
				continue;
			}
			
			int columnIndex = ((ViewTableModel) mainTableView.getModel()).getColumnIndex(columnName);
			if (columnIndex > 1) {
				TableColumn col = new TableColumn(columnIndex);
				col.setCellRenderer(getColumnRenderer(columnName));
				col.setPreferredWidth(colDesc.getColumnWidth());
				mainTableView.addColumn(col);
			}
		}
		
		//set the sort order
		if (tableDesc.getSortedColumnIndex() > -1
				&& tableDesc.getSortedColumnIndex() < getModel()
						.getColumnCount() && getModel().getColumnIndex(tableDesc.getSortedColumnID()) > -1) {
		
			List<RowSorter.SortKey> sortKeyList = new ArrayList<RowSorter.SortKey>();
			sortKeyList.add(new RowSorter.SortKey(tableDesc
					.getSortedColumnIndex(), tableDesc.getSortOrder()));

			mainTableView.getRowSorter().setSortKeys(sortKeyList);
		}
		
	}
	
	/**
	 * Return true if this column is the "Custom Attributes" column and its name does not exists in the custom attribute manager
	 */
	public boolean isCustomAttributeTypeAndNotExists(String colName) {
		if (isColumnTypeAttribute(colName, getModel())) {
			
			CustomAttributeManager customAttributeManager = CustomAttributeManager.getInstance();
			// The display prefix, of ViewTableModel's prefix length, is cut off before the
			// attribute name is looked up in the manager.
			CustomAttributeDescriptor attributeByName = customAttributeManager.getAttributeByName(colName.substring(ViewTableModel.STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY_LENGTH));
			return attributeByName == null;
		}
		
		return false;
	}
	
	/**
	 * Return true if the column belongs to the "Custom Attributes" column type of the model
	 */
	public boolean isColumnTypeAttribute(String columnName, ViewTableModel model){
		// Compares the model's type for the column with the literal type name; a null type gives
		// false.
		return "Custom Attributes".equals(model.getColumnTypeForName(columnName));
	}
	
	/**
	 * Remove a column from a table and fix the model indexes of the remaining columns
	 * 
	 * @param table on which to remove the column
	 */
	public void removeCustomAttributeColumn(JTable table, ViewTableModel model, TableColumn columnToRemove){
		
		// When the column to remove has a String header, each String-headed column of the main
		// table gets its model index reset from the model's current index for that name; the given
		// column is then removed from the given table.
		if (columnToRemove.getHeaderValue() instanceof String) {
			int columnCount = mainTableView.getColumnModel().getColumnCount();
			for (int i=0; i < columnCount; i++) {
				TableColumn col = mainTableView.getColumnModel().getColumn(i);
				
				if ((col.getHeaderValue() instanceof String) ) {
					String headerValue = (String) col.getHeaderValue();
					int columnIndex = model.getColumnIndex(headerValue);
					col.setModelIndex(columnIndex);
				}
			}
		}
		
		table.getColumnModel().removeColumn(columnToRemove);
	}
	
	/**
	 * A text with a comma, quote, CR or LF is wrapped in quotes with inner quotes doubled: 1,5
	 * becomes "1,5", and He said "hi" becomes "He said ""hi""". Other text, and null as an empty
	 * string, is returned unchanged.
	 */
	private static String csvField(Object value) {
		String text = value == null ? "" : value.toString();
		if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\r') >= 0 || text.indexOf('\n') >= 0) {
			return "\"" + text.replace("\"", "\"\"") + "\"";
		}
		return text;
	}

    /**
     * Builds tab-separated text for the selected view rows: fixed columns first, then main
     * columns, with a tab after each non-null cell and a newline after each row. A null cell adds
     * nothing, not even its tab, and CR or LF inside string cells become spaces.
     */
    private void doCopy(JTable mainTableView, JTable fixedTableView) {		
		int[] selectedRowArr = mainTableView.getSelectedRows();
		
		StringBuilder clipboardString = new StringBuilder();
		for (int selectedRow : selectedRowArr) {
			int columnCountFixedTable = fixedTableView.getColumnCount();
			for (int column = 0; column < columnCountFixedTable; column++) {
				if (fixedTableView.getValueAt(selectedRow, column) != null) {
					if(fixedTableView.getValueAt(selectedRow, column) instanceof String) {
						clipboardString.append(
								((String)fixedTableView.getValueAt(selectedRow, column)).replaceAll("\\r|\\n", " ").toString());
						}
					else {
						clipboardString.append(fixedTableView.getValueAt(selectedRow, column));
					}
					clipboardString.append('\t');	
				}	
			}
			int columnCountMainTable = mainTableView.getColumnCount();
			for (int column = 0; column < columnCountMainTable; column++) {
				if (mainTableView.getValueAt(selectedRow, column) != null) {
					if(mainTableView.getValueAt(selectedRow, column) instanceof String) {
						clipboardString.append(
								((String)mainTableView.getValueAt(selectedRow, column)).replaceAll("\\r|\\n", " ").toString());
						}
					else {
						clipboardString.append(mainTableView.getValueAt(selectedRow, column));
					}
					clipboardString.append('\t');	
				}	
			}
			clipboardString.append('\n');
		}

		// The selection is passed as both contents and owner of the system clipboard.
		StringSelection selection = new StringSelection(clipboardString.toString());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(selection, selection);		
	}
	
}
