/*
 * A read-only table. Only columns registered through addEditableColumn accept edits, and each
 * cell's tooltip is its value's text.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014."
		+"  All Rights Reserved. US Government Users Restricted Rights - Use, "
		+"duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUneditableTable extends JTable{

	private static final long serialVersionUID = 1L;
	/**
	 * Column indices checked by isCellEditable. Contains autoboxes the int, so entries match by
	 * value.
	 */
	List<Integer> editableColumList = new ArrayList<Integer>();

	protected WAVEUneditableTable(){

	}

	public WAVEUneditableTable(TableModel tableModel){
		super(tableModel);
		getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Returns "null" for a null cell value and an empty string when the pointer is outside any
	 * cell.
	 */
	public String getToolTipText(MouseEvent e){
		int column = columnAtPoint(e.getPoint());
		int row = rowAtPoint(e.getPoint());
		if((column != -1) && (row != -1)){
			Object val = getValueAt(row, column);
			if(val == null){
				return "null";
			}
			return getValueAt(rowAtPoint(e.getPoint()), columnAtPoint(e.getPoint())).toString();
		}
		return "";
	}

	public boolean isCellEditable(int row, int column){
		if(editableColumList.contains(column)){
			return true;
		}
		return false;
	}

	public void addEditableColumn(int column){
		editableColumList.add(column);
	}

	/**
	 * Returns the live list, so a caller that adds to it changes which columns are editable.
	 */
	public List<Integer> getEditableColumns(){
		return editableColumList;
	}
}
