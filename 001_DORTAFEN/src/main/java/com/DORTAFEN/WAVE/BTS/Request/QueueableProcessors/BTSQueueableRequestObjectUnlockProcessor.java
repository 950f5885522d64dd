/*
 * Clears the lock on one stored object, chosen by the request's objectType, then records the
 * outcome for auditing and tells clients about the change. process reads the request parameters
 * and picks a success/failure pair of audit message IDs for the type. It builds the audit
 * parameter list, calls that type's SQL connection singleton to update the locker, and on success
 * queues an object-changed message; an unknown type or a failed update throws instead. The codes,
 * sysName, objectName and auditParmList fields are state shared with the audit getters, which read
 * them after process has set them; two of those getters also append further entries to the same
 * list.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCPC;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Handle Unlocking objects in the DB.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestObjectUnlockProcessor extends BTSRequestProcessor {

	/**
	 * Each object type has its own success/failure pair of audit message IDs; process copies
	 * exactly one pair into auditSuccessCode and auditFailureCode.
	 */
	private String AUDIT_CPC_SUCCESS = "HWVB0102I";
	private String AUDIT_CPC_FAILURE = "HWVB5102E";

	private String AUDIT_SYSTEM_SUCCESS = "HWVB0112I";
	private String AUDIT_SYSTEM_FAILURE = "HWVB5112E";

	private String AUDIT_VSWITCH_SUCCESS = "HWVB0136I";
	private String AUDIT_VSWITCH_FAILURE = "HWVB5136E";

	private String AUDIT_GLAN_SUCCESS = "HWVB0136I";
	private String AUDIT_GLAN_FAILURE = "HWVB5136E";

	private String AUDIT_USER_GROUP_SUCCESS = "HWVB0334I";
	private String AUDIT_USER_GROUP_FAILURE = "HWVB5334E";

	private String AUDIT_GUEST_SUCCESS = "HWVB0192I";
	private String AUDIT_GUEST_FAILURE = "HWVB5192E";

	private String AUDIT_PROTOTYPE_SUCCESS = "HWVB0151I";
	private String AUDIT_PROTOTYPE_FAILURE = "HWVB5151E";

	private String AUDIT_DASD_VOLUME_SUCCESS = "HWVB0183I";
	private String AUDIT_DASD_VOLUME_FAILURE = "HWVB5183E";

	private String AUDIT_DASD_GROUP_SUCCESS = "HWVB0161I";
	private String AUDIT_DASD_GROUP_FAILURE = "HWVB5161E";

	private String AUDIT_AGC_SUCCESS = "HWVB0337I";
	private String AUDIT_AGC_FAILURE = "HWVB5337E";

	private String AUDIT_PROJECT_SUCCESS = "HWVB0331I";
	private String AUDIT_PROJECT_FAILURE = "HWVB5331E";

	private String AUDIT_WAVE_USER_SUCCESS = "HWVB0314I";
	private String AUDIT_WAVE_USER_FAILURE = "HWVB5314E";

	private String AUDIT_WAVE_USER__PROFILE_SUCCESS = "HWVB0319I";
	private String AUDIT_WAVE_USER_PROFILE_FAILURE = "HWVB5319E";

	private String AUDIT_SCRIPT_SUCCESS = "HWVB0396I";
	private String AUDIT_SCRIPT_FAILURE = "HWVB5396E";

	private String AUDIT_REPORT_SUCCESS = "HWVB0391I";
	private String AUDIT_REPORT_FAILURE = "HWVB5391E";

	/*
	 * Vars set using success and error codes and used to create the audit
	 * messages
	 */
	private String auditSuccessCode = null;
	/**
	 * These stay null until a branch in process matches the object type; an unsupported type
	 * throws before either is set.
	 */
	private String auditFailureCode = null;
	/**
	 * Readable form of objectType, used in the log text and as the last object-specific audit
	 * parameter.
	 */
	private String objectTypeHumanRead = "";
	private String objectType = "";
	/**
	 * Starts as the raw objectID; process may replace it with the part after the dot, the AGC
	 * entry's short description or the report template's name.
	 */
	private String objectName = "";
	/**
	 * Holds "N/A" when no systemName parameter is sent, and is overwritten with the prefix of
	 * dotted object IDs.
	 */
	private String sysName = "";
	/**
	 * Built fresh in process for the matched type; the success and error getters append to this
	 * same list rather than to a copy.
	 */
	private LinkedList<String> auditParmList;

	/**
	 * Appended, in this order, after the object-specific success parameters.
	 */
	private String LOCK = "lock";
	private String UNLOCK = "unlock";

	/**
	 * process request submitted to unlock a vm object, set flag in DB to
	 * unlocked
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// objectType is dereferenced by equals below, so a request without it fails with a
		// NullPointerException rather than the unsupported-type exception.
		objectType = (String) getRequest().getParameterValue("objectType");
		String objectID = (String) getRequest().getParameterValue("objectID");
		String modifierUser = (String) getRequest().getParameterValue("ModifyingUser");
		String enqName = (String) getRequest().getParameterValue("enqName");
		String name = (String) getRequest().getParameterValue("objectName");
		objectTypeHumanRead = WAVEconv.convertBTSTypeToHumanReadable(objectType);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Unlocking " + objectTypeHumanRead + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The request's enqueue name is handed to the base class before any database work is done.
		this.addExsistingVolatileENQ(enqName);
		UnifiedExternalReturnObject<Integer> lockRet = null;

		/*
		 * Get additional variables if present, set audit codes and parms,
		 * update DB w/ locking status
		 */
		objectName = objectID;

		// systemName is optional and only feeds the audit parameters of the virtual switch and
		// guest LAN branches.
		sysName = (String) getRequest().getParameterValue("systemName");
		sysName = (sysName == null) ? "N/A" : sysName;

		// Every branch follows one pattern: set the code pair, build the audit parameters, then
		// update the locker to an empty value on behalf of modifierUser.
		if (objectType.equals("zVMCPC")) {
			auditSuccessCode = AUDIT_CPC_SUCCESS;
			auditFailureCode = AUDIT_CPC_FAILURE;
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			lockRet = ConnectionToSQLCPC.getInstance().updatezCPCLocker(objectID, "", modifierUser);
			// The in-memory CPC entry is refreshed right after the update, before lockRet is
			// checked, so it runs whether or not the update succeeded.
			CPCManager.getInstance().updateCPCinList(objectID);
		} else if (objectType.equals("zVMSystem")) {
			auditSuccessCode = AUDIT_SYSTEM_SUCCESS;
			auditFailureCode = AUDIT_SYSTEM_FAILURE;
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			lockRet = ConnectionToSQLSystem.getInstance().updateSystemLocker(objectID, "", modifierUser);
			zVMsystemManager.getInstance().updateSysteminList(objectID);
		} else if (objectType.equals("zVMVSwitch")) {
			auditSuccessCode = AUDIT_VSWITCH_SUCCESS;
			auditFailureCode = AUDIT_VSWITCH_FAILURE;
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { "vSwitch", name, sysName, objectTypeHumanRead });
			// The virtual network lockers are cleared with null instead of an empty string.
			lockRet = ConnectionToSQLVN.getInstance().updateVSwitchLocker(objectID, null, modifierUser);
		} else if (objectType.equals("zVMLAN")) {
			auditSuccessCode = AUDIT_GLAN_SUCCESS;
			auditFailureCode = AUDIT_GLAN_FAILURE;
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { "GLAN", name, sysName, objectTypeHumanRead });
			lockRet = ConnectionToSQLVN.getInstance().updateGuestLANLocker(objectID, null, modifierUser);
		} else if (objectType.equals("zVMUserGroup")) {
			auditSuccessCode = AUDIT_USER_GROUP_SUCCESS;
			auditFailureCode = AUDIT_USER_GROUP_FAILURE;
			// Dotted IDs are split at the first dot, so "SYSA.GRP1" gives sysName "SYSA" and
			// objectName "GRP1"; with no dot, indexOf gives -1, objectName becomes the whole ID
			// and substring(0, -1) throws.
			objectName = objectID.substring(objectID.indexOf(".") + 1);
			sysName = objectID.substring(0, objectID.indexOf("."));
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			lockRet = ConnectionToSQLUserGroup.getInstance().lockCMSuserGroup(sysName, objectName, "", modifierUser);
		} else if (objectType.equals("zVMUser")) {
			auditSuccessCode = AUDIT_GUEST_SUCCESS;
			auditFailureCode = AUDIT_GUEST_FAILURE;
			objectName = objectID.substring(objectID.indexOf(".") + 1);
			sysName = objectID.substring(0, objectID.indexOf("."));
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, sysName, objectTypeHumanRead });
			// Guest rows are keyed by the system's directory ID, so the system name from the ID is
			// resolved through the system manager first.
			Integer dirID = zVMsystemManager.getInstance().getSystemByName(sysName).getDirectoryID();
			lockRet = ConnectionToSQLGuests.getInstance().updatezVMUserLocker(dirID, objectName, "", modifierUser);
		} else if (objectType.equals("zVMPrototype")) {
			auditSuccessCode = AUDIT_PROTOTYPE_SUCCESS;
			auditFailureCode = AUDIT_PROTOTYPE_FAILURE;
			objectName = objectID.substring(objectID.indexOf(".") + 1);
			sysName = objectID.substring(0, objectID.indexOf("."));
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, sysName, objectTypeHumanRead });
			Integer dirID = zVMsystemManager.getInstance().getSystemByName(sysName).getDirectoryID();
			lockRet = ConnectionToSQLPrototypes.getInstance().updatePrototypeLocker(dirID, objectName, "", modifierUser);
		} else if (objectType.equals("zVMDASDGroup")) {
			auditSuccessCode = AUDIT_DASD_GROUP_SUCCESS;
			auditFailureCode = AUDIT_DASD_GROUP_FAILURE;
			objectName = objectID.substring(objectID.indexOf(".") + 1);
			sysName = objectID.substring(0, objectID.indexOf("."));
			Integer dirID = zVMsystemManager.getInstance().getSystemByName(sysName).getDirectoryID();
			// For DASD groups the audit parameters carry the directory ID as text in the place
			// where other types carry the system name.
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, String.valueOf(dirID), objectTypeHumanRead });
			lockRet = ConnectionToSQLDasdGroups.getInstance().updateDASDGroupLocker(objectName, dirID, "", modifierUser);
		} else if (objectType.equals("zVMDASDVolume")) {
			auditSuccessCode = AUDIT_DASD_VOLUME_SUCCESS;
			auditFailureCode = AUDIT_DASD_VOLUME_FAILURE;
			objectName = objectID.substring(objectID.indexOf(".") + 1);
			sysName = objectID.substring(0, objectID.indexOf("."));
			// DASD volume audits carry an empty second parameter ahead of the system name.
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, "", sysName, objectTypeHumanRead });
			lockRet = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeLocker(sysName, objectName, "", modifierUser);
		} else if (objectType.equals("AGCEntry")) {
			auditSuccessCode = AUDIT_AGC_SUCCESS;
			auditFailureCode = AUDIT_AGC_FAILURE;
			// AGC entries are keyed by number, so a non-numeric objectID ends in a
			// NumberFormatException.
			Integer intObjectID = Integer.parseInt(objectID);
			HashMap<String, Object> agcEntry = null;
			UnifiedExternalReturnObject<HashMap<String, Object>> agcRet = ConnectionToSQLAGC.getInstance().getAGCEntryPropertiesByID(intObjectID);
			if (agcRet.isEndedOK()) {
				agcEntry = agcRet.getReturnData();
			}
			// If the lookup fails or returns an empty map, objectName keeps the numeric ID for the
			// audit message.
			if (agcEntry != null && !agcEntry.isEmpty()) {
				objectName = (String) agcEntry.get("PROPERTY_AGC_ENTRY_SHORT_DESC");
			}
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			lockRet = ConnectionToSQLAGC.getInstance().updateAGCEntryLocker(intObjectID, "", modifierUser);
		} else if (objectType.equals("WAVEProject")) {
			auditSuccessCode = AUDIT_PROJECT_SUCCESS;
			auditFailureCode = AUDIT_PROJECT_FAILURE;
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			// Projects are identified by name, so the raw objectID is passed straight through as
			// the project name.
			lockRet = ConnectionToSQLProject.getInstance().lockProject(objectName, "", modifierUser);
		} else if (objectType.equals("WaveUser")) {
			auditSuccessCode = AUDIT_WAVE_USER_SUCCESS;
			auditFailureCode = AUDIT_WAVE_USER_FAILURE;
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			lockRet = ConnectionToSQLWAVEUser.getInstance().lockWAVEuser(objectName, "", modifierUser);
		} else if (objectType.equals("WaveUserProfile")) {
			auditSuccessCode = AUDIT_WAVE_USER__PROFILE_SUCCESS;
			auditFailureCode = AUDIT_WAVE_USER_PROFILE_FAILURE;
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			// Profiles are keyed by number, so objectID is parsed here.
			lockRet = ConnectionToSQLWAVEUser.getInstance().updateWAVEuserProfileLocker(Integer.parseInt(objectID), "", modifierUser);
		} else if (objectType.equals("WAVEScript")) {
			auditSuccessCode = AUDIT_SCRIPT_SUCCESS;
			auditFailureCode = AUDIT_SCRIPT_FAILURE;
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			lockRet = ConnectionToSQLWAVEUserScript.getInstance().lockWAVEUserScript(objectID, "", modifierUser);
		} else if (objectType.equals("WAVEReport")) {
			auditSuccessCode = AUDIT_REPORT_SUCCESS;
			auditFailureCode = AUDIT_REPORT_FAILURE;
			// The template is looked up only to get a readable name; if none is found, objectName
			// stays the raw ID.
			WAVEReportTemplate template = ReportManager.getInstance().getReportByID(WAVEconv.str2int(objectID));
			if (template != null) {
				objectName = template.getName();
			}
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[] { objectName, objectTypeHumanRead });
			lockRet = ConnectionToSQLReports.getInstance().lockReportTemplate(objectID, "", modifierUser);
		} else {
			// No audit codes or parameters have been set at this point, so the audit getters still
			// return their initial values.
			throw new BTSExceptionRequestProcessor("Unsupported object type: " + objectType + " for unlock request");
		}

		/* Check return codes */
		if (lockRet.isEndedOK()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), objectTypeHumanRead + " was unlocked successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			// The object-changed message is built and queued only when the update ended OK.
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), objectType, objectID, false);
			// Send message that object has been unlocked
			BTSMasterService.getInstance().queueMessage(chgMsg);
		} else {
			// The return and reason codes from the connection are put in the message to help trace
			// why the update failed.
			throw new BTSExceptionRequestProcessor("Error updating " + objectTypeHumanRead + ". RC: " + lockRet.getRC() + ", RS: " + lockRet.getRS());
		}

	}

	/**
	 * @return Name of system or aggregation scope
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// Gives "N/A" when the request had no systemName and the ID had no system prefix.
		return sysName;
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessCode()
	 * @return corresponding success message for object type of lock/unlock
	 *         request
	 */
	@Override
	protected String getAuditSuccessCode() {
		return auditSuccessCode;
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessParms()
	 * @return list of linked parameters associated with success message
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// For a CPC this yields objectName, the readable type, "lock", "unlock"; each call appends
		// the pair again to the shared list.
		if(auditParmList != null){
		auditParmList.add(LOCK);
		auditParmList.add(UNLOCK);
		}
		return auditParmList;
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorCode()
	 * @return corresponding failure message for object type of lock/unlock
	 *         request
	 */
	@Override
	protected String getAuditErrorCode() {
		return auditFailureCode;
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorParms(String)
	 * @param reason
	 *            - reason for failure
	 * @return list of linked parameters associated with failure message
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The failure reason becomes the last parameter, after the object-specific ones built in
		// process.
		if(auditParmList != null){
		auditParmList.add(reason);
		}
		return auditParmList;
	}
}
