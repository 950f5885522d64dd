package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Lock column: the models put the locker's name (or "Yes") into the cell of a locked object and
 * an empty string or null otherwise. A locked row shows the lock icon centred and no text.
 */
public class LockCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	ImageIcon lockIcon;

	public LockCellRenderer() {
		lockIcon = new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance()
				.getImageForName(WAVEImageManager.STATUS_LOCKED_ICON).getImage()));
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		boolean isLocked = (value != null) && (value.toString().length() > 0);
		setIcon(isLocked ? lockIcon : null);
		return this;
	}

}
