package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class DASDVolume extends AbstractZVMObject {

	public static final String NO_VOLUME_NAME = "N/A";
	public static final String NO_VOLUME_DEVICE_TYPE = "";
	/**
	 * Matches the -1 sentinel used by the size getters. The viewer shows a size only when it is
	 * above -1.
	 */
	public static final int NO_VOLUME_SIZE = -1;
	
	public static final String DB_FIELD_DASD_VOLUME_ID = "Volume_ID";
	public static final String DB_FIELD_DASD_VOLUME_NAME = "Volume_VOLSER";
	public static final String DB_FIELD_DASD_VOLUME_SYSTEM = "Volume_Sysname";
	public static final String DB_FIELD_DASD_VOLUME_DEVTYPE = "Volume_Devtype";
	public static final String DB_FIELD_DASD_VOLUME_VM_DEVTYPE = "Volume_VM_Devtype";
	public static final String DB_FIELD_DASD_VOLUME_RDEV = "Volume_Rdev";
	public static final String DB_FIELD_DASD_VOLUME_SIZE = "Volume_Size";
	public static final String DB_FIELD_DASD_VOLUME_VM_SIZE = "Volume_VM_Size";
	public static final String DB_FIELD_DASD_VOLUME_STATUS = "Volume_Status";
	public static final String DB_FIELD_DASD_VOLUME_INCONSIST = "Volume_Inconsist";
	public static final String DB_FIELD_DASD_VOLUME_CREATE_USER = "Volume_Created_User";
	public static final String DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP = "Volume_Created_TimeStamp";
	public static final String DB_FIELD_DASD_VOLUME_UPDATE_USER = "Volume_Update_User";
	public static final String DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP = "Volume_Update_TimeStamp";
	public static final String DB_FIELD_DASD_VOLUME_LOCKER = "Volume_Locker";
	public static final String DB_FIELD_DASD_VOLUME_IAN = "Volume_Ian";
	public static final String DB_FIELD_DASD_VOLUME_ONLINE = "Volume_Online";
	public static final String DB_FIELD_DASD_VOLUME_EDEV_ATTRIBUTES = "Volume_EDEV_Attributes";
	public static final String DB_FIELD_DASD_VOLUME_PAV_STATUS = "Volume_PAV_Status";
	public static final String DB_FIELD_DASD_VOLUME_PAV_OWNER = "Volume_PAV_Owner";
	
	public static final String LOCAL_EDEV_PATH_LIST = "EDEV_paths";
	
	// DASD Status Values
	public static final String STATUS_LOCKED = "Locked";
	public static final String STATUS_ENABLED = "Enabled";
	public static final String STATUS_DEFINED = "Defined";
	public static final String STATUS_ASSIGNED = "Assigned";
	public static final String STATUS_PAGE = "Page";
	public static final String STATUS_SPOOL = "Spool";
	public static final String STATUS_PAGESPOOL = "PageSpool";
	public static final String STATUS_USER = "User";
	public static final String STATUS_FREE = "Free";
	public static final String STATUS_SYS = "SYS";
	
	// Volume Types
	public static final String TYPE_VOLUME_EDEV = "EDEV";
	public static final String TYPE_VOLUME_CKD = "CKD";
	
	// DASD VM Status Values
	public static final String VM_STATUS_OFFLINE = "OFFLINE";
	public static final String VM_STATUS_SUBCHOFF = "SUBCHOFF";
	public static final String VM_STATUS_BOXED = "BOXED";
	public static final String VM_STATUS_OWN = "CP OWN";
	public static final String VM_STATUS_SYS = "CP SYS";
	public static final String VM_STATUS_USER = "ATTACHED TO";
	public static final String VM_STATUS_FREE = "free";
	
	public static final String DASD_VOLUME_VOLSER = "VOLUME_VOLSER";
	public static final String DASD_VOLUME_DEV_TYPE = "VOLUME_DEV_TYPE";
	public static final String DASD_VOLUME_SIZE = "VOLUME_SIZE";
	public static final String DASD_VOLUME_VM_SIZE = "VOLUME_VM_SIZE";
	public static final String DASD_VOLUME_REGION_NAMES = "VOLUME_REGION_NAMES";
	public static final String DIRMAINT_DEVT = "TEMP_DIRMAINT_DEVT";
	
	// DASDVolume Error Types
	public static final String ERR_INCONSISTENT = "Inconsistent";
	public static final String ERR_OFFLINE = "Offline";
	public static final String ERR_FREE_DASD_IN_GROUP_OR_REGION = "DASD Volume is detached from system but still valid for directory manager usage";
	public static final String ERR_STORAGE_ALLOCATION_MISMATCH = "Storage allocation mismatch";
	
	//properties for viewer
	public static final String PROPERTY_NA = "N/A";
	public static final String PROPERTY_VOLSER_KEY = "VOLSER";
	public static final String PROPERTY_DEVICE_VM_TYPE_KEY = "z/VM Device Type";
	public static final String PROPERTY_VM_SIZE_KEY = "z/VM Size (GB)";
	public static final String PROPERTY_DEVICE_TYPE_KEY = "Device Type";
	public static final String PROPERTY_SIZE_KEY = "Size (GB)";
	public static final String PROPERTY_FREE_KEY = "Free Size (GB)";
	public static final String PROPERTY_REAL_ADDRESS_KEY = "Real Address";
	public static final String PROPERTY_STATUS_KEY = "Status";
	public static final String PROPERTY_ASSIGN_KEY = "Assigned to Group";
	public static final String PROPERTY_INCONSIST_KEY = "Inconsistant";
	public static final String PROPERTY_LOCK_KEY = "Locked";
	public static final String PROPERTY_ONLINE_KEY = "Online";
	public static final String PROPERTY_MODIFIED_KEY = "Modified By";
	public static final String PROPERTY_CREATED_KEY = "Created By";
	public static final String PROPERTY_YES = "Yes";
	public static final String PROPERTY_NO = "No";

	static HashMap<Integer,String> devTypeMap = null;
	
	public final static int DEVTYPE_3390_1_CYLS = 1113;
	public final static String DEVTYPE_3390_1_NAME = "3390";
	public final static int DEVTYPE_3390_2_CYLS = 2226;
	public final static String DEVTYPE_3390_2_NAME = "3390-02";
	public final static int DEVTYPE_3390_3_CYLS = 3339;
	public final static String DEVTYPE_3390_3_NAME = "3390-03";
	public final static int DEVTYPE_3390_9_CYLS = 10017;
	public final static String DEVTYPE_3390_9_NAME = "3390-09";
	public final static int DEVTYPE_3390_27_CYLS = 32760;
	public final static String DEVTYPE_3390_27_NAME = "3390-32K";
	public final static int DEVTYPE_3390_54_CYLS = 65520;
	public final static String DEVTYPE_3390_54_NAME = "3390-64K";
		
	public final static String DEVTYPE_FBA_GENERIC = "9336-xxxxx"; // do NOT use this for exact DeviceType comparison, instead do String.startsWith comparison
	public final static String DEVTYPE_CKD_GENERIC = "3390-xxxxx"; // do NOT use this for exact DeviceType comparison, instead do String.startsWith comparison
	public final static String DEVTYPE_EDEV = "9336";    // do NOT use this for exact DeviceType comparison, instead do String.startsWith comparison
	public final static Integer DASD_VOLUME_ONLINE = WAVENumbersDC.ONE;
	public final static Integer DASD_VOLUME_OFFLINE = WAVENumbersDC.ZERO;


	//store both float and int versions for cylinder based calculation
	//and store both double and float versions for gb calculation
	public final static double KB_PER_CYL = 727.0D;
	public final static float KB_PER_CYL_FLOAT = 727.0F;
	public final static int KB_PER_CYL_INT = 727;
	public final static float KB_IN_MB_FLOAT = 1024.0F;
	public final static float KB_IN_GB_FLOAT = 1024.0F * 1024.0F;
	public final static int KB_IN_MB_INT = 1024;
	public final static int KB_IN_GB_INT = 1024 * 1024;
	public final static double KB_IN_MB = 1024.0D;
	public final static double KB_IN_GB = 1024.0D * 1024.0D;
	public final static float CYL_IN_MB_FLOAT = KB_PER_CYL_FLOAT / KB_IN_MB_FLOAT;
	public final static double CYL_IN_MB = KB_PER_CYL / KB_IN_MB;
	/**
	 * Integer division: 727 / 1024 is 0, and the GB form below is 0 as well. Fractional results
	 * need the float or double constants.
	 */
	public final static int CYL_IN_MB_INT = KB_PER_CYL_INT / KB_IN_MB_INT;
	public final static float CYL_IN_GB_FLOAT = KB_PER_CYL_FLOAT / KB_IN_GB_FLOAT;
	/**
	 * About 0.000693 GB per cylinder, from 727 / 1,048,576.
	 */
	public final static double CYL_IN_GB = KB_PER_CYL / KB_IN_GB;
	public final static int CYL_IN_GB_INT = KB_PER_CYL_INT / KB_IN_GB_INT;
	public final static double KB_PER_FBA_BLOCK = 512.0D / 1024.0D;
	/**
	 * 0.5 KB per block, about 4.77e-7 GB, so 2,097,152 blocks make 1 GB.
	 */
	public final static double FBA_BLOCK_IN_GB = KB_PER_FBA_BLOCK / KB_IN_GB;

	//property values used in calculating the size of a pav structure volume
	public final static String DASD_VOLUME_PAV_BASE = "BASE";
	public final static String DASD_VOLUME_PAV_HYPERPAV = "HYPERPAV";
	public final static String DASD_VOLUME_PAV_PAV = "PAV";

	//thes constansts are used to represent specific device types.
	//they are returned by the method getVolumeType.
	public final static int TYPE_UNKOWN = 0;
	public final static int TYPE_CKD = 1;
	public final static int TYPE_FBA = 2;
	public final static int TYPE_ANY = 3;
	/**
	 * Shared lock for building the device type map and for lazy path list creation in every
	 * instance.
	 */
	public static final Object syncObj = new Object();

	//details about path specific to this edev device

	private List<FCPconnectionDescriptor> pathList = null;
	
	
	private Object volumeID;// AKA primary key
	private Object volumeName;
	private Object volumeSystem;
	private Object volumeDevtype;
	private Object volumeVMDevtype;
	private Object volumeRdev;
	private Object volumeSize;
	private Object volumeVMSize;
	private Object volumeStatus;
	private Object volumeInconsist;
	private Object volumeCreateUser;
	private Object volumeCreateTimestamp;
	private Object volumeUpdateUser;
	private Object volumeUpdateTimestamp;
	private Object volumeLocker;
	private Object volumeIan;
	private Object volumeOnline;
	private Object volumeEdevAttributes;
	private Object volumePavStatus;
	private Object volumePavOwner;
	
	public DASDVolume(HashMap<String, Object> map,zVMsystem sys)
	{
		this(map, sys, null);
	}
	
	/**
	 * Properties must be set first, because isEDEV and getID read them. The system must be set
	 * before the FCP lookup and the error pass, which both query it. Errors are populated last,
	 * once all the state they read is in place.
	 */
	public DASDVolume(HashMap<String, Object> map, zVMsystem sys, HashMap<String, List<DASDRegion>> regionsMap) {
		populateProperties(map);
		setSystem(sys);
		if (isEDEV()) {
			populateFCPConnections();
		}
		populateErrors(regionsMap);
	}
	
	/**
	 * Rebuilds the error flags in errorMap under fixed keys: 0 inconsistent, 1 offline, 2 free
	 * volume still in a group or region, 3 size mismatch. regionsMap is keyed by volume ID. When
	 * it is null, the regions are collected from the system here.
	 */
	private void populateErrors(HashMap<String, List<DASDRegion>> regionsMap)
	{
		super.populateErrors();
		
		if(isInconsistant())
			errorMap.put(0,ERR_INCONSISTENT);

		List<DASDRegion> regionList = null;
		String tmpDASDGroup = null;
		
		boolean dasdHasRegion = false;
		
		// Restricted users take group and region data from the system manager rather than
		// filtering the system's full region list. The group and region count are fetched only for
		// a free volume. The region list is always fetched and may be null.
		if (WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().contains(WAVEvariables.getInstance().getCurrWAVEUserName())){		
			// for restricted users, we get the region and group data from the controller
			// NOTE: this may be a bit slower than below, but it is from the most recent 
			// set of data received. The method below works on "sync'd" information to reduce traffic over door and client
			if (getVolumeStatus().equals(DASDVolume.STATUS_FREE)) {
				tmpDASDGroup = btsGetDasdGroupForVolume();
				if (btsGetDasdRegionsCountForVolume() > 0) {
					dasdHasRegion = true;
				}
			}
			regionList = btsGetDasdRegionForVolume();
			
		}else {
			
			
			//for restricted users we don't need to load all regions onto the system,
			//so that is only done here
			if (regionsMap == null) {
				// not passed in, so we have to load data
				regionList = new ArrayList<DASDRegion>();
				// Matches on the region's real device address for this system's name, so regions
				// with the same address on other systems are not picked up.
				for (DASDRegion tmpRegion : getSystem().getDASDRegionList()) {
					if (this.getVolumeRealDeviceAddress().equals(tmpRegion.getVolumeRdevBySystem(getSystem().getName()))) { // getVolumeRdevBySystem returns the rdev for this system name
						regionList.add(tmpRegion);
					}
				}
			} else {
				//get region from static data sent in
				regionList = regionsMap.get(this.getID());
			}

			//a free volume whose regions still belong to a directory manager group generates an error
			if (getVolumeStatus().equals(DASDVolume.STATUS_FREE) && regionList != null) {
				// Stops at the first region with a non-empty group. If none has one, tmpDASDGroup
				// ends holding the last region's null or empty value, which the check below treats
				// as no group.
				Iterator<DASDRegion> iReg = regionList.iterator();
				while (iReg.hasNext()) {
					DASDRegion tmpRegion = iReg.next();
					tmpDASDGroup = tmpRegion.getRegionGroup();
					if (tmpDASDGroup != null && tmpDASDGroup.length() > 0) {
						dasdHasRegion = true;
						break;
					}
				}
			}
		}

		// The offline error is raised only for a volume tied to a group or region. An offline
		// volume outside any directory manager group gets no offline error.
		if(dasdHasRegion || (tmpDASDGroup != null && !tmpDASDGroup.equals(""))) {
			if(getVolumeStatus().equals(DASDVolume.STATUS_FREE) )
				//ERROR FREE DASD IN GROUP
				errorMap.put(2, ERR_FREE_DASD_IN_GROUP_OR_REGION);
			if(!isVolumeOnline())
				errorMap.put(1, ERR_OFFLINE); //ERROR OFFLINE DUE TO DIRECTORY MANANGER OWNERSHIP UNKNOWN
		}
		// Runs for every kind of user. With a null regionList the regions are collected from the
		// system.
		if(directoryManagerInvalidSize(regionList)){
			errorMap.put(3, ERR_STORAGE_ALLOCATION_MISMATCH); //ERROR WITH SIZE
		}
	}
	

	/**
	 * This will pull the FCP path information and set it into the local
	 * DASD Volume object descriptor
	 */
	private void populateFCPConnections()
	{
		
		// Appends to the current path list without clearing it. The constructor calls this on a
		// new object, so the list starts empty.
		String volumeIdProperty = this.getID();
		
		List<zVMFCPConnection> fcpList = FCPconnectionManager.getInstance()
		.getAllFCPConnectionsByEDEVid(getSystem(),volumeIdProperty);
		
		if(fcpList != null && fcpList.size() != 0)
		{
			for(zVMFCPConnection fcp : fcpList)
			{
				this.getPathList().add(fcp.buildDesc());
			}
		}
	}
	
	//this method is called ot determine of the volume is attched to the system.
	//this method presumes that the system is in a state where there is no reason to believe there are two different devices with this volser 
	public boolean isVolumeAvailable()
	{
		// All four conditions must hold. A volume whose inconsistency flag is not yet set counts
		// as unavailable.
		return !isInconsistant() && !isLocked() && isVolumeOnline() && isVolumeFormatted();
	}
	
	//returns true if the volume is formated with a valid volser.
	public boolean isVolumeFormatted()
	{
		// The comparison ignores case, so "n/a" also counts as unformatted. A null name throws.
		return !this.getName().equalsIgnoreCase(DASDVolume.NO_VOLUME_NAME);
	}
	
	/**
	 * The online field must hold a Boolean. A null value throws on unboxing.
	 */
	public boolean isVolumeOnline()
	{
		Boolean tmpOnline = (Boolean)volumeOnline;
		return tmpOnline.booleanValue();
		
	}
	public void setVolumeOnline(boolean volumeOnline) {
		this.setProperty(DASDVolume.DB_FIELD_DASD_VOLUME_ONLINE, volumeOnline);
	}
	@Override
	public boolean isInconsistant() 
	{
		// we have to do the null check first because if the descriptor has not set value yet
		// we get an exception without checking for null, so we assume the volume is inconsistent (probably populating the descriptor now)
		if (volumeInconsist == null)
		{
			return true;
		}
		return (Boolean)volumeInconsist;
	}

	@Override
	public String getID() {
		return(String)volumeID;
	}
	
	@Override
	public String getName() {
		return(String)volumeName;
	}

	/**
	 * If the volume is formatted, return the name
	 * If not formatted, return the string "N/A" followed by the address in brackets
	 */
	public String getNameForDisplay() {
		String name = (String)volumeName;
		if (name == null || name.length() == 0) {
			// A null or empty name is displayed as N/A as well, with the address appended.
			name = NO_VOLUME_NAME;
		}
		if (NO_VOLUME_NAME.equals(name)) {
			name += " [" + getVolumeRealDeviceAddress() + "]";
		}
		return name;
	}

	public String getVolumeDevType() {
		return(String)volumeDevtype;
	}
	
	public void setVolumeDevType(String volumeDevType) {
		this.setProperty(DASDVolume.DB_FIELD_DASD_VOLUME_DEVTYPE, volumeDevType);
	}
	
	public String getVolumeVMDevType() {
		return(String)volumeVMDevtype;
	}
	
	public int getVolumeSizeInUnits()
	{
		Integer tmpSize =(Integer) volumeSize;
		return tmpSize.intValue();
	}
	
	public int getVolumeVMSizeInUnits()
	{
		return (Integer)volumeVMSize;
	}
	
	public double getVolumeSizeInGB()
	{
		return convertToGB(getVolumeSizeInUnits());
	}
	
	public double getVolumeVMSizeInGB()
	{
		return convertToGB(getVolumeVMSizeInUnits());
	}
		
	/**
	 * Converts device units to GB, with 1 GB = 1024 * 1024 KB. For a VM device type starting with
	 * "9336", a unit is a 512-byte block, so 2,097,152 blocks make 1.0 GB. Otherwise a unit is a
	 * 727 KB cylinder, so 10017 cylinders = 7,282,359 KB, about 6.94 GB. Zero and negative
	 * sentinels such as -1 come back unchanged. The VM device type must be set whenever the size
	 * is positive.
	 */
	private double convertToGB(int size)
	{
		double finalSize = size;
		
		if (finalSize > 0.0D) {
			if (this.getVolumeVMDevType().startsWith("9336")) { //TODO need to verify if we should compute against vm devtype
				finalSize = (finalSize * 512.0D) / 1024.0D / 1024.0D / 1024.0D;
			} else {
				finalSize = (finalSize * 727.0D) / 1024.0D / 1024.0D;
			}
		}
		
		return finalSize;
	}
	
	/** 
	 * Get the total free size in device units as the sum of the free sizes of the regions on this volume,
	 * capped at the volume size. Does NOT take into account any volume or region with errors.
	 * 
	 * @return the free size, or -1 if the volume has no regions
	 */
	public int getVolumeFreeSizeInUnits() 
	{
		List<DASDRegion> regions = getAllDASDRegionsForVolume();
		
		if (regions == null || regions.isEmpty()) {
			return -1;
		}

		// Negative region free sizes are skipped, so they cannot reduce the total. Example: free
		// sizes 600 and 500 on a 1000-unit volume sum to 1100 and are capped to 1000.
		Iterator<DASDRegion> iReg = regions.iterator();
		
		int free = 0;
		
		while(iReg.hasNext())
		{
			DASDRegion tmpRegion = iReg.next();
			if (tmpRegion.getRegionFreeSizeInUnits() > 0) {
				free += tmpRegion.getRegionFreeSizeInUnits();
			}
		}
		
		int volumeSize = getVolumeSizeInUnits();
		if (free > volumeSize) {
			return volumeSize;
		}
		return free;
	}
	
	public double getVolumeFreeSizeInGB()
	{
		return convertToGB(getVolumeFreeSizeInUnits());
	}

	/**
	 * Convenience read call to get just the max limit from all regions on this volume. 
	 * Use {@link #getDirectoryManagerMaxDeviceSize(List)} with a list of regions if you have the list to avoid having 
	 * to collect the regions again
	 * 
	 * @return
	 */
	public int getDirectoryManagerMaxDeviceSize() {
		return getDirectoryManagerMaxDeviceSize(getAllDASDRegionsForVolume());
	}
	
	/**
	 * Read the highest unit number used by any of the given DASD regions or the volume size 
	 * whichever is less. If no regions are given return -1; if the volume size is not
	 * positive, return the volume size.
	 * 
	 * @param regionList
	 * @return
	 */
	public int getDirectoryManagerMaxDeviceSize(List<DASDRegion> regionList) {
		
		int volMax = getVolumeSizeInUnits();
		
		if (volMax <= 0) {
			//if the size is 0, get it out of here, no good reading regions
			return volMax;
		}
		
		int regionMax = -1;
		if (regionList != null && !regionList.isEmpty()) {
			Iterator<DASDRegion> iReg = regionList.iterator();
			while(iReg.hasNext())
			{
				DASDRegion currReg = iReg.next();
				if (currReg != null) {
					// Last unit used by the region. Example: start 1 with 3338 units ends at 3338.
					// Start 0 with 10017 units ends at 10016.
					int tmpMax = (currReg.getRegionSizeInUnits() + currReg.getRegionStartUnit() - 1);
					if (tmpMax > regionMax) {
						regionMax = tmpMax;
					}
				}
			}
		}

		// Capped at the volume size. With no non-null regions, regionMax stays -1.
		if (regionMax > volMax) {
			regionMax = volMax;
		}
		
		return regionMax;
	}
	
	/**
	 * Lowest region start unit on the volume. The scan starts from the volume size, so with no
	 * regions the volume size is returned.
	 */
	public int getDirectoryManagerMinDeviceSize() {

		int regionMin = getVolumeSizeInUnits();
		
		List<DASDRegion> regList = getAllDASDRegionsForVolume();
		
		if (regList != null && !regList.isEmpty()) {
		
			Iterator<DASDRegion> iReg = regList.iterator();
			
			while(iReg.hasNext())
			{
				DASDRegion currReg = iReg.next();
				
				int tmpMin = currReg.getRegionStartUnit();
						
				if(tmpMin < regionMin)
				{
					regionMin = tmpMin;
				}
			}
		}
		
		return regionMin;
	}
	
	/**
	 * Applies the same status filter as the private check, so volumes in other statuses are never
	 * flagged.
	 */
	public boolean isDirectoryManagerInvalidSize()
	{
		String status = this.getVolumeStatus();
		if(STATUS_DEFINED.equals(status) || STATUS_ENABLED.equals(status) || STATUS_ASSIGNED.equals(status))
		{
			return directoryManagerInvalidSize(getAllDASDRegionsForVolume());		
		}else {
			return false;
		}
	}

	/**
	 * Compares the volume size known to the directory manager and the regions on the volume
	 * against the z/VM size of the volume.
	 * @param regionsMap the regions of the volume, collected here if null
	 * 
	 * @return true if the directory size exceeds the z/VM size and the regions extend 
	 * beyond the z/VM size of the volume
	 */
	private boolean directoryManagerInvalidSize(List<DASDRegion> regionsMap)
	{
		String status = this.getVolumeStatus();
		if (!STATUS_DEFINED.equals(status) && !STATUS_ENABLED.equals(status) && !STATUS_ASSIGNED.equals(status)) {
			//return false if it is not any of the allowed statuses
			return false;
		}
		
		if(regionsMap == null)
		{
			regionsMap = getAllDASDRegionsForVolume();
		}
		
		int sizeVM = getVolumeVMSizeInUnits();
		if (sizeVM <= 0) {
			// if we don't have a volume vm size, we can't create a region
			return false;
		}
		
		int sizeDM = getVolumeSizeInUnits();
		if (sizeDM <= 0) {
			// if we don't have a volume size, there is critical data missing I guess? return false
			return false;
		}

		if (sizeDM <= sizeVM) {
			// no point in calculating if we don't have more on the directory side than on the vm volume size
			return false;
		}

		int volMax = getDirectoryManagerMaxDeviceSize(regionsMap);
		if (volMax <= 0) {
			return false;
		}

		return (volMax > sizeVM);
	}
	
	public String getVolumeStatus() {
		return(String)volumeStatus;
	}
	
	public void setVolumeStatus(String volumeStatus) {
		this.setProperty(DASDVolume.DB_FIELD_DASD_VOLUME_STATUS, volumeStatus);
	}
	
	@Override
	public String getCreateUser() {
		return(String)volumeCreateUser;
	}
	
	@Override
	public String getCreateTimeStamp() {
		return(String)volumeCreateTimestamp;
	}
	
	@Override
	public void setCreate() {
		
	}
	
	@Override
	public String getLastModifiedUser() {
		return(String)volumeUpdateUser;
	}
	
	@Override
	public String getLastModifiedTimeStamp() {
		return(String)volumeUpdateTimestamp;
	}
	
	public String getVolumeRealDeviceAddress() {
		return(String)volumeRdev;
	}
	

	@Override
	public void setUpdate() {
		
	}

	
	/**
	 * Builds a fresh volume from a property snapshot. Regions and errors are computed again, and
	 * for an EDEV the paths are reloaded rather than copied.
	 */
	@Override
	public Object clone()
	{
		return new DASDVolume(this.getAllProperties(),this.getSystem());
	}

	/**
	 * Rebuilds the error map, collecting the regions of the volume as needed.
	 */
	@Override
	public void populateErrors()
	{
		this.populateErrors(null);
	}
	
	/**
	 * A null or empty IAN both count as having none.
	 */
	@Override
	public boolean hasIAN() {
		
		if (this.getIAN() == null) {
			return false;
		}
		
		if (this.getIAN().length() == 0) {
			return false;
		}
		return true;
	}
	
	/**
     * the number of dasdregions ownedby the current volume
     * 
     * 
     * @return int the number of regions for the volume, as reported by the system manager.
     */
    public int btsGetDasdRegionsCountForVolume(){
    	return zVMsystemManager.getInstance().getDASDRegionsCountForVolume(this.getID());
    }
	
	/**
	 * Gets the group name for the region named after this volume.
	 * 
	 * 
	 * @return String the dasd group name that the region is assosicated with, as reported by the system manager.
	 */
	public String btsGetDasdGroupForVolume()
	{
		// Splits on a literal dot, since the regex is escaped. The region ID is the part before
		// the first dot, then ".", then the volser. An ID without a dot is used whole.
		String tmpStr[] = this.getID().split("\\.");
		String regionId = tmpStr[0] + "." + this.getName();
		return zVMsystemManager.getInstance().getDASDGroupForRegion(regionId);
	}
	 
	 
	 /**
	 * Gets the dasd regions for the current volume
	 * 
	 * @return List the dasd regions that the volume is assosciated with, may be null.
	 */
		public List<DASDRegion> btsGetDasdRegionForVolume()
		{
     		
			List<HashMap<String, Object>> retReg = zVMsystemManager.getInstance().getDASDRegionListForVolume(this.getSystem().getName(), this.getID());
			if (retReg == null) {
				return null;
			}
			List<DASDRegion> regionlist = new ArrayList<DASDRegion>();
			Iterator<HashMap<String, Object>> iRet = retReg.iterator();
			while(iRet.hasNext())
			{
				regionlist.add(new DASDRegion(iRet.next(), getSystem()));
			}
			return regionlist;

		}

	 
	@Override
	public LinkedHashMap<String,Object> getPropertiesForViewer() {
		// Always two fraction digits. Grouping and separators follow the default locale.
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		
		LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
		map.put(PROPERTY_VOLSER_KEY, getName());
		if(getVolumeVMDevType() != null && getVolumeVMDevType().length() > 0)
			map.put(PROPERTY_DEVICE_VM_TYPE_KEY, getVolumeVMDevType());
		else
			map.put(PROPERTY_DEVICE_VM_TYPE_KEY, PROPERTY_NA);
		
		if(getVolumeVMSizeInUnits() > 0)
			map.put(PROPERTY_VM_SIZE_KEY, format.format(getVolumeVMSizeInGB()));
		else
			map.put(PROPERTY_VM_SIZE_KEY, PROPERTY_NA);
		
		if(getVolumeDevType() != null && getVolumeDevType().length() > 0)
			map.put(PROPERTY_DEVICE_TYPE_KEY, getVolumeDevType());
		else
			map.put(PROPERTY_DEVICE_TYPE_KEY, PROPERTY_NA);
		
		// A size of 0 still shows as "0.00", whereas the z/VM size above must be positive to be
		// shown.
		if(getVolumeSizeInUnits() > -1)
			map.put(PROPERTY_SIZE_KEY, format.format(getVolumeSizeInGB()));
		else
			map.put(PROPERTY_SIZE_KEY, PROPERTY_NA);
		
		if(getVolumeFreeSizeInUnits() > -1)
			map.put(PROPERTY_FREE_KEY, format.format(getVolumeFreeSizeInGB()));
		else
			map.put(PROPERTY_FREE_KEY, PROPERTY_NA);
		
		map.put(PROPERTY_REAL_ADDRESS_KEY, getVolumeRealDeviceAddress());
		
		map.put(PROPERTY_STATUS_KEY, getVolumeStatus());
		
		map.put(PROPERTY_ASSIGN_KEY, getDASDGroupForVolume());

		map.put(PROPERTY_INCONSIST_KEY, isInconsistant() ? PROPERTY_YES : PROPERTY_NO);
		
		map.put(PROPERTY_LOCK_KEY, isLocked() ? PROPERTY_YES : PROPERTY_NO);
		
		map.put(PROPERTY_ONLINE_KEY, isVolumeOnline() ? PROPERTY_YES : PROPERTY_NO);
		
		map.put(PROPERTY_MODIFIED_KEY, getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
		
		map.put(PROPERTY_CREATED_KEY,getCreateUser() + " on " + getCreateTimeStamp());
		
		return map;
	}
	
	@Override
	public int getTypeForViewer() {
		return 6;
	}
	
	@Override
	public String getTypeForBTSRequets() {
		return "zVMDASDVolume";
	}
	
	/**
	 * Built once under syncObj and shared by all callers. It is keyed by cylinder count, so 10017
	 * maps to "3390-09".
	 */
	public static HashMap<Integer, String> getDevTypeMap() {
		synchronized(syncObj) {
			if (devTypeMap == null) {
				devTypeMap = new HashMap<Integer, String>();
				devTypeMap.put(DEVTYPE_3390_1_CYLS, DEVTYPE_3390_1_NAME);
				devTypeMap.put(DEVTYPE_3390_2_CYLS, DEVTYPE_3390_2_NAME);
				devTypeMap.put(DEVTYPE_3390_3_CYLS, DEVTYPE_3390_3_NAME);
				devTypeMap.put(DEVTYPE_3390_9_CYLS, DEVTYPE_3390_9_NAME);
				devTypeMap.put(DEVTYPE_3390_27_CYLS, DEVTYPE_3390_27_NAME);
				devTypeMap.put(DEVTYPE_3390_54_CYLS, DEVTYPE_3390_54_NAME);
			}
		}
		return devTypeMap;
	}
	
	/**
	 * Returns null when the system has no region list. Otherwise it returns the regions matching
	 * this volume's real device address, possibly none.
	 */
	public List<DASDRegion> getAllDASDRegionsForVolume() {
		
		List<DASDRegion> regionList = getSystem().getDASDRegionList();
		
		if (regionList == null) {
			return null;
		}
		
		List<DASDRegion> outList = new ArrayList<DASDRegion>();
		Iterator<DASDRegion> iRegion = regionList.iterator();
		while(iRegion.hasNext()) {
			DASDRegion currRegion = iRegion.next(); 
			if(currRegion.isAssosciatedWithVolumeRdev(getVolumeRealDeviceAddress())) {			
				outList.add(currRegion);
			}
		}
		return outList;
	}
	
	// return all the DASD group for this volume
	public List<DASDGroup> getAllDASDGroupForVolume() {
		List<DASDGroup> assignedGroup = new ArrayList<DASDGroup>();
		List<DASDRegion> volumeRegions = getAllDASDRegionsForVolume();
		if (volumeRegions == null) {
			return assignedGroup;
		}
		Iterator<DASDRegion> regionItr = volumeRegions.iterator();
		
		while (regionItr.hasNext()) {
			DASDRegion tmpRegion = regionItr.next();
			for(DASDGroup tmpGroup : tmpRegion.getAllDasdGroupsForRegion()) {
				if (!assignedGroup.contains(tmpGroup))
					assignedGroup.add(tmpGroup);
			}
		}
		
		return assignedGroup;
	}
	
	//if there is only one group, return its name; if there are multiple, return "*MULTI*"; if none, return "" 
	public String getDASDGroupForVolume() {
		List<DASDGroup> assignedGroup = getAllDASDGroupForVolume();
		switch(assignedGroup.size()) {
			case 0: 
				return "";
			case 1:
				DASDGroup tmpGrp = assignedGroup.get(0);
				return tmpGrp.getName();
			default:
				return "*MULTI*";
		}
	}
	
	/**
	 * A null or empty region list counts as not locked.
	 */
	public boolean isDASDGrouplocked() {	
		List<DASDRegion> regionList = getAllDASDRegionsForVolume();
		
		if (regionList == null) {
			return false;
		}
			
		Iterator<DASDRegion> iRegion = regionList.iterator();
			
		while(iRegion.hasNext()) {
			DASDRegion currRegion = iRegion.next();			
			if (currRegion.isDASDgroupLocked()) {				
				return true;
			}
		}
			
		return false;
	}
	
	/**
	 * A lock on the group of any of the volume's regions takes precedence over the volume's own
	 * locker value.
	 */
	@Override
	public String getLocker() {
		
		if (this.isDASDGrouplocked()) 
			return "<Group>";
		
		return (String)volumeLocker;
	}
	
	/**
	 * lockStatus must not be null, since it is trimmed.
	 */
	@Override
	public void setLocker(String lockStatus) {
		this.setProperty(DASDVolume.DB_FIELD_DASD_VOLUME_LOCKER, lockStatus.trim());
	}
	
	@Override
	@Deprecated
	public boolean updateLocker()
	{
		return false;
	}
	
	@Override
	public String getIAN() {
		return (String)volumeIan;
	}
	
	/**
	 * ian must not be null, since it is trimmed.
	 */
	@Override
	public void setIAN(String ian) {
		this.setProperty(DASDVolume.DB_FIELD_DASD_VOLUME_IAN, ian.trim());
	}
	
	@Override
	@Deprecated
	public boolean updateIAN() {
		return false;
	}
	
	/**
	 * The enqueue name is unique per volume ID.
	 */
	@Override
	public String getENQname() {
		return "DASD_VOLUME_UPDATE_ENQ_"+this.getID();
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	/**
	 * Works on a clone so the caller's map is left intact. Every volume key is removed from the
	 * clone, and only the remaining keys go to the superclass. A null map leaves all fields as
	 * they were.
	 */
	@Override
	protected void populateProperties(HashMap<String, Object> map)
	{
		if(map != null)
		{
			HashMap<String, Object> cloneMap = (HashMap<String, Object>)map.clone();
			
			volumeID = cloneMap.remove(DB_FIELD_DASD_VOLUME_ID);
			volumeName = cloneMap.remove(DB_FIELD_DASD_VOLUME_NAME);
			volumeSystem = cloneMap.remove(DB_FIELD_DASD_VOLUME_SYSTEM);
			volumeDevtype = cloneMap.remove(DB_FIELD_DASD_VOLUME_DEVTYPE);
			volumeVMDevtype = cloneMap.remove(DB_FIELD_DASD_VOLUME_VM_DEVTYPE);
			volumeRdev = cloneMap.remove(DB_FIELD_DASD_VOLUME_RDEV);
			volumeSize = cloneMap.remove(DB_FIELD_DASD_VOLUME_SIZE);
			volumeVMSize = cloneMap.remove(DB_FIELD_DASD_VOLUME_VM_SIZE);
			volumeStatus = cloneMap.remove(DB_FIELD_DASD_VOLUME_STATUS);
			volumeInconsist = cloneMap.remove(DB_FIELD_DASD_VOLUME_INCONSIST);
			volumeCreateUser = cloneMap.remove(DB_FIELD_DASD_VOLUME_CREATE_USER);
			volumeCreateTimestamp = cloneMap.remove(DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP);
			volumeUpdateUser = cloneMap.remove(DB_FIELD_DASD_VOLUME_UPDATE_USER);
			volumeUpdateTimestamp = cloneMap.remove(DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP);
			volumeLocker = cloneMap.remove(DB_FIELD_DASD_VOLUME_LOCKER);
			volumeIan = cloneMap.remove(DB_FIELD_DASD_VOLUME_IAN);
			volumeOnline = cloneMap.remove(DB_FIELD_DASD_VOLUME_ONLINE);
			volumeEdevAttributes = cloneMap.remove(DB_FIELD_DASD_VOLUME_EDEV_ATTRIBUTES);
			volumePavStatus = cloneMap.remove(DB_FIELD_DASD_VOLUME_PAV_STATUS);
			volumePavOwner = cloneMap.remove(DB_FIELD_DASD_VOLUME_PAV_OWNER);
			super.populateProperties(cloneMap);
		}	
	}
	
	@Override
	public void setProperitesNoBTSMessage(HashMap<String, ? extends Object> map) {
		
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		
	}
	
	
	/**
	 * Copies each listed field from volProperties into this object and marks it in change. Status,
	 * inconsistency and online changes rerun populateErrors, because those fields decide the error
	 * flags.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change,HashMap<String, Object> volProperties)
	{	
		if(volProperties == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error getting volume properties for update.",WAVEDebug.DEBUG_LVL_ERROR);
			return;
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_ID)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_ID);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_NAME)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_NAME);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_SYSTEM)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_SYSTEM);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_VM_DEVTYPE)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_VM_DEVTYPE);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_VM_SIZE)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_VM_SIZE);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_DEVTYPE)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_DEVTYPE);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_ID)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_ID);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_RDEV)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_RDEV);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_SIZE)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_SIZE);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_STATUS)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_STATUS);
			change.setSpecificPropertyChanged();
			this.populateErrors();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_INCONSIST)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_INCONSIST);
			change.setSpecificPropertyChanged();
			this.populateErrors();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_CREATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_CREATE_USER);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_UPDATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_UPDATE_USER);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_LOCKER)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_LOCKER);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_IAN)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_IAN);
			change.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(volProperties, DB_FIELD_DASD_VOLUME_ONLINE)) {
			change.setPropertyUpdated(DB_FIELD_DASD_VOLUME_ONLINE);
			change.setSpecificPropertyChanged();
			this.populateErrors();
		}
		
		// For an EDEV, the path list is replaced only when its content differs as a set. Order and
		// repeated entries are ignored, and matching uses the descriptors' equals.
		if(isEDEV())
		{
			//we need to COMPLETELY update the path list because there isn't an update key or 
			//unique constraint limiting the number of paths.  This way any added, deleted, modified
			//pahs get updated immediately.
			List<FCPconnectionDescriptor> fcpList = this.getAllFCPConnectionsFromDBByVolumeID();
			
			//We need a way to determine if there was a change to the path list
			// if it was, we want to set the path info and send an updated change object.
			
			//two list, a change in order doesn't matter, so we can just test that the same values are 
			//in the other list.  If a value is missing from the new list, or 1 from the old list is missing from the new list, we have a change.
			boolean changeFound = false;
			// The helper below never returns null. An empty database result is an empty list, so
			// an old non-empty list compared against an empty new one is caught by the first loop.
			List<FCPconnectionDescriptor> pathList = this.getPathList();
			if (pathList != null) {
				if ( fcpList != null) {
					
					for(FCPconnectionDescriptor fcp : pathList)
					{
						if(!fcpList.contains(fcp))
						{
							//a path was deleted or modified - there is a difference
							//set the changeFound flag so we know there was a change.
							changeFound = true;
							break;
						}
					}
					if (!changeFound) {
						for(FCPconnectionDescriptor fcp : fcpList)
						{
							if (!getPathList().contains(fcp)) {
								//a path was added - there is a difference
								//set the changeFound flag so we know there was a change.
								changeFound = true;
								break;
							}
						}
					}
				} else {
					//the old list contains values and the new list doesn't have entries
					//it is a change, and we need to show it.
					changeFound = true;
				}
			
			} else if (fcpList != null) {
				//old list has no value, and new list has values
				//this is a change, set found flag to show it.
				changeFound = true;
			}
			
			if(changeFound)
			{
				// The new list replaces the old one outright. Anyone still holding the previous
				// list keeps its old contents.
				this.setPathList(fcpList);
				change.setPropertyUpdated(LOCAL_EDEV_PATH_LIST);
				change.setSpecificPropertyChanged();
				this.populateErrors();
			}
			
		}
	}
	
	private List<FCPconnectionDescriptor> getAllFCPConnectionsFromDBByVolumeID() {
		List<HashMap<String, Object>> fcpListMap = zVMsystemManager.getInstance().getAllFCPConnectionsFromDBByVolumeID(this.getID());
		List<FCPconnectionDescriptor> fcpList = new ArrayList<FCPconnectionDescriptor>();
		if (fcpListMap != null) {
			for (HashMap<String, Object> map : fcpListMap) {
				fcpList.add(new FCPconnectionDescriptor(map));
			}
		}
		return fcpList;
	}
	
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {		
	}

	@Override
	public String getObjectID() {
		return null;
	}
	
	@Override
	public Integer getDirectoryID() {
		if(getSystem() == null)
			return null;
		else
			return getSystem().getDirectoryID();
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}
	
	/**
	 * Any device type starting with "9336" is FBA and any other non-null type is CKD. TYPE_ANY is
	 * never returned here.
	 */
	public int getVolumeType() {
		
		if (this.getVolumeDevType() == null) {
			// the device type hasn't been set yet
			return TYPE_UNKOWN;
		} 
		
		if (this.getVolumeDevType().startsWith(DEVTYPE_EDEV)) {
			return TYPE_FBA;
		}
		
		return TYPE_CKD;
	}
	
	public String getVolumeEDEVAttributes() {
		return (String)this.volumeEdevAttributes;
	}
	
	public boolean isEDEV() {
		//checking for a non-empty string
		String attr = (String)this.volumeEdevAttributes;
		if (attr != null && attr.length() > 0) {
			return true;
		}	
		return false;
	}
	
	/**
	 * Creates the list lazily with double-checked locking. syncObj is static, so list creation in
	 * every volume shares one lock.
	 */
	public List<FCPconnectionDescriptor> getPathList() {
		if(pathList == null)
		{
			synchronized(syncObj)
			{
				if(pathList == null)
				{
					pathList = new ArrayList<FCPconnectionDescriptor>();
				}
			}
		}
		return pathList;
	}

	public void setPathList(List<FCPconnectionDescriptor> pathList) {
		this.pathList = pathList;
	}
	
	public void clearPathList()
	{
		this.getPathList().clear();
	}
	
	public void addPath(FCPconnectionDescriptor path)
	{
		this.getPathList().add(path);
	}
	
	public void removePath(FCPconnectionDescriptor path)
	{
		this.getPathList().remove(path);
	}
	
	/**
	 * Volume fields go in first, then the superclass properties. A key present in both ends up
	 * with the superclass value.
	 */
	@Override
	public HashMap<String, Object> getAllProperties()
	{
		HashMap<String ,Object> map = new HashMap<String, Object>();

		map.put(DB_FIELD_DASD_VOLUME_ID,volumeID);
		map.put(DB_FIELD_DASD_VOLUME_NAME,volumeName);
		map.put(DB_FIELD_DASD_VOLUME_SYSTEM,volumeSystem);
		map.put(DB_FIELD_DASD_VOLUME_DEVTYPE,volumeDevtype);
		map.put(DB_FIELD_DASD_VOLUME_VM_DEVTYPE,volumeVMDevtype);
		map.put(DB_FIELD_DASD_VOLUME_RDEV,volumeRdev);
		map.put(DB_FIELD_DASD_VOLUME_SIZE,volumeSize);
		map.put(DB_FIELD_DASD_VOLUME_VM_SIZE,volumeVMSize);
		map.put(DB_FIELD_DASD_VOLUME_STATUS,volumeStatus);
		map.put(DB_FIELD_DASD_VOLUME_INCONSIST,volumeInconsist);
		map.put(DB_FIELD_DASD_VOLUME_CREATE_USER,volumeCreateUser);
		map.put(DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP,volumeCreateTimestamp);
		map.put(DB_FIELD_DASD_VOLUME_UPDATE_USER,volumeUpdateUser);
		map.put(DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP,volumeUpdateTimestamp);
		map.put(DB_FIELD_DASD_VOLUME_LOCKER,volumeLocker);
		map.put(DB_FIELD_DASD_VOLUME_IAN,volumeIan);
		map.put(DB_FIELD_DASD_VOLUME_ONLINE,volumeOnline);
		map.put(DB_FIELD_DASD_VOLUME_EDEV_ATTRIBUTES,volumeEdevAttributes);
		map.put(DB_FIELD_DASD_VOLUME_PAV_STATUS,volumePavStatus);
		map.put(DB_FIELD_DASD_VOLUME_PAV_OWNER,volumePavOwner);
		
		map.putAll(properties);
		return map;
	}
	
	@Override
	public Object getProperty(String key)
	{
		Object returnObject = null;
		if(DB_FIELD_DASD_VOLUME_ID.equals(key))
		{
			returnObject = volumeID;
		}
		else if(DB_FIELD_DASD_VOLUME_NAME.equals(key))
		{
			returnObject = volumeName;
		}
		else if(DB_FIELD_DASD_VOLUME_SYSTEM.equals(key))
		{
			returnObject = volumeSystem;
		}
		else if(DB_FIELD_DASD_VOLUME_DEVTYPE.equals(key))
		{
			returnObject = volumeDevtype;
		}
		else if(DB_FIELD_DASD_VOLUME_VM_DEVTYPE.equals(key))
		{
			returnObject = volumeVMDevtype;
		}
		else if(DB_FIELD_DASD_VOLUME_RDEV.equals(key))
		{
			returnObject = volumeRdev;
		}
		else if(DB_FIELD_DASD_VOLUME_SIZE.equals(key))
		{
			returnObject = volumeSize;
		}
		else if(DB_FIELD_DASD_VOLUME_VM_SIZE.equals(key))
		{
			returnObject = volumeVMSize;
		}
		else if(DB_FIELD_DASD_VOLUME_STATUS.equals(key))
		{
			returnObject = volumeStatus;
		}
		else if(DB_FIELD_DASD_VOLUME_INCONSIST.equals(key))
		{
			returnObject = volumeInconsist;
		}
		else if(DB_FIELD_DASD_VOLUME_CREATE_USER.equals(key))
		{
			returnObject = volumeCreateUser;
		}
		else if(DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP.equals(key))
		{
			returnObject = volumeCreateTimestamp;
		}
		else if(DB_FIELD_DASD_VOLUME_UPDATE_USER.equals(key))
		{
			returnObject = volumeUpdateUser;
		}
		else if(DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP.equals(key))
		{
			returnObject = volumeUpdateTimestamp;
		}
		else if(DB_FIELD_DASD_VOLUME_LOCKER.equals(key))
		{
			returnObject = volumeLocker;
		}
		else if(DB_FIELD_DASD_VOLUME_IAN.equals(key))
		{
			returnObject = volumeIan;
		}
		else if(DB_FIELD_DASD_VOLUME_ONLINE.equals(key))
		{
			returnObject = volumeOnline;
		}
		else if(DB_FIELD_DASD_VOLUME_EDEV_ATTRIBUTES.equals(key))
		{
			returnObject = volumeEdevAttributes;
		}
		else if(DB_FIELD_DASD_VOLUME_PAV_STATUS.equals(key))
		{
			returnObject = volumePavStatus;
		}
		else if(DB_FIELD_DASD_VOLUME_PAV_OWNER.equals(key))
		{
			returnObject = volumePavOwner;
		}
		else
		{
			returnObject = super.getProperty(key);
		}
		return returnObject;
	}

	@Override
	public void setPropertySilent(String key, Object property) {
		if(DB_FIELD_DASD_VOLUME_ID.equals(key))
		{
			volumeID = property;
		}
		else if(DB_FIELD_DASD_VOLUME_NAME.equals(key))
		{
			volumeName = property;
		}
		else if(DB_FIELD_DASD_VOLUME_SYSTEM.equals(key))
		{
			volumeSystem = property;
		}
		else if(DB_FIELD_DASD_VOLUME_DEVTYPE.equals(key))
		{
			volumeDevtype = property;
		}
		else if(DB_FIELD_DASD_VOLUME_VM_DEVTYPE.equals(key))
		{
			volumeVMDevtype = property;
		}
		else if(DB_FIELD_DASD_VOLUME_RDEV.equals(key))
		{
			volumeRdev = property;
		}
		else if(DB_FIELD_DASD_VOLUME_SIZE.equals(key))
		{
			volumeSize = property;
		}
		else if(DB_FIELD_DASD_VOLUME_VM_SIZE.equals(key))
		{
			volumeVMSize = property;
		}
		else if(DB_FIELD_DASD_VOLUME_STATUS.equals(key))
		{
			volumeStatus = property;
		}
		else if(DB_FIELD_DASD_VOLUME_INCONSIST.equals(key))
		{
			volumeInconsist = property;
		}
		else if(DB_FIELD_DASD_VOLUME_CREATE_USER.equals(key))
		{
			volumeCreateUser = property;
		}
		else if(DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP.equals(key))
		{
			volumeCreateTimestamp = property;
		}
		else if(DB_FIELD_DASD_VOLUME_UPDATE_USER.equals(key))
		{
			volumeUpdateUser = property;
		}
		else if(DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP.equals(key))
		{
			volumeUpdateTimestamp = property;
		}
		else if(DB_FIELD_DASD_VOLUME_LOCKER.equals(key))
		{
			volumeLocker = property;
		}
		else if(DB_FIELD_DASD_VOLUME_IAN.equals(key))
		{
			volumeIan = property;
		}
		else if(DB_FIELD_DASD_VOLUME_ONLINE.equals(key))
		{
			volumeOnline = property;
		}
		else if(DB_FIELD_DASD_VOLUME_EDEV_ATTRIBUTES.equals(key))
		{
			volumeEdevAttributes = property;
		}
		else if(DB_FIELD_DASD_VOLUME_PAV_STATUS.equals(key))
		{
			volumePavStatus = property;
		}
		else if(DB_FIELD_DASD_VOLUME_PAV_OWNER.equals(key))
		{
			volumePavOwner = property;
		}
		else
		{
			super.setPropertySilent(key, property);
		}
	}
	
	/**
	 * A key whose value is null counts as absent.
	 */
	@Override
	public boolean hasProperty(String key) {
		if(this.getProperty(key) != null) {
			return true;
		}
		return false;
	}

	@Override
	public void setProperites(HashMap<String, Object> map) {
		
	}
		
}
