/*
 * Holds one managed system's database properties together with an in-memory cache of the objects
 * loaded for it: guests and user groups, prototypes, guest LANs, vSwitches and their connections,
 * and DASD regions, volumes and groups. The init methods (initUserList, initNetwork,
 * initPrototypes, initDASD) each clear one area and refill it from zVMsystemManager and related
 * managers, then set that area's ready flag; getPropertiesForViewer shows counts only when all
 * four flags are set. Lookups either scan the copy-on-write lists or use parallel name and rdev
 * maps, which the add and remove methods update together. updateObject merges a fresh property
 * map, records each changed field in a WAVEObjectChangeDescriptor and reapplies object, project
 * and device-pool permissions, while setStatus notifies one optional status listener.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.zVMSystemStatusChangeInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.logging.WAVEDebugTimer;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A system object is its own owning system: getSystem returns this and the constructor calls
 * setSystem(this). Every child object built in the init methods (users, groups, prototypes, DASD
 * objects, networks, connections) receives this same instance, so those children and the system
 * share one set of cached lists.
 */
@Copyright(value="Licensed Materials - Property of Example Vendor. All Rights Reserved.")

public class zVMsystem extends AbstractZVMObject{

	/*
	 * Messages and general
	 */
	public static final String SCHEDULE_PARM_SYSTEM_NAME = "SystemName";
	public static final String FORCE_USER = "IMMED";
	public static final String DEACTIVATE_WITHIN = "WITHIN";
	public static final String DEFAULT_SHUTDOWN_INTERVAL = "65535";
	
	/**
	 * Keys of the property map loaded from the database. Getters cast the stored value, so each
	 * key must hold the type its getter expects: Integer for VM_System_CPU_no,
	 * VM_System_Machine_ID, VM_System_Dir_ID and VM_System_Signal_Shutdowntime, Boolean for
	 * isTLSEnc and the logon-by flag, and String for most of the others. A value of another type
	 * makes the cast throw ClassCastException.
	 */
	public static final String 	DB_FIELD_SERVICE_MACHINE_PASSWORD = "Service_Machine_Password",
									DB_FIELD_ZVMSYSTEM_NAME = "VM_System_Name",
									DB_FIELD_ZVMSYSTEM_CPC_ID = "VM_CPC_ID",
									DB_FIELD_ZVMSYSTEM_VERSION = "VM_System_Version",
									DB_FIELD_ZVMSYSTEM_SERVICE_LEVEL = "VM_System_Service_Level",
									DB_FIELD_ZVMSYSTEM_ARCH = "VM_System_Arch",
									DB_FIELD_ZVMSYSTEM_IP = "VM_System_IP",
									DB_FIELD_ZVMSYSTEM_IPV6 = "VM_System_IPv6",
									DB_FIELD_ZVMSYSTEM_HOSTNAME = "VM_System_HOSTNAME",
									DB_FIELD_ZVMSYSTEM_TYPE = "VM_System_Type",
									DB_FIELD_ZVMSYSTEM_DESCRIPTION = "VM_system_Description",
									DB_FIELD_ZVMSYSTEM_STATUS = "VM_System_Status",
									DB_FIELD_ZVMSYSTEM_CPU_NO = "VM_System_CPU_no",
									DB_FIELD_ZVMSYSTEM_CPU_SERIAL = "VM_System_CPU_Serial",
									DB_FIELD_ZVMSYSTEM_MACHINE_ID = "VM_System_Machine_ID",
									DB_FIELD_ZVMSYSTEM_CREATE_USER = "VM_System_Created_User",
									DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP = "VM_System_Created_TimeStamp",
									DB_FIELD_ZVMSYSTEM_UPDATE_USER = "VM_System_Update_User",
									DB_FIELD_ZVMSYSTEM_UPDATE_TIMESTAMP = "VM_System_Update_TimeStamp",
									DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS = "VM_System_CLC_Server_IP_Address",
									DB_FIELD_ZVMSYSTEM_CLC_PORT = "VM_System_CLC_Server_Port",
									DB_FIELD_ZVMSYSTEM_DIRECTORY_MANAGER_TYPE = "VM_System_DIRMAINT_Read_Pass",
									DB_FIELD_ZVMSYSTEM_DUMMY_REGION_NAME = "VM_System_DASD_Dummy_Region_Name",
									DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID = "VM_System_DASD_Dummy_Region_VOLID",
									DB_FIELD_ZVMSYSTEM_API_PORT = "VM_System_API_Port",
									DB_FIELD_ZVMSYSTEM_IPL_TIME = "VM_System_IPL_Time",
									DB_FIELD_ZVMSYSTEM_IAN = "VM_System_Ian",
									DB_FIELD_ZVMSYSTEM_LOCKER = "VM_System_Locker",
									DB_FIELD_ZVMSYSTEM_CPU_LOAD = "VM_System_CPU_Load",
									DB_FIELD_ZVMSYSTEM_AUTOLOG_NAME = "VM_System_AUTOLOG_Name",
									DB_FIELD_ZVMSYSTEM_AUTOLOG_PASS = "VM_System_AUTOLOG_Pass",
									DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD = "VM_System_New_Dev_Pool_DASD",
									DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA = "VM_System_New_Dev_Pool_OSA",
									DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER = "VM_System_New_Dev_Pool_HIPER",
									DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP = "VM_System_New_Dev_Pool_FCP",
									DB_FIELD_ZVMSYSTEM_API_USERNAME = "VM_System_API_User",
									DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE = "VM_System_Short_Service_Machine",
									DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE = "VM_System_Long_Service_Machine",
									DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE = "VM_System_CSC_Service_Machine",
									DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE = "VM_System_Performance_Machine",
									DB_FIELD_ZVMSYSTEM_SERVICE_MACHINE_LOGONBY_ACCESS = "VM_System_Service_Machine_Logonby_Access",
									DB_FIELD_ZVMSYSTEM_NFS_SERVER_NAME = "VM_System_NFS_Server_Name",
									DB_FIELD_ZVMSYSTEM_3270_PORT = "VM_System_3270_Port",
									DB_FIELD_ZVMSYSTEM_3270_TLS_TUNNEL = "VM_System_3270_Tunnel",
									DB_FIELD_ZVMSYSTEM_VM_NAME = "VM_System_VM_Name",
									DB_FIELD_ZVMSYSTEM_DIRECTORY_ID = "VM_System_Dir_ID",
									DB_FIELD_VM_SYS_IS_TLS_ENC = "isTLSEnc",
									DB_FIELD_MINIDISK_READ_PASSWORD = "VM_System_Minidisk_Read_Pass",
									DB_FIELD_MINIDISK_WRITE_PASSWORD = "VM_System_Minidisk_Write_Pass",
									DB_FIELD_MINIDISK_MULTI_PASSWORD = "VM_System_Minidisk_Multi_Pass",
									DB_FIELD_ZVMSYSTEM_EDEV_RANGE_LOW = "VM_System_EDEV_Range_Low",
									DB_FIELD_ZVMSYSTEM_EDEV_RANGE_HIGH = "VM_System_EDEV_Range_High",
									DB_FIELD_ZVMSYSTEM_SIGNAL_SHUTDOWNTIME = "VM_System_Signal_Shutdowntime";
	
	// Object Properties
	public static final String 	SYS_PROJ_PERMISSION_PROPERTY = "ProjPermissions",
								SYS_DEV_POOL_PERMISSION_PROPERTY = "DevPoolPermissions",
								SYS_DEV_POOL_SYSTEM_LIST = "DevPoolSysList",
								DEFUALT_TERMINAL_LINED = "DEFUALT_TERMINAL_LINED",
								PROPERTY_ATTENTION_REQUIRED = "AttentionRequired",
								PROPERTY_SHORT_SM_STATUS = "ShortSMStatus",
								PROPERTY_LONG_SM_STATUS = "LongSMStatus",
								PROPERTY_CSC_SM_STATUS = "CSCSMStatus";
	
	/**
	 * Version codes compared with VM_System_Version by isVM61, isVM62andUP and isVM63andUP. Only
	 * VM53, VM54 and VM61 count as below 6.2, so any other value, including an unknown code or a
	 * missing version, passes isVM62andUP.
	 */
	public static final String 	VERSION_53 = "VM53",
								VERSION_54 = "VM54",
								VERSION_61 = "VM61",
								VERSION_62 = "VM62",
								VERSION_63 = "VM63";
	
	/**
	 * Stored upper-cased so that isDIRMAINT, isVMSECURE and isVMDIRECT can compare them with the
	 * upper-cased, trimmed directory manager value using startsWith; for example a stored "
	 * DirMaint v1" becomes "DIRMAINT V1", which starts with "DIRMAINT".
	 */
	public static final String  DIRECTORY_MANAGER_DIRMAINT = "DirMaint".toUpperCase(),
								DIRECTORY_MANAGER_VMSECURE = "CA VM:Secure".toUpperCase(),
								DIRECTORY_MANAGER_VMDIRECT = "CA VM:Direct".toUpperCase();
	
	public static final String  ARCH_31 = "31",
								ARCH_64 = "64";
	
	public static final String 	TYPE_PROD = "Prod",
								TYPE_TEST = "Test",
								TYPE_QA = "QA",
								TYPE_SYSTEM = "System",
								TYPE_DEVELOP = "Develop",
								TYPE_OTHER = "Other";	

	/** The site types of a system (VM_System_Type), the TYPE_* values in order */
	public static enum SYSTEM_TYPES {
		/**
		 * Declaration order is the order getTypes returns, so reordering these constants reorders
		 * every list built from getTypes.
		 */
		PROD(TYPE_PROD), TEST(TYPE_TEST), QA(TYPE_QA), SYSTEM(TYPE_SYSTEM), DEVELOP(TYPE_DEVELOP), OTHER(TYPE_OTHER);

		private final String type;

		private SYSTEM_TYPES(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return type;
		}

		/** The type values, for selection lists */
		public static String[] getTypes() {
			// values() hands back a fresh array each call, so the String array built here is new
			// on every call and callers may change it; with the current constants it is {Prod,
			// Test, QA, System, Develop, Other}.
			SYSTEM_TYPES[] values = values();
			String[] types = new String[values.length];
			for (int i = 0; i < values.length; i++)
				types[i] = values[i].type;
			return types;
		}
	}
	
	/**
	 * Status strings stored under VM_System_Status. setStatusAuthFailure relies on STATUS_SUSPEND
	 * being a prefix of STATUS_SUSPEND_AUTH, and getPropertiesForViewer shows details only when
	 * the status equals STATUS_ACTIVE exactly.
	 */
	public static final String STATUS_ACTIVE = "Active",
								STATUS_NOT_REACHABLE = "Not Reachable",
								STATUS_SUSPEND = "Suspend",
								STATUS_SUSPEND_AUTH = "Suspend - Credentials Invalid",
								STATUS_SHUTTING_DOWN = "Shutting Down",
								STATUS_AUTODETECT = "Autodetect";
	
	/**
	 * Keys of the in-memory utilization map filled by updateUtilization and read by the
	 * getResourceUtilization getters. They match the DB_FIELD_PERFORMANCE_* names below except for
	 * the two memory entries, which say Memory here and Storage there.
	 */
	public static final String  SYSTEM_PERFORMANCE_SYSTEM_NAME = "VM_Performance_System_Name",
								SYSTEM_PERFORMANCE_CPU = "VM_Performance_CPU",
								SYSTEM_PERFORMANCE_PAGE = "VM_Performance_Page",
								SYSTEM_PERFORMANCE_SPOOL = "VM_Performance_Spool",
								SYSTEM_PERFORMANCE_MEMORY_REAL = "VM_Performance_Memory_Real",
								SYSTEM_PERFORMANCE_MEMORY_VIRTUAL = "VM_Performance_Memory_Virtual",
								SYSTEM_PERFORMANCE_TIMESTAMP = "VM_Performance_Timestamp";
	
	// Errors
	public static final String  ERR_INCONSISTENT = "Inconsistent",
								ERR_SHORT_SM = "Short Service Machine Down",
								ERR_LONG_SM = "Long Service Machine Down",
								ERR_CSC_SM = "CSC Service Machine Down";
	
	// Autolog
	public static final String  AUTOLOG_PROFILE = "PROFILE",
								AUTOLOG_EDEV = "EDEVPROF",
								AUTOLOG_GLAN = "LANPROF",
								AUTOLOG_GRANT = "GRNTPROF",
								AUTOLOG_ACTIVATE = "ACTPROF";

