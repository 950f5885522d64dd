/*
 * Check box that shows or hides one JTable column. Its label is the column's header value, which
 * must be a String for the cast. Toggling it adds the held TableColumn back to the table or
 * removes it.
 */
package com.DORTAFEN.WAVE.application.subclasses.JCheckBox;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class checkBoxColumnSelector extends JCheckBox implements ItemListener {

	private static final long serialVersionUID = 1L;
	TableColumn currCol;
	int indexInTable;
	JTable currTable;
	
	public checkBoxColumnSelector(JTable table, TableColumn col, int index) {
		super((String) col.getHeaderValue());
		
		currTable = table;
		
		// Selected before the listener is registered, so starting selected does not add the column
		// a second time.
		setSelected(true);				// Assume visible to start
		
		currCol = col;
		indexInTable = index;
		this.addItemListener(this);
	}
	
	public void setTable(JTable table) {
		currTable = table;
	}
	
	public void setTableColumn(TableColumn col) {
		currCol = col;
	}
	
	public TableColumn getTableColumn() {
		return currCol;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// ItemEvent.SELECTED = 1
		// Add or remove the column
		if(e.getStateChange()==ItemEvent.SELECTED)
			currTable.addColumn(currCol);
		else
			currTable.removeColumn(currCol);
	}
	
	public void setIndexInTable(int index) {
		indexInTable = index;
	}
	
	public int getIndexInTable() {
		return indexInTable;
	}
	
}
