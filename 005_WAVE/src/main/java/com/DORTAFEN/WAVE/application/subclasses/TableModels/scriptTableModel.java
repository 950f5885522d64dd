/*
 * Table model for user scripts. Cells are read live from WAVEUserScriptManager's script list by
 * row index. The base row count is set only in the constructor and in updateRowCount, so it stays
 * at the list size from the last of those calls until updateRowCount runs again. Columns 0 to 7
 * return script properties as they are stored. Columns 8 to 11 turn flags and the sync record into
 * display text.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;

import javax.swing.table.DefaultTableModel;

@Copyright ("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class scriptTableModel extends DefaultTableModel {
	
	private static final long serialVersionUID = 1L;
	
	public scriptTableModel()
	{
		
		String[] columns = {"Script Name","Script File Name","Script Description","Script Category","Created By","Created At","Last Modified By","Last Modified At","Global","Locked", "IAN","Sync Status"};
		this.setColumnIdentifiers(columns);
		// Only the row count is taken from the list here. Cells for columns 0 to 11 come from
		// getValueAt, not from the base data vector.
		setRowCount(WAVEUserScriptManager.getInstance().getScriptList().size());		
	}
	
	@Override
	public Object getValueAt(int row, int column)
	{
		WAVEUserScript tmpScript = WAVEUserScriptManager.getInstance().getScriptList().get(row);
				
		if (column == 0){
			return tmpScript.getPropertyValue("User_Script_Name");
		}else if (column == 1){
			return tmpScript.getPropertyValue("User_Script_File_Name");
		} else if (column == 2) {
			return tmpScript.getPropertyValue("User_Script_Description");
		} else if (column == 3) {
			return tmpScript.getPropertyValue("User_Script_Category");
		} else if (column == 4) {
			return tmpScript.getPropertyValue("User_Script_Created_By");
		} else if (column == 5) {
			return tmpScript.getPropertyValue("User_Script_Created_On");
		} else if (column == 6) {
			return tmpScript.getPropertyValue("User_Script_Updated_By");
		} else if (column == 7) {
			return tmpScript.getPropertyValue("User_Script_Updated_On");
		} else if (column == 8) {
			// Only "true", in any letter case, gives "Yes". A null or any other value gives "No".
			String val = tmpScript.getPropertyValue("User_Script_Is_Global");
			if ( Boolean.parseBoolean(val) == true ) {
				return "Yes";
			} else {
				return "No";
			}
		} else if (column == 9) {
			// Locked and IAN show an empty cell rather than "No" when the flag is false.
			if ( tmpScript.isLocked()) {
				return "Yes";
			} else {
				return "";
			}
		} else if (column == 10) {
			if ( tmpScript.hasIAN()) {
				return "Yes";
			} else {
				return "";
			}
		} else if (column == 11) {
			// in sync when the script was synced to exactly the configured NFS servers
			String syncStr = tmpScript.getPropertyValue("User_Script_Sync");
			StringBuffer nfsServerStr = new StringBuffer();
			Iterator<NFSServerDescriptor> descI = WAVEParametersManager.getInstance().getNFSServerDescriptorList().iterator();
			while (descI.hasNext()) {
				// Each configured server name is followed by ";", so servers s1 and s2 give
				// "s1;s2;". The stored sync value must match this string exactly, so a different
				// order, a missing trailing semicolon or a null stored value gives "Error".
				nfsServerStr.append(descI.next().getServerName()).append(";");
			}
			if ( nfsServerStr.toString().equals(syncStr) ) {
				return "Ok";
			} else {
				return "Error";
			}
		}
		// Columns outside 0 to 11 fall back to the base model's stored cell.
		return super.getValueAt(row, column);
	}
	public WAVEUserScript getScriptAt(int index){
		// This uses the same index as getValueAt, so a row of the table maps to the same script.
		return WAVEUserScriptManager.getInstance().getScriptList().get(index);
	}
	public void updateRowCount()
	{
		setRowCount(WAVEUserScriptManager.getInstance().getScriptList().size());
	}
}
