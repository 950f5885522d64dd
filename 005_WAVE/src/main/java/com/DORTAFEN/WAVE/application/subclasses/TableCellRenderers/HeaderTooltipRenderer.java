/*
 * Paints header cells through the table header's default renderer, using this class only to switch
 * the tooltip. The tooltip belongs to the whole header, not one column. Each header cell painted
 * sets it, so columns whose text contains "directory" turn it on and others clear it.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import sun.swing.table.DefaultTableCellHeaderRenderer;

@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Acme Systems Inc.")
public class HeaderTooltipRenderer  extends DefaultTableCellHeaderRenderer{
	private static final long serialVersionUID = 1L;
	private String toolTipText;

	public HeaderTooltipRenderer(String toolTipText) {
	  this.toolTipText = toolTipText;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	                  boolean isSelected, boolean hasFocus, int row, int column) {
	  // Painting goes to the header's default renderer, so only the tooltip logic here differs
	  // from normal header rendering.
	  TableCellRenderer defaultRenderer = table.getTableHeader().getDefaultRenderer();
	  // Header values must be Strings; a null value throws at toLowerCase below.
	  String valueStr=(String) value;
	  //right now only a specific header has a tooltip text
	  if(valueStr.toLowerCase().contains("directory")){
		  table.getTableHeader().setToolTipText(toolTipText);
	  }else{
		  table.getTableHeader().setToolTipText(null);
	  }
	  return defaultRenderer.getTableCellRendererComponent(table, value,
	           isSelected, hasFocus, row, column);
	}


}
