/*
 * Extends the default view renderer so that the cell also shows a small icon chosen for the row's
 * object. The superclass sets the text and the attention or status background first, and this
 * class only adds the icon.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ViewTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

@Copyright(value="Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class TableViewVMObjectNameCellRenderer extends TableViewDefaultRenderer {

	public TableViewVMObjectNameCellRenderer() {
		
	}

	private static final long serialVersionUID = 1L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Model-row conversion keeps the icon matched to its object when the table is sorted or
		// filtered.
		AbstractZVMObject obj = ((ViewTableModel) table.getModel()).getObjectAtRow(table.convertRowIndexToModel(row));
		// Called before the null check so text and colors are set even when the row has no object.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(obj == null) {
    		return this;
    	}
		
		// A new ImageIcon is built on each render from the manager's small version of the image
		// chosen for this object.
		ImageIcon icon = new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getImageForAbstarctzVMObject(obj)));
		setIcon(icon);
		return this;
		
	}

}
