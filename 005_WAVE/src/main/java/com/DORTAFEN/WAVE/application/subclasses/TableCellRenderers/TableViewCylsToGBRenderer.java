/*
 * Renders view-table cells with a two-decimal disk-size text for user rows and a background that
 * reflects attention state. The row's object is read from the ViewTableModel. A key made of its
 * type, name and system is then binary-searched in the attention manager's shared entry list. A
 * match whose provider reports errors and whose severity is positive selects a warning color.
 * Otherwise active users are green, other users light gray and non-user objects white.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ViewTableModel;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value="Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class TableViewCylsToGBRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Reused as the lookup key on every unselected render, so its three properties always hold the
	 * values of the last row searched.
	 */
	WAVEAttentionRequiredEntry tmpEntry = new WAVEAttentionRequiredEntry();

	DecimalFormat format = new DecimalFormat();

	public TableViewCylsToGBRenderer() {
		// Equal minimum and maximum fix the output at two decimals: 12.5 becomes 12.50 and 3.14159
		// becomes 3.14.
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
	}
	
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                    boolean isSelected, boolean hasFocus,
                                                    int row, int column) {

    	// The view row is converted to a model row so sorting or filtering still picks the right
    	// object; a null object returns the renderer with whatever text and colors it showed last.
    	AbstractZVMObject obj = ((ViewTableModel) table.getModel()).getObjectAtRow(table.convertRowIndexToModel(row));
    	if(obj == null) {
    		return this;
    	}
    	
    	// The cell text comes from the user's disk size, not from the value argument. Rows that
    	// are not users show the value argument.
    	if(obj instanceof zVMuser) {
    		zVMuser tmpUser = (zVMuser) obj;
    		double size = tmpUser.getDiskSpaceGB();
    		setValue(format.format(size));
    	} else {
    		setValue(value);
    	}
    	
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setForeground(table.getForeground());
			//Set the Needs Attention Backround
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_Type", obj.getTypeForBTSRequets());
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_Name", obj.getName());
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_System", obj.getSystem().getName());
			// Collections.binarySearch needs the list sorted in the entry's natural order; a
			// negative result means no entry and falls through to the status colors.
			int searchRes = Collections.binarySearch(WAVEAttentionRequiredManager.getInstance().getEntryList(), tmpEntry);
			if(searchRes >= 0) {

				WAVEAttentionRequiredEntry objEntry = WAVEAttentionRequiredManager.getInstance().getEntryList().get(searchRes);
				int userSev = WAVEconv.str2int(objEntry.getPropertyValue("WAVE_Attention_Required_User_Severity"));
				
				// Worked example: severity 55 with one provider error gives orange, while severity
				// 0 or an empty error list skips coloring here; returning early keeps the activity
				// colors below from overriding the warning.
				if(objEntry.getProvider() != null && objEntry.getProvider().getErrorList().size() > 0 && userSev > 0) {
					//0 - 39 yellow
					//40 - 69 ornage
					//70 - 100 red
					if(userSev < 40) {
						setBackground(Color.YELLOW);
					} else if(userSev >= 40 && userSev < 70) {
						setBackground(Color.ORANGE);
					} else {
						setBackground(Color.RED);
					}
					return this;
				}
			}
			
			if(obj instanceof zVMuser) {
				zVMuser user = (zVMuser) obj;
				// isActive returns text, so only the exact string Active gives green.
				if(user.isActive().equals("Active")) {
					setBackground(Color.GREEN);
				} else {
					setBackground(Color.LIGHT_GRAY);
				}
			} else {
				setBackground(Color.white);
			}
		}
		return this;
    }
	
	

}
