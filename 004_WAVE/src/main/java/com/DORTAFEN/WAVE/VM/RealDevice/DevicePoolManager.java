/*
 * Keeps an in-memory cache of device pools keyed by ID, filled from the database through a
 * pluggable SQL handler and kept current by applying change descriptors. loadDevicePoolsFromDB
 * rebuilds the cache from query rows. For each row it records the pool's permission string, links
 * the pool to the systems the system manager knows, and finally registers real devices for every
 * cached ID. updateObject handles update, add, delete and bulk-update descriptors by reloading
 * rows, changing the cache and then telling each registered change handler. setDeviceSQL must be
 * called before any loading or change method, because they all use the handler without a null
 * check.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.AbstractWAVEManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright(value = "Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.")
public class DevicePoolManager extends AbstractWAVEManager implements WAVEUpdatableObject {

    /**
     * Singleton instance, read without a lock in getInstance; volatile makes a thread that sees it
     * non-null also see it fully constructed.
     */
    static volatile DevicePoolManager me;
    private SRFdevicePoolSQL deviceSQL = null;
    /**
     * Keyed by pool ID, taken from DevicePool.getID or from the key given to addDevicePool. The
     * concurrent map lets readers walk the values while pools are added or removed, and its
     * iterators never throw ConcurrentModificationException.
     */
    ConcurrentHashMap<String, DevicePool> devicePoolMap = new ConcurrentHashMap<String, DevicePool>();

    public static DevicePoolManager getInstance() {
        // Double-checked locking. The outer test skips the lock once the instance exists. The
        // inner test stops two threads that both saw null from each creating an instance.
        if (me == null) {
            synchronized (DevicePoolManager.class) {
                if (me == null) {
                    me = new DevicePoolManager();
                }
            }
        }
        return me;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private DevicePoolManager() {

    }

    public void setDeviceSQL(SRFdevicePoolSQL handler) {
        this.deviceSQL = handler;
    }

    public SRFdevicePoolSQL getDeviceSQL() {
        return deviceSQL;
    }

    /**
     * Resolves the name to a system object first. An unknown name gives an empty list, not null.
     * Matching uses contains on each pool's system list, so it depends on the system objects'
     * equality.
     */
    public List<DevicePool> getDevicePoolsAssociatedWithSystem(String sysName) {
        List<DevicePool> retList = new ArrayList<DevicePool>();
        zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (tmpSys != null) {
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
     * Like getDevicePoolsAssociatedWithSystem, but a pool must also have its type in types. An
     * empty types list always yields an empty result.
     */
    public List<DevicePool> getDevicePoolsAssociatedWithSystemByTypes(String sysName, List<String> types) {
        List<DevicePool> retList = new ArrayList<DevicePool>();
        zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (tmpSys != null) {
            Iterator<DevicePool> devPoolI = devicePoolMap.values().iterator();
            while (devPoolI.hasNext()) {
                DevicePool tmpDevPool = devPoolI.next();
                if (tmpDevPool.getAssociatedSystemList().contains(tmpSys)
                        && types.contains(tmpDevPool.getType())) {
                    retList.add(tmpDevPool);
                }
            }
        }

        return retList;
    }

    public List<DevicePool> getDevicePoolList() {
        // Returns a copy, so callers can change the list without touching the cache.
        return new ArrayList<DevicePool>(devicePoolMap.values());
    }

    public void loadDevicePoolsFromDB() {
        List<HashMap<String, Object>> devPoolRetObj = getDeviceSQL().loadAllDevicePoolInScope();
        // A null result leaves the current cache as it was; only a non-null result clears and
        // rebuilds it.
        if (devPoolRetObj != null) {

            // Clearing first drops pools that are no longer in scope. Until the loop ends,
            // concurrent readers see only part of the set.
            devicePoolMap.clear();

            List<HashMap<String, Object>> retList = devPoolRetObj;
            Iterator<HashMap<String, Object>> retI = retList.iterator();
            while (retI.hasNext()) {
                HashMap<String, Object> tmpMap = retI.next();
                DevicePool newDevPool = new DevicePool(tmpMap);

                // When the row has a permission string, it is stored against the pool ID in the
                // permissions manager.
                String devPoolPermission = (String) tmpMap.get("DevPoolPermissions");
                if (devPoolPermission != null) {
                    WAVEPermissionsManager.getInstance().addDevPoolPerSys(newDevPool.getID(), (String) tmpMap.get("DevPoolPermissions"));
                }
                // associate the system
                List<String> sysList = (List<String>) tmpMap.get("DevPoolSysList");
                // When the row has no system list, a per-pool query keyed by the row's
                // Device_Pool_ID is used instead.
                if (sysList == null) {
                    sysList = getDeviceSQL().loadAllSystemNamesForDevicePool((String) tmpMap.get("Device_Pool_ID"));
                }
                if (sysList != null) {
                    Iterator<String> sysI = sysList.iterator();
                    while (sysI.hasNext()) {
                        String tmpSysName = sysI.next();
                        zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
                        // System names the system manager does not know are skipped without
                        // notice.
                        if (tmpSystem != null) {
                            newDevPool.associateSystem(tmpSystem);
                        }
                    }
                }
                // Runs after systems are associated, so it sees the pool's final system list.
                newDevPool.populateErrors();
                devicePoolMap.put(newDevPool.getID(), newDevPool);

            }

            // Takes every key after the rebuild. Device registration is skipped when no pools were
            // loaded.
            ArrayList<String> deviceIDs = Collections.list(devicePoolMap.keys());
            if (!deviceIDs.isEmpty()) {
                RealDeviceManager.getInstance().registerRealDevicesForDevicePool(deviceIDs);
            }
        }

    }

    public void addNewDevicePool(DevicePool newPool) {
        // Replaces any pool with the same ID and notifies no handlers.
        devicePoolMap.put(newPool.getID(), newPool);
    }

    public void deleteDevicePool(DevicePool pool) {
    }

    public void updateDevicePool(DevicePool pool) {
    }

    public void removeDevicePool(DevicePool pool) {
        devicePoolMap.remove(pool.getID());
    }

    /**
     * Uses the caller's key, which may differ from pool.getID(). removeDevicePool removes by
     * getID, so the two must match for removal to work.
     */
    public void addDevicePool(String poolID, DevicePool pool) {
        devicePoolMap.put(poolID, pool);
    }

    public DevicePool getDevicePoolByID(String devicePoolID) {
        // Needed because ConcurrentHashMap.get throws NullPointerException for a null key.
        if (devicePoolID == null) {
            return null;
        }
        return devicePoolMap.get(devicePoolID);
    }

    public List<DevicePool> getDevicePoolsForType(String type) {
        List<DevicePool> retList = new ArrayList<>();
        Iterator<DevicePool> devicePoolI = devicePoolMap.values().iterator();
        while (devicePoolI.hasNext()) {
            DevicePool tmpPool = devicePoolI.next();
            // Calls equals on the pool's type, so a cached pool with a null type would throw. A
            // null argument simply matches nothing.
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

    //--------------------------------------------------------------------- //
    // Notification Handling
    //--------------------------------------------------------------------- //
    private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

    //--------------------------------------------------------------------- //
    /**
     * Registers an object to be notified of changes.
     *
     * @param handler The handle to the object being notified of change events.
     */
    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler handler) {
        // Handlers are kept in registration order and duplicates are allowed. Every notification
        // loop calls them in that order.
        changeHandlerList.add(handler);
    }
    //--------------------------------------------------------------------- //
    /**
     * UnRegisters an object to be notified of changes.
     *
     * @param handler The handle to the object being notified of change
     * events.
     */
    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
        // Removes only the first equal registration.
        changeHandlerList.remove(handler);
    }

    /**
     * Method that will update the object given the WAVEObjectChangeDescriptor.
     * The changes should be processed and objects that are
     * updateable should be updated.
     *
     * @param change The WAVEObjectChangeDescriptor that describes the change.
     */
    @Override
    public void updateObject(WAVEObjectChangeDescriptor change) {
        // Dispatches on the change type "U", "A", "D" or "BU". Any other type is only logged.
        if ("U".equals(change.getChangeType())) {
            // find the associated pool object in the list
            DevicePool tmpPool = getDevicePoolByID(change.getObjectID());

            if (tmpPool == null) {
                //we don't have the pool, see if we need it.      
                boolean hasAssociatedSystems = false;
                // For a pool not yet cached, checks whether the current user should see it: it
                // must be linked to at least one system, or the user must be a site-level admin.
                List<String> sysList = getDeviceSQL().loadAllSystemNamesForDevicePool(change.getObjectID());

                hasAssociatedSystems = (sysList.size() > 0);

                // Example: a pool linked to no systems and a user who is not a site admin means
                // nothing is loaded and no handler is notified.
                if (hasAssociatedSystems || WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
                    HashMap<String, Object> newDevPoolMap = getDeviceSQL().loadDevicePool(change.getObjectID());
                    if (newDevPoolMap != null) {
                        DevicePool newDevPoolObj = new DevicePool(newDevPoolMap);

                        String devPoolPermission = (String) newDevPoolMap.get("DevPoolPermissions");
                        if (devPoolPermission != null) {
                            WAVEPermissionsManager.getInstance().addDevPoolPerSys(newDevPoolObj.getID(), (String) newDevPoolMap.get("DevPoolPermissions"));
                        }

                        // associate the system
                        Iterator<String> sysI = sysList.iterator();
                        while (sysI.hasNext()) {
                            String tmpSysName = sysI.next();
                            zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
                            if (tmpSystem != null) {
                                newDevPoolObj.associateSystem(tmpSystem);
                            }
                        }

                        devicePoolMap.put(newDevPoolObj.getID(), newDevPoolObj);

                        // The descriptor carries the new pool, so an update for an uncached pool
                        // reaches handlers as an add.
                        change.setChangedObject(newDevPoolObj);

                        //send the adds over to everyone
                        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();

                        while (it.hasNext()) {
                            it.next().notifyObjectAdded(change);
                        }
                    }

                }

            } else {
                // update the attributes on the pool
                tmpPool.updateObject(change, getDeviceSQL().loadDevicePool(tmpPool.getID()), getDeviceSQL().loadAllSystemNamesForDevicePool(tmpPool.getID()));

                // Set before notifying so handlers receive the refreshed pool object.
                change.setChangedObject(tmpPool);

                //check that we don't need to delete the object
                if (tmpPool.getAssociatedSystemList().size() == 0 && !WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
                    // When the refreshed pool has no systems and the user is not a site admin,
                    // handlers are told it was deleted, though the pool stays in the cache.
                    // Otherwise they are told it changed.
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
            // find the associated pool object in the list
            DevicePool tmpPool = getDevicePoolByID(change.getObjectID());
            // An add for a pool already cached is ignored, so a repeated add descriptor does not
            // produce a second notification.
            if (tmpPool == null) {
                HashMap<String, Object> newDevPoolMap = getDeviceSQL().loadDevicePool(change.getObjectID());
                if (newDevPoolMap != null) {
                    DevicePool newDevPoolObj = new DevicePool(newDevPoolMap);

                    String devPoolPermission = (String) newDevPoolMap.get("DevPoolPermissions");
                    if (devPoolPermission != null) {
                        WAVEPermissionsManager.getInstance().addDevPoolPerSys(newDevPoolObj.getID(), (String) newDevPoolMap.get("DevPoolPermissions"));
                    }

                    // associate the system
                    List<String> sysList = getDeviceSQL().loadAllSystemNamesForDevicePool(change.getObjectID());
                    if (sysList != null) {
                        Iterator<String> sysI = sysList.iterator();
                        while (sysI.hasNext()) {
                            String tmpSysName = sysI.next();
                            zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
                            if (tmpSystem != null) {
                                newDevPoolObj.associateSystem(tmpSystem);
                            }
                        }
                    }
                    // Called after system association, matching the full load path.
                    newDevPoolObj.populateErrors();
                    // Keyed by the descriptor's object ID rather than by getID.
                    addDevicePool(change.getObjectID(), newDevPoolObj);

                    // now attempt to get it again
                    tmpPool = getDevicePoolByID(change.getObjectID());
                    // Reads the pool back from the map, so handlers get the instance that is
                    // actually stored.
                    if (tmpPool != null) {
                        change.setChangedObject(tmpPool);

                        //send the adds over to everyone
                        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();

                        while (it.hasNext()) {
                            it.next().notifyObjectAdded(change);
                        }
                    }
                }
            }
        } else if ("D".equals(change.getChangeType())) {
            // find the pool
            DevicePool tmpPool = getDevicePoolByID(change.getObjectID());
            // An unknown ID is ignored. The pool is removed from the cache and the permissions
            // manager before handlers hear of it, so they already see it gone.
            if (tmpPool != null) {
                removeDevicePool(tmpPool);
                WAVEPermissionsManager.getInstance().removeDevPool(tmpPool);

                change.setChangedObject(tmpPool);

                Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();

                while (it.hasNext()) {
                    it.next().notifyObjectDeleted(change);
                }
            }
        } else if ("BU".equals(change.getChangeType())) {
            // Loads all named pools in a single query.
            List<HashMap<String, Object>> properties = getDeviceSQL().loadDevicePoolByIDs(change.getObjectNames());

            // A null result is logged at debug level, and the whole change is dropped with no
            // notifications.
            if (properties == null) {
                WAVEDebug.debugMsg(this.getClass().getName(), "Error loading volumes properties", WAVEDebug.DEBUG_LVL_DEBUG);
                return;
            }

            // update the pools in the master list
            boolean shouldNotifyUpdate = false;
            for (HashMap<String, Object> devicePoolProps : properties) {
                String devPoolID = (String) devicePoolProps.get("Device_Pool_ID");
                DevicePool tmpPool = getDevicePoolByID(devPoolID);
                if (tmpPool != null) {
                    // Each row carries its system list under SYSTEM_LISTS. The list is taken out
                    // before the row is passed on, so updateObject gets the other columns and the
                    // list separately.
                    List<String> sysList = (List<String>) devicePoolProps.get("SYSTEM_LISTS");
                    devicePoolProps.remove("SYSTEM_LISTS");
                    tmpPool.updateObject(change, devicePoolProps, sysList);
                    // Rows for pools that are not cached are skipped. Each updated pool is added
                    // to the descriptor.
                    change.addChangedObject(tmpPool);
                    shouldNotifyUpdate = true;
                }
            }

            // Handlers are notified once for the whole batch, and only if at least one pool was
            // updated.
            if (shouldNotifyUpdate) {
                Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
                while (it.hasNext()) {
                    it.next().notifyObjectChanged(change);
                }
            }
        } else {
            // Unrecognised change types are logged at debug level and otherwise ignored.
            WAVEDebug.debugMsg(this.getClass().getName(), "support for changes of type " + change.getChangeType() + " is not implemented for device pool manager", WAVEDebug.DEBUG_LVL_DEBUG);

        }
    }

    /**
     * Method called to refresh the objects indirect properties. The indirect
     * properties are properties of a child object reported through this object.
     *
     * @param change The WAVEObject Change descriptor that describes the change.
     */
    @Override
    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {

    }

    /**
     * Queries the database directly and bypasses the cache; it calls loadAllDevicePool, not the
     * in-scope query used by loadDevicePoolsFromDB.
     */
    public List<HashMap<String, Object>> getAllDevicePool() {
        return getDeviceSQL().loadAllDevicePool();
    }

    /**
     * Returns the raw row from the database, not the cached DevicePool.
     */
    public HashMap<String, Object> getDevicePool(String devicePoolID) {
        return getDeviceSQL().loadDevicePool(devicePoolID);
    }

    /**
     * Always queries the database; the cached pool's system list is not consulted.
     */
    public List<String> getAllSystemNamesForDevicePool(String devicePoolID) {
        return getDeviceSQL().loadAllSystemNamesForDevicePool(devicePoolID);
    }

}
