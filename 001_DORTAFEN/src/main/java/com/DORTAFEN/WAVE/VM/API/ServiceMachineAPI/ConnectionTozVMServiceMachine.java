/*
 * Client for a VM service machine, reached over up to three cached TCP connections: a short port,
 * a long port and a CSC port. It also holds the protocol's command names and return-code
 * constants. Every public operation builds a blank-separated parameter string and goes through one
 * of the three commandThroughServiceMachine methods. These open the port's connection on first
 * use, validate it under a per-credential lock, send the command, split the WAVERC/WAVERS codes
 * off the answer and write an audit record. Callers then scan the answer for message ids and map
 * them to RC/RS values, while directory-specific operations are left abstract.
 */
package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.connection.WAVEConnectionServiceMachine;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.SYSTEM_VERSIONS;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentMemoryDescripotor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class has the responsibility to establish the connection with the service machine
 * also all the constants are here 
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public abstract class ConnectionTozVMServiceMachine {
	//Const Text Messages for the ReturnStructureResponses constants 
	private static final String CONNECTION_VALIDATION_TIMEOUT = "Connection validation timeout.";
	/**
	 * Reason texts for failed-command audit records. writeAuditMessage writes the same wording as
	 * string literals rather than through these fields, so changing one text means changing both
	 * places. These texts are chosen by RC 16, or by RC 12 for the three API lookup texts,
	 * together with a specific RS value.
	 */
	private static final String CONNECTION_NOT_VALID = "Connection not valid.";
	private static final String UNKNOWN = "Unknown reason";
	private static final String INVALID_API = "Invalid API.";
	private static final String UNAUTHORIZED_TVP_API_USER_FOR_API = "Unauthorized TVP-API user for API.";
	private static final String UNAUTHORIZED_TVP_API_USER = "Unauthorized TVP-API user.";
	private static final String INTERNVAL_ERROR_VALIDATING_THE_PASSWORD = "Internval error validating the password.";
	private static final String SERVICE_MACHINE_MISSING_PERMISSION_DIAG88 = "Service machine missing permission (DIAG88).";
	private static final String ESM_PRESENT_BUT_NOT_AVAILABLE_RIGHT_NOW = "ESM present, but not available right now.";
	private static final String ERROR_READING_THE_CP_DIRECTORY = "Error reading the CP directory.";
	private static final String SERVICE_MACHINE_MISSING_PERMISSION_LOGONBY = "Service machine missing permission (LOGONBY).";
	private static final String INVALID_TVP_API_USER_OR_PASSWORD = "Invalid TVP-API user or password.";
	private static final String TVP_API_USER_PASSWORD_EXPIRED = "TVP-API user password expired.";
	private static final String INVALID_API_VERSION = "Invalid API version.";
	private static final String INVALID_API_VERSION_IN_SERVICE_MACHINE = "Invalid API version in Service machine.";
	private static final String COULD_NOT_OBTAIN_API_VERSION_IN_SERVICE_MACHINE = "Could not obtain API version in Service machine.";
	private static final String API_NOT_FIND = "API not find.";

	/**
	 * Texts for RC 8 with RS 0xA1 to 0xA4 and 0xA8 in writeAuditMessage, which again repeats them
	 * as literals.
	 */
	private static final String INVALID_PARAMETER = "Invalid parameter";
	private static final String INTERNAL_NOVALUE_ERROR = "Internal novalue error";
	private static final String INTERNAL_NOTREADY_ERROR = "Internal notready error";
	private static final String INTERNAL_FAILURE_ERROR = "Internal failure error";
	private static final String INTERNAL_SYNTAX_ERROR = "Internal syntax error";
	
	//Service Machine custom protocol, these strings are the key to the communication
	public static final String SMCMD_DASD_GROUP_ADD_DIRM                              = "DASD_GROUP_ADD_DIRM"                         ;
	public static final String SMCMD_DASD_GROUP_DELETE_VMSECURE	                      = "DASD_GROUP_DELETE_VMSECURE"                  ;
	public static final String SMCMD_DASD_QUERY_ALL			                          = "DASD_QUERY_ALL"                              ;
	public static final String SMCMD_DASD_QUERY_DETAILS			                      = "DASD_QUERY_DETAILS"                          ;
	public static final String SMCMD_DASD_QUERY_EDEV_ALL		                      = "DASD_QUERY_EDEV_ALL"                         ;
	public static final String SMCMD_DASD_QUERY_EDEV_DETAILS	                      = "DASD_QUERY_EDEV_DETAILS"                     ;
	public static final String SMCMD_DASD_QUERY_VOLUME			                      = "DASD_QUERY_VOLUME"                           ;
	public static final String SMCMD_DASD_REGION_ADD_DIRM		                      = "DASD_REGION_ADD_DIRM"                        ;
	public static final String SMCMD_DASD_REGION_QUERY_DIRM		                      = "DASD_REGION_QUERY_DIRM"                      ;
	public static final String SMCMD_DASD_QUERY_ALL_FCP                               = "DASD_QUERY_ALL_FCP"                          ;
	public static final String SMCMD_DASD_QUERY_FCP_INFORMATION			              = "DASD_QUERY_FCP_INFORMATION"		          ;
	public static final String SMCMD_DASD_VOLUME_FORMAT_ICKDSF	                      = "DASD_VOLUME_FORMAT_ICKDSF"                   ;
	public static final String SMCMD_DASD_VOLUME_DEFAULT_DEVICE_TYPE	              = "DASD_VOLUME_DEFAULT_DEVICE_TYPE"             ;
	public static final String SMCMD_DASD_VOLUME_DEVICE_TYPE			              = "DASD_VOLUME_DEVICE_TYPE"                     ;
	
	/**
	 * Guest commands. GUEST_FORCE and GUEST_SHUTDOWN also have entries in acceptableSMReturnMap,
	 * which lets some of their non-zero completions count as success in the audit.
	 */
	public static final String SMCMD_GUEST_ACTIVATE			                 	      = "GUEST_ACTIVATE"                       ;
	public static final String SMCMD_GUEST_ADD_MINI_DISK		                      = "GUEST_ADDMDISK"                       ;
	public static final String SMCMD_GUEST_ALL_UTILITIZATION_PERFKIT	              = "GUEST_ALL_UTILITIZATION_PERFKIT"      ;
	public static final String SMCMD_GUEST_ATTACH_RDEV			                      = "GUEST_ATTACH_RDEV"                    ;
	public static final String SMCMD_GUEST_CLONE_WRITE_INFO		                      = "GUEST_CLONE_WRITE_INFO"               ;
	public static final String SMCMD_GUEST_DETACH_RDEV			                      = "GUEST_DETACH_RDEV"                    ;
	public static final String SMCMD_GUEST_DETACH_VDEV			                      = "GUEST_DETACH_VDEV"                    ;
	public static final String SMCMD_GUEST_EXECUTE_FOR			                      = "GUEST_EXECUTE_FOR"                    ;
	public static final String SMCMD_GUEST_FORCE				                      = "GUEST_FORCE"                          ;
	public static final String SMCMD_GUEST_GET_CONSOLE			                      = "GUEST_GET_CONSOLE"                    ;
	public static final String SMCMD_GUEST_LINK_VDEV			                      = "GUEST_LINK_VDEV"                      ;
	public static final String SMCMD_GUEST_PAUSE				                      = "GUEST_PAUSE"                          ;
	public static final String SMCMD_GUEST_QUERY_CONFIGURATION_PERFKIT	              = "GUEST_QUERY_CONFIGURATION_PERFKIT"    ;
	/**
	 * getUsersConfiguration picks the variant ending in 6 when SYSTEM_VERSIONS.isVM62andUP accepts
	 * the server version, or when the caller asks for that report explicitly.
	 */
	public static final String SMCMD_GUEST_QUERY_CONFIGURATION_PERFKIT6               = "GUEST_QUERY_CONFIGURATION_PERFKIT6"   ;
	public static final String SMCMD_GUEST_QUERY_FILE			                      = "GUEST_QUERY_FILE"                     ;
	public static final String SMCMD_GUEST_QUERY_ID				                      = "GUEST_QUERY_ID"                       ;
	public static final String SMCMD_GUEST_QUERY_INDICATE		                      = "GUEST_QUERY_INDICATE"                 ;
	public static final String SMCMD_GUEST_QUERY_LINKED				                  = "GUEST_QUERY_LINKED"                   ;
	public static final String SMCMD_GUEST_QUERY_LOCK_VMSECURE	                      = "GUEST_QUERY_LOCK_VMSECURE"            ;
	public static final String SMCMD_GUEST_QUERY_STATUS			                      = "GUEST_QUERY_STATUS"                   ;
	public static final String SMCMD_GUEST_QUERY_VDEV			                      = "GUEST_QUERY_VDEV"                     ;
	public static final String SMCMD_GUEST_QUERY_CPU			                      = "GUEST_QUERY_CPU"                      ;
	public static final String SMCMD_GUEST_QUERY_MEMORY				                  = "GUEST_QUERY_MEMORY"                   ;
	public static final String SMCMD_GUEST_RESUME				                      = "GUEST_RESUME"                         ;
	public static final String SMCMD_GUEST_SEND_MESSAGE			                      = "GUEST_SEND_MESSAGE"                   ;
	public static final String SMCMD_GUEST_SET_ACCOUNT_DIRM		                      = "GUEST_SET_ACCOUNT_DIRM"               ;
	public static final String SMCMD_GUEST_SET_ACCOUNT_VMSECURE	                      = "GUEST_SET_ACCOUNT_VMSECURE"           ;
	public static final String SMCMD_GUEST_SET_MAXSTORAGE_DIRM	                      = "GUEST_SET_MAXSTORAGE_DIRM"            ;
	public static final String SMCMD_GUEST_SET_STORAGE_DIRM		                      = "GUEST_SET_STORAGE_DIRM"               ;
	public static final String SMCMD_GUEST_SET_STORAGE_VMSECURE	                      = "GUEST_SET_STORAGE_VMSECURE"           ;
	public static final String SMCMD_GUEST_SHUTDOWN				                      = "GUEST_SHUTDOWN"                       ;
	public static final String SMCMD_GUEST_SET_MDISKS_ONLINE	                      = "GUEST_SET_MDISKS_ONLINE"              ;
	public static final String SMCMD_GUEST_START_INSTALL		                      = "GUEST_START_INSTALL"                  ;
	public static final String SMCMD_GUEST_UTILITIZATION_ESAMON	                      = "GUEST_UTILITIZATION_ESAMON"           ;
	public static final String SMCMD_GUEST_UTILITIZATION_PERFKIT	                  = "GUEST_UTILITIZATION_PERFKIT"          ;
	public static final String SMCMD_GUEST_QUERY_TERMINAL			                  = "GUEST_QUERY_TERMINAL"                 ;
	public static final String SMCMD_GUEST_QUERY_SET		                          = "GUEST_QUERY_SET"                      ;
	public static final String SMCMD_GUEST_SET_RUN			                          = "GUEST_SET_RUN"                        ;
	public static final String SMCMD_SET_TERM_TIMESTAMP			                      = "GUEST_SET_TERM_TIMESTAMP"             ;
	public static final String SMCMD_GUEST_TERM_HOLD			                      = "GUEST_TERM_HOLD"                      ;
	public static final String SMCMD_GUEST_TERM_MORE			                      = "GUEST_TERM_MORE"                      ;
	public static final String SMCMD_GUEST_GET_DIRECTORY		                      = "GUEST_GET_DIRECTORY"                  ;
	public static final String SMCMD_GUEST_SET_MAX_CPU			                      = "GUEST_SET_MAX_CPU"                    ;
	public static final String SMCMD_GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT         = "GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT"       ;
	public static final String SMCMD_GUEST_HANDLE_DIRECTORY_COMMANDS_VMSECURE         = "GUEST_HANDLE_DIRECTORY_COMMANDS_VMSECURE"       ;

	/**
	 * LAN commands. GLANCreate, GLANDelete, VSwitchCreate and VSwitchDelete join their output
	 * lines into one string, and grantVN scans its grant output for message ids.
	 */
	public static final String SMCMD_LAN_GLAN_CREATE							      ="LAN_GLAN_CREATE";
	public static final String SMCMD_LAN_GLAN_DETACH							      ="LAN_GLAN_DETACH";
	public static final String SMCMD_LAN_QUERY_ALL								      ="LAN_QUERY_ALL";
	public static final String SMCMD_LAN_QUERY									      ="LAN_QUERY";
	public static final String SMCMD_LAN_GLAN_GRANT								      ="LAN_GLAN_GRANT";
	public static final String SMCMD_LAN_GLAN_REVOKE							      ="LAN_GLAN_REVOKE";
	public static final String SMCMD_LAN_VSWITCH_GRANT							      ="LAN_VSWITCH_GRANT";
	public static final String SMCMD_LAN_VSWITCH_REVOKE							      ="LAN_VSWITCH_REVOKE";
	public static final String SMCMD_LAN_VSWITCH_CREATE							      ="LAN_VSWITCH_CREATE";
	public static final String SMCMD_LAN_VSWITCH_DETACH							      ="LAN_VSWITCH_DETACH";

	public static final String SMCMD_NETWORK_IFCONFIG			                      = "NETWORK_IFCONFIG"                     ;
	public static final String SMCMD_NETWORK_INTERFACE_CREATE	                      = "NETWORK_INTERFACE_CREATE"             ;
	public static final String SMCMD_NETWORK_INTERFACE_DOWN		                      = "NETWORK_INTERFACE_DOWN"               ;
	public static final String SMCMD_NETWORK_INTERFACE_QUERY_ALL	                  = "NETWORK_INTERFACE_QUERY_ALL"          ;
	public static final String SMCMD_NETWORK_INTERFACE_RREMOVE	                      = "NETWORK_INTERFACE_RREMOVE"            ;
	public static final String SMCMD_NETWORK_NETSTAT			                      = "NETWORK_NETSTAT"                      ;
	public static final String SMCMD_NETWORK_QUERY_OSA			                      = "NETWORK_QUERY_OSA"                    ;
	public static final String SMCMD_NETWORK_ROUTE_ADD			                      = "NETWORK_ROUTE_ADD"                    ;
	public static final String SMCMD_NETWORK_ROUTE_REMOVE		                      = "NETWORK_ROUTE_REMOVE"                 ;


	/**
	 * Commands aimed at the service machine itself. SM_CSC_SEND, SM_CSC_RECEIVE and SM_DDR_COPY go
	 * out on the CSC port and SM_READ_GUEST_RDR on the long port. SM_QUERY_VERSION is the probe
	 * that validateServiceMachine sends on a temporary connection.
	 */
	public static final String SMCMD_SM_CSC_RECEIVE			                          = "SM_CSC_RECEIVE"              ;
	public static final String SMCMD_SM_CSC_SEND							          = "SM_CSC_SEND"                 ;
	public static final String SMCMD_SM_ACCESS_VDEV							          = "SM_ACCESS_VDEV"              ;
	public static final String SMCMD_SM_CLEAR								          = "SM_CLEAR"                    ;
	public static final String SMCMD_SM_DDR_COPY							          = "SM_DDR_COPY"                 ;
	public static final String SMCMD_SM_DETACH_VDEV							          = "SM_DETACH_VDEV"              ;
	public static final String SMCMD_SM_DISC								          = "SM_DISC"                     ;
	public static final String SMCMD_SM_LOGON								          = "SM_LOGON"                    ;
	public static final String SMCMD_SM_LINK_VDEV							          = "SM_LINK_VDEV"                ;
	public static final String SMCMD_SM_QUERY_LIST_FILES					          = "SM_QUERY_LIST_FILES"         ;
	public static final String SMCMD_SM_EXECUTE_REXX						          = "SM_EXECUTE_REXX"             ;
	public static final String SMCMD_SM_QUERY_VERSION						          = "SM_QUERY_VERSION"            ;
	public static final String SMCMD_SM_QUERY_VDEV							          = "SM_QUERY_VDEV"               ;
	public static final String SMCMD_SM_READ_GUEST_RDR						          = "SM_READ_GUEST_RDR"           ;
	public static final String SMCMD_SM_TERMINATE							          = "SM_TERMINATE"                ;
	public static final String SMCMD_SM_UPDATE_PARM							          = "SM_UPDATE_PARM"              ;
	public static final String SMCMD_SM_LOAD_PARM							          = "SM_LOAD_PARM"                ;
	public static final String SMCMD_SM_UPDATE_UAF							          = "SM_UPDATE_UAF"               ;
	public static final String SMCMD_SM_LOAD_UAF							          = "SM_LOAD_UAF"                 ;

	/**
	 * System commands. getDirectoryID and getUniqueDeviceIDs choose the 6-suffixed variants of the
	 * directory-ID and unique-hardware queries through SYSTEM_VERSIONS.isVM62andUP.
	 */
	public static final String SMCMD_SYSTEM_AUTOLOG_BUILD						      = "SYSTEM_AUTOLOG_BUILD"                 ;
	public static final String SMCMD_SYSTEM_AUTOLOG_EDEV_ADD					      = "SYSTEM_AUTOLOG_EDEV_ADD"              ;
	public static final String SMCMD_SYSTEM_AUTOLOG_ADD							      = "SYSTEM_AUTOLOG_ADD"                   ;
	public static final String SMCMD_SYSTEM_AUTOLOG_EDEV_DEL					      = "SYSTEM_AUTOLOG_EDEV_DEL"              ;
	public static final String SMCMD_SYSTEM_AUTOLOG_DEL							      = "SYSTEM_AUTOLOG_DEL"                   ;
	public static final String SMCMD_SYSTEM_AUTOLOG_READ						      = "SYSTEM_AUTOLOG_READ"                  ;
	public static final String SMCMD_SYSTEM_CPOWN_DISK							      = "SYSTEM_CPOWN_DISK"                    ;
	public static final String SMCMD_SYSTEM_DRAIN_DISK							      = "SYSTEM_DRAIN_DISK"                    ;
	public static final String SMCMD_SYSTEM_INDICATE							      = "SYSTEM_INDICATE"                      ;
	public static final String SMCMD_SYSTEM_OBTAIN_USER_DIRECTORY_DIRM			      = "SYSTEM_OBTAIN_USER_DIRECTORY_DIRM"    ;
	public static final String SMCMD_SYSTEM_OBTAIN_USER_DIRECTORY_PASS_VMSECURE	      = "SYSTEM_OBTAIN_USER_DIRECTORY_PASS_VMSECURE" ;
	public static final String SMCMD_GUEST_OBTAIN_DIRECTORY_VMSECURE	              = "GUEST_OBTAIN_DIRECTORY_VMSECURE" ;
	public static final String SMCMD_SYSTEM_PURGE_SPOOL							      = "SYSTEM_PURGE_SPOOL"                   ;
	public static final String SMCMD_SYSTEM_QUERY_ACTIVE_GUESTS					      = "SYSTEM_QUERY_ACTIVE_GUESTS"           ;
	public static final String SMCMD_SYSTEM_QUERY_GUESTS_CPU_TIME				      = "SYSTEM_QUERY_GUESTS_CPU_TIME"         ;
	public static final String SMCMD_SYSTEM_QUERY_CMSLEVEL						      = "SYSTEM_QUERY_CMSLEVEL"                ;
	public static final String SMCMD_SYSTEM_QUERY_CPLANGUAGE					      = "SYSTEM_QUERY_CPLANGUAGE"              ;
	public static final String SMCMD_SYSTEM_QUERY_CPLEVEL						      = "SYSTEM_QUERY_CPLEVEL"                 ;
	public static final String SMCMD_SYSTEM_QUERY_SHUTDOWN_TIME					      = "SYSTEM_QUERY_SHUTDOWN_TIME"           ;
	public static final String SMCMD_SYSTEM_QUERY_CPU_COUNT_SSI					      = "SYSTEM_QUERY_CPU_COUNT_SSI"           ;
	public static final String SMCMD_SYSTEM_QUERY_CPUID							      = "SYSTEM_QUERY_CPUID"                   ;
	public static final String SMCMD_SYSTEM_QUERY_CPUS							      = "SYSTEM_QUERY_CPUS"                    ;
	public static final String SMCMD_SYSTEM_QUERY_DEVICE_EQID					      = "SYSTEM_QUERY_DEVICE_EQID"             ;
	public static final String SMCMD_SYSTEM_QUERY_DEVICE						      = "SYSTEM_QUERY_DEVICE"                  ;
	public static final String SMCMD_SYSTEM_QUERY_DIRECTORY_ID					      = "SYSTEM_QUERY_DIRECTORY_ID"            ;
	public static final String SMCMD_SYSTEM_QUERY_DIRECTORY_ID6				      = "SYSTEM_QUERY_DIRECTORY_ID6"           ;
	public static final String SMCMD_SYSTEM_QUERY_HARDWARE_2					      = "SYSTEM_QUERY_HARDWARE_2"              ;
	public static final String SMCMD_SYSTEM_QUERY_HARDWARE						      = "SYSTEM_QUERY_HARDWARE"                ;
	public static final String SMCMD_SYSTEM_QUERY_HARDWARE_UNIQUE				      = "SYSTEM_QUERY_HARDWARE_UNIQUE"         ;
	public static final String SMCMD_SYSTEM_QUERY_HARDWARE_UNIQUE6			          = "SYSTEM_QUERY_HARDWARE_UNIQUE6"        ;
	public static final String SMCMD_SYSTEM_QUERY_LOCKED_GUEST_DIRM			          = "SYSTEM_QUERY_LOCKED_GUEST_DIRM"       ;
	public static final String SMCMD_SYSTEM_QUERY_PAGE_LIST						      = "SYSTEM_QUERY_PAGE_LIST"               ;
	public static final String SMCMD_SYSTEM_QUERY_PAGE							      = "SYSTEM_QUERY_PAGE"                    ;
	public static final String SMCMD_SYSTEM_QUERY_SPOOL_LIST					      = "SYSTEM_QUERY_SPOOL_LIST"              ;
	public static final String SMCMD_SYSTEM_QUERY_SPOOL							      = "SYSTEM_QUERY_SPOOL"                   ;
	public static final String SMCMD_SYSTEM_QUERY_SSI							      = "SYSTEM_QUERY_SSI"                     ;
	public static final String SMCMD_SYSTEM_QUERY_STORAGE						      = "SYSTEM_QUERY_STORAGE"                 ;
	public static final String SMCMD_SYSTEM_QUERY_TERMINAL						      = "SYSTEM_QUERY_TERMINAL"                ;
  	public static final String SMCMD_SYSTEM_QUERY_ZVM_DISKS						      = "SYSTEM_QUERY_ZVM_DISKS"               ;
	public static final String SMCMD_SYSTEM_QUERY_SIGNAL_SHUTDOWNTIME			      = "SYSTEM_QUERY_SIGNAL_SHUTDOWNTIME"     ;
	public static final String SMCMD_SYSTEM_RELOAD_DIRM_EXTENT					      = "SYSTEM_RELOAD_DIRM_EXTENT"            ;
	public static final String SMCMD_SYSTEM_RELOCATE_MOVE						      = "SYSTEM_RELOCATE_MOVE"                 ;
	public static final String SMCMD_SYSTEM_RELOCATE_MODIFY						      = "SYSTEM_RELOCATE_MODIFY"               ;
	/**
	 * The value is spelled SYSTEM_RELOCATE_CANEL, and guestRelocate sends that same literal for
	 * the CANCEL action, so both places must change together.
	 */
	public static final String SMCMD_SYSTEM_RELOCATE_CANCEL						  = "SYSTEM_RELOCATE_CANEL"                ;
	public static final String SMCMD_SYSTEM_RELOCATE_STATUS						      = "SYSTEM_RELOCATE_STATUS"               ;
	public static final String SMCMD_SYSTEM_SCAN_USER_DIRECTORY_VMSECURE	          = "SYSTEM_SCAN_USER_DIRECTORY_VMSECURE"  ;
	public static final String SMCMD_SYSTEM_SHUTDOWN							      = "SYSTEM_SHUTDOWN"                      ;
	public static final String SMCMD_SYSTEM_START_DISK							      = "SYSTEM_START_DISK"                    ;
	public static final String SMCMD_SYSTEM_UTILITIZATION_ESAMON				      = "SYSTEM_UTILITIZATION_ESAMON"          ;
	public static final String SMCMD_SYSTEM_UTILITIZATION_PERFKIT				      = "SYSTEM_UTILITIZATION_PERFKIT"         ;
	public static final String SMCMD_SYSTEM_VIRT2REAL							      = "SYSTEM_VIRT2REAL"                     ;

	
	public static final String SMCMD_GUEST_MANAGE_DIRECTORY_VMSECURE			      = "GUEST_MANAGE_DIRECTORY_VMSECURE"  ;
	public static final String SMCMD_DASD_CONFIG_VMSECURE				              = "DASD_CONFIG_VMSECURE"  ;
	/**
	 * startConsoleForGuest and closeConsoleForGuest send these two commands on the short port,
	 * with the guest name and, for closing, a target user.
	 */
	public static final String SMCMD_GUEST_START_SPOOL_CONS				              = "GUEST_START_SPOOL_CONS"  ;
	public static final String SMCMD_GUEST_CLOSE_SPOOL_CONS				              = "GUEST_CLOSE_SPOOL_CONS"  ;



	/**
	 * queryDeviceType sends this with the device number as the only parameter and returns the
	 * answer as lines.
	 */
	public static final String SMCMD_DEVICE_QUERY_TYPE				                  = "DEVICE_QUERY_TYPE"  ;


	//SM Service Machine Parameters constants
	public static final String SM_PARAMETER_PORT = "PORT";
	
	public static final String SM_PARAMETER_DIRECTORY = "DIRMAN"; // this is the tool in the directory app
	public static final String SM_PARAMETER_DIRECTORY_MACHINE = "DIRMAN_MACNAME"; // this for the directory machine name of the directory product
	
	public static final String SM_PARAMETER_TYPE = "WAVETYPE";
	public static final String SM_PARAMETER_TIMEOUT = "TIMEOUT";
	// result of the command execution
	public static final String SM_RETURN_CODE = "WAVERC=";
	/**
	 * Markers at the end of every answer, in the form WAVERC=00,WAVERS=000. issueCommandString and
	 * validateConnetion search for the same text as literals. They cut the RC at the comma and
	 * read the RS from after the second marker.
	 */
	public static final String SM_REASON_CODE = "WAVERS=";
	/**
	 * Directory manager type names, upper-cased once at class load so that they compare directly
	 * with upper-cased input.
	 */
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_DIRMAINT = "IBM DirMaint".toUpperCase();
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_VMSECURE = "CA VM:Secure".toUpperCase();
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_VMDIRECT = "CA VM:Direct".toUpperCase();
	/**
	 * These are Integer objects, not int. Compare them with equals() or unbox them first, because
	 * == between two Integer objects compares references.
	 * Return codes 0, 4 and 8 are used throughout; some methods also return -2 or HCP message
	 * numbers.
	 * Methods also use -2, which has no constant, for a failed call to the service machine.
	 */
	public static final Integer RC_ENDED_OK = 0;
	public static final Integer RC_ENDED_WITH_WARNING = 4;
	public static final Integer RC_ENDED_ERROR = 8;

	/**
	 * Reason code 0. Most failures built in this class carry RS_NONE, so callers tell them apart
	 * by RC, except where a method sets its own small RS values.
	 */
	public static final Integer RS_NONE = 0;

	//Service Machine return messages of interest toupper 
	private static final String STR_USER_MISSING = "Userid missing or invalid".toUpperCase();
	/**
	 * These match only because activateMachine upper-cases each output line before calling
	 * indexOf. STR_USER_MISSING above is upper-cased the same way.
	 */
	private static final String STR_USER_NOT_IN_CP = "not in CP directory".toUpperCase();
	private static final String STR_ALREADY_LOGGED_ON = "Already logged on".toUpperCase();
	
	
	/**
	 * activateMachine checks this message id as a literal and reports it as RC 8 with RS 4.
	 */
	private static final String STR_FORCE_PENDING = "HCPLGA361E";
	// Service Machine end of dir entry reply flag, this is to get the user directory info
	public static final String STR_DIR_ENTRY_END_IDENTIFIER = "CSL-WAVE-END-DIR-ENTRY-ID";
	/**
	 * Message codes of the success and failure audit records. Both writeAuditMessage overloads
	 * pass the same codes as literals instead of these fields.
	 */
	public static final String AUDIT_SUCESS_MSG_CODE = "HWVB0052I";
	public static final String AUDIT_FAILURE_MSG_CODE = "HWVB5052E";
	/**
	 * openConnnection uses this address for every new connection. debugMessage uses it as the log
	 * label when the API system has no name.
	 */
	protected String serviceMachineIPAddress;

  /**
   * openConnnection copies these into each connection it creates. validateConnetion reads them
   * back from that connection to pick the credential lock and to report authentication failures
   * for the right user.
   */
  protected String authrizedUser;
  protected SecureStringDB authrizedPassword;
  /**
   * The owning API connection. It supplies the system name used for audit, locking and logs, the
   * CP level query, and the callback that marks systems as failing authentication.
   */
  protected ConnectionTozVMAPI APIConn;


  /**
   * Each port has its own cached connection and lock object. The lock guards only creating and
   * clearing the cached field; the command methods serialise traffic by synchronizing on the
   * connection object itself.
   */
  protected int serviceMachineShortPort;
  protected WAVEConnectionServiceMachine serviceMachineShortConnection;
  protected Object serviceMachineShortSync = new Object();
  protected int serviceMachineLongPort;
  protected WAVEConnectionServiceMachine serviceMachineLongConnection;
  protected Object serviceMachineLongSync = new Object();
  protected int serviceMachineCSCPort;
  protected WAVEConnectionServiceMachine serviceMachineCSCConnection;
  protected Object serviceMachineCSCSync = new Object();
  /**
   * Passed to every WAVEConnectionServiceMachine this class creates, including the temporary one
   * in validateServiceMachine.
   */
  protected boolean isUsingTLS;

  // This is the map used to check if a return code from a VM API request is
  // actually acceptable given the command the user tried to do
  protected HashMap<String,List<String> > acceptableSMReturnMap;


  /**
   * Stores the address and ports only, and no connection is opened until the first command on a
   * port. Credentials are not taken here: setAPIUserName and setAPIUserPassword must run before
   * that first command, or openConnnection copies null credentials into the connection.
   */
  public ConnectionTozVMServiceMachine(ConnectionTozVMAPI APIConn,String serviceMacineIP, int serviceMachineShortPort, int serviceMachineLongPort,int serviceMachineCSCPort,boolean isUsingTLS) {
    this.APIConn = APIConn;
    this.serviceMachineIPAddress = serviceMacineIP;
    this.serviceMachineShortPort = serviceMachineShortPort;
    this.serviceMachineLongPort = serviceMachineLongPort;
    this.serviceMachineCSCPort = serviceMachineCSCPort;
    this.isUsingTLS = isUsingTLS;
    // Fills acceptableSMReturnMap. apiCommandEndOk consults it both for the error log and for
    // choosing between the success and failure audit records.
    initSMReturnMap();
    return;
  }
  /**
   * Each entry maps a command name to "RC,RS" pairs that also count as success. For example,
   * GUEST_SHUTDOWN ending with RC 2110, RS 0 forms the text 2110,0. That text is in the list, so
   * the call is audited as a success and is not logged as a failed command.
   */
  private void initSMReturnMap(){
    acceptableSMReturnMap=new HashMap<String,List<String>>();
    List<String>acceptableReturnList=new ArrayList<String>();
    acceptableReturnList.add("45,0");
    acceptableSMReturnMap.put("GUEST_FORCE", acceptableReturnList);
    acceptableReturnList = new ArrayList<String>();
    acceptableReturnList.add("28,0");
    acceptableSMReturnMap.put("SM_QUERY_LIST_FILES", acceptableReturnList);
    acceptableReturnList = new ArrayList<String>();
    acceptableReturnList.add("2110,0");
    acceptableReturnList.add("45,0");
    acceptableSMReturnMap.put("GUEST_SHUTDOWN", acceptableReturnList);
    acceptableReturnList = new ArrayList<String>();
  }
  /*
    -----------------------------------------
    Properties
    -----------------------------------------
   */

  public String getServiceMachineIP() {
    return this.serviceMachineIPAddress;
  }

  /**
   * Only connections opened afterwards use the new address. A connection already cached keeps
   * talking to the old address until closeConnection clears it.
   */
  public void setServiceMachineIP(String newIP) {
    this.serviceMachineIPAddress = newIP;
  }

  public int getServiceMachineLongPort() {
    return this.serviceMachineLongPort;
  }

  /**
   * getConnection and closeConnection find a slot by comparing the requested port with these
   * fields. A connection cached before a change stays in its slot and is then reached through the
   * new number, even though it was opened on the old one.
   */
  public void setServiceMachineLongPort(int newPort) {
    this.serviceMachineLongPort = newPort;
  }

  public int getServiceMachineShortPort() {
    return this.serviceMachineShortPort;
  }

  public int getServiceMachineCSCPort() {
    return this.serviceMachineCSCPort;
  }
  public void setServiceMachineShortPort(int newPort) {
    this.serviceMachineShortPort = newPort;
  }
  public void setServiceMachineCSCPort(int newPort) {
    this.serviceMachineCSCPort = newPort;
  }

 /*
    -----------------------------------------
    Service Machine command
    -----------------------------------------
    */

  protected UnifiedExternalReturnObject<String> commandThroughServiceMachineString(String token, String requestor, int portNumber, String command, String parms) {
    // Core request path for commands that return text. It gets or lazily opens the cached
    // connection for portNumber. Holding that connection's monitor, it validates when the
    // connection asks for it, sends the command and parses RC/RS. Any exception closes and forgets
    // the connection so the next call reopens it, and this call returns RC 8 with null data.
    UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
    WAVEConnectionServiceMachine conn = null;
    
    try {
    	// getConnection returns null when portNumber matches none of the three configured ports,
    	// or when opening the connection failed. Either case returns RC 8 with no audit record.
    	conn = getConnection(token, requestor, portNumber);
    	if (conn == null) {
    		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
    		retObject.setReturnData(null);
    		return retObject;
    	}
    	
    	// Validation, the command and the single retry share one monitor per connection, so two
    	// threads never interleave a request and its answer on the same connection.
    	synchronized(conn) {

    		// Validate connection
	    	if (conn.isForceValidate()) {
	    		// Validation runs only when the connection reports isForceValidate. Otherwise the
	    		// command is sent directly without a validation round trip.
	    		if (validateConnetion(token, requestor, conn) == false) {
	    			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
	    			retObject.setReturnData(null);
	    			return retObject;
	    		}
		    	
	    	}
	
	    	// Issue command
    		retObject = issueCommandString(conn, command, parms);
    		
    		// RC 16 with RS 166 (0xA6) or RS 170 (0xAA) are the codes that writeAuditMessage
    		// labels connection not valid and connection validation timeout. The connection is
    		// revalidated and the command is sent once more; the second result replaces the first.
    		if ((retObject.getRC() == 16 && retObject.getRS() == 166) ||
            	(retObject.getRC() == 16 && retObject.getRS() == 170)) {
    			if (validateConnetion(token, requestor, conn) == false) {
    				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
    				retObject.setReturnData(null);
    			}
    			retObject = issueCommandString(conn, command, parms);
    		}
    		
        	/*
        	 * Audit message
        	 */
        	writeAuditMessage(token, requestor, command, retObject.getRC(), retObject.getRS());

        	// The audit record is written for every answer, success or not. The error log skips
        	// code pairs that apiCommandEndOk accepts for this command, so completions listed in
        	// acceptableSMReturnMap are not logged as failures.
        	if (retObject.isEndedError() && !apiCommandEndOk(command,retObject.getRC(),retObject.getRS())) {
        		WAVEDebug.debugMsg(this.getClass().toString(), "WAVE Service machine command failed: System: "+APIConn.getAPISystemName()+" " + "Command: " + command + ", RC: " + retObject.getRC() + ", RS: " + retObject.getRS()  , WAVEDebug.DEBUG_LVL_ERROR);
        	}
        return retObject;
        
    	} // End Synchronize
    } // End try
    catch (WAVEConnectionException e) {
    	// On a communication error the cached connection is closed and its slot cleared, so the
    	// next request opens a fresh one. This request itself is not retried.
    	writeAuditMessage(token, requestor, command, "Communication error");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + e.getLastException().getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
    	closeConnection(token, requestor, portNumber);
    }
    catch (Exception e) {
    	writeAuditMessage(token, requestor, command, "Internal exception");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
    	closeConnection(token, requestor, portNumber);
    }
    // Reached only from the two catch blocks, because the successful path returns inside the
    // synchronized block.
    retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
    retObject.setReturnData(null);
    return retObject;
    
  }

  /**
   * Same request path as the string variant, with the answer split into lines. Null data from a
   * failed request stays null. RC and RS are copied without a message. For example, the answer
   * A\nB\n gives the list [A, B], because split drops trailing empty strings.
   */
  protected UnifiedExternalReturnObject<List<String>> commandThroughServiceMachineList(String token, String requestor, int portNumber, String command, String parms) {
    UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
    try {
    	UnifiedExternalReturnObject<String> retAns = commandThroughServiceMachineString(token, requestor, portNumber, command, parms);
    	retObject.setReturnCodeNoMessage(retAns.getRC(),retAns.getRS());
    	String answer = retAns.getReturnData();
    	if (answer == null) {
    		retObject.setReturnData(null);
    	}
    	else {
	    	// A whitespace-only answer gives an empty list rather than a list holding one blank
	    	// line, so callers can test isEmpty on a successful but silent command.
	    	if (answer.trim().length() == 0) {
	    		retObject.setReturnData(new ArrayList<String>());
	    	}
	    	else {
		    	// Lines keep their leading blanks and any carriage returns. Only the \n separators
		    	// are removed.
		    	String answerLines[] = answer.split("\n");
		    	List<String> retBuf = new ArrayList<String>();
		        for (int i = 0; i < answerLines.length; i++) {
		            String tmpLine = answerLines[i];
		            retBuf.add(tmpLine);
		        }
		        retObject.setReturnData(retBuf);
	    	}
    	}
    }
    catch (Exception e) {
      	writeAuditMessage(token, requestor, command, "error pasrsing output");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
        retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
        retObject.setReturnData(null);
    }

    return retObject;
  }

  /**
   * Sends a command whose answer is never read. Unlike the string variant, it always validates
   * first. Success means only that the send did not throw: the call is audited and returned as RC
   * 0 with data true. Failures return RC 8 with false, and exceptions also drop the cached
   * connection.
   */
  protected UnifiedExternalReturnObject<Boolean> commandThroughServiceMachineNoAnswer(String token, String requestor, int portNumber, String command, String parms) {
    UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
    try {
    	WAVEConnectionServiceMachine conn = getConnection(token, requestor, portNumber);
    	if (conn == null) {
    		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
    		retObject.setReturnData(false);
    		return retObject;
    	}
    	
      	debugMessage(portNumber, "issuing API no reposponse "+command);
    	
    	synchronized(conn) {
	    	// Validate connection
	    	if (validateConnetion(token, requestor, conn) == false) {
	    		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
	    		retObject.setReturnData(false);
	    		return retObject;
	    	}
	    	
	    	// Issue command
	    	conn.doCommandNoAnswer(command, parms);
	    	
	    	writeAuditMessage(token, requestor, command, RC_ENDED_OK, RS_NONE);   
	    	retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
	    	retObject.setReturnData(true);
	    	return retObject;
    	}
    }
    catch (WAVEConnectionException e) {
    	writeAuditMessage(token, requestor, command, "Communication error");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + e.getLastException().getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
    	closeConnection(token, requestor, portNumber);
    }
    catch (Exception e) {
    	writeAuditMessage(token, requestor, command, "Internal exception");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
    	closeConnection(token, requestor, portNumber);
    }
    
    retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
	retObject.setReturnData(false);
	
    return retObject;
  }
  

  /**
   * Checks a port end to end on a temporary connection, not the cached one: open, validate, then
   * send SM_QUERY_VERSION. It returns an empty string on success or a short English reason
   * otherwise. The temporary connection is always disconnected in the finally block, and errors
   * from that disconnect are only logged.
   */
  public String validateServiceMachine(String token, String requestor, int portNumber) {
	  String command = "SM_QUERY_VERSION";
	  String parms = "";
	  WAVEConnectionServiceMachine tmpConn = null;
	  
	  try {
		  debugMessage(portNumber, "validating service machine ");
		  
		  // Open connection
		  tmpConn = openConnnection(token, requestor, portNumber);
		  if (tmpConn == null) {
			  return "Failed to open connection";
		  }
		  
		  // Validate connection
		  if (validateConnetion(token, requestor, tmpConn) == false) {
			  return "Failed to validate connection";
		  }
		  
		  // Issue API
		  UnifiedExternalReturnObject<String> retObject = issueCommandString(tmpConn, command, parms);
		  writeAuditMessage(token, requestor, command, retObject.getRC(), retObject.getRS());
	      // Only RC 0 counts as success here. A pair accepted by acceptableSMReturnMap only
	      // suppresses the error log below, and the method still returns Failed to issue API.
	      if (retObject.isEndedOK()) {
	        return "";
	      }
	      
	      if (retObject.isEndedError() && !apiCommandEndOk(command,retObject.getRC(),retObject.getRS())) {
	    	  WAVEDebug.debugMsg(this.getClass().toString(), "WAVE Service machine command failed: System: "+APIConn.getAPISystemName()+" " + "Command: " + command + ", RC: " + retObject.getRC() + ", RS: " + retObject.getRS() + ", Message: " + retObject.getMessage().getShortMessage() , WAVEDebug.DEBUG_LVL_ERROR);
	      }
	      return "Failed to issue API";
		  
	  }
	  catch (WAVEConnectionException e) {
	      writeAuditMessage(token, requestor, command, "Communication error");
	      WAVEDebug.debugMsg(e);
	      WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + e.getLastException().getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
	      return "Error while validating service machine information ";
	  }
	  catch (Exception e) {
	      writeAuditMessage(token, requestor, command, "Internal exception");
	      WAVEDebug.debugMsg(e);
	      WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
	      return "Error while validating service machine information ";
	  }
	  finally {
		  if (tmpConn != null) {
			  try {
				tmpConn.disconnect();
			  } 
			  catch (WAVEConnectionException e) {
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + e.getLastException().getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
			  }
			  catch (Exception e) {
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
			  }
		  }
		  
	  }
  }
  
  
  /*
    -----------------------------------------
    Connection info
    -----------------------------------------
    */
  private WAVEConnectionServiceMachine getConnection(String token, String requestor, int portNumber) throws WAVEConnectionException {
      
	  // Maps portNumber to a slot, checking short, long and CSC in that order, so if two
	  // configured ports are equal the earlier slot wins. A missing connection is created with a
	  // second null check under the slot's lock object. A port that matches no slot is logged and
	  // yields null.
	  WAVEConnectionServiceMachine currConnection = null;
      // Find requested connection
      if (portNumber == serviceMachineShortPort) {
          if (serviceMachineShortConnection == null) {
        	  synchronized (serviceMachineShortSync) {
	        	  if (serviceMachineShortConnection == null) {
	        		  // openConnnection returns null when the connect fails, so the slot stays
	        		  // empty and the next request tries to connect again.
	        		  serviceMachineShortConnection = openConnnection(token, requestor, portNumber);
	        	  }
        	  }
          }
          currConnection = serviceMachineShortConnection;
      }
      else if (portNumber == serviceMachineLongPort) {
          if (serviceMachineLongConnection == null) {
        	  synchronized (serviceMachineLongSync) {
	        	  if (serviceMachineLongConnection == null) {
	        		  serviceMachineLongConnection = openConnnection(token, requestor, portNumber);
	        	  }
        	  }
          }
          currConnection = serviceMachineLongConnection;
      }
      else if (portNumber == serviceMachineCSCPort) {
          if (serviceMachineCSCConnection == null) {
        	  synchronized (serviceMachineCSCSync) {
	        	  if (serviceMachineCSCConnection == null) {
	        		  serviceMachineCSCConnection = openConnnection(token, requestor, portNumber);
	        	  }
        	  }
          }
          currConnection = serviceMachineCSCConnection;
      }
      else {
    	  debugMessage(portNumber, "to service machine response is:\" Inavlid port \"");
      }
      
      return currConnection;
  }

  /**
   * Builds a new connection from the current address, port, TLS flag and credentials, then
   * connects. connect(0) reports failure as non-empty text, which is logged and turns the result
   * into null; empty text means connected. Exceptions from connect propagate to the caller.
   */
  private WAVEConnectionServiceMachine openConnnection(String token, String requestor, int portNumber) throws WAVEConnectionException {
	  WAVEConnectionServiceMachine conn = new WAVEConnectionServiceMachine("",isUsingTLS);
	  conn.setLoginIPAddress(this.serviceMachineIPAddress);
      conn.setPortNumber(portNumber);
      conn.setAuthrizedUser(this.authrizedUser);
      conn.setAuthrizedPassword(authrizedPassword);
      String connResp = conn.connect(0);
      if (connResp.length() > 0) {
    	  debugMessage(portNumber, "open response is:\""+connResp+"\"");
    	  conn = null;
      }
      else {
    	  debugMessage(portNumber, "opened ");
      }
      return conn;
  }

 
  /**
   * Returns true only when the service machine answers validation with RC 0 and RS 0. The API
   * system name must resolve to a known system, because the lock that serialises validation is
   * looked up by that system's directory ID and the API user. A missing lock throws
   * WAVEConnectionException, which the command methods handle like a communication error.
   */
  private boolean validateConnetion(String token, String requestor, WAVEConnectionServiceMachine currConn) throws WAVEConnectionException {
      
	  String currSysName = APIConn.getAPISystemName();
	  zVMsystem currSys = null;
	  if (currSysName != null) {
		  currSys = zVMsystemManager.getInstance().getSystemByName(currSysName);
	  }
	  if (currSys == null) {
		  debugMessage(currConn.getPortNumber(), "Unable to retrieve system name... failing connection validation");
		  return false;
	  }
	  
	  // Keying the lock by directory ID and user means connections that share these credentials
	  // validate one at a time, across all three ports and across systems with the same directory
	  // ID.
	  WAVESyncLock lockTVPAPI = WAVESyncObjectRepository.getInstance().getTVPAPIUserLock(currSys.getDirectoryID(), currConn.getAuthrizedUser());
	  if (lockTVPAPI != null) {
			String tmpRC = "";
			String tmpRS = "";
			ReentrantLock syncData = (ReentrantLock)lockTVPAPI.getSyncData();
			syncData.lock();
			try {
				// While the system status starts with this suspend text, validation fails at once
				// without contacting the service machine.
				if (currSys.getStatus().startsWith("Suspend - Credentials Invalid")) {
		    		  debugMessage(currConn.getPortNumber(), "System suspended... failing connection validation");
					return false;
				}
				// A null or empty answer fails validation without an audit record. The finally
				// block still releases the lock on this path.
				String answer = currConn.validate();
				if (answer == null || answer.length() == 0) {
					return false;
				}
				else {
					// Example: an answer ending in WAVERC=16,WAVERS=108 gives tmpRC 16,WAVERS=108,
					// which is cut at the comma to 16, and tmpRS 108. Unlike issueCommandString,
					// these values are not trimmed. If the markers are missing, both stay empty
					// before WAVEconv.str2int.
					if (answer.indexOf("WAVERC=") > -1) {
						tmpRC = answer.substring(answer.indexOf("WAVERC=")+"WAVERC=".length());
						if (answer.indexOf("WAVERS=") > -1) {
							tmpRC = tmpRC.substring(0, tmpRC.indexOf(","));
							tmpRS = answer.substring(answer.indexOf("WAVERS=")+"WAVERS=".length());
						}
						answer = answer.substring(0, answer.indexOf("WAVERC="));
					}
					int rc = WAVEconv.str2int(tmpRC);
					int rs = WAVEconv.str2int(tmpRS);
					// RS 104, 108, 112, 124, 128, 132 and 136 are 0x68, 0x6C, 0x70, 0x7C, 0x80,
					// 0x84 and 0x88, the password, permission and directory reasons in
					// writeAuditMessage. The owner is told about the failure for this directory
					// and user, and validation then returns false.
					if (rc == 16 && (rs == 104 || rs == 108 || rs == 112 || rs == 124  || rs == 128  || rs == 132  || rs == 136 )) {
			    		  debugMessage(currConn.getPortNumber(), "TVP-API Authentication failure");
						APIConn.updateSystemsStatusAuthFailureForDirectory(currSys.getDirectoryID(), currConn.getAuthrizedUser(), currConn.getAuthrizedPassword());
					}
					if (rc == 0 && rs == 0) {
			    		  debugMessage(currConn.getPortNumber(), "validated successfully");
						return true;
					}
				}
			}
			finally {
				// Unlocks only if this thread holds the lock, which is always so once lock() has
				// returned at the top of the try.
				if (syncData.isHeldByCurrentThread()) {
					syncData.unlock();
				}
			}
			// Reached for any parsed answer other than RC 0, RS 0, after the lock has been
			// released. The failure is audited under the pseudo-command name validate connection.
			writeAuditMessage(token, requestor, "validate connection","failed to validate connectionn");
	    	  debugMessage(currConn.getPortNumber(), "failed to validate connection");
			return false;
	  }
	  else {
		  throw new WAVEConnectionException("Unable to obtain lock for credential validation");
	  }

  }

	/**
	 * Sends one command on a connection the caller has already prepared, then splits the trailing
	 * WAVERC/WAVERS codes off the answer. A null answer means no real reply and gives RC -2. An
	 * empty answer gives RC 8. An answer without the RC marker is taken as RC 0, RS 0, with the
	 * whole text as data.
	 */
	private UnifiedExternalReturnObject<String> issueCommandString(WAVEConnectionServiceMachine conn, String command,
			String parms) throws WAVEConnectionException {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		debugMessage(conn.getPortNumber(), "Issuing API  " + command);

		String answer = conn.getAnswer(command, parms);

		if (answer == null) {// Not connected, no real answer
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(null);
		} else if (answer.length() == 0) { // Empty answer
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
		} else { // we got an answer

			int rc, rs;
			rc = 0;
			rs = RS_NONE;

			String tmpRC, tmpRS;
			tmpRC = tmpRS = "";

			// Get RC & RS from answer, and remove them
			//
			// We are now getting them back embedded in one string with this
			// format
			// WAVERC=00,WAVERS=000
			//
			if (answer.indexOf("WAVERC=") > -1) {
				// Example: line1\nline2\nWAVERC=04,WAVERS=000 gives tmpRC 04,WAVERS=000, cut at
				// the comma to 04, and tmpRS 000, leaving line1\nline2\n as data. After trimming,
				// str2int yields RC 4 and RS 0.
				tmpRC = answer.substring(answer.indexOf("WAVERC=") + "WAVERC=".length());

				if (answer.indexOf("WAVERS=") > -1) {
					// This cut expects a comma after the RC whenever the RS marker is present, as
					// in the documented WAVERC=00,WAVERS=000 layout.
					tmpRC = tmpRC.substring(0, tmpRC.indexOf(","));
					tmpRS = answer.substring(answer.indexOf("WAVERS=") + "WAVERS=".length());
				}

				// Pull the RS & RC string codes off the end of the answer
				//
				answer = answer.substring(0, answer.indexOf("WAVERC="));
			}

			if (tmpRC.length() > 0) {
				rc = WAVEconv.str2int(tmpRC.trim());
			}
			if (tmpRS.length() > 0) {
				rs = WAVEconv.str2int(tmpRS.trim());
			}

			// setReturnCodeNoMessage stores the raw codes without attaching a message.
			// commandThroughServiceMachineList copies them on in the same way.
			retObject.setReturnCodeNoMessage(rc, rs);
			retObject.setReturnData(answer);
		}

		return retObject;
	}

	/**
	 * Close the connection to the Service machine on the given port and clear
	 * the cached connection for that port.
	 * 
	 * @return true if the connection was closed, false otherwise
	 */
	private boolean closeConnection(String token, String requestor, int portNumber) {

		// Disconnects the cached connection for the port. The finally block always clears the
		// slot, even when disconnect throws, so the next request on that port opens a fresh
		// connection.
		WAVEConnectionServiceMachine conn = null;

		try {

			conn = getConnection(token, requestor, portNumber);
			if (conn == null) {
				return false;
			}

			conn.disconnect();

			debugMessage(portNumber, "disconnecting ");

		} catch (Exception e) {
			debugMessage(portNumber, "Error disconnecting");
			WAVEDebug.debugMsg(e);
			return false;

		} finally {
			// Each slot is cleared under the same lock object that getConnection holds while it
			// creates that slot's connection.
			if (portNumber == serviceMachineShortPort) {
				synchronized (serviceMachineShortSync) {

					serviceMachineShortConnection = null;
				}
			} else if (portNumber == serviceMachineLongPort) {
				synchronized (serviceMachineLongSync) {

					serviceMachineLongConnection = null;
				}
			} else if (portNumber == serviceMachineCSCPort) {
				synchronized (serviceMachineCSCSync) {

					serviceMachineCSCConnection = null;
				}
			} else {
				debugMessage(portNumber, "response is:\" Inavlid port " + "\"");
			}
		}

		return true;
	}

	/**
	 * This method will check to see if the returned api codes are acceptable
	 * codes for this api (acceptableSMReturnMap)
	 * 
	 * @param apiName
	 * @param RC
	 * @param RS
	 * @return true if the codes mean the API ended fine
	 */
	private boolean apiCommandEndOk(String apiName, Integer RC, Integer RS) {

		// RC 0 passes for every command whatever the RS. Any other code passes only if the text
		// RC,RS is listed for this command name; for example, SM_QUERY_LIST_FILES ending with RC
		// 28, RS 0 is accepted.
		if (RC_ENDED_OK.equals(RC)) {
			return true;
		}

		// If this is true, then the Map failed to initialize, just fall back
		// to the old way of doing things and assume anything besides a RC=0
		// was an error
		//
		if (acceptableSMReturnMap == null) {
			return false;
		}

		// Combine the two completion codes into one string
		//
		String combinedReturns = RC.toString() + "," + RS.toString();
		List<String> acceptableReturns = acceptableSMReturnMap.get(apiName);

		// If there are no acceptable returns for this API, it failed; return false
		//
		if (acceptableReturns == null || acceptableReturns.isEmpty()) {
			return false;
		}
		// Else, search the list for a match
		//
		if (acceptableReturns.contains(combinedReturns)) {
			return true;
		} else // Else return false
		{
			return false;
		}
	}

	// Debug output is prefixed with the API system name, or with the service
	// machine IP when no system name is set
	//
	private void debugMessage(int port, String message) {
		String sysName = APIConn.getAPISystemName();
		if (sysName == null || sysName.length() == 0) {
			sysName = getServiceMachineIP();
		}
		WAVEDebug.debugMsg(getClass().toString(), "Connection (" + sysName + ":" + port + ") " + message,
				WAVEDebug.DEBUG_LVL_DEBUG);
	}

	/**
	 * Every audit record carries the command name and the API system name, and a failure record
	 * adds one reason text. Codes accepted by apiCommandEndOk produce the success code HWVB0052I.
	 * Other codes are mapped from RC 8, 12 or 16 plus the RS to a fixed text, or fall back to an
	 * Unknown reason text that shows both numbers.
	 */
	private void writeAuditMessage(String token, String requestor, String apiName, Integer RC, Integer RS) {

		List<String> auditParms = new LinkedList<String>();
		auditParms.add(apiName);
		auditParms.add(APIConn.getAPISystemName());

		if (apiCommandEndOk(apiName, RC, RS) == true) {
			WAVEAuditManager.getInstance().writeAuditMessage(APIConn.getAPISystemName(), requestor, token, "HWVB0052I",
					auditParms);
			return;
		}

		String reason = null;

		// With a null code no reason is chosen, so the record ends with the Unknown reason text
		// showing null for the missing value.
		if (RC == null || RS == null) {
			;
		}

		else if (RC == 8) {
			// RC is unboxed for the comparison with 8 and RS for the switch; both are non-null
			// past the check above. For example, RC 8 with RS 0xA8 (168) gives Invalid parameter.
			switch (RS) {

			case 0xA1:
				reason = "Internal syntax error";
				break;
			case 0xA2:
				reason = "Internal failure error";
				break;
			case 0xA3:
				reason = "Internal notready error";
				break;
			case 0xA4:
				reason = "Internal novalue error";
				break;
			case 0xA8:
				reason = "Invalid parameter";
				break;
			}
		} else if (RC == 12) {
			// RS values not listed here are reported as unknown
			//
			switch (RS) {
			// Under RC 12, RS 0xA4 gives a different text than the same RS under RC 8, so the RC
			// branch must be chosen before the RS.
			case 0x9C:
				reason = "API not find.";
				break;
			case 0xA0:
				reason = "Could not obtain API version in Service machine.";
				break;
			case 0xA4:
				reason = "Invalid API version in Service machine.";
				break;
			}
		} else if (RC == 16) {
			switch (RS) {
			// Under RC 16, RS 0x68 to 0x88 are the values that validateConnetion reports as
			// authentication failures. RS 0xA6 and 0xAA are the two that
			// commandThroughServiceMachineString answers with one revalidate-and-retry.
			case 0x64:
				reason = "Invalid API version.";
				break;
			case 0x68:
				reason = "TVP-API user password expired.";
				break;
			case 0x6C:
				reason = "Invalid TVP-API user or password.";
				break;
			case 0x70:
				reason = "Service machine missing permission (LOGONBY).";
				break;
			case 0x7C:
				reason = "Error reading the CP directory.";
				break;
			case 0x80:
				reason = "ESM present, but not available right now.";
				break;
			case 0x84:
				reason = "Service machine missing permission (DIAG88).";
				break;
			case 0x88:
				reason = "Internval error validating the password.";
				break;
			case 0x96:
				reason = "Unauthorized TVP-API user.";
				break;
			case 0x9A:
				reason = "Unauthorized TVP-API user for API.";
				break;
			case 0x9E:
				reason = "Invalid API.";
				break;
			case 0xA6:
				reason = "Connection not valid.";
				break;
			case 0xAA:
				reason = "Connection validation timeout.";
				break;
			}
		}

		if (reason != null && reason.length() > 0) {
			auditParms.add(reason);
		} else {
			// Example: RC 16 with RS 200 has no case, so it is written as Unknown reason, RC=16,
			// RS=200.
			auditParms.add("Unknown reason, RC=" + RC + ", RS=" + RS);
		}

		WAVEAuditManager.getInstance().writeAuditMessage(APIConn.getAPISystemName(), requestor, token, "HWVB5052E",
				auditParms);
	}

	/**
	 * Failure record for requests that produced no codes, such as a communication error, an
	 * internal exception or a parse error; the caller passes the reason text directly.
	 */
	private void writeAuditMessage(String token, String requestor, String apiName, String reason) {

		List<String> auditParms = new LinkedList<String>();
		auditParms.add(apiName);
		auditParms.add(APIConn.getAPISystemName());
		auditParms.add(reason);
		WAVEAuditManager.getInstance().writeAuditMessage(APIConn.getAPISystemName(), requestor, token, "HWVB5052E",
				auditParms);
	}

	/*
	 * METHODS FROM BELOW HERE ARE ALL USED FOR THE CONNECTION
	 */

	public UnifiedExternalReturnObject<Boolean> disconnect(String token, String requestor, int portNumber) {
		// Public wrapper over closeConnection. It returns RC 0 with true when a connection was
		// found and disconnected, and RC 8 with false otherwise; the slot is cleared in both
		// cases.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		if (closeConnection(token, requestor, portNumber)) {
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/*
	 * METHODS BELOW HERE ARE THE ONES USED BY CSC
	 */

	public UnifiedExternalReturnObject<List<String>> CSCReceiveMdisk(String token, String requestor,
			String portNumber, String userName, String v) {

		// The parameter order is user, vdev, then port. The port arrives as text and is sent
		// unchanged over the CSC connection.
		return commandThroughServiceMachineList(token, requestor, serviceMachineCSCPort, "SM_CSC_RECEIVE",
				userName + " " + v + " " + portNumber);
	}

	/**
	 * Same layout as the receive call, with the peer IP inserted before the port.
	 */
	public UnifiedExternalReturnObject<List<String>> CSCSendMdisk(String token, String requestor, String IP,
			String portNumber, String userName, String v) {

		return commandThroughServiceMachineList(token, requestor, serviceMachineCSCPort, "SM_CSC_SEND",
				userName + " " + v + " " + IP + " " + portNumber);
	}

	/*
	 * METHODS BELOW HERE ARE THE ONES USED BY VM
	 */


	public UnifiedExternalReturnObject<String> linkDeviceOnline(String token, String requestor,
			String forUserGuestName, String forUserMinidiskVDEV, String minidiskOwnerGuestname,
			String minidiskOwnerMinidiskVDEV, String mode, String password) {

		// Mode and password are appended only when they are non-null; an empty string would still
		// add a trailing blank. For example, guest LINUX1, vdev 0200, owner OWNER1 with vdev 0191,
		// mode RR and no password give LINUX1 0200 OWNER1 0191 RR.
		String parms = forUserGuestName + " " + forUserMinidiskVDEV + " " + minidiskOwnerGuestname + " "
				+ minidiskOwnerMinidiskVDEV;
		if (mode != null)
			parms += " " + mode;
		if (password != null)
			parms += " " + password;

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "GUEST_LINK_VDEV", parms);
	}

	/**
	 * Detaches a device from a named user with GUEST_DETACH_VDEV, whereas
	 * zVMUserOnlineDetachFromMdisk sends only an address with SM_DETACH_VDEV.
	 */
	public UnifiedExternalReturnObject<String> detachDeviceOnlineUsingFOR(String token, String requestor,
			String userName, String vDev) {

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "GUEST_DETACH_VDEV",
				userName + " " + vDev);
	}

	/**
	 * Reports success only when the command ended OK and its text contains no ERROR and is not
	 * blank. Once the command itself ended OK, the output text is returned whether or not it
	 * counts as a success.
	 */
	public UnifiedExternalReturnObject<String> startInteractiveLinuxInstallation(String token, String requestor,
			String guestname, String baseFileNameForRepo, String vmrdrExtnForRepo, String initrdExtnForRepo,
			String serviceMachineName, String serviceMachineDisk) {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		// VM API return is a string
		UnifiedExternalReturnObject<String> retList = commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "GUEST_START_INSTALL", guestname + " " + baseFileNameForRepo + " "
						+ vmrdrExtnForRepo + " " + initrdExtnForRepo + " " + serviceMachineName + " "
						+ serviceMachineDisk);

		if (!retList.isEndedOK()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

		boolean foundError = false;
		String finalAns = retList.getReturnData();

		// The check is case-sensitive, so an error word written in lower case in the output does
		// not fail the call.
		if (finalAns.contains("ERROR")) {
			foundError = true;
		}

		if (foundError || finalAns.toString().trim().length() == 0) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		}
		retObject.setReturnData(finalAns);
		return retObject;

	}

	public UnifiedExternalReturnObject<String> getConsoleOuputFromGuest(String token, String requestor,
			String guestname, String spoolID) {

		return commandThroughServiceMachineString(token, requestor, serviceMachineLongPort, "GUEST_GET_CONSOLE",
				guestname + " " + spoolID);
	}

	/**
	 * Directory-manager-specific operations are left to subclasses. The shared request methods
	 * above are protected, so subclasses can send their commands through the same validation,
	 * audit and retry path.
	 */
	public abstract UnifiedExternalReturnObject<Boolean> setStorageForImage(String token, String requestor,
			String imageName, String storageGroup);

	public abstract UnifiedExternalReturnObject<Boolean> setMaxStorageForImage(String token, String requestor,
			String imageName, String maxStorage);

	public abstract UnifiedExternalReturnObject<String> isLocked(String token, String requestor, String guestName);

	public abstract UnifiedExternalReturnObject<String> reloadDASDVolumeExtents(String token, String requestor);

	public abstract UnifiedExternalReturnObject<Integer> isDASDGroupDefine(String token, String requestor,
			String groupName);

	public abstract UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdGroupDefineList(String token,
			String requestor);

	public abstract UnifiedExternalReturnObject<Integer> dasdGroupDelete(String token, String requestor,
			String groupName);

	public abstract UnifiedExternalReturnObject<List<String>> directoryManagerSearch(String token, String requestor,
			String searchString);

	/**
	 * The parameter order differs from the argument order: machine, interface, then password. The
	 * whole string, password included, is upper-cased before sending.
	 */
	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceDown(String token, String requestor,
			String tcpipMachineName, String diskAReadPass, String interfaceName) {

		String parm = tcpipMachineName + " " + interfaceName + " " + diskAReadPass;
		return commandThroughServiceMachineString(token, requestor, serviceMachineLongPort, "NETWORK_INTERFACE_DOWN",
				parm.toUpperCase());
	}

	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceRemove(String token, String requestor,
			String tcpipMachineName, String diskAReadPass, String interfaceName) {

		String parm = tcpipMachineName + " " + interfaceName + " " + diskAReadPass;
		return commandThroughServiceMachineString(token, requestor, serviceMachineLongPort,
				"NETWORK_INTERFACE_RREMOVE", parm.toUpperCase());
	}

	/**
	 * Eight values in a fixed order, upper-cased together. A null argument becomes the text NULL
	 * in the parameter string.
	 */
	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceCreate(String token, String requestor,
			String routerMachineName, String diskAReadPass, String interfaceName, String defaultGW, String netMask,
			String nicdefAddress, String lanOwner, String lanName) {

		String parm = routerMachineName + " " + interfaceName + " " + diskAReadPass + " " + defaultGW + " " + netMask
				+ " " + nicdefAddress + " " + lanOwner + " " + lanName;

		// Only the return code is set on this object, so the output text is not passed back to the
		// caller.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		UnifiedExternalReturnObject<String> retBuf = commandThroughServiceMachineString(token, requestor,
				serviceMachineLongPort, "NETWORK_INTERFACE_CREATE", parm.toUpperCase());

		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

		// If the return string contained "DTCIFC", then the command failed and
		// the string returned is the actual TCPIP machine log
		//
		if (retBuf.getReturnData().contains("DTCIFC")) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		}

		return retObject;
	}

	/**
	 * This overload sends NETWORK_INTERFACE_QUERY_ALL with the machine and password upper-cased
	 * and returns text. The two-argument overload below sends NETWORK_IFCONFIG with no parameter
	 * and returns lines.
	 */
	public UnifiedExternalReturnObject<String> ifconfigGetAllInterfaces(String token, String requestor,
			String routerMachineName, String diskAReadPass) {

		String parm = routerMachineName + " " + diskAReadPass;

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort,
				"NETWORK_INTERFACE_QUERY_ALL", parm.toUpperCase());
	}

	public UnifiedExternalReturnObject<List<String>> ifconfigGetAllInterfaces(String token, String requestor) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "NETWORK_IFCONFIG", "");
	}

	public UnifiedExternalReturnObject<String> handleAUTOLOG(String token, String requestor, String udev, String file,
			String todo, String command, String autologMachine, String shortWAVEServiceMachine) {

		String autologPass = "NOPASS";

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		String api = "";

		if ("DEL".equals(todo))
			api = "SYSTEM_AUTOLOG_DEL";
		else if ("ADD".equals(todo))
			api = "SYSTEM_AUTOLOG_ADD";
		else if ("EDEV_ADD".equals(todo))
			api = "SYSTEM_AUTOLOG_EDEV_ADD";
		else if ("EDEV_DEL".equals(todo))
			api = "SYSTEM_AUTOLOG_EDEV_DEL";
		else {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		// Example: service machine SM1, udev 0200, autolog machine AUTO1, file F and command C
		// give SM1 0200 AUTO1 NOPASS F C.
		String parm = shortWAVEServiceMachine + " " + udev + " " + autologMachine + " " + autologPass + " " + file
				+ " " + command;

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, api, parm);
	}

	/**
	 * Sends machine, NOPASS and type; the entries come back one per output line.
	 */
	public UnifiedExternalReturnObject<List<String>> AUTOLOGGetAllEntries(String token, String requestor, String type,
			String autologMachine) {

		String autologPass = "NOPASS";

		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "SYSTEM_AUTOLOG_READ",
				autologMachine + " " + autologPass + " " + type);
	}

	/**
	 * These DASD queries return one list entry per output line. The range is sent exactly as
	 * given.
	 */
	public UnifiedExternalReturnObject<List<String>> DASDGetAllDefinedDASD(String token, String requestor) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_ALL", "");
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetAllDefinedEDEV(String token, String requestor) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_EDEV_ALL", "");
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetAllDefinedFCP(String token, String requestor, String type) {
		// A null type is sent as an empty parameter rather than as the text null.
		if (type == null)
			type = "";

		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_ALL_FCP", type);
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetDASDDetailsForRange(String token, String requestor,
			String range) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_DETAILS",
				range);
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetEDEVDetailsForRange(String token, String requestor,
			String range) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_EDEV_DETAILS",
				range);
	}

	public UnifiedExternalReturnObject<String> zVMUserOnlineDetachFromMdisk(String token, String requestor,
			String mdiskAddress) {
		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "SM_DETACH_VDEV",
				mdiskAddress);
	}

	// Links another user's minidisk to the service machine, with an optional
	// mode and password
	public UnifiedExternalReturnObject<String> zVMUserOnlineLinkToMdisk(String token, String requestor,
			String mdiskOwnerMachineName, String mdiskOwnerMdiskAddress, String linkToMdiskAddress, String password,
			String mode) {

		// Unlike linkDeviceOnline, the target address comes first, and mode and password are
		// tested with length(), so both must be non-null. Each is appended only when non-empty.
		String parm = linkToMdiskAddress + " " + mdiskOwnerMachineName + " " + mdiskOwnerMdiskAddress;
		if (mode.length() > 0)
			parm += " " + mode;
		if (password.length() > 0)
			parm += " " + password;

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "SM_LINK_VDEV", parm);
	}

	public abstract UnifiedExternalReturnObject<String> DASDAddRegionToVolume(String token, String requestor,
			String volume, String regionName, String regionType, int startPosition, int size);

	public abstract UnifiedExternalReturnObject<String> DASDRegionGetForName(String token, String requestor,
			String regionName);

	// --------------------------------------------
	// GLAN Methods
	// ---------------

	/**
	 * This method will verify if the GLAN exists on the system. If the query
	 * fails, false is returned with an error code; if the LAN is not found,
	 * false is returned with a warning code.
	 * 
	 * @param token
	 * @param requestor
	 * @param lanName
	 * @param lanOwner
	 * @return true if the GLAN exists
	 */
	public UnifiedExternalReturnObject<Boolean> doesGLANExistinVM(String token, String requestor, String lanName,
			String lanOwner) {

		// Queries the LAN with a trailing blank after the owner. A failed query gives RC 8 with
		// false; any successful answer without the not-found message id counts as found.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		UnifiedExternalReturnObject<String> answer;
		try {
			answer = commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "LAN_QUERY",
					lanName + " " + lanOwner + " ");

			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			if (!answer.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(false);
				return retObject;
			}
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}

		// The message id HCPVLQ2783E in the output is the only sign of a missing LAN; it turns the
		// result into RC 4 with false.
		if (answer.getReturnData().indexOf("HCPVLQ2783E") > -1) {

			retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}

		retObject.setReturnData(true);
		return retObject; // default case
	}

	/**
	 * This method queries a given lan name and returns the output as a list of
	 * lines
	 * 
	 * @param token
	 * @param requestor
	 * @param lanName
	 * @param lanOwner
	 * @param queryType
	 * @return
	 */
	public UnifiedExternalReturnObject<List<String>> queryLAN(String token, String requestor, String lanName,
			String lanOwner, String queryType) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "LAN_QUERY",
				lanName + " " + lanOwner + " " + queryType);
	}

	/**
	 * This method detaches the given GLAN and returns the output lines joined
	 * into one string
	 * 
	 * @param token
	 * @param requestor
	 * @param lanName
	 * @param lanOwner
	 * @return
	 */
	public UnifiedExternalReturnObject<String> GLANDelete(String token, String requestor, String lanName,
			String lanOwner) {

		// Name and owner are upper-cased together. The detach output lines are joined with one
		// blank after each, so the result ends with a blank.
		String parm = lanName + " " + lanOwner;
		parm = parm.toUpperCase();

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		UnifiedExternalReturnObject<List<String>> retBuf = null;
		try {
			retBuf = commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "LAN_GLAN_DETACH",
					parm);
			if (!retBuf.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

        StringBuffer retStr = new StringBuffer();

		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			retStr.append(listI.next());
			retStr.append(" ");
		}

		retObject.setReturnData(retStr.toString());
		return retObject;
	}

