/*
 * Colours a cell by the status string in another column of its row, looked up in a caller-supplied
 * map of status to colour, and can shorten or hide the cell's own text. Selection replaces both
 * colours with the table's selection colours; a status that matches no key gives white.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class StatusIndicationWithColorCellRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = 1L;
  HashMap<String, Color>  statusToColorMap;
  int statusIndicationColumn;
  /**
   * When true, only the text after the last dot is shown, e.g. "a.b.Running" shows "Running"; text
   * without a dot is shown whole.
   */
  boolean shortForm = false;
  boolean displayText = true;

  /**
   * C'tor
   */
  public StatusIndicationWithColorCellRenderer(HashMap<String, Color>  statusToColorMap, int statusIndicationColumn) {
  	super();
  	this.statusToColorMap = statusToColorMap;
  	this.statusIndicationColumn = statusIndicationColumn;
  }

  /**
   * C'tor
   */
  public StatusIndicationWithColorCellRenderer(HashMap<String, Color>  statusToColorMap, int statusIndicationColumn, boolean shortForm) {
  	super();
  	this.statusToColorMap = statusToColorMap;
  	this.statusIndicationColumn = statusIndicationColumn;
  	this.shortForm = shortForm;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  	if(displayText) {
  		if(shortForm) {
  			String currText = (String)value;
  			setText(currText.substring(currText.lastIndexOf('.')+1));
  		}
  		else
  			setText((String)value);
  	}
  	else
  		setText("");
        
    if (!isSelected){
  		// the value of the indicating column:
  		String indicatingColumnValue = (String)table.getValueAt(row, statusIndicationColumn);
      // The status column must hold Strings; trimming here and on each key lets padded values
      // match exactly.
      indicatingColumnValue = indicatingColumnValue.trim();
  		Iterator<String> keyI = statusToColorMap.keySet().iterator();
  		Color backgroundColor = Color.WHITE;
  		// An exact match ends the search; otherwise a key the status starts with supplies the
  		// colour if the status is not itself a key, the last such key visited winning in HashMap
  		// order. E.g. "Down-3" with keys "Down" and "Up" gets the colour of "Down".
  		while(keyI.hasNext()){
  			String tmpKey = keyI.next();
  			if(indicatingColumnValue .equals(tmpKey.trim())) {
  				backgroundColor = statusToColorMap.get(tmpKey);
  				break;
  			}
  			else if(indicatingColumnValue.startsWith(tmpKey) &&
  					    statusToColorMap.get(indicatingColumnValue )==null) {
  				backgroundColor = statusToColorMap.get(tmpKey);
  			}
  		}
      setBackground(backgroundColor );
      setForeground(table.getForeground());
  	}
  	else{
      setBackground(table.getSelectionBackground());
      setForeground(table.getSelectionForeground());
    }
    return this;
  }
  
  public void setDisplayText(boolean shouldDisplay){
  	displayText = shouldDisplay;
  }
}
