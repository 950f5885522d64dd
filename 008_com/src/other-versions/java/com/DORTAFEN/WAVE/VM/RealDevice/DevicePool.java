/*
 * Represents one device pool whose state lives in a property map keyed by the DB_FIELD_ constants,
 * so most getters just cast a value from that map. Device totals, free counts and availability
 * queries are delegated to the real device repository that the base class supplies. The associated
 * z/VM systems are held in a separate list, and the three-argument updateObject reconciles that
 * list with a fresh set of system names. The same method records changed properties on a change
 * descriptor, reapplies comma-separated permissions, and then recomputes errors through
 * populateErrors.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Sample Vendor Ltd 5648-AE1 (c) Copyright Sample Vendor Ltd 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd")
public class DevicePool extends AbstractZVMObject {

	/**
	 * Keys shared by the property maps given to the constructor and by the getProperty calls
	 * below; getID and getName both read the ID key.
	 */
	public static final String DB_FIELD_DEVICE_POOL_ID = "Device_Pool_ID";
	public static final String DB_FIELD_DEVICE_POOL_TYPE = "Device_Pool_Type";
	public static final String DB_FIELD_DEVICE_POOL_DESCRIPTION = "Device_Pool_Description";
	public static final String DB_FIELD_DEVICE_POOL_LOCKER = "Device_Pool_Locker";
	public static final String DB_FIELD_DEVICE_POOL_IAN = "Device_Pool_IAN";
	public static final String DB_FIELD_DEVICE_POOL_DEFAULT_VDEV = "Device_Pool_Default_VDEV";
	public static final String DB_FIELD_DEVICE_POOL_CREATOR = "Device_Pool_Creator";
	public static final String DB_FIELD_DEVICE_POOL_CREATE_TIMESTAMP = "Device_Pool_Create_Timestamp";
	public static final String DB_FIELD_DEVICE_POOL_MODIFIER = "Device_Pool_Modifier";
	public static final String DB_FIELD_DEVICE_POOL_MODIFIED_TIMESTAMP = "Device_Pool_Modified_Timestamp";

	/**
	 * Default pool names returned by getDefaultDevicePoolForType, one per supported type.
	 */
	public static final String NEW_DASD_POOL_NAME = "New DASD Pool";
	public static final String NEW_OSA_POOL_NAME = "New OSA Pool";
	public static final String NEW_HIPER_POOL_NAME = "New HIPER Pool";
	public static final String NEW_FCP_POOL_NAME = "New FCP Pool";
	public static final String NEW_CTC_POOL_NAME = "New CTC Pool";
	
	/**
	 * Stored in errorMap under key 0 by populateErrors when no default virtual device is set.
	 */
	public static final String WARN_NO_DEF_VIRT_DEV = "No Default Virtual Device Defined";
	
	/**
	 * Associated systems are kept outside the property map, so clone and setProperites do not
	 * carry them.
	 */
	List<zVMsystem> systemList = new ArrayList<zVMsystem>();

	/**
	 * Properties are set first and the permissions second. "ObjectPermissions" is split on commas
	 * with no trimming, so "a, b" yields "a" and " b".
	 */
	public DevicePool(HashMap<String, Object> propertyMap) {
		super();
		setProperites(propertyMap);
		String newPermissionStr = (String)propertyMap.get("ObjectPermissions");
	    if (newPermissionStr != null) {
			String newPermissionArray[] = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}
	}

	/**
	 * An unknown type returns the empty string. A null type throws NullPointerException because
	 * equals is called on it.
	 */
	public static String getDefaultDevicePoolForType(String type) {
		String retDevicePoolName = "";
		if (type.equals("DASD")) {
			retDevicePoolName = DevicePool.NEW_DASD_POOL_NAME;
		} else if (type.equals("OSA")) {
			retDevicePoolName = DevicePool.NEW_OSA_POOL_NAME;
		} else if (type.equals("HIPER")) {
			retDevicePoolName = DevicePool.NEW_HIPER_POOL_NAME;
		} else if (type.equals("CTC")) {
			retDevicePoolName = DevicePool.NEW_CTC_POOL_NAME;
		} else if (type.equals("FCP")) {
			retDevicePoolName = DevicePool.NEW_FCP_POOL_NAME;
		}
		return retDevicePoolName;
	}

	public void associateSystem(zVMsystem tmpSystem) {
		systemList.add(tmpSystem);
	}

	public List<RealDevice> getAllAvailableRealDevices() {
		return getRealDeviceRepository().getAllAvailableRealDevices();
	}

	/**
	 * Same as the three-argument overload with a null cacheList.
	 */
	public List<RealDevice> getAvailableRealDevices(int numberOfDevices,boolean startOnEven) {
		return getRealDeviceRepository().getAvailableRealDevices(numberOfDevices, startOnEven, null);
	}

	public List<RealDevice> getAvailableRealDevices(int numberOfDevices,boolean startOnEven, List<HashMap<String, String>> cacheList) {
		return getRealDeviceRepository().getAvailableRealDevices(numberOfDevices, startOnEven, cacheList);
	}
	
	public int getNumberOfDevices() {
		return getRealDeviceRepository().getAllRealDevicesInRepository().size();
	}

	/**
	 * Counts distinct unique IDs across all ranges, minus the distinct IDs that have at least one
	 * dedicate link. Example: ranges holding A, B and again A, where B is dedicated, give {A,B}
	 * minus {B}, which is 1 free.
	 */
	public int getNumberOfFreeDevices() {
		List<String> uniqueIDList = new ArrayList<String>();
		List<String> takenUniqueIDs = new ArrayList<String>();
		Iterator<RealDeviceRange> rangeI = getRealDeviceRepository().getRealDeviceRangeList().iterator();
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			Iterator<RealDevice> devI = tmpRange.getRealDeviceList().iterator();
			while (devI.hasNext()) {
				RealDevice tmpDev = devI.next();
				if (!uniqueIDList.contains(tmpDev.getUniqueID())) {
					uniqueIDList.add(tmpDev.getUniqueID());
				}
				// An ID counts as taken if any one of its entries has a link, even when another
				// entry with the same ID has none.
				if (tmpDev.getDedicateLinkList().size()>0) {
					if (!takenUniqueIDs.contains(tmpDev.getUniqueID())) {
						takenUniqueIDs.add(tmpDev.getUniqueID());
					}
				}
			}
		}
		return uniqueIDList.size() - takenUniqueIDs.size();
	}
	
	public String getType() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_TYPE);
	}

	public String getDescription() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_DESCRIPTION);
	}

	public List<zVMsystem> getAssociatedSystemList() {
		return systemList;
	}

	/**
	 * The copy is rebuilt from the properties alone. Its system list starts empty, and the
	 * constructor reapplies the permissions.
	 */
	@Override
	public Object clone() {
		return new DevicePool(getAllProperties());
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	@Override
	public String getCreateTimeStamp() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_CREATE_TIMESTAMP);
	}

	@Override
	public String getCreateUser() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_CREATOR);
	}

	@Override
	public String getENQname() {
		return null;
	}

	@Override
	public String getIAN() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_IAN);
	}
	
    public String getDefaultVirtualDevice() {
        return (String) getProperty(DB_FIELD_DEVICE_POOL_DEFAULT_VDEV);
    }
    
	@Override
	public String getID() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_ID);
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_MODIFIED_TIMESTAMP);
	}

	@Override
	public String getLastModifiedUser() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_MODIFIER);
	}

	@Override
	public String getLocker() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_LOCKER);
	}

	@Override
	public String getName() {
		return (String) getProperty(DB_FIELD_DEVICE_POOL_ID);
	}

	/**
	 * LinkedHashMap keeps the rows in insertion order for the viewer. "Free Devices" walks every
	 * range on each call.
	 */
	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();
		tmpMap.put("Name",getName());
		tmpMap.put("Total Devices",Integer.toString(getNumberOfDevices()));
		tmpMap.put("Free Devices",Integer.toString(getNumberOfFreeDevices()));
		tmpMap.put("Associated z/VM Systems",Integer.toString(getAssociatedSystemList().size()));
		return tmpMap;
	}

	@Override
	public String getTypeForBTSRequets() {
		return "zVMDevicePool";
	}

	@Override
	public int getTypeForViewer() {
		return 0;
	}

	/**
	 * True only for a non-null, non-empty IAN.
	 */
	@Override
	public boolean hasIAN() {
		if (getIAN()!=null) {
			if (getIAN().length()>0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isInconsistant() {
		return false;
	}

	@Override
	public void setCreate() {
	}

	@Override
	public void setIAN(String ian) {
		setProperty(DB_FIELD_DEVICE_POOL_IAN,ian);
	}

	@Override
	public void setLocker(String locker) {
		setProperty(DB_FIELD_DEVICE_POOL_LOCKER,locker);
	}
	
	/**
	 * Base-class errors are collected first, then the missing-default warning is added when the
	 * value is null or empty.
	 */
	@Override
	public void populateErrors() {
		super.populateErrors();
		if ((getDefaultVirtualDevice()==null) || (getDefaultVirtualDevice().length()==0)) {
			errorMap.put(0, WARN_NO_DEF_VIRT_DEV);
		}
	}

	/**
	 * A pool is locked only when the locker is non-null and non-empty.
	 */
	@Override
	public boolean isLocked() {
		boolean objectLocked = true;
		if (getLocker()==null) {
			objectLocked = false;
		} else if (getLocker().length()==0) {
			objectLocked = false;
		}
		return objectLocked;
	}

	@Override
	public void setUpdate() {
	}

	@Override
	public boolean updateIAN() {
		return false;
	}

	@Override
	public boolean updateLocker() {
		return false;
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * Either map or name list may be null, which skips that half. Only keys present in tmpMap are
	 * compared and recorded; absent keys keep their values. A changed value is recorded as its
	 * toString, or as null when the new value is null.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> tmpMap, List<String> sysNameList) {
		if (tmpMap != null) {
			Iterator<Map.Entry<String, Object>> newDevPoolPropI = tmpMap.entrySet().iterator();
			while (newDevPoolPropI.hasNext()) {
				Map.Entry<String, Object> newDevPoolPropMap = newDevPoolPropI.next();
				String propKey = newDevPoolPropMap.getKey();
				Object currValue = getProperty(propKey);
				Object newValue = newDevPoolPropMap.getValue();
				// A property that is null both before and after is not recorded. Permissions are
				// re-applied here whenever a non-null new value differs from the current one.
				boolean changed = (currValue == null) ? newValue != null : !currValue.equals(newValue);
				if (changed) {
					if (newValue == null) {
						change.setObjectProperty(propKey, null);
					} else {
						if (propKey.equals("ObjectPermissions")) {
							String newPermissionArray[] = ((String)newValue).split(",");
							WAVEPermissionsManager.getInstance().setObjectPermission(this, Arrays.asList(newPermissionArray));
						}
						change.setObjectProperty(propKey, newValue.toString());
					}
				}
			}
			
			// Applied after the loop so that getProperty above still saw the old values during the
			// comparison.
			setProperitesNoBTSMessage(tmpMap);
		}
		
		// Names that do not resolve to a system are dropped. Missing systems are then appended and
		// stale ones removed, so existing entries keep their order. Example: [S1,S2] with names
		// [S2,S3] becomes [S1,S2,S3], then [S2,S3].
		if (sysNameList!=null) { 
			List<zVMsystem> newSystemList = new ArrayList<zVMsystem>();
			Iterator<String> sysI = sysNameList.iterator();
			while (sysI.hasNext()) {
				String tmpSysName = sysI.next();
				zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
				if (tmpSystem!=null) {
					newSystemList.add(tmpSystem);
				}
			}

			//Look for Changes coming into cache
			Iterator<zVMsystem> newSysI = newSystemList.iterator();
			while (newSysI.hasNext()) {
				zVMsystem tmpNewSys = newSysI.next();
				if (!systemList.contains(tmpNewSys)) {
					associateSystem(tmpNewSys);
				}
			}
			
			//Look for changes going out of cache
			Iterator<zVMsystem> oldSysI = systemList.iterator();
			while (oldSysI.hasNext()) {
				zVMsystem tmpOldSys = oldSysI.next();
				if (newSystemList.contains(tmpOldSys)) {
					//Ok, still in list.
				} else {
					// Removing through the iterator avoids ConcurrentModificationException while
					// walking systemList.
					oldSysI.remove();
				}
			}
		}
		
		// Runs even when nothing differed, so the error map is always recomputed after an update.
		change.setSpecificPropertyChanged();
		populateErrors();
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

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * Compares each device's getID with objectID. A null objectID matches nothing.
	 */
	public boolean isRealDeviceInPool(String objectID) {
		Iterator<RealDevice> it = getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
		while (it.hasNext()) {
			RealDevice tmpDev = it.next();
			if (tmpDev.getID().equals(objectID)) {
				return true;
			}
		}
		return false;
	}

}
