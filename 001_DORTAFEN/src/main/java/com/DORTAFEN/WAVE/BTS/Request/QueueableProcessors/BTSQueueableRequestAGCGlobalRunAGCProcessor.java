/*
 * Runs AGC over the guests of each directory. For each directory it picks the first system that
 * passes checkSystem and whose guest names load, then runs one reused guest AGC processor for each
 * guest under a per-guest enqueue. The request's own parameters serve as that processor's input.
 * Guests the child reports as updated are gathered for every system in their directory, and batch
 * change messages are queued per system after all guests have run. Progress reaches 20 after
 * discovery, rises in steps across the guests and ends at 100.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestAGCGlobalRunAGCProcessor extends BTSRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		// Get the "shouldIncludeFirst" input.
		// If the flag is true - AGC properties that are marked as FirstDiscovery will be applied on the guest
		// if the guest is part of an AGC group
		// If the flag is false - AGC properties that are marked as FirstDiscovery will NOT be applied on the guest

		String includeFirst = (String) getRequest().getParameterValue("shouldIncludeFirst");
		// Boolean.parseBoolean gives true only for the text true, in any case, so a missing
		// parameter means false.
		Boolean isIncludeFirst = Boolean.parseBoolean(includeFirst);

		if (isIncludeFirst)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Properties which are marked for first discovery will be assigned to matching guests.", WAVEDebug.DEBUG_LVL_DEBUG);
		}
		else
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Properties which are marked for first discovery will not be assigned to matching guests.", WAVEDebug.DEBUG_LVL_DEBUG);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving all existing z/VM guests...", WAVEDebug.DEBUG_LVL_INFORMATION);
		Collection<zVMDirectory> dirList = zVMDirectoryManager.getInstance().getAllDirectories();
		
		// Capacity is the directory count plus one with a load factor of 1, so one entry per
		// directory fits without a resize. The first two maps are keyed by directory ID and the
		// third by the chosen system's name.
		HashMap<Integer, List<zVMsystem>> dirToSysList = new HashMap<Integer, List<zVMsystem>>(dirList.size() + 1, 1);
		HashMap<Integer, zVMsystem> dirToSelectedSysMap = new HashMap<Integer, zVMsystem>(dirList.size() + 1, 1);
		HashMap<String, List<String>> sysNameToGuestsMap = new HashMap<String, List<String>>(dirList.size() + 1, 1);
		
		List<zVMsystem> sysList = null;
		String sysCheckRet = null;
		int totGuestsCounter = 0;
		for (zVMDirectory dir : dirList)
		{
			sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(dir.getDirectoryID());
			// Systems are tried in order; the first one that passes the check and loads its guest
			// names is recorded for the directory, and the break skips the rest, so each directory
			// contributes at most one system's guests.
			for (zVMsystem tmpSys : sysList)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Processing guests in Directory " + dir.getName() + " (system " + tmpSys.getName() + ")...", WAVEDebug.DEBUG_LVL_INFORMATION);

				// Check only the one system (not all of them)
				sysCheckRet = checkSystem(tmpSys, tmpSys.getName());
				// checkSystem returns an empty string when the system is usable and otherwise the
				// reason it is skipped.
				if (sysCheckRet.length() > 0)
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "z/VM system " + tmpSys.getName() + " skipped: " + sysCheckRet, WAVEDebug.DEBUG_LVL_INFORMATION);
				else
				{
					UnifiedExternalReturnObject<List<String>> guestNameRet = ConnectionToSQLGuests.getInstance().getAllGuestNamesInSystem(tmpSys.getName());
					if (!guestNameRet.isEndedOK())
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "z/VM system " + tmpSys.getName() + " skipped: failed to load z/VM guests from knowledgebase. RC: " + guestNameRet.getRC() + ", RS: " + guestNameRet.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);
					else
					{
						// The directory's full system list is kept so updates can later be sent to
						// every system of the directory, not only the one the guests were read
						// from.
						dirToSysList.put(dir.getDirectoryID(), sysList);
						dirToSelectedSysMap.put(dir.getDirectoryID(), tmpSys);
						
						List<String> retGuestNamesList = guestNameRet.getReturnData();
						// Systems with no guests stay out of the name map, and the run loop below
						// skips them.
						if (retGuestNamesList.size() > 0)
							sysNameToGuestsMap.put(tmpSys.getName(), retGuestNamesList);
							
						totGuestsCounter += retGuestNamesList.size();
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Done processing Directory " + dir.getName() + " (system " + tmpSys.getName() + "), " + retGuestNamesList.size() + " z/VM guests found.", WAVEDebug.DEBUG_LVL_INFORMATION);
						break;
					}
				}
			}
		}
		
		updateProgress(20);
		
		// With nothing to run, the method returns with progress left at 20 rather than 100.
		if (totGuestsCounter == 0)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No eligible z/VM guests found for processing.", WAVEDebug.DEBUG_LVL_INFORMATION);
			return;
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Running AGC on " + totGuestsCounter + " z/VM guests...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The guest runs share 70 points of progress; for 40 guests each adds 1.75, so from a
		// progress of 20 the first guests report 21, 23 and 25, and the last reaches 90 before the
		// final 100.
		double incPerGuest = 70D / totGuestsCounter;
		double currProgress = getRequest().getProgress();

		// One child processor is reused for all guests and shares this request, so its inputs are
		// request parameters that must be set before each run: the flag and the notification
		// switch here, and tvpName and guestName inside the loops.
		BTSQueueableRequestGuestAGCRunProcessor agcRunProcessor = new BTSQueueableRequestGuestAGCRunProcessor();
		agcRunProcessor.setRequest(getRequest());
		getRequest().putParameter("shouldIncludeFirst", includeFirst);
		// Child notifications are turned off because this processor queues batch change messages
		// itself at the end.
		getRequest().putParameter("sendBTSNotifications", Boolean.FALSE.toString());
		
		List<String> updatedGuestsLst;
		HashMap<zVMsystem, List<String>> sysToUpdatedGuestMap = new HashMap<zVMsystem, List<String>>();
		BTSMessagezVMBatchObjectChanged chg;
		boolean didEnq = false;
		String waveUserName = getRequestor();
		String enqName = null;
		String clientType = getRequest().getBTSWorkunit().getClient().getType();
		
		for (Map.Entry<Integer, zVMsystem> entry : dirToSelectedSysMap.entrySet())
		{
			String sysName = entry.getValue().getName();
			getRequest().putParameter("tvpName", sysName);
			
			List<String> guestNamesForSystem = sysNameToGuestsMap.get(sysName);
			// Systems without guests are not in the map
			if (guestNamesForSystem == null)
				continue;

			for (String guestName : guestNamesForSystem)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Running AGC on z/VM guest " + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				getRequest().putParameter("guestName", guestName);
				
				// "pause" the parent request for now.
				getRequest().pauseProgress();
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Running AGC on z/VM guest " + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				
				// The enqueue name combines directory ID and guest name; for example, directory 3
				// and guest LINUX01 give USER_UPDATE_ENQ_3.LINUX01, so guests with the same name
				// in different directories lock separately.
				enqName = "USER_UPDATE_ENQ_";
				enqName += entry.getKey() + "." + guestName;
				// Reset for each guest so the finally block dequeues only what this iteration
				// acquired.
				didEnq = false;

				try
				{
					// If the enqueue is not granted, the thrown exception is logged by the catch
					// below and the loop moves on to the next guest without running AGC.
					didEnq = WRS.getInstance().ENQ(enqName, waveUserName, clientType);
					if (!didEnq)
						throw new BTSExceptionRequestProcessor("Failed to gain exclusive access to z/VM guest");

					agcRunProcessor.runInternalProcessor();
					
					if (agcRunProcessor.wasGuestUpdated())
					{
						// Guest successfully updated. We need to refresh this guest on all systems in
						// this guest's directory
						
						List<zVMsystem> sysLst = dirToSysList.get(entry.getKey());
						// An updated guest is added to the list of every system in its directory,
						// keyed by the system object.
						for (zVMsystem tSys : sysLst)
						{
							updatedGuestsLst = sysToUpdatedGuestMap.get(tSys);
							if (updatedGuestsLst == null)
							{
								updatedGuestsLst = new ArrayList<String>();
								sysToUpdatedGuestMap.put(tSys, updatedGuestsLst);
							}
							updatedGuestsLst.add(guestName);
						}
					}
				}
				catch (BTSExceptionRequestProcessor e)
				{
					// A failure for one guest is logged as an error and does not stop the
					// remaining guests.
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
				}
				catch (BTSExceptionSRFRequestProcessor e)
				{
					// Ignored
				}
				finally
				{
					if (didEnq)
						WRS.getInstance().DEQ(enqName, waveUserName, clientType);
				}
				
				// Progress resumes after the finally block, so it runs whether the child succeeded
				// or threw one of the two caught exceptions.
				getRequest().resumeProgress();
				
				currProgress += incPerGuest;
				if ((int) currProgress > getRequest().getProgress())
					// Only report when the whole-number progress actually advances
					updateProgress((int) currProgress);
			}
		}
		
		// For each system with updates, a batch message listing its updated guests is queued for
		// every system of that system's directory.
		for (Map.Entry<zVMsystem, List<String>> entry : sysToUpdatedGuestMap.entrySet())
		{
			List<zVMsystem> sysLst = dirToSysList.get(entry.getKey().getDirectoryID());
			for (zVMsystem tSys : sysLst)
			{
				chg = new BTSMessagezVMBatchObjectChanged(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMUser", tSys.getName(), entry.getValue());
				BTSMasterService.getInstance().queueMessage(chg);
			}
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Done running AGC on all z/VM guests.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		updateProgress(100);
	}

	/**
	 * Every audit hook returns null, so this request supplies no audit code or parameters.
	 */
	@Override
	protected String getSystemForAuditMessage()
	{
		return null;
	}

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
}
