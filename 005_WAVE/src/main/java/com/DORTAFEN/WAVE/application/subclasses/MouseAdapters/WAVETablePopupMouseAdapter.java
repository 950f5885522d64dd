/*
 * Base mouse listener for tables that opens a popup menu built by a subclass on the popup trigger.
 * Before that, it moves an empty or single-row selection to the row under the pointer, while a
 * multi-row selection is kept.
 */
package com.DORTAFEN.WAVE.application.subclasses.MouseAdapters;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class WAVETablePopupMouseAdapter extends MouseAdapter {

	
	public WAVETablePopupMouseAdapter() {
		super();
		
	}
	
	/**
	 * Both press and release are checked because Swing reports the popup trigger on press on some
	 * platforms and on release on others.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		if (e.isPopupTrigger())
			showSubMenu(e);
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		if (e.isPopupTrigger())
			showSubMenu(e);
	}
	
	private void showSubMenu(MouseEvent e) {
		
		JTable table = (JTable) e.getSource();
		
		if ((table.getSelectedRowCount() == 0) || (table.getSelectedRowCount() == 1)) {
			table.getSelectionModel().setSelectionInterval(table.rowAtPoint(e.getPoint()),	table.rowAtPoint(e.getPoint()));
		}
		
		// getSelectedRows returns view indices, so subclasses need convertRowIndexToModel when the
		// table is sorted or filtered.
		JPopupMenu menu = getPopupMenu(table.getSelectedRows());
		
		
		menu.show(table, e.getX(), e.getY());	
	}

	public abstract JPopupMenu getPopupMenu(int[] selectedRows);

	
	
}
