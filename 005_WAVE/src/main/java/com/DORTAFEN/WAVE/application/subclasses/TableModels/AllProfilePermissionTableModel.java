package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * This class provides a table model that can be used when dealing with WAVE user permissions.
 * 
 */
@Copyright(value = "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class AllProfilePermissionTableModel extends DefaultTableModel {

	/*
	 * Member Variables
	 */
	/**
	 * Current users permissions
	 */
	List<WAVEUserPermissionDescriptor> flatPermissions;

	/**
	 * The header text is built from the product short name when the class loads.
	 */
	public static final String COLUMN_NAME_PROFILE_NAME = GlobalProductName.productShortName + " User Profile Name";
	public static final String COLUMN_NAME_SYSTEM_NAME = "z/VM System";
	public static final String COLUMN_NAME_SCOPE_TYPE = "Scope Type";
	public static final String COLUMN_NAME_SCOPE_VALUE = "Scope Value";
	public static final String COLUMN_NAME_PERM = "Permissions";
	
	/**
	 * Columns used for the list
	 */
	static final String[] colNames = { 
			COLUMN_NAME_PROFILE_NAME, 
			COLUMN_NAME_SYSTEM_NAME, 
			COLUMN_NAME_SCOPE_TYPE, 
			COLUMN_NAME_SCOPE_VALUE, 
			COLUMN_NAME_PERM
			};

	private static final long serialVersionUID = 1L;

	// ----------------------------------------------------------------------------
	// - Public API
	// ----------------------------------------------------------------------------

	public AllProfilePermissionTableModel() {
		// Init the model
		super(colNames, 0);

		// The list is only filled by refreshPerms, so it may still be null here
		this.fireTableRowsUpdated(0, getRowCount());
	}

	// ----------------------------------------------------------------------------
	// - Overidden Methods
	// ----------------------------------------------------------------------------

	@Override
	public Object getValueAt(int row, int column) {
		// Check the selected values
		if ((colNames.length > column) && (column >= 0)) {
			// getRowCount reports 0 while the list is null, so a table does not ask for cells
			// before refreshPerms has run.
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
						// Returns the profile object itself rather than its name. How it looks
						// depends on the column's renderer or its toString.
						return (Object) tmpPerm.getEntryProfile();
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
					// When a lookup fails, the row and, if known, the descriptor are logged, and
					// null is shown instead.
					WAVEDebug.debugMsg(this.getClass().getName(), "Error - Could not retrieve attention requiered item from row " + row + ".", WAVEDebug.DEBUG_LVL_ERROR);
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

	public void refreshPerms() {
		// Replaces the list with whatever the manager returns. The data-changed event then makes
		// the view re-read every row.
		flatPermissions = WAVEUserDescriptorManager.getInstance().getAllUserPermissions();
		this.fireTableDataChanged();
	}

	/**
	 * Return the user permission descriptor selected
	 * 
	 * @param selectedRow
	 * @return WAVE permission
	 */
	public WAVEUserPermissionDescriptor getPermAt(int selectedRow) {
		// The index goes straight into the list, so it must be a model index. An index outside the
		// list throws.
		return flatPermissions.get(selectedRow);
	}

}
