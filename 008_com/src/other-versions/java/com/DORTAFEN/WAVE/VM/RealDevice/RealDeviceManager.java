/*
 * Keeps one shared in-memory registry of real devices, built from SQL rows, indexed by device ID
 * and by unique ID, and keeps device pool range lists and change handlers in step with it. Rows
 * come from the SRFRealDeviceSQL handler, which must be given through setRealDeviceSQL before any
 * loading or change path runs, since those paths call methods on getRealDeviceSQL() directly.
 * registerDeviceList is the common path: it turns rows into new RealDevice objects or adds
 * dedicated links to devices already registered, then splits each pool's new devices into ranges
 * of consecutive addresses. updateObject applies add, update and delete descriptors to the maps
 * and then tells the registered handlers.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.AbstractWAVEManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

@Copyright(value="Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.")
public final class RealDeviceManager extends AbstractWAVEManager implements WAVEUpdatableObject
{
    /**
     * Volatile so that a thread reading a non-null value in getInstance also sees the fully built
     * manager.
     */
    private static volatile RealDeviceManager me;
    private SRFRealDeviceSQL realDeviceSQL = null;               //SQL calls
    /**
     * Every ID held in a uniqueIDToRealDevID set is meant to be a key here; each removal path
     * below deletes from both maps.
     */
    private ConcurrentHashMap<String,RealDevice> realDevIDToObjMap;                      //key = real device ID
    /**
     * The sets are TreeSets, so IDs come back sorted, but unlike the outer map they are not
     * concurrent collections.
     */
    private ConcurrentHashMap<String,Set<String>>  uniqueIDToRealDevID;                  //key = unique ID, value = real device IDs
    private ArrayList<WAVEObjectChangeHandler> changeHandlerList;

    /**
     * Double-checked locking: the unsynchronized null check avoids taking the class lock once the
     * instance exists, and the second check stops two racing threads from each building one.
     */
    public static RealDeviceManager getInstance()
    {
        if(me == null)
        {
            synchronized(RealDeviceManager.class)
            {
                if(me == null)
                    me = new RealDeviceManager();
            }
        }
        return me;
    }
    private RealDeviceManager()
    {
        // Capacity of 10000 entries up front means a large load does not keep resizing the tables.
        realDevIDToObjMap=new ConcurrentHashMap<String, RealDevice>(10000);
        uniqueIDToRealDevID = new ConcurrentHashMap<String,Set<String>>(10000);

        // Handlers are notified in the order they were registered.
        changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
    }
    public void setRealDeviceSQL(SRFRealDeviceSQL handler)
    {
        this.realDeviceSQL=handler;
    }
    public SRFRealDeviceSQL getRealDeviceSQL()
    {
        return realDeviceSQL;
    }

    /**
     * Returns the map's live values view, not a copy, so later registrations and removals show
     * through it.
     */
    public Collection<RealDevice> getAllRealDevices()
    {
        return realDevIDToObjMap.values();
    }

    /**
     * Each row yields one entry in the returned list, either a newly created device or the one
     * already registered under Real_Device_ID. Devices are put in the maps as each row is read, so
     * on an early return they stay registered.
     */
    private List<RealDevice> registerDeviceList(List<HashMap<String,Object>> realDevList)
    {
        List<RealDevice> retList = new ArrayList<RealDevice>(realDevList.size());
        // Refilled with the same three keys for every new device rather than allocated per row.
        HashMap<String,String> uniqueIDInfoMap = new HashMap<String,String>();
        // Collects only devices created in this call, by pool ID, so ranges are built once per
        // pool after all rows are read.
        HashMap<String,List<RealDevice>> addedRealDeviceByDevPoolMap = new HashMap<String,List<RealDevice>>();
        Iterator<HashMap<String,Object>> realDevI = realDevList.iterator();
        while(realDevI.hasNext() )
        {
            HashMap<String,Object> tmpMap = realDevI.next();

            String sysName =(String) tmpMap.get("Real_Device_System_ID");
            zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
            // An unknown system aborts the whole call with an empty list: rows after this one are
            // skipped and no pool ranges are built, even for devices already added above.
            if (tmpSys == null) {
                return new ArrayList<RealDevice>();
            }
            //dedicated link
            RealDeviceDedicatedLink tmpLink = null;
            // One row carries at most one dedicated link, so a device with several links arrives
            // as several rows sharing the same Real_Device_ID.
            if ( tmpMap.get("Real_Device_Dedicate_Object_Type") != null )
            {
                tmpLink = new RealDeviceDedicatedLink((String) tmpMap.get("Real_Device_Unique_ID"), (String) tmpMap.get("Real_Device_Dedicate_Object_Type"), (String) tmpMap.get("Real_Device_Dedicate_Object_ID"),(String) tmpMap.get("Real_Device_ID"),(String) tmpMap.get("Real_Device_Dedicate_Context"));
            }
            // A device registered earlier, in this call or a previous one, only gains the row's
            // link.
            RealDevice existingDev = getRealDeviceByID( (String) tmpMap.get("Real_Device_ID") );
            if ( existingDev == null )
            {
                uniqueIDInfoMap.put("Unique_ID", (String) tmpMap.get("Real_Device_Unique_ID"));
                uniqueIDInfoMap.put("Device_Type", (String) tmpMap.get("Device_Type"));
                uniqueIDInfoMap.put("Device_Pool_ID", (String) tmpMap.get("Device_Pool_ID"));
                zVMRealDeviceUniqueID uniqueIDInfo = new zVMRealDeviceUniqueID(uniqueIDInfoMap);

                List<RealDeviceDedicatedLink> linkList = new ArrayList<RealDeviceDedicatedLink>();
                if ( tmpLink != null )
                    linkList.add(tmpLink);

                RealDevice newDev = new RealDevice(tmpMap,uniqueIDInfo,linkList,tmpSys);
                realDevIDToObjMap.put((String) tmpMap.get("Real_Device_ID"), newDev);
                // A device with a null unique ID is kept by device ID only and never appears in
                // the unique-ID index.
                if ( newDev.getUniqueID() != null )
                {
                    Set<String> set = uniqueIDToRealDevID.get(newDev.getUniqueID());
                    if ( set == null )
                        set = new TreeSet<String>();
                    set.add(newDev.getID());
                    // The put is needed when the set was just created; for an existing set it just
                    // stores the same object again.
                    uniqueIDToRealDevID.put(newDev.getUniqueID(),set);
                }
                retList.add(newDev);

                //keep new added real device list
                String devPoolID = newDev.getUniqueIDInfo().getDevicePoolID();
                List<RealDevice> addedList = addedRealDeviceByDevPoolMap.get(devPoolID);
                if ( addedList == null )
                    addedList = new ArrayList<RealDevice>();
                addedList.add(newDev);
                addedRealDeviceByDevPoolMap.put(devPoolID,addedList);
            }
            else
            {
                List<RealDeviceDedicatedLink> existingLinkList = existingDev.getDedicateLinkList();
                // contains depends on RealDeviceDedicatedLink equality, so a link row that repeats
                // is not added twice.
                if ( tmpLink != null && !existingLinkList.contains(tmpLink) )
                    existingDev.addDedicatedLink(tmpLink);
                // Existing devices are returned but not grouped into ranges, so ranges cover only
                // devices created by this call.
                retList.add(existingDev);
            }
        }

        if ( addedRealDeviceByDevPoolMap.size() > 0 )
        {
            Iterator<Map.Entry<String, List<RealDevice>>> devPoolI = addedRealDeviceByDevPoolMap.entrySet().iterator();
            while(devPoolI.hasNext())
            {
                Map.Entry<String, List<RealDevice>> tmpEnt = devPoolI.next();
                String devPoolID = tmpEnt.getKey();
                List<RealDevice> devList = tmpEnt.getValue();
                // Sorted with RealDevice's own ordering, because the split below compares each
                // address only with the one just before it.
                Collections.sort(devList);
                DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
                // With no pool object the devices stay registered but get no ranges.
                if ( tmpPool == null )
                    continue;
                // Seeded with the first address so the first device never opens a new range.
                int currLastAddr = (devList.get(0)).getAddressInt();
                //group devices with consecutive addresses into ranges
                List<RealDevice> tmpRangeList = new ArrayList<RealDevice>();
                Iterator<RealDevice> devI = devList.iterator();
                while( devI.hasNext() )
                {
                    RealDevice tmpDev = devI.next();
                    int currAddr = tmpDev.getAddressInt();
                    // For addresses 0x100, 0x101, 0x102, 0x105, the gap at 0x105 closes a range of
                    // three and starts a new one. Equal addresses stay together because 0x101 is
                    // not greater than 0x100 + 1.
                    if ( currAddr > (currLastAddr+1) )
                    {
                        RealDeviceRange newRange = new RealDeviceRange(tmpRangeList);
                        tmpPool.getRealDeviceRepository().getRealDeviceRangeList().add(newRange);
                        tmpRangeList = new ArrayList<RealDevice>();
                    }
                    tmpRangeList.add(tmpDev);
                    currLastAddr = currAddr;
                }
                // Flushes the last open range, which always holds at least the final device.
                if ( tmpRangeList.size() > 0 )
                {
                    RealDeviceRange newRange = new RealDeviceRange(tmpRangeList);
                    tmpPool.getRealDeviceRepository().getRealDeviceRangeList().add(newRange);
                }
            }
        }
        return retList;
    }
    /**
     * Replaces any object already stored under this ID with one freshly read from the database,
     * without touching pool ranges. ConcurrentHashMap rejects null values, so an ID with no rows
     * ends in a NullPointerException at the put.
     */
    public void registerRealDeviceByID(String realDeviceID, zVMsystem sys)
    {
        RealDevice newDev = getRealDeviceByIDFromDB(realDeviceID, sys);
        realDevIDToObjMap.put(realDeviceID, newDev);
        if ( newDev.getUniqueID() != null )
        {
            Set<String> set = uniqueIDToRealDevID.get(newDev.getUniqueID());
            if ( set == null )
                set = new TreeSet<String>();
            set.add(realDeviceID);
            uniqueIDToRealDevID.put(newDev.getUniqueID(), set);
        }
    }

    public List<RealDevice> registerRealDevicesForzVMUser(String userID)
    {
        //create guest realDevice objects
        List<RealDevice> retList = new ArrayList<RealDevice>();
        // A null result from the query leaves an empty list rather than null.
        List<HashMap<String,Object>> realDevList = getRealDeviceSQL().loadAllRealDevicesForGuest(userID);
        if ( realDevList != null )
        {
            retList = registerDeviceList(realDevList);
        }
        return retList;
    }

    /**
     * Runs two passes. The first query creates the devices. The second brings rows with dedicated
     * links, which by then find their devices registered and only add links, so its result is not
     * needed.
     */
    public List<RealDevice> registerRealDevicesForDevicePool(List<String> devicePoolIDs)
    {
        //create physical realDevice object
        List<RealDevice> retList = new ArrayList<RealDevice>();
        List<HashMap<String,Object>> realDevList = getRealDeviceSQL().loadAllRealDevicesForDevicePools(devicePoolIDs);
        if ( realDevList != null )
        {
            retList = registerDeviceList(realDevList);
        }

        //create dedicated links to the physical real device objects
        List<HashMap<String,Object>> realDevWithDedList = getRealDeviceSQL().loadAllRealDevicesForDevicePoolsWithDedLinks(devicePoolIDs);
        if ( realDevWithDedList != null )
        {
            //don't need to keep return result, as those created objects should have the same return result, as realDevList
            registerDeviceList(realDevWithDedList);
        }
        return retList;
    }

    /**
     * Scans every registered device; the break adds a device at most once even if several of its
     * links match all three values.
     */
    public List<RealDevice> getDedicatedRealDevicesByObjectTypeAndID(String objectType, String objectID, String dedicateContext)
    {
        List<RealDevice> retList = new ArrayList<RealDevice>();
        Iterator<RealDevice> rdevI = realDevIDToObjMap.values().iterator();
        while(rdevI.hasNext())
        {
            RealDevice tmpDev = rdevI.next();
            if ( tmpDev.getDedicateLinkList().size() > 0 )
            {
                Iterator<RealDeviceDedicatedLink> linkI = tmpDev.getDedicateLinkList().iterator();
                while ( linkI.hasNext() )
                {
                    RealDeviceDedicatedLink tmpLink = linkI.next();
                    if ( tmpLink.getRealDeviceOwnerType().equals(objectType) &&
                            tmpLink.getRealDeviceOwnerID().equals(objectID) &&
                            tmpLink.getRealDeviceDedicateContext().equals(dedicateContext) )
                    {
                        retList.add(tmpDev);
                        break;
                    }
                }
            }
        }
        return retList;
    }

    public RealDevice getRealDeviceByID(String realDeviceID)
    {
        if  ( realDevIDToObjMap == null ){
            return null;
        }
        return realDevIDToObjMap.get(realDeviceID);
    }
    /**
     * Builds a RealDevice from database rows without registering it anywhere; returns null when
     * the query returns null or no rows. The first row creates the unique-ID info and the device,
     * and later rows only add links.
     */
    public RealDevice getRealDeviceByIDFromDB(String realDeviceID, zVMsystem sys)
    {
        List<HashMap<String,Object>> tmpRealDeviceDetails = getRealDeviceSQL().loadRealDevice(realDeviceID);
        List<RealDeviceDedicatedLink> deviceLinkList = new ArrayList<RealDeviceDedicatedLink>();
        zVMRealDeviceUniqueID uniqueIDInfo = null;
        RealDevice tmpDevice = null; // store the realDevice in question
        //build DedicatedLink
        if ( tmpRealDeviceDetails != null && tmpRealDeviceDetails.size() > 0 )
        {
            Iterator<HashMap<String,Object>> devI = tmpRealDeviceDetails.iterator();
            while(devI.hasNext())
            {
                HashMap<String,Object> tmpMap = devI.next();
                //create uniqueID object
                if ( tmpDevice == null )
                {
                    HashMap<String, String> uniqueIDInfoMap  = new HashMap<String, String>();
                    uniqueIDInfoMap.put("Unique_ID", (String) tmpMap.get("Real_Device_Unique_ID"));
                    uniqueIDInfoMap.put("Device_Type", (String) tmpMap.get("Device_Type"));
                    uniqueIDInfoMap.put("Device_Pool_ID", (String) tmpMap.get("Device_Pool_ID"));
                    uniqueIDInfo  = new zVMRealDeviceUniqueID(uniqueIDInfoMap);
                }
                RealDeviceDedicatedLink tmpLink = null;
                if ( tmpMap.get("Real_Device_Dedicate_Object_Type") != null )
                {
                    tmpLink = new RealDeviceDedicatedLink((String) tmpMap.get("Real_Device_Unique_ID"), (String) tmpMap.get("Real_Device_Dedicate_Object_Type"), (String) tmpMap.get("Real_Device_Dedicate_Object_ID"),(String) tmpMap.get("Real_Device_ID"),(String) tmpMap.get("Real_Device_Dedicate_Context"));
                    deviceLinkList.add(tmpLink);
                    // The device does not exist yet on the first row, so that row's link reaches
                    // it through deviceLinkList in the constructor instead.
                    if ( tmpDevice != null )
                        tmpDevice.addDedicatedLink(tmpLink);
                }
                if ( tmpDevice == null )
                    tmpDevice = new RealDevice(tmpMap,uniqueIDInfo,deviceLinkList,sys);
            }
        }
        return tmpDevice;
    }
    public void setRealDeviceProperties(String realDeviceID, HashMap<String,Object> newProperties)
    {
        //check if existed already
        RealDevice tmpDevice = getRealDeviceByID(realDeviceID);
        // Unknown IDs are ignored silently; nothing is loaded from the database.
        if ( tmpDevice != null )
        {
            tmpDevice.setProperites(newProperties);
        }
    }
    public void updateRealDevice()
    {
        return ;
    }
    @Override
    public String getObjectID(){
        return null;
    }
    @Override
    public String getObjectType(){
        return null;
    }
    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler handler)
    {
        changeHandlerList.add(handler);
    }
    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
    {
        changeHandlerList.remove(handler);
    }
    /**
     * Removes from both indexes only: the pool repository keeps the device and no handler is
     * notified, unlike the delete branch of updateObject. The scan stops at the first set holding
     * the ID and drops that set if it becomes empty.
     */
    public void removeRealDevice(String realDeviceID)
    {
        realDevIDToObjMap.remove(realDeviceID);
        Iterator<Map.Entry<String, Set<String>>> it=uniqueIDToRealDevID.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry<String, Set<String>> entry = it.next();
            Set<String> realIdSet = entry.getValue();
            if (realIdSet.contains(realDeviceID)){
                realIdSet.remove(realDeviceID);
                if (realIdSet.isEmpty()){
                    uniqueIDToRealDevID.remove(entry.getKey());
                }
                break;
            }
        }
    }
    /**
     * Dispatches on the change type "U", "A" or "D"; any other value only sets the changed object
     * and does nothing more.
     */
    @Override
    public void updateObject( WAVEObjectChangeDescriptor change)
    {
        // Sets the currently registered device, or null, first so the descriptor carries an object
        // even when no branch below replaces it.
        change.setChangedObject(getRealDeviceByID(change.getObjectID()));
        //update
        if ( "U".equals(change.getChangeType()) )
        {
            RealDevice existingDev = getRealDeviceByID( change.getObjectID() );
            // An update for a device not in memory is dropped and no handler hears of it.
            if ( existingDev != null )
            {
                // The device refreshes itself from freshly loaded rows before the handlers see the
                // change.
                existingDev.updateObject(change,getRealDeviceSQL().loadRealDevice(existingDev.getID()));

                change.setChangedObject(existingDev);
                Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
                while ( it.hasNext() )
                    (it.next()).notifyObjectChanged(change);
            }
        }
        else if ( "A".equals(change.getChangeType()) )
        {
            List<HashMap<String,Object>> newRealDevicePropRet = getRealDeviceSQL().loadRealDevice(change.getObjectID());
            if ( newRealDevicePropRet != null )
            {
                List<RealDevice> rdList = registerDeviceList(newRealDevicePropRet);
                // registerDeviceList returns one entry per row, so an added device that arrives as
                // more than one row, such as one with two dedicated links, gives no added
                // notification. A device already registered is still announced as added.
                if(rdList.size() == 1) {
                    RealDevice changedRealDevice = rdList.get(0);
                    if(changedRealDevice != null) {
                        change.setChangedObject(changedRealDevice);
                        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
                        while ( it.hasNext() )
                            (it.next()).notifyObjectAdded(change);
                    }

                }
            }
        }
        else if ( "D".equals(change.getChangeType()) )
        {
            RealDevice tmpDev = getRealDeviceByID(change.getObjectID());
            if ( tmpDev != null )
            {
                // The device leaves the ID map, the unique-ID index and its pool's repository, in
                // that order.
                realDevIDToObjMap.remove(change.getObjectID());
                if ( tmpDev.getUniqueID() != null )
                {
                    // The set is found by scanning for the device ID rather than looking up
                    // tmpDev.getUniqueID(), and only the first matching set is changed.
                    Iterator<Map.Entry<String, Set<String>>> it = uniqueIDToRealDevID.entrySet().iterator();
                    while(it.hasNext())
                    {
                        Map.Entry<String, Set<String>> entry = it.next();
                        Set<String> realIdSet = entry.getValue();
                        if (realIdSet.contains(change.getObjectID())){
                            realIdSet.remove(change.getObjectID());
                            if (realIdSet.isEmpty())
                                uniqueIDToRealDevID.remove(entry.getKey());
                            break;
                        }
                    }
                }
                //remove from pooled realdevicelist
                DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID( (tmpDev.getUniqueIDInfo()).getDevicePoolID() );
                if ( tmpDevPool != null )
                    tmpDevPool.getRealDeviceRepository().removeRealDevice(tmpDev);
            }
            // Handlers hear of the deletion even when the device was not in memory.
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            while ( it.hasNext() )
                (it.next()).notifyObjectDeleted(change);
        }
    }
    @Override
    public void refreshObjectIndirectProps( WAVEObjectChangeDescriptor change)
    {

    }
    public Set<String> getAllRealDevicesForUniqueID(String uniqueID)
    {
        // Returns the live TreeSet from the index, so changing it changes the index.
        return uniqueIDToRealDevID.get(uniqueID);//may return null
    }
    public List<HashMap<String,Object>> getRealDevice(String realDeviceID)
    {
        // Returns raw rows straight from the query; nothing is registered or cached.
        return getRealDeviceSQL().loadRealDevice(realDeviceID);
    }

    public List<HashMap<String,String>> getAllRealDeviceDedicatedInSystem(String sysName)
    {
        return getRealDeviceSQL().loadAllRealDeviceDedicatedInSystem(sysName);
    }

    /**
     * Returns the IDs it dropped; an empty list for a null name or when nothing matches.
     */
    public List<String> removeAllRealDevicesForSystem(String sysName)
    {
        ArrayList<String> removedRealDevLst = new ArrayList<String>();
        if ( sysName == null )
            return removedRealDevLst;

        Iterator<Map.Entry<String,RealDevice>> realDevSetIt=realDevIDToObjMap.entrySet().iterator();
        while(realDevSetIt.hasNext())
        {
            Map.Entry<String,RealDevice> set = realDevSetIt.next();
            // Matches by comparing the name with each device's getSystem() value; pool
            // repositories and handlers are left unchanged.
            if ( sysName.equals( (set.getValue()).getSystem()))
            {
                // Removing through the entry-set iterator deletes the map entry while the scan
                // goes on.
                realDevSetIt.remove();
                String realDeviceID = set.getKey();
                removedRealDevLst.add(realDeviceID);
            }
        }
        // A second pass strips every dropped ID from all unique-ID sets at once and drops any set
        // left empty.
        Iterator<Map.Entry<String, Set<String>>> uniqueIt = uniqueIDToRealDevID.entrySet().iterator();
        while(uniqueIt.hasNext())
        {
            Set<String> realIdSet = uniqueIt.next().getValue();
            realIdSet.removeAll(removedRealDevLst);
            if (realIdSet.isEmpty())
                uniqueIt.remove();
        }

        return removedRealDevLst;

    }

}
