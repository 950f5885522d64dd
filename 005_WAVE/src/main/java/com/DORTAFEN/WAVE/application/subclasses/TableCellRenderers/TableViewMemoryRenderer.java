/*
 * Renders memory cells, showing negative Integer values as N/A, and then applies the same
 * attention and status coloring as the other view renderers. For unselected rows the object at the
 * model row is turned into a key of type, name and system. That key is searched in the attention
 * manager's sorted list, and a match with provider errors and positive severity picks a warning
 * color. Otherwise active users are green, other users light gray and other objects white.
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
public class TableViewMemoryRenderer extends DefaultTableCellRenderer  {

	private static final long serialVersionUID = 1L;
	WAVEAttentionRequiredEntry tmpEntry = new WAVEAttentionRequiredEntry();

	public TableViewMemoryRenderer() {
		
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
											boolean isSelected, boolean hasFocus,
											int row, int column) {
		
		// Only Integer values are replaced here: -1 shows N/A and 2048 shows 2048; values of other
		// types skip this step.
		if(value instanceof Integer) {
			Integer memValue = (Integer) value;
			if(memValue.intValue() < 0) {
				setValue("N/A");
			} else {
				setValue(value);
			}
		}
		
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setForeground(table.getForeground());
			// The row object is fetched only for unselected cells, since selected cells take the
			// table's selection colors whatever the object is.
			AbstractZVMObject obj = ((ViewTableModel) table.getModel()).getObjectAtRow(table.convertRowIndexToModel(row));
			if(obj == null) {
				return this;
			}
			
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_Type", obj.getTypeForBTSRequets());
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_Name", obj.getName());
			tmpEntry.setPropertyValue("WAVE_Attention_Required_Object_System", obj.getSystem().getName());
			// A negative result means no attention entry exists for this object; the search
			// depends on the list being sorted by the entry ordering.
			int searchRes = Collections.binarySearch(WAVEAttentionRequiredManager.getInstance().getEntryList(), tmpEntry);
			if(searchRes >= 0) {

				WAVEAttentionRequiredEntry objEntry = WAVEAttentionRequiredManager.getInstance().getEntryList().get(searchRes);
				int userSev = WAVEconv.str2int(objEntry.getPropertyValue("WAVE_Attention_Required_User_Severity"));
				
				// Worked example: severity 75 with errors gives red; the early return keeps the
				// status colors below from replacing it.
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
				// isActive yields a string, so only an exact Active match gives green.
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
		//TODO Set the focus craziness
	}

}
