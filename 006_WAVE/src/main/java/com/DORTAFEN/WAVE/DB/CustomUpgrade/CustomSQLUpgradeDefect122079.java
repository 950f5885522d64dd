/*
 * Removes duplicate rows from VM_DASD_Group_Specific_Table, keeping the first row read for each
 * Group_ID. It reads all rows, queues a delete of the table's contents, then queues one insert per
 * group. The version update is queued last, and the list goes to a single executeTransaction call.
 */
package com.DORTAFEN.WAVE.DB.CustomUpgrade;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;
import com.DORTAFEN.WAVE.upgrade.Upgrader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CustomSQLUpgradeDefect122079 extends AbstractSQLUpgrade {

	@Override
	public boolean performUpgrade() {
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retDASDGroup=ConnectionToSQLDasdGroups.getInstance().getAllSpecificPropertiesDASDGroups();
        if(!retDASDGroup.isEndedOK()){
        	WAVEDebug.debugMsg(getClass().getName(), "Failed to retrieve DASD Group from database.", WAVEDebug.DEBUG_LVL_ALWAYS);
        	return false;
        }

        List<HashMap<String, Object>> DasdGroupProps = retDASDGroup.getReturnData();
     
        // The set starts with every Group_ID. Each ID is removed once its first row is queued for
        // insert, so later rows with the same ID are skipped. For example, rows G1, G1, G2 give
        // two inserts.
        HashSet<String> uniqueGroupList = new HashSet<String>();
        for (HashMap<String, Object> DasdGroupProp : DasdGroupProps) {
        	String group = (String)DasdGroupProp.get("Group_ID");
        	uniqueGroupList.add(group);
        }
        	  
        List<String> sqlsForTransaction=new ArrayList<String>();
        // The delete comes first in the list so the inserts below refill an empty table.
        sqlsForTransaction.add("DELETE FROM `WAVE`.`VM_DASD_Group_Specific_Table`;");
        
        // re-insert only the first entry of each group
        for (HashMap<String, Object> DasdGroupProp : DasdGroupProps) {
        	String group = (String)DasdGroupProp.get("Group_ID");
        	if (uniqueGroupList.contains(group)) {
        		// The map values are cast to Integer and Boolean and unboxed. The DBID goes into
        		// the Group_ID column, and the Group_ID value goes into Group_Full_Name.
        		int id = (Integer)DasdGroupProp.get("Group_DBID");
        		String fullName = (String)DasdGroupProp.get("Group_ID");
        	    String system = (String)DasdGroupProp.get("Group_System");
        	    boolean eligability = (Boolean) DasdGroupProp.get("Group_Eligability");
        	    sqlsForTransaction.add("INSERT INTO `WAVE`.`VM_DASD_Group_Specific_Table` (`Group_ID`, `Group_Full_Name`, `Group_Sysname`, `Group_Eligability`) VALUES (' " + id + "', '" + escapeSql(fullName) + "', '" + escapeSql(system) + "', " + eligability + ");");
        		uniqueGroupList.remove(group);
        	} 
        }	

        sqlsForTransaction.add(getVersionUpdateStr());
		return ConnectionToSQLUpgrade.getInstance().executeTransaction(sqlsForTransaction);
	}

	@Override
	public WAVEVersion getTargetVersion() {
		return Upgrader.GA2_SP6_DEFECT_122079_FIX_1;
	}

	@Override
	public boolean cancel() {
		return true;
	}

	/**
	 * Doubles backslashes first, then doubles single quotes, so it's becomes it''s. A null value
	 * is returned unchanged.
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return value;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
