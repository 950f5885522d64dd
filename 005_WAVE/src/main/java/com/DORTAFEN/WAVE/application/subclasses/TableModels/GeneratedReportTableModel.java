package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The Class GeneratedReportTableModel.  This is used to extend the default table
 * model so that it allows you to move and remove columns.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class GeneratedReportTableModel extends DefaultTableModel {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new generated report table model.
	 *
	 * @param columnNames the column names
	 * @param rowCount the row count
	 */
	public GeneratedReportTableModel(String[] columnNames, int rowCount) {
		super(columnNames,rowCount);
	}
	
	/**
	 * Removes the column specified by the colIdx index value.
	 *
	 * @param colIdx the column index to remove
	 */
	public void removeColumn(int colIdx){
		// Only negative indexes are rejected; an index at or past the column count makes
		// removeElementAt throw.
		if(colIdx<0){
			return;
		}
		
		// Each row vector drops the same position, so cells stay aligned with the column names.
		for(int rowIdx=0;rowIdx<getRowCount();rowIdx++){
			@SuppressWarnings("unchecked")
			Vector<Object> row=(Vector<Object>)dataVector.elementAt(rowIdx);   			
			row.removeElementAt(colIdx);
		}
		
		columnIdentifiers.removeElementAt(colIdx);

		// A structure change makes views rebuild their columns, not just repaint the cells.
		fireTableStructureChanged();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The class is inferred from the first row's value. An empty table or a null cell falls
		// back to the inherited Object class.
		int rowCount = this.getRowCount();
        if (rowCount == 0) {
            return super.getColumnClass(columnIndex);
        }
        Object value = this.getValueAt(0, columnIndex);
        if (value != null) {
            return value.getClass();
        }
        return super.getColumnClass(columnIndex);
	}
	
	/**
	 * Swaps the column at origin with the column at destination.
	 *
	 * @param origin the origin index of the column to move
	 * @param destination the destination index of the column to move to
	 */
	public void moveColumn(int origin, int destination){
		// Columns are swapped, not shifted. Moving 0 to 3 turns A,B,C,D into D,B,C,A.
		if(origin<0||destination<0){
			return;
		}
		
		for(int rowIdx=0;rowIdx<getRowCount();rowIdx++){
			@SuppressWarnings("unchecked")
			Vector<Object> row=(Vector<Object>)dataVector.elementAt(rowIdx);
			Collections.swap(row, origin, destination);
		}
		
		// The headers are swapped the same way the row cells are.
		Collections.swap(columnIdentifiers, origin, destination);
		
		fireTableStructureChanged();
	}

}
