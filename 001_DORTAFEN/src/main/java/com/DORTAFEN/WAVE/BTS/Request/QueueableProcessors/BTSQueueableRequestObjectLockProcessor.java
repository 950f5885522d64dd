/*
 * Locks one WAVE-managed object for the client's WAVE user. process reads objectType, objectID,
 * objectName, systemName and enqName from the request, then chooses a branch by objectType. Each
 * branch sets the audit success and failure codes, builds the audit parameter list and calls the
 * matching SQL connection to record the user as locker. Some branches derive the object and system
 * names from a dotted objectID or look up a display name, and a few refresh a cached manager
 * entry. A successful lock is logged and announced to clients through a queued object-changed
 * message, while a failed lock or an unknown type throws. The audit getters read the codes, system
 * name and parameter list that process leaves in the fields.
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
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * <h1>This class represents the object lock request that comes from the WAVE client.</h1>
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestObjectLockProcessor extends BTSRequestProcessor
{
    //*** CONSTS ***
    //CPC
    private String AUDIT_CPC_SUCCESS = "HWVB0102I";
    private String AUDIT_CPC_FAILURE = "HWVB5102E";

    //System
    private String AUDIT_SYSTEM_SUCCESS = "HWVB0112I";
    private String AUDIT_SYSTEM_FAILURE = "HWVB5112E";

    //vSwitch
    private String AUDIT_VSWITCH_SUCCESS = "HWVB0136I";
    private String AUDIT_VSWITCH_FAILURE = "HWVB5136E";

    //Global LAN
    private String AUDIT_GLAN_SUCCESS = "HWVB0136I";
    /**
     * Global LAN uses the same audit code pair as vSwitch, and the two branches differ only in the
     * 'GLAN' or 'vSwitch' label placed first in their parameters.
     */
    private String AUDIT_GLAN_FAILURE = "HWVB5136E";

    //User Group
    private String AUDIT_USER_GROUP_SUCCESS = "HWVB0334I";
    private String AUDIT_USER_GROUP_FAILURE = "HWVB5334E";

    //Guest
    private String AUDIT_GUEST_SUCCESS = "HWVB0192I";
    private String AUDIT_GUEST_FAILURE = "HWVB5192E";

    //Prototype
    private String AUDIT_PROTOTYPE_SUCCESS = "HWVB0151I";
    private String AUDIT_PROTOTYPE_FAILURE = "HWVB5151E";

    //DASD Volume
    private String AUDIT_DASD_VOLUME_SUCCESS = "HWVB0183I";
    private String AUDIT_DASD_VOLUME_FAILURE = "HWVB5183E";

    //DASD Group
    private String AUDIT_DASD_GROUP_SUCCESS = "HWVB0161I";
    private String AUDIT_DASD_GROUP_FAILURE = "HWVB5161E";
    
    //AGC
    private String AUDIT_AGC_SUCCESS = "HWVB0337I";
    private String AUDIT_AGC_FAILURE = "HWVB5337E";

    //WAVE Project
    private String AUDIT_PROJECT_SUCCESS = "HWVB0331I";
    private String AUDIT_PROJECT_FAILURE = "HWVB5331E";

    //WAVE User
    private String AUDIT_WAVE_USER_SUCCESS = "HWVB0314I";
    private String AUDIT_WAVE_USER_FAILURE = "HWVB5314E";

    //WAVE User Profile
    private String AUDIT_WAVE_USER__PROFILE_SUCCESS = "HWVB0319I";
    private String AUDIT_WAVE_USER_PROFILE_FAILURE = "HWVB5319E";

    //WAVE SCRIPTS
    private String AUDIT_SCRIPT_SUCCESS ="HWVB0396I";
    private String AUDIT_SCRIPT_FAILURE ="HWVB5396E";

    //WAVE Reports
    private String AUDIT_REPORT_SUCCESS ="HWVB0391I";
    private String AUDIT_REPORT_FAILURE ="HWVB5391E";
    //*** CONSTS ***

    //*** VARS ***
    private String auditSuccessCode = null;
    /**
     * Both codes stay null until a supported type branch runs, so an unsupported objectType leaves
     * the audit code getters returning null.
     */
    private String auditFailureCode = null;
    /**
     * Readable label from WAVEconv for objectType. It is used in log text, in exception text and
     * as the last audit parameter before any suffixes.
     */
    private String objectTypeHumanRead = "";
    private String objectType = "";
    /**
     * Starts as the raw objectID. It is replaced by the name part of a dotted ID, by an AGC short
     * description or by a report template name.
     */
    private String objectName = "";
    /**
     * Defaults to 'N/A' when the request carries no systemName, and is overwritten with the
     * objectID prefix for dotted types.
     */
    private String sysName = "";
    /**
     * Created by the matching branch in process and later mutated in place by the audit getters,
     * which append to it.
     */
    private LinkedList<String> auditParmList;

    /**
     * Appended after the other success parameters in the order unlock, then lock.
     */
    private String LOCK = "lock";
    private String UNLOCK = "unlock";
    //*** VARS ***

    @Override
    protected void process()
            throws BTSExceptionRequestProcessor
    {
        // objectType is read without a null check, so a missing value makes the first equals call
        // below throw NullPointerException.
        objectType = (String) this.getRequest().getParameterValue("objectType");
        String objectID = (String) this.getRequest().getParameterValue("objectID");
        String modifierUser = this.getRequest().getBTSWorkunit().getClient().getWAVEUserName();
        String enqName = (String) this.getRequest().getParameterValue("enqName");
        String name = (String) this.getRequest().getParameterValue("objectName");
        objectTypeHumanRead = WAVEconv.convertBTSTypeToHumanReadable(objectType);
        // The progress log is written before any branch runs, so an unsupported type is still
        // logged as locking.
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Locking " + objectTypeHumanRead + "...",
                                                       WAVEDebug.DEBUG_LVL_INFORMATION);
        UnifiedExternalReturnObject<Integer> lockRet = null;
        // objectName defaults to objectID, so types without their own name derivation audit with
        // the raw ID.
        objectName = objectID;
        sysName = (String) this.getRequest().getParameterValue("systemName");
        sysName = (sysName == null) ? "N/A" : sysName;

        addExsistingVolatileENQ(enqName);

        // Each branch either assigns lockRet or throws, because the result check after the chain
        // dereferences it.
        if (objectType.equals("zVMCPC"))
        {
            //handle HWVB messages
            auditSuccessCode = AUDIT_CPC_SUCCESS;
            auditFailureCode = AUDIT_CPC_FAILURE;
            // CPC and system audits take two parameters: the object ID and the type label.
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});

            //lock in SQL
            lockRet = ConnectionToSQLCPC.getInstance().updatezCPCLocker(objectID, modifierUser, modifierUser);
            // The CPC cache is refreshed right after the SQL call, whether or not the lock
            // succeeded.
            CPCManager.getInstance().updateCPCinList(objectID);
        }
        else if (objectType.equals("zVMSystem"))
        {
            auditSuccessCode = AUDIT_SYSTEM_SUCCESS;
            auditFailureCode = AUDIT_SYSTEM_FAILURE;
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});

            //lock object in SQL
            lockRet = ConnectionToSQLSystem.getInstance().updateSystemLocker(objectID, modifierUser, modifierUser);
            zVMsystemManager.getInstance().updateSysteminList(objectID);
        }
        else if (objectType.equals("zVMVSwitch"))
        {
            auditSuccessCode = AUDIT_VSWITCH_SUCCESS;
            auditFailureCode = AUDIT_VSWITCH_FAILURE;
            // Network lock audits carry four parameters: the fixed kind label, the objectName
            // request parameter rather than objectID, the system name and the type label.
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {"vSwitch", name, sysName, objectTypeHumanRead});

            lockRet = ConnectionToSQLVN.getInstance().updateVSwitchLocker(objectID, modifierUser, modifierUser);
        }
        else if (objectType.equals("zVMLAN"))
        {
            auditSuccessCode = AUDIT_GLAN_SUCCESS;
            auditFailureCode = AUDIT_GLAN_FAILURE;
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {"GLAN", name, sysName, objectTypeHumanRead});

            lockRet = ConnectionToSQLVN.getInstance().updateGuestLANLocker(objectID, modifierUser, modifierUser);
        }
        else if (objectType.equals("zVMUserGroup"))
        {
            auditSuccessCode = AUDIT_USER_GROUP_SUCCESS;
            auditFailureCode = AUDIT_USER_GROUP_FAILURE;
            // Dotted IDs split at the first dot. For example, 'SYS1.GRP.A' gives sysName 'SYS1'
            // and objectName 'GRP.A'. An ID with no dot makes indexOf return -1, so substring(0,
            // -1) on the next line throws StringIndexOutOfBoundsException.
            objectName = objectID.substring(objectID.indexOf(".") + 1);
            sysName = objectID.substring(0, objectID.indexOf("."));
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});
            lockRet = ConnectionToSQLUserGroup.getInstance().lockCMSuserGroup(sysName, objectName,
                                                                              modifierUser,
                                                                              modifierUser);
        }
        else if (objectType.equals("zVMUser"))
        {
            auditSuccessCode = AUDIT_GUEST_SUCCESS;
            auditFailureCode = AUDIT_GUEST_FAILURE;
            objectName = objectID.substring(objectID.indexOf(".") + 1);
            sysName = objectID.substring(0, objectID.indexOf("."));
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, sysName, objectTypeHumanRead});
            // Guests are locked by directory ID rather than by system name. getSystemByName is
            // dereferenced directly, so a system name the manager does not know throws
            // NullPointerException here.
            Integer dirID = zVMsystemManager.getInstance().getSystemByName(sysName).getDirectoryID();

            lockRet = ConnectionToSQLGuests.getInstance().updatezVMUserLocker(dirID, objectName, modifierUser, modifierUser);
        }
        else if (objectType.equals("zVMPrototype"))
        {
            auditSuccessCode = AUDIT_PROTOTYPE_SUCCESS;
            auditFailureCode = AUDIT_PROTOTYPE_FAILURE;
            objectName = objectID.substring(objectID.indexOf(".") + 1);
            sysName = objectID.substring(0, objectID.indexOf("."));
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, sysName, objectTypeHumanRead});
            Integer dirID = zVMsystemManager.getInstance().getSystemByName(sysName).getDirectoryID();
            lockRet = ConnectionToSQLPrototypes.getInstance().updatePrototypeLocker(dirID, objectName, modifierUser, modifierUser);
        }
        else if (objectType.equals("zVMDASDVolume"))
        {
            auditSuccessCode = AUDIT_DASD_VOLUME_SUCCESS;
            auditFailureCode = AUDIT_DASD_VOLUME_FAILURE;
            objectName = objectID.substring(objectID.indexOf(".") + 1);
            sysName = objectID.substring(0, objectID.indexOf("."));
            // The volume parameters keep an empty string in the second of four positions.
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, "", sysName, objectTypeHumanRead});
            lockRet = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeLocker(sysName, objectName, modifierUser,
                                                                                      modifierUser);
        }
        else if (objectType.equals("zVMDASDGroup"))
        {
            auditSuccessCode = AUDIT_DASD_GROUP_SUCCESS;
            auditFailureCode = AUDIT_DASD_GROUP_FAILURE;
            objectName = objectID.substring(objectID.indexOf(".") + 1);
            sysName = objectID.substring(0, objectID.indexOf("."));
            Integer dirID = zVMsystemManager.getInstance().getSystemByName(sysName).getDirectoryID();
            // DASD group audits put the directory ID in the second position instead of the system
            // name.
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, String.valueOf(dirID), objectTypeHumanRead});
            lockRet = ConnectionToSQLDasdGroups.getInstance().updateDASDGroupLocker(objectName, dirID, modifierUser, modifierUser);
        }
        else if (objectType.equals("AGCEntry"))
        {
            auditSuccessCode = AUDIT_AGC_SUCCESS;
            auditFailureCode = AUDIT_AGC_FAILURE;
            // AGC IDs must be numeric, and Integer.parseInt throws NumberFormatException
            // otherwise, before any SQL call.
            Integer intObjectID = Integer.parseInt(objectID);
            HashMap<String, Object> agcEntry = null;
            // get parameters for the AGC audit
            UnifiedExternalReturnObject<HashMap<String, Object>> agcRet = ConnectionToSQLAGC.getInstance().getAGCEntryPropertiesByID(intObjectID);
            if (agcRet.isEndedOK())
            {
                agcEntry = agcRet.getReturnData();
            }
            // The short description replaces objectName only when the lookup ended OK and returned
            // a non-empty map. Otherwise the numeric ID string is audited.
            if ((agcEntry != null) && !agcEntry.isEmpty())
            {
                objectName = (String)agcEntry.get("PROPERTY_AGC_ENTRY_SHORT_DESC");
            }
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});

            lockRet = ConnectionToSQLAGC.getInstance().updateAGCEntryLocker(intObjectID, modifierUser, modifierUser);
        }
        else if (objectType.equals("WAVEProject"))
        {
            auditSuccessCode = AUDIT_PROJECT_SUCCESS;
            auditFailureCode = AUDIT_PROJECT_FAILURE;
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});

            // Projects are locked by name, which at this point still equals objectID.
            lockRet = ConnectionToSQLProject.getInstance().lockProject(objectName, modifierUser, modifierUser);

            // notify project caches of the change
            HashMap<String, String> projectDesc = new HashMap<String, String>();
            projectDesc.put("ID", objectName);
            WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(projectDesc);
            cd.setChangeType("U");
            ProjectManager.getInstance().updateObject(cd);
        }
        else if (objectType.equals("WaveUser"))
        {
            auditSuccessCode = AUDIT_WAVE_USER_SUCCESS;
            auditFailureCode = AUDIT_WAVE_USER_FAILURE;
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});

            lockRet = ConnectionToSQLWAVEUser.getInstance().lockWAVEuser(objectName, modifierUser, modifierUser);
        }
        else if (objectType.equals("WaveUserProfile"))
        {
            auditSuccessCode = AUDIT_WAVE_USER__PROFILE_SUCCESS;
            auditFailureCode = AUDIT_WAVE_USER_PROFILE_FAILURE;
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});

            // Profiles are locked by numeric ID, so a non-numeric objectID throws
            // NumberFormatException.
            lockRet = ConnectionToSQLWAVEUser.getInstance().updateWAVEuserProfileLocker(Integer.parseInt(objectID), modifierUser, modifierUser);
        }
        else if (objectType.equals("WAVEScript"))
        {
            auditSuccessCode = AUDIT_SCRIPT_SUCCESS;
            auditFailureCode = AUDIT_SCRIPT_FAILURE;
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});

            lockRet = ConnectionToSQLWAVEUserScript.getInstance().lockWAVEUserScript(objectID, modifierUser, modifierUser);
        }
        else if (objectType.equals("WAVEReport"))
        {
            auditSuccessCode = AUDIT_REPORT_SUCCESS;
            auditFailureCode = AUDIT_REPORT_FAILURE;
            // The template name replaces objectName only when the report manager finds the
            // template.
            WAVEReportTemplate template = ReportManager.getInstance().getReportByID(WAVEconv.str2int(objectID));
            if (template != null)
            {
                objectName = template.getName();
            }
            auditParmList = WAVEstr.convertStringsToLinkedList(new String[] {objectName, objectTypeHumanRead});

            lockRet = ConnectionToSQLReports.getInstance().lockReportTemplate(objectID, modifierUser, modifierUser);
        }
        else
        {
            // No audit codes or parameters are set on this path, so the error audit sees null for
            // both.
            throw new BTSExceptionRequestProcessor("Unsupported object type: " + objectType +
                                                   " for lock request");
        }

        // Every branch above either assigned lockRet or threw, so lockRet is set when this check
        // runs.
        if (lockRet.isEndedOK())
        {
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                                                           objectTypeHumanRead + " was locked successfully.",
                                                           WAVEDebug.DEBUG_LVL_INFORMATION);
            //inform clients on the update
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),
                                                                               this.getClass().getName(),
                                                                               objectType, objectID, false);
            // Clients hear of the change only after a successful lock. The message carries
            // objectType and the original objectID, not the derived names.
            BTSMasterService.getInstance().queueMessage(chgMsg);
        }
        else
        {
            // A failed lock reports its RC and RS codes in the exception text.
            throw new BTSExceptionRequestProcessor("Error updating " + objectTypeHumanRead + ". RC: " + lockRet.getRC() +
                                                   ", RS: " + lockRet.getRS());
        }
    }

    @Override
    protected String getSystemForAuditMessage()
    {
        // Returns the system name as process left it: the request value, 'N/A', or the prefix of a
        // dotted ID.
        return sysName;
    }

    @Override
    protected String getAuditSuccessCode()
    {
        return auditSuccessCode;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms()
    {
        // Appends to the shared list in place, so each call adds another unlock/lock pair. For a
        // CPC, one call gives [ID, label, unlock, lock].
        if (auditParmList != null)
        {
            auditParmList.add(UNLOCK);
            auditParmList.add(LOCK);
        }

        return auditParmList;
    }

    @Override
    protected String getAuditErrorCode()
    {
        return auditFailureCode;
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason)
    {
        // The reason goes onto the same list that the success getter extends, so it follows
        // whatever entries are already there. The list is null when process failed before a branch
        // created it.
        if (auditParmList != null)
        {
            auditParmList.add(reason);
        }

        return auditParmList;
    }
}
