/*
 * Updates an existing user script. It loads the script's stored properties into currScript, then
 * updates the category, description and global flag in the knowledge base. It writes an audit
 * message for each of those fields, and for the file name, whose value differs from the stored
 * one. Before writing the new contents to WAVESRV, it fetches the old contents by running the load
 * processor on this same request, so the content change can be audited. It then copies the file to
 * every NFS server through this class's own file-name overload and records the successful server
 * names as the sync list. The same add, change and remove listener is registered for the run and
 * removed in finally.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptUpdate;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestUserScriptModifyActionAbstractProcessor;
import com.DORTAFEN.WAVE.BTS.Request.SRFProcessors.BTSSRFRequestWAVESERVLoadScriptFromServerProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToAbstractServer;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.Interface.WAVEscriptInterface;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUserScriptUpdateProcessor extends BTSQueueableRequestUserScriptModifyActionAbstractProcessor {

	private String scriptName;
	/**
	 * The stored properties as they were before the update. writeAudit reads old values from this
	 * snapshot, so it must be loaded before the first writeAudit call.
	 */
	private WAVEUserScript currScript;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		// Same forwarding as in the save processor: each callback queues a message for the current
		// workunit's client with the object type "WAVEScript".
		WAVEscriptInterface intr = new WAVEscriptInterface() {
			@Override
			public void scriptRemoved(String scriptName) {
				BTSMessagezVMObjectRemoved chg;

				chg = new BTSMessagezVMObjectRemoved(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(),
						"WAVEScript", scriptName, false);
				BTSMasterService.getInstance().queueMessage(chg);
			}

			@Override
			public void scriptChanged(String scriptName) {
				BTSMessagezVMObjectChanged chg;

				chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(),
						"WAVEScript", scriptName, false);
				BTSMasterService.getInstance().queueMessage(chg);
			}

			@Override
			public void scriptAdded(String scriptName) {
				BTSMessagezVMObjectAdded chg;

				chg = new BTSMessagezVMObjectAdded(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(),
						"WAVEScript", scriptName, false);
				BTSMasterService.getInstance().queueMessage(chg);
			}			
		};
		
		try {
			WAVEUserScriptManager.getInstance().setWAVEScriptListener(intr);
						
			String scriptFileName = (String) getRequest().getRequestParameters().get("scrFileName");
			// A null file name skips this check, but a null name is rejected inside
			// storeScriptInNFSServer.
			if (scriptFileName != null && hasParentReference(scriptFileName)) {
				throw new BTSExceptionRequestProcessor("Invalid script file name " + scriptFileName);
			}
			scriptName = BTSQueueableRequestUserScriptUpdate.stripUserName(scriptFileName);
			
			String scriptDesc = (String) getRequest().getRequestParameters().get("scrDesc");
			String scriptCategory = (String) getRequest().getRequestParameters().get("scrCat");
			String isScriptGlobal = (String) getRequest().getRequestParameters().get("scrGlob");
			String scriptContents = (String) getRequest().getRequestParameters().get("scrContent");
			String enqName = (String) getRequest().getRequestParameters().get("enqName");

			// take over the existing ENQ if one was given
			if (enqName.length() > 0){
				addExsistingVolatileENQ(enqName);
			}
			
			// The lookup uses the full file name. If it fails, the method throws before anything
			// is changed.
			UnifiedExternalReturnObject<HashMap<String, Object>> retGetScript = ConnectionToSQLWAVEUserScript.getInstance().getAllPropertiesForUserScript(scriptFileName);
			
			if(!retGetScript.isEndedOK()){
				throw new BTSExceptionRequestProcessor("Failed to load script from knowledgebase");
			}
			
			currScript = new WAVEUserScript(retGetScript.getReturnData());
			
			updateProgress(10);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getRequestID(),
					"Saving script in WAVESRV Server...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Boolean.parseBoolean gives true only for "true" in any letter case; null or "yes"
			// give false. The audit below records the raw string.
			UnifiedExternalReturnObject<Boolean> updScriptRet = ConnectionToSQLWAVEUserScript.getInstance().updateWAVEUserScript(scriptFileName,
					scriptCategory, scriptDesc, Boolean.parseBoolean(isScriptGlobal),
					getRequestor());

			if(!updScriptRet.isEndedOK()){
				throw new BTSExceptionRequestProcessor(
						"Failed to update script in knowledgebase");
			}
			
			updateProgress(30);
			
			// Each call writes a message only when the value changed. For example, a category that
			// goes from "A" to "B" writes one message with the old value "A" and the new value
			// "B".
			writeAudit("User_Script_File_Name", scriptFileName);
			writeAudit("User_Script_Category", scriptCategory);
			writeAudit("User_Script_Description", scriptDesc);
			writeAudit("User_Script_Is_Global", isScriptGlobal);
			
			
			// Save script in WAVESRV
			updateProgress(30);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Saving script in WAVESRV Server...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			String oldscriptContents = "";
			// The processor runs in-process on this request. "fileName" must be put before it
			// runs, and it leaves its result in the workunit's common data map under
			// "BTSMessageToSend".
			BTSSRFRequestWAVESERVLoadScriptFromServerProcessor loadScriptContentProcessor = new BTSSRFRequestWAVESERVLoadScriptFromServerProcessor();
			loadScriptContentProcessor.setRequest(getRequest());
			
			getRequest().putParameter("fileName", scriptFileName);
			loadScriptContentProcessor.runInternalProcessor();
			
			UnifiedExternalReturnObject<Object> retObj = (UnifiedExternalReturnObject<Object>) getRequest().getBTSWorkunit().getCommonRequestDataMap().get("BTSMessageToSend");
			
			// If the load failed or returned no data, the old contents stay "", and the content
			// audit records "" as the old value.
			if(retObj.isEndedOK() && retObj.getReturnData() != null){
				oldscriptContents = (String)retObj.getReturnData();
			}
			
			int didSave = storeScriptInWAVESRV(scriptFileName, scriptContents);
			updateProgress(60);
	
			if (didSave != 0) {
				throw new BTSExceptionRequestProcessor(
						"Error creating WAVE user script " + scriptName + ".");
			}
			
			// Reached only after WAVESRV accepted the new contents, because a failed save throws
			// first.
			writeAudit("Script Content", oldscriptContents, scriptContents);
			
			// The manager is told of the change here and again after the sync list is written, so
			// the listener can queue two change messages.
			WAVEUserScriptManager.getInstance().scriptChanged(scriptFileName);
			
			// Update the NFS server data
			List<NFSServerDescriptor> descList = WAVEParametersManager.getInstance().getNFSServerDescriptorList();
			int progPerServer;
			
			// Same split as the save flow: the last 40 of progress is shared by the servers with
			// integer division, or added at once when there are none.
			if (descList.size() == 0) {
				progPerServer = 40;
				updateProgress(getRequest().getProgress() + progPerServer);
			} else {
				progPerServer = 40 / descList.size();
			}
			
			String nfsServerUpdatedNames = "";			
			// Collects the failed names with a ", " after each one, but only its length is read,
			// to choose the closing log message.
			StringBuffer failedNFSServerNames = new StringBuffer();
			
			final Iterator<NFSServerDescriptor> descI = descList.iterator();
			while (descI.hasNext()) {
				NFSServerDescriptor tmpDesc = descI.next();

				WAVECORManager.getInstance()
						.updateCOREntryLog(
								getRequest(),
								getRequest().getRequestID(),
								"Saving script in NFS Server \""
										+ tmpDesc.getServerName() + "\"...",
								WAVEDebug.DEBUG_LVL_INFORMATION);

				int didUpdateNFS = storeScriptInNFSServer(tmpDesc,
						scriptFileName, scriptContents);
				updateProgress(getRequest().getProgress() + progPerServer);

				if (didUpdateNFS == 0) {
					nfsServerUpdatedNames = nfsServerUpdatedNames
							+ tmpDesc.getServerName() + ";";
				} else {
					failedNFSServerNames.append(tmpDesc.getServerName() + ", ");
					WAVECORManager	.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getRequest().getRequestID(),
											"Failed to save script in NFS Server \""
													+ tmpDesc.getServerName()
													+ "\".",
											WAVEDebug.DEBUG_LVL_INFORMATION);
				}
			}
			
			// Stores the successful names as "A;B;". An empty string means that no server got the
			// new contents.
			ConnectionToSQLWAVEUserScript.getInstance().updateWAVEUserScriptSync(scriptFileName, nfsServerUpdatedNames);
			
			WAVEUserScriptManager.getInstance().scriptChanged(scriptFileName);		

			if (failedNFSServerNames.length() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getRequestID(),
						"WAVE user script " + scriptName + " saved successfully.",
						WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getRequestID(),
						"Failed to synchronize contents of script to part of the NFS servers.", WAVEDebug.DEBUG_LVL_INFORMATION);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getRequestID(),
						GlobalProductName.productShortName
								+ " will attempt to synchronize these NFS servers the next time the Sync BTS task runs.",
						WAVEDebug.DEBUG_LVL_INFORMATION);
			}			
		} finally{
			WAVEUserScriptManager.getInstance().removeWAVEScriptListener(intr);
		}
	}

	
	/**
	 * Returns 0 on success, and -1 for an invalid name, a failed send, a failed chmod or any
	 * exception. The remote path is the server directory plus a "/" if it lacks one, then the file
	 * name: "/srv/scripts" and "run.sh" give "/srv/scripts/run.sh".
	 */
	public int storeScriptInNFSServer(NFSServerDescriptor nfsDesc, String scriptFileName, String newScriptContents) {
		int currRC = 0;

		ConnectionToAbstractServer nfsConn = null;

		try {
			if (scriptFileName == null || hasParentReference(scriptFileName)) {
				WAVEDebug.debugMsg(getClass().getName(),
						"Invalid script file name", WAVEDebug.DEBUG_LVL_ERROR);
				return -1;
			}
			String loginUser = nfsDesc.getServerAuthUser();
			String remoteFileName = nfsDesc.getServerDirectory();
			if (!remoteFileName.endsWith("/")) {
				remoteFileName = remoteFileName + "/";
			}
			remoteFileName = remoteFileName + scriptFileName;
			// Only the exact, case-sensitive value "Password" selects password login; any other
			// method uses the key and its passphrase.
			if (nfsDesc.getServerAuthMethod().equals("Password")) {
				nfsConn = new ConnectionToAbstractServer(
					getRequestor(), getAuditToken(), nfsDesc.getServerIP(),
					loginUser,
					nfsDesc.getServerAuthPassword());
			} else {
				nfsConn = new ConnectionToAbstractServer(
					getRequestor(),
					getAuditToken(), nfsDesc.getServerIP(),
					loginUser,
					nfsDesc.getServerAuthKey(),
					nfsDesc.getServerAuthKeyPass());
			}
			
			// getBytes() encodes with the platform default charset.
			ByteArrayInputStream fileArr = new ByteArrayInputStream(newScriptContents.getBytes());
			if (!nfsConn.sendFile(fileArr, remoteFileName).isEndedOK()) {
				// Error during save
				WAVEDebug.debugMsg(getClass().getName(),
						"Error while saving script", WAVEDebug.DEBUG_LVL_ERROR);
				return -1;
			}
			// After the upload, execute permission is added for all users, so the file can be run
			// on the server.
			if (!nfsConn.changeFileMod(remoteFileName, "a+x").isEndedOK()) {
				// Error while performing chmod
				WAVEDebug.debugMsg(getClass().getName(),
						"Error while changing script file mode ", WAVEDebug.DEBUG_LVL_ERROR);
				return -1;
			}
			// Disconnect is reached only after both the send and the chmod succeed.
			nfsConn.disconnect();

		} catch (Exception e) {
			// This also catches failures from building the connection, so the caller sees -1 and
			// counts the server as failed.
			currRC = -1;
		}

		return currRC;
	}

	@Override
	protected String getAuditSuccessCode() {
		return null;
	}
	
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters(scriptName);
	}
	
	@Override
	protected String getAuditErrorCode() {
		return "HWVB53956E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters are those built from scriptName, then "N/A", then the reason.
		LinkedList<String> parmList = buildAuditParameters(scriptName);
		
		if(parmList != null){
			parmList.add("N/A");
			parmList.add(reason);			
		}
		
		return parmList;
	}
	
	private static boolean hasParentReference(String fileName) {
		for (String part : fileName.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Takes the old value from the pre-update snapshot under the same property key.
	 */
	private void writeAudit(String key, Object newValue){
		Object oldValue = currScript.getProperty(key);
		
		writeAudit(key, oldValue, newValue);
	}
	
	private void writeAudit(String key, Object oldValue, Object newValue){
		// Writes nothing when isEqualWithNullValues reports the two values as equal.
		if(!WAVEstr.isEqualWithNullValues(oldValue, newValue)){
			LinkedList<String> parms = buildAuditParameters(scriptName);
			
			// The key is converted to a readable label. The values go through String.valueOf, so a
			// null value is written as "null".
			parms.add(currScript.convertToHuman(key));
			parms.add(String.valueOf(oldValue));
			parms.add(String.valueOf(newValue));
			
			writeAuditMessage("HWVB0396I", parms);
		}
	}
}
