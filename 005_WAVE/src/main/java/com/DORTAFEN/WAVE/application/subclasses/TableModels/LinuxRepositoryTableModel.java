/*
 * Shows the repository descriptors held by the repository manager singleton as a nine-column
 * table. The model keeps no rows of its own: getRowCount and getValueAt read the manager's current
 * descriptor list on every call, so the table shows whatever that list holds at the moment. The
 * column index picks which descriptor getter supplies the cell.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.table.DefaultTableModel;

/** The Class LinuxRepositoryTableModel.  This table models the linux repositories
 * known to the repository manager.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class LinuxRepositoryTableModel extends DefaultTableModel {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The column names. */
	private static String[] columnNames = {"Name", "IP Address", "Media Location", "Distribution", "Version", "SP", "Architecture", "Description","Status"};
	
	/**
	 * Instantiates a new linux repository table model.
	 */
	public LinuxRepositoryTableModel() {
		// The zero row count only sizes the inherited data vector; the row count the table shows
		// comes from the manager through the overridden getRowCount.
		super(columnNames, 0);
		fireTableDataChanged();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column) {
		LinuxRepositoryDescriptor tmpDesc = null;
		// Columns outside the nine names return null before the manager is consulted, for example
		// column 9 or -1.
		if ((columnNames.length <= column) || (column < 0)) {
			return null;
		}
		if ((row < 0) || (row >= getRowCount())) {
			return null;
		}
		tmpDesc = LinuxRepositoryManager.getInstance().getRepoDescList().get(row);
		switch(column){
		case 0:
			return tmpDesc.getName();
		case 1:
			return tmpDesc.getServerIPAddress();
		case 2:
			return tmpDesc.getMediaDirectory();
		case 3:
			return tmpDesc.getLinuxDist();
		case 4:
			return tmpDesc.getLinuxVersion();
		case 5:
			return tmpDesc.getLinuxSP();
		case 6:
			return tmpDesc.getLinuxArch();
		case 7:
			return tmpDesc.getDescription();
		// A null or empty error condition shows "OK"; any non-empty text shows "Warning".
		case 8: {
				String errorCond = tmpDesc.getErrorCondition();
				if ((errorCond == null) || (errorCond.length() == 0)) {
					return "OK";
				} else {
					return "Warning";
				} }
		default:
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return LinuxRepositoryManager.getInstance().getRepoDescList().size();
	}
}
