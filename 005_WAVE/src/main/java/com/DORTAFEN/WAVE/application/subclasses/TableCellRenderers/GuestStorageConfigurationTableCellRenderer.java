/*
 * Gives readable text to storage configuration cells. The default renderer first styles the cell
 * and sets the value's toString text. For a real device row or an added minidisk row, the text is
 * then rebuilt from that row's fields. Any other value keeps the default text.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.frames.VMUser.AbstractCMSCreateFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVERealDevicesTable;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell Renderer for providing meaningful values in the storage configuration table
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2015.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Acme Systems Inc.")
public class GuestStorageConfigurationTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// DefaultTableCellRenderer returns itself, so the later setText calls on this renderer
		// change the returned comp.
		Component comp=super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof WAVERealDevicesTable.RealDeviceRowObj){
			WAVERealDevicesTable.RealDeviceRowObj tmpRow=(WAVERealDevicesTable.RealDeviceRowObj) value;
			// Example: a real device row reads "Real Device " + address + " WWPN " + device
			// details + " from device pool " + pool.
			setText("Real Device "+tmpRow.getRealAddress()+" WWPN " + tmpRow.getDeviceDeatials()+" from device pool "+tmpRow.getCurDevicePool());
		}else if (value instanceof AbstractCMSCreateFrame.MdiskAdded){
			AbstractCMSCreateFrame.MdiskAdded tmpRow=(AbstractCMSCreateFrame.MdiskAdded) value;
			// A minidisk with no storage group still gets a description, with "<undefined>" in
			// place of the group name.
			if (tmpRow.getGroup()!=null){
				setText(tmpRow.getAmountToAdd()+" "+tmpRow.getMetricToAdd()+" "+"from Storage Group "+tmpRow.getGroup().getName());
			}else{
				setText(tmpRow.getAmountToAdd()+" "+tmpRow.getMetricToAdd()+" "+"from Storage Group <undefined>");
			}
			
		}
		return comp;
	}

	
	
}
