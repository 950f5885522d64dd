package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.userdirectory.DirectoryStatements;
import com.DORTAFEN.WAVE.connection.WAVEConnection;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * An internal type representing a z/VM user (also known as a VM guest)
 *
 * @see zVMsystem
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class zVMuser extends AbstractZVMObject
{

    /*
     * Constants...
     */
    public static final int MAX_CPU_PER_GUEST = 64;
    public static final String DB_FIELD_ZVMUSER_DB_ID = "VM_User_DB_ID";
    public static final String DB_FIELD_ZVMUSER_ID = "VM_User_ID";
    public static final String DB_FIELD_ZVMUSER_NAME = "VM_User_Name";
    public static final String DB_FIELD_ZVMUSER_SYSTEM_NAME = "VM_User_System_Name";
    public static final String DB_FIELD_ZVMUSER_STATUS = "VM_User_Status";
    public static final String DB_FIELD_ZVMUSER_INCONSISTANT = "VM_User_Inconsistancy";
    public static final String DB_FIELD_ZVMUSER_GROUP_ID = "VM_User_Group_ID";
    public static final String DB_FIELD_ZVMUSER_GROUP_NAME = "VM_User_Group_Name";
    public static final String DB_FIELD_ZVMUSER_PROJECT = "VM_User_Project";
    public static final String DB_FIELD_ZVMUSER_FUNCTIONALITY = "VM_User_Functionality";
    public static final String DB_FIELD_ZVMUSER_DESCRIPTION = "VM_User_Description";
    public static final String DB_FIELD_ZVMUSER_MEMORY_INITIAL = "VM_User_Memory_Initial";
    public static final String DB_FIELD_ZVMUSER_MEMORY_MAX = "VM_User_Memory_Max";
    public static final String DB_FIELD_ZVMUSER_MEMORY_STANDBY = "VM_User_Memory_Standby";
    public static final String DB_FIELD_ZVMUSER_MEMORY_RESERVED = "VM_User_Memory_Reserved";
    public static final String DB_FIELD_ZVMUSER_NUM_CPUS = "VM_User_Num_CPU";
    public static final String DB_FIELD_ZVMUSER_CPU_TYPE = "VM_User_CPU_Type";
    public static final String DB_FIELD_ZVMUSER_MAX_CPUS = "VM_User_Max_CPUs";
    public static final String DB_FIELD_ZVMUSER_DISKSPACE = "VM_User_Diskspace";
    public static final String DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS = "VM_User_Authrization_Class";
    public static final String DB_FIELD_ZVMUSER_PRTOTYPE_ID = "VM_User_Prototype_Id";
    public static final String DB_FIELD_ZVMUSER_ACCT = "VM_User_Acct";
    public static final String DB_FIELD_ZVMUSER_DISTRIBUTION_ID = "VM_User_Distribution_ID";
    public static final String DB_FIELD_ZVMUSER_HASZIPL = "VM_User_HasZIPL";
    public static final String DB_FIELD_ZVMUSER_HASHCP = "VM_User_HasHCP";
    public static final String DB_FIELD_ZVMUSER_IS_INITEDFORWAVE = "VM_User_IsInitedForWAVE";
    public static final String DB_FIELD_ZVMUSER_ROOT_PASS = "VM_User_Root_Pass";
    public static final String DB_FIELD_ZVMUSER_VM_PASS = "VM_User_VM_Pass";
    public static final String DB_FIELD_ZVMUSER_IS_CONNECTABLE = "VM_User_IsConnectable";
    public static final String DB_FIELD_ZVMUSER_IS_ROUTER = "VM_User_IsRouter";
    public static final String DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME = "VM_User_Router_File_Machine_Name";
    public static final String DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS = "VM_User_Router_File_Minidisk_Address";
    public static final String DB_FIELD_ZVMUSER_ROUTER_FILE_NAME = "VM_User_Router_File_Name";
    public static final String DB_FIELD_ZVMUSER_CREATE_USER = "VM_User_Create_User";
    public static final String DB_FIELD_ZVMUSER_CREATE_TIMESTAMP = "VM_User_Create_TimeStamp";
    public static final String DB_FIELD_ZVMUSER_LAST_MODIFIED_USER = "VM_User_Update_User";
    public static final String DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP = "VM_User_Update_TimeStamp";
    public static final String DB_FIELD_ZVMUSER_HOSTNAME = "VM_User_Hostname";
    public static final String DB_FIELD_ZVMUSER_LOCKER = "VM_User_Locker";
    public static final String DB_FIELD_ZVMUSER_IAN = "VM_User_Ian";
    public static final String DB_FIELD_ZVMUSER_ORIG_USER_ID = "VM_User_Original_VM_User_ID";
    public static final String DB_FIELD_ZVMUSER_INITAL_CONNECT = "VM_User_Inital_Connected";
    public static final String DB_FIELD_ZVMUSER_DIR_ENTRY = "VM_User_Directory_Entry";
    public static final String DB_FIELD_ZVMUSER_PROFILE_ID = "VM_User_Profile_ID";
    public static final String DB_FIELD_ZVMUSER_DEFAULT_VM_SYS = "VM_User_Default_VM_System";
    public static final String DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES = "VM_User_Custom_Attributes";
    public static final String DB_FIELD_ZVMUSER_ELIGABILITY = "VM_User_Eligability";
    public static final String DB_FIELD_ZVMUSER_DIRECTORY_ID = "VM_User_Directory_ID";
    public static final String DB_FIELD_ZVMUSER_INSTALLATION_STATUS = "Guest_Installation_Status";
    public static final String DB_FIELD_ZVMUSER_AGC_STATUS = "Guest_AGC_Status";
    public static final String DB_FIELD_ZVMUSER_CP_STATUS = "VM_User_CP_Status";
    public static final String VM_GUEST_PROP_IS_PROTO_USED = "Guest_Proto_Used";
    public static final String VM_GUEST_PROP_CURRENT_PASS = "VM_User_VM_Current_Pass";
    public static final String ZVMUSER_TERMINAL_LINED = "TERMINAL_LINED";

    /**
     * Tag prefix: z/VM User group
     */
    public static final String TAG_GROUP = "CSLTAG01";
    /**
     * Tag prefix: z/VM User operating system distribution
     */
    public static final String TAG_OS_DISTRIB = "CSLTAG02";
    /**
     * Tag prefix: z/VM User Priority
     */
    public static final String TAG_PRIORITY = "CSLTAG03";
    /**
     * Tag prefix: z/VM User functionality
     */
    public static final String TAG_FUNCTIONALITY = "CSLTAG04";
    /**
     * Tag prefix: z/VM User description - a free text describing the guest function
     */
    public static final String TAG_FREETEXT = "CSLTAG05";
    /**
     * Tag prefix: z/VM User owner
     */
    public static final String TAG_OWNER = "CSLTAG06";
    /**
     * Tag prefix: z/VM Environment
     */
    public static final String TAG_ENVIRONMENT = "CSLTAG07";
    /**
     * Tag prefix: z/VM User communication connections - How many connections this guest defines
     */
    public static final String TAG_NO_OF_COMM_CONN = "CSLTAG50";
    /**
     * Tag prefix: z/VM User Connection 1
     */
    public static final String TAG_CONN_1 = "CSLTAG51";
    /**
     * Tag prefix: z/VM User Connection 2
     */
    public static final String TAG_CONN_2 = "CSLTAG52";
    /**
     * Tag prefix: z/VM User Connection 3
     */
    public static final String TAG_CONN_3 = "CSLTAG53";
    /**
     * Tag prefix: z/VM User Connection 4
     */
    public static final String TAG_CONN_4 = "CSLTAG54";
    /**
     * Tag prefix: z/VM User Connection 5
     */
    public static final String TAG_CONN_5 = "CSLTAG55";
    /**
     * Tag prefix: z/VM User Connection 6
     */
    public static final String TAG_CONN_6 = "CSLTAG56";
    /**
     * Tag prefix: z/VM User Connection 7
     */
    public static final String TAG_CONN_7 = "CSLTAG57";
    /**
     * Tag prefix: z/VM User Connection 8
     */
    public static final String TAG_CONN_8 = "CSLTAG58";
    /**
     * Tag prefix: z/VM User Connection 9
     */
    public static final String TAG_CONN_9 = "CSLTAG59";
    //User groups.
    /**
     * User group: IBM General
     */
    public static final int IBMGENERAL = 0;
    /**
     * User group: IBM Comm
     */
    public static final int IBMCOMM = 1;
    /**
     * User group: User General
     */
    public static final int USERGENERAL = 3;
    /**
     * User group: User Linux
     */
    public static final int USERLINUX = 4;
    /**
     * Status value of an activated virtual machine in the knowledge base.
     */
    public static final String STATUS_ACTIVE = "Active";
    /**
     * Status value of an inactive virtual machine in the knowledge base.
     */
    public static final String STATUS_INACTIVE = "Inactive";
    /**
     * Status value of a virtual machine of unknown state in the knowledge base.
     */
    public static final String STATUS_UNKNOWN = "Unknown";
    /**
     * Status value of a virtual machine currently being shut down in the knowledge base.
     */
    public static final String STATUS_SHUTTING_DOWN = "Shutting Down";
    /**
     * Status value of a virtual machine that is recycling.
     */
    public static final String STATUS_RECYCLING = "Recycling";
    /**
     * Status value of a virtual machine while it is starting in the knowledge base.
     */
    public static final String STATUS_STARTING_UP = "Starting Up";
    /**
     * Status value of a virtual machine that is currently being cloned in the knowledge base.
     */
    public static final String STATUS_CLONING = "Cloning";
    /**
     * Status value of a virtual machine that is in the process of cloning in the knowledge base.
     */
    public static final String STATUS_CLONE_PENDING = "Clone Pending";
    /**
     * Status value of a virtual machine that had a cloning error in the knowledge base.
     */
    public static final String STATUS_CLONE_ERROR = "Clone Error";
    /**
     * Status value of a virtual machine that serves as a clone source in the knowledge base.
     */
    public static final String STATUS_CLONE_SOURCE = "Clone Source";
    /**
     * Status value of a virtual machine on the source system of a relocation.
     */
    public static final String STATUS_RELOCATION_SOURCE = "Relocation Source";
    /**
     * Status value of a virtual machine on the target system of a relocation.
     */
    public static final String STATUS_RELOCATION_TARGET = "Relocation Target";
    /**
     * Status value of a paused virtual machine.
     */
    public static final String STATUS_PAUSED = "Paused";
    /**
     * CP status value of a dormant virtual machine.
     */
    public static final String CP_STATUS_DORMANT = "dormant";
    /**
     * The name of the Linux Distribution SUSE-9 31bit
     */
    public static final String DISTRBUTION_SUSE9 = "SUSE9-31BIT";
    /**
     * The name of the Linux Distribution SUSE-9 64bit
     */
    public static final String DISTRBUTION_SUSE9X = "SUSE9-64BIT";
    /**
     * The name of the Linux Distribution RedHat-5 64bit
     */
    public static final String DISTRBUTION_RH5 = "RedHat5-64Bit";
    /**
     * Inconsistancy cause 0 means NO
     */
    public static final Integer USER_INCONSIST_NO = WAVENumbersDC.ZERO;
    /**
     * Inconsistancy cause 1 means The User does not exist on one or more of the system/s with the same DirectoryID
     */
    public static final Integer USER_INCONSIST_NOTEXIST = WAVENumbersDC.ONE;
    /**
     * Inconsistancy cause 2 means The same zVMuser is on two different resource with an Invalid OS inconsistency
     */
    public static final Integer USER_INCONSIST_INVALID_OS = WAVENumbersDC.TWO;
    /**
     * Error: Inconsistant
     */
    public static final String ERR_INCONSISTENT = "Inconsistent";
    /**
     * Error: Not connectable
     */
    public static final String ERR_NOT_CONN = "Not connectable";
    /**
     * Error: Clone process failed
     */
    public static final String ERR_CLONE_ERR = "Cloning Error";
    /**
     * Error: Guest was not inited for WAVE
     */
    public static final String ERR_NOT_INITED = "Not inited for " + GlobalProductName.productShortName + " Use";
    /**
     * Error: Guest was not inited for WAVE - cmsfs package
     */
    public static final String ERR_NOT_INITED_CMSFS = "CMSFS package status for guest is unknown";
    /**
     * Error: Guest was not inited for WAVE - vmcp package
     */
    public static final String ERR_NOT_INITED_VMCP = "VMCP module status for guest is unknown";
    /**
     * Error: Guest was not inited for WAVE - zipl
     */
    public static final String ERR_NOT_INITED_ZIPL_SHUTDOWN = "zipl shutdown flag status is unknown";
    /**
     * Error: Guest was not inited for WAVE - uuid in zipl
     */
    public static final String ERR_NOT_INITED_UUID_ZIPL_CHECK = "zipl.conf contents not verified";
    /**
     * Error: Guest was not inited for WAVE - uuid in fstab
     */
    public static final String ERR_NOT_INITED_UUID_FSTAB_CHECK = "fstab contents not verified";
    /**
     * Error: Guest was not inited for WAVE - fcp
     */
    public static final String ERR_NOT_INITED_FCP_DETECT = "FCP device status for guest is unknown";
    /**
     * Error: Guest was not inited for WAVE - Internal User
     */
    public static final String ERR_NOT_INITED_INTERNAL_USER = GlobalProductName.productShortName + " internal user is not installed";
    /**
     * Error: Guest was not inited for WAVE - Internal User as a sudoer
     */
    public static final String ERR_NOT_INITED_INTERNAL_USER_SUDOER = GlobalProductName.productShortName + " internal user is not sudoer";
    /**
     * Error: Guest was not inited for WAVE - Startup scripts
     */
    public static final String ERR_NOT_INITED_STARTUP_SCRIPTS = "startup scripts not installed";
    /**
     * Error: Guest was not inited for WAVE - Linux Manager link
     */
    public static final String ERR_NOT_INITED_SM_LINK = "link to " + GlobalProductName.productShortName + " SM was not created";
    /**
     * Error: Guest was not inited for WAVE - WAVE exits
     */
    public static final String ERR_NOT_INITED_WAVE_EXITS = GlobalProductName.productShortName + " exists not installed";
    /**
     * Error: Guest was not inited for WAVE - Hostname
     */
    public static final String ERR_NOT_INITED_HOSTNAME_CHECK = "hostname not detected";
    /**
     * Error: Guest was not inited for WAVE - ZIPL check
     */
    public static final String ERR_NOT_INITED_ZIPL_ROOT_DEV = "zipl.conf has parameters lines without \"root=\" parameter";
    /**
     * Error: Non supported distribution
     */
    public static final String ERR_NOT_INITED_DISTRIBUTION_PARTIALLY_SUPPORTED = "OS Distribution release partially supported";
    /**
     * Error: AGC was not run on this guest
     */
    public static final String ERR_AGC_NOT_SET = "AGC was not run on this guest";
    /**
     * Error: AGC was no matching entry for this guest
     */
    public static final String ERR_AGC_FAIL_NO_MATCH = "AGC could not find a matching entry for this guest";
    /**
     * Error: AGC was no entry for this guest
     */
    public static final String ERR_AGC_FAIL_PROPERTY_MISSING = "AGC could not find an entry for this guest";
    /**
     * Error: AGC found multiple entries for this guest
     */
    public static final String ERR_AGC_FAIL_CONFLICT = "AGC found conflicting entries for this guest";
    /**
     * Profile directory Types
     */
    public static final String DIRECTORY_ENTRY = "directory";
    public static final String PROFILE_ENTRY = "profile";
    public static final String COMBINE_ENTRY = "combine";
    /**
     * Installation Status strings
     */
    public static final String INSTALLATION_STATUS_INITIALIZING_STR = "Initializing Interactive Installation";
    public static final String INSTALLATION_STATUS_READY_STR = "Interactive Installation Ready";
    public static final String INSTALLATION_STATUS_INPROGRESS_STR = "Interactive Installation In Progress";
    public static final String INSTALLATION_STATUS_FAILED_STR = "Interactive Installation Failed";
    public static final String INSTALLATION_STATUS_COMPLETE_STR = "Interactive Installation Complete";
    public static final String INSTALLATION_STATUS_UNKNOWN_STR = "Interactive Installation Status Unknown";
    /**
     * Installation Status codes
     */
    public static final int INSTALLATION_STATUS_INITIALIZING_CODE = 0;
    public static final int INSTALLATION_STATUS_READY_CODE = 1;
    public static final int INSTALLATION_STATUS_INPROGRESS_CODE = 2;
    public static final int INSTALLATION_STATUS_FAILED_CODE = 3;
    public static final int INSTALLATION_STATUS_COMPLETE_CODE = 4;
    public static final int INSTALLATION_STATUS_UNKNOWN_CODE = 5;
    /**
     *
     * Mapping field for CLI menu
     *
     */
    public static final String CLI_ZVMUSER_DISKSPACE_BYTES = "VM_User_Diskspace_Bytes";
    public static final String CLI_ZVMUSER_DISKSPACE_GB = "VM_User_Diskspace_GB";
    public static final String CLI_ZVMUSER_MEMORY_INITIAL_MB = "VM_User_Memory_Initial_MB";
    public static final String CLI_ZVMUSER_MEMORY_MAX_MB = "VM_User_Memory_Max_MB";
    public static final String CLI_ZVMUSER_MEMORY_STANDBY_MB = "VM_User_Memory_Standby_MB";
    public static final String CLI_ZVMUSER_MEMORY_RESERVED_MB = "VM_User_Memory_Reserved_MB";
    /**
     * Installation Status strings map.
     * This map should be used with installation status codes.
     * For example getting a zVMuser, and getting
     * installationStatusMap.get(zVMUser.getInstallationStatusCode())
     * will return one of the installation status strings.
     */
    public static HashMap<Integer, String> installationStatusMap;

    static
    {
        // This map is keyed by the INSTALLATION_STATUS_*_CODE values. The field is public and not
        // final, so other code can replace the map.
        installationStatusMap = new HashMap<Integer, String>();
        installationStatusMap.put(INSTALLATION_STATUS_INITIALIZING_CODE, INSTALLATION_STATUS_INITIALIZING_STR);
        installationStatusMap.put(INSTALLATION_STATUS_READY_CODE, INSTALLATION_STATUS_READY_STR);
        installationStatusMap.put(INSTALLATION_STATUS_INPROGRESS_CODE, INSTALLATION_STATUS_INPROGRESS_STR);
        installationStatusMap.put(INSTALLATION_STATUS_FAILED_CODE, INSTALLATION_STATUS_FAILED_STR);
        installationStatusMap.put(INSTALLATION_STATUS_COMPLETE_CODE, INSTALLATION_STATUS_COMPLETE_STR);
        installationStatusMap.put(INSTALLATION_STATUS_UNKNOWN_CODE, INSTALLATION_STATUS_UNKNOWN_STR);
    }
    /**
     * Init for WAVE unknown
     */
    public static final int INIT_FOR_WAVE_FLAG_NOT_INITED = 0x0001;
    /**
     * Init for WAVE flag: CMSFS package
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_CMSFS = 0x0002;
    /**
     * Init for WAVE: VMCP Module
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_VMCP = 0x0004;
    /**
     * Init for WAVE: ZIPL shutdown flag
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_ZIPL_SHUTDOWN_FLAG = 0x0008;
    /**
     * Init for WAVE: UUID in Zipl Status
     */
    public static final int INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL = 0x0010;
    /**
     * Init for WAVE: UUID in FSTAB Status
     */
    public static final int INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB = 0x0020;
    /**
     * Init for WAVE flag: FCP
     */
    public static final int INIT_FOR_WAVE_FLAG_FCP_DETECTED = 0x0040;
    /**
     * Init for WAVE flag: Internal user
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED = 0x0080;
    /**
     * Init for WAVE flag: Internal user imported as a sudoer
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER = 0x0100;
    /**
     * Init for WAVE flag: Scripts
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_WAVE_STARTUP_SCRIPTS = 0x0200;
    /**
     * Init for WAVE: link to Linux Manager SM tree
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM = 0x0400;
    /**
     * Init for WAVE: has exits
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_CSL_WAVE_EXITS = 0x0800;
    /**
     * Init for WAVE flag: Hostname
     */
    public static final int INIT_FOR_WAVE_FLAG_HOSTNAME_DETECTED = 0x1000;
    /**
     * Init for WAVE flag: Validated that all zipl parameter lines have a "root=" parameter
     */
    public static final int INIT_FOR_WAVE_FLAG_HAS_ZIPL_ROOT_DEV = 0x2000;
    /**
     * Init for WAVE flag: Distribution is fully supported
     */
    public static final int INIT_FOR_WAVE_FLAG_DISTRIBUTION_FULLY_SUPPORTED = 0x4000;
    /**
     * Every flag from 0x0002 to 0x4000 with bit 0x0001 left clear: 0x0002 + 0x0004 + … + 0x4000 =
     * 0x7FFE. isFullInitedForWAVE tests for equality, so a stored value that still carries
     * INIT_FOR_WAVE_FLAG_NOT_INITED, such as 0x7FFF, does not count as fully inited. A new flag
     * bit must also be added to this mask; otherwise guests that have it set no longer compare
     * equal.
     */
    public static final int INIT_FOR_WAVE_ALL_INITED = 0x7ffe;
    /**
     * Init for WAVE flag: Used for clone cloning action
     */
    public static final int INIT_FOR_WAVE_ACTION_CLONE = INIT_FOR_WAVE_FLAG_HAS_CMSFS | INIT_FOR_WAVE_FLAG_HAS_VMCP | INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL | INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB | INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED | INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER | INIT_FOR_WAVE_FLAG_HAS_WAVE_STARTUP_SCRIPTS | INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM | INIT_FOR_WAVE_FLAG_HAS_CSL_WAVE_EXITS;
    /**
     * Only the internal user and its sudoer entry are required: 0x0080 | 0x0100 = 0x0180.
     */
    public static final int INIT_FOR_WAVE_ACTION_SUDO_USER = INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED | INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER;
    /**
     * Network actions require 0x0002 | 0x0004 | 0x0080 | 0x0100 | 0x0200 | 0x0400 = 0x0786. The
     * UUID checks are not part of it.
     */
    public static final int INIT_FOR_WAVE_ACTION_NETWORK = INIT_FOR_WAVE_FLAG_HAS_CMSFS | INIT_FOR_WAVE_FLAG_HAS_VMCP | INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED | INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER | INIT_FOR_WAVE_FLAG_HAS_WAVE_STARTUP_SCRIPTS | INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM;
    /**
     * Storage actions require 0x0004 | 0x0010 | 0x0020 | 0x0080 | 0x0100 | 0x2000 = 0x21B4. This
     * is the only action mask that includes the zipl root check.
     */
    public static final int INIT_FOR_WAVE_ACTION_MANAGE_STORAGE = INIT_FOR_WAVE_FLAG_HAS_VMCP | INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL | INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB | INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED | INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER | INIT_FOR_WAVE_FLAG_HAS_ZIPL_ROOT_DEV;
    /**
     * AGC Status not set
     */
    public static final int AGC_STATUS_NOT_SET = -1;
    /**
     * AGC Status success
     */
    public static final int AGC_STATUS_SUCCESS = 0;
    /**
     * AGC status fail no match
     */
    public static final int AGC_STATUS_FAIL_NO_MATCH = 1;
    /**
     * AGC status fail property missing
     */
    public static final int AGC_STATUS_FAIL_PROPERTY_MISSING = 2;
    /**
     * AGC status fail property conflict
     */
    public static final int AGC_STATUS_FAIL_CONFLICT = 3;
    /**
     * Return signal, update succeed
     */
    public static final String UPDATE_OK = "";
    /**
     * An empty string signals success, so results must be compared with equals, not tested for
     * null.
     */
    public static final String UPDATE_OK_NOTHING_CHANGED = "No relevant update in change map";
    /**
     * Return signal, no update found
     */
    public static final String UPDATE_NO_MAP = "No update found";
    /**
     * Return signal, update failed on memory
     */
    public static final String UPDATE_FAIL_MEMORY = "Failed to update memory";
    /**
     * Return signal, update failed on max memory
     */
    public static final String UPDATE_FAIL_MEMORY_MAX = "Failed to update Maximum Memory size";
    /**
     * Return signal, update failed on initial memory
     */
    public static final String UPDATE_FAIL_MEMORY_MIN = "Failed to update Initial Memory size";
    /**
     * Return signal, update failed on DEFINE STORAGE command
     */
    public static final String UPDATE_FAIL_DEFINE_SOTRAGE = "Failed to update the DEFINE STORAGE command in the directory";
    /**
     * Return signal, update failed on initial CPUs number
     */
    public static final String UPDATE_FAIL_NUM_CPUS = "Failed to update Initial CPUs number";
    /**
     * Return signal, update failed on max CPUs number
     */
    public static final String UPDATE_FAIL_MAX_CPUS = "Failed to update Maximum CPUs number";
    /**
     * Return signal, update failed on account number
     */
    public static final String UPDATE_FAIL_ACCT = "Failed to update account";
    /**
     * Return signal, update failed on password
     */
    public static final String UPDATE_FAIL_PASS = "Failed to update guest password";
    /**
     * Return signal, update failed on AGC
     *
     */
    public static final String UPDATE_FAIL_AGC = "Update AGC ";
    /**
     * Return signal, update failed on updating directory
     */
    public static final String UPDATE_FAIL_DIRECTORY = "Failed to update Guest Directoty";
    /**
     * Return signal, update failed on updating DB
     */
    public static final String UPDATE_FAIL_DB = "Failed to update knowledgebase";

    //Privates
    private boolean isPrototype = false;
    private boolean isCloningDone = false;

    /**
     * Regular VM User constructor.
     *
     * @param PropertyList is an HashMap of all parameters with keys by the
     * column names in the DB table
     */
    public zVMuser(HashMap<String, Object> PropertyList, zVMsystem sys)
    {
        // The order matters. The system must be set before its directory ID is read. Properties
        // must be populated before the prototype marker is written into them. Errors are built
        // last because they read both.
        super();
        setSystem(sys);
        // The directory ID always comes from the owning system and overwrites any value in the
        // map. The map passed in by the caller gains this key as well.
        PropertyList.put(DB_FIELD_ZVMUSER_DIRECTORY_ID, sys.getDirectoryID());
        populateProperties(PropertyList);
        // Prototype status is carried only by the presence of this key, not by its value. clone()
        // and cloneAndSetSystem() keep the status because setAsPrototype leaves the key in the
        // property map.
        if (PropertyList.containsKey(VM_GUEST_PROP_IS_PROTO_USED))
        {
            setAsPrototype(true);
        }
        populateErrors();

        // Check if this bean has a permission string and update the manager
        String newPermissionStr = (String) PropertyList.get("ObjectPermissions");
        // The permission string is split on commas without trimming. "READ,WRITE" gives ["READ",
        // "WRITE"], while "READ, WRITE" keeps a leading space on the second entry. Arrays.asList
        // returns a fixed-size list.
        if (newPermissionStr != null)
        {
            String[] newPermissionArray = newPermissionStr.split(",");
            List<String> newPermissionList = Arrays.asList(newPermissionArray);
            WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
        }
    }

    @Override
    public void populateErrors()
    {
        super.populateErrors();

        // errorMap keys are fixed slots. 0 is inconsistency, 1 is clone error, 2 is not
        // connectable, 3 to 17 are the init-for-WAVE checks, and 18 is AGC. A second put on the
        // same key replaces the message, so each slot holds at most one reason.
        if (isInconsistant())
        {
            errorMap.put(0, ERR_INCONSISTENT);
        }
        if (isActive().equals(STATUS_CLONE_ERROR))
        {
            errorMap.put(1, ERR_CLONE_ERR);
        }

        // Per-flag init errors are reported only for a guest whose distribution supports the init
        // action (or any guest while allowLinuxActionAttempts is set). The guest must also be
        // neither a prototype, already fully inited, inconsistent, nor a WAVE internal user.
        if (isSupportedLinuxAction(zVMUserActionId.USER_INITFORWAVE_ACTION) && !isPrototype() && !isFullInitedForWAVE() && !isInconsistant() && !isWAVEInternalUser())
        {
            // The mask drops bit 0x0001. A stored value of 0x7FFF, where every check passed but
            // the not-inited bit is still set, therefore adds no messages here, even though
            // isFullInitedForWAVE returned false.
            if ((getInitedForWAVE() & INIT_FOR_WAVE_ALL_INITED) != INIT_FOR_WAVE_ALL_INITED)
            {
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_NOT_INITED) == INIT_FOR_WAVE_FLAG_NOT_INITED)
                {
                    errorMap.put(3, ERR_NOT_INITED);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_CMSFS) == 0)
                {
                    errorMap.put(4, ERR_NOT_INITED_CMSFS);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_VMCP) == 0)
                {
                    errorMap.put(5, ERR_NOT_INITED_VMCP);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_ZIPL_SHUTDOWN_FLAG) == 0)
                {
                    errorMap.put(6, ERR_NOT_INITED_ZIPL_SHUTDOWN);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL) == 0)
                {
                    errorMap.put(7, ERR_NOT_INITED_UUID_ZIPL_CHECK);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB) == 0)
                {
                    errorMap.put(8, ERR_NOT_INITED_UUID_FSTAB_CHECK);
                }
                // The FCP flag matters only for a guest that owns at least one FCP connection. The
                // list is fetched from FCPconnectionManager each time the errors are rebuilt.
                if ((getFCPConnections().size() != 0) && ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_FCP_DETECTED) == 0))
                {
                    errorMap.put(9, ERR_NOT_INITED_FCP_DETECT);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED) == 0)
                {
                    errorMap.put(10, ERR_NOT_INITED_INTERNAL_USER);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER) == 0)
                {
                    errorMap.put(11, ERR_NOT_INITED_INTERNAL_USER_SUDOER);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_WAVE_STARTUP_SCRIPTS) == 0)
                {
                    errorMap.put(12, ERR_NOT_INITED_STARTUP_SCRIPTS);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM) == 0)
                {
                    errorMap.put(13, ERR_NOT_INITED_SM_LINK);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_CSL_WAVE_EXITS) == 0)
                {
                    errorMap.put(14, ERR_NOT_INITED_WAVE_EXITS);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HOSTNAME_DETECTED) == 0)
                {
                    errorMap.put(15, ERR_NOT_INITED_HOSTNAME_CHECK);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_ZIPL_ROOT_DEV) == 0)
                {
                    errorMap.put(16, ERR_NOT_INITED_ZIPL_ROOT_DEV);
                }
                if ((getInitedForWAVE() & INIT_FOR_WAVE_FLAG_DISTRIBUTION_FULLY_SUPPORTED) == 0)
                {
                    errorMap.put(17, ERR_NOT_INITED_DISTRIBUTION_PARTIALLY_SUPPORTED);
                }
            }
        }
        // A guest that cannot be connected is flagged only while its status is Active; guests in
        // any other status get no slot-2 message.
        if (isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION) && (!isConnectable()) && STATUS_ACTIVE.equals(isActive()))
        {
            errorMap.put(2, ERR_NOT_CONN);
        }
        // AGC messages appear only while the PARM_USE_AGC parameter is on. All outcomes share slot
        // 18, so only one AGC reason is shown. Status codes other than the four listed fall into
        // default and add nothing.
        if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC"))
        {
            int agcStatus = getAGCStatus();
            if (agcStatus != AGC_STATUS_SUCCESS)
            {
                switch (agcStatus)
                {
                    case AGC_STATUS_NOT_SET:
                        errorMap.put(18, ERR_AGC_NOT_SET);
                        break;
                    case AGC_STATUS_FAIL_NO_MATCH:
                        errorMap.put(18, ERR_AGC_FAIL_NO_MATCH);
                        break;
                    case AGC_STATUS_FAIL_PROPERTY_MISSING:
                        errorMap.put(18, ERR_AGC_FAIL_PROPERTY_MISSING);
                        break;
                    case AGC_STATUS_FAIL_CONFLICT:
                        errorMap.put(18, ERR_AGC_FAIL_CONFLICT);
                        break;
                    default:
                }
            }
        }

    }

    /**
     * The AGC status property must be set. The Integer is unboxed to int, so a missing value
     * throws NullPointerException, including from populateErrors when AGC is enabled.
     */
    public int getAGCStatus()
    {
        return ((Integer) getCommonProperty(DB_FIELD_ZVMUSER_AGC_STATUS));
    }

    /**
     * Sets a flag indicating whether cloning of this user was done, and
     * notifies about the update.
     *
     * @param done True if the clone operation was completed successfully
     * @see #isCloningDone()
     */
    public void setCloningDone(boolean done)
    {
        // Listeners are notified with no property list.
        isCloningDone = done;
        notifyUpdate(null);
    }

    /**
     * Returns true iff this zVMUser is an end result of a clone operation and
     * the clone was completed successfully
     *
     * @return True if the clone operation was completed successfully
     * @see #setCloningDone(boolean)
     */
    public boolean isCloningDone()
    {
        return (isCloningDone);
    }
    //was inited for WAVE

    public void setInitedForWAVE(int isInited)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_IS_INITEDFORWAVE, isInited);
    }

    /**
     * Every bit of the action mask must be set; extra bits are ignored. With a stored value of
     * 0x1FB6 and INIT_FOR_WAVE_ACTION_CLONE (0x0FB6), the masked value is 0x0FB6, so the result is
     * true. With 0x0186 and INIT_FOR_WAVE_ACTION_NETWORK (0x0786), the masked value is 0x0186, so
     * the result is false. An action of 0 is always satisfied.
     */
    public boolean isInitedForWAVEAction(int action)
    {
        int initVal = getInitedForWAVE();

        initVal &= action;

        return (initVal == action);
    }
    // Is Fully inited for WAVE

    public boolean isFullInitedForWAVE()
    {
        int initVal = getInitedForWAVE();

        return (INIT_FOR_WAVE_ALL_INITED == initVal);
    }

    /**
     * A guest with no stored value reads as INIT_FOR_WAVE_FLAG_NOT_INITED (0x0001). No action mask
     * contains that bit, so such a guest fails every isInitedForWAVEAction test, and
     * populateErrors reports it as not inited.
     */
    public int getInitedForWAVE()
    {
        Object initVal = getCommonProperty(DB_FIELD_ZVMUSER_IS_INITEDFORWAVE);
        if (initVal == null)
        {
            return INIT_FOR_WAVE_FLAG_NOT_INITED;
        }
        return ((Integer) initVal);
    }

    /**
     *
     * @param isProto
     */
    public void setAsPrototype(boolean isProto)
    {
        // The marker key and the boolean field are kept in step, because the constructor derives
        // prototype status from the key's presence.
        if (!isProto)
        {
            properties.remove(VM_GUEST_PROP_IS_PROTO_USED);
        } else
        {
            properties.put(VM_GUEST_PROP_IS_PROTO_USED, Boolean.TRUE);
        }

        this.isPrototype = isProto;
    }

    /**
     * Updates the prototype status of a zVMuser in the specific segment and all
     * of the zVMuser object of the same segment (with the same DirectoryID) on
     * other zVM systems.
     * <p>
     * <b>Notice: </b>All of the other zVMuser objects on other systems with the
     * same directory ID need to be notified of the toggle of the status.
     * </p>
     *
     * @param isProto The new prototype status
     */
    public void setAsPrototypeAndNotify(boolean isProto)
    {
        // This object itself is updated as well when its system is among the directory's systems.
        // Systems without a guest of the same name are skipped. Each notification lists only the
        // prototype marker.
        Iterator<zVMsystem> iSys = zVMsystemManager.getInstance().getAllSystemsForDirectory(getDirectoryID()).iterator();
        while (iSys.hasNext())
        {
            zVMsystem currSys = iSys.next();
            zVMuser currUser = currSys.getzVMuserByName(getName());
            if (currUser == null)
            {
                continue;
            }
            currUser.setAsPrototype(isProto);
            List<String> propLst = new ArrayList<String>();
            propLst.add(VM_GUEST_PROP_IS_PROTO_USED);
            currUser.notifyUpdate(propLst);
        }
    }

    public boolean isPrototype()
    {
        return isPrototype;
    }

    public String getUserGroupID()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_GROUP_ID));
    }

    public String getUserGroup()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_GROUP_NAME));
    }

    public Integer getUserAccount()
    {
        Integer acct = (Integer) getProperty(DB_FIELD_ZVMUSER_ACCT);
        return (acct);
    }

    @Override
    public String getID()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_ID));
    }

    public String getDBID()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_DB_ID));
    }

    @Override
    public String getName()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_NAME));
    }

    /**
     * The ID is "system.name". For system VMSYS1 and name LINUX01 it is "VMSYS1.LINUX01". The name
     * is a common property; the ID is specific to this system.
     */
    public void setName(String newName)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_NAME, newName);
        setProperty(DB_FIELD_ZVMUSER_ID, getSystem().getName() + "." + newName);
    }

    public void setHostname(String newHostname)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_HOSTNAME, newHostname);
    }

    public String getHostName()
    {
        // The stored hostname is returned trimmed, and null stays null.
        String hostName = (String) getCommonProperty(DB_FIELD_ZVMUSER_HOSTNAME);
        if (hostName != null)
        {
            hostName = hostName.trim();
        }
        return hostName;
    }

    public String getVMNameFromLinux(WAVEConnection currConn) throws WAVEConnectionException
    {
        String tmpAns;
        // null is returned for a non-Linux guest, a missing or disconnected session, or no answer.
        if (!isLinux())
        {
            return null;
        }
        if (currConn == null)
        {
            return null;
        }
        if (!currConn.isConnected())
        {
            return null;
        }

        tmpAns = currConn.getAnswer("cat /proc/sysinfo | grep -i VM00 | grep -i Name:");
        if (tmpAns == null)
        {
            return null;
        }

        // The text from the VM00 marker onward is upper-cased, and WAVEstr.getWord picks word 3 as
        // the VM name.
        tmpAns = tmpAns.substring(tmpAns.indexOf("VM00"));
        tmpAns = WAVEstr.getWord(tmpAns.toUpperCase(), 3);
        return tmpAns;
    }

    public String getUserID()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_ID));
    }

    /**
     * Name and ID are set in one call so they cannot drift apart. For system VMSYS1 and group
     * LNXGRP the ID is "VMSYS1.LNXGRP".
     */
    public synchronized void setGroup(String newGroupName)
    {
        HashMap<String, Object> newProperties = new HashMap<String, Object>();
        newProperties.put(DB_FIELD_ZVMUSER_GROUP_NAME, newGroupName);
        newProperties.put(DB_FIELD_ZVMUSER_GROUP_ID, getSystem().getName() + "." + newGroupName);
        setProperites(newProperties);
    }

    public synchronized String getGroup()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_GROUP_NAME));
    }

    /**
     * This returns the status string, not a boolean. Callers such as populateErrors and
     * getPropertiesForViewer call equals on it, so the status property must be present.
     */
    public String isActive()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_STATUS));
    }

    public String isDormant()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_CP_STATUS));
    }

    //isActive as in VM (VSMLIN) not in KB
    public boolean isActiveVM(String activeStatusFromVM)
    {
        // The check is case-insensitive after upper-casing. "LINUX01 - DSC" gives true. "LINUX01 -
        // SSI", "HCPCQU045E LINUX01 NOT LOGGED ON" and null give false. SSI counts only after the
        // first hyphen.
        if (activeStatusFromVM == null)
        {
            return false;
        }
        activeStatusFromVM = activeStatusFromVM.toUpperCase();
        if ((activeStatusFromVM.indexOf("NOT LOGGED ON") > -1) || (activeStatusFromVM.indexOf("INVALID") > -1))
        {
            return false;
        }
        if (activeStatusFromVM.indexOf("-") > -1 && activeStatusFromVM.substring(activeStatusFromVM.indexOf("-")).indexOf("SSI") != -1)
        {
            return false;
        }
        return true;
    }    //isActive as in VM (QUERY VIRUAL ALL) not in KB

    public boolean isActiveSSI(UnifiedExternalReturnObject<Object> retObj)
    {
        // A failed request counts as not active. Otherwise only "NOT LOGGED ON" or "INVALID"
        // anywhere in the reply gives false.
        if (!retObj.isEndedOK())
        {
            return false;
        }

        String reply = retObj.getReturnData().toString();

        if (reply == null)
        {
            return false;
        }

        reply = reply.toUpperCase();

        if ((reply.indexOf("NOT LOGGED ON") > -1) || (reply.indexOf("INVALID") > -1))
        {
            return false;
        }

        return true;
    }

    public synchronized void setStatus(String act)
    {

        // The property is written only when the value differs, so repeating the same status causes
        // no update. The current status must already be set.
        String currActive = (String) getProperty(DB_FIELD_ZVMUSER_STATUS);
        if (!currActive.equals(act))
        {
            setProperty(DB_FIELD_ZVMUSER_STATUS, act);
        }

    }

    public String getStatus()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_STATUS));
    }

    public String getClasss()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS));
    }

    /**
     * -1 stands for an absent value, here and in the other numeric getters. getPropertiesForViewer
     * shows -1 as "N/A".
     */
    public int getCPUs()
    {
        Integer cpu = (Integer) getProperty(DB_FIELD_ZVMUSER_NUM_CPUS);
        if (cpu == null)
        {
            return -1;
        }
        return ((Integer) getProperty(DB_FIELD_ZVMUSER_NUM_CPUS));
    }

    public String getCpuType()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_CPU_TYPE));
    }

    public int getMaxCpus()
    {
        Integer cpu = (Integer) getProperty(DB_FIELD_ZVMUSER_MAX_CPUS);
        if (cpu == null)
        {
            return -1;
        }
        return (cpu);
    }

    public long getDiskSpaceBytes()
    {
        return ((Long) getProperty(DB_FIELD_ZVMUSER_DISKSPACE));
    }

    /**
     * Binary gigabytes: 1073741824 bytes gives 1.0, and 2684354560 gives 2.5. The disk space
     * property must be present because it is unboxed to long.
     */
    public double getDiskSpaceGB()
    {
        long bytes = getDiskSpaceBytes();
        return bytes / 1024.0 / 1024.0 / 1024.0;
    }

    public void setDiskSpace(long diskSpace)
    {
        setProperty(DB_FIELD_ZVMUSER_DISKSPACE, diskSpace);
    }

    /*
     * Returns the distribution ID of the guest, or -1 if it cannot be read
     */
    public int getDistribution()
    {
        // Any exception gives -1, both a missing value (NullPointerException on unboxing) and a
        // non-Integer value (ClassCastException).
        int distID;
        try
        {
            distID = ((Integer) getCommonProperty(DB_FIELD_ZVMUSER_DISTRIBUTION_ID));
        } catch (Exception e)
        {
            distID = -1;
        }
        return (distID);
    }

    public String getDistributionString()
    {
        return (DistributionManager.getInstance().getDistributionFullNameForID(getDistribution()));
    }

    public String getDistributionShortName()
    {
        return (DistributionManager.getInstance().getDistributionShortNameForID(String.valueOf(getDistribution())));
    }

    /**
     * An unknown short name leaves the distribution unchanged without any signal. The ID returned
     * by the manager must parse as an int.
     */
    public void setDistributionShortName(String distName)
    {
        String id = DistributionManager.getInstance().getDistributionIDForShortName(distName);
        if (id != null)
        {
            setDistribution(Integer.parseInt(id));
        }
    }

    public void setDistribution(int distID)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_DISTRIBUTION_ID, distID);
    }

    public String getFunctionality()
    {
        // Absent values come back as the literal "NULL", not null. getPropertiesForViewer and
        // isLocked compare against that literal.
        String func = (String) getCommonProperty(DB_FIELD_ZVMUSER_FUNCTIONALITY);
        if (func == null)
        {
            return "NULL";
        }
        return func;
    }

    public String getProject()
    {
        String project = (String) getCommonProperty(DB_FIELD_ZVMUSER_PROJECT);
        if (project == null)
        {
            return "NULL";
        }

        // An empty project name also maps to "NULL".
        if (project.length() == 0)
        {
            return "NULL";
        }

        return project;
    }

    public String getDescription()
    {
        String description = (String) getCommonProperty(DB_FIELD_ZVMUSER_DESCRIPTION);
        if (description == null)
        {
            return "NULL";
        }
        return description;
    }

    public int getMemoryMax()
    {
        Integer mem = (Integer) getProperty(DB_FIELD_ZVMUSER_MEMORY_MAX);
        if (mem == null)
        {
            return -1;
        }

        return ((Integer) getProperty(DB_FIELD_ZVMUSER_MEMORY_MAX));
    }

    public int getMemoryInitial()
    {
        Integer mem = (Integer) getProperty(DB_FIELD_ZVMUSER_MEMORY_INITIAL);
        if (mem == null)
        {
            return -1;
        }
        return ((Integer) getProperty(DB_FIELD_ZVMUSER_MEMORY_INITIAL));
    }

    /**
     * The minimum (initial) memory of the guest; this model keeps it as the initial memory
     * (DB_FIELD_ZVMUSER_MEMORY_INITIAL), -1 when not set.
     */
    public int getMemoryMin()
    {
        return getMemoryInitial();
    }

    public int getMemoryStandby()
    {
        Integer mem = (Integer) getProperty(DB_FIELD_ZVMUSER_MEMORY_STANDBY);
        if (mem == null)
        {
            return -1;
        }
        return ((Integer) getProperty(DB_FIELD_ZVMUSER_MEMORY_STANDBY));
    }

    public int getMemoryReserved()
    {
        Integer mem = (Integer) getProperty(DB_FIELD_ZVMUSER_MEMORY_RESERVED);
        if (mem == null)
        {
            return (-1);
        }
        return ((Integer) getProperty(DB_FIELD_ZVMUSER_MEMORY_RESERVED));
    }

    /**
     * Example: standby 512 and reserved 256 give 768.
     */
    public int getAvailableMemory()
    {
        int standby = getMemoryStandby();
        int reserved = getMemoryReserved();
        // If either part is absent (-1), the sum is reported as -1 instead of a partial total.
        if (standby < 0 || reserved < 0)
        {
            return (-1);
        }

        return (standby + reserved);
    }

    public String getPrototypeId()
    {
        String prototypeId = (String) getCommonProperty(DB_FIELD_ZVMUSER_PRTOTYPE_ID);
        if (prototypeId == null)
        {
            return "NULL";
        }
        return prototypeId;
    }

    public void setPrototypeId(String newPrototype)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_PRTOTYPE_ID, newPrototype);
    }

    public String getInitialConnect()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_INITAL_CONNECT));
    }

    public void setInitialConnect(String time)
    {
        setProperty(DB_FIELD_ZVMUSER_INITAL_CONNECT, time);
    }

    private List<String> getUserDirectoryEntry()
    {
        String dbEntry = (String) getCommonProperty(DB_FIELD_ZVMUSER_DIR_ENTRY);
        List<String> lst = new ArrayList<String>();
        // Each line is upper-cased here. String.split drops trailing empty strings, so "USER
        // A\nMDISK B\n\n" yields two lines. The directory entry property must be present.
        String entryLines[] = dbEntry.split("\n");
        for (int i = 0; i < entryLines.length; i++)
        {
            lst.add(entryLines[i].toUpperCase());
        }
        return (lst);
    }

    /**
     * Fetches the entire z/VM user's directory entry, and it's z/VM profile's
     * directory
     * entry if it exists, and return it as an hashmap, with 'directory' key
     * containing the user's entry, and 'profile' key containing the profile's
     * entry.
     *
     * @return a hasmap containing two List, one with z/VM user directory entry
     * and one with z/VM Profile directory entry, with 'directory' and 'profile'
     * as keys, respectively, and with 'combine' indicating the total user's
     * directory (with INCLUDE statements included)
     */
    public HashMap<String, List<String>> getUserDirectoryWithProfile()
    {
        HashMap<String, List<String>> retObj = new HashMap<String, List<String>>();
        List<String> guestDir = getUserDirectoryEntry();
        retObj.put(DIRECTORY_ENTRY, guestDir);
        zVMprofile tmpProf = hasProfile() ? VMProfileManager.getInstance().getProfile(getProfileID()) : null;
        if (tmpProf != null)
        {
            List<String> profDir = tmpProf.getDirectoryEntry();
            retObj.put(PROFILE_ENTRY, profDir);

            ArrayList<String> combine = new ArrayList<String>();
            Iterator<String> guestDirI = guestDir.iterator(), profDirI = profDir.iterator();
            String currLine;
            // Profile lines are inserted, indented by three spaces, right after the first guest
            // line that starts with INC (INCLUDE or an abbreviation of it). The profile iterator
            // is consumed once, so a second INC line adds nothing. If the guest has no INC line,
            // the profile is absent from the combined list. Example: "USER LNX1", "INCLUDE P1",
            // "MDISK …" with profile "PROFILE P1", "IPL CMS" gives "USER LNX1", "INCLUDE P1", "
            // PROFILE P1", "   IPL CMS", "MDISK …".
            while (guestDirI.hasNext())
            {
                currLine = guestDirI.next().toUpperCase();

                combine.add(currLine);
                if (currLine.trim().startsWith("INC"))
                {
                    while (profDirI.hasNext())
                    {
                        combine.add("   " + profDirI.next().toUpperCase());
                    }
                }

            }

            retObj.put(COMBINE_ENTRY, combine);

        } else
        {
            // Without a profile, the PROFILE key still exists with an empty list, and COMBINE is
            // the same list object as DIRECTORY. A change made through one key is visible through
            // the other.
            retObj.put(PROFILE_ENTRY, new ArrayList<String>());
            retObj.put(COMBINE_ENTRY, guestDir);
        }

        return (retObj);
    }

    public boolean hasInternalSYSAFFIN()
    {
        HashMap<String, List<String>> userDir = getUserDirectoryWithProfile();
        // PROFILE_ENTRY is always put by getUserDirectoryWithProfile, so this branch always runs;
        // without a profile its list is empty. In the profile, SYS lines count only after an
        // untrimmed line starting with PROF. In the guest entry, they count after a trimmed line
        // starting with USER. Any statement beginning with SYS matches, not only SYSAFFIN.
        if (userDir.containsKey(PROFILE_ENTRY))
        {
            List<String> profileDir = userDir.get(PROFILE_ENTRY);
            Iterator<String> entryI = profileDir.iterator();
            boolean foundProf = false;

            while (entryI.hasNext())
            {
                String tmpEntry = entryI.next();
                if (tmpEntry.startsWith("PROF"))
                {
                    foundProf = true;
                }

                if (foundProf && tmpEntry.trim().startsWith("SYS"))
                {
                    return (true);
                }
            }
        }

        List<String> profileDir = userDir.get(DIRECTORY_ENTRY);
        Iterator<String> entryI = profileDir.iterator();
        boolean foundUser = false;

        while (entryI.hasNext())
        {
            String tmpEntry = entryI.next();
            if (tmpEntry.trim().startsWith("USER"))
            {
                foundUser = true;
            }

            if (foundUser && tmpEntry.trim().startsWith("SYS"))
            {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Lines are joined with "\n" and no trailing newline, which is the form getUserDirectoryEntry
     * splits again. Case is stored as given; reads upper-case it.
     */
    public void setDirectoryEntry(List<String> entry)
    {
        StringBuffer s_entry = new StringBuffer();
        String line;
        Iterator<String> it = entry.iterator();
        while (it.hasNext())
        {
            if (s_entry.length() > 0)
            {
                s_entry.append("\n");
            }

            line = it.next();
            s_entry.append(line);
        }
        setCommonProperty(DB_FIELD_ZVMUSER_DIR_ENTRY, s_entry.toString());
    }

    public String getDirectoryEntry()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_DIR_ENTRY));
    }

    /**
     * The result is "" both when no profile ID is set and when the ID names no known profile.
     */
    public String getProfileName()
    {
        String profileID = (String) getProperty(DB_FIELD_ZVMUSER_PROFILE_ID);
        if ((profileID == null) || (profileID.length() == 0))
        {
            return "";
        }

        zVMprofile tmpProf = VMProfileManager.getInstance().getProfile(profileID);
        if (tmpProf == null)
        {
            return "";
        } else
        {
            return (tmpProf.getName());
        }
    }

    public String getProfileID()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_PROFILE_ID));
    }

    /**
     * An ID made only of blanks counts as no profile.
     */
    public boolean hasProfile()
    {
        String profID = (String) getProperty(DB_FIELD_ZVMUSER_PROFILE_ID);
        return ((profID != null) && (profID.trim().length() > 0));
    }

    @Override
    public String toString()
    {
        return getName();
    }

    // for communication from zVM to Linux
    public boolean hasHCP()
    {
        if (getCommonProperty(DB_FIELD_ZVMUSER_HASHCP) == null)
        {
            return (false);
        } else
        {
            return ((Boolean) getCommonProperty(DB_FIELD_ZVMUSER_HASHCP));
        }
    }

    public void setHasHCP(boolean hasHCP)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_HASHCP, hasHCP);
    }

    public boolean hasZIPL()
    {
        if (getCommonProperty(DB_FIELD_ZVMUSER_HASZIPL) == null)
        {
            return (false);
        } else
        {
            return ((Boolean) getCommonProperty(DB_FIELD_ZVMUSER_HASZIPL));
        }

    }

    public void setHasZIPL(boolean hasZIPL)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_HASZIPL, hasZIPL);
    }

    /**
     *
     * @return Hash map of the custom attributes for a WAVE user. The key is the
     * custom attribute name and the value is the custom attribute value
     */
    public HashMap<String, String> getCustomAttributes()
    {
        return (HashMap<String, String>) new UnCheckedObjectCaster<HashMap>().cast(getCommonProperty(DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES));
    }

    /**
     * The guest's own value comes first, then the attribute's default, and null if the attribute
     * is unknown. The custom attribute map must be present.
     */
    public String getCustomAttributeValue(String attributeName)
    {
        HashMap<String, String> customAttribMap = getCustomAttributes();
        if (customAttribMap.containsKey(attributeName))
        {
            return (customAttribMap.get(attributeName));
        } else
        {
            CustomAttributeDescriptor tmpDesc = CustomAttributeManager.getInstance().getAttributeByName(attributeName);
            if (tmpDesc != null)
            {
                return (tmpDesc.getDefaultValue());
            }
        }

        return (null);
    }

    public boolean isSystemUser()
    {
        String tag = getGroup();
        if (tag == null)
        {
            return (false);
        }

        if (zVMuserGroup.isIBMGroup(tag) || zVMuserGroup.isVMSecureGroup(tag))
        {
            return (true);
        }

        return (false);
    }

    public boolean isWAVEInternalUser()
    {
        return (zVMuserGroup.isWAVEInternalGroup(getGroup()));
    }

    /**
     * Is this user connectable
     *
     * @return True if this zVMuser is Connectable.
     */
    public boolean isConnectable()
    {
        Boolean tmpConn = (Boolean) getProperty(DB_FIELD_ZVMUSER_IS_CONNECTABLE);
        if (tmpConn == null)
        {
            return (false);
        }

        return (tmpConn);
    }

    public boolean isRouter()
    {
        Boolean tmpRouter = (Boolean) getProperty(DB_FIELD_ZVMUSER_IS_ROUTER);
        if (tmpRouter == null)
        {
            return (false);
        }
        return tmpRouter;
    }

    public void setAsRoutingUser(boolean isRouter)
    {
        setProperty(DB_FIELD_ZVMUSER_IS_ROUTER, isRouter);
    }

    public void setRouterFileMachineName(String name)
    {
        setProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME, name);
    }

    public String getRouterFileMachineName()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME));
    }

    public void setRouterFileMinidiskAddress(String add)
    {
        setProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS, add);
    }

    public String getRouterFileMinidiskAddress()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS));
    }

    public void setRouterFileName(String name)
    {
        setProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_NAME, name);
    }

    public String getRouterFileName()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_NAME));
    }

    @Override
    public String getCreateUser()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_CREATE_USER));
    }

    @Override
    public String getCreateTimeStamp()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_CREATE_TIMESTAMP));
    }

    @Override
    public void setCreate()
    {
    }

    @Override
    public String getLastModifiedUser()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_LAST_MODIFIED_USER));
    }

    @Override
    public String getLastModifiedTimeStamp()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP));
    }

    @Override
    public void setUpdate()
    {
    }

    /**
     * Fetches all the connection that connects to this user, in the current
     * system
     *
     * @return A list of the zVMVirtualNetworkConnections that connects to this
     * user
     */
    public List<zVMVirtualNetworkConnection> getAllUserConnections()
    {
        List<zVMVirtualNetworkConnection> retList = new ArrayList<zVMVirtualNetworkConnection>();
        // Connections are matched by guest ID, so only this system's connections for this exact
        // user are returned, in the system's order.
        Iterator<zVMVirtualNetworkConnection> connI = getSystem().getAllVirtualNetworkConnections().iterator();
        while (connI.hasNext())
        {
            zVMVirtualNetworkConnection tmpConn = connI.next();
            if (tmpConn.getConnectionGuestID().equals(getID()))
            {
                retList.add(tmpConn);
            }
        }
        return (retList);
    }

    public zVMVirtualNetworkConnection getUserConnected(zVMVirtualNetwork lan, WAVEVirtualNetworkSegment segment)
    {
        if ((lan == null) || (segment == null))
        {
            return (null);
        }
        Iterator<zVMVirtualNetworkConnection> connI = getSystem().getAllVirtualNetworkConnections().iterator();
        while (connI.hasNext())
        {
            zVMVirtualNetworkConnection tmpConn = connI.next();
            // All four must match: guest ID, network ID, network type and segment ID.
            if (tmpConn.getConnectionGuestID().equals(getID()) && lan.getID().equals(tmpConn.getConnectionVirtualNetworkID()) && lan.getTypeForBTSRequets().equals(tmpConn.getConnectionVirtualNetworkType())
                    && segment.getVirtualNetworkSegmentID().equals(tmpConn.getConnectionVNSID()))
            {
                return (tmpConn);
            }
        }

        return (null);
    }

    public zVMVirtualNetworkConnection getUserConnectedToVN(zVMVirtualNetwork lan)
    {
        if (lan == null)
        {
            return (null);
        }
        Iterator<zVMVirtualNetworkConnection> connI = getSystem().getAllVirtualNetworkConnections().iterator();
        while (connI.hasNext())
        {
            zVMVirtualNetworkConnection tmpConn = connI.next();
            if (tmpConn.getConnectionGuestID().equals(getID()) && lan.getID().equals(tmpConn.getConnectionVirtualNetworkID()) && lan.getTypeForBTSRequets().equals(tmpConn.getConnectionVirtualNetworkType()))
            {
                return (tmpConn);
            }
        }

        return (null);
    }

    /**
     * Retrieve all of the connection of the current user that has an IP address
     *
     * @return A list of all user's connections that has an IP address
     */
    public List<zVMVirtualNetworkConnection> getAllUserConnectionsWithIP()
    {
        List<zVMVirtualNetworkConnection> retList = new ArrayList<zVMVirtualNetworkConnection>();
        List<zVMVirtualNetworkConnection> currConn = getAllUserConnections();
        Iterator<zVMVirtualNetworkConnection> connI = currConn.iterator();
        while (connI.hasNext())
        {
            zVMVirtualNetworkConnection tmpConn = connI.next();
            if (tmpConn.getConnectionIPAddress() != null)
            {
                retList.add(tmpConn);
            }
        }

        return (retList);
    }

    /**
     * Build a list of the current user IP addresses
     *
     * @return an IP list
     */
    public List<String> getUserIPList()
    {
        List<String> retBuf = new ArrayList<String>();
        List<zVMVirtualNetworkConnection> currConn = getAllUserConnections();
        Iterator<zVMVirtualNetworkConnection> connI = currConn.iterator();
        while (connI.hasNext())
        {
            zVMVirtualNetworkConnection tmpConn = connI.next();
            if (tmpConn.getConnectionIPAddress() != null)
            {
                retBuf.add(tmpConn.getConnectionIPAddress());
            }
        }

        return (retBuf);
    }

    /**
     * Find the IP address of the user's priority 1 connection
     *
     * @return An IP address, From a connection with priority 1
     */
    public String getUserPriorityIP()
    {
        Iterator<zVMVirtualNetworkConnection> connI = getSystem().getAllVirtualNetworkConnections().iterator();
        while (connI.hasNext())
        {
            zVMVirtualNetworkConnection tmpConn = connI.next();
            // The first connection with priority "1" wins, compared as a string. Its IP may be
            // null.
            if (tmpConn.getConnectionGuestID().equals(getID()) && tmpConn.getConnectionPriority().equals("1"))
            {
                return (tmpConn.getConnectionIPAddress());
            }
        }

        return null;
    }

    /**
     * Retrieve the IP addresses of the current user's connections that have an
     * SSH server listening
     *
     * @return A list of the user's IP addresses that have a listening SSH port,
     * or null on failure
     */
    public List<String> getUserActiveIP()
    {
        List<String> retList = new ArrayList<String>();
        String sshPortStr = WAVEParametersManager.getInstance().getParameter("SSH_PORT");
        String sshTimeoutStr = WAVEParametersManager.getInstance().getParameter("SSH_TIMEOUT");
        // Any failure, including an SSH_PORT or SSH_TIMEOUT value that does not parse, returns
        // null instead of a partial list. Each IP is probed in turn.
        try
        {
            int sshPortInt = Integer.parseInt(sshPortStr);
            int sshTimeoutInt = Integer.parseInt(sshTimeoutStr);
            Iterator<zVMVirtualNetworkConnection> connI = getSystem().getAllVirtualNetworkConnections().iterator();
            while (connI.hasNext())
            {
                zVMVirtualNetworkConnection tmpConn = connI.next();
                if (tmpConn.getConnectionGuestID().equals(getID()))
                {
                    String tmpIPAddress = tmpConn.getConnectionIPAddress();
                    if ((tmpIPAddress != null) && (Network.isListeningOnPort(tmpIPAddress, sshPortInt, sshTimeoutInt)))
                    {
                        retList.add(tmpIPAddress);
                    }
                }
            }

            return (retList);
        } catch (Exception e)
        {
            return (null);
        }
    }

    /**
     * Get the currently saved z/VM password from the knowledgebase
     *
     * @return z/VM password
     */
    public String getUserVMPasswordFromObject()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_VM_PASS));
    }

    public void setUserVMPassword(String pass)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_VM_PASS, pass);
    }

    /**
     * Clones the Object
     */
    @Override
    public Object clone()
    {
        // The copy runs the full constructor, so errors and permissions are rebuilt and prototype
        // status follows the marker key. The plain fields isCloningDone and
        // allowLinuxActionAttempts start at false again in the copy.
        return new zVMuser(getAllProperties(), getSystem());
    }

    /**
     * Clones the Object
     */
    public Object cloneAndSetSystem(zVMsystem newSystem)
    {
        // The constructor takes the directory ID from newSystem, so the copy belongs to that
        // system's directory whatever the source held.
        return new zVMuser(getAllProperties(), newSystem);
    }

    @Override
    public boolean isInconsistant()
    {
        // The inconsistency property must be set. Any non-zero cause counts as inconsistent.
        int incType = (Integer) getCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT);
        if (incType == 0)
        {
            return (false);
        }
        return (true);
    }

    public boolean isInconsistantNOTEXIST()
    {
        int incType = (Integer) getCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT);
        if (incType == USER_INCONSIST_NOTEXIST)
        {
            return (true);
        }

        return (false);
    }

    public boolean isInconsistantOS()
    {
        int incType = (Integer) getCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT);
        if (incType == USER_INCONSIST_INVALID_OS)
        {
            return (true);
        }

        return (false);
    }

    public Integer getInconsistant()
    {
        return ((Integer) getCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT));
    }

    /**
     * Sets the inconstancy status of this zVMuser object.
     *
     * @param newInconsist The new Inconsistant status cause.
     */
    public void setInconsistant(Integer newInconsist)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT, newInconsist);
    }
    /**
     * The default is false. clone() does not carry this flag over.
     */
    private boolean allowLinuxActionAttempts = false;


    /**
     * Set the value of allowLinuxActionAttempts
     *
     * @param allowLinuxActionAttempts new value of allowLinuxActionAttempts
     */
    public void setAllowLinuxActionAttempts(boolean allowLinuxActionAttempts)
    {
        this.allowLinuxActionAttempts = allowLinuxActionAttempts;
    }

    /**
     * Get the value of allowLinuxActionAttempts
     *
     * @return the value of allowLinuxActionAttempts
     */
    public boolean getAllowLinuxActionAttempts()
    {
        return allowLinuxActionAttempts;
    }

    public boolean openLinuxSession()
    {
        if (!isLinux())
        {
            return (false);
        }

        return (false);
    }

    public boolean closeLinuxSession()
    {
        if (!isLinux())
        {
            return (false);
        }

        return (false);
    }

    @Override
    public boolean isLocked()
    {
        // The guest is locked if it, its group, or its project is locked. All three are computed
        // before the bitwise OR.
        boolean defaultLock = super.isLocked();
        boolean groupLocked = false;

        zVMuserGroup tmpGroup = getSystem().getUserGroupsByName(getUserGroup());
        if (tmpGroup != null)
        {
            groupLocked = tmpGroup.isLocked();
        }

        boolean projectLocked = false;
        String tmpProjectName = getProject();
        // "NULL" (from getProject) and "No Project Assigned" both mean the guest has no project.
        if (tmpProjectName != null && tmpProjectName.length() > 0 && !tmpProjectName.equals("NULL") && !tmpProjectName.equals("No Project Assigned"))
        {
            WAVEProject proj = ProjectManager.getInstance().getProject(tmpProjectName);
            // When lookup by name fails, the full project list is scanned for an exact name match
            // before giving up.
            if (proj == null)
            {
                List<WAVEProject> projList = ProjectManager.getInstance().getAllProjects();
                WAVEProject tmpProject = null;
                for (Iterator<WAVEProject> projIt = projList.iterator(); projIt.hasNext();)
                {
                    WAVEProject project = projIt.next();
                    if (project.getName().equals(tmpProjectName))
                    {
                        tmpProject = project;
                        break;
                    }
                }
                if (tmpProject != null)
                {
                    String locker = tmpProject.getLocker();
                    if (locker != null && locker.length() > 0)
                    {
                        projectLocked = true;
                    }
                }
            } else
            {
                String locker = proj.getLocker();
                if (locker != null && locker.length() > 0)
                {
                    projectLocked = true;
                }
            }
        }

        return defaultLock | groupLocked | projectLocked;

    }

    /**
     * Get the reason of the lock
     *
     * Returns 0 if this guest is locked by itself Returns 1 if this guest is
     * locked becuase its group is locked Returns 2 if this guest is locked
     * becuase its project is locked Returns -1 for all other cases (for example
     * if the group is not known)
     *
     * @return int the reason number
     */
    public int getLockedReason()
    {
        // The reasons are checked in this order: own lock (0), group (1), project (2); -1 if none
        // applies. When lookup of a named project by name fails, the full project list is
        // scanned, as in isLocked.
        if (super.isLocked())
        {
            return 0;
        } else
        {
            zVMuserGroup tmpGroup = getSystem().getUserGroupsByName(getUserGroup());
            if (tmpGroup != null && tmpGroup.isLocked())
            {
                return 1;
            } else
            {
                String tmpProjectName = getProject();
                if (tmpProjectName != null && tmpProjectName.length() > 0 && !tmpProjectName.equals("NULL") && !tmpProjectName.equals("No Project Assigned"))
                {
                    WAVEProject tmpProject = ProjectManager.getInstance().getProject(tmpProjectName);
                    if (tmpProject == null)
                    {
                        for (WAVEProject project : ProjectManager.getInstance().getAllProjects())
                        {
                            if (project.getName().equals(tmpProjectName))
                            {
                                tmpProject = project;
                                break;
                            }
                        }
                    }
                    String locker = (tmpProject == null) ? null : tmpProject.getLocker();
                    if (locker != null && locker.length() > 0)
                    {
                        return 2;
                    }
                }
                return -1;
            }
        }
    }

    @Override
    public LinkedHashMap<String, Object> getPropertiesForViewer()
    {
        // LinkedHashMap keeps insertion order, which is the display order.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // An Active guest whose CP status is "dormant" shows as "Active(Dormant)".
        boolean isDormant = isActive().equals(STATUS_ACTIVE) && isDormant() != null && isDormant().equals(CP_STATUS_DORMANT);
        map.put("Name", getName());
        map.put("Status", isActive() + (isDormant ? "(Dormant)" : ""));
        map.put("Eligible", isEligable() ? "Yes" : "No");
        map.put("Group", getUserGroup());

        if (isLinux())
        {
            map.put("Type", "Linux");
            map.put("Distribution", DistributionManager.getInstance().getDistributionFullNameForID(String.valueOf(getDistribution())));
            Iterator<String> i = getUserIPList().iterator();
            int index = 1;
            String[] remainderArray = new String[]
            {
                "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"
            };
            while (i.hasNext())
            {
                // The suffix is chosen by the last digit: 1 gives "1st", 2 gives "2nd", 3 gives
                // "3rd", 4 gives "4th", 10 gives "10th".
                int remainder = index % 10;
                String ipStr = index + remainderArray[remainder] + " IP Address ";
                map.put(ipStr, i.next());
                index++;
            }

            String project = getProject();
            if (project.equals("NULL"))
            {
                project = "N/A";
            }
            map.put("Project", project);

            String funcitonality = "";
            if (getFunctionality().equals("NULL"))
            {
                funcitonality = "N/A";
            } else
            {
                funcitonality = getFunctionality();
            }
            map.put("Functionality", funcitonality);

            String diskSpace = "";
            // Exactly two decimals with the default locale's grouping: 5368709120 bytes gives
            // "5.00", and 1536 GB gives "1,536.00" in an English locale.
            if (getDiskSpaceBytes() == -1)
            {
                diskSpace = "N/A";
            } else
            {
                DecimalFormat format = new DecimalFormat();
                format.setMaximumFractionDigits(2);
                format.setMinimumFractionDigits(2);
                diskSpace = format.format(getDiskSpaceGB());
            }
            map.put("Total Disk Space (GB)", diskSpace);
            if (isInconsistant())
            {
                map.put("Inconsistant", "Yes");
            } else
            {
                map.put("Inconsistant", "No");
            }
            if (isConnectable())
            {
                map.put("Connectable", "Yes");
            } else
            {
                map.put("Connectable", "No");
            }
            if (getPrototypeId() == "NULL")
            {
                map.put("Prototype", "N/A");
            } else
            {
                map.put("Prototype", getPrototypeId());
            }
        } else if (isSystemUser())
        {
            map.put("Type", "System");
        } else
        {
            map.put("Type", "CMS");
        }


        String cpus = "";
        if (getCPUs() == -1)
        {
            cpus = "N/A";
        } else
        {
            cpus = Integer.valueOf(getCPUs()).toString();
        }
        map.put("Initial CPUs", cpus);

        String memMin = "";
        if (getMemoryInitial() == -1)
        {
            memMin = "N/A";
        } else
        {
            memMin = Integer.valueOf(getMemoryInitial()).toString();
        }
        map.put("Initial Memory (MB)", memMin);

        String memMax = "";
        if (getMemoryMax() == -1)
        {
            memMax = "N/A";
        } else
        {
            memMax = Integer.valueOf(getMemoryMax()).toString();
        }
        map.put("Maximum Memory (MB)", memMax);
        map.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
        map.put("Create By", getCreateUser() + " on " + getCreateTimeStamp());

        return map;
    }

    @Override
    public int getTypeForViewer()
    {
        // Codes are 0 for Linux, 2 for a system user, and 1 otherwise. Linux is tested first,
        // matching the Type order in getPropertiesForViewer.
        if (isLinux())
        {
            return 0;
        }
        if (isSystemUser())
        {
            return 2;
        }
        return 1;
    }

    @Override
    public String getTypeForBTSRequets()
    {
        return "zVMUser";
    }

    public boolean isUnassigned()
    {
        return (DistributionManager.getInstance().isUnassigned(getDistribution()));
    }

    public boolean isCMS()
    {
        return (DistributionManager.getInstance().isCMS(getDistribution()));
    }

    public boolean isLinux()
    {
        // Only SuSE, Red Hat and Ubuntu count as Linux; every other distribution returns false.
        if (!isSuSE() && !isRedHat() && !isUbuntu())
        {
            return (false);
        }

        return (true);
    }

    public boolean isSupportedLinux()
    {
        if (!isLinux())
        {
            return false;
        }

        // distribution IDs 1, 2, 4 and 5 are not supported
        int distID = this.getDistribution();
        if ((1 == distID) || (2 == distID))
        {
            return false;
        } else if ((4 == distID) || (5 == distID))
        {
            return false;
        } else
        {
            return true;
        }
    }

    public boolean isSupportedLinuxAction(zVMUserActionId actionId)
    {
        // While this flag is set, every action counts as supported, whether or not the guest is
        // Linux or the distribution table allows it. This also opens the init-flag errors in
        // populateErrors.
        if (allowLinuxActionAttempts)
        {
            return (true);
        }

        if (!isLinux())
        {
            return (false);
        }
        return (isSupportedAction(actionId));
    }

    public boolean isSupportedAction(zVMUserActionId actionId)
    {
        int distID = getDistribution();
        return (DistributionManager.getInstance().isActionSuopported(distID, actionId));
    }

    public boolean isSuSE()
    {
        return (DistributionManager.getInstance().isSuSE(getDistribution()));
    }

    public boolean isRedHat()
    {
        return (DistributionManager.getInstance().isRedHat(getDistribution()));
    }

    public boolean isUbuntu()
    {
        return (DistributionManager.getInstance().isUbuntu(getDistribution()));
    }

    public boolean iszOS()
    {
        return (DistributionManager.getInstance().iszOS(getDistribution()));
    }

    public boolean iszVM()
    {
        return (DistributionManager.getInstance().iszVM(getDistribution()));
    }

    public boolean isVSE()
    {
        return (DistributionManager.getInstance().isVSE(getDistribution()));
    }

    public boolean isTPF()
    {
        return (DistributionManager.getInstance().isTPF(getDistribution()));
    }

    public boolean isSolaris()
    {
        return (DistributionManager.getInstance().isSolaris(getDistribution()));
    }

    public boolean isOther()
    {
        return (DistributionManager.getInstance().isOther(getDistribution()));
    }

    public String getOrigUserID()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_ORIG_USER_ID));
    }

    public void setOrigUserID(String userID)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_ORIG_USER_ID, userID);
    }

    @Override
    public String getLocker()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_LOCKER));
    }

    @Override
    public void setLocker(String lockStatus)
    {
        // A null locker is stored as is; any other value is stored trimmed.
        if (lockStatus != null)
        {
            setCommonProperty(DB_FIELD_ZVMUSER_LOCKER, lockStatus.trim());
        } else
        {
            setCommonProperty(DB_FIELD_ZVMUSER_LOCKER, null);
        }
    }

    @Override
    public boolean updateLocker()
    {
        return (false);
    }

    @Override
    public boolean hasIAN()
    {
        // Both null and empty count as no IAN.
        if (getIAN() == null)
        {
            return (false);
        }

        if (getIAN().length() == 0)
        {
            return (false);
        }

        return (true);
    }

    @Override
    public String getIAN()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_IAN));
    }

    @Override
    public void setIAN(String ian)
    {
        // The IAN is stored trimmed and must not be null, unlike setLocker.
        setCommonProperty(DB_FIELD_ZVMUSER_IAN, ian.trim());
    }

    @Override
    public boolean updateIAN()
    {
        return (false);
    }

    /**
     * Return the enq name that should be used while performing updates for this
     * zVM open bean
     *
     * @return an ENQ name for updating the current AbstractOpenBean
     */
    @Override
    public String getENQname()
    {
        // With directory 3 and guest LINUX01 the name is "USER_UPDATE_ENQ_3.LINUX01". It is the
        // same on every system sharing that directory. The null test reads the system's directory
        // ID, which the constructor copies into this object.
        String updateEnqNamePrefix = "USER_UPDATE_ENQ_";
        if (getSystem().getDirectoryID() != null)
        {
            return (updateEnqNamePrefix + getDirectoryID() + "." + getName());
        }
        // Without a directory the name is per system, e.g. "USER_UPDATE_ENQ_VMSYS1.LINUX01".
        return (updateEnqNamePrefix + getID());
    }

    @Override
    public void fireIANUpdatedEvent()
    {
    }

    @Override
    public void updateObject(WAVEObjectChangeDescriptor change)
    {
    }

    /**
     * Update an existing zVMuser, with same updates to common properties. Any
     * common property found in the new map will overwrite previous values
     *
     * @param change The change that caused this update
     * @param objectProperties The new properties to replace
     */
    public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> objectProperties)
    {
        if (objectProperties == null)
        {
            return;
        }
        // The same map serves as both the common and the specific source.
        updateObject(change, objectProperties, objectProperties);
    }

    /**
     * Update an existing VM User, include both specific and common property possible updates from both HashMaps
     *
     * @param change The change that caused the update
     * @param propCommonMap The new common properties to replace
     * @param propMap The new specific properties to replace
     */
    public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> propCommonMap, HashMap<String, Object> propMap)
    {
        // Nothing is applied unless both maps are given. change must be non-null as soon as any
        // listed property is present in the maps.
        if ((propCommonMap == null) || (propMap == null))
        {
            return;
        }

        //Update All The Common Parameters
        if (updateProperty(propCommonMap, DB_FIELD_ZVMUSER_DB_ID))
        {
            updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DB_ID);
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_DB_ID);
            change.setCommonDirectPropertyChanged();
        }
        if (updateProperty(propCommonMap, DB_FIELD_ZVMUSER_DIRECTORY_ID))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_DIRECTORY_ID);
            change.setCommonDirectPropertyChanged();
        }
        //Update All The Specific Parameters
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_ID))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_ID);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_SYSTEM_NAME))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_SYSTEM_NAME);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_STATUS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_STATUS);
            change.setSpecificPropertyChanged();
            // populateErrors is rerun only after fields it reads: status, inconsistency,
            // distribution, init flags, connectability and AGC status. A field newly read by
            // populateErrors needs the same call after its update.
            populateErrors(); //Trigger updating the errors
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_INCONSISTANT))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_INCONSISTANT);
            change.setCommonDirectPropertyChanged();
            populateErrors(); //Trigger updating the errors
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_GROUP_ID))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_ID);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_GROUP_NAME))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_NAME);
            change.setSpecificPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_PROJECT))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_PROJECT);
            change.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_FUNCTIONALITY))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_FUNCTIONALITY);
            change.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DESCRIPTION))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_DESCRIPTION);
            change.setCommonDirectPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_MEMORY_MAX))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_MEMORY_MAX);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_MEMORY_INITIAL))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_MEMORY_INITIAL);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_MEMORY_STANDBY))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_MEMORY_STANDBY);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_MEMORY_RESERVED))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_MEMORY_RESERVED);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_NUM_CPUS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_NUM_CPUS);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_CPU_TYPE))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_CPU_TYPE);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_MAX_CPUS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_MAX_CPUS);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_DISKSPACE))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_DISKSPACE);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS);
            change.setSpecificPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_PRTOTYPE_ID))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_PRTOTYPE_ID);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DISTRIBUTION_ID))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_DISTRIBUTION_ID);
            change.setCommonDirectPropertyChanged();
            populateErrors();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_HASZIPL))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_HASZIPL);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_HASHCP))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_HASHCP);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_IS_INITEDFORWAVE))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_IS_INITEDFORWAVE);
            change.setCommonDirectPropertyChanged();
            populateErrors();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_ROOT_PASS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_ROOT_PASS);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_VM_PASS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_VM_PASS);
            change.setCommonDirectPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_IS_CONNECTABLE))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_IS_CONNECTABLE);
            change.setSpecificPropertyChanged();
            populateErrors();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_IS_ROUTER))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_IS_ROUTER);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_ROUTER_FILE_NAME))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_ROUTER_FILE_NAME);
            change.setSpecificPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_CREATE_USER))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_CREATE_USER);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_CREATE_TIMESTAMP))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_CREATE_TIMESTAMP);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_LAST_MODIFIED_USER))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_LAST_MODIFIED_USER);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_HOSTNAME))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_HOSTNAME);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_LOCKER))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_LOCKER);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_IAN))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_IAN);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_ORIG_USER_ID))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_ORIG_USER_ID);
            change.setCommonDirectPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_INITAL_CONNECT))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_INITAL_CONNECT);
            change.setSpecificPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DIR_ENTRY))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_DIR_ENTRY);
            change.setCommonDirectPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_PROFILE_ID))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_PROFILE_ID);
            change.setSpecificPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DEFAULT_VM_SYS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_DEFAULT_VM_SYS);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES);
            change.setCommonDirectPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_ELIGABILITY))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_ELIGABILITY);
            change.setSpecificPropertyChanged();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_ACCT))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_ACCT);
            change.setSpecificPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_INSTALLATION_STATUS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_INSTALLATION_STATUS);
            change.setCommonDirectPropertyChanged();
        }
        if (updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_AGC_STATUS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_AGC_STATUS);
            change.setCommonDirectPropertyChanged();
            populateErrors();
        }
        if (updateProperty(propMap, DB_FIELD_ZVMUSER_CP_STATUS))
        {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_CP_STATUS);
            change.setSpecificPropertyChanged();
        }
        // Permissions are read only from propMap and are split on commas without trimming, as in
        // the constructor.
        String newPermissionStr = (String) propMap.get("ObjectPermissions");
        if (newPermissionStr != null)
        {
            String[] newPermissionArray = newPermissionStr.split(",");
            List<String> newPermissionList = Arrays.asList(newPermissionArray);
            WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
        }
    }

    /**
     * Register a change handler to be notified on a change in this object
     *
     * @param handler The handler to be notified on a change
     */
    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler handler)
    {
    }

    /**
     * Unregister a change handler from being notified for a change in this
     * object
     *
     * @param handler The handler to be unregistered
     */
    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
    {
    }

    @Override
    public String getObjectID()
    {
        return null;
    }

    /**
     * Get the name of the default z/VM system that this guest belongs to
     * If the field is not set, or NULL the getSystem() should be used instead
     * @return the name of the default z/VM system
     */
    public String getDefaultVMSystemName()
    {
        return ((String) getCommonProperty(DB_FIELD_ZVMUSER_DEFAULT_VM_SYS));
    }

    /**
     * Set the name of the default z/VM system that this guest belongs to
     * @param sysName The new default z/VM system name
     */
    public void setDefaultVMSystemName(String sysName)
    {
        setCommonProperty(DB_FIELD_ZVMUSER_DEFAULT_VM_SYS, sysName);
    }

    @Override
    public HashMap<String, Object> getVMDataMap()
    {
        // The directory is rebuilt from the upper-cased lines, so this map carries the upper-case
        // form. The buffer is sized for about 80 characters per line. Absent numeric fields appear
        // as -1, and the disk space property must be present.
        HashMap<String, Object> vmDataMap = super.getVMDataMap();

        vmDataMap.put(DB_FIELD_ZVMUSER_MEMORY_INITIAL, getMemoryInitial());
        vmDataMap.put(DB_FIELD_ZVMUSER_MEMORY_MAX, getMemoryMax());
        vmDataMap.put(DB_FIELD_ZVMUSER_MEMORY_STANDBY, getMemoryStandby());
        vmDataMap.put(DB_FIELD_ZVMUSER_MEMORY_RESERVED, getMemoryReserved());
        //User Dir
        List<String> userDir = getUserDirectoryEntry();
        StringBuffer finalUserDir = new StringBuffer(userDir.size() * 80);
        String tmpDirEntry;
        for (Iterator<String> dirI = userDir.iterator(); dirI.hasNext();)
        {
            tmpDirEntry = dirI.next();
            finalUserDir.append(tmpDirEntry);
            if (dirI.hasNext())
            {
                finalUserDir.append("\n");
            }
        }
        vmDataMap.put(DB_FIELD_ZVMUSER_DIR_ENTRY, finalUserDir.toString());
        vmDataMap.put(DB_FIELD_ZVMUSER_NUM_CPUS, getCPUs());
        vmDataMap.put(DB_FIELD_ZVMUSER_CPU_TYPE, getCpuType());
        vmDataMap.put(DB_FIELD_ZVMUSER_MAX_CPUS, getMaxCpus());
        vmDataMap.put(DB_FIELD_ZVMUSER_DISKSPACE, getDiskSpaceBytes());
        vmDataMap.put(DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS, getClasss());
        vmDataMap.put(DB_FIELD_ZVMUSER_ELIGABILITY, getAffinity());
        vmDataMap.put(DB_FIELD_ZVMUSER_INCONSISTANT, getInconsistant());
        return vmDataMap;
    }

    @Override
    public HashMap<String, Object> getMetaDataMap()
    {
        HashMap<String, Object> metaDataMap = super.getMetaDataMap();

        // The project is passed as the raw property and may be null or empty. Functionality,
        // description and prototype ID go through getters that turn null into "NULL".
        metaDataMap.put(DB_FIELD_ZVMUSER_PROJECT, getProperty(DB_FIELD_ZVMUSER_PROJECT));
        metaDataMap.put(DB_FIELD_ZVMUSER_FUNCTIONALITY, getFunctionality());
        metaDataMap.put(DB_FIELD_ZVMUSER_DESCRIPTION, getDescription());
        //Original ID (Clone creator)
        metaDataMap.put(DB_FIELD_ZVMUSER_ORIG_USER_ID, getOrigUserID());
        metaDataMap.put(DB_FIELD_ZVMUSER_DISTRIBUTION_ID, getDistribution());
        metaDataMap.put(DB_FIELD_ZVMUSER_HASZIPL, hasZIPL());
        metaDataMap.put(DB_FIELD_ZVMUSER_HASHCP, hasHCP());
        metaDataMap.put(DB_FIELD_ZVMUSER_IS_INITEDFORWAVE, getInitedForWAVE());
        metaDataMap.put(DB_FIELD_ZVMUSER_IS_ROUTER, isRouter());
        metaDataMap.put(DB_FIELD_ZVMUSER_ROUTER_FILE_NAME, getRouterFileName());
        metaDataMap.put(DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS, getRouterFileMinidiskAddress());
        metaDataMap.put(DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME, getRouterFileMachineName());
        //Original ID - End

        metaDataMap.put(DB_FIELD_ZVMUSER_LAST_MODIFIED_USER, getLastModifiedUser());
        metaDataMap.put(DB_FIELD_ZVMUSER_HOSTNAME, getHostName());
        metaDataMap.put(DB_FIELD_ZVMUSER_LOCKER, getLocker());
        metaDataMap.put(DB_FIELD_ZVMUSER_IAN, getIAN());

        metaDataMap.put(DB_FIELD_ZVMUSER_INITAL_CONNECT, getInitialConnect());
        metaDataMap.put(DB_FIELD_ZVMUSER_PRTOTYPE_ID, getPrototypeId());

        String finalDefaultSystem = "";
        // An unset default system is written as "" rather than null.
        if (getDefaultVMSystemName() != null)
        {
            finalDefaultSystem = getDefaultVMSystemName();
        }
        metaDataMap.put(DB_FIELD_ZVMUSER_DEFAULT_VM_SYS, finalDefaultSystem);

        metaDataMap.put(DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES, getCustomAttributes());
        metaDataMap.put(DB_FIELD_ZVMUSER_INCONSISTANT, getInconsistant());

        return metaDataMap;
    }

    /**
     * Returns true is this virtual machine may be relocated to other systems
     * that are defined to be eligible for its location. This function will not check
     * if the system is UP by PING command.
     *
     * @return True, if there is some system that it may be relocated, false otherwise.
     */
    public boolean isEligable()
    {
        String affinity = (String) getProperty(DB_FIELD_ZVMUSER_ELIGABILITY);
        if (affinity == null)
        {
            return (false);
        }

        // The affinity string is split on single spaces. The first token is not examined, the
        // second may be a keyword, and the rest are system names. Two adjacent spaces produce an
        // empty token that matches no system name.
        String[] affinityParts = affinity.split(" ");
        if (affinityParts.length < 2)
        {
            return (false);
        }

        int startIdx = 2;
        boolean eligableIfFoundInList = true;
        // EXIST_AT and LOGON_AT list the systems where the guest is eligible, and NOLOG_AT lists
        // the systems where it is not. Any other second token is already the first system name, so
        // the list starts at index 1.
        if (affinityParts[1].equals("EXIST_AT") || affinityParts[1].equals("LOGON_AT"))
        {
            eligableIfFoundInList = true;
        } else if (affinityParts[1].equals("NOLOG_AT"))
        {
            eligableIfFoundInList = false;
        } else
        {
            startIdx = 1;
        }

        // A keyword with no names after it returns the keyword's own polarity: "X LOGON_AT" gives
        // true and "X NOLOG_AT" gives false.
        if (affinityParts.length <= startIdx)
        {
            return (eligableIfFoundInList);
        }

        // "*" as the first name covers every system; only the first name is tested for "*". The
        // for loop below is the else branch of this test. On system SYSB: "X LOGON_AT SYSA SYSB"
        // gives true, "X NOLOG_AT SYSA" gives true, and "X NOLOG_AT SYSB" gives false.
        if ((affinityParts[startIdx].equals("*")))
        {
            return (eligableIfFoundInList);
        } else
        for (int i = startIdx; i < affinityParts.length; i++)
            {
                if (affinityParts[i].equals(getSystem().getSystemVMname()))
                {
                    return (eligableIfFoundInList);
                }
            }

        // A system that is not listed gets the opposite of the keyword's polarity.
        return (!eligableIfFoundInList);
    }

    /**
     * Returns a string that explains why this virtual machine is not eligible
     * for relocation
     *
     * @return a string containing reasons for relocation unavailability
     * "" (empty string) if this user is eligible for relocation
     */
    public String getReasonForRelocationIneligibility()
    {
        // Checks run in this order and the first failing reason is returned. Only Active, Starting
        // Up and Paused guests can pass the status check.
        if ((!isActive().equals(zVMuser.STATUS_ACTIVE)) && (!isActive().equals(zVMuser.STATUS_STARTING_UP))
                && (!isActive().equals(zVMuser.STATUS_PAUSED)))
        {
            return ("z/VM Guest status is: " + isActive());
        }

        if (isLocked())
        {
            return ("z/VM Guest is locked");
        }

        if (!isAccessible())
        {
            return ("z/VM Guest is not accessible");
        }

        if (isWAVEInternalUser())
        {
            return ("z/VM Guest is an internal " + GlobalProductName.productShortName + " Service Machine");
        }

        if (isSupportedLinuxAction(zVMUserActionId.USER_RELOCATE_ACTION) == false)
        {
            return ("z/VM Guest OS distribution is not supported for this action");
        }

        if (isIdentity())
        {
            return ("z/VM Guest is an Identity");
        }

        return ("");
    }

    /**
     * Obtain the entire affinity details of the zVMuser entry in the knowledgebase
     *
     * @return the entire affinity details of the zVMuser entry in the knowledgebase
     */
    public String getAffinity()
    {
        return ((String) getProperty(DB_FIELD_ZVMUSER_ELIGABILITY));
    }

    /**
     * Returns true iff this guest exist in the current running system
     *
     * @return True, iff this guest exist in the current running system
     * If an affinity field does not exist, will return false.
     */
    public boolean isExistInSystem()
    {
        String affinity = (String) getProperty(DB_FIELD_ZVMUSER_ELIGABILITY);

        if (affinity == null)
        {
            return (false);
        }

        String[] affinityParts = affinity.split(" ");

        if (affinityParts.length < 2)
        {
            return (false);
        }

        /*
         * NOLOG_AT / LOGON_AT affinities always count as existing
         */
        if (affinityParts[1].equals("NOLOG_AT") || affinityParts[1].equals("LOGON_AT"))
        {
            return true;
        }

        // Only EXIST_AT is skipped as a keyword here. For any other second token, the names start
        // at index 1. On system SYSB: "X EXIST_AT SYSA" gives false and "X SYSB" gives true.
        int startIdx = 2;
        if (!affinityParts[1].equals("EXIST_AT"))
        {
            startIdx = 1;
        }


        if ((affinityParts.length > startIdx) && (affinityParts[startIdx].equals("*")))
        {
            return (true);
        }

        for (int i = startIdx; i < affinityParts.length; i++)
        {
            if (affinityParts[i].equals(getSystem().getSystemVMname()))
            {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Returns true iff this guest is defined to login when logon to the system.
     * This function ignores non-logged on states or whether this guest is inactive
     *
     * @return True if this guest is defined to login at the current system.
     * If an affinity field does not exist, will return false.
     */
    public boolean isLoginAtSystem()
    {
        String affinity = (String) getProperty(DB_FIELD_ZVMUSER_ELIGABILITY);
        if (affinity == null)
        {
            return (false);
        }

        String[] affinityParts = affinity.split(" ");

        if (affinityParts.length < 2)
        {
            return (false);
        }

        boolean isLoginIfFoundInList = true;

        int startIdx;

        // NOLOG_AT inverts the list. EXIST_AT and LOGON_AT are both read as lists of systems the
        // guest logs on to. On system SYSA: "X NOLOG_AT SYSA" gives false, "X EXIST_AT SYSA" gives
        // true, and "X LOGON_AT SYSB" gives false.
        if (affinityParts[1].equals("NOLOG_AT"))
        {
            isLoginIfFoundInList = false;
            startIdx = 2;
        } else if (affinityParts[1].equals("LOGON_AT"))
        {
            startIdx = 2;
        } else if (affinityParts[1].equals("EXIST_AT"))
        {
            startIdx = 2;
        } else
        {
            startIdx = 1;
        }

        if ((affinityParts.length > startIdx) && (affinityParts[startIdx].equals("*")))
        {
            return (isLoginIfFoundInList);
        }

        for (int i = startIdx; i < affinityParts.length; i++)
        {
            if (affinityParts[i].equals(getSystem().getSystemVMname()))
            {
                return (isLoginIfFoundInList);
            }
        }

        return (!isLoginIfFoundInList);
    }

    /**
     * Returns true iff this guest has a user definition that is an Identity in
     * z/VM so it thereforeis locked. We recognize an identity by checking the
     * first word in each line before a USER statement. If it is an
     * abbreviation of an identity we think we are in an Identity.
     *
     * @return True iff the virtual machine is defined as Identity
     */
    public boolean isIdentity()
    {
        Iterator<String> entryIt = getUserDirectoryEntry().iterator();
        String line;
        String firstToken;
        while (entryIt.hasNext())
        {
            line = entryIt.next();
            // The first token comes from a single-space split of the upper-cased line. An indented
            // line yields an empty first token and can match neither USER nor IDENT.
            firstToken = line.split(" ")[0];

            // Scanning stops at the first token starting with USER, so only statements above the
            // USER statement are considered.
            if (firstToken.startsWith("USER"))
            {
                break;
            }

            // The token must be at least "IDENT" and a prefix of "IDENTITY". "IDENT", "IDENTI" and
            // "IDENTITY" are accepted; "IDENTITYX" starts with IDENT but is rejected by the second
            // test.
            if (firstToken.startsWith("IDENT"))
            {
                if ("IDENTITY".startsWith(firstToken))
                {
                    return true;
                }
            }
        }

        return (false);
    }

    /**
     * Returns true iff the user definition can be defined as a shared z/VM resource
     *
     * @return true iff the user definition can be defined as a shared z/VM resource
     * we cannot recognize a shared resource if this guest has the SYSAFFIN statement in it
     */
    public boolean isUserDefinitionShared()
    {
        // Both the identity check and the SYSAFFIN check must pass. A guest with either is not
        // treated as shared.
        return (!isIdentity() && !hasInternalSYSAFFIN());
    }

    public List<FCPVolume> getFCPvolumes()
    {
        // There is one element per connection, so a volume reached through two connections appears
        // twice.
        List<FCPVolume> retList = new ArrayList<FCPVolume>();
        List<zVMFCPConnection> connList = FCPconnectionManager.getInstance().getAllFCPConnectionsForOwner(this);
        Iterator<zVMFCPConnection> connI = connList.iterator();
        while (connI.hasNext())
        {
            zVMFCPConnection tmpConn = connI.next();
            retList.add(tmpConn.getFCPVolumeRef());
        }

        return retList;
    }

    public List<zVMFCPConnection> getFCPConnections()
    {
        return FCPconnectionManager.getInstance().getAllFCPConnectionsForOwner(this);
    }

    @Override
    public Integer getDirectoryID()
    {
        return ((Integer) getProperty(DB_FIELD_ZVMUSER_DIRECTORY_ID));
    }

    /**
     * Set the directory ID
     *
     * @param dirID new dirID
     */
    public void setDirectoryID(Integer dirID)
    {
        setProperty(DB_FIELD_ZVMUSER_DIRECTORY_ID, dirID);
    }

    @Override
    protected String getCommonDBIDFieldName()
    {
        return (DB_FIELD_ZVMUSER_DB_ID);
    }

    @Override
    protected String getCommonDIRIDFieldName()
    {
        return (DB_FIELD_ZVMUSER_DIRECTORY_ID);
    }

    @Override
    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
    {
        //Nothing to do
    }

    /**
     * Returns a list of all z/VM systems of this user's directory on which this
     * user appears and is not "Inactive".
     * If no systems are known for the directory, return null
     */
    public List<zVMsystem> isActiveDirecotry()
    {
        // null means the manager knows no systems for the directory. An empty list means the guest
        // is Inactive everywhere or exists nowhere.
        List<zVMsystem> currList = zVMsystemManager.getInstance().getAllSystemsForDirectory(getDirectoryID());
        if (currList == null)
        {
            return (null);
        }

        List<zVMsystem> retSysList = new ArrayList<zVMsystem>();
        zVMsystem tmpSys;
        zVMuser tmpUser;
        for (Iterator<zVMsystem> iSys = currList.iterator(); iSys.hasNext();)
        {
            tmpSys = iSys.next();
            tmpUser = tmpSys.getzVMuserByName(this.getName());
            if (tmpUser == null)
            {
                continue;
            }

            // Every status other than Inactive counts, including Unknown, Cloning and Shutting
            // Down.
            if (!STATUS_INACTIVE.equals(tmpUser.isActive()))
            {
                retSysList.add(tmpSys);
            }
        }

        return retSysList;
    }

    public HashMap<Integer, List<Integer>> getNeededAllocations()
    {

        HashMap<Integer, List<Integer>> retMap = new HashMap<Integer, List<Integer>>();
        HashMap<String, List<String>> vmRet = getUserDirectoryWithProfile();
        String entryLine;
        int diskType;
        int volumeSize;
        String[] mdiskParms;
        int start;
        String dasdVolser;
        String rdev;
        DASDVolume vol;
        if (vmRet == null)
        {
            return (null);
        }
        List<String> dirEnt = vmRet.get(COMBINE_ENTRY);
        // The combined list includes the profile lines spliced in after INCLUDE, so profile
        // minidisks are counted too. Operands must be separated by single spaces, because the
        // indices below are fixed positions: 0 MDISK, 1 vdev, 2 device type, 3 start or keyword, 4
        // size, END or rdev, 5 volser.
        for (Iterator<String> entryIt = dirEnt.iterator(); entryIt.hasNext();)
        {
            entryLine = entryIt.next().toUpperCase();
            mdiskParms = entryLine.trim().split(" ");
            // Both tests together accept "M", "MD", "MDI", "MDIS" and "MDISK". A statement such as
            // "MACH" starts with M but fails the prefix test.
            if (!(entryLine.trim().startsWith("M") && "MDISK".startsWith(mdiskParms[0])))
            {
                continue;
            }

            // Key 2 collects FBA device types (9336, FB-512); key 1 collects every other device
            // type.
            if (mdiskParms[2].startsWith("9336") || mdiskParms[2].startsWith("FB-512"))
            {
                diskType = 2;
            } else
            {
                diskType = 1;
            }

            // A size of -1 means nothing is collected for this line. T-DISK and V-DISK lines and
            // unresolved VOLSERs keep this value.
            volumeSize = -1;
            // A DEVNO minidisk takes the whole real volume. An unknown rdev aborts the entire
            // calculation with null, unlike an unknown VOLSER on the END path, which only skips
            // that line.
            if (mdiskParms[3].equals("DEVNO"))
            {
                if (mdiskParms.length >= 5)
                {
                    rdev = mdiskParms[4];

                    //Finally have the RDEV fetch the DASD volume then get its size
                    vol = getSystem().getDASDVolumeByRdev(rdev);
                    if (vol == null)
                    {
                        WAVEDebug.debugMsg(getClass().getName(), "Could not find a dasd volume with rdev " + rdev, WAVEDebug.DEBUG_LVL_ALWAYS);
                        return (null);
                    }
                    volumeSize = getSystem().getDASDVolumeByRdev(rdev).getVolumeSizeInUnits();
                }
            } else if (mdiskParms[3].equals("V-DISK") || mdiskParms[3].equals("T-DISK"))
            {
                /*
                 * We had found a TDISK or VDISK... We should just ignore them
                 */
                WAVEDebug.debugMsg(getClass().getName(), "Ignoring TDISK/VDISK: " + entryLine, WAVEDebug.DEBUG_LVL_DEBUG);
            } else if (mdiskParms[4].equals("END"))
            {
                // With END, the size is the volume size less the start. Example: start 100 on a
                // volume of 3339 units gives 3239.
                start = WAVEconv.str2int(mdiskParms[3]);
                dasdVolser = mdiskParms[5];

                vol = getSystem().getDASDVolumeByName(dasdVolser);

                if (vol == null)
                {
                    WAVEDebug.debugMsg(getClass().getName(), "Could not find a dasd volume with name (VOLSER). Ignoring..." + dasdVolser, WAVEDebug.DEBUG_LVL_ALWAYS);
                } else
                {
                    volumeSize = vol.getVolumeSizeInUnits() - start;
                }
            } else
            {
                // An explicit size is taken as written: "MDISK 0191 3390 0001 0050 VOL001" adds 50
                // under key 1. A non-numeric token throws NumberFormatException.
                volumeSize = Integer.parseInt(mdiskParms[4]);
            }

            /*
             * Collect the volume size in the list of sizes for this disk type
             */
            if (volumeSize > 0)
            {
                // There is one list per disk type, with sizes in directory order. Equal sizes are
                // kept as separate entries.
                List<Integer> lst = retMap.get(diskType);
                if (lst == null)
                {
                    lst = new ArrayList<Integer>();
                }

                lst.add(volumeSize);
                retMap.put(diskType, lst);
            }
        }

        return retMap;
    }

    public Integer getInstallationStatusCode()
    {
        return ((Integer) getCommonProperty(DB_FIELD_ZVMUSER_INSTALLATION_STATUS));
    }

    public static String getInstallationStatusForCode(int code)
    {
        // Codes outside 0 to 5 give null.
        return (installationStatusMap.get(code));
    }

    public boolean isInteractiveInstallationInProgress()
    {
        // Initializing (0), Ready (1) and In Progress (2) count as in progress. The status code
        // must be set, since equals is called on it.
        if (getInstallationStatusCode().equals(INSTALLATION_STATUS_INITIALIZING_CODE) || getInstallationStatusCode().equals(INSTALLATION_STATUS_INPROGRESS_CODE) || getInstallationStatusCode().equals(INSTALLATION_STATUS_READY_CODE))
        {
            return true;
        }
        return false;
    }

    /**
     * Return the string using in panels for every different field/column
     * This property editor is used to get a certain property in a more
     * human readable format then the standard DB field/column
     * @param key The DB field/column name
     * @return a string which holds the human readable name
     */
    public String getHumanReadableNameForPropertyName(String key)
    {
        // null or empty gives "". Any key not listed is returned unchanged.
        if ((key == null) || (key.length() == 0))
        {
            return "";
        }
        if (DB_FIELD_ZVMUSER_DB_ID.equals(key))
        {
            return "DB ID";
        }
        if (DB_FIELD_ZVMUSER_ID.equals(key))
        {
            return "User ID";
        }
        if (DB_FIELD_ZVMUSER_NAME.equals(key))
        {
            return "Guest Name";
        }
        if (DB_FIELD_ZVMUSER_SYSTEM_NAME.equals(key))
        {
            return "System Name";
        }
        if (DB_FIELD_ZVMUSER_STATUS.equals(key))
        {
            return "Status";
        }
        if (DB_FIELD_ZVMUSER_INCONSISTANT.equals(key))
        {
            return "Inconsist Status";
        }
        if (DB_FIELD_ZVMUSER_GROUP_ID.equals(key))
        {
            return "Group ID";
        }
        if (DB_FIELD_ZVMUSER_GROUP_NAME.equals(key))
        {
            return "Group Name";
        }
        if (DB_FIELD_ZVMUSER_PROJECT.equals(key))
        {
            return "Project";
        }
        if (DB_FIELD_ZVMUSER_FUNCTIONALITY.equals(key))
        {
            return "Functionality";
        }
        if (DB_FIELD_ZVMUSER_DESCRIPTION.equals(key))
        {
            return "Description";
        }
        if (DB_FIELD_ZVMUSER_MEMORY_MAX.equals(key))
        {
            return "Maximum Memory";
        }
        if (DB_FIELD_ZVMUSER_MEMORY_INITIAL.equals(key))
        {
            return "Initial Memory";
        }
        if (DB_FIELD_ZVMUSER_MEMORY_STANDBY.equals(key))
        {
            return "Standby Memory";
        }
        if (DB_FIELD_ZVMUSER_MEMORY_RESERVED.equals(key))
        {
            return "Reserved Memory";
        }
        if (DB_FIELD_ZVMUSER_NUM_CPUS.equals(key))
        {
            return "Initial CPUs";
        }
        if (DB_FIELD_ZVMUSER_CPU_TYPE.equals(key))
        {
            return "CPU Type";
        }
        if (DB_FIELD_ZVMUSER_MAX_CPUS.equals(key))
        {
            return "Maximum CPUs";
        }
        if (DB_FIELD_ZVMUSER_DISKSPACE.equals(key))
        {
            return "Diskspace";
        }
        if (DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS.equals(key))
        {
            return "Authorization class";
        }
        if (DB_FIELD_ZVMUSER_PRTOTYPE_ID.equals(key))
        {
            return "Prototype ID";
        }
        if (DB_FIELD_ZVMUSER_ACCT.equals(key))
        {
            return "Account";
        }
        if (DB_FIELD_ZVMUSER_DISTRIBUTION_ID.equals(key))
        {
            return "Distribution ID";
        }
        if (DB_FIELD_ZVMUSER_HASZIPL.equals(key))
        {
            return "Has zipl";
        }
        if (DB_FIELD_ZVMUSER_HASHCP.equals(key))
        {
            return "Has hcp";
        }
        if (DB_FIELD_ZVMUSER_IS_INITEDFORWAVE.equals(key))
        {
            return "Init-For-" + GlobalProductName.productShortName + " Status";
        }
        if (DB_FIELD_ZVMUSER_ROOT_PASS.equals(key))
        {
            return "root Password";
        }
        if (DB_FIELD_ZVMUSER_VM_PASS.equals(key))
        {
            return "z/VM Password";
        }
        if (DB_FIELD_ZVMUSER_IS_CONNECTABLE.equals(key))
        {
            return "Is Connectable";
        }
        if (DB_FIELD_ZVMUSER_IS_ROUTER.equals(key))
        {
            return "Is Router";
        }
        if (DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME.equals(key))
        {
            return "Router File Machine Name";
        }
        if (DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS.equals(key))
        {
            return "Router File Minidisk";
        }
        if (DB_FIELD_ZVMUSER_ROUTER_FILE_NAME.equals(key))
        {
            return "Router File Name";
        }
        if (DB_FIELD_ZVMUSER_CREATE_USER.equals(key))
        {
            return "Creating " + GlobalProductName.productShortName + " user";
        }
        if (DB_FIELD_ZVMUSER_CREATE_TIMESTAMP.equals(key))
        {
            return "Create Timestamp";
        }
        if (DB_FIELD_ZVMUSER_LAST_MODIFIED_USER.equals(key))
        {
            return "Last modifying " + GlobalProductName.productShortName + " user";
        }
        if (DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP.equals(key))
        {
            return "Last modified timestamp";
        }
        if (DB_FIELD_ZVMUSER_HOSTNAME.equals(key))
        {
            return "Hostname";
        }
        if (DB_FIELD_ZVMUSER_LOCKER.equals(key))
        {
            return "Locker";
        }
        if (DB_FIELD_ZVMUSER_IAN.equals(key))
        {
            return "IAN";
        }
        if (DB_FIELD_ZVMUSER_ORIG_USER_ID.equals(key))
        {
            return "Original Guest ID";
        }
        if (DB_FIELD_ZVMUSER_INITAL_CONNECT.equals(key))
        {
            return "Initial connection timestamp";
        }
        if (DB_FIELD_ZVMUSER_DIR_ENTRY.equals(key))
        {
            return "z/VM Directory Entry";
        }
        if (DB_FIELD_ZVMUSER_PROFILE_ID.equals(key))
        {
            return "Profile ID";
        }
        if (DB_FIELD_ZVMUSER_DEFAULT_VM_SYS.equals(key))
        {
            return "Default z/VM System";
        }
        if (DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES.equals(key))
        {
            return "Custom Attributes";
        }
        if (DB_FIELD_ZVMUSER_ELIGABILITY.equals(key))
        {
            return "Eligibilty";
        }
        if (DB_FIELD_ZVMUSER_DIRECTORY_ID.equals(key))
        {
            return "Direcotry ID";
        }
        if (DB_FIELD_ZVMUSER_INSTALLATION_STATUS.equals(key))
        {
            return "Linux Installation Status";
        }
        if (DB_FIELD_ZVMUSER_AGC_STATUS.equals(key))
        {
            return "AGC status";
        }
        return key;
    }

    public HashMap<String, Map<String, ECpuType>> getCPUListsfromInput(HashMap<String, List<String>> directory)
    {
        Map<String, ECpuType> cpuUser = new TreeMap<String, ECpuType>();
        Map<String, ECpuType> cpuProfile = new TreeMap<String, ECpuType>();
        Map<String, ECpuType> cpuCombine = new TreeMap<String, ECpuType>();
        String line;
        String cpuNum;

        // The method returns null when the map or either list is absent. Output from
        // getUserDirectoryWithProfile always holds both keys.
        if (directory == null)
        {
            return null;
        }

        List<String> userDir = directory.get(DIRECTORY_ENTRY);
        if (userDir == null)
        {
            return null;
        }

        List<String> profileDir = directory.get(PROFILE_ENTRY);
        if (profileDir == null)
        {
            return null;
        }

        for (Iterator<String> iCPU = userDir.iterator(); iCPU.hasNext();)
        {
            line = WAVEstr.clean(iCPU.next()).toUpperCase();
            if (line.startsWith("CPU"))
            {
                // The word taken by WAVEstr.getWord(line, 2) is read as hex, so "CPU 0A" becomes
                // the key "10". TreeMap orders these keys as strings, so "10" sorts before "2".
                cpuNum = String.valueOf(WAVEconv.hex2int(WAVEstr.getWord(line, 2)));
                cpuUser.put(cpuNum, ECpuType.NONE_STMT);
                // The combined map is the union of guest and profile CPUs; a duplicate address
                // keeps a single entry. Every value here is NONE_STMT.
                if (!cpuCombine.containsKey(cpuNum))
                {
                    cpuCombine.put(cpuNum, ECpuType.NONE_STMT);
                }
            }
        }

        for (Iterator<String> iCPUprof = profileDir.iterator(); iCPUprof.hasNext();)
        {
            line = WAVEstr.clean(iCPUprof.next()).toUpperCase();
            if (line.startsWith("CPU"))
            {
                cpuNum = String.valueOf(WAVEconv.hex2int(WAVEstr.getWord(line, 2)));
                cpuProfile.put(cpuNum, ECpuType.NONE_STMT);
                if (!cpuCombine.containsKey(cpuNum))
                {
                    cpuCombine.put(cpuNum, ECpuType.NONE_STMT);
                }
            }
        }

        HashMap<String, Map<String, ECpuType>> out = new HashMap<String, Map<String, ECpuType>>();
        out.put(DIRECTORY_ENTRY, cpuUser);
        out.put(PROFILE_ENTRY, cpuProfile);
        out.put(COMBINE_ENTRY, cpuCombine);
        return out;
    }

    /**
     * Gets all the DEDICATEs in the directory entry of the user and in the profile.
     * Each element holds the VDEV and the RDEV of a dedicate statement
     * @return list of {VDEV, RDEV} pairs
     */
    public List<String[]> getDedicateDevs()
    {
        DirectoryStatements.Filter<String[]> dedicateFilter = new DirectoryStatements.Filter<String[]>()
        {
            @Override
            public String[] filter(String[] parameters)
            {
                String statement = parameters[0];
                if (DirectoryStatements.StatementsNames.DEDicate.isSameStatement(statement))
                {
                    int vdevPos = DirectoryStatements.getOperandPositionInStatementDefinition(statement, DirectoryStatements.StatementsOperands.vdev);
                    int rdevPos = DirectoryStatements.getOperandPositionInStatementDefinition(statement, DirectoryStatements.StatementsOperands.rdev);
                    // Both operand positions must be defined for the statement and present in this
                    // line; otherwise the statement is skipped by returning null.
                    if ((vdevPos != -1) && (vdevPos < parameters.length) && (rdevPos != -1) && (rdevPos < parameters.length))
                    {
                        return new String[]
                                {
                                    WAVEstr.left(parameters[vdevPos], 4), WAVEstr.left(parameters[rdevPos], 4)
                                };
                    }
                }
                return null;
            }
        };

        return DirectoryStatements.filterAndExtract(this, dedicateFilter);
    }

    /**
     * Gets all of the MDISKs' Virtual Addresses (VDEVs)
     * @return the list of minidisk VDEVs
     */
    public List<String> getMinidiskVDEVs()
    {
        // Each VDEV is replaced in place through the ListIterator, cut with WAVEstr.left(…, 4).
        List<String> vdevs = DirectoryStatements.filterAndExtract(this, new DirectoryStatements.StatementNameOperandFilter(DirectoryStatements.StatementsNames.Mdisk, DirectoryStatements.StatementsOperands.vdev));
        ListIterator<String> it = vdevs.listIterator();
        while (it.hasNext())
        {
            String vdev = it.next();
            it.set(WAVEstr.left(vdev, 4));
        }
        return vdevs;
    }

    /**
     * Gets the IPL virtual device
     * @return the IPL virtual device, or "CMS"
     */
    public String getIPLvdev()
    {
        // The result is null when the directory has no IPL statement.
        List<String> ipls = DirectoryStatements.filterAndExtract(this, new DirectoryStatements.StatementNameOperandFilter(DirectoryStatements.StatementsNames.IPL, DirectoryStatements.StatementsOperands.vdev));
        if (ipls.size() != 0)
        {
            String ipl = ipls.get(ipls.size() - 1);  //if the user has more than one IPL statement the last one is used
            if ("CMS".equalsIgnoreCase(ipl))
            {
                return "CMS";
            } else
            {
                return WAVEstr.left(ipl, 4);  //IPL 230
            }
        }
        return null;
    }

    /**
     * Gets the portname from an FCP LOADDEV
     * Example Input: &maclun LOADDEV PORT 001220fe LUN 5000000000000000
     * Returns 001220fe
     * @return the portname from an FCP LOADDEV
     */
    public String getLOADDEVportname()
    {
        DirectoryStatements.Filter<String> loaddevPortnameFilter = new DirectoryStatements.Filter<String>()
        {
            @Override
            public String filter(String[] parameters)
            {
                String statement = parameters[0];
                if (DirectoryStatements.StatementsNames.LOADDEV.isSameStatement(statement))
                {
                    // The search starts after the statement name and stops one short of the end,
                    // so pos + 1 is always in range. The keyword matches by prefix, and a keyword
                    // in last position yields no value.
                    int pos = 1;
                    while ((pos < parameters.length - 1) && (!parameters[pos].startsWith("PORT")))
                    {
                        pos++;
                    }
                    if (pos < parameters.length - 1)
                    {
                        return parameters[pos + 1];
                    }
                }
                return null;
            }
        };

        List<String> matches = DirectoryStatements.filterAndExtract(this, loaddevPortnameFilter);
        if (matches.size() != 0)
        {
            return matches.get(matches.size() - 1);  //if the user has more than one LOADDEV statement the last one is used
        }
        return null;
    }

    /**
     * Gets the LUN from an FCP LOADDEV
     * Example Input: &maclun LOADDEV PORT 001220fe LUN 5000000000000000
     * Returns 5000000000000000
     * @return the LUN from an FCP LOADDEV
     */
    public String getLOADDEVlun()
    {
        DirectoryStatements.Filter<String> loaddevLunFilter = new DirectoryStatements.Filter<String>()
        {
            @Override
            public String filter(String[] parameters)
            {
                String statement = parameters[0];
                if (DirectoryStatements.StatementsNames.LOADDEV.isSameStatement(statement))
                {
                    // This is the same scan as for PORT: a LUN keyword in last position yields
                    // null.
                    int pos = 1;
                    while ((pos < parameters.length - 1) && (!parameters[pos].startsWith("LUN")))
                    {
                        pos++;
                    }
                    if (pos < parameters.length - 1)
                    {
                        return parameters[pos + 1];
                    }
                }
                return null;
            }
        };

        List<String> matches = DirectoryStatements.filterAndExtract(this, loaddevLunFilter);
        if (matches.size() != 0)
        {
            return matches.get(matches.size() - 1);  //if the user has more than one LOADDEV statement the last one is used
        }
        return null;
    }

    /**
     * Gets the devices from the user directory that are defined as the vdev -> type.
     * @param type the type of the devices to return FCP or OSA
     * @return all of the devices defined as the selected type (FCP...)
     */
    public HashMap<String, RealDevice> getRealDevices(String type)
    {
        HashMap<String, RealDevice> devs = new HashMap<String, RealDevice>();
        String sysName = getSystem().getName();
        for (String[] dev : getDedicateDevs())
        {
            String vdev = dev[0];
            String rdev = dev[1];
            // The device ID is "system.rdev", e.g. "VMSYS1.1F00". type must be non-null. Two
            // DEDICATE statements with the same VDEV leave only the later device.
            String deviceID = sysName + "." + rdev;
            RealDevice rd = RealDeviceManager.getInstance().getRealDeviceByID(deviceID);
            if (rd != null && rd.getUniqueIDInfo() != null)
            {
                if (type.equals(rd.getUniqueIDInfo().getDeviceType()))
                {
                    devs.put(vdev, rd);
                }
            }
        }

        return devs;
    }

    /**
     * Returns the CPU type of the guest from the given list, by precedence
     * CP, IFL, NONE_COMMAND, NONE_QUERY, and NONE_STMT otherwise.
     */
    public static ECpuType getGuestCpuType(Collection<ECpuType> typeList)
    {
        // Example: {IFL, CP} gives CP, {NONE_QUERY} gives NONE_QUERY, and an empty collection
        // gives NONE_STMT.
        ECpuType type = ECpuType.NONE_STMT;
        if (typeList.contains(ECpuType.CP))
        {
            type = ECpuType.CP;
        } else if (typeList.contains(ECpuType.IFL))
        {
            type = ECpuType.IFL;
        } else if (typeList.contains(ECpuType.NONE_COMMAND))
        {
            type = ECpuType.NONE_COMMAND;
        } else if (typeList.contains(ECpuType.NONE_QUERY))
        {
            type = ECpuType.NONE_QUERY;
        }

        return type;
    }
}
