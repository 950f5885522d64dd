/*
 * Renders a user cell with an icon, a name and an update tooltip. These come from the cell value
 * when it is a user descriptor, or otherwise from the entry profile of the permission at the model
 * row. The row index is converted so the permission stays correct under sorting. Selected rows
 * take the selection background and all others white.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AllPermissionTableModel;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value="Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class WAVEUserCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 1L;
	

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
												boolean isSelected, boolean hasFocus,
												int row, int column) {
		
		//The value is either a user descriptor or the row comes from a permission table model.
		if(value == null) {
			// A null value returns the renderer unchanged, with its last text, icon and colors.
			return this;
		}
		
		ImageIcon icon = null;
		if(value instanceof WaveUserDescriptor) {
			WaveUserDescriptor user = (WaveUserDescriptor) value;
			icon = new ImageIcon(WAVEImageManager.getInstance().getImageForWAVEUser(user));
			setText(user.getName());
			setToolTipText(user.getName() + " (Double Click to Update)");
		} else if(table.getModel() instanceof AllPermissionTableModel) {
			AllPermissionTableModel model = (AllPermissionTableModel) table.getModel();
			WAVEUserPermissionDescriptor tmpDesc = model.getPermAt(table.convertRowIndexToModel(row));
			// With no permission at the row, text and tooltip keep their last values and the icon
			// is cleared below.
			if(tmpDesc != null) {
				icon = new ImageIcon(WAVEImageManager.getInstance().getImageForWAVEUserProfile(tmpDesc.getEntryProfile()));
				setText(tmpDesc.getEntryProfile().getName());
				setToolTipText(tmpDesc.getEntryProfile().getName() + " (Double Click to Update)");
			}
		}
		
		// icon stays null when neither source applied, which removes any icon left from the
		// previous render.
		setIcon(icon);
		
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(Color.WHITE);
		}
		
		return this;
	}
}
