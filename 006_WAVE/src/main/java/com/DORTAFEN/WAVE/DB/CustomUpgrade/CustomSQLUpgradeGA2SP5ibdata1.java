package com.DORTAFEN.WAVE.DB.CustomUpgrade;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFdistributionSQLBTS;
import com.DORTAFEN.WAVE.DB.Backup.WaveDbBackuper;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade;
import com.DORTAFEN.WAVE.Exceptions.WAVECommonException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRV;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRVFactory;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.upgrade.DB.BackupProcessors.DBBackupToFileProcessor;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;
import com.DORTAFEN.WAVE.upgrade.Upgrader;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.NoSuchPaddingException;

/**
 *
 * Limits DB access to the DB user using certain IPs only
 * Re-set the mysql grants
 * Upgrades to GA2_SP5_ENH_IBDATA1
 *
 */
public class CustomSQLUpgradeGA2SP5ibdata1 extends AbstractSQLUpgrade {
	/**
	 * Set at the start of performUpgrade and used by every later step, including both finally
	 * blocks; it is null until then.
	 */
	ConnectionToWAVESRV WAVESRVConnection;	
	/**
	 * The DB version before this upgrade, handed to the backup processor.
	 */
	WAVEVersion currentWaveDbVersion;

	public CustomSQLUpgradeGA2SP5ibdata1(WAVEVersion currentWaveDbVersion){
		super();
		this.currentWaveDbVersion = currentWaveDbVersion;		
	}

