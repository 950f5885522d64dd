package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.utils.WAVEObjectChangedMap;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright(value="Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.")
public class BTSQueueableRequestUpdateDASDProcessor extends BTSRequestProcessor
{
  /**
   * Each constant is turned into a message code by getAuditMsgCode. A new constant without a case
   * there gets a null code.
   */
  private enum AuditUpdateType
  {
    /** Audit msg type for when writing the audit for DASD group discovery(success). */
    DISC_DASD_GROUP,
    /** Audit msg type for when writing the audit for DASD group discovery(error). */
    DISC_DASD_GROUP_ERR,
    /** Audit msg type for when writing the audit for DASD group update(success). */
    DISC_DASD_GROUP_UPD,
    /** Audit msg type for when writing the audit for DASD group update(error). */
    DISC_DASD_GROUP_UPD_ERR,
    /** Audit msg type for when writing the audit for DASD group delete (success). */
    DISC_DASD_GROUP_DEL,
    /** Audit msg type for when writing the audit for DASD group delete(error). */
    DISC_DASD_GROUP_DEL_ERR,   
    
    /** Audit msg type for when writing the audit for DASD region discovery(success). */
    DISC_DASD_REGION,
    /** Audit msg type for when writing the audit for DASD region discovery(error). */
    DISC_DASD_REGION_ERR,
    /** Audit msg type for when writing the audit for DASD region update(success). */
    DISC_DASD_REGION_UPD,
    /** Audit msg type for when writing the audit for DASD region update(error). */
    DISC_DASD_REGION_UPD_ERR,
    /** Audit msg type for when writing the audit for DASD region delete */
    DISC_DASD_REGION_DEL,    
    /** Audit msg type for when writing the audit for DASD region delete (error) */
    DISC_DASD_REGION_DEL_ERR,
    
    /** Audit msg type for when writing the audit for DASD volume discovery(success). */
    DISC_DASD_VOLUME,
    /** Audit msg type for when writing the audit for DASD volume discovery(error). */
    DISC_DASD_VOLUME_ERR,    
    /** Audit msg type for when writing the audit for DASD volume update(success). */
    DISC_DASD_VOLUME_UPD,
    /** Audit msg type for when writing the audit for DASD volume update(error). */
    DISC_DASD_VOLUME_UPD_ERR,
    /** Audit msg type for when writing the audit for DASD volume delete */
    DISC_DASD_VOLUME_DEL,    
    /** Audit msg type for when writing the audit for DASD volume delete (error) */
    DISC_DASD_VOLUME_DEL_ERR,
  }    
  
  /** map for changes done to zVM DASD groups */
  private WAVEObjectChangedMap dasdGroupChangesMap  = new WAVEObjectChangedMap("zVMDASDGroup");    
  /** map for changes done to zVM DASD regions */
  private WAVEObjectChangedMap dasdRegionChangesMap  = new WAVEObjectChangedMap("zVMDASDRegion");  
  /** Map for changes for zVM DASD volumes. */
  private WAVEObjectChangedMap dasdVolumeChangesMap  = 
                 new WAVEObjectChangedMap("zVMDASDVolume", true);
  /** map for changes done to zVM DASD volume devicePool */
  private WAVEObjectChangedMap devicePoolChangesMap = new WAVEObjectChangedMap("zVMDevicePool");  
  /** map for changes done to zVM DASD Real Devices */
  private WAVEObjectChangedMap realDeviceChangesMap = 
                 new WAVEObjectChangedMap("zVMRealDevice", true);
  /** map for changes done to System Prototypes */
  private WAVEObjectChangedMap prototypeChangesMap = new WAVEObjectChangedMap("zVMPrototype");        
  
