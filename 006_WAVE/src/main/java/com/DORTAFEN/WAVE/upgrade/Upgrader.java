package com.DORTAFEN.WAVE.upgrade;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFsystemSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.CustomUpgrade.AbstractSQLUpgrade;
import com.DORTAFEN.WAVE.DB.CustomUpgrade.CustomSQLUpgradeAESInitializationVector;
import com.DORTAFEN.WAVE.DB.CustomUpgrade.CustomSQLUpgradeDefect102281;
import com.DORTAFEN.WAVE.DB.CustomUpgrade.CustomSQLUpgradeDefect111267;
import com.DORTAFEN.WAVE.DB.CustomUpgrade.CustomSQLUpgradeDefect122079;
import com.DORTAFEN.WAVE.DB.CustomUpgrade.CustomSQLUpgradeGA2SP5Defect106351;
import com.DORTAFEN.WAVE.DB.CustomUpgrade.CustomSQLUpgradeGA2SP5ibdata1;
import com.DORTAFEN.WAVE.DB.CustomUpgrade.RegularSQLUpgrade;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPIFactory;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.upgrade.DB.BackupProcessors.DBBackupToFileProcessor;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;
import com.DORTAFEN.WAVE.upgrade.SM.SMUploader;
import com.DORTAFEN.WAVE.upgrader.process.SystemCommandRunner;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Console;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. " +
"2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class Upgrader {
	
	/** hash map that contains all the upgrade properties */
	HashMap<String, Object> upgradeProps = new HashMap<String, Object>();
	
	/**DB backup file name*/
	String bkFileName="";
	
	/** Print writer for the log file */
	PrintWriter outputStream;
	
	/** constants for upgrader - RCs */
	public static final int	DATABASE_LEVEL_NOT_FOUND_ERROR	= 5;
	/**
	 * Return codes of doUpgrade. The SM code 20 and the DB code 10 add up to 30 for "both failed".
	 * COMPONENT_API_UNCONNECTABLE is used as the RC and RS inside connectToVM's return object, not
	 * as a result of doUpgrade.
	 */
	public static final int COMPONENT_API_UNCONNECTABLE = 1;
	public static final int	GENERAL_RC_OK					= 0;
	public static final int	USER_DENIED_POPULATE			= 15;
	public static final int	COMPONENT_UPDATE_ALL_SUCCESSFUL	= 0;
	public static final int	COMPONENT_UPDATE_DB_FAILED		= 10;
	public static final int	COMPONENT_UPDATE_UNKOWN_ERROR		= 40;
	public static final int	COMPONENT_UPDATE_SM_FAILED		= 20;
	public static final int	COMPONENT_UPDATE_ALL_FAILED		= 30;
	/**
	 * This value is passed to System.exit as the process exit status; it is never returned.
	 */
	public static final int MIGRATION_ACTION_REPORT_UPGRADER_FAILED = 50;
	/**
	 * file locations for SQL files
	 */
	public static final String	SQL_FILES_PACKAGE_PATH						= "com/DORTAFEN/WAVE/upgrade/DB/sqls/";
	public static final String	SERVICE_PACK_2_UPDATE_FILE_LOC				= SQL_FILES_PACKAGE_PATH
																					+ "sp2Updates.sql";
	public static final String	SERVICE_PACK_3_UPDATE_FILE_LOC				= SQL_FILES_PACKAGE_PATH
																					+ "sp3Updates.sql";
	public static final String	SERVICE_PACK_4_UPDATE_FILE_LOC				= SQL_FILES_PACKAGE_PATH
																					+ "sp4Updates.sql";
	private static final String	SERVICE_PACK_5_UPDATE_FILE_LOC				= SQL_FILES_PACKAGE_PATH
																					+ "sp5Updates.sql";
	private static final String	SERVICE_PACK_7_UPDATE_FILE_LOC				= SQL_FILES_PACKAGE_PATH
																					+ "sp7Updates.sql";
	private static final String	SERVICE_PACK_8_UPDATE_FILE_LOC				= SQL_FILES_PACKAGE_PATH
																					+ "sp8Updates.sql";
	private static final String	SERVICE_PACK_9_UPDATE_FILE_LOC				= SQL_FILES_PACKAGE_PATH
																					+ "sp9Updates.sql";
	private static final String	SERVICE_PACK_10_UPDATE_FILE_LOC				= SQL_FILES_PACKAGE_PATH
																					+ "sp10Updates.sql";
	private static final String	GA2_UPDATE_FILE_LOC							= SQL_FILES_PACKAGE_PATH
																					+ "GA2Updates.sql";
	private static final String	GA2_SERVICE_PACK_1_UPDATE_FILE_LOC			= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP1Updates.sql";
	private static final String	GA2_SERVICE_PACK_2_UPDATE_FILE_LOC			= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP2Updates.sql";
	private static final String GA2_SERVICE_PACK_1_1_1_UPDATE_FILE_LOC	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP111Updates.sql";
	private static final String	GA2_SERVICE_PACK_2_UPDATE_AUDIT_FILE_LOC	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP2UpdatesAudit.sql";
	private static final String	GA2_SERVICE_PACK_2_UPDATE_DEFECTS_AFTER_FREEZE_LOC	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP2Updates2.sql";
	private static final String	GA2_SERVICE_PACK_2_1_UPDATE_FILE_LOC		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP21Updates.sql";
	private static final String	GA2_SERVICE_PACK_2_1_UPDATE_AUDIT_WITH_KEY_FILE_LOC	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP21UpdatesSSHKeysAudit.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_96633_LOC	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesDefect96633.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_91624_LOC	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesDefect91624.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_91624F_LOC	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesDefect91624_fix.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_CLI_ENCHANEMENTS	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesCliEnhancements.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_77021		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesDefect77021.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_SSH_KEYS_LOC		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesSSHKeys.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_81125		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesDefect81125.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_94684		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesDefect94684.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_DIAG88		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP3UpdatesDiag88.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_107109		= SQL_FILES_PACKAGE_PATH
																					+ "GASP3UpdatesDefect107109.sql";
	private static final String	GA2_SERVICE_PACK_3_UPDATE_DEFECT_110969		= SQL_FILES_PACKAGE_PATH
																					+ "GASP3UpdatesDefect110969.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_SUSPEND_AUTH	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4TVPAPISuspendAuth.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_99609		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4UpdatesDefect99609.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_110969		= SQL_FILES_PACKAGE_PATH
																					+ "GASP4UpdatesDefect110969.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_68175		= SQL_FILES_PACKAGE_PATH
																					+ "GASP4UpdatesDefect68175.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_85556		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4UpdatesDefect85556.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_UBUNTU			= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4Ubuntu.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DYNAIC_CPU_MEMORY	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4DynamicCpuMemory.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_114003		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4UpdatesDefect114003.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_115175		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4UpdatesDefect115175.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_79599		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4UpdatesDefect79599.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_116300		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4UpdatesDefect116300.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_114091		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4UpdatesDefect114091.sql";
	private static final String	GA2_SERVICE_PACK_4_UPDATE_DEFECT_120161		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP4UpdatesDefect120161.sql";
	private static final String	GA2_SERVICE_PACK_5_UPDATE_WAVESRV_CONNECTION_MESSAGES	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5UpdatesWAVESRVConnMSG.sql";
	private static final String	GA2_SERVICE_PACK_5_UPDATE_DEFECT_87628		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5UpdatesDefect87628.sql";
	private static final String	GA2_SERVICE_PACK_5_UPDATE_DEFECT_102199		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5UpdatesDefect102199.sql";
	private static final String	GA2_SERVICE_PACK_5_UPDATE_DEFECT_106710		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5UpdatesDefect106710.sql";
	private static final String	GA2_SERVICE_PACK_5_UPDATE_DEFECT_106710F	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5UpdatesDefect106710_fix.sql";
	private static final String	GA2_SERVICE_PACK_5_UPDATE_DISK_VDEV_RANGE_119958	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5UpdatesDiskVdevRange119958.sql";
	private static final String	GA2_SERVICE_PACK_5_DYNAMIC_MEMORY			= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5DynamicMemory.sql";
	private static final String	GA2_SERVICE_PACK_5_UPDATE_DEFECT_94498		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5UpdatesDefect94498.sql";
	private static final String	GA2_SERVICE_PACK_5_SM_LOGONBY_71776			= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5UpdateDefect71776.sql";
	private static final String	GA2_SERVICE_PACK_5_WHATS_NEW				= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5WhatsNew.sql";
	private static final String	GA2_SERVICE_PACK_5_DORMANT					= SQL_FILES_PACKAGE_PATH
																					+ "GASP5UpdatesDormant106223.sql";
	private static final String	GA2_SERVICE_PACK_5_REMOVE_GRANT				= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5RemoveMySQLGrants.sql";
	private static final String	GA2_SERVICE_PACK_5_REMOVE_ORPHAND_DED_LINKS	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP5RemoveOrphandDedLinks.sql";
	private static final String	GA2_SERVICE_PACK_51_PSIRT_REVOKE			= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP51PSIRTRevoke.sql";
	private static final String	GA2_SERVICE_PACK_51_PSIRT_GENERAL_MESSAGES	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP51PSIRTGeneralMessages.sql";
	private static final String	GA2_SERVICE_PACK_6_VM64						= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6VM64.sql";
	private static final String	GA2_SERVICE_PACK_6_DELETE_WAVE_USER_PATH_START	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6DeleteWaveUser";
	private static final String	GA2_SERVICE_PACK_6_DELETE_WAVE_USER_PATH_END	= ".sql";
	private static final String	GA2_SERVICE_PACK_6_UPDATE_DEFECT_122079		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6UpdatesDefect122079.sql";
	private static final String	GA2_SERVICE_PACK_6_REMOVE_CHECK_SM_STATUS	= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6RemoveCheckSM.sql";
	private static final String	GA2_SERVICE_PACK_6_UPDATE_API_CHANGES		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6UpdatesAPI.sql";
	private static final String	GA2_SERVICE_PACK_6_AES_IV_SYSTEMS			= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6AesIVSystems.sql";
	private static final String	GA2_SERVICE_PACK_6_AES_IV_REPOS				= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6AesIVRepos.sql";
	private static final String	GA2_SERVICE_PACK_6_AES_IV_WAVE_USERS		= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6AesIVWAVEUsers.sql";
	private static final String	GA2_SERVICE_PACK_6_WHATS_NEW				= SQL_FILES_PACKAGE_PATH
																					+ "GA2SP6WhatsNew.sql";
	
	/**
	 * Service pack level by order
	 */
	/** pre GA levels*/
	public static final WAVEVersion SERVICE_PACK_2_DATABASE_LEVEL = new WAVEVersion("1.1.0.1");
	/**
	 * Each level here becomes a TreeMap key in upgradeDB. A level must not repeat, and it must
	 * sort above the level of the step it builds on, or the steps run in a different order.
	 */
	public static final WAVEVersion SERVICE_PACK_3_DATABASE_LEVEL = new WAVEVersion("1.1.0.2");
	public static final WAVEVersion SERVICE_PACK_4_DATABASE_LEVEL = new WAVEVersion("1.1.0.4");
	public static final WAVEVersion SERVICE_PACK_5_DATABASE_LEVEL = new WAVEVersion("1.1.0.5");
	public static final WAVEVersion	SERVICE_PACK_7_DATABASE_LEVEL		= new WAVEVersion("1.1.0.6");
	public static final WAVEVersion	SERVICE_PACK_8_DATABASE_LEVEL		= new WAVEVersion("1.1.0.7");
	public static final WAVEVersion	SERVICE_PACK_9_DATABASE_LEVEL		= new WAVEVersion("1.1.0.8");
	public static final WAVEVersion	SERVICE_PACK_10_DATABASE_LEVEL		= new WAVEVersion("1.1.0.9");
	/** GA2 levels*/
	public static final WAVEVersion	GA2_DATABASE_LEVEL					= new WAVEVersion("1.2.0.0");
	public static final WAVEVersion	GA2_SP1_DATABASE_LEVEL				= new WAVEVersion("1.2.0.1");
	public static final WAVEVersion GA2_SP111_DATABASE_LEVEL			= new WAVEVersion("1.2.0.1.1.1");
	public static final WAVEVersion	GA2_SP2_DATABASE_LEVEL				= new WAVEVersion("1.2.0.2");
	public static final WAVEVersion	GA2_SP2_AUDIT_DATABASE_LEVEL		= new WAVEVersion("1.2.0.3");
	public static final WAVEVersion	GA2_SP2_POST_FREEZE_DATABASE_LEVEL	= new WAVEVersion("1.2.0.4");;
	public static final WAVEVersion	GA2_SP21_FIRST_DATABASE_LEVEL		= new WAVEVersion("1.2.0.4.1");
	public static final WAVEVersion	GA2_SP21_AUDIT_KEY_DATABASE_LEVEL	= new WAVEVersion("1.2.0.4.2");
	public static final WAVEVersion	GA2_SP3_DEFECT_96633_DATABASE_LEVEL	= new WAVEVersion("1.2.0.5");
	public static final WAVEVersion	GA2_SP3_DEFECT_91624_DATABASE_LEVEL	= new WAVEVersion("1.2.0.6");
	public static final WAVEVersion	GA2_SP3_DEFECT_91624F_DATABASE_LEVEL= new WAVEVersion("1.2.0.7");
	public static final WAVEVersion GA2_SP3_UPDATE_CLI_ENCHANEMENTS		= new WAVEVersion("1.2.0.8");
	public static final WAVEVersion GA2_SP3_DEFECT_77021				= new WAVEVersion("1.2.0.9");
	public static final WAVEVersion GA2_SP3_SSH_KEYS					= new WAVEVersion("1.2.0.10");
	public static final WAVEVersion GA2_SP3_DEFECT_81125				= new WAVEVersion("1.2.0.11");
	public static final WAVEVersion GA2_SP3_DEFECT_94684				= new WAVEVersion("1.2.0.12");
	public static final WAVEVersion GA2_SP3_DEFECT_DIAG88				= new WAVEVersion("1.2.0.13");
	public static final WAVEVersion GA2_SP3_DEFECT_107109				= new WAVEVersion("1.2.0.13.1");
	public static final WAVEVersion GA2_SP3_DEFECT_110969				= new WAVEVersion("1.2.0.13.2");
	public static final WAVEVersion GA2_SP4_DEFECT_SUSPEND_AUTH			= new WAVEVersion("1.2.0.14");
	public static final WAVEVersion GA2_SP4_DEFECT_99609				= new WAVEVersion("1.2.0.15");
	public static final WAVEVersion GA2_SP4_DEFECT_110969				= new WAVEVersion("1.2.0.16");
	public static final WAVEVersion GA2_SP4_DEFECT_68175				= new WAVEVersion("1.2.0.17");
	public static final WAVEVersion GA2_SP4_DEFECT_102281				= new WAVEVersion("1.2.0.18");
	public static final WAVEVersion GA2_SP4_DEFECT_85556				= new WAVEVersion("1.2.0.19");
	public static final WAVEVersion GA2_SP4_UBUNTU						= new WAVEVersion("1.2.0.20");
	public static final WAVEVersion GA2_SP4_DEFECT_111267				= new WAVEVersion("1.2.0.21");
	public static final WAVEVersion GA2_SP4_DYNAMIC_CPU_MEMORY			= new WAVEVersion("1.2.0.22");
	public static final WAVEVersion GA2_SP4_DEFECT_114003				= new WAVEVersion("1.2.0.23");
	public static final WAVEVersion GA2_SP4_DEFECT_115175				= new WAVEVersion("1.2.0.24");
	public static final WAVEVersion GA2_SP4_DEFECT_79599				= new WAVEVersion("1.2.0.25");
	public static final WAVEVersion GA2_SP4_DEFECT_116300				= new WAVEVersion("1.2.0.26");
	public static final WAVEVersion GA2_SP4_DEFECT_114091				= new WAVEVersion("1.2.0.26.1");
	public static final WAVEVersion GA2_SP4_DEFECT_120161				= new WAVEVersion("1.2.0.26.1.1");
	public static final WAVEVersion GA2_SP5_ENH_IBDATA1					= new WAVEVersion("1.2.0.26.2");
	public static final WAVEVersion GA2_SP5_ENH_WAVESRV_CONNECTION_MESSAGES	= new WAVEVersion("1.2.0.26.3");
	public static final WAVEVersion GA2_SP5_DEFECT_87628				= new WAVEVersion("1.2.0.27");
	public static final WAVEVersion GA2_SP5_DEFECT_102199				= new WAVEVersion("1.2.0.28");
	public static final WAVEVersion GA2_SP5_DEFECT_106710				= new WAVEVersion("1.2.0.29");
	public static final WAVEVersion GA2_SP5_DEFECT_106710F				= new WAVEVersion("1.2.0.30");
	public static final WAVEVersion GA2_SP5_DISK_VDEV_RANGE_119958		= new WAVEVersion("1.2.0.31");
	public static final WAVEVersion GA2_SP5_DYNAMIC_MEMORY				= new WAVEVersion("1.2.0.32");
	public static final WAVEVersion GA2_SP5_DEFECT_94498				= new WAVEVersion("1.2.0.33");
	public static final WAVEVersion GA2_SP5_SM_LOGONBY_71776			= new WAVEVersion("1.2.0.34");
	public static final WAVEVersion GA2_SP5_DEFECT_106351				= new WAVEVersion("1.2.0.35");
	public static final WAVEVersion GA2_SP5_WHATS_NEW					= new WAVEVersion("1.2.0.36");
	public static final WAVEVersion GA2_SP5_DORMANT						= new WAVEVersion("1.2.0.37");
	public static final WAVEVersion GA2_SP5_REMOVE_GRANT				= new WAVEVersion("1.2.0.38");
	public static final WAVEVersion GA2_SP5_REMOVE_ORPHAND_DED_LINKS	= new WAVEVersion("1.2.0.38.1");
	public static final WAVEVersion GA2_SP51_PSIRT_REVOKE				= new WAVEVersion("1.2.0.38.2");
	public static final WAVEVersion GA2_SP51_PSIRT_GENERAL_MESSAGES		= new WAVEVersion("1.2.0.38.3");
	public static final WAVEVersion GA2_SP6_VM64						= new WAVEVersion("1.2.0.39");
	/**
	 * This is the number of delete-WAVE-user steps. populateUpgradeList creates one step for each
	 * value from 1 to this count, all under GA2_SP6_DELETE_WAVE_USER_BASE.
	 */
	private static final int nDeleteWaveUserSqls						= 35;
	/**
	 * This is kept as a String, not a WAVEVersion, because ".i" is appended to it for each
	 * delete-WAVE-user step.
	 */
	public static final String GA2_SP6_DELETE_WAVE_USER_BASE				= "1.2.0.40";
	public static final WAVEVersion GA2_SP6_DEFECT_122079_FIX_1			= new WAVEVersion("1.2.0.41");
	public static final WAVEVersion GA2_SP6_DEFECT_122079_FIX_2			= new WAVEVersion("1.2.0.41.1");
	public static final WAVEVersion GA2_SP6_REMOVE_CHECK_SM				= new WAVEVersion("1.2.0.42");
	public static final WAVEVersion GA2_SP6_UPDATE_API_CHANGES			= new WAVEVersion("1.2.0.43");
	public static final WAVEVersion GA2_SP6_AES_INITALIZATION_VECTOR_SYSTEMS	= new WAVEVersion("1.2.0.44.1");
	public static final WAVEVersion GA2_SP6_AES_INITALIZATION_VECTOR_REPOS		= new WAVEVersion("1.2.0.44.2");
	public static final WAVEVersion GA2_SP6_AES_INITALIZATION_VECTOR_WAVE_USERS	= new WAVEVersion("1.2.0.44.3");
	public static final WAVEVersion GA2_SP6_AES_INITALIZATION_VECTOR	= new WAVEVersion("1.2.0.44.4");
	public static final WAVEVersion GA2_SP6_WHATS_NEW					= new WAVEVersion("1.2.0.45");
	
	/**
	 * Populates the list of all upgrades to be performed during update
	 * 
	 * @return List already ordered by target DB level of all needed upgrades
	 */
	private List<AbstractSQLUpgrade> populateUpgradeList(){
    	// The order of the adds is not the order they are applied in. upgradeDB re-sorts them by
    	// target version. A new step therefore needs a target version that sorts after the step it
    	// depends on, and one that no other entry uses.
    	List<AbstractSQLUpgrade> upgradeList = new ArrayList<AbstractSQLUpgrade>();
    	
    	/** Update DB to version 1.1.0.1 - SP2*/
		upgradeList.add(new RegularSQLUpgrade(SERVICE_PACK_2_UPDATE_FILE_LOC, 
    			SERVICE_PACK_2_DATABASE_LEVEL));
		/** Update DB to version 1.1.0.2 - SP3*/
		upgradeList.add(new RegularSQLUpgrade(SERVICE_PACK_3_UPDATE_FILE_LOC, 
    			SERVICE_PACK_3_DATABASE_LEVEL));
		/** Update DB to version 1.1.0.4 - SP4*/
		upgradeList.add(new RegularSQLUpgrade(SERVICE_PACK_4_UPDATE_FILE_LOC, 
    			SERVICE_PACK_4_DATABASE_LEVEL));
		/** Update DB to version 1.1.0.5 - SP5*/
		upgradeList.add(new RegularSQLUpgrade(SERVICE_PACK_5_UPDATE_FILE_LOC, 
    			SERVICE_PACK_5_DATABASE_LEVEL));
		/** Update DB to version 1.1.0.6 - SP7*/
		upgradeList.add(new RegularSQLUpgrade(SERVICE_PACK_7_UPDATE_FILE_LOC, 
				SERVICE_PACK_7_DATABASE_LEVEL));
		/** Update DB to version 1.1.0.7 - SP8*/
		upgradeList.add(new RegularSQLUpgrade(SERVICE_PACK_8_UPDATE_FILE_LOC, 
				SERVICE_PACK_8_DATABASE_LEVEL));
		/** Update DB to version 1.1.0.8 - SP9*/
		upgradeList.add(new RegularSQLUpgrade(SERVICE_PACK_9_UPDATE_FILE_LOC, 
				SERVICE_PACK_9_DATABASE_LEVEL));
		/** Update DB to version 1.1.0.9 - SP10 */
		upgradeList.add(new RegularSQLUpgrade(SERVICE_PACK_10_UPDATE_FILE_LOC,
				SERVICE_PACK_10_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.0 - GA2*/
		upgradeList.add(new RegularSQLUpgrade(GA2_UPDATE_FILE_LOC, 
				GA2_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.1 - GA2SP1 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_1_UPDATE_FILE_LOC, 
				GA2_SP1_DATABASE_LEVEL));
		/**Update DB to version 1.2.0.1.1.1 - GA2SP1.1.1*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_1_1_1_UPDATE_FILE_LOC, 
											  GA2_SP111_DATABASE_LEVEL));		
		/** Update DB to version 1.2.0.2 - GA2 post service pack 2 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_2_UPDATE_FILE_LOC, 
				GA2_SP2_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.3 - GA2SP2 Audit*/	
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_2_UPDATE_AUDIT_FILE_LOC, 
				GA2_SP2_AUDIT_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.4 - GA2SP2 After Freeze Adds */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_2_UPDATE_DEFECTS_AFTER_FREEZE_LOC, 
				GA2_SP2_POST_FREEZE_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.4.1 - GA2SP2.1 First */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_2_1_UPDATE_FILE_LOC, 
				GA2_SP21_FIRST_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.4.2 - GA2SP2.1 Audit Key */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_2_1_UPDATE_AUDIT_WITH_KEY_FILE_LOC, 
				GA2_SP21_AUDIT_KEY_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.5 - GA2SP3 Defect 96633 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_96633_LOC, 
				GA2_SP3_DEFECT_96633_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.6 - GA2SP3 Defect 91624 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_91624_LOC, 
				GA2_SP3_DEFECT_91624_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.7 - GA2SP3 Defect 91624 Fix */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_91624F_LOC, 
				GA2_SP3_DEFECT_91624F_DATABASE_LEVEL));
		/** Update DB to version 1.2.0.8 - GA2SP3 CLI enhacements */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_CLI_ENCHANEMENTS, 
				GA2_SP3_UPDATE_CLI_ENCHANEMENTS));
		/** Update DB to version 1.2.0.9 - GA2SP3 Defect 77021 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_77021, 
				GA2_SP3_DEFECT_77021));
		/** Update DB to version 1.2.0.10 - GA2SP3 SSH Keys */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_SSH_KEYS_LOC, 
				GA2_SP3_SSH_KEYS));
		/** Update DB to version 1.2.0.11 - GA2SP3 Defect 81125 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_81125, 
				GA2_SP3_DEFECT_81125));
		/** Update DB to version 1.2.0.12 - GA2SP3 Defect 94684 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_94684, 
				GA2_SP3_DEFECT_94684));
		/** Update DB to version 1.2.0.13 - GA2SP3 Diag88 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_DIAG88, 
				GA2_SP3_DEFECT_DIAG88));
		/** Update DB to version 1.2.0.13.1 - GA2SP3 Defect 107109*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_107109,
				GA2_SP3_DEFECT_107109));
		/** Update DB to version 1.2.0.13.2 - GA2SP3 Defect 110969*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_3_UPDATE_DEFECT_110969,
												GA2_SP3_DEFECT_110969));
		/** Update DB to version 1.2.0.14 - GA2SP4 TVP API Suspend Auth */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_SUSPEND_AUTH, 
				GA2_SP4_DEFECT_SUSPEND_AUTH));
		/** Update DB to version 1.2.0.15 - GA2SP4 Defect 99609 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_99609, 
				GA2_SP4_DEFECT_99609));
		/** Update DB to version 1.2.0.17 - GA2SP4 Defect 68175 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_68175, 
				GA2_SP4_DEFECT_68175));
		/** GA2SP4 Defect 102281 - memory setting feature*/
		upgradeList.add(new CustomSQLUpgradeDefect102281());
		/** Update DB to version 1.2.0.19 - GA2SP4 Defect 85556 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_85556, 
				GA2_SP4_DEFECT_85556));
		/** Update DB to version 1.2.0.16 - GA2SP4 Defect 110969 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_110969, 
				GA2_SP4_DEFECT_110969));
		/** Update DB to version 1.2.0.20 - GA2SP4 Ubuntu */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_UBUNTU, 
				GA2_SP4_UBUNTU));
		/** GA2SP4 Defect 111267 - memory setting feature*/
		upgradeList.add(new CustomSQLUpgradeDefect111267());
		/** Update DB to version 1.2.0.22 - GA2SP4 Dynmaic CPU/Memory */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DYNAIC_CPU_MEMORY, 
											  GA2_SP4_DYNAMIC_CPU_MEMORY));
		/** Update DB to version 1.2.0.23 - GA2SP4 Defect 114003 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_114003, 
				GA2_SP4_DEFECT_114003));
		/** Update DB to version 1.2.0.24 - GA2SP4 Defect 115175  */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_115175, 
				GA2_SP4_DEFECT_115175));
		/** Update DB to version 1.2.0.25 - GA2SP4 Defect 79599  */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_79599, 
				GA2_SP4_DEFECT_79599));
		/** Update DB to version 1.2.0.26 - GA2SP4 Defect 116300  */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_116300, 
				GA2_SP4_DEFECT_116300));
		/** Update DB to version 1.2.0.26.1 - GA2SP4 Defect 114091  */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_114091, 
				GA2_SP4_DEFECT_114091));
		/** Update DB to version 1.2.0.26.1.1 - GA2SP4 Defect 120161  */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_4_UPDATE_DEFECT_120161, 
				GA2_SP4_DEFECT_120161));
		/** GA2SP5 ibdata1 enhacement  */
		upgradeList.add(new CustomSQLUpgradeGA2SP5ibdata1(GA2_SP4_DEFECT_120161));
		/** Update DB to version 1.2.0.27 - GA2SP5 Defect 87628 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_UPDATE_DEFECT_87628, 
				GA2_SP5_DEFECT_87628));
		/** Update DB to version 1.2.0.28 - GA2SP5 Defect 102199 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_UPDATE_DEFECT_102199, 
				GA2_SP5_DEFECT_102199));
		/** Update DB to version 1.2.0.29 - GA2SP5 Defect 106710 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_UPDATE_DEFECT_106710, 
				GA2_SP5_DEFECT_106710));
		/** Update DB to version 1.2.0.30 - GA2SP5 Defect 106710 Fix */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_UPDATE_DEFECT_106710F, 
				GA2_SP5_DEFECT_106710F));
		/** Update DB to version 1.2.0.31 - GA2SP5 Defect 119958 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_UPDATE_DISK_VDEV_RANGE_119958, 
				GA2_SP5_DISK_VDEV_RANGE_119958));
		/** Update DB to version 1.2.0.26.3 - GA2SP5 enh wavesrv connection startup */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_UPDATE_WAVESRV_CONNECTION_MESSAGES, 
				GA2_SP5_ENH_WAVESRV_CONNECTION_MESSAGES));
		/**  Update DB to version 1.2.0.32 - GA2SP5 Dynamic Memory */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_DYNAMIC_MEMORY, 
				GA2_SP5_DYNAMIC_MEMORY));        
		/** Update DB to version 1.2.0.33 - GA2SP5 Defect 94498 */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_UPDATE_DEFECT_94498, 
				GA2_SP5_DEFECT_94498));
		/**  Update DB to version 1.2.0.34 - GA2SP5.1 sm logon by */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_SM_LOGONBY_71776, 
				GA2_SP5_SM_LOGONBY_71776));
		/** GA2SP5 defect 106351*/
		upgradeList.add(new CustomSQLUpgradeGA2SP5Defect106351());
		/** update DB to version 1.2.0.36 - GA2SP5 whats new*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_WHATS_NEW, 
                                              GA2_SP5_WHATS_NEW));
		/**  Update DB to version 1.2.0.37 - dormant */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_DORMANT, 
                GA2_SP5_DORMANT));
	    /**  Update DB to version 1.2.0.38 - remove restrictive mysql grants */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_REMOVE_GRANT, 
                GA2_SP5_REMOVE_GRANT));
		/**  Update DB to version 1.2.0.38.1 - remove orphand ded links */
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_5_REMOVE_ORPHAND_DED_LINKS, 
                GA2_SP5_REMOVE_ORPHAND_DED_LINKS));
		/**  Update DB to version 1.2.0.38.2 - revokes for PSIRT*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_51_PSIRT_REVOKE, 
                GA2_SP51_PSIRT_REVOKE));
		/**  Update DB to version 1.2.0.38.3 - general messages for PSIRT*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_51_PSIRT_GENERAL_MESSAGES, 
			    GA2_SP51_PSIRT_GENERAL_MESSAGES));
		/**  Update DB to version 1.2.0.39 - GA2SP6 - VM64*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_VM64, 
			    GA2_SP6_VM64)); 
		/**  Update DB to versions 1.2.0.40.1 to 1.2.0.40.35 - GA2SP6 - delete WAVE user*/
		for(int i=1;i<=nDeleteWaveUserSqls;i++){
			// The version is assembled as text because the base is a String and the step number is
			// appended as the last component.
			String versionStr=GA2_SP6_DELETE_WAVE_USER_BASE+"."+i;
			// Adds one step for each i from 1 to nDeleteWaveUserSqls. For example, i = 12 gives
			// the target version "1.2.0.40.12" and a file name built from GA2SP6DeleteWaveUser,
			// WAVEstr.left("12", 2) and ".sql". Changing the count adds or drops steps.
			upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_DELETE_WAVE_USER_PATH_START+
					WAVEstr.left(""+i, 2)+GA2_SERVICE_PACK_6_DELETE_WAVE_USER_PATH_END, 
				    new WAVEVersion(versionStr))); 

		}
		/**  GA2SP6 - defect 122079*/
		upgradeList.add(new CustomSQLUpgradeDefect122079());
		/**  Update DB to version 1.2.0.41.1 - GA2SP6 - defect 122079*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_UPDATE_DEFECT_122079, 
			    GA2_SP6_DEFECT_122079_FIX_2)); 
		/**  Update DB to version 1.2.0.42 - GA2SP6 - No check sm*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_REMOVE_CHECK_SM_STATUS, 
			    GA2_SP6_REMOVE_CHECK_SM)); 
		/**  Update DB to version 1.2.0.43 - GA2SP6 - Update API calls*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_UPDATE_API_CHANGES, 
			    GA2_SP6_UPDATE_API_CHANGES)); 
		/**  Update DB to version 1.2.0.44.1- GA2SP6 - AES Initialization vector - systems*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_AES_IV_SYSTEMS, 
			    GA2_SP6_AES_INITALIZATION_VECTOR_SYSTEMS));
		/**  Update DB to version 1.2.0.44.2- GA2SP6 - AES Initialization vector - repositories*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_AES_IV_REPOS, 
			   GA2_SP6_AES_INITALIZATION_VECTOR_REPOS));
		/**  Update DB to version 1.2.0.44.3- GA2SP6 - AES Initialization vector - WAVE users*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_AES_IV_WAVE_USERS, 
				GA2_SP6_AES_INITALIZATION_VECTOR_WAVE_USERS));  
		/**  GA2SP6 - AES Initialization vector*/
		upgradeList.add(new CustomSQLUpgradeAESInitializationVector()); 
		/**  Update DB to version 1.2.0.45- GA2SP6 Whats new*/
		upgradeList.add(new RegularSQLUpgrade(GA2_SERVICE_PACK_6_WHATS_NEW, 
				GA2_SP6_WHATS_NEW));  
	    return upgradeList;
    	
    }
	
	/**
	 * These are static and shared between prepareSMs and updateSM. Each system's prompts overwrite
	 * the values left by the previous system.
	 */
	private static String vm191DiskPass ="";
	private static String vm399DiskPass ="";
	private static SecureString vmPass;
	
	
	
	/**
	 * constructor for upgrader 
	 * 
	 * @param upgradeProps the properties for the upgrade 
	 * @throws IOException if failing to write to log file
	 */
	public Upgrader(HashMap<String, Object> upgradeProps) throws IOException {
		this.upgradeProps = upgradeProps;
		// The properties must hold "-DBIP" and "-LogFile" as Strings. "-quiet", "-DBUpgrade",
		// "-migration" and "-SMUpgrade" must be Booleans, because a missing key throws
		// NullPointerException when unboxed. dbUpgrade also reads "-backupDir".
		WAVEvariables.getInstance().setDBurl((String)upgradeProps.get("-DBIP"));
		// The log file is opened in append mode, so output from earlier runs is kept.
		PrintWriter tempOutputStream = new PrintWriter(new BufferedWriter (new FileWriter((String)upgradeProps.get("-LogFile"), true)));
		outputStream = tempOutputStream; 
		WAVEDebug.registerOutputHandler(new DebugInterface () {
			@Override
			public void writeOutput(String content, int debugLevel) {
				// Messages reach the console only at debug level 6 or below, and only without
				// -quiet. The log file receives every message.
				if (!(Boolean) upgradeProps.get("-quiet") && debugLevel <= 6) { //set fot no systemOut messages from dependent modules
					System.out.println(content);
				}
				outputStream.println(content);
				// The log is flushed after each message so that it stays complete even when the
				// process ends through System.exit.
				outputStream.flush();
			}

			@Override
			public void writeOutput(Throwable t, int debugLevel) {
				if (!(Boolean) upgradeProps.get("-quiet")) {
					t.printStackTrace();
				}
				// Stack traces are written to the log without a flush. They reach the file at the
				// next message flush or at close.
				t.printStackTrace(outputStream);
			}
		});

	}
	
	/**
	 * some sort of a destructor
	 */
	public void closeOutputStream(){
		// Call this after the last message is logged. The debug handler stays registered, and once
		// the writer is closed, PrintWriter discards further writes instead of throwing.
		if (outputStream != null){
			outputStream.flush();
			outputStream.close();
		}
	}
	
	/**
	 * A simple helper method to show messages
	 * 
	 * @param message the message to be displayed
	 */
	private void logMessage(String message) {
		// Level 0 always passes the level-6 console filter, so these messages are shown unless
		// -quiet is set.
		WAVEDebug.debugMsg(this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_ALWAYS);
	}
	
	/**
	 * method that upgrades system
	 * this method will return the return code 
	 * @return return code of the upgrader run: </br>
	 * 0 - upgrade done successfully for DB and for SM</br>
	 * 10 - upgrade_DB_FAILED </br>
	 * 20 - upgrade SM failed</br>
	 * 30 - both DB and SM failed  </br>
	 * 40 - general error 
	 */
	public int doUpgrade(){
		String shortSMName, longSMName, vmIP, sysName,
		CSC_SMName, answer, sysStatus;
		int rc = GENERAL_RC_OK;
		boolean isSMlogonBy, smRes, allSmRes, dbRes, shouldAttempt;
		
		List<String> successfulPopulates = new ArrayList<String>();
		List<String> deferredPopulates= new ArrayList<String>();
		List<String> failedPopulates = new ArrayList<String>();
		
		dbRes = allSmRes = smRes = true;
		
		/* do DB upgrade */
		if ((Boolean) upgradeProps.get("-DBUpgrade")){
			dbRes = false;
			dbRes = upgradeDB(); 
		}
		// A database failure returns 10 before the migration and service machine steps are
		// reached.
		if (!dbRes){
			logMessage("Unable to update Database successfully");
			return COMPONENT_UPDATE_DB_FAILED;//no need to update SMs if db update failed.
		}
		
		/*do migration action report upgrade*/
		if ((Boolean) upgradeProps.get("-migration")){
		logMessage("Performing Migration For legacy reports");
		boolean migrationOK=false;
		ReportUpgrader repUpg = new ReportUpgrader(outputStream);
		migrationOK = repUpg.doUpgrade();
		if (!migrationOK){
			logMessage("Legacy Report migration failed");
			// System.exit ends the JVM here, so doUpgrade never returns and the caller's cleanup
			// does not run. Messages logged so far are already in the file because the handler
			// flushes after each one.
			System.exit(MIGRATION_ACTION_REPORT_UPGRADER_FAILED);
		}

		logMessage("Legacy Report Migration completed.");
		}
		
		/* do SM upgrade */
		if ((Boolean) upgradeProps.get("-SMUpgrade")) {
			smRes = false;
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					System.in));
			shouldAttempt = false;
			allSmRes = false;
			// If the background service cannot be stopped, the whole service machine section is
			// skipped.
			if (setBTSService("stop")) {

				/** Load WAVE parameters prior to populate */
				WAVEParametersManager.getInstance().loadParametersFromDB();
				/** get and load current encryption keys into current
				 * BTS process
				 */
				if (SecurityContext.getInstance().checkKeys()) {
					// set the SystemSQL in the zVMSystemManager
					zVMsystemManager.getInstance().setSystemSQL(new SRFsystemSQLBTS());
					zVMsystemManager.getInstance().reloadAllZVMSystems();
					UnifiedExternalReturnObject<List<HashMap<String, Object>>> retLst = ConnectionToSQLSystem.getInstance().getAllSystems();
					if (retLst.isEndedOK()){
						allSmRes = true;
						Iterator<HashMap<String, Object>> lstIt = retLst.getReturnData().iterator();
						while(lstIt.hasNext()){
							HashMap<String, Object> sysProps;
							// These are reset for each system so that the previous system's answer
							// and result do not carry over.
							smRes = false; 
							answer = "";
							rc = GENERAL_RC_OK;
							sysProps = lstIt.next();
							sysName = (String)sysProps.get("VM_System_Name");
							sysStatus = (String)sysProps.get("VM_System_Status");
							shortSMName = (String)sysProps.get("VM_System_Short_Service_Machine");
							longSMName  = (String)sysProps.get("VM_System_Long_Service_Machine");
							CSC_SMName  = (String)sysProps.get("VM_System_CSC_Service_Machine");							
							vmIP = (String)sysProps.get("VM_System_IP");
							isSMlogonBy = (Boolean)sysProps.get("VM_System_Service_Machine_Logonby_Access");

							zVMsystem sys = new zVMsystem(sysProps);
							logMessage("WARNING: service machines update will recycle the "+
							GlobalProductName.productShortName+" service machines. Also make "+
							"sure FTP access to the system is available.");
							// This only warns. A system with invalid credentials is still offered
							// for populate.
							if (sysStatus != null && "Suspend - Credentials Invalid".equals(sysStatus)){
								logMessage("WARNING: z/VM system "+sysName+
								" status is "+"Suspend - Credentials Invalid"+
								". Populating this system can potentially fail due to credential error");
							}
							// y, yes, n and no are accepted in any case; anything else prompts
							// again. The same reader serves every prompt of the run.
							while (answer == null
									|| (!answer.equalsIgnoreCase("y")
											&& !answer.equalsIgnoreCase("n")
											&& !answer.equalsIgnoreCase("yes")
											&& !answer.equalsIgnoreCase("no"))) {
								try {
									logMessage("Would you like to update Service Machines at z/VM "+sys.getName()+" ("+sys.getIP()+")?");
									answer = reader.readLine();
									if (answer == null) throw new IOException("End of input");
									// The answer is copied to the log by hand because typed input
									// does not pass through the debug handler.
									outputStream.println(answer);
								} catch (IOException e) {
									// A read error counts as a "no". The system goes to the
									// deferred list, and allSmRes is cleared, so the run returns
									// 20.
									smRes = false;
									allSmRes = false;
									answer = "n";
								}
							}

							if (answer.equalsIgnoreCase("y")
									|| answer.equalsIgnoreCase("yes")) {
								shouldAttempt = true;	
							}else if ((answer.equalsIgnoreCase("n") ||
									   answer.equalsIgnoreCase("no"))){
								shouldAttempt = false;
								deferredPopulates.add(sys.getName());
							}							

							// Each pass is one attempt. shouldAttempt is cleared first, so the
							// loop ends unless the user asks for a retry.
							while(shouldAttempt){
								shouldAttempt = false;
								/**connect to API of z/VM machine*/
								UnifiedExternalReturnObject<ConnectionTozVMAPI> retObject = connectToVM(sys, sysName);
								// If connectToVM fails, smRes stays false and the flow goes
								// straight to the retry prompt.
								if (retObject.getRC() == GENERAL_RC_OK){
									/** z/VM API connection established - start service machine populate */
									ConnectionTozVMAPI vmConn = retObject.getReturnData();
									String shortSMNameByAPIuser=null;
									String authAPIuserName=null;
									SecureStringDB authAPIuserPass=null;
									authAPIuserName=vmConn.getAPIUserName();
									authAPIuserPass=vmConn.getAPIUserPassword();

									// The LOGONBY name is built only when the system has the flag
									// set and the API user name is not blank. For example, short
									// name "WAVESRV" with API user "maint" gives
									// "WAVESRV.BY.MAINT".
									if (isSMlogonBy && authAPIuserName != null && authAPIuserName.trim().length() > 0) {
										shortSMNameByAPIuser = shortSMName + ".BY."
												+ authAPIuserName.toUpperCase();
									}									
									
									//prepare SMs
									rc = prepareSMs(sys, vmConn, shortSMName,
													longSMName, CSC_SMName, 
								                    shortSMNameByAPIuser, authAPIuserName, authAPIuserPass);
									
									if (rc == GENERAL_RC_OK){
										//update SMs
										smRes = updateSM(vmConn, vmIP,
										                 sys,shortSMName,shortSMNameByAPIuser);
									} else {
										smRes = false;
									}
								}
							
								if (smRes){
									successfulPopulates.add(sys.getName());
								}else if (!smRes){
									try {
										answer = "";
										while (answer == null
												|| (!answer.equalsIgnoreCase("y") 
														&& !answer.equalsIgnoreCase("n")
														&& !answer.equalsIgnoreCase("yes")
														&& !answer.equalsIgnoreCase("no"))) {
										
											logMessage("\nPopulating Service Machines at system "+sys.getName()+" failed, would you like to retry for this system?(y/n)");
											
											answer = reader.readLine();
											if (answer == null) throw new IOException("End of input");
										}
									// Choosing retry repeats the whole attempt: connectToVM, and
									// prepareSMs with its password prompts. Choosing "no" marks
									// the system failed and makes the run return 20.
									if(answer.equalsIgnoreCase("y")||answer.equalsIgnoreCase("yes")){
										shouldAttempt = true;
									}else if (answer.equalsIgnoreCase("n")|| 
										answer.equalsIgnoreCase("no")){
										allSmRes = false;
										failedPopulates.add(sys.getName());
									}
									}catch(IOException e){
										smRes = false;
										allSmRes = false;	
									}
								}
							}
						}
						
						// The summary is printed only when at least one system was answered for.
						if (!successfulPopulates.isEmpty() || 
							!deferredPopulates.isEmpty() || 
							!failedPopulates.isEmpty()){
							reportPopulates(successfulPopulates,deferredPopulates,failedPopulates);
						}
					}else{
						// Only smRes is set here. allSmRes is still false from the start of this
						// section, so this outcome gives the service machine failure code.
						smRes = false;
						logMessage("Failed to get data for systems. RC: "+retLst.getRC()+", RS: "+retLst.getRS());
					}
				}
			}
		}
		
		// dbRes is always true at this point because a database failure returned earlier. The
		// result is therefore 0 or 20.
		if (dbRes && allSmRes){
			rc = COMPONENT_UPDATE_ALL_SUCCESSFUL;
		} else if (!dbRes) {
			if (!allSmRes){
				rc = COMPONENT_UPDATE_ALL_FAILED;
			} else {
				rc = COMPONENT_UPDATE_DB_FAILED;
			}
		} else  {
			if (!allSmRes){
				rc = COMPONENT_UPDATE_SM_FAILED;
			} else {
				rc = COMPONENT_UPDATE_UNKOWN_ERROR;
			}
		}
		return rc;
	}
	
	/**
	 * this method will upgrade the DB, in case needed.
	 * It checks the current database version and applies every known
	 * upgrade whose target level is higher than it, in version order.
	 * 		
	 * @return true for success, false for failure
	 */
	private boolean upgradeDB(){
		boolean isDBUpdateSuccessful=false;
		/** This represent the current DB version as was found */
		WAVEVersion currDBVersion = getDBVersion();
		// A null version means the WAVE parameters could not be read. No upgrade is attempted, and
		// the result is failure.
		if (currDBVersion == null){
			logMessage("Could not detect current database level");
		}else{
			/** populate the upgrade map*/
			List<AbstractSQLUpgrade> upgradeList = populateUpgradeList();
			// The TreeMap, not the list, decides the run order. Upgrades are applied in ascending
			// order of their target WAVEVersion, so an entry's position in populateUpgradeList
			// does not decide when it runs. Two upgrades with equal target versions collide here:
			// put keeps only the one that comes later in the list.
			TreeMap<WAVEVersion, AbstractSQLUpgrade> upgradeMap = new TreeMap<WAVEVersion, AbstractSQLUpgrade>();
			
			/** Populate the all needed DB upgrades */
			Iterator<AbstractSQLUpgrade> upgradeListIter = upgradeList.iterator();
			while (upgradeListIter.hasNext()){
				AbstractSQLUpgrade upgrade = upgradeListIter.next();
				// Only upgrades whose target is bigger than the current level are kept, so steps
				// the database has already passed are skipped. If none are left, upgradeDB reports
				// success without taking a backup.
				if (upgrade.getTargetVersion().isBigger(currDBVersion)){
					upgradeMap.put(upgrade.getTargetVersion(), upgrade);
				}
			}
			
			boolean needsUpgrade = !upgradeMap.isEmpty();
			if (needsUpgrade){
				logMessage("Current Database version is: "+currDBVersion+" and new Database Version is: "+upgradeMap.lastKey());
				isDBUpdateSuccessful = dbUpgrade(upgradeMap);
			}else{
				logMessage("Current Database version is: "+currDBVersion+". No Database updates found");
				isDBUpdateSuccessful = true;
			}
		}
		return isDBUpdateSuccessful;
	}
	
	/**
	 * this method will return the current DB version 
	 * 
	 * @return instance of <code> WAVEVersion </code> class that will hold the current DB version,
	 * or null if the WAVE parameters could not be read
	 */
	private WAVEVersion getDBVersion(){
		HashMap<String,String> dbQuery = (
				ConnectionToSQLGeneral.getInstance().getWAVEparameters().getReturnData());
		// A null or empty parameter map is reported as an unknown level.
		if (dbQuery != null && dbQuery.size() != 0){
			String tmpDBVersion =  dbQuery.get("WAVEDB_Version");
			WAVEVersion DBVersion = new WAVEVersion(tmpDBVersion);
			return DBVersion;
		}
		return null;
	}
	
	/**
	 * Backs up the database and applies the given upgrades in version order,
	 * stopping at the first failure.
	 * 
	 * @return true for success, false for failure
	 */
	private boolean dbUpgrade(TreeMap<WAVEVersion, AbstractSQLUpgrade> upgradeMap){
		String bkDirName, message;
		WAVEVersion targetVersion;
		boolean upgradeOk;
		// An empty map counts as failure here. upgradeDB never passes one, because it treats the
		// nothing-to-do case as success itself.
		if (upgradeMap.size() == 0){
			logMessage("Nothing to update");
			return false;
		}
		/*Make DB backup*/
		logMessage("Starting database backup...");
		bkDirName = ((String)upgradeProps.get("-backupDir"))+"/Database";
		DBBackupToFileProcessor backupProc = new 
				DBBackupToFileProcessor(bkDirName, getDBVersion(),false);
		backupProc.doBackup();
		logMessage("Database backup was created successfully in "+backupProc.getBackupFileFullName());
		logMessage("Attempting to update database...");
		
		/**
		 * Attempt upgrade of the database
		 */
		upgradeOk = true;
		// The keySet of a TreeMap iterates in ascending key order, so each step runs against a
		// database already brought to the previous step's target level.
		Iterator<WAVEVersion> verI = upgradeMap.keySet().iterator();
		while (verI.hasNext() && upgradeOk){
			targetVersion = verI.next();
			AbstractSQLUpgrade upgrade = upgradeMap.get(targetVersion);
			message = "Upgrading to "+GlobalProductName.productShortName+" DB Version "+targetVersion+"...";
			WAVEDebug.debugMsg(this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_ALWAYS);
			
			upgrade.setUpgradeProperties(upgradeProps);
			
			// The loop stops at the first step that fails, and cancel() is called on that step
			// only. Steps that already succeeded are not revisited here, which is why the backup
			// is taken before the loop starts.
			if(!upgrade.performUpgrade()){
				message = "Error upgrading to version "+targetVersion;
				WAVEDebug.debugMsg(this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_ALWAYS);
				upgradeOk = false;
				upgrade.cancel();
				break;
			}
		}
		//reset the connection for next use
		connectionToSQL.getInstance().closeConnectionToDB();
		logMessage("Done Updating DB.");
		return upgradeOk;
	}
	
	/**
	 * creates an API connection to the z/VM machine
	 * @param sys
	 *            what system to connect to
	 * @param sysName
	 * @return a UnifiedExternalReturnObject containing a ConnectionTozVMAPI
	 *         created based on the given zVMsystem object if successful else
	 *         return a UnifiedExternalReturnObject with RC 1
	 */
	private UnifiedExternalReturnObject<ConnectionTozVMAPI> connectToVM(zVMsystem sys, String sysName) {
		UnifiedExternalReturnObject<ConnectionTozVMAPI> retObject = new UnifiedExternalReturnObject<ConnectionTozVMAPI>();
		ConnectionTozVMAPI vmConn = ConnectionTozVMAPIFactory.getAPIConnectionToSystem(sys);
		if (vmConn == null) {
			// Both failure paths return RC and RS 1. The caller only compares the RC with 0.
			logMessage("Skipping update for system " + sysName + "Failed to get API connection for system.");
			retObject.setReturnData(null);
			retObject.setReturnCodeNoMessage(COMPONENT_API_UNCONNECTABLE, COMPONENT_API_UNCONNECTABLE);
			return retObject;
		}
		
		HashMap<String, String> apiData = 
				ConnectionToSQLSystem.getInstance().getTVPAPICredentialsForSystem(sysName).getReturnData();
		if (apiData == null) {
			logMessage("Skipping update for system " + sysName + "Failed to get API connection credentials for system.");
			retObject.setReturnData(null);
			retObject.setReturnCodeNoMessage(COMPONENT_API_UNCONNECTABLE, COMPONENT_API_UNCONNECTABLE);
			return retObject;
		}
		// The credentials come from the database by system name and are placed on the connection
		// the factory returned.
		vmConn.setAPIUserName(apiData.get("VM_System_API_User"));
		//data is in an encrypted SecureStringDB
		//we should give it to vmConn in the encrypted state
		String ecryptedValuePlusIV = apiData.get("VM_System_MAINT_Pass");
		//change it to a secure string so it will still be encrypted
		vmConn.setAPIUserPassword(new SecureStringDB(ecryptedValuePlusIV));
		
		retObject.setReturnData(vmConn);
		retObject.setReturnCodeNoMessage(GENERAL_RC_OK, GENERAL_RC_OK);	
		return retObject;
	}
	
	/**
	 * Use this method to read the password - in debug the system console is ignored.
	 * Uses System.in instead.
	 */
	private char[] getPasswordField(){
		boolean isDebug;
		BufferedReader reader;
		Console terminal;
		
		// The debugger check looks for "-agentlib:jdwp" in the text of the JVM argument list. That
		// text always starts with "[", so a match can never be at index 0, and > 0 is true
		// whenever the flag is present. For example, "[-agentlib:jdwp=...]" matches at index 1.
		isDebug = ManagementFactory.getRuntimeMXBean().
				getInputArguments().toString().indexOf("-agentlib:jdwp") > 0;
		if (isDebug){
			String pass=null;
			try{
				// In a debug run the password is read as a whole line from System.in, so the
				// terminal shows it as it is typed.
				reader = new BufferedReader(new InputStreamReader(System.in));
				pass = reader.readLine();
			}catch (Exception e){
			}
			return pass.toCharArray();
		} else {
			// Outside a debug run this needs an interactive terminal. System.console() returns
			// null when the process has no console attached.
			terminal = System.console(); 
			char[] pass = terminal.readPassword("Password: ");  
			return pass ; 
		} 
	}
	
	/**
	 * Reads the password (see getPasswordField) and returns it as a String.
	 */
	@Deprecated
	private String getPasswordFieldString(){
		// Converts the char array from getPasswordField into a String.
		return new String(getPasswordField());
	}
	
	/**
	 * 	This method asks for the short service machine password and the 191/399
	 * 	minidisk multi-write passwords, then shuts down the short, long and CSC
	 * 	service machines if they are up.
	 */
	private int prepareSMs(zVMsystem sys,
			               ConnectionTozVMAPI vmConn, 
			               String shortSMName, 
			               String longSMName, 
			               String CSC_SMName, 
			               String shortSMNameByAPIuser, String authAPIuserName, SecureStringDB authAPIuserPass){
		int rc = COMPONENT_UPDATE_SM_FAILED;
		boolean isValid;
		
		/** short SM password handling */
		isValid = false;
		while (!isValid){
			logMessage((shortSMNameByAPIuser == null ? 
					"Enter the password for the short service machine ("+shortSMName+"). \n"+
					"IBM Wave uses the password to authorize you" :
					authAPIuserName+" is the LOGONBY user. \n"+
					"IBM Wave uses the password for user "+authAPIuserName)+
					" to populate the service machine.");
			// vmPass is static and is read later by updateSM. Under LOGONBY, the API user's stored
			// password is used and no prompt is shown. The cast goes through Object so it
			// compiles, and at run time it only succeeds if the SecureStringDB instance is a
			// SecureString.
			vmPass = shortSMNameByAPIuser == null ?
					new SecureString(getPasswordField()):(SecureString) (Object) authAPIuserPass;
			/** 
			 * if no password was provided for short sm - use cslint. this is used for population
			 * With LOGONBY, the password of the associated API user is used instead
			 */
			if (vmPass == null || vmPass.getStringLength() == 0){
				vmPass = new SecureString(new char [] {'c','s','l','i','n','t'});
			}
			// Passwords longer than 8 characters are rejected and the loop asks again.
			if (vmPass.getStringLength() > 8){
				logMessage("Invalid value for password");
			} else {
				isValid = true;
			}
		}

		/** 191 minidisk multi-write password handling; query for password,
		    validate that the password is at most 8 chars. */
		isValid = false;
		while (!isValid){
			logMessage("Enter WAVE short Service machine multi-write password for the 191 minidisk (press enter to use default):");
			// The result is stored in a static field that updateSM reads later. The value is
			// trimmed, an empty answer becomes "multi", and an answer longer than 8 characters
			// prompts again.
			vm191DiskPass = getPasswordFieldString();
			if (vm191DiskPass == null){
				continue;
			}
			vm191DiskPass = vm191DiskPass.trim();
			if (vm191DiskPass.length() == 0){
				vm191DiskPass = "multi";
				isValid = true;
			} else if (vm191DiskPass.length() > 8){
				logMessage("Invalid value for password");
			} else {
				isValid = true;
			}
		}

		/** 399 minidisk multi-write password handling */
		isValid = false;
		while (!isValid){
			logMessage("Enter WAVE short Service machine multi-write password for the 399 minidisk (press enter to use default):");
			// The same rules apply as for the 191 disk: trimmed, empty becomes "multi", more than
			// 8 characters prompts again.
			vm399DiskPass = getPasswordFieldString();
			if (vm399DiskPass == null){
				continue;
			}
			vm399DiskPass = vm399DiskPass.trim();
			if (vm399DiskPass.length() == 0){
				vm399DiskPass = "multi";
				isValid = true;
			} else if (vm399DiskPass.length() > 8){
				logMessage("Invalid value for password");
			} else {
				isValid = true;
			}
		}
				
		//if we are here, we can start with the SMs.
		//deactivate Service Machines
		logMessage("deactivating WAVE service machines at "+sys.getName()+".");
		
		/** try and shutdown short SM */	
		UnifiedExternalReturnObject<Integer> deactRet = vmConn.guestDeactivateUsingAPI("N/A", "N/A", 
                                                                                       shortSMName, "IMMED");
		// Each deactivation failure other than RC 200 / RS 12 returns 20 right away. The remaining
		// service machines are not touched, and any already deactivated stay down.
		if (!deactRet.isEndedOK()){
			if (deactRet.getRC() == 200 && deactRet.getRS() == 12){//RC 200 / RS 12 is treated as already inactive
				logMessage("Service Machine "+shortSMName+" already inactive");
			}else{
				logMessage("Skipping update for system "+sys.getName()+
						" Failed to deactivate Service Machine "+ shortSMName+
						". RC: "+deactRet.getRC()+", RS: "+deactRet.getRS());
				return rc;
			}
		}

		/** try and shutdown long SM */	
		deactRet = vmConn.guestDeactivateUsingAPI("N/A", "N/A", longSMName, "IMMED");
		if (!deactRet.isEndedOK()){
			if (deactRet.getRC() == 200 && deactRet.getRS() == 12){//RC 200 / RS 12 is treated as already inactive
				logMessage("Service Machine "+longSMName+" already inactive");
			} else {
				logMessage("Skipping update for system "+sys.getName()+
					" Failed to deactivate Service Machine "+ longSMName+
					". RC: "+deactRet.getRC()+", RS: "+deactRet.getRS());
				return rc;
			}
		}

		/** try and shutdown CSC SM*/
		deactRet = vmConn.guestDeactivateUsingAPI("N/A", "N/A", CSC_SMName, "IMMED");
		if (!deactRet.isEndedOK()){
			if (deactRet.getRC() == 200 && deactRet.getRS() == 12){//RC 200 / RS 12 is treated as already inactive
				logMessage("Service Machine "+CSC_SMName+" already inactive");
			}else{
				logMessage("Skipping update for system "+sys.getName()+
						" Failed to deactivate Service Machine "+ CSC_SMName+
						". RC: "+deactRet.getRC()+", RS: "+deactRet.getRS());
				return rc;
			}
		}
		
		logMessage("Service Machine deactivated successfully");

		//sleep for 5 seconds
		try
		{
			// The method pauses 5 seconds after the deactivations before reporting success. If the
			// thread is interrupted during the pause, the method returns 20; catching the
			// exception clears the thread's interrupt flag.
			Thread.sleep(5000);
		}
		catch(InterruptedException ex)
		{
			return rc;
		}
		
		// This is reached only when all three service machines were deactivated or were already
		// inactive.
		rc = GENERAL_RC_OK;
		
		return rc;
	}
	
	/**
	 * updates the Service Machines - performs <code> SMUploader<code> &
	 * activation of the SM
	 * @param vmConn
	 * @param vmIP
	 * @param sys
	 * @param shortSMName
	 * @param shortSMNameByAPIuser
	 * @return true - success, false - failure (invalid RC)
	 */
	private boolean updateSM(ConnectionTozVMAPI vmConn,String vmIP, 
			              zVMsystem sys,
			              String shortSMName,
			              String shortSMNameByAPIuser){
		// The method returns true only when both the upload and the activation succeed.
		Boolean rc = false;
		// This depends on vmPass, vm191DiskPass and vm399DiskPass as set by prepareSMs for the
		// same system, so prepareSMs must run first. The logon user is the LOGONBY name when there
		// is one, and the short service machine name otherwise.
		SMUploader smUploader = new SMUploader(
				vmIP,
				shortSMName,
				vmPass,
				shortSMNameByAPIuser == null ? shortSMName : shortSMNameByAPIuser,
				vm191DiskPass,
				vm399DiskPass,
				"/usr/wave/install"//this is the path of the script
				);
		//begin update SMs
		if (smUploader.updateServiceMachines()){
			//update succeeded - now do activation of Service Machines.
			logMessage("Activating Service machines...");
			// Only the short service machine is activated here.
			UnifiedExternalReturnObject<Integer> actRet = vmConn.guestActivateWithAPI("N/A", "N/A", shortSMName);
			if (actRet.isEndedOK()){
				rc = true;
			}else{
				//activation failed, display message.
				logMessage("Failed to activate Service Machines. " +
						   "RC: " + actRet.getRC()+", RS: " + actRet.getRS());
			}
		}else{
			//SM update failed
			logMessage("Failed to update Service Machines at system. " +
					   "Upgrade process will leave the Service Machines at their current state.");
		}
		return rc;
	}
	
	/**
	 * This method sets the WAVEBackgroundServices (BTS) to start or stop.
	 * @param state start or stop
	 * @return true for success false for failure
	 */
	private boolean setBTSService(String state) {
		String commandArray[] ;
		String serviceFileName;
		boolean isProcFileExists,isProcessRunning;
		SystemCommandRunner runner;

		// Only the exact lowercase words "start" and "stop" are accepted.
		if (state == null || (!state.equals("start") && !state.equals("stop"))){
			logMessage("invalid state for BTS service");
			return false;
		}
		
		/** locate the WaveBackgroundServices file */
		serviceFileName = "/etc/init.d/WAVEBackgroundServices";
		// Without the init script the method returns false and runs nothing.
		isProcFileExists = new File(serviceFileName).exists();
		if (!isProcFileExists) {
			logMessage("Failed to locate WAVE Background service process file");
			return false;
		}
		
		/** parse argument <start / stop> */
		runner = new SystemCommandRunner();
		// When the service is already in the requested state, nothing is run and the result is
		// true.
		isProcessRunning = runner.isProcessRunning(serviceFileName);
		/** start / stop the service only if it is not already in the requested state */
		if (isProcessRunning){
			if (state.equals("start")){
				logMessage("service already up. Ignoring");
			} else {
				/** Stop process / service */
				commandArray = new String[]{serviceFileName, 
						                    "stop"};
				runner.setCommandArray(commandArray);
				// true makes the call wait for the command to finish. A nonzero exit status gives
				// false.
				if (runner.runSingleSystemCommand(true) != 0) {//wait for termination of process
					return false;
				}
			}
		} else {
			if (state.equals("stop")){
				logMessage("service already down. Ignoring");
			} else {
				/** Run process / service */
				commandArray = new String[]{serviceFileName,
											"start"};
				runner.setCommandArray(commandArray);
				if (runner.runSingleSystemCommand(true) != 0) {//wait for termination
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * A simple method that reports the populates
	 * @param successfulPopulates - popualted successfully
	 * @param failedPopulates - failed to populate
	 * @param deferredPopulates - deferred populate
	 */
	private void reportPopulates(List<String> successfulPopulates,
			                     List<String> deferredPopulates,
			                     List<String> failedPopulates){
		// Lists are printed in the order succeeded, deferred, failed; empty lists are left out.
		logMessage("Service Machine Populate summary:");
		if (!successfulPopulates.isEmpty()){
			logMessage("Successfully Populated Systems");
			logMessage("------------------------------");
			Iterator<String> succIT = successfulPopulates.iterator();
			while (succIT.hasNext()){
				logMessage(succIT.next());
			}
			logMessage("");
		}
		if (!deferredPopulates.isEmpty()){
			logMessage("Deferred Populated Systems");
			logMessage("------------------------------");
			Iterator <String> defIT = deferredPopulates.iterator();
			while (defIT.hasNext()){
				logMessage(defIT.next());
			}
			logMessage("");
		}
		if (!failedPopulates.isEmpty()){
			logMessage("Failed Populated Systems");
			logMessage("------------------------------");
			Iterator <String> failIT = failedPopulates.iterator();
			while (failIT.hasNext()){
				logMessage(failIT.next());
			}
		}
	}

}
