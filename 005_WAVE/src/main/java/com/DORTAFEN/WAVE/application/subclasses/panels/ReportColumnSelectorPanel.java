package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.frames.reports.ReportParmPanel;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.GeneratedReportTableModel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 
 * ReportColumnSelectorPanel is the panel that lists all of the columns for the report with two lists one for the 
 * hidden columns and one for the visible columns. The visible columns are the visible columns in the report. 
 * 
 * This panel is used in the ReportParmPanel.
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class ReportColumnSelectorPanel extends JPanel implements TableColumnModelListener{
	private static final long serialVersionUID = 1L;
	
	/** The hidden columns list component */
	protected JList hiddenList = new JList();

	/** The visible columns list components */
	protected JList visibleList = new JList();
	
	/** Move column to visible button */
	protected JButton moveToVisibleButton;

	/** Move all columns to visible button */
	protected JButton moveAllToVisibleButton;

	/** Move column to hidden button */
	protected JButton moveToHiddenButton;

	/** Move all columns to hidden button */
	protected JButton moveAllToHiddenButton;

	/** Move column up in the visible order button */
	protected JButton orderVisibleUpButton;

	/** Move column down in the visible order button */
	protected JButton orderVisibleDownButton;
	
	/** The report table whose columns are managed by this panel. */
	protected JTable tableRef = null;
	
	/** The list of the removed columns that aren't visible on screen */
	protected List<TableColumn> removedColumns;
	
	/** The parentPanel of this panel */
	private ReportParmPanel reportPanel;

	/**
	 * Column names removed from the visible columns, mapped to the number of times they were removed.
	 */
	protected HashMap<String,Integer> removedVisibleColumnNames = new HashMap<String, Integer>();
	
	
	/**
	 * This returns the map itself, so changes made by the caller are seen by this panel.
	 */
	public HashMap<String,Integer> getRemovedVisibleColumnNames() { return removedVisibleColumnNames; }
	
	/**
	 * Method to create a new ReportColumnSelectorPanel given this reportTable, and the list of removed columns.
	 * @param table 
	 * 		the table ref that is highlighted 
	 * @param removedColumns	
	 * 		the array of removed columns in the reportTable
	 */
	public ReportColumnSelectorPanel(JTable table, List<TableColumn> removedColumns, ReportParmPanel reportPanel){
		this.reportPanel = reportPanel;
		this.tableRef = table;
		// The caller's list is kept by reference. The move buttons add to it and remove from it as
		// columns are hidden and shown.
		this.removedColumns = removedColumns;

		// Get the list of the columns from the table
		DefaultListModel visibleListModel = new DefaultListModel();
		Enumeration<TableColumn> e = table.getColumnModel().getColumns();
		// keep track if there are duplicate values
		while (e.hasMoreElements()) {
			TableColumn c = e.nextElement();
			// Duplicate header names collapse into a single list entry, so the list can hold fewer
			// names than the table has columns.
			String columnName = c.getHeaderValue().toString();
			// if there are duplicate values, ignore them
			if (!visibleListModel.contains(columnName))
				visibleListModel.addElement(columnName);
		}
		
		// Get the list of the hidden columns
		ArrayList<String> hiddenColumns = new ArrayList<String>();
		for (int i = 0; i < removedColumns.size(); i++){
			String columnName = removedColumns.get(i).getHeaderValue().toString();
			hiddenColumns.add(columnName);
		}

		// create the list model for the hidden column panel and set it
		DefaultListModel hiddenListModel = new DefaultListModel();
		// The hidden list is kept in A-Z order from the start, because every later insert uses
		// binarySearch to find its position.
		Collections.sort(hiddenColumns);
		if (hiddenColumns != null){
			Iterator<String> it = hiddenColumns.iterator();
			while(it.hasNext()){
				String columnName = it.next();
				// if the column name does not already exist
				if (columnName != null && !hiddenListModel.contains(columnName))
					hiddenListModel.addElement(columnName);
			}
		}
		
		// set the selection mode to single interval
		visibleList.setModel(visibleListModel);
		visibleList.setCellRenderer(new ColumnListRenderer());	
		visibleList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		
		// set the selection mode to single interval
		hiddenList.setModel(hiddenListModel);
		hiddenList.setCellRenderer(new ColumnListRenderer());	
		hiddenList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		// place the column as a listener in the visible table
		table.getColumnModel().addColumnModelListener(this);
		
		// set up the main panel
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		
		// create panel for the hidden column panel
		JPanel leftPanel = new JPanel(new BorderLayout(5,5));
		JPanel hiddenColPanel = new JPanel(new BorderLayout(5,5));
		hiddenColPanel.setPreferredSize(new Dimension(200,150));
		hiddenColPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Hidden Columns (Sorted A-Z)"));
		hiddenColPanel.add(new JScrollPane(hiddenList), BorderLayout.CENTER);
		leftPanel.add(hiddenColPanel, BorderLayout.CENTER);
		
		// set up the panel between the show and hidden panels
		JPanel moveButtonsPanel = new JPanel();
		BoxLayout layout = new BoxLayout(moveButtonsPanel, BoxLayout.PAGE_AXIS);
		moveButtonsPanel.setLayout(layout);
		
		// setup top of panel
		JPanel topPanel = new JPanel(new GridLayout(4,1));
		topPanel.add(Box.createVerticalGlue());
		topPanel.add(getMoveToHiddenButton());
		topPanel.add(getMoveAllToHiddenButton());
		topPanel.add(Box.createVerticalGlue());
		
		// setup the bottom of the panel
		JPanel bottomPanel = new JPanel(new GridLayout(4,1));
		bottomPanel.add(Box.createVerticalGlue());
		bottomPanel.add(getMoveToVisibleButton());
		bottomPanel.add(getMoveAllToVisableButton());
		bottomPanel.add(Box.createVerticalGlue());
		// The Add panel is placed above the Remove panel, even though the Remove buttons were
		// built first.
		moveButtonsPanel.add(bottomPanel);
		moveButtonsPanel.add(Box.createVerticalGlue());
		moveButtonsPanel.add(topPanel);
		
		
		// Add move panel to center panel
		leftPanel.add(moveButtonsPanel, BorderLayout.EAST);
		
		// create panel for the visible columns lists
		JPanel rightPanel = new JPanel(new BorderLayout(5,5));
		rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Visible Columns (User Order)"));
		JPanel visibleColPanel = new JPanel(new BorderLayout(5,5));
		visibleColPanel.setPreferredSize(new Dimension(200,150));		
		visibleColPanel.add(new JScrollPane(visibleList), BorderLayout.CENTER);		
		rightPanel.add(visibleColPanel, BorderLayout.CENTER);	
		
		JPanel orderButtonsPanel = new JPanel();
		BoxLayout orderLayout = new BoxLayout(orderButtonsPanel, BoxLayout.Y_AXIS);
		orderButtonsPanel.setLayout(orderLayout);
		orderButtonsPanel.add(getOrderVisibleUpButton());
		orderButtonsPanel.add(getOrderVisibleDownButton());
		rightPanel.add(orderButtonsPanel, BorderLayout.EAST);
		
		
		// add the panels to the main panel
		mainPanel.add(leftPanel, BorderLayout.CENTER);
		mainPanel.add(rightPanel, BorderLayout.EAST);
		
		// set up its parent component
		add(mainPanel, BorderLayout.CENTER);		
	}

	/**
	 * Method to create a new ReportColumnSelectorPanel given this reportTable. This defaults to the removedColumn list
	 * being empty.
	 * @param table 
	 * 		the table ref that is highlighted
	 */
	public ReportColumnSelectorPanel(JTable table, ReportParmPanel reportPanel){
		// A fresh mutable list is used, because the move buttons add hidden columns to it.
		this(table , new ArrayList<TableColumn>(), reportPanel);	
	}
	
	/**
	 * creates a Move to Hidden button, and sets up its action.
	 * 
	 * @return the move to hidden button.
	 */
	protected JButton getMoveToHiddenButton() {
		if (moveToHiddenButton == null) {
			moveToHiddenButton = new JButton(new AbstractAction("< Remove"){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					// get the selection models 
					DefaultListModel visibleModel = (DefaultListModel) visibleList.getModel();
					DefaultListModel hiddenModel = (DefaultListModel) hiddenList.getModel();					
					
					// get the selected values in the list of visible columns
					Object[] selectedValues = visibleList.getSelectedValues();
					// getSelectedValues is a snapshot taken before any removal, so removing
					// entries from the model does not disturb the loop.
					for (int i = 0; i < selectedValues.length; i++){
						// remove the selected object from the visible column, and the column
						visibleModel.removeElement(selectedValues[i]); 
						TableColumnModel model = tableRef.getColumnModel();
						TableColumn columnToRemove = null;
						// find the actual column to remove
						for (int j = 0; j < model.getColumnCount(); j++) {
							TableColumn tmpColumnToRemove = model.getColumn(j);
							// Columns are matched by header text, and the first match wins.
							if (tmpColumnToRemove.getHeaderValue().toString().equals(selectedValues[i])) {
								columnToRemove = tmpColumnToRemove;
								break;
							}
						}
						tableRef.getColumnModel().removeColumn(columnToRemove);
						removedColumns.add(columnToRemove);
										
						// add the selected object from the visible column, and the column to the hidden column
						String[] elements = new String[hiddenModel.getSize()];
						hiddenModel.copyInto(elements);
						
						// figure out where it needs to be added sorted in the total order of elements
						int insertIndex =Arrays.binarySearch(elements, selectedValues[i]) * -1 - 1;
						hiddenModel.insertElementAt(selectedValues[i], insertIndex);
					}
					
					// Only the first sort key is remembered. It is restored after the report model
					// update, which can reset the row sorter's keys.
					List<SortKey> list = (List) new UnCheckedObjectCaster().cast(tableRef.getRowSorter().getSortKeys());
					
					// keep track of the sort column that was previously set for later display
					int col = -1;
					String colName = "";
					SortOrder order = SortOrder.UNSORTED;
					
					// save the sort column that will be reset after the main change happens
					if (list.size() != 0) { 
						// The view index serves only as a flag: convertColumnIndexToView returns
						// -1 when the sorted column is not shown, and then no restore is
						// attempted.
						col = tableRef.convertColumnIndexToView(list.get(0).getColumn());
						colName = tableRef.getModel().getColumnName(list.get(0).getColumn());	
						order = list.get(0).getSortOrder();
					}
					
					reportPanel.updateTableModelColumnsRemoved();
		        
					// reset the row sorter
					if (col > -1) {
					
						if (tableRef.getRowSorter() != null) {
							// The sort key is rebuilt by column name, because the model index of
							// the sorted column can shift once columns are removed or added.
							tableRef.getRowSorter().setSortKeys(list);
						
							if (colName != null) {
								// getColumnIndex matches by column identifier, which falls back to
								// the header value when no identifier is set.
								int sortColIdx = tableRef.convertColumnIndexToModel(tableRef.getColumnModel().getColumnIndex(colName));
						
								if (sortColIdx > -1) {
									SortKey sorterKey = new SortKey(sortColIdx, order);
									List<SortKey> lst = new ArrayList<SortKey>();
									lst.add(sorterKey);
									tableRef.getRowSorter().setSortKeys(lst);
								}
							}
						}
					}
				}
			});
		}
		return moveToHiddenButton;
	}
	
	/**
	 * creates a move all columns to hidden column button, and sets up its action. 
	 * @return the moveAllToHiddenButton
	 */
	protected JButton getMoveAllToHiddenButton() {
		if (moveAllToHiddenButton == null) {
			synchronized(this) {
				if (moveAllToHiddenButton == null) {
					moveAllToHiddenButton = new JButton(new AbstractAction("<< Remove All"){
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent e) {
							// get the selection models 
							DefaultListModel visibleModel = (DefaultListModel) visibleList.getModel();
							DefaultListModel hiddenModel = (DefaultListModel) hiddenList.getModel();
							
							// get all the values in the list of visible columns
							String[] allValues = getAllListElements(visibleList);
							for (int i = 0; i < allValues.length; i++){
								// remove all elements from the visible column
								visibleModel.removeElement(allValues[i]);
								
								TableColumnModel model = tableRef.getColumnModel();
								TableColumn columnToRemove = null;
								// find the actual column to remove
								for (int j = 0; j < model.getColumnCount(); j++) {
									TableColumn tmpColumnToRemove = model.getColumn(j);
									if (tmpColumnToRemove.getHeaderValue().toString().equals(allValues[i])) {
										columnToRemove = tmpColumnToRemove;
										break;
									}
								}
								// Only names with a matching table column are added to
								// removedColumns and the hidden list. The name has already left
								// the visible list either way.
								if (columnToRemove != null) {
									tableRef.getColumnModel().removeColumn(columnToRemove);
									removedColumns.add(columnToRemove);
																											
									// add each value in sorted order to hidden column
									String[] elements = new String[hiddenModel.getSize()];
									hiddenModel.copyInto(elements);
									
									// figure out where it needs to be added sorted in the total order of elements
									int insertIndex =Arrays.binarySearch(elements, allValues[i]) * -1 - 1;
									hiddenModel.insertElementAt(allValues[i], insertIndex);
								}
							}
							
							// update the report table model
							reportPanel.updateTableModelColumnsRemoved();
						}
					});				
				}
			}
		}
		return moveAllToHiddenButton;
	}


	/**
	 * creates a move to visible column button, and sets up its action. 
	 * @return the moveToVisible button
	 */
	protected JButton getMoveToVisibleButton() {
		if (moveToVisibleButton == null) {
			synchronized(this) {
				if (moveToVisibleButton == null) {
					moveToVisibleButton = new JButton(new AbstractAction("Add >"){
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent e) {
							// get the selection models 
							DefaultListModel visibleModel = (DefaultListModel) visibleList.getModel();
							DefaultListModel hiddenModel = (DefaultListModel) hiddenList.getModel();

							// get the selected values in the list of hidden columns
							Object[] selectedValues = hiddenList.getSelectedValues();
							for (int i = 0; i < selectedValues.length; i++){
								hiddenModel.removeElement(selectedValues[i]);
								// A restored name goes to the end of the visible list, and
								// addColumn appends its column to the end of the table's column
								// model.
								visibleModel.addElement(selectedValues[i]);
								// put the matching removed column back into the table
								Iterator<TableColumn> it = removedColumns.iterator();
								while(it.hasNext()){
									TableColumn col = it.next();
									// Only the first removed column with a matching header is
									// restored and taken out of removedColumns.
									if (col.getHeaderValue().equals(selectedValues[i])){
										tableRef.getColumnModel().addColumn(col);
										it.remove();
										break;
									}
								}
							}
							

							
							
							List<SortKey> list = (List) new UnCheckedObjectCaster().cast(tableRef.getRowSorter().getSortKeys());
							
							
							// keep track of the sort column that was previously set for later display
							int col = -1;
							String colName = "";
							SortOrder order = SortOrder.UNSORTED;
							
							// save the sort column that will be reset after the main change happens
							if (list.size() != 0) { 
								col = tableRef.convertColumnIndexToView(list.get(0).getColumn());
								colName = tableRef.getModel().getColumnName(list.get(0).getColumn());
								order = list.get(0).getSortOrder();
							}
							
							// update the report table model
							reportPanel.updateTableModelColumnsAdded();
				            
							// reset the row sorter
							if (col > -1) {
				            
								if (tableRef.getRowSorter() != null) {
									tableRef.getRowSorter().setSortKeys(list);
								
									if (colName != null) {
										int sortColIdx = tableRef.convertColumnIndexToModel(tableRef.getColumnModel().getColumnIndex(colName));
								
										if (sortColIdx > -1) {
											SortKey sorterKey = new SortKey(sortColIdx, order);
											List<SortKey> lst = new ArrayList<SortKey>();
											lst.add(sorterKey);
											tableRef.getRowSorter().setSortKeys(lst);
										}
									}
								}
							}
						}
					});
				}
			}
		}
		return moveToVisibleButton;
	}
	
	/**
	 * creates a move all columns to visible button, and sets up its action. 
	 * @return the MoveAllToVisibleButton 
	 */
	protected JButton getMoveAllToVisableButton() {
		if (moveAllToVisibleButton == null) {
			synchronized(this) {
				if (moveAllToVisibleButton == null) {
					moveAllToVisibleButton = new JButton(new AbstractAction("Add All >>"){
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent e) {
							// get the selection models 
							DefaultListModel visibleModel = (DefaultListModel) visibleList.getModel();
							DefaultListModel hiddenModel = (DefaultListModel) hiddenList.getModel();

							// get all the values in the list of hidden columns
							Object[] allValues = getAllListElements(hiddenList);
							for (int i = 0; i < allValues.length; i++){
							
								// move the object from the hidden column to the visible column
								hiddenModel.removeElement(allValues[i]);
								visibleModel.addElement(allValues[i]);
								
								

							}
							// add all removed columns back into the table
							Iterator<TableColumn> it = removedColumns.iterator();
							while(it.hasNext()){
								TableColumn col = it.next();
								tableRef.getColumnModel().addColumn(col);							
							} 
							
							
							List<SortKey> list = (List) new UnCheckedObjectCaster().cast(tableRef.getRowSorter().getSortKeys());
							
							
							// keep track of the sort column that was previously set for later display
							int col = -1;
							String colName = "";
							SortOrder order = SortOrder.UNSORTED;
							
							// save the sort column that will be reset after the main change happens
							if (list.size() != 0) { 
								col = tableRef.convertColumnIndexToView(list.get(0).getColumn());
								colName = tableRef.getModel().getColumnName(list.get(0).getColumn());
								order = list.get(0).getSortOrder();
							}
							
							// update the report table model
							reportPanel.updateTableModelColumnsAdded();
				            
							// reset the row sorter
							if (col > -1) {
				            
								if (tableRef.getRowSorter() != null) {
									tableRef.getRowSorter().setSortKeys(list);
								
									if (colName != null) {
										int sortColIdx = tableRef.convertColumnIndexToModel(tableRef.getColumnModel().getColumnIndex(colName));
								
										if (sortColIdx > -1) {
											SortKey sorterKey = new SortKey(sortColIdx, order);
											List<SortKey> lst = new ArrayList<SortKey>();
											lst.add(sorterKey);
											tableRef.getRowSorter().setSortKeys(lst);
										}
									}
								}
							}

							// remove all elements from array
							removedColumns.clear();

						}
					});
				}
			}
		}
		return moveAllToVisibleButton;
	}
	
	
	/**
	 * creates a visible column order up button, and sets up its action. 
	 * @return the OrderVisibleUpButton
	 */
	protected JButton getOrderVisibleUpButton() {
		if (orderVisibleUpButton == null) {
			orderVisibleUpButton = new JButton(new AbstractAction("", WAVEImageManager.getInstance().getImageForName("arrow_up")){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {

					// Get the visible list model
					DefaultListModel visibleModel = (DefaultListModel) visibleList.getModel();
					// get the first index and its order in the array
					int firstSelectedIndex = visibleList.getSelectedIndex();
					
					// getSelectedIndex is the lowest selected index, or -1 when nothing is
					// selected. Index 0 means the block is already at the top.
					if (firstSelectedIndex <= 0)
						return; 
					
					// get the last index and its location in the array
					int lastSelectedIndex = visibleList.getSelectedIndices()[visibleList.getSelectedIndices().length - 1];
					int indexAboveFirst = firstSelectedIndex - 1;
					// The element just above the block is moved to just below it. For a selection
					// of 2..4, the element at 1 is removed, the block shifts to 1..3, and the
					// element is reinserted at 4.
					Object removedElement = visibleModel.remove(indexAboveFirst);
					visibleModel.insertElementAt(removedElement, lastSelectedIndex);
					// Rows first-1..last cover the shifted block plus the element moved below it.
					visibleList.scrollRectToVisible(visibleList.getCellBounds(firstSelectedIndex - 1, lastSelectedIndex));
					
					List<SortKey> list = (List) new UnCheckedObjectCaster().cast(tableRef.getRowSorter().getSortKeys());
					
					
					// keep track of the sort column that was previously set for later display
					int col = -1;
					String colName = "";
					SortOrder order = SortOrder.UNSORTED;
					
					// save the sort column that will be reset after the main change happens
					if (list.size() != 0) { 
						col = tableRef.convertColumnIndexToView(list.get(0).getColumn());
						colName = tableRef.getModel().getColumnName(list.get(0).getColumn());
						order = list.get(0).getSortOrder();
					}
					
					// move the column
					((GeneratedReportTableModel)tableRef.getModel()).moveColumn(indexAboveFirst, lastSelectedIndex);
					
					// reset the row sorter
					if (col > -1) {
					
						if (tableRef.getRowSorter() != null) {
							tableRef.getRowSorter().setSortKeys(list);
							
							if (colName != null) {
								int sortColIdx = tableRef.convertColumnIndexToModel(tableRef.getColumnModel().getColumnIndex(colName));
								
								if (sortColIdx > -1) {
									SortKey sorterKey = new SortKey(sortColIdx, order);
									List<SortKey> lst = new ArrayList<SortKey>();
									lst.add(sorterKey);
									tableRef.getRowSorter().setSortKeys(lst);
								}
							}
						}
					}
				}
			});
		}
		return orderVisibleUpButton;
	}

	
	/**
	 * creates a visible column down button, and sets up its action. 
	 * @return the OrderVisibleDownButton
	 */
	protected JButton getOrderVisibleDownButton() {
		if (orderVisibleDownButton == null) {
			orderVisibleDownButton = new JButton(new AbstractAction("", WAVEImageManager.getInstance().getImageForName("arrow_down")){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					// Get the visible list model
					DefaultListModel visibleModel = (DefaultListModel) visibleList.getModel();

					// get the array of indices that are selected
					int[] selectedIndicies = visibleList.getSelectedIndices();
			
					// check the bounds
					if (selectedIndicies.length == 0 || selectedIndicies[selectedIndicies.length-1] == visibleModel.size() - 1)
						return; // do nothing

					// get the first index and its order in the array
					int firstSelectedIndex = selectedIndicies[0];
					// get the last index and its location in the array
					int lastSelectedIndex = selectedIndicies[selectedIndicies.length - 1];
					int indexBelowLast = lastSelectedIndex + 1;
					// removes the element that is below and puts it above the first index
					Object removedElement = visibleModel.remove(indexBelowLast);
					visibleModel.insertElementAt(removedElement, firstSelectedIndex);
					
					List<SortKey> list = (List) new UnCheckedObjectCaster().cast(tableRef.getRowSorter().getSortKeys());
					
					
					// keep track of the sort column that was previously set for later display
					int col = -1;
					String colName = "";
					SortOrder order = SortOrder.UNSORTED;
					
					// save the sort column that will be reset after the main change happens
					if (list.size() != 0) { 
						col = tableRef.convertColumnIndexToView(list.get(0).getColumn());
						colName = tableRef.getModel().getColumnName(list.get(0).getColumn());
						order = list.get(0).getSortOrder();
					}
					
					// move the column
					((GeneratedReportTableModel)tableRef.getModel()).moveColumn(indexBelowLast, firstSelectedIndex);
				
					// reset the row sorter
					if (col > -1 && tableRef.getRowSorter() != null) {
						tableRef.getRowSorter().setSortKeys(list);
								
						if (colName != null) {
							int sortColIdx = tableRef.convertColumnIndexToModel(tableRef.getColumnModel().getColumnIndex(colName));
							
							if (sortColIdx > -1) {
								SortKey sorterKey = new SortKey(sortColIdx, order);
								List<SortKey> lst = new ArrayList<SortKey>();
								lst.add(sorterKey);
								tableRef.getRowSorter().setSortKeys(lst);
							}
						}
					}

					// update the visible list selected values
					visibleList.setSelectionInterval(firstSelectedIndex + 1, lastSelectedIndex + 1);
					visibleList.scrollRectToVisible(visibleList.getCellBounds(firstSelectedIndex + 1, lastSelectedIndex + 1));
				}
			});
		}
		return orderVisibleDownButton;
	}

	
	/**
	 * get the Element strings from the list
	 * 
	 * @param lst
	 * 			the list of elements to return
	 * @return the list of all the elements in the 
	 * 			JList in Strings
	 */
	private static String[] getAllListElements(JList lst){
		int listSize = lst.getModel().getSize();
		String[] retArr = new String[listSize];
		for (int i = 0; i < listSize; i++){
			// Every model entry is cast to String, so both lists must hold only Strings.
			retArr[i] = (String)lst.getModel().getElementAt(i);
		}
		return retArr;
	}

	@Override
	public void columnAdded(TableColumnModelEvent e) {}

	@Override
	public void columnRemoved(TableColumnModelEvent e) {}
	
	/**
	 * This listener keeps the visible list in step when table columns are moved, either by the
	 * user dragging a header or by updateColumns. Table view indices are used directly as list
	 * indices, so the two orders must match.
	 */
	@Override
	public void columnMoved(TableColumnModelEvent e) {
		int from = e.getFromIndex();
		int to = e.getToIndex();
	
		// if moving to the same place don't mess with what the user did. this could get permanently attached? TODO
		if (from == to)
			return;

		// check if the moved data is the index selected for the column, if they are the same then don't mess with what the user did. this could get permanently attached? TODO
		String data = (String) (visibleList.getModel().getElementAt(from));

		// The event arrives after the column model has moved. If the column now at 'from' already
		// carries this list entry, the list is treated as already in step and is left unchanged.
		if (tableRef.getColumnModel().getColumn(from).getHeaderValue().equals(data))
			return;

		// if moving from from one spot to another move it in the jlist
		DefaultListModel model = ((DefaultListModel) visibleList.getModel());					
		model.removeElementAt(from);
		model.insertElementAt(data, to);
	}
	
	@Override
	public void columnMarginChanged(ChangeEvent e) {}
	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {}
	
	/**
	 * A list cell renderer that displays a column name.
	 */
	static class ColumnListRenderer extends DefaultListCellRenderer{
		private static final long serialVersionUID = 1L;

		/** {@inheritDoc} */
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean hasFocus) {
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			if ( isSelected ) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// The value must be non-null. Both lists are filled only from header names that have
			// already been through toString.
			setText(value.toString());
			return this;
		}
	}

	/**
	 * get the visible list of the columns.
	 * 
	 * @return get the list of columns in the form of alist.
	 */
	public List<String> getSelectedColumnList() { return Arrays.asList(getAllListElements(this.visibleList)); }
	
	/**
	 * get the hidden list of the columns.
	 * 
	 * @return get the list of columns in the form of alist.
	 */
	public List<String> getHiddenColumnList() { return Arrays.asList(getAllListElements(this.hiddenList)); }
	
	
	@Override
	public void setEnabled(boolean enabled) {
		// The constructor creates all six buttons, so none of them is null here.
		moveToVisibleButton.setEnabled(enabled);
		moveAllToVisibleButton.setEnabled(enabled);
		moveToHiddenButton.setEnabled(enabled);
		moveAllToHiddenButton.setEnabled(enabled);
		orderVisibleUpButton.setEnabled(enabled);
		orderVisibleDownButton.setEnabled(enabled);
		hiddenList.setEnabled(enabled);
		visibleList.setEnabled(enabled);
	}
	
	  
	/**
	 * Updates the visible and hidden columns to match the given column descriptors.
	 * 
	 * @param columnProperties the descriptors of the columns that should be visible
	 */
	public void updateColumns(final List<ReportTemplateColumnDescriptor> columnProperties) {
		// make sure we have our content
		if (columnProperties == null)
			return;

		// create runnable for task
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// make map of column descriptor for iterating column position
				HashMap<String, ReportTemplateColumnDescriptor> colMap = new HashMap<String, ReportTemplateColumnDescriptor>();
				// quick collection of the columns to add by name
				ArrayList<String> loadedVisibleColNames = new ArrayList<String>(columnProperties.size());
				// Pre-fill one placeholder per descriptor so set(position) can place names by
				// index. Each getColumnPosition must lie in 0..size-1, otherwise set throws.
				for (@SuppressWarnings("unused") ReportTemplateColumnDescriptor desc: columnProperties) {
					loadedVisibleColNames.add("");
				}
				
				// make myself a list of the column objects in the descriptor so I can easily iterate
				for (ReportTemplateColumnDescriptor desc : columnProperties) {
					// make sure I got an object otherwise we are out of sync in size and I'm done
					if (desc == null)
						return;
					// put column name bases object into map
					String colName = desc.getColumnName();
					// The first descriptor with a given name wins. A later duplicate leaves its
					// slot as a placeholder, and the placeholder is dropped below.
					if (!colMap.containsKey(colName)) {
						colMap.put(colName, desc); 

						loadedVisibleColNames.set(desc.getColumnPosition(), colName);
					}
				}
				
				// remove all of the blanks
				while (loadedVisibleColNames.remove("")) {}				
				
				// get the list of the visible columns from the hidden and visible lists
				String[] allCurrentVisibleValues = getAllListElements(visibleList);
				String[] allCurrentInVisibleValues = getAllListElements(hiddenList);
				ArrayList<String> values = new ArrayList<String>();
				values.addAll(Arrays.asList(allCurrentVisibleValues));
				values.addAll(Arrays.asList(allCurrentInVisibleValues));
				
				// find the loaded column names that are in neither list
				ArrayList<String> removedItems = (ArrayList<String>) loadedVisibleColNames.clone();
				// These are loaded names found in neither list. Each one is recorded with a count
				// of 1, overwriting any earlier count, and is then dropped from the target order.
				removedItems.removeAll(values);
				
				if (removedItems.size() > 0) {
					Iterator<String> it = removedItems.iterator();
					while(it.hasNext()) {
						String item = it.next();
						ReportColumnSelectorPanel.this.removedVisibleColumnNames.put(item, 1);
					}
				}
				
				// drop the column names that are in neither list
				loadedVisibleColNames.removeAll(removedItems);
				
				// get the selection models 
				DefaultListModel visibleModel = (DefaultListModel) visibleList.getModel();
				DefaultListModel hiddenModel = (DefaultListModel) hiddenList.getModel();

				// go through the visible values and see which ones need to be removed
				for(int i = 0; i < allCurrentVisibleValues.length; i++) {
					// get current visible column if it isn't in the list then remove it from the visible panel
					if (!loadedVisibleColNames.contains(allCurrentVisibleValues[i])){
						// remove the visible columns that aren't needed
						visibleModel.removeElement(allCurrentVisibleValues[i]);
						// find the column in the table and remove it
						TableColumnModel model = tableRef.getColumnModel();
						TableColumn columnToRemove = null;
						for (int j = 0; j < model.getColumnCount(); j++) {
							TableColumn tmpColumnToRemove = model.getColumn(j);
							if (tmpColumnToRemove.getHeaderValue().toString().equals(allCurrentVisibleValues[i])) {
								columnToRemove = tmpColumnToRemove;
								break;
							}
						}
						tableRef.getColumnModel().removeColumn(columnToRemove);
						removedColumns.add(columnToRemove);
										
						// add the selected object from the visible column, and the column to the hidden column
						String[] elements = new String[hiddenModel.getSize()];
						hiddenModel.copyInto(elements);
						
						// figure out where it needs to be added sorted in the total order of elements
						int insertIndex =Arrays.binarySearch(elements, allCurrentVisibleValues[i]) * -1 - 1;
						hiddenModel.insertElementAt(allCurrentVisibleValues[i], insertIndex);
						
						// find the column in the model and remove it from the model
						GeneratedReportTableModel tableModel = (GeneratedReportTableModel) tableRef.getModel();
						int colIdx = tableModel.findColumn(allCurrentVisibleValues[i]);
						if (colIdx > -1) 
							tableModel.removeColumn(colIdx);						
					}
				}
		
				// go through the hidden values and see which ones need to go to the visible column
				boolean isColAdded = false;
				// Re-read the hidden list, because the loop above has just added names to it.
				String[] allCurrentHiddenValues = getAllListElements(hiddenList);
				for(int i = 0; i < allCurrentHiddenValues.length; i++) {
					if (loadedVisibleColNames.contains(allCurrentHiddenValues[i])){
						
						// move the object from the hidden column to the visible column
						hiddenModel.removeElement(allCurrentHiddenValues[i]);
						visibleModel.addElement(allCurrentHiddenValues[i]);
						
						// put the matching removed column back into the table
						Iterator<TableColumn> it = removedColumns.iterator();
						while(it.hasNext()){
							TableColumn col = it.next();
							if (col.getHeaderValue().equals(allCurrentHiddenValues[i])){
								tableRef.getColumnModel().addColumn(col);
								it.remove();
								break;
							}
						}
						
						// make sure the column does not already exist in the model
						GeneratedReportTableModel tableModel = (GeneratedReportTableModel) tableRef.getModel();
						int colIdx = tableModel.findColumn(allCurrentHiddenValues[i]);
						// Add to the table model only when findColumn reports the name absent, so
						// a column is never added twice.
						if (colIdx < 0)
							tableModel.addColumn(allCurrentHiddenValues[i]);
					}
				}
				
				// go through and make sure that the current list is in the right order
				for (int i = 0; i < loadedVisibleColNames.size(); i++) {
					for (int j = 0; j < tableRef.getColumnCount(); j++) {
						TableColumn moveColumn = tableRef.getColumnModel().getColumn(j);
						if (moveColumn.getHeaderValue().toString().equals(loadedVisibleColNames.get(i))) {
							tableRef.moveColumn(j, i);
							// reset the column width
							moveColumn.setPreferredWidth(colMap.get(loadedVisibleColNames.get(i)).getColumnWidth());
						
							break;
						}
					}
				}	
			}
		};

		// Off the event thread the caller blocks in invokeAndWait until the update has finished. A
		// failure inside run is only logged.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InvocationTargetException e) {
				WAVEDebug.debugMsg(e);	
			} catch (InterruptedException e) {}
		}
	}
	

	/**
	 * A new column starts hidden. It is added to removedColumns and inserted into the sorted
	 * hidden list, but not into the table.
	 */
	public void addColumn(TableColumn column){
		removedColumns.add(column);
		DefaultListModel hiddenModel = (DefaultListModel) hiddenList.getModel();
		String[] elements = new String[hiddenModel.getSize()];
		hiddenModel.copyInto(elements);
		// figure out where it needs to be added sorted in the total order of elements
		int insertIndex =Arrays.binarySearch(elements, column.getHeaderValue()) * -1 - 1;
		hiddenModel.insertElementAt(column.getHeaderValue(), insertIndex);
	}
	
	/**
	 * Remove a selected column from the visible columns.
	 * 
	 * @param columnName The name of the column
	 * @return <b>true</b> if it was removed from the visible columns
	 * 			<b>false</b> if not removed/
	 */
	public boolean removeColumn(String columnName) {
		// check the input
		if (columnName == null)
			return false;

		// make sure that it isn't already removed by checking those values
		for(int i = 0; i < removedColumns.size(); i++){
			// A name that is already hidden is only taken out of the hidden list. Its TableColumn
			// stays in removedColumns, and the method returns false.
			if (columnName.equals(removedColumns.get(i).getHeaderValue().toString())){
				// get the selection models 
				DefaultListModel hiddenModel = (DefaultListModel) hiddenList.getModel();
				// get all the values in the list of hidden columns
				Object[] allValues = getAllListElements(hiddenList);
				for (int j = 0; j < allValues.length; j++){
					// remove the matching element from the hidden column
					if (allValues[j].equals(columnName))
						hiddenModel.removeElement(allValues[j]);
				}
				return false;
			}
		}

		// get the selection models 
		DefaultListModel visibleModel = (DefaultListModel) visibleList.getModel();
		// get all the values in the list of visible columns
		Object[] allValues = getAllListElements(visibleList);
		for (int i = 0; i < allValues.length; i++){
			// remove the matching element from the visible column
			if (allValues[i].equals(columnName)) {
				visibleModel.removeElement(allValues[i]);
				
				TableColumnModel model = tableRef.getColumnModel();
				TableColumn columnToRemove = null;
				// find the actual column to remove
				for (int j = 0; j < model.getColumnCount(); j++) {
					TableColumn tmpColumnToRemove = model.getColumn(j);
					if (tmpColumnToRemove.getHeaderValue().toString().equals(allValues[i])) {
						columnToRemove = tmpColumnToRemove;
						break;
					}
				}
				// The column leaves the table but is not added to removedColumns or to the hidden
				// list.
				tableRef.getColumnModel().removeColumn(columnToRemove);
			
				// The map counts removals per name: the first removal stores 1, the second stores
				// 2.
				Integer value = removedVisibleColumnNames.get(allValues[i]);
				if (value == null)
					removedVisibleColumnNames.put((String) allValues[i], 1);
				else
					removedVisibleColumnNames.put((String) allValues[i], value + 1);
				
				reportPanel.updateTableModelColumnsRemoved();

				return true;
			}
		}
		
		// no column exists and none is removed
		return false;
	}
}
