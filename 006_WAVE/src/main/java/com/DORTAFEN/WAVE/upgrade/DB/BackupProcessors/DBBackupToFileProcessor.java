package com.DORTAFEN.WAVE.upgrade.DB.BackupProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.DB.Backup.WaveDbBackuper;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.OutputRedirector;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class DBBackupToFileProcessor
{
	private String backupDirectory;
	private String backupFileName;
	private WAVEVersion currentInstalledWaveVersion;
	private boolean forceEncrypt = false;
	private WaveDbBackuper backuper;
	
	public DBBackupToFileProcessor(String backupDirectory, WAVEVersion currentInstalledWaveVersion,boolean forceEncrypt)
	{
		this.backupDirectory = backupDirectory;
		this.currentInstalledWaveVersion = currentInstalledWaveVersion;
		this.forceEncrypt=forceEncrypt;
		// Info messages from the backuper go to debug level 9 and errors to level 3. toString is
		// called on the installed version here, so it must be set.
		backuper = new WaveDbBackuper("WAVEinit",currentInstalledWaveVersion.toString(), backupDirectory)
		{
			@Override
			public void writeMessageInfo(String msg)
			{
				WAVEDebug.debugMsg(this.getClass().getName(),msg,WAVEDebug.DEBUG_LVL_DEBUG);	
			}
			@Override
			public void writeMessageError(String msg)
			{
				WAVEDebug.debugMsg(this.getClass().getName(),msg,WAVEDebug.DEBUG_LVL_ERROR);	
			}
		};
		// The path is fixed at construction, so the getter, the chmod and the plain dump all use
		// the same file.
		backupFileName=backuper.getBackupFileFullName();
	}
	
	public String getBackupFileFullName()
	{
		return this.backupFileName; 
	}
	
	public void doBackup()
	{
		if (!forceEncrypt && (this.currentInstalledWaveVersion == null || this.currentInstalledWaveVersion.compareTo(new WAVEVersion("1.2.0.38.3")) < 0)){
			backupWithoutEncryption();
		} else {
			backupWithEncryption();
		}
		try{
			// This runs after either backup path and limits the file to owner read/write and group
			// read.
			Runtime.getRuntime().exec("chmod 640 "+backupFileName);
		} catch(Exception e){
			WAVEDebug.debugMsg(this.getClass().getName(), "Unable to chmod the backup file", WAVEDebug.DEBUG_LVL_ERROR);
			System.exit(12); // error stop installation
		}
	}
	
	private void backupWithEncryption()
	{
		try{
			// check for sufficient free disk space on directory where backup will be stored before perform backup
			File destDir = new File(this.backupDirectory);
			// A false result stops the process with code 12 before any backup file is written.
			boolean isEnoughDiskSpace = backuper.checkSufficientDiskSpace(destDir);
			if(!isEnoughDiskSpace)
				System.exit(12);// not enough disk space, stop installation
		
			// Each checked exception from here is logged and ends the process with code 12.
			backuper.backupToFile(backuper.getBackupFileShortName());
		} catch (InvalidKeyException e)	{
			WAVEDebug.debugMsg(e);
			System.exit(12);// error stop installation
		} catch (NoSuchAlgorithmException e) {
			WAVEDebug.debugMsg(e);
			System.exit(12);// error stop installation
		} catch (NoSuchPaddingException e) {
			WAVEDebug.debugMsg(e);
			System.exit(12);// error stop installation
		} catch (InvalidAlgorithmParameterException e) {
			WAVEDebug.debugMsg(e);
			System.exit(12);// error stop installation
		} catch (BTSExceptionRequestProcessor e) {
			WAVEDebug.debugMsg(e);
			System.exit(12);// error stop installation
		} catch (IOException e) {
			WAVEDebug.debugMsg(e);
			System.exit(12);// error stop installation
		} catch (InterruptedException e) {
			WAVEDebug.debugMsg(e);
			System.exit(12);// error stop installation
		} 
	}
	
	/*
	 * upgrade from version 1.2.0.37.3 and below to any version are not supported encryption 
	 * so database backup will use mysqldump from mysql DB server
	 */
	private void backupWithoutEncryption()
	{
		// check for sufficient free disk space on directory where backup will be stored before perform backup
		if(!checkBackupSpace())
			System.exit(12);
		
		// Written ahead of the dump so that restoring it drops and recreates the WAVE database
		// before any tables are loaded.
		String DB_dump_head = "DROP DATABASE IF EXISTS WAVE;\nCREATE DATABASE WAVE;\nUSE WAVE;\n\n";
		// Appends to the backup file and keeps system names as they are, since shouldReplace is
		// false.
		OutputRedirector redirector = new OutputRedirector("mysqldump -u "+ SecurityContext.getUserDBInternal() +" -h 127.0.0.1 WAVE ",backupFileName,true,false,WaveDbBackuper.getDbEnvironment());// 127.0.0.1 = localhost
		redirector.redirectOutput(DB_dump_head);
	}
	
	/**
	 * Measures the dump by running it once through wc -c, then compares that size with the usable
	 * space of the backup file's directory. Returns false on any error or on unparsable output, so
	 * an unknown size counts as not enough space.
	 */
	public boolean checkBackupSpace()
	{
		boolean retCode = false;
		File bkFile = new File(backupFileName);
		String destinationDirectory = bkFile.getParent();
		// Simulate backup with wc command and retrieve number of bytes
		String dumpCommand = "mysqldump -u "+ SecurityContext.getUserDBInternal() +" -h 127.0.0.1 WAVE ";
		// bash -c is needed because Runtime.exec does not interpret the pipe itself. The dump's
		// standard error, which nothing reads here, is discarded so it cannot fill its pipe.
		String [] wcParms = {"/bin/bash","-c",dumpCommand + " 2>/dev/null | wc -c"};
		
		try {
			Process pWc = Runtime.getRuntime().exec(wcParms, WaveDbBackuper.getDbEnvironment());
			InputStream isWC = pWc.getInputStream();
			InputStreamReader isrWC = new InputStreamReader(isWC);
			BufferedReader brWC = new BufferedReader(isrWC);
			WAVEDebug.debugMsg(this.getClass().getName(), "Simulating dump and checking byte count...", WAVEDebug.DEBUG_LVL_DEBUG);
			StringBuffer outputWC = new StringBuffer();
			String lineWC = "";
			while ((lineWC = brWC.readLine()) != null)
			{
		   		outputWC.append(lineWC); // There should only be one line in this.
			}

			WAVEDebug.debugMsg(this.getClass().getName(), "Simulation cleanup...", WAVEDebug.DEBUG_LVL_DEBUG);
			// The output is read to the end before waiting, so the wait runs after wc has written
			// its count.
			pWc.waitFor();
		    brWC.close();
				
			pWc.getInputStream().close();
			pWc.getOutputStream().close();
			pWc.getErrorStream().close();
			pWc.destroy();
			pWc = null;
			
			//Get free space on destination directory partition
			
			WAVEDebug.debugMsg(this.getClass().getName(), "Checking free space in "+destinationDirectory+"...", WAVEDebug.DEBUG_LVL_ALWAYS);
			File destDir = new File(destinationDirectory);
			long partFreeSpace = destDir.getUsableSpace();
			
			// Compare free space to the simulated dump size
			WAVEDebug.debugMsg(this.getClass().getName(), "Comparing free space to size found in simulation...", WAVEDebug.DEBUG_LVL_DEBUG);
			try
			{
				long dfOut = partFreeSpace;
				// Empty or non-numeric output throws NumberFormatException, which is logged and
				// leaves the result false.
				long wcOut = Long.parseLong(outputWC.toString());
				WAVEDebug.debugMsg(this.getClass().getName(), "Estimated database dump size is "+wcOut+" bytes.", WAVEDebug.DEBUG_LVL_DEBUG);
				WAVEDebug.debugMsg(this.getClass().getName(), "Free space on "+destinationDirectory+" is "+dfOut+" bytes.", WAVEDebug.DEBUG_LVL_DEBUG);
				
				// Equal sizes pass. With 500 bytes free and a 500-byte dump, the check returns
				// true.
				if(dfOut < wcOut){
			    	WAVEDebug.debugMsg(this.getClass().getName(), "Not enough space left for "+backupFileName+". Database dump requires "+outputWC+" bytes. Found only "+partFreeSpace+" bytes left.", WAVEDebug.DEBUG_LVL_ERROR);				
			    } else {
			    	retCode=true;
			    }
			}
			catch(NumberFormatException e)
			{
				WAVEDebug.debugMsg(e);
			}
		}
		catch (Throwable e){
			WAVEDebug.debugMsg(e);
		}
		return retCode;
	}
	
}
