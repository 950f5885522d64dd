/*
 * Dissociates one z/VM system from a device pool as a queued request. It reads the pool and system
 * IDs from the request and checks that the pool exists in memory. It then removes the association
 * in the SQL store. Only when that succeeds does it drop the association from the in-memory pool
 * and queue a pool-changed message for the requesting client. Failures throw
 * BTSExceptionRequestProcessor, and the audit hooks read the two IDs that process keeps in fields,
 * so process must run before them.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright(value = "Licensed Materials - Property of ExampleCorp 5648-AE1 (c) Copyright ExampleCorp 2014, 2016.  All Rights Reserved. US Government Users Restricted"
		           + " Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCorp.")
public class BTSQueueableRequestDevicePoolDisassocSystemProcessor extends BTSRequestProcessor
{
	
	private String devPoolID = null;
	private String systemID = null;
	
    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
    	
    	// Both fields are set before any check can throw, so the audit hooks see the requested IDs
    	// even when the pool lookup fails.
    	devPoolID = (String)getRequest().getParameterValue("DevPoolID");//$NON-NLS-1$
    	systemID = (String)getRequest().getParameterValue("systemID"); //$NON-NLS-1$
    	
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Trying to dissociate device pool " + devPoolID + " from system "
                                                                                                                + systemID, WAVEDebug.DEBUG_LVL_INFORMATION); //$NON-NLS-1$
        // The pool is looked up in memory before the SQL call, so an unknown pool ID fails without
        // touching the database.
        DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
        if (tmpPool == null)
        {
            throw new BTSExceptionRequestProcessor("Could not find device pool " + devPoolID);//$NON-NLS-1$
        }
        /**
         * Perform disassociation
         */
        UnifiedExternalReturnObject<Boolean> delRet = ConnectionToSQLDevices.getInstance().disAssociateSystemFromDevicePool(devPoolID, systemID);
        
        // The in-memory pool, the success log and the client message change only after the
        // database update ends OK.
        if(delRet.isEndedOK())
        {
            // systemID is passed to getSystemByName, so the system ID parameter is used here as
            // the system's name.
            tmpPool.deassociateSystem(zVMsystemManager.getInstance().getSystemByName(systemID));
            String finalMsg = "Successfully dissociated device pool " + devPoolID + " from system " + systemID;//$NON-NLS-1$
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), finalMsg, WAVEDebug.DEBUG_LVL_INFORMATION);
            // The message names the object type "zVMDevicePool" and the pool ID, and is addressed
            // to the client of this request's work unit.
            BTSMessagezVMObjectChanged addedMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
                                                                           getClass().getName(), "zVMDevicePool", devPoolID, true);//$NON-NLS-1$
            
            BTSMasterService.getInstance().queueMessage(addedMsg);

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), finalMsg, WAVEDebug.DEBUG_LVL_INFORMATION);
        }
        else
        {
            String finalMsg = "Failed to dissociate device pool " + devPoolID + " from system " + systemID + " ";//$NON-NLS-1$
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                                                                      finalMsg, WAVEDebug.DEBUG_LVL_INFORMATION);

            // This second entry is logged at error level and appends the database result's short
            // message; the thrown exception carries only finalMsg, without that reason.
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                                                                      finalMsg + delRet.getMessage().getShortMessage(), WAVEDebug.DEBUG_LVL_ERROR);
            BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor(finalMsg);
            throw e;
        }
    }

	@Override
	protected  String getSystemForAuditMessage()
	{
		// Audit messages for this request are tied to the system being dissociated.
		return systemID;
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0364I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		// Success parameters are ordered pool ID then system ID; the error parameters add the
		// reason as a third item.
		return WAVEstr.convertStringsToLinkedList(new String[]{devPoolID, systemID});
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5364E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		return WAVEstr.convertStringsToLinkedList(new String[]{devPoolID, systemID, reason});
	}

}
