package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text renderer for numeric columns whose values are held as text: the value is shown as it is,
 * aligned to the right like JTable's own number renderer.
 */
public class WAVEAlignedTextCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public WAVEAlignedTextCellRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

}
