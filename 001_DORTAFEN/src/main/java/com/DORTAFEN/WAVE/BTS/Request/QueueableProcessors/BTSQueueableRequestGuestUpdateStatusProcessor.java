/*
 * Changes a guest's recorded status in the guest database on every system that shares the
 * requesting system's directory, then writes an audit record holding the old and new status.
 * process reads tvpName, guestName and newStatus from the request, resolves the system and reads
 * the guest's current status. It refuses the change while a clone workunit for that guest is
 * running elsewhere, then updates each directory-sharing system in turn and queues a change
 * message for each one. The old and new values are kept in instance fields so that the audit
 * written at the end of process can report both.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//TO UPDATE STATUS of VM guests.
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestUpdateStatusProcessor extends BTSRequestProcessor
{
    /**
     * Passed straight to compareUpdatesAndWriteAudit at the end of process rather than returned
     * from getAuditSuccessCode.
     */
    private String auditSuccessCode = "HWVB0192I";
    
    /**
     * Label that pairs the old and new status in the audit value map; it is also appended to the
     * error audit parameters.
     */
    private String auditFieldName = "Update Status";
    /**
     * Filled from the database status read in process, so it stays empty if process fails before
     * that read.
     */
    private String auditOldValue = "";
    private String auditNewValue = "";
  
    public BTSQueueableRequestGuestUpdateStatusProcessor()
    {
        super();
    }


    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        String sysName = (String) this.getRequest().getParameterValue("tvpName");
        String guestName = (String) this.getRequest().getParameterValue("guestName");
        // Read before any validation, so the audit new value is set even when the request is
        // rejected below.
        this.auditNewValue = (String) this.getRequest().getParameterValue("newStatus");
        
        // Only the guest name is checked here; a system name that yields no system is caught by
        // the null check after the lookup.
        if ((guestName == null) || (guestName.length() == 0))
        {
            throw new BTSExceptionRequestProcessor("Invalid z/VM guest name");
        }
                
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        if (currSys == null)
        {
            throw new BTSExceptionRequestProcessor("Could not get system " + sysName + "for z/VM guest " + guestName);
        }
        

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating status for z/VM guest " + guestName + " (" + sysName + ") to " + this.auditNewValue + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Verify the current status of the guest and see if we can write to it.
        String guestID = sysName + "." + guestName;
        
        // Status rows are keyed by "system.guest", e.g. system SYS1 and guest LINUX01 give
        // "SYS1.LINUX01".
        UnifiedExternalReturnObject<String> statRet = ConnectionToSQLGuests.getInstance().getStatusForUser(guestID);
        if (statRet.isEndedOK() == false)
        {
            throw new BTSExceptionRequestProcessor("Error getting status for guest " + guestID);
        }
        
        // The status read here becomes the audit old value and decides whether the clone check
        // below applies.
        this.auditOldValue  = statRet.getReturnData();
        
        
        // Only these two states trigger the check; any other current status is overwritten without
        // looking at running work.
        if (("Clone Pending".equals(this.auditOldValue))|| ("Cloning".equals(this.auditOldValue)))
        {
            String cloneWorkunitName = "Clone z/VM Guest " + guestName;
            
            // A request that belongs to the clone workunit itself may change the status, so the
            // scan is skipped for it.
            if (this.getRequest().getBTSWorkunit().getName().equals(cloneWorkunitName) == false)
            {
                // Scans the requests known to the master service's worker stats; if any belongs to
                // this guest's clone workunit, the request fails before any row is changed.
                Iterator<BTSRequest> reqI = BTSMasterService.getInstance().getUserWorkerStats().keySet().iterator();
                while (reqI.hasNext())
                {
                    BTSRequest req = reqI.next();
                    if (req.getBTSWorkunit().getName().equals(cloneWorkunitName))
                    {	
                    	throw new BTSExceptionRequestProcessor("Failed to update status for guest. Clone is in progress");
                    	
                    }
                }
            }
        }
        
        // Update the guest's status on every system that shares the same directory.
        List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSys.getDirectoryID());
        // Each system sharing the directory has its own row for the guest, e.g. systems A and B
        // sharing a directory get "A.LINUX01" and "B.LINUX01" updated.
        Iterator<zVMsystem> it = sysList.iterator();
        while(it.hasNext())
        {
        	zVMsystem vmSystem = it.next();
        	String systemName = vmSystem.getName();
        	String guestSysName = systemName+"."+guestName;
        	 
        	 UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLGuests.getInstance().updateStatusForUser(guestSysName, this.auditNewValue);
                
             if (updateRet.isEndedOK() == false)
                {
                    // Throwing here stops the loop, so systems earlier in the list keep the new
                    // status, later ones keep the old, and no success audit is written.
                    throw new BTSExceptionRequestProcessor("Failed to update status for guest. RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
                }
        	 // One change message per updated system ID, addressed to the client of the current
        	 // workunit.
        	 BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMUser", guestSysName, false);
             BTSMasterService.getInstance().queueMessage(chgMsg);
        }
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Status updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The field label maps to an {old, new} pair, e.g. "Update Status" -> {"Clone Pending",
        // "Active"}.
        HashMap<String, Object[]> auditValueMap = new HashMap<String, Object[]>();
        auditValueMap.put(this.auditFieldName, new Object[] { this.auditOldValue, this.auditNewValue });
        this.compareUpdatesAndWriteAudit(this.auditSuccessCode, this.getAuditSuccessParms(), auditValueMap);
        
        
        
       
       
    }
    
    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getSystemForAuditMessage()
     */
    @Override
    protected String getSystemForAuditMessage()
    {
        return (String) this.getRequest().getParameterValue("tvpName");
    }
    
    
    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessCode()
     */
    @Override
    protected String getAuditSuccessCode()
    {
        return null; // No audit logging for success code in this context, we do it a little later in the process method 
    }


    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessParms()
     */
    @Override
    protected LinkedList<String> getAuditSuccessParms()
    {
        // Guest name first, then system name.
        return this.buildAuditParameters();
    }

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorCode()
     */
    @Override
    protected String getAuditErrorCode()
    {
        return "HWVB5192E";
    }

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorParms()
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason)
    {
        // Error parameters extend the success list to guest, system, field label and reason, e.g.
        // [LINUX01, SYS1, "Update Status", reason].
        LinkedList<String> parmList = this.buildAuditParameters();
        
        if (parmList != null)
        {
            parmList.add(this.auditFieldName);
            parmList.add(reason);
        }
        
        return parmList;
    }




    private LinkedList<String> buildAuditParameters()
    {
        return WAVEstr.convertStringsToLinkedList(new String[] { (String) this.getRequest().getParameterValue("guestName"), (String) this.getRequest().getParameterValue("tvpName") });
    }
}
