/*
 * Deletes a site defined group, given by its ID, from one named system. If no other system still
 * has a group with the same short name, it also removes the group's name from AGC entry metadata.
 * The group is first read from the database, and locked or non-empty groups are refused; the row
 * is then deleted, and an object-removed message is queued before the cross-system scan. Each
 * affected AGC entry is rewritten by a BTSQueueableRequestAGCEntryUpdateProcessor that shares this
 * request. Its input is passed as temporary request parameters, which are removed again
 * afterwards.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSDGDeleteProcessor extends BTSRequestProcessor {
  
  /**
   * The group ID is the only mandatory parameter; a blank short name is later replaced by the
   * stored group name.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void process() throws BTSExceptionRequestProcessor {
    //gets the identyfiers of the system and the group
    String sysName = (String) getRequest().getParameterValue("tvpName");
    String SDGid = (String) getRequest().getParameterValue("SDGid");
    String SDGshort = (String) getRequest().getParameterValue("SDGShortName");

    // Registers an enqueue name built from the short group name and the system name for this
    // request, before any parameter is checked.
    addExsistingVolatileENQ(zVMuserGroup.getENQnameByGroupName(SDGshort, sysName));

    //check mandatory prameters
    if(SDGid==null || SDGid.trim().length()==0)
      throw new BTSExceptionRequestProcessor("Site Defined Group ID is mandatory ");
    
    //gets the current system relevant for this group
    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    //make sure we have a system
    if(currSys==null)
      throw new BTSExceptionRequestProcessor("Could not get system "+sysName+"for "
                        +GlobalProductName.productShortName+" Site Defined Group "+SDGshort );
    
    // read site defined group properies 
    UnifiedExternalReturnObject<HashMap<String, Object>> retSDG = ConnectionToSQLUserGroup.getInstance().getSiteDefineGroupByID(SDGid);
    // A failed lookup, for example an unknown ID, stops the request before anything has been
    // changed.
    if(!retSDG.isEndedOK())
      throw new BTSExceptionRequestProcessor("Could not get Site Defined Group "+SDGid+" from knowledgebase ");
    // The group object is built from the stored row and the system found above; its name, ID and
    // lock flag drive every later step.
    zVMuserGroup currGrp = new zVMuserGroup(retSDG.getReturnData(), currSys);
    // A blank short name from the request falls back to the stored name, which is then used only
    // in the log text below.
    if(SDGshort==null || SDGshort.trim().length()==0)
      SDGshort = currGrp.getName();
    
    //write some information to log
    updateProgress(20);
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
                       "Deleting Site Defined Group "+SDGshort+" at z/VM system "+sysName+"...",WAVEDebug.DEBUG_LVL_INFORMATION);
    
    //check that group is not locked
    if(currGrp.isLocked())
      throw new BTSExceptionRequestProcessor("Site Defined Group is locked ");
    
    // check that no guest is assigned to the group
    if(ConnectionToSQLGuests.getInstance().isSiteDefinedGroupIsEmpty(currGrp.getID()).getReturnData() == false)
      throw new BTSExceptionRequestProcessor("Site Defined Group is not empty ");

    // The delete is done by the stored group ID and only after both the lock check and the
    // guest-membership check have passed.
    UnifiedExternalReturnObject<Boolean> delRet = ConnectionToSQLUserGroup.getInstance().deletezVMUserGroup(currGrp.getID());
    if(!delRet.isEndedOK())
      throw new BTSExceptionRequestProcessor("Failed to delete Site Defined Group. RC: "+delRet.getRC()+
                                                        ", RS: "+delRet.getRS());
    
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                                "Site Defined Group deleted successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);
    // Progress jumps to 90 before the message and before the AGC cleanup, which can still take
    // time.
    updateProgress(90);
    
    //send a message to the monitoring service that the group was removed from the kb
    BTSMessagezVMObjectRemoved remMsg = new BTSMessagezVMObjectRemoved(getRequest().getCurrWorkunit().getClient(), 
                                                                      getClass().getName(), "zVMUserGroup",
                                                                      currGrp.getID(), false);
    // The message is queued before the AGC cleanup, so the removal is announced even if that
    // cleanup later throws.
    BTSMasterService.getInstance().queueMessage(remMsg);
    
    // check if site defined group name exist on at least one other system
    // if YES -> do not delete assignments of site defined group name to guests.
    // if NO -> delete all assignments of site defined group name       
    boolean isGroupNameRemovedFromAllSystems = true;
    // Scans every system of every directory except the one the group was deleted from. If any of
    // them has a group with the same short name, the flag turns false and all three loops break.
    // For example, deleting DEV on SYS1 while SYS2 still has DEV keeps the AGC assignments; if
    // only SYS1 had DEV, they are removed.
    for (zVMDirectory dir : zVMDirectoryManager.getInstance().getAllDirectories()) {
      for (zVMsystem sys : zVMsystemManager.getInstance().getAllSystemsForDirectory(dir.getDirectoryID())) {
        if (sysName.equals(sys.getName()) == true)
          continue;
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = ConnectionToSQLUserGroup.getInstance().getAllUserGroups(sys.getName());
        // A failed read for any other system throws after the group row has already been deleted.
        if(!retObject.isEndedOK())
          throw new BTSExceptionRequestProcessor("Error getting Site Defined Groups properties from database ");
        for (HashMap<String, Object> grpProps : retObject.getReturnData()) {
          // Groups are matched by the short-name column with String.equals, so the match is exact
          // and case sensitive.
          String grpName = (String) grpProps.get("VM_User_Group_Short_Name");
          if (currGrp.getName().equals(grpName) == true) {
            isGroupNameRemovedFromAllSystems = false;
            break;
          }
        }
        // Carries the inner break out to the system loop.
        if (isGroupNameRemovedFromAllSystems == false)
          break;
      }
      // Carries the break out to the directory loop.
      if (isGroupNameRemovedFromAllSystems == false)
        break;
    }
    
    if (isGroupNameRemovedFromAllSystems == true) {
      // run over all AGC entries
      // remove assignments of deleted site defined group from AGC metadata descriptor
      List<AGCEntry> entriesToUpdate = AGCManager.getInstance().getAGCEntriesRelatedToMetaData("VM_User_Group_Name", currGrp.getName());
      for (AGCEntry entry : entriesToUpdate) {
        for(AGCMetaDataDescriptor tDesc : entry.getMetaDataDescriptors()){
          // For each entry, only the first descriptor that has both this property type and this
          // value is removed, and then the scan of that entry stops.
          if("VM_User_Group_Name".equals(tDesc.getPropertyType()) 
              && tDesc.getPropertyValue().equals(currGrp.getName())) { 
            entry.removeDesc(tDesc);
            break;
          }          
        }  
        // update entry in database
        getRequest().pauseProgress();
        BTSQueueableRequestAGCEntryUpdateProcessor updateProcessor = new BTSQueueableRequestAGCEntryUpdateProcessor();
        // The nested processor shares this request object, so it reads its input from the
        // parameters put below.
        updateProcessor.setRequest(getRequest());
        //just put parameters into the request           
        getRequest().putParameter("agcEntryID", entry.getAGCEntryID().toString());
        getRequest().putParameter("agcValue", entry.getAGCValue());
        getRequest().putParameter("agcShortDesc", entry.getShortDesc());
        getRequest().putParameter("agcLongDesc", entry.getDescription());
        // The entry status is turned into a string by concatenating it with an empty string.
        getRequest().putParameter("agcEntryStatus", ""+entry.getEntryStatus());
        // The metadata is encoded to XML after the descriptor was removed, so the stored entry no
        // longer holds that assignment.
        getRequest().putParameter("agcMetadataXML", entry.encodeMetaDataToXML());
        
        // The nested processor is called directly rather than queued, so it runs inside this
        // request, and any exception it throws ends this process call.
        updateProcessor.process();
        //remove the parameters
        getRequest().removeParameter("agcEntryID");
        getRequest().removeParameter("agcValue");
        getRequest().removeParameter("agcShortDesc");
        getRequest().removeParameter("agcLongDesc");
        getRequest().removeParameter("agcEntryStatus");
        getRequest().removeParameter("agcMetadataXML");
        getRequest().resumeProgress();
      }
    }    
    // Progress reaches 100 whether or not any AGC entries were updated.
    updateProgress(100);
  }
  @Override
  protected String getSystemForAuditMessage() {
    // No single system is named in the audit message; the literal N/A is returned.
    return "N/A";
  }

  @Override
  protected String getAuditSuccessCode() {
    // Fixed audit message code returned for a successful delete.
    return "HWVB0335I";
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms() {
   return buildAuditParameters(); 
  }

  @Override
  protected String getAuditErrorCode() {
    // Fixed audit message code returned when the delete fails.
    return "HWVB5335E";
  }
  
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {
    //code for adding parms    
    LinkedList<String> parmList = buildAuditParameters();
    // If the conversion gives back null, null is returned without the reason.
    if (parmList != null)
      parmList.add(reason);
    return parmList;
  }

  private LinkedList<String> buildAuditParameters() {
    // The short name is taken from the request parameters, so the audit shows the caller's value
    // even when process fell back to the stored name.
    return WAVEstr.convertStringsToLinkedList(new String[]{(String) getRequest().getParameterValue("SDGShortName")});
  }
}
