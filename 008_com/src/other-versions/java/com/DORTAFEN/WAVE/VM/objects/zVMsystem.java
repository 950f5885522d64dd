/*
 * Models one managed system as a property map keyed by the DB_FIELD_* names, plus in-memory caches
 * of its users, user groups, prototypes, guest LANs, VSwitches, network connections, and DASD
 * groups, regions and volumes. The initUserList, initPrototypes, initNetwork and initDASD methods
 * each clear a cache, rebuild it from rows returned by manager singletons, and set a matching
 * ready flag. getPropertiesForViewer checks those flags before it reports totals. Lookup methods
 * scan the caches one entry at a time, and the add and remove methods keep the caches current
 * between reloads. updateObject merges a refreshed property map and permission strings, and the
 * updateUtilization pair fills a separate metrics map.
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
import com.DORTAFEN.WAVE.logging.WAVEDebug;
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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class defines a system object for the WAVE environment
 * 
 * @category objects
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class zVMsystem extends AbstractZVMObject {

	public static final String SCHEDULE_PARM_SYSTEM_NAME = "SystemName";
	public static final String FORCE_USER = "IMMED";

	public static final String DEFAULT_SHUTDOWN_INTERVAL = "65535";

	public static final String DB_FIELD_SERVICE_MACHINE_PASSWORD = "Service_Machine_Password";
	public static final String DB_FIELD_ZVMSYSTEM_NAME = "VM_System_Name";
	public static final String DB_FIELD_ZVMSYSTEM_CPC_ID = "VM_CPC_ID";
	public static final String DB_FIELD_ZVMSYSTEM_VERSION = "VM_System_Version";
	public static final String DB_FIELD_ZVMSYSTEM_SERVICE_LEVEL = "VM_System_Service_Level";
	public static final String DB_FIELD_ZVMSYSTEM_ARCH = "VM_System_Arch";
	public static final String DB_FIELD_ZVMSYSTEM_IP = "VM_System_IP";
	public static final String DB_FIELD_ZVMSYSTEM_IPV6 = "VM_System_IPv6";
	public static final String DB_FIELD_ZVMSYSTEM_HOSTNAME = "VM_System_HOSTNAME";
	public static final String DB_FIELD_ZVMSYSTEM_TYPE = "VM_System_Type";
	public static final String DB_FIELD_ZVMSYSTEM_DESCRIPTION = "VM_system_Description";
	public static final String DB_FIELD_ZVMSYSTEM_STATUS = "VM_System_Status";
	public static final String DB_FIELD_ZVMSYSTEM_CPU_NO = "VM_System_CPU_no";
	public static final String DB_FIELD_ZVMSYSTEM_CPU_SERIAL = "VM_System_CPU_Serial";
	public static final String DB_FIELD_ZVMSYSTEM_MACHINE_ID = "VM_System_Machine_ID";
	public static final String DB_FIELD_ZVMSYSTEM_CREATE_USER = "VM_System_Created_User";
	public static final String DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP = "VM_System_Created_TimeStamp";
	public static final String DB_FIELD_ZVMSYSTEM_UPDATE_USER = "VM_System_Update_User";
	public static final String DB_FIELD_ZVMSYSTEM_UPDATE_TIMESTAMP = "VM_System_Update_TimeStamp";
	public static final String DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS = "VM_System_CLC_Server_IP_Address";
	public static final String DB_FIELD_ZVMSYSTEM_CLC_PORT = "VM_System_CLC_Server_Port";
	public static final String DB_FIELD_ZVMSYSTEM_DIRECTORY_MANAGER_TYPE = "VM_System_DIRMAINT_Read_Pass";
	public static final String DB_FIELD_ZVMSYSTEM_DUMMY_REGION_NAME = "VM_System_DASD_Dummy_Region_Name";
	public static final String DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID = "VM_System_DASD_Dummy_Region_VOLID";
	public static final String DB_FIELD_ZVMSYSTEM_API_PORT = "VM_System_API_Port";
	public static final String DB_FIELD_ZVMSYSTEM_IPL_TIME = "VM_System_IPL_Time";
	public static final String DB_FIELD_ZVMSYSTEM_IAN = "VM_System_Ian";
	public static final String DB_FIELD_ZVMSYSTEM_LOCKER = "VM_System_Locker";
	public static final String DB_FIELD_ZVMSYSTEM_CPU_LOAD = "VM_System_CPU_Load";
	public static final String DB_FIELD_ZVMSYSTEM_AUTOLOG_NAME = "VM_System_AUTOLOG_Name";
	public static final String DB_FIELD_ZVMSYSTEM_AUTOLOG_PASS = "VM_System_AUTOLOG_Pass";

	public static final String DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD = "VM_System_New_Dev_Pool_DASD";
	public static final String DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA = "VM_System_New_Dev_Pool_OSA";
	public static final String DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER = "VM_System_New_Dev_Pool_HIPER";
	public static final String DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP = "VM_System_New_Dev_Pool_FCP";

	public static final String DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE = "VM_System_Short_Service_Machine";
	public static final String DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE = "VM_System_Long_Service_Machine";
	public static final String DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE = "VM_System_CSC_Service_Machine";
	public static final String DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE = "VM_System_Performance_Machine";

	public static final String DB_FIELD_ZVMSYSTEM_NFS_SERVER_NAME = "VM_System_NFS_Server_Name";

	public static final String DB_FIELD_ZVMSYSTEM_3270_PORT = "VM_System_3270_Port";
	public static final String DB_FIELD_ZVMSYSTEM_3270_SSL_TUNNEL = "VM_System_3270_Tunnel";
	public static final String DB_FIELD_ZVMSYSTEM_VM_NAME = "VM_System_VM_Name";
	public static final String DB_FIELD_ZVMSYSTEM_DIRECTORY_ID = "VM_System_Dir_ID";

	public static final String DB_FIELD_VM_SYS_IS_SSL_ENC = "isSSLEnc";

	public static final String DB_FIELD_MINIDISK_READ_PASSWORD = "VM_System_Minidisk_Read_Pass";
	public static final String DB_FIELD_MINIDISK_WRITE_PASSWORD = "VM_System_Minidisk_Write_Pass";
	public static final String DB_FIELD_MINIDISK_MULTI_PASSWORD = "VM_System_Minidisk_Multi_Pass";

	/**
	 * Property keys read by updateObject. Their values put #PROJ# or #DEVPOOL# between entries and
	 * #SEP# between an ID and its comma-separated permissions.
	 */
	public static final String SYS_PROJ_PERMISSION_PROPERTY = "ProjPermissions";
	public static final String SYS_DEV_POOL_PERMISSION_PROPERTY = "DevPoolPermissions";
	public static final String SYS_DEV_POOL_SYSTEM_LIST = "DevPoolSysList";

	public static final String DEFUALT_TERMINAL_LINED = "DEFUALT_TERMINAL_LINED";

	/**
	 * Properties read by getAttReqStatus and populateErrors. Each of the three service machine
	 * statuses marks an error only when it is exactly "Failed".
	 */
	public static final String PROPERTY_ATTENTION_REQUIRED = "AttentionRequired";
	public static final String PROPERTY_SHORT_SM_STATUS = "ShortSMStatus";
	public static final String PROPERTY_LONG_SM_STATUS = "LongSMStatus";
	public static final String PROPERTY_CSC_SM_STATUS = "CSCSMStatus";

	/**
	 * Version codes compared with the DB_FIELD_ZVMSYSTEM_VERSION property by isVM62andUP. Only the
	 * first three are tested there, so any other value is treated as newer.
	 */
	public static final String VERSION_53 = "VM53";
	public static final String VERSION_54 = "VM54";
	public static final String VERSION_61 = "VM61";
	public static final String VERSION_62 = "VM62";
	public static final String VERSION_63 = "VM63";

	/**
	 * Stored upper-cased because isDIRMAINT and isVMSECURE upper-case the stored manager value
	 * before the prefix test, so both sides compare in the same case.
	 */
	public static final String DIRECTORY_MANAGER_DIRMAINT = "DirMaint".toUpperCase();
	public static final String DIRECTORY_MANAGER_VMSECURE = "CA VM:Secure".toUpperCase();
	public static final String DIRECTORY_MANAGER_VMDIRECT = "CA VM:Direct".toUpperCase();

	public static final String ARCH_31 = "31";
	public static final String ARCH_64 = "64";

	public static final String TYPE_PROD = "Prod";
	public static final String TYPE_TEST = "Test";
	public static final String TYPE_QA = "QA";
	public static final String TYPE_SYSTEM = "System";
	public static final String TYPE_DEVELOP = "Develop";
	public static final String TYPE_OTHER = "Other";

	/**
	 * Status values. setStatus compares them with equals, so case matters, and
	 * getPropertiesForViewer shows the extra totals only for STATUS_ACTIVE.
	 */
	public static final String STATUS_ACTIVE = "active";
	public static final String STATUS_NOT_REACHABLE = "Not Reachable";
	public static final String STATUS_SUSPEND = "suspend";
	public static final String STATUS_SHUTTING_DOWN = "shutting down";
	public static final String STATUS_AUTODETECT = "autodetect";

	/**
	 * Keys of the Utilitzation map, written by updateUtilization(String) and read by the
	 * getResourceUtilization getters, not keys of the system property map.
	 */
	public static final String SYSTEM_PERFORMANCE_SYSTEM_NAME = "VM_Performance_System_Name";
	public static final String SYSTEM_PERFORMANCE_CPU = "VM_Performance_CPU";
	public static final String SYSTEM_PERFORMANCE_PAGE = "VM_Performance_Page";
	public static final String SYSTEM_PERFORMANCE_SPOOL = "VM_Performance_Spool";
	public static final String SYSTEM_PERFORMANCE_MEMORY_REAL = "VM_Performance_Memory_Real";
	public static final String SYSTEM_PERFORMANCE_MEMORY_VIRTUAL = "VM_Performance_Memory_Virtual";
	public static final String SYSTEM_PERFORMANCE_TIMESTAMP = "VM_Performance_Timestamp";

	/**
	 * Messages that populateErrors puts into errorMap at keys 0 to 3.
	 */
	public static final String ERR_INCONSISTENT = "Inconsistent";
	public static final String ERR_SHORT_SM = "Short Service Machine Down";
	public static final String ERR_LONG_SM = "Long Service Machine Down";
	public static final String ERR_CSC_SM = "CSC Service Machine Down";

	public static final String AUTOLOG_PROFILE = "PROFILE";
	public static final String AUTOLOG_GLAN = "LANPROF";
	public static final String AUTOLOG_GRANT = "GRNTPROF";
	public static final String AUTOLOG_ACTIVATE = "ACTPROF";
	public static final String VM_SECURE_DUMMY_REGION = "WAVEDMMY";

	public static final String STR_ESAMON = "ESAMON";
	public static final String UNIQUE_ID_TOKEN = "UNIQUEID:";

	public static final String DB_FIELD_PERFORMANCE_SYSTEM_NAME = "VM_Performance_System_Name";
	public static final String DB_FIELD_PERFORMANCE_CPU = "VM_Performance_CPU";
	public static final String DB_FIELD_PERFORMANCE_PAGE = "VM_Performance_Page";
	public static final String DB_FIELD_PERFORMANCE_SPOOL = "VM_Performance_Spool";
	public static final String DB_FIELD_PERFORMANCE_STORAGE_REAL = "VM_Performance_Storage_Real";
	public static final String DB_FIELD_PERFORMANCE_STORAGE_VIRTUAL = "VM_Performance_Storage_Virtual";
	public static final String DB_FIELD_PERFORMANCE_TIMESTAMP = "VM_Performance_Timestamp";

	public static final int GENERAL_RC_OK = 0;
	public static final int GENERAL_RC_WARNING = 4;
	public static final int GENERAL_RC_ERROR = 8;

	public static final int GENERAL_RS_OK = 0;

	public static final int CREATE_VN_RC_ERROR = 8;

	public static final int CREATE_VN_RS_GENERAL = 0;

	/**
	 * Cleared by stopActiveUserThread and read through getActiveUserThreadRun. Nothing in this
	 * class sets it back to true.
	 */
	private boolean shouldActiveUserRun = true;

	/**
	 * One ready flag per cache. Each init method sets its flag false on entry and true only on its
	 * success path, and resetDataReadyIndicators clears all four.
	 */
	private boolean isCMSDataReady = false;
	private boolean isNetworkDataReady = false;
	private boolean isPrototypeDataReady = false;
	private boolean isDASDDataReady = false;

	/**
	 * Copy-on-write lists: iterators walk a snapshot, so the remove loops below may delete from a
	 * list while iterating it. The DASD, prototype and user init methods add each batch with a
	 * single addAll, so readers see either none or all of that batch.
	 */
	private CopyOnWriteArrayList<zVMuserGroup> userGroupList = new CopyOnWriteArrayList<zVMuserGroup>();
	private CopyOnWriteArrayList<zVMuser> userList = new CopyOnWriteArrayList<zVMuser>();

	private CopyOnWriteArrayList<zVMVirtualNetworkGuestLAN> virtualNetworkGuestLANList = new CopyOnWriteArrayList<zVMVirtualNetworkGuestLAN>();
	private CopyOnWriteArrayList<zVMVirtualNetworkVSwitch> virtualNetworkVSwitchList = new CopyOnWriteArrayList<zVMVirtualNetworkVSwitch>();
	private CopyOnWriteArrayList<zVMVirtualNetworkConnection> virtualNetworkConnectionList = new CopyOnWriteArrayList<zVMVirtualNetworkConnection>();

	private CopyOnWriteArrayList<zVMPrototype> protoList = new CopyOnWriteArrayList<zVMPrototype>();

	private CopyOnWriteArrayList<DASDGroup> DASDGroupList = new CopyOnWriteArrayList<DASDGroup>();
	private CopyOnWriteArrayList<DASDRegion> DASDRegionList = new CopyOnWriteArrayList<DASDRegion>();
	private CopyOnWriteArrayList<DASDVolume> DASDVolumeList = new CopyOnWriteArrayList<DASDVolume>();

	/**
	 * Metrics map filled by updateUtilization. A missing numeric entry makes its getter return -1.
	 */
	private HashMap<String, Object> Utilitzation = new HashMap<String, Object>();

	/**
	 * Optional listener that setStatus tells about status changes. Null means none is registered.
	 */
	private zVMSystemStatusChangeInterface statusChangeInterface;

	/**
	 * Builds the object with the initialize step turned off.
	 */
	public zVMsystem(HashMap<String, Object> map) {
		this(map, false);
	}

	/**
	 * Loads the property map first, points the inherited system reference at this object, then
	 * applies any comma-separated "ObjectPermissions" value, so "a,b,c" becomes [a, b, c]. Child
	 * caches start empty and are filled only by the init methods.
	 */
	public zVMsystem(HashMap<String, Object> map, boolean initalize) {
		populateProperties(map);
		setSystem(this);
		String newPermissionStr = (String) map.get("ObjectPermissions");
		if (newPermissionStr != null) {
			String[] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}
		if (initalize) {
			initialize();
		}
	}

	public String getVMversion() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_VERSION);
	}

	/**
	 * Returns 0 when the property has never been set; otherwise the stored value must be an
	 * Integer.
	 */
	public int getAttReqStatus() {
		if (getProperty(PROPERTY_ATTENTION_REQUIRED) == null) {
			return 0;
		}
		return (Integer) getProperty(PROPERTY_ATTENTION_REQUIRED);
	}

	/**
	 * Writes only on change, so passing the current value makes no setProperty call.
	 */
	public void setAttReqStatus(int newStatus) {
		int currStatus = getAttReqStatus();
		if (currStatus != newStatus) {
			setProperty(PROPERTY_ATTENTION_REQUIRED, newStatus);
		}
	}

	@Override
	public void populateErrors() {
		super.populateErrors();
		// check for inconsistency
		if (isInconsistant()) {
			errorMap.put(0, ERR_INCONSISTENT);
		}
		// check the service machine statuses
		String shortSMStatus = (String) getProperty(PROPERTY_SHORT_SM_STATUS);
		String longSMStatus = (String) getProperty(PROPERTY_LONG_SM_STATUS);
		String CSCSMStatus = (String) getProperty(PROPERTY_CSC_SM_STATUS);
		if ((shortSMStatus != null) && (shortSMStatus.equals("Failed"))) {
			errorMap.put(1, ERR_SHORT_SM);
		}
		if ((longSMStatus != null) && (longSMStatus.equals("Failed"))) {
			errorMap.put(2, ERR_LONG_SM);
		}
		if ((CSCSMStatus != null) && (CSCSMStatus.equals("Failed"))) {
			errorMap.put(3, ERR_CSC_SM);
		}
	}

	/**
	 * Collects error-flagged objects in a fixed order: the system itself, then users, prototypes,
	 * guest LANs followed by VSwitches, DASD groups and DASD volumes. An empty result means none
	 * of these is flagged.
	 */
	public List<AbstractZVMObject> getAllErrorFlaggedObjects() {
		List<AbstractZVMObject> errList = new ArrayList<AbstractZVMObject>();
		if (this.isErrorFlagged()) {
			errList.add(this);
		}
		Iterator<zVMuser> userI = this.getUserList().iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = userI.next();
			if (tmpUser.isErrorFlagged()) {
				errList.add(tmpUser);
			}
		}
		Iterator<zVMPrototype> protoI = this.getProtoList().iterator();
		while (protoI.hasNext()) {
			zVMPrototype tmpProto = protoI.next();
			if (tmpProto.isErrorFlagged()) {
				errList.add(tmpProto);
			}
		}
		Iterator<zVMVirtualNetwork> vnI = this.getAllVirtualNetworks().iterator();
		while (vnI.hasNext()) {
			zVMVirtualNetwork tmpVN = vnI.next();
			if (tmpVN.isErrorFlagged()) {
				errList.add(tmpVN);
			}
		}
		Iterator<DASDGroup> dasdGroupI = this.getDASDGroupList().iterator();
		while (dasdGroupI.hasNext()) {
			DASDGroup tmpGroup = dasdGroupI.next();
			if (tmpGroup.isErrorFlagged()) {
				errList.add(tmpGroup);
			}
		}
		Iterator<DASDVolume> volI = this.getDASDVolumeList().iterator();
		while (volI.hasNext()) {
			DASDVolume tmpVol = volI.next();
			if (tmpVol.isErrorFlagged()) {
				errList.add(tmpVol);
			}
		}
		return errList;
	}

	/**
	 * Replaces any previous listener; only one is held at a time.
	 */
	public void setStatusChangeInterface(zVMSystemStatusChangeInterface inter) {
		statusChangeInterface = inter;
	}

	public void removeStatusChangeInterface() {
		statusChangeInterface = null;
	}

	public boolean hasStatusChangeInterface() {
		if (statusChangeInterface == null) {
			return false;
		} else {
			return true;
		}
	}

	private void initialize() {
	}

	/**
	 * Clears the flag that getActiveUserThreadRun returns.
	 */
	public void stopActiveUserThread() {
		shouldActiveUserRun = false;
	}

	public String getAPIPort() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_API_PORT);
	}

	public boolean getActiveUserThreadRun() {
		return shouldActiveUserRun;
	}

	@Override
	public zVMsystem getSystem() {
		return this;
	}

	/**
	 * return a list of prototypes available in the system
	 */
	public List<zVMPrototype> getProtoList() {
		// Returns the live list, not a copy, so adds and removes by callers change this system's
		// cache.
		return protoList;
	}

	public int getProtoListSize() {
		return protoList.size();
	}

	/**
	 * Scans prototypes in list order and returns the first whose name equals proto exactly, or
	 * null. Entries with a null name are passed to removePrototypeFromList and skipped.
	 */
	public zVMPrototype getPrototypeByName(String proto) {
		if (getProtoList() == null) {
			return null;
		}
		Iterator<zVMPrototype> itr = protoList.iterator();
		while (itr.hasNext()) {
			zVMPrototype tmpProto = itr.next();
			if (tmpProto.getName() == null) {
				this.removePrototypeFromList(tmpProto.getName());
				continue;
			}
			if (tmpProto.getName().equals(proto)) {
				return tmpProto;
			}
		}
		return null;
	}

	/**
	 * Lets callers mark every cache stale before a reload. getPropertiesForViewer then shows
	 * placeholder text until all four flags are set again.
	 */
	public void resetDataReadyIndicators() {
		isCMSDataReady = false;
		isNetworkDataReady = false;
		isPrototypeDataReady = false;
		isDASDDataReady = false;
	}

	public boolean isCMSDataReady() {
		return isCMSDataReady;
	}

	public boolean isNetworkDataReady() {
		return isNetworkDataReady;
	}

	public boolean isPrototypeDataReady() {
		return isPrototypeDataReady;
	}

	public boolean isDASDDataReady() {
		return isDASDDataReady;
	}

	/**
	 * Builds a new list on each call, with all guest LANs first and then all VSwitches.
	 */
	public List<zVMVirtualNetwork> getAllVirtualNetworks() {
		List<zVMVirtualNetwork> retList = new ArrayList<zVMVirtualNetwork>();
		Iterator<zVMVirtualNetworkGuestLAN> guestLANI = this.virtualNetworkGuestLANList.iterator();
		while (guestLANI.hasNext()) {
			zVMVirtualNetworkGuestLAN tmpGuestLAN = guestLANI.next();
			retList.add(tmpGuestLAN);
		}
		Iterator<zVMVirtualNetworkVSwitch> vswitchI = this.virtualNetworkVSwitchList.iterator();
		while (vswitchI.hasNext()) {
			zVMVirtualNetworkVSwitch tmpVSwitch = vswitchI.next();
			retList.add(tmpVSwitch);
		}
		return retList;
	}

	/**
	 * Queries the database rather than the caches; if either query returns null, the whole result
	 * is null. Each row map is tagged in place with a "VN_Type" of "zVMLAN" or "zVMVSwitch", the
	 * same type strings that the typed lookup and remove methods expect.
	 */
	public List<HashMap<String, Object>> getAllVirtualNetworkFromDB() {
		List<HashMap<String, Object>> dbGuestLANRet = zVMsystemManager.getInstance().getVNGLANall(this.getName());
		List<HashMap<String, Object>> dbVSwitchRet = zVMsystemManager.getInstance().getVNVSWITCHall(this.getName());
		if ((dbGuestLANRet == null) || (dbVSwitchRet == null)) {
			return null;
		}
		List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
		Iterator<HashMap<String, Object>> guestLANI = dbGuestLANRet.iterator();
		while (guestLANI.hasNext()) {
			HashMap<String, Object> tmpGuestLANMap = guestLANI.next();
			tmpGuestLANMap.put("VN_Type", "zVMLAN");
			retList.add(tmpGuestLANMap);
		}
		Iterator<HashMap<String, Object>> vswitchI = dbVSwitchRet.iterator();
		while (vswitchI.hasNext()) {
			HashMap<String, Object> tmpVSwitchMap = vswitchI.next();
			tmpVSwitchMap.put("VN_Type", "zVMVSwitch");
			retList.add(tmpVSwitchMap);
		}
		return retList;
	}

	public CopyOnWriteArrayList<zVMVirtualNetworkGuestLAN> getAllGuestLANs() {
		return virtualNetworkGuestLANList;
	}

	public CopyOnWriteArrayList<zVMVirtualNetworkVSwitch> getAllVSwitches() {
		return virtualNetworkVSwitchList;
	}

	public CopyOnWriteArrayList<zVMVirtualNetworkConnection> getAllVirtualNetworkConnections() {
		return virtualNetworkConnectionList;
	}

	/**
	 * Matches each connection's guest ID exactly. discardConnectionsForGuest builds these IDs as
	 * system name, dot, guest name, such as "SYS1.GUEST1" for guest GUEST1 on system SYS1.
	 */
	public List<zVMVirtualNetworkConnection> getAllVirtualNetworkConnectionsByGuest(String guestID) {
		List<zVMVirtualNetworkConnection> retList = new ArrayList<zVMVirtualNetworkConnection>();
		Iterator<zVMVirtualNetworkConnection> connI = virtualNetworkConnectionList.iterator();
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();
			if (tmpConn.getConnectionGuestID().equals(guestID)) {
				retList.add(tmpConn);
			}
		}
		return retList;
	}

	/**
	 * Linear scan by connection ID that returns the first exact match, or null.
	 */
	public zVMVirtualNetworkConnection getVirtualNetworkConnectionByID(String connID) {
		Iterator<zVMVirtualNetworkConnection> connI = virtualNetworkConnectionList.iterator();
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();
			if (tmpConn.getID().equals(connID)) {
				return tmpConn;
			}
		}
		return null;
	}

	/**
	 * Searches VSwitches before guest LANs, so if both hold the same ID the VSwitch is returned.
	 */
	public zVMVirtualNetwork getVirtualNetworkByID(String virtualNetworkID) {
		zVMVirtualNetwork tmpNetwrok = this.getVirtualNetworkVSwitchByID(virtualNetworkID);
		if (tmpNetwrok != null) {
			return tmpNetwrok;
		}
		tmpNetwrok = this.getVirtualNetworkGuestLANByID(virtualNetworkID);
		if (tmpNetwrok != null) {
			return tmpNetwrok;
		}
		return null;
	}

	/**
	 * Only the exact type "zVMLAN" selects the guest LAN list; any other value, null included,
	 * searches VSwitches. Matching is on getID with equals.
	 */
	public zVMVirtualNetwork getVirtualNetworkByID(String virtualNetworkBTSType, String virtualNetworkID) {
		CopyOnWriteArrayList<? extends zVMVirtualNetwork> listToSearch = this.getAllVSwitches();
		if ("zVMLAN".equals(virtualNetworkBTSType)) {
			listToSearch = this.getAllGuestLANs();
		}
		Iterator<? extends zVMVirtualNetwork> vnI = listToSearch.iterator();
		while (vnI.hasNext()) {
			zVMVirtualNetwork tmpVN = vnI.next();
			if (tmpVN.getID().equals(virtualNetworkID)) {
				return tmpVN;
			}
		}
		return null;
	}

	public zVMVirtualNetworkGuestLAN getVirtualNetworkGuestLANByID(String guestLANID) {
		Iterator<zVMVirtualNetworkGuestLAN> guestLANI = this.virtualNetworkGuestLANList.iterator();
		while (guestLANI.hasNext()) {
			zVMVirtualNetworkGuestLAN tmpGuestLAN = guestLANI.next();
			if (tmpGuestLAN.getID().equals(guestLANID)) {
				return tmpGuestLAN;
			}
		}
		return null;
	}

	/**
	 * The name argument is compared with each network's getID, and type with its
	 * getTypeForBTSRequets value. getzVMObjectByTypeAndName relies on this for the two network
	 * types.
	 */
	public zVMVirtualNetwork getVirtualNetworkByTypeAndName(String type, String name) {
		Iterator<zVMVirtualNetwork> networkI = this.getAllVirtualNetworks().iterator();
		while (networkI.hasNext()) {
			zVMVirtualNetwork tmpNetwork = networkI.next();
			if (tmpNetwork.getTypeForBTSRequets().equals(type)) {
				if (tmpNetwork.getID().equals(name)) {
					return tmpNetwork;
				}
			}
		}
		return null;
	}

	/**
	 * Both name and owner must match exactly, and the first such guest LAN wins.
	 */
	public zVMVirtualNetworkGuestLAN getVirtualNetworkGuestLANByNameAndOwner(String name, String owner) {
		Iterator<zVMVirtualNetworkGuestLAN> guestLANI = this.virtualNetworkGuestLANList.iterator();
		while (guestLANI.hasNext()) {
			zVMVirtualNetworkGuestLAN tmpGuestLAN = guestLANI.next();
			if (tmpGuestLAN.getName().equals(name) && tmpGuestLAN.getOwner().equals(owner)) {
				return tmpGuestLAN;
			}
		}
		return null;
	}

	/**
	 * Matches on getName, while getVirtualNetworkVSwitchByID matches on getID.
	 */
	public zVMVirtualNetworkVSwitch getVirtualNetworkVSwitchByName(String name) {
		Iterator<zVMVirtualNetworkVSwitch> vswitchI = this.virtualNetworkVSwitchList.iterator();
		while (vswitchI.hasNext()) {
			zVMVirtualNetworkVSwitch tmpVSwitch = vswitchI.next();
			if (tmpVSwitch.getName().equals(name)) {
				return tmpVSwitch;
			}
		}
		return null;
	}

	public zVMVirtualNetworkVSwitch getVirtualNetworkVSwitchByID(String vswitchID) {
		Iterator<zVMVirtualNetworkVSwitch> vswitchI = this.virtualNetworkVSwitchList.iterator();
		while (vswitchI.hasNext()) {
			zVMVirtualNetworkVSwitch tmpVSwitch = vswitchI.next();
			if (tmpVSwitch.getID().equals(vswitchID)) {
				return tmpVSwitch;
			}
		}
		return null;
	}

	/**
	 * Dispatches on the runtime class; a network of any other subclass is stored in neither list.
	 */
	public void addVirtualNetworkToList(zVMVirtualNetwork newNetwork) {
		if (newNetwork instanceof zVMVirtualNetworkGuestLAN) {
			this.virtualNetworkGuestLANList.add((zVMVirtualNetworkGuestLAN) newNetwork);
		} else if (newNetwork instanceof zVMVirtualNetworkVSwitch) {
			this.virtualNetworkVSwitchList.add((zVMVirtualNetworkVSwitch) newNetwork);
		}
	}

	public void addVirtualNetworkConnectionToList(zVMVirtualNetworkConnection newConn) {
		this.virtualNetworkConnectionList.add(newConn);
	}

	public void removeVirtualNetworkConnectionFromList(zVMVirtualNetworkConnection tmpConn) {
		this.virtualNetworkConnectionList.remove(tmpConn);
	}

	/**
	 * The type picks the list the same way getVirtualNetworkByID(type, id) does, and that lookup
	 * supplies the object to remove. Here the type must be non-null because equals is called on
	 * it.
	 */
	public void removeVirtualNetworkFromList(String virtualNetworkBTSType, String virtualNetworkID) {
		List<? extends zVMVirtualNetwork> listToRemoveFrom = this.virtualNetworkVSwitchList;
		if (virtualNetworkBTSType.equals("zVMLAN")) {
			listToRemoveFrom = this.virtualNetworkGuestLANList;
		}
		zVMVirtualNetwork vnToRemove = getVirtualNetworkByID(virtualNetworkBTSType, virtualNetworkID);
		listToRemoveFrom.remove(vnToRemove);
	}

	/**
	 * Live list, so changes made by callers change the cache directly.
	 */
	public CopyOnWriteArrayList<DASDGroup> getDASDGroupList() {
		return DASDGroupList;
	}

	public int getDASDGroupListSize() {
		return DASDGroupList.size();
	}

	/**
	 * Null or blank names return null without scanning. Otherwise the match is exact and
	 * case-sensitive, while the volume and region lookups ignore case.
	 */
	public DASDGroup getDASDGroupByName(String groupName) {
		if (DASDGroupList == null) {
			return null;
		}
		if ((groupName == null) || (groupName.trim().length() == 0)) {
			return null;
		}
		Iterator<DASDGroup> itr = this.getDASDGroupList().iterator();
		while (itr.hasNext()) {
			DASDGroup tmpGroup = itr.next();
			if (tmpGroup.getName().equals(groupName)) {
				return tmpGroup;
			}
		}
		return null;
	}

	/**
	 * Checks the cache first, then asks the database with the key system name, dot, group name,
	 * such as "SYS1.GRP1". A null or empty row means the group does not exist.
	 */
	public boolean isDASDGroupExsitsByName(String groupName) {
		if (this.getDASDGroupByName(groupName) != null) {
			return true;
		} else {
			HashMap<String, Object> dasdGRP = zVMsystemManager.getInstance().getDASDGroupSpecific(this.getName() + "." + groupName);
			if (dasdGRP == null) {
				return false;
			}
			if (dasdGRP.isEmpty()) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Returns the stored name trimmed and upper-cased, so " reg1 " gives "REG1", or null when
	 * unset.
	 */
	public String getDASDummyRegionName() {
		String DASDDummyRegion = (String) this.getProperty(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_NAME);
		if (DASDDummyRegion != null) {
			DASDDummyRegion = DASDDummyRegion.trim().toUpperCase();
		}
		return DASDDummyRegion;
	}

	public String getDASDDummyRegionVOLID() {
		String DASDDummyVolid = (String) this.getProperty(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID);
		if (DASDDummyVolid != null) {
			DASDDummyVolid = DASDDummyVolid.trim().toUpperCase();
		}
		return DASDDummyVolid;
	}

	/**
	 * Stores the value as given, without the trim and upper-casing that the getter applies on
	 * read.
	 */
	public void setDASDDummyRegionVOLID(String newVOLID) {
		setProperty(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID, newVOLID);
	}

	public CopyOnWriteArrayList<DASDRegion> getDASDRegionList() {
		return DASDRegionList;
	}

	public CopyOnWriteArrayList<DASDVolume> getDASDVolumeList() {
		return DASDVolumeList;
	}

	public int getDASDVolumeListSize() {
		return DASDVolumeList.size();
	}

	/**
	 * Matches trimmed names without regard to case, so " vol1" finds "VOL1". name must be
	 * non-null, and the first match is returned.
	 */
	public DASDVolume getDASDVolumeByName(String name) {
		Iterator<DASDVolume> GroupI = this.getDASDVolumeList().iterator();
		while (GroupI.hasNext()) {
			DASDVolume tmpDASD = GroupI.next();
			if (tmpDASD.getName().trim().equalsIgnoreCase(name.trim())) {
				return tmpDASD;
			}
		}
		return null;
	}

	/**
	 * Same comparison as getDASDVolumeByName, but collects every match and returns an empty list
	 * when none match.
	 */
	public List<DASDVolume> getDASDVolumesByVOLSER(String volser) {
		List<DASDVolume> retList = new ArrayList<DASDVolume>();
		Iterator<DASDVolume> GroupI = this.getDASDVolumeList().iterator();
		while (GroupI.hasNext()) {
			DASDVolume tmpDASD = GroupI.next();
			if (tmpDASD.getName().trim().equalsIgnoreCase(volser.trim())) {
				retList.add(tmpDASD);
			}
		}
		return retList;
	}

	/**
	 * Matches the real device address exactly; a null rdev returns null before any scan.
	 */
	public DASDVolume getDASDVolumeByRdev(String rdev) {
		if (rdev == null) {
			return null;
		}
		Iterator<DASDVolume> GroupI = this.getDASDVolumeList().iterator();
		while (GroupI.hasNext()) {
			DASDVolume tmpDASD = GroupI.next();
			if (rdev.equals(tmpDASD.getVolumeRealDeviceAddress())) {
				return tmpDASD;
			}
		}
		return null;
	}

	/**
	 * Trimmed name match that ignores case; the first region found is returned.
	 */
	public DASDRegion getDASDRegionByName(String name) {
		Iterator<DASDRegion> GroupI = this.getDASDRegionList().iterator();
		while (GroupI.hasNext()) {
			DASDRegion tmpREGION = GroupI.next();
			if (tmpREGION.getName().trim().equalsIgnoreCase(name.trim())) {
				return tmpREGION;
			}
		}
		return null;
	}

	@Override
	public String getID() {
		return getName();
	}

	@Override
	public String getName() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_NAME);
	}

	public String getIP() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_IP);
	}

	/**
	 * Stores the status only when it changes, then passes the listener, if present, the old value
	 * and the newly stored one. status must be non-null because equals is called on it, while
	 * oldStatus may be null the first time.
	 */
	public void setStatus(String status) {
		String oldStatus = getStatus();
		if (!status.equals(oldStatus)) {
			setProperty(DB_FIELD_ZVMSYSTEM_STATUS, status);
			if (hasStatusChangeInterface()) {
				statusChangeInterface.updateStatus(this, oldStatus, getStatus());
			}
		}
	}

	public void updateStatusNoReconnect(String status) {
		if (status.equals(getStatus())) {
			return;
		}
	}

	public String getStatus() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_STATUS);
	}

	@Override
	public String toString() {
		return getName();
	}

	public String getCPCID() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_CPC_ID);
	}

	public void setCPCID(String cpcid) {
		setProperty(DB_FIELD_ZVMSYSTEM_CPC_ID, cpcid);
	}

	public String getServiceMachineServerIPAddress() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS);
	}

	/**
	 * Stores the address when none is set or when it differs, so an unchanged value makes no
	 * setProperty call.
	 */
	public void setServiceMachineIPAddress(String newIP) {
		if (this.getServiceMachineServerIPAddress() == null) {
			setProperty(DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS, newIP);
			return;
		}
		if (!this.getServiceMachineServerIPAddress().equals(newIP)) {
			setProperty(DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS, newIP);
		}
	}

	public String getServicMachineServerPort() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_CLC_PORT);
	}

	/**
	 * Converts the stored port text with WAVEconv.str2int. The long and CSC ports add 1 and 2 to
	 * it, so "4000" gives 4000, 4001 and 4002.
	 */
	public int getServicMachineServerPortShort() {
		String currPort = (String) getProperty(DB_FIELD_ZVMSYSTEM_CLC_PORT);
		int port = WAVEconv.str2int(currPort);
		return port;
	}

	/**
	 * Derived, not stored: the short port plus one.
	 */
	public int getServicMachineServerPortLong() {
		return this.getServicMachineServerPortShort() + 1;
	}

	/**
	 * Derived, not stored: the short port plus two.
	 */
	public int getServicMachineServerPortCSC() {
		return this.getServicMachineServerPortShort() + 2;
	}

	/**
	 * Same write-on-change rule as setServiceMachineIPAddress.
	 */
	public void setServiceMachinePort(String newPort) {
		if (this.getServicMachineServerPort() == null) {
			setProperty(DB_FIELD_ZVMSYSTEM_CLC_PORT, newPort);
			return;
		}
		if (!this.getServicMachineServerPort().equals(newPort)) {
			setProperty(DB_FIELD_ZVMSYSTEM_CLC_PORT, newPort);
		}
	}

	/**
	 * Name match that ignores case. If a comparison throws, for example on a user whose name is
	 * null, the search stops and returns null even when a later user would match.
	 */
	public zVMuser getzVMuserByName(String name) {
		Iterator<zVMuser> userI = this.getUserList().iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = userI.next();
			try {
				if (tmpUser.getName().equalsIgnoreCase(name)) {
					return tmpUser;
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * ID match that ignores case; returns the first user found, or null.
	 */
	public zVMuser getzVMUserByID(String ID) {
		if (getUserList() != null) {
			Iterator<zVMuser> userI = this.getUserList().iterator();
			while (userI.hasNext()) {
				zVMuser tmpUser = userI.next();
				if (tmpUser.getID().equalsIgnoreCase(ID)) {
					return tmpUser;
				}
			}
		}
		return null;
	}

	public List<zVMuser> getUserList() {
		return userList;
	}

	public int getUserListSize() {
		return userList.size();
	}

	/**
	 * Null-safe on both sides. A null or empty name returns null, and a user with a null name just
	 * fails to match because the argument is the receiver of equalsIgnoreCase.
	 */
	public zVMuser getUserByName(String name) {
		if ((name == null) || (name.length() == 0)) {
			return null;
		}
		Iterator<zVMuser> userI = this.getUserList().iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = userI.next();
			if (name.equalsIgnoreCase(tmpUser.getName())) {
				return tmpUser;
			}
		}
		return null;
	}

	public List<zVMuserGroup> getAllUserGroups() {
		return userGroupList;
	}

	/**
	 * Group name match that ignores case; returns null when no group matches.
	 */
	public zVMuserGroup getUserGroupsByName(String currGroup) {
		if (this.getAllUserGroups() != null) {
			Iterator<zVMuserGroup> groupI = this.getAllUserGroups().iterator();
			while (groupI.hasNext()) {
				zVMuserGroup tmpUserGroup = groupI.next();
				if (tmpUserGroup.getName().equalsIgnoreCase(currGroup)) {
					return tmpUserGroup;
				}
			}
		}
		return null;
	}

	/**
	 * Compares each user's group with groupName exactly, case included, and returns an empty list
	 * when none match.
	 */
	public List<zVMuser> getUsersForGroup(String groupName) {
		List<zVMuser> retList = new ArrayList<zVMuser>();
		Iterator<zVMuser> userI = this.userList.iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = userI.next();
			if (tmpUser.getUserGroup().equals(groupName)) {
				retList.add(tmpUser);
			}
		}
		return retList;
	}

	/**
	 * Reads the Integer kept under DB_FIELD_ZVMSYSTEM_MACHINE_ID and returns -1 when it is absent.
	 * setResourceStatus writes the same key.
	 */
	public int getResourceStatus() {
		Integer tmpInt = (Integer) this.getProperty(DB_FIELD_ZVMSYSTEM_MACHINE_ID);
		if (tmpInt == null) {
			return -1;
		} else {
			return tmpInt;
		}
	}

	public void setResourceStatus(int status) {
		setProperty(DB_FIELD_ZVMSYSTEM_MACHINE_ID, status);
	}

	@Override
	public String getCreateUser() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_CREATE_USER);
	}

	@Override
	public String getCreateTimeStamp() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP);
	}

	@Override
	public void setCreate() {
	}

	@Override
	public String getLastModifiedUser() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_UPDATE_USER);
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP);
	}

	@Override
	public void setUpdate() {
	}

	@Override
	public boolean isInconsistant() {
		return false;
	}

	@Override
	public Object clone() {
		return new zVMsystem(this.getAllProperties());
	}

	/**
	 * Clears the volume, region and group caches, then reloads regions, volumes and groups in that
	 * order. Each batch is built in a local list and added with one addAll. A null result from the
	 * manager only issues a warning and leaves that cache empty, and the ready flag is still set
	 * true at the end.
	 */
	public void initDASD() {
		isDASDDataReady = false;
		if (DASDVolumeList != null) {
			DASDVolumeList.clear();
		} else {
			DASDVolumeList = new CopyOnWriteArrayList<DASDVolume>();
		}
		if (DASDRegionList != null) {
			DASDRegionList.clear();
		} else {
			DASDRegionList = new CopyOnWriteArrayList<DASDRegion>();
		}
		if (DASDGroupList != null) {
			DASDGroupList.clear();
		} else {
			DASDGroupList = new CopyOnWriteArrayList<DASDGroup>();
		}
		// Each row becomes a DASDRegion bound to this system. After a failed fetch the cache is
		// empty, not null, because of the clear above.
		List<HashMap<String, Object>> tmpDBRegionList = zVMsystemManager.getInstance().getAllDasdRegionSpecificInScope(this.getName());
		if (tmpDBRegionList != null) {
			List<DASDRegion> tmpRegList = new ArrayList<DASDRegion>();
			Iterator<HashMap<String, Object>> dasdRegionIt = tmpDBRegionList.iterator();
			while (dasdRegionIt.hasNext()) {
				HashMap<String, Object> tmpDASDRegionMap = dasdRegionIt.next();
				tmpRegList.add(new DASDRegion(tmpDASDRegionMap, this));
			}
			DASDRegionList.addAll(tmpRegList);
		} else {
			issueWarning(this, "Error Obtaining DASD Region List");
		}
		List<HashMap<String, Object>> tmpDBVolumeList = zVMsystemManager.getInstance().getAllDasdVolume(this.getName());
		if (tmpDBVolumeList != null) {
			List<DASDVolume> tmpVolList = new ArrayList<DASDVolume>();
			Iterator<HashMap<String, Object>> dasdVolumeIt = tmpDBVolumeList.iterator();
			while (dasdVolumeIt.hasNext()) {
				HashMap<String, Object> tmpDASDVolumeMap = dasdVolumeIt.next();
				tmpVolList.add(new DASDVolume(tmpDASDVolumeMap, this));
			}
			DASDVolumeList.addAll(tmpVolList);
		} else {
			issueWarning(this, "Error Obtaining DASD Volume List");
		}
		List<HashMap<String, Object>> tmpDBGroupList = zVMsystemManager.getInstance().getAllDasdGroupsInScope(this.getName());
		if (tmpDBGroupList != null) {
			List<DASDGroup> tmpGroupList = new ArrayList<DASDGroup>();
			Iterator<HashMap<String, Object>> dasdGroupIt = tmpDBGroupList.iterator();
			while (dasdGroupIt.hasNext()) {
				HashMap<String, Object> tmpDASDGroupMap = dasdGroupIt.next();
				tmpGroupList.add(new DASDGroup(tmpDASDGroupMap, this));
			}
			DASDGroupList.addAll(tmpGroupList);
		} else {
			issueWarning(this, "Error Obtaining DASD Group List");
		}
		isDASDDataReady = true;
	}

	/**
	 * Replaces the region list reference outright, so later reads and initDASD work on the
	 * supplied list.
	 */
	public void setRegionList(CopyOnWriteArrayList<DASDRegion> list) {
		DASDRegionList = list;
	}

	/**
	 * Rebuilds guest LANs, VSwitches and connections. The lists are cleared first and the ready
	 * flag is set true only at the very end. Any null fetch therefore returns early, keeping
	 * whatever was built so far and leaving the flag false.
	 */
	public void initNetwork() {
		isNetworkDataReady = false;
		virtualNetworkGuestLANList.clear();
		virtualNetworkVSwitchList.clear();
		virtualNetworkConnectionList.clear();
		// Dedicated device rows are turned into link objects once, so each VSwitch below can be
		// matched against them without another query.
		List<RealDeviceDedicatedLink> dedLinkList = new ArrayList<RealDeviceDedicatedLink>();
		List<HashMap<String, String>> dedMapList = RealDeviceManager.getInstance().getAllRealDeviceDedicatedInSystem(this.getName());
		if (dedMapList == null) {
			issueWarning(this, "Error Obtaining Dedicated device list");
			return;
		}
		Iterator<HashMap<String, String>> dedMapI = dedMapList.iterator();
		while (dedMapI.hasNext()) {
			HashMap<String, String> tmpDedLinkMap = dedMapI.next();
			RealDeviceDedicatedLink tmpLink = new RealDeviceDedicatedLink(tmpDedLinkMap.get("Real_Device_Unique_ID"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Object_Type"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Object_ID"), tmpDedLinkMap.get("Real_Device_Type"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Context"));
			dedLinkList.add(tmpLink);
		}
		List<HashMap<String, Object>> tmpGuestLANList = zVMsystemManager.getInstance().getVNGLANall(this.getName());
		if (tmpGuestLANList == null) {
			// A null guest LAN result returns before any VSwitches or connections are loaded.
			return;
		}
		Iterator<HashMap<String, Object>> guestLANI = tmpGuestLANList.iterator();
		while (guestLANI.hasNext()) {
			HashMap<String, Object> tmpGuestLANMap = guestLANI.next();
			zVMVirtualNetworkGuestLAN newGuestLAN = new zVMVirtualNetworkGuestLAN(tmpGuestLANMap, this);
			// attach the segments this guest LAN is connected to
			Iterator<WAVEVirtualNetworkSegment> vnsItr = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
			while (vnsItr.hasNext()) {
				WAVEVirtualNetworkSegment tmpVNS = vnsItr.next();
				Iterator<HashMap<String, String>> tmpVNMap = tmpVNS.getConnectedVNList().iterator();
				while (tmpVNMap.hasNext()) {
					HashMap<String, String> tmpMap = tmpVNMap.next();
					if (tmpMap.get("VN_Type").equals("zVMLAN") && tmpMap.get("VN_ID").equals(newGuestLAN.getID())) {
						newGuestLAN.addVNS(tmpVNS);
						break;
					}
				}
			}
			// Guest LANs are added one at a time, so readers may see a partial list while this
			// runs.
			virtualNetworkGuestLANList.add(newGuestLAN);
		}
		List<HashMap<String, Object>> tmpVSwitchListRet = zVMsystemManager.getInstance().getVNVSWITCHall(this.getName());
		if (tmpVSwitchListRet == null) {
			return;
		}
		Iterator<HashMap<String, Object>> vswitchI = tmpVSwitchListRet.iterator();
		while (vswitchI.hasNext()) {
			HashMap<String, Object> tmpVSwitchMap = vswitchI.next();
			zVMVirtualNetworkVSwitch newVSwitch = new zVMVirtualNetworkVSwitch(tmpVSwitchMap, this);
			// attach the segments this VSwitch is connected to
			Iterator<WAVEVirtualNetworkSegment> vnsItr = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
			while (vnsItr.hasNext()) {
				WAVEVirtualNetworkSegment tmpVNS = vnsItr.next();
				Iterator<HashMap<String, String>> tmpVNMap = tmpVNS.getConnectedVNList().iterator();
				while (tmpVNMap.hasNext()) {
					HashMap<String, String> tmpMap = tmpVNMap.next();
					if (tmpMap.get("VN_Type").equals("zVMVSwitch") && tmpMap.get("VN_ID").equals(newVSwitch.getID())) {
						newVSwitch.addVNS(tmpVNS);
						break;
					}
				}
			}
			// attach the real devices dedicated to this VSwitch
			Iterator<RealDeviceDedicatedLink> dedLinkI = dedLinkList.iterator();
			while (dedLinkI.hasNext()) {
				RealDeviceDedicatedLink tmpLink = dedLinkI.next();
				if (tmpLink.getRealDeviceOwnerID().equals(newVSwitch.getID())) {
					RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByID(tmpLink.getRealDeviceDeviceID());
					if (tmpDevice != null) {
						newVSwitch.getRealDeviceRepository().addRealDevice(tmpDevice);
					}
				}
			}
			// Errors are computed after the segments and devices are attached, and before the
			// VSwitch appears in the list.
			newVSwitch.populateErrors();
			virtualNetworkVSwitchList.add(newVSwitch);
		}
		// Connections are loaded for the whole system by name; a null result leaves the ready flag
		// false.
		List<HashMap<String, Object>> tmpConnectionListRet = WAVEVirtualNetworkSegmentManager.getInstance().getAllConnections(this.getName());
		if (tmpConnectionListRet == null) {
			return;
		}
		Iterator<HashMap<String, Object>> connI = tmpConnectionListRet.iterator();
		while (connI.hasNext()) {
			HashMap<String, Object> tmpConnMap = connI.next();
			zVMVirtualNetworkConnection newConn = new zVMVirtualNetworkConnection(tmpConnMap, this);
			virtualNetworkConnectionList.add(newConn);
		}
		isNetworkDataReady = true;
	}

	/**
	 * Appends the connections for one guest, queried by system name, dot, guest name. Nothing
	 * already cached is removed, so two calls for the same guest without
	 * discardConnectionsForGuest in between list each connection twice.
	 */
	public void populateNetworkConnectionsForGuest(String guestName) {
		List<HashMap<String, Object>> tmpConnectionListRet = WAVEVirtualNetworkSegmentManager.getInstance().getAllConnectionsForGuest(this.getName() + "." + guestName);
		if (tmpConnectionListRet != null) {
			Iterator<HashMap<String, Object>> connI = tmpConnectionListRet.iterator();
			while (connI.hasNext()) {
				HashMap<String, Object> tmpConnMap = connI.next();
				zVMVirtualNetworkConnection newConn = new zVMVirtualNetworkConnection(tmpConnMap, this);
				virtualNetworkConnectionList.add(newConn);
			}
		}
	}

	/**
	 * Removes every connection whose guest ID is system name, dot, guest name. Removing inside the
	 * loop works because the copy-on-write iterator walks a snapshot.
	 */
	public void discardConnectionsForGuest(String guestName) {
		Iterator<zVMVirtualNetworkConnection> connI = virtualNetworkConnectionList.iterator();
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();
			if (tmpConn.getConnectionGuestID().equals(this.getName() + "." + guestName)) {
				virtualNetworkConnectionList.remove(tmpConn);
			}
		}
	}

	/**
	 * Reloads prototypes and flags each prototype's user, when present, with setAsPrototype(true)
	 * as it is built. The batch is added with one addAll, and the ready flag is set only when the
	 * manager returned a list.
	 */
	public void initPrototypes() {
		isPrototypeDataReady = false;
		if (protoList != null) {
			protoList.clear();
		} else {
			protoList = new CopyOnWriteArrayList<zVMPrototype>();
		}
		List<HashMap<String, Object>> tmpDBProtoList = zVMsystemManager.getInstance().getAllPrototypeSpecificProperties(this.getName());
		if (tmpDBProtoList != null) {
			List<zVMPrototype> tmpProtoList = new ArrayList<zVMPrototype>();
			Iterator<HashMap<String, Object>> protoI = tmpDBProtoList.iterator();
			while (protoI.hasNext()) {
				HashMap<String, Object> protoDetails = protoI.next();
				zVMPrototype tmpProto = new zVMPrototype(protoDetails, this);
				if (tmpProto.getProtoUser() != null) {
					tmpProto.getProtoUser().setAsPrototype(true);
				}
				tmpProtoList.add(tmpProto);
			}
			protoList.addAll(tmpProtoList);
			isPrototypeDataReady = true;
		}
	}

	/**
	 * Reloads user groups and users. If the dedicated device list cannot be fetched, the method
	 * returns after clearing both caches and leaves the ready flag false. A failed group fetch
	 * only warns, while a failed user fetch warns and leaves the flag false.
	 */
	public void initUserList() {
		VMProfileManager.getInstance().getAllProfiles(this.getName());
		HashMap<String, HashMap<String, Object>> userEntryList = null;
		List<HashMap<String, Object>> userGroupEntryList = null;
		if (userGroupList != null) {
			userGroupList.clear();
		} else {
			userGroupList = new CopyOnWriteArrayList<zVMuserGroup>();
		}
		if (userList != null) {
			userList.clear();
		} else {
			userList = new CopyOnWriteArrayList<zVMuser>();
		}
		isCMSDataReady = false;
		List<RealDeviceDedicatedLink> dedLinkList = new ArrayList<RealDeviceDedicatedLink>();
		List<HashMap<String, String>> dedMapList = RealDeviceManager.getInstance().getAllRealDeviceDedicatedInSystem(this.getName());
		if (dedMapList == null) {
			issueWarning(this, "Error Obtaining Dedicated device list");
			return;
		}
		Iterator<HashMap<String, String>> dedMapI = dedMapList.iterator();
		while (dedMapI.hasNext()) {
			HashMap<String, String> tmpDedLinkMap = dedMapI.next();
			RealDeviceDedicatedLink tmpLink = new RealDeviceDedicatedLink(tmpDedLinkMap.get("Real_Device_Unique_ID"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Object_Type"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Object_ID"), tmpDedLinkMap.get("Real_Device_Type"),
					tmpDedLinkMap.get("Real_Device_Dedicate_Context"));
			dedLinkList.add(tmpLink);
		}
		userGroupEntryList = zVMsystemManager.getInstance().getAllUserGroups(this.getName());
		userEntryList = zVMsystemManager.getInstance().getAllGuestSpecificInScope(this.getName());
		// Groups are added even when the user fetch fails, since the two results are handled
		// separately.
		if (userGroupEntryList != null) {
			List<zVMuserGroup> tmpGroupList = new ArrayList<zVMuserGroup>();
			Iterator<HashMap<String, Object>> groupI = userGroupEntryList.iterator();
			while (groupI.hasNext()) {
				zVMuserGroup tmpGroup = new zVMuserGroup(groupI.next(), this);
				tmpGroupList.add(tmpGroup);
			}
			userGroupList.addAll(tmpGroupList);
		} else {
			issueWarning(this, "Error Obtaining User Group List");
		}
		if (userEntryList != null) {
			// group the dedicated device links by owning user
			HashMap<String, List<RealDeviceDedicatedLink>> ownerMap = new HashMap<String, List<RealDeviceDedicatedLink>>();
			Iterator<RealDeviceDedicatedLink> dedLinkI = dedLinkList.iterator();
			while (dedLinkI.hasNext()) {
				RealDeviceDedicatedLink currLink = dedLinkI.next();
				if ("zVMUser".equals(currLink.getRealDeviceOwnerType()) && (currLink.getRealDeviceOwnerID() != null)) {
					List<RealDeviceDedicatedLink> ownerList = ownerMap.get(currLink.getRealDeviceOwnerID());
					if (ownerList == null) {
						ownerList = new ArrayList<RealDeviceDedicatedLink>();
					}
					ownerList.add(currLink);
					ownerMap.put(currLink.getRealDeviceOwnerID(), ownerList);
				}
			}
			List<zVMuser> tmpUserList = new ArrayList<zVMuser>();
			// Users come from the values of a HashMap, so their order in the list follows no fixed
			// sequence. Each user receives the devices of the links whose owner ID equals its
			// getID.
			Iterator<HashMap<String, Object>> userI = userEntryList.values().iterator();
			while (userI.hasNext()) {
				zVMuser tmpUser = new zVMuser(userI.next(), this);
				tmpUserList.add(tmpUser);
				List<RealDeviceDedicatedLink> ownerList = ownerMap.get(tmpUser.getID());
				if (ownerList != null) {
					Iterator<RealDeviceDedicatedLink> userDedLinkI = ownerList.iterator();
					while (userDedLinkI.hasNext()) {
						RealDeviceDedicatedLink tmpLink = userDedLinkI.next();
						RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByID(tmpLink.getRealDeviceDeviceID());
						tmpUser.getRealDeviceRepository().addRealDevice(tmpDevice);
					}
				}
			}
			// The whole user batch becomes visible at once, and only then is the CMS ready flag
			// set.
			userList.addAll(tmpUserList);
			isCMSDataReady = true;
		} else {
			issueWarning(this, "Error Obtaining User List");
		}
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("Name", getName());
		map.put("IP Address", getIP());
		if (getStatus().equals(STATUS_ACTIVE)) {
			map.put("Status", "ACTIVE");
			if (isCMSDataReady() && isNetworkDataReady() && isPrototypeDataReady() && isDASDDataReady()) {
				map.put("Total Users", Integer.valueOf(getUserListSize()).toString());
				map.put("Total Virtual Networks", Integer.valueOf(getAllVirtualNetworks().size()).toString());
				map.put("Total Prototypes", Integer.valueOf(getProtoListSize()).toString());
				map.put("Total Volumes", Integer.valueOf(getDASDVolumeListSize()).toString());
				map.put("Total Volume Groups", Integer.valueOf(getDASDGroupListSize()).toString());
				// Assigned sums the sizes of volumes whose status is "Assigned", and available
				// sums every volume. Volumes of 10 GB (Assigned) and 5 GB give 10.00 and 15.00.
				float totalAssignedStorageInGB = 0.0F;
				float totalAvailableStorageInGB = 0.0F;
				Iterator<DASDVolume> volIt = getDASDVolumeList().iterator();
				while (volIt.hasNext()) {
					DASDVolume tmpVol = volIt.next();
					if (tmpVol.getVolumeStatus().equals("Assigned")) {
						totalAssignedStorageInGB = (float) (totalAssignedStorageInGB + tmpVol.getVolumeSizeInGB());
					}
					totalAvailableStorageInGB = (float) (totalAvailableStorageInGB + tmpVol.getVolumeSizeInGB());
				}
				// For each region that names a non-empty group, adds the free size of the volume
				// whose name matches the region name. A region with no matching volume adds
				// nothing, and two regions naming the same volume add it twice.
				double totalFreeStorageWithinGroupInGB = 0.0;
				Iterator<DASDRegion> regionI = getDASDRegionList().iterator();
				while (regionI.hasNext()) {
					DASDRegion tmpRegion = regionI.next();
					if ((tmpRegion.getRegionGroup() != null) && (tmpRegion.getRegionGroup().length() > 0)) {
						DASDVolume tmpVolume = getDASDVolumeByName(tmpRegion.getName());
						if (tmpVolume != null) {
							totalFreeStorageWithinGroupInGB += tmpVolume.getVolumeFreeSizeInGB();
						}
					}
				}
				// Always two fraction digits, so 3.5 prints as "3.50". The default DecimalFormat
				// also groups thousands for the default locale, giving "1,234.50" in English.
				DecimalFormat format = new DecimalFormat();
				format.setMinimumFractionDigits(2);
				format.setMaximumFractionDigits(2);
				map.put("DASD Free Storage Within Groups", format.format(totalFreeStorageWithinGroupInGB) + " GB");
				map.put("DASD Storage Assigned to Groups", format.format(totalAssignedStorageInGB) + " GB");
				map.put("DASD Storage Available", format.format(totalAvailableStorageInGB) + " GB");
			} else {
				map.put("Total Users", "Data not available yet");
				map.put("Total GLANs", "Data not available yet");
				map.put("Total Prototypes", "Data not available yet");
				map.put("Total Work Units", "Data not available yet");
			}
		} else {
			map.put("Status", getStatus());
		}
		map.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
		map.put("Created By", getCreateUser() + " on " + getCreateTimeStamp());
		return map;
	}

	@Override
	public int getTypeForViewer() {
		return 9;
	}

	@Override
	public String getTypeForBTSRequets() {
		return "zVMSystem";
	}

	/**
	 * Locked when this system has a non-empty locker or its CPC is locked. The CPC lookup runs
	 * only when the system itself is unlocked, because || stops at a true left side.
	 */
	@Override
	public boolean isLocked() {
		boolean sysLocked = true;
		String locker = getLocker();
		if ((locker == null) || (locker.length() == 0)) {
			sysLocked = false;
		}
		return sysLocked || CPCManager.getInstance().getCPCByID(getCPCID()).isLocked();
	}

	@Override
	public String getLocker() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_LOCKER);
	}

	/**
	 * Stores the trimmed value; lockStatus must be non-null.
	 */
	@Override
	public void setLocker(String lockStatus) {
		setProperty(DB_FIELD_ZVMSYSTEM_LOCKER, lockStatus.trim());
	}

	@Override
	@Deprecated
	public boolean updateLocker() {
		return false;
	}

	/**
	 * True only for a non-null, non-empty IAN.
	 */
	@Override
	public boolean hasIAN() {
		if (getIAN() == null) {
			return false;
		}
		if (getIAN().length() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public String getIAN() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_IAN);
	}

	/**
	 * Trims before storing; ian must be non-null.
	 */
	@Override
	public void setIAN(String ian) {
		setProperty(DB_FIELD_ZVMSYSTEM_IAN, ian.trim());
	}

	@Override
	@Deprecated
	public boolean updateIAN() {
		return false;
	}

	/**
	 * Reads the properties map directly instead of going through getProperty; -1 stands for unset.
	 */
	public int getCPUnum() {
		Object tmpObj = properties.get(DB_FIELD_ZVMSYSTEM_CPU_NO);
		if (tmpObj == null) {
			return -1;
		}
		return (Integer) tmpObj;
	}

	public String getNFSServerName() {
		return (String) properties.get(DB_FIELD_ZVMSYSTEM_NFS_SERVER_NAME);
	}

	/**
	 * Negative counts are ignored, so -1 is never stored and keeps meaning unset for getCPUnum.
	 */
	public void setCPUnum(int tmpCPUnum) {
		if (tmpCPUnum < 0) {
			return;
		}
		setProperty(DB_FIELD_ZVMSYSTEM_CPU_NO, tmpCPUnum);
	}

	/**
	 * Keeps the given map itself, not a copy, so later updateUtilization(String) calls write into
	 * that same map. null is refused with false.
	 */
	public boolean updateUtilization(HashMap<String, Object> newUtil) {
		if (newUtil != null) {
			Utilitzation = newUtil;
			return true;
		}
		return false;
	}

	/**
	 * Updates the utilization from a string of the form
	 * CPU#PAGE#SPOOL#VIRTUAL#REAL#TIMESTAMP
	 */
	public boolean updateUtilization(String values) {
		if ((values == null) || (values.length() == 0)) {
			return false;
		}
		String[] vals = values.split("#");
		// Exactly six parts are required. String.split drops trailing empty parts, so "1#2#3#4#5#"
		// has five and is rejected.
		if (vals.length != 6) {
			return false;
		}
		// Values are stored as each one parses. If a later field fails, as in "10#x#30#40#50#T1",
		// CPU 10 stays stored and the method returns false.
		try {
			Utilitzation.put(SYSTEM_PERFORMANCE_CPU, Integer.valueOf(vals[0]));
			Utilitzation.put(SYSTEM_PERFORMANCE_PAGE, Integer.valueOf(vals[1]));
			Utilitzation.put(SYSTEM_PERFORMANCE_SPOOL, Integer.valueOf(vals[2]));
			Utilitzation.put(SYSTEM_PERFORMANCE_MEMORY_VIRTUAL, Integer.valueOf(vals[3]));
			Utilitzation.put(SYSTEM_PERFORMANCE_MEMORY_REAL, Integer.valueOf(vals[4]));
			Utilitzation.put(SYSTEM_PERFORMANCE_TIMESTAMP, vals[5]);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns -1 until a CPU value has been stored; the SPOOL, PAGE, real and virtual getters
	 * follow the same rule.
	 */
	public Integer getResourceUtilizationCPU() {
		Object resource = Utilitzation.get(SYSTEM_PERFORMANCE_CPU);
		if (resource == null) {
			return -1;
		}
		return (Integer) resource;
	}

	public Integer getResourceUtilizationSPOOL() {
		Object resource = Utilitzation.get(SYSTEM_PERFORMANCE_SPOOL);
		if (resource == null) {
			return -1;
		}
		return (Integer) resource;
	}

	public Integer getResourceUtilizationPAGE() {
		Object resource = Utilitzation.get(SYSTEM_PERFORMANCE_PAGE);
		if (resource == null) {
			return -1;
		}
		return (Integer) resource;
	}

	/**
	 * Virtual memory as a percentage of real, using integer division: virtual 300 and real 1200
	 * give 25, while virtual 1500 and real 1000 give 150. A missing (-1) or zero value on either
	 * side returns 0, which also avoids dividing by zero.
	 */
	public Integer getResourceUtilizationMemory() {
		int virt = getResourceUtilizationMemoryVirtual();
		if (virt <= 0) {
			return 0;
		}
		int real = getResourceUtilizationMemoryReal();
		if (real <= 0) {
			return 0;
		}
		return virt * 100 / real;
	}

	public Integer getResourceUtilizationMemoryReal() {
		Object resource = Utilitzation.get(SYSTEM_PERFORMANCE_MEMORY_REAL);
		if (resource == null) {
			return -1;
		}
		return (Integer) resource;
	}

	public Integer getResourceUtilizationMemoryVirtual() {
		Object resource = Utilitzation.get(SYSTEM_PERFORMANCE_MEMORY_VIRTUAL);
		if (resource == null) {
			return -1;
		}
		return (Integer) resource;
	}

	/**
	 * Null until a timestamp has been stored.
	 */
	public String getResourceUtilizationTimeStamp() {
		return (String) Utilitzation.get(SYSTEM_PERFORMANCE_TIMESTAMP);
	}

	/**
	 * Dispatches on the type string. "zVMDASDVolume" looks up by real device address rather than
	 * by name, and the two network types look up by type and ID. An unknown type returns null, and
	 * type must be non-null.
	 */
	public AbstractZVMObject getzVMObjectByTypeAndName(String type, String name) {
		AbstractZVMObject retObj = null;
		if (type.equals("zVMDASDGroup")) {
			retObj = this.getDASDGroupByName(name);
		} else if (type.equals("zVMDASDRegion")) {
			retObj = this.getDASDRegionByName(name);
		} else if (type.equals("zVMDASDVolume")) {
			retObj = this.getDASDVolumeByRdev(name);
		} else if (type.equals("zVMLAN") || type.equals("zVMVSwitch")) {
			retObj = this.getVirtualNetworkByTypeAndName(type, name);
		} else if (type.equals("zVMPrototype")) {
			retObj = this.getPrototypeByName(name);
		} else if (type.equals("zVMUser")) {
			retObj = this.getzVMuserByName(name);
		}
		return retObj;
	}

	@Override
	public String getENQname() {
		// Builds the lock name from the system name, so SYS1 gives "SYSTEM_UPDATE_ENQ_SYS1".
		return "SYSTEM_UPDATE_ENQ_" + this.getName();
	}

	public void updateIP() {
		String newIP = this.getIP();
		if (newIP == null) {
			return;
		}
		if (newIP.length() == 0) {
			return;
		}
	}

	/**
	 * Ignores null input and does nothing while no IP is stored yet. Both values are trimmed and
	 * upper-cased before the comparison, so " abc" and "ABC" count as equal, and the normalized
	 * form is what gets stored.
	 */
	public void setIP(String newIP) {
		if (newIP == null) {
			return;
		}
		String currNewIP = newIP.trim().toUpperCase();
		String oldIP = this.getIP();

		if (oldIP == null) {
			return;
		}
		oldIP = oldIP.trim().toUpperCase();
		if (!currNewIP.equals(oldIP)) {
			setProperty(DB_FIELD_ZVMSYSTEM_IP, currNewIP);
			updateIP();
		}
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	/**
	 * The four device pool properties each hold one pool ID per device class as a plain string,
	 * written by the setters without any check.
	 */
	public String getNewDevicePoolForDASD() {
		return (String) this.getProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD);
	}

	public void setNewDevicePoolForDASD(String newDevPoolID) {
		this.setProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD, newDevPoolID);
	}

	public String getNewDevicePoolForOSA() {
		return (String) this.getProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA);
	}

	public void setNewDevicePoolForOSA(String newDevPoolID) {
		this.setProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA, newDevPoolID);
	}

	public String getNewDevicePoolForHIPER() {
		return (String) this.getProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER);
	}

	public void setNewDevicePoolForHIPER(String newDevPoolID) {
		this.setProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER, newDevPoolID);
	}

	public String getNewDevicePoolForFCP() {
		return (String) this.getProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP);
	}

	public void setNewDevicePoolForFCP(String newDevPoolID) {
		this.setProperty(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP, newDevPoolID);
	}

	public String getDirectoryManager() {
		return (String) this.getProperty(DB_FIELD_ZVMSYSTEM_DIRECTORY_MANAGER_TYPE);
	}

	/**
	 * Trims and upper-cases the stored value, then tests for the DIRECTORY_MANAGER_DIRMAINT
	 * prefix, so " dirmaint x" matches. An unset value returns false.
	 */
	public boolean isDIRMAINT() {
		if (this.getDirectoryManager() == null) {
			return false;
		}
		String manager = this.getDirectoryManager().toUpperCase().trim();
		if (manager.startsWith(DIRECTORY_MANAGER_DIRMAINT)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the normalized value starts with either DIRECTORY_MANAGER_VMSECURE or
	 * DIRECTORY_MANAGER_VMDIRECT; an unset value returns false.
	 */
	public boolean isVMSECURE() {
		if (this.getDirectoryManager() == null) {
			return false;
		}
		String manager = this.getDirectoryManager().toUpperCase().trim();
		if (manager.startsWith(DIRECTORY_MANAGER_VMSECURE)) {
			return true;
		} else if (manager.startsWith(DIRECTORY_MANAGER_VMDIRECT)) {
			return true;
		} else {
			return false;
		}
	}

	public String getAutologMachine() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_AUTOLOG_NAME);
	}

	@Deprecated
	public String getAutologPass() {
		return "";
	}

	/**
	 * Trimmed and upper-cased on read, so " smx " gives "SMX", and null when unset. The long, CSC
	 * and performance getters below follow the same rule.
	 */
	public String getShortServiceMachineName() {
		String serviceMachine = (String) getProperty(DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE);
		if (serviceMachine != null) {
			serviceMachine = serviceMachine.trim().toUpperCase();
		}
		return serviceMachine;
	}

	public String getLongServiceMachineName() {
		String serviceMachine = (String) getProperty(DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE);
		if (serviceMachine != null) {
			serviceMachine = serviceMachine.trim().toUpperCase();
		}
		return serviceMachine;
	}

	public String getCSCServiceMachineName() {
		String serviceMachine = (String) getProperty(DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE);
		if (serviceMachine != null) {
			serviceMachine = serviceMachine.trim().toUpperCase();
		}
		return serviceMachine;
	}

	public String getPerformanceServiceMachineName() {
		String serviceMachine = (String) getProperty(DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE);
		if (serviceMachine != null) {
			serviceMachine = serviceMachine.trim().toUpperCase();
		}
		return serviceMachine;
	}

	public boolean updateShortServiceMachineName(String macName) {
		return this.updateServiceMachineName(DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE, macName);
	}

	public boolean updateLongServiceMachineName(String macName) {
		return this.updateServiceMachineName(DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE, macName);
	}

	public boolean updateCSCServiceMachineName(String macName) {
		return this.updateServiceMachineName(DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE, macName);
	}

	public boolean updatePerformanceServiceMachineName(String macName) {
		return this.updateServiceMachineName(DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE, macName);
	}

	private boolean updateServiceMachineName(String type, String macName) {
		return false;
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * Merges a fresh property map. Each listed field whose updateProperty call returns true is
	 * recorded on change by name and flags a specific-property change. Fields not listed, such as
	 * the system name, the service machine password and the minidisk passwords, are left as they
	 * are, and a null map only logs a debug message.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> sysProps) {
		if (sysProps == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Failed to retrieve properties for system " + this.getName(), 9);
			return;
		}
		// DB Fields for zSystem
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CPC_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CPC_ID);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_VERSION)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_VERSION);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_SERVICE_LEVEL)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_SERVICE_LEVEL);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_ARCH)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_ARCH);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_IP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_IP);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_IPV6)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_IPV6);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_HOSTNAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_HOSTNAME);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_TYPE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_TYPE);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DESCRIPTION)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DESCRIPTION);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_STATUS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_STATUS);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CPU_NO)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CPU_NO);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CPU_SERIAL)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CPU_SERIAL);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_MACHINE_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_MACHINE_ID);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CLC_IP_ADDRESS);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CLC_PORT)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CLC_PORT);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DUMMY_REGION_NAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_NAME);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DUMMY_REGION_VOLID);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DIRECTORY_MANAGER_TYPE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DIRECTORY_MANAGER_TYPE);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CREATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CREATE_USER);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CREATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_UPDATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_UPDATE_USER);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_UPDATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_UPDATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_API_PORT)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_API_PORT);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_IPL_TIME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_IPL_TIME);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_IAN)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_IAN);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_LOCKER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_LOCKER);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CPU_LOAD)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CPU_LOAD);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_AUTOLOG_NAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_AUTOLOG_NAME);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_AUTOLOG_PASS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_AUTOLOG_PASS);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_DASD);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_OSA);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_HIPER);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NEW_DEV_POOL_FCP);
			change.setSpecificPropertyChanged();
		}

		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_SHORT_SERVICE_MACIHNE);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_LONG_SERVICE_MACIHNE);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_CSC_SERVICE_MACIHNE);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_PERFORMANCE_MACHINE);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_NFS_SERVER_NAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_NFS_SERVER_NAME);
			change.setSpecificPropertyChanged();
		}

		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_3270_PORT)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_3270_PORT);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_3270_SSL_TUNNEL)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_3270_SSL_TUNNEL);
			change.setSpecificPropertyChanged();
		}

		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_VM_NAME)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_VM_NAME);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(sysProps, DB_FIELD_ZVMSYSTEM_DIRECTORY_ID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMSYSTEM_DIRECTORY_ID);
			change.setSpecificPropertyChanged();
		}

		if (updateProperty(sysProps, DB_FIELD_VM_SYS_IS_SSL_ENC)) {
			change.setPropertyUpdated(DB_FIELD_VM_SYS_IS_SSL_ENC);
			change.setSpecificPropertyChanged();
		}

		// Object permissions are parsed as in the constructor, so "a,b" becomes [a, b].
		String newPermissionStr = (String) sysProps.get("ObjectPermissions");
		if (newPermissionStr != null) {
			String[] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}
		// for each project this system is in
		String newProjPermissionStr = (String) sysProps.get(zVMsystem.SYS_PROJ_PERMISSION_PROPERTY);
		if ((newProjPermissionStr != null) && (newProjPermissionStr.length() > 0)) {
			String[] newProjAndPermissionArray = newProjPermissionStr.split("#PROJ#");
			for (int projPermsIdx = 0; projPermsIdx < newProjAndPermissionArray.length; projPermsIdx++) {
				// each element contains the project name followed by its
				// permissions separated by #SEP#
				String[] projandPerms = newProjAndPermissionArray[projPermsIdx].split("#SEP#");
				String projName = projandPerms[0];
				String[] newPermissionArray = projandPerms[1].split(",");
				List<String> newPermissionList = Arrays.asList(newPermissionArray);
				WAVEPermissionsManager.getInstance().setProjectPermissionAtSys(this.getName(), ProjectManager.getInstance().getProject(projName), newPermissionList);
			}
		}
		// for each device pool this system is in
		String newDevPoolPermissionStr = (String) sysProps.get(zVMsystem.SYS_DEV_POOL_PERMISSION_PROPERTY);
		if ((newDevPoolPermissionStr != null) && (newDevPoolPermissionStr.length() > 0)) {
			String[] newPoolAndPermissionArray = newDevPoolPermissionStr.split("#DEVPOOL#");
			for (int poolPermsIdx = 0; poolPermsIdx < newPoolAndPermissionArray.length; poolPermsIdx++) {
				// each element contains the pool ID followed by its
				// permissions separated by #SEP#
				String[] poolandPerms = newPoolAndPermissionArray[poolPermsIdx].split("#SEP#");
				String poolID = poolandPerms[0];
				String[] newPermissionArray = poolandPerms[1].split(",");
				List<String> newPermissionList = Arrays.asList(newPermissionArray);
				WAVEPermissionsManager.getInstance().setDevicePoolPermissionAtSys(this.getName(), DevicePoolManager.getInstance().getDevicePoolByID(poolID), newPermissionList);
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
	 * Null is ignored, and duplicates are not checked.
	 */
	public void addDASDGroupToList(DASDGroup dasdGroup) {
		if (dasdGroup != null) {
			DASDGroupList.add(dasdGroup);
		}
	}

	/**
	 * Removes only the first group with that exact name. Before the group leaves the list, its
	 * shared directory properties are cleared if the directory for getDirectoryID exists.
	 */
	public void removeDASDGroupFromList(String dasdGroupName) {
		if (dasdGroupName == null) {
			return;
		}
		Iterator<DASDGroup> it = DASDGroupList.iterator();
		while (it.hasNext()) {
			DASDGroup grp = it.next();
			if (dasdGroupName.equals(grp.getName())) {
				zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
				if (dir != null) {
					dir.removeCommonPropertiesForObject("zVMDASDGroup", grp.getID());
				}
				DASDGroupList.remove(grp);
				return;
			}
		}
	}

	public void addSiteDefinedGroupToList(zVMuserGroup grp) {
		if (grp != null) {
			userGroupList.add(grp);
		}
	}

	/**
	 * Removes the first group with that exact name; user groups get no directory cleanup.
	 */
	public void removeSiteDefinedGroupFromList(String grpName) {
		if (grpName == null) {
			return;
		}
		Iterator<zVMuserGroup> it = userGroupList.iterator();
		while (it.hasNext()) {
			zVMuserGroup grp = it.next();
			if (grpName.equals(grp.getName())) {
				userGroupList.remove(grp);
				return;
			}
		}
	}

	public void addVMUserToList(zVMuser usr) {
		if (usr != null) {
			userList.add(usr);
		}
	}

	/**
	 * Removes the first user whose name matches exactly, case included, after clearing its shared
	 * directory properties. Returns true only when a user was removed.
	 */
	public boolean removeVMUserFromList(String usrName) {
		if (usrName != null) {
			Iterator<zVMuser> it = userList.iterator();
			while (it.hasNext()) {
				zVMuser usr = it.next();
				if (usrName.equals(usr.getName())) {
					zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
					if (dir != null) {
						dir.removeCommonPropertiesForObject("zVMUser", usr.getID());
					}
					userList.remove(usr);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same steps and result as removeVMUserFromList.
	 */
	public boolean removeGuestFromList(String userName) {
		if (userName != null) {
			Iterator<zVMuser> it = userList.iterator();
			while (it.hasNext()) {
				zVMuser usr = it.next();
				if (userName.equals(usr.getName())) {
					zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
					if (dir != null) {
						dir.removeCommonPropertiesForObject("zVMUser", usr.getID());
					}
					userList.remove(usr);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes the first prototype with that exact name after clearing its shared directory
	 * properties; null returns false.
	 */
	public boolean removePrototypeFromList(String protoName) {
		if (protoName != null) {
			Iterator<zVMPrototype> it = protoList.iterator();
			while (it.hasNext()) {
				zVMPrototype proto = it.next();
				if (protoName.equals(proto.getName())) {
					zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
					if (dir != null) {
						dir.removeCommonPropertiesForObject("zVMPrototype", proto.getID());
					}
					protoList.remove(proto);
					return true;
				}
			}
		}
		return false;
	}

	public void addPrototypeToList(zVMPrototype proto) {
		if (proto != null) {
			protoList.add(proto);
		}
	}

	public void addDASDRegionToList(DASDRegion reg) {
		if (reg != null) {
			DASDRegionList.add(reg);
		}
	}

	public void addDASDVolumeToList(DASDVolume vol) {
		if (vol != null) {
			DASDVolumeList.add(vol);
		}
	}

	/**
	 * Directory properties for regions are keyed by the region's database ID as a string, so 42
	 * becomes "42", not by its getID.
	 */
	public void removeDASDRegionFromList(String regName) {
		if (regName == null) {
			return;
		}
		Iterator<DASDRegion> it = DASDRegionList.iterator();
		while (it.hasNext()) {
			DASDRegion reg = it.next();
			if (regName.equals(reg.getName())) {
				zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
				if (dir != null) {
					dir.removeCommonPropertiesForObject("zVMDASDRegion", "" + reg.getDBID());
				}
				DASDRegionList.remove(reg);
				return;
			}
		}
	}

	/**
	 * Removes the first exact name match and, unlike the other remove methods, leaves directory
	 * properties alone.
	 */
	public void removeDASDVolumeFromList(String volName) {
		if (volName == null) {
			return;
		}
		Iterator<DASDVolume> it = DASDVolumeList.iterator();
		while (it.hasNext()) {
			DASDVolume vol = it.next();
			if (volName.equals(vol.getName())) {
				DASDVolumeList.remove(vol);
				return;
			}
		}
	}

	public void addGusetToList(zVMuser user) {
		if (user != null) {
			userList.add(user);
		}
	}

	/**
	 * Returns -1 when WAVEconv.str2int returns null for the stored text.
	 */
	public int get3270Port() {
		Integer port = WAVEconv.str2int((String) getProperty(DB_FIELD_ZVMSYSTEM_3270_PORT));
		if (port == null) {
			return -1;
		}
		return port;
	}

	/**
	 * Any stored value other than "0" counts as enabled, such as "1" or "Y"; an unset value counts
	 * as disabled.
	 */
	public boolean is3270SecureTunnel() {
		String tunnel = (String) getProperty(DB_FIELD_ZVMSYSTEM_3270_SSL_TUNNEL);
		if (tunnel == null) {
			return false;
		}
		if (tunnel.equals("0")) {
			return false;
		}
		return true;
	}

	@Override
	public Integer getDirectoryID() {
		return (Integer) getProperty(DB_FIELD_ZVMSYSTEM_DIRECTORY_ID);
	}

	public String getSystemVMname() {
		return (String) getProperty(DB_FIELD_ZVMSYSTEM_VM_NAME);
	}

	/**
	 * Returns true only when a non-null name differs from the current one and has been stored.
	 */
	public boolean setSystemVMname(String newName) {
		if ((newName != null) && !newName.equals(getSystemVMname())) {
			setProperty(DB_FIELD_ZVMSYSTEM_VM_NAME, newName);
			return true;
		}
		return false;
	}

	/**
	 * Always stores the value, null included, and returns true.
	 */
	public boolean setDirectoryID(Integer directoryID) {
		setProperty(DB_FIELD_ZVMSYSTEM_DIRECTORY_ID, directoryID);
		return true;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * Loads one guest's properties by database ID and appends a new user. Returns false for a null
	 * ID or a failed fetch, and does not check the list for an existing entry.
	 */
	public boolean addNewGuestByID(Integer guestDBid) {
		if (guestDBid == null) {
			return false;
		}
		HashMap<String, Object> newUserRet = zVMsystemManager.getInstance().getGuestSpecificProperties(this.getName(), guestDBid);
		if (newUserRet == null) {
			return false;
		}
		zVMuser newUser = new zVMuser(newUserRet, this);
		userList.add(newUser);
		return true;
	}

	/**
	 * Matches groupName exactly against each prototype's DASD group ID; groupName must be
	 * non-null.
	 */
	public List<zVMPrototype> getPrototypeByDASDGroupName(String groupName) {
		ArrayList<zVMPrototype> lst = new ArrayList<zVMPrototype>();
		Iterator<zVMPrototype> it = protoList.iterator();
		while (it.hasNext()) {
			zVMPrototype proto = it.next();
			if (groupName.equals(proto.getDASDGroupID())) {
				lst.add(proto);
			}
		}
		return lst;
	}

	/**
	 * The stored value is unboxed, so the property must be present as a Boolean.
	 */
	public boolean isUsingSSLEnc() {
		return (Boolean) getProperty(DB_FIELD_VM_SYS_IS_SSL_ENC);
	}

	public void setUsingSSLEnc(boolean isUsingSSL) {
		setProperty(DB_FIELD_VM_SYS_IS_SSL_ENC, isUsingSSL);
	}

	/**
	 * True unless the version equals VERSION_53, VERSION_54 or VERSION_61, so VM62, VM63, null or
	 * any other string counts as 6.2 and up.
	 */
	public boolean isVM62andUP() {
		if (!VERSION_53.equals(getVMversion()) && !VERSION_54.equals(getVMversion()) && !VERSION_61.equals(getVMversion())) {
			return true;
		}
		return false;
	}
}
