package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme " +
		"5648-AE1" +
		" " +
		"(c) Copyright Acme Corp. 2014." +
		"  " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
/**
 * the {@code WAVEDevicePoolTableModel} is a model which represents the data underlying the 
 * device pool view list.
 */
public class WAVEDevicePoolTableModel
	extends DefaultTableModel
	{

	/**The Constant serialVersionUID.*/
	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiates a new device pool table model.
	 */
	public WAVEDevicePoolTableModel(Object[] columnNames, int rowCount)
		{
		// The row count is fixed here by rowCount and is never read from the pool manager, so
		// rowCount must not exceed the pool list's size or getValueAt will index past it.
		super(columnNames, rowCount);
		fireTableDataChanged();
		}//end !WAVEDevicePoolTableModel.WAVEDevicePoolTableModel(Object[] columnNames, int rowCount)()!




	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column) 
		{	
		// The row index maps straight onto the pool manager's list, so row order is that list's
		// order, and every entry is cast to DevicePool.
		DevicePool currDevPool = DevicePoolManager.getInstance().getDevicePoolList().get(row);
		if (column == 0) {
			return currDevPool.getName();
		} else if (column == 1) {
			return currDevPool.getType();
		} else if (column == 2) {
			return currDevPool.getDescription();
		} else if (column == 3) {
			// Device counts are returned as String, so columns 3 and 4 hold text rather than
			// numbers.
			return Integer.toString(currDevPool.getNumberOfDevices());
		} else if (column == 4) {
			return Integer.toString(currDevPool.getNumberOfFreeDevices());
		} else if (column == 5) {
			return currDevPool.getIAN();
		} else {
			return null;
			}
		}//end **WAVEDevicePoolTableModel.getValueAt(int row,int column)**//
	


	
	}//end 'WAVEDevicePoolTableModel'//
