/*
 * Presents AGC entries in a six-column Swing table, one entry per row. getValueAt, getEntryAt and
 * getRowCount each fetch the entry list afresh from the AGCManager singleton, so the table follows
 * that manager's current list. The exception is when an override list has been set, in which case
 * that list is used instead. The value column's header is built once, when the class loads, from
 * the manager's human-readable property name.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * <HR>
 * <B>DESCRIPTION:</B>
 * <HR>
 * Table model used to display AGC entries.
 */
@Copyright(value = "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class AGCTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private static final String STR_AGC_ENTRY_DISABLED = "Disabled";
	private static final String STR_AGC_ENTRY_ENABLED = "Enabled";
	private static final String STR_AGC_ENTRY_PROJECT_UNKNOWN = "N/A";

	public static final String COLUMN_NAME_AGC_SHORT_DESC = "Entry Name";
	/**
	 * Evaluated during class initialisation, so AGCManager.getInstance() runs when this class is
	 * first loaded and the header text stays fixed afterwards.
	 */
	public static final String COLUMN_NAME_AGC_VALUE = "AGC Property ("
	        + AGCManager.getInstance().getHumanReadableAGCPropertyName() + ")";
	public static final String COLUMN_NAME_AGC_PROJECT = "Project";
	public static final String COLUMN_NAME_AGC_IAN = "IAN";
	public static final String COLUMN_NAME_AGC_LOCKER = "Locked";
	public static final String COLUMN_NAME_AGC_STATUS = "Status";

	static String[] colNames = { COLUMN_NAME_AGC_SHORT_DESC,
	        COLUMN_NAME_AGC_VALUE, COLUMN_NAME_AGC_PROJECT,
	        COLUMN_NAME_AGC_IAN, COLUMN_NAME_AGC_LOCKER, COLUMN_NAME_AGC_STATUS };

	/**
	 * When non-null, this list replaces the manager's list in every lookup; null means the
	 * manager's list is used.
	 */
	List<AGCEntry> overrideAGCEntryList = null;

	// ----------------------------------------------------------------------------
	// - Public API
	// ----------------------------------------------------------------------------

	public AGCTableModel() {
		super(colNames, 0);
	}

	/**
	 * Stores the reference as given and fires no change event, so a view picks up the new list
	 * only when it next asks for rows or values; passing null switches back to the manager's list.
	 */
	public void setOverrideAGCEntryList(List<AGCEntry> agcEntryList) {
		overrideAGCEntryList = agcEntryList;
	}

	// ----------------------------------------------------------------------------
	// - Overidden Methods
	// ----------------------------------------------------------------------------

	/**
	 * Get the value at the selected location
	 * 
	 * @param row
	 * @param col
	 * @return Object
	 */
	@Override
	public Object getValueAt(int row, int col) {
		List<AGCEntry> agcEntryList = AGCManager.getInstance()
		        .getAllAGCEntries();

		if (overrideAGCEntryList != null) {
			agcEntryList = overrideAGCEntryList;
		}

		Object returnVal = null;

		// A row outside the active list or a column outside the six names yields null rather than
		// an exception.
		if (row >= 0 && row < agcEntryList.size()) {
			if (col >= 0 && col < colNames.length) {
				// Get the selected entry
				AGCEntry entry = agcEntryList.get(row);
				if (entry == null) {
					return null;
				}

				switch (col) {
				// Entry Short Name
				case 0:
					returnVal = entry.getShortDesc();
					break;
				// Entry Value
				case 1:
					returnVal = entry.getAGCValue();
					break;
				// Entry Project
				case 2:
					// Go through all the descriptors found in entry
					// locate the one that matches VM_USER_PROJECT descriptor
					// type
					AGCMetaDataDescriptor projDesc = null;

					// The first descriptor whose type is exactly VM_User_Project supplies the
					// value; an entry with no such descriptor shows N/A.
					for (AGCMetaDataDescriptor metaDataDesc : entry
					        .getMetaDataDescriptors()) {
						String propertyType = metaDataDesc.getPropertyType();
						if ("VM_User_Project".equals(propertyType)) {
							projDesc = metaDataDesc;
							break;
						}

					}

					if (projDesc == null) {
						return STR_AGC_ENTRY_PROJECT_UNKNOWN;
					}
					return projDesc.getPropertyValue();
				case 3:
					returnVal = entry.getIAN();
					break;
				case 4:
					String locker = entry.getLocker();
					if (locker == null) {
						locker = "";
					}
					returnVal = locker;
					break;
				case 5:
					// Status 1 shows Enabled; any other value, for example 0 or 2, shows Disabled.
					if (entry.getEntryStatus().intValue() == 1) {
						returnVal = STR_AGC_ENTRY_ENABLED;
					} else {
						returnVal = STR_AGC_ENTRY_DISABLED;
					}
					break;
				}
			}
		}

		// Return the values
		return returnVal;
	}

	// Method to return the AGC entry from the list reference of the selected table entry
	public AGCEntry getEntryAt(int viewIndex) {
		// Indexes the active list directly with the given index, so a caller with a sorted view
		// must pass a model index; an index outside the list returns null.
		List<AGCEntry> agcEntryList = AGCManager.getInstance()
		        .getAllAGCEntries();

		if (overrideAGCEntryList != null) {
			agcEntryList = overrideAGCEntryList;
		}
		try {
			return agcEntryList.get(viewIndex);
		} catch (IndexOutOfBoundsException ex) {
			return null;
		}
	}

	@Override
	public int getRowCount() {
		List<AGCEntry> agcEntryList = AGCManager.getInstance()
		        .getAllAGCEntries();

		if (overrideAGCEntryList != null) {
			agcEntryList = overrideAGCEntryList;
		}
		return agcEntryList.size();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {

		// Delegates to the inherited implementation, which reports Object for every column.
		Class<?> classType = super.getColumnClass(columnIndex);

		return (classType);
	}

}
