/*
 * Renders a BTS request parameters cell. The parent renderer first sets up the cell from the
 * status-to-color map and status column given to the constructor. The shown text is then replaced
 * by WAVEconv's readable form of the raw parameter string.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * cell renderer showing BTS request parameters in human readable form
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSRequestParametersRenderer extends StatusIndicationWithColorCellRenderer {
	public static final long serialVersionUID = 1L;
	
	public BTSRequestParametersRenderer(HashMap<String, Color> statusToColorMap, int statusIndicationColumn) {
		super(statusToColorMap, statusIndicationColumn);		
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The parent's component is cast back to its own type to reach setText; a value that is
		// not a String fails the cast on the next line.
		StatusIndicationWithColorCellRenderer rend = (StatusIndicationWithColorCellRenderer)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		String requestParms = (String)value;
		rend.setText(WAVEconv.convertBTSRequestParametersToHumanReadable(requestParms));
		return rend;
	}

}
