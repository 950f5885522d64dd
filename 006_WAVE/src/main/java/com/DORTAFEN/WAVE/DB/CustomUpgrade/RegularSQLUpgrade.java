package com.DORTAFEN.WAVE.DB.CustomUpgrade;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.SQLFileReader;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;

import java.util.List;

/**
 * Upgrades from a lower version to a higher one by executing a series of SQL statements.
 * All of those statements should be located in a single file whom file path is set during the construction.
 * Note - those statements will be executed in a single transaction.
 * 
 * 
 */
public class RegularSQLUpgrade extends AbstractSQLUpgrade {
	protected String fileName;
	protected WAVEVersion targetVersion;
	
	/**
	 * filePath gets a leading "/" when performUpgrade runs.
	 */
	public RegularSQLUpgrade(String filePath, WAVEVersion targetVersion){
		fileName = filePath;
		this.targetVersion = targetVersion;
	}

	@Override
	public WAVEVersion getTargetVersion() {
		return targetVersion;
	}

	/**
	 * Not cancellable. TODO should we remove the canceliable part?
	 */
	@Override
	public boolean cancel() {		
		return true;
	}

	@Override
	public boolean performUpgrade() {
		String message = ""; 
		//TODO add this as a property
		fileName = "/" + fileName;
		SQLFileReader reader = new SQLFileReader(fileName);
		// An empty statement list is treated as a read failure, and nothing is executed.
		List<String> sqlList = reader.generateSQLStatements(reader.readFile());
		//Something went wrong when reading the file
		if(sqlList.size() == 0){
			message = "Error reading file " + fileName;
			WAVEDebug.debugMsg(getClass().getName(), message, WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		//Update the version
		String verUpdateStr = getVersionUpdateStr();
		// The version update is added only when the file lacks this exact statement, so it never
		// runs twice. When added, it runs last in the same transaction.
		if(!sqlList.contains(verUpdateStr)){
			sqlList.add(verUpdateStr);
		}		
		//Execute the SQLs
		return ConnectionToSQLUpgrade.getInstance().executeTransaction(sqlList);
	}
}
