/*
 * Paints each route-table cell's background from the ping status text in column 8 of its row:
 * green for "Reachable", red for "Not Reachable" or "Error Pinging", and the table background for
 * anything else. It keeps the component the default renderer returns and changes only its
 * background colour.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class RouteTableCellRenderer extends DefaultTableCellRenderer { 

  private static final long serialVersionUID = 1L;
	
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  	Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // column 8 holds the ping status of the route
    if(isSelected)
    	comp.setBackground(table.getSelectionBackground());
    else if(table.getValueAt(row, 8).equals("Reachable"))
    	comp.setBackground(Color.GREEN);
    else if(table.getValueAt(row, 8).equals("Not Reachable")  || table.getValueAt(row, 8).equals("Error Pinging"))
    	comp.setBackground(Color.RED);
    else
    	comp.setBackground(table.getBackground());
    return comp;
	}
	
}
