CREATE DATABASE IF NOT EXISTS WAVE DEFAULT CHARACTER SET utf8mb4;
USE WAVE;

CREATE TABLE AGC_Entry_Table (
  AGC_Entry_ID INT NOT NULL AUTO_INCREMENT,
  AGC_Entry_Value VARCHAR(255),
  AGC_Entry_Short_Description VARCHAR(255),
  AGC_Entry_Long_Description TEXT,
  AGC_Entry_XML MEDIUMTEXT,
  AGC_Entry_Status INT,
  AGC_Entry_IAN VARCHAR(255),
  AGC_Entry_Locker VARCHAR(255),
  AGC_Entry_Create_User VARCHAR(255),
  AGC_Entry_Create_TimeStamp DATETIME,
  AGC_Entry_Update_User VARCHAR(255),
  AGC_Entry_Update_TimeStamp DATETIME,
  PRIMARY KEY (AGC_Entry_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE BTS_Request_Statistics_Table (
  Entry_ID INT NOT NULL AUTO_INCREMENT,
  Request_Initiator VARCHAR(255),
  Request_Type VARCHAR(255),
  Request_Parameters MEDIUMTEXT,
  Run_Count BIGINT,
  Error_Count BIGINT,
  Last_Run DATETIME,
  Last_Error DATETIME,
  Last_Reset DATETIME,
  Permanent_Ignore TINYINT(1),
  Temporary_Ignore TINYINT(1),
  PRIMARY KEY (Entry_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE BTS_Request_Table (
  Request_ID VARCHAR(255),
  Request_Class VARCHAR(255),
  Request_Type VARCHAR(255),
  Request_Parameters MEDIUMTEXT,
  Request_Workunit_ID VARCHAR(255),
  Request_Status VARCHAR(255),
  Request_Final_RC INT,
  Request_Step_Num INT,
  Request_Progress INT,
  Request_Name VARCHAR(255),
  Request_Workunit_AutoKey INT,
  Request_AutoKEY INT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (Request_AutoKEY)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE BTS_Schedule_Table (
  BTS_Schedule_Entry_Workunit_Schedule_Type VARCHAR(255),
  BTS_Schedule_Entry_Workunit_Schedule_Parms VARCHAR(255),
  BTS_Schedule_Entry_Workunit_Request VARCHAR(255),
  BTS_Schedule_Entry_Workunit_Parameters MEDIUMTEXT,
  BTS_Schedule_Entry_Workunit_XML MEDIUMTEXT,
  BTS_Schedule_Entry_Workunit_Initiator VARCHAR(255),
  BTS_Schedule_Entry_Request_Status TINYINT(1),
  BTS_Schefule_Entry_LastRun DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE BTS_Workunit_Table (
  Workunit_ID VARCHAR(255),
  Workunit_Name VARCHAR(255),
  Workunit_Group_ID VARCHAR(255),
  Workunit_Start_Time DATETIME,
  Workunit_End_Time DATETIME,
  Workunit_Initiator VARCHAR(255),
  Workunit_Status VARCHAR(255),
  Workunit_Final_Return_Code INT,
  Workunit_Flow_Text MEDIUMTEXT,
  Workunit_COR_Keep_Days INT,
  Workunit_AutoKEY INT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (Workunit_AutoKEY)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE COR_Entry_Log_Active_Table (
  COREntry_ID VARCHAR(255),
  COR_Entry_RequestID VARCHAR(255),
  COR_Entry_TimeStamp DATETIME,
  COR_Entry_DebugLevel INT,
  COR_Entry_Contents MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE COR_Entry_Table (
  COREntry_ID VARCHAR(255),
  COR_Entry_Request_ID VARCHAR(255),
  COR_Entry_Contents LONGTEXT,
  COR_Entry_Status VARCHAR(255),
  COR_Entry_Type VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE FCP_Connection_Table (
  FCP_Connection_ID INT NOT NULL AUTO_INCREMENT,
  FCP_Connection_Owner_Type VARCHAR(64),
  FCP_Connection_Owner_ID VARCHAR(128),
  FCP_Connection_Device VARCHAR(64),
  FCP_Connection_WWPN VARCHAR(64),
  FCP_Connection_LUN VARCHAR(64),
  FCP_Connection_UniqueDiskID VARCHAR(255),
  FCP_System VARCHAR(255),
  FCP_EDEV_DASD_ID VARCHAR(255),
  PRIMARY KEY (FCP_Connection_ID),
  UNIQUE KEY (FCP_Connection_Owner_Type, FCP_Connection_Owner_ID, FCP_Connection_Device, FCP_Connection_WWPN, FCP_Connection_LUN)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE FCP_Disk_Table (
  FCP_Disk_ID INT NOT NULL AUTO_INCREMENT,
  FCP_Disk_DiskUniqueID VARCHAR(255),
  FCP_Disk_StorageController_ID INT,
  FCP_Disk_Size DOUBLE,
  FCP_Disk_Inconsist TINYINT(1),
  FCP_Disk_Created_User VARCHAR(255),
  FCP_Disk_Create_TimeStamp DATETIME,
  FCP_Disk_Update_User VARCHAR(255),
  FCP_Disk_Update_TimeStamp DATETIME,
  FCP_Disk_Update_Locker VARCHAR(255),
  FCP_Disk_IAN VARCHAR(255),
  PRIMARY KEY (FCP_Disk_ID),
  UNIQUE KEY (FCP_Disk_DiskUniqueID, FCP_Disk_StorageController_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE FCP_WWPN_SC_Table (
  targetWWPN VARCHAR(255) NOT NULL,
  StorageControllerID INT,
  PRIMARY KEY (targetWWPN)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE Linux_Repository_Table (
  Repository_ID INT NOT NULL AUTO_INCREMENT,
  Repository_Name VARCHAR(255),
  Repository_Description VARCHAR(255),
  Repository_Server_IP VARCHAR(255),
  Repository_Protocol VARCHAR(255),
  Repository_Protocol_Username VARCHAR(255),
  Repository_Protocol_Password VARCHAR(255),
  Repository_Directory VARCHAR(255),
  Repository_Linux_Distribution VARCHAR(255),
  Repository_Linux_Arch VARCHAR(255),
  Repository_Linux_Version VARCHAR(255),
  Repository_Linux_SP VARCHAR(255),
  Repository_SM_Minidisk_Address VARCHAR(255),
  Repository_Using_Hypervisor_IDs TEXT,
  Repository_Error_Condition VARCHAR(255),
  Repository_IAN VARCHAR(255),
  Repository_Locker VARCHAR(255),
  Repository_Create_User VARCHAR(255),
  Repository_Create_Timestamp DATETIME,
  Repository_Update_User VARCHAR(255),
  Repository_Update_Timestamp DATETIME,
  PRIMARY KEY (Repository_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE OS_Distribution_Table (
  Distribution_ID INT NOT NULL,
  Distribution_Short_Name VARCHAR(255),
  Distribution_Full_Name VARCHAR(255),
  Distribution_Source_Name VARCHAR(255),
  Distribution_Discription VARCHAR(255),
  Distribution_Update_User VARCHAR(255),
  Distribution_Update_TimeStamp DATETIME,
  Distribution_Arch VARCHAR(255),
  PRIMARY KEY (Distribution_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE Site_Project_Table (
  Site_Project_Name VARCHAR(255),
  Site_Project_Description VARCHAR(255),
  Site_Project_Contact_Name VARCHAR(255),
  Site_Project_Phone VARCHAR(255),
  Site_Project_Email VARCHAR(255),
  Site_Project_Team VARCHAR(255),
  Site_Project_Department VARCHAR(255),
  Site_Project_Create_User VARCHAR(255),
  Site_Project_Create_Time DATETIME,
  Site_Project_Update_User VARCHAR(255),
  Site_Project_Update_Time DATETIME,
  Site_Project_Locker VARCHAR(255),
  Site_Project_Ian VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_Account_Table (
  Account_ID INT NOT NULL AUTO_INCREMENT,
  Account_Value VARCHAR(255),
  Account_Description VARCHAR(255),
  Account_InUse VARCHAR(255),
  Account_Last_Modified_User VARCHAR(255),
  Account_Last_Modified_Timestamp DATETIME,
  Account_Create_User VARCHAR(255),
  Account_Create_Timestamp DATETIME,
  PRIMARY KEY (Account_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_CPC_Table (
  VM_CPC_ID VARCHAR(255),
  VM_CPC_Status VARCHAR(255),
  VM_CPC_Model VARCHAR(255),
  VM_CPC_CPUID VARCHAR(255),
  VM_CPC_Desc VARCHAR(255),
  VM_CPC_Ian VARCHAR(255),
  VM_CPC_Created_User VARCHAR(255),
  VM_CPC_Created_TimeStamp DATETIME,
  VM_CPC_Update_User VARCHAR(255),
  VM_CPC_Update_TimeStamp DATETIME,
  VM_CPC_Locker VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_DASD_Group_Common_Table (
  Group_ID INT NOT NULL AUTO_INCREMENT,
  Group_Name VARCHAR(255),
  Group_Description VARCHAR(255),
  Group_Inconsist INT,
  Group_Created_User VARCHAR(255),
  Group_Created_TimeStamp DATETIME,
  Group_Update_User VARCHAR(255),
  Group_Update_TimeStamp DATETIME,
  Group_Locker VARCHAR(255),
  Group_Ian VARCHAR(255),
  Group_Directory_ID INT,
  Group_Warning_Field INT,
  Group_vdev_range VARCHAR(255) DEFAULT '',
  PRIMARY KEY (Group_ID),
  UNIQUE KEY (Group_Name, Group_Directory_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_DASD_Group_Specific_Table (
  Group_ID INT,
  Group_Full_Name VARCHAR(255) NOT NULL,
  Group_Sysname VARCHAR(255),
  Group_Eligability TINYINT(1),
  PRIMARY KEY (Group_Full_Name),
  FOREIGN KEY (Group_ID) REFERENCES VM_DASD_Group_Common_Table (Group_ID) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_DASD_Group_Table (
  Group_Name VARCHAR(255),
  Group_System VARCHAR(255),
  Group_Inconsist TINYINT(1)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_DASD_Region_Common_Table (
  Region_ID INT NOT NULL AUTO_INCREMENT,
  Region_Name VARCHAR(255),
  Region_Vol_ID VARCHAR(255),
  Region_Group VARCHAR(255),
  Region_Start_Cyl INT,
  Region_Size INT,
  Region_Free_Cyl INT,
  Region_Max_Free INT,
  Region_Inconsist TINYINT(1),
  Region_Created_User VARCHAR(255),
  Region_Created_TimeStamp DATETIME,
  Region_Update_User VARCHAR(255),
  Region_Update_TimeStamp DATETIME,
  Region_Directory_ID INT,
  PRIMARY KEY (Region_ID),
  UNIQUE KEY (Region_Name, Region_Directory_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_DASD_Region_Group_Relation_Table (
  Region_Group_ID VARCHAR(255) NOT NULL,
  System_ID VARCHAR(255),
  Region_ID VARCHAR(255),
  Group_ID VARCHAR(255),
  Created_User VARCHAR(255),
  Created_TimeStamp DATETIME,
  Update_User VARCHAR(255),
  Update_TimeStamp DATETIME,
  PRIMARY KEY (Region_Group_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_DASD_Region_Specific_Table (
  Region_ID INT,
  Region_Full_Name VARCHAR(255) NOT NULL,
  Region_Sysname VARCHAR(255),
  PRIMARY KEY (Region_Full_Name),
  FOREIGN KEY (Region_ID) REFERENCES VM_DASD_Region_Common_Table (Region_ID) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_DASD_Volume_Table (
  Volume_ID VARCHAR(255) NOT NULL,
  Volume_VOLSER VARCHAR(255),
  Volume_Sysname VARCHAR(255),
  Volume_Devtype VARCHAR(255),
  Volume_VM_Devtype VARCHAR(255),
  Volume_Rdev VARCHAR(255),
  Volume_Size INT,
  Volume_VM_Size INT,
  Volume_Status VARCHAR(255),
  Volume_Online TINYINT(1),
  Volume_Inconsist TINYINT(1),
  Volume_Created_User VARCHAR(255),
  Volume_Created_TimeStamp DATETIME,
  Volume_Update_User VARCHAR(255),
  Volume_Update_TimeStamp DATETIME,
  Volume_Locker VARCHAR(255),
  Volume_Ian VARCHAR(255),
  EDEV_Device_Attributes TEXT,
  PRIMARY KEY (Volume_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_Directory_Table (
  VM_Directory_ID INT NOT NULL AUTO_INCREMENT,
  VM_Directory_Name VARCHAR(255),
  VM_Directory_Description VARCHAR(255),
  VM_Directory_UID VARCHAR(255),
  VM_Directory_Create_By VARCHAR(255),
  VM_Directory_Create_TimeStamp DATETIME,
  VM_Directory_Update_By VARCHAR(255),
  VM_Directory_Update_TimeStamp DATETIME,
  VM_Directory_SSI_Name VARCHAR(255),
  PRIMARY KEY (VM_Directory_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_Performance_Table (
  VM_Performance_System_Name VARCHAR(255) NOT NULL,
  VM_Performance_CPU INT,
  VM_Performance_Page INT,
  VM_Performance_Spool INT,
  VM_Performance_Storage_Real INT,
  VM_Performance_Storage_Virtual INT,
  VM_Performance_Timestamp DATETIME,
  PRIMARY KEY (VM_Performance_System_Name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_Profile_Common_Table (
  VM_Profile_ID INT NOT NULL AUTO_INCREMENT,
  VM_Profile_Name VARCHAR(255),
  VM_Profile_Directory_Entry MEDIUMTEXT,
  VM_Profile_Inconsistancy INT,
  VM_Profile_Description VARCHAR(255),
  VM_Profile_Create_User VARCHAR(255),
  VM_Profile_Create_TimeStamp DATETIME,
  VM_Profile_Update_User VARCHAR(255),
  VM_Profile_Update_TimeStamp DATETIME,
  VM_Profile_Locker VARCHAR(255),
  VM_Profile_Ian VARCHAR(255),
  VM_Profile_Directory_ID INT,
  PRIMARY KEY (VM_Profile_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_Profile_Specific_Table (
  VM_Profile_ID INT,
  VM_Profile_Full_Name VARCHAR(255),
  VM_Profile_System VARCHAR(255),
  FOREIGN KEY (VM_Profile_ID) REFERENCES VM_Profile_Common_Table (VM_Profile_ID) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_Prototype_Common_Table (
  VM_User_Prototype_Id INT NOT NULL AUTO_INCREMENT,
  VM_User_Prototype_Name VARCHAR(255),
  VM_User_Prototype_Project VARCHAR(255),
  VM_User_Prototype_Functionality VARCHAR(255),
  VM_User_Prototype_Description VARCHAR(255),
  VM_User_Prototype_VM_User_ID VARCHAR(255),
  VM_User_Prototype_DASD_Group_ID VARCHAR(255),
  VM_User_Prototype_Create_User VARCHAR(255),
  VM_User_Prototype_Create_TimeStamp DATETIME,
  VM_User_Prototype_Update_User VARCHAR(255),
  VM_User_Prototype_Update_TimeStamp DATETIME,
  VM_User_Prototype_Locker VARCHAR(255),
  VM_User_Prototype_Ian VARCHAR(255),
  VM_User_Prototype_Inconsistancy INT,
  VM_User_Prototype_Directory_ID INT,
  VM_User_Prototype_User_Full_Name VARCHAR(255),
  PRIMARY KEY (VM_User_Prototype_Id),
  UNIQUE KEY (VM_User_Prototype_Name, VM_User_Prototype_Directory_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_Prototype_Specific_Table (
  VM_User_Prototype_Id INT,
  VM_User_Prototype_Full_Name VARCHAR(255) NOT NULL,
  VM_User_Prototype_System_Name VARCHAR(255),
  PRIMARY KEY (VM_User_Prototype_Full_Name),
  FOREIGN KEY (VM_User_Prototype_Id) REFERENCES VM_Prototype_Common_Table (VM_User_Prototype_Id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_System_Table (
  VM_System_Name VARCHAR(255) NOT NULL,
  VM_CPC_ID VARCHAR(255),
  VM_System_Version VARCHAR(255),
  VM_System_Service_Level INT,
  VM_System_Arch VARCHAR(255),
  VM_System_IP VARCHAR(255),
  VM_System_IPv6 VARCHAR(255),
  VM_System_HOSTNAME VARCHAR(255),
  VM_System_Type VARCHAR(255),
  VM_system_Description VARCHAR(255),
  VM_System_Status VARCHAR(255),
  VM_System_CPU_no INT,
  VM_System_CPU_Serial VARCHAR(255),
  VM_System_Machine_ID INT,
  VM_System_CLC_Server_IP_Address VARCHAR(255),
  VM_System_CLC_Server_Port VARCHAR(255),
  VM_System_DASD_Dummy_Region_Name VARCHAR(255),
  VM_System_DASD_Dummy_Region_VOLID VARCHAR(255),
  VM_System_DIRMAINT_Read_Pass VARCHAR(255),
  VM_System_API_Port VARCHAR(255),
  VM_System_Created_User VARCHAR(255),
  VM_System_Created_TimeStamp DATETIME,
  VM_System_Update_User VARCHAR(255),
  VM_System_Update_TimeStamp DATETIME,
  VM_System_IPL_Time VARCHAR(255),
  VM_System_Locker VARCHAR(255),
  VM_System_Ian VARCHAR(255),
  VM_System_AUTOLOG_Name VARCHAR(255),
  VM_System_AUTOLOG_Pass VARCHAR(255),
  VM_System_Short_Service_Machine VARCHAR(255),
  VM_System_Long_Service_Machine VARCHAR(255),
  VM_System_CSC_Service_Machine VARCHAR(255),
  VM_System_New_Dev_Pool_DASD VARCHAR(255),
  VM_System_New_Dev_Pool_OSA VARCHAR(255),
  VM_System_New_Dev_Pool_HIPER VARCHAR(255),
  VM_System_New_Dev_Pool_FCP VARCHAR(255),
  VM_System_Performance_Machine VARCHAR(255),
  VM_System_Service_Machine_Logonby_Access VARCHAR(5),
  VM_System_NFS_Server_Name VARCHAR(255),
  VM_System_3270_Port VARCHAR(255),
  VM_System_3270_Is_SSL_Tunnel VARCHAR(255),
  VM_System_VM_Name VARCHAR(255),
  VM_System_Directory INT,
  VM_System_IsEncrypted TINYINT(1),
  VM_System_MAINT_Pass VARCHAR(255),
  VM_System_API_User VARCHAR(255),
  VM_System_Minidisk_Read_Pass VARCHAR(255),
  VM_System_Minidisk_Write_Pass VARCHAR(255),
  VM_System_Minidisk_Multi_Pass VARCHAR(255),
  VM_System_EDEV_Range_Low VARCHAR(255),
  VM_System_EDEV_Range_High VARCHAR(255),
  VM_System_Signal_Shutdowntime INT,
  PRIMARY KEY (VM_System_Name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_User_Common_Table (
  VM_User_ID INT NOT NULL AUTO_INCREMENT,
  VM_User_Name VARCHAR(255),
  VM_User_Project VARCHAR(255),
  VM_User_Functionality VARCHAR(255),
  VM_User_Description VARCHAR(255),
  VM_User_Prototype_ID VARCHAR(255),
  VM_User_Distribution_ID INT,
  VM_User_IsInitedForWAVE INT,
  VM_User_HasZIPL TINYINT(1),
  VM_User_HasHCP TINYINT(1),
  VM_User_Root_Pass VARCHAR(255) DEFAULT '',
  VM_User_VM_Pass VARCHAR(255),
  VM_User_Hostname VARCHAR(255) DEFAULT '',
  VM_User_Locker VARCHAR(255) DEFAULT '',
  VM_User_Ian VARCHAR(255) DEFAULT '',
  VM_User_Original_VM_User_ID VARCHAR(255),
  VM_User_Directory_Entry MEDIUMTEXT,
  VM_User_Default_VM_System VARCHAR(255),
  VM_User_Custom_Attributes MEDIUMTEXT DEFAULT '',
  VM_User_Create_User VARCHAR(255),
  VM_User_Create_Timestamp DATETIME,
  VM_User_Update_User VARCHAR(255),
  VM_User_Update_Timestamp DATETIME,
  VM_User_Inconsistancy INT,
  VM_User_Directory_ID INT,
  Guest_Installation_Status INT DEFAULT 5,
  VM_User_AGC_Status INT,
  PRIMARY KEY (VM_User_ID),
  UNIQUE KEY (VM_User_Name, VM_User_Directory_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_User_Group_Table (
  VM_User_Group_ID VARCHAR(255) NOT NULL,
  VM_User_Group_Short_Name VARCHAR(255),
  VM_User_Group_Full_Name VARCHAR(255),
  VM_User_Group_System_Name VARCHAR(255),
  VM_User_Group_Discription VARCHAR(255),
  VM_User_Group_Create_User VARCHAR(255),
  VM_User_Group_Create_TimeStamp DATETIME,
  VM_User_Group_Update_User VARCHAR(255),
  VM_User_Group_Update_TimeStamp DATETIME,
  VM_User_Group_Locker VARCHAR(255),
  VM_User_Group_Ian VARCHAR(255),
  PRIMARY KEY (VM_User_Group_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE VM_User_Specific_Table (
  VM_User_ID INT,
  VM_User_Full_Name VARCHAR(255) NOT NULL,
  VM_User_Status VARCHAR(255) DEFAULT 'Inactive',
  VM_User_CP_Status VARCHAR(255),
  VM_User_Group_ID VARCHAR(255),
  VM_User_Group_Name VARCHAR(255),
  VM_User_System_Name VARCHAR(255),
  VM_User_Profile_ID VARCHAR(255),
  VM_User_Eligability VARCHAR(255),
  VM_User_Memory_Initial INT,
  VM_User_Memory_Max INT,
  VM_User_Memory_Standby INT,
  VM_User_Memory_Reserved INT,
  VM_User_Num_CPU INT,
  VM_User_CPU_Type VARCHAR(255),
  VM_User_Max_CPUs INT,
  VM_User_Disk_Space BIGINT,
  VM_User_Authorization_Class VARCHAR(255),
  VM_User_IsConnectable TINYINT(1),
  VM_User_Initial_Connected VARCHAR(255),
  VM_User_isRouter TINYINT(1),
  VM_User_Router_File_Machine_Name VARCHAR(255),
  VM_User_Router_File_Minidisk_Address VARCHAR(255),
  VM_User_Router_File_Name VARCHAR(255),
  VM_User_Acct INT,
  PRIMARY KEY (VM_User_Full_Name),
  FOREIGN KEY (VM_User_ID) REFERENCES VM_User_Common_Table (VM_User_ID) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Attention_Required_Table (
  WAVE_Attention_Required_Object_Type VARCHAR(255),
  WAVE_Attention_Required_Object_Name VARCHAR(255),
  WAVE_Attention_Required_Object_System VARCHAR(255),
  WAVE_Attention_Required_Text TEXT,
  WAVE_Attention_Required_Severity VARCHAR(255),
  WAVE_Attention_Required_User_Severity VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Audit_LOG (
  zVMsystem VARCHAR(255),
  WAVEuser VARCHAR(255),
  messageCode VARCHAR(255),
  Severity VARCHAR(255),
  Msg TEXT,
  TimeStamp BIGINT,
  Token VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Audit_Messages_Templates (
  WAVE_Message_Code VARCHAR(255) NOT NULL,
  WAVE_Message_Text TEXT,
  WAVE_Message_Description TEXT,
  WAVE_Message_Group VARCHAR(255),
  PRIMARY KEY (WAVE_Message_Code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Custom_Attribute_Table (
  Attribute_Name VARCHAR(255),
  Attribute_Comment VARCHAR(255),
  Attribute_Default_Value VARCHAR(255),
  Attribute_Values TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_External_Call_Messages (
  Message_ID VARCHAR(255),
  Class_Name VARCHAR(255),
  CALL_ID VARCHAR(255),
  RC INT,
  RS INT,
  Short_Message INT,
  Detailed_Message INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_External_Resource_Messages_Detailed_US (
  Message_Idx INT NOT NULL,
  Message TEXT,
  PRIMARY KEY (Message_Idx)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_External_Resource_Messages_Short_US (
  Message_Idx INT NOT NULL,
  Message TEXT,
  PRIMARY KEY (Message_Idx)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_LOG (
  TimeStamp DATETIME,
  WAVEuser VARCHAR(255),
  zVMsystem VARCHAR(255),
  messageCode VARCHAR(255),
  Msg_Type VARCHAR(255),
  Msg TEXT,
  KEY WAVEuser (WAVEuser),
  KEY TimeStamp (TimeStamp)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Managed_Entity_Connection_Table (
  Managed_Entity_ID VARCHAR(255),
  Object_Type VARCHAR(255),
  Object_ID VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Managed_Entity_Table (
  Entity_ID INT NOT NULL AUTO_INCREMENT,
  Entity_Type VARCHAR(255),
  Entity_Name VARCHAR(255),
  Entity_Description VARCHAR(255),
  Entity_Managed VARCHAR(255),
  PRIMARY KEY (Entity_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Messages (
  WAVE_Message_Code VARCHAR(255) NOT NULL,
  WAVE_Message_Text TEXT,
  WAVE_Message_Description TEXT,
  PRIMARY KEY (WAVE_Message_Code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Parameter_Table (
  Parameter_Name VARCHAR(255) NOT NULL,
  Parameter_Value MEDIUMTEXT,
  PRIMARY KEY (Parameter_Name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Personalization_Table (
  WAVE_User_ID VARCHAR(255),
  Personalization_Entry_Type VARCHAR(255),
  Personalization_Entry_Content MEDIUMTEXT,
  Personalization_Created_By VARCHAR(255),
  Personalization_Created_On DATETIME,
  Personalization_Modified_By VARCHAR(255),
  Personalization_Modified_On DATETIME,
  Personalization_Entry_Name VARCHAR(255),
  Personalization_Locker VARCHAR(255),
  Personalization_IAN VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Report_Template_Table (
  Report_DB_ID INT NOT NULL AUTO_INCREMENT,
  Report_Template_Name VARCHAR(255),
  Report_Template_Type VARCHAR(255),
  Report_Template_Description VARCHAR(255),
  Report_Template_Width INT,
  Report_Template_Height INT,
  Report_Template_Privacy TINYINT(1),
  Report_Template_Create_By VARCHAR(255),
  Report_Template_Create_On DATETIME,
  Report_Template_Modified_By VARCHAR(255),
  Report_Template_Modified_On DATETIME,
  Report_Template_Locker VARCHAR(255),
  Report_Template_IAN VARCHAR(255),
  Report_Template_Column_Properties MEDIUMTEXT,
  Report_Template_Sort_Column INT,
  Report_Template_Sort_Order TINYINT(1),
  Report_Template_Filter_Properties MEDIUMTEXT,
  PRIMARY KEY (Report_DB_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Script_Template_Table (
  Template_Id INT,
  Template_Name VARCHAR(255),
  OS_Distribution_Id INT,
  Type VARCHAR(255),
  Template_Location VARCHAR(255),
  Template_Data MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_User_Associated_LDAP_Profile_Table (
  WAVE_User_Name VARCHAR(255),
  WAVE_User_LDAP_Profile_ID INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_User_Permission_Table (
  WAVE_User_Permission_Profile_ID INT,
  WAVE_User_Permission_System_Name VARCHAR(255),
  WAVE_User_Permission_Type VARCHAR(255),
  WAVE_User_Permission_Entry VARCHAR(255),
  WAVE_User_Permission_Control MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_User_Profile_LDAP_Group_Table (
  WAVE_User_Profile_LDAP_Group VARCHAR(255),
  WAVE_User_Profile_ID INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_User_Profile_Table (
  WAVE_User_Profile_ID INT NOT NULL AUTO_INCREMENT,
  WAVE_User_Profile_Name VARCHAR(255),
  WAVE_User_Profile_Description VARCHAR(255),
  WAVE_User_Profile_Type INT,
  WAVE_User_Profile_Rule INT,
  WAVE_User_Profile_Locker VARCHAR(255),
  WAVE_User_Profile_Ian VARCHAR(255),
  WAVE_User_Profile_Create_User VARCHAR(255),
  WAVE_User_Profile_Create_Timestamp DATETIME,
  WAVE_User_Profile_Update_User VARCHAR(255),
  WAVE_User_Profile_Update_Timestamp DATETIME,
  PRIMARY KEY (WAVE_User_Profile_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_User_Profile_User_Table (
  WAVE_User_Profile_User_Name VARCHAR(255),
  WAVE_User_Profile_ID INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_User_Script_Table (
  User_Script_Name VARCHAR(255),
  User_Script_File_Name VARCHAR(255),
  User_Script_Description VARCHAR(255),
  User_Script_Category VARCHAR(255),
  User_Script_Is_Global TINYINT(1),
  User_Script_Created_By VARCHAR(255),
  User_Script_Created_On DATETIME,
  User_Script_Updated_By VARCHAR(255),
  User_Script_Updated_On DATETIME,
  User_Script_Locker VARCHAR(255),
  User_Script_Ian VARCHAR(255),
  User_Script_Sync VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_User_Table (
  WAVE_User_Name VARCHAR(255) NOT NULL,
  WAVE_User_Password VARCHAR(255),
  WAVE_User_Status VARCHAR(255),
  WAVE_User_Authorization_List VARCHAR(255),
  WAVE_User_Description VARCHAR(255),
  WAVE_User_Group_Id VARCHAR(255),
  WAVE_User_Animation VARCHAR(255),
  WAVE_User_Create_User VARCHAR(255),
  WAVE_User_Create_TimeStamp DATETIME,
  WAVE_User_Update_User VARCHAR(255),
  WAVE_User_Update_TimeStamp DATETIME,
  WAVE_User_Question VARCHAR(255),
  WAVE_User_Answer VARCHAR(255),
  WAVE_User_Locker VARCHAR(255),
  WAVE_User_Ian VARCHAR(255),
  WAVE_User_Is_Change_Pass TINYINT(1),
  WAVE_User_Last_Login DATETIME DEFAULT '2000-01-01 00:00:00',
  WAVE_User_Show_whats_New TINYINT(1),
  WAVE_User_Fail_Count INT DEFAULT 0,
  PRIMARY KEY (WAVE_User_Name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Virtual_Network_Segment_Relation_Table (
  VNS_ID VARCHAR(255),
  VN_ID VARCHAR(255),
  VN_Type VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_Virtual_Network_Segment_Table (
  VNS_ID INT NOT NULL AUTO_INCREMENT,
  VNS_Name VARCHAR(255),
  VNS_Network VARCHAR(255),
  VNS_Netmask VARCHAR(255),
  VNS_Broadcast VARCHAR(255),
  VNS_Default_GW VARCHAR(255),
  VNS_VLAN_ID VARCHAR(255),
  VNS_Description VARCHAR(255),
  VNS_Creator VARCHAR(255),
  VNS_Create_Timestamp DATETIME,
  VNS_Last_Modifer VARCHAR(255),
  VNS_Modified_Timestamp DATETIME,
  VNS_Enabled TINYINT(1),
  PRIMARY KEY (VNS_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE WAVE_WRS_Table (
  Resource VARCHAR(255) NOT NULL,
  Locked_By VARCHAR(255),
  WRS_Data MEDIUMTEXT,
  Time_Stamp DATETIME,
  Locker_Client_Type VARCHAR(255),
  PRIMARY KEY (Resource)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE zVM_Device_Pool_Association_Table (
  Device_Pool_ID VARCHAR(255),
  System_ID VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE zVM_Device_Pool_Table (
  Device_Pool_ID VARCHAR(255),
  Device_Pool_Type VARCHAR(255),
  Device_Pool_Description VARCHAR(255),
  Device_Pool_Locker VARCHAR(255),
  Device_Pool_IAN VARCHAR(255),
  Device_Pool_Default_VDEV VARCHAR(255),
  Device_Pool_Creator VARCHAR(255),
  Device_Pool_Create_Timestamp DATETIME,
  Device_Pool_Modifier VARCHAR(255),
  Device_Pool_Modified_Timestamp DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE zVM_Guest_LAN_Table (
  VN_ID INT NOT NULL AUTO_INCREMENT,
  VN_Name VARCHAR(255),
  VN_System VARCHAR(255),
  VN_Owner VARCHAR(255),
  VN_Protocol VARCHAR(255),
  VN_Lifespan VARCHAR(255),
  VN_Inconsist INT,
  VN_Description VARCHAR(255),
  VN_Creator VARCHAR(255),
  VN_Create_TimeStamp DATETIME,
  VN_Modifier VARCHAR(255),
  VN_Modified_TimeStamp DATETIME,
  VN_Locker VARCHAR(255),
  VN_Ian VARCHAR(255),
  Guest_Lan_Routed_By VARCHAR(255),
  VN_Default_NIC VARCHAR(255),
  VN_Layer VARCHAR(255),
  VN_Restriected VARCHAR(255),
  PRIMARY KEY (VN_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE zVM_Real_Device_Dedicate_Link_Table (
  Real_Device_Unique_ID VARCHAR(255),
  Real_Device_Dedicate_Object_Type VARCHAR(255),
  Real_Device_Dedicate_Object_ID VARCHAR(255),
  Real_Device_Type VARCHAR(255),
  Real_Device_Dedicate_Context VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE zVM_Real_Device_Table (
  Real_Device_ID VARCHAR(255) NOT NULL,
  Real_Device_Address VARCHAR(255),
  Real_Device_System_ID VARCHAR(255),
  Real_Device_Online_Status VARCHAR(255),
  Real_Device_Share_Status VARCHAR(255),
  Real_Device_Locker VARCHAR(255),
  Real_Device_IAN VARCHAR(255),
  Real_Device_Creator VARCHAR(255),
  Real_Device_Timestamp DATETIME,
  Real_Device_Modifier VARCHAR(255),
  Real_Device_Modified_Timestamp DATETIME,
  Real_Device_Unique_ID VARCHAR(255),
  Real_Device_Details TEXT,
  Real_Device_Chpid VARCHAR(255),
  PRIMARY KEY (Real_Device_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE zVM_Unique_ID_Table (
  Unique_ID VARCHAR(255) NOT NULL,
  Device_Type VARCHAR(255),
  Device_Pool_ID VARCHAR(255),
  PRIMARY KEY (Unique_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE zVM_Virtual_Network_Connection_Table (
  Connection_ID INT NOT NULL AUTO_INCREMENT,
  Connection_System_Name VARCHAR(255),
  Connection_Guest_ID VARCHAR(255),
  Connection_VN_Type VARCHAR(255),
  Connection_VN_ID VARCHAR(255),
  Connection_NIC_Address VARCHAR(255),
  Connection_Lifespan VARCHAR(255),
  Connection_IP_Address VARCHAR(255),
  Connection_VNS_ID VARCHAR(255),
  Connection_Inconsistent VARCHAR(255),
  Connection_Priority VARCHAR(255) DEFAULT '0',
  Connection_Locker VARCHAR(255),
  Connection_IAN VARCHAR(255),
  Connection_Creator VARCHAR(255),
  Connection_Create_Timestamp DATETIME,
  Connection_Modifier VARCHAR(255),
  Connection_Modified_Timestamp DATETIME,
  Connection_portType VARCHAR(255),
  PRIMARY KEY (Connection_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE zVM_VSwitch_Table (
  VN_ID INT NOT NULL AUTO_INCREMENT,
  VN_Name VARCHAR(255),
  VN_System VARCHAR(255),
  VN_Owner VARCHAR(255),
  VN_Protocol VARCHAR(255),
  VN_Lifespan VARCHAR(255),
  VN_Inconsist INT,
  VN_Description VARCHAR(255),
  VN_Creator VARCHAR(255),
  VN_Create_TimeStamp DATETIME,
  VN_Modifier VARCHAR(255),
  VN_Modified_TimeStamp DATETIME,
  VN_Locker VARCHAR(255),
  VN_Ian VARCHAR(255),
  VSwitch_VLAN_Aware TINYINT(1),
  VSwitch_Default_VLAN_ID VARCHAR(255),
  VSwitch_Native_VLAN_ID VARCHAR(255),
  VN_Default_NIC VARCHAR(255),
  VN_Layer VARCHAR(255),
  PRIMARY KEY (VN_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
