package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntry;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/** The Class LinuxFileSystemTableModel is used to display the combined storage
 * objects and storage filesystems into one table.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class LinuxFileSystemTableModel extends DefaultTableModel {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The entry list. */
	private List<LinuxFileSystemEntry> entryList = new ArrayList<LinuxFileSystemEntry>();
	
	/** The column Index for the table column that contains the file system device name. */
	public static final int TABLE_FS_DEVICE_COL_ID = 0;
	
	/** The column Index for the table column that contains the file system type. */
	public static final int TABLE_FS_FILESYSTEM_TYPE_COL_ID = 1;
	
	/** The column Index for the table column that contains the total size of the file system. */
	public static final int TABLE_FS_TOTAL_SIZE_COL_ID = 2;
	
	/** The column Index for the table column that contains the used size of the file system. */
	public static final int TABLE_FS_USED_SIZE_COL_ID = 3;
	
	/** The column Index for the table column that contains the free size of the file system. */
	public static final int TABLE_FS_FREE_SIZE_COL_ID = 4;
	
	/** The column Index for the table column that contains the type of the object that the file system resides on. */
	public static final int TABLE_FS_TYPE_COL_ID = 5;
	
	/** The column Index for the table column that contains the storage type of the file system/pool. */
	public static final int TABLE_FS_STORAGE_TYPE_COL_ID = 6;
	
	/** The column Index for the table column that contains the mount point of the file system. */
	public static final int TABLE_FS_MOUNT_POINT_COL_ID = 7;
	
	/** The column Index for the table column that contains the percent used of the file system. */
	public static final int TABLE_FS_STATUS_COL_ID = 8;
	
	/** The Constant TABLE_FS_FILESYSTEM_TYPE_COL_NAME. */
	public static final String TABLE_FS_FILESYSTEM_TYPE_COL_NAME = "FS Type";
	
	/** The Constant TABLE_FS_TYPE_COL_NAME. */
	public static final String TABLE_FS_TYPE_COL_NAME = "Type";
	
	/** The Constant TABLE_FS_STORAGE_TYPE_COL_NAME. */
	public static final String TABLE_FS_STORAGE_TYPE_COL_NAME = "Storage Type";
	
	/** The FScolumns. */
	static final String[] FScolumns={"Device","FS Type", "Size (GB)","Used (GB)", "Free (GB)","Type", "Storage Type", "Mount Point","Status (Capacity)"};

	
	/**
	 * Instantiates a new linux file system table model.
	 */
	public LinuxFileSystemTableModel() {
		// The order of FScolumns must match the *_COL_ID constants used in getValueAt.
		super(FScolumns, 0);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column) {
		
		// Values come from entryList. Row must be below its size, because there is no bounds
		// check.
		LinuxFileSystemEntry tmpEntry = entryList.get(row);
		if(column == TABLE_FS_DEVICE_COL_ID){
			return tmpEntry.getDevice();
		} else if(column == TABLE_FS_FILESYSTEM_TYPE_COL_ID){
			return tmpEntry.getFSType();
		} else if(column == TABLE_FS_TOTAL_SIZE_COL_ID){
			// Size columns are parsed from the entry's text into numbers.
			return WAVEconv.parseDoubleAnyFormat(tmpEntry.getSizeBlk());
		} else if(column == TABLE_FS_USED_SIZE_COL_ID){
			return WAVEconv.parseDoubleAnyFormat(tmpEntry.getUsedBlk());
		} else if(column == TABLE_FS_FREE_SIZE_COL_ID){
			return WAVEconv.parseDoubleAnyFormat(tmpEntry.getFreeBlk());
		} else if(column == TABLE_FS_TYPE_COL_ID){ 
			return tmpEntry.getType();
		} else if(column == TABLE_FS_STORAGE_TYPE_COL_ID){ 
			return tmpEntry.getStorageType();
		} else if(column == TABLE_FS_MOUNT_POINT_COL_ID){ 
			return tmpEntry.getMountPoint();
		} else if(column == TABLE_FS_STATUS_COL_ID){ 
			// Percent used is truncated to an int; for example, used 37.9 of size 100 shows "37".
			// With a size of 0, the int cast gives "0" for 0/0 (NaN) and "2147483647" when used is
			// above 0 (Infinity).
			double size = WAVEconv.parseDoubleAnyFormat(tmpEntry.getSizeBlk());
			double used = WAVEconv.parseDoubleAnyFormat(tmpEntry.getUsedBlk());
			double result = used / size *100;
			return String.valueOf((int) result);
		} else {
			return null;
		}
	}
	
	/**
	 * Gets the class of a column; the size columns are reported as Integer.
	 * 
	 * @param columnIndex - The column index
	 * 
	 * @return The class of the column.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex >= TABLE_FS_TOTAL_SIZE_COL_ID && columnIndex <= TABLE_FS_FREE_SIZE_COL_ID){
			return Integer.class;
		}
		return super.getColumnClass(columnIndex);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#addRow(java.util.Vector)
	 */
	@Override
	public void addRow(Vector rowData) {
		super.addRow(rowData);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#addRow(java.lang.Object[])
	 */
	@Override
	public void addRow(Object[] rowData) {
		super.addRow(rowData);
	}
	
	/**
	 * Adds the row.
	 *
	 * @param entry the entry to add to the table.
	 */
	public void addRow(final LinuxFileSystemEntry entry) {
		// Changes to the list and the event firing are routed through
		// WaveSwingUtilities.invokeNowOrLater.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// entryList holds the data, and setRowCount keeps the inherited row count equal to
				// its size.
				entryList.add(entry);
				fireTableDataChanged();
				setRowCount(entryList.size());
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	/**
	 * Removes the row.
	 *
	 * @param row - The row to remove
	 */
	@Override
	public void removeRow(final int row) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The entry is removed before the row count is synced, so setRowCount finds
				// nothing more to trim.
				entryList.remove(row);
				setRowCount(entryList.size());
				fireTableDataChanged();
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#setRowCount(int)
	 */
	@Override
	public void setRowCount(int rowCount) {
		// Shrinking trims entryList from the end to match; for example, 5 entries with
		// setRowCount(3) removes indices 4 and 3. Growing leaves entryList unchanged.
		if(entryList.size() > rowCount) {
			int i;
			for(i = entryList.size() - 1; i >= rowCount; i--) {
				entryList.remove(i);
			}
		}
		super.setRowCount(rowCount);
	}
	
	/**
	 * Gets the file system entry for row.
	 *
	 * @param row the row to get the file system entry object for
	 * @return the LinuxFileSystemEntry for the specified row.
	 */
	public LinuxFileSystemEntry getFileSystemEntryForRow(int row) {
		// There is no bounds check; an invalid row throws.
		return entryList.get(row);
	}

}
