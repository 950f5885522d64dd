/*
 * Renders view-table cells with the value shown unchanged and a background chosen by the row
 * object's attention state or, failing that, by its kind. The object comes from the ViewTableModel
 * via the model row. Its type, name and system fill a reused key that is binary-searched in the
 * attention manager's shared list. A match with provider errors and positive severity sets a
 * warning color and returns. Otherwise active users are green, other users light gray and non-user
 * objects white.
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
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value="Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class TableViewDefaultRenderer extends DefaultTableCellRenderer {

	/**
	 * Shared search key, refilled on each unselected render before the lookup.
	 */
	WAVEAttentionRequiredEntry tmpEntry = new WAVEAttentionRequiredEntry();
	
	private static final long serialVersionUID = 1L;
	
	public TableViewDefaultRenderer() {
		
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
												boolean isSelected, boolean hasFocus, 
												int row, int column) {
		// Converting to the model row keeps the object matched when the table is sorted or
		// filtered; with no object the renderer is returned as it was last drawn.
		AbstractZVMObject obj = ((ViewTableModel) table.getModel()).getObjectAtRow(table.convertRowIndexToModel(row));
		if(obj == null) {
			return this;
		}
		setValue(value);
		
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			// Table colors go on first so the attention or status colors set below replace them.
			setBackground(table.getBackground());
	        setForeground(table.getForeground());
			//Set the Needs Attention Backround
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_Type", obj.getTypeForBTSRequets());
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_Name", obj.getName());
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_System", obj.getSystem().getName());
			// binarySearch relies on the list being sorted by the entry's ordering; a non-negative
			// index is the matching entry.
			int searchRes = Collections.binarySearch(WAVEAttentionRequiredManager.getInstance().getEntryList(), tmpEntry);
			if(searchRes >= 0) {

				WAVEAttentionRequiredEntry objEntry = WAVEAttentionRequiredManager.getInstance().getEntryList().get(searchRes);
				int userSev = WAVEconv.str2int(objEntry.getPropertyValue("WAVE_Attention_Required_User_Severity"));
				
				// Worked example: severity 30 with one provider error gives yellow; a null
				// provider, no errors or severity 0 falls through to the status colors.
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
		//TODO: Set The Focus Craziness
	}
}
