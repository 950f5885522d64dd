package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** The Class DASDVolumeViewTableModel.  This class provides a table model
 * for displaying the DASD volumes and their related information.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDVolumeViewTableModel extends ViewTableModel {
	/** The Constant STR_COL_SYS_NAME. */
	public static final String STR_COL_SYS_NAME = "z/VM System Name";
	
	/** The Constant STR_COL_VOL_SER. */
	public static final String STR_COL_VOL_SER  = "Volser";
	
	/** The Constant STR_COL_DEV_TYPE. */
	public static final String STR_COL_DEV_TYPE = "Device Type";
	
	/** The Constant STR_COL_DEV_SIZE. */
	public static final String STR_COL_DEV_SIZE = "Size (GB)";
	
	/** The Constant STR_COL_DEV_FREE. */
	public static final String STR_COL_DEV_FREE = "Free (GB)";
	
	/** The Constant STR_COL_DEV_REAL. */
	public static final String STR_COL_DEV_REAL = "Real Address";
	
	/** The Constant STR_COL_DEV_STATUS. */
	public static final String STR_COL_DEV_STATUS = "Status";
	
	/** The Constant STR_COL_DEV_ASSIGN. */
	public static final String STR_COL_DEV_ASSIGN = "Assigned To";
	
	/** The Constant STR_COL_DEV_ONLINE. */
	public static final String STR_COL_DEV_ONLINE = "Is Online";
	
	/** The Constant STR_COL_DEV_LOCKED. */
	public static final String STR_COL_DEV_LOCKED = "Locker";
	
	/** The Constant STR_COL_DEV_UPDATE. */
	public static final String STR_COL_DEV_UPDATE = "Update by";
	
	/** The Constant STR_COL_DEV_CREATE. */
	public static final String STR_COL_DEV_CREATE = "Create by";
	
	/** The Constant STR_COL_VM_DEV_TYPE. */
	public static final String STR_COL_VM_DEV_TYPE = "z/VM Device Type";
	
	/** The Constant STR_COL_VM_DEV_SIZE. */
	public static final String STR_COL_VM_DEV_SIZE = "z/VM Size (GB)";
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The list of fixed columns for this table. */
	List<String> fixedColumnNames = new ArrayList<String>();
	
	/** The zVM system that the DASD Volumes are configured on. */
	zVMsystem currSystem = null;
	
	/**
	 * Instantiates a new dASD volume view table model.
	 *
	 * @param currSystem the current system that the table is for
	 */
	public DASDVolumeViewTableModel(zVMsystem currSystem) {
		super();
		this.currSystem = currSystem;
		initColumnsForModel();
	}
	
	/**
	 * Inits the columns for model, this will make a list of the related columns
	 * so that we can properly match from default column to model column index.
	 */
	private void initColumnsForModel() {
		// Clearing first lets this run again without duplicating entries, since the list order is
		// the column order.
		fixedColumnNames.clear();
		
		// The order of these adds fixes each column's model index, which getColumnName and
		// getColumnIndex rely on. The first two entries, volser and system name, are left out of
		// getAllAvailableColumnTypes.
		fixedColumnNames.add(STR_COL_VOL_SER);
		
		fixedColumnNames.add(STR_COL_SYS_NAME);

		fixedColumnNames.add(STR_COL_DEV_TYPE);

		fixedColumnNames.add(STR_COL_DEV_SIZE);
		
		fixedColumnNames.add(STR_COL_DEV_FREE);
		
		fixedColumnNames.add(STR_COL_DEV_REAL);
		
		fixedColumnNames.add(STR_COL_DEV_STATUS);
		
		fixedColumnNames.add(STR_COL_DEV_ASSIGN);
		
		fixedColumnNames.add(STR_COL_DEV_ONLINE);
		
		fixedColumnNames.add(STR_COL_DEV_LOCKED);
		
		fixedColumnNames.add(STR_COL_DEV_CREATE);
	
		fixedColumnNames.add(STR_COL_DEV_UPDATE);

		fixedColumnNames.add(STR_COL_VM_DEV_TYPE);
		
		fixedColumnNames.add(STR_COL_VM_DEV_SIZE);
		
		
	}

	@Override	
	public AbstractZVMObject getObjectAtRow(int row) {
		try {
			// An out-of-range row, a missing system or any other failure here returns null instead
			// of throwing.
			return currSystem.getDASDVolumeList().get(row);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public List<String> getAllAvailableColumnTypes() {
		ArrayList<String> availableColumns = new ArrayList<String>();
		// Starting at 2 skips volser and system name, so only the remaining columns are offered as
		// selectable types.
		for (int i=2; i < fixedColumnNames.size(); i++) {
			availableColumns.add(fixedColumnNames.get(i));
		}
		
		return availableColumns;
	}
	
	@Override
	public int getColumnIndex(String columnName) {
		// Returns -1 for a name that is not one of the fixed columns.
		return fixedColumnNames.indexOf(columnName);
	}
	
	@Override
	public String getColumnTypeForName(String columnName) {
		return columnName;
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// Exactly two decimals are always shown; for example, a size of 3.5 GB is formatted as
		// "3.50".
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		
		// Cells outside the row or column range fall through and return null.
		if ((row < getRowCount()) && ((row >= 0) && ((column >= 0) && ((column < getColumnCount()))))) {
			String colName = getColumnName(column);
			DASDVolume vol = (DASDVolume)getObjectAtRow(row);
			// Columns are matched by prefix in this order, so a new column name that begins with
			// an earlier one would be caught by the earlier branch.
			if (colName.startsWith(STR_COL_SYS_NAME)) {
				return(vol.getSystem().getName());
			} else if (colName.startsWith(STR_COL_VOL_SER)) {
				return(vol.getName());
			} else if (colName.startsWith(STR_COL_DEV_TYPE)) {
				return(vol.getVolumeDevType());
			} else if (colName.startsWith(STR_COL_DEV_SIZE)) {
				Integer size = vol.getVolumeSizeInUnits();
				// A negative unit count means the size is unknown. The GB value is formatted only
				// when the count is zero or more; otherwise "N/A" is shown.
				if (size > -1) {
					return(format.format(vol.getVolumeSizeInGB()));
				} else {
					return("N/A");
				}
			} else if (colName.startsWith(STR_COL_DEV_FREE)) {
				Integer size = vol.getVolumeFreeSizeInUnits();
				if (size > -1) {
					return(format.format(vol.getVolumeFreeSizeInGB()));
				} else {
					return("N/A");
				}
			} else if (colName.startsWith(STR_COL_DEV_REAL)) {
				return(vol.getProperty("Volume_Rdev"));
			} else if (colName.startsWith(STR_COL_DEV_STATUS)) {
				return(vol.getVolumeStatus());
			} else if (colName.startsWith(STR_COL_DEV_ASSIGN)) {
				return(vol.getDASDGroupForVolume());
			} else if (colName.startsWith(STR_COL_DEV_ONLINE)) {
				// The boolean is shown as the text "true" or "false".
				return(""+vol.isVolumeOnline());
			} else if (colName.startsWith(STR_COL_DEV_LOCKED)) {
				return(vol.getLocker());
			} else if (colName.startsWith(STR_COL_DEV_CREATE)) {
				return(vol.getCreateUser());
			} else if (colName.startsWith(STR_COL_DEV_UPDATE)) {
				return(vol.getLastModifiedUser());
			} else if (colName.startsWith(STR_COL_VM_DEV_TYPE)) {
				return(vol.getVolumeVMDevType());
			} else if (colName.startsWith(STR_COL_VM_DEV_SIZE)) {
				Integer size = vol.getVolumeVMSizeInUnits();
				if (size > -1) {
					return(format.format(vol.getVolumeVMSizeInGB()));
				} else {
					return("N/A");
				}
			} 
		} 
		return null;
	}

	@Override
	public int getRowCount() {
		// Without a system, the table is empty.
		if (currSystem == null) {
			return 0;
		}
		return currSystem.getDASDVolumeList().size();
	}

	@Override
	public int getColumnCount() {
		if (fixedColumnNames == null) {
			return 0;
		}
		int size = fixedColumnNames.size();
		return size;
	}

	@Override
	public String getColumnName(int column) {
		// Indexes outside the fixed columns give null rather than throwing.
		if (column < 0) {
			return null;
		}
		if (column >= fixedColumnNames.size()) {
			return null;
		}
		return fixedColumnNames.get(column);
	}
}