	@Override
	public boolean performUpgrade() {
		SRFdistributionSQLBTS distSQL =	new SRFdistributionSQLBTS();
		// The distribution maps must be populated before getOsDistributionId looks up the short
		// name.
		DistributionManager.getInstance().setDistSQL(distSQL);
		DistributionManager.getInstance().populateDistributionMaps();
		int distId = getOsDistributionId();
		WAVESRVConnection = ConnectionToWAVESRVFactory.getConnectionInstanceToWAVESRV(null, null, distId);
		// This check comes before any backup or service change, so a failed lookup leaves the
		// server as it was.
		if(WAVESRVConnection == null){
			WAVEDebug.debugMsg(getClass().getName(), "Unable to detect Linux distribution", WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		
		// Writes each piece of command output from the server to the debug log.
		WAVESRVConnection.registerOuputTracker(new ConnectionOutputTracker(){
			@Override
			public void updateOuput(String output){			
				WAVEDebug.debugMsg(getClass().getName(), output, WAVEDebug.DEBUG_LVL_DEBUG);
			}
		});
		
		boolean setupDBSecurityRC = false;
		//Hosts allowed to connect to the WAVE DB
		Set<String> ipAddressSet = new TreeSet<String>();
		// Only these two local hosts get grants; the TreeSet keeps them sorted and without
		// duplicates.
		ipAddressSet.add("localhost");
		ipAddressSet.add("127.0.0.1");
			// Declared outside the try so the outer finally can delete the file; it stays null if
			// a failure comes before the backup file name is obtained.
			String tmpBkFileName = null;
			try{
				//Don't notify the user about DB upgrade messages.
				ExternalResourcesMessageManager.setShouldLoadMessages(false);
//		I.		Create a full backup on the WAVE server
				String tmpBackupFileDir = (String) upgradeProps.get("-tmpDir");
				// A missing or empty -tmpDir falls back to /tmp.
				if(tmpBackupFileDir == null || tmpBackupFileDir.length() == 0){
					tmpBackupFileDir = "/tmp";
				}
				DBBackupToFileProcessor backupProc = new DBBackupToFileProcessor(tmpBackupFileDir, currentWaveDbVersion, true);
				tmpBkFileName = backupProc.getBackupFileFullName();
				WAVEDebug.debugMsg(getClass().getName(), "Creating a temporary backup at " + tmpBkFileName, WAVEDebug.DEBUG_LVL_DEBUG);
				backupProc.doBackup();
				// The backup counts only if the name is set and the server reports a positive
				// size, so a zero-byte file fails here, before the DB service is stopped.
				if( tmpBkFileName == null || tmpBkFileName.length() == 0 || WAVESRVConnection.getFileSizeInBytes(tmpBkFileName) <= 0){
					WAVEDebug.debugMsg(getClass().getName(), "Unable to locate a valid DB backup " + tmpBkFileName, WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				}
				
//	.		STOP MYSQL ON WAVE SERVER
				try{
					UnifiedExternalReturnObject<Boolean> stopLinuxDBServiceRc = WAVESRVConnection.stopLinuxDBService();
					// Success needs both a call that ended OK and Boolean data of true.
					if(!stopLinuxDBServiceRc.isEndedOK() || !stopLinuxDBServiceRc.getReturnData()){
						WAVEDebug.debugMsg(getClass().getName(), "Failed to stop DB service", WAVEDebug.DEBUG_LVL_ERROR);
						return false;
					}
	//	II.		Make a backup of the DB data directory
					WAVEDebug.debugMsg(getClass().getName(), "Backing up the DB data directory", WAVEDebug.DEBUG_LVL_INFORMATION);
					// The copy of the data directory goes into a Database subfolder of -backupDir.
					final String backupFileDir = ((String) upgradeProps.get("-backupDir") + "/" + "Database");
	
					UnifiedExternalReturnObject<Boolean> backupDBDirRc = WAVESRVConnection.backupDBDirectory(backupFileDir);
					if(!backupDBDirRc.isEndedOK() || !backupDBDirRc.getReturnData()){
						WAVEDebug.debugMsg(getClass().getName(), "Failed to backup DB directory", WAVEDebug.DEBUG_LVL_ERROR);
						return false;
					}
	//	III.	Remove the contents of the DB data directory
					WAVEDebug.debugMsg(getClass().getName(), "Cleaning DB directory", WAVEDebug.DEBUG_LVL_INFORMATION);
					// Cleaning runs only after the directory copy succeeded, so the old files
					// still exist under backupFileDir.
					boolean cleanDBRC = WAVESRVConnection.cleanDBDataDirectory();
					if(!cleanDBRC ){
						WAVEDebug.debugMsg(getClass().getName(), "Failed to clean DB directory", WAVEDebug.DEBUG_LVL_ERROR);
						return false;
					}
	//	IV.		Add the new my.cnf
					WAVEDebug.debugMsg(getClass().getName(), "Replacing my.cnf file", WAVEDebug.DEBUG_LVL_DEBUG);
					boolean copyCnfResult = WAVESRVConnection.copyMyCnfPostGA2SP5();
					if(!copyCnfResult ){
						WAVEDebug.debugMsg(getClass().getName(), "Failed replacing my.cnf file", WAVEDebug.DEBUG_LVL_ERROR);
						return false;
					}
				}
				finally{
	//	V.		RESTART MYSQL ON WAVE SERVER
					UnifiedExternalReturnObject<Boolean> startLinuxDBServiceRc = WAVESRVConnection.startLinuxDBService();
					if(!startLinuxDBServiceRc.isEndedOK() || !startLinuxDBServiceRc.getReturnData()){
						WAVEDebug.debugMsg(getClass().getName(), "Failed to start DB service", WAVEDebug.DEBUG_LVL_ERROR);
						return false;
					}
				}
	//	VI.		Create a DB
				WAVEDebug.debugMsg(getClass().getName(), "Creating an empty WAVE DB", WAVEDebug.DEBUG_LVL_INFORMATION);
				// The DB is recreated empty on the cleared data directory; grants are added right
				// after and before the restore.
				UnifiedExternalReturnObject<Boolean> createWaveDBRc = WAVESRVConnection.createWaveDB();
				if(!createWaveDBRc.isEndedOK() || !createWaveDBRc.getReturnData()){
					WAVEDebug.debugMsg(getClass().getName(), "Failed to create WAVE DB", WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				}
	//			Re-grant connect privileges to the DB
				WAVEDebug.debugMsg(getClass().getName(), "Setting up DB security", WAVEDebug.DEBUG_LVL_INFORMATION);
				setupDBSecurityRC = setupDBSecurity(ipAddressSet);
				if(!setupDBSecurityRC){
					return false;
				}
	//	VII.	Restore the DB from the temporary backup
				WAVEDebug.debugMsg(getClass().getName(), "Restoring DB", WAVEDebug.DEBUG_LVL_INFORMATION);
				try{
					// Any of the exceptions below is logged and returns false; the outer finally
					// still deletes the temporary backup, leaving the data directory copy under
					// -backupDir.
					WaveDbBackuper.restoreDBFromFile(tmpBkFileName);
				}
				catch(InvalidKeyException e){
					WAVEDebug.debugMsg(getClass().getName(), "Failed to restore the WAVE DB: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				} catch (NoSuchAlgorithmException e) {
					WAVEDebug.debugMsg(getClass().getName(), "Failed to restore the WAVE DB: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				} catch (NoSuchPaddingException e) {
					WAVEDebug.debugMsg(getClass().getName(), "Failed to restore the WAVE DB: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				} catch (InvalidAlgorithmParameterException e) {
					WAVEDebug.debugMsg(getClass().getName(), "Failed to restore the WAVE DB: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				} catch (IOException e) {
					WAVEDebug.debugMsg(getClass().getName(), "Failed to restore the WAVE DB: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				} catch (WAVECommonException e) {
					WAVEDebug.debugMsg(getClass().getName(), "Failed to restore the WAVE DB: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				} catch (InterruptedException e) {
					WAVEDebug.debugMsg(getClass().getName(), "Failed to restore the WAVE DB: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				}
		}
		finally{
			// Null only when the failure came before the backup file name was obtained; a failed
			// delete is logged but does not change the result.
			if(tmpBkFileName != null){
				//Delete the temporary backup file
				WAVEDebug.debugMsg(getClass().getName(), "Removing temporary backup at " + tmpBkFileName, WAVEDebug.DEBUG_LVL_DEBUG);
				boolean deleteRc = WAVESRVConnection.deleteFile(tmpBkFileName);
				if(!deleteRc){
					WAVEDebug.debugMsg(getClass().getName(), "Failed to remove temporary backup at " + tmpBkFileName, WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
			// Turns back on the message loading that was switched off at the start of the try, on
			// every exit from it.
			ExternalResourcesMessageManager.setShouldLoadMessages(true);
		}
		//Execute the SQLs
		List<String> sqlsForTransaction = new ArrayList<String>();
		// Only the version update runs as SQL here, since the data itself came back through the
		// restore.
		sqlsForTransaction.add(getVersionUpdateStr());
		return ConnectionToSQLUpgrade.getInstance().executeTransaction(sqlsForTransaction);
	}

	/**
	 * Returns true only when addDBGrants reports success; a false result or an SQLException is
	 * logged and gives false.
	 */
	private boolean setupDBSecurity(Set<String> ipAddressList){
		try{
			boolean setupDBSecurityRC = ConnectionToSQLUpgrade.getInstance().addDBGrants(ipAddressList);
			if(setupDBSecurityRC){
				return true;
			}
			else{
				WAVEDebug.debugMsg(getClass().getName(), "Failed to recreate DB grants", WAVEDebug.DEBUG_LVL_ERROR);
				return false;
			}
		} catch (SQLException e) {
			WAVEDebug.debugMsg(getClass().getName(), "Failed to recreate DB grants", WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(e);
			return false;
		}
	}

	private int getOsDistributionId(){
		String distString = (String) upgradeProps.get("-distro");
		 WAVEDebug.debugMsg(getClass().getName(), "Retrieve distribution id for " + distString, WAVEDebug.DEBUG_LVL_DEBUG);
		// The exact -distro value is tried first, then the part before its first hyphen, so a
		// value like abc-7 tries abc-7 and then abc.
		String dist = DistributionManager.getInstance().getDistributionIDForShortName(distString);
		if(dist == null){
			dist = DistributionManager.getInstance().getDistributionIDForShortName(distString.split("-")[0]);
		}
		// When neither lookup matches, 99 is returned and the factory decides; a null connection
		// stops performUpgrade.
		if(dist != null){
			return WAVEconv.str2int(dist);
		}
		else{
			//No matching distribution found
			return 99;
		}
	}

	@Override
	public WAVEVersion getTargetVersion() {
		return Upgrader.GA2_SP5_ENH_IBDATA1;
	}

	/**
	 * Not cancellable
	 */
	@Override
	public boolean cancel() {
		return true;
	}

}
