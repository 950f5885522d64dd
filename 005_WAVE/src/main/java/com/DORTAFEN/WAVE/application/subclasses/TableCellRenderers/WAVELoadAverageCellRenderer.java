/*
 * Renders a load-average cell and turns its background red when the load exceeds the CPU count of
 * one fixed guest. The guest is given at construction, and its CPU count is read again on every
 * render.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value="Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class WAVELoadAverageCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Guest whose CPU count is the limit for every cell this renderer draws.
	 */
	zVMuser guestRef;
	
	public WAVELoadAverageCellRenderer(zVMuser guestRef) {
		this.guestRef = guestRef;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object cellValue,
												boolean isSelected, boolean hasFocus,
												int row, int column) {
		
		// cellValue must be a Double. Worked example: a load of 2.5 against 2 CPUs shows red,
		// while 2.0 against 2 does not, because the test is strictly greater.
		double value = ((Double) cellValue).doubleValue();
		double currCPUCountForGuest = guestRef.getCPUs();
		
		// Text comes from toString, so the number is shown without formatting.
		setText(cellValue.toString());

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			//Check if we are greater then what we are allocated
			if(value > currCPUCountForGuest) {
				setBackground(Color.RED);
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
		}
		
		return this;
	}

}
