/*
 * Deletes a Linux repository in three stages. It looks up the descriptor by the request's repoID,
 * optionally removes the repository's minidisk from the Service Machine on each hypervisor listed
 * as using it, and then deletes the knowledgebase record. Minidisk removal runs only when
 * deleteForce is exactly "No". Each removal either finishes synchronously or runs in a VM workunit
 * that the code waits on through a WAVESyncLock. Any failed removal keeps the row, writes an error
 * condition to it and sends clients an object-changed message before the request fails. On success
 * the request's hasDeletedRepository flag is set and an object-removed message is queued.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.VMWorkunitManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDelete;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLLinuxRepository;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.utils.VMWorkunitListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Performed operations:<br>
 * 1. Get repository to delete information <br>
 * 2. Remove all service machine minidisks<br>
 * 3. Delete from knowledgebase
 */
@Copyright(value = "Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class BTSQueueableRequestLinuxRepositoryDeleteProcessor extends BTSRequestProcessor
{
    /**
     * Set at the start of process and read by buildAuditParameters. It stays null, giving the
     * audit name "Unknown", when the ID lookup fails or process has not run.
     */
    private LinuxRepositoryDescriptor descToDelete = null;
    
    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        String repoID = (String) getRequest().getParameterValue("repoID");
        String deleteForce = (String) getRequest().getParameterValue("deleteForce");
        // The lookup uses the in-memory manager, so an ID the manager does not hold fails here,
        // before any ENQ is added.
        descToDelete = LinuxRepositoryManager.getInstance().getDescByID(repoID);
        if (descToDelete == null)
        {
            throw new BTSExceptionRequestProcessor("Could not locate Linux repository with ID " + repoID + " in the Linux repository manager");
        }
        // The ENQ is keyed by repository name rather than ID, and it is added before any
        // hypervisor is touched.
        String enqName = "LINUX_REPO_UPDATE_ENQ_" + descToDelete.getName();
        addExsistingVolatileENQ(enqName);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Deleting Linux Repository " + descToDelete.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // shouldRemoveFromDB turns false on the first failed minidisk removal and never turns
        // back. errorConditionForRepo collects one message per failed hypervisor.
        boolean shouldRemoveFromDB = true;
        String errorConditionForRepo = "";
        // Remove the service machine minidisks at all hypervisors unless forced
        if (deleteForce.equals("No"))
        {
            // Read the list of hypervisors that use the repository
            String hypervisorsUsingRepo = descToDelete.getHypervisorsUsingRepository();
            if (hypervisorsUsingRepo != null && hypervisorsUsingRepo.length() != 0)
            {
                // Hypervisor names are separated by semicolons; for example, "SYSA;SYSB" gives two
                // names, each looked up by name in zVMsystemManager.
                String[] hypervisorIDs = hypervisorsUsingRepo.split(";");
                // For each hypervisor that has the repository -
                // Remove service machine minidisk
                for (int i = 0; i < hypervisorIDs.length; i++)
                {
                    String tmpHypervidorID = hypervisorIDs[i];
                    zVMsystem tmpHypervisor = zVMsystemManager.getInstance().getSystemByName(tmpHypervidorID);
                    // An unknown hypervisor is only logged and skipped. It does not set
                    // shouldRemoveFromDB to false, so it does not block deleting the record.
                    if (tmpHypervisor == null)
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to retrieve hypervisor with ID " + tmpHypervidorID + " from manager.", WAVEDebug.DEBUG_LVL_ERROR);
                        continue;
                    }
                    String serviceMachineMinidiskAdderss = descToDelete.getServiceMachineMinidiskAddress();
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing repository minidisk " + serviceMachineMinidiskAdderss + " from Service Machine in hypervisor " + tmpHypervisor.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    zVMsystem currSys = tmpHypervisor;
                    ConnectionTozVMAPI apiConn = null;
                    // Without an API connection the whole request fails at once. Minidisks already
                    // removed on earlier hypervisors stay removed, and no error condition is
                    // recorded.
                    try
                    {
                        apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);    
                    }
                    catch (BTSNoSuchElementException e)
                    {
                        throw new BTSExceptionRequestProcessor(e.getMessage());
                    }
                    // Detach the disk if it is ONLINE
                    apiConn.guestDeviceDetachOnlineUsingFOR(getAuditToken(), getRequestor(), currSys.getShortServiceMachineName(), serviceMachineMinidiskAdderss);
                    // Get guest details from DB
                    UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(currSys.getName(), currSys.getShortServiceMachineName());
                    // A failed lookup of the Service Machine's guest record aborts the whole
                    // request, just like a missing API connection.
                    if (!guestDetRet.isEndedOK())
                    {
                        throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about Service Machine " + currSys.getShortServiceMachineName() + ". " +
                                                               "RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
                    }
                    boolean wasDiskRemoved = false;
                    UnifiedExternalReturnObject<HashMap<String, Integer>> delDiskRet = apiConn.guestStorageMinidiskRemove(getAuditToken(), getRequestor(), currSys.getShortServiceMachineName(), serviceMachineMinidiskAdderss);
                    // The return map is read before isEndedOK is checked, because return code 592
                    // takes its own path, which needs the workunit ID from the same map.
                    HashMap<String, Integer> delDiskRetMap = delDiskRet.getReturnData();
                    Integer rc = delDiskRetMap.get("Return Code");
                    // Return code 592 leads to the asynchronous path: the removal continues in a
                    // VM workunit whose ID is in the map, and this thread blocks until that
                    // workunit's lock is released.
                    if (rc == 592)
                    {
                        Integer workunitID = delDiskRetMap.get("Workunit ID");
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Waiting for workunit " + workunitID + " completion...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        // The sync object key is the system name, a dot and the workunit ID, e.g.
                        // "SYSA.1234"; the same key removes it after the wait.
                        WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(currSys.getName() + "." + workunitID);
                        // This anonymous listener logs each status change into the request's log.
                        // It unregisters itself when the workunit ends, so it serves this one
                        // workunit only.
                        VMWorkunitManager.getInstance().registerListener(new VMWorkunitListener(currSys, "" + workunitID) {
                            @Override
                            public void fireWorkunitStatusChange(String newStatus)
                            {
                                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), newStatus, WAVEDebug.DEBUG_LVL_INFORMATION);
                            }
                            @Override
                            public void fireWorkunitEnded(String endedStatus)
                            {
                                super.fireWorkunitEnded(endedStatus);
                                // Unregister as listener for this workunit (one-time listener)
                                VMWorkunitManager.getInstance().unregisterListener(this);
                            }
                        });
                        try
                        {
                            synchronized (lock)
                            {
                                // The wait sits in a loop that rechecks isReleased while holding
                                // the lock's monitor, so a wakeup before release just waits again.
                                while (!lock.isReleased())
                                {
                                    lock.wait();
                                }
                                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "VM workunit " + workunitID + " was marked as completed.", WAVEDebug.DEBUG_LVL_INFORMATION);
                            }
                        }
                        catch(InterruptedException e)
                        {
                            // An interrupt is only logged; the code goes on to read the releaser
                            // status as it stands at that point.
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Wait for VM workunit " + workunitID + " interrupted.", WAVEDebug.DEBUG_LVL_INFORMATION);
                        }
                        String newWUStatus = lock.getReleaser();
                        // The sync object is removed after the wait, whether it ended by release
                        // or by interrupt.
                        WAVESyncObjectRepository.getInstance().removeSyncObject(currSys.getName() + "." + workunitID);
                        // Only "Ended-OK" counts as removed. "Ended-Error" is logged, and any
                        // other status leaves the disk counted as not removed with no log line.
                        if (newWUStatus.equals("Ended-OK"))
                        {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "VM workunit " + workunitID + " ended successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
                            wasDiskRemoved = true;
                        }
                        else if (newWUStatus.equals("Ended-Error"))
                        {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "VM workunit " + workunitID + " ended with error.", WAVEDebug.DEBUG_LVL_INFORMATION);
                        }
                    }
                    else if (delDiskRet.isEndedOK())
                    {
                        // Any return code other than 592 is judged by isEndedOK alone.
                        wasDiskRemoved = true;
                    }
                    else
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed during API call. RC: " + delDiskRet.getRC() + ", RS: " + delDiskRet.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                    // Log the result; on failure record the error condition for the repository
                    if (wasDiskRemoved)
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Minidisk successfully removed from Service Machine in hypervisor " + currSys.getName() + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                    else
                    {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error removing minidisk from Service Machine in hypervisor " + currSys.getName() + ".", WAVEDebug.DEBUG_LVL_ERROR);
                        shouldRemoveFromDB = false;
                        String newError = "Failed to remove Service Machine minidisk from hypervisor " + currSys.getName() + "."; 
                        // Messages are joined with semicolons; for example, two failures give
                        // "Failed ... hypervisor SYSA.;Failed ... hypervisor SYSB.".
                        if (errorConditionForRepo.length() > 0)
                        {
                            errorConditionForRepo += ";" + newError;
                        }
                        else
                        {
                            errorConditionForRepo = newError;
                        }
                    }
                }
            }
            else
            {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No hypervisors using the Linux repository.", WAVEDebug.DEBUG_LVL_INFORMATION);
            }
        }
        else
        {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Force keyword found, ignoring Service Machine minidisks...", WAVEDebug.DEBUG_LVL_INFORMATION);
        }
        // On a partial failure the row is kept: the error condition is written, the manager gets
        // an update change ("U"), and clients are told the object changed.
        if (shouldRemoveFromDB == false)
        {
            // Update the record with the error condition
            UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLLinuxRepository.getInstance().updateLinuxRepositoryErrorCondition(repoID, errorConditionForRepo, getRequestor());
            if (updateRet.isEndedOK())
            {
                updateProgress(80);
                // Send broadcast object changed message to clients
                WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
                desc.setChangeType("U");
                desc.setObjectID(repoID);
                desc.setObjectType("LinuxRepository");
                LinuxRepositoryManager.getInstance().updateObject(desc);
                BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "LinuxRepository", repoID, false);
                BTSMasterService.getInstance().queueMessage(addMsg);
            }
            // This exception is thrown whether or not the error-condition update succeeded, so the
            // record is never deleted after a failed removal.
            throw new BTSExceptionRequestProcessor("Failed to remove one or more minidisks from Service Machines");
        }
        
        updateProgress(80);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Deleting Linux repository from the " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The delete is reached when every listed removal succeeded, when the force path was
        // taken, or when no hypervisor was listed; hypervisors that were not found do not stop it.
        UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLLinuxRepository.getInstance().deleteLinuxRepository(repoID);
        if (updateRet.isEndedOK())
        {
            // Set repository deleted flag
            BTSQueueableRequestLinuxRepositoryDelete refRequest = (BTSQueueableRequestLinuxRepositoryDelete) this.getRequest();
            refRequest.hasDeletedRepository = true;
            this.setRequest(refRequest);
            updateProgress(90);
            // Send broadcast object removed message to clients
            WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
            // The descriptor is built as on the failure path, but with change type "D" instead of
            // "U". It is passed to the manager before the removed message is queued.
            desc.setChangeType("D");
            desc.setObjectID(repoID);
            desc.setObjectType("LinuxRepository");
            LinuxRepositoryManager.getInstance().updateObject(desc);
            BTSMessagezVMObjectRemoved addMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "LinuxRepository", repoID, false);
            BTSMasterService.getInstance().queueMessage(addMsg);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Successfully deleted Linux repository from the " + GlobalProductName.productShortName + " knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
        }
        else
        {
            // A failed database delete reports its RC and RS. By then, any minidisks listed for
            // removal have already been taken off the hypervisors.
            throw new BTSExceptionRequestProcessor("Knowledgebase error deleting Linux repository with ID " + repoID + ". " +
                                                   "RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
        }
    }

    @Override
    protected String getSystemForAuditMessage()
    {
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode()
    {
        return "HWVB0352I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms()
    {
        return buildAuditParameters();
    }
    
    @Override
    protected String getAuditErrorCode()
    {
        return "HWVB5352E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason)
    {
        // buildAuditParameters always returns a list, so the reason follows the repository name.
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null)
        {
            parmList.add(reason);
        }
        return parmList;
    }

    /**
     * Uses the descriptor found in process rather than the request parameters, so the audit names
     * the repository, or "Unknown" if the ID was not found.
     */
    private LinkedList<String> buildAuditParameters()
    {
        LinkedList<String> parmList = new LinkedList<String>();
        if (descToDelete == null)
        {
            parmList.add("Unknown");
        }
        else
        {
            parmList.add(descToDelete.getName());            
        }
        return parmList;
    }
}
