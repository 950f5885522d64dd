/*
 * Waits for a z/VM guest in a named system to signal that activation has finished, using a shared
 * sync object that is looked up by guest ID. process reads the request parameters and confirms the
 * system exists. It then holds the sync object's monitor while waiting up to the timeout, logging
 * each stage to the COR entry log. A non-null releaser after the wait means the signal arrived;
 * otherwise the timeout is either logged or raised as a failure, depending on a request flag. Once
 * the wait ends, the sync object is removed from the repository, and the audit hooks report the
 * guest and system names.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "+
        "(c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights "+
        "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSQueueableRequestGuestActivateWaitProcessor extends BTSRequestProcessor
{
	/*
	 *  VM Request processing
	 */
	@SuppressWarnings("synthetic-access")
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String sysName = (String)this.getRequest().getParameterValue("tvpName");

		String guestName = (String)this.getRequest().getParameterValue("guestName");
		// This must be a decimal integer string, because it is parsed before the try block, so a
		// bad value escapes as a NumberFormatException rather than being logged.
		String waitSeconds = (String)this.getRequest().getParameterValue("waitSeconds");
		String throwExceptionOnTimeout = (String)this.getRequest().getParameterValue("ThrowExceptionOnTImeout");
		// This is compared with "YES" without a null check, so a missing value fails before any
		// waiting begins.
		String useConnectableSyncObject = (String)this.getRequest().getParameterValue("UseConnectableSyncObject");
		
		// For example, system "SYS1" and guest "LINUX01" give "SYS1.LINUX01", which is used in
		// messages and as the base of the sync object ID.
		String guestID = sysName + "." + guestName;
		zVMsystem currSys = null;
		
		//////////////////////////////////
		// System lookup
		//////////////////////////////////
		if (guestName != null && guestName.length() != 0)
		{
			// Lookup the system object
			currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			
			// If we couldn't get the system based on the specified name, then fail
			if (currSys == null)
				throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}
		else
			throw new BTSExceptionRequestProcessor("Invalid guest name");


		//////////////////////////////////
		// Initiate the GuestWait
		//////////////////////////////////
		int sleepSeconds = Integer.parseInt(waitSeconds);
		// Converts seconds to milliseconds for the wait; for example, "30" becomes 30000.
		sleepSeconds *= 1000;
		String syncObjectID;
		WAVESyncLock syncObject = null;
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Waiting for z/VM guest " + guestName + " in z/VM system " + sysName + " to finish activation...", WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Wait parameters: [Timeout = " + waitSeconds + " seconds], [End with error if timeout expires = " + throwExceptionOnTimeout + "], [Consider Guest active when connectable = " + useConnectableSyncObject + "]", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Lookup the sync object based on the reference passed in
		
		if (useConnectableSyncObject.equals("YES"))
		{
			// Assume that we are only concerned about network connectivity
			syncObjectID = guestID + ".connectable";
		}
		else
		{
			// Assume we are concerned about full completion
			syncObjectID = guestID;
		}
		// With the connectable flag set, the example ID becomes "SYS1.LINUX01.connectable", so the
		// wait is released by a different signal than full activation.
		syncObject = WAVESyncObjectRepository.getInstance().getSyncObjectForID(syncObjectID);
		
		// Wait for the GuestWait
		try 
		{ 
			// The monitor is held while the locker details are recorded and during the wait, so
			// that waitForReleaser runs while owning the object's lock.
			synchronized(syncObject)
			{
				// Record the requesting user and client address as the locker
				syncObject.setLocker(this.getRequest().getBTSWorkunit().getClient().getWAVEUserName()+" From "+this.getRequest().getBTSWorkunit().getClient().getConnectedFromIP());
				syncObject.setLockTime(System.currentTimeMillis());
				waitForReleaser(syncObject, sleepSeconds);
			}
			// A releaser is read after the monitor is released; the code treats null as a timeout.
			String releaseInfo = syncObject.getReleaser();
		
			if (releaseInfo != null)
			{
				// We were signaled - activation completed
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Activation complete signal received from " + releaseInfo + ".", WAVEDebug.DEBUG_LVL_INFORMATION);		
			}
			else
			{
				// We timed out, fail if specified to
				
				if (throwExceptionOnTimeout.equals("YES"))
					throw new BTSExceptionRequestProcessor("Wait timeout encountered, failing action...");
				else
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Wait timeout encountered, terminating Wait...", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}
		catch (BTSExceptionRequestProcessor e) 
		{ 
			// Rethrowing here keeps the timeout failure from falling into the generic catch below,
			// which only logs and does not fail the request.
			throw new BTSExceptionRequestProcessor(e.getMessage()); 
		}
		catch (Exception e)
		{ 
			// Exception from signal or internal error
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Wait for activation interrupted, signal of type: " + e.getClass().getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		finally
		{
			// Clear the sync object for this requester
			WAVESyncObjectRepository.getInstance().removeSyncObject(syncObjectID);
		}
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		return (String)this.getRequest().getParameterValue("tvpName");
	}
	
	
	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0195I";
	}


	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}


	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5195E";
	}


	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		LinkedList<String> parmList = buildAuditParameters();
		
		// The reason is appended only when a list was built, so it becomes the third entry after
		// the guest and system names.
		if (parmList != null)
			parmList.add(reason);
		
		return parmList;
	}
	
	/*
	 * Builds the parameter list for the audit messages (guest name, system name)
	 */
	private LinkedList<String> buildAuditParameters()
	{
		// The order is guest name then system name, matching the audit parameters that both the
		// success and error codes use.
		return WAVEstr.convertStringsToLinkedList(new String[]{(String)this.getRequest().getParameterValue("guestName"), (String)this.getRequest().getParameterValue("tvpName")});
	}
}
