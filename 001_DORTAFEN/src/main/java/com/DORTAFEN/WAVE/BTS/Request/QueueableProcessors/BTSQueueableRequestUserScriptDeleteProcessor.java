/*
 * Deletes a user script everywhere it is stored. The record is first removed from the
 * knowledgebase, then the file is deleted from the local scripts directory, then the file is
 * deleted from each configured NFS server. The file name is checked so it cannot reach outside the
 * scripts directory, both locally and on each server. Progress goes to 30 after the local steps,
 * and the other 70 points are split across the servers. A removal message is always queued, and
 * the request fails afterwards if any server could not be updated.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestUserScriptModifyActionAbstractProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToAbstractServer;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestUserScriptDeleteProcessor extends BTSQueueableRequestUserScriptModifyActionAbstractProcessor {
    /**
     * Kept in a field because the audit parameter hooks build their lists from it after process
     * has run.
     */
    private String scriptName = null;

    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        String scriptFileName = (String) this.getRequest().getRequestParameters().get("scrFileName");
        this.scriptName = (String) this.getRequest().getRequestParameters().get("scrName");
        String enqName = (String) this.getRequest().getRequestParameters().get("enqName");

        this.addExsistingVolatileENQ(enqName);

        // Rejects names that normalize to a path outside the scripts directory, such as
        // "../etc/x", and names that resolve to the directory itself.
        if (scriptFileName != null && !isInsideDirectory("/usr/wave/scripts/", scriptFileName)) {
            throw new BTSExceptionRequestProcessor("Invalid script file name: " + scriptFileName);
        }

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Deleting Script from WAVESRV Server...", WAVEDebug.DEBUG_LVL_INFORMATION);

        // The record is deleted before the file; a null or false result throws, so the file stays
        // in place when the record could not be removed.
        Boolean delRet = ConnectionToSQLWAVEUserScript.getInstance().removeWAVEUserScriptByName(this.scriptName).getReturnData();

        if (delRet != null) {
            if (delRet.booleanValue()) {

                File f = new File("/usr/wave/scripts/" + scriptFileName);
                // A local file that is already gone is not an error; the NFS servers are still
                // processed.
                if (f.exists()) {
                    if (!f.delete()) {
                        throw new BTSExceptionRequestProcessor("Failed to delete file from WAVESRV Server");
                    } else {
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Removed script from WAVESRV", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                } else {
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Script already removed WAVESRV, attempting to remove from NFS instances (if it exists)...", WAVEDebug.DEBUG_LVL_INFORMATION);
                }

            } else {
                throw new BTSExceptionRequestProcessor("Failed to remove script from knowledgebase");
            }
        } else {
            throw new BTSExceptionRequestProcessor("Failed to remove script from knowledgebase");
        }

        //once we finally get to this point, we can remove the script from the NFS servers
        this.updateProgress(30);

        //if we get to this point, spread the work across all of the NFS servers that are accessible
        List<NFSServerDescriptor> descList = WAVEParametersManager.getInstance().getNFSServerDescriptorList();

        List<NFSServerDescriptor> failedNFSList = new ArrayList<NFSServerDescriptor>();

        int progPerServer = 0;
        // With no servers, all 70 points are added at once, taking progress from 30 to 100.
        if (descList.size() == 0) {
            progPerServer = 70;
            this.updateProgress(this.getRequest().getProgress() + progPerServer);
        } else {
            // Integer division: with 3 servers each gets 23 points, so progress ends at 30 + 69 =
            // 99, not 100.
            progPerServer = 70 / descList.size();
        }

        for (Iterator<NFSServerDescriptor> descI = descList.iterator(); descI.hasNext(); ) {
            NFSServerDescriptor tmpDesc = descI.next();

            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Deleting script from NFS server \"" + tmpDesc.getServerName() + "\"...", WAVEDebug.DEBUG_LVL_INFORMATION);

            int didUpdateNFS = deleteUserScriptFromNFSServer(tmpDesc, scriptFileName);
            this.updateProgress(this.getRequest().getProgress() + progPerServer);

            // A failure on one server is recorded and the loop goes on, so every server is tried
            // before the outcome is decided.
            if (didUpdateNFS != 0) {
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Failed to remove script from NFS server " + tmpDesc.getServerName(), WAVEDebug.DEBUG_LVL_INFORMATION);
                failedNFSList.add(tmpDesc);
            }
        }

        // The removal message is queued before the failure check, so clients are told about the
        // removal even when some NFS servers failed.
        BTSMessagezVMObjectRemoved chg = new BTSMessagezVMObjectRemoved(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "WAVEScript", scriptFileName, false);

        BTSMasterService.getInstance().queueMessage(chg);

        if (failedNFSList.size() == 0) {

            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "WAVE user script " + this.scriptName + " deleted successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
        } else {

            // Throwing here marks the request as failed only after the knowledgebase record and
            // local file have already been removed.
            throw new BTSExceptionRequestProcessor("Some of the NFS servers could not be updated. " + GlobalProductName.productShortName + " will attempt to synchronize these NFS servers the next time the Sync BTS task runs.");
        }
    }

    /**
     * Returns 0 when the remote delete reports success, and -1 otherwise. It builds the remote
     * path from the server's directory, logs in with either a password or a key, and removes the
     * file. Any exception during connect or delete is caught and turned into -1.
     */
    public int deleteUserScriptFromNFSServer(NFSServerDescriptor nfsDesc, String fileName) {

        int currRC = 0;

        ConnectionToAbstractServer nfsConn = null;

        try {

            String loginUser = nfsDesc.getServerAuthUser();

            String remoteFileName = nfsDesc.getServerDirectory();
            // The name is checked against this server's own directory, and a null or escaping name
            // returns -1 before any connection is opened.
            if (fileName == null || !isInsideDirectory(remoteFileName, fileName)) {
                return -1;
            }
            // Ensures a separator, so a directory "/exports/scripts" and the name "a.sh" give
            // "/exports/scripts/a.sh".
            if (!remoteFileName.endsWith("/")) {
                remoteFileName += "/";
            }
            remoteFileName += fileName;

            // Any auth method other than the exact string "Password" uses the key and its
            // passphrase.
            if (nfsDesc.getServerAuthMethod().equals("Password")) {

                nfsConn = new ConnectionToAbstractServer(getRequestor(), this.getAuditToken(), nfsDesc.getServerIP(), loginUser, nfsDesc.getServerAuthPassword());
            } else {

                nfsConn = new ConnectionToAbstractServer(getRequestor(), this.getAuditToken(), nfsDesc.getServerIP(), loginUser, nfsDesc.getServerAuthKey(), nfsDesc.getServerAuthKeyPass());
            }

            UnifiedExternalReturnObject<Boolean> delRet = nfsConn.removeFile(remoteFileName, true);

            if (!delRet.isEndedOK())
                currRC = -1;

            nfsConn.disconnect();

        } catch (Exception e) {

            currRC = -1;
        }

        //0 on success, -1 if something failed
        return currRC;
    }

    /**
     * Resolves fileName against the normalized baseDir and normalizes again, so ".." segments are
     * collapsed before the prefix test. For base "/usr/wave/scripts", "a.sh" is inside, "../x"
     * becomes "/usr/wave/x" and is outside, and "/etc/x" resolves to itself and is outside. The
     * base itself counts as outside. An empty base accepts only relative paths that don't start
     * with "..".
     */
    private static boolean isInsideDirectory(String baseDir, String fileName) {
        Path base = Paths.get(baseDir).normalize();
        Path target = base.resolve(fileName).normalize();
        if (target.equals(base)) {
            return false;
        }
        if (base.toString().isEmpty()) {
            return !target.isAbsolute() && !target.startsWith("..");
        }
        return target.startsWith(base);
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0397I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return this.buildAuditParameters(this.scriptName);
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5397E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The failure reason is added after the script parameters, but only when the base class
        // returns a list.
        LinkedList<String> parmList = this.buildAuditParameters(this.scriptName);
        if (parmList != null)
            parmList.add(reason);
        return parmList;
    }
}
