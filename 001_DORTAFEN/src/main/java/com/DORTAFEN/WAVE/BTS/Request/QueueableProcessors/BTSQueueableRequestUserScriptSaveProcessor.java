/*
 * Saves a user script from a request. It first rejects a file name that has a ".." path segment or
 * a script name that is reserved. It then replaces the script's knowledge-base row and the
 * manager's in-memory copy, and writes the contents to the WAVESRV server. Next it copies the
 * contents to each configured NFS server and stores the names of the servers that succeeded as the
 * script's sync list. For the whole of process, a listener registered with the user script manager
 * turns add, change and remove callbacks into messages for the current workunit's client, and the
 * finally block unregisters it even when a step throws.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptSave;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestUserScriptModifyActionAbstractProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.Interface.WAVEscriptInterface;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUserScriptSaveProcessor extends BTSQueueableRequestUserScriptModifyActionAbstractProcessor {

	/**
	 * Set in process to the file name with the user name stripped, and read later by both audit
	 * parameter methods. It is still null there if process throws before the assignment, for
	 * example on a ".." file name.
	 */
	private String scriptName;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// Each callback queues one message to the master service. The message goes to the current
		// workunit's client, with the object type "WAVEScript" and the script name that the
		// manager passed to the callback.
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
			// Registered before any manager call in this method, so that events the manager raises
			// during this request reach the listener above.
			WAVEUserScriptManager.getInstance().setWAVEScriptListener(intr);
						
			String scriptFileName = (String) getRequest().getRequestParameters().get("scrFileName");
			// A null file name skips this check. Only a whole path segment counts: "a/../b" is
			// rejected, but "a..b" passes.
			if (scriptFileName != null && hasParentReference(scriptFileName)) {
				throw new BTSExceptionRequestProcessor("Invalid script file name " + scriptFileName);
			}
			// The stripped name drives the reserved-name check, the log text and the audit
			// parameters. The full file name goes to the file name column, to WAVESRV and to the
			// sync update.
			scriptName = BTSQueueableRequestUserScriptSave.stripUserName(scriptFileName);
			
			String scriptDesc = (String) getRequest().getRequestParameters().get("scrDesc");
			String scriptCategory = (String) getRequest().getRequestParameters().get("scrCat");
			String isScriptGlobal = (String) getRequest().getRequestParameters().get("scrGlob");
			String scriptContents = (String) getRequest().getRequestParameters().get("scrContent");
			String enqName = (String) getRequest().getRequestParameters().get("enqName");

			// take over the existing ENQ if one was given
			if (enqName.length() > 0){
				addExsistingVolatileENQ(enqName);
			}

			// Dont allow scripts called "WAVE_Executor"
			if ("WAVE_Executor".equals(scriptName.trim())) {
				throw new BTSExceptionRequestProcessor("The Script Name \"WAVE_Executor\" is reserved for use by IBM Wave"); 
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Saving script in " + GlobalProductName.productShortName + " knowledgebase...", 
					WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// These keys are the property names that WAVEUserScript is built from. The timestamp,
			// locker and sync fields start empty, and the sync value is filled in after the NFS
			// loop.
			HashMap<String, Object> newScriptMap = new HashMap<String, Object>();
			newScriptMap.put("User_Script_Name", scriptName);
			newScriptMap.put("User_Script_Description", scriptDesc);
			newScriptMap.put("User_Script_Category", scriptCategory);
			newScriptMap.put("User_Script_Is_Global", isScriptGlobal);
			newScriptMap.put("User_Script_File_Name", scriptFileName);
			newScriptMap.put("User_Script_Created_By", getRequestor());
			newScriptMap.put("User_Script_Created_On", "");
			newScriptMap.put("User_Script_Updated_By", getRequestor());
			newScriptMap.put("User_Script_Updated_On", "");
			newScriptMap.put("User_Script_Locker", "");
			newScriptMap.put("User_Script_Ian", "");
			newScriptMap.put("User_Script_Sync", "");
			
			WAVEUserScript newScript = new WAVEUserScript(newScriptMap);
			
			// With or without an ENQ name, the stored row is replaced: first removed by name, then
			// added again, so a new script gets its row too. Each step runs only if the one before it
			// returned true, and any false ends in the exception below. The manager's in-memory copy
			// follows the database: it is removed after the delete and added only after the insert succeeds.
			boolean createScript = ConnectionToSQLWAVEUserScript.getInstance().removeWAVEUserScriptByName(newScript.getPropertyValue("User_Script_Name")).getReturnData();
			if(createScript){
				WAVEUserScriptManager.getInstance().removeScript(newScript);
				createScript = ConnectionToSQLWAVEUserScript.getInstance().addNewWAVEUserScript(newScript.getPropertyValue("User_Script_Name"),
																					newScript.getPropertyValue("User_Script_File_Name"),
																					newScript.getPropertyValue("User_Script_Description"),
																					newScript.getPropertyValue("User_Script_Category"),
																					newScript.getPropertyValue("User_Script_Is_Global"),
																					getRequestor(),
																					getRequestor()).getReturnData();
				if(createScript){
					WAVEUserScriptManager.getInstance().addScript(newScript);
				}
			}
	
			// This one check covers a failed delete and a failed insert. If the delete succeeded
			// and the insert failed, the old row and the manager's entry are already gone when
			// this throws.
			if (!createScript) {
				throw new BTSExceptionRequestProcessor("Error creating WAVE user script "
						+ scriptName + ", Error updating the knowledge base.");
			}
			
			
			// Save script in WAVESRV
			updateProgress(30);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Saving script in WAVESRV server...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// A nonzero result from the inherited WAVESRV store throws here, so no NFS server is
			// contacted and no sync list is written.
			int didSave = storeScriptInWAVESRV(scriptFileName, scriptContents);
			updateProgress(60);
	
			if (didSave != 0) {
				throw new BTSExceptionRequestProcessor(
						"Error creating WAVE user script " + scriptName
								+ ", Error updating the WAVE server.");
			} 
			
			List<NFSServerDescriptor> descList = WAVEParametersManager.getInstance().getNFSServerDescriptorList();
			List<NFSServerDescriptor> failedNFSList = new ArrayList<NFSServerDescriptor>();
			String nfsServerUpdatedNames = "";
			NFSServerDescriptor tmpDesc;
			int progPerServer;

			// With no servers, the loop never runs, the whole 40 is added at once, and the sync
			// list stays "".
			if (descList.size() == 0) {
				progPerServer = 40;
				updateProgress(getRequest().getProgress() + progPerServer);
			} else {
				// Integer division: with 3 servers each one adds 13, so progress ends at 99.
				progPerServer = 40 / descList.size();
			}
			final Iterator<NFSServerDescriptor> descI = descList.iterator();
			
			while (descI.hasNext()) {
				tmpDesc = descI.next();

				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(),
						getRequest().getRequestID(),
						"Saving script in NFS Server " + tmpDesc.getServerName() + "...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
				
				// Calls the inherited overload that takes the script object. A failure here is
				// logged and collected, and the loop goes on to the next server.
				int didUpdateNFS = storeScriptInNFSServer(tmpDesc, newScript, scriptContents);
				updateProgress(getRequest().getProgress() + progPerServer);
				
				if (didUpdateNFS == 0) {
					// Names build up with a ";" after each one, so successes on servers A and B
					// give "A;B;".
					nfsServerUpdatedNames = nfsServerUpdatedNames + tmpDesc.getServerName() + ";";
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(),
							getRequest().getRequestID(),
							"Failed to save script to NFS server " + tmpDesc.getServerName(),
							WAVEDebug.DEBUG_LVL_INFORMATION);
					failedNFSList.add(tmpDesc);
				}				
			}
			
			
			// The sync list is written to the database, then to the in-memory object, then
			// announced through the manager. NFS failures do not throw, so the request still ends
			// without error.
			ConnectionToSQLWAVEUserScript.getInstance().updateWAVEUserScriptSync(newScript.getPropertyValue("User_Script_File_Name"), nfsServerUpdatedNames);
			newScript.setProperty("User_Script_Sync", nfsServerUpdatedNames);
			WAVEUserScriptManager.getInstance().scriptChanged(newScript.getPropertyValue("User_Script_File_Name"));
			
			if (failedNFSList.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getRequestID(),
						"WAVE user script " + scriptName + " saved successfully.",
						WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getRequestID(),
						"Failed to update some of the NFS servers", WAVEDebug.DEBUG_LVL_INFORMATION);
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
	
	@Override
	protected String getAuditSuccessCode() {
		// This code and the error code below are the values the inherited audit step uses for this
		// request.
		return "HWVB0395I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters(scriptName);
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5395E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The parameters are those built from scriptName, with the failure reason appended when
		// the list is not null.
		LinkedList<String> parmList = buildAuditParameters(scriptName);
		
		if(parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Splits on both "/" and "\" and returns true only when some segment is exactly "..". For
	 * example "..\x" gives true and "x/..y" gives false.
	 */
	private static boolean hasParentReference(String fileName) {
		for (String part : fileName.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}
	

}
