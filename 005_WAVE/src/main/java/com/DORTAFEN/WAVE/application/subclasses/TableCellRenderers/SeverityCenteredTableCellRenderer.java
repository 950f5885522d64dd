/*
 * Severity renderer that also centres the cell text horizontally, added through the
 * doCellCustomization hook that the base class calls after setting the text and before colouring
 * the background.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JTable;
import javax.swing.SwingConstants;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SeverityCenteredTableCellRenderer extends SeverityTableCellRederer { 

  private static final long serialVersionUID = 1L;
  
  public SeverityCenteredTableCellRenderer(int severityColumn) {
		super(severityColumn);
	}
	
  @Override
  protected void doCellCustomization(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
  	// The parent hook runs first so any customization it adds is kept.
  	super.doCellCustomization(table, value, isSelected, hasFocus, row, column);
  	setHorizontalAlignment(SwingConstants.CENTER);
  }
}
