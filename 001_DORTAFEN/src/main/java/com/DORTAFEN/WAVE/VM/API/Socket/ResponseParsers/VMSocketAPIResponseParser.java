/*
 * Reads one binary response from a socket-based VM management API and turns it into a map of named
 * fields and a readable error text. parseResponse reads five 4-byte header integers and records
 * how many it has read, so a caller can retry after a socket timeout with the same parser. It then
 * branches on the return code: 0 passes the body to the subclass's continueParsing, 592 records a
 * workunit ID, and every other code goes through parseError and then the error-text lookup. That
 * lookup first lets the subclass's handleAPIError set errString, then falls back to
 * per-return-code tables of message constants, and always appends the numeric codes. Socket
 * timeouts and I/O errors are caught and stored as negative return codes, and responseMap is never
 * cleared, so entries from earlier calls remain in it.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.VM.API.Socket.VMSocketAPIIO;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

/**
 * Abstract base for response parsers. A subclass must supply continueParsing for successful bodies
 * and handleAPIError for its own error texts. It may override parseError to read the body of a
 * failed response. responseMap, errString and the saved codes are per-instance state that
 * parseResponse and the error tables write.
 */
@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public abstract class VMSocketAPIResponseParser
extends VMSocketAPIIO {
    /**
     * The public static message strings from here to the RCERR_SERVER_ group are the texts the
     * GeneralAPIError tables copy into errString. They are not final, so assigning a new value to
     * one changes the text every parser instance reports for that code pair.
     */
    public static String RC_OK_RS_OK = "";
    public static String RC_OK_RS_NOT_ACTIVE = "Image not active";
    public static String RC_WRN_RS_NOT_FOUND = "Request does not exist";
    public static String RC_WRN_RS_IFCONFIG_WARNING = " he command completed successfully, but a warning condition was detected on IFCONFIG command";
    public static String RC_WRN_RS_UNRESTRICTED_LAN = "Unrestricted LAN";
    public static String RC_WRN_RS_NO_USERS = "No authorized users";
    public static String RC_WRN_RS_DEV_NOT_FOUND = "Device does not exist";
    public static String RC_WRN_RS_NOT_EXIST = "No device EQIDs found";
    public static String RC_WRN_RS_EMPTY = "Return buffer is empty";
    public static String RC_WRN_RS_RELOCATION_ERRORS = "VMRELOCATE TEST error";
    public static String RC_WRN_RS_NO_RELOCATION_ACTIVE = "No active relocations found";
    public static String RC_WRN_RS_NOT_SSI_MEMBER = "System is not a member of an SSI cluster";
    public static String RC_WRN_RS_REPAIR_IPL_PARAM = "System was IPLed with the REPAIR IPL parameter";
    public static String RC_WRN_RS_NO_INTERFACE_EXIST = "No interface configured on specified TCP/IP stack virtual machine";
    public static String RC_ERR_RS_INVALID_USER = "Invalid access user";
    public static String RC_ERR_RS_INVALID_OP = "Invalid op value";
    public static String RC_ERR_RS_INVALID_PRO = "Invalid promiscuity value";
    public static String RC_ERR_RS_NOT_FOUND1 = "Directory entry to be deleted not found";
    public static String RC_ERR_RS_NOT_FOUND2 = "Performance monitoring virtual server not found";
    public static String RC_ERR_RS_NOT_FOUND3 = "APAR or PTF not found";
    public static String RC_ERR_RS_NOT_FOUND4 = "Specified interface not found";
    public static String RC_ERR_RS_DEV_NOT_FOUND = "Device does not exist";
    public static String RC_ERR_RS_DEV_NOT_AVAIL_TO_ATTACH = "Device not available for attachment";
    public static String RC_ERR_RS_DEV_NOT_VOLUME = "Device not a volume ";
    public static String RC_ERR_RS_NOT_LOGGED_ON = "target_identifier not logged on";
    public static String RC_ERR_RS_IFCONFIG_ERROR = "An error was encountered on IFCONFIG command";
    public static String RC_ERR_RS_INVALID_KEY = "Match key length does notmatch the match key specified";
    public static String RC_ERR_RS_FREE_MODE_NOT_AVAIL = "Free modes not available";
    public static String RC_ERR_RS_IFCONFIG_UNEXPECTED = "An unexpected condition was encountered on IFCONFIG command";
    public static String RC_ERR_RS_VOLUME_NOT_FOUND2 = "Volume does not exist";
    public static String RC_ERR_RS_CP_OWNED = "Volume is CP owned and cannot be used";
    public static String RC_ERR_RS_CP_SYSTEM = "Volume is CP system and cannot be used";
    public static String RC_ERR_RS_VOLID_IN_USE = "Volume label already CP_OWNED on this system or in this system's configuration";
    public static String RC_ERR_RS_PARM_DISK_LINK_ERR = "Error linking parm disk";
    public static String RC_ERR_RS_UPDATE_WRITE_ERROR = "Unable to write ASYNCH file";
    public static String RC_ERR_RS_CONFLICTING_PARMS = "Conflicting parameters";
    public static String RC_ERR_RS_PARM_DISK_NOT_RW = "Parm disk not RW";
    public static String RC_ERR_RS_OUTPUT_NOT_VALID = "Unexpected error obtaining information. See error data for details.";
    public static String RC_ERR_RS_SYS_CONF_NOT_FOUND = "System configuration not found on parm disk";
    public static String RC_ERR_RS_SYS_CONF_BAD_DATA = "System configuration has bad data";
    public static String RC_ERR_RS_LENGTH_NOT_VALID = "Specified length is not valid ";
    public static String RC_ERR_RS_CPDISK_MODE_NOT_AVAIL = "CP disk modes not available";
    public static String RC_ERR_RS_PARM_DISK_FULL = "Parm disk is full";
    public static String RC_ERR_RS_PDISK_ACC_NOT_ALLOWED = "Parm disk access not allowed";
    public static String RC_ERR_RS_PDISK_PW_NOT_SUPPLIED = "No link password for parm disk was provided";
    public static String RC_ERR_RS_PDISK_PW_INCORRECT = "Parm disk password is incorrect";
    public static String RC_ERR_RS_PDISK_NOT_IN_SERVER_DIRECTORY = "Parm disk is not in server's user directory";
    public static String RC_ERR_RS_CPRELEASE_ERROR = "Error with CPRELEASE of parm disk";
    public static String RC_ERR_RS_CP_ACCESS_ERROR = "Error in access of CPACCESS parm disk";
    public static String RC_ERR_RS_VM_IPC_COMM_LOST = "Internal communication error";
    public static String RC_ERR_RS_NONEXISTENT_DOMAIN = "Relocation domain domain_name does not exist";
    public static String RC_ERR_RS_NO_FORCE_ARCHITECTURE = "User target_identifier cannot be set to a new relocation domain domain_name without the FORCE ARCHITECTURE option ";
    public static String RC_ERR_RS_IDENTITY_RELOCATION = "A multiconfiguration virtual machine cannot be relocated";
    public static String RC_ERR_RS_INVALID_LANID = "Invalid LAN ID";
    public static String RC_ERR_RS_INVALID_LAN_PARM = "Invalid LAN parameter";
    public static String RC_ERR_RS_RELOCATION_ERRORS = "VMRELOCATE MOVE error";
    public static String RC_ERR_RS_INVALID_PARAMETER = "Invalid parameter name";
    public static String RC_ERR_RS_INVALID_OPERAND = "Invalid parameter operand";
    public static String RC_ERR_RS_MISSING_PARAMETER = "Required parameter missing";
    public static String RC_ERR_RS_SSI_UNSTABLE = "SSI is not in a STABLE state";
    public static String RC_ERR_RS_SSI_CPOWNED_CONFLICT = "The volume ID or slot is not available on all systems in the SSI";
    public static String RC_ERR_RS_NOT_SSI_MEMBER = "System is not a member of an SSI cluster";
    public static String RC_ERR_RS_RELOCATION_MODIFY_ERROR = "VMRELOCATE modify error";
    public static String RC_ERR_RS_NO_SLOT_AVAILABLE = "No unique CP_OWNED slot available on system and in System Config";
    public static String RC_ERR_RS_VOLUME_NOT_FOUND1 = "Volume does not exist ";
    public static String RC_ERR_RS_VOLUME_OFFLINE = "Volume is offline";
    public static String RC_ERR_RS_SHARE_UNSPPORTED = "Volume does not support sharing";
    public static String RC_ERR_RS_FILE_SAVE_ERROR = "File could not be saved";
    public static String RC_ERR_RS_SEGMENT_EMPTY = "SMAPIOUT segment empty";
    public static String RC_ERR_RS_SEGMENT_DATA_INVALID = "SMAPIOUT segment does not contain valid data";
    public static String RC_ERR_RS_SEGMENT_NOT_FOUND = "SMAPIOUT segment not found and loaded";
    public static String RC_ERR_RS_CPU_DATA_UNAVAILABLE = "SMAPIOUT CPU data not found";
    public static String RC_ERR_RS_TCPIP_STACK_NOT_VALID = "Specified TCP/IP stack is not available";
    public static String RC_ERR_RS_NOT_IN_OBEYLIST = "SMAPI worker server not in the obey list of specified TCP/IP stack";
    public static String RC_ERR_RS_INVALID_INPUT = "Invalid input";
    public static String RC_ERR_RS_VMRELOCATE_ERROR = "VMRELOCATE_Status returned an error. The RS nnnn represents the HCP nnnn message.";
    /**
     * The RCERR_ constants from here on back the tables for return codes 24 and above. Several
     * texts repeat ones in the RC_ group, so the same wording can come from different return
     * codes.
     */
    public static String RCERR_SYNTAX_RS_LONG = "Metadata entry name value length exceeds allowable length (1024)";
    public static String RCERR_SYNTAX_RS_UNRECOG = "Parameter value not recognized";
    public static String RCERR_SYNTAX = "Syntax error in function parameter";
    public static String RCERR_FILE_NOT_FOUND_RS_NONE = "Namelist file not found";
    public static String RCERR_FILE_CANNOT_BE_UPDATED_RS_NONE = "Namelist file cannot be updated";
    public static String RCERR_AUTH_RS_NONE = "Request is authorized";
    public static String RCERR_AUTH_RS_DEFERRED_SERVER = "Authorization deferred to directory manager";
    public static String RCERR_AUTH_RS_AUTHERR_ESM = "Request not authorized by external security manager";
    public static String RCERR_AUTH_RS_AUTHERR_DM = "Request not authorized by directory manager";
    public static String RCERR_AUTH_RS_AUTHERR_SERVER = "Request not authorized by server";
    public static String RCERR_AUTH_RS_TARGET_IMG_NOT_AUTHORIZED = "Target image not authorized for function";
    public static String RCERR_NO_AUTHFILE_RS_NONE = "Authorization file not found";
    public static String RCERR_AUTHFILE_RO_RS_NONE = "Authorization file cannot be updated";
    public static String RCERR_EXISTS_RS_NONE = "Authorization file entry already exists";
    public static String RCERR_NO_ENTRY_RS_NONE = "Authorization file entry does not exist";
    public static String RCERR_USER_PW_BAD_RS_NONE = "Authentication error; userid or password not valid";
    public static String RCERR_PW_EXPIRED_RS_NONE = "Authentication error; password expired";
    public static String RCERR_ESM = "Internal server error; ESM failure ";
    public static String RCERR_PW_CHECK = "Internal server error; cannot authenticate user/password";
    public static String RCERR_IMAGEOP_RS_NONE = "Image operation error";
    public static String RCERR_IMAGEOP_RS_NOT_FOUND = "Image not found";
    public static String RCERR_IMAGEOP_RS_ALREADY_ACTIVE = "Image already active";
    public static String RCERR_IMAGEOP_RS_NOT_ACTIVE = "Image not active";
    public static String RCERR_IMAGEOP_RS_BEING_DEACT = "Image being deactivated";
    public static String RCERR_IMAGEOP_RS_LIST_NOT_FOUND = "List not found";
    public static String RCERR_IMAGEOP_RS_NOT_ALL = "Some images in list not activated";
    public static String RCERR_IMAGEOP_RS_SOME_NOT_DEACT = "Some images in list not deactivated";
    public static String RCERR_IMAGEOP_RS_SOME_NOT_RECYC = "Some images in list not recycled";
    public static String RCERR_IMAGEOP_RS_TIME_NOT_VALID = "Specified time results in interval greater than max allowed";
    public static String RCERR_IMAGEDEVU_RS_NONE = "Image device usage error";
    public static String RCERR_IMAGEDEVU_RS_INVALID_DEVICE = "Input image device number not valid";
    public static String RCERR_IMAGEDEVU_RS_EXISTS = "Image device already exists";
    public static String RCERR_IMAGEDEVU_RS_NOT_EXIST = "Image device does not exist";
    public static String RCERR_IMAGEDEVU_RS_BUSY = "Image device is busy";
    public static String RCERR_IMAGEDEVU_RS_NOT_AVAILABLE = "Image device is not available";
    public static String RCERR_IMAGEDEVU_RS_IS_CONNECTED = "Image device already connected";
    public static String RCERR_IMAGEDEVU_RS_TAPE_NOT_ASSIGNED = "Image device is not a tape drive, or cannot be assigned/reset";
    public static String RCERR_IMAGEDEVU_RS_DEV_NOT_SHARED = "Image device is not a shared DASD";
    public static String RCERR_IMAGEDEVU_RS_DEV_INCOMPATIBLE = "Image device already defined as type other than network adapter";
    public static String RCERR_IMAGEDEVU_RS_DEV_NOT_RESERVED = "Image device is not a reserved DASD";
    public static String RCERR_IMAGEDEVU_RS_DEV_IO_ERROR = "I/O error on image device ";
    public static String RCERR_IMAGEDEVU_RS_NWDEV_NOT_DETACHED = "Virtual Network Adapter not deleted";
    public static String RCERR_IMAGEDEVU_RS_DASD_IN_USE = "DASD volume cannot be deleted";
    public static String RCERR_IMAGEDEVU_RS_IS_DISCONNECTED = "Virtual network adapter is already disconnected";
    public static String RCERR_IMAGEDISKU_RS_NONE = "Image disk usage error";
    public static String RCERR_IMAGEDISKU_RS_IN_USE = "Image disk already in use";
    public static String RCERR_IMAGEDISKU_RS_NOT_IN_USE = "Image disk not in use";
    public static String RCERR_IMAGEDISKU_RS_NOT_AVAILABLE = "Image disk not available";
    public static String RCERR_IMAGEDISKU_RS_CANNOT_SHARE = "Image disk cannot be shared as requested";
    public static String RCERR_IMAGEDISKU_RS_SHARE_DIFF_MODE = "Image disk shared in different mode";
    public static String RCERR_IMAGEDISKU_RS_PW_NEEDED = "Image disk does not have required password";
    public static String RCERR_IMAGEDISKU_RS_BAD_PW = "Incorrect password specified for image disk";
    public static String RCERR_IMAGEDISKU_RS_NOT_EXIST = "Image disk does not exist";
    public static String RCERR_IMAGEDISKU_RS_DEVNO_REQUIRES_FREE_DISK = "MDISK DEVNO parameter requires the device to be a free volume";
    public static String RCERR_IMAGECONN_RS_NONE = "Active image connectivity error";
    public static String RCERR_IMAGECONN_RS_NO_PARTNER = "Partner image not found ";
    public static String RCERR_IMAGECONN_RS_AUTHERR_CONNECT = "Image not authorized to connect";
    public static String RCERR_IMAGECONN_RS_ADAPTER_NOT_EXIST = "Adapter does not exist";
    public static String RCERR_IMAGECONN_RS_LAN_NOT_EXIST = "LAN does not exist";
    public static String RCERR_IMAGECONN_RS_NOT_EXIST = "LAN owner LAN name does not exist";
    public static String RCERR_IMAGECONN_RS_OWNER_NOT_ACTIVE = "Requested LAN owner not active";
    public static String RCERR_IMAGECONN_RS_LAN_NAME_EXISTS = "LAN name already exists with different attributes";
    public static String RCERR_IMAGECONN_RS_DEV_INCOMPATIBLE = "Image device not correct type for requested connection";
    public static String RCERR_IMAGECONN_RS_NOT_CONNECTED = "Image device not connected to LAN";
    public static String RCERR_IMAGECONN_RS_VSWITCH_EXISTS = "Virtual switch already exists";
    public static String RCERR_IMAGECONN_RS_VSWITCH_NOT_EXISTS = "Virtual switch does not exist";
    public static String RCERR_IMAGECONN_RS_ALREADY_AUTH = "Image already authorized";
    public static String RCERR_IMAGECONN_RS_VLAN_NOT_FOUND = "VLAN does not exist";
    public static String RCERR_IMAGECONN_RS_MAX_CONN = "Maximum number of connections reached";
    public static String RCERR_IMAGECONN_RS_UNKNOWN = "Unknown reason";
    public static String RCERR_IMAGECPU_RS_INVALID_DEVICE = "Input virtual CPU value out of range";
    public static String RCERR_IMAGECPU_RS_NOT_FOUND = "Virtual CPU not found";
    public static String RCERR_IMAGECPU_RS_NOT_ACTIVE = "Image not active";
    public static String RCERR_IMAGECPU_RS_VCPU_ALREADY_EXISTS = "Virtual CPU already exists";
    public static String RCERR_IMAGECPU_RS_VCPU_OUT_OF_RANGE = "Virtual CPU address beyond allowable range defined in directory";
    public static String RCERR_IMAGECPU_RS_TYPE_NOT_SUPPORTED = "Processor type not supported on your system";
    public static String RCERR_VOLUME_RS_NONE = "Image volume operation successful";
    public static String RCERR_VOLUME_RS_DEV_NOT_FOUND = "Device not found ";
    public static String RCERR_VOLUME_RS_DEV_NOT_AVAIL_TO_ATTACH = "Device not available for attachment";
    public static String RCERR_VOLUME_RS_DEV_NOT_VOLUME = "Device not a volume";
    public static String RCERR_VOLUME_RS_FREE_MODE_NOT_AVAIL = "Free modes not available";
    public static String RCERR_VOLUME_RS_DEV_NOT_ONLINE = "Device vary online failed";
    public static String RCERR_VOLUME_RS_VOLID_NOT_FOUND = "Volume label not found in system configuration";
    public static String RCERR_VOLUME_RS_VOLID_IN_USE = "Volume label already in system configuration";
    public static String RCERR_VOLUME_RS_PDISKS_SAME = "Parm disks 1 andare same";
    public static String RCERR_VOLUME_RS_PARM_DISK_LINK_ERROR = "Error linking parm disk (1 or 2)";
    public static String RCERR_VOLUME_RS_PARM_DISK_NOT_RW = "Parm disk (1 or 2) not RW";
    public static String RCERR_VOLUME_RS_SYS_CONF_NOT_FOUND = "System configuration not found on parm disk 1";
    public static String RCERR_VOLUME_RS_SYS_CONF_BAD_DATA = "System configuration has bad data";
    public static String RCERR_VOLUME_RS_SYS_CONF_SYNTX_ERR = "Syntax errors updating system configuration file";
    public static String RCERR_VOLUME_RS_CPDISK_MODE_NOT_AVAIL = "CP disk modes not available";
    public static String RCERR_VOLUME_RS_PARM_DISK_FULL = "Parm disk (1 or 2) is full";
    public static String RCERR_VOLUME_RS_PDISK_ACC_NOT_ALLOWED = "Parm disk (1 or 2) access not allowed";
    public static String RCERR_VOLUME_RS_PDISK_PW_NOT_SUPPLIED = "Parm disk (1 or 2) PW not supplied";
    public static String RCERR_VOLUME_RS_PDISK_PW_INCORRECT = "Parm disk (1 or 2) PW is incorrect";
    public static String RCERR_VOLUME_RS_PDISK_NOT_IN_SERVER_DIRECTORY = "Parm disk (1 or 2) is not in server's user directory";
    public static String RCERR_VOLUME_RS_CP_RELEASE_ERROR = "Error in release of CPRELEASE parm disk (1 or 2)";
    public static String RCERR_VOLUME_RS_CP_ACCESS_ERROR = "Error in access of CPACCESS parm disk (1 or 2)";
    public static String RCERR_INTERNAL_RS_NONE = "Internal system error";
    public static String RCERR_INTERNAL = "Internal system error ";
    public static String RCERR_IMAGEDEF_RS_NONE = "Image or profile definition error";
    public static String RCERR_IMAGEDEF_RS_NOT_FOUND = "Image or profile definition not found";
    public static String RCERR_IMAGEDEF_RS_NAME_EXISTS = "Image or profile name already defined";
    public static String RCERR_IMAGEDEF_RS_LOCKED = "Image or profile definition is locked";
    public static String RCERR_IMAGEDEF_RS_CANNOT_DELETE = "Image or profile definition cannot be deleted";
    public static String RCERR_IMAGEDEF_RS_NOT_DEFINED = "Image prototype is not defined";
    public static String RCERR_IMAGEDEF_RS_NOT_LOCKED = "Image or profile definition is not locked";
    public static String RCERR_IMAGEDEF_RS_MULTIPLE = "Multiple user statements";
    public static String RCERR_IMAGEDEVD_RS_NONE = "Image device definition error";
    public static String RCERR_IMAGEDEVD_RS_EXISTS = "Image device already defined";
    public static String RCERR_IMAGEDEVD_RS_NOT_DEFINED = "Image device not defined";
    public static String RCERR_IMAGEDEVD_RS_NOT_EXSIST = "Image device not exist";
    public static String RCERR_IMAGEDEVD_RS_LOCKED = "Image device is locked";
    public static String RCERR_IMAGEDEVD_RS_TYPE_NOT_SAME = "Image device type not same as source";
    public static String RCERR_IMAGEDEVD_RS_NOT_LOCKED = "Image device is not locked";
    public static String RCERR_IMAGEDEVD_RS_SIZE_NOT_SAME = "Image device size not same as source";
    public static String RCERR_IMAGEDISKD_RS_NONE = "Image disk definition error";
    public static String RCERR_IMAGEDISKD_RS_EXISTS = "Image disk already defined";
    public static String RCERR_IMAGEDISKD_RS_NOT_DEFINED = "Image disk not defined";
    public static String RCERR_IMAGEDISKD_RS_LOCKED = "Image device is locked";
    public static String RCERR_IMAGEDISKD_RS_NO_SHARING = "Image disk sharing not allowed by target image definition";
    public static String RCERR_IMAGEDISKD_RS_NO_SPACE = "Requested image disk space not available";
    public static String RCERR_IMAGEDISKD_RS_PW_NEEDED = "Image disk does not have required password";
    public static String RCERR_IMAGEDISKD_RS_BAD_PW = "Incorrect password specified for image disk";
    public static String RCERR_IMAGECONND_RS_NONE = "Image connectivity definition error";
    public static String RCERR_IMAGECONND_RS_NO_PARTNER = "Partner image not found";
    public static String RCERR_IMAGECONND_RS_NO_MATCH = "Parameters do not match existing directory statement";
    public static String RCERR_IMAGECONND_RS_DEV_INCOMPATIBLE = "Image device not correct type for requested connection";
    public static String RCERR_PROTODEF_RS_NONE = "Prototype definition error";
    public static String RCERR_PROTODEF_RS_NOT_FOUND = "Prototype definition not found";
    public static String RCERR_PROTODEF_RS_NAME_EXISTS = "Prototype already exists";
    public static String RC_DASD_DM_RS_IVS_NAME_USED = "Group, region, or volume name is already defined";
    public static String RC_DASD_DM_RS_IVS_NAME_NOT_USED = "Group, region, or volume name is not defined";
    public static String RC_DASD_DM_RS_IVS_NAME_NOT_INCLUDED = "Region name is not included in the group";
    public static String RC_DASD_DM_RS_IVS_NAME_NOT_DASD = "The requested volume is offline or is not a DASD device";
    public static String RCERR_SEGMENT_DM_RS_SEG_NAME_DUPLICATE = "Namesave statement already exists";
    public static String RCERR_SEGMENT_DM_RS_SEG_NAME_NOT_FOUND = "Segment name not found";
    public static String RCERR_NOTIFY_RS_NOTIFY_DUP = "Duplicate subscription";
    public static String RCERR_NOTIFY_RS_NOTIFY_NOT_FOUND = "No matching entries";
    public static String RCERR_TAG_RS_DUP_NAME = "Tag name is already defined";
    public static String RCERR_TAG_RS_NOT_DEFINED = "Tag name is not defined";
    public static String RCERR_TAG_RS_DUP_ORDINAL = "Tag ordinal is already defined";
    public static String RCERR_TAG_RS_CANNOT_REVOKE = "Tag is in use in one or more directory entries, can not be revoked";
    public static String RCERR_TAG_RS_NOT_AUTHORIZED = "Use not allowed by exit routine";
    public static String RCERR_PROFILED_RS_NOT_FOUND = "Profile included not found";
    public static String RCERR_PROFILED_RS_MULTIPLE = "Multiple profiles included";
    public static String RCERR_POLICY_PW_RS_NONE = "Password policy error";
    public static String RCERR_POLICY_PW_RS_LONG = "Password too long";
    public static String RCERR_POLICY_PW_RS_SHORT = "Password too short";
    public static String RCERR_POLICY_PW_RS_CONTENT = "Password content does not match policy";
    public static String RCERR_POLICY_ACCT_RS_NONE = "Account policy error";
    public static String RCERR_POLICY_ACCT_RS_LONG = "Account number too long";
    public static String RCERR_POLICY_ACCT_RS_SHORT = "Account number too short";
    public static String RCERR_POLICY_ACCT_RS_CONTENT = "Account number content does not match policy";
    public static String RCERR_TASK_RS_NOT_FOUND = "Task not found";
    public static String RCERR_SCSI_RS_LOADDEV_NOT_FOUND = "LOADDEV statement not found";
    public static String RC_IPL_DM_RS_IPL_NOT_FOUND = "Image does not have an IPL statement";
    public static String RCERR_DM_RS_NONE = "Directory manager request could not be completed";
    public static String RCERR_DM_RS_NO_UPDATES = "Directory manager is not accepting updates";
    public static String RCERR_DM_RS_NOT_AVAILABLE = "Directory manager is not available";
    public static String RCERR_DM_RS_DISABLED = "Directory manager has been disabled";
    public static String RCERR_DM_RS_INTERRUPTED = "Directory manager was interrupted";
    public static String RCERR_DM_RS_PW_FORMAT_NOT_SUPPORTED = "Password format not supported";
    public static String RCERR_LIST_DM = "Target ID not added ";
    public static String RCERR_CPU_DM_RS_ONLY1_BASE_ALLOWED = "Only one base CPU may be defined";
    public static String RCERR_CPU_DM_RS_CPU_OUT_OF_RANGE = "Input virtual CPU value out of range";
    public static String RCERR_CPU_DM_RS_CPU_NOT_FOUND = "CPU not found";
    public static String RCERR_CPU_DM_RS_MAX_EXCEEDED = "Maximum allowable number of virtual CPUs is exceeded";
    public static String RCERR_CPU_DM_RS_CRYPTO_NOT_INSTALLED = "The Cryptographic Coprocessor Facility (CCF) is not installed on this system";
    public static String RCERR_UTF8_RS_INVALID_UTF_DATA = "SCPDATA contains invalid UTF-8 data";
    public static String RCERR_ASYNC_DM_RS_NONE = "Asynchronous operation started";
    public static String RCERR_ASYNC_DM = "Asynchronous operation started - product-specific asynchronous operation ID ";
    public static String RCERR_INTERNAL_DM = "Internal directory manager error - product-specific return code ";
    public static String RCERR_SHSTOR_RS_BAD_RANGE = "Bad page range";
    public static String RCERR_SHSTOR_RS_NOT_LOGGED_ON = "User not logged on";
    public static String RCERR_SHSTOR_RS_NOSAVE = "Could not save segment";
    public static String RCERR_SHSTOR_RS_NOT_AUTHORIZED = "Not authorized to issue internal system command or is not authorized for RSTD segment";
    public static String RCERR_SHSTOR_RS_CONFLICTING_PARMS = "Conflicting parameters";
    public static String RCERR_SHSTOR_RS_SEGMENT_NOT_FOUND = "Segment not found or does not exist Return and Reason Code Summary ";
    public static String RCERR_SHSTOR_RS_CLASS_S_ALREADY_DEFINED = "Class S (skeleton) segment file already exists";
    public static String RCERR_VIRTUALNETWORKD_RS_FREE_MODE_NOT_AVAIL = "Free modes not available";
    public static String RCERR_VIRTUALNETWORKD_RS_PARM_DISKS_SAME = "System config parm disks 1 andare same";
    public static String RCERR_VIRTUALNETWORKD_RS_PARM_DISK_LINK_ERROR = "Error linking parm disk (1 or 2)";
    public static String RCERR_VIRTUALNETWORKD_RS_PARM_DISK_NOT_RW = "Parm disk (1 or 2) not RW";
    public static String RCERR_VIRTUALNETWORKD_RS_SYS_CONF_NOT_FOUND = "System config not found on parm disk 1";
    public static String RCERR_VIRTUALNETWORKD_RS_SYS_CONF_BAD_DATA = "System config has bad data";
    public static String RCERR_VIRTUALNETWORKD_RS_SYS_CONF_SYNTX_ERR = "Syntax errors updating system config";
    public static String RCERR_VIRTUALNETWORKD_RS_CPDISK_MODE_NOT_AVAIL = "CP disk modes not available";
    public static String RCERR_VIRTUALNETWORKD_RS_PARM_DISK_FULL = "Parm disk (1 or 2) is full";
    public static String RCERR_VIRTUALNETWORKD_RS_PARM_DISK_ACC_NOT_ALLOWED = "Parm disk (1 or 2) access not allowed";
    public static String RCERR_VIRTUALNETWORKD_RS_PDISK_PW_NOT_SUPPLIED = "Parm disk (1 or 2) PW not supplied";
    public static String RCERR_VIRTUALNETWORKD_RS_PDISK_PW_INCORRECT = "Parm disk (1 or 2) PW is incorrect";
    public static String RCERR_VIRTUALNETWORKD_RS_PDISK_NOT_IN_SERVER_DIRECTORY = "Parm disk (1 or 2) is not in server's directory";
    public static String RCERR_VIRTUALNETWORKD_RS_CP_RELEASE_ERROR = "Error in release of CPRELEASE parm disk (1 or 2)";
    public static String RCERR_VIRTUALNETWORKD_RS_CPACCESS_ERROR = "Error in access of CPACCESS parm disk (1 or 2)";
    public static String RCERR_VIRTUALNETWORKD_RS_DEF_VSWITCH_EXISTS = "DEFINE VSWITCH statement already exists in system config";
    public static String RCERR_VIRTUALNETWORKD_RS_REVOKE_FAILED = "MODIFY VSWITCH statement to userid not found in system config";
    public static String RCERR_VIRTUALNETWORKD_RS_DEF_VSWITCH_NOT_EXIST = "DEFINE VSWITCH statement does not exist in system config";
    public static String RCERR_VIRTUALNETWORKD_RS_VSWITCH_CONFLICT = "DEFINE operands conflict, cannot be updated in the system config";
    public static String RCERR_VIRTUALNETWORKD_RS_DEF_MOD_MULTI_FOUND = "Multiple DEFINE or MODIFY statements found in system config";
    public static String RCERR_VMRM_RS_NO_MEASUREMENT_DATA = "No measurement data exists ";
    public static String RCERR_VMRM_RS_UPDATE_SYNTAX_ERROR = "Error in update buffer or processing syntax check";
    public static String RCERR_VMRM_RS_CANNOT_ACCESS_DATA = "Not authorized to access file";
    public static String RCERR_VMRM_RS_UPDATE_WRITE_ERROR = "Error writing file(s) to directory";
    public static String RCERR_VMRM_RS_FILE_NOT_FOUND = "Specified configuration file not found";
    public static String RCERR_VMRM_RS_UPDATE_PROCESS_ERROR = "Internal error processing updates";
    public static String RCERR_SERVER_RS_NOT_FOUND = "Custom exec not found";
    public static String RCERR_SERVER_RS_WORKER_NOT_FOUND = "Worker server was not found";
    public static String RCERR_SERVER_RS_FUNCTION_NOT_VALID = "Specified function does not exist";
    public static String RCERR_SERVER_RS_PTS_ENTRY_NOT_VALID = "Internal server error - DMSSIPTS entry for function is invalid";
    public static String RCERR_SERVER_RS_PARM_LIST_NOT_VALID = "Total length does not match the specified input data";
    public static String RCERR_SERVER_RS_SFS_ERROR = "Error accessing SFS directory";
    public static String RCERR_SERVER_RS_OUTPUT_NOT_VALID = "Internal server error - error with format of function output";
    public static String RCERR_SERVER_RS_REQRESP_INVALID = "Internal server error - response from worker server was not valid";
    public static String RCERR_SERVER_RS_LENGTH_NOT_VALID = "Specified length was not valid, out of valid server data range";
    public static String RCERR_SERVER_RS_SOCKET = "Internal server socket error";
    public static String RCERR_SERVER_RS_DATABASE = "Unable to access LOHCOST server";
    public static String RCERR_SERVER_RS_RETRY = "A system change occurred during the API call - reissue the API call to obtain the data.";
    /**
     * Key and message constants that are final. The RESP_ values are the same text as the literal
     * keys parseResponse writes, so a lookup such as responseMap.get(RESP_RETURN_CODE) finds the
     * stored return code. Editing a constant here does not change the literals used in
     * parseResponse.
     */
    public static final String RESP_REQ_VER = "Request Verification ID";
    public static final String ERR_SYNTAX = "Syntax Error in API";
    public static final String ERR_AUTH_ESM = "Request not authorized by ESM";
    public static final String ERR_AUTH_SERVER = "Request not authorized by API server";
    public static final String ERR_AUTH_DM = "Resuest not authorized by Directory Manager";
    public static final String ERR_BAD_USER_PASS = "Bad User/Password";
    public static final String ERR_INTERNAL = "Internal Server Error";
    public static final String ERR_SERVER_API_NOT_VALID = "Function not valid for API server";
    public static final String ERR_SERVER_PARM_LIST = "Parm list not valid for API call";
    public static final String ERR_SERVER_SFS = "Error accessing SFS directory";
    public static final String ERR_SERVER_LENGTH = "Length of call not valid";
    public static final String ERR_DIRMAINT_NOT_AVAILABLE = "Directory manager not available";
    public static final String ERR_DIRMAINT_INTERNAL = "Internal Directory manager error";
    /**
     * Output length, request ID, return code and reason code are stored under these names as
     * Integer values. Workunit ID and the error string are stored only on their own branches.
     */
    public static final String RESP_OUTPUT_LENGTH = "Output length";
    public static final String RESP_REQUEST_ID = "Request ID";
    public static final String RESP_RETURN_CODE = "Return Code";
    public static final String RESP_REASON_CODE = "Reason Code";
    public static final String RESP_WORKUNIT_GENERATED = "Workunit ID";
    public static final String RESP_ERR_STRING = "Error in API";
    public static final String RESP_RECORD_LIST = "recordList";
    /**
     * RC_WORKUNIT has the same value as the literal 592 that parseResponse tests. The three
     * negative RC_SOCK_ values are the return codes the catch blocks store in place of a server
     * code: -3 for a timeout and -5 for an I/O error. Nothing in this class writes -4.
     */
    public static final int RC_OK = 0;
    public static final int RC_WORKUNIT = 592;
    public static final int RC_SOCK_TIMEOUT = -3;
    public static final int RC_SOCK_REFUSED = -4;
    public static final int RC_SOCK_IO_ERROR = -5;
    /**
     * RS_AUTH_TIMEOUT (-1) is the reason code stored when the first call times out before the
     * return code arrives. RS_NONE (0) is the reason stored for every other timeout and for I/O
     * errors.
     */
    public static final int RS_NONE = 0;
    public static final int RS_AUTH_TIMEOUT = -1;
    /**
     * Multiplied by 1000 to give milliseconds for Socket.setSoTimeout, so the first call waits
     * 2000 ms for each of the opening header fields. It is static and not final, so a change
     * affects every parser.
     */
    private static int AUTHENTICATION_TIMEOUT_SECONDS = 2;
    /**
     * These five constants number the header fields in the order parseResponse reads them,
     * matching the values whatDidIRead takes. The method compares against the same numbers written
     * as literals rather than through these names.
     */
    private static final int READ_REQ_VER = 1;
    private static final int READ_REQ_OUTPUT_LEN = 2;
    private static final int READ_REQ_ID = 3;
    private static final int READ_REQ_RC = 4;
    private static final int READ_REQ_RS = 5;
    /**
     * Filled by parseResponse and by subclass parsing. Header fields are boxed Integers, and the
     * casts in parseResponse rely on that. Because it is public and returned directly by
     * getResponseMap, outside code shares this very object.
     */
    public HashMap<String, Object> responseMap = new HashMap();
    /**
     * Starts empty and is rebuilt by handleGeneralAPIError on each error response. It keeps its
     * last value until the next error response.
     */
    protected String errString = "";
    // Header codes already read when a timeout replaced them in responseMap; restored on resume.
    private int savedReturnCode;
    /**
     * Both saved codes keep the default 0 until a timeout happens after the corresponding field
     * has been read.
     */
    private int savedReasonCode;

    /**
     * Starts from stage 0, so the first four header fields get the two-second limit and only the
     * reason code and body use the caller's timeout.
     */
    public int parseResponse(Socket sock, DataInputStream in, int timeout) {
        return this.parseResponse(sock, in, 0, timeout);
    }

    // whatDidIRead counts the header fields already read, so a call after a timeout resumes where it stopped
    public int parseResponse(Socket sock, DataInputStream in, int whatDidIRead, int timeout) {
        // Reads the response header (verification ID, output length, request ID, return code,
        // reason code), each a 4-byte big-endian int from readInt, and then routes the body by
        // return code. Returns how many of the five fields have been read, from 0 to 5. After a
        // timeout, passing that value back resumes at the next field. Fields already read are then
        // taken from this parser, so the resumed call must use the same parser. The timeout is in
        // milliseconds, and 0 means wait forever, as Socket.setSoTimeout defines it. Failures are
        // not thrown; they are recorded in responseMap as return and reason codes.
        Integer tmpResp;
        // Holds the reason code on the workunit branch, where it may be replaced by the 4-byte ID
        // read from the stream.
        Integer tmpReason;
        // Marks a call that started from stage 0. The timeout handler uses it to tell an early
        // stall on the first call, which gets reason -1, from a later one, which gets reason 0.
        boolean firstRun = false;
        try {
            // A fresh call uses the fixed two-second limit for the opening fields instead of the
            // caller's value. A resumed call uses the caller's timeout from the start.
            if (whatDidIRead == 0) {
                sock.setSoTimeout(AUTHENTICATION_TIMEOUT_SECONDS * 1000);
                firstRun = true;
            } else {
                sock.setSoTimeout(timeout);
            }
            // Each stage number is raised only after its readInt returns. A timeout therefore
            // leaves whatDidIRead at the last field that was fully read, and that is the value the
            // caller gets back.
            if (whatDidIRead < 1) {
                this.responseMap.put("Request Verification ID", in.readInt());
                whatDidIRead = 1;
                // The verification ID is only logged here; no code in this class compares it
                // against the request.
                WAVEDebug.debugMsg(this.getClass().toString(), "Read request verification: " + this.responseMap.get("Request Verification ID"), WAVEDebug.DEBUG_LVL_DEBUG);
            }
            if (whatDidIRead < 2) {
                // The output length is kept in the map rather than a local variable so that a
                // resumed call, which skips this read, can still compute the remaining body
                // length.
                this.responseMap.put("Output length", in.readInt());
                whatDidIRead = 2;
            }
            if (whatDidIRead < 3) {
                this.responseMap.put("Request ID", in.readInt());
                whatDidIRead = 3;
            }
            if (whatDidIRead < 4) {
                // The read return code goes into the map right away. If a timeout hits at the
                // reason code, the handler can then copy it into savedReturnCode before
                // overwriting it with -3.
                this.responseMap.put("Return Code", in.readInt());
                whatDidIRead = 4;
            } else {
                // On a resumed call past stage 4, this puts back the real return code that the
                // timeout handler replaced with -3.
                this.responseMap.put("Return Code", this.savedReturnCode);
            }
            // From here the caller's timeout applies even on a first call, so the reason code and
            // the whole body wait as long as the caller allows. A value of 0 waits without limit.
            sock.setSoTimeout(timeout);
            if (whatDidIRead < 5) {
                this.responseMap.put("Reason Code", in.readInt());
                whatDidIRead = 5;
            } else {
                // Restores the reason code that a timeout overwrote, in the same way
                // savedReturnCode restores the return code.
                this.responseMap.put("Reason Code", this.savedReasonCode);
            }
            // Throws NullPointerException if the output length was never stored in this parser's
            // map. That happens when a stage above 1 is passed to a fresh parser.
            int remainingOutputLength = (Integer)this.responseMap.get("Output length");
            // Removes the request ID, return code and reason code, which the output length also
            // counts. For example, an output length of 28 leaves 16 body bytes, and an output
            // length of exactly 12 leaves 0, so no body is parsed.
            remainingOutputLength -= 12;
            // This is the restored value on resumed calls, never the -3 written by an earlier
            // timeout.
            tmpResp = (Integer)this.responseMap.get("Return Code");
            int resp = tmpResp;
            WAVEDebug.debugMsg(this.getClass().toString(), "Done reading first batch, RC is: " + resp, WAVEDebug.DEBUG_LVL_DEBUG);
            // On return code 0 the body goes to continueParsing only if the output length says
            // body bytes follow; otherwise the subclass is not called.
            if (resp == 0) {
                // The normal success path returns 5, showing that all header fields were consumed.
                if (remainingOutputLength <= 0) return whatDidIRead;
                // A timeout or I/O error thrown inside the subclass's continueParsing falls into
                // the catch blocks below. whatDidIRead is already 5 when that happens.
                this.continueParsing(in, remainingOutputLength);
                return whatDidIRead;
            }
            // Return code 592 is handled before the general error path, so it gets no error text.
            // Only a workunit ID is added to the map.
            if (resp == 592) {
                WAVEDebug.debugMsg(this.getClass().toString(), "Got workunit RC", WAVEDebug.DEBUG_LVL_DEBUG);
                WAVEDebug.debugMsg(this.getClass().toString(), "SMAPI Request Response Parser got WUID RC", WAVEDebug.DEBUG_LVL_DEBUG);
                tmpReason = (Integer)this.responseMap.get("Reason Code");
                WAVEDebug.debugMsg(this.getClass().toString(), "SMAPI Request Response Parser got Reason Code: " + tmpReason.intValue(), WAVEDebug.DEBUG_LVL_DEBUG);
                // A non-zero reason code is taken as the workunit ID itself. A reason of 0 means
                // the ID follows as four more bytes.
                int wuid = tmpReason;
                if (wuid == 0) {
                    byte[] wuidByte = new byte[4];
                    // readFully blocks until all 4 bytes arrive or the caller's timeout fires.
                    // ByteBuffer.wrap is big-endian by default, the same order as readInt, so
                    // bytes 00 00 01 02 give ID 258.
                    in.readFully(wuidByte);
                    ByteBuffer wuidWrapped = ByteBuffer.wrap(wuidByte);
                    tmpReason = wuidWrapped.getInt();
                    wuid = tmpReason;
                }
                WAVEDebug.debugMsg(this.getClass().toString(), "SMAPI Request Got workunit ID:" + wuid, WAVEDebug.DEBUG_LVL_DEBUG);
                // The ID is stored under the same key text as RESP_WORKUNIT_GENERATED. The
                // remaining body length is not used on this branch.
                this.responseMap.put("Workunit ID", wuid);
                return whatDidIRead;
            }
            // Every code other than 0 and 592 reaches here, including the warning code 4.
            tmpResp = (Integer)this.responseMap.get("Return Code");
            Integer tmpReason2 = (Integer)this.responseMap.get("Reason Code");
            // parseError runs first so a subclass can read the error body before the text is
            // built. Any errString set inside parseError is discarded, because
            // handleGeneralAPIError starts by clearing it.
            this.parseError(in, remainingOutputLength);
            this.handleGeneralAPIError(tmpResp, tmpReason2);
            // The finished text, with its RC/RS suffix, is stored under the same key text as
            // RESP_ERR_STRING. Callers can also read it through getErrString.
            this.responseMap.put("Error in API", this.errString);
            return whatDidIRead;
        }
        catch (SocketTimeoutException e) {
            // Saves only codes that were really read. When whatDidIRead is at least 4, the map
            // holds the real return code, either just read or restored above, before it is
            // replaced with -3.
            if (whatDidIRead >= 4) this.savedReturnCode = (Integer)this.responseMap.get("Return Code");
            if (whatDidIRead >= 5) this.savedReasonCode = (Integer)this.responseMap.get("Reason Code");
            // -3 equals RC_SOCK_TIMEOUT. The caller tells a timeout from a server result by this
            // value and resumes by passing back the returned stage.
            this.responseMap.put("Return Code", -3);
            // For example, a first call that stalls while reading the request ID returns 2 with
            // return code -3 and reason -1, and no error text. A first call that stalls on the
            // reason code returns 4 and falls to the else branch with reason 0.
            if (firstRun && whatDidIRead < 4) {
                this.responseMap.put("Reason Code", -1);
            } else {
                WAVEDebug.debugMsg(this.getClass().getName(), "API connection timeout while reading from socket.", WAVEDebug.DEBUG_LVL_ERROR);
                // Any timeout on a resumed call lands here, as does a first-call timeout at or
                // after the reason code. Both add a fixed error text under the "Error in API" key.
                this.responseMap.put("Reason Code", 0);
                this.responseMap.put("Error in API", "Network time out execption");
            }
        }
        catch (IOException e) {
            // EOFException from readInt or readFully when the peer closes early is also an
            // IOException. So are exceptions from setSoTimeout, continueParsing and parseError.
            // All of them end up as return code -5, matching RC_SOCK_IO_ERROR.
            WAVEDebug.debugMsg(this.getClass().getName(), "IO error while reading from socket. (Ensure that the TLS Encryption box is selected for machines using TLS connections.)", WAVEDebug.DEBUG_LVL_ERROR);
            this.responseMap.put("Return Code", -5);
            this.responseMap.put("Reason Code", 0);
            this.responseMap.put("Error in API", "Network I/O error");
        }
        // Reached only after a caught exception. It returns the stage reached so far, which the
        // caller may pass back to resume.
        return whatDidIRead;
    }

    /**
     * Hook called for every error return code with the body length left after the header. The base
     * version reads nothing, so subclasses whose error responses carry data override it to consume
     * that data.
     */
    protected void parseError(DataInputStream in, int remainingLength) throws IOException {
    }

    /**
     * Returns the text from the last error response, including its RC/RS suffix. The value is not
     * reset by a successful or timed-out call.
     */
    public String getErrString() {
        return this.errString;
    }

    /**
     * Builds errString in three steps: clear it, let the subclass fill it, then use the general
     * table for rc if it is still empty. The codes are appended in every case.
     */
    private void handleGeneralAPIError(int rc, int rs) {
        this.errString = "";
        // A subclass can override any general text by setting errString to something non-empty.
        // Leaving it empty hands the choice to the switch below.
        this.handleAPIError(rc, rs);
        // A return code with no case here, or a reason with no entry in its table, leaves
        // errString empty. The result is then only the suffix, for example " (RC: 999,RS: 1)".
        if (this.errString.length() == 0) {
            switch (rc) {
                case 4: {
                    this.GeneralAPIError4(rs);
                    break;
                }
                case 8: {
                    this.GeneralAPIError8(rs);
                    break;
                }
                case 24: {
                    this.GeneralAPIError24(rs);
                    break;
                }
                case 28: {
                    this.GeneralAPIError28(rs);
                    break;
                }
                case 36: {
                    this.GeneralAPIError36(rs);
                    break;
                }
                case 100: {
                    this.GeneralAPIError100(rs);
                    break;
                }
                case 104: {
                    this.GeneralAPIError104(rs);
                    break;
                }
                case 106: {
                    this.GeneralAPIError106(rs);
                    break;
                }
                case 108: {
                    this.GeneralAPIError108(rs);
                    break;
                }
                case 112: {
                    this.GeneralAPIError112(rs);
                    break;
                }
                case 120: {
                    this.GeneralAPIError120(rs);
                    break;
                }
                case 128: {
                    this.GeneralAPIError128(rs);
                    break;
                }
                case 188: {
                    this.GeneralAPIError188(rs);
                    break;
                }
                case 192: {
                    this.GeneralAPIError192(rs);
                    break;
                }
                case 200: {
                    this.GeneralAPIError200(rs);
                    break;
                }
                case 204: {
                    this.GeneralAPIError204(rs);
                    break;
                }
                case 208: {
                    this.GeneralAPIError208(rs);
                    break;
                }
                case 212: {
                    this.GeneralAPIError212(rs);
                    break;
                }
                case 216: {
                    this.GeneralAPIError216(rs);
                    break;
                }
                case 300: {
                    this.GeneralAPIError300(rs);
                    break;
                }
                case 396: {
                    this.GeneralAPIError396(rs);
                    break;
                }
                case 400: {
                    this.GeneralAPIError400(rs);
                    break;
                }
                case 404: {
                    this.GeneralAPIError404(rs);
                    break;
                }
                case 408: {
                    this.GeneralAPIError408(rs);
                    break;
                }
                case 412: {
                    this.GeneralAPIError412(rs);
                    break;
                }
                case 416: {
                    this.GeneralAPIError416(rs);
                    break;
                }
                case 420: {
                    this.GeneralAPIError420(rs);
                    break;
                }
                case 424: {
                    this.GeneralAPIError424(rs);
                    break;
                }
                case 428: {
                    this.GeneralAPIError428(rs);
                    break;
                }
                case 432: {
                    this.GeneralAPIError432(rs);
                    break;
                }
                case 436: {
                    this.GeneralAPIError436(rs);
                    break;
                }
                case 444: {
                    this.GeneralAPIError444(rs);
                    break;
                }
                case 448: {
                    this.GeneralAPIError448(rs);
                    break;
                }
                case 452: {
                    this.GeneralAPIError452(rs);
                    break;
                }
                case 456: {
                    this.GeneralAPIError456(rs);
                    break;
                }
                case 460: {
                    this.GeneralAPIError460(rs);
                    break;
                }
                case 500: {
                    this.GeneralAPIError500(rs);
                    break;
                }
                case 504: {
                    this.GeneralAPIError504(rs);
                    break;
                }
                case 520: {
                    this.GeneralAPIError520(rs);
                    break;
                }
                case 592: {
                    this.GeneralAPIError592(rs);
                    break;
                }
                case 596: {
                    this.GeneralAPIError596(rs);
                    break;
                }
                case 600: {
                    this.GeneralAPIError600(rs);
                    break;
                }
                case 620: {
                    this.GeneralAPIError620(rs);
                    break;
                }
                case 800: {
                    this.GeneralAPIError800(rs);
                    break;
                }
                // Return code 900 holds the server-side errors; its table is the last in the file.
                case 900: {
                    this.GeneralAPIError900(rs);
                }
            }
        }
        // Example: return code 8 with reason 3 gives "Invalid op value (RC: 8,RS: 3)". Texts that
        // end with a space produce a double space before the bracket.
        this.errString = this.errString + " (RC: " + rc + ",RS: " + rs + ")";
    }

    /**
     * Called only for return code 0, and only when the output length leaves body bytes. remainingLength is
     * the output length minus the 12 header bytes that follow it. An IOException thrown here is
     * recorded as return code -5, not passed on.
     */
    protected abstract void continueParsing(DataInputStream in, int remainingLength) throws IOException;

    /**
     * Called for every error return code before the general tables. It is not called for 0 or 592,
     * which leave parseResponse earlier. Setting errString to a non-empty value here takes
     * precedence over the general text.
     */
    protected abstract void handleAPIError(int rc, int rs);

    /**
     * Returns the live map rather than a copy. Changes made by the caller are visible to the
     * parser, and later parseResponse calls keep adding to what the caller holds.
     */
    public HashMap<String, Object> getResponseMap() {
        return this.responseMap;
    }

    /**
     * readFully blocks until exactly length bytes are read or throws EOFException if the stream
     * ends first. A length of 0 gives an empty string, and a negative length fails when the array
     * is created.
     */
    public static String readString(int length, DataInputStream in) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        // Decodes with the platform default charset, so non-ASCII bytes may come out differently
        // on different machines.
        return new String(bytes);
    }

    /**
     * Logs every entry of responseMap at debug level under a heading built from function. HashMap
     * iteration order is unspecified, so the order of entries may vary between runs.
     */
    public void printDebug(String function) {
        StringBuilder message2print = new StringBuilder();
        Set<String> keySet = this.responseMap.keySet();
        for (String k : keySet) {
            // Keys found in passwordKeys have their values replaced by asterisks, so those values
            // never reach the debug log.
            if (passwordKeys.contains(k)) {
                message2print.append("  " + k + " = ********\n");
                continue;
            }
            message2print.append("  " + k + " = " + this.responseMap.get(k) + "\n");
        }
        WAVEDebug.debugMsg("TVP-API results for " + function, "\n" + message2print.toString(), WAVEDebug.DEBUG_LVL_DEBUG);
    }

    /**
     * Table for return code 4. Reason codes 4, 5, 6, 8, 28, 3000, 3001, 3008, 3009 and 3022 map to
     * the RC_WRN_ texts; reason 8 gives the EQID text. For example, reason 3001 ends as "No active
     * relocations found (RC: 4,RS: 3001)".
     */
    private void GeneralAPIError4(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RC_WRN_RS_NOT_FOUND;
                break;
            }
            case 5: {
                this.errString = RC_WRN_RS_UNRESTRICTED_LAN;
                break;
            }
            case 6: {
                this.errString = RC_WRN_RS_NO_USERS;
                break;
            }
            case 8: {
                this.errString = RC_WRN_RS_NOT_EXIST;
                break;
            }
            case 28: {
                this.errString = RC_WRN_RS_EMPTY;
                break;
            }
            case 3000: {
                this.errString = RC_WRN_RS_RELOCATION_ERRORS;
                break;
            }
            case 3001: {
                this.errString = RC_WRN_RS_NO_RELOCATION_ACTIVE;
                break;
            }
            case 3008: {
                this.errString = RC_WRN_RS_NOT_SSI_MEMBER;
                break;
            }
            case 3009: {
                this.errString = RC_WRN_RS_REPAIR_IPL_PARAM;
                break;
            }
            case 3022: {
                this.errString = RC_WRN_RS_NO_INTERFACE_EXIST;
            }
        }
    }

    /**
     * Table for return code 8, covering reasons from 2 to 3032 with the RC_ERR_ texts. For
     * example, reason 3013 gives "Volume is offline (RC: 8,RS: 3013)". Reasons 18 and 3012 both
     * give volume-not-found texts that differ only in a trailing space. Unlisted reasons leave
     * errString empty.
     */
    private void GeneralAPIError8(int rs) {
        switch (rs) {
            case 2: {
                this.errString = RC_ERR_RS_INVALID_USER;
                break;
            }
            case 3: {
                this.errString = RC_ERR_RS_INVALID_OP;
                break;
            }
            case 8: {
                this.errString = RC_ERR_RS_DEV_NOT_FOUND;
                break;
            }
            case 10: {
                this.errString = RC_ERR_RS_DEV_NOT_AVAIL_TO_ATTACH;
                break;
            }
            case 13: {
                this.errString = RC_ERR_RS_INVALID_KEY;
                break;
            }
            case 14: {
                this.errString = RC_ERR_RS_FREE_MODE_NOT_AVAIL;
                break;
            }
            case 16: {
                this.errString = RC_ERR_RS_IFCONFIG_UNEXPECTED;
                break;
            }
            case 18: {
                this.errString = RC_ERR_RS_VOLUME_NOT_FOUND1;
                break;
            }
            case 19: {
                this.errString = RC_ERR_RS_CP_OWNED;
                break;
            }
            case 32: {
                this.errString = RC_ERR_RS_SYS_CONF_NOT_FOUND;
                break;
            }
            case 34: {
                this.errString = RC_ERR_RS_SYS_CONF_BAD_DATA;
                break;
            }
            case 36: {
                this.errString = RC_ERR_RS_LENGTH_NOT_VALID;
                break;
            }
            case 38: {
                this.errString = RC_ERR_RS_CPDISK_MODE_NOT_AVAIL;
                break;
            }
            case 40: {
                this.errString = RC_ERR_RS_PARM_DISK_FULL;
                break;
            }
            case 241: {
                this.errString = RC_ERR_RS_VM_IPC_COMM_LOST;
                break;
            }
            case 1821: {
                this.errString = RC_ERR_RS_NONEXISTENT_DOMAIN;
                break;
            }
            case 3002: {
                this.errString = RC_ERR_RS_INVALID_PARAMETER;
                break;
            }
            case 3003: {
                this.errString = RC_ERR_RS_INVALID_OPERAND;
                break;
            }
            case 3004: {
                this.errString = RC_ERR_RS_MISSING_PARAMETER;
                break;
            }
            case 3006: {
                this.errString = RC_ERR_RS_SSI_UNSTABLE;
                break;
            }
            case 3007: {
                this.errString = RC_ERR_RS_SSI_CPOWNED_CONFLICT;
                break;
            }
            case 3008: {
                this.errString = RC_ERR_RS_NOT_SSI_MEMBER;
                break;
            }
            case 3012: {
                this.errString = RC_ERR_RS_VOLUME_NOT_FOUND2;
                break;
            }
            case 3013: {
                this.errString = RC_ERR_RS_VOLUME_OFFLINE;
                break;
            }
            case 3014: {
                this.errString = RC_ERR_RS_SHARE_UNSPPORTED;
                break;
            }
            case 3015: {
                this.errString = RC_ERR_RS_FILE_SAVE_ERROR;
                break;
            }
            case 3016: {
                this.errString = RC_ERR_RS_SEGMENT_EMPTY;
                break;
            }
            case 3017: {
                this.errString = RC_ERR_RS_SEGMENT_DATA_INVALID;
                break;
            }
            case 3018: {
                this.errString = RC_ERR_RS_SEGMENT_NOT_FOUND;
                break;
            }
            case 3019: {
                this.errString = RC_ERR_RS_CPU_DATA_UNAVAILABLE;
                break;
            }
            case 3020: {
                this.errString = RC_ERR_RS_TCPIP_STACK_NOT_VALID;
                break;
            }
            case 3032: {
                this.errString = RC_ERR_RS_INVALID_INPUT;
            }
        }
    }

    /**
     * The only table before code 396 with a default branch, so return code 24 always gets a text.
     * Reasons 13 and 19 get specific texts, and every other reason gets the generic syntax
     * message.
     */
    private void GeneralAPIError24(int rs) {
        switch (rs) {
            case 13: {
                this.errString = RCERR_SYNTAX_RS_LONG;
                break;
            }
            case 19: {
                this.errString = RCERR_SYNTAX_RS_UNRECOG;
                break;
            }
            default: {
                this.errString = RCERR_SYNTAX;
            }
        }
    }

    /**
     * Maps only reason 0 of return code 28. Any other reason leaves only the numeric suffix.
     */
    private void GeneralAPIError28(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_FILE_NOT_FOUND_RS_NONE;
            }
        }
    }

    /**
     * Maps only reason 0 of return code 36, to the namelist-update text.
     */
    private void GeneralAPIError36(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_FILE_CANNOT_BE_UPDATED_RS_NONE;
            }
        }
    }

    /**
     * Table for return code 100. Reason 0 maps to RCERR_AUTH_RS_NONE, and reasons 4 to 20 in steps
     * of 4 map to the deferred and not-authorized texts. For example, reason 16 gives "Request not
     * authorized by server (RC: 100,RS: 16)".
     */
    private void GeneralAPIError100(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_AUTH_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_AUTH_RS_DEFERRED_SERVER;
                break;
            }
            case 8: {
                this.errString = RCERR_AUTH_RS_AUTHERR_ESM;
                break;
            }
            case 12: {
                this.errString = RCERR_AUTH_RS_AUTHERR_DM;
                break;
            }
            case 16: {
                this.errString = RCERR_AUTH_RS_AUTHERR_SERVER;
                break;
            }
            case 20: {
                this.errString = RCERR_AUTH_RS_TARGET_IMG_NOT_AUTHORIZED;
            }
        }
    }

    /**
     * Writes a string literal instead of RCERR_NO_AUTHFILE_RS_NONE. The two have the same text,
     * but reassigning that constant does not change this message.
     */
    private void GeneralAPIError104(int rs) {
        switch (rs) {
            case 0: {
                this.errString = "Authorization file not found";
            }
        }
    }

    /**
     * Maps only reason 0 of return code 106, to the read-only authorization file text.
     */
    private void GeneralAPIError106(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_AUTHFILE_RO_RS_NONE;
            }
        }
    }

    /**
     * Maps only reason 0 of return code 108, to the existing-entry text.
     */
    private void GeneralAPIError108(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_EXISTS_RS_NONE;
            }
        }
    }

    /**
     * Maps only reason 0 of return code 112, to the missing-entry text.
     */
    private void GeneralAPIError112(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_NO_ENTRY_RS_NONE;
            }
        }
    }

    /**
     * Maps only reason 0 of return code 120, to the bad user ID or password text.
     */
    private void GeneralAPIError120(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_USER_PW_BAD_RS_NONE;
            }
        }
    }

    /**
     * Maps only reason 0 of return code 128, to the expired-password text.
     */
    private void GeneralAPIError128(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_PW_EXPIRED_RS_NONE;
            }
        }
    }

    /**
     * Ignores rs, so every reason of return code 188 gets the same text. The reason still appears
     * in the suffix.
     */
    private void GeneralAPIError188(int rs) {
        this.errString = RCERR_ESM;
    }

    /**
     * Like the 188 table, this uses one text for all reasons of return code 192.
     */
    private void GeneralAPIError192(int rs) {
        this.errString = RCERR_PW_CHECK;
    }

    /**
     * Table for return code 200, covering reasons 0 to 36 in steps of 4 except those not listed.
     * For example, reason 12 gives "Image not active (RC: 200,RS: 12)".
     */
    private void GeneralAPIError200(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_IMAGEOP_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGEOP_RS_NOT_FOUND;
                break;
            }
            case 8: {
                this.errString = RCERR_IMAGEOP_RS_ALREADY_ACTIVE;
                break;
            }
            case 12: {
                this.errString = RCERR_IMAGEOP_RS_NOT_ACTIVE;
                break;
            }
            case 16: {
                this.errString = RCERR_IMAGEOP_RS_BEING_DEACT;
                break;
            }
            case 24: {
                this.errString = RCERR_IMAGEOP_RS_LIST_NOT_FOUND;
                break;
            }
            case 28: {
                this.errString = RCERR_IMAGEOP_RS_NOT_ALL;
                break;
            }
            case 32: {
                this.errString = RCERR_IMAGEOP_RS_SOME_NOT_DEACT;
                break;
            }
            case 36: {
                this.errString = RCERR_IMAGEOP_RS_TIME_NOT_VALID;
            }
        }
    }

    /**
     * Table for return code 204: reason 0, reason 2, and reasons 4 to 48 in steps of 4, apart from
     * those not listed, map to the device-usage texts. For example, reason 12 gives "Image device
     * is busy (RC: 204,RS: 12)".
     */
    private void GeneralAPIError204(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_IMAGEDEVU_RS_NONE;
                break;
            }
            case 2: {
                this.errString = RCERR_IMAGEDEVU_RS_INVALID_DEVICE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGEDEVU_RS_EXISTS;
                break;
            }
            case 8: {
                this.errString = RCERR_IMAGEDEVU_RS_NOT_EXIST;
                break;
            }
            case 12: {
                this.errString = RCERR_IMAGEDEVU_RS_BUSY;
                break;
            }
            case 16: {
                this.errString = RCERR_IMAGEDEVU_RS_NOT_AVAILABLE;
                break;
            }
            case 20: {
                this.errString = RCERR_IMAGEDEVU_RS_IS_CONNECTED;
                break;
            }
            case 24: {
                this.errString = RCERR_IMAGEDEVU_RS_TAPE_NOT_ASSIGNED;
                break;
            }
            case 32: {
                this.errString = RCERR_IMAGEDEVU_RS_DEV_NOT_RESERVED;
                break;
            }
            case 36: {
                this.errString = RCERR_IMAGEDEVU_RS_DEV_IO_ERROR;
                break;
            }
            case 40: {
                this.errString = RCERR_IMAGEDEVU_RS_NWDEV_NOT_DETACHED;
                break;
            }
            case 44: {
                this.errString = RCERR_IMAGEDEVU_RS_DASD_IN_USE;
                break;
            }
            case 48: {
                this.errString = RCERR_IMAGEDEVU_RS_IS_DISCONNECTED;
            }
        }
    }

    /**
     * Table for return code 208. Reasons 0 to 36 and the separate reason 1157 map to the
     * disk-usage texts; for example, reason 1157 gives the DEVNO free-volume text.
     */
    private void GeneralAPIError208(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_IMAGEDISKU_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGEDISKU_RS_IN_USE;
                break;
            }
            case 8: {
                this.errString = RCERR_IMAGEDISKU_RS_NOT_IN_USE;
                break;
            }
            case 12: {
                this.errString = RCERR_IMAGEDISKU_RS_NOT_AVAILABLE;
                break;
            }
            case 16: {
                this.errString = RCERR_IMAGEDISKU_RS_CANNOT_SHARE;
                break;
            }
            case 20: {
                this.errString = RCERR_IMAGEDISKU_RS_SHARE_DIFF_MODE;
                break;
            }
            case 28: {
                this.errString = RCERR_IMAGEDISKU_RS_PW_NEEDED;
                break;
            }
            case 32: {
                this.errString = RCERR_IMAGEDISKU_RS_BAD_PW;
                break;
            }
            case 36: {
                this.errString = RCERR_IMAGEDISKU_RS_NOT_EXIST;
                break;
            }
            case 1157: {
                this.errString = RCERR_IMAGEDISKU_RS_DEVNO_REQUIRES_FREE_DISK;
            }
        }
    }

    /**
     * Table for return code 212, mapping the listed reasons to the connectivity texts up to 96,
     * which gives the unknown-reason text. Reason 8 has no case, so it leaves only the suffix.
     */
    private void GeneralAPIError212(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_IMAGECONN_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGECONN_RS_NO_PARTNER;
                break;
            }
            case 12: {
                this.errString = RCERR_IMAGECONN_RS_LAN_NOT_EXIST;
                break;
            }
            case 16: {
                this.errString = RCERR_IMAGECONN_RS_NOT_EXIST;
                break;
            }
            case 20: {
                this.errString = RCERR_IMAGECONN_RS_OWNER_NOT_ACTIVE;
                break;
            }
            case 24: {
                this.errString = RCERR_IMAGECONN_RS_LAN_NAME_EXISTS;
                break;
            }
            case 28: {
                this.errString = RCERR_IMAGECONN_RS_DEV_INCOMPATIBLE;
                break;
            }
            case 32: {
                this.errString = RCERR_IMAGECONN_RS_NOT_CONNECTED;
                break;
            }
            case 36: {
                this.errString = RCERR_IMAGECONN_RS_VSWITCH_EXISTS;
                break;
            }
            case 40: {
                this.errString = RCERR_IMAGECONN_RS_VSWITCH_NOT_EXISTS;
                break;
            }
            case 44: {
                this.errString = RCERR_IMAGECONN_RS_ALREADY_AUTH;
                break;
            }
            case 48: {
                this.errString = RCERR_IMAGECONN_RS_VLAN_NOT_FOUND;
                break;
            }
            case 52: {
                this.errString = RCERR_IMAGECONN_RS_MAX_CONN;
                break;
            }
            case 96: {
                this.errString = RCERR_IMAGECONN_RS_UNKNOWN;
            }
        }
    }

    /**
     * Table for return code 216, mapping reasons 2, 4, 12, 24, 28 and 40 to the virtual CPU texts.
     */
    private void GeneralAPIError216(int rs) {
        switch (rs) {
            case 2: {
                this.errString = RCERR_IMAGECPU_RS_INVALID_DEVICE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGECPU_RS_NOT_FOUND;
                break;
            }
            case 12: {
                this.errString = RCERR_IMAGECPU_RS_NOT_ACTIVE;
                break;
            }
            case 24: {
                this.errString = RCERR_IMAGECPU_RS_VCPU_ALREADY_EXISTS;
                break;
            }
            case 28: {
                this.errString = RCERR_IMAGECPU_RS_VCPU_OUT_OF_RANGE;
                break;
            }
            case 40: {
                this.errString = RCERR_IMAGECPU_RS_TYPE_NOT_SUPPORTED;
            }
        }
    }

    /**
     * Table for return code 300, which maps mostly even reasons from 0 to 52 to the volume texts.
     * Reason 0 maps to the "operation successful" text even though the return code is non-zero.
     */
    private void GeneralAPIError300(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_VOLUME_RS_NONE;
                break;
            }
            case 8: {
                this.errString = RCERR_VOLUME_RS_DEV_NOT_FOUND;
                break;
            }
            case 10: {
                this.errString = RCERR_VOLUME_RS_DEV_NOT_AVAIL_TO_ATTACH;
                break;
            }
            case 12: {
                this.errString = RCERR_VOLUME_RS_DEV_NOT_VOLUME;
                break;
            }
            case 14: {
                this.errString = RCERR_VOLUME_RS_FREE_MODE_NOT_AVAIL;
                break;
            }
            case 16: {
                this.errString = RCERR_VOLUME_RS_DEV_NOT_ONLINE;
                break;
            }
            case 18: {
                this.errString = RCERR_VOLUME_RS_VOLID_NOT_FOUND;
                break;
            }
            case 20: {
                this.errString = RCERR_VOLUME_RS_VOLID_IN_USE;
                break;
            }
            case 22: {
                this.errString = RCERR_VOLUME_RS_PDISKS_SAME;
                break;
            }
            case 24: {
                this.errString = RCERR_VOLUME_RS_PARM_DISK_LINK_ERROR;
                break;
            }
            case 28: {
                this.errString = RCERR_VOLUME_RS_PARM_DISK_NOT_RW;
                break;
            }
            case 32: {
                this.errString = RCERR_VOLUME_RS_SYS_CONF_NOT_FOUND;
                break;
            }
            case 34: {
                this.errString = RCERR_VOLUME_RS_SYS_CONF_BAD_DATA;
                break;
            }
            case 36: {
                this.errString = RCERR_VOLUME_RS_SYS_CONF_SYNTX_ERR;
                break;
            }
            case 38: {
                this.errString = RCERR_VOLUME_RS_CPDISK_MODE_NOT_AVAIL;
                break;
            }
            case 40: {
                this.errString = RCERR_VOLUME_RS_PARM_DISK_FULL;
                break;
            }
            case 42: {
                this.errString = RCERR_VOLUME_RS_PDISK_ACC_NOT_ALLOWED;
                break;
            }
            case 44: {
                this.errString = RCERR_VOLUME_RS_PDISK_PW_NOT_SUPPLIED;
                break;
            }
            case 46: {
                this.errString = RCERR_VOLUME_RS_PDISK_PW_INCORRECT;
                break;
            }
            case 48: {
                this.errString = RCERR_VOLUME_RS_PDISK_NOT_IN_SERVER_DIRECTORY;
                break;
            }
            case 50: {
                this.errString = RCERR_VOLUME_RS_CP_RELEASE_ERROR;
                break;
            }
            case 52: {
                this.errString = RCERR_VOLUME_RS_CP_ACCESS_ERROR;
            }
        }
    }

    /**
     * Always gives a text: reason 0 gives RCERR_INTERNAL_RS_NONE, and any other reason gives
     * RCERR_INTERNAL, which ends with a space.
     */
    private void GeneralAPIError396(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_INTERNAL_RS_NONE;
                break;
            }
            default: {
                this.errString = RCERR_INTERNAL;
            }
        }
    }

    /**
     * Table for return code 400, covering reasons 0 to 24 in steps of 4 and reason 40 for the
     * image and profile definition texts.
     */
    private void GeneralAPIError400(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_IMAGEDEF_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
                break;
            }
            case 8: {
                this.errString = RCERR_IMAGEDEF_RS_NAME_EXISTS;
                break;
            }
            case 12: {
                this.errString = RCERR_IMAGEDEF_RS_LOCKED;
                break;
            }
            case 16: {
                this.errString = RCERR_IMAGEDEF_RS_CANNOT_DELETE;
                break;
            }
            case 20: {
                this.errString = RCERR_IMAGEDEF_RS_NOT_DEFINED;
                break;
            }
            case 24: {
                this.errString = RCERR_IMAGEDEF_RS_NOT_LOCKED;
                break;
            }
            case 40: {
                this.errString = RCERR_IMAGEDEF_RS_MULTIPLE;
            }
        }
    }

    /**
     * Table for return code 404, mapping reasons 0, 4, 8, 12 and 28 to the device definition
     * texts. Reason 28 gives the size-mismatch text.
     */
    private void GeneralAPIError404(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_IMAGEDEVD_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGEDEVD_RS_EXISTS;
                break;
            }
            case 8: {
                this.errString = RCERR_IMAGEDEVD_RS_NOT_DEFINED;
                break;
            }
            case 12: {
                this.errString = RCERR_IMAGEDEVD_RS_LOCKED;
                break;
            }
            case 28: {
                this.errString = RCERR_IMAGEDEVD_RS_SIZE_NOT_SAME;
            }
        }
    }

    /**
     * Table for return code 408, mapping the listed reasons from 0 to 32 to the disk definition
     * texts. Reason 12 uses a text that mentions a device rather than a disk.
     */
    private void GeneralAPIError408(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_IMAGEDISKD_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGEDISKD_RS_EXISTS;
                break;
            }
            case 8: {
                this.errString = RCERR_IMAGEDISKD_RS_NOT_DEFINED;
                break;
            }
            case 12: {
                this.errString = RCERR_IMAGEDISKD_RS_LOCKED;
                break;
            }
            case 16: {
                this.errString = RCERR_IMAGEDISKD_RS_NO_SHARING;
                break;
            }
            case 24: {
                this.errString = RCERR_IMAGEDISKD_RS_NO_SPACE;
                break;
            }
            case 28: {
                this.errString = RCERR_IMAGEDISKD_RS_PW_NEEDED;
                break;
            }
            case 32: {
                this.errString = RCERR_IMAGEDISKD_RS_BAD_PW;
            }
        }
    }

    /**
     * Table for return code 412, mapping reasons 0, 4, 16 and 28 to the connectivity definition
     * texts.
     */
    private void GeneralAPIError412(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_IMAGECONND_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_IMAGECONND_RS_NO_PARTNER;
                break;
            }
            case 16: {
                this.errString = RCERR_IMAGECONND_RS_NO_MATCH;
                break;
            }
            case 28: {
                this.errString = RCERR_IMAGECONND_RS_DEV_INCOMPATIBLE;
            }
        }
    }

    /**
     * Table for return code 416, mapping reasons 0, 4 and 8 to the prototype definition texts.
     */
    private void GeneralAPIError416(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_PROTODEF_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_PROTODEF_RS_NOT_FOUND;
                break;
            }
            case 8: {
                this.errString = RCERR_PROTODEF_RS_NAME_EXISTS;
            }
        }
    }

    /**
     * Table for return code 420, mapping reasons 4, 8, 12 and 36 to the group, region and volume
     * name texts.
     */
    private void GeneralAPIError420(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RC_DASD_DM_RS_IVS_NAME_USED;
                break;
            }
            case 8: {
                this.errString = RC_DASD_DM_RS_IVS_NAME_NOT_USED;
                break;
            }
            case 12: {
                this.errString = RC_DASD_DM_RS_IVS_NAME_NOT_INCLUDED;
                break;
            }
            case 36: {
                this.errString = RC_DASD_DM_RS_IVS_NAME_NOT_DASD;
            }
        }
    }

    /**
     * Table for return code 424, mapping reasons 4 and 8 to the duplicate and missing segment name
     * texts.
     */
    private void GeneralAPIError424(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RCERR_SEGMENT_DM_RS_SEG_NAME_DUPLICATE;
                break;
            }
            case 8: {
                this.errString = RCERR_SEGMENT_DM_RS_SEG_NAME_NOT_FOUND;
            }
        }
    }

    /**
     * Table for return code 428, mapping reasons 4 and 8 to the duplicate and missing subscription
     * texts.
     */
    private void GeneralAPIError428(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RCERR_NOTIFY_RS_NOTIFY_DUP;
                break;
            }
            case 8: {
                this.errString = RCERR_NOTIFY_RS_NOTIFY_NOT_FOUND;
            }
        }
    }

    /**
     * Table for return code 432, mapping reasons 4 to 20 in steps of 4 to the tag texts. For
     * example, reason 12 gives "Tag ordinal is already defined (RC: 432,RS: 12)".
     */
    private void GeneralAPIError432(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RCERR_TAG_RS_DUP_NAME;
                break;
            }
            case 8: {
                this.errString = RCERR_TAG_RS_NOT_DEFINED;
                break;
            }
            case 12: {
                this.errString = RCERR_TAG_RS_DUP_ORDINAL;
                break;
            }
            case 16: {
                this.errString = RCERR_TAG_RS_CANNOT_REVOKE;
                break;
            }
            case 20: {
                this.errString = RCERR_TAG_RS_NOT_AUTHORIZED;
            }
        }
    }

    /**
     * Table for return code 436, mapping reason 4 to the profile-not-found text and reason 40 to
     * the multiple-profiles text.
     */
    private void GeneralAPIError436(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RCERR_PROFILED_RS_NOT_FOUND;
                break;
            }
            case 40: {
                this.errString = RCERR_PROFILED_RS_MULTIPLE;
            }
        }
    }

    /**
     * Table for return code 444, mapping reasons 0 to 12 in steps of 4 to the password policy
     * texts.
     */
    private void GeneralAPIError444(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_POLICY_PW_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_POLICY_PW_RS_LONG;
                break;
            }
            case 8: {
                this.errString = RCERR_POLICY_PW_RS_SHORT;
                break;
            }
            case 12: {
                this.errString = RCERR_POLICY_PW_RS_CONTENT;
            }
        }
    }

    /**
     * Table for return code 448, mapping reasons 0 to 12 to the account policy texts, in the same
     * layout as the password table.
     */
    private void GeneralAPIError448(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_POLICY_ACCT_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_POLICY_ACCT_RS_LONG;
                break;
            }
            case 8: {
                this.errString = RCERR_POLICY_ACCT_RS_SHORT;
                break;
            }
            case 12: {
                this.errString = RCERR_POLICY_ACCT_RS_CONTENT;
            }
        }
    }

    /**
     * Maps only reason 4 of return code 452, to the task-not-found text.
     */
    private void GeneralAPIError452(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RCERR_TASK_RS_NOT_FOUND;
            }
        }
    }

    /**
     * Maps only reason 4 of return code 456, to the LOADDEV text.
     */
    private void GeneralAPIError456(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RCERR_SCSI_RS_LOADDEV_NOT_FOUND;
            }
        }
    }

    /**
     * Maps only reason 4 of return code 460, to the missing IPL statement text.
     */
    private void GeneralAPIError460(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RC_IPL_DM_RS_IPL_NOT_FOUND;
            }
        }
    }

    /**
     * Table for return code 500, mapping reasons 0 to 20 in steps of 4 to the directory manager
     * texts. For example, reason 8 gives "Directory manager is not available (RC: 500,RS: 8)".
     */
    private void GeneralAPIError500(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_DM_RS_NONE;
                break;
            }
            case 4: {
                this.errString = RCERR_DM_RS_NO_UPDATES;
                break;
            }
            case 8: {
                this.errString = RCERR_DM_RS_NOT_AVAILABLE;
                break;
            }
            case 12: {
                this.errString = RCERR_DM_RS_DISABLED;
                break;
            }
            case 16: {
                this.errString = RCERR_DM_RS_INTERRUPTED;
                break;
            }
            case 20: {
                this.errString = RCERR_DM_RS_PW_FORMAT_NOT_SUPPORTED;
            }
        }
    }

    /**
     * Ignores rs and uses one text for return code 504. The trailing space in that text leaves a
     * double space before the suffix.
     */
    private void GeneralAPIError504(int rs) {
        this.errString = RCERR_LIST_DM;
    }

    /**
     * Table for return code 520, mapping reasons 24, 28, 30, 32 and 45 to the CPU texts and reason
     * 2826 to the invalid UTF-8 text.
     */
    private void GeneralAPIError520(int rs) {
        switch (rs) {
            case 24: {
                this.errString = RCERR_CPU_DM_RS_ONLY1_BASE_ALLOWED;
                break;
            }
            case 28: {
                this.errString = RCERR_CPU_DM_RS_CPU_OUT_OF_RANGE;
                break;
            }
            case 30: {
                this.errString = RCERR_CPU_DM_RS_CPU_NOT_FOUND;
                break;
            }
            case 32: {
                this.errString = RCERR_CPU_DM_RS_MAX_EXCEEDED;
                break;
            }
            case 45: {
                this.errString = RCERR_CPU_DM_RS_CRYPTO_NOT_INSTALLED;
                break;
            }
            case 2826: {
                this.errString = RCERR_UTF8_RS_INVALID_UTF_DATA;
            }
        }
    }

    /**
     * Reason 0 gives the plain started text. Any other reason gives the ID wording, and the number
     * appears only in the suffix, for example "...operation ID  (RC: 592,RS: 77)".
     */
    private void GeneralAPIError592(int rs) {
        switch (rs) {
            case 0: {
                this.errString = RCERR_ASYNC_DM_RS_NONE;
                break;
            }
            default: {
                this.errString = RCERR_ASYNC_DM;
            }
        }
    }

    /**
     * Ignores rs. The product-specific code appears only in the suffix, as in "...return code
     * (RC: 596,RS: 12)".
     */
    private void GeneralAPIError596(int rs) {
        this.errString = RCERR_INTERNAL_DM;
    }

    /**
     * Table for return code 600, mapping reasons 8 to 28 in steps of 4 to the shared-storage texts
     * and reason 299 to the class S segment text.
     */
    private void GeneralAPIError600(int rs) {
        switch (rs) {
            case 8: {
                this.errString = RCERR_SHSTOR_RS_BAD_RANGE;
                break;
            }
            case 12: {
                this.errString = RCERR_SHSTOR_RS_NOT_LOGGED_ON;
                break;
            }
            case 16: {
                this.errString = RCERR_SHSTOR_RS_NOSAVE;
                break;
            }
            case 20: {
                this.errString = RCERR_SHSTOR_RS_NOT_AUTHORIZED;
                break;
            }
            case 24: {
                this.errString = RCERR_SHSTOR_RS_CONFLICTING_PARMS;
                break;
            }
            case 28: {
                this.errString = RCERR_SHSTOR_RS_SEGMENT_NOT_FOUND;
                break;
            }
            case 299: {
                this.errString = RCERR_SHSTOR_RS_CLASS_S_ALREADY_DEFINED;
            }
        }
    }

    /**
     * Table for return code 620, mapping the listed even reasons from 14 to 64 to the system
     * config and VSWITCH texts. For example, reason 60 gives the DEFINE VSWITCH missing text.
     */
    private void GeneralAPIError620(int rs) {
        switch (rs) {
            case 14: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_FREE_MODE_NOT_AVAIL;
                break;
            }
            case 22: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISKS_SAME;
                break;
            }
            case 24: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISK_LINK_ERROR;
                break;
            }
            case 28: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISK_NOT_RW;
                break;
            }
            case 32: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_SYS_CONF_NOT_FOUND;
                break;
            }
            case 34: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_SYS_CONF_BAD_DATA;
                break;
            }
            case 36: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_SYS_CONF_SYNTX_ERR;
                break;
            }
            case 38: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_CPDISK_MODE_NOT_AVAIL;
                break;
            }
            case 40: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISK_FULL;
                break;
            }
            case 42: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_PARM_DISK_ACC_NOT_ALLOWED;
                break;
            }
            case 44: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_PDISK_PW_NOT_SUPPLIED;
                break;
            }
            case 46: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_PDISK_PW_INCORRECT;
                break;
            }
            case 48: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_PDISK_NOT_IN_SERVER_DIRECTORY;
                break;
            }
            case 50: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_CP_RELEASE_ERROR;
                break;
            }
            case 52: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_CPACCESS_ERROR;
                break;
            }
            case 54: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_DEF_VSWITCH_EXISTS;
                break;
            }
            case 58: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_REVOKE_FAILED;
                break;
            }
            case 60: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_DEF_VSWITCH_NOT_EXIST;
                break;
            }
            case 62: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_VSWITCH_CONFLICT;
                break;
            }
            case 64: {
                this.errString = RCERR_VIRTUALNETWORKD_RS_DEF_MOD_MULTI_FOUND;
            }
        }
    }

    /**
     * Table for return code 800, mapping reasons 8, 12, 16, 24, 28 and 32 to the measurement and
     * configuration file texts.
     */
    private void GeneralAPIError800(int rs) {
        switch (rs) {
            case 8: {
                this.errString = RCERR_VMRM_RS_NO_MEASUREMENT_DATA;
                break;
            }
            case 12: {
                this.errString = RCERR_VMRM_RS_UPDATE_SYNTAX_ERROR;
                break;
            }
            case 16: {
                this.errString = RCERR_VMRM_RS_CANNOT_ACCESS_DATA;
                break;
            }
            case 24: {
                this.errString = RCERR_VMRM_RS_UPDATE_WRITE_ERROR;
                break;
            }
            case 28: {
                this.errString = RCERR_VMRM_RS_FILE_NOT_FOUND;
                break;
            }
            case 32: {
                this.errString = RCERR_VMRM_RS_UPDATE_PROCESS_ERROR;
            }
        }
    }

    /**
     * Table for return code 900, mapping reasons 4 to 40 in steps of 4, plus 68 and 99, to the
     * server texts. For example, reason 99 gives the reissue-the-call text followed by " (RC:
     * 900,RS: 99)".
     */
    private void GeneralAPIError900(int rs) {
        switch (rs) {
            case 4: {
                this.errString = RCERR_SERVER_RS_NOT_FOUND;
                break;
            }
            case 8: {
                this.errString = RCERR_SERVER_RS_WORKER_NOT_FOUND;
                break;
            }
            case 12: {
                this.errString = RCERR_SERVER_RS_FUNCTION_NOT_VALID;
                break;
            }
            case 16: {
                this.errString = RCERR_SERVER_RS_PTS_ENTRY_NOT_VALID;
                break;
            }
            case 20: {
                this.errString = RCERR_SERVER_RS_PARM_LIST_NOT_VALID;
                break;
            }
            case 24: {
                this.errString = RCERR_SERVER_RS_SFS_ERROR;
                break;
            }
            case 28: {
                this.errString = RCERR_SERVER_RS_OUTPUT_NOT_VALID;
                break;
            }
            case 32: {
                this.errString = RCERR_SERVER_RS_REQRESP_INVALID;
                break;
            }
            case 36: {
                this.errString = RCERR_SERVER_RS_LENGTH_NOT_VALID;
                break;
            }
            case 40: {
                this.errString = RCERR_SERVER_RS_SOCKET;
                break;
            }
            case 68: {
                this.errString = RCERR_SERVER_RS_DATABASE;
                break;
            }
            case 99: {
                this.errString = RCERR_SERVER_RS_RETRY;
            }
        }
    }
}
