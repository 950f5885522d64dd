package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class has the responsibility to establish the connection with the service machine
 * also all the constants are here 
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public abstract class ConnectionTozVMServiceMachine {
	//Const Text Messages for the ReturnStructureResponses constants 
	private static final String CONNECTION_VALIDATION_TIMEOUT = "Connection validation timeout.";
	/**
	 * Texts for the outcomes of connecting to and validating against the service machine. They are
	 * private, so only this class can hand them out.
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
	 * Texts for failures inside the exchange itself, kept apart from the connection and
	 * authorisation texts above.
	 */
	private static final String INVALID_PARAMETER = "Invalid parameter";
	private static final String INTERNAL_NOVALUE_ERROR = "Internal novalue error";
	private static final String INTERNAL_NOTREADY_ERROR = "Internal notready error";
	private static final String INTERNAL_FAILURE_ERROR = "Internal failure error";
	private static final String INTERNAL_SYNTAX_ERROR = "Internal syntax error";
	
	//Service Machine custom protocol, these strings are the key to the communication
	public static final String SMCMD_DASD_GROUP_ADD_DIRM                              = "DASD_GROUP_ADD_DIRM"                         ;
	/**
	 * The string values, not the field names, are what the service machine receives and matches.
	 * Renaming a field is local, but changing a value breaks the match on the other side.
	 */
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
	
	public static final String SMCMD_GUEST_ACTIVATE			                 	      = "GUEST_ACTIVATE"                       ;
	/**
	 * The field name and the command text differ here. Callers use the field, while the service
	 * machine sees only "GUEST_ADDMDISK".
	 */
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
	 * A separate command from the one without the trailing 6. Each string is matched whole, so
	 * both must be kept.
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
	/**
	 * This field lacks the GUEST_ prefix that its command string carries. Search by the string,
	 * not the field name, when tracing what the service machine receives.
	 */
	public static final String SMCMD_SET_TERM_TIMESTAMP			                      = "GUEST_SET_TERM_TIMESTAMP"             ;
	public static final String SMCMD_GUEST_TERM_HOLD			                      = "GUEST_TERM_HOLD"                      ;
	public static final String SMCMD_GUEST_TERM_MORE			                      = "GUEST_TERM_MORE"                      ;
	public static final String SMCMD_GUEST_GET_DIRECTORY		                      = "GUEST_GET_DIRECTORY"                  ;
	public static final String SMCMD_GUEST_SET_MAX_CPU			                      = "GUEST_SET_MAX_CPU"                    ;
	public static final String SMCMD_GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT         = "GUEST_HANDLE_DIRECTORY_COMMANDS_DIRMAINT"       ;
	public static final String SMCMD_GUEST_HANDLE_DIRECTORY_COMMANDS_VMSECURE         = "GUEST_HANDLE_DIRECTORY_COMMANDS_VMSECURE"       ;

	/**
	 * This group's values carry no padding. They are compared as the exact characters shown, so
	 * adding spaces inside the quotes would change the command.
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
	/**
	 * Like the other names ending in 6, this is its own command, not an alias for the one without
	 * the suffix.
	 */
	public static final String SMCMD_SYSTEM_QUERY_DIRECTORY_ID6				      = "SYSTEM_QUERY_DIRECTORY_ID6"           ;
	/**
	 * The _2 variant is its own command string next to the plain one below; neither stands in for
	 * the other.
	 */
	public static final String SMCMD_SYSTEM_QUERY_HARDWARE_2					      = "SYSTEM_QUERY_HARDWARE_2"              ;
	public static final String SMCMD_SYSTEM_QUERY_HARDWARE						      = "SYSTEM_QUERY_HARDWARE"                ;
	public static final String SMCMD_SYSTEM_QUERY_HARDWARE_UNIQUE				      = "SYSTEM_QUERY_HARDWARE_UNIQUE"         ;
	/**
	 * Separate from the unsuffixed unique-hardware query above, for the same reason as the other
	 * names ending in 6.
	 */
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
	public static final String SMCMD_GUEST_START_SPOOL_CONS				              = "GUEST_START_SPOOL_CONS"  ;
	public static final String SMCMD_GUEST_CLOSE_SPOOL_CONS				              = "GUEST_CLOSE_SPOOL_CONS"  ;



	public static final String SMCMD_DEVICE_QUERY_TYPE				                  = "DEVICE_QUERY_TYPE"  ;


	//SM Service Machine Parameters constants
	public static final String SM_PARAMETER_PORT = "PORT";
	
	/**
	 * The values in this group are parameter names as the service machine knows them, not the
	 * parameter values. Changing the text changes which parameter is read or set.
	 */
	public static final String SM_PARAMETER_DIRECTORY = "DIRMAN"; // this is the tool in the directory app
	public static final String SM_PARAMETER_DIRECTORY_MACHINE = "DIRMAN_MACNAME"; // this for the directory machine name of the directory product
	
	public static final String SM_PARAMETER_TYPE = "WAVETYPE";
	public static final String SM_PARAMETER_TIMEOUT = "TIMEOUT";
	// result of the command execution
	public static final String SM_RETURN_CODE = "WAVERC=";
	/**
	 * Both markers include the trailing '=', so an index taken just past a match lands on the
	 * first character of the code itself. Dropping the '=' would leave it at the start of the
	 * value.
	 */
	public static final String SM_REASON_CODE = "WAVERS=";
	/**
	 * These directory-type names are stored upper-cased at class load, so a reply value has to be
	 * upper-cased before equals() compares it with them. Text with any lower-case letter never
	 * matches.
	 */
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_DIRMAINT = "IBM DirMaint".toUpperCase();
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_VMSECURE = "CA VM:Secure".toUpperCase();
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_VMDIRECT = "CA VM:Direct".toUpperCase();
	/**
	 * These are Integer objects, not int. Compare them with equals() or unbox them first, because
	 * == between two Integer objects compares references.
	 */
	public static final Integer RC_ENDED_OK = 0;
	/**
	 * The three levels rise with severity: 0 for a clean end, 4 for a warning, 8 for an error. A
	 * check such as "rc >= RC_ENDED_WITH_WARNING" relies on that order.
	 */
	public static final Integer RC_ENDED_WITH_WARNING = 4;
	public static final Integer RC_ENDED_ERROR = 8;

	/**
	 * Reason code paired with a return code when no reason is given. Like the return codes, it is
	 * an Integer and needs equals() or unboxing to compare.
	 */
	public static final Integer RS_NONE = 0;

	//Service Machine return messages of interest toupper 
	private static final String STR_USER_MISSING = "Userid missing or invalid".toUpperCase();
	/**
	 * Stored upper-cased like the fragment above it. The service machine output they are searched
	 * for in has to be upper-cased first, or a match that differs only in case is missed.
	 */
	private static final String STR_USER_NOT_IN_CP = "not in CP directory".toUpperCase();
	private static final String STR_ALREADY_LOGGED_ON = "Already logged on".toUpperCase();
	
	
	/**
	 * Kept without toUpperCase. It holds only capitals and digits, so upper-casing would not
	 * change it, and it matches the same upper-cased output as the fragments above.
	 */
	private static final String STR_FORCE_PENDING = "HCPLGA361E";
	// Service Machine end of dir entry reply flag, this is to get the user directory info
	public static final String STR_DIR_ENTRY_END_IDENTIFIER = "CSL-WAVE-END-DIR-ENTRY-ID";
	/**
	 * Message codes for audit records. The first is for a successful action and the second for a
	 * failed one, so the two must not be swapped.
	 */
	public static final String AUDIT_SUCESS_MSG_CODE = "HWVB0052I";
	public static final String AUDIT_FAILURE_MSG_CODE = "HWVB5052E";
	/**
	 * Declared here but never assigned in this abstract class, so it stays null until a subclass
	 * sets it. Code here must not use it before then.
	 */
	protected String serviceMachineIPAddress;


}
