/*
 * Assigns a DASD region on a z/VM system to a DASD group. The request names the system, the
 * region, the target group and a volume. process() checks that the system exists and that the
 * group and the named volume exist, are consistent and are not locked, then calls the system's API
 * connection to add the region to the group. When the API call succeeds, it stores the new group
 * in the region's knowledgebase record, marks each of the region's volumes "Assigned", and queues
 * change messages for the region, its volumes and the group. The volume serial read during
 * process() is kept in a field so that the audit parameter builder can report it later.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright ("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSQueueableRequestDASDRegionAssignToGroupProcessor extends BTSRequestProcessor
{
    // process() sets this from the volume record and buildAuditParameters() reads it, so audit
    // parameters built before that point, or after a failed volume lookup, carry the initial
    // value.
    private String volName = "";

    // The suppression covers the casts of untyped map values from the region record to
    // List<String>.
    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        //retrieve request parameters
        String sysName = (String) getRequest().getParameterValue("systemName");
        String dasdRegionName = (String) getRequest().getParameterValue("DASDRegionName");
        // The "DASDGroupID" parameter is used as the group name for the group lookup, the API call
        // and the region update.
        String newDASDGroupName = (String) getRequest().getParameterValue("DASDGroupID");

        //add enq list from request
        String enqListStr = (String) getRequest().getParameterValue("enqList");
        // This volume is checked for consistency and locks, but it is not taken from the region;
        // the status updates later use the region's own volume list instead.
        String dasdVolID = (String) getRequest().getParameterValue("DASDVolumeID");
        // The enqList parameter is split on newlines, and each entry is registered as an existing
        // volatile ENQ for this request.
        this.addExsistingVolatileENQ(WAVEstr.stringToListString(enqListStr, "\n"));

        //retrieve required objects from db
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null)
        {
            //error getting system
            throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
        }

        // The group is looked up by name within the system's directory ID.
        HashMap<String, Object> groupData = ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroup(currSys.getDirectoryID(), newDASDGroupName).getReturnData();
        if (groupData == null)
        {
            //failed to retrieve group info
            throw new BTSExceptionRequestProcessor("Could not get DASD group " + newDASDGroupName);
        }

        // The if below unboxes this value, so the group record must hold a non-null
        // Group_Inconsist entry.
        Boolean isGroupInconsist = (Boolean) groupData.get("Group_Inconsist");
        String groupLocker = (String) groupData.get("Group_Locker");

        if (isGroupInconsist)
        {
            //group is inconsistent
            throw new BTSExceptionRequestProcessor("DASD group " + newDASDGroupName + " is inconsistent");
        }

        // The group counts as locked only if the locker holds non-whitespace text; a null or blank
        // locker means it is free.
        if (groupLocker != null && groupLocker.trim().length() > 0)
        {
            //group is locked
            throw new BTSExceptionRequestProcessor("DASD group " + newDASDGroupName + " is locked");
        }

        HashMap<String, Object> volParms = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(dasdVolID).getReturnData();
        if (volParms == null)
        {
            //failed to retrieve volume info
            throw new BTSExceptionRequestProcessor("Could not get DASD volume " + dasdVolID);
        }

        if(volParms != null )
        {
            volName = (String) volParms.get("Volume_VOLSER");
        }
        
        Boolean isVolInconsist = (Boolean) volParms.get("Volume_Inconsist");
        String locker = (String) volParms.get("Volume_Locker");
        
        if (isVolInconsist)
        {
            //volume is inconsistent
            throw new BTSExceptionRequestProcessor("DASD Volume " + dasdVolID + " is inconsistent");
        }

        if (locker != null && locker.trim().length() > 0)
        {
            //volume is locked
            throw new BTSExceptionRequestProcessor("DASD volume " + dasdVolID + " is locked");
        }

        //retrieve tvp api connection
        ConnectionTozVMAPI apiConn = null;
        try
        {
            // A missing connection is rethrown as a processor exception with the same message, so
            // the request fails like any other failed check.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        }
        catch (BTSNoSuchElementException e)
        {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }

        //retrieve region details, then assign dasd region to group via API
        Integer directoryID = currSys.getDirectoryID();
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Retrieving details for DASD Region from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The region details are read before the API call; their volume list and cylinder counts
        // are written back unchanged later, with only the group replaced.
        UnifiedExternalReturnObject<HashMap<String, Object>> dasdRegionDetRet = ConnectionToSQLDasdRegions.getInstance().getAllCommonPropertiesForRegion(directoryID, dasdRegionName);
        if (!dasdRegionDetRet.isEndedOK())
        {
            throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase " +
                    "for DASD region " + dasdRegionName + ". RC: " + dasdRegionDetRet.getRC() + ", RS: " + dasdRegionDetRet.getRS());
        }
        // Progress is reported at 20, 50 and 100 as the API step and then the database steps
        // complete.
        this.updateProgress(20);
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Adding DASD region to DASD group...", WAVEDebug.DEBUG_LVL_INFORMATION);
        UnifiedExternalReturnObject<Integer> addToGroupAPIRet = apiConn.DASDGroupAddRegion(this.getAuditToken(),
                this.getRequestor(), dasdRegionName, newDASDGroupName);
        if (!addToGroupAPIRet.isEndedOK())
        {
            //failed to add dasd region to group
            if(addToGroupAPIRet.getRC() == 420 && addToGroupAPIRet.getRS() == 4)
            {
                throw new BTSExceptionRequestProcessor("API Error while adding DASD to DASD Group: DASD already belongs to specified group");
            }
            else
            {
                throw new BTSExceptionRequestProcessor("API Error while adding DASD region to DASD group. RC: " +
                        addToGroupAPIRet.getRC() + ", RS: " + addToGroupAPIRet.getRS());
            }
        }
        else
        {
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "DASD region added successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
            this.updateProgress(50);
            //add new DASD group to DASD region
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating DASD region in the knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
            List<String> dasdVolumesForRegion = (List<String>) dasdRegionDetRet.getReturnData().get("Region_Vol_ID");
            Integer startCyl = (Integer) dasdRegionDetRet.getReturnData().get("Region_Start_Cyl");
            Integer size = (Integer) dasdRegionDetRet.getReturnData().get("Region_Size");
            Integer free = (Integer) dasdRegionDetRet.getReturnData().get("Region_Free_Cyl");
            Integer maxFree = (Integer) dasdRegionDetRet.getReturnData().get("Region_Max_Free");
            // The API change is applied before this database write, so if this update fails the
            // system already has the region in the new group while the knowledgebase keeps the old
            // one.
            UnifiedExternalReturnObject<Boolean> updateRegDBRet = ConnectionToSQLDasdRegions.getInstance().updateDASDRegionDetails(dasdRegionName,
                    dasdVolumesForRegion, newDASDGroupName, startCyl, size, free, maxFree, false, directoryID, this.getRequestor());
            if (!updateRegDBRet.isEndedOK())
            {
                //failed to update db with new group for this region
                throw new BTSExceptionRequestProcessor("Failed to update DASD region in knowledgebase. RC: " +
                        updateRegDBRet.getRC() + ", RS: " + updateRegDBRet.getRS());
            }
            else
            {
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating statuses for DASD volumes...", WAVEDebug.DEBUG_LVL_INFORMATION);
                // The volume list is read again from the same region record; empty IDs are
                // skipped. The first failed status update throws at once, so earlier volumes stay
                // "Assigned" and later ones are left unchanged.
                List<String> dasdIDList = (List<String>) dasdRegionDetRet.getReturnData().get("Region_Vol_ID");
                for (String tmpDASDVolID : dasdIDList)
                {
                    if(tmpDASDVolID.length() > 0)
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating status for DASD volume " + tmpDASDVolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeStatusByID(tmpDASDVolID, "Assigned", this.getRequestor());
                        if (!updateRet.isEndedOK())
                        {
                            throw new BTSExceptionRequestProcessor("Error updating status for DASD volume " +
                                    tmpDASDVolID + " RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
                        }
                    }
                }
                //tell events service that the region has changed and multiple DASD volumes have changed
                BTSMessagezVMObjectChanged regChgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                        "zVMDASDRegion", currSys.getName() + "." + dasdRegionName, true);
                // The change messages are queued only after every database update has succeeded.
                // The region and the group are identified as "<system name>.<object name>", while
                // the volume batch message carries the region's full ID list, including any empty
                // entries skipped above.
                BTSMasterService.getInstance().queueMessage(regChgMsg);
                BTSMessagezVMBatchObjectChanged volChgMsg = new BTSMessagezVMBatchObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                                                                                "zVMDASDVolume", dasdIDList);
                BTSMasterService.getInstance().queueMessage(volChgMsg);
                //tell events service that dasd group is going to change
                BTSMessagezVMObjectChanged grpChgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                        "zVMDASDGroup", currSys.getName() + "." + newDASDGroupName, false);
                BTSMasterService.getInstance().queueMessage(grpChgMsg);
            }
            // Progress reaches 100 only after the region record and all volume statuses have been
            // updated.
            this.updateProgress(100);
        }
    }

    @Override
    protected String getSystemForAuditMessage()
    {
        // The system name comes straight from the request parameter, so it is available even when
        // the system lookup fails.
        return (String) this.getRequest().getParameterValue("systemName");
    }

    @Override
    protected String getAuditSuccessCode()
    {
        return "HWVB0167I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms()
    {
        // The success parameters are the group name, the volume serial and the directory name, in
        // that order.
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode()
    {
        return "HWVB5167E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason)
    {
        // The failure reason is appended after the three shared parameters: for group "G1", volume
        // "V1", directory "D1" and reason "r", the list is [G1, V1, D1, r].
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null)
        {
            parmList.add(reason);
        }
        return parmList;
    }

    private LinkedList<String> buildAuditParameters()
    {
        String sysName = (String) this.getRequest().getParameterValue("systemName");
        String dasdGroupName = (String) this.getRequest().getParameterValue("DASDGroupID");

        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        String dirName = "";
        if (currSys != null)
        {
            // The directory name is filled in only when the system is found; getName() is called
            // directly on the lookup result, so the directory must exist for the system's
            // directory ID.
            dirName = zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID()).getName();
        }
        // Parameter order matters to the audit message: group name, then volume serial, then
        // directory name.
        return WAVEstr.convertStringsToLinkedList(new String[]{dasdGroupName, volName, dirName});

    }
}
