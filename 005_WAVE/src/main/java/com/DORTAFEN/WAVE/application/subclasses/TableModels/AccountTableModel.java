package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.table.DefaultTableModel;

/**
 * <HR>
 * <B>DESCRIPTION:</B>
 * <HR>
 * This class provides a table model that can be used when dealing with ZVM accounts.
 */
@Copyright(value = "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class AccountTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	static String[] cols = { "Account Name", "In Use" };

	// ----------------------------------------------------------------------------
	// - Public API
	// ----------------------------------------------------------------------------

	public AccountTableModel() {
		// Rows are read from the account manager, not from the superclass row vector.
		super(cols, 0);
	}

	// ----------------------------------------------------------------------------
	// - Overridden Methods
	// ----------------------------------------------------------------------------

	/**
	 * Based on the given row and col info this method returns the correct data element.
	 * 
	 * @param row
	 * @param col
	 * @return Object
	 */
	@Override
	public Object getValueAt(int row, int col) {

		// The row indexes the manager's list directly, with no range check. The list is fetched
		// again for every cell, so values follow the manager's current accounts.
		ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAllAccountDescriptors().get(row);
		if (col == 0) {
			return tmpDesc.getName();
		}
		else if (col == 1) {
			return (tmpDesc.isUsed()) ? "Yes" : "No";
		}

		// Columns other than 0 and 1 give null.
		return null;

	}

	@Override
	public int getRowCount() {
		return ZVMAccountManager.getInstance().getAllAccountDescriptors().size();
	}

	// Method to return the account desc from the list reference of the selected table entry
	public ZVMAccountDescriptor getDescAt(int selectedRow) {
		try {
			// selectedRow must be a model index, because it is applied to the manager's list
			// unchanged.
			return ZVMAccountManager.getInstance().getAllAccountDescriptors().get(selectedRow);
		}
		catch (IndexOutOfBoundsException ex) {
			return null;
		}
	}

}
