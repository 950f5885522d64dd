/*
 * Shows active BTS system COR entries in a read-only, two-column table. getInstance lazily builds
 * one shared static model and then one table on it, while the public constructor can wrap any
 * model. Construction fixes column widths and renderers, attaches a row sorter, queues an initial
 * sort on column 0, and registers a model listener that scrolls to changed rows.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.application.subclasses.TableModels.BTSActiveSystemCOREntryTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * Table of active BTS system COR entries.
 *
 */
@Copyright("Licensed Materials - Property of Sample Company 5648-AE1 (c) Copyright Sample Company 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Company.")
public class BTSSystemCorTable extends JTable{
	
	/**
	 * Shared instance handed out by getInstance; the model field is filled first, so this table
	 * wraps that same static model.
	 */
	private static BTSSystemCorTable me = null;
	private static BTSActiveSystemCOREntryTableModel model = null;
	private static final long serialVersionUID = 1L;
	
	public static BTSSystemCorTable getInstance(){
		if(model == null){
			model = new BTSActiveSystemCOREntryTableModel();
		}
		if(me == null){
			me = new BTSSystemCorTable(model);
		}
		return me;
	}
	
	public BTSSystemCorTable(BTSActiveSystemCOREntryTableModel model) {
		super(model);
		getTableHeader().setReorderingAllowed(false);
		initialize();
	}

	private void initialize(){
		getColumnModel().getColumn(0).setPreferredWidth(130);
		// Column 0 is capped at 130 pixels, so any extra width goes to column 1.
		getColumnModel().getColumn(0).setMaxWidth(130);
		getColumnModel().getColumn(1).setPreferredWidth(300);
		//set the renderers for font color
		getColumnModel().getColumn(0).setCellRenderer(new BTSSystemCORTableCellRenderer());
		getColumnModel().getColumn(1).setCellRenderer(new BTSSystemCORTableCellRenderer());			

		//set the sorter
		TableRowSorter<BTSActiveSystemCOREntryTableModel> sorter = new TableRowSorter<BTSActiveSystemCOREntryTableModel>((BTSActiveSystemCOREntryTableModel) this.getModel());
		this.setRowSorter(sorter); 

		//sort by the first column once the table is shown
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				// On a fresh sorter the first toggleSortOrder sorts column 0 ascending; a second
				// call would flip it to descending.
				getRowSorter().toggleSortOrder(0);
			}
		});

		//mouse listener stuff
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
			}
			public void mouseReleased(MouseEvent e) {
			}
		});

		//set listener to always scroll to changes in model
		getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(final TableModelEvent e) {
				// Scrolling is queued so it runs after every model listener, the row sorter
				// included, has handled the change; convertRowIndexToView then maps the changed
				// model row to its sorted position, e.g. model row 3 may be shown as view row 0.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						if(getRowCount()>0){
							scrollRectToVisible(getCellRect(convertRowIndexToView(e.getFirstRow()), 0, true));
						}
					}
				});
			}
		});
	}
	
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Renders each value as plain text, with null shown empty, and uses the table's selection
	 * colors only on selected rows; other rows are fixed black on white whatever the look and
	 * feel.
	 */
	static class BTSSystemCORTableCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1L;
			public Component getTableCellRendererComponent(
					JTable table, 
					Object value,
					boolean isSelected, 
					boolean hasFocus, 
					int row, 
					int column) {
				if(value==null){
					setText("");
				}
				else{
					setText(String.valueOf(value));
				}			
					
				setToolTipText(String.valueOf(value));
				
				if (isSelected) {
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				} 
				else{
					setForeground(Color.BLACK);
					setBackground(Color.WHITE);
				}	
				return this;
			}
	}
}
