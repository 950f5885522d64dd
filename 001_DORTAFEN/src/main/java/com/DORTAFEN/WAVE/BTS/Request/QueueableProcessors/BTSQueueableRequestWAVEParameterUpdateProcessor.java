/*
 * Applies a batch of product parameter changes sent in a request and then makes the new values
 * take effect. process decodes the change map, validates every entry, and only then passes each
 * entry to update, which writes changed values to the knowledgebase and the in-memory parameter
 * map, with special handling for the NFS table, the directory password and the security key pair.
 * Each outcome is audited against a snapshot of the old values read before any write. After the
 * parameters are reloaded, each changed key triggers its own follow-up step, and the requesting
 * client is sent a changed message. The auditCurrParm field and the shared request's parameters
 * carry state into the error audit hook and into nested processors, and progress moves 10, 60, 70,
 * 90, 100.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAttentionRequiredAGCUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAttentionRequiredParameterUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEParametersChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSHeartbeatManager;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVEAuditDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.AttentionRequiredDefinitionDescriptor;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestWAVEParameterUpdateProcessor extends
		BTSRequestProcessor {

    /**
     * Audit code written once per successfully changed parameter, or once per changed sub-entry
     * for the XML-valued parameters.
     */
    private String AUDIT_SUCCESS_MSG_CODE = "HWVB0400I";
    /**
     * Audit code for a parameter whose store failed; the error audit hook returns it too.
     */
    private String AUDIT_FAILURE_MSG_CODE = "HWVB5400E";
    /**
     * Set before each validation and each update, so the error audit hook names the parameter that
     * was being handled when an exception left process; after the loops it keeps the last key
     * handled.
     */
    private String auditCurrParm = "";

    /**
     * Parameters whose values are XML documents. Each of the four has its own branch in
     * auditWriteXML, so a change is audited per inner entry rather than as one long old/new
     * string.
     */
    private List<String> xmlParameters = new ArrayList<String>() {
	{
	    add("AUDIT_COLLECTED_GROUPS");
	    add("FUNCTIONALITY_MATRIX");
	    add("ATTENTION_REQUIRED_SEVERITIES");
	    add("PARM_NFS_TABLE");
	}
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void process() throws BTSExceptionRequestProcessor,
    BTSExceptionSRFRequestProcessor {
	// Initialize parameters:
	String changeMapStr = (String) getRequest().getParameterValue(
		"permUpdateMap");
	// A null or blank change string is rejected before decoding, so decodeHashMap never sees empty
	// input.
	if (changeMapStr == null || changeMapStr.trim().length() == 0) { // There
	    // are
	    // no
	    // parameters
	    // to
	    // update.
	    throw new BTSExceptionRequestProcessor("No "
		    + GlobalProductName.productShortName + " parameter change map");
	}

	// Keys are raw parameter names and values are treated as Strings; the casts below fail if a
	// value has another type.
	HashMap<String, Object> changeMap = (getRequest()
		.decodeHashMap(changeMapStr));

	// The private key is passed separately; add it to the change map if given.
	String changePrivateKey = (String) getRequest().getParameterValue(
			    "permUpdatePrivateKey");
	// A non-empty key sent separately replaces any SECURITY_WAVEUSER_PRVKEY already in the decoded
	// map, so the key pair update uses this value.
	if (changePrivateKey != null && !changePrivateKey.isEmpty()) {
	    changeMap.put("SECURITY_WAVEUSER_PRVKEY",
		    changePrivateKey);
	}
	
	
	// Also guarantees a non-zero divisor for the per-parameter progress step computed below.
	if (changeMap.isEmpty()) {
	    // There are no parameters to update.
	    throw new BTSExceptionRequestProcessor("No "
		    + GlobalProductName.productShortName + " parameter changed");
	}

	// Snapshot taken before any write. It supplies the old values for the audit and the old
	// functionality matrix for the AGC cleanup. If the read ends in error the map stays empty, so
	// audited old values come from getHumanValue with null.
	HashMap<String, String> oldParameters = new HashMap<String, String>();
	// Remember the old value for the parameter.
	UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLGeneral
		.getInstance().getWAVEparameters();
	if (!retObj.isEndedError()) {
	    oldParameters = retObj.getReturnData();
	}

	WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
		getClass().getName(), "Validating WAVE parameters",
		WAVEDebug.DEBUG_LVL_INFORMATION);
	
	// The whole map is validated before the first write, so one invalid value aborts the request
	// with nothing stored.
	Iterator<Entry<String, Object>> iChangheValidator = changeMap.entrySet()
		.iterator();
	while (iChangheValidator.hasNext()) {
	    Entry<String, Object> currChangeValidator = iChangheValidator
		    .next();
	    String tmpParm = currChangeValidator.getKey();
	    auditCurrParm = tmpParm;
	    String tmpValue = (String) currChangeValidator.getValue();
	    if (!validateParameters(tmpParm, tmpValue))
		throw new BTSExceptionRequestProcessor(
			"Parameters validation error - " + getHumanKey(tmpParm)
				+ " cannot be set to " + tmpValue);
	}

	// After validation progress is 10, and each parameter then adds 50 / size using integer
	// division. For example, 3 changes add 16 each, reaching 58, and the later call jumps to 60.
	updateProgress(10);
	// Now update the parameters:
	int progress = 50 / changeMap.size();
	int succeful = 0;
	int error = 0;
	int noChange = 0;
	Iterator<Entry<String, Object>> iChanghe = changeMap.entrySet()
		.iterator();
	while (iChanghe.hasNext()) {
	    Entry<String, Object> currChange = iChanghe.next();
	    String tmpParm = currChange.getKey();
	    auditCurrParm = tmpParm;
	    String tmpValue = (String) currChange.getValue();
	    String result = "UNKNOWN";
	    // Each return code is counted once. A code matching none of the three leaves result as
	    // "UNKNOWN" and counts in no tally.
	    int addRc = update(tmpParm, tmpValue, changeMap);
	    if (addRc == WAVEParametersManager.UPDATE_RC_PARM_CHANGED_OK) {
		succeful++;
		result = "Updated";
		// The old value comes from the pre-update snapshot. tmpValue is replaced by its human form
		// here, so the audit and the log line below show human values.
		String oldValue = WAVEParametersManager.getInstance()
			.getHumanValue(tmpParm, oldParameters.get(tmpParm));
		tmpValue = WAVEParametersManager.getInstance().getHumanValue(
			tmpParm, tmpValue);
		auditWriteParamatersChange(tmpParm, oldValue, tmpValue);
	    } else if (addRc == WAVEParametersManager.UPDATE_RC_PARM_NOT_CHANGED) {
		noChange++;
		result = "Not Changed";
	    } else if (addRc == WAVEParametersManager.UPDATE_RC_PARM_CHANGED_ERROR) {
		error++;
		result = "Failed update";
		auditWriteParamatersChangeFailiure(tmpParm, result);
	    }
	    // Never write secret values to the log:
	    if (tmpParm.equals("ACTIVE_DIRECTORY_PASSWORD")
		    || tmpParm.equals("SECURITY_WAVEUSER_PRVKEY"))
		tmpValue = "********";
	    // Values longer than 30 characters are cut to their first 29 plus "...". A 40-character
	    // value is logged as 32 characters.
	    if (tmpValue.length() > 30)
		tmpValue = tmpValue.substring(0, 29) + "...";
	    WAVECORManager.getInstance().updateCOREntryLog(
		    getRequest(),
		    getClass().getName(),
		    GlobalProductName.productShortName + " parameter "
			    + getHumanKey(tmpParm) + " - " + result
			    + " Changed to '" + tmpValue + "'",
			    WAVEDebug.DEBUG_LVL_INFORMATION);
	    // Adds to the request's current progress instead of a computed total, so the step builds
	    // on whatever progress the update loop has reached.
	    updateProgress(getRequest().getProgress() + progress);
	}
	// Any failed store, or a batch where nothing was either updated or found unchanged, aborts
	// here, before the reload and all follow-up steps. Values already written stay in the
	// knowledgebase.
	if ((succeful == 0 && noChange == 0) || error > 0)
	    throw new BTSExceptionRequestProcessor(
		    "Failed to update parameters in knowledgebase ...");
	String className = this.getClass().getName();
	WAVECORManager.getInstance().updateCOREntryLog(
		getRequest(),
		className,
		succeful + " " + GlobalProductName.productShortName
		+ " Parameter(s) Updated successfully ",
		WAVEDebug.DEBUG_LVL_INFORMATION);

	// The in-memory parameters and the audit settings are reloaded next, so every step below reads
	// the values just stored.
	updateProgress(60);

	// Now load the parameters so they can take effect:

	WAVEParametersManager.getInstance().loadParametersFromDB();
	WAVEAuditManager.getInstance().loadAuditParameters(false);

	// Sync the NFS servers:
	if (changeMap.containsKey("PARM_NFS_TABLE")) {
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
		    getClass().getName(), "Sync NFS servers ", WAVEDebug.DEBUG_LVL_INFORMATION);
	    // The nested sync processor runs on this same request. scriptName "*" and the
	    // startAt/endAt values of 60 and 70 are passed to it as request parameters.
	    BTSQueueableRequestSyncNFSServersProcessor syncReq;
	    syncReq = new BTSQueueableRequestSyncNFSServersProcessor();
	    getRequest().putParameter("scriptName", "*");
	    syncReq.setRequest(getRequest());
	    getRequest().putParameter("startAt", 60);
	    getRequest().putParameter("endAt", 70);
	    try {
		// Runs inline within this request, not as a separately queued request.
		syncReq.runInternalProcessor();
	    } catch (BTSExceptionRequestProcessor e) {
		// We'll allow sync importer scripts to fail!
		// If some of the scripts were not sent successfully, yet others
		// were, we'll update the knowledgebase
		if (!e.getMessage().startsWith(
			"Some of the scripts were not synced")) {
		    // Only a failure whose message starts with the partial-sync text is tolerated. Any
		    // other failure is rethrown and ends the request, with the parameters already stored
		    // and reloaded.
		    throw e;
		}
		// A partial sync is only logged at error level, and processing continues.
		WAVECORManager
		.getInstance()
		.updateCOREntryLog(
			getRequest(),
			getClass().getName(),
			"Some of the scripts were not synced successfully to the NFS servers. Check log above for more details.",
			WAVEDebug.DEBUG_LVL_ERROR);

	    }
	    // Clears the range values used only by the nested sync.
	    getRequest().putParameter("startAt", null);
	    getRequest().putParameter("endAt", null);
	}
	updateProgress(70);

	// Now apply the changed parameters:
	if (changeMap.containsKey("DB_UPDATE_DAEMON_DEBUG_LEVEL")) {
	    // A value that is not an integer makes parseInt throw NumberFormatException out of
	    // process. The heartbeat step below catches this case instead.
	    WAVEDebug.setDebugLevel(Integer.parseInt(WAVEParametersManager
		    .getInstance().getParameter("DB_UPDATE_DAEMON_DEBUG_LEVEL")));
	}
	// Clients max misses:
	if (changeMap.containsKey("BTS_NO_OF_MISSING_HEARTBEATS")) {
	    String newMaxMissesStr = WAVEParametersManager.getInstance()
		    .getParameter("BTS_NO_OF_MISSING_HEARTBEATS");
	    try {
		// On a parse failure the heartbeat manager keeps its previous limit, and the failure goes
		// to the system log, not the request log.
		int newMaxMisses = Integer.parseInt(newMaxMissesStr);
		BTSHeartbeatManager.getInstance().setMaxMissesForClient(
			newMaxMisses);
	    } catch (NumberFormatException e) {
		// Failed to parse, we'll keep using the old value.
		WAVECORManager.getInstance().updateSystemCOREntry(
			getClass().getName(),
			"",
			"Failed to parse new max misses for client. String to be parsed is: "
				+ newMaxMissesStr, WAVEDebug.DEBUG_LVL_ALWAYS);
	    }
	}

	// BTS_PARM_NumberOfWorkers
	if (changeMap.containsKey("BTS_PARM_NumberOfWorkers")) {
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
		    getClass().getName(), "Update BTS workers ",
		    WAVEDebug.DEBUG_LVL_INFORMATION);
	    // Both counts are parsed as integers. Validation has already ensured that the new count is
	    // at least 1.
	    int currWorkerNum = Integer.parseInt(BTSMasterService.getInstance()
		    .getNumberOfUserWorkers());
	    int newWorkerNum = Integer.parseInt(WAVEParametersManager
		    .getInstance().getParameter("BTS_PARM_NumberOfWorkers"));
	    // delta = current - new. With 4 workers and a new value of 6, delta is -2 and two workers
	    // are added. With a new value of 3, delta is 1 and one worker is removed.
	    int delta = currWorkerNum - newWorkerNum;
	    for (int i = 0; i < Math.abs(delta); i++) {
		if (delta < 0) {
		    // Add Worker
		    BTSMasterService.getInstance().addWorker();
		} else {
		    // Remove Worker
		    BTSMasterService.getInstance().removeWorker();
		}
	    }
	}
	// The notification is created for the requesting client and queued through the master service.
	if (changeMap.containsKey("ATTENTION_REQUIRED_SEVERITIES")) {
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
		    getClass().getName(), "Notify attention required changed ",
		    WAVEDebug.DEBUG_LVL_INFORMATION);
	    // Attention required parameters updated!
	    BTSMessageAttentionRequiredParameterUpdated chgMsg = new BTSMessageAttentionRequiredParameterUpdated(
		    getRequest().getBTSWorkunit().getClient());
	    chgMsg.setNotificationLevel(2);
	    BTSMasterService.getInstance().queueMessage(chgMsg);
	}
	
	// Only the presence of PARM_USE_AGC in the change map is checked, not whether its value
	// actually changed.
	if (changeMap.containsKey("PARM_USE_AGC")) {
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
		    getClass().getName(), "Notify AGC ",
		    WAVEDebug.DEBUG_LVL_INFORMATION);
	    // AGC Updated!
	    BTSMessageAttentionRequiredAGCUpdated chgMsg = new BTSMessageAttentionRequiredAGCUpdated(
		    getRequest().getBTSWorkunit().getClient());
	    chgMsg.setNotificationLevel(2);
	    BTSMasterService.getInstance().queueMessage(chgMsg);
	}
	
	//Sync the GUI and BTS TLS encryption parameter:
	if(changeMap.containsKey("USE_BTS_GUI_TLS_ENC")){
	    //disconnect the bts client who requests the change:
	    BTSMasterService.getInstance().resetConnection(getRequest().getBTSWorkunit().getClient());
	}

	// SM Connection Timeout
	if (changeMap.containsKey("SM_Connection_Timeout")) {
	    // New connection timeout for all the z/VM systems
	    Collection<zVMsystem> sysList = zVMsystemManager.getInstance()
		    .getSystemsList();
	    // An empty system list skips the step, which also avoids dividing by zero.
	    if (sysList.size() > 0) {
		// 20 / size is integer division done before the assignment to double. With 3 systems each
		// step is 6, giving 76, 82 and 88.
		double prog = 20 / sysList.size();
		double currProgress = 70;
		Iterator<zVMsystem> iSys = sysList.iterator();
		while (iSys.hasNext()) {
		    zVMsystem currSys = iSys.next();
		    // The raw value from the change map is sent, not the trimmed value stored by update.
		    // Whether a system updated is only logged inside updateServiceMachine.
		    updateServiceMachine(currSys, "TIMEOUT",
			    (String) changeMap.get("SM_Connection_Timeout"));

		    currProgress += prog;
		    updateProgress((int) currProgress);
		}
	    }
	}
	
	// Only functionalities missing from the new matrix are handled. A changed activation level for
	// a name present in both matrices leaves the AGC entries untouched.
	if (changeMap.containsKey("FUNCTIONALITY_MATRIX")){
	    // The old matrix comes from the pre-update snapshot and the new one from the reloaded
	    // parameters.
	    HashMap<String, String> oldFunc = readFunctionalyParm(oldParameters.get("FUNCTIONALITY_MATRIX"));
	    HashMap<String, String> newFunc = readFunctionalyParm(WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX"));
	    
	    //first, check if some functionality was removed
	    HashSet<String> set = new HashSet<String>(oldFunc.keySet());
	    // The set is left holding the names present before and absent now.
	    set.removeAll(newFunc.keySet());
	    
	    //For everey removed functionality - remove its reference from all the AGC entries that represent it at the metadata list
	    //and update the AGC entry's authorization
	    Iterator<String> it = set.iterator();
	    while(it.hasNext()){
		String funcName = it.next();
		// Entries are found by metadata type VM_User_Functionality whose value is the removed
		// name.
		List<AGCEntry> entriesToUpdate = AGCManager.getInstance().getAGCEntriesRelatedToMetaData("VM_User_Functionality", funcName);
		for (AGCEntry entry : entriesToUpdate) {
		    for (AGCMetaDataDescriptor tDesc : entry.getMetaDataDescriptors()) {
			// Only the first matching descriptor is removed. The break stops iteration over the
			// descriptor list right after it is altered.
			if ("VM_User_Functionality".equals(tDesc.getPropertyType()) && tDesc.getPropertyValue().equals(funcName)){
			    entry.removeDesc(tDesc);
			    break;
			}
		    }
		    // Write to the KB:
		    getRequest().pauseProgress();
		    // The nested processor reads its input from request parameters, so the entry's fields
		    // are put on the shared request before it runs.
		    BTSQueueableRequestAGCEntryUpdateProcessor updateProcessor = new BTSQueueableRequestAGCEntryUpdateProcessor();
		    updateProcessor.setRequest(getRequest());
		    // agcEntryID
		    getRequest().putParameter("agcEntryID",
			    entry.getAGCEntryID().toString());
		    // agcValue
		    getRequest().putParameter("agcValue", entry.getAGCValue());
		    // agcShortDesc
		    getRequest().putParameter("agcShortDesc",
			    entry.getShortDesc());
		    // agcLongDesc
		    getRequest().putParameter("agcLongDesc",
			    entry.getDescription());
		    // agcEntryStatus
		    getRequest().putParameter("agcEntryStatus",
			    "" + entry.getEntryStatus());
		    // agcMetadataXML
		    getRequest().putParameter("agcMetadataXML",
			    entry.encodeMetaDataToXML());
		    // Update the KB:
		    updateProcessor.runInternalProcessor();
		    // The AGC parameters are removed after each entry so that values left from one entry
		    // are not read for the next. If the nested run throws, they are not removed and
		    // progress stays paused.
		    getRequest().removeParameter("agcEntryID");
		    getRequest().removeParameter("agcValue");
		    getRequest().removeParameter("agcShortDesc");
		    getRequest().removeParameter("agcLongDesc");
		    getRequest().removeParameter("agcEntryStatus");
		    getRequest().removeParameter("agcMetadataXML");
		    getRequest().resumeProgress();
		}
	    }
	}

	// 90 is set here even when no timeout update or AGC cleanup ran.
	updateProgress(90);

	// Now, message the client that the parameters were changed:
	BTSMessageWAVEParametersChanged chgMsg;
	// "OK" is queued before the final checks, so it is sent even when the request then ends with
	// an exception below.
	chgMsg = new BTSMessageWAVEParametersChanged(getRequest()
		.getBTSWorkunit().getClient(), "OK");
	BTSMasterService.getInstance().queueMessage(chgMsg);
	if (error > 0) {
	    throw new BTSExceptionRequestProcessor(
		    "Errors found while updating parameters");
	}
	// An unchanged parameter marks the whole request as failed at the very end, after the other
	// changes were stored and applied.
	if (noChange > 0) {
	    throw new BTSExceptionRequestProcessor(
		    "Parameters without change found while updating");
	}
	WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
		getClass().getName(), "WAVE Parameters updated successfully.",
		WAVEDebug.DEBUG_LVL_INFORMATION);
	// Finish:
	updateProgress(100);
    }

    /**
     * Only the worker count is checked: str2int of the value must be at least 1. Every other
     * parameter passes.
     */
    private boolean validateParameters(String param, String value) {
	if ("BTS_PARM_NumberOfWorkers".equals(param)) {
	    if (WAVEconv.str2int(value) < 1)
		return false;
	}
	return true;
    }

    /**
     * Plain parameters give one audit line holding the quoted human key and the old and new
     * values.
     */
    private void auditWriteParamatersChange(String key, String oldValue,
	    String newValue) {
	if (xmlParameters.contains(key)) {
	    auditWriteXML(key, oldValue, newValue);
	} else {
	    writeAuditMessage(AUDIT_SUCCESS_MSG_CODE, WAVEstr
		    .convertStringsToLinkedList(new String[] {
			    getHumanKey(key), oldValue, newValue }));
	}
    }

    /**
     * Decodes old and new values with the reader that matches the key, then audits each inner
     * entry that was added, changed or removed.
     */
    private void auditWriteXML(String key, String oldValue, String newValue) {
	// An empty new value writes no audit at all for the XML parameter.
	if (newValue == null || newValue.length() == 0)
	    return;
	// Uses the unquoted human key, since the audit label adds its own quotes around "key - entry".
	String humanKey = WAVEParametersManager.getInstance().getHumanKey(key);
	HashMap<String, String> oldMap = new HashMap<String, String>();
	HashMap<String, String> newMap = new HashMap<String, String>();
	if ("AUDIT_COLLECTED_GROUPS".equals(key)) {
	    oldMap.putAll(readCollectionParm(oldValue));
	    newMap.putAll(readCollectionParm(newValue));
	} else if ("FUNCTIONALITY_MATRIX".equals(key)) {
	    oldMap.putAll(readFunctionalyParm(oldValue));
	    newMap.putAll(readFunctionalyParm(newValue));
	} else if ("PARM_NFS_TABLE".equals(key)) {
	    oldMap.putAll(readNFSparm(oldValue));
	    newMap.putAll(readNFSparm(newValue));
	} else if ("ATTENTION_REQUIRED_SEVERITIES".equals(key)) {
	    oldMap.putAll(readAttentionParm(oldValue));
	    newMap.putAll(readAttentionParm(newValue));
	}

	// Compare maps and write audit:
	Iterator<Entry<String, String>> iNew = newMap.entrySet().iterator();
	// Entries equal in both maps, null included, are skipped. An entry new to the map is audited
	// with old value "N/A".
	while (iNew.hasNext()) {
	    Entry<String, String> currEntry = iNew.next();
	    String collection = currEntry.getKey();
	    String newStatus = currEntry.getValue();
	    String oldStatus = oldMap.get(collection);
	    if (WAVEstr.isEqualWithNullValues(oldStatus, newStatus))
		continue; // No Change!
	    String newAuditValue = "N/A";
	    if (newStatus != null)
		newAuditValue = newStatus.toString();
	    String oldAuditValue = "N/A";
	    if (oldStatus != null)
		oldAuditValue = oldStatus.toString();
	    writeAuditMessage(AUDIT_SUCCESS_MSG_CODE, WAVEstr
		    .convertStringsToLinkedList(new String[] {
			    "'" + humanKey + " - " + collection + "'",
			    oldAuditValue, newAuditValue }));
	}
	// Compare old map to new map (did we remove one?):
	Iterator<String> iOld = oldMap.keySet().iterator();
	// Entries present only in the old map are audited as removed, with new value "N/A".
	while (iOld.hasNext()) {
	    String oldCollection = iOld.next();
	    if (!newMap.containsKey(oldCollection)) {
		String oldAuditValue = "N/A";
		// No new value (we removed a collection)
		if (oldMap.get(oldCollection) != null)
		    oldAuditValue = oldMap.get(oldCollection);
		writeAuditMessage(AUDIT_SUCCESS_MSG_CODE, WAVEstr
			.convertStringsToLinkedList(new String[] {
				"'" + humanKey + " - " + oldCollection + "'",
				oldAuditValue, "N/A" }));
	    }
	}
    }

    /**
     * Audits a failed store with the quoted human key and the reason text.
     */
    private void auditWriteParamatersChangeFailiure(String key, String reason) {
	writeAuditMessage(AUDIT_FAILURE_MSG_CODE, WAVEstr
		.convertStringsToLinkedList(new String[] {
			getHumanKey(key), reason }));
    }

    /**
     * Turns decoded collection flags into strings, such as "true" or "false", keeping null as null
     * so that isEqualWithNullValues compares them.
     */
    private HashMap<String, String> readCollectionParm(String inColl) {
	HashMap<String, String> map = new HashMap<String, String>();
	HashMap<String, Boolean> tmpMap = WAVEAuditDC.decodeXML(inColl);
	Iterator<Entry<String, Boolean>> iTmpOldMap = tmpMap.entrySet()
		.iterator();
	while (iTmpOldMap.hasNext()) {
	    Entry<String, Boolean> currEntry = iTmpOldMap.next();
	    String collection = currEntry.getKey();
	    Boolean status = currEntry.getValue();
	    if (status != null)
		map.put(collection, status.toString());
	    else
		map.put(collection, null);
	}
	return map;
    }

    /**
     * Keys each server by ServerName, with the value "ip;directory;authMethod". Credentials are
     * left out, so a password or key change produces no audit difference.
     */
    private HashMap<String, String> readNFSparm(String inNFS) {
	HashMap<String, String> map = new HashMap<String, String>();
	WAVExml serverTableXML = new WAVExml();
	serverTableXML.waveXMLread(inNFS);
	serverTableXML.setChildrenList("NFSServer");
	// Walks every NFSServer child of the parsed table. A server name that repeats keeps the last
	// one.
	while (serverTableXML.setNextChildinList() != null) {
	    HashMap<String, String> tmpNFSSeverMap = serverTableXML.getAttr();
	    map.put(tmpNFSSeverMap.get("ServerName"),
		    tmpNFSSeverMap.get("ServerIP") + ";"
			    + tmpNFSSeverMap.get("ServerDirectory") + ";"
			    + tmpNFSSeverMap.get("ServerAuthMethod"));
	}
	return map;
    }

    /**
     * Maps FuncName to FuncActLevel for each FuncEntry. Both the audit and the AGC cleanup use
     * this map.
     */
    private HashMap<String, String> readFunctionalyParm(String inFunc) {
	HashMap<String, String> map = new HashMap<String, String>();
	WAVExml funcXML = new WAVExml();
	funcXML.waveXMLread(inFunc);
	funcXML.setChildrenList("FuncEntry");
	while (funcXML.setNextChildinList() != null) {
	    map.put(funcXML.getAttr("FuncName"),
		    funcXML.getAttr("FuncActLevel"));
	}
	return map;
    }

    /**
     * Flattens the decoded definitions into keys of the form "type.errorName" with values
     * "severity-ignored" or "severity-not ignored", so any change to either field shows up as a
     * different value.
     */
    private HashMap<String, String> readAttentionParm(String inAttn) {
	HashMap<String, String> map = new HashMap<String, String>();
	HashMap<String, List<AttentionRequiredDefinitionDescriptor>> attnList = AttentionRequiredDefinitionManager
		.getInstance().decodeDescListXML(inAttn, false);
	Iterator<Entry<String, List<AttentionRequiredDefinitionDescriptor>>> attnI = attnList
		.entrySet().iterator();
	while (attnI.hasNext()) {
	    Entry<String, List<AttentionRequiredDefinitionDescriptor>> attnEntry = attnI
		    .next();
	    String type = attnEntry.getKey();
	    Iterator<AttentionRequiredDefinitionDescriptor> descriptorI = attnEntry
		    .getValue().iterator();
	    while (descriptorI.hasNext()) {
		AttentionRequiredDefinitionDescriptor currAttn = descriptorI
			.next();
		String ignore = "ignored";
		if (!currAttn.isIgnored())
		    ignore = "not ignored";
		map.put(type
			+ "."
			+ AttentionRequiredDefinitionManager
			.convertErrorIDToErrorName(
				currAttn.getObjectType(),
				currAttn.getErrorType()), currAttn
				.getDefaultSeverity() + "-" + ignore);
	    }
	}
	return map;
    }

    /**
     * Tells the requesting client that the update failed.
     */
    @Override
    protected void handleBTSExceptionRequestProcessor() {
	BTSMessageWAVEParametersChanged chgMsg = new BTSMessageWAVEParametersChanged(
		getRequest().getBTSWorkunit().getClient(), "Failed");
	BTSMasterService.getInstance().queueMessage(chgMsg);
    }

    /**
     * Does the same for any other exception: the client gets a "Failed" parameters-changed
     * message.
     */
    @Override
    protected void handleException() {
	BTSMessageWAVEParametersChanged chgMsg = new BTSMessageWAVEParametersChanged(
		getRequest().getBTSWorkunit().getClient(), "Failed");
	BTSMasterService.getInstance().queueMessage(chgMsg);
    }

    /**
     * Stores one parameter and returns one of the three update codes from WAVEParametersManager.
     * The key pair parameters are routed to updateSecurityKeyPair with the whole change map,
     * because the pair must be written together.
     */
    public Integer update(String tmpParm, String tmpValueIN, HashMap<String,Object> changeMap) {

	String finalNFSXMLStr = null;
	// In case tmpParm is either the private or public security key,
	// then we use update security key pair and not the generic update
	if (!tmpParm.equals("SECURITY_WAVEUSER_PRVKEY")
		&& !tmpParm.equals("SECURITY_WAVEUSER_PUBKEY")) {

	    boolean isValueSecured = false;
	    // The trimmed value is the one compared and stored, so whitespace-only differences count
	    // as unchanged.
	    String tmpValue = tmpValueIN.trim();
	    String oldValue = WAVEParametersManager.getInstance().getParameter(
		    tmpParm);
	    // The password is stored in encrypted form. isValueSecured selects the encrypted
	    // comparison below only when checkKeys reports keys are available.
	    if (tmpParm.equals("ACTIVE_DIRECTORY_PASSWORD")) {
		// Encrypt the value:
		if (SecurityContext.getInstance().checkKeys()) {
		    isValueSecured = true;
		}
		    tmpValue = new SecureStringDB(tmpValue.getBytes()).getEncryptionStringAndIV();
	    }

	    // The new table is merged with the stored one so that credentials left empty in the
	    // request keep their stored values.
	    if (tmpParm.equals("PARM_NFS_TABLE")) {
		// First load a hash Map from the tables:
		HashMap<String, NFSServerDescriptor> oldHash = WAVEParametersManager
			.getInstance().getNFSServerDescriptorHashMapFromString(
				oldValue);
		// The in-memory old value is used here, not the database snapshot read in process.
		HashMap<String, NFSServerDescriptor> newHash = WAVEParametersManager
			.getInstance().getNFSServerDescriptorHashMapFromString(
				tmpValue);

		// Next, fill values for all empty fields in the new hash:
		WAVExml nfsServerXML = new WAVExml();
		// The table is rebuilt only from the new map, so a server missing from the request is
		// dropped, and a server with no stored match is written as sent.
		for (String tmpServerName : newHash.keySet()) {
		    NFSServerDescriptor tmpDesc = newHash.get(tmpServerName);
		    // Connect to the old one ...
		    NFSServerDescriptor oldDesc = oldHash.get(tmpServerName);
		    // For password authentication an empty password keeps the old password. For any other
		    // method an empty key keeps both the old key and the old key passphrase.
		    if (oldDesc != null){
			if (tmpDesc.getServerAuthMethod().equals("Password")) {
			    if ("".equals(tmpDesc.getServerAuthPassword()))
				tmpDesc.setServerAuthPassword(oldDesc
					.getServerAuthPassword());
			} else {
			    // An empty key means no new key was uploaded; keep the old one.
			    if ("".equals(tmpDesc.getServerAuthKey())) {
				tmpDesc.setServerAuthKeyPass(oldDesc
					.getServerAuthKeyPass());
				tmpDesc.setServerAuthKey(oldDesc
					.getServerAuthKey());
			    }
			}
		    }

		    // Writes one NFSServer child per server. setParent moves back up so the next server
		    // becomes a sibling.
		    nfsServerXML.addChild("NFSServer");
		    nfsServerXML.addAttr("ServerName", tmpDesc.getServerName());
		    nfsServerXML.addAttr("ServerIP", tmpDesc.getServerIP());
		    nfsServerXML.addAttr("ServerDirectory",
			    tmpDesc.getServerDirectory());
		    nfsServerXML.addAttr("ServerAuthMethod",
			    tmpDesc.getServerAuthMethod());
		    nfsServerXML.addAttr("ServerAuthUser",
			    tmpDesc.getServerAuthUser());

		    nfsServerXML.addAttr("ServerAuthPass",
			    tmpDesc.getServerAuthPassword());
		    nfsServerXML.addAttr("ServerAuthKey",
			    tmpDesc.getServerAuthKeyBase64());
		    nfsServerXML.addAttr("ServerAuthKeyPass",
			    tmpDesc.getServerAuthKeyPass());

		    nfsServerXML.setParent();
		}

		// Write the new table:
		String newNFSXMLStr = nfsServerXML.waveXMLwrite().trim();
		// The plain XML is kept for the in-memory map. tmpValue may be replaced by its encrypted
		// form for the database.
		finalNFSXMLStr = newNFSXMLStr;

		// Encrypt the new table if keys are available:
		if (SecurityContext.getInstance().checkKeys()) {
		    // When keys are present the table is stored encrypted and compared through
		    // SecureStringDB below.
		    isValueSecured = true;
		    tmpValue = new SecureStringDB(finalNFSXMLStr.getBytes())
			    .getEncryptionStringAndIV();
		}
	    }

	    // Let's check if entry has changed:
	    if (isValueSecured) {

		// The stored value is wrapped as its bytes and the new value as its encoded string.
		// equalsToSecureString decides whether anything changed.
		SecureStringDB oldSecValue = new SecureStringDB(
			oldValue.getBytes());
		SecureStringDB newSecValue = new SecureStringDB(
			tmpValue);
		if (oldSecValue.equalsToSecureString(newSecValue)) {
		    return WAVEParametersManager.UPDATE_RC_PARM_NOT_CHANGED;
		}

	    } else if (tmpValue.equals(oldValue)) {
		// A plain equal value returns "not changed" without touching the database.
		return WAVEParametersManager.UPDATE_RC_PARM_NOT_CHANGED;
	    }

	    // Update record:
	    boolean didUpdate = ConnectionToSQLGeneral.getInstance()
		    .updateWAVEparameters(tmpParm, tmpValue).getReturnData();
	    // A false result from the database update becomes the error code, and the in-memory map is
	    // left as it was.
	    if (didUpdate) {
		// Update Map:
		if (tmpParm.equals("PARM_NFS_TABLE")) {
		    // The in-memory map receives the plain NFS XML, while the database may hold the
		    // encrypted form.
		    WAVEParametersManager.getInstance().setParameter(tmpParm,
			    finalNFSXMLStr);
		} else
		    WAVEParametersManager.getInstance().setParameter(tmpParm,
			    tmpValue);
		return WAVEParametersManager.UPDATE_RC_PARM_CHANGED_OK;
	    } else {
		return WAVEParametersManager.UPDATE_RC_PARM_CHANGED_ERROR;
	    }
	} else
	    return updateSecurityKeyPair(tmpParm, changeMap);

    }

    /**
     * The private-key entry writes the pair through SecurityContext.updateKeys using both keys
     * from the change map. It returns the error code if either key is missing or the update fails.
     * The public-key entry reports success on its own.
     */
    private Integer updateSecurityKeyPair(String tmpParm,
	    HashMap<String, Object> changeMap) {
	if (tmpParm.equals("SECURITY_WAVEUSER_PRVKEY")) {
	    String privateKey = (String) changeMap.get("SECURITY_WAVEUSER_PRVKEY");
	    String publicKey = (String) changeMap.get("SECURITY_WAVEUSER_PUBKEY");
	    if (privateKey != null && publicKey != null) {
		boolean updateSuccessuful = SecurityContext.updateKeys(privateKey,
			publicKey, getRequestor(), getAuditToken(),true,false);
		if (updateSuccessuful) {
		    return WAVEParametersManager.UPDATE_RC_PARM_CHANGED_OK;
		}
	    }

	} else if (tmpParm.equals("SECURITY_WAVEUSER_PUBKEY"))
	    return WAVEParametersManager.UPDATE_RC_PARM_CHANGED_OK;

	return WAVEParametersManager.UPDATE_RC_PARM_CHANGED_ERROR;
	
    }

    /**
     * Wraps the human-readable name in single quotes for log and audit text.
     */
    private String getHumanKey(String key) {
	return "'"
		+ WAVEParametersManager.getInstance().getHumanKey(key) + "'";
    }

    /**
     * Sends one key/value to the short, long and CSC service machines of a system and then asks
     * them to reload. It returns true when any of these calls failed and false when all succeeded
     * or the system was skipped.
     */
    private boolean updateServiceMachine(zVMsystem currSys, String key,
	    String value) {
	// Systems whose status is not "Active" are skipped with a warning, and nothing is sent to
	// them.
	if (!"Active".equals(currSys.getStatus())) {
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
		    getClass().getName(),
		    "Could not update service machines at "
			    + currSys.getName(), WAVEDebug.DEBUG_LVL_WARNING);
	    return false;
	}
	// A missing API connection, whether thrown or returned as null, ends the update with an error
	// log.
	ConnectionTozVMAPI apiConn;
	try {
	    apiConn = TVPAPIManager.getInstance()
		    .getTVPAPIConnectionForSystem(currSys);
	} catch (BTSNoSuchElementException e) {
	    apiConn = null;
	}
	if (apiConn == null) {
	    WAVECORManager
		    .getInstance()
		    .updateCOREntryLog(
			    getRequest(),
			    getClass().getName(),
			    "Could not get connection to update service machines at "
				    + currSys.getName(),
			    WAVEDebug.DEBUG_LVL_ERROR);
	    return false;
	}
	WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
		getClass().getName(), "update z/VM system " + currSys.getName(),
		WAVEDebug.DEBUG_LVL_INFORMATION);

	boolean hadIssues = false;
	UnifiedExternalReturnObject<Boolean> ret;
	// Each of the three machines is tried even when an earlier call failed; every failure is
	// logged and sets hadIssues.
	ret = apiConn.serviceMachineUpdateParameter(getAuditToken(),
		getRequestor(), currSys.getShortServiceMachineName(), key,
		value);
	if (!ret.isEndedOK()) {
	    hadIssues = true;
	    WAVECORManager
		    .getInstance()
		    .updateCOREntryLog(
			    getRequest(),
			    getClass().getName(),
			    "Error updating service machines "
				    + currSys.getShortServiceMachineName()
				    + " at " + currSys.getName(),
				    WAVEDebug.DEBUG_LVL_ERROR);
	}
	ret = apiConn.serviceMachineUpdateParameter(getAuditToken(),
		getRequestor(), currSys.getLongServiceMachineName(), key,
		value);
	if (!ret.isEndedOK()) {
	    hadIssues = true;
	    WAVECORManager
		    .getInstance()
		    .updateCOREntryLog(
			    getRequest(),
			    getClass().getName(),
			    "Error updating service machines "
				    + currSys.getLongServiceMachineName()
				    + " at " + currSys.getName(),
				    WAVEDebug.DEBUG_LVL_ERROR);
	}
	ret = apiConn.serviceMachineUpdateParameter(getAuditToken(),
		getRequestor(), currSys.getCSCServiceMachineName(), key, value);
	if (!ret.isEndedOK()) {
	    hadIssues = true;
	    WAVECORManager
		    .getInstance()
		    .updateCOREntryLog(
			    getRequest(),
			    getClass().getName(),
			    "Error updating service machines "
				    + currSys.getCSCServiceMachineName() + " at "
				    + currSys.getName(),
				    WAVEDebug.DEBUG_LVL_ERROR);
	}
	// Load the new parameters
	ret = apiConn.serviceMachineLoadParm(getAuditToken(), getRequestor());
	// The reload runs even after failed updates, so machines that did accept the value can pick it
	// up.
	if (!ret.isEndedOK()) {
	    WAVECORManager
		    .getInstance()
		    .updateCOREntryLog(
			    getRequest(),
			    getClass().getName(),
			    "Error loading new parameters in the service machines at "
				    + currSys.getName(),
				    WAVEDebug.DEBUG_LVL_ERROR);
	    hadIssues = true;
	}
	if (!hadIssues) {
	    WAVECORManager.getInstance().updateCOREntryLog(
		    getRequest(),
		    getClass().getName(),
		    "Service machines updated at " + currSys.getName(),
		    WAVEDebug.DEBUG_LVL_INFORMATION);
	} else {
	    WAVECORManager.getInstance().updateCOREntryLog(
		    getRequest(),
		    getClass().getName(),
		    "Service machines updated at " + currSys.getName()
			    + " with errors", WAVEDebug.DEBUG_LVL_WARNING);
	}

	// true means at least one call failed.
	return hadIssues;
    }

    /**
     * Audit messages from this processor name no single system.
     */
    @Override
    protected String getSystemForAuditMessage() {
	return "N/A";
    }

    /**
     * Success audits are written per parameter during process, so these hooks supply none.
     */
    @Override
    protected String getAuditSuccessCode() {
	return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
	return null;
    }

    /**
     * Shares the failure code used for individual parameters.
     */
    @Override
    protected String getAuditErrorCode() {
	return AUDIT_FAILURE_MSG_CODE;
    }

    /**
     * Uses the raw key of the last parameter handled, not its human name, quoted, followed by the
     * reason.
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
	LinkedList<String> parmList = new LinkedList<String>();
	parmList.add("'" + auditCurrParm + "'");
	parmList.add(reason);
	return parmList;
    }
}
