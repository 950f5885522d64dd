package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * IAN column: the models put the IAN text (or "Yes") into the cell of an object that has an IAN
 * and an empty string or null otherwise. Such a row shows the IAN icon centred and no text; the
 * tables give the IAN itself as their tooltip.
 */
public class IanCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	ImageIcon ianIcon;

	public IanCellRenderer() {
		ianIcon = new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance()
				.getImageForName(WAVEImageManager.IAN_ICON).getImage()));
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		boolean hasIAN = (value != null) && (value.toString().length() > 0);
		setIcon(hasIAN ? ianIcon : null);
		return this;
	}

}
