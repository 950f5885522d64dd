/*
 * Backs up the database into a file under a fixed backup directory, reporting progress to the
 * request log and progress bar, and tells the client the outcome. process builds a WaveDbBackuper
 * whose anonymous subclass routes its info and error messages into this request's log. It then
 * checks the directory and disk space and writes the backup. After that it connects to the server
 * to confirm the file is non-empty and to set its mode to 640. The full backup file name is kept
 * in a field because the audit parameter methods read it, and the client message sent from the
 * finally block carries failure text unless the whole sequence inside the try succeeded.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageKnowledgebaseBackup;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.main.BTSMain;
import com.DORTAFEN.WAVE.DB.Backup.WaveDbBackuper;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRV;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

import javax.crypto.NoSuchPaddingException;

/**
 * <p>
 * The request processor that handles the request to backup the knowledgebase/database to a backup file
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  " +
 	   	   "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
 	       "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestKnowledgeBaseBackupProcessor extends BTSRequestProcessor
{

    /**
     * Used both as the backuper's target directory and for the existence and free-space checks, so
     * the two always refer to the same place.
     */
    private final String WAVE_BACKUP_DIRECTORY = "/usr/wave/DBBackup";

    /**
     * Set right after the backuper is built; if its constructor throws, the audit parameter
     * methods see null here.
     */
    private String bkFileFullName;

    public BTSQueueableRequestKnowledgeBaseBackupProcessor()
    {
        super();
    }

    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        // Default failure text, replaced only once the backup file has been verified, so any
        // failure inside the try leads the finally block to send this text.
        String msg = "Backup failed. Please refer to the BTS Unit Log COR for more information.";
        
        // The qualified this is needed in the overrides because plain this there is the backuper,
        // not the request processor.
        WaveDbBackuper backuper = new WaveDbBackuper(getRequestor(), BTSMain.WAVEDB_VERSION, WAVE_BACKUP_DIRECTORY)
		{
			@Override
			public void writeMessageInfo(String msg)
			{
				WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestKnowledgeBaseBackupProcessor.this.getRequest(), getClass().getName(), msg, WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			@Override
			public void writeMessageError(String msg)
			{
				WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestKnowledgeBaseBackupProcessor.this.getRequest(), getClass().getName(), msg, WAVEDebug.DEBUG_LVL_ERROR);
			}
		};
		
        // The short name is what backupToFile takes; the full name is used for size verification,
        // permissions, logging and audit.
        String bkFileShortName = backuper.getBackupFileShortName();
        bkFileFullName = backuper.getBackupFileFullName();

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Backing up " + GlobalProductName.productShortName + " database into " + bkFileFullName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Progress moves through 10, 20, 40, 80 and 100 as each stage completes.
        updateProgress(10);

        File destDir = new File(WAVE_BACKUP_DIRECTORY);
        // A missing directory is created with its parents; a failure here throws before the try,
        // so no client message is queued from the finally block.
        if (destDir.exists() == false)
        {
            if (destDir.mkdirs() == false)
            {
                throw new BTSExceptionRequestProcessor("Failed to create Backup directory (" + WAVE_BACKUP_DIRECTORY + ") on WAVESERV.");
            }
        }
        updateProgress(20);

        try
        {
            // Free space is checked before writing so that a full disk ends the request before
            // backupToFile starts.
            boolean isEnoughDiskSpace = backuper.checkSufficientDiskSpace(destDir);
            if (isEnoughDiskSpace == false)
            {
                throw new BTSExceptionRequestProcessor("Not enough space left for backup file on " + WAVE_BACKUP_DIRECTORY);
            }
            updateProgress(40);

            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Performing Backup...", WAVEDebug.DEBUG_LVL_INFORMATION);
            backuper.backupToFile(bkFileShortName);
            updateProgress(80);

            ConnectionToWAVESRV waveConn = connectToWavesrv();

            if (waveConn == null)
            {
                throw new BTSExceptionRequestProcessor("Unable to connect to to Wave Server.");
            }

            // Output produced by commands on this connection is copied into the request log at
            // info level.
            waveConn.registerOuputTracker(new ConnectionOutputTracker()
            {

                @Override
                public void updateOuput(String output)
                {
                    WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestKnowledgeBaseBackupProcessor.this.getRequest(), this.getClass().getName(), output, WAVEDebug.DEBUG_LVL_INFORMATION);
                }
            });

            // A size of zero or less counts as a missing or invalid backup and fails the request
            // even though backupToFile returned normally.
            if (waveConn.getFileSizeInBytes(bkFileFullName) <= 0)
            {
                throw new BTSExceptionRequestProcessor("Unable to locate a valid DB backup " + bkFileFullName);
            }
            else
            {
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Changing backup file permissions.", WAVEDebug.DEBUG_LVL_INFORMATION);

                // Mode 640 gives the owner read and write, the group read, and others no access.
                UnifiedExternalReturnObject<Boolean> changeFileModRc = waveConn.changeFileMod(bkFileFullName, "640");
                
                // On failure, just log it to the COR, but don't consider this a fatal or a knowledgebase backup failure.
                if ((changeFileModRc == null) || (changeFileModRc.isEndedOK() == false) || ((boolean) changeFileModRc.getReturnData() == false))
                {
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Failed to change backup file permissions to " + bkFileFullName, WAVEDebug.DEBUG_LVL_WARNING);
                }
                                
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "IBM Wave Database was successfully backed up into backup file " + bkFileFullName, WAVEDebug.DEBUG_LVL_INFORMATION);
                // The only place the failure text is replaced, so the client sees the path only on
                // full success.
                msg = "Backup finished. The database backup file path is:\n" + bkFileFullName;
                updateProgress(100);
            }
        }
        catch (InvalidKeyException e)
        {
            // Each checked exception from the backuper or the connection is wrapped in the
            // processor exception; the finally block still queues the failure message.
            throw new BTSExceptionRequestProcessor(e);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new BTSExceptionRequestProcessor(e);
        }
        catch (NoSuchPaddingException e)
        {
            throw new BTSExceptionRequestProcessor(e);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new BTSExceptionRequestProcessor(e);
        }
        catch (IOException e)
        {
            throw new BTSExceptionRequestProcessor(e);
        }
        catch (InterruptedException e)
        {
            throw new BTSExceptionRequestProcessor(e);
        }
        finally
        {
            // Runs for success and for every exception thrown inside the try, sending whichever
            // text msg holds at that point to the workunit's client.
            BTSMasterService.getInstance().queueMessage(new BTSMessageKnowledgebaseBackup(getRequest().getBTSWorkunit().getClient(), msg));
        }

    }

    @Override
    protected String getStartingMessage()
    {
        return "Started backing up " + GlobalProductName.productShortName + " knowledgebase";
    }

    @Override
    protected String getEndingMessage()
    {
        return "Done backing up " + GlobalProductName.productShortName + " knowledgebase";
    }

    @Override
    protected String getSystemForAuditMessage()
    {
        // The backup is not tied to any one system, so a fixed placeholder is reported.
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode()
    {
        return "HWVB0306I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms()
    {
        // Only the full backup path is reported on success.
        return WAVEstr.convertStringsToLinkedList(new String[] { bkFileFullName });
    }

    @Override
    protected String getAuditErrorCode()
    {
        return "HWVB5306E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason)
    {
        // The path is followed by the reason; the path is null if the failure came before the
        // backuper supplied its name.
        return WAVEstr.convertStringsToLinkedList(new String[] { bkFileFullName, reason });
    }
}
