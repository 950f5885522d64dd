/*
 * Renders a schedule interval cell whose value is a count of seconds. The parent renderer styles
 * the cell, then the text is replaced by WAVEconv's readable interval, or left empty when the
 * conversion gives null.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * cell renderer showing a BTS request schedule interval in human readable form
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSRequestScheduleParametersRenderer extends StatusIndicationWithColorCellRenderer {
	public static final long serialVersionUID = 1L;
	
	public BTSRequestScheduleParametersRenderer(HashMap<String, Color> statusToColorMap, int statusIndicationColumn) {
		super(statusToColorMap, statusIndicationColumn);		
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		//cludge, use the string based method
		StatusIndicationWithColorCellRenderer rend = (StatusIndicationWithColorCellRenderer)super.getTableCellRendererComponent(table, value+"", isSelected, hasFocus, row, column);
		// The value must be an Integer or this cast throws; a null value passes the cast and goes
		// to the conversion as null.
		Integer secondsCount = (Integer)value;
		String display=WAVEconv.convSecheduleIntervalFromSeconds(secondsCount);
		// A null from the conversion is shown as an empty string rather than passed to setText.
		if (display==null){
			display="";
		}
		rend.setText(display);
		return rend;
	}

}