// ------------------ Operations

	/**
	 * Creates a virtual switch (vswitch).
	 *
	 * @param token            Security Token
	 * @param requestor        Requestor
	 * @param vswitchName      virtual switch name
	 * @param defaultVLANID    default VLAN ID (empty if none)
	 * @param deviceList       semicolon separated list of device triplets; the first
	 * entry of each triplet is passed on as a device
	 * @param layer            (2 or 3)Layer
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> VSwitchCreate(String token, String requestor, String vswitchName,
			String defaultVLANID, String deviceList, String layer) {
		// Builds the name, then the devices or NONE, then ETH for layer 2, then the VLAN part.
		// Only the first element of each semicolon-separated triplet is sent, so a;b;c;d;e;f
		// yields devices a and d.
		StringBuffer parm = new StringBuffer(vswitchName);
		// add the device triplets as they come IN the semicolon separated list
		if (deviceList.length() > 0) {
			String devices[] = deviceList.split(";");
			for (int i = 0; i < devices.length; i += 3) {
				String tmpDevice = devices[i];
				parm.append(" ");
				parm.append(tmpDevice);
			}
		} else {
			parm.append(" NONE");
		}
		// Layer is compared with the text 2; any other value, including 3, adds nothing to the
		// parameter.
		if ("2".equals(layer)) {
			parm.append(" ETH ");
		}

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		UnifiedExternalReturnObject<List<String>> retBuf = null;
		try {
			// Example: name VSW1, devices 1000;x;y, layer 2, VLAN 10 and CP level 63 give VSW1
			// 1000 ETH  VLAN 10 NATIVE NONE, with two blanks because both pieces carry their own.
			// An empty VLAN ID skips the CP level query entirely, and NONE is sent as VLAN AWARE.
			if (defaultVLANID.length() > 0) {
				parm.append(" VLAN ");
				if (defaultVLANID.equals("NONE")) {
					parm.append("AWARE");
				} else {
					parm.append(defaultVLANID);
				}
				// getCPLevel returns the version digits followed by the release digits, 63 for
				// Version 6 Release 3.0. It throws when the level query has no data, and the catch
				// below turns that into RC 8.
				String cpLevel = getCPLevel(token, requestor);
				if (!(cpLevel.equals("54") || cpLevel.equals("61"))) {
					// Build NATIVE for CP levels other than 54 and 61
					parm.append(" NATIVE NONE");
				}
			}
			retBuf = commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
					"LAN_VSWITCH_CREATE", parm.toString());
			if (!retBuf.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		StringBuffer retStr = new StringBuffer();
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			retStr.append(listI.next());
			retStr.append(" ");
		}
		retObject.setReturnData(retStr.toString());
		return retObject;
	}

	/**
	 * Deletes (detaches) a virtual switch (vswitch).
	 *
	 * @param token       Security Token
	 * @param requestor       Requestor
	 * @param vswitchName virtual switch name
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> VSwitchDelete(String token, String requestor, String vswitchName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		UnifiedExternalReturnObject<List<String>> retBuf = null;
		try {
			retBuf = commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "LAN_VSWITCH_DETACH",
					vswitchName.toUpperCase());
			if (!retBuf.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		// Output lines are joined with a blank after each, as in GLANDelete, so the text ends with
		// a blank.
		String retStr = "";
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			retStr = retStr + listI.next() + " ";
		}
		retObject.setReturnData(retStr);
		return retObject;
	}

	// ///////////////////////////////// LAN //////////////////////////////

	public UnifiedExternalReturnObject<String> GLANCreate(String token, String requestor, String lanName,
			String lanOwner, String lanType, String layer, String restricted) {
		// The parameter layout is name owner [REST] TYPE type [ETH], all upper-cased; restricted
		// and layer are compared with the text 2. For example, LAN1, OWNER1, type T, layer 2 and
		// restricted 2 give LAN1 OWNER1 REST TYPE T ETH.
		String parm = lanName + " " + lanOwner;
		if ("2".equals(restricted)) {
			parm += " REST";
		}
		parm += " TYPE " + lanType;

		if ("2".equals(layer)) {
			parm = parm + " ETH";
		}
		parm = parm.toUpperCase();
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		UnifiedExternalReturnObject<List<String>> retBuf = null;
		try {
			retBuf = commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "LAN_GLAN_CREATE",
					parm);
			if (!retBuf.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		StringBuffer retStr = new StringBuffer();
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			retStr.append(listI.next());
			retStr.append(" ");
		}
		retObject.setReturnData(retStr.toString());
		return retObject;
	} // end GLANCreate

	// ///////////////////////////////// NETWORK //////////////////////////

	/**
	 * Removes Route from a profile
	 *
	 * @param token             Security Token
	 * @param requestor         Requestor
	 * @param routerMachineName Router machine name
	 * @param fileMDISKAddress  minidisk address holding the profile file
	 * @param profileFileName   The profile file name
	 * @param interfaceName     interface name
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> removeTCPIPRouteFromTCPIPProfile(String token, String requestor,
			String routerMachineName, String fileMDISKAddress, String profileFileName, String interfaceName) {

		// Four fields in this order, upper-cased together. The route add below sends the same four
		// followed by NICDEF address, gateway, network and mask.
		String parm = routerMachineName + " " + fileMDISKAddress + " " + profileFileName + " " + interfaceName;
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "NETWORK_ROUTE_REMOVE", parm.toUpperCase());
	} // end removeTCPIPRouteFromTCPIPProfile

	/**
	 * Adds a Route to a profile
	 *
	 * @param token                  Security Token
	 * @param requestor              Requestor
	 * @param routerMachineName      Router machine name
	 * @param fileMDISKAddress       minidisk address holding the profile file
	 * @param profileFileName        The profile file name
	 * @param interfaceName          interface name
	 * @param nicdefAddress          NICDEF device address
	 * @param defaultGW              Default gateway
	 * @param network                network
	 * @param netMask                network mask
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> addTCPIPRouteToTCPIPProfile(String token, String requestor,
			String routerMachineName, String fileMDISKAddress, String profileFileName, String interfaceName,
			String nicdefAddress, String defaultGW, String network, String netMask) {

		String parm = routerMachineName + " " + fileMDISKAddress + " " + profileFileName + " " + interfaceName + " "
				+ nicdefAddress + " " + defaultGW + " " + network + " " + netMask;
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "NETWORK_ROUTE_ADD", parm.toUpperCase());

	} // end addTCPIPRouteToTCPIPProfile

	// ///////////////////////////////// SYSTEM ///////////////////////////

	public UnifiedExternalReturnObject<String> zVMSystemGetCPLevel(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_CPLEVEL", "");
	} // end zVMSystemGetCPLevel

	public UnifiedExternalReturnObject<String> zVMSystemGetCPLanguage(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_CPLANGUAGE", "");
	} // end zVMSystemGetCPLanguage

	public UnifiedExternalReturnObject<String> zVMSystemGetCPUID(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_CPUID", "");
	} // end zVMSystemGetCPUID

	/**
	 * The YES/NO flag carries its own blanks, so the string has two blanks before stringToAdd. For
	 * example, 0191, NEW1, true and text give 0191 NEW1 YES  text.
	 */
	public UnifiedExternalReturnObject<List<String>> writeInfoForNewClone(String token, String requestor,
			boolean createNewFile, String udev, String newUserName, String stringToAdd) {
		String createNew = " NO ";
		if (createNewFile) {
			createNew = " YES ";
		}
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"GUEST_CLONE_WRITE_INFO", udev + " " + newUserName + createNew + " " + stringToAdd);
	}

	/**
	 * The device address 0399 and the password text NOPASS are fixed in the parameter. Only the
	 * service machine and autolog machine names vary.
	 */
	public UnifiedExternalReturnObject<List<String>> AUTOLOGBuildAutolog(String token, String requestor,
			String AutologMachineName, String shortWAVEServiceMachine) {

		String AutologMachinePass = "NOPASS";
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "SYSTEM_AUTOLOG_BUILD",
				shortWAVEServiceMachine + " " + "0399" + " " + AutologMachineName + " " + AutologMachinePass);
	}

	/**
	 * Returns the hardware lines trimmed, upper-cased and joined with \n, with the final newline
	 * removed by trim. Any command failure returns RC 8 with null data.
	 */
	public UnifiedExternalReturnObject<String> getzVMhardware(String token, String requestor) {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		UnifiedExternalReturnObject<List<String>> retBuf = null;

		retBuf = this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"SYSTEM_QUERY_HARDWARE", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		// parse
		String retStr = ""; // string to send back to caller
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			String line = listI.next();
			// take only data
			if (line.indexOf("MSG=3868") > 0) {
				// A line with MSG=3868 after its first character keeps only what follows 38
				// characters from the start of the marker, that is, the 8-character marker plus 30
				// more. A marker at position 0 is not cut because the test is > 0.
				line = line.substring(line.indexOf("MSG=3868") + 38);
			}
			retStr = retStr + line.trim() + "\n";
		}
		retStr = retStr.toUpperCase();

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(retStr.trim());
		return retObject;

	} // end getzVMhardware

	// ///////////////////////////////// DIRECTORY ////////////////////////
	public abstract UnifiedExternalReturnObject<List<String>> getFullDirectory(String token, String requestor);
	// end getFullDirectory

	public UnifiedExternalReturnObject<List<String>> getPage(String token, String requestor) {
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"SYSTEM_QUERY_PAGE_LIST", "");
	} // end getPage


	public UnifiedExternalReturnObject<List<String>> getSPOOL(String token, String requestor) {
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"SYSTEM_QUERY_SPOOL_LIST", "");
	} // end getSPOOL


	public UnifiedExternalReturnObject<String> getLoad(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "SYSTEM_INDICATE",
				"");
	} // end getLoad

	public UnifiedExternalReturnObject<String> zVMSystemGetVirt2RealDetails(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "SYSTEM_VIRT2REAL",
				"");
	} // end zVMSystemGetVirt2RealDetails

	// ///////////////////////////////// GUEST ////////////////////////

	public UnifiedExternalReturnObject<List<String>> getStatusIndicateForImage(String token, String requestor,
			String img) {
		// On success the command's own result object is returned, with its code reset to RC 0, RS
		// 0. retObject is used only for the failure paths.
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject();
		UnifiedExternalReturnObject<List<String>> resp;
		try {
			resp = this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
					"GUEST_QUERY_INDICATE", img);
			if (!resp.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		resp.setReturnCode(RC_ENDED_OK, RS_NONE);
		return resp;
	} // end getStatusIndicateForImage

	/**
	 * Optional IPL parameters follow the machine name after a blank. Even when the command ends
	 * OK, the output is scanned for four messages, each mapped to RC 8 with its own RS. RS 1 is
	 * user missing or invalid, 2 is not in CP directory, 3 is already logged on and 4 is
	 * HCPLGA361E.
	 */
	public UnifiedExternalReturnObject<Boolean> activateMachine(String token, String requestor, String macName,
			String iplParms) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {

			String parms = macName;
			if (iplParms != null && iplParms.length() > 0) {
				parms = parms + " " + iplParms;
			}
			UnifiedExternalReturnObject<List<String>> output = commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "GUEST_ACTIVATE", parms);

			if (!output.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(false);
				// The RC 8 set just above is replaced by the command's own RC and RS, so on
				// failure callers see the service machine's codes.
				retObject.setReturnCode(output.getRC(), output.getRS());
				return retObject;
			}
			// check output for failure
			for (Iterator<String> iOut = output.getReturnData().iterator(); iOut.hasNext();) {
				// Upper-casing each line is what lets it match the constants, which are
				// upper-cased at class load.
				String line = iOut.next().toUpperCase();
				if (line.indexOf(STR_USER_MISSING) >= 0) {
					retObject.setReturnCode(RC_ENDED_ERROR, 1);
					retObject.setReturnData(false);
					return retObject;
				}
				if (line.indexOf(STR_USER_NOT_IN_CP) >= 0) {
					retObject.setReturnCode(RC_ENDED_ERROR, 2);
					retObject.setReturnData(false);
					return retObject;
				}
				if (line.indexOf(STR_ALREADY_LOGGED_ON) >= 0) {
					retObject.setReturnCode(RC_ENDED_ERROR, 3);
					retObject.setReturnData(false);
					return retObject;
				}
				if (line.indexOf("HCPLGA361E") >= 0) {
					retObject.setReturnCode(RC_ENDED_ERROR, 4);
					retObject.setReturnData(false);
					return retObject;
				}
			}
			retObject.setReturnData(true);
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(false);
		}
		return retObject;
	} // end activateMachine

	// ///////////////////////////////// HOST ////////////////////////

	public UnifiedExternalReturnObject<List<String>> getCPUnumModule(String token, String requestor) {
		// Sends a CMS command text as the parameter of SYSTEM_QUERY_HARDWARE_2 instead of an empty
		// string.
		return this.commandThroughServiceMachineList(token, requestor,serviceMachineShortPort, "SYSTEM_QUERY_HARDWARE_2","cms LOAD wavegcpu (START ");
	} // end getCPUnumModule

	public UnifiedExternalReturnObject<List<String>> getCPUnumSTSI(String token, String requestor) {
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"SYSTEM_QUERY_CPU_COUNT_SSI", "");
	} // end getCPUnumSTSI

	public UnifiedExternalReturnObject<List<String>> getNETSTATdetails(String token, String requestor) {
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "NETWORK_NETSTAT",
				"");
	} // end getNETSTATdetails

	// ///////////////////////////////// device ////////////////////////

	public UnifiedExternalReturnObject<String> getDASDVolumeDetailsVM(String token, String requestor,
			String dasdVolumeName) {
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "DASD_QUERY_VOLUME", dasdVolumeName);
	} // end getDASDVolumeDetailsVM()

	/**
	 * Keeps only lines whose trimmed text starts with DASD. A line holding several comma-separated
	 * entries is split, and only pieces starting with DASD are kept. For example, DASD A, DASD
	 * B,rest gives DASD A and  DASD B; pieces keep their leading blank because only the test
	 * trims.
	 */
	public UnifiedExternalReturnObject<List<String>> getDASDVolumeDetailsVMList(String token, String requestor,
			String dasdVolumeName) {
		// invoke the normal method
		UnifiedExternalReturnObject<List<String>> retObj = this
				.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_VOLUME",
						dasdVolumeName);
		// On failure the command's own result object is returned unchanged, data included.
		if (!retObj.isEndedOK()) {
			return retObj;
		}
		List<String> dasdList = new ArrayList<String>();
		for (Iterator<String> iDASD = retObj.getReturnData().iterator(); iDASD.hasNext();) {
			String line = iDASD.next();
			if (!line.trim().startsWith("DASD")) {
				continue;
			}
			if (line.indexOf(",") > 0) {
				// parse multiple entries in one line
				String splitLine[] = line.split(",");
				for (int cnt = 0; cnt < splitLine.length; cnt++) {
					if (splitLine[cnt].trim().startsWith("DASD")) { // avoid adding partial lines to the list
						dasdList.add(splitLine[cnt]);
					}
				}
			} else {
				dasdList.add(line);
			}
		}
		retObj.setReturnData(dasdList);
		return retObj;
	} // end getDASDVolumeDetailsVMList

	// ///////////////////////////////// DIRECTORY ////////////////////

	public abstract UnifiedExternalReturnObject<Integer> addDASDGroup(String token, String requestor, String groupName,
			String volumeList);
	// end addDASDGroup()

	public abstract UnifiedExternalReturnObject<List<String>> VMuserFullDetails(String token, String requestor,
			String userName);

	// This method will drain the disk.
	public UnifiedExternalReturnObject<Boolean> drainDisk(String token, String requestor, String volid,
			String diskType) {
		// Starts as RC 8 with false and becomes RC 0 with true only when the output contains
		// COMMAND COMPLETE in any letter case. A failed command gives RC -2 instead, and any other
		// output leaves RC 8.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData(false);
		UnifiedExternalReturnObject<String> retBuf = commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_DRAIN_DISK", volid + " " + diskType);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		if (retBuf.getReturnData().toUpperCase().contains("Command complete".toUpperCase())) {
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData(true);
		}
		return retObject;
	} // end drainDisk

	/**
	 * Same rules as drainDisk, applied to SYSTEM_START_DISK.
	 */
	public UnifiedExternalReturnObject<Boolean> startDisk(String token, String requestor, String volid,
			String diskType) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData(false);
		UnifiedExternalReturnObject<String> retBuf = commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_START_DISK", volid + " " + diskType);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			return retObject;
		}
		if (retBuf.getReturnData().toUpperCase().contains("Command complete".toUpperCase())) {
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData(true);
		}
		return retObject;
	} // end startDisk()

	// ///////////////////////////////// SUBSYSTEM ////////////////////////

	/**
	 * Attaches the real device (pass-through) to the guest indicated (assigns real
	 * volume to a guest).
	 *
	 * @param token      Security token
	 * @param requestor      Requestor
	 * @param rdev       real device (4 hex) valid and not attached to other guest
	 * @param guestName  guest name
	 * @param vdev       virtual device (4 hex) valid and not attached to other guest
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> zVMsystemAttachDeviceToGuest(String token, String requestor, String rdev,
			String guestName, String vdev) {
		// CP ATTACH command
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		// Defaults to RC 8 with empty data. Each null or empty argument returns at once with an
		// explanatory text as data. The guest name is trimmed, and rdev and vdev go through
		// WAVEstr.left before use.
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData("");

		if (((rdev == null) || (rdev.length() == 0))) {
			retObject.setReturnData("Invalid real device " + rdev);
			return retObject;
		}
		rdev = WAVEstr.left(rdev);

		if ((guestName == null) || (guestName.length() == 0)) {
			retObject.setReturnData("Invalid guest name " + guestName);
			return retObject;
		}
		guestName = guestName.trim();

		if ((vdev == null) || (vdev.length() == 0)) {
			retObject.setReturnData("Invalid virtual device " + vdev);
			return retObject;
		}
		vdev = WAVEstr.left(vdev);

		UnifiedExternalReturnObject<List<String>> retBuf = commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "GUEST_ATTACH_RDEV", rdev + " " + guestName + " " + vdev);
		if (!retBuf.isEndedOK()) {
			// Only a command-level RC of 122 is kept; any other failed command leaves RC 8 with
			// empty data.
			if ((retBuf.getRC() == 122)) {
				retObject.setReturnCode(122, RS_NONE);
			}

			retObject.setReturnData("");
			return retObject;
		}

		// HCP message numbers 122, 125 and 128 are passed back as the return code
		for (Iterator<String> itrRetBuf = retBuf.getReturnData().iterator(); itrRetBuf.hasNext();) {
			String line = itrRetBuf.next();
			// getHCPerrorCode reduces a line such as ... HCPABC122E text to 122, so the HCP
			// message number itself becomes the return code for 122, 125 and 128. The first line
			// with one of those numbers or with ATTACHED TO decides the result; no match leaves RC
			// 8 with empty data.
			int rc = WAVEconv.str2int(getHCPerrorCode(line));
			if ((rc == 122) || (rc == 125) || (rc == 128)) {
				retObject.setReturnCode(rc, RS_NONE);
				retObject.setReturnData(line);
				return retObject;
			}

			if (line.toUpperCase().contains("ATTACHED TO")) {
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				retObject.setReturnData(line);
				return retObject;
			}

		} // end for

		return retObject;
	} // end zVMsystemAttachDeviceToGuest

	/**
	 * Detaches real device from the guest.
	 *
	 * @param token     Security token
	 * @param requestor     Requestor
	 * @param rdev      real device id
	 * @param guestName guest name
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> zVMSystemDetachVolume(String token, String requestor, String rdev,
			String guestName) {
		// Reason codes
		final Integer RS_DETACH_DISK_IN_USE = 1;
		final Integer RS_DETACH_DISK_NOT_EXIST = 2;

		// CP DETACH command
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		// Scans lines in order and stops at the first DETACHED (RC 0), DETACHING (RC 4) or in-use
		// message (RC 8, RS 1). DETACHING lines reach the second test because they do not contain
		// DETACHED. A does-not-exist message sets RC 8, RS 2 but scanning continues, so a later
		// DETACHED line still wins.
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData("");

		if (((rdev == null) || (rdev.length() == 0))) {
			retObject.setReturnData("Invalid Real Device " + rdev);
			return retObject;
		}

		if ((guestName == null) || (guestName.length() == 0)) {
			retObject.setReturnData("Invalid guest name " + guestName);
			return retObject;
		}

		UnifiedExternalReturnObject<List<String>> retBuf = commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "GUEST_DETACH_RDEV", rdev + " " + guestName);
		if (!retBuf.isEndedOK()) {
			// A failed command gives RC -2 here, not RC 8.
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		for (Iterator<String> itrRetBuf = retBuf.getReturnData().iterator(); itrRetBuf.hasNext();) {
			String line = itrRetBuf.next();
			if (line.toUpperCase().contains("DETACHED")) {
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				retObject.setReturnData(line);
				return retObject;
			}

			if (line.toUpperCase().contains("DETACHING")) {
				retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
				retObject.setReturnData(line);
				return retObject;
			}

			// Both message tests are case-sensitive, embed rdev exactly as passed, and match only
			// text after the first character of the line (indexOf > 0).
			if (line.indexOf("124E DASD " + rdev + " in use by ") > 0) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_DETACH_DISK_IN_USE);
				return retObject;
			}

			if (line.indexOf("040E Device " + rdev + " does not exist") > 0) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_DETACH_DISK_NOT_EXIST);
			}

		} // end for

		return retObject;
	} // end zVMSystemDetachVolume

	/*
	 * The class is to send user commands through the 
	 * service machine.
	 */
	

	/********************************************/
	/**************  zVMSystem   ****************/
	/********************************************/

	/**
	 * Executes SYSTEM_CPOWN_DISK command through the Service Machine.
	 * 
	 * @param  ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param  targetVolser : Target disk [Volser].
	 * @param  sourceSlot : Source disk [Slot].
	 * @return String with the first line of the output.
	 */
	public UnifiedExternalReturnObject<String> zVMSystemDefineCPOWN(String ownerid, String requestOwner, 
			String targetVolser, String sourceSlot)
	{

		// The command takes the slot first and the volser second, the reverse of the argument
		// order. Success means no output or an empty first line. Any other first line is returned
		// as data with RC 8.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData("");

		if((targetVolser == null)||(sourceSlot == null)||(targetVolser.length() == 0)||(sourceSlot.length()==0)){		
			retObject.setReturnData("Invalid volser or slot. Volser: "+targetVolser+", slot: "+sourceSlot);
			return retObject;
		}

		UnifiedExternalReturnObject<List<String>> retBuf;
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SYSTEM_CPOWN_DISK", sourceSlot + " " + targetVolser);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		// An empty list here comes from a blank answer, because commandThroughServiceMachineList
		// turns whitespace-only text into an empty list.
		if(retBuf.getReturnData().isEmpty()){
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData("");
			return retObject;			
		}else{

			Iterator<String>  itrRetBuf = retBuf.getReturnData().iterator();
			if(itrRetBuf.hasNext())
			{
				String line = itrRetBuf.next();
				if(line.equals("")) {
					retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
					retObject.setReturnData(line);
					return retObject;
				}
				retObject.setReturnData(line);
			}
		}
		
		return retObject;	

	}  

	/**
	 * Executes SYSTEM_QUERY_CPLEVEL command through the Service Machine in order to query CPLevel.
	 * 
	 * @param  ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @return List<String> with the output
	 */	
	public UnifiedExternalReturnObject<List<String>> zVMSystemQueryCPLevel(String ownerid,String requestOwner) {
		// Unlike zVMSystemGetCPLevel, which sends no parameter and returns text, this passes CP
		// QUERY CPLEVEL as the parameter and returns lines.
		return commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_CPLEVEL", "CP QUERY CPLEVEL");
	}
	
	/**
	 * Get the device type.
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param deviceName : Device number.
	 * @return List<String> with the output.
	 */
	public UnifiedExternalReturnObject<List<String>> queryDeviceType(String ownerid,String requestOwner,
			String deviceName) {
		return commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "DEVICE_QUERY_TYPE", deviceName);
	}
	
	/**
	 * Get shutdown time value
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param imageName : Image name (not sent to the service machine).
	 * @return List<String> with the output.
	 */
	public UnifiedExternalReturnObject<List<String>> getShutdownTimeValue(String ownerid,
			String requestOwner, String imageName) {
		
		return commandThroughServiceMachineList(ownerid, requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_SHUTDOWN_TIME", "");
	}

	/**
	 * Query the LANs
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param queryType : Query type passed to the service machine.
	 * @return List<String> with the output.
	 */
	public UnifiedExternalReturnObject<List<String>> queryLans(String ownerid,
			String requestOwner, String queryType) {
		return commandThroughServiceMachineList(ownerid, requestOwner,
				serviceMachineShortPort, "LAN_QUERY_ALL", queryType);
	}
	
	/**
	 * Query CMS Level
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> zVMSystemQueryCMSLevel(String ownerid,String requestOwner) {
		
		// Joins the lines with a blank before each, so the result begins with a blank: lines A and
		// B give " A B". A failed command gives RC -2 with empty text.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);

		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_CMSLEVEL", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Query Terminal Data Command
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> queryTerm(String ownerid,String requestOwner) {
		
		// Same joining and failure rules as zVMSystemQueryCMSLevel, applied to
		// SYSTEM_QUERY_TERMINAL.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);

		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_TERMINAL", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Query Terminal for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * 
	 * @param userName : User connected to the terminal.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> queryTermForGuest(String ownerid,String requestOwner, 
			String userName) {
		
		// Same joining and failure rules as zVMSystemQueryCMSLevel, with the user name as the only
		// parameter.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);

		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_QUERY_TERMINAL", userName);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/********************************************/
	/****************  zVMGuest   ***************/
	/********************************************/
	
	/**
	 * Set Terminal Timestamp for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * 
	 * @param userName : User to set timestamp.
	 * @param timestampValue : ON or OFF
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> setTerminalTimestamp(String ownerid,String requestOwner, 
			String userName, String timestampValue) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		// The check is case-sensitive and untrimmed, so on, or ON with a trailing blank, is
		// rejected with RC 8 and a message as data. setRunForGuest and setTermHoldForGuest
		// normalise the value before checking.
		if(!(timestampValue.equals("ON")) && !(timestampValue.equals("OFF"))){
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData("Value to set TERM TIMESTAMP: "+timestampValue+" is invalid.");
			return retObject;
		}
		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_SET_TERM_TIMESTAMP", userName+" "+timestampValue);
		// A failed command gives RC 8 here, whereas the similar setters below return RC -2.
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Set RUN for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @param mode : ON or OFF
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> setRunForGuest(String ownerid,String requestOwner, 
			String userName, String mode) {
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		// Mode is trimmed and upper-cased before the check, so on and " Off " are accepted. The
		// single | evaluates both comparisons, with the same result as ||.
		mode = mode.trim().toUpperCase();
		//validate
		if ((mode.equals("ON")
		   )      |
		   (mode.equals("OFF")
		   )      ){
			//no change
		} else {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		
		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_SET_RUN", userName+" "+mode);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(newString.toString());
		return retObject;
	}

	/**
	 * Query SET for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> querySetForGuest(String ownerid,String requestOwner, 
			String userName) {
		
		// Same joining rules as zVMSystemQueryCMSLevel for GUEST_QUERY_SET; failure gives RC -2
		// with empty text.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);
		
		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_QUERY_SET", userName);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Set TERM HOLD for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @param mode : ON or OFF
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> setTermHoldForGuest(String ownerid,String requestOwner, 
			String userName, String mode) {
		
		// Same normalising and ON/OFF check as setRunForGuest; an invalid mode returns RC 8 with
		// null data.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		mode = mode.trim().toUpperCase();
		
		//validate
		if ((mode.equals("OFF")
		   )      |
		   (mode.equals("ON")
		   )      ){
			//no change
		} else {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		
		retBuf = commandThroughServiceMachineList(ownerid,requestOwner,
				serviceMachineShortPort, "GUEST_TERM_HOLD", userName+" "+mode);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Set TERM MORE for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @param setMore1 : First MORE value.
	 * @param setMore2 : Second MORE value.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> setTermMoreForGuest(String ownerid,String requestOwner, 
			String userName, int setMore1, int setMore2) {
		// Both MORE values are sent as decimal integers after the user name.
		return commandThroughServiceMachineString(ownerid, requestOwner,
				serviceMachineShortPort, "GUEST_TERM_MORE", userName + " " 
				+ setMore1 + " " + setMore2);
	}
	
	/**
	 * Start console for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> startConsoleForGuest(String ownerid,String requestOwner, 
			String userName) {
		return commandThroughServiceMachineString(ownerid, requestOwner,
				serviceMachineShortPort, "GUEST_START_SPOOL_CONS", userName);
	}
	
	/**
	 * Close console for Guest
	 * 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param userName : Guest user name.
	 * @param targetUser : Target user of the closed console.
	 * @return String with the output.
	 */
	public UnifiedExternalReturnObject<String> closeConsoleForGuest(String ownerid,String requestOwner, 
			String userName, String targetUser) {
		return commandThroughServiceMachineString(ownerid, requestOwner,
				serviceMachineShortPort, "GUEST_CLOSE_SPOOL_CONS", userName + " " + targetUser);
	}

	/********************************************/
	/***************  zVMNetwork  ***************/
	/********************************************/
	/**
	 * Executes a TCPIP NETSTAT command.
	 * 
	 * @param  ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 * @param  parameters : Parameters to execute the NETSTAT command.
	 * @return List<String> with the output.
	 */
	public UnifiedExternalReturnObject<List<String>> netstatCommand(String ownerid, String requestOwner, String parameters) {

		// Returns the raw lines with RC 0 unless a line contains DTCNET266E, which gives RC 8, RS
		// 1 and no data. A failed command gives RC -2 with no data.
		final Integer RS_TCPIP_ERROR = 1;
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);


		retBuf = commandThroughServiceMachineList(ownerid, requestOwner,
				serviceMachineShortPort, "NETWORK_NETSTAT", parameters);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();

			if(line.indexOf("DTCNET266E")>-1) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_TCPIP_ERROR);
				return retObject;
			}
		}
		retObject.setReturnData(retBuf.getReturnData());
		return retObject;
	}

	/********************************************/
	/*****************   zVMHost  ***************/
	/********************************************/
	/**
	 * Query CP QUERY CPUS 
	 * @param ownerid : To identify rsc holder [StaAn].
	 * @param requestOwner : To identify who request the command [req
	 *            		 	 Owner].
	 */
	public UnifiedExternalReturnObject<String> queryCPUs(String ownerid, String requestOwner) {

		// Same joining as zVMSystemQueryCMSLevel, but a failed command gives RC -2 with null data
		// instead of empty text.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(null);

		retBuf = commandThroughServiceMachineList(ownerid, requestOwner,
				serviceMachineShortPort, "SYSTEM_QUERY_CPUS", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();	
		StringBuffer newString = new StringBuffer();	
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		retObject.setReturnData(newString.toString());
		return retObject;
	}
	
	/**
	 * Clears the given MAC list through the service machine; an output line "4" sets a warning,
	 * "8" an error.
	 */
	public UnifiedExternalReturnObject<Boolean> executeWAVECLRL(String ownerid, String requestOwner, String wmac, String macList) {
		// The scan does not stop at a match, so the last output line that is exactly 4 or 8 sets
		// the final code. The data stays true even when a warning or error code is set.
		final Integer RS_WAVE_DISK_ERROR = 1;
		final Integer RS_CANNOT_REMOVE_MAC = 2;
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_CLEAR", "0399 " + wmac + " " + macList);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		while(itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			if("4".equals(line)) {
				retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_CANNOT_REMOVE_MAC);
			}
			if("8".equals(line)) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_WAVE_DISK_ERROR);
			}
		}
		return retObject;		
	}
	
	/**
	 * Sends a message to a guest; the command is taken as successful only when it ended with a warning.
	 */
	public UnifiedExternalReturnObject<Boolean> sendCPMessage(String ownerid, String requestOwner, String user, String msg) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<String> retBuf;
		
		retBuf = commandThroughServiceMachineString(ownerid, requestOwner, 
				serviceMachineShortPort, "GUEST_SEND_MESSAGE", user + " " + msg);
		// Any other outcome, including RC 0, is reported as RC -2 with false.
		if (!retBuf.isEndedWarning()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}
	
	/**
	 * Sends machine, key and value on the short port. Output lines are not inspected; only whether
	 * the command ended OK counts.
	 */
	public UnifiedExternalReturnObject<Boolean> executeSeviceNachineParameter(String ownerid, String requestOwner, String machine, String key, String value) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_UPDATE_PARM", machine + " " + key + " " + value);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}
	
	/**
	 * Reloads the service machine parameters on both the short and the long port.
	 */
	public UnifiedExternalReturnObject<Boolean> loadSMparameter(String ownerid, String requestOwner) {
		// The long port is asked only after the short port succeeded, so a short-port failure
		// leaves the long port not reloaded.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_LOAD_PARM", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineLongPort, "SM_LOAD_PARM", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}

	
	/**
	 * Sends machine and permission on the short port. Output is ignored, as in
	 * executeSeviceNachineParameter.
	 */
	public UnifiedExternalReturnObject<Boolean> executeWAVEUAF(String ownerid, String requestOwner, String machine, String permission) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_UPDATE_UAF", machine + " " + permission);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}
	
	/**
	 * Reloads the UAF on both the short and the long port.
	 */
	public UnifiedExternalReturnObject<Boolean> loadWAVEUAF(String ownerid, String requestOwner) {
		// Same short-then-long order as loadSMparameter, stopping at the first failure.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_LOAD_UAF", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineLongPort, "SM_LOAD_UAF", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}
	
	public UnifiedExternalReturnObject<Boolean> cmsAccessCommandLong(String ownerid, String requestOwner, String vdev, char fmode) {
		return cmsAccessCommand(ownerid, requestOwner, vdev, fmode, serviceMachineLongPort);
	}
	
	public UnifiedExternalReturnObject<Boolean> cmsAccessCommandShort(String ownerid, String requestOwner, String vdev, char fmode) {
		return cmsAccessCommand(ownerid, requestOwner, vdev, fmode, serviceMachineShortPort);
	}
	
	/**
	 * Accesses a minidisk; fails when the first word of an output line (the message id) ends with 'E'.
	 */
	public UnifiedExternalReturnObject<Boolean> cmsAccessCommand(String ownerid, String requestOwner, String vdev, char fmode, int port) {
		// Only the first blank-separated word of each line is examined, and a word ending in E
		// (any case) fails the call with RC 8. For example, a line starting XYZ123I passes and one
		// starting XYZ123E fails. A failed command passes its own RC and RS through.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				port, "SM_ACCESS_VDEV", vdev + " " + fmode);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(retBuf.getRC(), retBuf.getRS());
			retObject.setReturnData(false);
			return retObject;
		}
		
		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		while(itrRetBuf.hasNext()) {
			String[] line = itrRetBuf.next().split(" ");
			char lastChar = line[0].toUpperCase().charAt(line[0].length() - 1);
			if(lastChar == 'E') {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(false);
				return retObject;
			}
		}
		
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(true);
		return retObject;	
	}

	/**
	 * Only null data counts as failure (RC -2). Otherwise the command's RC and RS are passed
	 * through with the lines, so callers must check the code. SM_QUERY_LIST_FILES ending with RC
	 * 28, RS 0 is audited as a success through acceptableSMReturnMap.
	 */
	public UnifiedExternalReturnObject<List<String>> cmsListFileCommand(String ownerid, String requestOwner, String name, String type, String disk) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> retBuf;
		retBuf = commandThroughServiceMachineList(ownerid, requestOwner, 
				serviceMachineShortPort, "SM_QUERY_LIST_FILES", name + " " + type + " " + disk);
		if (retBuf.getReturnData() == null) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
	
		retObject.setReturnCode(retBuf.getRC(), retBuf.getRS());
		retObject.setReturnData(retBuf.getReturnData());	
		return retObject;
	}

	public UnifiedExternalReturnObject<String> queryUser(String ownerid, String requestOwner, String user) {
		UnifiedExternalReturnObject<String> result = commandThroughServiceMachineString(ownerid, requestOwner, serviceMachineShortPort, "GUEST_QUERY_STATUS", user);
		return result;
	}

  /**
   * Sends the same command as getLoad, SYSTEM_INDICATE with no parameter.
   */
  public UnifiedExternalReturnObject<String> getCPUIndicateLoad(String token, String requestor)
  {
    return commandThroughServiceMachineString(token, requestor, this.serviceMachineShortPort, "SYSTEM_INDICATE", "");
  }

  /**
   * Builds a map from device number to control unit text plus unit from the hardware listing.
   * Lines without a leading blank are control-unit headers, and indented lines under them describe
   * devices. The 6-suffixed command is used when SYSTEM_VERSIONS.isVM62andUP accepts the server
   * version. A failed command gives RC 8 with null data.
   */
  public UnifiedExternalReturnObject<HashMap<String, String>> getUniqueDeviceIDs(String token, String requestor, String APIServerVersion)
  {
    UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject();

    String cmd;
    if (SYSTEM_VERSIONS.isVM62andUP(APIServerVersion))
      cmd = "SYSTEM_QUERY_HARDWARE_UNIQUE6";
    else {
      cmd = "SYSTEM_QUERY_HARDWARE_UNIQUE";
    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    retObject.setReturnData(null);

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, cmd, "");

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }
    HashMap retMap = new HashMap();
    String currCUAddress = "";

    Iterator lineI = ((List)retBuf.getReturnData()).iterator();
    int lineIndex = -1;
    boolean foundBadCUAddress = false;
    String tmpLine = "";
    Matcher matcher = WAVEstr.ALPHANUM_DOT_STRING_PATTERN.matcher("");
    // With the HW_CompMode parameter set, NUL bytes in each line are replaced with the byte for
    // the character 0 before parsing. getBytes and new String both use the platform default
    // charset.
    boolean isHWCompMode = WAVEParametersManager.getInstance().getParameterBoolean("HW_CompMode");
    while (lineI.hasNext()) {
      lineIndex++;

      tmpLine = (String)lineI.next();

      if (isHWCompMode)
      {
        // Replace NUL bytes with the character '0'
        byte[] tmpLineBytes = tmpLine.getBytes();
        byte[] finalLineBytes = new byte[tmpLineBytes.length];
        for (int i = 0; i < tmpLineBytes.length; i++)
        {
          byte tmpByte = tmpLineBytes[i];
          if (tmpByte == 0)
          {
            tmpByte = "0".getBytes()[0];
          }

          finalLineBytes[i] = tmpByte;
        }
        tmpLine = new String(finalLineBytes);
      }

      // While foundBadCUAddress is set, indented lines belong to a rejected control unit and are
      // skipped, except that ID: 3390 on one of them fails the whole call with RC 8. The first
      // non-indented line ends that state: it is logged, using the previous line to tell whether
      // the rejected unit had devices, and is then parsed as a new header.
      if (foundBadCUAddress)
      {
        if (tmpLine.startsWith(" "))
        {
          if (tmpLine.contains("ID: 3390")) {
            WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that contains DASD will not be processed. CU NED is " + currCUAddress + ".  One device attached" + " to this CU is: " + tmpLine, WAVEDebug.DEBUG_LVL_DEBUG);

            retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_NONE.intValue());
            retObject.setReturnData(null);
            return retObject;
          }

          if (lineI.hasNext()) {
            continue;
          }
          WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that does not contain DASD will not be processed. CU NED is " + currCUAddress + ".  One device attached" + " to this CU is: " + tmpLine, WAVEDebug.DEBUG_LVL_DEBUG);

          continue;
        }

        // lineIndex is at least 1 here, because foundBadCUAddress can only have been set while
        // reading an earlier line.
        String prevLine = (String)((List)retBuf.getReturnData()).get(lineIndex - 1);
        if (prevLine.startsWith(" ")) {
          WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that does not contain DASD will not be processed. CU NED is " + currCUAddress + ".  One device attached" + " to this CU is: " + prevLine, WAVEDebug.DEBUG_LVL_DEBUG);
        }
        else
        {
          WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that does not contain any devices will not be processed. CU NED is " + currCUAddress + ". ", WAVEDebug.DEBUG_LVL_DEBUG);
        }

        foundBadCUAddress = false;
      }

      matcher.reset(tmpLine);
      if (!(tmpLine.startsWith(" "))) {
        // The whole header line must match WAVEstr.ALPHANUM_DOT_STRING_PATTERN. A mismatch sets
        // the flag, but the header still becomes currCUAddress so that later log messages can name
        // it.
        if (!(matcher.matches())) {
          foundBadCUAddress = true;
          if (!(lineI.hasNext())) {
            WAVEDebug.debugMsg(getClass().getName(), "NED for control unit (CU) that does not contain any devices will not be processed.  CU NED is " + tmpLine + ". ", WAVEDebug.DEBUG_LVL_DEBUG);
          }

        }

        currCUAddress = tmpLine.trim();
      }
      else if (matcher.matches())
      {
        tmpLine = tmpLine.trim().toUpperCase();

        // After trimming and upper-casing, the device number is the text from index 7 to the first
        // blank. Type lies between TYPE: and ID:, and unit between UNIT: and SERIAL, untrimmed. A
        // device line must contain all three markers in this order.
        String device = tmpLine.substring(7, tmpLine.indexOf(" ")).trim();
        String type = tmpLine.substring(tmpLine.indexOf("TYPE:") + 5, tmpLine.indexOf("ID:")).trim();
        String unit = tmpLine.substring(tmpLine.indexOf("UNIT: ") + 6, tmpLine.indexOf("SERIAL"));

        // A type containing 220 uses the device number as unit. The following test can override
        // that with systemname.device. Either way the map value is CU.unit; for example, CU text
        // CU1, device 1234 and unit 5 give 1234 mapped to CU1.5.
        if (type.contains("220"))
        {
          unit = device;
        }

        if ((currCUAddress.contains("IBMVM")) || (type.contains("210")))
        {
          String sysName = this.APIConn.getAPISystemName();
          unit = "" + sysName + "." + device;
        }

        retMap.put(device, currCUAddress + "." + unit);
      }
      else
      {
        WAVEDebug.debugMsg(getClass().getName(), "Got invalid data in WAVEDEV for device", WAVEDebug.DEBUG_LVL_WARNING);
      }
    }

    retObject.setReturnData(retMap);

    return retObject;
  }

  public UnifiedExternalReturnObject<String> zVMsystemGetSpoolDetails(String token, String requestor)
  {
    return commandThroughServiceMachineString(token, requestor, this.serviceMachineShortPort, "SYSTEM_QUERY_SPOOL", "");
  }

  public UnifiedExternalReturnObject<List<String>> zVMSystemQueryCPOWN(String token, String requestor)
  {
    return commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "SYSTEM_QUERY_ZVM_DISKS", "");
  }

  public UnifiedExternalReturnObject<String> zVMsystemSFPURGERCommand(String token, String requestor, String type)
  {
    return commandThroughServiceMachineString(token, requestor, this.serviceMachineLongPort, "SYSTEM_PURGE_SPOOL", type);
  }

  /**
   * A one-line answer is treated as RS 1. Otherwise each line's first word after WAVEstr.clean is
   * checked for message ids mapped to RS 1, 2 or 4. A line containing FCXCPU495I ends the scan
   * with RS 6 to 9. With none of these, the lines are returned joined by \n with RC 0.
   */
  public UnifiedExternalReturnObject<String> getCPUUtilizationPERFKITforSystem(String token, String requestor, String perfMacName)
  {
    Integer RS_PERFKIT_DOWN = Integer.valueOf(1);

    Integer RS_PERFKIT_NODATA = Integer.valueOf(2);

    Integer RS_PERFKIT_NOAUTH = Integer.valueOf(4);
    Integer RS_PERFKIT_VMC_NOT_ACTIVATED = Integer.valueOf(5);
    Integer RS_PERFKIT_PROC_SAMP_DISABLE = Integer.valueOf(6);
    Integer RS_PERFKIT_USER_SAMP_DISABLE = Integer.valueOf(7);
    Integer RS_PERFKIT_PROC_USER_SAMP_DISABLE = Integer.valueOf(8);
    Integer RS_PERFKIT_DATA_INCOMPLETE = Integer.valueOf(9);

    UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "SYSTEM_UTILITIZATION_PERFKIT", perfMacName);

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    // A failed command has already returned RC -2 above, so this size test sees only successful
    // output.
    if (((List)retBuf.getReturnData()).size() == 1) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    String fullLine = null;
    Iterator itrRetBuf = ((List)retBuf.getReturnData()).iterator();
    while (itrRetBuf.hasNext()) {
      fullLine = (String)itrRetBuf.next();
      String[] line = WAVEstr.clean(fullLine).split(" ");

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if ((line[0].trim().equalsIgnoreCase("FCXLPA399E")) || (line[0].trim().equalsIgnoreCase("FCXCPU494E")))
      {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NODATA.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXVMC401E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NOAUTH.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_VMC_NOT_ACTIVATED.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (fullLine.indexOf("FCXCPU495I") == -1) {
        continue;
      }
      // Both PROC and USER present gives RS 8, PROC alone gives 6, USER alone gives 7, and neither
      // gives 9.
      if ((fullLine.indexOf("PROC") != -1) && (fullLine.indexOf("USER") != -1)) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_PROC_USER_SAMP_DISABLE.intValue());
        retObject.setReturnData(null);
      }
      else if (fullLine.indexOf("PROC") != -1) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_PROC_SAMP_DISABLE.intValue());
        retObject.setReturnData(null);
      }
      else if (fullLine.indexOf("USER") != -1) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_USER_SAMP_DISABLE.intValue());
        retObject.setReturnData(null);
      }
      else {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DATA_INCOMPLETE.intValue());
      }

      retObject.setReturnData(null);

      return retObject;
    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    retObject.setReturnData(WAVEstr.listStringToString((List)retBuf.getReturnData(), "\n"));
    return retObject;
  }

  /**
   * No lines, or a single empty line, counts as no data and gives RC 8, but the joined text is
   * still returned as data.
   */
  public UnifiedExternalReturnObject<String> getCPUUtilizationESAMONforSystem(String token, String requestor)
  {
    UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "SYSTEM_UTILITIZATION_ESAMON", "");

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    List buf = (List)retBuf.getReturnData();

    if ((buf.size() == 0) || ((buf.size() == 1) && (((String)buf.get(0)).length() == 0)))
    {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_NONE.intValue());
      retObject.setReturnData(WAVEstr.listStringToString(buf, "\n"));
    } else {
      retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
      retObject.setReturnData(WAVEstr.listStringToString(buf, "\n"));
    }

    return retObject;
  }

  /**
   * Same one-line and message-id checks as the system report, with FCXUSR494E in place of
   * FCXCPU494E and no FCXCPU495I step. On success the raw lines are returned.
   */
  public UnifiedExternalReturnObject<List<String>> getCPUUtilizationPERFKITforAllUsers(String token, String requestor, String perfMacName)
  {
    Integer RS_PERFKIT_DOWN = Integer.valueOf(1);

    Integer RS_PERFKIT_NODATA = Integer.valueOf(2);

    Integer RS_PERFKIT_NOAUTH = Integer.valueOf(4);
    Integer RS_PERFKIT_VMC_NOT_ACTIVATED = Integer.valueOf(5);

    UnifiedExternalReturnObject retObject = new UnifiedExternalReturnObject();

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "GUEST_ALL_UTILITIZATION_PERFKIT", perfMacName);

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    if (((List)retBuf.getReturnData()).size() == 1) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    Iterator itrRetBuf = ((List)retBuf.getReturnData()).iterator();
    while (itrRetBuf.hasNext()) {
      String[] line = WAVEstr.clean((String)itrRetBuf.next()).split(" ");

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if ((line[0].trim().equalsIgnoreCase("FCXLPA399E")) || (line[0].trim().equalsIgnoreCase("FCXUSR494E")))
      {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NODATA.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXVMC401E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NOAUTH.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_VMC_NOT_ACTIVATED.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    retObject.setReturnData(retBuf.getReturnData());
    return retObject;
  }

  /**
   * A null or empty user name is sent as *, asking for all users.
   */
  public UnifiedExternalReturnObject<List<String>> getCPUUtilizationESAMONforUsers(String token, String requestor, String userName)
  {
    if ((userName == null) || (userName.length() == 0)) {
      userName = "*";
    }

    return commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "GUEST_UTILITIZATION_ESAMON", userName);
  }

  /**
   * Adds FCXPEV350E, mapped to RS 3, to the all-users checks. The parameter is the monitor machine
   * name followed by the user name.
   */
  public UnifiedExternalReturnObject<List<String>> getCPUUtilizationPERFKITforSingleUser(String token, String requestor, String perfMacName, String userName)
  {
    Integer RS_PERFKIT_DOWN = Integer.valueOf(1);
    Integer RS_PERFKIT_NODATA = Integer.valueOf(2);
    Integer RS_USER_NOT_LOGGED_ON = Integer.valueOf(3);
    Integer RS_PERFKIT_NOAUTH = Integer.valueOf(4);
    Integer RS_PERFKIT_VMC_NOT_ACTIVATED = Integer.valueOf(5);

    UnifiedExternalReturnObject retObject = new UnifiedExternalReturnObject();

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, "GUEST_UTILITIZATION_PERFKIT", perfMacName + " " + userName);

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    if (((List)retBuf.getReturnData()).size() == 1) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    Iterator itrRetBuf = ((List)retBuf.getReturnData()).iterator();
    while (itrRetBuf.hasNext()) {
      String[] line = WAVEstr.clean((String)itrRetBuf.next()).split(" ");

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXPEV350E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_USER_NOT_LOGGED_ON.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if ((line[0].trim().equalsIgnoreCase("FCXLPA399E")) || (line[0].trim().equalsIgnoreCase("FCXUSR494E")))
      {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NODATA.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXVMC401E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NOAUTH.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_VMC_NOT_ACTIVATED.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    retObject.setReturnData(retBuf.getReturnData());
    return retObject;
  }

  /**
   * The 6-suffixed report is used when SYSTEM_VERSIONS.isVM62andUP accepts the version or
   * shouldGetVM62Reoprt is true. The answer goes through the same one-line and message-id checks
   * as the all-users report.
   */
  public UnifiedExternalReturnObject<List<String>> getUsersConfiguration(String token, String requestor, String perfMacName, String APIServerVersion, boolean shouldGetVM62Reoprt)
  {
    Integer RS_PERFKIT_DOWN = Integer.valueOf(1);
    Integer RS_PERFKIT_NODATA = Integer.valueOf(2);
    Integer RS_PERFKIT_NOAUTH = Integer.valueOf(4);
    Integer RS_PERFKIT_VMC_NOT_ACTIVATED = Integer.valueOf(5);

    UnifiedExternalReturnObject retObject = new UnifiedExternalReturnObject();

    String cmd;
    if ((SYSTEM_VERSIONS.isVM62andUP(APIServerVersion)) || (shouldGetVM62Reoprt))
    {
      cmd = "GUEST_QUERY_CONFIGURATION_PERFKIT6";
    }
    else {
      cmd = "GUEST_QUERY_CONFIGURATION_PERFKIT";
    }

    UnifiedExternalReturnObject retBuf = commandThroughServiceMachineList(token, requestor, this.serviceMachineShortPort, cmd, perfMacName);

    if (!(retBuf.isEndedOK())) {
      retObject.setReturnCode(-2, RS_NONE.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    if (((List)retBuf.getReturnData()).size() == 1) {
      retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
      retObject.setReturnData(null);
      return retObject;
    }

    Iterator itrRetBuf = ((List)retBuf.getReturnData()).iterator();
    while (itrRetBuf.hasNext()) {
      String[] line = WAVEstr.clean((String)itrRetBuf.next()).split(" ");

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_DOWN.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if ((line[0].trim().equalsIgnoreCase("FCXLPA399E")) || (line[0].trim().equalsIgnoreCase("FCXUSR494E")))
      {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NODATA.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FCXVMC401E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_NOAUTH.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

      if (line[0].trim().equalsIgnoreCase("FPLDEL542E")) {
        retObject.setReturnCode(RC_ENDED_ERROR.intValue(), RS_PERFKIT_VMC_NOT_ACTIVATED.intValue());
        retObject.setReturnData(null);
        return retObject;
      }

    }

    retObject.setReturnCode(RC_ENDED_OK.intValue(), RS_NONE.intValue());
    retObject.setReturnData(retBuf.getReturnData());
    return retObject;
  }

  /**
   * Sends CP Q ALLOC PAGE as the parameter and returns the raw text, while getPage sends
   * SYSTEM_QUERY_PAGE_LIST with no parameter and returns lines.
   */
  public UnifiedExternalReturnObject<String> zVMSystemGetPageDetails(String token, String requestor)
  {
    return commandThroughServiceMachineString(token, requestor, this.serviceMachineShortPort, "SYSTEM_QUERY_PAGE", "CP Q ALLOC PAGE");
  }

  /**
   * Goes through the no-answer path, which validates first and reports RC 0 as soon as the command
   * is sent. extraParams is appended even when empty, which leaves a trailing blank.
   */
  public UnifiedExternalReturnObject<Boolean> shutdownSystem(String token, String requestor, String zVmSystemName, String shutdownInterval, String extraParams)

  {
    return commandThroughServiceMachineNoAnswer(token, requestor, this.serviceMachineShortPort, "SYSTEM_SHUTDOWN", zVmSystemName + " " + shutdownInterval + " " + extraParams);
  }

	/*
	 * get all the real network devices that mathch the type of this network
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllRealNetworkDevicesForType(
			String token, String requestor, String type) {
		// Each cleaned line is split on single blanks: field 1 is the device address and field 2
		// its status. When the status is ATTACHED, field 4 is the owner. Lines containing was not
		// found are skipped; every other line must have at least three fields, or five when
		// attached.
		String tmpLine;
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		UnifiedExternalReturnObject<List<String>> retBuf = commandThroughServiceMachineList(
				token, requestor, serviceMachineShortPort,
				"NETWORK_QUERY_OSA", type);
		// A failed command still returns an empty list, together with RC -2.
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(new ArrayList<HashMap<String, String>>());
			return retObject;
		}
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		String tmpDeviceAddress;
		String tmpDeviceStatus;
		String ownerType;
		String ownerID;
		Iterator<String> listI = retBuf.getReturnData().iterator();
		while (listI.hasNext()) {
			tmpLine = listI.next();
			tmpLine = WAVEstr.clean(tmpLine);
			if (tmpLine.contains("was not found")) {
				// an error line - hot interested in this
				continue;
			}
			String[] tmpLineParts = tmpLine.split(" ");
			tmpDeviceAddress = tmpLineParts[1];
			tmpDeviceStatus = tmpLineParts[2];
			ownerType = null;
			ownerID = null;
			if (tmpDeviceStatus.equals("ATTACHED")) {
				ownerType = "zVMUser";
				ownerID = tmpLineParts[4];
			}
			HashMap<String, String> tmpDevMap = new HashMap<String, String>();
			tmpDevMap.put("Real_Device_Address", tmpDeviceAddress);
			tmpDevMap.put("Real_Device_Online_Status", tmpDeviceStatus);
			// Owner type and owner ID are stored as null for devices that are not attached, so all
			// four keys are present in every map.
			tmpDevMap.put("Real_Device_Owner_Type", ownerType);
			tmpDevMap.put("Real_Device_Owner_ID", ownerID);
			retList.add(tmpDevMap);
		}
		retObject.setReturnData(retList);
		return retObject;
	}

	/*
	 * DDR COPY from a guest's virtual device to another guest's virtual device
	 */
	public UnifiedExternalReturnObject<List<String>> DDRCopy(String token,
			String requestor, String sourceGuestName, String sourceVdev,
			String destGuestName, String targetVdev) {
		// Runs on the CSC port with source guest, source vdev, target guest and target vdev in
		// that order.
		String APInameStr = "SM_DDR_COPY";
		String parms = sourceGuestName + " " + sourceVdev + " "
				+ destGuestName + " " + targetVdev;
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineCSCPort, APInameStr, parms);
	}

	/*
	 * DDR COPY from device to device
	 */
	public UnifiedExternalReturnObject<List<String>> DDRCopy(String token,
			String requestor, String sourceDedicatedRdev,
			String destDedicatedRdev) {
		// *DED* is sent in both guest-name positions, so the parameter reads *DED* sourceRdev
		// *DED* destRdev.
		String DEDICATE_TOKEN = "*DED*";
		return DDRCopy(token, requestor, DEDICATE_TOKEN, sourceDedicatedRdev,
				DEDICATE_TOKEN, destDedicatedRdev);
	}

	/*
	 * Given a virtual device and a vm unit, get the owner
	 */
	public UnifiedExternalReturnObject<String> getLinkedDiskForGuest(
			String token, String requestor, String guestID, String vDasdAddr) {
		// guestID must have the form system.guest, and the system part must be known to
		// zVMsystemManager. For example, SYS1.LINUX1 queries LINUX1, and the short service machine
		// name of SYS1 is filtered out of the result.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String guest = guestID.split("\\.")[1];
		String sysName = guestID.split("\\.")[0];
		String wavewrkName = zVMsystemManager.getInstance()
				.getSystemByName(sysName).getShortServiceMachineName();

		// set the default return code - ended OK
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		// set the default return data - null
		retObject.setReturnData(null);

		UnifiedExternalReturnObject<List<String>> commandRes = commandThroughServiceMachineList(
				token, requestor, serviceMachineShortPort,
				"GUEST_QUERY_LINKED", guest + " " + vDasdAddr);
		if (!commandRes.isEndedOK()) {
			// error
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}
		StringBuffer consolidatedRes = new StringBuffer();
		String resLine;
		Iterator<String> resIt = commandRes.getReturnData().iterator();
		while (resIt.hasNext()) {
			resLine = resIt.next();
			consolidatedRes.append(resLine);
		}
		// The output lines are concatenated without separators and split on commas. Every part
		// that mentions the service machine name is dropped, and the rest are joined with blanks
		// and passed through WAVEstr.clean.
		String[] resParts = consolidatedRes.toString().split(",");
		StringBuffer retVal = new StringBuffer();
		for (int i = 0; i < resParts.length; i++) {
			if (resParts[i].indexOf(wavewrkName) == -1) {
				// do not add those that belong to the wavwwrk user
				retVal.append(resParts[i]);
				retVal.append(" ");
			}
		}
		retObject.setReturnData(WAVEstr.clean(retVal.toString()));
		return retObject;
	}

	/*
	 * Grant a user to a virtual network
	 */
	public UnifiedExternalReturnObject<List<String>> grantVN(String token,
			String requestor, NetworkGrantDescriptor desc) {
		// Unrestricted networks need no grant and return RC 4 with an empty list. An invalid
		// descriptor or unknown type returns RC 8. A vswitch grant sends name user [PORTT type]
		// [VLAN list]; a guest LAN grant sends name owner user [PORTT type] with no VLAN part.
		// Port type is added only for TRUNK or ACCESS.
		final int RS_VSW_DOES_NOT_EXIST = 1;
		final int RS_INTERNAL_ERROR = 2;

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		if (!desc.isRestricted()) {
			// nothing to do
			retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}

		// validate the data
		if (!desc.isValid()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}

		UnifiedExternalReturnObject<List<String>> retBuf = null;
		if ("zVMVSwitch".equals(desc.getVNtype())) {
			// vswitch grant
			String parm = desc.getVNname() + " " + desc.getUserName();
			if ("TRUNK".equals(desc.getPortType())
					|| "ACCESS".equals(desc.getPortType())) {
				parm += " " + "PORTT" + " " + desc.getPortType();
			}
			if (desc.getVlanList() != null && desc.getVlanList().length() > 0) {
				parm = parm + " " + "VLAN" + " " + desc.getVlanList();
			}
			retBuf = commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "LAN_VSWITCH_GRANT", parm);
		} else if ("zVMLAN".equals(desc.getVNtype())) {
			String parm = desc.getVNname() + " " + desc.getVNowner() + " "
					+ desc.getUserName();
			if ("TRUNK".equals(desc.getPortType())
					|| "ACCESS".equals(desc.getPortType())) {
				parm += " " + "PORTT" + " " + desc.getPortType();
			}
			retBuf = commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "LAN_GLAN_GRANT", parm);
		} else {
			// unknown network type
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}
		Iterator<String> retBufItr = retBuf.getReturnData().iterator();
		while (retBufItr.hasNext()) {
			String currLine = retBufItr.next();
			// HCPSWS2783E gives RS 1 and HCPZPM002E gives RS 2. Both return the full output lines
			// along with the code.
			if (currLine.indexOf("HCPSWS2783E") != -1) {
				// cannot grant the user 'user' for this line
				retObject.setReturnCode(RC_ENDED_ERROR,
						RS_VSW_DOES_NOT_EXIST);
				retObject.setReturnData(retBuf.getReturnData());
				return retObject;
			} else if (currLine.indexOf("HCPZPM002E") != -1) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_INTERNAL_ERROR);
				retObject.setReturnData(retBuf.getReturnData());
				return retObject;
			}
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(retBuf.getReturnData());
		return retObject;
	}

	/*
	 * Revoke a user from a virtual network
	 */
	public UnifiedExternalReturnObject<List<String>> revokeVN(String token,
			String requestor, NetworkGrantDescriptor desc) {
		// While the descriptor still counts connections above zero, the call becomes grantVN with
		// the same descriptor instead of a revoke. Otherwise the revoke result is returned exactly
		// as the service machine gave it. An unknown type gives RC 8 with null data.
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		if (!desc.isRestricted()) {
			// nothing to do
			retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}
		if (desc.getNumOfConnections() > 0) {
			return grantVN(token, requestor, desc);
		}
		if ("zVMVSwitch".equals(desc.getVNtype())) {
			String parm = desc.getVNname() + " " + desc.getUserName();
			return commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "LAN_VSWITCH_REVOKE", parm);
		} else if ("zVMLAN".equals(desc.getVNtype())) {
			String parm = desc.getVNname() + " " + desc.getVNowner() + " "
					+ desc.getUserName();
			return commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "LAN_GLAN_REVOKE", parm);
		}
		// illegal network type
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData(null);
		return retObject;
	}

	/*
	 * get device status
	 */
	public UnifiedExternalReturnObject<String> queryDevice(String token,
			String requestor, String devAdd) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_DEVICE", devAdd);
	}

	/*
	 * pausee a guest
	 */
	public UnifiedExternalReturnObject<String> guestPause(String token,
			String requestor, String guestName) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "GUEST_PAUSE", guestName);
	}

	/*
	 * resume a guest
	 */
	public UnifiedExternalReturnObject<String> guestResume(String token,
			String requestor, String guestName) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "GUEST_RESUME", guestName);
	}

	/*
	 * check whether a file exists on a guest's minidisk - true, false
	 */
	public UnifiedExternalReturnObject<Boolean> checkFileExists(String token,
			String requestor, String fileName, String machineName, String mdisk) {
		// Starts from the command's RC with false. On success, the first line naming the file
		// (case-insensitive, after WAVEstr.clean) gives RC 0 with true, and a DMSLST002E line
		// gives RC 16 with false. If neither appears, the command's RC is kept with false.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf = commandThroughServiceMachineList(
				token, requestor, serviceMachineShortPort,
				"GUEST_QUERY_FILE", fileName + " " + machineName + " " + mdisk);
		retObject.setReturnCode(retBuf.getRC(), retBuf.getRS());
		retObject.setReturnData(false);
		if (retBuf.isEndedOK()) {
			String tmpRetLine;
			String upperFileNAme = fileName.toUpperCase();
			Iterator<String> retI = retBuf.getReturnData().iterator();
			while (retI.hasNext()) {
				tmpRetLine = retI.next();
				tmpRetLine = WAVEstr.clean(tmpRetLine);
				tmpRetLine = tmpRetLine.toUpperCase();
				if (tmpRetLine.contains(upperFileNAme)) {
					retObject.setReturnCode(0, 0);
					retObject.setReturnData(true);
					break;
				} else if (tmpRetLine.contains("DMSLST002E")) {
					// file does not exist
					retObject.setReturnCode(16, 0);
					retObject.setReturnData(false);
					break;
				}
			}
		}
		return retObject;
	}

	/*
	 * Get list of active users
	 */
	public UnifiedExternalReturnObject<List<String>> getActiveUsers(
			String token, String requestor) {
		String parms = "";
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_ACTIVE_GUESTS", parms);
	}

	/*
	 * get the CPU times of the guests
	 */
	public UnifiedExternalReturnObject<List<String>> getUsersCPUtimes(
			String token, String requestor, int numOfGuests) {
		// The guest count is sent as a decimal string.
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_GUESTS_CPU_TIME",
				Integer.toString(numOfGuests));
	}

	/*
	 * deactive a guest
	 */
	public UnifiedExternalReturnObject<List<String>> deactiveMachine(
			String token, String requestor, String userName, String timeout) {
		// IMMED, compared case-sensitively, forces the guest instead of shutting it down with a
		// timeout. A GUEST_SHUTDOWN ending with 2110,0 or 45,0 is audited as a success through
		// acceptableSMReturnMap.
		if ("IMMED".equals(timeout)) {
			return forceMachine(token, requestor, userName);
		}
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "GUEST_SHUTDOWN", userName + " "
						+ timeout);
	}

	/*
	 * set m disks online - nothing is sent, always ends OK with an empty list
	 */
	public UnifiedExternalReturnObject<List<String>> setMdiskListOnline(
			String token, String requestor, String sysName,
			String origUserName, String vdevList) {
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		retObj.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObj.setReturnData(new ArrayList<String>());
		return retObj;
	}

	/*
	 * force a guest
	 */
	public UnifiedExternalReturnObject<List<String>> forceMachine(String token,
			String requestor, String userName) {
		// A GUEST_FORCE ending with RC 45, RS 0 is audited as a success through
		// acceptableSMReturnMap.
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "GUEST_FORCE", userName);
	}

	/*
	 * get a virtual disk parameters
	 */
	public UnifiedExternalReturnObject<String> getVirtaulDataForVDEV(
			String token, String requestor, String vdev) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SM_QUERY_VDEV", vdev);
	}

	/*
	 * get the directory ID of the machine to which the device is linked to
	 */
	public UnifiedExternalReturnObject<String> getDirectoryID(String token,
			String requestor, String APIServerVersion, String rdev) {
		// Appends 6 to the command name when SYSTEM_VERSIONS.isVM62andUP accepts the server
		// version.
		String api = "SYSTEM_QUERY_DIRECTORY_ID";
		if (SYSTEM_VERSIONS.isVM62andUP(APIServerVersion)) {
			api += "6";
		}
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, api, rdev);
	}

	/*
	 * get the EQID of a real device
	 */
	public UnifiedExternalReturnObject<String> getDeviceEQID(String token,
			String requestor, String rdev) {
		// The answer is upper-cased, and everything after the first EQID = is returned trimmed as
		// UNIQUEID:value plus \n. For example, ... EQID = ABC gives UNIQUEID:ABC\n. A missing EQID
		// = gives RC 8, and a failed command gives RC -2.
		String EQIDid = "EQID = ";
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			UnifiedExternalReturnObject<String> ansRet = commandThroughServiceMachineString(
					token, requestor, serviceMachineShortPort,
					"SYSTEM_QUERY_DEVICE_EQID", rdev);
			if (!ansRet.isEndedOK()) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String retBuf = ansRet.getReturnData().toUpperCase();
			if (retBuf.indexOf(EQIDid) < 0) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			retBuf = retBuf.substring(retBuf.indexOf(EQIDid) + EQIDid.length());
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData("UNIQUEID:" + retBuf.trim() + "\n");
			return retObject;
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/*
	 * get name and directory ID
	 */
	public UnifiedExternalReturnObject<String> queryUserID(String token,
			String requestor) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "GUEST_QUERY_ID", "");
	}

	/*
	 * get name and directory ID
	 */
	public UnifiedExternalReturnObject<String> queryUserID(String token,
			String requestor, int port) {
		// Same query as the overload above, sent on whichever port the caller names; a port
		// matching no slot yields RC 8.
		return commandThroughServiceMachineString(token, requestor, port,
				"GUEST_QUERY_ID", "");
	}

	/*
	 * get system SSI name
	 */
	public UnifiedExternalReturnObject<String> querySSIName(String token,
			String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			UnifiedExternalReturnObject<String> retAns = commandThroughServiceMachineString(
					token, requestor, serviceMachineShortPort,
					"SYSTEM_QUERY_SSI", "");
			if (!retAns.isEndedOK()) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String retBuf = retAns.getReturnData();
			// The not-a-member sentence must appear in exactly this case and with its trailing \n;
			// it yields RC 0 with empty text. Otherwise the SSI name is whatever follows the first
			// colon on the first line, so SSI Name: CLUS1 gives CLUS1. A first line with no colon
			// gives RC 8.
			if (retBuf
					.indexOf("This system is not a member of an SSI cluster.\n") > -1) {
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				retObject.setReturnData("");
				return retObject;
			}
			String ssiNameLine = retBuf.split("\n")[0];
			String ssiName;
			int idxSep = ssiNameLine.indexOf(":");
			if (idxSep > -1) {
				ssiName = ssiNameLine.substring(idxSep + 1).trim();
				retObject.setReturnData(ssiName);
			} else {
				// did not find a ':'
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			return retObject;
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/*
	 * query all the ungoing guest relocations
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> guestRelocateStatusQueryAll(
			String token, String requestor) {
		return guestRelocateStatusQuery(token, requestor, "ALL");
	}

	/*
	 * query the ungoing guest relocations that match queryMask
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> guestRelocateStatusQuery(
			String token, String requestor, String queryMask) {
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		try {
			UnifiedExternalReturnObject<String> ansRet = commandThroughServiceMachineString(
					token, requestor, serviceMachineShortPort,
					"SYSTEM_RELOCATE_STATUS", queryMask);
			if (!ansRet.isEndedOK()) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String retBuf = ansRet.getReturnData();
			// The exact answer Unknown CP/CMS command is reported as RC 8 with null data.
			if (retBuf.equals("Unknown CP/CMS command")) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			// The no-relocation sentence, compared ignoring case but including its \n, yields an
			// empty list with RC 0.
			if (retBuf
					.equalsIgnoreCase("No matching virtual machine relocation is currently in progress on this system\n")) {
				retObject.setReturnData(new ArrayList<HashMap<String, String>>());
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				return retObject;
			}
			String[] lines = retBuf.split("\n");
			if (lines.length <= 1) {
				// not enough data or something went wrong!
				// for now, we are reporting this as an error
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String line;
			// The first line must contain the fixed-width header; the data lines after it are then
			// cut at fixed columns.
			if (lines[0]
					.indexOf("User     From     To       By       Status          Elapsed") == -1) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
			// hard-coded column positions of the relocation status report
			int userIdx = 0;
			int fromIdx = 9;
			int toIdx = 18;
			int byIdx = 31;
			int statusIdx = 36;
			int elapsedIdx = 52;
			int i = 1;
			while (i < lines.length) {
				line = lines[i];
				// Each column ends one character before the next starts: user 0-7, from 9-16, to
				// 18-29, by 31-34, status 36-50, and elapsed from 52 on. A line shorter than 52
				// characters fails the whole query with RC 8.
				if (line.length() < 52) {
					// not enough data or something went wrong!
					// for now, we are reporting this as an error
					retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
					retObject.setReturnData(null);
					return retObject;
				}
				try {
					String relocatedGuest = line
							.substring(userIdx, fromIdx - 1).trim();
					String originSys = line.substring(fromIdx, toIdx - 1)
							.trim();
					String destinationSys = line.substring(toIdx, byIdx - 1)
							.trim();
					String byGuest = line.substring(byIdx, statusIdx - 1)
							.trim();
					String relocationStatus = line.substring(statusIdx,
							elapsedIdx - 1).trim();
					String elapsedTime = line.substring(elapsedIdx).trim();
					// we got all the data we are interested in - parse it out
					HashMap<String, String> guestRelocationStateMap = new HashMap<String, String>();
					// Each row becomes one map with the keys ImageName, SourceSysName,
					// TargetSysName, by, elapsed and status.
					guestRelocationStateMap.put("ImageName", relocatedGuest);
					guestRelocationStateMap.put("SourceSysName", originSys);
					guestRelocationStateMap.put("TargetSysName",
							destinationSys);
					guestRelocationStateMap.put("by", byGuest);
					guestRelocationStateMap.put("elapsed", elapsedTime);
					guestRelocationStateMap.put("status", relocationStatus);
					retList.add(guestRelocationStateMap);
					i++;
				} catch (NullPointerException nEx) {
					// null pointer exeption!
					retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
					retObject.setReturnData(null);
					return retObject;
				}
			}
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData(retList);
			return retObject;
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
	}

	/*
	 * query all the ungoing guest relocations for guestName
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> guestRelocateStatusQueryGuest(
			String token, String requestor, String guestName) {
		// A null name returns RC 8 without querying, while an empty name is passed through as the
		// query mask.
		if (guestName == null) {
			UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		return guestRelocateStatusQuery(token, requestor, guestName);
	}

	/*
	 * Check to see if a device is In Use for a guest
	 */
	public UnifiedExternalReturnObject<String> checkDeviceInUseForGuest(
			String token, String requestor, String guestName, String device) {
		// DOES NOT EXIST in the answer, in any case, means the device is not in use and gives RC
		// 0. Any other successful answer gives RC 4 with the text, and a failed command gives RC
		// -2.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			UnifiedExternalReturnObject<String> retBuf = commandThroughServiceMachineString(
					token, requestor, serviceMachineShortPort,
					"GUEST_QUERY_VDEV", guestName + " " + device);
			if (!retBuf.isEndedOK()) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String newString = retBuf.getReturnData();
			if (newString.toUpperCase().contains("DOES NOT EXIST")) {
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				retObject.setReturnData(newString);
				return retObject;
			}
			retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
			retObject.setReturnData(newString);
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	public abstract UnifiedExternalReturnObject<String> setAccount(
			String token, String requestor, String sysName, String accountInfo);

	// GUEST
	public UnifiedExternalReturnObject<String> guestRelocate(String token,
			String requestor, String APIServerVersion, String guestName,
			String destSysName, String action, String forceParm,
			String immedParm, Integer maxTotal, Integer maxQuiesce) {
		// Refuses with RC 8, RS -999 when SYSTEM_VERSIONS.isVM62andUP rejects the version. The
		// upper-cased action picks the command: MOVE and TEST both use SYSTEM_RELOCATE_MOVE and
		// put the action word first. MODIFY, CANCEL and STATUS start from an empty parameter, so
		// their parameter begins with a blank.
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();

		// check params
		if (!SYSTEM_VERSIONS.isVM62andUP(APIServerVersion)) {
			retObj.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					-999);
			retObj.setReturnData(null);
			return retObj;
		}

		if (action == null || action.trim().length() == 0) {
			retObj.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
			return retObj;
		}

		action = action.toUpperCase().trim();

		String cmd = "";
		String parm = "";

		if ("MOVE".equals(action)) {
			cmd = "SYSTEM_RELOCATE_MOVE";
			parm = action;
		} else if ("TEST".equals(action)) {
			cmd = "SYSTEM_RELOCATE_MOVE";
			parm = action;
		} else if ("MODIFY".equals(action)) {
			cmd = "SYSTEM_RELOCATE_MODIFY";
			parm = "";
		} else if ("CANCEL".equals(action)) {
			cmd = "SYSTEM_RELOCATE_CANEL";
			parm = "";
		} else if ("STATUS".equals(action)) {
			cmd = "SYSTEM_RELOCATE_STATUS";
			parm = "";
		} else {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
			return retObj;
		}

		// guser - Required for all functions except STATUS.
		if (guestName != null && guestName.length() > 0) {
			parm += " " + guestName;
		} else if (!"STATUS".equals(action)) {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
			return retObj;
		}

		// sysname - Required only for MOVE.
		if (destSysName != null && destSysName.length() > 0) {
			// A destination is appended for any action that supplies one, but only MOVE fails
			// without it.
			parm += " " + destSysName;
		} else if ("MOVE".equals(action)) {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
			return retObj;
		}

		// FORCE option
		if (forceParm != null && forceParm.length() > 0) {
			parm += " FORCE " + forceParm;
		}

		// Always use ASYNC for MOVE
		if (action.equals("MOVE")) {
			parm += " ASYNC";
		}

		// IMMED is added for any non-empty value other than NO in any case, and limits of zero or
		// less are left out. For example, MOVE, guest G1, destination SYS2, force X, immed YES and
		// maxTotal 30 build MOVE G1 SYS2 FORCE X ASYNC IMMED MAXTOTAL 30.
		if (immedParm != null && immedParm.length() > 0
				&& (!"NO".equals(immedParm.toUpperCase()))) {
			parm += " IMMED";
		}

		// maxtotal
		if (maxTotal != null && maxTotal.intValue() > 0) {
			parm += " MAXTOTAL " + maxTotal;
		}

		// maxquiesce
		if (maxQuiesce != null && maxQuiesce.intValue() > 0) {
			parm += " MAXQuiesce " + maxQuiesce;
		}

		try {

			UnifiedExternalReturnObject<String> answerRet = this
					.commandThroughServiceMachineString(token, requestor,
							this.serviceMachineShortPort, cmd, parm);
			if (!answerRet.isEndedOK()) {
				return answerRet;
			}
			String answer = answerRet.getReturnData();
			// An answer containing did not complete, in any case, gives RC 8; any other answer
			// gives RC 0, and both keep the answer as data. A failed command returns its own
			// result object unchanged.
			if (answer.toUpperCase().indexOf(
					"did not complete".toUpperCase()) < 0) {
				retObj.setReturnCode(
						ConnectionTozVMServiceMachine.RC_ENDED_OK,
						ConnectionTozVMServiceMachine.RS_NONE);
			} else {
				retObj.setReturnCode(
						ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
						ConnectionTozVMServiceMachine.RS_NONE);
			}
			retObj.setReturnData(answer);

		} catch (Exception e) {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
		}

		return retObj;
	}

	/**
	 * Both names must be non-empty; the read goes over the long port with guest name and reader
	 * file separated by a blank.
	 */
	public UnifiedExternalReturnObject<List<String>> readRDRfile(String token,
			String requestor, String guestName, String RDRfile) {
		if (guestName == null || guestName.length() == 0) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		if (RDRfile == null || RDRfile.length() == 0) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineLongPort, "SM_READ_GUEST_RDR", guestName
						+ " " + RDRfile);
	}

	/**
	 * Extracts the number from the first HCP message id in a line. For HCPCFU1115E, the id runs to
	 * the next blank and ends in E, so characters 3 to length-1 give CFU1115; that is longer than
	 * 4, so the first three are dropped, giving 1115. HCPABC122E gives 122 the same way. Lines
	 * without HCP, and ids not ending in E or S, give an empty string.
	 */
	private String getHCPerrorCode(String line) {
		String output = "";

		// line=ASWVMC010E Command did not complete. Response received is HCPCFU1115E The directory is not accessible for modification.
		// line=ASWVMC018E Command did not complete. Response received is ********Message Suppressed******* HCPDLO2002E Delete of user FRED failed; MDISK still linked by userid.
		// line=ASWVMC018E Command did not complete. Response received is ********Message Suppressed******* HCPDLO2202E Resource owned by userid is still in use.",
		// line=ASWVMC010E Command did not complete. Response received is HCPCDA3521E USER TEST2 IS NOT LINKED FOR UPPER MODE
		if (line.toUpperCase().indexOf("HCP") < 0) {
			return output;
		}

		line = line.toUpperCase();
		line = line.substring(line.indexOf("HCP"));
		// the message id may be the last word of the line
		int endOfId = line.indexOf(" ");
		if (endOfId >= 0) {
			line = line.substring(0, endOfId);
		}
		line = line.trim();
		if (line.endsWith("E") || line.endsWith("S")) {
			output = line.substring(3, line.length() - 1);
			// Just in case the prefix is longer
			if (output.length() > 4) {
				output = output.substring(3);
			}
		}

		return output;

	}

	/**
	 * Stores the password for future connections and pushes it into each cached connection, so
	 * open connections carry the new value without being reopened.
	 */
	public void setAPIUserPassword(SecureStringDB aPIUserPassword) {
		this.authrizedPassword = aPIUserPassword;
		if (serviceMachineShortConnection != null) {
			serviceMachineShortConnection
					.setAuthrizedPassword(aPIUserPassword);
		}
		if (serviceMachineLongConnection != null) {
			serviceMachineLongConnection.setAuthrizedPassword(aPIUserPassword);
		}
		if (serviceMachineCSCConnection != null) {
			serviceMachineCSCConnection.setAuthrizedPassword(aPIUserPassword);
		}
	}

	/**
	 * Same as setAPIUserPassword for the user name. validateConnetion reads the name from the
	 * connection to choose the credential lock.
	 */
	public void setAPIUserName(String userName) {
		this.authrizedUser = userName;
		if (serviceMachineShortConnection != null) {
			serviceMachineShortConnection.setAuthrizedUser(userName);
		}
		if (serviceMachineLongConnection != null) {
			serviceMachineLongConnection.setAuthrizedUser(userName);
		}
		if (serviceMachineCSCConnection != null) {
			serviceMachineCSCConnection.setAuthrizedUser(userName);
		}
	}

	/**
	 * Asks the owner for the CP level text and reduces it to the version digits followed by the
	 * release digits up to the dot. For example, ...VERSION 6 RELEASE 3.0, SERVICE LEVEL... gives
	 * 6 and then 3, returned as 63. No data throws WAVEConnectionException.
	 */
	private String getCPLevel(String token, String requestor)
			throws WAVEConnectionException {

		UnifiedExternalReturnObject<String> ans = this.APIConn
				.vmSystemCPLevelQuery(token, requestor);

		String CPLEVEL = ans.getReturnData();
		if (CPLEVEL != null) {
			CPLEVEL = CPLEVEL.trim().toUpperCase();

			// e.g. "... z/VM Version 6 Release 3.0, service level 1501
			// (64-bit facility)"

			// Version number: "6 RELEASE 3.0, ..." -> "6"
			CPLEVEL = CPLEVEL.substring(CPLEVEL.indexOf("Z/VM VERSION")
					+ "Z/VM VERSION".length() + 1).trim();
			String tmpStr = CPLEVEL.substring(0, CPLEVEL.indexOf(" "));

			// Release number: "3.0, SERVICE LEVEL ..." -> "3"
			CPLEVEL = CPLEVEL.substring(CPLEVEL.indexOf("RELEASE")
					+ "RELEASE".length()).trim();

			// Version 6 Release 3.0 returns 63
			tmpStr += CPLEVEL.substring(0, CPLEVEL.indexOf("."));

			return tmpStr;
		}
		throw new WAVEConnectionException(
				"Could not get CP Level of service machine.");
	}

	abstract public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(
			String token, String requestor, String guestName);

	abstract public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidiskSM(
			String token, String requestor, String guestName, String vdev,
			String devType, int size, String mode, String volser,
			String prefix, String suffix, String dasdDevice, String extraParm,
			int index, boolean readOnly, String note);

	// FCP
	public UnifiedExternalReturnObject<List<String>> getQueryFcpConnection(
			String token, String requestor, String rdev, String WWPN, String Lun) {

		// Runs on the long port with rdev, WWPN and LUN separated by blanks.
		return this.commandThroughServiceMachineList(token, requestor,
				this.serviceMachineLongPort, "DASD_QUERY_FCP_INFORMATION",
				rdev + " " + WWPN + " " + Lun);
	}

	// DASD
	public UnifiedExternalReturnObject<List<String>> DASDvolumeFormat(
			String token, String requestor, String rdev, String volName) {
		// Formatting goes over the CSC port with the real device and the volume name.
		return this.commandThroughServiceMachineList(token, requestor,
				this.serviceMachineCSCPort, "DASD_VOLUME_FORMAT_ICKDSF", rdev
						+ " " + volName);
	}

	// System
	public UnifiedExternalReturnObject<Integer> querySignalShutdowntime(
			String token, String requestor) {
		// Joins the lines with a leading blank each and finds ': N seconds' behind a greedy
		// prefix, so when several such phrases occur the last one wins. For example, ...: 300
		// seconds gives 300 with RC 0. No match gives RC 8 with -1, and a failed command gives RC
		// -2 with -1.
		Integer signalShutdowntime = -1;
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		retObject.setReturnData(null);

		UnifiedExternalReturnObject<List<String>> retBuf = this.commandThroughServiceMachineList(
				token, requestor, this.serviceMachineShortPort,
				"SYSTEM_QUERY_SIGNAL_SHUTDOWNTIME", "");

		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(-1);

			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();
		while (itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		String output = newString.toString();

		Pattern signalShutdowntimePattern = Pattern
				.compile(".*: (\\d+) seconds");
		Matcher signalShutdowntimeMatcher = signalShutdowntimePattern
				.matcher(output);

		if (signalShutdowntimeMatcher.find()) {
			signalShutdowntime = Integer.parseInt(signalShutdowntimeMatcher
					.group(1));
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK,
					ConnectionTozVMServiceMachine.RS_NONE);
		} else {
			retObject.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
		}
		retObject.setReturnData(signalShutdowntime);
		return retObject;
	}

	abstract public UnifiedExternalReturnObject<List<String>> loadDASDVolumeExtents(
			String token, String requestor);

	abstract public UnifiedExternalReturnObject<List<String>> loadDASDVolumeDefaults(
			String token, String requestor);

	// SM
	public UnifiedExternalReturnObject<String> serviceMachineVersion(
			String token, String requestor, int portNum) {
		return this.commandThroughServiceMachineString(token, requestor,
				portNum, "SM_QUERY_VERSION", "");
	}

	// Sends REXX program text to the service machine to be executed
	public UnifiedExternalReturnObject<String> exeuteREXX(String token,
			String requestor, String parms) {
		return this.commandThroughServiceMachineString(token, requestor,
				this.serviceMachineShortPort, "SM_EXECUTE_REXX", parms);
	}

	/**
	 * Same result mapping as disconnect, using the Boolean constants as data.
	 */
	public UnifiedExternalReturnObject<Boolean> serviceMachineCloseConnection(
			String token, String requestor, int portNum) {
		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();

		boolean isClosed = closeConnection(token, requestor, portNum);
		if (isClosed) {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_OK,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(Boolean.TRUE);
		} else {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(Boolean.FALSE);
		}

		return retObj;
	}

	// Guests memory and Cpu

	public UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>> guestQueryMemory(
			String token, String requestor, List<String> guestList) {

		// Sends all guest names in one blank-separated request. Lines before START QUERY MEMORY
		// are ignored. Each MACHINE line opens a guest named by the text after its first blank,
		// and following lines are collected. The next MACHINE or END QUERY MEMORY line turns the
		// collected lines into a descriptor keyed systemname.guest.
		UnifiedExternalReturnObject<List<String>> retObject;
		try {
			String parm = "";
			for (String guestName : guestList) {
				parm += " ";
				parm += guestName;
			}

			retObject = this
					.commandThroughServiceMachineList(token, requestor,
							this.serviceMachineShortPort, "GUEST_QUERY_MEMORY",
							parm.trim());

			if (retObject == null || !retObject.isEndedOK()) {
				if (retObject == null) {
					retObject = new UnifiedExternalReturnObject<List<String>>();
				}
				retObject.setReturnCode(-2,
						ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(null);
			}

		} catch (Exception e) {
			retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
		}

		UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>> retOutput = new UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>>();
		HashMap<String, GuestCurrentMemoryDescripotor> retData = new HashMap<String, GuestCurrentMemoryDescripotor>();

		if (retObject.getReturnData() != null) {
			Iterator<String> iRet = retObject.getReturnData().iterator();
			boolean dataLine = false;
			String guestName = null;
			List<String> data = new ArrayList<String>();

			while (iRet.hasNext()) {
				String line = iRet.next().trim().toUpperCase();

				// After an END line the parser waits for another START line, so several start/end
				// sections in one reply are all read.
				if (!dataLine) {
					if (line.startsWith("Start query Memory".toUpperCase())) {
						dataLine = true;
						continue;
					}
					continue;
				}

				/*
				 * NOTE: start delimiter for each guest data is "machine"
				 */
				if (line.startsWith("machine".toUpperCase())
						|| (line.startsWith("END query Memory".toUpperCase()))) {
					// Check if collected data (not the 1st pass)
					if (guestName != null) {
						retData.put(
								APIConn.getAPISystemName() + "." + guestName,
								new GuestCurrentMemoryDescripotor(data));
					}

					data.clear();
					if (line.startsWith("machine".toUpperCase())) {
						// Lines are trimmed and upper-cased first, so guest names come back in
						// upper case. For example, MACHINE LINUX1, two data lines and END QUERY
						// MEMORY yield one entry SYS.LINUX1 built from those two lines, where SYS
						// is the API system name.
						guestName = line.substring(line.indexOf(" ")).trim();
					} else {
						guestName = null;
						dataLine = false;
					}
				} else {
					data.add(line);
				}
			}

			retOutput.setReturnData(retData);
		} else {
			retOutput.setReturnData(null);
		}

		// RC and RS come from the command, or from the -2 or 8 set above on failure. When the data
		// was null, the map data is null as well.
		retOutput.setReturnCode(retObject.getRC(), retObject.getRS());

		return retOutput;
	}

	/**
	 * Same block parsing as guestQueryMemory, with START QUERY CPU and END QUERY CPU as markers,
	 * producing GuestCurrentCpusDescriptor values.
	 */
	public UnifiedExternalReturnObject<HashMap<String, GuestCurrentCpusDescriptor>> guestQueryCPU(
			String token, String requestor, List<String> guestList) {

		UnifiedExternalReturnObject<List<String>> retObject;
		try {
			String parm = "";
			for (String guestName : guestList) {
				parm += " ";
				parm += guestName;
			}

			retObject = this.commandThroughServiceMachineList(token, requestor,
					this.serviceMachineShortPort, "GUEST_QUERY_CPU",
					parm.trim());

			if (retObject == null || !retObject.isEndedOK()) {
				if (retObject == null) {
					retObject = new UnifiedExternalReturnObject<List<String>>();
				}
				retObject.setReturnCode(-2,
						ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(null);
			}

		} catch (Exception e) {
			retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
		}

		UnifiedExternalReturnObject<HashMap<String, GuestCurrentCpusDescriptor>> retOutput = new UnifiedExternalReturnObject<HashMap<String, GuestCurrentCpusDescriptor>>();
		HashMap<String, GuestCurrentCpusDescriptor> retData = new HashMap<String, GuestCurrentCpusDescriptor>();

		if (retObject.getReturnData() != null) {
			Iterator<String> iRet = retObject.getReturnData().iterator();
			boolean dataLine = false;
			String guestName = null;
			List<String> data = new ArrayList<String>();

			while (iRet.hasNext()) {
				String line = iRet.next().trim().toUpperCase();

				if (!dataLine) {
					if (line.startsWith("Start query CPU".toUpperCase())) {
						dataLine = true;
						continue;
					}
					continue;
				}

				if (line.startsWith("machine".toUpperCase())
						|| (line.startsWith("END query CPU".toUpperCase()))) {
					// Check if collected data (not the 1st pass)
					if (guestName != null) {
						retData.put(
								APIConn.getAPISystemName() + "." + guestName,
								new GuestCurrentCpusDescriptor(data));
					}

					data.clear();
					if (line.startsWith("machine".toUpperCase())) {
						guestName = line.substring(line.indexOf(" ")).trim();
					} else {
						guestName = null;
						dataLine = false;
					}
				} else {
					data.add(line);
				}
			}

			retOutput.setReturnData(retData);
		} else {
			retOutput.setReturnData(null);
		}

		retOutput.setReturnCode(retObject.getRC(), retObject.getRS());

		return retOutput;
	}

	// GUEST_SET_MAX_CPU
	public UnifiedExternalReturnObject<Boolean> guestSetMaxCPUsm(String token,
			String requestor, String imageName, String machineType, int maxCPU) {
		// Uses the long port. The command's RC and RS are passed through, and the data is true
		// only when the command ended OK.
		UnifiedExternalReturnObject<String> returnSet = this
				.commandThroughServiceMachineString(token, requestor,
						this.serviceMachineLongPort, "GUEST_SET_MAX_CPU",
						imageName + " " + machineType + " " + maxCPU);

		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();
		retObj.setReturnCode(returnSet.getRC(), returnSet.getRS());
		if (returnSet.isEndedOK()) {
			retObj.setReturnData(Boolean.TRUE);
		} else {
			retObj.setReturnData(Boolean.FALSE);
		}

		return retObj;
	}

	/**
	 * The ordinal is sent as decimal text. Adding and deleting both go through the subclass's
	 * guestHandleDriecotryCommand, with action ADD or DELETE.
	 */
	public UnifiedExternalReturnObject<Boolean> guestAddDirectoryCommand(
			String token, String requestor, String imageName, int ordinal,
			String command) {
		return this.guestHandleDriecotryCommand(token, requestor, imageName,
				"ADD", ordinal + "", command);
	}

	abstract public UnifiedExternalReturnObject<Boolean> guestReplaceDirectoryCommand(
			String token, String requestor, String imageName, int ordinal,
			String command);

	public UnifiedExternalReturnObject<Boolean> guestDeleteDirectoryCommand(
			String token, String requestor, String imageName, int ordinal) {
		return this.guestHandleDriecotryCommand(token, requestor, imageName,
				"DELETE", ordinal + "", "");
	}

	/**
	 * Listing uses the overload without an ordinal, passing action LIST and an empty ordinal text.
	 */
	public UnifiedExternalReturnObject<List<String>> guestListDirectoryCommand(
			String token, String requestor, String imageName) {
		return this.guestHandleDriecotryCommand(token, requestor, imageName,
				"LIST", "");
	}

	/**
	 * Subclass hook behind guestAddDirectoryCommand and guestDeleteDirectoryCommand. It receives
	 * the action word and the ordinal already converted to text; delete passes an empty command.
	 */
	abstract protected UnifiedExternalReturnObject<Boolean> guestHandleDriecotryCommand(
			String token, String requestor, String imageName, String action,
			String ordinal, String command);

	abstract protected UnifiedExternalReturnObject<List<String>> guestHandleDriecotryCommand(
			String token, String requestor, String imageName, String action,
			String ordinal);
}
