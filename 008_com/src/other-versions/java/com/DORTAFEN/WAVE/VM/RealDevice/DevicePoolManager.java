/*
 * Keeps a single process-wide cache of device pools keyed by pool ID, filled from an SQL handler
 * that setDeviceSQL must supply before loading or handling changes. loadDevicePoolsFromDB rebuilds
 * the cache, attaching permissions and associated systems, then registers the pool IDs with
 * RealDeviceManager. updateObject applies "U", "A" and "D" change descriptors to the cache and
 * reports each effect to the registered change handlers. The query methods filter the cached pools
 * by system or type.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.AbstractWAVEManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Sample Vendor Ltd 5648-AE1 (c) Copyright Sample Vendor Ltd 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd")
public class DevicePoolManager extends AbstractWAVEManager implements WAVEUpdatableObject {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance.
	 */
	static volatile DevicePoolManager me = null;
	private SRFdevicePoolSQL deviceSQL = null;

	ConcurrentHashMap<String, DevicePool> devicePoolMap = new ConcurrentHashMap<String, DevicePool>();

	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

	/**
	 * Returns an instance of the singleton DevicePoolManager
	 *
	 * @return an instance of the singleton DevicePoolManager
	 */
	public static DevicePoolManager getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both saw null from creating two instances.
		if (me == null) {
			synchronized (DevicePoolManager.class) {
				if (me == null) {
					me = new DevicePoolManager();
				}
			}
		}
		return me;
	}

	private DevicePoolManager() {
	}
	
	public void setDeviceSQL(SRFdevicePoolSQL handler) {
		deviceSQL = (SRFdevicePoolSQL)handler;
	}
	
	public SRFdevicePoolSQL getDeviceSQL() {
		return deviceSQL;
	}

	/**
	 * Returns an empty list when the name does not resolve. Membership relies on the associated
	 * list's contains.
	 */
	public List<DevicePool> getDevicePoolsAssociatedWithSystem(String sysName) {
		List<DevicePool> retList = new ArrayList<DevicePool>();
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (tmpSys!=null) {
			Iterator<DevicePool> devPoolI = devicePoolMap.values().iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpDevPool = devPoolI.next();
				if (tmpDevPool.getAssociatedSystemList().contains(tmpSys)) {
					retList.add(tmpDevPool);
				}
			}
		}
		return retList;
	}
	
	/**
	 * The types list is only read when the system resolves, and then it must be non-null.
	 */
	public List<DevicePool> getDevicePoolsAssociatedWithSystemByTypes(String sysName, List<String> types) {
		List<DevicePool> retList = new ArrayList<DevicePool>();
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (tmpSys!=null) {
			Iterator<DevicePool> devPoolI = devicePoolMap.values().iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpDevPool = devPoolI.next();
				if (tmpDevPool.getAssociatedSystemList().contains(tmpSys)) {
					if (types.contains(tmpDevPool.getType())) {
						retList.add(tmpDevPool);
					}
				}
			}
		}
		return retList;
	}

	/**
	 * A snapshot copy, so callers may modify it without touching the cache.
	 */
	public List<DevicePool> getDevicePoolList() {
		return new ArrayList<DevicePool>(devicePoolMap.values());
	}

	/**
	 * A null result leaves the existing cache untouched. Otherwise the cache is cleared and fully
	 * rebuilt from the returned rows.
	 */
	public void loadDevicePoolsFromDB() {
		List<HashMap<String,Object>> devPoolRetObj = getDeviceSQL().loadAllDevicePoolInScope();
		if (devPoolRetObj!=null) {
			devicePoolMap.clear();
			List<HashMap<String,Object>> retList = (List<HashMap<String,Object>>) devPoolRetObj;
			Iterator<HashMap<String, Object>> retI = retList.iterator();
			while (retI.hasNext()) {
				HashMap<String, Object> tmpMap = retI.next();
				DevicePool newDevPool = new DevicePool(tmpMap);
				// Besides the object permission the constructor already set, per-system pool
				// permissions are registered here. That happens only when "ObjectPermissions" is
				// present, and "DevPoolPermissions" is then removed from the row.
				String newPermissionStr = (String)tmpMap.get("ObjectPermissions");
				if (newPermissionStr != null) {
					String newPermissionArray[] = newPermissionStr.split(",");
					List<String> newPermissionList = Arrays.asList(newPermissionArray);
					WAVEPermissionsManager.getInstance().setObjectPermission(newDevPool, newPermissionList);
					WAVEPermissionsManager.getInstance().addDevPoolPerSys(newDevPool.getID(), (String)tmpMap.get("DevPoolPermissions"));
					tmpMap.remove("DevPoolPermissions");
				}
				
				// Takes the system names from the row when they are supplied, and otherwise runs a
				// separate query by pool ID.
				List<String> sysList = (List<String>)tmpMap.get("DevPoolSysList");
				if (sysList == null) {
					sysList = getDeviceSQL().loadAllSystemNamesForDevicePool((String)tmpMap.get(DevicePool.DB_FIELD_DEVICE_POOL_ID));
				}
				
				if (sysList!=null) {
					Iterator<String> sysI = sysList.iterator();
					while (sysI.hasNext()) {
						String tmpSysName = sysI.next();
						zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
						if (tmpSystem!=null) {
							newDevPool.associateSystem(tmpSystem);
						}
					}
				}
				devicePoolMap.put(newDevPool.getID(), newDevPool);
			}
			// These keys are pool IDs. Registration is skipped when no pools were loaded.
			ArrayList<String> deviceIDs = Collections.list(devicePoolMap.keys());
			if (!deviceIDs.isEmpty()) {
				RealDeviceManager.getInstance().registerRealDevicesForDevicePool(deviceIDs);
			}
		}
	}

	/**
	 * Keyed by the pool's own ID and replaces any pool already cached under that ID. addDevicePool
	 * below lets the caller choose the key instead.
	 */
	public void addNewDevicePool(DevicePool newPool) {
		devicePoolMap.put(newPool.getID(), newPool);
	}

	public void deleteDevicePool(DevicePool pool) {

	}

	public void updateDevicePool(DevicePool pool) {
	}

	public void removeDevicePool(DevicePool pool) {
		devicePoolMap.remove(pool.getID());
	}

	public void addDevicePool(String poolID,DevicePool pool) {
		devicePoolMap.put(poolID, pool);
	}

	/**
	 * Get a DevicePool by ID
	 *
	 * @param devicePoolID
	 * @return the pool, or null if the ID is null or unknown
	 */
	public DevicePool getDevicePoolByID(String devicePoolID) {
		if (devicePoolID == null) {
			return null;
		} else {
			return devicePoolMap.get(devicePoolID);
		}
	}

	/**
	 * getType() is dereferenced, so every cached pool needs a non-null type here.
	 */
	public List<DevicePool> getDevicePoolsForType(String type) {
		List<DevicePool> retList = new ArrayList<DevicePool>();
		Iterator<DevicePool> devicePoolI = devicePoolMap.values().iterator();
		while (devicePoolI.hasNext()) {
			DevicePool tmpPool = devicePoolI.next();
			if (tmpPool.getType().equals(type)) {
				retList.add(tmpPool);
			}
		}
		return retList;
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// The cached pool, possibly null, is attached before the type-specific handling replaces
		// it.
		change.setChangedObject(getDevicePoolByID(change.getObjectID()));
		if ("U".equals(change.getChangeType())) {
			DevicePool tmpPool = getDevicePoolByID(change.getObjectID());
			if (tmpPool==null) {
				//Check to see if this even applies to this cache.
				boolean hasAssociatedSystems = false;
				List<String> sysList = getDeviceSQL().loadAllSystemNamesForDevicePool(change.getObjectID());
				// The query result is dereferenced, so it must be non-null on this path.
				hasAssociatedSystems = (sysList.size()>0);
				
				// An uncached pool is only loaded when it has at least one system or the current
				// user is a site-level admin. Otherwise the change is ignored.
				if (hasAssociatedSystems || WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					//Load from DB
					HashMap<String, Object> newDevPoolMap = getDeviceSQL().loadDevicePool(change.getObjectID());
					if (newDevPoolMap!=null) {
						DevicePool newDevPoolObj = new DevicePool(newDevPoolMap);
						Iterator<String> sysI = sysList.iterator();
						while (sysI.hasNext()) {
							String tmpSysName = sysI.next();
							zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
							if (tmpSystem!=null) {
								newDevPoolObj.associateSystem(tmpSystem);
							}
						}
						devicePoolMap.put(newDevPoolObj.getID(), newDevPoolObj);
					
						change.setChangedObject(newDevPoolObj);
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while (it.hasNext()) {
							it.next().notifyObjectAdded(change);
						}
					}
				}
			} else {
				//Do an update
				tmpPool.updateObject(change,getDeviceSQL().loadDevicePool(tmpPool.getID()),getDeviceSQL().loadAllSystemNamesForDevicePool(tmpPool.getID()));
				change.setChangedObject(tmpPool);
				if ((tmpPool.getAssociatedSystemList().size()==0) && !WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while (it.hasNext()) {
						it.next().notifyObjectDeleted(change);
					}
				} else {
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while (it.hasNext()) {
						it.next().notifyObjectChanged(change);
					}
				}
			}

		} else if ("A".equals(change.getChangeType())) {
			// An add for a pool that is already cached does nothing.
			DevicePool tmpPool = getDevicePoolByID(change.getObjectID());
			if (tmpPool==null) {
				HashMap<String, Object> newDevPoolMap = getDeviceSQL().loadDevicePool(change.getObjectID());
				if (newDevPoolMap!=null) {
					DevicePool newDevPoolObj = new DevicePool(newDevPoolMap);
					String newPermissionStr = (String)newDevPoolMap.get("ObjectPermissions");
					if (newPermissionStr != null) {
						String newPermissionArray[] = newPermissionStr.split(",");
						List<String> newPermissionList = Arrays.asList(newPermissionArray);
						WAVEPermissionsManager.getInstance().setObjectPermission(newDevPoolObj, newPermissionList);
						WAVEPermissionsManager.getInstance().addDevPoolPerSys(newDevPoolObj.getID(), (String)newDevPoolMap.get("DevPoolPermissions"));
						newDevPoolMap.remove("DevPoolPermissions");
					}
					List<String> sysList = getDeviceSQL().loadAllSystemNamesForDevicePool(change.getObjectID());
					if (sysList!=null) {
						Iterator<String> sysI = sysList.iterator();
						while (sysI.hasNext()) {
							String tmpSysName = sysI.next();
							zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
							if (tmpSystem!=null) {
								newDevPoolObj.associateSystem(tmpSystem);
							}
						}
					}
					addDevicePool(change.getObjectID(),newDevPoolObj);
					// Read back from the map so that handlers only receive a pool that is actually
					// cached.
					tmpPool = getDevicePoolByID(change.getObjectID());
					if (tmpPool!=null) {
						change.setChangedObject(tmpPool);
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while (it.hasNext()) {
							it.next().notifyObjectAdded(change);
						}
					}
				}
			}
		} else if ("D".equals(change.getChangeType())) {
			// The pool is removed from the cache and from the permissions manager before handlers
			// are notified. An unknown ID is ignored.
			DevicePool tmpPool = getDevicePoolByID(change.getObjectID());
			if (tmpPool!=null) {
				removeDevicePool(tmpPool);
				WAVEPermissionsManager.getInstance().removeDevPool(tmpPool);
				
				change.setChangedObject(tmpPool);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectDeleted(change);
				}
			}
		}
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}

    /**
     * These accessors query the SQL handler directly and neither read nor update the cache.
     */
    public List<HashMap<String,Object>> getAllDevicePool() {
        return getDeviceSQL().loadAllDevicePool();
    }
    
    public HashMap<String,Object> getDevicePool(String devicePoolID) {
        return getDeviceSQL().loadDevicePool(devicePoolID);
    }

	public List<String> getAllSystemNamesForDevicePool( String devicePoolID) {
		return getDeviceSQL().loadAllSystemNamesForDevicePool(devicePoolID);
	}
	

}
