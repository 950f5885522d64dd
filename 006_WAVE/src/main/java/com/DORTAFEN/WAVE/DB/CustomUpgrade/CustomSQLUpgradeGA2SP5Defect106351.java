/*
 * Copies the audit setting for collecting SSH commands onto the Wave Server command setting, then
 * adds two audit message templates and advances the stored version. performUpgrade reads the
 * parameter map, decodes the collected-groups XML into a flag map, edits it and re-encodes it,
 * then sends an UPDATE with the other statements in one list; any missing piece returns false
 * before any statement is sent.
 */
package com.DORTAFEN.WAVE.DB.CustomUpgrade;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade;
import com.DORTAFEN.WAVE.constant.WAVEAuditDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;
import com.DORTAFEN.WAVE.upgrade.Upgrader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Updates the WAVE collection groups
 * 
 */
public class CustomSQLUpgradeGA2SP5Defect106351 extends AbstractSQLUpgrade {

	@Override
	public boolean performUpgrade() {
		// Load existing group collection
		HashMap<String, String> parmMap = ConnectionToSQLGeneral.getInstance().getWAVEparameters().getReturnData();
		// A null map means the parameters failed to load, and nothing has been changed yet.
		if (parmMap == null) {
			String message = "Failed loading Parameters. Aborting.";
			WAVEDebug.debugMsg(getClass().getName(), message, WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		
		String auditCollectedGroupsXml = parmMap.get("AUDIT_COLLECTED_GROUPS");
		HashMap<String, Boolean> auditCollectedGroups = null;
		// Absent or empty XML stops the upgrade, since there are no group flags to copy from.
		if(auditCollectedGroupsXml != null && auditCollectedGroupsXml.length() > 0){
			auditCollectedGroups = WAVEAuditDC.decodeXML(auditCollectedGroupsXml);
		}
		else{
			WAVEDebug.debugMsg(getClass().getName(), "Unable to get audit collected groups", WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		
		// The Wave Server command group takes the same value as SSH commands, so SSH true gives
		// Wave Server true; a missing SSH entry fails rather than picking a default.
		Boolean collectSSHCommands = auditCollectedGroups.get(WAVEAuditDC.COLLECT_SSH_COMMAND);
		if(collectSSHCommands != null){
			auditCollectedGroups.put(WAVEAuditDC.COLLECT_WAVE_SERVER_COMMAND, collectSSHCommands);
		}
		else{
			WAVEDebug.debugMsg(getClass().getName(), "Unable to get SSH Commands collection details", WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		
		// The re-encoded map, now holding the new entry, replaces the stored parameter value.
		String newCollectionXml = WAVEAuditDC.encodeXML(auditCollectedGroups);
		
		List<String> sqlsForTransaction = new ArrayList<String>();
		sqlsForTransaction.add("UPDATE " + "WAVE_Parameter_Table" + " SET "+"Parameter_Value"+" = '" + newCollectionXml + "' "
				+ "WHERE " + "Parameter_Name" + " = '" + "AUDIT_COLLECTED_GROUPS" + "'");
		
		sqlsForTransaction.add("INSERT INTO `WAVE`.`WAVE_Audit_Messages_Templates` (`WAVE_Message_Code`, `WAVE_Message_Text`, `WAVE_Message_Description`, `WAVE_Message_Group`) VALUES ('HWVB0059I', 'Command @p@ on Wave Server successful', '', 'Wave Server Commands')");
		sqlsForTransaction.add("INSERT INTO `WAVE`.`WAVE_Audit_Messages_Templates` (`WAVE_Message_Code`, `WAVE_Message_Text`, `WAVE_Message_Description`, `WAVE_Message_Group`) VALUES ('HWVB5059E', 'Command @p@ on Wave Server failed, reason=@p@', '', 'Wave Server Commands')");
		// The version update string comes from the base class and is added last, after the
		// parameter and template changes in the same list.
		sqlsForTransaction.add(getVersionUpdateStr());
		
		// All four statements go to executeTransaction together, in list order, and its result is
		// the upgrade result.
		return ConnectionToSQLUpgrade.getInstance().executeTransaction(sqlsForTransaction);
	}

	@Override
	public WAVEVersion getTargetVersion() {
		return Upgrader.GA2_SP5_DEFECT_106351;
	}

	/**
	 * Not cancellable
	 */
	@Override
	public boolean cancel() {		
		return true;
	}

}
