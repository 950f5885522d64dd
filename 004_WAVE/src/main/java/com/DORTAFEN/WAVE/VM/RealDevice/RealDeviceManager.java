/*
 * Keeps a process-wide cache of real devices loaded through an SRFRealDeviceSQL handler, indexed
 * by device ID and by unique ID, and keeps it in step with change notices. Loading methods fetch
 * property rows, one HashMap per row, and registerDeviceList turns them into RealDevice objects.
 * It skips rows whose system zVMsystemManager cannot find, groups new devices into
 * address-contiguous ranges of their device pool, attaches dedicated links and populates errors.
 * updateObject applies single and batch add, update and delete changes to both maps and the pool,
 * then forwards them to the registered change handlers. setRealDeviceSQL must be called before any
 * method that loads from the database, because those call the handler without a null check.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.AbstractWAVEManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only one instance exists, created lazily by getInstance, so every caller shares the same cache,
 * index, handler list and SQL handler.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class RealDeviceManager extends AbstractWAVEManager implements WAVEUpdatableObject
{
   // Singleton Manager instance
   private volatile static RealDeviceManager me;
   /**
    * Source of all database rows; null until setRealDeviceSQL is called.
    */
   private SRFRealDeviceSQL realDeviceSQL = null;

   /**
    * Primary cache from device ID to RealDevice; a device is built only when its ID is absent
    * here, so later rows for a known ID reuse the cached object.
    */
   private ConcurrentHashMap<String,RealDevice> realDevIDToObjMap = new ConcurrentHashMap<>(10000);

   // Map of unique ID -> Set of Real Device IDs that are using this uniqueID
   private ConcurrentHashMap<String,Set<String>>  uniqueIDToRealDevID = new ConcurrentHashMap<>(10000);

   /**
    * Handlers told of each change applied in updateObject, in registration order; a handler
    * registered twice receives every notice twice.
    */
   private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();


   /** get instance of Manager
     * @return instance of Manager
     */
   public static RealDeviceManager getInstance()
   {
      // Double-checked locking: the unsynchronized read skips the lock once the instance exists,
      // and the volatile field makes the fully built instance visible to other threads.
      if (me == null) {
         synchronized (RealDeviceManager.class) {
            if (me == null) {
               me = new RealDeviceManager();
            }
         }
      }
      return me;
   }

   /** hidden constructor
     */
   private RealDeviceManager ()  {}

   public void setRealDeviceSQL(SRFRealDeviceSQL handler)
   {
      realDeviceSQL =  handler;
   }

   public SRFRealDeviceSQL getRealDeviceSQL()
   {
      return realDeviceSQL;
   }

   /**
    * Returns the live values view of the cache, so it reflects later additions and removals rather
    * than being a snapshot.
    */
   public Collection<RealDevice> getAllRealDevices() {
      return realDevIDToObjMap.values();
   }

   /**
    * Returns the device for each row whose system is known, whether newly built or already cached;
    * a device ID that appears in several rows is built once but appears in the result once per
    * row. Only newly built devices are split into pool ranges, while dedicated links and errors
    * are applied to every cached device named in the batch.
    */
   private List<RealDevice> registerDeviceList(List<HashMap<String, Object>> realDevList)
   {
      List<RealDevice> realDeviceList = new ArrayList<RealDevice>(realDevList.size());
      // Reused for every new device in the batch: its three keys are overwritten before each
      // zVMRealDeviceUniqueID is constructed from it.
      HashMap<String,String> uniqueIDInfoMap = new HashMap<String,String>();
      HashMap<String,List<RealDevice>> addedRealDeviceByDevPoolMap = new HashMap<String,List<RealDevice>>();
      Iterator<HashMap<String,Object>> realDevI = realDevList.iterator();
      while (realDevI.hasNext()) {
         HashMap<String,Object> tmpMap = realDevI.next();
         String sysName = (String) tmpMap.get("Real_Device_System_ID");
         zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
         // An unknown system drops the row entirely: no device, no pool range, and the later link
         // and error passes find nothing for that ID.
         if (tmpSys == null) {
            WAVEDebug.debugMsg(this.getClass().getName(),"Ignore Real Device system is not in the current user's scope Real device :" + realDevI, WAVEDebug.DEBUG_LVL_INFORMATION);
            continue;
         }
         String realDeviceID = (String) tmpMap.get("Real_Device_ID");
         RealDevice realDevice = this.getRealDeviceByID(realDeviceID);
         if( realDevice == null ){
            realDevice = buildUniqueIDInformation(uniqueIDInfoMap, tmpMap, tmpSys, realDeviceID);
            addDeviceToDevicePool(addedRealDeviceByDevPoolMap, realDevice);
         }
         realDeviceList.add(realDevice);
      }
      // Ranges are built after the loop so each pool sees all of this batch's new devices at once
      // and can join adjacent addresses.
      addDevicesToDevicePool(addedRealDeviceByDevPoolMap);

      // Decided from the first row only; if it carries all five dedicate fields, every row of the
      // batch is treated as a link row.
      boolean isShouldRegisterDedicatedLink = isShouldRegisterDedicatedLink(realDevList);
      if( isShouldRegisterDedicatedLink ){
         //update real devices according to action type add
         updateDedicatedLinksToDevices(realDevList);
      }

      // Runs over every row, so when a device ID repeats, populateErrors is called on that device
      // once per row.
      populateErrorsToDeviceList(realDevList);
      return realDeviceList;
   }

   /**
    *  check if we should register the device link
    * @param realDevList
    * @return
    */
   public static boolean isShouldRegisterDedicatedLink(List<HashMap<String, Object>> realDevList)
   {
      // Only the first row is inspected: an empty list gives false, and a first row lacking any of
      // the five keys, for example Real_Device_Dedicate_Context, gives false even if later rows
      // have all of them.
      if(realDevList.size() > 0){
         HashMap<String,Object> realDevice = realDevList.get(0);
         String  uniqueID =  (String)realDevice.get("Real_Device_Unique_ID");
         String  ownerType =  (String)realDevice.get("Real_Device_Dedicate_Object_Type");
         String  ownerID =  (String)realDevice.get("Real_Device_Dedicate_Object_ID");
         String  realDeviceID =  (String)realDevice.get("Real_Device_ID");
         String  dedicatedContext =  (String)realDevice.get("Real_Device_Dedicate_Context");
         return uniqueID != null && ownerType != null && ownerID != null && realDeviceID != null && dedicatedContext != null;
      }
      return false;
   }

   /**
    * Looks each row's device up in the cache rather than using the objects built earlier, so
    * devices cached by earlier batches also have populateErrors called.
    */
   private void populateErrorsToDeviceList(List<HashMap<String, Object>> realDevList)
   {
      for(HashMap<String,Object> realDeviceMap: realDevList ){
         String realDeviceID = (String)realDeviceMap.get("Real_Device_ID");
         RealDevice realDevice = this.getRealDeviceByID(realDeviceID);
         // devices of systems outside the user's scope are not registered
         if( realDevice != null )
            realDevice.populateErrors();
      }
   }

   /**
    * Two passes: all links of the batch are first grouped by unique ID, then each row's device
    * picks from its group the links whose device ID names the same object, so a link described on
    * one row can reach a device described on another row.
    */
   private void updateDedicatedLinksToDevices(List<HashMap<String, Object>> realDevList)
   {
      HashMap<String, Set<RealDeviceDedicatedLink>> dedicatedLinkListByUniqueID = createDedicatedLinkListByUniqueID(realDevList);
      for(HashMap<String,Object> realDeviceMap: realDevList){
         addDedicatedListToDevice(realDeviceMap, dedicatedLinkListByUniqueID);

      }
   }

   private HashMap<String, Set<RealDeviceDedicatedLink>> createDedicatedLinkListByUniqueID(List<HashMap<String, Object>> realDevList)
   {
      HashMap<String,Set<RealDeviceDedicatedLink>> dedicatedLinkListByUniqueID = new HashMap<String,Set<RealDeviceDedicatedLink>>();
      for(HashMap<String,Object> realDeviceMap: realDevList ){
         String  uniqueID =  (String)realDeviceMap.get("Real_Device_Unique_ID");
         // A null unique ID is a valid HashMap key, so rows without one are grouped together under
         // null.
         Set<RealDeviceDedicatedLink> realDeviceDedicatedLinkList = dedicatedLinkListByUniqueID.get(uniqueID);
         if( realDeviceDedicatedLinkList == null){
            realDeviceDedicatedLinkList = new HashSet<RealDeviceDedicatedLink>();
         }
         RealDeviceDedicatedLink realDeviceDedicatedLink = RealDeviceDedicatedLink.getRealDeviceDedicatedLinkByMap(realDeviceMap);
         realDeviceDedicatedLinkList.add(realDeviceDedicatedLink);
         // Put back on every row; this matters only the first time a set is created for the unique
         // ID.
         dedicatedLinkListByUniqueID.put(uniqueID, realDeviceDedicatedLinkList);
      }
      return dedicatedLinkListByUniqueID;
   }

   /**
    * Groups a newly built device under its pool ID so ranges are formed per pool; each list gets
    * at least one device, which addDevicesToDevicePool relies on when reading element 0.
    */
   private void addDeviceToDevicePool(HashMap<String,List<RealDevice>> addedRealDeviceByDevPoolMap, RealDevice realDevice)
   {
      String devPoolID = realDevice.getUniqueIDInfo().getDevicePoolID();
      List<RealDevice> addedList = addedRealDeviceByDevPoolMap.get(devPoolID);
      if( addedList == null )
         addedList = new ArrayList<RealDevice>();
      addedList.add(realDevice);
      addedRealDeviceByDevPoolMap.put(devPoolID, addedList);
   }

   /**
    * Builds the RealDevice itself: it fills the shared uniqueIDInfoMap from the row, creates the
    * device with an empty link list, caches it under realDeviceID and indexes it by unique ID.
    */
   private RealDevice buildUniqueIDInformation(HashMap<String,String> uniqueIDInfoMap, HashMap<String,Object> tmpMap, zVMsystem tmpSys, String realDeviceID)
   {
      uniqueIDInfoMap.put("Unique_ID", (String) tmpMap.get("Real_Device_Unique_ID"));
      uniqueIDInfoMap.put("Device_Type", (String) tmpMap.get("Device_Type"));
      uniqueIDInfoMap.put("Device_Pool_ID", (String) tmpMap.get("Device_Pool_ID"));
      zVMRealDeviceUniqueID uniqueIDInfo = new zVMRealDeviceUniqueID(uniqueIDInfoMap);
      List<RealDeviceDedicatedLink> linkList = new ArrayList<RealDeviceDedicatedLink>();
      RealDevice realDevice = new RealDevice(tmpMap,uniqueIDInfo,linkList,tmpSys);
      realDevIDToObjMap.put(realDeviceID, realDevice);

      // Devices without a unique ID are cached but never enter uniqueIDToRealDevID, so
      // getAllRealDevicesForUniqueID cannot find them.
      if (realDevice.getUniqueID() != null) {
         Set<String> set = uniqueIDToRealDevID.get(realDevice.getUniqueID());
         // A TreeSet keeps each unique ID's device IDs sorted and free of duplicates.
         if (set == null)
            set = new TreeSet<String>();
         set.add(realDevice.getID());
         uniqueIDToRealDevID.put(realDevice.getUniqueID(), set);
      }
      return realDevice;
   }

   private void addDedicatedListToDevice( HashMap<String,Object> realDeviceMap, HashMap<String, Set<RealDeviceDedicatedLink>> dedicatedLinkListByUniqueID)
   {
      String realDeviceID = (String)realDeviceMap.get("Real_Device_ID");
      RealDevice realDevice = this.getRealDeviceByID(realDeviceID);
      // Rows that registerDeviceList skipped because their system was unknown end here.
      if( realDevice == null )
      {
         WAVEDebug.debugMsg(this.getClass().getName(), "Error loading real device", WAVEDebug.DEBUG_LVL_DEBUG);
         return;
      }

      String  uniqueID =  (String)realDeviceMap.get("Real_Device_Unique_ID");

      // Not null for rows of this batch: createDedicatedLinkListByUniqueID made a set for every
      // row's unique ID, including null.
      Set<RealDeviceDedicatedLink> realDeviceDedicatedLinkSet = dedicatedLinkListByUniqueID.get(uniqueID);
      for(RealDeviceDedicatedLink realDeviceDedicatedLink : realDeviceDedicatedLinkSet)
      {

         String dedicatedLinkRealDeviceID = realDeviceDedicatedLink.getRealDeviceDeviceID();
         String dedicatedLinkRealDeviceRealAddress = WAVEstr.getObjectNameFromObjectID(dedicatedLinkRealDeviceID);
         String realDeviceRealAddress = WAVEstr.getObjectNameFromObjectID(realDeviceID);
         // IDs are compared by the part getObjectNameFromObjectID extracts, not as whole strings,
         // so two IDs that differ elsewhere but share that part still match and the link is
         // attached.
         if(realDeviceRealAddress.equals(dedicatedLinkRealDeviceRealAddress))
         {
            realDevice.addDedicatedLink(realDeviceDedicatedLink);
         }
      }
   }

   private void addDevicesToDevicePool(HashMap<String,List<RealDevice>> addedRealDeviceByDevPoolMap)
   {
      // for each pool, go through the added devices and divide to  ranges
      if( addedRealDeviceByDevPoolMap.size() > 0 )
      {
         Iterator<Map.Entry<String,List<RealDevice>>> devPoolI = addedRealDeviceByDevPoolMap.entrySet().iterator();
         while( devPoolI.hasNext() )
         {
            Map.Entry<String,List<RealDevice>> tmpEnt = devPoolI.next();
            String devPoolID = tmpEnt.getKey();
            List<RealDevice> devList = tmpEnt.getValue();
            // The gap test below treats each list as ordered by address, so RealDevice's natural
            // ordering must put addresses in ascending order.
            Collections.sort(devList);

            DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
            // Devices of a pool that is not found stay cached but belong to no range.
            if( tmpPool == null )
            {
               // no device pool.
               continue;
            }

            // Seeding with the first address means the first device never starts a new range on
            // its own.
            int currLastAddr = devList.get(0).getAddressInt();
            List<RealDevice> tmpRangeList = new ArrayList<RealDevice>();
            Iterator<RealDevice> devI = devList.iterator();
            while( devI.hasNext() )
            {
               RealDevice tmpDev = devI.next();
               int currAddr = tmpDev.getAddressInt();

               // A new range starts only on a gap: with addresses 0x100, 0x101, 0x102 and 0x105,
               // the first three form one range and 0x105 starts a second; a repeated address
               // stays in the current range.
               if( currAddr > currLastAddr + 1 )
               {
                  // create range and add to pool
                  RealDeviceRange newRange = new RealDeviceRange(tmpRangeList);
                  // Ranges are appended to the pool's existing list and never joined with ranges
                  // from earlier batches, so a batch adjacent to an earlier one yields a separate
                  // range.
                  tmpPool.getRealDeviceRepository().getRealDeviceRangeList().add(newRange);
                  tmpRangeList = new ArrayList<RealDevice>();
               }
               tmpRangeList.add(tmpDev);
               currLastAddr = currAddr;
            }
            // create range and add to pool
            if( tmpRangeList.size() > 0 )
            {
               RealDeviceRange newRange = new RealDeviceRange(tmpRangeList);
               tmpPool.getRealDeviceRepository().getRealDeviceRangeList().add(newRange);
            }
         }
      }
   }

   /**
    *  Register real device with the id and system.
    *
    * @param realDeviceID  real device ID to register
    * @param sys system containing the real device
    */
   public void registerRealDeviceByID(String realDeviceID, zVMsystem sys)
   {
      // Unlike registerDeviceList, this path caches and indexes the device but adds it to no pool
      // range, does not call populateErrors, and replaces any device already cached under the same
      // ID.
      RealDevice newDev = getRealDeviceByIDFromDB(realDeviceID, sys);
      // No rows for the ID leaves the cache and index untouched.
      if (newDev == null)
         return;
      realDevIDToObjMap.put(realDeviceID,newDev);

      if (newDev.getUniqueID() != null) {
         Set<String> set = uniqueIDToRealDevID.get(newDev.getUniqueID());
         if (set == null)
            set = new TreeSet<String>();
         set.add(realDeviceID);
         uniqueIDToRealDevID.put(newDev.getUniqueID(), set);
      }
   }

   /**
    * register all real devices visible to the user
    *
    * @param userID zVM user name to load real devices for
    * @return List of real device objects
    */
   public List<RealDevice> registerRealDevicesForzVMUser(String userID)
   {

      // An empty list, not null, is returned when the query yields null.
      List<RealDevice> retList = new ArrayList<RealDevice>();
      List<HashMap<String,Object>> realDevList = this.getRealDeviceSQL().loadAllRealDevicesForGuest(userID);
      if( realDevList != null )
      {
         retList = this.registerDeviceList(realDevList);
      }
      return retList;
   }

   /**
    * register the listed real devices of a system
    *
    * @param sysName  name of the system that the real device belongs to
    * @param rdevsNames list of real devices in the system to get properties for
    */
   public void registerNewRealDevices(String sysName, List<String> rdevsNames)
   {
      // get the real device properties
      HashMap<String, List<HashMap<String,Object>>> retObject = this.getRealDeviceSQL().loadRealDevicePropertiesForList(sysName, rdevsNames);

      // once you have the real device properties, register them
      if (retObject != null)
      {
         // Each list is registered on its own, so the first-row link check and the pool ranges are
         // decided per list, not across the whole result.
         for (List<HashMap<String,Object>> rdevPropsList : retObject.values())
         {
            registerDeviceList(rdevPropsList);
         }
      }
   }

   /**
    * register real devices according to list of zvm device pools
    *
    * @param devicePoolIDs IDs of the device pools to load real devices for
    * @return List of real device objects
    */
   public List<RealDevice> registerRealDevicesForDevicePool(List<String> devicePoolIDs)
   {
	   List<RealDevice> retList = new ArrayList<RealDevice>();

	   //get all real devices for pool
	   List<HashMap<String,Object>> realDevList = this.getRealDeviceSQL().loadAllRealDevicesForDevicePools(devicePoolIDs);
	   if( realDevList != null )
	   {
		   // Only this first result is returned to the caller.
		   retList = this.registerDeviceList(realDevList);
      }
      // get all real devices with dedicate links (if any)
      List<HashMap<String, Object>> realDevWithDedList = this.getRealDeviceSQL().loadAllRealDevicesForDevicePoolsWithDedLinks(devicePoolIDs);
      if (realDevWithDedList != null) {
         // Devices from the first query are already cached, so this pass builds only devices the
         // first query missed and attaches the dedicated links in these rows when its first row
         // has all five dedicate fields; its returned list is discarded.
         this.registerDeviceList(realDevWithDedList);
      }

      return retList;
   }

   /**
    * get all real devices in the system that are dedicated to the
    * object that is identified by the parameters
    * @param objectType type of object the devices are dedicated to
    * @param objectID ID of the object the devices are dedicated to
    * @param dedicateContext context of the dedication
    *
    * @return list of real device objects
    */
   public List<RealDevice> getDedicatedRealDevicesByObjectTypeAndID(String objectType, String objectID, String dedicateContext)
   {
      List<RealDevice> retList = new ArrayList<RealDevice>();

      // Full scan of the cache, so cost grows with the number of cached devices.
      Iterator<RealDevice> rdevI = realDevIDToObjMap.values().iterator();

      while( rdevI.hasNext() )
      {
         RealDevice tmpDev = rdevI.next();
         if( tmpDev.getDedicateLinkList().size() > 0 )
         {
            Iterator<RealDeviceDedicatedLink> linkI = tmpDev.getDedicateLinkList().iterator();
            while( linkI.hasNext() )
            {
               RealDeviceDedicatedLink tmpLink = linkI.next();
            	// All three values must match; the break adds a device only once even when several
            	// of its links match.
            	if( (tmpLink.getRealDeviceOwnerType().equals(objectType)) && (tmpLink.getRealDeviceOwnerID().equals(objectID)) && (tmpLink.getRealDeviceDedicateContext().equals(dedicateContext)) )
               {
                  retList.add(tmpDev);
                  break;
               }
            }
         }
      }
      return retList;
   }

   /**
    * getRealDeviceByID return real device object with the given ID looking only in VMManager memory structures
    *
    * @param realDeviceID name or ID of realDevice to retrieve
    *
    * @return real device object
    */
   public RealDevice getRealDeviceByID(String realDeviceID)
   {
      if( realDevIDToObjMap == null )
      {
         return null;
      }
      // ConcurrentHashMap rejects null keys, so a null ID throws NullPointerException rather than
      // returning null.
      return realDevIDToObjMap.get(realDeviceID);
   }

   /**
    * getRealDeviceByIDFromDB search for real device with the given ID in the database and return corresponding device object
    *
    * @param realDeviceID name or ID of realDevice to retrieve
    *
    * @return real device object
    */
   public RealDevice getRealDeviceByIDFromDB(String realDeviceID, zVMsystem sys)
   {
      //Get the real device properties
      List<HashMap<String,Object>> tmpRealDeviceDetails = this.getRealDeviceSQL().loadRealDevice(realDeviceID);

      // Several rows may come back for one device, one per dedicated link, and all of them feed a
      // single RealDevice.
      List<RealDeviceDedicatedLink> deviceLinkList = new ArrayList<RealDeviceDedicatedLink>();
      zVMRealDeviceUniqueID uniqueIDInfo = null;

      // get the real device, unique id info, and any dedicated links
      RealDevice tmpDevice = null;
      if( tmpRealDeviceDetails != null  && tmpRealDeviceDetails.size() > 0 )
      {
         Iterator<HashMap<String,Object>> devI = tmpRealDeviceDetails.iterator();
         while (devI.hasNext())
         {
            HashMap<String,Object> tmpMap = devI.next();

            
            // Unique ID info comes from the first row only; later rows contribute just their
            // links.
            if( tmpDevice == null )
            {
               // add Unique ID info
               HashMap<String,String> uniqueIDInfoMap = new HashMap<String,String>();
               uniqueIDInfoMap.put("Unique_ID", (String) tmpMap.get("Real_Device_Unique_ID"));
               uniqueIDInfoMap.put("Device_Type", (String) tmpMap.get("Device_Type"));
               uniqueIDInfoMap.put("Device_Pool_ID", (String) tmpMap.get("Device_Pool_ID"));
               uniqueIDInfo = new zVMRealDeviceUniqueID(uniqueIDInfoMap);
            }

            RealDeviceDedicatedLink tmpLink = null;
            if( tmpMap.get("Real_Device_Dedicate_Object_Type") != null )
            {
               tmpLink = new RealDeviceDedicatedLink(
                  (String) tmpMap.get("Real_Device_Unique_ID"),
                  (String) tmpMap.get("Real_Device_Dedicate_Object_Type"),
                  (String) tmpMap.get("Real_Device_Dedicate_Object_ID"),
                  (String) tmpMap.get("Real_Device_ID"),
                  (String) tmpMap.get("Real_Device_Dedicate_Context"));
               deviceLinkList.add(tmpLink);
               // The device does not exist yet when the first row's link is made, so that link
               // reaches it only through deviceLinkList passed to the constructor; later links go
               // both into the list and through addDedicatedLink.
               if( tmpDevice != null )
                  tmpDevice.addDedicatedLink(tmpLink);
            }

            if( tmpDevice == null )
            {             
               tmpDevice = new RealDevice(tmpMap,uniqueIDInfo, deviceLinkList, sys);      
            }
         }
      }
      // Null when the query returns null or no rows; this method reads the database but does not
      // touch the cache or index.
      return tmpDevice;
   }

   /**
    * @param realDeviceID
    * @param newProperties map of properties to update
    */
   public void setRealDeviceProperties(String realDeviceID, HashMap<String, Object> newProperties)
   {
      // Unknown IDs are ignored without any message.
      RealDevice tmpDevice = this.getRealDeviceByID(realDeviceID);
      if (tmpDevice != null)
      {
         tmpDevice.setProperites(newProperties);
      }
   }

	public void updateRealDevice() {
		
	}

   @Override
   public String getObjectID()
   {
      return null;
   }

   @Override
   public String getObjectType()
   {
      return null;
   }

   /**
    * register a change handler for VM objects
    */
   @Override
   public void registerChangeHandler(WAVEObjectChangeHandler handler)
   {
      changeHandlerList.add(handler);
   }

   /**
    * unregister a handler for VM object changes
    */
   @Override
   public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
   {
      // Removes only the first occurrence, so a handler registered twice still gets notices after
      // one call.
      changeHandlerList.remove(handler);
   }


   /**
    * Returns true only when the ID was found in the unique ID index, so a device without a unique
    * ID is dropped from the cache yet reports false; pool ranges are not touched.
    */
   public boolean removeRealDevice(String realDeviceID)
   {
	   realDevIDToObjMap.remove(realDeviceID);

	   Iterator<Map.Entry<String, Set<String>>> it = uniqueIDToRealDevID.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Set<String>> entry = it.next();
			
			Set<String> realIdSet = entry.getValue();
			//this set should contain the id of the deleted device
			if(realIdSet.contains(realDeviceID)){
				realIdSet.remove(realDeviceID);
				
				//if the set is now empty - remove the entire entry from the uniqueIDToRealDevID map
				if(realIdSet.isEmpty()){
					// Dropping empty sets keeps getAllRealDevicesForUniqueID returning null, not
					// an empty set, once no device has that unique ID.
					uniqueIDToRealDevID.remove(entry.getKey());
				}
				
				return true;
			}
		}
	   return false;
   }

   /**
    * handle all changes for real devices,
    */
   @Override
   public void updateObject(WAVEObjectChangeDescriptor change)
   {
      // Types handled: U updates one cached device, A adds one, D deletes one, and BU and BA are
      // batch update and add for the devices named in the change; any other type is only logged.
      if ("U".equals(change.getChangeType())){
         RealDevice existingDev = getRealDeviceByID(change.getObjectID());
         // Updates for devices not in the cache are ignored and no handler is notified.
         if (existingDev != null) {

            // The device is updated from freshly loaded rows before the handlers are told, so they
            // see the new state.
            existingDev.updateObject(change, this.getRealDeviceSQL().loadRealDevice(existingDev.getID()));
            change.setChangedObject(existingDev);
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            while (it.hasNext())
               it.next().notifyObjectChanged(change);

         }
      }
      else if ("A".equals(change.getChangeType()))  { // add real device

         List<HashMap<String,Object>> newRealDevicePropRet = this.getRealDeviceSQL().loadRealDevice(change.getObjectID());
         if (newRealDevicePropRet != null) {
            List<RealDevice> rdList = this.registerDeviceList(newRealDevicePropRet);
            // Handlers hear of the add only when registration yields exactly one device; an
            // unknown system yields none and a device with several link rows yields several
            // entries, so neither case is announced.
            if( rdList.size() == 1 )  {
               RealDevice changedRealDevice = rdList.get(0);
               if( changedRealDevice != null ) {
                  change.setChangedObject(changedRealDevice);
                  Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
                  while (it.hasNext()) {
                     it.next().notifyObjectAdded(change);
                  }
               }
            }
         }
      }
      else if ("D".equals(change.getChangeType()))
      { // delete real device

         RealDevice tmpDev = getRealDeviceByID(change.getObjectID());
         if( tmpDev != null )
         {
            change.setChangedObject(tmpDev);
            // The cache entry goes first, then the unique ID index and the pool's repository, so
            // lookups stop finding the device before handlers are told.
            realDevIDToObjMap.remove(change.getObjectID());

            if (tmpDev.getUniqueID() != null) {
               Iterator<Map.Entry<String, Set<String>>> it = uniqueIDToRealDevID.entrySet().iterator();
               while (it.hasNext()) {
                  Map.Entry<String, Set<String>> entry = it.next();

                  Set<String> realIdSet = entry.getValue();
                  //this set should contain the id of the deleted device
                  if(realIdSet.contains(change.getObjectID()))
                  {
                     realIdSet.remove(change.getObjectID());

                     //if the set is now empty - remove the entire entry from the uniqueIDToRealDevID map
                     if(realIdSet.isEmpty())
                     {
                        uniqueIDToRealDevID.remove(entry.getKey());
                     }

                     break;
                  }
               }
            }

            DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpDev.getUniqueIDInfo().getDevicePoolID());

            if (tmpDevPool != null)
            {
               // remove the real device from device pool
               tmpDevPool.getRealDeviceRepository().removeRealDevice(tmpDev);
            }
         }
         // Handlers are notified even when the device was not cached; in that case no changed
         // object was set on the change.
         Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
         while (it.hasNext()) {
            it.next().notifyObjectDeleted(change);
         }
      }
      else if ( "BU".equals(change.getChangeType()))  {

         // retrieve the properties for all objectIDs listed in generic change properties
         HashMap<String, List<HashMap<String,Object>>> properties =  this.getRealDeviceSQL().loadRealDevicePropertiesForList(change.getObjectSystem(), change.getObjectNames()) ;
         if ( properties == null ) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Error loading volumes properties", WAVEDebug.DEBUG_LVL_DEBUG);
            return;
         }

         // Refresh the cache for all real devices
         boolean wasUpdated = false;
         // Keys of the loaded map are used as device IDs; entries not in the cache are skipped,
         // and all updated devices travel in one change with a single notice per handler.
         for (Map.Entry<String,List<HashMap<String,Object>>> propEntry : properties.entrySet())  {
            String deviceID = propEntry.getKey();
            RealDevice existingDev = getRealDeviceByID(deviceID);
            if (existingDev != null)  {
               // set the changed property on the real device object (using all list passed)
               existingDev.updateObject(change, propEntry.getValue());
               change.addChangedObject(existingDev);
               wasUpdated = true;
            }
         }

         // No handler is called when none of the listed devices was cached.
         if (wasUpdated) {
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            while (it.hasNext()) {
               it.next().notifyObjectChanged(change);
            }
         }
      }
      else if ( "BA".equals(change.getChangeType()))  {

         // retrieve the properties for all added devices listed in generic change properties
         HashMap<String, List<HashMap<String,Object>>> properties =  this.getRealDeviceSQL().loadRealDevicePropertiesForList(change.getObjectSystem(), change.getObjectNames()) ;
         if ( properties == null ) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Error loading volumes properties", WAVEDebug.DEBUG_LVL_DEBUG);
            return;
         }

         // Refresh the cache for all real devices
         boolean wasUpdated = false;
         for (Map.Entry<String,List<HashMap<String,Object>>> propEntry : properties.entrySet()) {
            // Each device's rows are registered separately, and a device counts as added only when
            // its rows yield exactly one device, as in the single add case.
            List<RealDevice> rdList = this.registerDeviceList(propEntry.getValue());
            if( rdList.size() == 1 ) {
               RealDevice changedRealDevice = rdList.get(0);
               if( changedRealDevice != null ) {
                  change.addChangedObject(changedRealDevice);
                  wasUpdated = true;
               }
            }
         }

         if (wasUpdated) {
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            while (it.hasNext()) {
               it.next().notifyObjectAdded(change);
            }
         }
      }
      else {
         WAVEDebug.debugMsg(this.getClass().getName(), "support for changes of type " + change.getChangeType() + " is not implemented for real device manager", WAVEDebug.DEBUG_LVL_DEBUG);
      }
   }

   @Override
   public void refreshObjectIndirectProps(
         WAVEObjectChangeDescriptor change) {
      // nop
   }

   public Set<String> getAllRealDevicesForUniqueID(String uniqueID)
   {
      // Returns the live index set, or null when no cached device has this unique ID; changes made
      // through it alter the index.
      return uniqueIDToRealDevID.get(uniqueID);
   }

   public List<HashMap<String, Object>> getRealDevice(String realDeviceID) {

      // Reads straight from the database; the cache is neither consulted nor updated.
      List<HashMap<String,Object>> results = this.getRealDeviceSQL().loadRealDevice(realDeviceID);

      return results;
   }
   public List<HashMap<String, String>> getAllRealDeviceDedicatedInSystem(String sysName)
   {
	   return this.getRealDeviceSQL().loadAllRealDeviceDedicatedInSystem(sysName);
   }
   

   public List<HashMap<String, Object>> removeAllRealDevicesForSystem( String sysName
         ) {
      ArrayList<HashMap<String, Object>> removedRealDevLst = new ArrayList<HashMap<String, Object>>();

      // A null name removes nothing and returns an empty list.
      if (sysName == null)
         return removedRealDevLst;

      Iterator<RealDevice> realDevSetIt = realDevIDToObjMap.values().iterator();


      while (realDevSetIt.hasNext())
      {
         RealDevice rdev = realDevSetIt.next();

         if (sysName.equals(rdev.getSystem().getName()))
         {
            // Removing through the values iterator deletes the entry from the ConcurrentHashMap
            // itself.
            realDevSetIt.remove();


            HashMap<String, Object> devProps = rdev.getAllProperties();
            // Add the device pool ID to the removed device properties
            devProps.put("Device_Pool_ID", rdev.getUniqueIDInfo().getDevicePoolID());
            removedRealDevLst.add(devProps);
         }
      }

      // The index is cleaned in a second pass, using the unique ID and device ID read back from
      // each device's properties; a null unique ID skips the lookup because ConcurrentHashMap.get
      // rejects null keys.
      for(HashMap<String, Object> rdevProps : removedRealDevLst){
         String uid = (String)rdevProps.get("Real_Device_Unique_ID");
         String rdevID = (String)rdevProps.get("Real_Device_ID");

         Set<String> entries = uid == null ? null : uniqueIDToRealDevID.get(uid);

         if( entries != null )
         {
            entries.remove(rdevID);

            // Remove the entry, if there are no more entries
            if( entries.size() == 0 )
            {
               // As in removeRealDevice, an emptied set is dropped so the unique ID no longer
               // resolves.
               uniqueIDToRealDevID.remove(uid);
            }
         }
      }
      return removedRealDevLst;

   }


}
