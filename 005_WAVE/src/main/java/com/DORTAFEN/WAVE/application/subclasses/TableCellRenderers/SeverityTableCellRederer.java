/*
 * Shows a severity cell's value as text and colours the background from the user severity of the
 * matching entry in WAVEAttentionRequiredManager's list, found by the row's model index, so that
 * list must line up with the table model. Subclasses adjust the cell in doCellCustomization,
 * called after the text is set and before the colours.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SeverityTableCellRederer extends DefaultTableCellRenderer { 

  private static final long serialVersionUID = 1L;
  /**
   * Below 40 is yellow, 40 to 69 orange, 70 and above red.
   */
  public static final int WARNING_THRESH = 40;
  public static final int ERR_THRESH = 70;
	int severityColumn;
	
  public SeverityTableCellRederer(int severityColumn) {
		super();
		this.severityColumn = severityColumn;
	}

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  	Integer val = 0;
  	// A negative Integer shows as its magnitude with " (Ignored)", e.g. -55 shows "55 (Ignored)".
  	if(value instanceof Integer){
  		val = (Integer) value;
  		// negative severities mark ignored entries
  		if(val<0)
  			setValue(-1*val+" (Ignored)");
  		else
  			setValue(""+value);
  	}
  	else
  		setValue(""+value);
  	doCellCustomization(table, value, isSelected, hasFocus, row, column);
  	setForeground(table.getForeground());
  	if(isSelected){
    	setBackground(table.getSelectionBackground());
    	setForeground(table.getSelectionForeground());
  	}
    else {
    	WAVEAttentionRequiredEntry entry = WAVEAttentionRequiredManager.getInstance().getEntryList().get(table.convertRowIndexToModel(row));
    	int tmpSev=Integer.valueOf(entry.getPropertyValue("WAVE_Attention_Required_User_Severity"));
    	// The sign is dropped so an ignored entry keeps its band colour: -45 becomes 45, giving
    	// orange.
    	if(tmpSev<0)
    		tmpSev = tmpSev*-1;
    	if(tmpSev<WARNING_THRESH)
    		setBackground(Color.YELLOW);
    	else if(tmpSev>=WARNING_THRESH && tmpSev<ERR_THRESH)
    		setBackground(Color.ORANGE);
    	else
      		setBackground(Color.RED);
    }
    return this;
	}
  
  /**
   * Empty in the base; overridden by subclasses in this package.
   */
  void doCellCustomization(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
  }
}
