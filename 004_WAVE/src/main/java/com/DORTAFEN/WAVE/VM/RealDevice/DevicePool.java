package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A device pool keeps its database columns in the inherited property map, keyed by the DB_FIELD
 * names below. Its associated z/VM systems are kept in a separate list.
 */
@Copyright(
    "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."
)

public  class DevicePool
    extends AbstractZVMObject
    {
        
        // DATABASE Field Names for resultset results.
        // key in property map is same as database field name
        public static final String DB_FIELD_DEVICE_POOL_ID = "Device_Pool_ID"; 
        public static final String HUMAN_FIELD_DEVICE_POOL_ID = "Device Pool";
        public static final String DB_FIELD_DEVICE_POOL_TYPE = "Device_Pool_Type";
        public static final String DB_FIELD_DEVICE_POOL_DESCRIPTION = "Device_Pool_Description";
        public static final String HUMAN_FIELD_DEVICE_POOL_DESCRIPTION = "Description";
        public static final String DB_FIELD_DEVICE_POOL_LOCKER = "Device_Pool_Locker";
        public static final String DB_FIELD_DEVICE_POOL_IAN = "Device_Pool_IAN";
        public static final String DB_FIELD_DEVICE_POOL_DEFAULT_VDEV = "Device_Pool_Default_VDEV";
        public static final String HUMAN_FIELD_DEVICE_POOL_DEFAULT_VDEV = "Default VDEV";
        
        public static final String DB_FIELD_DEVICE_POOL_CREATOR = "Device_Pool_Creator";
        public static final String DB_FIELD_DEVICE_POOL_CREATE_TIMESTAMP = "Device_Pool_Create_Timestamp";
        public static final String DB_FIELD_DEVICE_POOL_MODIFIER = "Device_Pool_Modifier";
        public static final String DB_FIELD_DEVICE_POOL_MODIFIED_TIMESTAMP = "Device_Pool_Modified_Timestamp";
        
        public static final String FIELD_SYSTEM_LIST = "SYSTEM_LISTS";

        // Strings for new pool names
        public static final String NEW_DASD_POOL_NAME = "New DASD Pool";
        public static final String NEW_OSA_POOL_NAME = "New OSA Pool";
        public static final String NEW_HIPER_POOL_NAME = "New HIPER Pool";
        public static final String NEW_FCP_POOL_NAME = "New FCP Pool";
        public static final String NEW_CTC_POOL_NAME = "New CTC Pool";
        
        //Strings for Warning 
        public static final String WARN_NO_DEF_VIRT_DEV = "No Default Virtual Device Defined";
        
        /**
         * Returned as is by getAssociatedSystemList, so callers share this list. associateSystem
         * does not prevent duplicates.
         */
        List<zVMsystem> systemList = new ArrayList<zVMsystem>();
        
        public DevicePool(HashMap<String, Object> propertyMap)
        {
            setProperites(propertyMap);
        }
        
        /**
         * Gets default pool name based on type
         * 
         * @param type - type to get default pool name for
         * @return pool name based on type
         */
        public static String getDefaultDevicePoolForType(String type)
        {
            // A type that is not listed returns an empty string, not null. Matching is
            // case-sensitive, so "dasd" also gives "". A null type throws NullPointerException.
            String retDevicePoolName = "";
            
            if (type.equals("DASD"))
            {
                retDevicePoolName = NEW_DASD_POOL_NAME;
            }
            else if ( type.equals("OSA") )
            {
                retDevicePoolName = NEW_OSA_POOL_NAME;
            }
            else if ( type.equals("HIPER"))
            {
                retDevicePoolName = NEW_HIPER_POOL_NAME;
            }
            else if ( type.equals("CTC"))
            {
                retDevicePoolName = NEW_CTC_POOL_NAME;
            }
            else if ( type.equals("FCP"))
            {
                retDevicePoolName = NEW_FCP_POOL_NAME;
            }
            
            return (retDevicePoolName);
        }
        /**
         * Associate the device pool with a Z/vm system
         *
         * @param tmpSystem the system to associate
         */
        public void associateSystem(zVMsystem tmpSystem)
        {
            systemList.add(tmpSystem);
        }
        
        /**
         * Removes the association between the device pool and specified system
         *
         * @param tmpSystem  the zVM system to deassociate
         */
        public void deassociateSystem(zVMsystem tmpSystem)
        {
            // List.remove compares with equals and removes only the first match.
            systemList.remove(tmpSystem);
        }
        
        /**
         * Sets the description of the device Pool
         *
         * @param desc description of the device pool
         */
        public void setDescription(String desc)
        {
            setProperty(DB_FIELD_DEVICE_POOL_DESCRIPTION, desc);
        }
        
        public void setDefaultVirtualDevice(String dev)
        {
            setProperty(DB_FIELD_DEVICE_POOL_DEFAULT_VDEV, dev);
        }
        
        /**
         * Get a list of all the available devices in the pool.
         *  All the devices in the list are available.
         * @return list of all available devices in pool
         */
        public List<RealDevice> getAllAvailableRealDevices()
        {
            return (getRealDeviceRepository().getAllAvailableRealDevices());
        } 
        
        /**
         * Gets the available real devices in the pool. These are devices that can
         * be linked to without contention based on the number of devices requested
         * and whether or not an even boundary is required.
         *
         * @param numberOfDevices the number of devices being requested
         * @param startOnEven whether or not an even boundary is required
         * @return List of available devices in the pool
         */
        public List<RealDevice> getAvailableRealDevices (int numberOfDevices, 
            boolean startOnEven)
        {
            return (getRealDeviceRepository().getAvailableRealDevices (
                numberOfDevices, 
                startOnEven,
                null)); 
        }
        
        /**
         * Gets the available real devices in the pool. These are devices that can
         * be linked to without contention based on the number of devices requested
         * and whether or not an even boundary is required. The cache list is passed
         * on to the repository to account for predicted dedicate links.
         *
         * @param numberOfDevices the number of devices being requested
         * @param startOnEven whether or not an even boundary is required
         * @param cacheList predicted addition dedicates for this allocation.
         * @return List of available devices in the pool
         */
        public List<RealDevice> getAvailableRealDevices (int numberOfDevices, 
            boolean startOnEven,
            List<HashMap<String,String>> cacheList)
        {
            
            return (getRealDeviceRepository().getAvailableRealDevices(
                numberOfDevices, 
                startOnEven,
                cacheList));
        }
        
        /**
         * Gets the number of devices in the device pool
         *
         * @return number of devices in the pool
         */
        public int getNumberOfDevices() 
        {
            // Counts every device entry in the repository. getNumberOfFreeDevices counts unique
            // IDs instead, so the two totals can be on different bases.
            return (getRealDeviceRepository().getAllRealDevicesInRepository().size());
        }
        
        /**
         * Gets the number of unique devices in the pool with no dedicate links
         * 
         * @return the number of devices in the pool with no dedicate links
         */
        public int getNumberOfFreeDevices()
        {
            
            // Devices are counted by unique ID across all ranges. An ID counts as taken if any
            // occurrence has a dedicate link. For example, ranges holding A, B, A with a link on
            // the second A give 2 unique, 1 taken and 1 free. Since taken IDs are a subset of
            // unique IDs, the result is never negative. The contains checks make the cost grow
            // with the square of the device count.
            List<String> uniqueIDList = new ArrayList<String>();
            List<String> takenUniqueIDs = new ArrayList<String>();
            
            Iterator<RealDeviceRange> rangeI = getRealDeviceRepository().getRealDeviceRangeList().iterator();
            while ( rangeI.hasNext()) 
            {
                RealDeviceRange tmpRange = rangeI.next();
                
                Iterator<RealDevice> devI = tmpRange.getRealDeviceList().iterator();
                while (devI.hasNext())
                {
                    RealDevice tmpDev = devI.next();
                    if (!uniqueIDList.contains(tmpDev.getUniqueID()))
                    {
                        uniqueIDList.add(tmpDev.getUniqueID());
                    }
                    
                    // if there is a dedicate link associated with the device then consider its devices as taken
                    if ( tmpDev.getDedicateLinkList().size() > 0 )
                    {
                            if (!takenUniqueIDs.contains(tmpDev.getUniqueID()))
                            {
                                takenUniqueIDs.add(tmpDev.getUniqueID());
                            }
                    }
                }
            }
            
            return ( uniqueIDList.size() - takenUniqueIDs.size());
            
        }
        
        /**
         * Returns the type of the device pool, for example DASD
         * @return the device pool type
         */
        public String getType()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_TYPE));
        }

        /**
         * Gets the description of the device pool
         *
         * @return the description of the device pool
         */
        public String getDescription()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_DESCRIPTION));
        }
        
        /**
         * Gets the list of zVM systems associated with the device pool
         *
         * @return list of zVMSystems associated with the device pool
         */
        public List<zVMsystem> getAssociatedSystemList()
        {
            return (systemList);
        }
        
        public Object clone()
        {
            // Only the properties are carried over; the copy starts with an empty system list.
            return (new DevicePool(getAllProperties()));
        }
        
        public void fireIANUpdatedEvent()
        {
        }
        
        public String getCreateTimeStamp()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_CREATE_TIMESTAMP));
        }
        
        public String getCreateUser()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_CREATOR));
        }
        
        public String getENQname()
        {
            // Pool ID "POOL1" gives "DEVICE_POOL_UPDATE_ENQ_POOL1"; a null ID gives a name ending
            // in "null".
            return ("DEVICE_POOL_UPDATE_ENQ_" + getID());
        }
        
        public String getIAN()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_IAN));
        }
        
        /**
         * Gets the default virtual device to place a vdev of this type
         *
         * @return the default virtual device
         */
        public String getDefaultVirtualDevice()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_DEFAULT_VDEV));
        }
        
        public String getID()
        {
            return ((String) getProperty(DB_FIELD_DEVICE_POOL_ID));
        }
        
        public String getLastModifiedTimeStamp()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_MODIFIED_TIMESTAMP));
        }
        
        public String getLastModifiedUser()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_MODIFIER));
        }
        
        public String getLocker()
        {
            return ((String)getProperty(DB_FIELD_DEVICE_POOL_LOCKER));
        }
        
        public String getName()
        {
            // Name and ID read the same property.
            return ((String) getProperty(DB_FIELD_DEVICE_POOL_ID));
        }
        
        public LinkedHashMap<String, Object> getPropertiesForViewer()
        {
            // LinkedHashMap keeps insertion order, so the viewer shows the rows as put. Each call
            // walks every range again to count free devices.
            LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();
            tmpMap.put("Name", getName());
            tmpMap.put("Total Devices", Integer.toString(getNumberOfDevices()));
            tmpMap.put("Free Devices", Integer.toString(getNumberOfFreeDevices()));
            tmpMap.put("Associated z/VM Systems", Integer.toString(getAssociatedSystemList().size()));
            
            return (tmpMap);
        }
        
        public String getTypeForBTSRequets()
        {
            return "zVMDevicePool";
        }
        public int getTypeForViewer()
        {
            return 0;
        }
        
        public boolean hasIAN()
        {
            // Null and empty both mean no IAN.
            if (getIAN() != null && getIAN().length() > 0)
                return (true);
            
            return (false);
        }
        public boolean isInconsistant()
        {
            return (false);
        }
        
        public void setCreate()
        {
        }
        
        public void setIAN(String ian)
        {
            setProperty(DB_FIELD_DEVICE_POOL_IAN, ian);
            
        }
        
        public void setLocker(String locker)
        {
            setProperty(DB_FIELD_DEVICE_POOL_LOCKER, locker);
        }
        
        /**
         * Generates warning for a device pool: 
         *  No Default Virtual Device Defined - No default vdev defined for pool.
         */
        public void populateErrors()   {
            // The superclass runs first, so this warning is added on top of whatever it populates.
            super.populateErrors();
            
            if (getDefaultVirtualDevice() == null || getDefaultVirtualDevice().length() == 0)
                errorMap.put(0, WARN_NO_DEF_VIRT_DEV);
        }
        
        public boolean isLocked()
        {
            // Locked only when the locker is non-null and non-empty.
            boolean objectLocked = true;
            if (getLocker() == null)
            {
                objectLocked = false;
            }
            else if (getLocker().length() == 0)
            {
                objectLocked = false;
            }
            
            return objectLocked;
        }

        @Override
        public void setUpdate()
        {
        }

        @Override
        public boolean updateIAN()
        {
            return false;
        }

        @Override
        public boolean updateLocker()
        {
            return false;
        }
        
        @Override
        public void updateObject(WAVEObjectChangeDescriptor change)
        {
        }
        /**
         * Applies a freshly loaded property map and system name list, recording each differing
         * property in the change first. A null map skips the properties. A null name list leaves
         * the associations as they are, while an empty list removes them all. Properties missing
         * from the map are not recorded as changes.
         */
        public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> tmpMap, List<String> sysNameList)
        {
                if (tmpMap != null)
                {
                    // record every property whose value differs from the current one
                    Iterator<Map.Entry<String, Object>> newDevPoolPropI = tmpMap.entrySet().iterator();
                    while (newDevPoolPropI.hasNext())
                    {
                        Map.Entry<String, Object> newDevPoolPropMap = newDevPoolPropI.next();
                        String propKey = newDevPoolPropMap.getKey();
                        Object currValue = getProperty(propKey);
                        Object newValue = newDevPoolPropMap.getValue();
                        // A property that was null and is still null is not recorded.
                        if (currValue == null)
                        {
                            if (newValue != null)
                            {
                                change.setObjectProperty(propKey, newValue.toString());
                            }
                            continue;
                        }
                        // Compared with equals but recorded as toString, so a current "5" against
                        // a new Integer 5 counts as a change and is recorded as "5".
                        if (!currValue.equals(newValue))
                        {
                            if (newValue == null)
                            {
                                change.setObjectProperty(propKey, null);
                                continue;
                            }
                            change.setObjectProperty(propKey, newValue.toString());
                        }
                    }
                    // Differences must be collected before this call; afterwards getProperty
                    // returns the new values and nothing would differ.
                    setProperitesNoBTSMessage(tmpMap);
                }
                
                if (sysNameList != null)
                {
                    List<zVMsystem> newSystemList = new ArrayList<zVMsystem>();
                    
                    // need to always load up the new System List. Whether it has changed or not we have no way to  tell
                    // so we must make assumption the worst and go ahead with it.
                    
                    // adjust the system assignment
                    String tmpSysName;
                    Iterator<String> sysI = sysNameList.iterator();
                    while (sysI.hasNext()) {
                        tmpSysName = sysI.next();
                        // Names with no matching system are dropped without notice.
                        zVMsystem tmpSystem = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
                        if (tmpSystem != null)
                        {
                            newSystemList.add(tmpSystem);
                        }
                    }
                    
                    // create any new systems relationship and remove old re-lations ship. 
                    Iterator<zVMsystem> newSysI = newSystemList.iterator();
                    while (newSysI.hasNext()) {
                        zVMsystem tmpNewSys = newSysI.next();
                        // Systems already in the list are kept and not added twice.
                        if (!systemList.contains(tmpNewSys)) {
                            associateSystem(tmpNewSys);
                        }
                    }
                    
                    Iterator<zVMsystem> oldSysI = systemList.iterator();
                    while (oldSysI.hasNext()) {
                        zVMsystem tmpOldSys = oldSysI.next();
                     
                        if (!newSystemList.contains(tmpOldSys)) {
                            // need to remove zvm systems that are no longer associated.
                            oldSysI.remove();
                        }
                    }
                    
                }
                // Always marked, even when no property or system differed.
                change.setSpecificPropertyChanged();
                // Warnings are rebuilt after the new properties are in place, so a newly set
                // default VDEV clears the warning.
                populateErrors();
        
        }
        
        public void registerChangeHandler(WAVEObjectChangeHandler handler)
        {
            //  none for now
        }
        public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
        {
            // none for now
        }
        public String getObjectID()
        {
            return null;
        }
        public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
        {
        }

        public boolean isRealDeviceInPool(String objectID)
        {
            Iterator<RealDevice> it = getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
            while (it.hasNext())
            {
                // Linear scan over every device in the repository.
                if (it.next().getID().equals(objectID))
                    return true;
            }

            return false;
        }

        public RealDevice getRealDeviceByID(String deviceID) 
        {
            Iterator<RealDevice> it = getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
            while (it.hasNext())
            {
                RealDevice dev = it.next();
                if (dev.getID().equals(deviceID))
                    return dev;
            }

            return null;
        }
        
        public String toString() {
            // Returns the pool ID, which may be null.
            return (getName());
        }
}
