/*
 * Models one z/VM guest as a bag of named properties held by AbstractZVMObject, with the
 * DB_FIELD_* constants as keys. Values are read either as common values through getCommonProperty
 * or as values of the owning system through getProperty. The constructor loads a definition map,
 * marks prototypes, builds the error map and applies object permissions. Later, updateObject
 * merges a common and a system-specific change map into the same store, records what changed on
 * the descriptor and rebuilds the errors when one of their inputs changes. Derived answers come
 * from parsing stored text: the newline-joined directory entry (profiles, CPUs, minidisks,
 * identity) and the space-separated affinity string (eligibility, existence, logon), while
 * network, FCP, profile, project and distribution questions are answered by scanning the owning
 * system's objects or asking the singleton managers.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.connection.WAVEConnection;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Guest object keyed by the DB_FIELD_* names. Beyond the inherited property store, its own state
 * is two flags: the prototype flag, mirrored in the properties under VM_GUEST_PROP_IS_PROTO_USED,
 * and the cloning-done flag, which lives only in memory.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class zVMuser extends AbstractZVMObject {

	// Max number of virtual CPUs per Guest
	public final static int MAX_CPU_PER_GUEST = 64;

	// DB Fields
	public final static String DB_FIELD_ZVMUSER_DB_ID = "VM_User_DB_ID";
	/**
	 * Holds the system-qualified guest ID that setName builds from the system name, a dot and the
	 * guest name, for example SYS1.LNX01; the network-connection lookups compare against this
	 * value.
	 */
	public final static String DB_FIELD_ZVMUSER_ID = "VM_User_ID";
	public final static String DB_FIELD_ZVMUSER_NAME = "VM_User_Name";
	public final static String DB_FIELD_ZVMUSER_SYSTEM_NAME = "VM_User_System_Name";
	/**
	 * Status text stored here is one of the STATUS_* strings; isActive, setStatus and getStatus
	 * all read or write this same key.
	 */
	public final static String DB_FIELD_ZVMUSER_STATUS = "VM_User_Status";
	/**
	 * Integer inconsistency code: 0 means consistent, and the USER_INCONSIST_* values 1 and 2
	 * select the not-exist and invalid-OS cases tested by isInconsistantNOTEXIST and
	 * isInconsistantOS.
	 */
	public static final String DB_FIELD_ZVMUSER_INCONSISTANT = "VM_User_Inconsistancy";
	public final static String DB_FIELD_ZVMUSER_GROUP_ID = "VM_User_Group_ID";
	public final static String DB_FIELD_ZVMUSER_GROUP_NAME = "VM_User_Group_Name";
	public final static String DB_FIELD_ZVMUSER_PROJECT = "VM_User_Project";
	public final static String DB_FIELD_ZVMUSER_FUNCTIONALITY = "VM_User_Functionality";
	public final static String DB_FIELD_ZVMUSER_DESCRIPTION = "VM_User_Description";

	public final static String DB_FIELD_ZVMUSER_MEMORY_MAX = "VM_User_Memory_Max";
	public final static String DB_FIELD_ZVMUSER_MEMORY_MIN = "VM_User_Memory_Min";
	public final static String DB_FIELD_ZVMUSER_NUM_CPUS = "VM_User_Num_CPU";
	public final static String DB_FIELD_ZVMUSER_DISKSPACE = "VM_User_Diskspace";
	public final static String DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS = "VM_User_Authrization_Class";

	public final static String DB_FIELD_ZVMUSER_PRTOTYPE_ID = "VM_User_Prototype_Id";

	public final static String DB_FIELD_ZVMUSER_ACCT = "VM_User_Acct";
	public final static String DB_FIELD_ZVMUSER_DISTRIBUTION_ID = "VM_User_Distribution_ID";
	public final static String DB_FIELD_ZVMUSER_HASZIPL = "VM_User_HasZIPL";
	public final static String DB_FIELD_ZVMUSER_HASHCP = "VM_User_HasHCP";
	/**
	 * Holds the Init-For-WAVE bit field built from the INIT_FOR_WAVE_FLAG_* values; a missing
	 * value is read back by getInitedForWAVE as the not-inited bit alone.
	 */
	public final static String DB_FIELD_ZVMUSER_IS_INITEDFORWAVE = "VM_User_IsInitedForWAVE";
	public final static String DB_FIELD_ZVMUSER_ROOT_PASS = "VM_User_Root_Pass";
	public final static String DB_FIELD_ZVMUSER_VM_PASS = "VM_User_VM_Pass";
	public final static String DB_FIELD_ZVMUSER_IS_CONNECTABLE = "VM_User_IsConnectable";
	public final static String DB_FIELD_ZVMUSER_IS_ROUTER = "VM_User_IsRouter";
	public final static String DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME = "VM_User_Router_File_Machine_Name";
	public final static String DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS = "VM_User_Router_File_Minidisk_Address";
	public final static String DB_FIELD_ZVMUSER_ROUTER_FILE_NAME = "VM_User_Router_File_Name";

	public static final String DB_FIELD_ZVMUSER_CREATE_USER = "VM_User_Create_User";
	public static final String DB_FIELD_ZVMUSER_CREATE_TIMESTAMP = "VM_User_Create_TimeStamp";

	public final static String DB_FIELD_ZVMUSER_LAST_MODIFIED_USER = "VM_User_Update_User";
	public final static String DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP = "VM_User_Update_TimeStamp";

	public final static String DB_FIELD_ZVMUSER_HOSTNAME = "VM_User_Hostname";
	public final static String DB_FIELD_ZVMUSER_LOCKER = "VM_User_Locker";
	public final static String DB_FIELD_ZVMUSER_IAN = "VM_User_Ian";

	public final static String DB_FIELD_ZVMUSER_ORIG_USER_ID = "VM_User_Original_VM_User_ID";
	public final static String DB_FIELD_ZVMUSER_INITAL_CONNECT = "VM_User_Inital_Connected";
	/**
	 * Directory entry stored as one string with its lines joined by newlines;
	 * getUserDirectoryEntry splits it back into upper-cased lines for the parsers in this class.
	 */
	public final static String DB_FIELD_ZVMUSER_DIR_ENTRY = "VM_User_Directory_Entry";
	/**
	 * Profile ID; an empty or blank value counts as no profile in hasProfile.
	 */
	public final static String DB_FIELD_ZVMUSER_PROFILE_ID = "VM_User_Profile_ID";
	public final static String DB_FIELD_ZVMUSER_DEFAULT_VM_SYS = "VM_User_Default_VM_System";
	public final static String DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES = "VM_User_Custom_Attributes";
	/**
	 * Space-separated affinity string parsed by isEligable, isExistInSystem and isLoginAtSystem:
	 * the second word may be LOGON_AT, EXIST_AT or NOLOG_AT, followed by system names or an
	 * asterisk.
	 */
	public final static String DB_FIELD_ZVMUSER_ELIGABILITY = "VM_User_Eligability";
	public final static String DB_FIELD_ZVMUSER_DIRECTORY_ID = "VM_User_Directory_ID";

	/**
	 * Holds one of the INSTALLATION_STATUS_*_CODE integers, translated to text through
	 * installationStatusMap.
	 */
	public final static String DB_FIELD_ZVMUSER_INSTALLATION_STATUS = "Guest_Installation_Status";

	/**
	 * Holds one of the AGC_STATUS_* integers; populateErrors reads it only when the PARM_USE_AGC
	 * parameter is on.
	 */
	public final static String DB_FIELD_ZVMUSER_AGC_STATUS = "Guest_AGC_Status";

	/**
	 * Only the presence of this key matters: the constructor marks the guest as a prototype
	 * whenever the definition map contains it, whatever value it holds.
	 */
	public static final String VM_GUEST_PROP_IS_PROTO_USED = "Guest_Proto_Used";

	public static final String ZVMUSER_TERMINAL_LINED = "TERMINAL_LINED";

	public final static String TAG_GROUP = "CSLTAG01";
	public final static String TAG_OS_DISTRIB = "CSLTAG02";
	public final static String TAG_PRIORITY = "CSLTAG03";
	public final static String TAG_FUNCTIONALITY = "CSLTAG04";
	public final static String TAG_FREETEXT = "CSLTAG05";
	public final static String TAG_OWNER = "CSLTAG06";
	public final static String TAG_ENVIRONMENT = "CSLTAG07";
	public final static String TAG_NO_OF_COMM_CONN = "CSLTAG50";
	public final static String TAG_CONN_1 = "CSLTAG51";
	public final static String TAG_CONN_2 = "CSLTAG52";
	public final static String TAG_CONN_3 = "CSLTAG53";
	public final static String TAG_CONN_4 = "CSLTAG54";
	public final static String TAG_CONN_5 = "CSLTAG55";
	public final static String TAG_CONN_6 = "CSLTAG56";
	public final static String TAG_CONN_7 = "CSLTAG57";
	public final static String TAG_CONN_8 = "CSLTAG58";
	public final static String TAG_CONN_9 = "CSLTAG59";

	public static final int IBMGENERAL = 0;
	public static final int IBMCOMM = 1;
	public static final int USERGENERAL = 3;
	public static final int USERLINUX = 4;

	/**
	 * Status values are compared with equals against the status property, so spelling and case
	 * must match exactly what is stored.
	 */
	public static final String STATUS_ACTIVE = "Active";
	public static final String STATUS_INACTIVE = "Inactive";
	public static final String STATUS_UNKNOWN = "Unknown";
	public static final String STATUS_SHUTTING_DOWN = "Shutting Down";
	public static final String STATUS_RECYCLING = "Recycling";
	public static final String STATUS_STARTING_UP = "Starting Up";
	public static final String STATUS_CLONING = "Cloning";
	public static final String STATUS_CLONE_PENDING = "Clone Pending";
	public static final String STATUS_CLONE_ERROR = "Clone Error";
	public static final String STATUS_CLONE_SOURCE = "Clone Source";
	public static final String STATUS_RELOCATION_SOURCE = "Relocation Source";
	public static final String STATUS_RELOCATION_TARGET = "Relocation Target";
	public static final String STATUS_PAUSED = "Paused";

	public static final String DISTRBUTION_SUSE9 = "SUSE9-31BIT";
	public static final String DISTRBUTION_SUSE9X = "SUSE9-64BIT";
	public static final String DISTRBUTION_RH5 = "RedHat5-64Bit";

	/**
	 * Inconsistency codes stored under DB_FIELD_ZVMUSER_INCONSISTANT; isInconsistant treats every
	 * value other than zero as inconsistent.
	 */
	public static final Integer USER_INCONSIST_NO = WAVENumbersDC.ZERO;
	public static final Integer USER_INCONSIST_NOTEXIST = WAVENumbersDC.ONE;
	public static final Integer USER_INCONSIST_INVALID_OS = WAVENumbersDC.TWO;

	/**
	 * Group name that isWAVEInternalUser compares against; guests in this group skip the
	 * Init-For-WAVE error checks and are refused by getReasonForRelocationIneligibility.
	 */
	public static final String WAVE_INTERNAL_GROUP = "WAVE" + "-INTERNAL";

	/**
	 * Error texts that populateErrors places into errorMap under fixed integer keys, so one key
	 * holds at most one message and a later put for the same key replaces the earlier one.
	 */
	public static final String ERR_INCONSISTENT = "Inconsistent";
	public static final String ERR_NOT_CONN = "Not connectable";
	public static final String ERR_CLONE_ERR = "Cloning Error";
	public static final String ERR_NOT_INITED = "Not inited for " + GlobalProductName.productShortName + " Use";
	public static final String ERR_NOT_INITED_CMSFS = "CMSFS package status for guest is unkown";
	public static final String ERR_NOT_INITED_VMCP = "VMCP module status for guest is unkown";
	public static final String ERR_NOT_INITED_ZIPL_SHUTDOWN = "zipl shutdown flag status is unkown";
	public static final String ERR_NOT_INITED_UUID_ZIPL_CHECK = "zipl.conf contents not verified";
	public static final String ERR_NOT_INITED_UUID_FSTAB_CHECK = "fstab contents not verified";
	public static final String ERR_NOT_INITED_FCP_DETECT = "FCP device status for guest is unkown";
	public static final String ERR_NOT_INITED_INTERNAL_USER = GlobalProductName.productShortName + " internal user is not installed";
	public static final String ERR_NOT_INITED_INTERNAL_USER_SUDOER = GlobalProductName.productShortName + " internal user is not sudoer";
	public static final String ERR_NOT_INITED_STARTUP_SCRIPTS = "startup scripts not installed";
	public static final String ERR_NOT_INITED_SM_LINK = "link to " + GlobalProductName.productShortName + " SM was not created";
	public static final String ERR_NOT_INITED_WAVE_EXITS = GlobalProductName.productShortName + " exists not installed";
	public static final String ERR_NOT_INITED_HOSTNAME_CHECK = "hostname not detected";
	public static final String ERR_NOT_INITED_ZIPL_ROOT_DEV = "zipl.conf has parameters lines without \"root=\" parameter";
	public static final String ERR_AGC_NOT_SET = "AGC was not run on this guest";
	public static final String ERR_AGC_FAIL_NO_MATCH = "AGC could not find a matching entry for this guest";
	public static final String ERR_AGC_FAIL_PROPERTY_MISSING = "AGC could not find an entry for this guest";
	public static final String ERR_AGC_FAIL_CONFLICT = "AGC found conflicting entries for this guest";

	/**
	 * Keys of the maps returned by getUserDirectoryWithProfile and getCPUListsfromInput: the
	 * guest's own lines, the profile's lines, and the two merged.
	 */
	public static final String DIRECTORY_ENTRY = "directory";
	public static final String PROFILE_ENTRY = "profile";
	public static final String COMBINE_ENTRY = "combine";

	public static final String LINUX_TYPE = "LinuxType";
	public static final String LINUX_VERSION = "LinuxVersion";
	public static final String LINUX_SUB_VERSION = "LinuxSubVersion";

	public static final String INSTALLATION_STATUS_INITIALIZING_STR = "Initializing Interactive Installation";
	public static final String INSTALLATION_STATUS_READY_STR = "Interactive Installation Ready";
	public static final String INSTALLATION_STATUS_INPROGRESS_STR = "Interactive Installation In Progress";
	public static final String INSTALLATION_STATUS_FAILED_STR = "Interactive Installation Failed";
	public static final String INSTALLATION_STATUS_COMPLETE_STR = "Interactive Installation Complete";
	public static final String INSTALLATION_STATUS_UNKNOWN_STR = "Interactive Installation Status Unknown";

	/**
	 * Codes stored under DB_FIELD_ZVMUSER_INSTALLATION_STATUS; isInteractiveInstallationInProgress
	 * treats codes 0 to 2 as an installation still running.
	 */
	public static final int INSTALLATION_STATUS_INITIALIZING_CODE = 0;
	public static final int INSTALLATION_STATUS_READY_CODE = 1;
	public static final int INSTALLATION_STATUS_INPROGRESS_CODE = 2;
	public static final int INSTALLATION_STATUS_FAILED_CODE = 3;
	public static final int INSTALLATION_STATUS_COMPLETE_CODE = 4;
	public static final int INSTALLATION_STATUS_UNKNOWN_CODE = 5;

	/**
	 * Code-to-text table filled once by the static block below; getInstallationStatusForCode
	 * returns null for any code outside 0 to 5. The map is public and mutable, so entries put in
	 * elsewhere would also be returned.
	 */
	public static HashMap<Integer, String> installationStatusMap = new HashMap<Integer, String>();

	static {
		installationStatusMap.put(INSTALLATION_STATUS_INITIALIZING_CODE, INSTALLATION_STATUS_INITIALIZING_STR);
		installationStatusMap.put(INSTALLATION_STATUS_READY_CODE, INSTALLATION_STATUS_READY_STR);
		installationStatusMap.put(INSTALLATION_STATUS_INPROGRESS_CODE, INSTALLATION_STATUS_INPROGRESS_STR);
		installationStatusMap.put(INSTALLATION_STATUS_FAILED_CODE, INSTALLATION_STATUS_FAILED_STR);
		installationStatusMap.put(INSTALLATION_STATUS_COMPLETE_CODE, INSTALLATION_STATUS_COMPLETE_STR);
		installationStatusMap.put(INSTALLATION_STATUS_UNKNOWN_CODE, INSTALLATION_STATUS_UNKNOWN_STR);
	}

	// Init-For-WAVE bitwise checks
	public static final int INIT_FOR_WAVE_FLAG_NOT_INITED = 1;
	/**
	 * Each flag is a single bit. Bit 1 is set when the guest is not inited; for every other flag a
	 * clear bit makes populateErrors report the matching ERR_NOT_INITED_* message.
	 */
	public static final int INIT_FOR_WAVE_FLAG_HAS_CMSFS = 2;
	public static final int INIT_FOR_WAVE_FLAG_HAS_VMCP = 4;
	public static final int INIT_FOR_WAVE_FLAG_HAS_ZIPL_SHUTDOWN_FLAG = 8;
	public static final int INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL = 16;
	public static final int INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB = 32;
	public static final int INIT_FOR_WAVE_FLAG_FCP_DETECTED = 64;
	public static final int INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED = 128;
	public static final int INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER = 256;
	public static final int INIT_FOR_WAVE_FLAG_HAS_WAVE_STARTUP_SCRIPTS = 512;
	public static final int INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM = 1024;
	public static final int INIT_FOR_WAVE_FLAG_HAS_CSL_WAVE_EXITS = 2048;
	public static final int INIT_FOR_WAVE_FLAG_HOSTNAME_DETECTED = 4096;
	public static final int INIT_FOR_WAVE_FLAG_HAS_ZIPL_ROOT_DEV = 8192;

	/**
	 * The leading term is 1 - 1 = 0, so the not-inited bit is left out and the value is the sum of
	 * bits 2 through 8192, which is 16382. The action masks that follow are plain sums as well:
	 * clone 4022, sudo user 384, network 1414 and manage storage 8628, each tested with
	 * isInitedForWAVEAction.
	 */
	public static final int INIT_FOR_WAVE_ALL_INITED = (INIT_FOR_WAVE_FLAG_NOT_INITED - 1) + INIT_FOR_WAVE_FLAG_HAS_CMSFS + INIT_FOR_WAVE_FLAG_HAS_VMCP + INIT_FOR_WAVE_FLAG_HAS_ZIPL_SHUTDOWN_FLAG
			+ INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL + INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB + INIT_FOR_WAVE_FLAG_FCP_DETECTED + INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED
			+ INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER + INIT_FOR_WAVE_FLAG_HAS_WAVE_STARTUP_SCRIPTS + INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM + INIT_FOR_WAVE_FLAG_HAS_CSL_WAVE_EXITS
			+ INIT_FOR_WAVE_FLAG_HOSTNAME_DETECTED + INIT_FOR_WAVE_FLAG_HAS_ZIPL_ROOT_DEV;

	// the clone action needs cmsfs, vmcp, uuid in zipl, uuid in fstab,
	// internal user, sudoer, startup scripts, SM link, exits
	public static final int INIT_FOR_WAVE_ACTION_CLONE = INIT_FOR_WAVE_FLAG_HAS_CMSFS + INIT_FOR_WAVE_FLAG_HAS_VMCP + INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL + INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB
			+ INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED + INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER + INIT_FOR_WAVE_FLAG_HAS_WAVE_STARTUP_SCRIPTS + INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM
			+ INIT_FOR_WAVE_FLAG_HAS_CSL_WAVE_EXITS;
	// the sudo user action needs internal user, sudoer
	public static final int INIT_FOR_WAVE_ACTION_SUDO_USER = INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED + INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER;
	// the network action needs cmsfs, vmcp, internal user, sudoer, SM link
	public static final int INIT_FOR_WAVE_ACTION_NETWORK = INIT_FOR_WAVE_FLAG_HAS_CMSFS + INIT_FOR_WAVE_FLAG_HAS_VMCP + INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED
			+ INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER + INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM;
	// the manage storage action needs vmcp, uuid in zipl, uuid in fstab,
	// internal user, sudoer, zipl root dev
	public static final int INIT_FOR_WAVE_ACTION_MANAGE_STORAGE = INIT_FOR_WAVE_FLAG_HAS_VMCP + INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL + INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB
			+ INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED + INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER + INIT_FOR_WAVE_FLAG_HAS_ZIPL_ROOT_DEV;

	// AGC Status flags
	public static final int AGC_STATUS_NOT_SET = -1;
	/**
	 * AGC results; any value other than AGC_STATUS_SUCCESS adds an error under key 17 when AGC is
	 * enabled, and values outside this set add nothing.
	 */
	public static final int AGC_STATUS_SUCCESS = 0;
	public static final int AGC_STATUS_FAIL_NO_MATCH = 1;
	public static final int AGC_STATUS_FAIL_PROPERTY_MISSING = 2;
	public static final int AGC_STATUS_FAIL_CONFLICT = 3;

	public static final String UPDATE_OK = "";
	public static final String UPDATE_NO_MAP = "No update found";
	public static final String UPDATE_FAIL_MEMORY = "Failed to update memory";
	public static final String UPDATE_FAIL_MEMORY_MAX = "Failed to update max memory";
	public static final String UPDATE_FAIL_MEMORY_MIN = "Failed to update min memory";
	public static final String UPDATE_FAIL_NUM_CPUS = "Failed to update CPU count";
	public static final String UPDATE_FAIL_ACCT = "Failed to update account";
	public static final String UPDATE_FAIL_PASS = "Failed to update guest password";
	public static final String UPDATE_FAIL_AGC = "Update AGC ";
	public static final String UPDATE_FAIL_DIRECTORY = "Failed to update Guest Directoty";
	public static final String UPDATE_FAIL_DB = "Failed to update knowledgebase";

	/**
	 * Kept in step with the VM_GUEST_PROP_IS_PROTO_USED entry by setAsPrototype, so the flag
	 * survives clone, which rebuilds the guest from its properties.
	 */
	private boolean isPrototype = false;
	/**
	 * In memory only: it is not written to the properties, so clone and cloneAndSetSystem start
	 * with false.
	 */
	private boolean isCloningDone = false;

	/***
	 * ctor
	 * 
	 * @param defs
	 *            HashMap<String,Object>, definitions of the user to add
	 * @param sys
	 *            zVMsystem, the system that owns the user
	 */
	public zVMuser(HashMap<String, Object> defs, zVMsystem sys) {

		// set the owning system
		this.setSystem(sys);

		// The caller's map is changed in place: the directory ID is always taken from the owning
		// system, replacing any value passed in, before the properties are loaded.
		defs.put(zVMuser.DB_FIELD_ZVMUSER_DIRECTORY_ID, sys.getDirectoryID());

		// Properties must be loaded first, since the prototype check and populateErrors below read
		// them.
		populateProperties(defs);

		// A map taken from an existing prototype guest, such as the one clone passes, carries this
		// key and so restores the flag.
		if (defs.containsKey(zVMuser.VM_GUEST_PROP_IS_PROTO_USED)) {
			this.setAsPrototype(true);
		}

		// Errors are built after the prototype flag is set because prototypes are excluded from
		// the Init-For-WAVE checks.
		populateErrors();

		// Permissions arrive as one comma-separated string; for example read,write becomes the
		// list [read, write] handed to the permissions manager. Without the key, permissions are
		// not touched.
		String newPermissionStr = (String) defs.get("ObjectPermissions");
		if (newPermissionStr != null) {
			String[] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}
	}

	/**
	 * Adds guest-specific entries to the error map filled by the superclass, using fixed keys: 0
	 * inconsistent, 1 clone error, 2 not connectable, 3 to 16 missing Init-For-WAVE items and 17
	 * the AGC result.
	 */
	@Override
	public void populateErrors() {

		super.populateErrors();

		if (this.isInconsistant()) {
			errorMap.put(0, ERR_INCONSISTENT);
		}
		if (this.isActive().equals(STATUS_CLONE_ERROR)) {
			errorMap.put(1, ERR_CLONE_ERR);
		}
		// Detailed init errors are produced only for supported Linux guests that are not
		// prototypes, not inconsistent, not internal and not fully inited. The mask 0x3FFE has the
		// same bits as INIT_FOR_WAVE_ALL_INITED, so a value with every feature bit set is skipped
		// whether or not bit 1 is also set. Example: a missing value reads as 1, masks to 0, and
		// keys 3 through 16 are all filled.
		if ((this.isSupportedLinux()) && (!this.isPrototype()) && (!this.isFullInitedForWAVE()) && (!this.isInconsistant()) && (!this.isWAVEInternalUser())
				&& ((this.getInitedForWAVE() & 0x3FFE) != INIT_FOR_WAVE_ALL_INITED)) {
			// Bit 1 has the opposite sense to the others: set means the guest was never inited, so
			// it is tested for being set rather than clear.
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_NOT_INITED) == INIT_FOR_WAVE_FLAG_NOT_INITED) {
				errorMap.put(3, ERR_NOT_INITED);
			}
			// From here on, each feature bit that is clear adds its own message; for example, a
			// value of 16374 (all bits but 8) adds only key 6.
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_CMSFS) == 0) {
				errorMap.put(4, ERR_NOT_INITED_CMSFS);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_VMCP) == 0) {
				errorMap.put(5, ERR_NOT_INITED_VMCP);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_ZIPL_SHUTDOWN_FLAG) == 0) {
				errorMap.put(6, ERR_NOT_INITED_ZIPL_SHUTDOWN);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_ZIPL) == 0) {
				errorMap.put(7, ERR_NOT_INITED_UUID_ZIPL_CHECK);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_NO_BY_UUID_IN_FSTAB) == 0) {
				errorMap.put(8, ERR_NOT_INITED_UUID_FSTAB_CHECK);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_FCP_DETECTED) == 0) {
				errorMap.put(9, ERR_NOT_INITED_FCP_DETECT);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_CONFIGURED) == 0) {
				errorMap.put(10, ERR_NOT_INITED_INTERNAL_USER);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_INTERNAL_USER_AS_SUDOER) == 0) {
				errorMap.put(11, ERR_NOT_INITED_INTERNAL_USER_SUDOER);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_WAVE_STARTUP_SCRIPTS) == 0) {
				errorMap.put(12, ERR_NOT_INITED_STARTUP_SCRIPTS);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_LINK_TO_WAVE_SM) == 0) {
				errorMap.put(13, ERR_NOT_INITED_SM_LINK);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_CSL_WAVE_EXITS) == 0) {
				errorMap.put(14, ERR_NOT_INITED_WAVE_EXITS);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HOSTNAME_DETECTED) == 0) {
				errorMap.put(15, ERR_NOT_INITED_HOSTNAME_CHECK);
			}
			if ((this.getInitedForWAVE() & INIT_FOR_WAVE_FLAG_HAS_ZIPL_ROOT_DEV) == 0) {
				errorMap.put(16, ERR_NOT_INITED_ZIPL_ROOT_DEV);
			}
		}
		// Checked only for supported Linux guests whose status is exactly Active; guests in any
		// other status never get key 2.
		if ((this.isSupportedLinux()) && (!this.isConnectable()) && STATUS_ACTIVE.equals(this.isActive())) {
			errorMap.put(2, ERR_NOT_CONN);
		}
		// AGC errors depend on a global parameter, so the same guest can gain or lose key 17 when
		// the parameter changes and the errors are rebuilt.
		if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")) {
			int agcStatus = this.getAGCStatus();
			if (agcStatus != AGC_STATUS_SUCCESS) {
				// All failure kinds share key 17, so at most one AGC message is shown; a status
				// outside the listed cases falls through the switch and adds nothing.
				switch (agcStatus) {
				case AGC_STATUS_NOT_SET:
					errorMap.put(17, ERR_AGC_NOT_SET);
					break;
				case AGC_STATUS_FAIL_NO_MATCH:
					errorMap.put(17, ERR_AGC_FAIL_NO_MATCH);
					break;
				case AGC_STATUS_FAIL_PROPERTY_MISSING:
					errorMap.put(17, ERR_AGC_FAIL_PROPERTY_MISSING);
					break;
				case AGC_STATUS_FAIL_CONFLICT:
					errorMap.put(17, ERR_AGC_FAIL_CONFLICT);
				}
			}
		}
	}

	/**
	 * @return one of zVMuser.AGC_STATUS_*
	 */
	public int getAGCStatus() {
		// The stored value is cast to Integer and unboxed, so the property must hold an Integer.
		return (Integer) getCommonProperty(DB_FIELD_ZVMUSER_AGC_STATUS);
	}

	public void setCloningDone(boolean isDone) {
		this.isCloningDone = isDone;
		// Notifies with no property list, unlike setAsPrototypeAndNotify, which names the changed
		// key.
		this.notifyUpdate(null);
	}

	public boolean isCloningDone() {
		return this.isCloningDone;
	}

	/***
	 * set the status of the 'IS-Init-for-WAVE' parameter
	 * 
	 * @param isInited
	 *            int
	 */
	public void setInitedForWAVE(int isInited) {
		// Stores the whole bit field; callers combine the INIT_FOR_WAVE_FLAG_* values themselves,
		// since no single flag is set or cleared here.
		setCommonProperty(DB_FIELD_ZVMUSER_IS_INITEDFORWAVE, isInited);
	}

	/***
	 * is the user Inited for WAVE for all flags of the tested action
	 * 
	 * @param action
	 *            int, the flags needed by the action
	 * @return boolean
	 */
	public boolean isInitedForWAVEAction(int action) {
		// An action passes only when every one of its bits is present. Example: the sudo action
		// needs 128 and 256, mask 384; a value of 16382 gives 16382 & 384 = 384 and passes, while
		// 1 gives 0 and fails. Bits beyond the action's needs are ignored.
		int initVal = this.getInitedForWAVE();
		initVal = initVal & action;
		return (initVal == action);
	}

	public boolean isFullInitedForWAVE() {

		// Exact comparison with 16382, so a value that also has the not-inited bit set, 16383, is
		// not fully inited.
		int initVal = this.getInitedForWAVE();
		return (INIT_FOR_WAVE_ALL_INITED == initVal);
	}

	/***
	 * get the flags that indicate init status
	 * 
	 * @return int
	 */
	public int getInitedForWAVE() {

		// A guest with no stored value is treated as not inited (bit 1 only), which fails every
		// action mask.
		Object initVal = this.getCommonProperty(DB_FIELD_ZVMUSER_IS_INITEDFORWAVE);
		if (initVal == null) {
			return zVMuser.INIT_FOR_WAVE_FLAG_NOT_INITED;
		}
		return ((Integer) initVal).intValue();
	}

	/***
	 * set the guest as prototype
	 * 
	 * @param isProto
	 *            boolean
	 */
	public void setAsPrototype(boolean isProto) {
		// The field and the property entry are changed together; removing the key is what makes a
		// later clone come back as a non-prototype.
		if (isProto == false) {
			properties.remove(VM_GUEST_PROP_IS_PROTO_USED);
		} else {
			properties.put(VM_GUEST_PROP_IS_PROTO_USED, Boolean.TRUE);
		}
		this.isPrototype = isProto;
	}

	/***
	 * set the guest as prototype on all systems where this guest exists and
	 * raise change event
	 * 
	 * @param isProto
	 */
	public void setAsPrototypeAndNotify(boolean isProto) {
		// Walks every system that shares this guest's directory and updates the guest of the same
		// name on each, so the prototype flag matches across systems; systems without that guest
		// are skipped.
		Iterator<zVMsystem> iSys = zVMsystemManager.getInstance().getAllSystemsForDirectory(this.getDirectoryID()).iterator();
		while (iSys.hasNext()) {
			zVMsystem currSys = iSys.next();

			zVMuser currUser = currSys.getzVMuserByName(this.getName());
			if (currUser != null) {
				currUser.setAsPrototype(isProto);
				// Each copy is notified with the prototype key as the changed property.
				List<String> propLst = new ArrayList<String>();
				propLst.add(VM_GUEST_PROP_IS_PROTO_USED);
				currUser.notifyUpdate(propLst);
			}

		}
	}

	public boolean isPrototype() {
		return this.isPrototype;
	}

	public String getUserGroupID() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_GROUP_ID);
	}

	public String getUserGroup() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_GROUP_NAME);
	}

	/**
	 * Returns null when no account is stored.
	 */
	public Integer getUserAccount() {
		Integer acct = (Integer) this.getProperty(DB_FIELD_ZVMUSER_ACCT);
		return acct;
	}

	@Override
	public String getID() {
		// Returns the system-qualified ID, distinct from getName, which returns the bare guest
		// name stored as a common property.
		String userID = (String) this.getProperty(DB_FIELD_ZVMUSER_ID);
		return userID;
	}

	/***
	 * get the DB id property
	 * 
	 * @return String, DB ID
	 */
	public String getDBID() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_DB_ID);
	}

	@Override
	public String getName() {
		// The name is a common property, while the ID built from it in setName is per system.
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_NAME);
	}

	public void setName(String newName) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_NAME, newName);
		// The ID is rebuilt from the owning system's name so the two stay in step; for system SYS1
		// and name LNX01 the ID becomes SYS1.LNX01. The owning system must already be set.
		this.setProperty(DB_FIELD_ZVMUSER_ID, this.getSystem().getName() + "." + newName);
	}

	public void setHostname(String newHostname) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_HOSTNAME, newHostname);
	}

	public String getHostName() {
		// Trimmed on read so stray blanks in the stored value never reach callers; null stays
		// null.
		String hostName = (String) this.getCommonProperty(DB_FIELD_ZVMUSER_HOSTNAME);
		if (hostName != null) {
			hostName = hostName.trim();
		}
		return hostName;
	}

	/**
	 * get VM guest name for Linux guest logged on. Will require a file (cat
	 * with grep)
	 * 
	 * @param currConn
	 * @return String, the guest name or null
	 * @throws WAVEConnectionException
	 */
	public String getVMNameFromLinux(WAVEConnection currConn) throws WAVEConnectionException {
		// Returns null without using the connection for non-Linux guests and for a missing or
		// disconnected connection.
		if (!this.isLinux()) {
			return null;
		} else if (currConn == null) {
			return null;
		} else if (!currConn.isConnected()) {
			return null;
		}

		// Reads the guest's own view of its z/VM name from /proc/sysinfo, keeping only lines with
		// VM00 and Name:; a null answer means nothing came back.
		String tmpAns = currConn.getAnswer("cat /proc/sysinfo | grep -i VM00 | grep -i Name:");
		if (tmpAns == null) {
			return null;
		}
		// Drops everything before VM00 and takes word 3 of the upper-cased remainder, as counted
		// by WAVEstr.getWord, as the guest name.
		tmpAns = tmpAns.substring(tmpAns.indexOf("VM00"));
		tmpAns = WAVEstr.getWord(tmpAns.toUpperCase(), 3);

		return tmpAns;

	}

	public String getUserID() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_ID);
	}

	/***
	 * set the default group for the user
	 * 
	 * @param newGroupName
	 *            String, group name
	 */
	public synchronized void setGroup(String newGroupName) {

		// set the group-id automatically when set user group name
		HashMap<String, Object> newProperties = new HashMap<String, Object>();
		// Name and group ID are written in one setProperites call so they never disagree; for
		// system SYS1 and group LINUX the ID is SYS1.LINUX.
		newProperties.put(zVMuser.DB_FIELD_ZVMUSER_GROUP_NAME, newGroupName);
		newProperties.put(zVMuser.DB_FIELD_ZVMUSER_GROUP_ID, this.getSystem().getName() + "." + newGroupName);
		this.setProperites(newProperties);

	}

	/**
	 * Synchronized on the same object as setGroup.
	 */
	public synchronized String getGroup() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_GROUP_NAME);
	}

	/**
	 * Despite the name, this returns the stored status string, one of the STATUS_* values, not a
	 * boolean.
	 */
	public String isActive() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_STATUS);
	}

	/***
	 * is the user really active based on the status reply from VM
	 * 
	 * @param activeStatusFromVM
	 *            String
	 * @return boolean, active or not
	 */
	public boolean isActiveVM(String activeStatusFromVM) {
		// Parses the raw reply to a status query; a null reply counts as not active.
		if (activeStatusFromVM == null) {
			return false;
		}
		activeStatusFromVM = activeStatusFromVM.toUpperCase();
		// Matching ignores case because the reply is upper-cased first; either phrase anywhere in
		// the reply means not active.
		if ((activeStatusFromVM.indexOf("NOT LOGGED ON") != -1) || (activeStatusFromVM.indexOf("INVALID") != -1)) {
			return false;
		}
		// Text from the first dash onward is checked for SSI: a reply like LNX01 - SSI counts as
		// not active, while LNX01 - DSC counts as active. A reply with no dash and neither phrase
		// above is active.
		if ((activeStatusFromVM.indexOf("-") > -1) && (activeStatusFromVM.substring(activeStatusFromVM.indexOf("-")).indexOf("SSI") != -1)) {
			return false;

		} else {
			return true;
		}
	}

	/***
	 * is the user really active based on the returned reply
	 * 
	 * @param retObj
	 *            UnifiedExternalReturnObject<Object>
	 * @return boolean, active or not
	 */
	public boolean isActiveSSI(UnifiedExternalReturnObject<Object> retObj) {

		// A reply that did not end OK is never active; otherwise the return data's text is
		// searched as in isActiveVM, but without the SSI rule.
		if (!retObj.isEndedOK()) {
			return false;
		}

		String s = retObj.getReturnData().toString();
		if (s == null) {
			return false;
		}

		s = s.toUpperCase();
		if ((s.indexOf("NOT LOGGED ON") != -1) || (s.indexOf("INVALID") != -1)) {
			return false;
		}

		return true;

	}

	public synchronized void setStatus(String act) {
		// The property is written only when the value changes, so repeated polls with the same
		// status do not rewrite it; the current status must not be null.
		String currActive = (String) this.getProperty(DB_FIELD_ZVMUSER_STATUS);
		if (!currActive.equals(act)) {
			this.setProperty(DB_FIELD_ZVMUSER_STATUS, act);
		}
	}

	public String getStatus() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_STATUS);
	}

	public String getClasss() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS);
	}

	/**
	 * A stored -1 is shown as N/A by getPropertiesForViewer.
	 */
	public int getCPUs() {
		return (Integer) this.getProperty(DB_FIELD_ZVMUSER_NUM_CPUS);
	}

	public long getDiskSpaceBytes() {
		return (Long) this.getProperty(DB_FIELD_ZVMUSER_DISKSPACE);
	}

	public double getDiskSpaceGB() {
		long bytes = getDiskSpaceBytes();
		// Converts with binary units: 1073741824 bytes give 1.0 and 1610612736 bytes give 1.5.
		return (bytes / 1024.0 / 1024.0 / 1024.0);
	}

	/***
	 * set the disk space of the machine in bytes
	 * 
	 * @param diskSpace
	 *            long, bytes
	 */
	public void setDiskSpace(long diskSpace) {
		// Boxed as Long because getDiskSpaceBytes casts the stored value to Long.
		this.setProperty(DB_FIELD_ZVMUSER_DISKSPACE, Long.valueOf(diskSpace));
	}

	public int getDistribution() {
		int distID;
		try {
			// Any failure, whether a missing value or one that is not an Integer, yields -1, and
			// that -1 is then passed to the distribution checks like any other ID.
			distID = ((Integer) this.getCommonProperty(DB_FIELD_ZVMUSER_DISTRIBUTION_ID)).intValue();
		} catch (Exception e) {
			// no valid distribution set
			distID = -1;
		}
		return distID;

	}

	public String getDistributionString() {
		// Passes the int ID, while getDistributionShortName and getPropertiesForViewer pass it to
		// the manager as a String.
		return DistributionManager.getInstance().getDistributionFullNameForID(this.getDistribution());
	}

	/***
	 * get short reference name of the specific distribution
	 * 
	 * @return String
	 */
	public String getDistributionShortName() {
		return DistributionManager.getInstance().getDistributionShortNameForID(String.valueOf(this.getDistribution()));
	}

	public String getFunctionality() {
		String func = (String) this.getCommonProperty(DB_FIELD_ZVMUSER_FUNCTIONALITY);
		// Returns the literal text NULL when unset; getPropertiesForViewer turns that marker into
		// N/A.
		if (func == null) {
			return "NULL";
		} else {
			return func;
		}
	}

	public String getProject() {
		String project = (String) this.getCommonProperty(DB_FIELD_ZVMUSER_PROJECT);
		// An empty project name is also reported as NULL, and isLocked and getLockedReason skip
		// project checks for that marker.
		if (project == null) {
			return "NULL";
		} else if (project.length() == 0) {
			return "NULL";
		} else {
			return project;
		}
	}

	public String getDescription() {
		String description = (String) this.getCommonProperty(DB_FIELD_ZVMUSER_DESCRIPTION);
		if (description == null) {
			return "NULL";
		} else {
			return description;
		}
	}

	public int getMemoryMax() {
		return (Integer) this.getProperty(DB_FIELD_ZVMUSER_MEMORY_MAX);
	}

	public int getMemoryMin() {
		return (Integer) this.getProperty(DB_FIELD_ZVMUSER_MEMORY_MIN);
	}

	/***
	 * 
	 * @return the prototype ID of that guest, or "NULL" if not set
	 */
	public String getPrototypeId() {
		String prototypeId = (String) this.getCommonProperty(DB_FIELD_ZVMUSER_PRTOTYPE_ID);
		// Returns the marker text NULL when no prototype ID is stored.
		if (prototypeId == null) {
			return "NULL";
		} else {
			return prototypeId;
		}
	}

	public void setPrototypeId(String newPrototype) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_PRTOTYPE_ID, newPrototype);
	}

	/***
	 * get the date-time of the guest first connection
	 * 
	 * @return String
	 */
	public String getInitialConnect() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_INITAL_CONNECT);
	}

	/***
	 * set the date-time of the guest first connection
	 * 
	 * @param time
	 *            String
	 */
	public void setInitialConnect(String time) {
		this.setProperty(DB_FIELD_ZVMUSER_INITAL_CONNECT, time);
	}

	/***
	 * get the user's defined entry in the directory (USER, MDISK etc.)
	 * 
	 * @return List<String>
	 */
	private List<String> getUserDirectoryEntry() {
		// Requires a stored directory entry. The text is split on newlines and each line
		// upper-cased, so every parser below matches upper-case keywords. A trailing newline adds
		// no empty last line, because String.split drops trailing empty strings.
		String dbEntry = (String) this.getCommonProperty(DB_FIELD_ZVMUSER_DIR_ENTRY);

		List<String> lst = new ArrayList<String>();

		String[] entryLines = dbEntry.split("\n");
		for (int i = 0; i < entryLines.length; i++) {
			lst.add(entryLines[i].toUpperCase());
		}

		return lst;
	}

	/***
	 * Get the user directory and the attached profile if one exists
	 * 
	 * @return HashMap<String,List<String>>
	 */
	public HashMap<String, List<String>> getUserDirectoryWithProfile() {

		// Always puts all three keys; with no profile, the profile list is empty and the combined
		// list is the guest's own list.
		HashMap<String, List<String>> retObj = new HashMap<String, List<String>>();

		// get the user info
		List<String> guestDir = this.getUserDirectoryEntry();
		retObj.put(DIRECTORY_ENTRY, guestDir);

		zVMprofile tmpProf = null;
		// A profile ID that the manager cannot resolve is handled the same as no profile at all.
		if (this.hasProfile()) {
			tmpProf = VMProfileManager.getInstance().getProfile(this.getProfileID());
		}
		if (tmpProf != null) {
			// user has profile
			List<String> profDir = tmpProf.getDirectoryEntry();
			retObj.put(PROFILE_ENTRY, profDir);

			// for easy browsing of the info, there is a map that in which user
			// info and the
			// profile info are combined to one map. The INCLUDE entry in the
			// user
			// directory is replaced by the content of the profile entry
			ArrayList<String> combine = new ArrayList<String>();

			// One profile iterator serves the whole walk, so the profile lines are inserted after
			// the first INC line only; any later INC line adds nothing.
			Iterator<String> guestDirI = guestDir.iterator();
			Iterator<String> profDirI = profDir.iterator();

			while (guestDirI.hasNext()) {
				String currLine = guestDirI.next().toUpperCase();
				combine.add(currLine);

				// Example: guest lines USER LNX01, INCLUDE PROF1, MDISK ... and profile lines
				// PROFILE PROF1, CPU 00 combine to USER LNX01, INCLUDE PROF1, then the two profile
				// lines each prefixed by three blanks, then MDISK ...; the INCLUDE line itself is
				// kept.
				if (currLine.trim().startsWith("INC")) {
					// substitute the INCLUDE entry for the profile
					while (profDirI.hasNext()) {
						combine.add("   " + profDirI.next().toUpperCase());
					}

				}
			}
			retObj.put(COMBINE_ENTRY, combine);

		} else {
			// no profile for the user
			retObj.put(PROFILE_ENTRY, new ArrayList<String>());
			// Without a profile, the combined entry is the same list object as the directory
			// entry.
			retObj.put(COMBINE_ENTRY, guestDir);
		}

		return retObj;

	}

	/***
	 * does the guest have PROFILE and SYS() statements
	 * 
	 * @return boolean
	 */
	public boolean hasInternalSYSAFFIN() {

		HashMap<String, List<String>> userDir = this.getUserDirectoryWithProfile();
		// getUserDirectoryWithProfile always sets the profile key, so this block always runs; with
		// no profile the list is empty and the loop does nothing.
		if (userDir.containsKey("profile")) {
			List<String> profileDir = userDir.get("profile");
			Iterator<String> entryI = profileDir.iterator();
			boolean foundProf = false;
			while (entryI.hasNext()) {
				String tmpEntry = entryI.next();
				// A SYS line counts only after the PROFILE statement has been seen; the PROF test
				// is on the untrimmed line, so that statement has to start in the first column.
				if (tmpEntry.startsWith("PROF")) {
					foundProf = true;
				}
				if (foundProf && tmpEntry.trim().startsWith("SYS")) {
					return true;
				}
			}
		}

		// Same search in the guest's own lines, starting after the USER statement; here both tests
		// trim the line first.
		List<String> profileDir = userDir.get("directory");
		Iterator<String> entryI = profileDir.iterator();
		boolean foundUser = false;
		while (entryI.hasNext()) {
			String tmpEntry = entryI.next();
			if (tmpEntry.trim().startsWith("USER")) {
				foundUser = true;
			}
			if (foundUser && tmpEntry.trim().startsWith("SYS")) {
				return true;
			}
		}

		return false;
	}

	/***
	 * set the user's new directory entry
	 * 
	 * @param entry
	 *            List<String>
	 */
	public void setDirectoryEntry(List<String> entry) {
		// Joins lines with single newlines and no trailing one, so [A, B] becomes A\nB, which
		// getUserDirectoryEntry splits back. Lines are stored as given; upper-casing happens only
		// on read.
		StringBuffer s_entry = new StringBuffer();
		Iterator<String> it = entry.iterator();
		while (it.hasNext()) {
			if (s_entry.length() > 0) {
				s_entry.append("\n");
			}
			s_entry.append(it.next());
		}
		this.setCommonProperty(DB_FIELD_ZVMUSER_DIR_ENTRY, s_entry.toString());
	}

	/***
	 * get the user directory entry in one multilined string
	 * 
	 * @return String
	 */
	public String getDirectoryEntry() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_DIR_ENTRY);
	}

	/***
	 * get the user's profile name if it has one
	 * 
	 * @return String
	 */
	public String getProfileName() {
		// does it has any profile?
		String profileID = (String) this.getProperty(DB_FIELD_ZVMUSER_PROFILE_ID);
		// A null or empty ID, or an ID the profile manager does not know, gives an empty name
		// rather than null.
		if ((profileID == null) || (profileID.length() == 0)) {
			// no profile for the user
			return "";
		}

		// get the profile
		zVMprofile tmpProf = VMProfileManager.getInstance().getProfile(profileID);
		if (tmpProf == null) {
			return "";
		} else {
			return tmpProf.getName();
		}
	}

	/***
	 * 
	 * @return String, the ID of the profile
	 */
	public String getProfileID() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_PROFILE_ID);
	}

	/***
	 * does the user inherit a profile
	 * 
	 * @return boolean, true if user has profile
	 */
	public boolean hasProfile() {
		String profID = (String) this.getProperty(DB_FIELD_ZVMUSER_PROFILE_ID);
		// IDs made only of blanks also count as no profile.
		if ((profID == null) || (profID.trim().length() <= 0)) {
			// no profile for the user
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Shows the bare guest name, not the system-qualified ID.
		return this.getName();
	}

	public boolean hasHCP() {
		// A missing flag reads as false; otherwise the stored value must be a Boolean.
		if (this.getCommonProperty(DB_FIELD_ZVMUSER_HASHCP) == null) {
			return false;
		} else {
			return ((Boolean) this.getCommonProperty(DB_FIELD_ZVMUSER_HASHCP)).booleanValue();
		}
	}

	public void setHasHCP(boolean hasHCP) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_HASHCP, Boolean.valueOf(hasHCP));
	}

	public boolean hasZIPL() {
		// Same rule as hasHCP: a missing flag reads as false.
		if (this.getCommonProperty(DB_FIELD_ZVMUSER_HASZIPL) == null) {
			return false;
		} else {
			return ((Boolean) this.getCommonProperty(DB_FIELD_ZVMUSER_HASZIPL)).booleanValue();
		}
	}

	public void setHasZIPL(boolean hasZIPL) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_HASZIPL, Boolean.valueOf(hasZIPL));
	}

	/***
	 * get a map with all the custom attributes in it
	 * 
	 * @return HashMap<String,String>
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getCustomAttributes() {
		// The stored object is cast without a type check, so entries that are not strings would
		// only fail where they are read.
		return (HashMap<String, String>) new UnCheckedObjectCaster().cast(this.getCommonProperty(DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES));
	}

	/***
	 * the the value of one custom attribute
	 * 
	 * @param attributeName
	 *            String
	 * @return String
	 */
	public String getCustomAttributeValue(String attributeName) {
		HashMap<String, String> customAttribMap = getCustomAttributes();
		// A stored entry wins, even one whose value is null; otherwise the attribute's default
		// from CustomAttributeManager is returned, or null when the attribute is unknown.
		if (customAttribMap.containsKey(attributeName)) {
			return customAttribMap.get(attributeName);
		} else {
			CustomAttributeDescriptor tmpDesc = CustomAttributeManager.getInstance().getAttributeByName(attributeName);
			if (tmpDesc != null) {
				return tmpDesc.getDefaultValue();
			} else {
				return null;
			}
		}
	}

	public boolean isSystemUser() {
		// Classifies by group name only: no group means not a system user, and only the two
		// group-name tests below answer yes.
		String tag = this.getGroup();
		if (tag == null) {
			return false;
		} else if ((tag.startsWith("IBM")) || ("CA-VMSecure".equals(tag))) {
			// a SYSTEM user
			return true;
		}
		return false;
	}

	/***
	 * is this guest a WAVE's internal guest
	 * 
	 * @return boolean
	 */
	public boolean isWAVEInternalUser() {
		// Exact, case-sensitive match of the group name against WAVE_INTERNAL_GROUP.
		if (this.getGroup().equals(WAVE_INTERNAL_GROUP)) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * is the guest connectable
	 * 
	 * @return boolean
	 */
	public boolean isConnectable() {
		// A missing value is read as not connectable, which, together with an Active status, makes
		// populateErrors add key 2.
		Boolean tmpConn = (Boolean) this.getProperty(DB_FIELD_ZVMUSER_IS_CONNECTABLE);
		if (tmpConn == null) {
			return false;
		} else {
			return tmpConn.booleanValue();
		}
	}

	/***
	 * is the virtual machine 'router capable'
	 * 
	 * @return boolean
	 */
	public boolean isRouter() {
		// A missing value reads as false.
		Boolean tmpRouter = (Boolean) this.getProperty(DB_FIELD_ZVMUSER_IS_ROUTER);
		if (tmpRouter == null) {
			return false;
		} else {
			return tmpRouter.booleanValue();
		}
	}

	/***
	 * set the user as router
	 * 
	 * @param isRouter
	 *            boolean
	 */
	public void setAsRoutingUser(boolean isRouter) {
		// Written with setProperty, as updateObject treats it, so the router flag can differ
		// between systems of the same directory.
		this.setProperty(DB_FIELD_ZVMUSER_IS_ROUTER, Boolean.valueOf(isRouter));
	}

	/***
	 * set the name of the machine holding the router file
	 */
	public void setRouterFileMachineName(String name) {
		// The three router-file values are also written with setProperty and are copied into the
		// metadata map by getMetaDataMap.
		this.setProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME, name);
	}

	public String getRouterFileMachineName() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME);
	}

	/***
	 * Router file minidisk address
	 */
	public void setRouterFileMinidiskAddress(String add) {
		this.setProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS, add);
	}

	public String getRouterFileMinidiskAddress() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS);
	}

	/***
	 * router file name
	 */
	public void setRouterFileName(String name) {
		this.setProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_NAME, name);
	}

	public String getRouterFileName() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_ROUTER_FILE_NAME);
	}

	@Override
	public String getCreateUser() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_CREATE_USER);
	}

	@Override
	public String getCreateTimeStamp() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_CREATE_TIMESTAMP);
	}

	@Override
	public void setCreate() {

	}

	@Override
	public String getLastModifiedUser() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_LAST_MODIFIED_USER);
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP);
	}

	@Override
	public void setUpdate() {
		// nothing to do
	}

	public List<zVMVirtualNetworkConnection> getAllUserConnections() {
		// Scans every virtual network connection of the owning system and keeps those whose guest
		// ID equals this guest's system-qualified ID; the result is empty when none match.
		List<zVMVirtualNetworkConnection> retList = new ArrayList<zVMVirtualNetworkConnection>();

		// Loop over all the virtual network connections
		Iterator<zVMVirtualNetworkConnection> connI = this.getSystem().getAllVirtualNetworkConnections().iterator();
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();

			if (tmpConn.getConnectionGuestID().equals(this.getID())) {
				retList.add(tmpConn);
			}
		}
		return retList;
	}

	/***
	 * get details of the connected guest
	 * 
	 * @param lan
	 * @param segment
	 * @return zVMVirtualNetworkConnection or null if not found
	 */
	public zVMVirtualNetworkConnection getUserConnected(zVMVirtualNetwork lan, WAVEVirtualNetworkSegment segment) {

		// A null network or segment means no lookup at all.
		if ((lan == null) || (segment == null)) {
			return null;
		}

		// Loop over all the virtual network connections
		Iterator<zVMVirtualNetworkConnection> connI = this.getSystem().getAllVirtualNetworkConnections().iterator();
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();

			if (tmpConn.getConnectionGuestID().equals(this.getID())) {
				// A match needs the network ID, the network type string and the segment ID all to
				// agree; the first matching connection is returned.
				if ((lan.getID().equals(tmpConn.getConnectionVirtualNetworkID())) && (lan.getTypeForBTSRequets().equals(tmpConn.getConnectionVirtualNetworkType())) && (segment.getVirtualNetworkSegmentID().equals(tmpConn.getConnectionVNSID()))) {
					// the guest is connected to THIS VN
					return tmpConn;
				}
			}
		}
		return null;
	}

	/***
	 * get the user connection to a virtual network
	 * 
	 * @param lan
	 * @return zVMVirtualNetworkConnection or null if not found
	 */
	public zVMVirtualNetworkConnection getUserConnectedToVN(zVMVirtualNetwork lan) {
		// Same scan as getUserConnected but without the segment test, so when the guest is on
		// several segments of one network, the first connection found is returned.
		if (lan == null) {
			return null;
		} else {
			// Loop over all the virtual network connections
			Iterator<zVMVirtualNetworkConnection> connI = this.getSystem().getAllVirtualNetworkConnections().iterator();
			while (connI.hasNext()) {
				zVMVirtualNetworkConnection tmpConn = connI.next();

				if (tmpConn.getConnectionGuestID().equals(this.getID())) {
					if ((lan.getID().equals(tmpConn.getConnectionVirtualNetworkID())) && (lan.getTypeForBTSRequets().equals(tmpConn.getConnectionVirtualNetworkType()))) {
						// the guest is connected to THIS VN
						return tmpConn;
					}
				}
			}
		}
		return null;

	}

	/***
	 * get all connections with IP address
	 * 
	 * @return List<zVMVirtualNetworkConnection>
	 */
	public List<zVMVirtualNetworkConnection> getAllUserConnectionsWithIP() {

		List<zVMVirtualNetworkConnection> retList = new ArrayList<zVMVirtualNetworkConnection>();
		// Filters the result of getAllUserConnections, so the system's connection list is scanned
		// once.
		List<zVMVirtualNetworkConnection> currConn = getAllUserConnections();
		Iterator<zVMVirtualNetworkConnection> connI = currConn.iterator();
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();
			// Connections without an IP address are left out.
			if (tmpConn.getConnectionIPAddress() != null) {
				retList.add(tmpConn);
			}
		}
		return retList;
	}

	/***
	 * get a list of all the IP addresses of all connections of the guest
	 * 
	 * @return List (IP address)
	 */
	public List<String> getUserIPList() {
		List<String> retBuf = new ArrayList<String>();

		List<zVMVirtualNetworkConnection> currConn = getAllUserConnections();
		Iterator<zVMVirtualNetworkConnection> connI = currConn.iterator();
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();
			// Only addresses that are set are collected, in the order of the system's connection
			// list.
			if (tmpConn.getConnectionIPAddress() != null) {
				retBuf.add(tmpConn.getConnectionIPAddress());
			}
		}

		return retBuf;
	}

	/***
	 * Get the IP address of the priority 1 NIC
	 * 
	 * @return String (an IP address)
	 */
	public String getUserPriorityIP() {

		// Loop over all the virtual network connections
		Iterator<zVMVirtualNetworkConnection> connI = this.getSystem().getAllVirtualNetworkConnections().iterator();
		// Returns the address of the first connection whose priority is exactly the text 1; that
		// address may itself be null, and null is also returned when no such connection exists.
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();

			if (tmpConn.getConnectionGuestID().equals(this.getID())) {
				if (tmpConn.getConnectionPriority().equals("1")) {
					return tmpConn.getConnectionIPAddress();
				}
			}
		}
		return null;
	}

	/***
	 * get a list of IP addresses of guest with the SSH port (set in
	 * parameters) open
	 * 
	 * @return List<String>, or null on error
	 */
	public List<String> getUserActiveIP() {

		List<String> retList = new ArrayList<String>();

		// Port and timeout come from the parameters as text and are parsed inside the try, so a
		// missing or non-numeric value makes the method return null instead of an empty list.
		String sshPortStr = WAVEParametersManager.getInstance().getParameter("SSH_PORT");
		String sshTimeoutStr = WAVEParametersManager.getInstance().getParameter("SSH_TIMEOUT");
		try {
			int sshPortInt = Integer.parseInt(sshPortStr);
			int sshTimeoutInt = Integer.parseInt(sshTimeoutStr);

			Iterator<zVMVirtualNetworkConnection> connI = this.getSystem().getAllVirtualNetworkConnections().iterator();
			while (connI.hasNext()) {
				zVMVirtualNetworkConnection tmpConn = connI.next();

				if (tmpConn.getConnectionGuestID().equals(this.getID())) {
					String tmpIPAddress = tmpConn.getConnectionIPAddress();
					if (tmpIPAddress != null) {
						// Addresses are probed one after another with the configured port and
						// timeout; only those reported as listening are kept.
						if (Network.isListeningOnPort(tmpIPAddress, sshPortInt, sshTimeoutInt)) {
							retList.add(tmpIPAddress);
						}
					}
				}
			}

			return retList;
		} catch (Exception e) {
			// Null signals an error, unlike an empty list, which means no address answered.
			return null;
		}
	}

	/***
	 * get the z/VM password of the guest from the object
	 * 
	 * @return String
	 */
	public String getUserVMPasswordFromObject() {
		// Read from the common properties, as updateObject also treats this key.
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_VM_PASS);
	}

	/***
	 * set the VM password (no encryption or anything)
	 * 
	 * @param pass
	 *            String
	 */
	public void setUserVMPassword(String pass) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_VM_PASS, pass);
	}

	/***
	 * get the object as a new clone
	 * 
	 * @return Object
	 */
	@Override
	public Object clone() {
		// Builds a new guest from this guest's property map through the constructor, so the
		// prototype flag is restored, errors and permissions are rebuilt, and the cloning-done
		// flag starts as false. The constructor also writes the directory ID into the map it
		// receives.
		return new zVMuser(this.getAllProperties(), this.getSystem());
	}

	/***
	 * clone the object with the new system
	 * 
	 * @param newSystem
	 *            zVMsystem
	 * @return Object
	 */
	public Object cloneAndSetSystem(zVMsystem newSystem) {
		// Same as clone, but the directory ID put into the map comes from newSystem, so the result
		// belongs to that system's directory.
		return new zVMuser(this.getAllProperties(), newSystem);
	}

	@Override
	public boolean isInconsistant() {
		// Any nonzero code counts as inconsistent, including codes beyond the two named ones; the
		// property must hold an Integer.
		int incType = (Integer) this.getCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT);
		if (incType == 0) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isInconsistantNOTEXIST() {
		int incType = (Integer) this.getCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT);
		// The int is compared with the Integer constant by value, because Java unboxes the
		// constant for the comparison.
		if (incType == USER_INCONSIST_NOTEXIST) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInconsistantOS() {
		int incType = (Integer) this.getCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT);
		if (incType == USER_INCONSIST_INVALID_OS) {
			return true;
		} else {
			return false;
		}
	}

	public Integer getInconsistant() {
		return (Integer) this.getCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT);
	}

	public void setInconsistant(Integer newInconsist) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_INCONSISTANT, newInconsist);
	}

	public boolean openLinuxSession() {
		if (!isLinux()) {
			return false;
		}
		return false;
	}

	public boolean closeLinuxSession() {
		if (!isLinux()) {
			return false;
		}
		return false;
	}

	@Override
	public boolean isLocked() {
		// The guest counts as locked when it is locked itself, when its user group on this system
		// is locked, or when its project has a non-empty locker.
		boolean defaultLock = super.isLocked();
		boolean groupLocked = false;
		boolean projectLocked = false;

		zVMuserGroup tmpGroup = this.getSystem().getUserGroupsByName(this.getUserGroup());
		if (tmpGroup != null) {
			groupLocked = tmpGroup.isLocked();
		}

		String tmpProjectName = this.getProject();
		// The NULL marker from getProject and the text No Project Assigned both mean no project.
		if ((tmpProjectName != null) && (tmpProjectName.length() > 0) && !tmpProjectName.equals("NULL") && !tmpProjectName.equals("No Project Assigned")) {
			WAVEProject proj = ProjectManager.getInstance().getProject(tmpProjectName);
			// When the direct lookup finds nothing, the project list is searched for an exact name
			// match, and the first match is used.
			if (proj == null) {
				// not found directly, so search all projects by name
				List<WAVEProject> projList = ProjectManager.getInstance().getAllProjects();

				WAVEProject tmpProject = null;
				Iterator<WAVEProject> projIt = projList.iterator();
				while (projIt.hasNext()) {
					WAVEProject project = projIt.next();
					if (project.getName().equals(tmpProjectName)) {
						tmpProject = project;
						break;
					}
				}
				if (tmpProject != null) {
					String locker = tmpProject.getLocker();
					if (locker != null && locker.length() > 0) {
						projectLocked = true;
					}
				}
			} else {
				String locker = proj.getLocker();
				if (locker != null && locker.length() > 0) {
					projectLocked = true;
				}
			}
		}

		return defaultLock || groupLocked || projectLocked;
	}

	public int getLockedReason() {
		// Reasons are checked in a fixed order and the first that applies is returned: 0 own lock,
		// 1 group lock, 2 project lock, -1 none.
		if (super.isLocked()) {
			return 0;
		}

		zVMuserGroup tmpGroup = this.getSystem().getUserGroupsByName(this.getUserGroup());
		if (tmpGroup != null) {
			if (tmpGroup.isLocked()) {
				return 1;
			}
		}

		String tmpProjectName = this.getProject();
		if ((tmpProjectName != null) && (tmpProjectName.length() > 0) && !tmpProjectName.equals("NULL") && !tmpProjectName.equals("No Project Assigned")) {

			// Only the direct project lookup is used here; the name search done in isLocked is not
			// repeated.
			WAVEProject tmpProject = ProjectManager.getInstance().getProject(tmpProjectName);
			if (tmpProject != null) {
				String locker = tmpProject.getLocker();
				if (locker != null && locker.length() > 0) {
					return 2;
				}
			}
		}

		return -1;
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		// A LinkedHashMap keeps insertion order, which is the order in which the entries are
		// listed.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		String funcitonality = "";
		String cpus = "";
		String memMax = "";
		String memMin = "";
		String diskSpace = "";
		String project = "";
		String prototype = "";

		map.put("Name", this.getName());
		map.put("Status", this.isActive());
		map.put("Eligible", (this.isEligable() ? "Yes" : "No"));
		map.put("Group", this.getUserGroup());

		// Linux guests get distribution, addresses, project, functionality, disk, consistency,
		// connectability and prototype; other guests only get a Type of System or CMS.
		if (this.isLinux()) {
			map.put("Type", "Linux");
			map.put("Distribution", DistributionManager.getInstance().getDistributionFullNameForID(String.valueOf(this.getDistribution())));

			Iterator<String> i = this.getUserIPList().iterator();
			int index = 1;
			String[] remainderArray = { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", };
			while (i.hasNext()) {
				// The suffix comes from the last digit: 1 gives 1st, 2 gives 2nd, 3 gives 3rd and
				// 4 gives 4th.
				int remainder = index % 10;
				String ipStr = index + remainderArray[remainder] + " IP Address ";
				map.put(ipStr, i.next());
				index++;
			}

			project = this.getProject();
			if (project.equals("NULL")) {
				project = "N/A";
			}
			map.put("Project", project);

			if (this.getFunctionality().equals("NULL")) {
				funcitonality = "N/A";
			} else {
				funcitonality = this.getFunctionality();
			}
			map.put("Functionality", funcitonality);

			// A value of -1 bytes is shown as N/A; otherwise the GB value is formatted with
			// exactly two decimals, so 1.5 becomes 1.50, using the default locale's separators.
			if (this.getDiskSpaceBytes() == -1) {
				diskSpace = "N/A";
			} else {
				DecimalFormat format = new DecimalFormat();
				format.setMaximumFractionDigits(2);
				format.setMinimumFractionDigits(2);

				diskSpace = format.format(this.getDiskSpaceGB());
			}
			map.put("Total Disk Space (GB)", diskSpace);

			if (this.isInconsistant()) {
				map.put("Inconsistant", "Yes");
			} else {
				map.put("Inconsistant", "No");
			}
			if (this.isConnectable()) {
				map.put("Connectable", "Yes");
			} else {
				map.put("Connectable", "No");
			}

			if (this.getPrototypeId() == "NULL") {
				prototype = "N/A";
			} else {
				prototype = this.getPrototypeId();
			}
			map.put("Prototype", prototype);

		} else {
			if (this.isSystemUser()) {
				map.put("Type", "System");
			} else {
				map.put("Type", "CMS");
			}
		}

		// CPU and memory values of -1 are shown as N/A for every guest type.
		if (this.getCPUs() == -1) {
			cpus = "N/A";
		} else {
			cpus = Integer.valueOf(this.getCPUs()).toString();
		}
		map.put("CPUs", cpus);

		if (this.getMemoryMin() == -1) {
			memMin = "N/A";
		} else {
			memMin = Integer.valueOf(this.getMemoryMin()).toString();
		}
		map.put("Memory Min (MB)", memMin);

		if (this.getMemoryMax() == -1) {
			memMax = "N/A";
		} else {
			memMax = Integer.valueOf(this.getMemoryMax()).toString();
		}
		map.put("Memory Max (MB)", memMax);

		map.put("Modified By", this.getLastModifiedUser() + " on " + this.getLastModifiedTimeStamp());
		map.put("Create By", this.getCreateUser() + " on " + this.getCreateTimeStamp());

		return map;
	}

	// 0 = Linux, 1 = CMS, 2 = system user
	@Override
	public int getTypeForViewer() {
		// The Linux test comes first, so a Linux guest in a system group is still type 0.
		if (this.isLinux()) {
			return 0;
		} else if (this.isSystemUser()) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public String getTypeForBTSRequets() {
		return "zVMUser";
	}

	public boolean isUnassigned() {
		return DistributionManager.getInstance().isUnassigned(this.getDistribution());
	}

	public boolean isCMS() {
		return DistributionManager.getInstance().isCMS(this.getDistribution());
	}

	public boolean isLinux() {
		// Linux means isSuSE or isRedHat answers true, as decided by DistributionManager; a
		// distribution ID of -1 is passed on like any other ID.
		if (!isSuSE() && !isRedHat()) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isSupportedLinux() {

		// Non-Linux guests are rejected before the ID checks.
		if (!isLinux()) {
			return false;
		}

		// distribution IDs 1, 2, 4 and 5 are not supported
		int distID = this.getDistribution();
		if ((1 == distID) || (2 == distID)) {

			return false;
		} else if ((4 == distID) || (5 == distID)) {
			return false;
		} else {
			return true;
		}

	}

	public boolean isSuSE() {
		return DistributionManager.getInstance().isSuSE(this.getDistribution());
	}

	public boolean isRedHat() {
		return DistributionManager.getInstance().isRedHat(this.getDistribution());
	}

	public boolean iszOS() {
		return DistributionManager.getInstance().iszOS(this.getDistribution());
	}

	public boolean iszVM() {
		return DistributionManager.getInstance().iszVM(this.getDistribution());
	}

	public boolean isVSE() {
		return DistributionManager.getInstance().isVSE(this.getDistribution());
	}

	public boolean isTPF() {
		return DistributionManager.getInstance().isTPF(this.getDistribution());
	}

	public boolean isSolaris() {
		return DistributionManager.getInstance().isSolaris(this.getDistribution());
	}

	public boolean isOther() {
		return DistributionManager.getInstance().isOther(this.getDistribution());
	}

	/***
	 * get the vmcp/hcp command available in the authorized credentials connection to a VM
	 * 
	 * @param currConn
	 *            WAVEConnection
	 * @return String, the command or null if none found
	 * @throws WAVEConnectionException
	 */
	public String getVMcmd(WAVEConnection currConn) throws WAVEConnectionException {
		// Works only for supported Linux guests with valid authorized credentials on the
		// connection; every command below runs through getAnswerAuth.
		if (!isSupportedLinux()) {
			return null;
		} else if (!currConn.getAuthCommandCredentials().isValid()) {
			return null;
		}

		// see if the module is loaded, if loaded - make a call to it
		String hcpAns = currConn.getAnswerAuth("/sbin/lsmod");
		if (hcpAns == null) {
			return null;
		}

		// If lsmod does not list vmcp, modprobe is tried once; its answer is not checked, and the
		// probes that follow show whether it worked.
		if (hcpAns.indexOf("vmcp") < 0) {
			// probably not loaded, so try to load it
			hcpAns = currConn.getAnswerAuth("/sbin/modprobe vmcp");
		}

		// A candidate command is accepted when its reply to q userid contains this guest's name,
		// compared in upper case. A null reply at any step ends the search with null, so the later
		// candidates are then not tried.
		hcpAns = currConn.getAnswerAuth("vmcp q userid");
		if (hcpAns == null) {
			return null;
		}
		// Candidates are tried in a fixed order: vmcp by the search path, then under /sbin,
		// /usr/sbin and /usr/local/sbin, then the same four for hcp; the first that answers with
		// the name is returned.
		if (hcpAns.toUpperCase().indexOf(this.getName().toUpperCase()) != -1) {
			return "vmcp";
		}

		// try all kinds of options - stop once found
		hcpAns = currConn.getAnswerAuth("/sbin/vmcp q userid");
		if (hcpAns == null) {
			return null;
		}
		if (hcpAns.toUpperCase().indexOf(this.getName().toUpperCase()) != -1) {
			return "/sbin/vmcp";
		}

		hcpAns = currConn.getAnswerAuth("/usr/sbin/vmcp q userid");
		if (hcpAns == null) {
			return null;
		}
		if (hcpAns.toUpperCase().indexOf(this.getName().toUpperCase()) != -1) {
			return "/usr/sbin/vmcp";
		}

		hcpAns = currConn.getAnswerAuth("/usr/local/sbin/vmcp q userid");
		if (hcpAns == null) {
			return null;
		}
		if (hcpAns.toUpperCase().indexOf(this.getName().toUpperCase()) != -1) {
			return "/usr/local/sbin/vmcp";
		}

		hcpAns = currConn.getAnswerAuth("hcp q userid");
		if (hcpAns == null) {
			return null;
		}
		if (hcpAns.toUpperCase().indexOf(this.getName().toUpperCase()) != -1) {
			return "hcp";
		}

		hcpAns = currConn.getAnswerAuth("/sbin/hcp q userid");
		if (hcpAns == null) {
			return null;
		}
		if (hcpAns.toUpperCase().indexOf(this.getName().toUpperCase()) != -1) {
			return "/sbin/hcp";
		}

		hcpAns = currConn.getAnswerAuth("/usr/sbin/hcp q userid");
		if (hcpAns == null) {
			return null;
		}
		if (hcpAns.toUpperCase().indexOf(this.getName().toUpperCase()) != -1) {
			return "/usr/sbin/hcp";
		}

		hcpAns = currConn.getAnswerAuth("/usr/local/sbin/hcp q userid");
		if (hcpAns == null) {
			return null;
		}
		if (hcpAns.toUpperCase().indexOf(this.getName().toUpperCase()) != -1) {
			return "/usr/local/sbin/hcp";
		}

		// no commands found
		return null;
	}

	/***
	 * 
	 * @return String
	 */
	public String getOrigUserID() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_ORIG_USER_ID);
	}

	/***
	 * 
	 * @param userID
	 *            String
	 */
	public void setOrigUserID(String userID) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_ORIG_USER_ID, userID);
	}

	@Override
	public String getLocker() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_LOCKER);
	}

	@Override
	public void setLocker(String lockStatus) {
		// The locker is trimmed before storing; null clears it.
		if (lockStatus != null) {
			this.setCommonProperty(DB_FIELD_ZVMUSER_LOCKER, lockStatus.trim());
		} else {
			this.setCommonProperty(DB_FIELD_ZVMUSER_LOCKER, null);
		}
	}

	@Override
	public boolean updateLocker() {
		return false;
	}

	@Override
	public boolean hasIAN() {

		// Null and empty both mean no IAN.
		if (this.getIAN() == null) {
			return false;
		} else if (this.getIAN().length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getIAN() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_IAN);
	}

	@Override
	public void setIAN(String ian) {
		// Trimmed before storing; the argument must not be null.
		this.setCommonProperty(DB_FIELD_ZVMUSER_IAN, ian.trim());
	}

	@Override
	public boolean updateIAN() {
		return false;
	}

	@Override
	public String getENQname() {
		// When the system has a directory, the name is scoped by directory ID and guest name, for
		// example USER_UPDATE_ENQ_7.LNX01, so every system's copy of the guest shares one name;
		// otherwise the system-qualified ID is used. The guest's directory ID was copied from the
		// system in the constructor.
		if (this.getSystem().getDirectoryID() != null) {
			return "USER_UPDATE_ENQ_" + this.getDirectoryID() + "." + this.getName();
		} else {
			return "USER_UPDATE_ENQ_" + this.getID();
		}
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}

	/*******
	 * when updating object called, 2 hashmaps given-one for the common and one
	 * for the system specific update
	 * 
	 * @param change
	 *            WAVEObjectChangeDescriptor
	 * @param propCommonMap
	 *            HashMap<String,Object>
	 * @param propMap
	 *            HashMap<String,Object>
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> propCommonMap, HashMap<String, Object> propMap) {

		// Nothing happens unless both maps are given, not even the permission update at the end.
		if ((propCommonMap == null) || (propMap == null)) {
			return;
		}

		// find all updates to properties

		// DB id
		if (this.updateProperty(propCommonMap, DB_FIELD_ZVMUSER_DB_ID)) {
			// Each block below follows one pattern: the update helper for the right map, common or
			// system-specific, is called with the key, and only when it returns true is the key
			// recorded on the descriptor together with the kind of change.
			this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DB_ID);
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_DB_ID);
			change.setCommonDirectPropertyChanged();
		}

		// ID
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_ID);
			change.setSpecificPropertyChanged();
		}

		// system name
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_SYSTEM_NAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_SYSTEM_NAME);
			change.setSpecificPropertyChanged();
		}

		// status
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_STATUS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_STATUS);
			change.setSpecificPropertyChanged();
			// Errors are rebuilt right after a change to status, inconsistency, Init-For-WAVE
			// flags, connectability or AGC status, which are stored values that populateErrors
			// reads.
			populateErrors();
		}

		// inconsistancy
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_INCONSISTANT)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_INCONSISTANT);
			change.setCommonDirectPropertyChanged();
			populateErrors();
		}

		// group id
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_GROUP_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_ID);
			change.setSpecificPropertyChanged();
		}

		// group name
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_GROUP_NAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_NAME);
			change.setSpecificPropertyChanged();
		}

		// project
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_PROJECT)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_PROJECT);
			change.setCommonDirectPropertyChanged();
		}

		// functionality
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_FUNCTIONALITY)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_FUNCTIONALITY);
			change.setCommonDirectPropertyChanged();
		}

		// description
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DESCRIPTION)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_DESCRIPTION);
			change.setCommonDirectPropertyChanged();
		}

		// memory max
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_MEMORY_MAX)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_MEMORY_MAX);
			change.setSpecificPropertyChanged();
		}

		// memory min
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_MEMORY_MIN)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_MEMORY_MIN);
			change.setSpecificPropertyChanged();
		}

		// cpu number
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_NUM_CPUS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_NUM_CPUS);
			change.setSpecificPropertyChanged();
		}

		// diskspace
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_DISKSPACE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_DISKSPACE);
			change.setSpecificPropertyChanged();
		}

		// auth class
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS);
			change.setSpecificPropertyChanged();
		}

		// prototype ID
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_PRTOTYPE_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_PRTOTYPE_ID);
			change.setCommonDirectPropertyChanged();
		}

		// distribution
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DISTRIBUTION_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_DISTRIBUTION_ID);
			change.setCommonDirectPropertyChanged();
		}

		// HasZIPL
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_HASZIPL)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_HASZIPL);
			change.setCommonDirectPropertyChanged();
		}

		// HasHCP
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_HASHCP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_HASHCP);
			change.setCommonDirectPropertyChanged();

		}

		// is Inited for WAVE
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_IS_INITEDFORWAVE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_IS_INITEDFORWAVE);
			change.setCommonDirectPropertyChanged();
			populateErrors();
		}

		// root password
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_ROOT_PASS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_ROOT_PASS);
			change.setCommonDirectPropertyChanged();
		}

		// z/VM password
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_VM_PASS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_VM_PASS);
			change.setCommonDirectPropertyChanged();
		}

		// is the guest connectable
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_IS_CONNECTABLE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_IS_CONNECTABLE);
			change.setSpecificPropertyChanged();
			populateErrors();
		}

		// is Router
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_IS_ROUTER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_IS_ROUTER);
			change.setSpecificPropertyChanged();
		}

		// router file name and location
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME);
			change.setSpecificPropertyChanged();
		}
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS);
			change.setSpecificPropertyChanged();
		}
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_ROUTER_FILE_NAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_ROUTER_FILE_NAME);
			change.setSpecificPropertyChanged();
		}

		// create
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_CREATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_CREATE_USER);
			change.setCommonDirectPropertyChanged();
		}
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_CREATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_CREATE_TIMESTAMP);
			change.setCommonDirectPropertyChanged();
		}

		// update
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_LAST_MODIFIED_USER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_LAST_MODIFIED_USER);
			change.setCommonDirectPropertyChanged();
		}
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP);
			change.setCommonDirectPropertyChanged();
		}

		// hostname
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_HOSTNAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_HOSTNAME);
			change.setCommonDirectPropertyChanged();
		}

		// locker
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_LOCKER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_LOCKER);
			change.setCommonDirectPropertyChanged();
		}

		// IAN
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_IAN)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_IAN);
			change.setCommonDirectPropertyChanged();
		}

		// orig ID
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_ORIG_USER_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_ORIG_USER_ID);
			change.setCommonDirectPropertyChanged();
		}

		// initial connect
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_INITAL_CONNECT)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_INITAL_CONNECT);
			change.setSpecificPropertyChanged();
		}

		// directory entry
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DIR_ENTRY)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_DIR_ENTRY);
			change.setCommonDirectPropertyChanged();
		}

		// profile ID
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_PROFILE_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_PROFILE_ID);
			change.setSpecificPropertyChanged();
		}

		// default VM system name for user
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_DEFAULT_VM_SYS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_DEFAULT_VM_SYS);
			change.setCommonDirectPropertyChanged();
		}

		// custom attributes and their values
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES);
			change.setCommonDirectPropertyChanged();
		}

		// extended eligibility
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_ELIGABILITY)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_ELIGABILITY);
			change.setSpecificPropertyChanged();
		}

		// account
		if (this.updateProperty(propMap, DB_FIELD_ZVMUSER_ACCT)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_ACCT);
			change.setSpecificPropertyChanged();
		}

		// install status
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_INSTALLATION_STATUS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_INSTALLATION_STATUS);
			change.setCommonDirectPropertyChanged();
		}

		// AGC status
		if (this.updateCommonProperty(propCommonMap, DB_FIELD_ZVMUSER_AGC_STATUS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMUSER_AGC_STATUS);
			change.setCommonDirectPropertyChanged();
			populateErrors();
		}

		// security specific data for permissions
		String newPermissionStr = (String) propMap.get("ObjectPermissions");
		if (newPermissionStr != null) {
			String[] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}

	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {

	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {

	}

	@Override
	public String getObjectID() {
		return null;
	}

	/***
	 * get the default VM system name of the user
	 * 
	 * @return String
	 */
	public String getDefaultVMSystemName() {
		return (String) this.getCommonProperty(DB_FIELD_ZVMUSER_DEFAULT_VM_SYS);
	}

	/***
	 * set the default VM system name for the user
	 * 
	 * @param sysName
	 *            String
	 */
	public void setDefaultVMSystemName(String sysName) {
		this.setCommonProperty(DB_FIELD_ZVMUSER_DEFAULT_VM_SYS, sysName);
	}

	@Override
	public HashMap<String, Object> getVMDataMap() {
		// Extends the superclass map with sizing and directory data; the directory is rebuilt from
		// getUserDirectoryEntry, so it is upper-cased and joined by newlines with no trailing one.
		HashMap<String, Object> vmDataMap = super.getVMDataMap();
		vmDataMap.put(DB_FIELD_ZVMUSER_MEMORY_MIN, Integer.valueOf(this.getMemoryMin()));
		vmDataMap.put(DB_FIELD_ZVMUSER_MEMORY_MAX, Integer.valueOf(this.getMemoryMax()));

		List<String> userDir = this.getUserDirectoryEntry();
		// The 80 characters per line only set the initial buffer capacity; longer lines just make
		// it grow.
		StringBuffer finalUserDir = new StringBuffer(userDir.size() * 80);
		Iterator<String> dirI = userDir.iterator();
		while (dirI.hasNext()) {
			String tmpDirEntry = dirI.next();
			finalUserDir.append(tmpDirEntry);
			if (dirI.hasNext()) {
				finalUserDir.append("\n");
			}
		}
		vmDataMap.put(DB_FIELD_ZVMUSER_DIR_ENTRY, finalUserDir.toString());
		vmDataMap.put(DB_FIELD_ZVMUSER_NUM_CPUS, Integer.valueOf(this.getCPUs()));
		vmDataMap.put(DB_FIELD_ZVMUSER_DISKSPACE, Long.valueOf(this.getDiskSpaceBytes()));
		vmDataMap.put(DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS, this.getClasss());
		vmDataMap.put(DB_FIELD_ZVMUSER_ELIGABILITY, this.getAffinity());
		vmDataMap.put(DB_FIELD_ZVMUSER_INCONSISTANT, this.getInconsistant());

		return vmDataMap;
	}

	@Override
	public HashMap<String, Object> getMetaDataMap() {
		// Project is copied as the raw property, while functionality and description go through
		// their getters and so become the NULL marker when unset.
		HashMap<String, Object> metaDataMap = super.getMetaDataMap();
		metaDataMap.put(DB_FIELD_ZVMUSER_PROJECT, this.getProperty(DB_FIELD_ZVMUSER_PROJECT));
		metaDataMap.put(DB_FIELD_ZVMUSER_FUNCTIONALITY, this.getFunctionality());
		metaDataMap.put(DB_FIELD_ZVMUSER_DESCRIPTION, this.getDescription());

		metaDataMap.put(DB_FIELD_ZVMUSER_ORIG_USER_ID, this.getOrigUserID());

		metaDataMap.put(DB_FIELD_ZVMUSER_DISTRIBUTION_ID, this.getDistribution());
		metaDataMap.put(DB_FIELD_ZVMUSER_HASZIPL, this.hasZIPL());
		metaDataMap.put(DB_FIELD_ZVMUSER_HASHCP, this.hasHCP());

		// Writes the effective init value, so a missing one is stored as 1.
		metaDataMap.put(DB_FIELD_ZVMUSER_IS_INITEDFORWAVE, this.getInitedForWAVE());

		metaDataMap.put(DB_FIELD_ZVMUSER_IS_ROUTER, this.isRouter());
		metaDataMap.put(DB_FIELD_ZVMUSER_ROUTER_FILE_NAME, this.getRouterFileName());
		metaDataMap.put(DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS, this.getRouterFileMinidiskAddress());
		metaDataMap.put(DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME, this.getRouterFileMachineName());

		metaDataMap.put(DB_FIELD_ZVMUSER_LAST_MODIFIED_USER, this.getLastModifiedUser());
		metaDataMap.put(DB_FIELD_ZVMUSER_HOSTNAME, this.getHostName());
		metaDataMap.put(DB_FIELD_ZVMUSER_LOCKER, this.getLocker());
		metaDataMap.put(DB_FIELD_ZVMUSER_IAN, this.getIAN());
		metaDataMap.put(DB_FIELD_ZVMUSER_INITAL_CONNECT, this.getInitialConnect());
		metaDataMap.put(DB_FIELD_ZVMUSER_PRTOTYPE_ID, this.getPrototypeId());
		// A missing default system is written as an empty string.
		String finalDefaultSystem = "";
		if (this.getDefaultVMSystemName() != null) {
			finalDefaultSystem = this.getDefaultVMSystemName();
		}
		metaDataMap.put(DB_FIELD_ZVMUSER_DEFAULT_VM_SYS, finalDefaultSystem);

		metaDataMap.put(DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES, this.getCustomAttributes());
		metaDataMap.put(DB_FIELD_ZVMUSER_INCONSISTANT, this.getInconsistant());
		return metaDataMap;
	}

	/***
	 * implements the new definition of extended eligibility
	 * 
	 * @return boolean, is the guest eligible when relocating is 'SYSNAME' is
	 *         one of the parameters
	 */
	public boolean isEligable() {

		// Example with this system's VM name SYS2: X LOGON_AT SYS1 SYS2 is eligible, X NOLOG_AT
		// SYS1 SYS2 is not, X NOLOG_AT SYS1 is, and X SYS2 with no keyword checks the list from
		// the second word and is eligible.
		final String affinity = (String) this.getProperty(DB_FIELD_ZVMUSER_ELIGABILITY);
		if (affinity == null) {
			return false;
		}

		// Words are split on single blanks; the first word is never inspected.
		String[] affinityParts = affinity.split(" ");

		/*
		 * LOGON_AT SYSTEM1 SYSTEM2 EXIST_AT NOLOG_AT
		 */
		if (affinityParts.length < 2) {
			// Fewer than two words means not eligible.
			return false;
		}

		int startIdx = 2;
		boolean eligableIfFoundInList = true;
		if (affinityParts[1].equals("EXIST_AT")) {
			startIdx = 2;
		} else if (affinityParts[1].equals("LOGON_AT")) {
			startIdx = 2;
		} else if (affinityParts[1].equals("NOLOG_AT")) {
			startIdx = 2;
			eligableIfFoundInList = false;
		} else {
			startIdx = 1;
		}

		// An empty list after the keyword, or a leading asterisk, means every system, so LOGON_AT
		// or EXIST_AT with no names is eligible and NOLOG_AT with no names is not.
		if (affinityParts.length <= startIdx) {
			return eligableIfFoundInList;
		} else if (affinityParts[startIdx].equals("*")) {
			return eligableIfFoundInList;
		}

		// Names must match the system's VM name exactly, including case.
		for (int i = startIdx; i < affinityParts.length; i++) {
			if (affinityParts[i].equals(this.getSystem().getSystemVMname())) {
				return eligableIfFoundInList;
			}
		}

		// opposite of 'eligableIfFoundInList'
		return !eligableIfFoundInList;
	}

	/***
	 * get the reason this guest is NOT reloacatable
	 * 
	 * @return String
	 */
	public String getReasonForRelocationIneligibility() {

		// check generic reasons
		if (!this.isActive().equals(STATUS_ACTIVE) && !this.isActive().equals(STATUS_STARTING_UP) && !this.isActive().equals(STATUS_PAUSED)) {
			// Checks run in this order and the first failure is returned; an empty string means no
			// reason was found. The status must be Active, Starting Up or Paused to pass the first
			// check.
			return "z/VM Guest status is: " + this.isActive();
		} else if (this.isLocked()) {
			return "z/VM Guest is locked";
		} else if (!this.isAccessible()) {
			return "z/VM Guest is not accessible";
		} else if (this.isWAVEInternalUser()) {
			return "z/VM Guest is an internal " + GlobalProductName.productShortName + " Service Machine";
		} else if (!this.isSupportedLinux()) {
			return "z/VM Guest OS distribution is not supported for this action";
		} else if (this.isIdentity()) {
			return "z/VM Guest is an Identity";
		}

		return "";
	}

	public String getAffinity() {
		return (String) this.getProperty(DB_FIELD_ZVMUSER_ELIGABILITY);
	}

	public boolean isExistInSystem() {
		// If the affinity list contains the current system, exist is true.
		final String affinity = (String) this.getProperty(DB_FIELD_ZVMUSER_ELIGABILITY);
		// Same affinity parsing as isEligable but with different rules: a LOGON_AT or NOLOG_AT
		// keyword means the guest exists on every system, without looking at the names.
		if (affinity == null) {
			return false;
		}

		String[] affinityParts = affinity.split(" ");

		/*
		 * LOGON_AT SYSTEM1 SYSTEM2 EXIST_AT NOLOG_AT
		 */
		if (affinityParts.length < 2) {
			return false;
		} else if (affinityParts[1].equals("NOLOG_AT")) {
			return true;
		} else if (affinityParts[1].equals("LOGON_AT")) {
			return true;
		}

		int startIdx = 1;
		// EXIST_AT lists start at the third word; without a keyword, the list starts at the
		// second.
		if (affinityParts[1].equals("EXIST_AT")) {
			startIdx = 2;
		}

		// An asterisk first in the list means every system; otherwise the system's VM name must
		// appear. Example: X EXIST_AT SYS1 gives true on SYS1 and false on SYS2.
		if ((affinityParts.length > startIdx) && affinityParts[startIdx].equals("*")) {
			return true;
		}
		for (int i = startIdx; i < affinityParts.length; i++) {

			if (affinityParts[i].equals(this.getSystem().getSystemVMname())) {
				return true;
			}
		}
		return false;

	}

	public boolean isLoginAtSystem() {
		// If the system is in the list, the result is true, unless the list is
		// a NOLOG_AT list, where the result is inverted

		final String affinity = (String) this.getProperty(DB_FIELD_ZVMUSER_ELIGABILITY);
		if (affinity == null) {
			return false;
		}

		String[] affinityParts = affinity.split(" ");

		/*
		 * LOGON_AT SYSTEM1 SYSTEM2 EXIST_AT NOLOG_AT
		 */
		if (affinityParts.length < 2) {
			return false;
		}

		// Unlike isEligable, there is no special case for an empty list: X LOGON_AT alone gives
		// false and X NOLOG_AT alone gives true, because the loop finds nothing and the inverted
		// value is returned.
		int startIdx = 2;
		boolean isLoginIfFoundInList = true;
		if (affinityParts[1].equals("NOLOG_AT")) {
			isLoginIfFoundInList = false;
			startIdx = 2;
		} else if (affinityParts[1].equals("LOGON_AT")) {
			startIdx = 2;
		} else if (affinityParts[1].equals("EXIST_AT")) {
			startIdx = 2;
		} else {
			startIdx = 1;
		}

		if ((affinityParts.length > startIdx) && affinityParts[startIdx].equals("*")) {
			return isLoginIfFoundInList;
		}
		for (int i = startIdx; i < affinityParts.length; i++) {

			if (affinityParts[i].equals(this.getSystem().getSystemVMname())) {
				return isLoginIfFoundInList;
			}
		}

		return !isLoginIfFoundInList;
	}

	public boolean isIdentity() {
		// Scans the upper-cased directory lines up to the first one whose first word starts with
		// USER, so an identity statement counts only before it.
		Iterator<String> entryIt = this.getUserDirectoryEntry().iterator();
		while (entryIt.hasNext()) {
			String line = entryIt.next();

			// The first word counts when it starts with IDENT and is a prefix of IDENTITY, so
			// IDENT and IDENTITY match while IDENTX does not. Lines with leading blanks have an
			// empty first word and are skipped.
			String firstToken = line.split(" ")[0];
			if (firstToken.startsWith("USER")) {
				break;
			} else if (firstToken.startsWith("IDENT")) {
				if ("IDENTITY".startsWith(firstToken)) {
					return true;
				}
			}
		}

		return false;
	}

	public List<FCPVolume> getFCPvolumes() {
		List<FCPVolume> retList = new ArrayList<FCPVolume>();
		// One volume per FCP connection owned by this guest, in the manager's order; a volume
		// reached through two connections appears twice.
		List<zVMFCPConnection> connList = FCPconnectionManager.getInstance().getAllFCPConnectionsForOwner(this);
		Iterator<zVMFCPConnection> connI = connList.iterator();
		while (connI.hasNext()) {
			zVMFCPConnection tmpConn = connI.next();
			retList.add(tmpConn.getFCPVolumeRef());
		}

		return retList;
	}

	public List<zVMFCPConnection> getFCPConnections() {
		return FCPconnectionManager.getInstance().getAllFCPConnectionsForOwner(this);
	}

	@Override
	public Integer getDirectoryID() {
		// Set from the owning system in the constructor, so it matches that system's directory.
		return (Integer) this.getProperty(DB_FIELD_ZVMUSER_DIRECTORY_ID);
	}

	/**
	 * Tells the superclass which property holds the common database ID.
	 */
	@Override
	protected String getCommonDBIDFieldName() {
		return DB_FIELD_ZVMUSER_DB_ID;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		// does nothing
	}

	/***
	 * find the systems of the underlying directory on which this guest is not
	 * inactive
	 * 
	 * @return List<zVMsystem>, or null if no systems found for the directory
	 */
	public List<zVMsystem> isActiveDirecotry() {
		// Collects the systems of this guest's directory where the guest of the same name has any
		// status other than Inactive, so Unknown or Cloning also count. The result is null only
		// when the manager returns null, and an empty list when no system qualifies.
		List<zVMsystem> currList = zVMsystemManager.getInstance().getAllSystemsForDirectory(this.getDirectoryID());

		if (currList == null) {
			return null;
		}

		List<zVMsystem> retSysList = new ArrayList<zVMsystem>();

		// loop over all systems that are pointed by the directory and
		// collect those where this guest is not inactive
		Iterator<zVMsystem> iSys = currList.iterator();
		while (iSys.hasNext()) {
			zVMsystem tmpSys = iSys.next();

			// find this guest on the system and see if it is active
			zVMuser tmpUser = tmpSys.getzVMuserByName(this.getName());
			if (tmpUser != null) {
				if (!STATUS_INACTIVE.equals(tmpUser.isActive())) {
					retSysList.add(tmpSys);
				}
			}
		}

		return retSysList;

	}

	/***
	 * get needed sizes for the machines
	 * 
	 * @return HashMap<Integer,List<Integer>>: key 1 = 3390 allocations, key 2 =
	 *         FB allocations
	 */
	public HashMap<Integer, List<Integer>> getNeededAllocations() {

		// Returns a map from disk kind to sizes, key 1 for 3390-style disks and key 2 for FB
		// disks, with one entry per MDISK line whose size is found and positive. Profile MDISK
		// lines are included because the combined entry is read.
		HashMap<Integer, List<Integer>> retMap = new HashMap<Integer, List<Integer>>();

		HashMap<String, List<String>> vmRet = getUserDirectoryWithProfile();
		if (vmRet == null) {
			return null;
		}

		List<String> dirEnt = vmRet.get(zVMuser.COMBINE_ENTRY);

		// cycle through the _completed_ directory fiel and find the MDISKs
		Iterator<String> entryIt = dirEnt.iterator();
		while (entryIt.hasNext()) {
			String entryLine = entryIt.next();
			if (entryLine.trim().startsWith("MDISK")) {
				// Fields are taken by position after splitting on single blanks, so the line needs
				// exactly one blank between fields: word 2 is the device type, word 3 the start,
				// DEVNO, V-DISK or T-DISK, word 4 the size or END, and word 5 the volume.
				String[] mdiskParms = entryLine.trim().split(" ");

				// get the type of the MDISK (2 = FB, 1 = 3390)
				int diskType;
				// Device types starting with 9336 or FB-512 count as FB; everything else counts as
				// 3390.
				if (mdiskParms[2].startsWith("9336") || mdiskParms[2].startsWith("FB-512")) {
					diskType = 2;
				} else {
					diskType = 1;
				}

				// get the size of the disk in MDISK line
				// We do this by referencing the VOLSER or F/R(DEVNO) parameter
				// to a hard file
				int volumeSize = -1;

				// Example: MDISK 0100 3390 DEVNO 1234 takes the size of the system's DASD volume
				// with real device 1234; if no such volume exists, the whole result is null.
				if (mdiskParms[3].equals("DEVNO")) {
					// real device mode
					if (mdiskParms.length >= 5) {
						String rdev = mdiskParms[4];
						DASDVolume vol = this.getSystem().getDASDVolumeByRdev(rdev);
						if (vol == null) {
							WAVEDebug.debugMsg(getClass().getName(), "Could not find a dasd volume with rdev " + rdev, 0);
							return null;
						}
						volumeSize = this.getSystem().getDASDVolumeByRdev(rdev).getVolumeSizeInUnits();
					}
				} else if ((mdiskParms[3].equals("V-DISK")) || (mdiskParms[3].equals("T-DISK"))) {
					// ignore TDISK/VDISK
					WAVEDebug.debugMsg(getClass().getName(), "Ignoring TDISK/VDISK: " + entryLine, 9);
				} else {
					// minidisk
					if (mdiskParms[4].equals("END")) {
						// this is a relative address, so find out what's the
						// size
						// by looking at the size of the pool volume
						String dasdVolser = mdiskParms[5]; // we'll refer to it
															// as the volser
															// since this is
															// what volser for
															// CKD/Edev and the
															// 100 characters
															// name for FBA
						DASDVolume vol = this.getSystem().getDASDVolumeByName(dasdVolser);
						// An unknown volume for an END disk is only logged and the line adds no
						// size, unlike the DEVNO case.
						if (vol == null) {
							WAVEDebug.debugMsg(getClass().getName(), "Could not find a dasd volume with name (VOLSER). Ignoring..." + dasdVolser, 0);
						} else {
							volumeSize = vol.getVolumeSizeInUnits();
						}
					} else {
						// absolutely addressed MDISK
						volumeSize = Integer.parseInt(mdiskParms[4]);
					}
				}

				// Example: MDISK 0101 3390 0001 1000 VOL001 MR has size 1000 in word 4 and adds
				// 1000 to the list under key 1; a size of zero or less, or a skipped line, adds
				// nothing.
				if (volumeSize > 0) {
					List<Integer> lst = retMap.get(diskType);
					// The list for a kind is created on first use, so a key is present only when
					// at least one size was found.
					if (lst == null) {
						lst = new ArrayList<Integer>();
					}

					// put the volume type into the volume sizes for that type
					lst.add(Integer.valueOf(volumeSize));
					retMap.put(diskType, lst);
				}

			}

		}

		return retMap;

	}

	public Integer getInstallationStatusCode() {
		return (Integer) this.getCommonProperty(DB_FIELD_ZVMUSER_INSTALLATION_STATUS);
	}

	public static String getInstallationStatusForCode(int code) {
		// Codes outside 0 to 5 give null.
		return installationStatusMap.get(Integer.valueOf(code));
	}

	public boolean isInteractiveInstallationInProgress() {
		// Initializing, ready and in-progress count as running, while failed, complete and unknown
		// do not; the stored code must be present.
		if (this.getInstallationStatusCode().equals(INSTALLATION_STATUS_INITIALIZING_CODE) || this.getInstallationStatusCode().equals(INSTALLATION_STATUS_INPROGRESS_CODE)
				|| this.getInstallationStatusCode().equals(INSTALLATION_STATUS_READY_CODE)) {
			return true;
		} else {
			return false;
		}
	}

	public String getHumanReadableNameForPropertyName(String key) {
		// Null or empty keys give an empty string; keys not listed come back unchanged.
		if ((key == null) || (key.length() == 0)) {
			return "";
		} else if (DB_FIELD_ZVMUSER_DB_ID.equals(key)) {
			return "DB ID";
		} else if (DB_FIELD_ZVMUSER_ID.equals(key)) {
			return "User ID";
		} else if (DB_FIELD_ZVMUSER_NAME.equals(key)) {
			return "Guest Name";
		} else if (DB_FIELD_ZVMUSER_SYSTEM_NAME.equals(key)) {
			return "System Name";
		} else if (DB_FIELD_ZVMUSER_STATUS.equals(key)) {
			return "Status";
		} else if (DB_FIELD_ZVMUSER_INCONSISTANT.equals(key)) {
			return "Inconsist Status";
		} else if (DB_FIELD_ZVMUSER_GROUP_ID.equals(key)) {
			return "Group ID";
		} else if (DB_FIELD_ZVMUSER_GROUP_NAME.equals(key)) {
			return "Group Name";
		} else if (DB_FIELD_ZVMUSER_PROJECT.equals(key)) {
			return "Project";
		} else if (DB_FIELD_ZVMUSER_FUNCTIONALITY.equals(key)) {
			return "Functionality";
		} else if (DB_FIELD_ZVMUSER_DESCRIPTION.equals(key)) {
			return "Description";
		} else if (DB_FIELD_ZVMUSER_MEMORY_MAX.equals(key)) {
			return "Memory Max";
		} else if (DB_FIELD_ZVMUSER_MEMORY_MIN.equals(key)) {
			return "Memory Min";
		} else if (DB_FIELD_ZVMUSER_NUM_CPUS.equals(key)) {
			return "CPU number";
		} else if (DB_FIELD_ZVMUSER_DISKSPACE.equals(key)) {
			return "Diskspace";
		} else if (DB_FIELD_ZVMUSER_AUTHORIZATION_CLASS.equals(key)) {
			return "Authorization class";
		} else if (DB_FIELD_ZVMUSER_PRTOTYPE_ID.equals(key)) {
			return "Prototype ID";
		} else if (DB_FIELD_ZVMUSER_ACCT.equals(key)) {
			return "Account";
		} else if (DB_FIELD_ZVMUSER_DISTRIBUTION_ID.equals(key)) {
			return "Distribution ID";
		} else if (DB_FIELD_ZVMUSER_HASZIPL.equals(key)) {
			return "Has zipl";
		} else if (DB_FIELD_ZVMUSER_HASHCP.equals(key)) {
			return "Has hcp";
		} else if (DB_FIELD_ZVMUSER_IS_INITEDFORWAVE.equals(key)) {
			return "Init-For-" + GlobalProductName.productShortName + " Status";
		} else if (DB_FIELD_ZVMUSER_ROOT_PASS.equals(key)) {
			return "root Password";
		} else if (DB_FIELD_ZVMUSER_VM_PASS.equals(key)) {
			return "z/VM Password";
		} else if (DB_FIELD_ZVMUSER_IS_CONNECTABLE.equals(key)) {
			return "Is Connectable";
		} else if (DB_FIELD_ZVMUSER_IS_ROUTER.equals(key)) {
			return "Is Router";
		} else if (DB_FIELD_ZVMUSER_ROUTER_FILE_MACHINE_NAME.equals(key)) {
			return "Router File Machine Name";
		} else if (DB_FIELD_ZVMUSER_ROUTER_FILE_MINIDISK_ADDRESS.equals(key)) {
			return "Router File Minidisk";
		} else if (DB_FIELD_ZVMUSER_ROUTER_FILE_NAME.equals(key)) {
			return "Router File Name";
		} else if (DB_FIELD_ZVMUSER_CREATE_USER.equals(key)) {
			return "Creating " + GlobalProductName.productShortName + " user";
		} else if (DB_FIELD_ZVMUSER_CREATE_TIMESTAMP.equals(key)) {
			return "Create Timestamp";
		} else if (DB_FIELD_ZVMUSER_LAST_MODIFIED_USER.equals(key)) {
			return "Last modifying " + GlobalProductName.productShortName + " user";
		} else if (DB_FIELD_ZVMUSER_LAST_MODIFIED_TIMESTAMP.equals(key)) {
			return "Last modified timestamp";
		} else if (DB_FIELD_ZVMUSER_HOSTNAME.equals(key)) {
			return "Hostname";
		} else if (DB_FIELD_ZVMUSER_LOCKER.equals(key)) {
			return "Locker";
		} else if (DB_FIELD_ZVMUSER_IAN.equals(key)) {
			return "IAN";
		} else if (DB_FIELD_ZVMUSER_ORIG_USER_ID.equals(key)) {
			return "Original Guest ID";
		} else if (DB_FIELD_ZVMUSER_INITAL_CONNECT.equals(key)) {
			return "Initial connection timestamp";
		} else if (DB_FIELD_ZVMUSER_DIR_ENTRY.equals(key)) {
			return "z/VM Directory Entry";
		} else if (DB_FIELD_ZVMUSER_PROFILE_ID.equals(key)) {
			return "Profile ID";
		} else if (DB_FIELD_ZVMUSER_DEFAULT_VM_SYS.equals(key)) {
			return "Default z/VM System";
		} else if (DB_FIELD_ZVMUSER_CUSTOM_ATTRIBUTES.equals(key)) {
			return "Custom Attributes";
		} else if (DB_FIELD_ZVMUSER_ELIGABILITY.equals(key)) {
			return "Eligibilty";
		} else if (DB_FIELD_ZVMUSER_DIRECTORY_ID.equals(key)) {
			return "Direcotry ID";
		} else if (DB_FIELD_ZVMUSER_INSTALLATION_STATUS.equals(key)) {
			return "Linux Installation Status";
		} else if (DB_FIELD_ZVMUSER_AGC_STATUS.equals(key)) {
			return "AGC status";
		} else {
			return key;
		}
	}

	/***
	 * split the input into three lists of CPUs
	 * 
	 * @param directory
	 *            (key='directory' has the original user dirEntry, key =
	 *            'profile' has the original PROFILE dir)
	 * @return HashMap<String,List<Integer>> (key=name of map
	 *         (directory/profile/combine), value=the needed list of CPUs)
	 */
	public HashMap<String, List<Integer>> getCPUListsfromInput(HashMap<String, List<String>> directory) {
		// Reads CPU statements from the guest lines and the profile lines separately; the
		// per-source lists keep duplicates, while the combined list holds each CPU once. Example:
		// guest CPUs 1 and 0 with profile CPUs 1 and 2 give [0, 1], [1, 2] and [0, 1, 2].
		List<Integer> cpuUser = new ArrayList<Integer>();
		List<Integer> cpuProfile = new ArrayList<Integer>();
		List<Integer> cpuCombine = new ArrayList<Integer>();

		// Null input, or a map missing the directory or profile key, gives null; an empty profile
		// list is accepted.
		if (directory == null) {
			return null;
		}

		List<String> userDir = directory.get(zVMuser.DIRECTORY_ENTRY);
		if (userDir == null) {
			return null;
		}
		List<String> profileDir = directory.get(zVMuser.PROFILE_ENTRY);
		if (profileDir == null) {
			return null;
		}

		// actual guest directory processing
		Iterator<String> iCPU = userDir.iterator();
		while (iCPU.hasNext()) {
			// Lines are cleaned and upper-cased before the prefix test; word 2 holds the CPU
			// address, which is converted by WAVEconv.hex2int.
			String line = WAVEstr.clean(iCPU.next()).toUpperCase();

			if (line.startsWith("CPU")) {
				Integer cpuNum = WAVEconv.hex2int(WAVEstr.getWord(line, 2));
				cpuUser.add(cpuNum);

				// add to combined if not already present
				if (!cpuCombine.contains(cpuNum)) {
					cpuCombine.add(cpuNum);
				}

			}
		}

		// actual profile processing
		Iterator<String> iCPUprof = profileDir.iterator();
		while (iCPUprof.hasNext()) {
			String line = WAVEstr.clean(iCPUprof.next()).toUpperCase();
			if (line.startsWith("CPU")) {
				Integer cpuNum = WAVEconv.hex2int(WAVEstr.getWord(line, 2));
				cpuProfile.add(cpuNum);

				if (!cpuCombine.contains(cpuNum)) {
					cpuCombine.add(cpuNum);
				}

			}
		}

		// All three lists are sorted ascending, so the order of the result does not depend on the
		// order of statements in the entries.
		Collections.sort(cpuUser);
		Collections.sort(cpuProfile);
		Collections.sort(cpuCombine);

		HashMap<String, List<Integer>> out = new HashMap<String, List<Integer>>();
		out.put(zVMuser.DIRECTORY_ENTRY, cpuUser);
		out.put(zVMuser.PROFILE_ENTRY, cpuProfile);
		out.put(zVMuser.COMBINE_ENTRY, cpuCombine);

		return out;

	}

}
