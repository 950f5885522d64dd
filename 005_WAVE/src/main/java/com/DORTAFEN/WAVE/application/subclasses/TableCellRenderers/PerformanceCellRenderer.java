/*
 * Renders a table cell holding a user name as that name plus a 14x14 icon for the user's type,
 * looked up in the system object given to the constructor. Names the system doesn't know are drawn
 * by the standard renderer with no icon. One ImageIcon is kept and its image replaced on each
 * call, so every cell painted by this renderer shares that instance.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class PerformanceCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * Source of user lookups; set by the constructor and read on every render.
	 */
	zVMsystem sys = null;
	ImageIcon currIcon = new ImageIcon();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		zVMuser currUser = this.sys.getzVMuserByName((String)value);
		if (currUser != null) {
			setText(currUser.getName());
			// Checks run in a fixed order and the first true one picks the icon, so a user that is
			// both Linux and a system user gets the Linux icon; if none is true the unknown icon
			// is used.
			if (currUser.isLinux()) {
				currIcon.setImage(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_linux").getImage(),14,14));
			} else if (currUser.isCMS()) {
				currIcon.setImage(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_CMS").getImage(),14,14));
			} else if (currUser.iszOS()) {
				currIcon.setImage(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_ZOS").getImage(),14,14));
			} else if (currUser.iszVM()) {
				currIcon.setImage(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_ZVM").getImage(),14,14));
			} else if (currUser.isWAVEInternalUser()) {
				currIcon.setImage(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_WAVE").getImage(),14,14));
			} else if (currUser.isSystemUser()) {
				currIcon.setImage(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_system").getImage(),14,14));
			} else {
				currIcon.setImage(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_unknown").getImage(),14,14));
			}
			
			// These setters are the renderer's own overrides, so besides colouring this cell they
			// store the colours as the unselected background and foreground that later superclass
			// calls reuse.
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setIcon(currIcon);
			return this;
		} else {
			// The icon is cleared first because the superclass call does not reset it, and this
			// component may still hold a user icon from the previous cell.
			setIcon(null);
			return super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
		}
	}
	public PerformanceCellRenderer (zVMsystem refSys) {
		this.sys = refSys;
	}
}