	public static final String VM_SECURE_DUMMY_REGION = "WAVEDMMY";
	
	public static final String STR_ESAMON = "ESAMON";

	public static final String UNIQUE_ID_TOKEN = "UNIQUEID:";
	
	/*
	 * Properties names as need to be set for the DB and spec as needed for the BTS
	 */
	public static final String 	DB_FIELD_PERFORMANCE_SYSTEM_NAME = "VM_Performance_System_Name",
								DB_FIELD_PERFORMANCE_CPU = "VM_Performance_CPU",
								DB_FIELD_PERFORMANCE_PAGE = "VM_Performance_Page",
								DB_FIELD_PERFORMANCE_SPOOL = "VM_Performance_Spool",
								DB_FIELD_PERFORMANCE_STORAGE_REAL = "VM_Performance_Storage_Real",
								DB_FIELD_PERFORMANCE_STORAGE_VIRTUAL = "VM_Performance_Storage_Virtual",
								DB_FIELD_PERFORMANCE_TIMESTAMP = "VM_Performance_Timestamp";
	
	/*
	 * CLI
	 */
	public static final String 	CLI_NUMBER_OF_GUESTS_MANAGED = "VM_System_Number_Of_Guests_Managed",
								CLI_VM_SYSTEMS_USING_THIS_DIRECTORY = "VM_Systems_Using_This_Directory";
	
	/*
	 * Errors
	 */
	public static final int GENERAL_RC_OK = 0,
							GENERAL_RC_WARNING = 4,
							GENERAL_RC_ERROR = GENERAL_RC_WARNING * 2,
							GENERAL_RS_OK = 0;
	
	/**
	 * Evaluates to 8, the same value as GENERAL_RC_ERROR, while CREATE_VN_RS_GENERAL is 0 like
	 * GENERAL_RS_OK.
	 */
	public static final int CREATE_VN_RC_ERROR = GENERAL_RC_WARNING * 2,
							 CREATE_VN_RS_GENERAL = GENERAL_RS_OK;
	
	//---------------------------------------------------------------------------------------------
	
	public static final int MAX_SIGNAL_VALUE = 32767;
	
	//---------------------------------------------------------------------------------------------						
	
	private boolean shouldActiveUserRun = true;
	/**
	 * One readiness flag per loaded area. Each init method sets its flag to false before reloading
	 * and to true only at the end of a successful load, resetDataReadyIndicators clears all four,
	 * and getPropertiesForViewer needs all four to be true before it shows counts and storage
	 * totals.
	 */
	private boolean isCMSDataReady = false,
					isNetworkDataReady = false,
					isPrototypeDataReady = false,
					isDASDDataReady = false;

	// Lists:
	/*
	 * Possible entity list
	 */
	private CopyOnWriteArrayList<zVMuserGroup>userGroupList = new CopyOnWriteArrayList<zVMuserGroup>();	
	/**
	 * The caches use CopyOnWriteArrayList, whose iterators walk a snapshot taken when iteration
	 * starts. That is why the remove methods and discardConnectionsForGuest can call remove on the
	 * list inside their own iterator loop without a ConcurrentModificationException, and why
	 * readers in other threads never see a list in the middle of a change.
	 */
	private CopyOnWriteArrayList<zVMuser> userList = new CopyOnWriteArrayList<zVMuser>();
	private CopyOnWriteArrayList<zVMVirtualNetworkGuestLAN> virtualNetworkGuestLANList = new CopyOnWriteArrayList<zVMVirtualNetworkGuestLAN>();
	private CopyOnWriteArrayList<zVMVirtualNetworkVSwitch> virtualNetworkVSwitchList = new CopyOnWriteArrayList<zVMVirtualNetworkVSwitch>();
	private CopyOnWriteArrayList<zVMVirtualNetworkConnection> virtualNetworkConnectionList = new CopyOnWriteArrayList<zVMVirtualNetworkConnection>();
	private CopyOnWriteArrayList<zVMPrototype> protoList = new CopyOnWriteArrayList<zVMPrototype>();
	private CopyOnWriteArrayList<DASDGroup> DASDGroupList = new CopyOnWriteArrayList<DASDGroup>();
	/**
	 * Name index for DASDGroupList. addDASDGroupToList and removeDASDGroupFromList update both,
	 * and initDASD clears both before reloading, so a group found by name here is normally also in
	 * the list.
	 */
	private ConcurrentHashMap<String, DASDGroup> DASDGroupByNameMap = new ConcurrentHashMap<String, DASDGroup>();	
	private CopyOnWriteArrayList<DASDRegion> DASDRegionList = new CopyOnWriteArrayList<DASDRegion>();
	private ConcurrentHashMap<String, DASDRegion> DASDRegionByNameMap = new ConcurrentHashMap<String, DASDRegion>();	
	private CopyOnWriteArrayList<DASDVolume> DASDVolumeList = new CopyOnWriteArrayList<DASDVolume>();
	/**
	 * Volumes are indexed twice, by name and by real device address, next to DASDVolumeList. If
	 * two volumes share a name or an rdev, the map keeps only the one put last while the list
	 * holds both, which is why getDASDVolumesByVOLSER scans the list.
	 */
	private ConcurrentHashMap<String, DASDVolume> dasdVolumeByNameMap = new ConcurrentHashMap<String, DASDVolume>();
	private ConcurrentHashMap<String, DASDVolume> dasdVolumeByrdevMap = new ConcurrentHashMap<String, DASDVolume>();
	/**
	 * Performance data keyed by the SYSTEM_PERFORMANCE_* names. The getters return -1 for any key
	 * not yet filled, and updateUtilization(HashMap) replaces this reference with the caller's
	 * map.
	 */
	private HashMap<String, Object> systemUtilitzation = new HashMap<String, Object>(7);
	
	/**
	 * At most one listener is held; setStatus calls it after a real status change.
	 */
	private zVMSystemStatusChangeInterface statusChangeInterface;
	
	//Construct:
	public zVMsystem(HashMap<String, Object> props) {
		// Builds without calling initialize, so the caches stay empty until the init methods run.
		this(props, false);
	}
	
	public zVMsystem(HashMap<String, Object> props, boolean initalize) {
		populateProperties(props);
		
		setSystem(this); // System is this system!!!!
		
		// ObjectPermissions is a comma-separated list, for example "read,write" becomes [read,
		// write]; when the key is missing, no permission call is made. Arrays.asList gives a
		// fixed-size list backed by the split array.
		String newPermissionStr = (String)props.get("ObjectPermissions");
		if(newPermissionStr != null) {
			String[] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}
		
		if(initalize)
			initialize();
	}
	
	/*
	 * Gets the version of the VM
	 */
	public String getVMversion(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_VERSION);
	}
	
	/*
	 * Get the status of the attention required (0 if not set)
	 */
	public int getAttReqStatus(){
		// An unset property reads as 0; a set one must be an Integer, which setAttReqStatus
		// guarantees by boxing its int.
		if(getProperty(PROPERTY_ATTENTION_REQUIRED) == null)
			return 0;
		return (Integer)getProperty(PROPERTY_ATTENTION_REQUIRED);
	}
	
	/*
	 * Set the attention required ID
	 */
	public void setAttReqStatus(int newStatus){
		// Writes only on a real change, so calling it again with the current value leaves the
		// property untouched.
		int currStatus = getAttReqStatus();
		
		if(currStatus != newStatus)
			setProperty(PROPERTY_ATTENTION_REQUIRED, newStatus);	
	}
	
	// ABS overwrite:
	
	@Override
	public void populateErrors() {
		// Runs the base checks first and then fills fixed error slots: 0 for inconsistency, 1, 2
		// and 3 for the short, long and CSC service machines whose status property is exactly
		// "Failed". A null status or any other text, such as "OK", adds nothing. isInconsistant in
		// this class returns false.
		super.populateErrors();
		
		if(isInconsistant())
			errorMap.put(0, zVMsystem.ERR_INCONSISTENT);

		String shortSMStatus = (String)getProperty(zVMsystem.PROPERTY_SHORT_SM_STATUS);
		String longSMStatus = (String)getProperty(zVMsystem.PROPERTY_LONG_SM_STATUS);
		String CSCSMStatus = (String)getProperty(zVMsystem.PROPERTY_CSC_SM_STATUS);
		
		if( (shortSMStatus != null) && shortSMStatus.equals("Failed") )
			errorMap.put(1, zVMsystem.ERR_SHORT_SM);
		
		if( (longSMStatus != null) && longSMStatus.equals("Failed") )
			errorMap.put(2, zVMsystem.ERR_LONG_SM);
		
		if( (CSCSMStatus != null) && CSCSMStatus.equals("Failed") )
			errorMap.put(3, zVMsystem.ERR_CSC_SM);
	}
	
	/**
	 * Collects this system and each cached child whose isErrorFlagged is true, in the order
	 * system, users, prototypes, guest LANs, vSwitches, DASD groups, DASD volumes. DASD regions
	 * and network connections are not scanned. The result is a new list, so callers may change it
	 * freely.
	 */
	public List<AbstractZVMObject> getAllErrorFlaggedObjects(){
		List<AbstractZVMObject> errList = new ArrayList<AbstractZVMObject>();
		if(isErrorFlagged())
			errList.add(this);
		
		Iterator<zVMuser> userI = getUserList().iterator();
		while(userI.hasNext()){
			zVMuser tmpUser = userI.next();
			if(tmpUser.isErrorFlagged())
				errList.add(tmpUser);
		}
		Iterator<zVMPrototype> protoI = getProtoList().iterator();
		while(protoI.hasNext()){
			zVMPrototype tmpProto = protoI.next();
			if(tmpProto.isErrorFlagged())
				errList.add(tmpProto);
		}
		Iterator<zVMVirtualNetwork> vnI = getAllVirtualNetworks().iterator();
		while(vnI.hasNext()){
			zVMVirtualNetwork tmpVN = vnI.next();
			if(tmpVN.isErrorFlagged())
				errList.add(tmpVN);
		}
		Iterator<DASDGroup> dasdGroupI = getDASDGroupList().iterator();
		while(dasdGroupI.hasNext()){
			DASDGroup tmpGroup = dasdGroupI.next();
			if(tmpGroup.isErrorFlagged())
				errList.add(tmpGroup);
		}
		Iterator<DASDVolume> volI = getDASDVolumeList().iterator();
		while(volI.hasNext()){
			DASDVolume tmpVol = volI.next();
			if(tmpVol.isErrorFlagged())
				errList.add(tmpVol);
		}
		
		return errList;
	}
	
	/*
	 * Registers a status interface with the VM
	 * When the VM changes status the interface method will be invoked
	 */
	public void setStatusChangeInterface(zVMSystemStatusChangeInterface inter){
		// A second call replaces the earlier listener rather than adding to it.
		statusChangeInterface = inter;
	}
	
	/*
	 * Removes any status interface for this resource
	 */
	public void removeStatusChangeInterface(){
		statusChangeInterface = null;
	}
	
	/*
	 * This indicates if resource has a status change interface
	 */
	public boolean hasStatusChangeInterface(){
		if(statusChangeInterface != null)
			return true;
		return false;
	}
	
	private void initialize(){

	}//- End of initialize -//
		
	public void stopActiveUserThread() {
		// Only clears the flag read by getActiveUserThreadRun; no method in this class sets it
		// back to true.
		shouldActiveUserRun = false;
	}

	
	
