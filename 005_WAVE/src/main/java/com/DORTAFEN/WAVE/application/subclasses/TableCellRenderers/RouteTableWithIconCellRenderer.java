/*
 * Shows a route-table cell's text with an icon picked from its row, and colours the background by
 * the ping status in column 8 the same way as RouteTableCellRenderer. The icon is the scaled
 * "zVMGLAN" image when column 1 is "*", else the gateway image when column 0 is "default", else
 * the "zVMUser" image.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class RouteTableWithIconCellRenderer extends DefaultTableCellRenderer { 

  private static final long serialVersionUID = 1L;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  	// The value is cast to String, so this renderer only suits columns holding Strings.
  	setText((String)value);
  	if(table.getValueAt(row, 1).equals("*"))
    	setIcon(new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage())));
    else if(table.getValueAt(row, 0).equals("default"))
    	setIcon(new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("Default_gateway_icon").getImage())));
    else
    	setIcon(new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMUser").getImage())));
    if(isSelected)
    	setBackground(table.getSelectionBackground());
    else if(table.getValueAt(row, 8).equals("Reachable"))
    	setBackground(Color.GREEN);
    else if(table.getValueAt(row, 8).equals("Not Reachable")  || table.getValueAt(row, 8).equals("Error Pinging"))
    	setBackground(Color.RED);
    else
    	setBackground(table.getBackground());
    // It returns itself without calling the default renderer's method, so per cell only the text,
    // icon and background set above change.
    return this;
	}
	
}
