package com.DORTAFEN.WAVE.application.subclasses.Tables;

import javax.swing.table.DefaultTableModel;

/**
 * Model of WAVEnetwrokTable. Rows hold the check Boolean, the WAVEVirtualNetworkSegment, the
 * chosen network ID and the segment's network text; which cells are editable is decided by the
 * table.
 */
class networkTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	public networkTableModel(Object[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

}