/* ————————————————————————————————— */
/* Get        														 */
/* ————————————————————————————————— */


	public String getAPIPort(){
		
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_API_PORT);
	}
	
	public boolean getActiveUserThreadRun() {
		return shouldActiveUserRun;
	}
	
	@Override
	public zVMsystem getSystem(){
		return this;
	}
	
	public List<zVMPrototype> getProtoList(){
		// Returns the live cached list, not a copy, so changes made through it show up in every
		// lookup on this system.
		return protoList;
	}

	public int getProtoListSize(){
		return protoList.size();
	}
	
	public zVMPrototype getPrototypeByName(String proto){
		
		if(getProtoList() == null)
			return null;
		
		// Exact, case-sensitive match on the prototype name; the first match wins, entries whose
		// name is null are passed over, and null comes back when nothing matches.
		Iterator<zVMPrototype> itr = protoList.iterator();
		
		while(itr.hasNext()){
			zVMPrototype tmpProto = itr.next();
			if(tmpProto.getName() == null){
				removePrototypeFromList(tmpProto.getName());
				continue;
			}
			if(tmpProto.getName().equals(proto)){
				
				return tmpProto;
				
			}
		}
		
		return null;
	}
	
	/*
	 * This is used to reset the ready data indicators on a reload
	 */
	public void resetDataReadyIndicators(){
		// Clears the flags only; the cached lists keep their old contents until the matching init
		// method reloads them.
		isCMSDataReady = false;
		isNetworkDataReady = false;
		isPrototypeDataReady = false;
		isDASDDataReady = false;
	}
	
	public boolean isCMSDataReady(){
		return isCMSDataReady;
	}
	
	public boolean isNetworkDataReady(){
		return isNetworkDataReady;
	}
	
	public boolean isPrototypeDataReady(){
		return isPrototypeDataReady;
	}
	
	public boolean isDASDDataReady(){
		return isDASDDataReady;
	}
	
	public List<zVMVirtualNetwork> getAllVirtualNetworks(){
		// Builds a new list on each call with all guest LANs first, then all vSwitches, so callers
		// that rely on position see that order.
		List<zVMVirtualNetwork> retList = new ArrayList<zVMVirtualNetwork>();
		
		Iterator<zVMVirtualNetworkGuestLAN> guestLANI = virtualNetworkGuestLANList.iterator();
		while(guestLANI.hasNext()){
			zVMVirtualNetworkGuestLAN tmpGuestLAN = guestLANI.next();
			retList.add(tmpGuestLAN);
		}
		Iterator<zVMVirtualNetworkVSwitch> vswitchI = virtualNetworkVSwitchList.iterator();
		while(vswitchI.hasNext()){
			zVMVirtualNetworkVSwitch tmpVSwitch = vswitchI.next();
			retList.add(tmpVSwitch);
		}
		return retList;
	}
	
	public List<HashMap<String, Object>> getAllVirtualNetworkFromDB(){
		// Both queries must succeed; if either returns null, the whole method returns null even
		// when the other had rows. Each row map is tagged in place with VN_Type "zVMLAN" or
		// "zVMVSwitch", the same type strings that getVirtualNetworkByID(type, id) and
		// removeVirtualNetworkFromList test for.
		List<HashMap<String, Object>> dbGuestLANRet = zVMsystemManager.getInstance().getVNGLANall(getName());
		List<HashMap<String, Object>> dbVSwitchRet = zVMsystemManager.getInstance().getVNVSWITCHall(getName());
		
		if(dbGuestLANRet == null)
			return null;
		if(dbVSwitchRet == null)
			return null;
				
		List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
		
		Iterator<HashMap<String, Object>> guestLANI = dbGuestLANRet.iterator();
		while(guestLANI.hasNext()){
			HashMap<String, Object> tmpGuestLANMap = guestLANI.next();
			tmpGuestLANMap.put("VN_Type", "zVMLAN");
			retList.add(tmpGuestLANMap);
		}
		Iterator<HashMap<String, Object>> vswitchI = dbVSwitchRet.iterator();
		while(vswitchI.hasNext()){
			HashMap<String, Object> tmpVSwitchMap = vswitchI.next();
			tmpVSwitchMap.put("VN_Type", "zVMVSwitch");
			retList.add(tmpVSwitchMap);
		}
		return retList;
	}
	
	public CopyOnWriteArrayList<zVMVirtualNetworkGuestLAN> getAllGuestLANs(){
		return virtualNetworkGuestLANList;
	}
	
	public CopyOnWriteArrayList<zVMVirtualNetworkVSwitch> getAllVSwitches(){
		return virtualNetworkVSwitchList;
	}
	
	public CopyOnWriteArrayList<zVMVirtualNetworkConnection> getAllVirtualNetworkConnections(){
		return virtualNetworkConnectionList;
	}
	
	public List<zVMVirtualNetworkConnection> getAllVirtualNetworkConnectionsByGuest(String guestID){
		List<zVMVirtualNetworkConnection> retList = new ArrayList<zVMVirtualNetworkConnection>();
		
		// guestID is compared with equals, so it has to be in the same form stored on the
		// connection; discardConnectionsForGuest builds that form as systemName.guestName.
		Iterator<zVMVirtualNetworkConnection> connI = virtualNetworkConnectionList.iterator();
		while(connI.hasNext()){
			zVMVirtualNetworkConnection tmpConn = connI.next();
			if(tmpConn.getConnectionGuestID().equals(guestID))
				retList.add(tmpConn);
		}
		return retList;
	}
	
	public zVMVirtualNetworkConnection getVirtualNetworkConnectionByID(String connID){
		Iterator<zVMVirtualNetworkConnection> connI = virtualNetworkConnectionList.iterator();
		while(connI.hasNext()){
			zVMVirtualNetworkConnection tmpConn = connI.next();
			
			if(tmpConn.getID().equals(connID))
				return tmpConn;
		}
		return null;
	}

	public zVMVirtualNetwork getVirtualNetworkByID(String virtualNetworkID){
		
		// vSwitches are searched before guest LANs, so when both hold the same ID the vSwitch is
		// returned.
		zVMVirtualNetwork tmpNetwrok = getVirtualNetworkVSwitchByID(virtualNetworkID);
		if(tmpNetwrok != null)
			return tmpNetwrok;
		tmpNetwrok = getVirtualNetworkGuestLANByID(virtualNetworkID);
		if(tmpNetwrok != null)
			return tmpNetwrok;
		
		return null;
	}
	
	public zVMVirtualNetwork getVirtualNetworkByID(String virtualNetworkBTSType, String virtualNetworkID){
		// Any type other than "zVMLAN", including null, searches the vSwitch list.
		CopyOnWriteArrayList<? extends zVMVirtualNetwork> listToSearch = getAllVSwitches();
		if("zVMLAN".equals(virtualNetworkBTSType))
			listToSearch = getAllGuestLANs();
		
		Iterator<? extends zVMVirtualNetwork> vnI = listToSearch.iterator();
		while(vnI.hasNext()){
			zVMVirtualNetwork tmpVN = vnI.next();
			if(tmpVN.getID().equals(virtualNetworkID))
				return tmpVN;
		}
		return null;
	}
	
	public zVMVirtualNetworkGuestLAN getVirtualNetworkGuestLANByID(String guestLANID){
		Iterator<zVMVirtualNetworkGuestLAN> guestLANI = virtualNetworkGuestLANList.iterator();
		while(guestLANI.hasNext()){
			zVMVirtualNetworkGuestLAN tmpGuestLAN = guestLANI.next();
			if(tmpGuestLAN.getID().equals(guestLANID))
				return tmpGuestLAN;
		}
		return null;
	}
	
	public zVMVirtualNetwork getVirtualNetworkByTypeAndName(String type, String name){
		Iterator<zVMVirtualNetwork> networkI = getAllVirtualNetworks().iterator();
		
		while(networkI.hasNext()){
			zVMVirtualNetwork tmpNetwork = networkI.next();
			
			// Both the BTS type string and the ID must match; the name argument is compared with
			// getID of each network.
			if(tmpNetwork.getTypeForBTSRequets().equals(type) && tmpNetwork.getID().equals(name))
				return tmpNetwork;
		}
		return null;
	}
	
	public zVMVirtualNetworkGuestLAN getVirtualNetworkGuestLANByNameAndOwner(String name, String owner){
		Iterator<zVMVirtualNetworkGuestLAN> guestLANI = virtualNetworkGuestLANList.iterator();
		while(guestLANI.hasNext()){
			zVMVirtualNetworkGuestLAN tmpGuestLAN = guestLANI.next();
			// Name and owner must both match, each compared case-sensitively.
			if(tmpGuestLAN.getName().equals(name) && tmpGuestLAN.getOwner().equals(owner))
				return tmpGuestLAN;
		}
		return null;
	}
	
	public zVMVirtualNetworkVSwitch getVirtualNetworkVSwitchByName(String name){
		Iterator<zVMVirtualNetworkVSwitch> vswitchI = virtualNetworkVSwitchList.iterator();
		while(vswitchI.hasNext()){
			zVMVirtualNetworkVSwitch tmpVSwitch = vswitchI.next();
			if(tmpVSwitch.getName().equals(name))
				return tmpVSwitch;
		}
		return null;
	}
	
	public zVMVirtualNetworkVSwitch getVirtualNetworkVSwitchByID(String vswitchID){
		Iterator<zVMVirtualNetworkVSwitch> vswitchI = virtualNetworkVSwitchList.iterator();
		while(vswitchI.hasNext()){
			zVMVirtualNetworkVSwitch tmpVSwitch = vswitchI.next();
			if(tmpVSwitch.getID().equals(vswitchID))
				return tmpVSwitch;
		}
		return null;
	}
	
	public void addVirtualNetworkToList(zVMVirtualNetwork newNetwork){
		// Any other zVMVirtualNetwork subtype, or null, matches neither instanceof test and is not
		// added.
		if(newNetwork instanceof zVMVirtualNetworkGuestLAN)
			virtualNetworkGuestLANList.add((zVMVirtualNetworkGuestLAN)newNetwork);
		else if(newNetwork instanceof zVMVirtualNetworkVSwitch)
			virtualNetworkVSwitchList.add((zVMVirtualNetworkVSwitch)newNetwork);
	}
	
	public void addVirtualNetworkConnectionToList(zVMVirtualNetworkConnection newConn){
		virtualNetworkConnectionList.add(newConn);
	}
	
	public void removeVirtualNetworkConnectionFromList(zVMVirtualNetworkConnection tmpConn){
		virtualNetworkConnectionList.remove(tmpConn);
	}
	
	/**
	 * Chooses the list and looks up the object with the same type rule as
	 * getVirtualNetworkByID(type, id), but here the type must be non-null because equals is called
	 * on it. When no network matches, remove is called with null and the list is left as it was.
	 */
	public void removeVirtualNetworkFromList(String virtualNetworkBTSType, String virtualNetworkID){
		List<? extends zVMVirtualNetwork> listToRemoveFrom = virtualNetworkVSwitchList;
		if(virtualNetworkBTSType.equals("zVMLAN"))
			listToRemoveFrom = virtualNetworkGuestLANList;
		zVMVirtualNetwork vnToRemove = getVirtualNetworkByID(virtualNetworkBTSType, virtualNetworkID);
		listToRemoveFrom.remove(vnToRemove);
	}
	
	public CopyOnWriteArrayList<DASDGroup> getDASDGroupList(){
		return DASDGroupList;
	}
	
	public int getDASDGroupListSize(){
		return DASDGroupList.size();
	}
	
	/**
	 * The null check matters because ConcurrentHashMap.get throws NullPointerException for a null
	 * key.
	 */
	public DASDGroup getDASDGroupByName(String groupName){
		if(groupName == null)
			return null;
		return DASDGroupByNameMap.get(groupName);
	}
	
	/*
	 * This will look at the local list AND check the DB 
	 */
	public boolean isDASDGroupExsitsByName(String groupName){
		// Checks the cache first and falls back to the database, keyed as systemName.groupName,
		// for example SYS1.GRP1; a null or empty row counts as no group.
		if(getDASDGroupByName(groupName) != null)
			return true;
		HashMap<String, Object> dasdGRP = zVMsystemManager.getInstance().getDASDGroupSpecific(getName()+"."+groupName);
		if(dasdGRP == null)
			return false;
		if(dasdGRP.isEmpty())
			return false;
		return true;
	}
	
	public String getDASDummyRegionName(){
		// The stored value is returned trimmed and upper-cased, for example " abc " becomes "ABC";
		// null stays null.
		String DASDDummyRegion = (String)getProperty(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_NAME);
		if(DASDDummyRegion != null)
			DASDDummyRegion = DASDDummyRegion.trim().toUpperCase();
		return DASDDummyRegion;
	}
	
	public String getDASDDummyRegionVOLID(){
		String DASDDummyVolid = (String)getProperty(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID);
		if(DASDDummyVolid != null)
			DASDDummyVolid = DASDDummyVolid.trim().toUpperCase();
		return DASDDummyVolid;
	}
	
	public void setDASDDummyRegionVOLID(String newVOLID){
		
		// The value is stored as given; trimming and upper-casing happen only when
		// getDASDDummyRegionVOLID reads it.
		setProperty(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID, newVOLID);
	}
	
	public CopyOnWriteArrayList<DASDRegion> getDASDRegionList(){
		return DASDRegionList;
	}
	
	public CopyOnWriteArrayList<DASDVolume> getDASDVolumeList(){
		return DASDVolumeList;
	}
	
	public ConcurrentHashMap<String, DASDVolume> getDASDVolumesMapByName(){
		return dasdVolumeByNameMap;
	}
	
	public ConcurrentHashMap<String, DASDVolume> getDASDVolumesMapByRdev(){
		return dasdVolumeByrdevMap;
	}
	
	public int getDASDVolumeListSize(){
		return DASDVolumeList.size();
	}
	
	public DASDVolume getDASDVolumeByName(String name){
		// name must be non-null, since ConcurrentHashMap.get rejects null keys and, unlike
		// getDASDGroupByName, there is no guard here.
		return dasdVolumeByNameMap.get(name);
	}
	public List<DASDVolume> getDASDVolumesByVOLSER(String volser){
		List<DASDVolume> retList = new ArrayList<DASDVolume>();
		
		// Scans the list instead of the name map, which keeps only the last volume put per name.
		// The match is trimmed and case-insensitive on both sides, so " vol001" matches "VOL001 ";
		// volser must be non-null.
		Iterator<DASDVolume> GroupI = getDASDVolumeList().iterator();
		while(GroupI.hasNext()){
			DASDVolume tmpDASD = GroupI.next();
			if(tmpDASD.getName().trim().equalsIgnoreCase(volser.trim()))
				retList.add(tmpDASD);
		}
		return retList;
	}
	
	public DASDVolume getDASDVolumeByRdev(String rdev){
		if(rdev == null)
			return null;
		return dasdVolumeByrdevMap.get(rdev);
	}
	
	public DASDRegion getDASDRegionByName(String name){
		return DASDRegionByNameMap.get(name);
	}
	
	@Override
	public String getID() {
		// getID, getName and toString all return the system name, so the name also serves as the
		// identifier.
		return getName();
	}
	
	@Override
	public String getName(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_NAME);
		
	}
	
	/*
	 * Returns the VM Service Level for this system:
	 */
	public String getVMServiceLevel() {
		
		// The property must be set, since toString is called on it directly; a non-String value is
		// returned as its toString text.
		Object tmpProperty = getProperty(DB_FIELD_ZVMSYSTEM_SERVICE_LEVEL);
		String serviceLevel = tmpProperty.toString();
		return serviceLevel;
	}
	
	public String getIP(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_IP);
	}
	
	public String getAPIUser(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_API_USERNAME);
	}
	
	public String getIPLTime(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_IPL_TIME);
	}
	
	public String getVMType(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_TYPE);
	}
	
	public String getHostname(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_HOSTNAME);
	}
	
	public String getIP6(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_IPV6);
	}
	
	public String getDescription(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_DESCRIPTION);
	}
	
	public String getCPUId(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_CPU_SERIAL);
	}
	
	public void setStatus(String status) {
		// status must be non-null. An unchanged status returns early, so the listener only hears
		// real transitions; it receives the old value and the value read back after setProperty.
		String oldStatus = getStatus();
		if(status.equals(oldStatus))
			return;
		setProperty(DB_FIELD_ZVMSYSTEM_STATUS, status);
		// notify status change:
		if(hasStatusChangeInterface())
			statusChangeInterface.updateStatus(this, oldStatus, getStatus());
	}
	
	// Only compares with the current status; no update is made.
	public void updateStatusNoReconnect(String status){
		if(status.equals(getStatus()))
			return;
	}
	
	public String getStatus(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_STATUS);
	}
	
	@Override
	public String toString(){
		return getName();
	}
	
	public String getCPCID(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_CPC_ID);
	}
	
	public void setCPCID(String cpcid){
		setProperty(DB_FIELD_ZVMSYSTEM_CPC_ID,cpcid);	
	}

	public String getServiceMachineServerIPAddress(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS);
	}
	
	public void setServiceMachineIPAddress(String newIP){
		// Writes when no address is stored yet or when the new one differs, so setting the same
		// address again causes no property update.
		if(getServiceMachineServerIPAddress() == null){
			setProperty(DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS, newIP);
			return;
		}
		
		if(!getServiceMachineServerIPAddress().equals(newIP)){
			setProperty(DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS, newIP);
		}
	}
	
	public String getServicMachineServerPort(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_CLC_PORT);
	}
	
	/*
	 * This is the real start socket number for CLC:
	 * Short 		= base
	 * Long  		= base + 1
	 * CSC 			= base + 2
	 */
	public int getServicMachineServerPortShort(){
		// The stored base port feeds all three service machine ports: for a base of "9000", short
		// is 9000, long is 9001 and CSC is 9002.
		String currPort = (String)getProperty(DB_FIELD_ZVMSYSTEM_CLC_PORT);
		int port = WAVEconv.str2int(currPort);
		return port;
	}
	
	public int getServicMachineServerPortLong(){
		return getServicMachineServerPortShort() + 1;
	}
	
	public int getServicMachineServerPortCSC(){
		return getServicMachineServerPortShort() + 2;
	}
	
	public void setServiceMachinePort(String newPort){
		// Same rule as setServiceMachineIPAddress: write when unset or different, skip when equal.
		if(getServicMachineServerPort() == null){
			setProperty(DB_FIELD_ZVMSYSTEM_CLC_PORT, newPort);
			return;
		}
		if(!getServicMachineServerPort().equals(newPort))
			setProperty(DB_FIELD_ZVMSYSTEM_CLC_PORT, newPort);	
	}
	
	public zVMuser getzVMuserByName(String name){
		Iterator<zVMuser> userI = getUserList().iterator();
		zVMuser tmpUser;
		
		while(userI.hasNext()){
			tmpUser = userI.next();
			// Case-insensitive. If reading a user's name throws, for example on a null name, the
			// search stops and returns null instead of checking the remaining users.
			try{if(tmpUser.getName().equalsIgnoreCase(name))	
			return tmpUser;			
			}
			catch(Exception e){
				return null;
			}
		}
	return null;	
	}
	
	// Can return null
	public zVMuser getzVMUserByID(String ID){	
		if(getUserList() != null){
			Iterator<zVMuser> userI = getUserList().iterator();
			while(userI.hasNext()){
				zVMuser tmpUser = userI.next();
				// Case-insensitive on the ID; a null ID matches nothing because
				// equalsIgnoreCase(null) is false.
				if(tmpUser.getID().equalsIgnoreCase(ID)){	
					return tmpUser;
				}
			}
		}
		return null;	
	}
	
	public List<zVMuser> getUserList() {
		return userList;
	}
	
	public int getUserListSize(){
		return userList.size();
	}

	public zVMuser getUserByName(String name) {
		
		// Unlike getzVMuserByName, calling equalsIgnoreCase on the argument lets users with a null
		// name be skipped without an exception; null or empty input returns null at once.
		if(name == null || name.length() == 0)
			return null;
		Iterator<zVMuser> userI = getUserList().iterator();
		while(userI.hasNext()){
			zVMuser tmpUser = userI.next();
			if(name.equalsIgnoreCase(tmpUser.getName()))	
				return tmpUser;
		}
		return null;
	}
	
	public List<zVMuserGroup> getAllUserGroups(){
		return userGroupList;
	}
	
	public zVMuserGroup getUserGroupsByName(String currGroup) {
		if(getAllUserGroups() != null){
			Iterator<zVMuserGroup> groupI = getAllUserGroups().iterator();
			while(groupI.hasNext()){
				zVMuserGroup tmpUserGroup = groupI.next();
				// Case-insensitive match on the group name; the first match is returned.
				if(tmpUserGroup.getName().equalsIgnoreCase(currGroup))	
					return tmpUserGroup;
			}
		}
		return null;
	}
	
	/*
	 * This will return all users for a certain group
	 */
	public List<zVMuser> getUsersForGroup(String groupName){
		List<zVMuser> retList = new ArrayList<zVMuser>();
		
		Iterator<zVMuser> userI = userList.iterator();
		while(userI.hasNext()){
			zVMuser tmpUser = userI.next();
			// Exact, case-sensitive comparison with each user's group name; the result is a new
			// list.
			if(tmpUser.getUserGroup().equals(groupName))
				retList.add(tmpUser);
		}
		
		return retList;
	}
	
	public int getResourceStatus() {
		// Reads the VM_System_Machine_ID property as an Integer and returns -1 when it is unset.
		Integer tmpInt = (Integer)getProperty(DB_FIELD_ZVMSYSTEM_MACHINE_ID);
		if(tmpInt == null)
			return -1;
		return tmpInt;
	}
	
	public void setResourceStatus(int status) {
		setProperty(DB_FIELD_ZVMSYSTEM_MACHINE_ID, status);
	}
	
	@Override
	public String getCreateUser(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_CREATE_USER);
		
	}
	
	@Override
	public String getCreateTimeStamp(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP);
	}
	
	@Override
	public void setCreate() {

	}
	
	@Override
	public String getLastModifiedUser() {
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_UPDATE_USER);
	}
	
	@Override
	public String getLastModifiedTimeStamp(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_UPDATE_TIMESTAMP);
	}
	
	@Override
	public void setUpdate() {
	}

	@Override
	public boolean isInconsistant() {	
		return false;
	}
	
	public List<String> getAllInaccessibleSystemsInDirectory(){
		List<String> notAccessibleSystemList = new ArrayList<String>();
		// Returns the names of all systems that share this system's directory ID and report
		// isAccessible as false, in the order the manager lists them.
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(getDirectoryID());
		
		Iterator<zVMsystem> sysI = sysList.iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys = sysI.next();
			if(!tmpSys.isAccessible())
				notAccessibleSystemList.add(tmpSys.getName());
		}
		
		return notAccessibleSystemList;
	}
	
	@Override
	public Object clone(){
		// Builds a new system from the property map only. Cached lists, ready flags, utilization
		// data and the status listener are not carried over, and permissions are applied again
		// only when ObjectPermissions is present in the properties.
		return new zVMsystem(getAllProperties());
	}

	/*
	 * This will load all needed DASD info for this system
	 */
	public void initDASD(){
			
		// The flag drops first so readers see DASD data as not ready while the collections are
		// emptied and refilled.
		isDASDDataReady = false;
		
		if(DASDVolumeList != null)
			DASDVolumeList.clear();
		else
			DASDVolumeList = new CopyOnWriteArrayList<DASDVolume>();
		// All six DASD collections are cleared before loading, so each call fully replaces the
		// DASD cache; a query that fails later leaves its collection empty.
		dasdVolumeByNameMap.clear();
		dasdVolumeByrdevMap.clear();
		DASDRegionList.clear();
		DASDRegionByNameMap.clear();
		DASDGroupList.clear();
		DASDGroupByNameMap.clear();
		
		//Regions:
		WAVEDebugTimer timer = new WAVEDebugTimer();
		timer.start("Loading regions for system "+getName());
		List<HashMap<String, Object>> tmpDBRegionList = zVMsystemManager.getInstance().getAllDasdRegionSpecificInScope(getName());
				
		// Stays null when the region query fails, and in that case each DASDVolume below is built
		// with a null region map.
		HashMap<String, List<DASDRegion>> regionsMap = null;
		
		if(tmpDBRegionList != null){
			regionsMap = new HashMap<String, List<DASDRegion>>(tmpDBRegionList.size());
			Iterator<HashMap<String, Object>> dasdRegionIt = tmpDBRegionList.iterator();
			
			while(dasdRegionIt.hasNext()){
				HashMap<String, Object> tmpDASDRegionMap = dasdRegionIt.next();
				DASDRegion currRegion = new DASDRegion(tmpDASDRegionMap, this);
				
				// Regions are grouped by the key systemName.rdev of the volume they sit on, for
				// example SYS1.1A2B mapping to every region on that volume. The volume constructor
				// receives this map, which is why regions have to load before volumes.
				String volumeID = getSystem().getName() + "." + currRegion.getVolumeRdevBySystem(getSystem().getName());
				List<DASDRegion> regionList = regionsMap.get(volumeID);
				if(regionList == null)
					regionList = new ArrayList<DASDRegion>();
					
				regionList.add(currRegion);
				
				regionsMap.put(volumeID, regionList);
				
				DASDRegionList.add(currRegion);
				DASDRegionByNameMap.put(currRegion.getName(), currRegion);
			}
			
		}else{
			issueWarning("Error Obtaining DASD Region List");
		}
		
		timer.end(getClass().getName());
		timer.start("Loading FCPs for system "+getName());
		HashMap<String, List<FCPconnectionDescriptor>> fcpMap = new HashMap<String, List<FCPconnectionDescriptor>>();
		List<HashMap<String, Object>> fcpData = zVMsystemManager.getInstance().getAllFCPconnections(getName());
		if(fcpData != null){
			Iterator<HashMap<String, Object>> iFcp = fcpData.iterator();
			while(iFcp.hasNext()){
				HashMap<String, Object> currFcp = iFcp.next();
				// Rows with a null or empty targetEdevID are skipped. The rest are grouped by EDEV
				// ID, so two rows for EDEV E100 become one list of two descriptors.
				if(currFcp.get("targetEdevID") == null)
					continue;
				if(((String)currFcp.get("targetEdevID")).length() > 0){
					FCPconnectionDescriptor currConn = new FCPconnectionDescriptor(currFcp);
					List<FCPconnectionDescriptor> currEDEVconn = fcpMap.get(currConn.getEDEVid());
					if(currEDEVconn == null)
						currEDEVconn = new ArrayList<FCPconnectionDescriptor>();
					
					currEDEVconn.add(currConn);
					fcpMap.put(currConn.getEDEVid(), currEDEVconn);
				}
			}
		}
		timer.end(getClass().getName());
		//Volumes:
		timer.start("Loading DASD Volumes for system "+getName());
		List<HashMap<String, Object>> tmpDBVolumeList = zVMsystemManager.getInstance().getAllDasdVolume(getName());
		
		if(tmpDBVolumeList != null){
			
			Iterator<HashMap<String, Object>> dasdVolumeIt = tmpDBVolumeList.iterator();
			
			while(dasdVolumeIt.hasNext()){
				HashMap<String, Object> tmpDASDVolumeMap = dasdVolumeIt.next();
				
				DASDVolume currVol = new DASDVolume(tmpDASDVolumeMap, this, regionsMap);

				// fcpMap.get returns null when the volume's ID has no FCP path, so setPathList
				// receives null for such volumes.
				currVol.setPathList(fcpMap.get(currVol.getID()));
				dasdVolumeByNameMap.put(currVol.getName(), currVol);
				// A later volume with the same name or real device address replaces the earlier
				// map entry, while DASDVolumeList keeps both.
				dasdVolumeByrdevMap.put(currVol.getVolumeRealDeviceAddress(), currVol);
				DASDVolumeList.add(currVol);
			}
			
		}else{
			issueWarning("Error Obtaining DASD Volume List");
		}
		
		timer.end(getClass().getName());
		//Groups:
		timer.start("Loading DASD Groups for system "+getName());
		List<HashMap<String, Object>> tmpDBGroupList = zVMsystemManager.getInstance().getAllDasdGroupsInScope(getName());
		
		if(tmpDBGroupList != null){
			List<DASDGroup> tmpGroupList = new ArrayList<DASDGroup>();
			
			Iterator<HashMap<String, Object>> dasdGroupIt = tmpDBGroupList.iterator();
			while(dasdGroupIt.hasNext()){
				HashMap<String, Object> tmpDASDGroupMap = dasdGroupIt.next();
				DASDGroup grp = new DASDGroup(tmpDASDGroupMap, this);
				tmpGroupList.add(grp);
				DASDGroupByNameMap.put(grp.getName(), grp);
			}
			// Groups are collected first and added with one addAll, so the copy-on-write list is
			// copied once instead of once per group, and readers of the list see either none or
			// all of them.
			DASDGroupList.addAll(tmpGroupList);
		}else{
			issueWarning("Error Obtaining DASD Group List");
		}
		timer.end(getClass().getName());
		// Set true even when one of the queries failed; those failures only produce a debug-level
		// message through issueWarning.
		isDASDDataReady = true;
	}
	
	private void issueWarning(String message){
		// Logs at debug level only, prefixed with the system name, for example "SYS1 -> Error
		// Obtaining DASD Volume List".
		WAVEDebug.debugMsg(getClass().toString(), getName()+" -> "+message, WAVEDebug.DEBUG_LVL_DEBUG);
	}

	/*
	 * This will load all needed network info for this system
	 */
	public void initNetwork(){
		isNetworkDataReady = false;
		
		// All three network lists are emptied before loading, so a failed query leaves them empty
		// or only partly filled.
		virtualNetworkGuestLANList.clear();
		virtualNetworkVSwitchList.clear();
		virtualNetworkConnectionList.clear();
		
		List<RealDeviceDedicatedLink> dedLinkList = new ArrayList<RealDeviceDedicatedLink>();
		List<HashMap<String, String>> dedMapList = RealDeviceManager.getInstance().getAllRealDeviceDedicatedInSystem(getName());
		// A null result from this query or any later one returns without setting
		// isNetworkDataReady, keeping whatever was loaded up to that point.
		if(dedMapList == null){
			issueWarning("Error Obtaining Dedicated device list");
			return;
		}
		
		Iterator<HashMap<String, String>> dedMapI = dedMapList.iterator();
		while(dedMapI.hasNext()){
			HashMap<String, String> tmpDedLinkMap = dedMapI.next();
			RealDeviceDedicatedLink tmpLink = new RealDeviceDedicatedLink(
					tmpDedLinkMap.get("Real_Device_Unique_ID"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Object_Type"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Object_ID"),
					tmpDedLinkMap.get("Real_Device_Type"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Context")
					);
			dedLinkList.add(tmpLink);
		}
		
		
		// GLANs:
		List<HashMap<String, Object>> tmpGuestLANList = zVMsystemManager.getInstance().getVNGLANall(getName());
		
		if(tmpGuestLANList == null)
			return;
				
		Iterator<HashMap<String, Object>> guestLANI = tmpGuestLANList.iterator();
		while(guestLANI.hasNext()){
			HashMap<String, Object> tmpGuestLANMap = guestLANI.next();
			zVMVirtualNetworkGuestLAN newGuestLAN = new zVMVirtualNetworkGuestLAN(tmpGuestLANMap, this);
	
			//VNS
			Iterator<WAVEVirtualNetworkSegment> vnsItr = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
			while(vnsItr.hasNext()){
				WAVEVirtualNetworkSegment tmpVNS = vnsItr.next();
				Iterator<HashMap<String, String>> tmpVNMap = tmpVNS.getConnectedVNList().iterator();
				while(tmpVNMap.hasNext()){
					HashMap<String, String> tmpMap = tmpVNMap.next();
					if(	(tmpMap.get("VN_Type").equals("zVMLAN")) && (tmpMap.get("VN_ID").equals(newGuestLAN.getID())) ){
						newGuestLAN.addVNS(tmpVNS);
						break;
					}
				}
			}
			
			virtualNetworkGuestLANList.add(newGuestLAN);
		}
		
		// vSwitches:
		List<HashMap<String, Object>> tmpVSwitchListRet = zVMsystemManager.getInstance().getVNVSWITCHall(getName());
		
		if(tmpVSwitchListRet == null)
			return;
		
		Iterator<HashMap<String, Object>> vswitchI = tmpVSwitchListRet.iterator();
		while(vswitchI.hasNext()){
			HashMap<String, Object> tmpVSwitchMap = vswitchI.next();
			zVMVirtualNetworkVSwitch newVSwitch = new zVMVirtualNetworkVSwitch(tmpVSwitchMap, this);
			
			//VNS
			Iterator<WAVEVirtualNetworkSegment> vnsItr = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
			while(vnsItr.hasNext()){
				WAVEVirtualNetworkSegment tmpVNS = vnsItr.next();
				Iterator<HashMap<String, String>> tmpVNMap = tmpVNS.getConnectedVNList().iterator();
				while(tmpVNMap.hasNext()){
					HashMap<String, String> tmpMap = tmpVNMap.next();
					if(	(tmpMap.get("VN_Type").equals("zVMVSwitch")) && (tmpMap.get("VN_ID").equals(newVSwitch.getID())) ){
						newVSwitch.addVNS(tmpVNS);
						break;
					}
				}
			}
			
			// Dedicated links whose owner ID equals the vSwitch ID add their real device to the
			// vSwitch; a device ID that the RealDeviceManager cannot resolve is skipped.
			Iterator<RealDeviceDedicatedLink> dedLinkI = dedLinkList.iterator();
			while(dedLinkI.hasNext()){
				RealDeviceDedicatedLink tmpLink = dedLinkI.next();
				if(tmpLink.getRealDeviceOwnerID().equals(newVSwitch.getID())){
					RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByID(tmpLink.getRealDeviceDeviceID());
					if(tmpDevice != null)
						newVSwitch.getRealDeviceRepository().addRealDevice(tmpDevice);
				}
			}
			
			newVSwitch.populateErrors();
			virtualNetworkVSwitchList.add(newVSwitch);
		}
		
		// Connections:
		List<HashMap<String, Object>> tmpConnectionListRet = WAVEVirtualNetworkSegmentManager.getInstance().getAllConnections(getName());
		
		if(tmpConnectionListRet == null)
			return;
		
		Iterator<HashMap<String, Object>> connI = tmpConnectionListRet.iterator();
		while(connI.hasNext()){
			HashMap<String, Object> tmpConnMap = connI.next();
			zVMVirtualNetworkConnection newConn = new zVMVirtualNetworkConnection(tmpConnMap, this);
			virtualNetworkConnectionList.add(newConn);
		}
		
		isNetworkDataReady = true;
	}
	
	public void populateNetworkConnectionsForGuest(String guestName){
		// Connections:
		List<HashMap<String, Object>> tmpConnectionListRet = WAVEVirtualNetworkSegmentManager.getInstance().getAllConnectionsForGuest(getName()+"."+guestName);
		
		if(tmpConnectionListRet == null)
			return;
		
		Iterator<HashMap<String, Object>> connI = tmpConnectionListRet.iterator();
		while(connI.hasNext()){
			HashMap<String, Object> tmpConnMap = connI.next();
			zVMVirtualNetworkConnection newConn = new zVMVirtualNetworkConnection(tmpConnMap, this);
			virtualNetworkConnectionList.add(newConn);
		}
	}
	
	public void discardConnectionsForGuest(String guestName){
		// Removes every connection whose guest ID equals systemName.guestName; the snapshot
		// iterator allows removal inside the loop.
		Iterator<zVMVirtualNetworkConnection> connI = virtualNetworkConnectionList.iterator();
		while(connI.hasNext()){
			zVMVirtualNetworkConnection tmpConn = connI.next();
			if(tmpConn.getConnectionGuestID().equals(getName()+"."+guestName))
				virtualNetworkConnectionList.remove(tmpConn);
		}
	}
	
	/*
	 * This will init all prototypes of this system
	 */
	public void initPrototypes(){	
		// The flag is set true only when the query succeeds; on a null result the list stays empty
		// and the flag stays false.
		isPrototypeDataReady = false;
		
		if(protoList != null)
			protoList.clear();
		else
			protoList = new CopyOnWriteArrayList<zVMPrototype>();
		
		List<HashMap<String, Object>> tmpDBProtoList = zVMsystemManager.getInstance().getAllPrototypeSpecificProperties(getName());

		if(tmpDBProtoList != null){
			List<zVMPrototype> tmpProtoList = new ArrayList<zVMPrototype>();
			Iterator<HashMap<String, Object>> i = tmpDBProtoList.iterator();		
			while(i.hasNext()){
				HashMap<String, Object> protoDetails = i.next();
				zVMPrototype tmpProto = new zVMPrototype(protoDetails, this);
				
				// A prototype's backing user, when present, is marked as a prototype.
				if(tmpProto.getProtoUser() != null)
					tmpProto.getProtoUser().setAsPrototype(true);
								
				tmpProtoList.add(tmpProto);
				}
			protoList.addAll(tmpProtoList);
			isPrototypeDataReady = true;
		}	
	}
	
	/*
	 * CMS data init (user, group, etc)
	 */
	public void initUserList(){	
		
		VMProfileManager.getInstance().getAllProfiles(getName());
		
		HashMap<String, HashMap<String, Object>> userEntryList = null;
		List<HashMap<String, Object>> userGroupEntryList = null;
		
		// Both lists and the CMS flag are reset before loading, so a failed load leaves no stale
		// users or groups visible.
		if(userGroupList != null)
			userGroupList.clear();
		else
			userGroupList = new CopyOnWriteArrayList<zVMuserGroup>();
		
		if(userList != null)
			userList.clear();
		else
			userList = new CopyOnWriteArrayList<zVMuser>();
		
		isCMSDataReady = false;
		
		// init entity dedicated lists:
		List<RealDeviceDedicatedLink> dedLinkList = new ArrayList<RealDeviceDedicatedLink>();
		List<HashMap<String, String>> dedMapList = RealDeviceManager.getInstance().getAllRealDeviceDedicatedInSystem(getName());
		// When the dedicated-device query fails, the method returns with both lists already
		// emptied and isCMSDataReady false.
		if(dedMapList == null){
			issueWarning("Error Obtaining Dedicated device list");
			return;
		}
		
		Iterator<HashMap<String, String>> dedMapI = dedMapList.iterator();
		while(dedMapI.hasNext()){
			HashMap<String, String> tmpDedLinkMap = dedMapI.next();
			RealDeviceDedicatedLink tmpLink = new RealDeviceDedicatedLink(
					tmpDedLinkMap.get("Real_Device_Unique_ID"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Object_Type"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Object_ID"),
					tmpDedLinkMap.get("Real_Device_Type"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Context")
					);
			dedLinkList.add(tmpLink);
		}
		
		userGroupEntryList = zVMsystemManager.getInstance().getAllUserGroups(getName());
		userEntryList = zVMsystemManager.getInstance().getAllGuestSpecificInScope(getName());
		
		if(userGroupEntryList != null){
			
			List<zVMuserGroup> tmpGroupList = new ArrayList<zVMuserGroup>();
			Iterator<HashMap<String, Object>> i = userGroupEntryList.iterator();	
			while(i.hasNext()){
				zVMuserGroup tmpGroup = new zVMuserGroup(i.next(), this);
				tmpGroupList.add(tmpGroup);
			}
			userGroupList.addAll(tmpGroupList);
		}else{
			issueWarning("Error Obtaining User Group List");
		}
		
		if(userEntryList != null){
			// Create new owner to Dev List Map
			HashMap<String, List<RealDeviceDedicatedLink>> ownerMap = new HashMap<String, List<RealDeviceDedicatedLink>>();
			
			// Add existing device links:
			Iterator<RealDeviceDedicatedLink> dedLinkI = dedLinkList.iterator();
			while(dedLinkI.hasNext()){
				RealDeviceDedicatedLink currLink = dedLinkI.next();
				
				// Only links owned by "zVMUser" with a non-null owner ID are kept, grouped by
				// owner ID, so two links owned by guest X form one list of two for X.
				if(!"zVMUser".equals(currLink.getRealDeviceOwnerType()))
					continue;
				
				if(currLink.getRealDeviceOwnerID() == null)
					continue;
				
				List<RealDeviceDedicatedLink> ownerList = ownerMap.get(currLink.getRealDeviceOwnerID());
				if(ownerList == null)
					ownerList = new ArrayList<RealDeviceDedicatedLink>();
				
				ownerList.add(currLink);
				ownerMap.put(currLink.getRealDeviceOwnerID(), ownerList);
			}
			
			List<zVMuser> tmpUserList = new ArrayList<zVMuser>();
			// Users come from the values of a map, so their order follows HashMap iteration, not
			// the database order.
			Iterator<HashMap<String, Object>> i = userEntryList.values().iterator();		
			while(i.hasNext()){
				zVMuser tmpUser = new zVMuser(i.next(), this);
				tmpUserList.add(tmpUser);
			
				// Add devices for this entity:
				List<RealDeviceDedicatedLink> ownerList = ownerMap.get(tmpUser.getID());
				
				if(ownerList != null){
					Iterator<RealDeviceDedicatedLink> userDedLinkI = ownerList.iterator();
					while(userDedLinkI.hasNext()){
						RealDeviceDedicatedLink tmpLink = userDedLinkI.next();
						// Each link's device is looked up by its device ID and added to that
						// user's real device repository.
						RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByID(tmpLink.getRealDeviceDeviceID());
						tmpUser.getRealDeviceRepository().addRealDevice(tmpDevice);
					}
				}
			}
			userList.addAll(tmpUserList);
			// The flag depends only on the user list loading; a failed group query just logs a
			// debug message.
			isCMSDataReady = true;
		}else{
			issueWarning("Error Obtaining User List");
		}
		
	}
	
	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		
		map.put("Name", getName());
		map.put("IP Address", getIP());
		
		// getStatus must be non-null here, since equals is called on it.
		if(getStatus().equals(zVMsystem.STATUS_ACTIVE)){
			map.put("Status", "ACTIVE");
			if(isCMSDataReady() && isNetworkDataReady() && isPrototypeDataReady() && isDASDDataReady()){
				map.put("Total Users", Integer.valueOf(getUserListSize()).toString());
				map.put("Total Virtual Networks", Integer.valueOf(getAllVirtualNetworks().size()).toString());
				map.put("Total Prototypes", Integer.valueOf(getProtoListSize()).toString());
				map.put("Total Volumes", Integer.valueOf(getDASDVolumeListSize()).toString());
				map.put("Total Volume Groups", Integer.valueOf(getDASDGroupListSize()).toString());

				// Only volumes with a positive size count. Available sums all of them, while
				// assigned adds only those with status "Assigned": volumes of 10 GB assigned and 5
				// GB free give assigned 10 and available 15.
				float totalAssignedStorageInGB = 0;
				float totalAvailableStorageInGB = 0;		
				Iterator<DASDVolume> volIt = getDASDVolumeList().iterator();
				while(volIt.hasNext()){
					DASDVolume tmpVol = volIt.next();
					if(tmpVol.getVolumeSizeInGB() > 0){
						if(tmpVol.getVolumeStatus().equals("Assigned"))
							totalAssignedStorageInGB += tmpVol.getVolumeSizeInGB();
						totalAvailableStorageInGB += tmpVol.getVolumeSizeInGB();
					}
				}
				double totalFreeStorageWithinGroupInGB = 0;
				Iterator<DASDRegion> regionI = getDASDRegionList().iterator();
				while(regionI.hasNext()){
					DASDRegion tmpRegion = regionI.next();
					// Only regions that belong to at least one DASD group count; the volume with
					// the region's name supplies the free size, and volumes with no positive free
					// size add nothing.
					if( (tmpRegion.getAllDasdGroupsForRegion() != null) && (tmpRegion.getAllDasdGroupsForRegion().size() > 0) ){
						DASDVolume tmpVolume = getDASDVolumeByName(tmpRegion.getName());
						if( (tmpVolume != null) && tmpVolume.getVolumeFreeSizeInGB() > 0 ){
							totalFreeStorageWithinGroupInGB += tmpVolume.getVolumeFreeSizeInGB();
						}
					}
				}
				// Exactly two fraction digits, so 12.5 becomes "12.50" and 3.456 becomes "3.46";
				// other formatting follows the default locale.
				DecimalFormat format = new DecimalFormat();
				format.setMinimumFractionDigits(2);
				format.setMaximumFractionDigits(2);
				map.put("DASD Free Storage Within Groups", format.format(totalFreeStorageWithinGroupInGB)+" GB");
				map.put("DASD Storage Assigned to Groups", format.format(totalAssignedStorageInGB)+" GB");
				map.put("DASD Storage Available", format.format(totalAvailableStorageInGB)+" GB");
			}else{
				// Placeholder rows shown while any of the four ready flags is still false.
				map.put("Total Users", "Data not available yet");
				map.put("Total GLANs", "Data not available yet");
				map.put("Total Prototypes", "Data not available yet");
				map.put("Total Work Units", "Data not available yet");
			}
		}
		else{
			map.put("Status", getStatus());
		}
		
		// String concatenation turns a missing user or timestamp into the text "null".
		map.put("Modified By", getLastModifiedUser()+" on "+getLastModifiedTimeStamp());
		map.put("Created By", getCreateUser()+" on "+getCreateTimeStamp());
		
		return map;
	}

	@Override
	public int getTypeForViewer() {
		return 9;
	}
	
	@Override
	public String getTypeForBTSRequets(){
		return "zVMSystem";
	}
	
	@Override
	public boolean isLocked() {
		// The system counts as locked when its own locker value is non-empty or when its CPC
		// reports locked; for example, an empty locker with an unlocked CPC gives false.
		boolean sysLocked = true;
		String locker = getLocker();
		
		if(locker == null)
			sysLocked = false;
		else if(locker.length() == 0)
			sysLocked = false;
		
		return (sysLocked || CPCManager.getInstance().getCPCByID(getCPCID()).isLocked());
	}

	@Override
	public String getLocker() {
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_LOCKER);
	}

	@Override
	public void setLocker(String lockStatus) {
		// lockStatus must be non-null, since it is trimmed before storing.
		setProperty(DB_FIELD_ZVMSYSTEM_LOCKER, lockStatus.trim());
	}
	
	@Override
	@Deprecated
	public boolean updateLocker() {
		return false;
	}
	
	@Override
	public boolean hasIAN() {
		// Null and the empty string both count as having no IAN.
		if(getIAN() == null)
			return false;	
		if(getIAN().length() == 0)
			return false;
		
		return true;
	}

	@Override
	public String getIAN() {
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_IAN);
	}

	@Override
	public void setIAN(String ian) {
		// ian must be non-null, since it is trimmed before storing.
		setProperty(DB_FIELD_ZVMSYSTEM_IAN, ian.trim());
	}
	
	@Override
	@Deprecated
	public boolean updateIAN() {
		return false;
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	public int getCPUnum(){
		// Reads the properties map directly and returns -1 when the CPU count is unset; a stored
		// value must be an Integer.
		Object tmpObj = properties.get(DB_FIELD_ZVMSYSTEM_CPU_NO);
		if(tmpObj == null)
			return -1;
		return (Integer)tmpObj;
	}
	
	public String getNFSServerName(){
		return (String)properties.get(DB_FIELD_ZVMSYSTEM_NFS_SERVER_NAME);
	}
	
	public void setCPUnum(int tmpCPUnum){
		// Negative counts are ignored, while zero is stored.
		if(tmpCPUnum < 0)
			return;
		setProperty(DB_FIELD_ZVMSYSTEM_CPU_NO, tmpCPUnum);
	}
	
	public boolean updateUtilization(HashMap<String, Object> newUtil){
		// Stores the caller's map itself, so later calls to the string form write into that map.
		if(newUtil != null){
			systemUtilitzation = newUtil;
			return true;
		}
		return false;
	}
	
	public boolean updateUtilization(String values){
		if(values == null || values.length() == 0)
			return false;
		
		// Expects exactly six '#'-separated fields in the order CPU, page, spool, virtual memory,
		// real memory, timestamp, for example "12#3#40#3000#4000#ts". The first five must parse as
		// integers; a parse failure returns false, but fields already put before the failing one
		// stay updated.
		String vals[] = values.split("#");
		if(vals.length != 6)
			return false;
		try{
			systemUtilitzation.put(zVMsystem.SYSTEM_PERFORMANCE_CPU, Integer.valueOf(vals[0]));
			systemUtilitzation.put(zVMsystem.SYSTEM_PERFORMANCE_PAGE, Integer.valueOf(vals[1]));
			systemUtilitzation.put(zVMsystem.SYSTEM_PERFORMANCE_SPOOL, Integer.valueOf(vals[2]));
			systemUtilitzation.put(zVMsystem.SYSTEM_PERFORMANCE_MEMORY_VIRTUAL, Integer.valueOf(vals[3]));
			systemUtilitzation.put(zVMsystem.SYSTEM_PERFORMANCE_MEMORY_REAL, Integer.valueOf(vals[4]));
			systemUtilitzation.put(zVMsystem.SYSTEM_PERFORMANCE_TIMESTAMP, vals[5]);
			return true;
		}catch(Exception e){
			//we will fail the update:
			
		}
		return false;
	}
	
	// -1 if not available
	public Integer getResourceUtilizationCPU(){
		// Returns -1 until a CPU value has been stored.
		Object resource = systemUtilitzation.get(zVMsystem.SYSTEM_PERFORMANCE_CPU);
		if(resource == null)
			return -1;
		return (Integer)resource;
	}
	
	// -1 if not available
	public Integer getResourceUtilizationSPOOL(){
		Object resource =  systemUtilitzation.get(zVMsystem.SYSTEM_PERFORMANCE_SPOOL);
		if(resource == null)
			return -1;
		return (Integer)resource;
	}
	
	// -1 if not available
	public Integer getResourceUtilizationPAGE(){
		Object resource =  systemUtilitzation.get(zVMsystem.SYSTEM_PERFORMANCE_PAGE);
		if(resource == null)
			return -1;
		return (Integer)resource;
	}
	
	// -1 if not available
	public Integer getResourceUtilizationMemory(){
		// Returns virtual memory as a whole percent of real memory using integer division, so
		// virtual 3000 and real 4000 give 75; a missing or non-positive real value, or a missing
		// virtual value, gives -1.
		int virt = getResourceUtilizationMemoryVirtual();
		if(virt < 0)
			return -1;
		int real = getResourceUtilizationMemoryReal();
		if(real <= 0)
			return -1;
		
		return ((virt*100)/ real);
	}
	
	// -1 if not available
	public Integer getResourceUtilizationMemoryReal(){
		Object resource =  systemUtilitzation.get(zVMsystem.SYSTEM_PERFORMANCE_MEMORY_REAL);
		if(resource == null)
			return -1;
		return (Integer)resource;
	}
	
	// -1 if not available
	public Integer getResourceUtilizationMemoryVirtual(){
		Object resource =  systemUtilitzation.get(zVMsystem.SYSTEM_PERFORMANCE_MEMORY_VIRTUAL);
		if(resource == null)
			return -1;
		return (Integer)resource;
	}
	
	/*
	 * Gets the time that the last performance data update was done
	 */
	public String getResourceUtilizationTimeStamp(){
		return (String)systemUtilitzation.get(zVMsystem.SYSTEM_PERFORMANCE_TIMESTAMP);
	}
	
	public AbstractZVMObject getzVMObjectByTypeAndName(String type, String name){
		AbstractZVMObject retObj = null;
		
		// type must be non-null. Volumes are looked up by real device address rather than name,
		// users by case-insensitive name, and an unknown type returns null.
		if(type.equals("zVMDASDGroup"))
			retObj = getDASDGroupByName(name);
		else if(type.equals("zVMDASDRegion"))
			retObj = getDASDRegionByName(name);
		else if(type.equals("zVMDASDVolume"))
			retObj = getDASDVolumeByRdev(name);
		else if(type.equals("zVMLAN") || type.equals("zVMVSwitch"))
			retObj = getVirtualNetworkByTypeAndName(type, name);
		else if(type.equals("zVMPrototype"))
			retObj = getPrototypeByName(name);
		else if(type.equals("zVMUser"))
			retObj = getzVMuserByName(name);
		
		return retObj;
	}

	@Override
	public String getENQname() {
		// One lock name per system, for example "SYSTEM_UPDATE_ENQ_SYS1".
		return "SYSTEM_UPDATE_ENQ_"+getName();
	}
	
	public void updateIP(){
		String newIP = getIP();
		
		if(newIP == null)
			return;
		if(newIP.length() == 0)
			return;
	}
	
	public void setIP(String newIP){
		if(newIP == null){
			return;
		}
		String currNewIP = newIP.trim().toUpperCase();
		String oldIP = getIP();
		if(oldIP == null){
			return;
		}
		oldIP = oldIP.trim().toUpperCase();	
		
		if(!currNewIP.equals(oldIP)){
			setProperty(zVMsystem.DB_FIELD_ZVMSYSTEM_IP, currNewIP);
			updateIP();
		}
	}
	
	public String getNewDevicePoolForDASD(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD);
	}
	
	public void setNewDevicePoolForDASD(String newDevPoolID){
		setProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD, newDevPoolID);
	}
	
	public String getNewDevicePoolForOSA(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA);
	}
	
	public void setNewDevicePoolForOSA(String newDevPoolID){
		setProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA, newDevPoolID);
	}
	
	public String getNewDevicePoolForHIPER(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER);
	}
	
	public void setNewDevicePoolForHIPER(String newDevPoolID){
		setProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER, newDevPoolID);
	}
	
	public String getNewDevicePoolForFCP(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP);
	}
	
	public void setNewDevicePoolForFCP(String newDevPoolID){
		setProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP, newDevPoolID);
	}
	
	public String getEDEVRangeLow(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_EDEV_RANGE_LOW);
	}
	
	public void setEDEVRangeLow(String newRangeLow){
		setProperty(DB_FIELD_ZVMSYSTEM_EDEV_RANGE_LOW, newRangeLow);
	}
	
	public String getEDEVRangeHigh(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_EDEV_RANGE_HIGH);
	}
	
	public void setEDEVRangeHigh(String newRangeHigh){
		setProperty(DB_FIELD_ZVMSYSTEM_EDEV_RANGE_HIGH, newRangeHigh);
	}
	
	public String getDirectoryManager(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_DIRECTORY_MANAGER_TYPE);
	}
	
	public boolean isDIRMAINT(){
		if(getDirectoryManager() == null)
			return false;
		// Prefix match on the trimmed, upper-cased value, so any text starting with DIRMAINT in
		// any case counts; a null manager gives false.
		String manager = getDirectoryManager().toUpperCase().trim();
		if(manager.startsWith(DIRECTORY_MANAGER_DIRMAINT))
			return true;
		return false;
	}
	
	public boolean isVMSECUREorVMDIRECT(){
		return (isVMSECURE() || isVMDIRECT());
	}
	
	public boolean isVMSECURE(){
		if(getDirectoryManager() == null)
			return false;
		String manager = getDirectoryManager().toUpperCase().trim();
		return manager.startsWith(DIRECTORY_MANAGER_VMSECURE);
	}
	
	public boolean isVMDIRECT(){
		if(getDirectoryManager() == null)
			return false;
		String manager = getDirectoryManager().toUpperCase().trim();
		if(manager.startsWith(DIRECTORY_MANAGER_VMDIRECT))
			return true;
		return false;
	}
	
	public String getAutologMachine(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_AUTOLOG_NAME);
	}
	
	/**
	 * No longer used
	 */
	@Deprecated
	public String getAutologPass(){
		return "";
	}
	
	public String getShortServiceMachineName(){
		// Service machine names are returned trimmed and upper-cased, so " smsrv " reads as
		// "SMSRV"; null stays null.
		String serviceMachine = (String)getProperty(DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE);
		if(serviceMachine != null)
			serviceMachine = serviceMachine.trim().toUpperCase();
		return serviceMachine;
	}
	
	public String getLongServiceMachineName(){
		String serviceMachine = (String)getProperty(DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE);
		if(serviceMachine != null)
			serviceMachine = serviceMachine.trim().toUpperCase();
		return serviceMachine;
	}
	
	public String getCSCServiceMachineName(){
		String serviceMachine = (String)getProperty(DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE);
		if(serviceMachine != null)
			serviceMachine = serviceMachine.trim().toUpperCase();
		return serviceMachine;
	}
	
	public String getPerformanceServiceMachineName(){
		String serviceMachine = (String)getProperty(DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE);
		if(serviceMachine != null)
			serviceMachine = serviceMachine.trim().toUpperCase();
		return serviceMachine;
	}
	
	public boolean isServiceMachineLogonby(){
		// The property must be set to a Boolean, since it is unboxed directly.
		return (Boolean)getProperty(DB_FIELD_ZVMSYSTEM_SERVICE_MACHINE_LOGONBY_ACCESS);
	}
	
	public boolean updateShortServiceMachineName(String macName){
		return updateServiceMachineName(DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE, macName);
	}
	
	public boolean updateLongServiceMachineName(String macName){
		return updateServiceMachineName(DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE, macName);
	}
	
	public boolean updateCSCServiceMachineName(String macName){
		return updateServiceMachineName(DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE, macName);
	}
	
	public boolean updatePerformanceServiceMachineName(String macName){
		return updateServiceMachineName(DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE, macName);
	}
	
	public void setServiceMachineLogonby(boolean isServieMachineUsingLogonby){
		setProperty(DB_FIELD_ZVMSYSTEM_SERVICE_MACHINE_LOGONBY_ACCESS, isServieMachineUsingLogonby);
	}
	
	private boolean updateServiceMachineName(String type, String macName){
		return false;
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {}
	
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> sysProps){
		// A null property map only logs a debug message, and the change descriptor is left
		// untouched.
		if(sysProps == null){
			
			WAVEDebug.debugMsg(getClass().getName(), "Failed to retrieve properties for system "+getName(), WAVEDebug.DEBUG_LVL_DEBUG);
			return;
		}
		
		// Each field is merged through updateProperty; when that reports a change, the field name
		// is recorded on the descriptor and the descriptor is marked as having a specific property
		// change. Fields not listed here are never merged by this method.
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CPC_ID)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CPC_ID);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_VERSION)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_VERSION);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_SERVICE_LEVEL)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_SERVICE_LEVEL);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_ARCH)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_ARCH);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_IP)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_IP);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_IPV6)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_IPV6);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_HOSTNAME)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_HOSTNAME);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_TYPE)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_TYPE);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DESCRIPTION)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DESCRIPTION);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_STATUS)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_STATUS);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CPU_NO)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CPU_NO);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CPU_SERIAL)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CPU_SERIAL);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_MACHINE_ID)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_MACHINE_ID);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CLC_PORT)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CLC_PORT);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DUMMY_REGION_NAME)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_NAME);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DIRECTORY_MANAGER_TYPE)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DIRECTORY_MANAGER_TYPE);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CREATE_USER)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CREATE_USER);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_UPDATE_USER)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_UPDATE_USER);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_UPDATE_TIMESTAMP)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_UPDATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_API_PORT)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_API_PORT);
			change.setSpecificPropertyChanged();
		}
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_IPL_TIME)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_IPL_TIME);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_IAN)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_IAN);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_LOCKER)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_LOCKER);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CPU_LOAD)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CPU_LOAD);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_AUTOLOG_NAME)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_AUTOLOG_NAME);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_AUTOLOG_PASS)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_AUTOLOG_PASS);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE);
			change.setSpecificPropertyChanged();	
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_SERVICE_MACHINE_LOGONBY_ACCESS)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_SERVICE_MACHINE_LOGONBY_ACCESS);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NFS_SERVER_NAME)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NFS_SERVER_NAME);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_3270_PORT)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_3270_PORT);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_3270_TLS_TUNNEL)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_3270_TLS_TUNNEL);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_VM_NAME)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_VM_NAME);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DIRECTORY_ID)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DIRECTORY_ID);
			change.setSpecificPropertyChanged();
			// Update the properties for the directory.
			List<zVMsystem> allSystemsForDirectory = zVMsystemManager.getInstance().getAllSystemsForDirectory(getDirectoryID());
			if(allSystemsForDirectory != null &&  allSystemsForDirectory.size() == 1){
				zVMDirectory newDirectory = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
				if(newDirectory != null)
					newDirectory.loadCommonSystemProperties();
			}
		}
		
		if(updateProperty(sysProps, DB_FIELD_VM_SYS_IS_TLS_ENC)){
			change.setPropertyUpdated(DB_FIELD_VM_SYS_IS_TLS_ENC);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_EDEV_RANGE_LOW)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_EDEV_RANGE_LOW);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_EDEV_RANGE_HIGH)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_EDEV_RANGE_HIGH);
			change.setSpecificPropertyChanged();
		}
		
		if(updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_SIGNAL_SHUTDOWNTIME)){
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_SIGNAL_SHUTDOWNTIME);
			change.setSpecificPropertyChanged();
		}
		
		// Same comma-separated ObjectPermissions format as in the constructor; a missing key
		// leaves object permissions as they were.
		String newPermissionStr = (String)sysProps.get("ObjectPermissions");
		if(newPermissionStr != null) {
			String[] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}
		
		// update project permissions
		String newProjPermissionStr = (String)sysProps.get(zVMsystem.SYS_PROJ_PERMISSION_PROPERTY);
		
		// Format is project#SEP#perm,perm joined by #PROJ#, for example
		// "P1#SEP#read,write#PROJ#P2#SEP#read" sets [read, write] for P1 and [read] for P2 at this
		// system. An empty or missing value changes nothing.
		if(newProjPermissionStr != null && newProjPermissionStr.length() > 0) {
			String[] newProjAndPermissionArray = newProjPermissionStr.split("#PROJ#");
			for(int projPermsIdx=0; projPermsIdx<newProjAndPermissionArray.length; projPermsIdx++) {
				String[] projandPerms = newProjAndPermissionArray[projPermsIdx].split("#SEP#");
				String projName = projandPerms[0];
				String[] newPermissionArray = projandPerms[1].split(",");
				List<String> newPermissionList = Arrays.asList(newPermissionArray);
				WAVEPermissionsManager.getInstance().setProjectPermissionAtSys(getName(), ProjectManager.getInstance().getProject(projName), newPermissionList);
			}
		}
		
		// update device pool permissions
		String newDevPoolPermissionStr = (String)sysProps.get(zVMsystem.SYS_DEV_POOL_PERMISSION_PROPERTY);
		
		// Same layout with #DEVPOOL# between entries, for example
		// "POOL1#SEP#use#DEVPOOL#POOL2#SEP#use,admin"; each pool ID is resolved through
		// DevicePoolManager.
		if(newDevPoolPermissionStr != null && newDevPoolPermissionStr.length() > 0) {
			String[] newPoolAndPermissionArray = newDevPoolPermissionStr.split("#DEVPOOL#");
			for(int poolPermsIdx=0; poolPermsIdx<newPoolAndPermissionArray.length; poolPermsIdx++) {
				String[] poolandPerms = newPoolAndPermissionArray[poolPermsIdx].split("#SEP#");
				String poolID = poolandPerms[0];
				String[] newPermissionArray = poolandPerms[1].split(",");
				List<String> newPermissionList = Arrays.asList(newPermissionArray);
				WAVEPermissionsManager.getInstance().setDevicePoolPermissionAtSys(getName(), DevicePoolManager.getInstance().getDevicePoolByID(poolID), newPermissionList);
			}			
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

	/**
	 * Adds to both the list and the name map; null is ignored.
	 */
	public void addDASDGroupToList(DASDGroup dasdGroup){
		if(dasdGroup != null){
			DASDGroupList.add(dasdGroup);
			DASDGroupByNameMap.put(dasdGroup.getName(), dasdGroup);
		}
	}
	
	public void removeDASDGroupFromList(String dasdGroupName){
		if(dasdGroupName != null){
			// The map entry goes first, whether or not the list holds a match. For the first group
			// with that name, common properties are removed from the directory before the group
			// leaves the list.
			DASDGroupByNameMap.remove(dasdGroupName);
			
			Iterator<DASDGroup> it = DASDGroupList.iterator();
			DASDGroup grp;
			
			while(it.hasNext()){
				grp = it.next();
				if(dasdGroupName.equals(grp.getName())){
					// First start by removing common object properties from dir:
					zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
					if(dir != null)
						dir.removeCommonPropertiesForObject("zVMDASDGroup", grp.getID());
					
					DASDGroupList.remove(grp);
					break;
				}
			}
		}
	}
	
	public void addSiteDefinedGroupToList(zVMuserGroup grp){
		if(grp != null)
			userGroupList.add(grp);
	}
	
	public void removeSiteDefinedGroupFromList(String grpName){
		if(grpName != null){
			// Removes only the first group whose name equals grpName exactly.
			Iterator<zVMuserGroup> it = userGroupList.iterator();
			zVMuserGroup grp;
			
			while(it.hasNext()){
				grp = it.next();
				if(grpName.equals(grp.getName())){
					userGroupList.remove(grp);
					break;
				}
			}
		}
	}
	
	public void addVMUserToList(zVMuser usr){
		if(usr != null)
			userList.add(usr);
	}
	
	public boolean removeVMUserFromList(String usrName){
		if(usrName != null){
			// Exact, case-sensitive name match; only the first match is handled. Its common
			// properties are removed from the directory when one exists, then the user leaves the
			// list, and true is returned.
			Iterator<zVMuser> it = userList.iterator();
			while(it.hasNext()){
				zVMuser usr = it.next();
				if(usrName.equals(usr.getName())){
					zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
					if(dir != null){
						dir.removeCommonPropertiesForObject("zVMUser", usr.getID());
					}
						
					userList.remove(usr);
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 * Removes a user from the local list and its common properties from the directory
	 */
	public boolean removeGuestFromList(String userName){		
		if(userName != null){
			// Same steps as removeVMUserFromList: exact name match, directory cleanup, then
			// removal of the first match only.
			Iterator<zVMuser> it = userList.iterator();
			while(it.hasNext()){
				zVMuser usr = it.next();
				if(userName.equals(usr.getName())){
					zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
					if(dir != null){
						dir.removeCommonPropertiesForObject("zVMUser", usr.getID());
					}
					userList.remove(usr);
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean removePrototypeFromList(String protoName){
		if(protoName != null){
			// The first prototype with that exact name has its directory common properties removed
			// before it leaves the list; returns false when none matches.
			Iterator<zVMPrototype> it = protoList.iterator();
			while(it.hasNext()){
				zVMPrototype proto = it.next();
				if(protoName.equals(proto.getName())){
					// First start by removing common object properties from dir:
					zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
					if(dir != null)
						dir.removeCommonPropertiesForObject("zVMPrototype", proto.getID());
					
					protoList.remove(proto);
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 * This will add a prototype to the local list
	 */
	public void addPrototypeToList(zVMPrototype proto){
		// null is ignored; no check is made for a prototype with the same name already in the
		// list.
		if(proto != null){
			protoList.add(proto);
		}
	}
	
	public void addDASDRegionToList(DASDRegion reg){
		if(reg != null){
			// Adds to both the list and the name map, as initDASD does.
			DASDRegionList.add(reg);
			DASDRegionByNameMap.put(reg.getName(), reg);
		}
	}
	
	public void addDASDVolumeToList(DASDVolume vol){
		if(vol != null){
			// Adds to the list and to both volume maps; an existing entry with the same name or
			// rdev is replaced in the maps.
			DASDVolumeList.add(vol);
			dasdVolumeByNameMap.put(vol.getName(), vol);
			dasdVolumeByrdevMap.put(vol.getVolumeRealDeviceAddress(), vol);
		}
	}
	
	public boolean removeDASDRegionFromList(String regName){
		if(regName != null){
			// The map entry goes first; true only when the list held a region with that exact
			// name.
			DASDRegionByNameMap.remove(regName);
			
			Iterator<DASDRegion> it = DASDRegionList.iterator();
			while(it.hasNext()){
				DASDRegion reg = it.next();
				if(regName.equals(reg.getName())){
					DASDRegionList.remove(reg);
					return true;
				}
			}
		}
		return false;
	}
	
	public void removeDASDVolumeFromList(String volID){
		if(volID != null){
			// Matches on the volume ID rather than the name and removes the first match from the
			// list and from both maps.
			Iterator<DASDVolume> it = DASDVolumeList.iterator();
			DASDVolume vol;
			while(it.hasNext()){
				vol = it.next();
				if(volID.equals(vol.getID())){
					DASDVolumeList.remove(vol);
					dasdVolumeByNameMap.remove(vol.getName());
					dasdVolumeByrdevMap.remove(vol.getVolumeRealDeviceAddress());
					break;
				}
			}
		}
	}
	
	public void addGusetToList(zVMuser user){
		if(user != null){
			userList.add(user);
		}
	}
	
	public int get3270Port(){
		// -1 when the stored port cannot be converted, which str2int reports as null.
		Integer i = WAVEconv.str2int((String) getProperty(DB_FIELD_ZVMSYSTEM_3270_PORT));
		if(i == null)
			return -1;
		return i;
	}
	
	public boolean is3270SecureTunnel(){
		// A missing value or "0" means no tunnel; any other text, such as "1", means a tunnel.
		String b = (String)getProperty(DB_FIELD_ZVMSYSTEM_3270_TLS_TUNNEL);
		if(b == null)
			return false;
		if(b.equals("0"))
			return false;
		return true;
	}
	
	@Override
	public Integer getDirectoryID(){
		return (Integer) getProperty(DB_FIELD_ZVMSYSTEM_DIRECTORY_ID);
	}

	public String getSystemVMname(){
		return (String)getProperty(DB_FIELD_ZVMSYSTEM_VM_NAME);
	}

	/*
	 * This sets the system's new VM name
	 * This will not set the same value
	 */
	public boolean setSystemVMname(String newName){
		// null and the current name are both rejected, so true means the property really changed.
		if(newName != null && !newName.equals(getSystemVMname())){
			setProperty(DB_FIELD_ZVMSYSTEM_VM_NAME, newName);
			return true;
		}
			
		return false;
	}
	
	public boolean setDirectoryID(Integer directoryID){
		// Stores the value as given, including null, and always returns true.
		setProperty(DB_FIELD_ZVMSYSTEM_DIRECTORY_ID, directoryID);
		return true;
	}
	
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}
	
	/*
	 * This will add a new user to the system by its DB id
	 */
	public boolean addNewGuestByID(Integer guestDBid){
		// Appends a user read by its database ID; it is not checked against users already in the
		// list.
		if(guestDBid == null)
			return false;
		HashMap<String, Object> newUserRet = zVMsystemManager.getInstance().getGuestSpecificProperties(getName(), guestDBid);
		
		if(newUserRet == null)
			return false;
		
		zVMuser newUser = new zVMuser(newUserRet, this);
		userList.add(newUser);
		
		return true;
	}

	public List<zVMPrototype> getPrototypeByDASDGroupName(String groupName) {
		ArrayList<zVMPrototype> lst = new ArrayList<zVMPrototype>();
		Iterator<zVMPrototype> it = protoList.iterator();
		while(it.hasNext()){
			zVMPrototype proto = it.next();
			// groupName must be non-null and is compared exactly with each prototype's DASD group
			// ID.
			if(groupName.equals(proto.getDASDGroupID()))
				lst.add(proto);
		}
		return lst;
	}

	public boolean isUsingTLSEnc() {
		// The property must hold a Boolean, since it is unboxed directly.
		return (Boolean) getProperty(zVMsystem.DB_FIELD_VM_SYS_IS_TLS_ENC);	
	}
	
	public void setUsingTLSEnc(boolean isUsingTLS){
		setProperty(zVMsystem.DB_FIELD_VM_SYS_IS_TLS_ENC, isUsingTLS);
	}
	
	public boolean isVM61(){
		return VERSION_61.equals(getVMversion());
	}

	/**
	 * VM63 gives true, VM62 and VM61 give false, and a missing or unknown version gives true
	 * because isVM62andUP lets it through.
	 */
	public boolean isVM63andUP(){
		// Same rule as isVM62andUP, with VM62 also below the line.
		if(!isVM62andUP() || VERSION_62.equals(getVMversion()))
			return false;
		return true;
	}

	/**
	 * True when the last check found both the short and the long service machine answering
	 * ("OK" in ShortSMStatus and LongSMStatus).
	 */
	public boolean areShortAndLongServiceMachinesReachable(){
		return "OK".equals(getProperty(PROPERTY_SHORT_SM_STATUS)) && "OK".equals(getProperty(PROPERTY_LONG_SM_STATUS));
	}

	public boolean isVM62andUP(){
		if(VERSION_53.equals(getVMversion()) || VERSION_54.equals(getVMversion()) ||
				VERSION_61.equals(getVMversion()))
			return false;
		return true;
	}
	
	public Integer getSignalShutdowntime(){
		Integer rc = (Integer) getProperty(DB_FIELD_ZVMSYSTEM_SIGNAL_SHUTDOWNTIME);
		// A missing, zero or too large value reads as 32767, so 40000 reads as 32767 while 300
		// stays 300.
		if(rc == null || rc.intValue() == 0 || rc.intValue() > MAX_SIGNAL_VALUE)
			rc = MAX_SIGNAL_VALUE;
		return rc;
	}
	
	public void setSignalShutdowntime(Integer signalShutdowntime){
		// Only values from 1 to 32767 are stored; anything else leaves the current setting as it
		// was.
		if(signalShutdowntime != null && signalShutdowntime.intValue()>0 && signalShutdowntime.intValue()<=MAX_SIGNAL_VALUE)
			setProperty(DB_FIELD_ZVMSYSTEM_SIGNAL_SHUTDOWNTIME, signalShutdowntime);
	}
	
	public boolean setStatusAuthFailure(){
		// Both suspend statuses start with "Suspend", so a system already suspended keeps its
		// status and false comes back. Otherwise, for example from "Active", the status becomes
		// "Suspend - Credentials Invalid" through setStatus, which also notifies the listener.
		if(getStatus().startsWith(STATUS_SUSPEND)){
			return false;
		}
		setStatus(STATUS_SUSPEND_AUTH);
		return true;
	}
}// - End of class -//
