/*
 * Changes the IAN text stored for one object of the requested type and keeps both the old and new
 * text for auditing. process() reads ObjectType, ObjectID and IANContents from the request, picks
 * the branch for that type, derives names from the ID, adds a volatile ENQ for most types, reads
 * the current IAN through the type's SQL connection class, writes the new one, and keeps the RC
 * and RS of the write. On success it logs and queues an object-changed message for the client;
 * otherwise it throws. The fields it fills (audit codes, audit parameter list, old and new IAN,
 * system name) are what the audit getter overrides return, so those getters only give meaningful
 * values once process() has run.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCPC;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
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
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Request processor for IAN updates; it overrides process() and the five audit hooks of
 * BTSRequestProcessor so the audit message uses the codes and parameters picked for the object
 * type.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestIANUpdateProcessor extends BTSRequestProcessor {

    /**
     * Paired success and failure message codes for each object type; process() copies one pair
     * into auditSuccessCode and auditFailureCode. The vSwitch and GLAN pairs hold the same values,
     * so both network types report under the same codes.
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
    private String AUDIT_WAVE_USER_PROFILE_SUCCESS = "HWVB0319I";
    private String AUDIT_WAVE_USER_PROFILE_FAILURE = "HWVB5319E";
    private String AUDIT_SCRIPT_SUCCESS = "HWVB0396I";
    private String AUDIT_SCRIPT_FAILURE = "HWVB5396E";
    private String AUDIT_REPORT_SUCCESS = "HWVB0391I";
    private String AUDIT_REPORT_FAILURE = "HWVB5391E";
    private String AUDIT_DEVICE_POOL_SUCCESS = "HWVB0361I";
    private String AUDIT_DEVICE_POOL_FAILURE = "HWVB5361E";
    /**
     * Null until a branch of process() sets them, so an ObjectType that matches no branch leaves
     * both audit code getters returning null.
     */
    private String auditSuccessCode = null;
    private String auditFailureCode = null;
    /**
     * Filled from the request for the opening log message; nothing after that log call reads it.
     */
    private String objectTypeHumanRead = "";
    private String objectType = "";
    /**
     * Starts as the raw ObjectID and is then overwritten per type: the part after the first dot
     * for dotted IDs, the ENQ name for networks, or the AGC short description. Its meaning
     * therefore depends on the branch taken.
     */
    private String objectName = "";
    private String newIANContents = "";
    /**
     * Stays empty when the lookup of the current value fails or returns no data, and becomes null
     * if the map has no such key; getAuditSuccessParms turns null into an empty string.
     */
    private String oldIANContents = "";
    /**
     * Default returned by getSystemForAuditMessage for types that never set it: device pools,
     * networks, AGC entries, projects, scripts, reports, WAVE users and profiles. The network
     * branch also copies this default into its audit parameters.
     */
    private String sysName = "N/A";
    /**
     * Built by the chosen branch in process(); the audit getters append to this same list rather
     * than building a new one.
     */
    private LinkedList<String> auditParmList;
    /**
     * Field label placed in every audit parameter list that process() builds.
     */
    private String auditFieldName = "IAN";

    /**
     * Runs the whole update from the request parameters. Each branch sets the audit codes and
     * parameter list, reads the old IAN, then writes the new one; only the write decides
     * updatedOK, so a failed read still lets the update go ahead with an empty old value.
     * ObjectType must not be null: the earlier tests compare from the constant side, but the
     * AGCEntry test calls equals on objectType itself and would throw NullPointerException.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        objectType = (String) getRequest().getParameterValue("ObjectType");
        String objectID = (String) getRequest().getParameterValue("ObjectID");
        newIANContents = (String) getRequest().getParameterValue("IANContents");
        // This separate name parameter is read only by the vSwitch/GLAN branch, for its audit
        // parameters.
        String name = (String) getRequest().getParameterValue("objectName");
        // The default name is the raw ID; branches with dotted IDs replace it, while projects,
        // scripts, reports and WAVE users keep using it as the key for their SQL calls.
        objectName = objectID;
        objectTypeHumanRead = WAVEconv.convertBTSTypeToHumanReadable(objectType);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Updating IAN for " + objectTypeHumanRead + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

        // rc and rs stay 0 unless a branch copies them from a write result or the missing-user
        // case sets 8, so an unknown type or a missing AGC entry fails with "RC:0, RS: 0".
        boolean updatedOK = false;
        int rc = 0;
        int rs = 0;

        if ("zVMDevicePool".equals(objectType)) {
            //Device Pool...
            auditSuccessCode = this.AUDIT_DEVICE_POOL_SUCCESS;
            auditFailureCode = this.AUDIT_DEVICE_POOL_FAILURE;

            // Add an ENQ to make sure a DevicePool isn't modified while we are doing this update
            this.addExsistingVolatileENQ("DEVICE_POOL_UPDATE_ENQ_" + objectID);

            //set old dp type.
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLDevices.getInstance().getAllPropertiesForDevicePool(objectID);
            // Stays empty if the property lookup fails, so the audit parameters then carry an
            // empty pool type.
            String devPoolType = "";
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("Device_Pool_IAN");
                    devPoolType = (String) data.get("Device_Pool_Type");
                }
            }
            // Audit parameters become [ID, pool type, "IAN"]; the success getter later appends the
            // old and new text.
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, devPoolType, this.auditFieldName});

            // The device pool is keyed by the raw ID in both the read and the write.
            UnifiedExternalReturnObject<Integer> updateIANRet = ConnectionToSQLDevices.getInstance().updateIANForDevicePool(objectID, newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("zVMVSwitch".equals(objectType) || "zVMLAN".equals(objectType)) {
            // Built before the type label is known and while sysName still holds its "N/A"
            // default; with name "VS1" the list becomes ["vSwitch", "VS1", "N/A", "IAN"] after the
            // addFirst below.
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{name, sysName, this.auditFieldName});
            String lanENQ;
            if ("zVMVSwitch".equals(objectType)) {
                lanENQ = "VSWITCH_UPDATE_ENQ_";
                this.auditSuccessCode = this.AUDIT_VSWITCH_SUCCESS;
                this.auditFailureCode = this.AUDIT_VSWITCH_FAILURE;
                this.auditParmList.addFirst("vSwitch");

                UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(objectID);
                if (oldIANret.isEndedOK()) {
                    HashMap<String, Object> data = oldIANret.getReturnData();
                    if (data != null && !data.isEmpty()) {
                        this.oldIANContents = (String) data.get("VN_Ian");
                    }
                }
            } else {
                // The guest LAN path mirrors the vSwitch one, with its own ENQ prefix, label and
                // property read, but the same "VN_Ian" key.
                lanENQ = "GLAN_UPDATE_ENQ_";
                this.auditSuccessCode = this.AUDIT_GLAN_SUCCESS;
                this.auditFailureCode = this.AUDIT_GLAN_FAILURE;
                this.auditParmList.addFirst("GLAN");
                
                UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(objectID);
                if (oldIANret.isEndedOK()) {
                    HashMap<String, Object> data = oldIANret.getReturnData();
                    if (data != null && !data.isEmpty()) {
                        this.oldIANContents = (String) data.get("VN_Ian");
                    }
                }
            }
            // For objectID 12 on a guest LAN this gives "GLAN_UPDATE_ENQ_12".
            lanENQ = lanENQ + objectID;
            // objectName now holds the ENQ name; the audit list already took the request's name,
            // so this assignment leaves the audit text unchanged.
            this.objectName = lanENQ;
            // Add an ENQ to make sure a vSwitch/GLAN isn't modified while we are doing this update
            this.addExsistingVolatileENQ(lanENQ);
            // The write takes objectType, so one SQL method serves both vSwitches and guest LANs.
            UnifiedExternalReturnObject<Integer> updateIANRet = ConnectionToSQLVN.getInstance().updateIANForVirtualNetwork(objectType, objectID, newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("zVMUser".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_GUEST_SUCCESS;
            this.auditFailureCode = this.AUDIT_GUEST_FAILURE;
            // The ID has the form "<system>.<name>": the name is everything after the first dot
            // and the system everything before it. An ID with no dot keeps the whole ID as name,
            // and then substring(0, -1) on the next line throws StringIndexOutOfBoundsException.
            this.objectName = objectID.substring(objectID.indexOf('.') + 1);
            this.sysName = objectID.substring(0, objectID.indexOf('.'));
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, sysName, this.auditFieldName});
            // getSystemByName must find the system, since its result is used straight away for the
            // directory ID.
            zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(this.sysName);
            // A null directory ID changes the ENQ name below, yet the write still passes dirID as
            // it is.
            Integer dirID = currSystem.getDirectoryID();
            String userENQ = "USER_UPDATE_ENQ_";
            // The ENQ name must be the exact string that other updates of this guest build, or the
            // two will not exclude each other. With a directory, the name is
            // "USER_UPDATE_ENQ_<dirID>.<name>". Without one, "SYS1.LINUX01" yields
            // "USER_UPDATE_ENQ_SYS1.LINUX01".
            if (dirID != null) {
                userENQ = userENQ + dirID + "." + objectName;
            } else {
                userENQ = userENQ + this.sysName + "." + objectName;
            }
            // Add an ENQ to make sure a VMUser isn't modified while we are doing this update
            this.addExsistingVolatileENQ(userENQ);
            
            // The old IAN is read by system and name, while the write below is keyed by directory
            // ID and name.
            UnifiedExternalReturnObject<String> oldIANret = ConnectionToSQLGuests.getInstance().getIANByFullName(this.sysName, this.objectName);
            if (oldIANret.isEndedOK()) {
                this.oldIANContents = oldIANret.getReturnData();                
            }
            
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLGuests.getInstance().updatezVMUserIAN(dirID, this.objectName, newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("zVMPrototype".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_PROTOTYPE_SUCCESS;
            this.auditFailureCode = this.AUDIT_PROTOTYPE_FAILURE;
            // Same "<system>.<name>" split as for guests: "SYSA.PROTO1" gives system "SYSA" and
            // name "PROTO1".
            this.objectName = objectID.substring(objectID.indexOf('.') + 1);
            this.sysName = objectID.substring(0, objectID.indexOf('.'));
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, sysName, this.auditFieldName});
            zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(this.sysName);
            Integer dirID = currSystem.getDirectoryID();
            String protoENQ;
            // With directory 3 the ENQ is "PROTO_UPDATE_ENQ_3.PROTO1"; without a directory it is
            // "PROTO_UPDATE_ENQ_SYSA_PROTO1", joined by an underscore rather than the dot used in
            // the guest branch.
            if (dirID != null) {
                protoENQ = "PROTO_UPDATE_ENQ_" + dirID + "." + objectName;
            } else {
                protoENQ = "PROTO_UPDATE_ENQ_" + this.sysName + "_" + this.objectName;
            }
            // Add an ENQ to make sure a Prototype isn't modified while we are doing this update
            this.addExsistingVolatileENQ(protoENQ);
            
            // Prototype properties are fetched by directory ID and name, so dirID may be null here
            // for systems without a directory.
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototype(dirID, objectName);
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("VM_User_Prototype_Ian");
                }
            }
            
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLPrototypes.getInstance().updatePrototypeIAN(dirID, objectName, newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("zVMDASDGroup".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_DASD_GROUP_SUCCESS;
            this.auditFailureCode = this.AUDIT_DASD_GROUP_FAILURE;
            this.objectName = objectID.substring(objectID.indexOf('.') + 1);
            this.sysName = objectID.substring(0, objectID.indexOf('.'));
            zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(this.sysName);
            Integer dirID = currSystem.getDirectoryID();
            String groupENQ;
            String dirName = "";
            // With a directory, the audit's second parameter is that directory's name, and
            // getDirectoryByID must return an object for the ID before getName is called. Without
            // a directory, the system name fills that slot.
            if (dirID != null) {
                groupENQ = "DASD_GROUP_UPDATE_ENQ_" + dirID + "." + objectName;
                dirName = zVMDirectoryManager.getInstance().getDirectoryByID(dirID).getName();
            } else {
                groupENQ = "DASD_GROUP_UPDATE_ENQ_" + this.sysName + "_" + this.objectName;
                dirName = this.sysName;
            }            
            // Add an ENQ to make sure a DASD group isn't modified while we are doing this update
            this.addExsistingVolatileENQ(groupENQ);
            // Built after the ENQ, from name, directory or system name, and "IAN".
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, dirName, this.auditFieldName});
            
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroup(dirID, objectName);
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("Group_Ian");
                }                
            }
            
            // Argument order here is name before directory ID, the reverse of the read above.
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLDasdGroups.getInstance().updateDASDGroupIan(this.objectName, dirID, this.newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("zVMDASDVolume".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_DASD_VOLUME_SUCCESS;
            this.auditFailureCode = this.AUDIT_DASD_VOLUME_FAILURE;
            // Add an ENQ to make sure a DASD Volume isn't modified while we are doing this update
            this.addExsistingVolatileENQ("DASD_VOLUME_UPDATE_ENQ_" + objectID);
            // The ENQ above and the read below use the full unsplit ID, while the split values go
            // into the audit list and the write, which is keyed by system and volume name.
            this.objectName = objectID.substring(objectID.indexOf('.') + 1);
            this.sysName = objectID.substring(0, objectID.indexOf('.'));
            // Four base parameters with an empty second slot: ID "SYSA.VOL001" gives ["VOL001",
            // "", "SYSA", "IAN"].
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, "", sysName, this.auditFieldName});
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(objectID);
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("Volume_Ian");
                }
            }
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeIAN(this.sysName, this.objectName, this.newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("zVMCPC".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_CPC_SUCCESS;
            this.auditFailureCode = this.AUDIT_CPC_FAILURE;
            // Add an ENQ to make sure a CPC isn't modified while we are doing this update
            this.addExsistingVolatileENQ("CPC_UPDATE_ENQ_" + objectID);
            // CPC IDs are not split, so the ID serves as system name for the audit message and,
            // through objectName, as the key for the read and the write.
            this.sysName = objectID;
            // Only name and field label; the CPC and system branches put no system parameter in
            // the list.
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, this.auditFieldName});
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLCPC.getInstance().getAllPropertiesForCPC(objectName);
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("VM_CPC_Ian");
                }
            }
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLCPC.getInstance().updatezCPCIAN(this.objectName, this.newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("zVMSystem".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_SYSTEM_SUCCESS;
            this.auditFailureCode = this.AUDIT_SYSTEM_FAILURE;
            // Add an ENQ to make sure a system isn't modified while we are doing this update
            this.addExsistingVolatileENQ("SYSTEM_UPDATE_ENQ_" + objectID);
            // Here the object is itself the system; the read uses objectName and the write uses
            // sysName, both equal to the ID.
            this.sysName = objectID;
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, this.auditFieldName});
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLSystem.getInstance().getAllPropertiesForzVMSystem(objectName);
            
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("VM_System_Ian");
                }
            }
            
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLSystem.getInstance().updateSystemIAN(this.sysName, this.newIANContents, getRequestor());
            
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if (objectType.equals("AGCEntry")) {
            this.auditSuccessCode = this.AUDIT_AGC_SUCCESS;
            this.auditFailureCode = this.AUDIT_AGC_FAILURE;
            // The ID is converted to an integer key for the in-memory AGC lookup and both SQL
            // calls.
            Integer entryID = WAVEconv.str2int(objectID);
            AGCEntry entry = AGCManager.getInstance().getAGCEntryForID(entryID);
            // When no entry exists, nothing is read or written, and the method falls through to
            // the failure exception with RC and RS of 0.
            if (entry != null) {
                UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLAGC.getInstance().getAGCEntryPropertiesByID(entryID);
                
                if (oldIANret.isEndedOK()) {
                    HashMap<String, Object> data = oldIANret.getReturnData();
                    if (data != null && !data.isEmpty()) {
                        this.oldIANContents = (String) data.get("PROPERTY_AGC_ENTRY_IAN");
                        // The short description replaces the ID as the name shown in the audit
                        // parameters.
                        this.objectName = (String) data.get("PROPERTY_AGC_ENTRY_SHORT_DESC");
                    }
                }
                
                UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLAGC.getInstance().updateAGCEntryIAN(entry.getAGCEntryID(), newIANContents, getRequestor());
                if (updateIANRet.isEndedOK()) {
                    updatedOK = true;
                }
                rc = updateIANRet.getRC();
                rs = updateIANRet.getRS();
            }
            // Built after the branch so it picks up the short description when the read supplied
            // one, and the raw ID otherwise.
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, this.auditFieldName});
        } else if ("WAVEProject".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_PROJECT_SUCCESS;
            this.auditFailureCode = this.AUDIT_PROJECT_FAILURE;
            // Projects are keyed by the raw ID for both the read and the write.
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, this.auditFieldName});
            UnifiedExternalReturnObject<HashMap<String, String>> oldIANret = ConnectionToSQLProject.getInstance().getAllPropertiesForProject(objectName);
            
            if (oldIANret.isEndedOK()) {
                HashMap<String, String> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = data.get("Site_Project_Ian");
                }
            }
            
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLProject.getInstance().ianProject(objectName, newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("zVMUserGroup".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_USER_GROUP_SUCCESS;
            this.auditFailureCode = this.AUDIT_USER_GROUP_FAILURE;
            this.objectName = objectID.substring(objectID.indexOf('.') + 1);
            this.sysName = objectID.substring(0, objectID.indexOf('.'));
            // The ENQ name is derived by zVMuserGroup from the group and system names split from
            // the ID.
            this.addExsistingVolatileENQ(zVMuserGroup.getENQnameByGroupName(objectName, sysName));
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, this.auditFieldName});
            // The read takes the full dotted ID, while the write takes system and group name
            // separately.
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLUserGroup.getInstance().getSiteDefineGroupByID(objectID);
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("VM_User_Group_Ian");
                }
            }
            
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLUserGroup.getInstance().IANCMSuserGroup(sysName, objectName, newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("WAVEScript".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_SCRIPT_SUCCESS;
            this.auditFailureCode = this.AUDIT_SCRIPT_FAILURE;
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, this.auditFieldName});
            // Scripts are keyed by the raw ID for both the read and the write.
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLWAVEUserScript.getInstance().getAllPropertiesForUserScript(objectName);
            
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("User_Script_Ian");
                }
            }
            
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLWAVEUserScript.getInstance().ianWAVEUserScript(objectName, newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("WAVEReport".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_REPORT_SUCCESS;
            this.auditFailureCode = this.AUDIT_REPORT_FAILURE;
            String reportName = "";
            // For reports, objectName still equals ObjectID and holds a numeric template ID; the
            // report name for auditing stays empty when no template is found.
            WAVEReportTemplate template = ReportManager.getInstance().getReportByID(WAVEconv.str2int(objectName));
            if (template != null) {
                reportName = template.getName();
            }
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{reportName, this.auditFieldName});

            // The requestor's administrator flag and name are passed to the report read together
            // with the ID.
            WaveUser requestor = new WaveUser(getRequestor(), true);
            // Integer.valueOf throws NumberFormatException if the ID is not numeric, before any
            // write happens.
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLReports.getInstance().getReportByDBID(Integer.valueOf(this.objectName), requestor.isAdministrator(), requestor.getName());
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String) data.get("IAN");
                }
            }
            
            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLReports.getInstance().ianWAVEReportTemplate(objectName, newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        } else if ("WaveUser".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_WAVE_USER_SUCCESS;
            this.auditFailureCode = this.AUDIT_WAVE_USER_FAILURE;
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, this.auditFieldName});

            WaveUser user = new WaveUser(objectName);
            // Only this branch checks that the object exists before writing; a missing user sets
            // RC 8 and RS 0, which the final check turns into the failure exception.
            if (!user.exists()) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to find " + GlobalProductName.productShortName + " user " + objectName + " in database.", WAVEDebug.DEBUG_LVL_ERROR);
                rc = 8;
                rs = 0;
            } else {
                UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(objectName);
                
                if (oldIANret.isEndedOK()) {
                    HashMap<String, Object> data = oldIANret.getReturnData();
                    if (data != null && !data.isEmpty()) {
                        this.oldIANContents = (String) data.get("WAVE_User_Ian");
                    }
                }
                
                UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLWAVEUser.getInstance().ianWAVEuser(objectName, newIANContents, getRequestor());
                // Assigned directly rather than set inside an if, with the same effect, because
                // updatedOK is still false at this point.
                updatedOK = updateIANRet.isEndedOK();
                rc = updateIANRet.getRC();
                rs = updateIANRet.getRS();
            }
        } else if ("WaveUserProfile".equals(objectType)) {
            this.auditSuccessCode = this.AUDIT_WAVE_USER_PROFILE_SUCCESS;
            this.auditFailureCode = this.AUDIT_WAVE_USER_PROFILE_FAILURE;
            this.auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, this.auditFieldName});

            // Integer.parseInt throws NumberFormatException for a non-numeric profile ID, before
            // any read or write.
            Integer profileID = Integer.parseInt(objectID);
            
            // The read and the write both use the parsed profile ID, while the audit list keeps
            // the raw string.
            UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(profileID);
            if (oldIANret.isEndedOK()) {
                HashMap<String, Object> data = oldIANret.getReturnData();
                if (data != null && !data.isEmpty()) {
                    this.oldIANContents = (String)data.get("WAVE_User_Profile_Ian");
                }
            }

            UnifiedExternalReturnObject<Boolean> updateIANRet = ConnectionToSQLWAVEUser.getInstance().updateWAVEuserProfileIAN(profileID, this.newIANContents, getRequestor());
            if (updateIANRet.isEndedOK()) {
                updatedOK = true;
            }
            
            rc = updateIANRet.getRC();
            rs = updateIANRet.getRS();
        }

        // Check and see if things were completed OK, or throw an error to the clients.
        if (updatedOK) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "IAN updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
            // Push a notification to the client
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), objectType, objectID, false);
            BTSMasterService.getInstance().queueMessage(chgMsg);
        } else {
            // Construct the full error text.
            throw new BTSExceptionRequestProcessor("Failed to update IAN. RC:" + rc + ", RS: " + rs);
        }
    }

    /**
     * Returns the system part split from a dotted ID, the ID itself for CPCs and systems, or "N/A"
     * for every other type.
     */
    @Override
    protected String getSystemForAuditMessage() {
        return this.sysName;
    }

    /**
     * Null if process() matched no object type.
     */
    @Override
    protected String getAuditSuccessCode() {
        return this.auditSuccessCode;
    }

    /**
     * Appends the old and then the new IAN to the shared list, with line breaks turned into spaces
     * so each value fits on one audit line. The alternation tries "\n\n" and "\r\n" before the
     * single characters, so "a\n\nb" and "a\r\nb" each become "a b" instead of "a  b". Null
     * contents become empty strings, a null list is returned as null, and each call appends to the
     * same list again.
     */
    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        String newIan = this.newIANContents == null ? ""
                : this.newIANContents.replaceAll("\\n\\n|\\r\\n|\\r|\\n", " ");
        String oldIan = this.oldIANContents == null ? ""
                : this.oldIANContents.replaceAll("\\n\\n|\\r\\n|\\r|\\n", " ");
        if (this.auditParmList != null) {
            this.auditParmList.add(oldIan);
            this.auditParmList.add(newIan);
        }
        return this.auditParmList;
    }

    /**
     * Failure code picked together with the success code in process().
     */
    @Override
    protected String getAuditErrorCode() {
        return this.auditFailureCode;
    }

    /**
     * Appends the failure reason to the same list the success getter extends, so after the base
     * parameters the list carries either the reason or the old and new IAN.
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        if (this.auditParmList != null) {
            this.auditParmList.add(reason);
        }
        return this.auditParmList;
    }
}