  /** this function update the status of the DASD groups(e.g. if there is full region
   * coverage, all systems have the same status etc...)
   * @param sysLst                 all systems in CSI
   * @param perSystemVolumeList    list with all volumes service for each system
   * @param groupRegionMap         hashmap that contains a list of regions per groups
   * @param regionToDASDVolumeIDMap map with all volumes for region
   * @param dasdVolRdevToModelDMMap  model type per volume (from DM)
   */
  public void updateGroupStatus(List<zVMsystem> sysLst, 
                              List<VolumePerSystemRecord> perSystemVolumeList,
                              HashMap<String, List<String>> groupRegionMap,               
                              HashMap<String, List<String>> regionToDASDVolumeIDMap,                                                           
                              HashMap<String, String> dasdVolRdevToModelDMMap)
                                   
  {
    // set the iterator to the group region map
    Iterator<Map.Entry<String, List<String>>> iter = groupRegionMap.entrySet().iterator();
    // iterate over all groups
    while (iter.hasNext())  
    {
      Map.Entry<String, List<String>> grpEntry = iter.next();
      String groupName = grpEntry.getKey();
      List<String> groupRegions = grpEntry.getValue();
      //  map that will contain for each region all unique ids -
      // whether the warnings will be raised or not will be determined 
      // according for how many ids there is
      HashMap<String, List<String>> regionToUniqueIDs = new HashMap<>();
      // Defining the needed information for group
      // does all regions has volume in region
      boolean allRegionHaveVolume = true;
      // is every region has volume it is assumed that this is the same in all systems
      // the following boolean will verify that all systems in which the we are checking
      // a region has the same status
      boolean allSameStatusForSys = true;
      // every volume that has an owner is assigned to either system or user 
      boolean allAttached = true;
      // every volume is always online
      boolean allOnline = true;
      // all the volumes in all regions are of the same model according to dm
      boolean allSameModel = true;
      // every region has a single unique id among its volumes
      boolean allVolserSameUniqueID = true;
      // Holds the first non-null model seen in any region of the group. The model check is
      // group-wide, not per region. Volumes with no model in the DM map are skipped.
      String tmpModel = "";                
      // Indexed like perSystemVolumeList. An empty string means no status seen yet. The array
      // lives for the whole group, so the first region's status for a system becomes the reference
      // that all later regions of the group must match.
      String[] statusPerSystem  = new String[perSystemVolumeList.size()];
      // initialize the system statuses
      for (int i = 0; i< statusPerSystem.length; i++)
        statusPerSystem[i] = "";
      // now run over all regions in group
      Iterator<String> regNamesIt = groupRegions.iterator();
      while (regNamesIt.hasNext())
      {                  
        String regName = regNamesIt.next();
        // Entry i must be this region's volume id in the system at position i of
        // perSystemVolumeList. The list needs at least as many entries as there are system
        // records.
        List<String> volIdsList = regionToDASDVolumeIDMap.get(regName);
        // check that the region has a volume in every system
        if (volIdsList.size() != sysLst.size())
        {
          allRegionHaveVolume = false;
        }
        // now walk over all systems and check for warnings
        for (int i = 0; i < perSystemVolumeList.size(); i++)
        {
          // get the system report
          VolumePerSystemRecord volumesRecord = perSystemVolumeList.get(i);
          // get the exact volID 
          String volIDInSys = volIdsList.get(i);
          // the rdev part of the volume id is used as key in the volume maps
          String regionVolRdev = volIDInSys.substring(volIDInSys.indexOf(".")+1); 
          List<String> lst = 
                 regionToUniqueIDs.get(regName);
          // if the list was not created before it should be now
          if (lst == null)
          {
            lst = new ArrayList<>();
            regionToUniqueIDs.put(regName, lst);
          }
          // get unique id among volumes fo region in system
          String uniqueID = volumesRecord.uniqueIDMap.get(regionVolRdev);
          // A missing unique id is stored as null and counts as one more distinct value. A region
          // whose volumes mix a null and a real id therefore clears allVolserSameUniqueID.
          if (!lst.contains(uniqueID))
            lst.add(uniqueID);
          // Getting data to check on the systemstatus of region
          String tmpStatus = volumesRecord.dasdVolRdevToOnlineMap.
                  get(regionVolRdev);
          // check if this is the first time  
          if (statusPerSystem[i].length() == 0)
          {
            statusPerSystem[i] = tmpStatus;
          }
          else if (!statusPerSystem[i].equals(tmpStatus))
          {
            allSameStatusForSys = false;
          }
          String owner = volumesRecord.dasdVolRdevToOwnerMap.get(regionVolRdev);
          // A volume with no owner entry still counts as attached. Only an owner other than
          // "SYSTEM" or "USER" clears the flag.
          if (owner != null && !owner.equals("SYSTEM") && !owner.equals("USER"))
            allAttached = false;
          // get the model of volume
          String model = dasdVolRdevToModelDMMap.get(regionVolRdev);   
          if (model != null && tmpModel.length() == 0)
          {
            tmpModel = model;
          }
          else if (model != null && !tmpModel.equals(model) )
          {
            allSameModel = false; 
          }
        }                  
        // check all system statuses of region.(all regions should behave the same.)
        for (int i = 0; i< statusPerSystem.length; i++)
        {
          // statusPerSystem keeps the first status seen per system. After a later region this can
          // only find an OFFLINE that was already recorded, not one from the current region.
          if (statusPerSystem[i].equals("OFFLINE"))
            allOnline = false;
        }
        // Check if all unique ids are the same
        if (regionToUniqueIDs.get(regName).size() > 1)
          allVolserSameUniqueID = false;
      }            
      // for each system we need to check that all regions that
      // are part of group have Volume in this system
      List<Boolean> isEligableInSystem = new ArrayList();
      // now we run over all systems
      for (int i = 0; i< statusPerSystem.length; i++)
      {
        // Eligibility per system ignores allOnline and allSameModel and needs that system's
        // reference status to be exactly "ONLINE". Any other status, including an unknown one,
        // makes the group ineligible there.
        boolean isEligable = allRegionHaveVolume &&
                   statusPerSystem[i].equals("ONLINE") &&
                   allSameStatusForSys && allAttached &&
                   allVolserSameUniqueID;
        // add the status to the system
        isEligableInSystem.add(isEligable);
      }
      // now we currently calculated the warnings for our system
      // now we will update the fields
      // we will first read the previous values
      // henceforth, if the value changed it will be updated
      int fieldValue = 0;
      // Each check owns one bit: 1 all regions have a volume in every system, 2 same status per
      // system, 4 all attached, 8 all online, 16 same model, 32 one unique id per region. A set
      // bit means the check passed, so a clean group stores 63 and a group whose only fault is
      // mixed models stores 47. The stored value is compared with this layout, so the order of the
      // shifts must not change.
      int currentField = 1;
      // now we check each element in the list
      if (allRegionHaveVolume)
        fieldValue |= currentField;                                  
      currentField <<= 1;            
      if (allSameStatusForSys)
        fieldValue |= currentField;                                  
      currentField <<= 1;            
      if (allAttached)
        fieldValue |= currentField;            
                              
      currentField <<= 1;      
      // A DASD group will not be eligable for FCP when at least one of the
      // underlying regions is offline
      if (allOnline)
        fieldValue |= currentField;           
      currentField <<= 1;                                                        
      if (allSameModel)
        fieldValue |= currentField;      
      currentField <<= 1;
      // Region composed of more than one volserid's
      if (allVolserSameUniqueID)
        fieldValue |= currentField;                        
      boolean wasUpdated=false;
      // warning flag
      // Check 1 - warning  flag needs to be updated 
      int oldValue = 
              (Integer) ConnectionToSQLDasdGroups.getInstance().
         getDASDGroupWarningField(groupName,sysLst.get(0).getDirectoryID()).getReturnData();
      // check if field have changed
      if (oldValue > -1 && oldValue != fieldValue)
      {                  
        // The warning field is kept once per directory, keyed by group name and the directory id
        // of the first system, so all systems in sysLst must share that directory. A negative
        // stored value leaves the field untouched. An equal value causes no write and no change
        // event.
        ConnectionToSQLDasdGroups.getInstance().
          updateDASDGroupWarningField(groupName,sysLst.get(0).getDirectoryID(), fieldValue, getRequestor());
        wasUpdated = true;
      }  
      // Now checking each eligability for each system     
      for (int i = 0; i < perSystemVolumeList.size(); i++)
      {
        UnifiedExternalReturnObject<Boolean> oldEligabilityRet = 
          ConnectionToSQLDasdGroups.getInstance().
          getDASDGroupEligability(perSystemVolumeList.get(i).systemName + "." + groupName);
        // A failed read of the old eligibility skips the update for that system. The key is
        // "systemName.groupName", the same form as Group_ID in the default rows.
        if (oldEligabilityRet.isEndedOK() && oldEligabilityRet.getReturnData() != 
                      isEligableInSystem.get(i))
        {
          ConnectionToSQLDasdGroups.getInstance().
          updateDASDGroupEligability(perSystemVolumeList.get(i).systemName + "." + groupName
                 , isEligableInSystem.get(i), getRequestor());
          wasUpdated = true;
        }
      }
      // not all systems but same directory
      if (wasUpdated)
      {
        // Because the warning field is shared by the directory, any change marks the group as
        // updated for every system in the list, not only the one whose eligibility moved.
        Iterator<zVMsystem> sysIt = sysLst.iterator();
        while (sysIt.hasNext())
        {
          zVMsystem tmpSys = sysIt.next();
          // Changes are only collected here. fireAllNotification sends them to the client.
          this.dasdGroupChangesMap.insertUpdateChange(tmpSys.getName(), groupName);
        }                    
      }
      
    }       
  }  
  /** Makes sure that every system in the directory has its system specific
   * DASD group and region data, and creates default data where it is missing.
   * @throws BTSExceptionRequestProcessor*/
  public void updateVMDirectoryInformation(List<zVMsystem> sysLst, String sysName) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
  {
    WaveUser requestor;
    // Only logs. A single system still goes through the group and region population below.
    if(sysLst.size() == 1){
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                getRequest().getRequestID(), "Single system in directory, skipped data synchronization",9 );
    }
    // The directory id is taken from the first system, so sysLst must not be empty.
    @SuppressWarnings("unchecked")
    HashMap<String, HashMap<String, Object>> commonProps =  (HashMap<String, HashMap<String, Object>>)
         ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroups(sysLst.get(0).getDirectoryID()).getReturnData();
    // Null return data means the common group query failed. The error is audited before the
    // exception, so the failure is recorded even if the caller swallows it.
    if (commonProps == null)                
    {
      String failReason = "Error getting common data for DASD groups";
      writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR,
              WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,
        failReason}),
              null);
      throw new BTSExceptionRequestProcessor(failReason);
    }
    // With no common groups, population of group data is skipped, but the region part below still
    // runs.
    int nGroupsInDir = commonProps.size();
    // no work to be done
    if (nGroupsInDir > 0)
    {
      Iterator<zVMsystem> itSys = sysLst.iterator();
      while(itSys.hasNext())
      {
        zVMsystem tmpSys = itSys.next();
        requestor = new WaveUser(getRequestor());
        requestor.initPermissions();
        // we first count how many groups read for system
        Integer groupCount= (Integer)ConnectionToSQLDasdGroups.getInstance().getDASDGroupsCountForSystem(tmpSys.getName()).getReturnData();
        // Null or -1 is treated as a database failure and stops the whole method. Systems later in
        // the list are then left unprocessed.
        if (groupCount == null || groupCount == -1)
        {
          String failReason = "Failed to retrieve DASD groups from DB check your DB connection.";
          writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR,
                  WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,
            failReason}),
                  null);
          throw new BTSExceptionRequestProcessor(failReason);
        }
        // In case we don't found a single values 
        if (groupCount == 0)
        {
          // tell the user of the population of a new system
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                  getRequest().getRequestID(), "Found new z/VM system ( " +  tmpSys.getName() 
                         + ") in directory. Populating default VM specific data (DASD Groups).",9);
          // A system with zero rows gets one default row for every common group in the directory.
          // A system that already has some rows gets none added here, even if some groups are
          // missing.
          Iterator<HashMap<String, Object>> groupCommonPropsIt = commonProps.values().iterator();
          List<HashMap<String,Object>> defaultPropsLst = new ArrayList();
          // run over all common properties 
          while (groupCommonPropsIt.hasNext())
          {
            HashMap<String, Object> groupCommonProps = groupCommonPropsIt.next();
            HashMap<String,Object> defaultProps = new HashMap();
            // Group_DBID ties the system specific row to the shared group row. Group_ID is
            // "systemName.groupName", e.g. "SYS1.GRP1".
            defaultProps.put ("Group_DBID",groupCommonProps.get("Group_DBID"));
            defaultProps.put ("Group_ID", tmpSys.getName() + "." + 
                      groupCommonProps.get("Group_Name"));
            defaultProps.put ("Group_System", tmpSys.getName());
            // New rows start out eligible. updateGroupStatus later compares against this value and
            // writes the calculated one.
            defaultProps.put ("Group_Eligability", true);
            defaultPropsLst.add(defaultProps);
          }                 
          // A failed insert throws with the return and reason codes, so no region data is
          // populated for this request.
          UnifiedExternalReturnObject<Boolean> addToDBRet = 
               ConnectionToSQLDasdGroups.getInstance().insertDASDGroupsSepcificData(defaultPropsLst);
          if (!addToDBRet.isEndedOK())
            throw new BTSExceptionRequestProcessor("Failed to add DASD group to knowledgebase. RC: "+ addToDBRet.getRC() + ", RS: " + addToDBRet.getRS());

        }
      }
    }
    @SuppressWarnings("unchecked")
    HashMap<String, HashMap<String, Object>> regionsCommonProps = 
                  (HashMap<String, HashMap<String, Object>>) ConnectionToSQLDasdRegions.getInstance().
                      getAllCommonPropertiesForDASDRegions(sysLst.get(0).getDirectoryID()).getReturnData();
    if (regionsCommonProps == null)                
    {
      String failReason = "Error getting common data for DASD regions";
      writeAudit(AuditUpdateType.DISC_DASD_REGION_ERR,
              WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,
        failReason}),
              null);
      throw new BTSExceptionRequestProcessor(failReason);
    }
    int nRegionsInDir = regionsCommonProps.size();
    // no work to be done
    if (nRegionsInDir > 0)
    {    
      Iterator<zVMsystem> itRegion = sysLst.iterator();
      while (itRegion.hasNext())
      {
        zVMsystem tmpSys = itRegion.next();
        // we first count how many regions read for system
        Integer countRegions= (Integer)ConnectionToSQLDasdRegions.getInstance().getSpecificDASDRegionsCountForSystem(tmpSys.getName()).getReturnData();
        // Same failure rule as for groups: null or -1 audits DISC_DASD_REGION_ERR and throws.
        if (countRegions == null || countRegions == -1)
        {
          String failReason = "Failed to retrieve DASD regions from DB check your DB connection.";
          writeAudit(AuditUpdateType.DISC_DASD_REGION_ERR,
                  WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,
            failReason}),
                  null);
          throw new BTSExceptionRequestProcessor(failReason);
        }
        // In case we don't found a single values 
        if (countRegions == 0)
        {
          // tell the user of the population of a new system
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                  getRequest().getRequestID(), "Found new z/VM system ( " +  tmpSys.getName() 
                         + ") in directory. Populating default VM specific data (DASD Regions).",9);
          // As for groups, defaults are created only when the system has no region rows at all.
          // Region_ID links each row back to the common region.
          Iterator<HashMap<String, Object>> regionCommonPropsIt = regionsCommonProps.values().iterator();
          List<HashMap<String,Object>> defaultPropsLst = new ArrayList();
          // run over all common properties 
          while (regionCommonPropsIt.hasNext())
          {
            HashMap<String, Object> regionCommonProps = regionCommonPropsIt.next();
            HashMap<String,Object> defaultProps = new HashMap();
            defaultProps.put ("Region_ID",regionCommonProps.get("Region_ID"));
            defaultProps.put ("Region_Full_NAme", tmpSys.getName() + "." + 
                      regionCommonProps.get("Region_Name"));
            defaultProps.put ("Region_System", tmpSys.getName());
            defaultPropsLst.add(defaultProps);
          }                 
          ConnectionToSQLDasdRegions.getInstance().insertDASDRegionsSepcificData(defaultPropsLst);     
        }

      }

    }

  }
  /** fires all the notifications in the map after the loop is done */
  private void fireAllNotification()
  {
    // All collected changes are sent to the requesting client. Region, volume, group and real
    // device adds and updates go out as batches, device pool adds go out one by one, and removes
    // are always sent one by one.
    BTSClient client = getRequest().getBTSWorkunit().getClient();
    String className = this.getClass().getName();
    // fire update for DASD region
    this.dasdRegionChangesMap.fireAddChangesBatch(client, className);
    this.dasdRegionChangesMap.fireUpdateChangesBatch(client, className);
    this.dasdRegionChangesMap.fireRemoveChangesSingle(client, className);
    // fire update for DASD volumes
    this.dasdVolumeChangesMap.fireAddChangesBatch(client, className);
    this.dasdVolumeChangesMap.fireUpdateChangesBatch(client, className);
    this.dasdVolumeChangesMap.fireRemoveChangesSingle(client, className);
    // fire update for DASD Groups
    this.dasdGroupChangesMap.fireAddChangesBatch(client, className);
    this.dasdGroupChangesMap.fireUpdateChangesBatch(client, className);
    this.dasdGroupChangesMap.fireRemoveChangesSingle(client, className);    
    this.devicePoolChangesMap.fireAddChangesSingle(client, className);
    this.devicePoolChangesMap.fireUpdateChangesBatch(client, className);
    this.devicePoolChangesMap.fireRemoveChangesSingle(client, className);    
    this.realDeviceChangesMap.fireAddChangesBatch(client, className);
    this.realDeviceChangesMap.fireUpdateChangesBatch(client, className);
    this.realDeviceChangesMap.fireRemoveChangesSingle(client, className);        
    this.prototypeChangesMap.fireAddChangesBatch(client, className);
    this.prototypeChangesMap.fireUpdateChangesBatch(client, className);
    this.prototypeChangesMap.fireRemoveChangesSingle(client, className);        
  }
  
  /**
   * internal class used for saving the data of the DASD volumes to make loop
   * processing much faster by preloading all required data
   */
  static class VolumePerSystemRecord
  {
    /** Map from System and Volume SERIAL to all DASD details */
    public HashMap<String, HashMap<String,Object>> dasdVolDetails = 
             new HashMap();
    /** dasd volume per region */
    public HashMap<String, List<String>> dasdVolumeRegionsMap = 
             new HashMap();
    /** map form system volser  region to owner */
    public HashMap<String, String> dasdVolRdevToOwnerMap =
            new HashMap();
    /** map form system volser  region to online */
    public HashMap<String, String> dasdVolRdevToOnlineMap =
            new HashMap();
    /** map form system volser to model as taken from VM */
    HashMap<String, String> dasdVolRdevToModelVMMap =
            new HashMap();
    /** map form system rdev to  volser */
    HashMap<String, String> dasdVolRdevToVolserMap =
            new HashMap();
    /** map form system volser to the uniqueid of the VM*/
    HashMap<String, String> uniqueIDMap = 
            new HashMap();
    /** map form system volser to the size of VM */
    HashMap<String, String> dasdVolRdevToSizeVMmap =
            new HashMap();
    /** name of relevant dummy region for system */
    public String dummyRegionName;
    /** Name of relevant system */
    public String systemName;
  }
  /** utility class for putting in one class all DASDRegions Data */
  static class DASDRegionsDataMaps
  {
    List<String> dasdRegionsInGroups = new ArrayList<>(); 
    HashMap<String, String> regionToGroupMapDM = new HashMap();
    HashMap<String, HashMap<String, Object>> regionFromDBDetailsMap = new HashMap();
    /** this map will contain region to group */
    HashMap<String, List<String>> regionGroupMapDM = new HashMap();
    /** this map will contain region to size */
    HashMap<String, String> regionSizeMapDM =
            new HashMap();
    /** this map will contain start of region in volume */
    HashMap<String, Integer> regionStartCylMapDM = 
            new HashMap();
    /** this map will contain region to volser */
    HashMap<String, String> regionVOLSERMapDM = 
            new HashMap();
    /** this map will contain region to free */
    HashMap<String, Integer> regionFreeMapDM = 
            new HashMap();
    /** this map will contain region to max free */
    HashMap<String, Integer> regionMaxFreeMapDM = 
            new HashMap();
    
  }
  
  /**
   * Falls back to "N/A" when the request has no SystemName parameter, the same text the error
   * audits use for the group name.
   */
  @Override
  protected String getSystemForAuditMessage()
  {
    String sysName = (String)this.getRequest().getRequestParameters().
                             get("SystemName");
    if (sysName != null)
    {
      return sysName;
    }
    return "N/A";
  }  
  /**
   * Success types map to HWVB1xxxI codes and error types to HWVB6xxxE codes with the same last
   * three digits. The default branch is reached only by a constant without a case.
   */
  protected String getAuditMsgCode(AuditUpdateType updType)
  {
    switch (updType)
    {
      case DISC_DASD_GROUP:        
        return "HWVB1014I";
      case DISC_DASD_GROUP_ERR:
        return "HWVB6014E";
      case DISC_DASD_GROUP_UPD:        
        return "HWVB1015I";
      case DISC_DASD_GROUP_UPD_ERR:
        return "HWVB6015E";  
      case DISC_DASD_GROUP_DEL:        
        return "HWVB1016I";
      case DISC_DASD_GROUP_DEL_ERR:
        return "HWVB6016E";  
        
      case DISC_DASD_REGION:        
        return "HWVB1018I";
      case DISC_DASD_REGION_ERR:
        return "HWVB6018E";
      case DISC_DASD_REGION_UPD:        
        return "HWVB1019I";
      case DISC_DASD_REGION_UPD_ERR:
        return "HWVB6019E";  
      case DISC_DASD_REGION_DEL:        
        return "HWVB1020I";
      case DISC_DASD_REGION_DEL_ERR:
        return "HWVB6020E";        

      case DISC_DASD_VOLUME:        
        return "HWVB1022I";
      case DISC_DASD_VOLUME_ERR:
        return "HWVB6022E";
      case DISC_DASD_VOLUME_UPD:        
        return "HWVB1023I";
      case DISC_DASD_VOLUME_UPD_ERR:
        return "HWVB6023E";  
      case DISC_DASD_VOLUME_DEL:        
        return "HWVB1024I";
      case DISC_DASD_VOLUME_DEL_ERR:
        return "HWVB6024E";          
      default:
        return null;      
    }
    
  }
  /**
   * The generic audit hooks return null. This processor audits through writeAudit with codes taken
   * from AuditUpdateType instead.
   */
  @Override
  protected String getAuditSuccessCode()
  {
    return null;
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    return null;
  }

  @Override
  protected String getAuditErrorCode()
  {
    return null;
  }

  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    return null;
  }
  /**
   * With updParms null a plain message is written. Otherwise the old and new values are compared
   * first. Every call in this class passes null.
   */
  private void writeAudit(AuditUpdateType auditType, LinkedList<String> parms,
                          HashMap<String, Object[]> updParms)
  {
    String msgCode = getAuditMsgCode(auditType);
    // if the updParms are not null then we will do a comparison 
    // before we will write audit
    if (updParms != null)
      compareUpdatesAndWriteAudit(msgCode, parms, updParms);
    // otherwise we will write a plain base audit message
    else
      writeAuditMessage(msgCode, parms);     
  }           
  
}
