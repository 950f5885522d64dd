/*
 * Holds the SQL identifiers the database code is built from: for each table a table name followed
 * by its column names, plus the expression NOW() and three identifiers for MySQL's own account
 * table. Every member is a public static final String set from a literal, which makes it a
 * compile-time constant that the Java compiler copies into each class reading it; after a value
 * changes, every class that uses it has to be recompiled or it keeps the old text. Many column
 * values recur across tables, marking columns two tables have in common, and such names need a
 * table qualifier when both tables appear in one query. No member holds state or depends on call
 * order.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Every member below is static, and no constructor is declared, so Java supplies a public
 * no-argument one whose instances carry no fields; the annotation holds only a notice string and
 * adds no table or column.
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class sqlTableStrings {
	/**
	 * NOW() is the SQL function that returns the database server's current date and time when the
	 * statement runs. It has that effect only when written into the SQL text itself; bound as a
	 * prepared-statement parameter it is just the five-character string. It belongs to no table
	 * group.
	 */
	public static final String WAVE_DB_CURRENT_TIME = "NOW()";
	// [Beginning of WAVE Users]
	public static final String TABLE_NAME_WAVE_USERS_TABLE = "WAVE_User_Table";
	/**
	 * Same text as WAVE_USER_NAME in the LDAP association table; equal compile-time constant
	 * strings are interned, so both fields refer to one String object and either yields identical
	 * SQL. A join of the two tables on this column needs table qualifiers, because the bare name
	 * is ambiguous there.
	 */
	public static final String WAVE_USERS_USER_NAME = "WAVE_User_Name";
	public static final String WAVE_USERS_PASSOWRD = "WAVE_User_Password";
	public static final String WAVE_USERS_STATUS = "WAVE_User_Status";
	public static final String WAVE_USERS_AUTH_LIST = "WAVE_User_Authorization_List";
	public static final String WAVE_USERS_DESCRIPTION = "WAVE_User_Description";
	public static final String WAVE_USERS_GROUP_ID = "WAVE_User_Group_Id";
	public static final String WAVE_USERS_ANIMATION = "WAVE_User_Animation";
	/**
	 * Creator and updater columns come as a user/time pair here, and most groups below repeat the
	 * pattern, but the time part is spelled TimeStamp in this table and Timestamp in the profile
	 * table, so a column name cannot be derived for one table by swapping the prefix of the
	 * other's.
	 */
	public static final String WAVE_USERS_CREATE_USER = "WAVE_User_Create_User";
	public static final String WAVE_USERS_CREATE_TIME_STAMP = "WAVE_User_Create_TimeStamp";
	public static final String WAVE_USERS_UPDATE_USER = "WAVE_User_Update_User";
	public static final String WAVE_USERS_UPDATE_TIME_STAMP = "WAVE_User_Update_TimeStamp";
	public static final String WAVE_USERS_USER_QUESTION = "WAVE_User_Question";
	public static final String WAVE_USERS_USER_ANSWER = "WAVE_User_Answer";
	/**
	 * Most groups in this class carry a Locker column next to an Ian column, as here. The suffix
	 * is written _Ian in this table but _IAN in others such as Device_Pool_IAN and Repository_IAN;
	 * String.equals tells the two spellings apart, so a suffix must not be built with one fixed
	 * spelling.
	 */
	public static final String WAVE_USERS_USER_LOCKER = "WAVE_User_Locker";
	public static final String WAVE_USERS_USER_IAN = "WAVE_User_Ian";
	/**
	 * The constant's wording and the column text differ (SHOULD_CHANGE_PASS against
	 * Is_Change_Pass), so searching the source for the column name finds only this line and not
	 * the constant's callers.
	 */
	public static final String WAVE_USERS_SHOULD_CHANGE_PASS = "WAVE_User_Is_Change_Pass";
	public static final String WAVE_USERS_LAST_LOGIN = "WAVE_User_Last_Login";
	public static final String WAVE_USERS_SHOW_WHATS_NEW = "WAVE_User_Show_whats_New";
	public static final String WAVE_USERS_FAIL_COUNT = "WAVE_User_Fail_Count";
	// [Ending of WAVE Users]

	// [Beginning of WAVE Users Profile]
	public static final String TABLE_NAME_WAVE_USERS_PROFILE_TABLE = "WAVE_User_Profile_Table";
	/**
	 * The same text, WAVE_User_Profile_ID, is also the value of WAVE_USERS_PROFILE_LDAP_PROFILE_ID
	 * and WAVE_USERS_PROFILE_USER_PROFILE_ID, so the profile table, the LDAP group table and the
	 * profile user table share this column name. Any query joining two of them must qualify it
	 * with the table name, or the server rejects it as ambiguous.
	 */
	public static final String WAVE_USERS_PROFILE_ID = "WAVE_User_Profile_ID";
	public static final String WAVE_USERS_PROFILE_NAME = "WAVE_User_Profile_Name";
	public static final String WAVE_USERS_PROFILE_DESCRIPTION = "WAVE_User_Profile_Description";
	public static final String WAVE_USERS_PROFILE_TYPE = "WAVE_User_Profile_Type";
	public static final String WAVE_USERS_PROFILE_RULE = "WAVE_User_Profile_Rule";
	public static final String WAVE_USERS_PROFILE_LOCKER = "WAVE_User_Profile_Locker";
	public static final String WAVE_USERS_PROFILE_IAN = "WAVE_User_Profile_Ian";
	public static final String WAVE_USERS_PROFILE_CREATE_USER = "WAVE_User_Profile_Create_User";
	/**
	 * Timestamp here has a lowercase s, where the users table above writes TimeStamp; the two are
	 * different strings to Java code that compares column labels with equals.
	 */
	public static final String WAVE_USERS_PROFILE_CREATE_TIME_STAMP = "WAVE_User_Profile_Create_Timestamp";
	public static final String WAVE_USERS_PROFILE_UPDATE_USER = "WAVE_User_Profile_Update_User";
	public static final String WAVE_USERS_PROFILE_UPDATE_TIME_STAMP = "WAVE_User_Profile_Update_Timestamp";
	// [Ending of WAVE Users Profile]

	// [Beginning of WAVE Users Profile LDAP group]
	public static final String TABLE_NAME_WAVE_USERS_PROFILE_LDAP_GROUP_TABLE = "WAVE_User_Profile_LDAP_Group_Table";
	/**
	 * The LDAP group table has just these two columns: the group text and the profile column it
	 * shares by name with the profile table.
	 */
	public static final String WAVE_USERS_PROFILE_LDAP_GROUP = "WAVE_User_Profile_LDAP_Group";
	/**
	 * The constant name contains LDAP, but the value does not; it is identical to
	 * WAVE_USERS_PROFILE_ID, so a USING join with the profile table is possible on this single
	 * name.
	 */
	public static final String WAVE_USERS_PROFILE_LDAP_PROFILE_ID = "WAVE_User_Profile_ID";
	// [Ending of WAVE Users Profile LDAP group]

	// [Beginning of associated user to profile ( For LDAP use only )]
	public static final String TABLE_NAME_WAVE_USER_ASSOCIATED_LDAP_PROFILE_TABLE = "WAVE_User_Associated_LDAP_Profile_Table";
	/**
	 * The constant name lacks the USERS part that the users-table constants have, yet its text
	 * equals WAVE_USERS_USER_NAME, so swapping one for the other leaves every generated statement
	 * unchanged.
	 */
	public static final String WAVE_USER_NAME = "WAVE_User_Name";
	/**
	 * Unlike the other profile references, this column is named WAVE_User_LDAP_Profile_ID, not
	 * WAVE_User_Profile_ID, so joining this table to the profile table needs an ON clause naming
	 * both columns; a USING clause requires the same name on both sides and cannot be used.
	 */
	public static final String WAVE_USER_LDAP_PROFILE_ID = "WAVE_User_LDAP_Profile_ID";
	// [Ending of associated user to profile ( For LDAP use only )]

	// [Beginning of WAVE Users Profile User]
	public static final String TABLE_NAME_WAVE_USERS_PROFILE_USER_TABLE = "WAVE_User_Profile_User_Table";
	/**
	 * The user column here is WAVE_User_Profile_User_Name, not the users table's WAVE_User_Name,
	 * so a join between the two tables has to spell out both column names in its condition.
	 */
	public static final String WAVE_USERS_PROFILE_USER_NAME = "WAVE_User_Profile_User_Name";
	public static final String WAVE_USERS_PROFILE_USER_PROFILE_ID = "WAVE_User_Profile_ID";
	// [Ending of WAVE Users Profile User]

	// [Beginning of Parameters]
	public static final String TABLE_NAME_WAVE_PARAMETERS_TABLE = "WAVE_Parameter_Table";
	/**
	 * The two parameter columns carry no WAVE_ or table prefix, unlike the user columns above, so
	 * the bare names Parameter_Name and Parameter_Value need qualifying if another table with a
	 * same-named column is joined.
	 */
	public static final String WAVE_PARAMETERS_PARAMETER_NAME = "Parameter_Name";
	public static final String WAVE_PARAMETERS_PARAMETER_VALUE = "Parameter_Value";
	// [Ending of Parameters]

	// [Beginning of VM Systems]
	public static final String TABLE_NAME_VM_SYSTEM_TABLE = "VM_System_Table";
	/**
	 * The VM system group is the largest in the class; nearly all its values start with
	 * VM_System_, although several constant names do not start with DB_FIELD_VM_SYS_, so the value
	 * prefix rather than the constant name shows which table a column belongs to.
	 */
	public static final String DB_FIELD_VM_SYS_NAME = "VM_System_Name";
	/**
	 * Same text, VM_CPC_ID, as DB_FIELD_VM_CPC_ID in the CPC table, so the system table and the
	 * CPC table share this column name and a query joining them must qualify it.
	 */
	public static final String DB_FIELD_VM_SYS_CPC_ID = "VM_CPC_ID";
	public static final String DB_FIELD_VM_SYS_VERSION = "VM_System_Version";
	public static final String DB_FIELD_VM_SYS_SERVICE_LEVEL = "VM_System_Service_Level";
	public static final String DB_FIELD_VM_SYS_ARCH = "VM_System_Arch";
	/**
	 * The constant ends in IP4, but the column text is VM_System_IP with no version suffix, while
	 * the IPv6 column names its version; only the IPv6 column can be told apart by the text alone.
	 */
	public static final String DB_FIELD_VM_SYS_IP4 = "VM_System_IP";
	public static final String DB_FIELD_VM_SYS_IP6 = "VM_System_IPv6";
	public static final String DB_FIELD_VM_SYS_HOSTNAME = "VM_System_HOSTNAME";
	public static final String DB_FIELD_VM_SYS_TYPE = "VM_System_Type";
	public static final String DB_FIELD_VM_SYS_DESCRIPTION = "VM_system_Description";
	public static final String DB_FIELD_VM_SYS_STATUS = "VM_System_Status";
	public static final String DB_FIELD_VM_SYS_CPU_NO = "VM_System_CPU_no";
	public static final String DB_FIELD_VM_SYS_CPU_SERIAL = "VM_System_CPU_Serial";
	public static final String DB_FIELD_VM_SYS_MACHINE_ID = "VM_System_Machine_ID";
	/**
	 * The value's wording differs from the constant name: WAVEWRK in the name appears as
	 * CLC_Server in the column, for both this address and the port column below.
	 */
	public static final String DB_FIELD_VM_SYS_WAVEWRK_IP_ADDR = "VM_System_CLC_Server_IP_Address";
	public static final String DB_FIELD_VM_SYS_WAVEWRK_PORT = "VM_System_CLC_Server_Port";
	public static final String DB_FIELD_VM_SYS_DUMMY_REGION_NAME = "VM_System_DASD_Dummy_Region_Name";
	public static final String DB_FIELD_VM_SYS_DUMMY_REGION_VOLID = "VM_System_DASD_Dummy_Region_VOLID";
	public static final String DB_FIELD_VM_SYS_DIRMAINT_READ_PASS = "VM_System_DIRMAINT_Read_Pass";
	public static final String DB_FIELD_VM_SYS_API_PORT = "VM_System_API_Port";
	public static final String DB_FIELD_VM_SYS_CREATE_USER = "VM_System_Created_User";
	public static final String DB_FIELD_VM_SYS_CREATE_TIMESTAMP = "VM_System_Created_TimeStamp";
	public static final String DB_FIELD_VM_SYS_UPDATE_USER = "VM_System_Update_User";
	public static final String DB_FIELD_VM_SYS_UPDATE_TIMESTAMP = "VM_System_Update_TimeStamp";
	public static final String DB_FIELD_VM_SYS_IPL_TIME = "VM_System_IPL_Time";
	public static final String DB_FIELD_VM_SYS_LOCKER = "VM_System_Locker";
	public static final String DB_FIELD_VM_SYS_IAN = "VM_System_Ian";
	public static final String DB_FIELD_VM_SYS_AUTOLOG_NAME = "VM_System_AUTOLOG_Name";
	public static final String DB_FIELD_VM_SYS_AUTOLOG_PASS = "VM_System_AUTOLOG_Pass";
	/**
	 * These three service-machine columns have constant names with WAVEWRK but values with Short_,
	 * Long_ and CSC_Service_Machine, so the column text has to be read from here rather than built
	 * from the constant name.
	 */
	public static final String DB_FIELD_VM_SYS_WAVEWRK_SHORT_NAME = "VM_System_Short_Service_Machine";
	public static final String DB_FIELD_VM_SYS_WAVEWRK_LONG_NAME = "VM_System_Long_Service_Machine";
	public static final String DB_FIELD_VM_SYS_WAVEWRK_CSC_NAME = "VM_System_CSC_Service_Machine";
	/**
	 * Four device pool columns share the value prefix VM_System_New_Dev_Pool_ and differ only in
	 * the final part: DASD, OSA, HIPER and FCP, matching the last word of each constant name.
	 */
	public static final String DB_FIELD_VM_SYS_DASD_DEV_POOL = "VM_System_New_Dev_Pool_DASD";
	public static final String DB_FIELD_VM_SYS_OSA_DEV_POOL = "VM_System_New_Dev_Pool_OSA";
	public static final String DB_FIELD_VM_SYS_HIPER_DEV_POOL = "VM_System_New_Dev_Pool_HIPER";
	public static final String DB_FIELD_VM_SYS_FCP_DEV_POOL = "VM_System_New_Dev_Pool_FCP";
	public static final String DB_FIELD_VM_SYS_PERFORMANCE_MACHINE = "VM_System_Performance_Machine";
	public static final String DB_FIELD_VM_SYS_SERVICE_MACHINE_LOGONBY_ACCESS = "VM_System_Service_Machine_Logonby_Access";
	public static final String DB_FIELD_VM_SYS_NFS_SERVER_NAME = "VM_System_NFS_Server_Name";
	public static final String DB_FIELD_VM_SYS_3270_PORT = "VM_System_3270_Port";
	/**
	 * The constant name says TLS, but the column text says SSL; code looking the column up by the
	 * name's wording would not find it.
	 */
	public static final String DB_FIELD_VM_SYS_3270_TLS_TUNNEL = "VM_System_3270_Is_SSL_Tunnel";
	public static final String DB_FIELD_VM_SYS_VM_NAME = "VM_System_VM_Name";
	public static final String DB_FIELD_VM_SYS_DIRECTORY_ID = "VM_System_Directory";
	/**
	 * Another column whose text differs from its constant: IS_TLS_ENC maps to
	 * VM_System_IsEncrypted.
	 */
	public static final String DB_FIELD_VM_SYS_IS_TLS_ENC = "VM_System_IsEncrypted";
	/**
	 * These two constants, and the three MINIDISK ones after them, do not start with
	 * DB_FIELD_VM_SYS_, yet their values start with VM_System_, so they are columns of this same
	 * table; USER_PASS maps to the column ending MAINT_Pass.
	 */
	public static final String DB_FIELD_TVPAPI_USER_PASS = "VM_System_MAINT_Pass";
	public static final String DB_FIELD_TVPAPI_USER_NAME = "VM_System_API_User";
	public static final String DB_FIELD_MINIDISK_READ_PASSWORD = "VM_System_Minidisk_Read_Pass";
	public static final String DB_FIELD_MINIDISK_WRITE_PASSWORD = "VM_System_Minidisk_Write_Pass";
	public static final String DB_FIELD_MINIDISK_MULTI_PASSWORD = "VM_System_Minidisk_Multi_Pass";
	/**
	 * The EDEV range is stored as two separate columns, low and high, so code reading or writing a
	 * range handles both names together.
	 */
	public static final String DB_FIELD_VM_SYS_EDEV_RANGE_LOW = "VM_System_EDEV_Range_Low";
	public static final String DB_FIELD_VM_SYS_EDEV_RANGE_HIGH = "VM_System_EDEV_Range_High";
	public static final String DB_FIELD_VM_SYS_SIGNAL_SHUTDOWNTIME = "VM_System_Signal_Shutdowntime";
	// [Ending of VM Systems]

	// [Beginning of Table - Site/Project]
	public static final String TABLE_NAME_WAVE_PROJECTS_TABLE = "Site_Project_Table";
	/**
	 * The group's table is Site_Project_Table although its constants say PROJECT or PROJECTS;
	 * every column value starts with Site_Project_.
	 */
	public static final String DB_FIELD_PROJECT_NAME = "Site_Project_Name";
	public static final String DB_FIELD_PROJECT_DESCRIPTION = "Site_Project_Description";
	public static final String DB_FIELD_PROJECT_CONTACT_NAME = "Site_Project_Contact_Name";
	/**
	 * CONTACT_PHONE and CONTACT_EMAIL map to Site_Project_Phone and Site_Project_Email, without
	 * the Contact word that the contact name column has.
	 */
	public static final String DB_FIELD_PROJECT_CONTACT_PHONE = "Site_Project_Phone";
	public static final String DB_FIELD_PROJECT_CONTACT_EMAIL = "Site_Project_Email";
	public static final String DB_FIELD_PROJECT_TEAM = "Site_Project_Team";
	public static final String DB_FIELD_PROJECT_DEPARTMENT = "Site_Project_Department";
	public static final String DB_FIELD_PROJECT_CREATE_USER = "Site_Project_Create_User";
	public static final String DB_FIELD_PROJECT_CREATE_TIME = "Site_Project_Create_Time";
	/**
	 * MODIFIED_USER and MODIFIED_TIME map to columns named Update_User and Update_Time, so the
	 * constant wording and the column wording differ here.
	 */
	public static final String DB_FIELD_PROJECT_MODIFIED_USER = "Site_Project_Update_User";
	public static final String DB_FIELD_PROJECT_MODIFIED_TIME = "Site_Project_Update_Time";
	public static final String DB_FIELD_PROJECT_IAN = "Site_Project_Ian";
	public static final String DB_FIELD_PROJECT_LOCKER = "Site_Project_Locker";
	// [Ending of Table - Site/Project]

	// [Beginning of Table - External Call Messages]
	public static final String TABLE_NAME_EXTERNAL_CALL_MESSAGES_TABLE = "WAVE_External_Call_Messages";
	/**
	 * The message columns carry short names with no table prefix (Message_ID, Class_Name, CALL_ID,
	 * RC, RS), so any join with a table that has a column of the same name has to qualify them.
	 */
	public static final String DB_FIELD_EXTERNAL_CALL_MESSAGE_ID = "Message_ID";
	public static final String DB_FIELD_EXTERNAL_CALL_CLASS_NAME = "Class_Name";
	public static final String DB_FIELD_EXTERNAL_CALL_CALL_ID = "CALL_ID";
	public static final String DB_FIELD_EXTERNAL_CALL_RC = "RC";
	public static final String DB_FIELD_EXTERNAL_CALL_RS = "RS";
	public static final String DB_FIELD_EXTERNAL_CALL_SHORT_MESSAGE = "Short_Message";
	public static final String DB_FIELD_EXTERNAL_CALL_DETAILED_MESSAGE = "Detailed_Message";
	// [Ending of Table - External Call Messages]

	public static final String TABLE_NAME_EXTERNAL_MESSAGES_DETAILED_TABLE = "WAVE_External_Resource_Messages_Detailed_US";
	/**
	 * The index and message columns have the same text in the detailed and short message tables,
	 * so a query on one of these tables can be pointed at the other by changing only the table
	 * name.
	 */
	public static final String DB_FIELD_EXTERNAL_MESSAGES_DETAILED_IDX = "Message_Idx";
	public static final String DB_FIELD_EXTERNAL_MESSAGES_DETAILED_MESSAGE = "Message";

	/**
	 * The short-message table name differs from the detailed one only in Short against Detailed;
	 * both share the _US ending and the same two column names.
	 */
	public static final String TABLE_NAME_EXTERNAL_MESSAGES_SHORT_TABLE = "WAVE_External_Resource_Messages_Short_US";
	public static final String DB_FIELD_EXTERNAL_MESSAGES_SHORT_IDX = "Message_Idx";
	public static final String DB_FIELD_EXTERNAL_MESSAGES_SHORT_MESSAGE = "Message";

	// [Beginning of COR_Entry_Log_Active]
	public static final String TABLE_NAME_COR_ENTRY_LOG_ACTIVE_TABLE = "COR_Entry_Log_Active_Table";
	/**
	 * The entry id column COREntry_ID is shared by name with DB_FIELD_COR_ENTRY_ID in the COR
	 * entry table, and the contents column is shared too, so joins between the two tables must
	 * qualify both.
	 */
	public static final String DB_FIELD_ACTIVE_COR_ENTRY_ID = "COREntry_ID";
	/**
	 * This request column is COR_Entry_RequestID, while the COR entry table's is
	 * COR_Entry_Request_ID with an extra underscore; they are different identifiers, so each
	 * constant must be used only with its own table.
	 */
	public static final String DB_FIELD_ACTIVE_COR_ENTRY_REQUEST_ID = "COR_Entry_RequestID";
	public static final String DB_FIELD_ACTIVE_COR_ENTRY_TIMESTAMP = "COR_Entry_TimeStamp";
	public static final String DB_FIELD_ACTIVE_COR_ENTRY_DEBUG_LEVEL = "COR_Entry_DebugLevel";
	public static final String DB_FIELD_ACTIVE_COR_ENTRY_CONTENTS = "COR_Entry_Contents";
	// [Ending of COR_Entry_Log_Active]

	// [Beginning of COR_Entry Table]
	public static final String TABLE_NAME_COR_ENTRY_TABLE = "COR_Entry_Table";
	public static final String DB_FIELD_COR_ENTRY_ID = "COREntry_ID";
	public static final String DB_FIELD_COR_ENTRY_REQUEST_ID = "COR_Entry_Request_ID";
	public static final String DB_FIELD_COR_ENTRY_CONTENTS = "COR_Entry_Contents";
	public static final String DB_FIELD_COR_ENTRY_STATUS = "COR_Entry_Status";
	public static final String DB_FIELD_COR_ENTRY_TYPE = "COR_Entry_Type";
	// [Ending of COR_Entry Table]

	// [Beginning of VM_Profile_Common]
	public static final String TABLE_NAME_VM_PROFILE_COMMON_TABLE = "VM_Profile_Common_Table";
	/**
	 * VM_Profile_ID is also the value of DB_FIELD_VM_PROFILE_SPECIFIC_ID, the column the common
	 * and specific profile tables have in common.
	 */
	public static final String DB_FIELD_VM_PROFILE_COMMON_ID = "VM_Profile_ID";
	public static final String DB_FIELD_VM_PROFILE_COMMON_NAME = "VM_Profile_Name";
	public static final String DB_FIELD_VM_PROFILE_COMMON_DIRECTORY_ENTRY = "VM_Profile_Directory_Entry";
	public static final String DB_FIELD_VM_PROFILE_COMMON_INCONSISTANCY = "VM_Profile_Inconsistancy";
	public static final String DB_FIELD_VM_PROFILE_COMMON_DESCRIPTION = "VM_Profile_Description";
	public static final String DB_FIELD_VM_PROFILE_COMMON_CREATE_USER = "VM_Profile_Create_User";
	public static final String DB_FIELD_VM_PROFILE_COMMON_CREATE_TIMESTAMP = "VM_Profile_Create_TimeStamp";
	public static final String DB_FIELD_VM_PROFILE_COMMON_UPDATE_USER = "VM_Profile_Update_User";
	public static final String DB_FIELD_VM_PROFILE_COMMON_UPDATE_TIMESTAMP = "VM_Profile_Update_TimeStamp";
	public static final String DB_FIELD_VM_PROFILE_COMMON_LOCKER = "VM_Profile_Locker";
	public static final String DB_FIELD_VM_PROFILE_COMMON_IAN = "VM_Profile_Ian";
	/**
	 * A separate column from DIRECTORY_ENTRY above: one ends Directory_Entry, the other
	 * Directory_ID.
	 */
	public static final String DB_FIELD_VM_PROFILE_COMMON_DIR_ID = "VM_Profile_Directory_ID";
	// [Ending of VM_Profile_Common]

	// [Beginning of VM_Profile_Specific]
	public static final String TABLE_NAME_VM_PROFILE_SPECIFIC_TABLE = "VM_Profile_Specific_Table";
	/**
	 * Shares the VM_Profile_ID name with the common profile table; a joined select has to qualify
	 * it.
	 */
	public static final String DB_FIELD_VM_PROFILE_SPECIFIC_ID = "VM_Profile_ID";
	public static final String DB_FIELD_VM_PROFILE_SPECIFIC_FULL_NAME = "VM_Profile_Full_Name";
	public static final String DB_FIELD_VM_PROFILE_SPECIFIC_SYSTEM = "VM_Profile_System";
	// [Ending of VM_Profile_Specific]

	// [Beginning of BTS_Workunit_Table]
	public static final String TABLE_NAME_BTS_WORKUNIT_TABLE = "BTS_Workunit_Table";
	/**
	 * The workunit id here is Workunit_ID, while the request table's workunit column is
	 * Request_Workunit_ID and the VM workunit table's is VM_Workunit_WAVE_Workunit_ID, so none of
	 * them join on a shared name.
	 */
	public static final String DB_FIELD_WORKUNIT_ID = "Workunit_ID";
	public static final String DB_FIELD_WORKUNIT_NAME = "Workunit_Name";
	public static final String DB_FIELD_WORKUNIT_GROUP_ID = "Workunit_Group_ID";
	public static final String DB_FIELD_WORKUNIT_START_TIME = "Workunit_Start_Time";
	public static final String DB_FIELD_WORKUNIT_END_TIME = "Workunit_End_Time";
	public static final String DB_FIELD_WORKUNIT_INITIATOR = "Workunit_Initiator";
	public static final String DB_FIELD_WORKUNIT_STATUS = "Workunit_Status";
	public static final String DB_FIELD_WORKUNIT_FINAL_RETURN_CODE = "Workunit_Final_Return_Code";
	public static final String DB_FIELD_WORKUNIT_FLOW_TEXT = "Workunit_Flow_Text";
	public static final String DB_FIELD_WORKUNIT_COR_KEEP_DAYS = "Workunit_COR_Keep_Days";
	/**
	 * The value ends in AutoKEY, while the request table's DB_FIELD_REQUEST_WU_AUTOKEY ends in
	 * AutoKey; Java string comparison treats the endings as different text.
	 */
	public static final String DB_FIELD_WORKUNIT_AUTO_KEY = "Workunit_AutoKEY";
	// [Ending of BTS_Workunit_Table]

	// [Beginning of BTS_Request_Table]
	public static final String TABLE_NAME_BTS_REQUEST_TABLE = "BTS_Request_Table";
	public static final String DB_FIELD_REQUEST_ID = "Request_ID";
	public static final String DB_FIELD_REQUEST_CLASS = "Request_Class";
	/**
	 * Request_Type and the following Request_Parameters have the same text as the matching columns
	 * of the request statistics table, so a join of the two tables needs qualifiers on both.
	 */
	public static final String DB_FIELD_REQUEST_TYPE = "Request_Type";
	public static final String DB_FIELD_REQUEST_PARAMETERS = "Request_Parameters";
	public static final String DB_FIELD_REQUEST_WORKUNIT_ID = "Request_Workunit_ID";
	public static final String DB_FIELD_REQUEST_STATUS = "Request_Status";
	public static final String DB_FIELD_REQUEST_FINAL_RC = "Request_Final_RC";
	public static final String DB_FIELD_REQUEST_STEP_NUM = "Request_Step_Num";
	public static final String DB_FIELD_REQUEST_PROGRESS = "Request_Progress";
	public static final String DB_FIELD_REQUEST_NAME = "Request_Name";
	public static final String DB_FIELD_REQUEST_WU_AUTOKEY = "Request_Workunit_AutoKey";
	public static final String DB_FIELD_REQUEST_AUTOKEY = "Request_AutoKEY";
	// [Ending of BTS_Request_Table]

	// [Beginning of BTS_Schedule_Table]
	public static final String TABLE_NAME_BTS_SCHEDULE_TABLE = "BTS_Schedule_Table";
	/**
	 * In this schedule group the part of each constant name after DB_FIELD_ is written in mixed
	 * case and matches the column text; the other groups use upper-case constant names.
	 */
	public static final String DB_FIELD_BTS_Schedule_Entry_Workunit_Schedule_Type = "BTS_Schedule_Entry_Workunit_Schedule_Type";
	public static final String DB_FIELD_BTS_Schedule_Entry_Workunit_Schedule_Parms = "BTS_Schedule_Entry_Workunit_Schedule_Parms";
	public static final String DB_FIELD_BTS_Schedule_Entry_Workunit_Request = "BTS_Schedule_Entry_Workunit_Request";
	public static final String DB_FIELD_BTS_Schedule_Entry_Workunit_Parameters = "BTS_Schedule_Entry_Workunit_Parameters";
	public static final String DB_FIELD_BTS_Schedule_Entry_Workunit_XML = "BTS_Schedule_Entry_Workunit_XML";
	public static final String DB_FIELD_BTS_Schedule_Entry_Workunit_Initiator = "BTS_Schedule_Entry_Workunit_Initiator";
	public static final String DB_FIELD_BTS_Schedule_Entry_Request_Status = "BTS_Schedule_Entry_Request_Status";
	public static final String DB_FIELD_BTS_Schedule_Entry_LASTRUN = "BTS_Schefule_Entry_LastRun";
	// [Ending of BTS_Schedule_Table]

	// [Beginning of Attention_Required_Table]
	public static final String TABLE_NAME_ATTENTION_REQUIRED_TABLE = "WAVE_Attention_Required_Table";
	/**
	 * Three columns describe the flagged object by type, name and system, and a fourth holds its
	 * text.
	 */
	public static final String DB_FIELD_ATTENTION_REQUIRED_OBJECT_TYPE = "WAVE_Attention_Required_Object_Type";
	public static final String DB_FIELD_ATTENTION_REQUIRED_OBJECT_NAME = "WAVE_Attention_Required_Object_Name";
	public static final String DB_FIELD_ATTENTION_REQUIRED_OBJECT_SYSTEM = "WAVE_Attention_Required_Object_System";
	public static final String DB_FIELD_ATTENTION_REQUIRED_TEXT = "WAVE_Attention_Required_Text";
	public static final String DB_FIELD_ATTENTION_REQUIRED_SEVERITY = "WAVE_Attention_Required_Severity";
	/**
	 * Two severity columns sit side by side, one plain and one with User_ in its name, so reading
	 * severity means choosing one of the two names.
	 */
	public static final String DB_FIELD_ATTENTION_REQUIRED_USER_SEVERITY = "WAVE_Attention_Required_User_Severity";
	// [Ending of Attention_Required_Table]

	// [Beginning of VNS]
	public static final String TABLE_NAME_VNS_TABLE = "WAVE_Virtual_Network_Segment_Table";
	/**
	 * VNS_ID is also the value of DB_FIELD_VNS_RELATION_VNS_ID in the relation table, so joins of
	 * the two tables must qualify it.
	 */
	public static final String DB_FIELD_VNS_ID = "VNS_ID";
	public static final String DB_FIELD_VNS_NAME = "VNS_Name";
	public static final String DB_FIELD_VNS_NETWORK = "VNS_Network";
	/**
	 * Network, netmask, broadcast and default gateway are stored as four separate columns.
	 */
	public static final String DB_FIELD_VNS_NETMASK = "VNS_Netmask";
	public static final String DB_FIELD_VNS_BROADCAST = "VNS_Broadcast";
	public static final String DB_FIELD_VNS_DEFAULT_GW = "VNS_Default_GW";
	public static final String DB_FIELD_VNS_VLAN_ID = "VNS_VLAN_ID";
	public static final String DB_FIELD_VNS_DESCRIPTION = "VNS_Description";
	public static final String DB_FIELD_VNS_CREATOR = "VNS_Creator";
	public static final String DB_FIELD_VNS_CREATE_TIMESTAMP = "VNS_Create_Timestamp";
	public static final String DB_FIELD_VNS_LAST_MODIFIER = "VNS_Last_Modifer";
	public static final String DB_FIELD_VNS_MODIFY_TIMESTAMP = "VNS_Modified_Timestamp";
	/**
	 * The enabled flag is the last column of the segment table.
	 */
	public static final String DB_FIELD_VNS_ENABLED = "VNS_Enabled";
	// [Ending of VNS]

	// [Beginning of WRS]
	public static final String TABLE_NAME_WRS_TABLE = "WAVE_WRS_Table";
	/**
	 * The resource table's columns have no table prefix: Resource, Locked_By, WRS_Data, Time_Stamp
	 * and Locker_Client_Type. The lock column is Locked_By, not the _Locker suffix used by most
	 * other groups here.
	 */
	public static final String DB_FIELD_WRS_RESOURCE = "Resource";
	public static final String DB_FIELD_WRS_LOCKED_BY = "Locked_By";
	public static final String DB_FIELD_WRS_DATA = "WRS_Data";
	public static final String DB_FIELD_WRS_TIMESTAMP = "Time_Stamp";
	public static final String DB_FIELD_WRS_LOCKER_CLIENT_TYPE = "Locker_Client_Type";
	// [Ending of WRS]

	// [Beginning of VM Common User]
	public static final String TABLE_NAME_VM_GUESTS_COMMON_TABLE = "VM_User_Common_Table";
	/**
	 * VM_User_ID is also the value of DB_FIELD_VM_GUEST_SPECIFIC_GUEST_ID, the name the common and
	 * specific guest tables share.
	 */
	public static final String DB_FIELD_VM_GUEST_COMMON_GUEST_ID = "VM_User_ID";
	public static final String DB_FIELD_VM_GUEST_COMMON_NAME = "VM_User_Name";
	public static final String DB_FIELD_VM_GUEST_COMMON_PROJECT = "VM_User_Project";
	public static final String DB_FIELD_VM_GUEST_COMMON_FUNCTIONALITY = "VM_User_Functionality";
	public static final String DB_FIELD_VM_GUEST_COMMON_DESCRIPTION = "VM_User_Description";
	/**
	 * This column is VM_User_Prototype_ID, while the prototype tables' id column is
	 * VM_User_Prototype_Id; the two differ only in the case of the final letter, and String.equals
	 * treats them as different, so a label comparison with equals does not match one to the other.
	 */
	public static final String DB_FIELD_VM_GUEST_COMMON_PROTOTYPE_ID = "VM_User_Prototype_ID";
	/**
	 * This column is VM_User_Distribution_ID; the distribution table's own id column is
	 * Distribution_ID and the script template's is OS_Distribution_Id, three different names.
	 */
	public static final String DB_FIELD_VM_GUEST_COMMON_DISTRIBUTION_ID = "VM_User_Distribution_ID";
	public static final String DB_FIELD_VM_GUEST_COMMON_IS_INITED_FOR_WAVE = "VM_User_IsInitedForWAVE";
	public static final String DB_FIELD_VM_GUEST_COMMON_HAS_ZIPL = "VM_User_HasZIPL";
	public static final String DB_FIELD_VM_GUEST_COMMON_HAS_HCP = "VM_User_HasHCP";
	/**
	 * Root and VM password columns are stored in the guest common table alongside the hostname.
	 */
	public static final String DB_FIELD_VM_GUEST_COMMON_ROOT_PASS = "VM_User_Root_Pass";
	public static final String DB_FIELD_VM_GUEST_COMMON_VM_PASS = "VM_User_VM_Pass";
	public static final String DB_FIELD_VM_GUEST_COMMON_HOSTNAME = "VM_User_Hostname";
	public static final String DB_FIELD_VM_GUEST_COMMON_LOCKER = "VM_User_Locker";
	public static final String DB_FIELD_VM_GUEST_COMMON_IAN = "VM_User_Ian";
	public static final String DB_FIELD_VM_GUEST_COMMON_ORIG_VM_USER_ID = "VM_User_Original_VM_User_ID";
	public static final String DB_FIELD_VM_GUEST_COMMON_DIRECTORY_ENTRY = "VM_User_Directory_Entry";
	public static final String DB_FIELD_VM_GUEST_COMMON_DEFAULT_VM_SYSTEM = "VM_User_Default_VM_System";
	/**
	 * Holds custom attribute data for the guest; the custom attribute table defines its attributes
	 * through the Attribute_ columns.
	 */
	public static final String DB_FIELD_VM_GUEST_COMMON_CUSTOM_ATTRIBUTES = "VM_User_Custom_Attributes";
	public static final String DB_FIELD_VM_GUEST_COMMON_CREATE_USER = "VM_User_Create_User";
	public static final String DB_FIELD_VM_GUEST_COMMON_CREATE_TIMESTAMP = "VM_User_Create_Timestamp";
	public static final String DB_FIELD_VM_GUEST_COMMON_UPDATE_USER = "VM_User_Update_User";
	public static final String DB_FIELD_VM_GUEST_COMMON_UPDATE_TIMESTAMP = "VM_User_Update_Timestamp";
	public static final String DB_FIELD_VM_GUEST_COMMON_INCONSISTANCY = "VM_User_Inconsistancy";
	public static final String DB_FIELD_VM_GUEST_COMMON_DIRECTORY_ID = "VM_User_Directory_ID";
	/**
	 * The installation status value starts with Guest_ rather than the VM_User_ prefix the rest of
	 * this group uses, so the column cannot be derived by prefixing.
	 */
	public static final String DB_FIELD_VM_GUEST_COMMON_INSTALLATION_STATUS = "Guest_Installation_Status";
	/**
	 * The AGC status column of the guest table; the AGC entry table keeps its own status as
	 * AGC_Entry_Status.
	 */
	public static final String DB_FIELD_VM_GUEST_COMMON_AGC_STATUS = "VM_User_AGC_Status";
	// [Ending of VM Common User]

	/*
	 * ********************************************************* Directory Entry Stuff
	 * *********************************************************
	 */

	// [Beginning of VM User Specific]
	public static final String TABLE_NAME_VM_GUESTS_SPECIFIC_TABLE = "VM_User_Specific_Table";
	/**
	 * Same text as the common table's VM_User_ID, so a query joining the common and specific guest
	 * tables must qualify it.
	 */
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_GUEST_ID = "VM_User_ID";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_GUEST_FULL_NAME = "VM_User_Full_Name";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_STATUS = "VM_User_Status";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_CP_STATUS = "VM_User_CP_Status";
	/**
	 * VM_User_Group_ID is also the value of DB_FIELD_VM_GROUP_ID in the VM user group table, so
	 * the two tables share this column name.
	 */
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_GROUP_ID = "VM_User_Group_ID";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_GROUP_NAME = "VM_User_Group_Name";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_SYS_NAME = "VM_User_System_Name";
	/**
	 * This column is VM_User_Profile_ID, not the VM profile tables' VM_Profile_ID, so a join with
	 * those tables must name both columns.
	 */
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_PROFILE_ID = "VM_User_Profile_ID";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_ELIGABILITY = "VM_User_Eligability";
	/**
	 * Memory is kept in four columns: initial, max, standby and reserved.
	 */
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_MEM_INITIAL = "VM_User_Memory_Initial";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_MEM_MAX = "VM_User_Memory_Max";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_MEM_STANDBY = "VM_User_Memory_Standby";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_MEM_RESERVED = "VM_User_Memory_Reserved";
	/**
	 * The CPU columns are separate: the count here, then type and maximum.
	 */
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_NUM_CPU = "VM_User_Num_CPU";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_CPU_TYPE = "VM_User_CPU_Type";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_MAX_CPUS = "VM_User_Max_CPUs";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_DISKSPACE = "VM_User_Disk_Space";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_AUTH_CLASS = "VM_User_Authorization_Class";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_IS_CONNECTABLE = "VM_User_IsConnectable";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_INITIAL_CONNECTED = "VM_User_Initial_Connected";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_IS_ROUTER = "VM_User_isRouter";
	/**
	 * The router file is located through three columns: machine name, minidisk address and file
	 * name.
	 */
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_ROUTER_FILE_MACHINE_NAME = "VM_User_Router_File_Machine_Name";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_ROUTER_FILE_MDISK_ADDRESS = "VM_User_Router_File_Minidisk_Address";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_ROUTER_FILE_NAME = "VM_User_Router_File_Name";
	public static final String DB_FIELD_VM_GUEST_SPECIFIC_ACCT = "VM_User_Acct";
	// [Ending of VM User Specific]

	// [Beginning of VM Prototype Common - Common]
	public static final String TABLE_NAME_PROTOTYPE_COMMON = "VM_Prototype_Common_Table";
	/**
	 * The prototype id VM_User_Prototype_Id is shared by name with
	 * DB_FIELD_VM_PROTOTYPE_SPECIFIC_PROTO_ID.
	 */
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_ID = "VM_User_Prototype_Id";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_NAME = "VM_User_Prototype_Name";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_PROJECT = "VM_User_Prototype_Project";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_FUNCTIONALITY = "VM_User_Prototype_Functionality";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_DESCRIPTION = "VM_User_Prototype_Description";
	/**
	 * The prototype's guest column is VM_User_Prototype_VM_User_ID, not the guest tables'
	 * VM_User_ID.
	 */
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_GUEST_ID = "VM_User_Prototype_VM_User_ID";
	/**
	 * The constant name says GROUP_ID, while the column text is VM_User_Prototype_DASD_Group_ID;
	 * the DASD group tables call their id Group_ID.
	 */
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_GROUP_ID = "VM_User_Prototype_DASD_Group_ID";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_CREATE_USER = "VM_User_Prototype_Create_User";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_CREATE_TIMESTAMP = "VM_User_Prototype_Create_TimeStamp";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_UDPATE_USER = "VM_User_Prototype_Update_User";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_UDPATE_TIMESTAMP = "VM_User_Prototype_Update_TimeStamp";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_LOCKER = "VM_User_Prototype_Locker";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_IAN = "VM_User_Prototype_Ian";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_INCONSIST = "VM_User_Prototype_Inconsistancy";
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_DIRECTORY = "VM_User_Prototype_Directory_ID";
	/**
	 * Holds a user full name on the common prototype row, distinct from the specific table's
	 * VM_User_Prototype_Full_Name.
	 */
	public static final String DB_FIELD_VM_PROTOTYPE_COMMON_PROTO_USER_FULL_NAME = "VM_User_Prototype_User_Full_Name";
	// [Ending of Prototype Common - Common]

	// [Beginning of VM Prototype Specific - Specific]
	public static final String TABLE_NAME_PROTOTYPE_SPECIFIC = "VM_Prototype_Specific_Table";
	/**
	 * Shares VM_User_Prototype_Id with the common prototype table; joined queries must qualify it.
	 */
	public static final String DB_FIELD_VM_PROTOTYPE_SPECIFIC_PROTO_ID = "VM_User_Prototype_Id";
	public static final String DB_FIELD_VM_PROTOTYPE_SPECIFIC_PROTO_FULL_NAME = "VM_User_Prototype_Full_Name";
	public static final String DB_FIELD_VM_PROTOTYPE_SPECIFIC_PROTO_SYSTEM = "VM_User_Prototype_System_Name";
	// [Ending of VM Prototype Specific - Specific]

	/*
	 * ********************************************************* Managed Entities Stuff
	 * *********************************************************
	 */

	// [Beginning of WAVE Managed Entity Connection Table]
	public static final String TABLE_NAME_MANAGED_ENTITY_CONNECTION = "WAVE_Managed_Entity_Connection_Table";
	/**
	 * The connection table's entity column is Managed_Entity_ID, while the entity table's id is
	 * Entity_ID, so a join names both; Object_Type and Object_ID carry no table prefix.
	 */
	public static final String DB_FIELD_MANAGED_ENTITY_CONN_ENTITY_ID = "Managed_Entity_ID";
	public static final String DB_FIELD_MANAGED_ENTITY_CONN_OBJ_TYPE = "Object_Type";
	public static final String DB_FIELD_MANAGED_ENTITY_CONN_OBJ_ID = "Object_ID";
	// [Ending of WAVE Managed Entity Connection Table]

	// [Beginning of WAVE Managed Entity Table]
	public static final String TABLE_NAME_MANAGED_ENTITY = "WAVE_Managed_Entity_Table";
	/**
	 * Entity columns all start with Entity_, and the Entity_Managed column ends the group.
	 */
	public static final String DB_FIELD_MANAGED_ENTITY_ID = "Entity_ID";
	public static final String DB_FIELD_MANAGED_ENTITY_TYPE = "Entity_Type";
	public static final String DB_FIELD_MANAGED_ENTITY_NAME = "Entity_Name";
	public static final String DB_FIELD_MANAGED_ENTITY_DESCRIPTION = "Entity_Description";
	public static final String DB_FIELD_MANAGED_ENTITY_MANAGED = "Entity_Managed";
	// [Ending of WAVE Managed Entity Table]

	/*
	 * ********************************************************* OS Distribution Stuff
	 * *********************************************************
	 */

	// [Beginning of OS Distribution Table]
	public static final String TABLE_NAME_OS_DISTRIBUTION = "OS_Distribution_Table";
	/**
	 * Distribution_ID differs from VM_User_Distribution_ID in the guest table and
	 * OS_Distribution_Id in the script template table.
	 */
	public static final String DB_FIELD_OS_DISTRIBUTION_ID = "Distribution_ID";
	public static final String DB_FIELD_OS_DISTRIBUTION_SHORT_NAME = "Distribution_Short_Name";
	public static final String DB_FIELD_OS_DISTRIBUTION_FULL_NAME = "Distribution_Full_Name";
	public static final String DB_FIELD_OS_DISTRIBUTION_SOURCE_NAME = "Distribution_Source_Name";
	public static final String DB_FIELD_OS_DISTRIBUTION_DESCRIPTION = "Distribution_Discription";
	public static final String DB_FIELD_OS_DISTRIBUTION_UPDATE_USER = "Distribution_Update_User";
	public static final String DB_FIELD_OS_DISTRIBUTION_TIMESTAMP = "Distribution_Update_TimeStamp";
	/**
	 * The distribution's architecture column; the VM system table stores its own architecture as
	 * VM_System_Arch.
	 */
	public static final String DB_FIELD_OS_DISTRIBUTION_ARCH = "Distribution_Arch";
	// [Ending of OS Distribution Table]

	// [Beginning of VM CPC Table]
	public static final String TABLE_NAME_VM_CPC = "VM_CPC_Table";
	/**
	 * Same text as the VM system table's DB_FIELD_VM_SYS_CPC_ID.
	 */
	public static final String DB_FIELD_VM_CPC_ID = "VM_CPC_ID";
	public static final String DB_FIELD_VM_CPC_STATUS = "VM_CPC_Status";
	/**
	 * Model and CPUID are stored as two separate columns of the CPC table.
	 */
	public static final String DB_FIELD_VM_CPC_MODEL = "VM_CPC_Model";
	public static final String DB_FIELD_VM_CPC_CPUID = "VM_CPC_CPUID";
	public static final String DB_FIELD_VM_CPC_DESC = "VM_CPC_Desc";
	public static final String DB_FIELD_VM_CPC_IAN = "VM_CPC_Ian";
	public static final String DB_FIELD_VM_CPC_CREATE_USER = "VM_CPC_Created_User";
	public static final String DB_FIELD_VM_CPC_CREATE_TIMESTAMP = "VM_CPC_Created_TimeStamp";
	public static final String DB_FIELD_VM_CPC_UPDATE_USER = "VM_CPC_Update_User";
	public static final String DB_FIELD_VM_CPC_UPDATE_TIMESTAMP = "VM_CPC_Update_TimeStamp";
	public static final String DB_FIELD_VM_CPC_LOCKER = "VM_CPC_Locker";
	// [Ending of VM CPC Table]

	// [Beginning of VM DASD Group General]
	public static final String TABLE_NAME_VM_DASD_GROUP_COMMON = "VM_DASD_Group_Common_Table";
	/**
	 * Group_ID is the value of three constants: this one, DB_FIELD_VM_DASD_GROUP_SPECIFIC_ID and
	 * DB_FIELD_VM_DASD_GROUP_REGION_RELATION_GROUP_ID, so a query joining any two of those tables
	 * must qualify it.
	 */
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_ID = "Group_ID";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_NAME = "Group_Name";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_DESC = "Group_Description";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_INCONSIST = "Group_Inconsist";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_CREATE_USER = "Group_Created_User";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_CREATE_TIMESTAMP = "Group_Created_TimeStamp";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_UPDATE_USER = "Group_Update_User";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_UPDATE_TIMESTAMP = "Group_Update_TimeStamp";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_LOCKER = "Group_Locker";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_IAN = "Group_Ian";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_DIRECTORY_ID = "Group_Directory_ID";
	/**
	 * Warning and vdev range are the last two columns of the common group table; the vdev range
	 * value is written in lower case.
	 */
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_WARNING_FIELD = "Group_Warning_Field";
	public static final String DB_FIELD_VM_DASD_GROUP_COMMON_VDEV_RANGE_FIELD = "Group_vdev_range";
	// [Ending of VM DASD Group General]

	// [Beginning of VM DASD Group Specific]
	public static final String TABLE_NAME_VM_DASD_GROUP_SPECIFIC = "VM_DASD_Group_Specific_Table";
	public static final String DB_FIELD_VM_DASD_GROUP_SPECIFIC_ID = "Group_ID";
	public static final String DB_FIELD_VM_DASD_GROUP_SPECIFIC_FULL_NAME = "Group_Full_Name";
	/**
	 * The system column here is Group_Sysname; the region and volume tables use Region_Sysname and
	 * Volume_Sysname.
	 */
	public static final String DB_FIELD_VM_DASD_GROUP_SPECIFIC_SYSTEM = "Group_Sysname";
	/**
	 * The group's eligibility is kept per system in the specific table, next to the system name.
	 */
	public static final String DB_FIELD_VM_DASD_GROUP_SPECIFIC_ELIGABILITY = "Group_Eligability";
	// [Ending of VM DASD Group Specific]

	// [Beginning of VM DASD Group / Region Relation]
	public static final String TABLE_NAME_VM_DASD_REGION_GROUP_RELATION_TABLE = "VM_DASD_Region_Group_Relation_Table";
	/**
	 * The relation table has both Region_Group_ID and Group_ID; they are separate columns, and
	 * only Group_ID matches the DASD group tables' id name.
	 */
	public static final String DB_FIELD_VM_DASD_GROUP_REGION_RELATION_REGION_GROUP_ID = "Region_Group_ID";
	/**
	 * System_ID is also the value of DB_FIELD_DEVICE_POOL_ASSOCIATION_SYSTEM_ID.
	 */
	public static final String DB_FIELD_VM_DASD_GROUP_REGION_RELATION_SYS_ID = "System_ID";
	/**
	 * Region_ID is shared by name with the common and specific region tables.
	 */
	public static final String DB_FIELD_VM_DASD_GROUP_REGION_RELATION_REGION_ID = "Region_ID";
	public static final String DB_FIELD_VM_DASD_GROUP_REGION_RELATION_GROUP_ID = "Group_ID";
	/**
	 * The relation table's audit columns have no table prefix (Created_User, Created_TimeStamp,
	 * Update_User, Update_TimeStamp).
	 */
	public static final String DB_FIELD_VM_DASD_GROUP_REGION_RELATION_CREATE_USER = "Created_User";
	public static final String DB_FIELD_VM_DASD_GROUP_REGION_RELATION_CREATE_TIMESTAMP = "Created_TimeStamp";
	public static final String DB_FIELD_VM_DASD_GROUP_REGION_RELATION_UPDATE_USER = "Update_User";
	public static final String DB_FIELD_VM_DASD_GROUP_REGION_RELATION_UPDATE_TIMESTAMP = "Update_TimeStamp";
	// [Ending of VM DASD Group / Region Relation]

	// [Beginning of VM DASD Region Common]
	public static final String TABLE_NAME_VM_DASD_REGION_COMMON = "VM_DASD_Region_Common_Table";
	/**
	 * Same Region_ID text as the relation table and the specific region table.
	 */
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_ID = "Region_ID";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_NAME = "Region_Name";
	/**
	 * The constant name is plural (VOL_IDS), but the column text is singular, Region_Vol_ID.
	 */
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_VOL_IDS = "Region_Vol_ID";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_GROUP = "Region_Group";
	/**
	 * Space is described in cylinders across four columns: start cylinder, size, free cylinders
	 * and max free.
	 */
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_START_CYL = "Region_Start_Cyl";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_SIZE = "Region_Size";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_FREE_CYL = "Region_Free_Cyl";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_MAX_FREE = "Region_Max_Free";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_INCONSIST = "Region_Inconsist";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_CREATE_USER = "Region_Created_User";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_CREATE_TIMESTAMP = "Region_Created_TimeStamp";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_UPDATE_USER = "Region_Update_User";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_UPDATE_TIMESTAMP = "Region_Update_TimeStamp";
	public static final String DB_FIELD_VM_DASD_REGION_COMMON_DIRECTORY_ID = "Region_Directory_ID";
	// [Ending of VM DASD Region Common]

	// [Beginning of VM DASD Region Specific]
	public static final String TABLE_NAME_VM_DASD_REGION_SPECIFIC = "VM_DASD_Region_Specific_Table";
	/**
	 * Shares Region_ID with the common region table; joined selects must qualify it.
	 */
	public static final String DB_FIELD_VM_DASD_REGION_SPECIFIC_ID = "Region_ID";
	public static final String DB_FIELD_VM_DASD_REGION_SPECIFIC_FULL_NAME = "Region_Full_Name";
	public static final String DB_FIELD_VM_DASD_REGION_SPECIFIC_SYS_NAME = "Region_Sysname";
	// [Ending of VM DASD Region Specific]

	// [Beginning of VM DASD Volume]
	public static final String TABLE_NAME_VM_DASD_VOLUME = "VM_DASD_Volume_Table";
	/**
	 * Volume columns start with Volume_ except the attribute column at the end of the group.
	 */
	public static final String DB_FIELD_VM_DASD_VOL_ID = "Volume_ID";
	public static final String DB_FIELD_VM_DASD_VOL_VOLSER = "Volume_VOLSER";
	public static final String DB_FIELD_VM_DASD_VOL_SYS_NAME = "Volume_Sysname";
	public static final String DB_FIELD_VM_DASD_VOL_DEV_TYPE = "Volume_Devtype";
	/**
	 * Device type and size each come twice, once plain and once with VM_, giving four columns:
	 * Devtype, VM_Devtype, Size and VM_Size.
	 */
	public static final String DB_FIELD_VM_DASD_VOL_VM_DEV_TYPE = "Volume_VM_Devtype";
	public static final String DB_FIELD_VM_DASD_VOL_RDEV = "Volume_Rdev";
	public static final String DB_FIELD_VM_DASD_VOL_SIZE = "Volume_Size";
	public static final String DB_FIELD_VM_DASD_VOL_VM_SIZE = "Volume_VM_Size";
	public static final String DB_FIELD_VM_DASD_VOL_STATUS = "Volume_Status";
	public static final String DB_FIELD_VM_DASD_VOL_ONLINE = "Volume_Online";
	public static final String DB_FIELD_VM_DASD_VOL_INCONSIST = "Volume_Inconsist";
	public static final String DB_FIELD_VM_DASD_VOL_CREATE_USER = "Volume_Created_User";
	public static final String DB_FIELD_VM_DASD_VOL_CREATE_TIMESTAMP = "Volume_Created_TimeStamp";
	public static final String DB_FIELD_VM_DASD_VOL_UPDATE_USER = "Volume_Update_User";
	public static final String DB_FIELD_VM_DASD_VOL_UPDATE_TIMESTAMP = "Volume_Update_TimeStamp";
	public static final String DB_FIELD_VM_DASD_VOL_LOCKER = "Volume_Locker";
	public static final String DB_FIELD_VM_DASD_VOL_IAN = "Volume_Ian";
	/**
	 * The attribute column's text starts with EDEV_Device_, not Volume_, so it cannot be derived
	 * from the volume prefix.
	 */
	public static final String DB_FIELD_VM_DASD_VOL_ATTRIBUTES = "EDEV_Device_Attributes";
	// [Ending of VM DASD Volume]

	// [Beginning of User Groups]
	public static final String TABLE_NAME_VM_USER_GROUPS = "VM_User_Group_Table";
	/**
	 * Same text as the guest specific table's DB_FIELD_VM_GUEST_SPECIFIC_GROUP_ID, so the two
	 * tables share this column name.
	 */
	public static final String DB_FIELD_VM_GROUP_ID = "VM_User_Group_ID";
	public static final String DB_FIELD_VM_GROUP_SHORT_NAME = "VM_User_Group_Short_Name";
	public static final String DB_FIELD_VM_GROUP_FULL_NAME = "VM_User_Group_Full_Name";
	public static final String DB_FIELD_VM_GROUP_SYS_NAME = "VM_User_Group_System_Name";
	public static final String DB_FIELD_VM_GROUP_DESCRIPTION = "VM_User_Group_Discription";
	public static final String DB_FIELD_VM_GROUP_CREATE_USER = "VM_User_Group_Create_User";
	public static final String DB_FIELD_VM_GROUP_TIMESTAMP = "VM_User_Group_Create_TimeStamp";
	public static final String DB_FIELD_VM_GROUP_UPDATE_USER = "VM_User_Group_Update_User";
	public static final String DB_FIELD_VM_GROUP_UPDATE_TIMESTAMP = "VM_User_Group_Update_TimeStamp";
	public static final String DB_FIELD_VM_GROUP_LOCKER = "VM_User_Group_Locker";
	public static final String DB_FIELD_VM_GROUP_IAN = "VM_User_Group_Ian";
	// [Ending of User Groups]

	// [Beginning of VM Workunit Table]
	public static final String TABLE_NAME_WORKUNIT_TABLE = "VM_Workunit_Table";
	/**
	 * The VM workunit's link to the WAVE workunit table is VM_Workunit_WAVE_Workunit_ID, while
	 * that table's own id is WAVE_Workunit_ID, so a join names both.
	 */
	public static final String DB_FIELD_VM_WORKUNIT_WUID = "VM_Workunit_WUID";
	public static final String DB_FIELD_VM_WORKUNIT_WAVE_WORKUNIT_ID = "VM_Workunit_WAVE_Workunit_ID";
	public static final String DB_FIELD_VM_WORKUNIT_SYSTEM = "VM_Workunit_System";
	public static final String DB_FIELD_VM_WORKUNIT_OPERATION = "VM_Workunit_Operation";
	public static final String DB_FIELD_VM_WORKUNIT_STATUS = "VM_Workunit_Status";
	public static final String DB_FIELD_VM_WORKUNIT_START_TIME = "VM_Workunit_Start_Time";
	public static final String DB_FIELD_VM_WORKUNIT_END_TIME = "VM_Workunit_End_Time";
	// [Ending of VM Workunit Table]

	// [Beginning of WAVE audit table]
	public static final String TABLE_NAME_WAVE_AUDIT_LOG = "WAVE_Audit_LOG";
	/**
	 * The audit log's columns use mixed-case names without a common prefix (zVMsystem, WAVEuser,
	 * messageCode, Severity, Msg, TimeStamp, Token).
	 */
	public static final String DB_FIELD_LOG_SYSTEM = "zVMsystem";
	public static final String DB_FIELD_LOG_WAVE_USER = "WAVEuser";
	/**
	 * messageCode in the log differs from WAVE_Message_Code in the message template table, so a
	 * join between log and templates names both columns.
	 */
	public static final String DB_FIELD_LOG_MESSAGE_CODE = "messageCode";
	public static final String DB_FIELD_LOG_SEVERITY = "Severity";
	public static final String DB_FIELD_LOG_MESSAGE = "Msg";
	public static final String DB_FIELD_LOG_TIMESTAMP = "TimeStamp";
	public static final String DB_FIELD_LOG_TOKEN = "Token";
	// [Ending of WAVE audit table]

	// [Beginning of Audit messages]
	public static final String TABLE_NAME_WAVE_AUDIT_MESSAGES = "WAVE_Audit_Messages_Templates";
	/**
	 * The template table's code column, matched against the audit log's messageCode only by an
	 * explicit join condition.
	 */
	public static final String DB_FIELD_WAVE_MESSAGE_AUDIT_CODE = "WAVE_Message_Code";
	public static final String DB_FIELD_WAVE_MESSAGE_AUDIT_TEXT = "WAVE_Message_Text";
	public static final String DB_FIELD_WAVE_MESSAGE_AUDIT_DESCRIPTION = "WAVE_Message_Description";
	public static final String DB_FIELD_WAVE_MESSAGE_AUDIT_GROUP = "WAVE_Message_Group";
	// [Ending of Audit messages]

	// [Beginning of Personalization for users]
	public static final String TABLE_NAME_PERSONALIZATION = "WAVE_Personalization_Table";
	/**
	 * WAVE_User_ID is the value of no other constant in this class; the users table's constants
	 * here identify a user by WAVE_User_Name.
	 */
	public static final String DB_FIELD_PERSONALIZATION_WAVE_USER_ID = "WAVE_User_ID";
	public static final String DB_FIELD_PERSONALIZATION_ENTRY_TYPE = "Personalization_Entry_Type";
	public static final String DB_FIELD_PERSONALIZATION_ENTRY_CONTENT = "Personalization_Entry_Content";
	/**
	 * Personalization audit columns use Created_By, Created_On, Modified_By and Modified_On
	 * instead of the Create_User and TimeStamp wording of other groups.
	 */
	public static final String DB_FIELD_PERSONALIZATION_CREATE_USER = "Personalization_Created_By";
	public static final String DB_FIELD_PERSONALIZATION_CREATE_TIMESTAMP = "Personalization_Created_On";
	public static final String DB_FIELD_PERSONALIZATION_UPDATE_USER = "Personalization_Modified_By";
	public static final String DB_FIELD_PERSONALIZATION_UPDATE_TIMESTAMP = "Personalization_Modified_On";
	public static final String DB_FIELD_PERSONALIZATION_ENTRY_NAME = "Personalization_Entry_Name";
	public static final String DB_FIELD_PERSONALIZATION_LOCKER = "Personalization_Locker";
	public static final String DB_FIELD_PERSONALIZATION_IAN = "Personalization_Ian";
	// [Ending of Personalization for user]

	// [Beginning of WASVE Script Template]
	public static final String TABLE_NAME_WAVE_SCRIPT_TEMPLATE = "WAVE_Script_Template_Table";
	public static final String DB_FIELD_TEMPLATE_ID = "Template_Id";
	public static final String DB_FIELD_TEMPLATE_NAME = "Template_Name";
	/**
	 * The script template's distribution column is OS_Distribution_Id; the distribution table's id
	 * is Distribution_ID.
	 */
	public static final String DB_FIELD_TEMPLATE_OS_ID = "OS_Distribution_Id";
	/**
	 * The column name is the single word Type, with no prefix, so a join with another table that
	 * has a Type column must qualify it.
	 */
	public static final String DB_FIELD_TEMPLATE_TYPE = "Type";
	public static final String DB_FIELD_TEMPLATE_LOCATION = "Template_Location";
	public static final String DB_FIELD_TEMPLATE_DATA = "Template_Data";
	// [Ending of WASVE Script Template]

	// [Beginning of WAVE Users groups]
	public static final String TABLE_NAME_WAVE_USER_GROUP = "WAVE_User_Group_Table";
	/**
	 * Group columns start with WAVE_User_Group_ and include an owner column besides creator and
	 * updater.
	 */
	public static final String DB_FIELD_WAVE_USER_GROUP_NAME = "WAVE_User_Group_Name";
	public static final String DB_FIELD_WAVE_USER_GROUP_DESCRIPTION = "WAVE_User_Group_Discription";
	public static final String DB_FIELD_WAVE_USER_GROUP_OWNER = "WAVE_User_Group_Owner";
	public static final String DB_FIELD_WAVE_USER_GROUP_CREATE_USER = "WAVE_User_Group_Created_User";
	public static final String DB_FIELD_WAVE_USER_GROUP_CREATE_TIMESTAMP = "WAVE_User_Group_Created_TimeStamp";
	public static final String DB_FIELD_WAVE_USER_GROUP_UPDATE_USER = "WAVE_User_Group_Update_User";
	public static final String DB_FIELD_WAVE_USER_GROUP_UPDATE_TIMESTAMP = "WAVE_User_Group_Update_TimeStamp";
	// [Ending of WAVE Users groups]

	// [Beginning of WAVE Users permission]
	public static final String TABLE_NAME_WAVE_PERMISSION = "WAVE_User_Permission_Table";
	/**
	 * The permission table's profile column is WAVE_User_Permission_Profile_ID, not the profile
	 * table's WAVE_User_Profile_ID, so a join names both.
	 */
	public static final String DB_FIELD_PERMISSION_PROFILE_ID = "WAVE_User_Permission_Profile_ID";
	public static final String DB_FIELD_PERMISSION_SYSNAME = "WAVE_User_Permission_System_Name";
	public static final String DB_FIELD_PERMISSION_TYPE = "WAVE_User_Permission_Type";
	public static final String DB_FIELD_PERMISSION_ENTRY = "WAVE_User_Permission_Entry";
	public static final String DB_FIELD_PERMISSION_CONTROL = "WAVE_User_Permission_Control";
	// [Ending of WAVE Users permission]

	// [Beginning of WAVE Users Scripts]
	public static final String TABLE_NAME_WAVE_SCRIPTS = "WAVE_User_Script_Table";

	public static final String DB_FIELD_USER_SCRIPT_NAME = "User_Script_Name";
	public static final String DB_FIELD_USER_SCRIPT_FILENAME = "User_Script_File_Name";
	public static final String DB_FIELD_USER_SCRIPT_DESCRIPTION = "User_Script_Description";
	public static final String DB_FIELD_USER_SCRIPT_CATEGORY = "User_Script_Category";
	/**
	 * The global flag is stored in its own column, User_Script_Is_Global.
	 */
	public static final String DB_FIELD_USER_SCRIPT_ISGLOBAL = "User_Script_Is_Global";
	public static final String DB_FIELD_USER_SCRIPT_CREATE_USER = "User_Script_Created_By";
	public static final String DB_FIELD_USER_SCRIPT_CREATE_TIMESTAMP = "User_Script_Created_On";
	public static final String DB_FIELD_USER_SCRIPT_UPDATE_USER = "User_Script_Updated_By";
	public static final String DB_FIELD_USER_SCRIPT_UPDATE_TIMESTAMP = "User_Script_Updated_On";
	public static final String DB_FIELD_USER_SCRIPT_LOCKER = "User_Script_Locker";
	public static final String DB_FIELD_USER_SCRIPT_IAN = "User_Script_Ian";
	/**
	 * The sync column is the last of the script table's columns.
	 */
	public static final String DB_FIELD_USER_SCRIPT_SYNC = "User_Script_Sync";
	// [Ending of WAVE Users Scripts]

	// [Beginning of VNS RELATION]
	public static final String TABLE_NAME_VNS_RELATION = "WAVE_Virtual_Network_Segment_Relation_Table";
	/**
	 * VNS_ID matches the segment table's id column, and VN_ID matches the id column of both the
	 * guest LAN and VSwitch tables, so joins with any of them must qualify these names.
	 */
	public static final String DB_FIELD_VNS_RELATION_VNS_ID = "VNS_ID";
	public static final String DB_FIELD_VNS_RELATION_VN_ID = "VN_ID";
	/**
	 * VN_Type is the type column of the relation table; the connection table's equivalent is
	 * Connection_VN_Type.
	 */
	public static final String DB_FIELD_VNS_RELATION_VN_TYPE = "VN_Type";
	// [Ending of VNS RELATION]

	// [Beginning of WAVE Workunit Table]
	public static final String TABLE_NAME_WAVE_WORKUNIT_TABLE = "WAVE_Workunit_Table";
	/**
	 * WAVE_Workunit_ID is the id the VM workunit table refers to through
	 * VM_Workunit_WAVE_Workunit_ID.
	 */
	public static final String DB_FIELD_WAVE_WORKUNIT_ID = "WAVE_Workunit_ID";
	public static final String DB_FIELD_WAVE_WORKUNIT_OPERATION = "WAVE_Workunit_Operation";
	public static final String DB_FIELD_WAVE_WORKUNIT_ISSUER = "WAVE_Workunit_Issuer";
	public static final String DB_FIELD_WAVE_WORKUNIT_ISSUE_TIME = "WAVE_Workunit_Issue_Time";
	public static final String DB_FIELD_WAVE_WORKUNIT_SYSTEM = "WAVE_Workunit_System";
	public static final String DB_FIELD_WAVE_WORKUNIT_STATUS = "WAVE_Workunit_Status";
	public static final String DB_FIELD_WAVE_WORKUNIT_END_TIME = "WAVE_Workunit_End_Time";
	/**
	 * Object type and name are held as two separate columns.
	 */
	public static final String DB_FIELD_WAVE_WORKUNIT_VM_OBJECT_TYPE = "WAVE_Workunit_VM_Object_Type";
	public static final String DB_FIELD_WAVE_WORKUNIT_VM_OBJECT_NAME = "WAVE_Workunit_VM_Object_Name";
	// [Ending of WAVE Workunit Table]

	// [Beginning of Table - Device Pool Association]
	public static final String TABLE_NAME_DEVICE_POOL_ASSOCIATION_TABLE = "zVM_Device_Pool_Association_Table";
	/**
	 * Device_Pool_ID is the value of three constants: this one,
	 * DB_FIELD_DEVICE_POOL_DEVICE_POOL_ID and DB_FIELD_UNIQUE_DEVICE_POOL_ID, so joins among the
	 * association, pool and unique id tables must qualify it.
	 */
	public static final String DB_FIELD_DEVICE_POOL_ASSOCIATION_DEVICE_POOL_ID = "Device_Pool_ID";
	public static final String DB_FIELD_DEVICE_POOL_ASSOCIATION_SYSTEM_ID = "System_ID";
	// [Ending of Table - Device Pool Association]

	// [Beginning of Table - Device Pool]
	public static final String TABLE_NAME_DEVICE_POOL_TABLE = "zVM_Device_Pool_Table";
	/**
	 * Same Device_Pool_ID text as the association and unique id tables.
	 */
	public static final String DB_FIELD_DEVICE_POOL_DEVICE_POOL_ID = "Device_Pool_ID";
	public static final String DB_FIELD_DEVICE_POOL_TYPE = "Device_Pool_Type";
	public static final String DB_FIELD_DEVICE_POOL_DESCRIPTION = "Device_Pool_Description";
	public static final String DB_FIELD_DEVICE_POOL_LOCKER = "Device_Pool_Locker";
	public static final String DB_FIELD_DEVICE_POOL_IAN = "Device_Pool_IAN";
	public static final String DB_FIELD_DEVICE_POOL_CREATE_USER = "Device_Pool_Creator";
	public static final String DB_FIELD_DEVICE_POOL_CREATE_TIMESTAMP = "Device_Pool_Create_Timestamp";
	public static final String DB_FIELD_DEVICE_POOL_UPDATE_USER = "Device_Pool_Modifier";
	public static final String DB_FIELD_DEVICE_POOL_UPDATE_TIMESTAMP = "Device_Pool_Modified_Timestamp";
	// [Ending of Table - Device Pool]

	// [Beginning of Table - Guest LAN]
	public static final String TABLE_NAME_GLAN = "zVM_Guest_LAN_Table";
	/**
	 * The guest LAN and VSwitch groups each define 18 columns, 16 of which have identical text
	 * (every VN_ column from VN_ID to VN_Layer). Only Guest_Lan_Routed_By and VN_Restriected
	 * belong to the guest LAN table alone, and only the two VSwitch_ columns to the VSwitch table.
	 * A query over both tables must qualify every shared name.
	 */
	public static final String DB_FIELD_GLAN_ID = "VN_ID";
	public static final String DB_FIELD_GLAN_NAME = "VN_Name";
	public static final String DB_FIELD_GLAN_SYSTEM = "VN_System";
	public static final String DB_FIELD_GLAN_OWNER = "VN_Owner";
	public static final String DB_FIELD_GLAN_PROTOCOL = "VN_Protocol";
	public static final String DB_FIELD_GLAN_LIFESPAN = "VN_Lifespan";
	public static final String DB_FIELD_GLAN_INCONSIST = "VN_Inconsist";
	public static final String DB_FIELD_GLAN_DESCRIPTION = "VN_Description";
	public static final String DB_FIELD_GLAN_CREATE_USER = "VN_Creator";
	public static final String DB_FIELD_GLAN_CREATE_TIMESTAMP = "VN_Create_TimeStamp";
	public static final String DB_FIELD_GLAN_UPDATE_USER = "VN_Modifier";
	public static final String DB_FIELD_GLAN_UDPATE_TIMESTAMP = "VN_Modified_TimeStamp";
	public static final String DB_FIELD_GLAN_LOCKER = "VN_Locker";
	public static final String DB_FIELD_GLAN_IAN = "VN_Ian";
	/**
	 * The routing column starts with Guest_Lan_ instead of VN_, so it is one of the two columns
	 * the VSwitch table does not share.
	 */
	public static final String DB_FIELD_GLAN_ROUTED_BY = "Guest_Lan_Routed_By";
	public static final String DB_FIELD_GLAN_DEFAULT_NIC = "VN_Default_NIC";
	public static final String DB_FIELD_GLAN_LAYER = "VN_Layer";
	public static final String DB_FIELD_GLAN_RESTRICTED = "VN_Restriected";
	// [Ending of Table - Guest LAN]

	// [Beginning of Table - Real Device]
	public static final String TABLE_NAME_REAL_DEVICE = "zVM_Real_Device_Table";
	/**
	 * Real_Device_ID and Real_Device_Unique_ID are two separate columns; only the unique id text
	 * is shared, with the dedicate link table.
	 */
	public static final String DB_FIELD_REAL_DEVICE_ID = "Real_Device_ID";
	public static final String DB_FIELD_REAL_DEVICE_ADDRESS = "Real_Device_Address";
	/**
	 * The constant is called SYS_NAME, but the column text is Real_Device_System_ID.
	 */
	public static final String DB_FIELD_REAL_DEVICE_SYS_NAME = "Real_Device_System_ID";
	public static final String DB_FIELD_REAL_DEVICE_ONLINE_STATUS = "Real_Device_Online_Status";
	public static final String DB_FIELD_REAL_DEVICE_SHARE_STATUS = "Real_Device_Share_Status";
	public static final String DB_FIELD_REAL_DEVICE_LOCKER = "Real_Device_Locker";
	public static final String DB_FIELD_REAL_DEVICE_IAN = "Real_Device_IAN";
	public static final String DB_FIELD_REAL_DEVICE_CREATE_USER = "Real_Device_Creator";
	/**
	 * CREATE_TIMESTAMP maps to Real_Device_Timestamp, without the Create word the update column's
	 * name carries.
	 */
	public static final String DB_FIELD_REAL_DEVICE_CREATE_TIMESTAMP = "Real_Device_Timestamp";
	public static final String DB_FIELD_REAL_DEVICE_UPDATE_USER = "Real_Device_Modifier";
	public static final String DB_FIELD_REAL_DEVICE_UPDATE_TIMESTAMP = "Real_Device_Modified_Timestamp";
	public static final String DB_FIELD_REAL_DEVICE_UID = "Real_Device_Unique_ID";
	public static final String DB_FIELD_REAL_DEVICE_DETAILS = "Real_Device_Details";
	public static final String DB_FIELD_REAL_DEVICE_CHPID = "Real_Device_Chpid";
	// [Ending of Table - Real Device]

	// [Beginning of Table - Real Device Link]
	public static final String TABLE_NAME_REAL_DEVICE_LINK = "zVM_Real_Device_Dedicate_Link_Table";
	/**
	 * Same text as DB_FIELD_REAL_DEVICE_UID in the real device table, so joins between the two
	 * must qualify it.
	 */
	public static final String DB_FIELD_REAL_DEVICE_LINK_UNIQUE_ID = "Real_Device_Unique_ID";
	public static final String DB_FIELD_REAL_DEVICE_LINK_DEDICATE_OBJECT_TYPE = "Real_Device_Dedicate_Object_Type";
	public static final String DB_FIELD_REAL_DEVICE_LINK_DEDICATE_OBJECT_ID = "Real_Device_Dedicate_Object_ID";
	/**
	 * The constant says LINK_TYPE, while the column text is Real_Device_Type, with no Dedicate
	 * word like its neighbours.
	 */
	public static final String DB_FIELD_REAL_DEVICE_LINK_TYPE = "Real_Device_Type";
	public static final String DB_FIELD_REAL_DEVICE_LINK_CONTEXT = "Real_Device_Dedicate_Context";
	// [Ending of Table - Real Device Link]

	// [Beginning of Table - Unique ID]
	public static final String TABLE_NAME_UNIQUE_ID = "zVM_Unique_ID_Table";
	/**
	 * The unique id table holds Unique_ID, Device_Type and Device_Pool_ID, the last shared by name
	 * with the device pool tables.
	 */
	public static final String DB_FIELD_UNIQUE_UNIQUE_ID = "Unique_ID";
	public static final String DB_FIELD_UNIQUE_DEVICE_TYPE = "Device_Type";
	public static final String DB_FIELD_UNIQUE_DEVICE_POOL_ID = "Device_Pool_ID";
	// [Ending of Table - Unique ID]

	// [Beginning of Table - Network Connection]
	public static final String TABLE_NAME_NETWORK_CONECTION = "zVM_Virtual_Network_Connection_Table";
	public static final String DB_FIELD_NETWORK_CONNECTION_CONN_ID = "Connection_ID";
	public static final String DB_FIELD_NETWORK_CONNECTION_SYS_NAME = "Connection_System_Name";
	public static final String DB_FIELD_NETWORK_CONNECTION_GUEST_ID = "Connection_Guest_ID";
	/**
	 * Network type and id are stored as Connection_VN_Type and Connection_VN_ID, not the bare
	 * VN_Type and VN_ID of the relation and network tables, so joins name both sides.
	 */
	public static final String DB_FIELD_NETWORK_CONNECTION_VN_TYPE = "Connection_VN_Type";
	public static final String DB_FIELD_NETWORK_CONNECTION_VN_ID = "Connection_VN_ID";
	public static final String DB_FIELD_NETWORK_CONNECTION_NIC = "Connection_NIC_Address";
	public static final String DB_FIELD_NETWORK_CONNECTION_LIFESPAN = "Connection_Lifespan";
	public static final String DB_FIELD_NETWORK_CONNECTION_IP = "Connection_IP_Address";
	/**
	 * Connection_VNS_ID refers by a different name to what the segment table calls VNS_ID.
	 */
	public static final String DB_FIELD_NETWORK_CONNECTION_VNS_ID = "Connection_VNS_ID";
	public static final String DB_FIELD_NETWORK_CONNECTION_INCONSIST = "Connection_Inconsistent";
	/**
	 * Priority is kept per connection in its own column, next to the lifespan and IP columns.
	 */
	public static final String DB_FIELD_NETWORK_CONNECTION_PRIORITY = "Connection_Priority";
	public static final String DB_FIELD_NETWORK_CONNECTION_LOCKER = "Connection_Locker";
	public static final String DB_FIELD_NETWORK_CONNECTION_IAN = "Connection_IAN";
	public static final String DB_FIELD_NETWORK_CONNECTION_CREATE_USER = "Connection_Creator";
	public static final String DB_FIELD_NETWORK_CONNECTION_CREATE_TIMESTAMP = "Connection_Create_Timestamp";
	public static final String DB_FIELD_NETWORK_CONNECTION_UPDATE_USER = "Connection_Modifier";
	public static final String DB_FIELD_NETWORK_CONNECTION_UPDATE_TIMESTAMP = "Connection_Modified_Timestamp";
	/**
	 * The port type column is written portType in mixed case, unlike the other Connection_
	 * columns.
	 */
	public static final String DB_FIELD_NETWORK_CONNECTION_PORTTYPE = "Connection_portType";
	// [Ending of Table - Network Connection]

	// [Beginning of Table - VSWITCH]
	public static final String TABLE_NAME_VSWITCH = "zVM_VSwitch_Table";
	public static final String DB_FIELD_VSWITCH_ID = "VN_ID";
	public static final String DB_FIELD_VSWITCH_NAME = "VN_Name";
	public static final String DB_FIELD_VSWITCH_SYSTEM = "VN_System";
	public static final String DB_FIELD_VSWITCH_OWNER = "VN_Owner";
	public static final String DB_FIELD_VSWITCH_PROTOCOL = "VN_Protocol";
	public static final String DB_FIELD_VSWITCH_LIFESPAN = "VN_Lifespan";
	public static final String DB_FIELD_VSWITCH_INCONSIST = "VN_Inconsist";
	public static final String DB_FIELD_VSWITCH_DESCRIPTION = "VN_Description";
	public static final String DB_FIELD_VSWITCH_CREATE_USER = "VN_Creator";
	public static final String DB_FIELD_VSWITCH_CREATE_TIMESTAMP = "VN_Create_TimeStamp";
	public static final String DB_FIELD_VSWITCH_UPDATE_USER = "VN_Modifier";
	public static final String DB_FIELD_VSWITCH_UPDATE_TIMESTAMP = "VN_Modified_TimeStamp";
	public static final String DB_FIELD_VSWITCH_LOCKER = "VN_Locker";
	public static final String DB_FIELD_VSWITCH_IAN = "VN_Ian";
	/**
	 * The VLAN columns start with VSwitch_, the only VSwitch columns not shared by name with the
	 * guest LAN table.
	 */
	public static final String DB_FIELD_VSWITCH_VLAN_AWARE = "VSwitch_VLAN_Aware";
	public static final String DB_FIELD_VSWITCH_VLAN_ID = "VSwitch_Default_VLAN_ID";
	public static final String DB_FIELD_VSWITCH_DEFAULT_NIC = "VN_Default_NIC";
	public static final String DB_FIELD_VSWITCH_LAYER = "VN_Layer";
	// [Ending of Table - VSWITCH]

	/*
	 * ********************************************************* Custom Attribute Stuff
	 * *********************************************************
	 */
	// [Beginning of custom attribute]
	public static final String TABLE_NAME_CUSTOM_ATTRIBUTES = "WAVE_Custom_Attribute_Table";
	/**
	 * An attribute is stored as name, comment, default value and a separate values column.
	 */
	public static final String DB_FIELD_CUSTOM_ATTRIBUTE_NAME = "Attribute_Name";
	public static final String DB_FIELD_CUSTOM_ATTRIBUTE_COMMENT = "Attribute_Comment";
	public static final String DB_FIELD_CUSTOM_ATTRIBUTE_DEFAULT_VALUE = "Attribute_Default_Value";
	public static final String DB_FIELD_CUSTOM_ATTRIBUTE_VALUES = "Attribute_Values";
	// [Ending of custom attribute]

	/*
	 * *********************************************************
	 * Directory Stuff
	 * *********************************************************
	 */
	// [Beginning of VM DIRECTORY]
	public static final String TABLE_NAME_DIRECTORY = "VM_Directory_Table";
	/**
	 * VM_Directory_ID is the value of no other constant; six columns in other tables refer to a
	 * directory under other names: VM_System_Directory, VM_Profile_Directory_ID,
	 * VM_User_Directory_ID, VM_User_Prototype_Directory_ID, Group_Directory_ID and
	 * Region_Directory_ID.
	 */
	public static final String DB_FIELD_DIRECTORY_ID = "VM_Directory_ID";
	public static final String DB_FIELD_DIRECTORY_NAME = "VM_Directory_Name";
	public static final String DB_FIELD_DIRECTORY_DESC = "VM_Directory_Description";
	public static final String DB_FIELD_DIRECTORY_UID = "VM_Directory_UID";
	public static final String DB_FIELD_DIRECTORY_CREATE_USER = "VM_Directory_Create_By";
	public static final String DB_FIELD_DIRECTORY_CREATE_TIMESTAMP = "VM_Directory_Create_TimeStamp";
	public static final String DB_FIELD_DIRECTORY_UPDATE_USER = "VM_Directory_Update_By";
	public static final String DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP = "VM_Directory_Update_TimeStamp";
	/**
	 * The SSI name is the last column of the directory table.
	 */
	public static final String DB_FIELD_DIRECTORY_SSI_NAME = "VM_Directory_SSI_Name";
	// [Ending of VM DIRECTORY]

	/*
	 * ********************************************************* FCP connection Stuff
	 * *********************************************************
	 */
	// [Beginning of FCP Connection Table]
	public static final String TABLE_FCP_CONNECTION_TABLE = "FCP_Connection_Table";
	/**
	 * FCP connection columns mostly start with FCP_Connection_, but the system and EDEV columns at
	 * the end of the group start with just FCP_.
	 */
	public static final String DB_FIELD_FCP_CONNECTION_ID = "FCP_Connection_ID";
	public static final String DB_FIELD_FCP_OWNER_TYPE = "FCP_Connection_Owner_Type ";
	public static final String DB_FIELD_FCP_OWNER_ID = "FCP_Connection_Owner_ID ";
	public static final String DB_FIELD_FCP_DEVICE = "FCP_Connection_Device";
	public static final String DB_FIELD_FCP_WWPN = "FCP_Connection_WWPN";
	public static final String DB_FIELD_FCP_LUN = "FCP_Connection_LUN";
	/**
	 * The connection's disk column is FCP_Connection_UniqueDiskID, while the disk table's is
	 * FCP_Disk_DiskUniqueID; a join between the tables names both.
	 */
	public static final String DB_FIELD_FCP_UNIQUE_DISK_ID = "FCP_Connection_UniqueDiskID";
	/**
	 * The system column is FCP_System, without the Connection_ part the other columns carry.
	 */
	public static final String DB_FIELD_FCP_SYSTEM = "FCP_System";
	public static final String DB_FIELD_FCP_EDEV_ID = "FCP_EDEV_DASD_ID";
	// [Ending of FCP Connection Table]

	// [Beginning of FCP WWPN to Storage Controller Table]
	public static final String TABLE_FCP_WWPN_SC_TABLE = "FCP_WWPN_SC_Table";
	/**
	 * The WWPN to controller table uses unprefixed mixed-case names, targetWWPN and
	 * StorageControllerID.
	 */
	public static final String DB_FIELD_FCP_WWPN_SC_TARGET_WWPN = "targetWWPN";
	/**
	 * The disk table refers to a controller as FCP_Disk_StorageController_ID, so joining it to
	 * this table names both columns.
	 */
	public static final String DB_FIELD_FCP_WWPN_SC_STORAGE_CONTOROLLER_ID = "StorageControllerID";
	// [Ending of FCP WWPN to Storage Controller Table]

	// [Beginning of FCP Disk Table]
	public static final String TABLE_FCP_DISK_TABLE = "FCP_Disk_Table";
	/**
	 * Disk columns start with FCP_Disk_ and cover id, unique id, controller, size, inconsistency
	 * and the audit columns.
	 */
	public static final String DB_FIELD_FCP_DISK_ID = "FCP_Disk_ID";
	public static final String DB_FIELD_FCP_DISK_UNIQUE_DISK_ID = "FCP_Disk_DiskUniqueID";
	public static final String DB_FIELD_FCP_DISK_SC_ID = "FCP_Disk_StorageController_ID";
	public static final String DB_FIELD_FCP_DISK_SIZE = "FCP_Disk_Size";
	public static final String DB_FIELD_FCP_DISK_INCONSIST = "FCP_Disk_Inconsist";
	public static final String DB_FIELD_FCP_DISK_CREATE_USER = "FCP_Disk_Created_User";
	public static final String DB_FIELD_FCP_DISK_CREATE_TIMESTAMP = "FCP_Disk_Create_TimeStamp";
	public static final String DB_FIELD_FCP_DISK_UPDATE_USER = "FCP_Disk_Update_User";
	public static final String DB_FIELD_FCP_DISK_UPDATE_TIMESTAMP = "FCP_Disk_Update_TimeStamp";
	public static final String DB_FIELD_FCP_DISK_LOCKER = "FCP_Disk_Update_Locker";
	public static final String DB_FIELD_FCP_DISK_IAN = "FCP_Disk_IAN";
	// [Ending of FCP Disk Table]

	/*
	 * ********************************************************* Performance Stuff
	 * *********************************************************
	 */
	// [Beginning of performance table]
	public static final String TABLE_NAME_PERFORMANCE_TABLE = "VM_Performance_Table";
	/**
	 * The performance table holds one system name, one timestamp and five measurement columns:
	 * CPU, page, spool, real storage and virtual storage.
	 */
	public static final String DB_FIELD_PERFORMANCE_SYSTEM_NAME = "VM_Performance_System_Name";
	public static final String DB_FIELD_PERFORMANCE_CPU = "VM_Performance_CPU";
	public static final String DB_FIELD_PERFORMANCE_PAGE = "VM_Performance_Page";
	public static final String DB_FIELD_PERFORMANCE_SPOOL = "VM_Performance_Spool";
	public static final String DB_FIELD_PERFORMANCE_STORAGE_REAL = "VM_Performance_Storage_Real";
	public static final String DB_FIELD_PERFORMANCE_STORAGE_VIRTUAL = "VM_Performance_Storage_Virtual";
	public static final String DB_FIELD_PERFORMANCE_TIMESTAMP = "VM_Performance_Timestamp";
	// [Ending of performance table]

	/*
	 * ********************************************************* Builtin Requests stuff
	 * *********************************************************
	 */
	// [Beginning of BTS_Request_Statistics_Table]
	public static final String TABLE_NAME_BTS_STATS_TABLE = "BTS_Request_Statistics_Table";
	/**
	 * The statistics table's id column is Entry_ID; its Request_Type and Request_Parameters share
	 * their text with the BTS request table.
	 */
	public static final String DB_FIELD_BTS_STAT_ID = "Entry_ID";
	public static final String DB_FIELD_BTS_STAT_REQUEST_INITIATOR = "Request_Initiator";
	public static final String DB_FIELD_BTS_STAT_REQUEST_TYPE = "Request_Type";
	public static final String DB_FIELD_BTS_STAT_REQUEST_PARAMETERS = "Request_Parameters";
	/**
	 * Run and error counts are held in two separate columns.
	 */
	public static final String DB_FIELD_BTS_STAT_REQUEST_RUN_CNT = "Run_Count";
	public static final String DB_FIELD_BTS_STAT_REQUEST_ERR_CNT = "Error_Count";
	/**
	 * Last run, last error and last reset are three separate columns.
	 */
	public static final String DB_FIELD_BTS_STAT_REQUEST_LAST_RUN = "Last_Run";
	public static final String DB_FIELD_BTS_STAT_REQUEST_LAST_ERROR = "Last_Error";
	public static final String DB_FIELD_BTS_STAT_REQUEST_LAST_RESET = "Last_Reset";
	/**
	 * Two ignore flags, permanent and temporary, are stored as separate columns.
	 */
	public static final String DB_FIELD_BTS_STAT_REQUEST_PERM_IGNORE = "Permanent_Ignore";
	public static final String DB_FIELD_BTS_STAT_REQUEST_TEMP_IGNORE = "Temporary_Ignore";
	// [Ending of BTS_Request_Statistics_Table]

	/*
	 * ********************************************************* Linux Repository Table
	 * *********************************************************
	 */
	// [Beginning of Linux_Repository_Table]
	public static final String TABLE_NAME_LINUX_REPOSITORY_TABLE = "Linux_Repository_Table";
	/**
	 * Repository columns all start with Repository_, including the protocol credentials and the
	 * audit columns.
	 */
	public static final String DB_FIELD_LINUX_REPO_ID = "Repository_ID";
	public static final String DB_FIELD_LINUX_REPO_NAME = "Repository_Name";
	public static final String DB_FIELD_LINUX_REPO_DESC = "Repository_Description";
	public static final String DB_FIELD_LINUX_REPO_SERVER_IP = "Repository_Server_IP";
	public static final String DB_FIELD_LINUX_REPO_PROTOCOL = "Repository_Protocol";
	public static final String DB_FIELD_LINUX_REPO_PROTOCOL_USERNAME = "Repository_Protocol_Username";
	public static final String DB_FIELD_LINUX_REPO_PROTOCOL_PASSWORD = "Repository_Protocol_Password";
	/**
	 * The constant says MEDIA_LOCATION, while the column text is Repository_Directory.
	 */
	public static final String DB_FIELD_LINUX_REPO_MEDIA_LOCATION = "Repository_Directory";
	/**
	 * Distribution, architecture, version and SP are held as four separate columns.
	 */
	public static final String DB_FIELD_LINUX_REPO_LINUX_DIST = "Repository_Linux_Distribution";
	public static final String DB_FIELD_LINUX_REPO_LINUX_ARCH = "Repository_Linux_Arch";
	public static final String DB_FIELD_LINUX_REPO_LINUX_VERSION = "Repository_Linux_Version";
	public static final String DB_FIELD_LINUX_REPO_LINUX_SP = "Repository_Linux_SP";
	public static final String DB_FIELD_LINUX_REPO_SM_MINIDISK_ADDRESS = "Repository_SM_Minidisk_Address";
	/**
	 * Holds the hypervisor ids that use the repository, in one column.
	 */
	public static final String DB_FIELD_LINUX_REPO_USING_HYPERVISOR_IDS = "Repository_Using_Hypervisor_IDs";
	public static final String DB_FIELD_LINUX_REPO_ERROR_CONDITION = "Repository_Error_Condition";
	public static final String DB_FIELD_LINUX_REPO_IAN = "Repository_IAN";
	public static final String DB_FIELD_LINUX_REPO_LOCKER = "Repository_Locker";
	public static final String DB_FIELD_LINUX_REPO_CREATE_USER = "Repository_Create_User";
	public static final String DB_FIELD_LINUX_REPO_CREATE_TIME = "Repository_Create_Timestamp";
	public static final String DB_FIELD_LINUX_REPO_UPDATE_USER = "Repository_Update_User";
	public static final String DB_FIELD_LINUX_REPO_UPDATE_TIME = "Repository_Update_Timestamp";
	// [Ending of Linux_Repository_Table]

	/*
	 * ********************************************************* VM Account Table
	 * *********************************************************
	 */
	// [Beginning of VM_Account_Table]
	public static final String TABLE_NAME_VM_ACCOUNT_TABLE = "VM_Account_Table";
	/**
	 * Account columns use Last_Modified wording instead of Update for the modifier pair.
	 */
	public static final String DB_FIELD_VM_ACCOUNT_ID = "Account_ID";
	public static final String DB_FIELD_VM_ACCOUNT_VALUE = "Account_Value";
	public static final String DB_FIELD_VM_ACCOUNT_DESC = "Account_Description";
	/**
	 * The in-use flag is its own column, Account_InUse.
	 */
	public static final String DB_FIELD_VM_ACCOUNT_INUSE = "Account_InUse";
	public static final String DB_FIELD_VM_ACCOUNT_LAST_MODIFIED_USER = "Account_Last_Modified_User";
	public static final String DB_FIELD_VM_ACCOUNT_LAST_MODIFIED_TIMESTAMP = "Account_Last_Modified_Timestamp";
	public static final String DB_FIELD_VM_ACCOUNT_CREATE_USER = "Account_Create_User";
	public static final String DB_FIELD_VM_ACCOUNT_CREATE_TIMESTAMP = "Account_Create_Timestamp";
	// [Ending of VM_Account_Table]

	/*
	 * ********************************************************* AGC Entry Stuff
	 * *********************************************************
	 */

	// [Beginning of AGC Entry table]
	public static final String TABLE_NAME_AGC_ENTRY_TABLE = "AGC_Entry_Table";
	/**
	 * AGC entry columns start with AGC_Entry_; the guest table's AGC status is a separate
	 * VM_User_AGC_Status column.
	 */
	public static final String DB_FIELD_AGC_ENTRY_ID = "AGC_Entry_ID";
	public static final String DB_FIELD_AGC_ENTRY_VALUE = "AGC_Entry_Value";
	public static final String DB_FIELD_AGC_ENTRY_SHORT_DESC = "AGC_Entry_Short_Description";
	public static final String DB_FIELD_AGC_ENTRY_LONG_DESC = "AGC_Entry_Long_Description";
	/**
	 * The constant says META_DESC_XML, but the column text is AGC_Entry_XML.
	 */
	public static final String DB_FIELD_AGC_ENTRY_META_DESC_XML = "AGC_Entry_XML";
	public static final String DB_FIELD_AGC_ENTRY_STATUS = "AGC_Entry_Status";
	public static final String DB_FIELD_AGC_ENTRY_IAN = "AGC_Entry_IAN";
	public static final String DB_FIELD_AGC_ENTRY_LOCKER = "AGC_Entry_Locker";
	public static final String DB_FIELD_AGC_ENTRY_CREATE_USER = "AGC_Entry_Create_User";
	public static final String DB_FIELD_AGC_ENTRY_CREATE_TIMESTAMP = "AGC_Entry_Create_TimeStamp";
	public static final String DB_FIELD_AGC_ENTRY_UPDATE_USER = "AGC_Entry_Update_User";
	public static final String DB_FIELD_AGC_ENTRY_UPDATE_TIMESTAMP = "AGC_Entry_Update_TimeStamp";
	// [Ending of AGC Entry table]

	// [Beginning of WAVE users report template]
	public static final String TABLE_NAME_REPORT_TEMPLATE_TABLE = "WAVE_Report_Template_Table";
	/**
	 * The template's DB id column starts with Report_DB_, while the rest of the group starts with
	 * Report_Template_.
	 */
	public static final String DB_FIELD_REPORT_DB_ID = "Report_DB_ID";
	public static final String DB_FIELD_REPORT_TEMPLATE_NAME = "Report_Template_Name";
	public static final String DB_FIELD_REPORT_TEMPLATE_TYPE = "Report_Template_Type";
	public static final String DB_FIELD_REPORT_TEMPLATE_DESCRIPTION = "Report_Template_Description";
	public static final String DB_FIELD_REPORT_TEMPLATE_WIDTH = "Report_Template_Width";
	public static final String DB_FIELD_REPORT_TEMPLATE_HEIGHT = "Report_Template_Height";
	public static final String DB_FIELD_REPORT_TEMPLATE_PRIVACY = "Report_Template_Privacy";
	/**
	 * The template's audit columns use Create_By, Create_On, Modified_By and Modified_On.
	 */
	public static final String DB_FIELD_REPORT_TEMPLATE_CREATE_BY = "Report_Template_Create_By";
	public static final String DB_FIELD_REPORT_TEMPLATE_CREATE_ON = "Report_Template_Create_On";
	public static final String DB_FIELD_REPORT_TEMPLATE_MODIFIED_BY = "Report_Template_Modified_By";
	public static final String DB_FIELD_REPORT_TEMPLATE_MODIFIED_ON = "Report_Template_Modified_On";
	public static final String DB_FIELD_REPORT_TEMPLATE_LOCKER = "Report_Template_Locker";
	public static final String DB_FIELD_REPORT_TEMPLATE_IAN = "Report_Template_IAN";
	/**
	 * Column, sort and filter settings are stored in four columns: column properties, sort column,
	 * sort order and filter properties.
	 */
	public static final String DB_FIELD_REPORT_TEMPLATE_COLUMN_PROPERTIES = "Report_Template_Column_Properties";
	public static final String DB_FIELD_REPORT_TEMPLATE_SORT_COLUMN = "Report_Template_Sort_Column";
	public static final String DB_FIELD_REPORT_TEMPLATE_SORT_ORDER = "Report_Template_Sort_Order";
	public static final String DB_FIELD_REPORT_TEMPLATE_FILTER_PROPERTIES = "Report_Template_Filter_Properties";
	// [Ending of WAVE report users template]

	/*
	 *
	 * Entries for the SQL users table
	 */
	public static final String SQL_TABLES_DB_USER_TABLE = "mysql.user";
	public static final String SQL_TABLES_DB_PASS = "PASSWORD";
	/**
	 * In mysql.user an account is identified by User together with Host, so a lookup by User alone
	 * can return several rows, one for each host.
	 */
	public static final String SQL_TABLES_DB_USER = "User";
}
