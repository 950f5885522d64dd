/*
 * Opens a print preview of the table held by a report parameter panel, and keeps its own enabled
 * state tied to whether that table has rows. setReportPanel stores the panel and attaches
 * listeners to that table's column model and table model, so the enabling logic only runs after it
 * has been called. On execution the table's visible contents are copied cell by cell into a fresh
 * table model, the panel customizes the new table, and a preview frame receives it along with the
 * source column widths and the centred column list.
 */
package com.DORTAFEN.WAVE.application.actions.reports;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.reports.ReportParmPanel;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportPreviewFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

@Copyright(value = { "Licensed Materials - Property of Example Software 5648-AE1 (c) Copyright Example Software Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd." })
public class PrintReportAction extends AbstractAction {

	// Stays null until setReportPanel is called; actionPerformed disables the action while it is
	// null.
	private ReportParmPanel currReportPanel = null;

	public PrintReportAction(String name, Icon icon) {
		super(name, icon);

	}

	// Each call attaches a new pair of listeners to the given panel's table, and those listeners
	// read the panel through this field rather than holding the table they were attached to.
	public void setReportPanel(ReportParmPanel currReportPanel){
		this.currReportPanel = currReportPanel;


		/*
		 * Add some listeners to make sure that the button is enabled if we're supposed to be
		 */
		JTable table = this.currReportPanel.getTable();

		/*Listen for columnmodel changes to make sure we have at least 1 column*/
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener(){

			// A column added while rows exist enables the action; with no rows the enabled state
			// is left as it was.
			public void columnAdded(TableColumnModelEvent arg0) {

				if(PrintReportAction.this.currReportPanel.getTable().getRowCount() > 0)
				{
					PrintReportAction.this.setEnabled(true);
				}

			}

			public void columnMarginChanged(ChangeEvent arg0) {/* No Impact*/}
			public void columnMoved(TableColumnModelEvent arg0) {/* No Impact*/}

			public void columnRemoved(TableColumnModelEvent arg0) {
				if(PrintReportAction.this.currReportPanel.getTable().getColumnCount() == 0
						|| PrintReportAction.this.currReportPanel.getTable() == null){

					PrintReportAction.this.setEnabled(false);
				}

			}

			public void columnSelectionChanged(ListSelectionEvent arg0) {/* No Impact*/}

		});


		/*Listen for table model changes to make sure we have at least 1 row as well*/
		table.getModel().addTableModelListener(new TableModelListener(){
			// Any model change, including inserts, deletes and a full data refresh, leaves the
			// action enabled exactly when the table has at least one row.
			public void tableChanged(TableModelEvent arg0) {

				if(PrintReportAction.this.currReportPanel.getTable().getRowCount() > 0)
				{
					PrintReportAction.this.setEnabled(true);
				}
				else
				{
					PrintReportAction.this.setEnabled(false);
				}

			}
		});
	}



	public void actionPerformed(ActionEvent e) {

		if(currReportPanel != null){
			if(currReportPanel.getTable() != null)
	        {
	            //hack so that we get sorted printouts...
	             String[] colNames = new String[currReportPanel.getTable().getColumnCount()];
	             for(int i = 0; i < colNames.length; i++){
	                 colNames[i] = currReportPanel.getTable().getColumnName(i);
	             }
	             // JTable.getValueAt and getColumnName take view indexes, so the copy holds rows
	             // in the current sorted order and columns in their on-screen order; a table
	             // sorted descending on one column prints in that descending order.
	             DefaultTableModel model = new DefaultTableModel(colNames, currReportPanel.getTable().getRowCount());
	             for(int i = 0; i < currReportPanel.getTable().getRowCount(); i++){
	                 for(int j = 0; j < currReportPanel.getTable().getColumnCount(); j++){
	                     model.setValueAt(currReportPanel.getTable().getValueAt(i,j), i, j);
	                 }
	             }
	             JTable table = new JTable(model);
	             /*Have the panel customize the table*/
	             currReportPanel.customizeTableForPrint(table);
	             WAVEReportPreviewFrame frame = new WAVEReportPreviewFrame(table, currReportPanel.getReportTitle(), currReportPanel.getGeneratedTime());
	             try{
	             // Widths are read from the source table's column model in view order, matching
	             // the copied column order, so the preview keeps the on-screen widths.
	             int [] colWidths = new int[currReportPanel.getTable().getColumnCount()];
	             for(int i = 0; i < colWidths.length; i++){
	                 colWidths[i] = currReportPanel.getTable().getColumnModel().getColumn(i).getWidth();
	             }
	             frame.setColumnWidths(colWidths);
	             frame.setCenterColumnList(currReportPanel.getCentralizedColumnList());
	             frame.showPreview();
	             }catch(Exception fe){
	                 // Errors while applying widths or centred columns, or while showing the
	                 // preview, are reported through the application's error message display.
	                 WAVEapplication.getInstance().printThrowableMessage("Error Creating Print Panel", "Error Creating Report Print Panel", fe);
	             }
	        }
		}else
        {
			// With no panel set, the action disables itself.
			this.setEnabled(false);
        }

	}
    private static final long serialVersionUID = 1L;
}
