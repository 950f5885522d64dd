/*
 * Shows a report table in a dialog that has a File menu with Print and a Close button. setTable
 * supplies the data: it adds a sorter, puts the table in a bordered scroll pane, records the
 * generation time and builds a Columns menu of check boxes. Print does nothing until setTable has
 * run. Once it has, Print passes the on-screen column widths, the title, that time and the
 * centred-column list to a preview frame.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.JCheckBox.checkBoxColumnSelector;
import com.DORTAFEN.WAVE.application.subclasses.JScrollPanes.WAVEJScrollPaneWithPageBorders;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEReportResultTable;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

@Copyright ("Licensed Materials - Property of IBM "
		+ "5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users "
		+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with IBM Corp.")
public class WAVEReportFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	protected DefaultTableModel model;
	protected JTable table;
	protected String reportTitle;
	// When the table was supplied, shown as the generation time of the printed report.
	protected String generatedTime;
	
	/**
	 * Names of the columns to be centred when the report is printed.
	 * Null means no columns are centred.
	 */
	protected List<String> centerlziedColumns;
	
	// initialize runs here, so the menu bar exists before setTable, which adds its Columns menu to
	// that bar with getJMenuBar().
	public WAVEReportFrame(ImageIcon icon, String title, int width,
			int height) {
		super(icon,title, width, height, false);
		initialize();
	}
	
	// The list is stored as given and only read when Print is chosen, so setting it after setTable
	// still affects the next preview.
	public void setCenteralizedColumnList(List<String> list){
		centerlziedColumns = list;
	}
	
	public List<String> getCentralizedColumnList(){
		return centerlziedColumns;
	}
	
	private void initialize(){
		JMenuBar menuBar = new JMenuBar();
	    JMenu fileMenu = new JMenu("File");

	    // Saving is not implemented yet; the action does nothing.
	    fileMenu.add(new AbstractAction("Save As...") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent event) {
	        }
	    });
	    
	    fileMenu.add(new AbstractAction("Print...") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// With no table set, choosing Print silently does nothing.
				if (table != null){
					WAVEReportPreviewFrame frame = new WAVEReportPreviewFrame(table,getReportTitle(), generatedTime);
					try{
						// The widths are read from the column model at print time, so columns the
						// user has resized keep those widths in the preview.
						int[] columnWidths = new int[table.getColumnCount()];
						for (int n =0;n < columnWidths.length;n++){
							columnWidths[n] = table.getColumnModel().getColumn(n).getWidth();
						}
						frame.setColumnWidths(columnWidths);
						frame.setCenterColumnList(getCentralizedColumnList());
						frame.showPreview();
					}catch(Exception fe){
						WAVEDebug.debugMsg(fe);
					}
				}
			}
	    });
	    
	    menuBar.add(fileMenu);
	    setJMenuBar(menuBar);
	    
	    addButton(new JButton(new AbstractAction("Close") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		}));
	    
	    this.shouldDisplayProgInfo(false);
	    // Closing the window releases the frame in the same way as the Close button.
	    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	
	// The table's model must be a DefaultTableModel or the cast below throws. Each call adds
	// another scroll pane and another Columns menu.
	public void setTable(WAVEReportResultTable table){
		this.table = table;
		// The timestamp is taken when the table is set, not when it is printed.
		this.generatedTime = new Date().toString();
		TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>((DefaultTableModel) this.table.getModel());
		this.table.setRowSorter(sorter);
		this.getContentPane().add(new WAVEJScrollPaneWithPageBorders(this.table), BorderLayout.CENTER);
		
		JMenu columnMenu = new JMenu("Columns");
		// Each column gets one check box item, built from the column and its index at this moment.
		for (int index=0; index < table.getColumnCount(); index++){
			checkBoxColumnSelector item = new checkBoxColumnSelector(table,table.getColumnModel().getColumn(index),index);
			columnMenu.add(item);
		}
		this.getJMenuBar().add(columnMenu);
	}
	
	
	public void setReportTitle(String title){
		this.reportTitle = title;
	}
	
	// Never returns null, so a report with no title set reaches the preview with an empty title.
	public String getReportTitle(){
		if (this.reportTitle != null){
			return this.reportTitle;
		}else{
			return "";
		}
	}
}
