/*
 * Shows a flat list of user permission descriptors in a five-column Swing table: user name, system
 * name, scope type, scope value and allowed permissions. The model keeps its own list, which the
 * constructor fills and setPermissionList refills in place. getValueAt, getRowCount and getPermAt
 * read only that list.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * This class provides a table model that can be used when dealing with WAVE user permissions.
 * 
 */
@Copyright(value = "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class AllPermissionTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	// Member variables
	/**
	 * Current users permissions
	 */
	List<WAVEUserPermissionDescriptor> flatPermissions = new ArrayList<WAVEUserPermissionDescriptor>();

	/**
	 * Header text takes the product's short name when the class loads.
	 */
	public static final String COLUMN_NAME_USER_NAME = GlobalProductName.productShortName + " User Name";
	public static final String COLUMN_NAME_SYSTEM_NAME = "z/VM System";
	public static final String COLUMN_NAME_SCOPE_TYPE = "Scope Type";
	public static final String COLUMN_NAME_SCOPE_VALUE = "Scope Value";
	public static final String COLUMN_NAME_PERM = "Permissions";


	/**
	 * Columns used for the list
	 */
	static final String[] colNames = { 
			COLUMN_NAME_USER_NAME, 
			COLUMN_NAME_SYSTEM_NAME, 
			COLUMN_NAME_SCOPE_TYPE, 
			COLUMN_NAME_SCOPE_VALUE, 
			COLUMN_NAME_PERM
			};

	// ----------------------------------------------------------------------------
	// - Public API
	// ----------------------------------------------------------------------------

	public AllPermissionTableModel(List<WAVEUserPermissionDescriptor> descList) {
		// Init the model
		super(colNames, 0);
		// Populate the list
		flatPermissions.addAll(descList);

		// Fired inside the constructor, before any table can have registered as a listener.
		this.fireTableRowsUpdated(0, flatPermissions.size());
	}

	/**
	 * Refills the existing list object rather than assigning a new one, so the elements of
	 * newDescList are copied in and later changes to the caller's list do not show up here.
	 */
	public void setPermissionList(List<WAVEUserPermissionDescriptor> newDescList) {
		flatPermissions.clear();
		flatPermissions.addAll(newDescList);
		
		// A full data-changed event makes listening tables re-read the row count as well as every
		// cell.
		this.fireTableDataChanged();
	}

	// ----------------------------------------------------------------------------
	// - Overidden Methods
	// ----------------------------------------------------------------------------

	@Override
	public Object getValueAt(int row, int column) {
		// Check the selected values
		if ((colNames.length > column) && (column >= 0)) {
			// A row outside the list or a column outside the five names returns null.
			if ((row >= 0) && (row < flatPermissions.size())) {
				WAVEUserPermissionDescriptor tmpPerm = null;

				try {
					// Get the selected perm descriptor
					tmpPerm = flatPermissions.get(row);

					// If we cant get a permission descriptor return null
					if (tmpPerm == null) {
						return null;
					}

					if (column == 0) {
						// Column 0 shows the profile's name, with a null name shown as an empty
						// string.
						String userName = tmpPerm.getEntryProfile().getName();
						if (userName == null) {
							userName = "";
						}
						return (Object) userName;
					}
					else if (column == 1) {
						return (Object) tmpPerm.getEntrySystemName();
					}
					else if (column == 2) {
						return (Object) tmpPerm.getEntryType();
					}
					else if (column == 3) {
						return (Object) tmpPerm.getEntryValue();
					}
					else if (column == 4) {
						return (Object) tmpPerm.getEntryAllowedPermissions();
					}
				}
				// Deal with this just in case the proration has changed
				catch (ArrayIndexOutOfBoundsException ex) {
					// Logs the failing row and, if the descriptor was already fetched, its
					// contents, then returns null so rendering carries on.
					WAVEDebug.debugMsg(this.getClass().getName(), "Error - Could not retrieve Wave user permission item from row " + row + ".", WAVEDebug.DEBUG_LVL_ERROR);
					if (tmpPerm != null) {
						WAVEDebug.debugMsg(this.getClass().getName(), "Entry:" + tmpPerm.toString(), WAVEDebug.DEBUG_LVL_ERROR);
					}
					return null;
				}
			}
		}

		return null;
	}

	@Override
	public int getRowCount() {
		if (flatPermissions == null)
			return 0;
		else
			return flatPermissions.size();
	}

	/**
	 * Only notifies listeners and does not reload the list, so it suits descriptors that were
	 * changed in place.
	 */
	public void refreshPerms() {
		this.fireTableDataChanged();
	}

	/**
	 * Return the user permission descriptor selected
	 * 
	 * @param selectedRow
	 * @return WAVE permission
	 */
	public WAVEUserPermissionDescriptor getPermAt(int selectedRow) {
		// No bounds check here: an index outside 0 to size minus one throws
		// IndexOutOfBoundsException from the list.
		return flatPermissions.get(selectedRow);
	}

}
