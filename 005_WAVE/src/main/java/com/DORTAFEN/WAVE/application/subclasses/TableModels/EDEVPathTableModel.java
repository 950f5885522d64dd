package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPPathDefinitionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Table model listing the FCP connection paths of an EDEV.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class EDEVPathTableModel extends DefaultTableModel {
/** The Constant serialVersionUID. */
private static final long serialVersionUID = 1L;

/**
 * Upper bound on the rows in this table; addRow and addList refuse to go past it.
 */
private static final int MAX_PATH_COUNT = 8;
	
	/** The columns. */
	private String[] columns = {"FCP Device", "WWPN", "LUN"};
	
	/** The path list. */
	private List<FCPconnectionDescriptor> pathList = new ArrayList<FCPconnectionDescriptor>(); 

	/**
	 * Instantiates a new eDEV path table model.
	 */
	public EDEVPathTableModel() {
		super();
		// Only the headers are set here; row data lives in pathList, not in the inherited data
		// vector.
		setColumnIdentifiers(columns);
		return;
	}

	/**
	 * @return the pathList
	 */
	public List<FCPconnectionDescriptor> getPathList() {
		// This returns the live list, so changes made through it fire no table event.
		return pathList;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getRowCount()
	 */
	public int getRowCount() {
		if (pathList == null) {
			return 0;
		}
		return pathList.size();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column) {
		// An out-of-range row gives null.
		if ((row < 0) || (row >= pathList.size())) {
			return null;
		}
		FCPconnectionDescriptor tmpDesc = pathList.get(row);
		if (column == 0) {
			return tmpDesc.getDevice();
		} else if (column == 1) {
			return tmpDesc.getWWPN();
		} else if (column == 2) {
			return tmpDesc.getLUN();
		} else {
			return null;
		}
	}
	
	/**
	 * There is no bounds check; an invalid row throws IndexOutOfBoundsException.
	 */
	public FCPconnectionDescriptor getPathAt(int row) {
		return pathList.get(row);
	}
	
	/**
	 * Gets the class of a column.
	 * 
	 * @param columnIndex - The index of the column to return the class name for.
	 * @return Always returns the String class.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}
	
	/**
	 * Add a path to this table.
	 * 
	 * @param path - The path to add to this table.
	 * @return TRUE if successful.
	 */
	public boolean addRow(FCPconnectionDescriptor path) {
		// Once 8 paths are present, further adds return false and leave the list unchanged.
		if (getRowCount() >= MAX_PATH_COUNT) {
			return false;
		}
		pathList.add(path);
		fireChanged();
		return true;
	}
	
	/**
	 * Add a list of FCP Connections to this table model.
	 * @param FCPList - The list of FCP connections to add to this table.
	 * @return TRUE if successful.
	 */
	public boolean addList(List<FCPconnectionDescriptor> FCPList) {
		if (FCPList == null) {
			return false;
		}
		// Only the size of the incoming list is checked. A list longer than MAX_PATH_COUNT is
		// rejected whole, with nothing added.
		if (FCPList.size() <= MAX_PATH_COUNT) {
			pathList.addAll(FCPList);
			fireChanged();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * This method makes all cells in the table not editable
	 * 
	 * @param row - The row index
	 * @param column - The column index
	 * 
	 * @return Return a false since the cells are not modifiable.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	/**
	 * Delete a row from this table.
	 * @param index - The row index to delete
	 * @return TRUE if succesful.
	 */
	public boolean deleteRow(int index) {
		// An invalid index returns false without firing an event.
		if ((index >= getRowCount())||(index < 0)) {
			return false;
		}
		pathList.remove(index);
		fireChanged();
		return true;
	}
	
	/**
	 * Delete a path descriptor from this table.
	 * @param path - The path to delete.
	 * @return TRUE if successful.
	 */
	public boolean deleteRow(FCPPathDefinitionDescriptor path) {
		FCPconnectionDescriptor currPath = null;
		boolean success = false;
		// The search runs from the end and stops at the first match, so at most one row, the last
		// matching one, is removed.
		for (int ix = pathList.size() - 1; ix >= 0; ix--) {
			currPath = getPathAt(ix);
			if (currPath.equals(path)) {
				success = deleteRow(ix);
				break;
			}
		}
		// This fires even when nothing matched, and after deleteRow has already fired on success.
		fireChanged();
		return success;
	}
	
	/**
	 * This method should be called anytime this table is changed.
	 */
	public void fireChanged() {
		// Every mutator ends here; a full data-changed event makes views reread all rows.
		fireTableDataChanged();
	}
	
}
