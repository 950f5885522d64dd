/*
 * Copies user scripts from the script server onto every configured NFS server and records, for
 * each script, which servers now hold a copy. process() loads the stored sync status for one
 * script or, for "*", for all scripts plus an internal executor entry. For each script it reads
 * the contents over an SSH connection and passes them to the inherited storeScriptInNFSServer once
 * per server. Each successful copy rewrites the script's stored status at once, and a change
 * message goes to the master service whenever the final status differs from the loaded one. With
 * no NFS servers configured, every listed script's status is cleared instead.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestUserScriptModifyActionAbstractProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToWAVESRVSSH;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Request processor for syncing scripts with NFS servers
 *
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestSyncNFSServersProcessor extends
        BTSQueueableRequestUserScriptModifyActionAbstractProcessor {

    /**
     * Any single failure does not stop the run; failures are gathered in one flag and raised as
     * one exception after all scripts are tried.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        // Set to false by any script whose properties, contents or copy to some server fail; it is
        // checked only after the loop, so later scripts are still processed.
        boolean isAllSynced = true;

        // The value "*" selects every script; any other value is taken as one script file name.
        String scriptName =
                (String)getRequest().getParameterValue("scriptName");

        WAVECORManager.getInstance().updateCOREntryLog(
                getRequest(),
                getClass().getName(),
                "Retrieving script NFS sync data for script " + scriptName + "...",
                WAVEDebug.DEBUG_LVL_INFORMATION);

        // Maps each script file name to its stored sync status, which is the value compared
        // against the newly built status after the copies.
        UnifiedExternalReturnObject<HashMap<String, String>> scriptRet = null;
        //Figure out if updating one or all scripts to respect
        // outstanding NFS servers
        if (scriptName.equals("*")) {
            scriptRet =
                    ConnectionToSQLWAVEUserScript.getInstance().getNFSSyncDataForAllScripts();
        } else {
            scriptRet =
                    ConnectionToSQLWAVEUserScript.getInstance()
                            .getNFSSyncDataForScript(scriptName);
        }

        // Loading the sync data counts as the first 10 percent; the per-script loop shares the
        // remaining 90.
        updateProgress(10);

        // A null result and a result that did not end OK both end the request with the same
        // exception at the bottom.
        if (scriptRet != null) {
            if (scriptRet.isEndedOK()) {
                HashMap<String, String> scriptMap = scriptRet.getReturnData();

                //Retrieve definition of NFS Servers
                List<NFSServerDescriptor> nfsDescList =
                        WAVEParametersManager.getInstance().getNFSServerDescriptorList();

                // With no NFS servers there is nothing to copy to, so each listed script gets an
                // empty sync status and the method returns before the progress loop. Failed resets
                // are only logged, so this path never raises the request error.
                if (nfsDescList.size() == 0) {
                    WAVECORManager.getInstance().updateCOREntryLog(
                            getRequest(),
                            getClass().getName(),
                            "No custom NFS Servers found, resetting script sync status for all scripts.",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                    //Loop through all scripts in KnowledgeBase, reset their sync
                    // status
                    Iterator<String> scriptI = scriptMap.keySet().iterator();
                    while (scriptI.hasNext()) {
                        String tmpScriptFileName = scriptI.next();

                        WAVECORManager.getInstance().updateCOREntryLog(
                                getRequest(),
                                getClass().getName(),
                                "Resetting script sync status for script " + tmpScriptFileName
                                        + "...",
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                        //Clear up the script sync effectively removing
                        // from custom NFS server configurations as there
                        // are none.
                        String newSyncData = "";

                        UnifiedExternalReturnObject<Boolean> updateScriptRet =
                                ConnectionToSQLWAVEUserScript.getInstance()
                                        .updateWAVEUserScriptSync(tmpScriptFileName, newSyncData);
                        // The change message is queued only after a successful write, so it is
                        // sent only for statuses that were stored.
                        if (updateScriptRet.isEndedOK()) {
                            //Queue up a message to update all ZWAVE instances
                            // about the update
                            BTSMessage updMsg =
                                    new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit()
                                            .getClient(), getClass().getName(), "WAVEScript",
                                            tmpScriptFileName, false);
                            BTSMasterService.getInstance().queueMessage(updMsg);

                            WAVECORManager.getInstance().updateCOREntryLog(
                                    getRequest(),
                                    getClass().getName(),
                                    "Script sync status for script " + tmpScriptFileName
                                            + " was reset.",
                                    WAVEDebug.DEBUG_LVL_INFORMATION);
                        } else {
                            // A failed reset is logged at information level and the loop moves on
                            // to the next script.
                            WAVECORManager.getInstance().updateCOREntryLog(
                                    getRequest(),
                                    getClass().getName(),
                                    "Failed to reset script sync status for script "
                                            + tmpScriptFileName + ".",
                                    WAVEDebug.DEBUG_LVL_INFORMATION);
                        } //end if script update status ended ok
                    } //end loop through all scripts overwriting their sync
                      // status

                    return; //finish up the Workunit
                } //end if there are no defined NFS servers

                // The executor entry is given an empty current status, so a copy to any server
                // makes the new status differ and queues a message. It also means the all-scripts
                // map always has at least one entry before the division below.
                if (scriptName.equals("*")) {
                    //When updating all scripts, add WAVEInternal.WAVE_Executor
                    // to the script collection
                    scriptMap.put("WAVEInternal.WAVE_Executor", "");
                }

                // Integer division spreads 90 percent over the scripts. With 4 scripts each step
                // is 90 / 4 = 22, so progress ends at 10 + 88 = 98 rather than 100.
                int incPerScript = 90 / (scriptMap.keySet().size());

                //Loop through scripts and check if any NFS servers are not
                // synced
                Iterator<String> scriptI = scriptMap.keySet().iterator();
                while (scriptI.hasNext()) {
                    String tmpScriptFileName = scriptI.next();
                    String currentSyncStatus = scriptMap.get(tmpScriptFileName);
                    // The status is rebuilt from nothing on every run. For example, a script
                    // stored as "A;B;" whose copy to A now fails ends up stored as "B;", dropping
                    // A.
                    String newSyncStatus = ""; //assume nothing is synced

                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                            getClass().getName(), "Checking script " + tmpScriptFileName + "...",
                            WAVEDebug.DEBUG_LVL_INFORMATION);

                    if (nfsDescList.size() == 0) { //script is already synced
                                                   // with all NFS servers
                        WAVECORManager.getInstance().updateCOREntryLog(
                                getRequest(),
                                getClass().getName(),
                                "Script " + tmpScriptFileName + " is already synced.",
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                    } else { //script is not synced with all NFS servers, sync it
                        WAVECORManager.getInstance().updateCOREntryLog(
                                getRequest(),
                                getClass().getName(),
                                "Attempting to sync script " + tmpScriptFileName
                                        + " to NFS Server/s: " + nfsDescList.toString(),
                                WAVEDebug.DEBUG_LVL_INFORMATION);

                        WAVEUserScript scriptObj = null;
                        // The executor is not loaded from the knowledge base; a minimal object is
                        // built from its file name alone with empty contents, while its file is
                        // still read from the script directory below.
                        if (tmpScriptFileName.equals("WAVEInternal.WAVE_Executor")) {
                            //Create a dummy WAVEUserScript object for WAVE Executor
                            HashMap<String, Object> dummyScriptPropMap =
                                    new HashMap<String, Object>();
                            dummyScriptPropMap.put("User_Script_File_Name",
                                    "WAVEInternal.WAVE_Executor");

                            scriptObj = new WAVEUserScript(dummyScriptPropMap);
                            scriptObj.setScriptContents("");
                        } else {
                            //Retrieve script properties from KnowledgeBase,
                            // concat into script object for easier access
                            UnifiedExternalReturnObject<HashMap<String, Object>> scriptPropMap =
                                    ConnectionToSQLWAVEUserScript.getInstance()
                                            .getAllPropertiesForUserScript(tmpScriptFileName);
                            // If the properties cannot be loaded, scriptObj stays null and the
                            // script is counted as failed below without opening a connection.
                            if (scriptPropMap.isEndedOK()) {
                                scriptObj = new WAVEUserScript(scriptPropMap.getReturnData());
                            }
                        }

                        if (scriptObj != null) {

                            WAVECORManager.getInstance().updateCOREntryLog(
                                    getRequest(),
                                    getClass().getName(),
                                    "Retrieving script contents for script " + tmpScriptFileName
                                            + "...",
                                    WAVEDebug.DEBUG_LVL_INFORMATION);

                            ConnectionToWAVESRVSSH wavesrvConn = null;
                            try {
                                // A new SSH connection is opened for each script under this
                                // request's requestor and audit token, and it is closed in the
                                // finally block on every outcome.
                                wavesrvConn = new ConnectionToWAVESRVSSH(getRequestor(), getAuditToken());

                                //Read script raw contents
                                ByteArrayOutputStream fileContStream = new ByteArrayOutputStream();
                                UnifiedExternalReturnObject<byte[]> scriptContRet = null;
                                // The file is read from the fixed directory /usr/wave/scripts/ by
                                // its file name; the bytes used for the copies are taken from the
                                // return data.
                                scriptContRet =
                                        wavesrvConn.readFile(
                                                fileContStream,
                                                "/usr/wave/scripts/" + tmpScriptFileName);

                                if (scriptContRet.isEndedOK()) {
                                    //Copy the script to every NFS server
                                    Iterator<NFSServerDescriptor> notSyncDescI = nfsDescList.iterator();
                                    while (notSyncDescI.hasNext()) {
                                        NFSServerDescriptor tmpDesc = notSyncDescI.next();

                                        WAVECORManager.getInstance().updateCOREntryLog(
                                                getRequest(),
                                                getClass().getName(),
                                                "Syncing script " + tmpScriptFileName
                                                        + " to NFS Server: " + tmpDesc.getServerName()
                                                        + "...",
                                                WAVEDebug.DEBUG_LVL_INFORMATION);
                                        // The bytes are turned into text with the platform default
                                        // charset before storing. A return code of 0 means the
                                        // copy succeeded; any other value is treated as a failure.
                                        int storeRC =
                                                storeScriptInNFSServer(
                                                        tmpDesc,
                                                        scriptObj,
                                                        new String(scriptContRet.getReturnData()));

                                        if (storeRC == 0) {
                                            WAVECORManager.getInstance().updateCOREntryLog(
                                                    getRequest(),
                                                    getClass().getName(),
                                                    "Script " + tmpScriptFileName
                                                            + " synced to NFS Server: "
                                                            + tmpDesc.getServerName() + ".",
                                                    WAVEDebug.DEBUG_LVL_INFORMATION);

                                            //Write a script sync status
                                            // immediately for this server
                                            //Sync status is server/s where
                                            // script is synced with
                                            String tmpNewSyncData =
                                                    newSyncStatus + tmpDesc.getServerName()
                                                            + ";";
                                            // Writing after each server keeps the stored status
                                            // current if a later server fails. For example,
                                            // servers A and B both succeeding write "A;" and then
                                            // "A;B;".
                                            UnifiedExternalReturnObject<Boolean> updateScriptRet =
                                                    ConnectionToSQLWAVEUserScript.getInstance()
                                                            .updateWAVEUserScriptSync(
                                                                    tmpScriptFileName, tmpNewSyncData);
                                            // newSyncStatus moves forward only when the write
                                            // succeeds, so a later server's write builds on what
                                            // was actually stored.
                                            if (updateScriptRet.isEndedOK()) {
                                                newSyncStatus = tmpNewSyncData;
                                            }
                                        } else {
                                            // A failed copy is logged and marks the request as
                                            // failed, but the remaining servers are still tried.
                                            WAVECORManager.getInstance().updateCOREntryLog(
                                                    getRequest(),
                                                    getClass().getName(),
                                                    "Failed to sync script "
                                                            + tmpScriptFileName + " to NFS Server: "
                                                            + tmpDesc.getServerName() + ".",
                                                    WAVEDebug.DEBUG_LVL_INFORMATION);

                                            isAllSynced = false;
                                        }
                                    } //end loop through not synced servers

                                    //If the new sync status differs from
                                    // current, write the new sync status into
                                    // the script
                                    if (!newSyncStatus.equals(currentSyncStatus)) {

                                        // Writes happen only after successful copies, so when no
                                        // server took the copy nothing has been stored yet. The
                                        // empty status must then be written here to replace the
                                        // old value, and the change message is queued in both
                                        // cases.
                                        if (newSyncStatus.length() == 0) {
                                            //No server sync status was stored,
                                            // so store the empty sync status
                                            ConnectionToSQLWAVEUserScript.getInstance()
                                                    .updateWAVEUserScriptSync(tmpScriptFileName,
                                                            newSyncStatus);
                                        }

                                        //Queue up a message to update all
                                        // ZWAVE instances about the update
                                        BTSMessage updMsg =
                                                new BTSMessagezVMObjectChanged(
                                                        getRequest().getBTSWorkunit().getClient(), getClass().getName(),
                                                        "WAVEScript",
                                                        tmpScriptFileName, false);
                                        //Queue up the message for the Master
                                        // Service to further pass to ZWAVE
                                        //instances
                                        BTSMasterService.getInstance().queueMessage(updMsg);
                                    }
                                } else {
                                    // A failed read skips every server for this script and adds no
                                    // log entry of its own.
                                    isAllSynced = false;
                                }
                            } catch (WAVEConnectionException e) {
                                //Failed to connect or failed to download the
                                // script from WAVESRV
                                isAllSynced = false;
                            } finally {
                                // The connection stays null only when its constructor threw, so
                                // disconnect runs for each connection that was opened.
                                if (wavesrvConn != null) {
                                    wavesrvConn.disconnect();
                                }
                            } //end try/catch/finally for WAVESRV connection
                        } else {
                            WAVECORManager.getInstance().updateCOREntryLog(
                                    getRequest(),
                                    getClass().getName(),
                                    "Failed to retrieve details for script " + tmpScriptFileName
                                            + " from knowledgebase.",
                                    WAVEDebug.DEBUG_LVL_INFORMATION);

                            // A script whose details could not be loaded counts as not synced, but
                            // the loop continues with the next script.
                            isAllSynced = false;
                        } //end if script object was successfully retrieved
                    } //end if this script is not synced to all outstanding NFS
                      // Servers

                    updateProgress(getRequest().getProgress() + incPerScript);
                } //end loop through all scripts

                // Raised only after every script has been handled, so copies and status writes
                // already made stay in place.
                if (!isAllSynced) {
                    throw new BTSExceptionRequestProcessor(
                            "Some of the scripts were not synced successfully to the NFS servers. Check log above for more details.");
                } //end if not all scripts were synced to all NFS servers
            } else { //scriptRet is not endedOK
                // A data result that came back but did not end OK is reported with the same
                // message as a null result.
                throw new BTSExceptionRequestProcessor(
                        "Failed to retrieve NFS sync data for script " + scriptName);
            } //end if scriptRet is Ended OK
        } else { //scriptRet is null
            throw new BTSExceptionRequestProcessor(
                    "Failed to retrieve NFS sync data for script " + scriptName);
        } //end if scriptRet is not null
    }

    @Override
    protected String getSystemForAuditMessage() {
        // The audit message names no system; it gets the fixed text "N/A".
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0398I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5398E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // Error parameters are the base parameters followed by the failure reason. As built here
        // the base list is empty, so the reason is the only entry.
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }

    protected LinkedList<String> buildAuditParameters() {
        // A new empty list is made on each call, so adding the error reason never changes a list
        // returned earlier.
        LinkedList<String> parmList = new LinkedList<String>();

        return parmList;
    }
}
