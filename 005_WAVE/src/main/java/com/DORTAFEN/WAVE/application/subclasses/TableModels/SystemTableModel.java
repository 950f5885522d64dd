package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.table.DefaultTableModel;

/*********************************************************************************
 * Table model class for the z/VM systems table.
 * It overrides getValueAt to return the value of a specific row and column from
 * the systems list, and getColumnClass to have a specific data class per column.   
 *
 */


//Values read from this model include:
//negative values for flags and positive for actual real data
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015."
		+ "  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class SystemTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Each status has its own negative code so the renderer can tell them apart. -1 is not a flag
	 * here, because a reading of -1 becomes NO_DATA_TO_PRESENT.
	 */
	public static final int SYSTEM_IS_SUSPENDED = -10;
	public static final int SYSTEM_IS_SUSPENDED_AUTH = -11;
	public static final int NO_PERMISSION_TO_VIEW_STATUS = -20;
	public static final int NO_DATA_TO_PRESENT = -30;
	public static final int SYSTEM_IS_NOT_REACHABLE = -40;
	public static final int SYSTEM_IS_SHUTTING_DOWN = -50;
	public static final int SYSTEM_IS_IN_AUTODETECT = -60;
	public static final int UNKNOWN_STATUS = -70;



	/**
	 * Only the column headers are set. Rows are never stored in the model but read live from
	 * zVMsystemManager.
	 */
	public SystemTableModel() {
		String[] cols = new String[]   {"z/VM System Name", "CPU Utilization", "Virtual to Real Ratio", "Page Space Utilization", "Spool Space Utilization"};
		this.setColumnIdentifiers(cols);
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object result = UNKNOWN_STATUS;
		boolean hasPermisionsToViewStatus = false;


		// Outside the live system list the cell is an empty string rather than an int.
		if (row < 0 || row >= zVMsystemManager.getInstance().getSystemsList().size()) return "";
		// Row order follows the iteration order of the manager's system collection.
		zVMsystem tmpSys = (zVMsystem) zVMsystemManager.getInstance().getSystemsList().toArray()[row];
		WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser();
		if (user != null) {
			// Without a current user the permission stays false, so only the name column shows
			// data.
			hasPermisionsToViewStatus = user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance().isActionPermitted(tmpSys, "Display Status");
		}
		if (tmpSys == null) 
			WAVEDebug.debugMsg(this.getClass().getName(), "Couldn't get system information , system coordinates in enterprise view table are row : " + row + " column : " + column, WAVEDebug.DEBUG_LVL_ERROR);
		else {
			// The name is returned before the permission check, so every user sees which systems
			// exist.
			if (column == 0)
				return tmpSys.getName();

			//Make sure the user has a view status for this system, if so, let him continue, otherwise present a non permission string
			if (!hasPermisionsToViewStatus)
				return NO_PERMISSION_TO_VIEW_STATUS;

			//Returns a negative int value that says the system is suspended
			if("Suspend".equals(tmpSys.getStatus())) {
				return SYSTEM_IS_SUSPENDED;
			}

			if("Suspend - Credentials Invalid".equals(tmpSys.getStatus())) {
				return SYSTEM_IS_SUSPENDED_AUTH;
			}

			if("Not Reachable".equals(tmpSys.getStatus())) {
				return SYSTEM_IS_NOT_REACHABLE;
			}

			if("Shutting Down".equals(tmpSys.getStatus())) {
				return SYSTEM_IS_SHUTTING_DOWN;
			}

			if("Autodetect".equals(tmpSys.getStatus())) {
				return SYSTEM_IS_IN_AUTODETECT;
			}

			// Only an active system shows readings. A status not matched above yields
			// UNKNOWN_STATUS.
			if("Active".equals(tmpSys.getStatus())) {
				if (column == 1) {
					result = tmpSys.getResourceUtilizationCPU();
				} else if (column == 2) {
					result = tmpSys.getResourceUtilizationMemory();
				} else if (column == 3) {
					result = tmpSys.getResourceUtilizationPAGE();
				} else if (column == 4) {
					result = tmpSys.getResourceUtilizationSPOOL();
				}
				// A reading of -1 means no data and is mapped to its own flag.
				if ((int) result == -1 )
					return NO_DATA_TO_PRESENT;
			} else {
				result = UNKNOWN_STATUS;
			}

		}

		// Also reached when the system entry is null, which gives UNKNOWN_STATUS.
		return result;
	}



	//Return the class of each column presented at the table to show the right preview
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Columns 1 to 4 are Integer so the renderer receives both the readings and the negative
		// flags as numbers.
		switch (columnIndex) {
		case 0 :  return String.class;
		case 1 :  return Integer.class;
		case 2 :  return Integer.class;
		case 3 :  return Integer.class;
		case 4 :  return Integer.class;
		}
		return String.class;
	}
	
	@Override
	public int getRowCount() {
		// Always the live list size, so the table grows and shrinks with the manager without any
		// setRowCount call.
		return zVMsystemManager.getInstance().getSystemsList().size();
	}
}
