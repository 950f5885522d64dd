package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * This class creates an abstract table model used by the sub-panels to
 * view elements in the systems. It refreshes the table when objects are
 * added, changed or deleted.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.") 
public abstract class ViewTableModel extends DefaultTableModel implements WAVEDynamicallyUpdatedComponent{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Display prefix for custom attribute columns, with the attribute name after it. The length
	 * constant lets callers strip it with substring, e.g. "* Owner" becomes "Owner".
	 */
	public static final String STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY = "* "; 
	
	public static final int STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY_LENGTH = STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY.length();
	
	/**
	 * Retrieves the object at the specified row
	 * 
	 * @param row Specified row
	 * @return AbstractZVMObject object
	 */
	public abstract AbstractZVMObject getObjectAtRow(int row);

	/**
	 *  Runnable object for refreshing the table data
	 */
	private Runnable tableUpdater = new Runnable() {

		@Override
		public void run() {
			// Every notification repaints the whole table, and the row count is read again.
			fireTableDataChanged();
		}
	};

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Refreshes are posted to the Swing event thread with invokeLater; one shared Runnable
		// serves all three notifications.
		SwingUtilities.invokeLater(tableUpdater);
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		SwingUtilities.invokeLater(tableUpdater);
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		SwingUtilities.invokeLater(tableUpdater);
	}
	
	@Override
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
		// no utilization for these entries
	}

	/**
	 * Get all the names of columns that are available to be displayed for this Table model
	 * @return list of column type names
	 */
	public abstract List<String> getAllAvailableColumnTypes(); 
	
	/**
	 * Get the column index corresponding to a particular column name
	 * @param columnName
	 * @return column index, or -1 if not found
	 */
	public abstract int getColumnIndex(String columnName); 
	
	/**
	 * Find the column type that contains this column name
	 * @param columnName
	 * @return column type name
	 */
	public abstract String getColumnTypeForName(String columnName); 
	
	/**
	 * Get all the names for a given column type  
	 * @param columnTypeName
	 * @return list of column names
	 */
	public List<String> getColumnNamesForType(String columnTypeName){
		// By default a column type consists of a single column with the same name.
		ArrayList<String> retLst = new ArrayList<String>(); 
		retLst.add(columnTypeName);
		return retLst;
	}
	
}
