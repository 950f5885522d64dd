/*
 * Keeps one process-wide table of named configuration parameters. The table is a string-to-string
 * map loaded from an SQL handler, and the class offers typed reads, in-memory overrides and
 * display text for each key and value. Callers get the single instance through getInstance, give
 * it a handler with setParmsSQL, and call loadParametersFromDB before reading. Until a load fills
 * the map, the getters that check isParamtersValid return their fallback of null, -1 or false.
 * getHumanKey and getHumanValue turn stored keys and values into screen labels, masking the keys
 * listed in SECURITY_PARAMETERS. The NFS methods parse an XML table, either stored under
 * PARM_NFS_TABLE or passed in, into NFSServerDescriptor objects, and generateSearchFilter builds
 * an LDAP user search filter with the user value escaped.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFparametersSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEParametersManager extends AbstractWAVEManager implements WAVEUpdatableObject {

    /**
     * PARM_ constants are the keys of the parameter map. Most have a HUMAN_ partner declared right
     * next to them, and getHumanKey returns that partner as the label. A key with no branch in
     * getHumanKey is shown as the key string itself.
     */
    public static final String PARM_RUNNING_MODE = "RunningMode";
    public static final String HUMAN_RUNNING_MODE = "Running Mode";

    public static final String PARM_SCRIPT_SITE_EXIT_NAME = "WAVE_SCRIPT_SITE_EXIT_NAME";
    public static final String HUMAN_SCRIPT_SITE_EXIT_NAME = "Site Exit Script Name";

    public static final String PARM_DB_Version = "WAVEDB_Version";
    public static final String HUMAN_DB_Version = "WAVE knowledgebase version";

    public static final String PARM_DEBUG = "WAVE_GUI_DEBUG_LEVEL";
    public static final String HUMAN_DEBUG = "GUI Debug Level";

    public static final String PARM_GUI_LOG_ENTRY_NO = "WAVE_GUI_LOG_TABLE_ENTRY_LIMIT";
    public static final String HUMAN_GUI_LOG_ENTRY_NO = "Maximum Entries";

    public static final String PARM_MAX_CD_QUEUE_SIZE = "CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE";
    public static final String HUMAN_MAX_CD_LOG_SIZE = "Change Descritor log max size";

    public static final String PARM_MAX_CD_LOG_SIZE = "CHANGE_DESCRIPTOR_LOG_MAX_SIZE";
    public static final String HUMAN_MAX_CD_QUEUE_SIZE = "Change Descritor queue max size";

    public static final String PARM_LINUX_AUTH_METHOD = "LINUX_AUTH_METHOD";
    public static final String HUMAN_LINUX_AUTH_METHOD = "Linux SSH Authentication Method";

    public final static String PARM_SESSION_TIMEOUT = "WAVE_SESSION_TIMEOUT";
    public static final String HUMAN_SESSION_TIMEOUT = "Session Timeout Threshold (minutes)";

    public static final String PARM_THREADED_LAYOUT = "PARM_THREADED_LAYOUT";
    public static final String HUMAN_THREADED_LAYOUT = "Use Threaded Layout";

    public static final String PARM_DAEMON_DEBUG = "DB_UPDATE_DAEMON_DEBUG_LEVEL";
    public static final String HUMAN_DAEMON_DEBUG = "Daemon Debug Level";

    public static final String PARM_DAEMON_INTERVAL = "DB_UPDATE_DAEMON_WAKEUP_INTERVAL";
    /**
     * The label for this key is the key string itself, so getHumanKey returns
     * DB_UPDATE_DAEMON_WAKEUP_INTERVAL unchanged for it.
     */
    public static final String HUMAN_DAEMON_INTERVAL = PARM_DAEMON_INTERVAL;

    public static final String PARM_BTS_LISTENING_PORT = "BTS_PARM_ListeningPort";
    public static final String HUMAN_BTS_LISTENING_PORT = "BTS Listening Port";

    public static final String PARM_BTS_NUMBER_OF_WORKERS = "BTS_PARM_NumberOfWorkers";
    public static final String HUMAN_BTS_NUMBER_OF_WORKERS = "Default Number of BTS User Worker Threads";

    public static final String PARM_BTS_NO_OF_MISSING_HEARTBEATS = "BTS_NO_OF_MISSING_HEARTBEATS";
    public static final String HUMAN_BTS_NO_OF_MISSING_HEARTBEATS = "No. of minutes before client is forcibly disconnected";

    public static final String PARM_SAMPLE_WORKUNITS = "PARM_SAMPLE_WORKUNITS";
    public static final String HUMAN_SAMPLE_WORKUNITS = "Workunit Sampling (Seconds)";

    public static final String PARM_SAMPLE_RELOCATION = "PARM_SAMPLE_RELOCATION";
    public static final String HUMAN_SAMPLE_RELOCATION = "Relocation Sampling (Seconds)";

    public static final String PARM_CSC_COMM_PORT = "CSC_COMM_PORT";
    public static final String HUMAN_CSC_COMM_PORT = "CSC Communication Port";

    public static final String PARM_DASD_UPDATE = "DASD_UPDATE_INTERVAL";
    public static final String HUMAN_DASD_UPDATE = "storage update interval";

    public static final String PARM_USER_UPDATE = "USER_UPDATE_INTERVAL";
    public static final String HUMAN_USER_UPDATE = "user udpate interval";

    public static final String PARM_NETWORK_UPDATE = "NETWORK_UPDATE_INTERVAL";
    public static final String HUMAN_NETWORK_UPDATE = "network update interval";

    public static final String PARM_PROTOTYPE_UPDATE = "PROTOTYPE_UPDATE_INTERVAL";
    public static final String HUMAN_PROTOTYPE_UPDATE = "prototype update interval";

    public static final String PARM_SERVICE_CHECKER = "SERVICE_CHECKER_WAKEUP_INTERVAL";
    public static final String HUMAN_SERVICE_CHECKER = "Service checker wakeup interval";

    public static final String PARM_BTS_WU_SAVE_DAYS = "BTS_WU_SAVE_DAYS";
    public static final String HUMAN_BTS_WU_SAVE_DAYS = "Days to keep user-initiated BTS Workunit output";

    public static final String PARM_BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS = "BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS";
    public static final String HUMAN_BTS_WU_INTERNAL_SAVE_DAYS = "Days to keep internal BTS Workunit output";

    public static final String PARM_BTS_WU_INTERNAL_SAVE_DAYS = "BTS_WU_INTERNAL_SAVE_DAYS";
    public static final String HUMAN_BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS = "Days to keep ended OK internal BTS Workunit output";

    public static final String PARM_AUDIT_DUMP_INTERVAL = "WAVE_AUDIT_DUMP_INTERVAL";
    public static final String HUMAN_AUDIT_DUMP_INTERVAL = "Days Worth of Messages to Keep When Truncating Log";

    public static final String PARM_AUDIT_USE_SYSLOGD = "AUDIT_USE_SYSLOGD";
    public static final String HUMAN_AUDIT_USE_SYSLOGD = "Use SYSLOG Server for Audit Log Events";

    public static final String PARM_AUDIT_SYSLOGD_HOST = "AUDIT_SYSLOGD_HOST";
    public static final String HUMAN_AUDIT_SYSLOGD_HOST = "SYSLOG Server IP";

    public static final String PARM_AUDIT_SYSLOGD_PORT = "AUDIT_SYSLOGD_PORT";
    public static final String HUMAN_AUDIT_SYSLOGD_PORT = "SYSLOG Server Port";

    public static final String PARM_AUDIT_SYSLOGD_FACILITY = "AUDIT_SYSLOGD_FACILITY";
    public static final String HUMAN_AUDIT_SYSLOGD_FACILITY = "SYSLOG Server Facility";

    public static final String PARM_AUDIT_COLLECTED_GROUPS = "AUDIT_COLLECTED_GROUPS";
    public static final String HUMAN_AUDIT_COLLECTED_GROUPS = "Audit Collected Groups";

    public static final String PARM_MAX_PAGE_UTILIZATION = "WAVE_PAGE_ERROR_THRESHOLD";
    public static final String HUMAN_MAX_PAGE_UTILIZATION = "Page Utilization Error";

    public static final String PARM_MAX_SPOOL_UTILIZATION = "WAVE_SPOOL_ERROR_THRESHOLD";
    public static final String HUMAN_MAX_SPOOL_UTILIZATION = "Spool Utilization Error";

    public static final String PARM_WARNING_PAGE_UTILIZATION = "WAVE_PAGE_WARNING_THRESHOLD";
    public static final String HUMAN_WARNING_PAGE_UTILIZATION = "Page Utilization Warning";

    public static final String PARM_WARNING_SPOOL_UTILIZATION = "WAVE_SPOOL_WARNING_THRESHOLD";
    public static final String HUMAN_WARNING_SPOOL_UTILIZATION = "Spool Utilization Warning";

    public static final String PARM_MEMORY_WARNING_UTILIZATION = "WAVE_MEMORY_WARNING_THRESHOLD";
    public static final String HUMAN_MEMORY_WARNING_UTILIZATION = "Virtual to Real Utilization Warning";

    public static final String PARM_MEMORY_ERROR_UTILIZATION = "WAVE_MEMORY_ERROR_THRESHOLD";
    public static final String HUMAN_MEMORY_ERROR_UTILIZATION = "Virtual to Real Utilization Error";

    public static final String PARM_MEMORY_MAX_VALUE = "WAVE_MEMORY_MAX_VALUE";
    public static final String HUMAN_MEMORY_MAX_VALUE = "Virtual to Real Utilization Max Display";

    public final static String PARM_WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD = "WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD";
    public final static String HUMAN_WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD = "Linux FS Utilization Error";

    public final static String PARM_WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD = "WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD";
    public final static String HUMAN_WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD = "Linux FS Utilization Warning";

    /**
     * getHumanKey has a branch for every zVMuser_ key below; the labels for the disk space and
     * memory keys state MB as the unit.
     */
    public final static String PARM_DEFAULT_DISKSPACE = "zVMuser_Default_Diskspace";
    public static final String HUMAN_DEFAULT_DISKSPACE = "Default Initial Disk Space (MB)";

    public final static String PARM_MAX_DISKSPACE = "zVMuser_Max_Diskspace";
    public static final String HUMAN_MAX_DISKSPACE = "Maximum Disk Space (MB)";

    public final static String PARM_DEFAULT_INITIAL_CPUS = "zVMuser_Default_Initial_CPUs";
    public static final String HUMAN_DEFAULT_INITIAL_CPUS = "Default Initial CPUs";

    public final static String PARM_DEFAULT_MAX_CPUS = "zVMuser_Default_Maximum_CPUs";
    public static final String HUMAN_DEFAULT_MAX_CPUS = "Default Maximum CPUs";

    public final static String PARM_THRESHOLD_MAX_CPUS = "zVMuser_Threshold_Maximum_CPUs";
    public static final String HUMAN_THRESHOLD_MAX_CPUS = "Maximum CPUs";

    /**
     * getHumanValue shows the value of this key and of
     * PARM_ADD_DYNAMIC_DEFAULT_MEMORY_TO_DIRECTORY as Persistent when it equals TRUE in any letter
     * case, and as Temporary for anything else.
     */
    public final static String PARM_ADD_DYNAMIC_DEFAULT_CPU_TO_DIRECTORY = "Add_Dynamic_Default_CPU_to_Directory";
    public final static String HUMAN_ADD_DYNAMIC_DEFAULT_CPU_TO_DIRECTORY = "Add Dynamic CPU Default";

    public static final String PARM_DEFAULT_INITIAL_MEMORY = "zVMuser_Default_Initial_Memory";
    public static final String HUMAN_DEFAULT_INITIAL_MEMORY = "Default Initial Memory (MB)";

    public static final String PARM_DEFAULT_MAX_MEMORY = "zVMuser_Default_Max_Memory";
    public static final String HUMAN_DEFAULT_MAX_MEMORY = "Default Maximum Memory (MB)";

    public static final String PARM_DEFAULT_STANDBY_MEMORY = "zVMuser_Standby_Memory";
    public static final String HUMAN_DEFAULT_STANDBY_MEMORY = "Default Standby Memory (MB)";

    public static final String PARM_DEFAULT_RESERVED_MEMORY = "zVMuser_Reserved_Memory";
    public static final String HUMAN_DEFAULT_RESERVED_MEMORY = "Default Reserved Memory (MB)";

    public static final String PARM_THRESHOLD_MAX_MEMORY = "zVMuser_Threshold_Max_Memory";
    public static final String HUMAN_THRESHOLD_MAX_MEMORY = "Maximum Memory (MB)";

    public final static String PARM_ADD_DYNAMIC_DEFAULT_MEMORY_TO_DIRECTORY = "Add_Dynamic_Default_Memory_to_Directory";
    public final static String HUMAN_ADD_DYNAMIC_DEFAULT_MEMORY_TO_DIRECTORY = "Add Dynamic Memory Default";

    public static final String PARM_RESOURCE_CHECK_AT_ACTIVATION = "WAVE_RESOURCE_CHECK_ACTIVATION";
    public static final String HUMAN_RESOURCE_CHECK_AT_ACTIVATION = "Check Virtual Server Resources when activating";

    public static final String PARM_USE_BTS_GUI_TLS_ENC = "USE_BTS_GUI_TLS_ENC";
    public static final String HUMAN_USE_BTS_GUI_TLS_ENC = "Use TLS encryption for communication between BTS and GUI";

    public static final String PARM_USE_AGC = "PARM_USE_AGC";
    public static final String HUMAN_USE_AGC = "Use Automatic Guest Classification (AGC)";

    public static final String PARM_AGC_ENGINE = "PARM_AGC_ENGINE_TYPE";
    public static final String HUMAN_AGC_ENGINE = "AGC Engine type";

    public static final String PARM_3270_TERMINAL_MODE = "3270_TERMINAL_MODE";
    public static final String HUMAN_3270_TERMINAL_MODE = "3270 Terminal Mode";

    public static final String PARM_3270_SLEEP_MILS = "3270_SLEEP_MILS";
    public static final String HUMAN_3270_SLEEP_MILS = "3270 sleep (milisec)";

    public static final String PARM_CLC_LINUX_LOGIN_PROMPT = "CLC_LINUX_LOGIN_PROMPT";
    public static final String HUMAN_CLC_LINUX_LOGIN_PROMPT = "CLC Login Flag";

    public static final String PARM_SSH_PORT = "SSH_PORT";
    public static final String HUMAN_SSH_PORT = "SSH Port no.";

    public static final String PARM_SSH_TIMEOUT = "SSH_TIMEOUT";
    public static final String HUMAN_SSH_TIMEOUT = "SSH Timeout";

    public static final String PARM_LINUX_AUTH_COMMAND = "LINUX_AUTH_COMMAND";
    public static final String PARM_LINUX_AUTH_COMMAND_SUDO = "sudo";
    public static final String PARM_LINUX_AUTH_COMMAND_SU = "su";
    public static final String HUMAN_LINUX_AUTH_COMMAND = "Authorized Commands Program";

    public static final String PARM_LINUX_AUTH_CUSTOM_SU_OR_SUDO = "LINUX_AUTH_CUSTOM_SU_OR_SUDO";
    public static final String HUMAN_LINUX_AUTH_CUSTOM_SU_OR_SUDO = "Authenticated Command Execution";
    public static final String PARM_LINUX_AUTH_ACCESS = "LINUX_AUTH_ACCESS";
    public static final String HUMAN_LINUX_AUTH_ACCESS = "Authorized Commands Credentials";

    public static final String PARM_PROTOTYPE_DEFAULT_NAME = "WAVE_PROTOTYPE_DEFAULT_NAME";
    public static final String HUMAN_PROTOTYPE_DEFAULT_NAME = "prototype default name";

    public static final String PARM_FUNCTIONALITY_MATRIX = "FUNCTIONALITY_MATRIX";
    public static final String HUMAN_FUNCTIONALITY_MATRIX = "functionality";

    public static final String PARM_DYNAMIC_GRANT = "WAVE_DYNAMIC_GRANT";
    public static final String HUMAN_DYNAMIC_GRANT = "Use Dynamic Grant";

    /**
     * getHumanKey has no branch for this key, so displays show the raw key string instead of the
     * HUMAN_ text beside it.
     */
    public static final String PARM_USE_EXISTING_STORAGE_DEFAULT = "USE_EXISTING_STORAGE_DEFAULT";
    public static final String HUMAN_USE_EXISTING_STORAGE_DEFAULT = "When extending a file system, set the default to extend from VG free storage";

    public static final String PARM_DORMANT_CONNECTIVITY_TEST_DISABLE = "DORMANT_CONNECTIVITY_TEST_DISABLE";
    public static final String HUMAN_DORMANT_CONNECTIVITY_TEST_DISABLE = "Disable connectivity check for Dormant guests";

    /**
     * There is no HUMAN_ label for this key and no branch for it in getHumanKey, so getHumanKey
     * returns the key unchanged.
     */
    public static final String PARM_DORMANT_STATE_DETECTION_TH = "DORMANT_STATE_DETECTION_TH";

    /**
     * The value under this key is an XML document; getNFSServerDescriptorList turns each of its
     * NFSServer elements into a descriptor.
     */
    public static final String PARM_NFS_TABLE = "PARM_NFS_TABLE";
    public static final String HUMAN_NFS_TABLE = "NFS";

    public static final String PARM_HW_COMPMODE = "HW_CompMode";
    public static final String HUMAN_HW_COMPMODE = "HW CompMode";

    public static final String PARM_ACTIVE_DIRECTORY_HOSTNAME = "ACTIVE_DIRECTORY_HOSTNAME";
    public static final String HUMAN_ACTIVE_DIRECTORY_HOSTNAME = "LDAP/Active Directory Hostname";

    public static final String PARM_ACTIVE_DIRECTORY_PORT = "ACTIVE_DIRECTORY_PORT";
    public static final String HUMAN_ACTIVE_DIRECTORY_PORT = "LDAP/Active Directory Port";

    public static final String PARM_ACTIVE_DIRECTORY_DEFAULT_DOMAIN = "ACTIVE_DIRECTORY_DEFAULT_DOMAIN";
    public static final String HUMAN_ACTIVE_DIRECTORY_DEFAULT_DOMAIN = "LDAP/Active Directory Base Domain";

    public static final String PARM_BIND_USER = "ACTIVE_DIRECTORY_ADMIN";
    public static final String HUMAN_BIND_USER = "LDAP/Active Directory Bind User FQDN";

    /**
     * This key is one of the SECURITY_PARAMETERS entries, so getHumanValue shows its value as the
     * fixed mask rather than the stored text.
     */
    public static final String PARM_BIND_PASS = "ACTIVE_DIRECTORY_PASSWORD";
    public static final String HUMAN_BIND_PASS = "LDAP/Active Directory Bind User Password";

    public static final String PARM_DEFAULT_LOGIN_METHOD = "DEFAULT_LOGIN_METHOD";
    public static final String HUMAN_DEFAULT_LOGIN_METHOD = "Default Login Method";

    public static final String PARM_USE_LDAP_GROUP = "LOGIN_USE_LDAP_GROUP";
    /**
     * getHumanKey has no branch for PARM_LOGIN_ALLOW_NO_LDAP_GROUP, so it is shown by its raw key
     * name.
     */
    public static final String PARM_LOGIN_ALLOW_NO_LDAP_GROUP = "LOGIN_ALLOW_NO_LDAP_GROUP";
    public static final String HUMAN_USE_LDAP_GROUP = "Use LDAP Groups for Scope/Permissions";

    public static final String PARM_USE_LDAP_TLS = "LOGIN_USE_LDAP_TLS";
    public static final String HUMAN_USE_LDAP_TLS = "Use TLS when connecting to LDAP (LDAPS://)";
    public static final String HUMAN_USE_LDAP_LOGIN_NOGROUP = "Allow user login without Group Allocation";

    public static final String PARM_LDAP_TLS_CERT_FILE = "LDAP_TLS_CERT_FILE";
    public static final String HUMAN_LDAP_TLS_CERT_FILE = "CA Certificate file";

    public static final String PARM_TRY_KERB_WHEN_USING_LDAP = "PARM_SECURITY_TRY_KERB_BY_DEFAULT";
    public static final String HUMAN_TRY_KERB_WHEN_USING_LDAP = "LDAP try kerbasrose";

    public static final String PARM_SECURITY_USE_WAVEUSER = "SECURITY_USE_WAVE_USER";
    public static final String HUMAN_SECURITY_USE_WAVEUSER = "Security WAVE user name";

    /**
     * This key is in SECURITY_PARAMETERS and its value is masked on display; the user name key
     * above it is not in that list and is shown as stored.
     */
    public static final String PARM_SECURITY_USE_WAVEPASSWORD = "SECURITY_USE_WAVE_PASSWORD";
    public static final String HUMAN_SECURITY_USE_WAVEPASSWORD = "Security WAVE user passord";

    public static final String PARM_SECURITY_ACCOUNT_TIMEOUT = "WAVE_ACCOUNT_SUSPEND_TIMEOUT";
    public static final String HUMAN_SECURITY_ACCOUNT_TIMEOUT = "Suspend Account Threshold (days)";

    public static final String PARM_SECURITY_USE_GENERAL_MESSAGES = "SECURITY_USE_GENERAL_MESSAGES";
    public static final String HUMAN_SECURITY_USE_GENERAL_MESSAGES = "Security use general message";

    /**
     * This key and the four that follow, up to the server public key, are all in
     * SECURITY_PARAMETERS, so getHumanValue masks each of their values.
     */
    public static final String PARM_SECURITY_WAVE_USER_PUB_KEY = "SECURITY_WAVEUSER_PUBKEY";
    public static final String HUMAN_SECURITY_WAVE_USER_PUB_KEY = "Current Waveuser public key";

    public static final String PARM_SECURITY_WAVE_USER_PRV_ENCRYPTED_KEY = "SECURITY_WAVEUSER_PRVKEY";
    public static final String HUMAN_SECURITY_WAVE_USER_PRV_ENCRYPTED_KEY = "Security WAVE user private key";

    public static final String PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_RSA_KEY = "PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_RSA_KEY";
    public static final String HUMAN_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_RSA_KEY = "WAVESERV linux server private RSA key";

    public static final String PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_DSA_KEY = "PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_DSA_KEY";
    public static final String HUMAN_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_DSA_KEY = "WAVESERV linux server private DSA key";

    public static final String PARM_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY = "PARM_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY";
    public static final String HUMAN_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY = "WAVESERV linux server public DSA key";

    public static final String PARM_TRUST_ALL_TLS_CERTS = "TRUST_ALL_CERTS";
    public static final String HUMAN_TRUST_ALL_TLS_CERTS = "Accept All Certificates";

    public static final String PARM_ENABLE_LDAP = "LDAP_ENABLED";
    public static final String HUMAN_ENABLE_LDAP = "Enable user authentication through LDAP";

    public static final String PARM_ANON_SEARCH = "LDAP_ANON_SEARCH";
    public static final String HUMAN_ANON_SEARCH = "Anonymous search enabled";

    public static final String PARM_USER_OBJECTCLASS = "LDAP_USER_OBJECTCLASS";
    public static final String HUMAN_USER_OBJECTCLASS = "User Search Object Class";

    public static final String PARM_USER_ATTRIBUTE = "LDAP_USER_ATTRIBUTE";
    public static final String HUMAN_USER_ATTRIBUTE = "User Search Attribute";

    public static final String PARM_GROUP_OBJECTCLASS = "LDAP_GROUP_OBJECTCLASS";
    public static final String HUMAN_GROUP_OBJECTCLASS = "Group Search Object Class";

    public static final String PARM_GROUP_ATTRIBUTE = "LDAP_GROUP_ATTRIBUTE";
    public static final String HUMAN_GROUP_ATTRIBUTE = "Group Search Attribute";

    /**
     * The client, WAVE and check AES keys are in SECURITY_PARAMETERS and are masked. The cdate and
     * created-by keys below them are not in that list, so their values are displayed as stored.
     */
    public static final String PARM_CLIENT_AES_KEY = "PARAM_CLIENT_AES";
    public static final String HUMAN_CLIENT_AES_KEY = "AES client key";

    public static final String PARM_WAVE_AES_KEY = "PARAM_WAVE_AES";
    public static final String HUMAN_WAVE_AES_KEY = "AES Wave key";

    public static final String PARM_CHECK_AES_KEY = "PARAM_CHECK_AES";
    public static final String HUMAN_CHECK_AES_KEY = "AES Check key";

    public static final String PARM_AES_CDATE_KEY = "PARAM_AES_CDATE";
    public static final String HUMAN_AES_CDATE_KEY = "AES cdate key";

    public static final String PARM_AES_CREATED_BY = "PARAM_AES_CREATED_BY";
    public static final String HUMAN_AES_CREATED_BY = "AES create by";

    public static final String PARM_ATTENTION_REQUIRED_SEV = "ATTENTION_REQUIRED_SEVERITIES";
    public static final String HUMAN_ATTENTION_REQUIRED_SEV = "Attention Required";

    public static final String DEFAULT_SCRIPT_SITE_EXIT_NAME = "None";
    public static final String DEFAULT_SCRIPT_SITE_EXIT_NAME_TEXT = "Exit is disabled...";


    public static final String DEAUFLT_LOGIN_VALUE_DB = "DB";
    public static final String DEFAULT_LOGIN_VALUE_DB_ONLY = "DB_ONLY";
    public static final String DEAUFLT_LOGIN_VALUE_AD = "AD";

    /**
     * These are the values stored under PARM_LINUX_AUTH_METHOD. getHumanValue replaces each with
     * the HUMAN_ text beside it, and two of those texts include
     * GlobalProductName.productShortName.
     */
    public static final String LINUX_AUTH_METHOD_WAVE_USER = "WAVEUSER";
    public static final String HUMAN_LINUX_AUTH_METHOD_WAVE_USER = GlobalProductName.productShortName + " Internal User";

    public static final String LINUX_AUTH_METHOD_USER_PASS = "USERPASS";
    public static final String HUMAN_LINUX_AUTH_METHOD_USER_PASS = "SSH Login User";

    public static final String LINUX_AUTH_METHOD_USER_GUI = "USERGUI";
    public static final String HUMAN_LINUX_AUTH_METHOD_USER_GUI = GlobalProductName.productShortName + " Login User";

    /**
     * These are the values stored under PARM_LINUX_AUTH_ACCESS. getHumanValue translates USER and
     * ROOT, but has no branch for NONE, so the raw string NONE is shown.
     */
    public static final String LINUX_ACCESS_METHOD_NONE = "NONE";
    public static final String HUMAN_LINUX_ACCESS_METHOD_NONE = "No Password";

    public static final String LINUX_ACCESS_METHOD_USER = "USER";
    public static final String HUMAN_LINUX_ACCESS_METHOD_USER = "SSH Login User's Password";

    public static final String LINUX_ACCESS_METHOD_ROOT = "ROOT";
    public static final String HUMAN_LINUX_ACCESS_METHOD_ROOT = "Root password";

    public static final String PARM_SERVICE_MACHINE_TIMEOUT = "SM_Connection_Timeout";
    public static final String HUMAN_SERVICE_MACHINE_TIMEOUT = "Service Machine connection timeout";

    /**
     * PARM_SERVICE_MACHINE_TIMEOUT has two special values. getHumanValue shows "0" as
     * SERVICE_MACHINE_EACH_API and "-1" as SERVICE_MACHINE_SHUTDOWN. Any other value is formatted
     * by WAVEconv.timeMinutesToHHMM and prefixed with SERVICE_MACHINE_TIMEOUT.
     */
    public static final String SERVICE_MACHINE_EACH_API_VALUE = "0";
    public static final String SERVICE_MACHINE_EACH_API = "Authenticate on each API";
    public static final String SERVICE_MACHINE_TIMEOUT = "Authenticate after specific timeout ";
    public static final String SERVICE_MACHINE_SHUTDOWN_VALUE = "-1";
    public static final String SERVICE_MACHINE_SHUTDOWN = "Remain authenticate until BTS or Service Machine shutdown";

    /**
     * These are the two display texts getHumanValue picks between for the Add_Dynamic_Default CPU
     * and memory keys.
     */
    public final static String ADD_DYNAMIC_DEFAULT_PERSIST  = "Persistent";
    public final static String ADD_DYNAMIC_DEFAULT_TEMPORARY = "Temporary";

    /**
     * getHumanKey has no branch for this key, so it is displayed by its raw key name.
     */
    public static final String PARM_RESTRICT_DEFAULT_SYSTEM_ACTIVATION = "USE_RESTRICT_DEFAULT_SYSTEM";
    public static final String HUMAN_RESTRICT_DEFAULT_SYSTEM_ACTIVATION = "Restrict activation of guests to the assigned default system";

    /**
     * getParameterBoolean reads No and FALSE_PARAM as false. It does not check TRUE_PARAM, because
     * any value that is not one of the false strings already reads as true.
     */
    public static final String YES = "Yes";
    public static final String No = "No";
    public static final  String TRUE_PARAM = "1";
    public static final  String FALSE_PARAM = "0";

    // Return Code for update parameters
    public static final Integer UPDATE_RC_PARM_NOT_CHANGED = WAVENumbersDC.ZERO;
    public static final Integer UPDATE_RC_PARM_CHANGED_OK = WAVENumbersDC.ONE;
    public static final Integer UPDATE_RC_PARM_CHANGED_ERROR = WAVENumbersDC.MINUS_ONE;

    /**
     * Both are plain static fields rather than constants, so an assignment anywhere changes the
     * default seen by every reader.
     */
    public static Integer DEFAULT_BTS_WU_DAYS = 7;
    public static Integer DEFAULT_BTS_INTERNAL_WU_DAYS = 2;

    public static final String UPDATE_SUCESSFULLY = "OK";
    public static final String UPDATE_FAILED = "Failed";

    public static final String PARM_WAVE_VERSION = "-- WAVE DB Version:";
    /**
     * Group 1 matches the literal WAVEDB_Version and group 2 captures everything up to the next
     * quote. In the text 'WAVEDB_Version','ABC' group 2 is ABC.
     */
    public static final String PARM_REGEX_VERSION_DB = "(WAVEDB_Version)','([^']*)'";
    /**
     * Matches each character that is not a digit, '?', '!' or '.'. Replacing every match with
     * nothing turns x1.2b into 1.2.
     */
    public static final String PARM_REGEX_REMOVE_CHARACTER = "[^0-9?!\\.]";
    /**
     * This is the single store read by every getter. loadParametersFromDB replaces it wholesale
     * and getAllParameters hands it out directly, so its contents can change outside this class.
     */
    private HashMap<String, String> parametersMap = new HashMap<String, String>();
    /**
     * Handlers registered through the WAVEUpdatableObject methods; the list is per instance, and
     * the singleton has one.
     */
    private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
    /**
     * Stays null until the first getInstance call creates the shared instance.
     */
    private static WAVEParametersManager me = null;

    /**
     * Static, but set through the instance method setParmsSQL. It stays null until that call, and
     * loadParametersFromDB needs it to be non-null.
     */
    private static SRFparametersSQL parmsSQL;


    /**
     * Ten keys whose values getHumanValue replaces with a fixed mask. The double-brace form builds
     * an anonymous ArrayList subclass. The field is public and not final, so adding to the list,
     * or reassigning it, changes which values are masked.
     */
    public static List<String> SECURITY_PARAMETERS = new ArrayList<String>()
    {{add(PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_DSA_KEY);
    add(PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_RSA_KEY);
    add(PARM_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY);
    add(PARM_SECURITY_WAVE_USER_PRV_ENCRYPTED_KEY);
    add(PARM_SECURITY_WAVE_USER_PUB_KEY);
    add(PARM_BIND_PASS);
    add(PARM_SECURITY_USE_WAVEPASSWORD);
    add(PARM_CLIENT_AES_KEY);
    add(PARM_WAVE_AES_KEY);
    add(PARM_CHECK_AES_KEY);}};

    /**
     * The first call builds the instance; later calls return the same object, so callers share one
     * parameter map and one handler list.
     */
    public static WAVEParametersManager getInstance() {
        if(me==null)
            me = new WAVEParametersManager();

        return me;
    }

    /**
     * Private, so getInstance is the only way to obtain a manager; the name string is passed on to
     * AbstractWAVEManager.
     */
    private WAVEParametersManager() {
        super("WAVE Parameter Manager");
    }

    /**
     * Must be called before loadParametersFromDB. That method calls loadAllParameters on this
     * handler and would throw NullPointerException while the handler is still null.
     */
    public void setParmsSQL(SRFparametersSQL handler)
    {
        parmsSQL = handler;
    }

    /**
     * Swaps in the handler's map as a whole. Values put earlier with setParameter are lost, and
     * references taken earlier from getAllParameters now point at the old map. If the handler
     * returns null or an empty map, isParamtersValid becomes false and the getters fall back to
     * null, -1 and false.
     */
    public void loadParametersFromDB()
    {
        parametersMap = parmsSQL.loadAllParameters();

        if (!isParamtersValid())
        {
            return;
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's put or remove changes what every getter sees
     * until the next load swaps the map out.
     */
    public HashMap<String, String> getAllParameters()
    {
        return parametersMap;
    }

    /**
     * Returns null when the table is empty and also when the key is absent or mapped to null, so
     * callers cannot tell an unloaded table from a missing key.
     */
    public String getParameter(String parmName)
    {
        if (!isParamtersValid())
        {
            return null;
        }
        return parametersMap.get(parmName);
    }

    /**
     * Here -1 only marks an empty table. A missing key is still passed to WAVEconv.str2int as
     * null, and the result is whatever that conversion gives.
     */
    public int getParameterInt(String parmName)
    {
        if (!isParamtersValid())
        {
            return -1;
        }
        return WAVEconv.str2int(parametersMap.get(parmName));
    }

    /**
     * A value counts as false only if it is null or, after trimming, exactly equals "0", "No" or
     * "false". The comparison is case-sensitive, so " 0 " gives false while "NO", "False", "1" and
     * "Yes" all give true.
     */
    public boolean getParameterBoolean(String parmName)
    {
        if (!isParamtersValid())
        {
            return false;
        }

        String value = parametersMap.get(parmName);
        if (value == null)
        {
            return false;
        }

        if (value.trim().equals(FALSE_PARAM)) {
            return false;
        }

        if (value.trim().equals(No)) {
            return false;
        }

        if (value.trim().equals("false")) {
            return false;
        }

        return true;
    }

    /**
     * Only the in-memory map changes: nothing is written through parmsSQL and no registered
     * handler is called. A null name is ignored, but a null value is stored. A put into an empty,
     * unloaded map makes isParamtersValid true.
     */
    public void setParameter(String parmName, String parmValue)
    {
        if (parmName == null) {
            return;
        }

        parametersMap.put(parmName, parmValue);
    }

    /**
     * Trims the running mode and compares it exactly, so " SSTM " matches but "sstm" does not. A
     * missing key or an unloaded table gives false.
     */
    public boolean isSSTM()
    {
        String runMode = getParameter(PARM_RUNNING_MODE);

        if (runMode == null) {
            return false;
        }

        runMode = runMode.trim();

        return runMode.equals("SSTM");
    }

    /**
     * One entry is enough for the table to count as valid; the check does not look at which keys
     * are present.
     */
    public boolean isParamtersValid()
    {
        if ((parametersMap == null) || (parametersMap.isEmpty()))
        {
            return false;
        }

        return true;
    }

    /**
     * Change descriptors are ignored here. In this class the table changes only through
     * loadParametersFromDB, setParameter, or a caller editing the map returned by
     * getAllParameters.
     */
    @Override
    public void updateObject(WAVEObjectChangeDescriptor change) { }

    /**
     * ArrayList.add does not check for duplicates, so registering the same handler twice leaves
     * two entries.
     */
    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler handler) {
        changeHandlerList.add(handler);
    }

    /**
     * ArrayList.remove drops only the first entry equal to the handler, so a handler registered
     * twice is still listed once after one call.
     */
    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
        changeHandlerList.remove(handler);
    }

    /**
     * Returns null as the object type, so anything that groups objects by type gets null for this
     * manager.
     */
    @Override
    public String getObjectType() { return null; }

    /**
     * Returns null as the object id as well.
     */
    @Override
    public String getObjectID() { return null; }

    /**
     * Builds an AND filter of an object-class test and an attribute test. Only the user value is
     * escaped; objectClass and attribute are inserted as given. For example, ("person", "uid",
     * "a*b") gives (&(ObjectClass=person)(uid=a\2ab)).
     */
    public static String generateSearchFilter(String objectClass, String attribute, String user)
    {
        return "(&(ObjectClass=" + objectClass + ")(" + attribute + "=" + escapeFilterValue(user) + "))";
    }

    // Escapes the LDAP filter special characters (RFC 4515) in a search value
    private static String escapeFilterValue(String value)
    {
        // A null value returns null, and the string concatenation in generateSearchFilter then
        // writes it as the text null.
        if (value == null) {
            return null;
        }

        // One pass over the characters, so the backslashes added by an escape are never escaped
        // again. For example, "(x)" becomes \28x\29.
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                // Each special character becomes a backslash followed by its two-digit hex code;
                // every other character is copied unchanged.
                case '\\': escaped.append("\\5c"); break;
                case '*': escaped.append("\\2a"); break;
                case '(': escaped.append("\\28"); break;
                case ')': escaped.append("\\29"); break;
                // A NUL character inside the value is escaped as \00 rather than passed through.
                case '\0': escaped.append("\\00"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Reads the XML stored under PARM_NFS_TABLE and parses it the same way as
     * getNFSServerDescriptorListFromString. A missing key, an unloaded table or an empty string
     * gives an empty list rather than null.
     */
    public List<NFSServerDescriptor> getNFSServerDescriptorList()
    {
        List<NFSServerDescriptor> descList = new ArrayList<NFSServerDescriptor>();
        String nfsServerXMLStr = getParameter(PARM_NFS_TABLE);

        // The length check skips parsing for an empty string, and the null check covers a missing
        // key.
        if (nfsServerXMLStr != null && nfsServerXMLStr.length() > 0)
        {
            WAVExml nfsServerTableXML = new WAVExml();

            nfsServerTableXML.waveXMLread(nfsServerXMLStr);

            // Selects the NFSServer children. setNextChildinList returning null ends the loop, and
            // each pass builds one descriptor from the attribute map returned by getAttr.
            nfsServerTableXML.setChildrenList("NFSServer");
            while (nfsServerTableXML.setNextChildinList() != null)
            {
                HashMap<String, String> tmpNFSSeverMap = nfsServerTableXML.getAttr();

                NFSServerDescriptor desc = new NFSServerDescriptor(tmpNFSSeverMap);
                descList.add(desc);
            }
        }

        return descList;
    }

    /**
     * Same parsing as getNFSServerDescriptorList, but the XML comes from the argument rather than
     * from the table. Null or empty input gives an empty list.
     */
    public List<NFSServerDescriptor> getNFSServerDescriptorListFromString(String nfsServerXMLStr)
    {
        List<NFSServerDescriptor> descList = new ArrayList<NFSServerDescriptor>();

        if (nfsServerXMLStr != null && nfsServerXMLStr.length() > 0)
        {
            WAVExml nfsServerTableXML = new WAVExml();

            nfsServerTableXML.waveXMLread(nfsServerXMLStr);

            nfsServerTableXML.setChildrenList("NFSServer");
            while (nfsServerTableXML.setNextChildinList() != null)
            {
                HashMap<String, String> tmpNFSSeverMap = nfsServerTableXML.getAttr();

                NFSServerDescriptor desc = new NFSServerDescriptor(tmpNFSSeverMap);
                descList.add(desc);
            }
        }

        return descList;
    }

    /**
     * Parses the same XML as the list methods but keys the descriptors by getServerName.
     * HashMap.put makes a later server with the same name replace the earlier one.
     */
    public HashMap<String, NFSServerDescriptor> getNFSServerDescriptorHashMapFromString(String nfsServerXMLStr)
    {
        HashMap<String, NFSServerDescriptor> descMap = new HashMap<String, NFSServerDescriptor>();

        if (nfsServerXMLStr != null && nfsServerXMLStr.length() > 0)
        {
            WAVExml nfsServerTableXML = new WAVExml();

            nfsServerTableXML.waveXMLread(nfsServerXMLStr);

            nfsServerTableXML.setChildrenList("NFSServer");
            while (nfsServerTableXML.setNextChildinList() != null)
            {
                HashMap<String, String> tmpNFSSeverMap = nfsServerTableXML.getAttr();

                NFSServerDescriptor desc = new NFSServerDescriptor(tmpNFSSeverMap);
                // A duplicate server name silently overwrites, so the map can hold fewer entries
                // than there are NFSServer elements.
                descMap.put(desc.getServerName(), desc);
            }
        }

        return descMap;
    }

    @Override
    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {}

    /**
     * Maps a parameter key to its display label through a chain of equality tests, returning at
     * the first match. A key with no branch is returned unchanged; for example, SSH_PORT gives
     * "SSH Port no." while an unknown key comes back as itself.
     */
    public String getHumanKey(String key)
    {


        // Each test calls equals on the constant, not on key, so a null key matches nothing, falls
        // through every branch and comes back as null.
        if (PARM_RUNNING_MODE.equals(key))
        {
            return HUMAN_RUNNING_MODE;
        }

        if (PARM_SCRIPT_SITE_EXIT_NAME.equals(key))
        {
            return HUMAN_SCRIPT_SITE_EXIT_NAME;
        }

        if (PARM_DB_Version.equals(key))
        {
            return HUMAN_DB_Version;
        }

        if (PARM_DEBUG.equals(key))
        {
            return HUMAN_DEBUG;
        }

        if (PARM_GUI_LOG_ENTRY_NO.equals(key))
        {
            return HUMAN_GUI_LOG_ENTRY_NO;
        }

        if (PARM_MAX_CD_QUEUE_SIZE.equals(key))
        {
            return HUMAN_MAX_CD_LOG_SIZE;
        }

        if (PARM_MAX_CD_LOG_SIZE.equals(key))
        {
            return HUMAN_MAX_CD_QUEUE_SIZE;
        }

        if (PARM_LINUX_AUTH_METHOD.equals(key))
        {
            return HUMAN_LINUX_AUTH_METHOD;
        }

        if (PARM_SESSION_TIMEOUT.equals(key))
        {
            return HUMAN_SESSION_TIMEOUT;
        }

        if (PARM_THREADED_LAYOUT.equals(key))
        {
            return HUMAN_THREADED_LAYOUT;
        }

        if (PARM_DAEMON_DEBUG.equals(key))
        {
            return HUMAN_DAEMON_DEBUG;
        }

        // The label constant holds the same text as the key, so this branch returns a string equal
        // to its input.
        if (PARM_DAEMON_INTERVAL.equals(key))
        {
            return HUMAN_DAEMON_INTERVAL;
        }

        if (PARM_BTS_LISTENING_PORT.equals(key))
        {
            return HUMAN_BTS_LISTENING_PORT;
        }

        if (PARM_BTS_NUMBER_OF_WORKERS.equals(key))
        {
            return HUMAN_BTS_NUMBER_OF_WORKERS;
        }

        if (PARM_BTS_NO_OF_MISSING_HEARTBEATS.equals(key))
        {
            return HUMAN_BTS_NO_OF_MISSING_HEARTBEATS;
        }

        if (PARM_SAMPLE_WORKUNITS.equals(key))
        {
            return HUMAN_SAMPLE_WORKUNITS;
        }

        if (PARM_SAMPLE_RELOCATION.equals(key))
        {
            return HUMAN_SAMPLE_RELOCATION;
        }

        if (PARM_CSC_COMM_PORT.equals(key))
        {
            return HUMAN_CSC_COMM_PORT;
        }

        if (PARM_DASD_UPDATE.equals(key))
        {
            return HUMAN_DASD_UPDATE;
        }

        if (PARM_USER_UPDATE.equals(key))
        {
            return HUMAN_USER_UPDATE;
        }

        if (PARM_NETWORK_UPDATE.equals(key))
        {
            return HUMAN_NETWORK_UPDATE;
        }
        if (PARM_PROTOTYPE_UPDATE.equals(key))
        {
            return HUMAN_PROTOTYPE_UPDATE;
        }

        if (PARM_SERVICE_CHECKER.equals(key))
        {
            return HUMAN_SERVICE_CHECKER;
        }

        if (PARM_BTS_WU_SAVE_DAYS.equals(key))
        {
            return HUMAN_BTS_WU_SAVE_DAYS;
        }
        if (PARM_BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS.equals(key))
        {
            return HUMAN_BTS_WU_INTERNAL_SAVE_DAYS;
        }

        if (PARM_BTS_WU_INTERNAL_SAVE_DAYS.equals(key))
        {
            return HUMAN_BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS;
        }

        if (PARM_AUDIT_DUMP_INTERVAL.equals(key))
        {
            return HUMAN_AUDIT_DUMP_INTERVAL;
        }

        if (PARM_AUDIT_USE_SYSLOGD.equals(key))
        {
            return HUMAN_AUDIT_USE_SYSLOGD;
        }

        if (PARM_AUDIT_SYSLOGD_HOST.equals(key))
        {
            return HUMAN_AUDIT_SYSLOGD_HOST;
        }

        if (PARM_AUDIT_SYSLOGD_PORT.equals(key))
        {
            return HUMAN_AUDIT_SYSLOGD_PORT;
        }

        if (PARM_AUDIT_SYSLOGD_FACILITY.equals(key))
        {
            return HUMAN_AUDIT_SYSLOGD_FACILITY;
        }

        if (PARM_AUDIT_COLLECTED_GROUPS.equals(key))
        {
            return HUMAN_AUDIT_COLLECTED_GROUPS;
        }

        if (PARM_MAX_PAGE_UTILIZATION.equals(key))
        {
            return HUMAN_MAX_PAGE_UTILIZATION;
        }

        if (PARM_MAX_SPOOL_UTILIZATION.equals(key))
        {
            return HUMAN_MAX_SPOOL_UTILIZATION;
        }

        if (PARM_WARNING_PAGE_UTILIZATION.equals(key))
        {
            return HUMAN_WARNING_PAGE_UTILIZATION;
        }

        if (PARM_WARNING_SPOOL_UTILIZATION.equals(key))
        {
            return HUMAN_WARNING_SPOOL_UTILIZATION;
        }

        if (PARM_MEMORY_WARNING_UTILIZATION.equals(key))
        {
            return HUMAN_MEMORY_WARNING_UTILIZATION;
        }

        if (PARM_MEMORY_ERROR_UTILIZATION.equals(key))
        {
            return HUMAN_MEMORY_ERROR_UTILIZATION;
        }

        if (PARM_DEFAULT_INITIAL_MEMORY.equals(key))
        {
            return HUMAN_DEFAULT_INITIAL_MEMORY;
        }

        if (PARM_MEMORY_MAX_VALUE.equals(key))
        {
            return HUMAN_MEMORY_MAX_VALUE;
        }

        if (PARM_DEFAULT_STANDBY_MEMORY.equals(key))
        {
            return HUMAN_DEFAULT_STANDBY_MEMORY;
        }

        if (PARM_DEFAULT_RESERVED_MEMORY.equals(key))
        {
            return HUMAN_DEFAULT_RESERVED_MEMORY;
        }

        if (PARM_DEFAULT_DISKSPACE.equals(key))
        {
            return HUMAN_DEFAULT_DISKSPACE;
        }

        if (PARM_DEFAULT_MAX_MEMORY.equals(key))
        {
            return HUMAN_DEFAULT_MAX_MEMORY;
        }

        if (PARM_DEFAULT_INITIAL_CPUS.equals(key))
        {
            return HUMAN_DEFAULT_INITIAL_CPUS;
        }

        if (PARM_DEFAULT_MAX_CPUS.equals(key))
        {
            return HUMAN_DEFAULT_MAX_CPUS;
        }

        if (PARM_MAX_DISKSPACE.equals(key))
        {
            return HUMAN_MAX_DISKSPACE;
        }

        if (PARM_THRESHOLD_MAX_MEMORY.equals(key))
        {
            return HUMAN_THRESHOLD_MAX_MEMORY;
        }

        if (PARM_THRESHOLD_MAX_CPUS.equals(key))
        {
            return HUMAN_THRESHOLD_MAX_CPUS;
        }

        // Same pattern as the branches above, despite the different brace layout.
        if (PARM_RESOURCE_CHECK_AT_ACTIVATION.equals(key))

   {
            return HUMAN_RESOURCE_CHECK_AT_ACTIVATION;
        }

        if (PARM_USE_BTS_GUI_TLS_ENC.equals(key))
        {
            return HUMAN_USE_BTS_GUI_TLS_ENC;
        }

        if (PARM_USE_AGC.equals(key))
        {
            return HUMAN_USE_AGC;
        }

        if (PARM_AGC_ENGINE.equals(key))
        {
            return HUMAN_AGC_ENGINE;
        }

        if (PARM_WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD.equals(key))
        {
            return HUMAN_WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD;
        }

        if (PARM_WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD.equals(key))
        {
            return HUMAN_WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD;
        }

        if (PARM_3270_TERMINAL_MODE.equals(key))
        {
            return HUMAN_3270_TERMINAL_MODE;
        }

        if (PARM_3270_SLEEP_MILS.equals(key))
        {
            return HUMAN_3270_SLEEP_MILS;
        }

        if (PARM_CLC_LINUX_LOGIN_PROMPT.equals(key))
        {
            return HUMAN_CLC_LINUX_LOGIN_PROMPT;
        }

        if (PARM_SSH_PORT.equals(key))
        {
            return HUMAN_SSH_PORT;
        }

        if (PARM_SSH_TIMEOUT.equals(key))
        {
            return HUMAN_SSH_TIMEOUT;
        }

        if (PARM_LINUX_AUTH_COMMAND.equals(key))
        {
            return HUMAN_LINUX_AUTH_COMMAND;
        }

        if (PARM_LINUX_AUTH_CUSTOM_SU_OR_SUDO.equals(key))
        {
            return HUMAN_LINUX_AUTH_CUSTOM_SU_OR_SUDO;
        }

        if (PARM_LINUX_AUTH_ACCESS.equals(key))
        {
            return HUMAN_LINUX_AUTH_ACCESS;
        }

        if (PARM_PROTOTYPE_DEFAULT_NAME.equals(key))
        {
            return HUMAN_PROTOTYPE_DEFAULT_NAME;
        }

        if (PARM_FUNCTIONALITY_MATRIX.equals(key))
        {
            return HUMAN_FUNCTIONALITY_MATRIX;
        }

        if (PARM_DYNAMIC_GRANT.equals(key))
        {
            return HUMAN_DYNAMIC_GRANT;
        }

        if (PARM_DORMANT_CONNECTIVITY_TEST_DISABLE.equals(key))
        {
            return HUMAN_DORMANT_CONNECTIVITY_TEST_DISABLE;
        }

        if (PARM_NFS_TABLE.equals(key))
        {
            return HUMAN_NFS_TABLE;
        }
        if (PARM_HW_COMPMODE.equals(key))
        {
            return HUMAN_HW_COMPMODE;
        }

        if (PARM_ACTIVE_DIRECTORY_HOSTNAME.equals(key))
        {
            return HUMAN_ACTIVE_DIRECTORY_HOSTNAME;
        }

        if (PARM_ACTIVE_DIRECTORY_PORT.equals(key))
        {
            return HUMAN_ACTIVE_DIRECTORY_PORT;
        }

        if (PARM_ACTIVE_DIRECTORY_DEFAULT_DOMAIN.equals(key))
        {
            return HUMAN_ACTIVE_DIRECTORY_DEFAULT_DOMAIN;
        }

        if (PARM_BIND_USER.equals(key))
        {
            return HUMAN_BIND_USER;
        }

        if (PARM_BIND_PASS.equals(key))
        {
            return HUMAN_BIND_PASS;
        }

        if (PARM_DEFAULT_LOGIN_METHOD.equals(key))
        {
            return HUMAN_DEFAULT_LOGIN_METHOD;
        }

        // PARM_LOGIN_ALLOW_NO_LDAP_GROUP has no branch of its own in this chain, so it falls
        // through to the final return.
        if (PARM_USE_LDAP_GROUP.equals(key))
        {
            return HUMAN_USE_LDAP_GROUP;
        }

        if (PARM_USE_LDAP_TLS.equals(key))
        {
            return HUMAN_USE_LDAP_TLS;
        }

        if (PARM_LDAP_TLS_CERT_FILE.equals(key))
        {
            return HUMAN_LDAP_TLS_CERT_FILE;
        }
        if (PARM_TRY_KERB_WHEN_USING_LDAP.equals(key))
        {
            return HUMAN_TRY_KERB_WHEN_USING_LDAP;
        }

        if (PARM_SECURITY_USE_WAVEUSER.equals(key))
        {
            return HUMAN_SECURITY_USE_WAVEUSER;
        }

        if (PARM_SECURITY_USE_WAVEPASSWORD.equals(key))
        {
            return HUMAN_SECURITY_USE_WAVEPASSWORD;
        }
        if (PARM_SECURITY_ACCOUNT_TIMEOUT.equals(key))
        {
            return HUMAN_SECURITY_ACCOUNT_TIMEOUT;
        }

        if (PARM_SECURITY_USE_GENERAL_MESSAGES.equals(key))
        {
            return HUMAN_SECURITY_USE_GENERAL_MESSAGES;
        }

        if (PARM_SECURITY_WAVE_USER_PUB_KEY.equals(key))
        {
            return HUMAN_SECURITY_WAVE_USER_PUB_KEY;
        }
        if (PARM_SECURITY_WAVE_USER_PRV_ENCRYPTED_KEY.equals(key))
        {
            return HUMAN_SECURITY_WAVE_USER_PRV_ENCRYPTED_KEY;
        }

        if (PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_RSA_KEY.equals(key))
        {
            return HUMAN_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_RSA_KEY;
        }

        if (PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_DSA_KEY.equals(key))
        {
            return HUMAN_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_DSA_KEY;
        }

        if (PARM_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY.equals(key))
        {
            return HUMAN_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY;
        }

        if (PARM_TRUST_ALL_TLS_CERTS.equals(key))
        {
            return HUMAN_TRUST_ALL_TLS_CERTS;
        }

        if (PARM_ENABLE_LDAP.equals(key))
        {
            return HUMAN_ENABLE_LDAP;
        }

        if (PARM_ANON_SEARCH.equals(key))
        {
            return HUMAN_ANON_SEARCH;
        }

        if (PARM_USER_OBJECTCLASS.equals(key))
        {
            return HUMAN_USER_OBJECTCLASS;
        }

        if (PARM_USER_ATTRIBUTE.equals(key))
        {
            return HUMAN_USER_ATTRIBUTE;
        }

        if (PARM_GROUP_OBJECTCLASS.equals(key))
        {
            return HUMAN_GROUP_OBJECTCLASS;
        }

        if (PARM_GROUP_ATTRIBUTE.equals(key))
        {
            return HUMAN_GROUP_ATTRIBUTE;
        }

        // The three AES key labels are returned here, but their values are still masked by
        // getHumanValue.
        if (PARM_CLIENT_AES_KEY.equals(key))
        {
            return HUMAN_CLIENT_AES_KEY;
        }

        if (PARM_WAVE_AES_KEY.equals(key))
        {
            return HUMAN_WAVE_AES_KEY;
        }

        if (PARM_CHECK_AES_KEY.equals(key))
        {
            return HUMAN_CHECK_AES_KEY;
        }

        if (PARM_AES_CDATE_KEY.equals(key))
        {
            return HUMAN_AES_CDATE_KEY;
        }

        if (PARM_AES_CREATED_BY.equals(key))
        {
            return HUMAN_AES_CREATED_BY;
        }

        if (PARM_ATTENTION_REQUIRED_SEV.equals(key)) {
            return HUMAN_ATTENTION_REQUIRED_SEV;
        }

        if (PARM_SERVICE_MACHINE_TIMEOUT.equals(key)) {
            return HUMAN_SERVICE_MACHINE_TIMEOUT;
        }

        if (PARM_ADD_DYNAMIC_DEFAULT_CPU_TO_DIRECTORY.equals(key)) {
            return HUMAN_ADD_DYNAMIC_DEFAULT_CPU_TO_DIRECTORY;
        }

        if (PARM_ADD_DYNAMIC_DEFAULT_MEMORY_TO_DIRECTORY.equals(key)) {
            return HUMAN_ADD_DYNAMIC_DEFAULT_MEMORY_TO_DIRECTORY;
        }
        // Fallback for keys with no label: the key itself, or null if key was null.
        return key;
    }

    /**
     * Turns a stored value into display text, using key to pick the translation.
     */
    public String getHumanValue(String key, String value)
    {
        // The null check runs before masking, so a secret key with no value shows N/A rather than
        // the mask.
        if (value == null) { return "N/A"; }
        // The mask comes before any key-specific translation, so a key in SECURITY_PARAMETERS is
        // masked whatever its value.
        if (SECURITY_PARAMETERS.contains(key)) {

            return "XXXXXXXX";
        }

        // A value that matches none of the three auth-method constants falls out of this block,
        // through the later key tests, and is returned raw.
        if (PARM_LINUX_AUTH_METHOD.equals(key))
        {
            if (LINUX_AUTH_METHOD_WAVE_USER.equals(value))
            {
                return HUMAN_LINUX_AUTH_METHOD_WAVE_USER;
            }
            else if (LINUX_AUTH_METHOD_USER_PASS.equals(value))
            {
                return HUMAN_LINUX_AUTH_METHOD_USER_PASS;
            }
            else if (LINUX_AUTH_METHOD_USER_GUI.equals(value))
            {
                return HUMAN_LINUX_AUTH_METHOD_USER_GUI;
            }
        }

        // Only USER and ROOT are translated; NONE or any other value is returned as stored.
        if (PARM_LINUX_AUTH_ACCESS.equals(key))
        {
            if (LINUX_ACCESS_METHOD_USER.equals(value))
            {
                return HUMAN_LINUX_ACCESS_METHOD_USER;
            }
            else if(LINUX_ACCESS_METHOD_ROOT.equals(value))
            {
                return HUMAN_LINUX_ACCESS_METHOD_ROOT;
            }
        }

        // Every value for this key returns from inside the block. "-1" and "0" get fixed texts,
        // and anything else is prefixed text plus WAVEconv.timeMinutesToHHMM(value).
        if (PARM_SERVICE_MACHINE_TIMEOUT.equals(key))
        {
            if (SERVICE_MACHINE_SHUTDOWN_VALUE.equals(value))
            {
                return SERVICE_MACHINE_SHUTDOWN;

            }   else if (SERVICE_MACHINE_EACH_API_VALUE.equals(value)) {
                return SERVICE_MACHINE_EACH_API;
            }
            else
            {
                return SERVICE_MACHINE_TIMEOUT + " " + WAVEconv.timeMinutesToHHMM(value);
            }
        }


         // The comparison ignores case, so TRUE and true both give Persistent. Every other value,
         // including "1", gives Temporary.
         if (PARM_ADD_DYNAMIC_DEFAULT_MEMORY_TO_DIRECTORY.equals(key) || PARM_ADD_DYNAMIC_DEFAULT_CPU_TO_DIRECTORY.equals(key) )
         {
             if ("TRUE".equalsIgnoreCase(value)){
                 return ADD_DYNAMIC_DEFAULT_PERSIST;
             } else {
                 return  ADD_DYNAMIC_DEFAULT_TEMPORARY;
             }
         }

        // Values of keys with no translation are displayed exactly as stored.
        return value;
    }

}
