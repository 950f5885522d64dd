/*
 * Polls a guest's console output until every configured wait stage's end text has appeared or the
 * timeout runs out, then hands the outcome to subclass hooks. The request supplies the hypervisor
 * ID, guest name, timeout in seconds, encoded stage list and the key of a shared sync lock. Each
 * round closes the guest's console through the API connection, reads the resulting spool file and
 * marks stages done. Between rounds it waits up to 10 seconds on the lock, which another thread
 * can use to cancel the request. Subclasses implement requestEndedOK and requestEndedNotOK.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.descriptors.WaitStageDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class BTSQueueableRequestGuestWaitConsoleOutputAbstractProcessor extends BTSRequestProcessor
{
	
	/**
	 * Throws if the hypervisor is unknown, the lock is released by a canceller, an API connection
	 * cannot be obtained, or the timeout passes before all stages are done.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String hypervisorID = (String)getRequest().getParameterValue("tvpID");
		String targetGuestName = (String)getRequest().getParameterValue("targetGuestName");
		String timeout=(String)getRequest().getParameterValue("timeout");
		String waitStages=(String)getRequest().getParameterValue("waitStages");
		String waitENQ=(String)getRequest().getParameterValue("waitEnq");
		
		
		zVMsystem currSys=zVMsystemManager.getInstance().getSystemByName(hypervisorID);
		if (currSys==null)
		{
			throw new BTSExceptionRequestProcessor("Could not located hypervisor with ID "+hypervisorID+" in the Hypervisor Manager");
		}
		
		updateProgress(30);
		
		List<WaitStageDescriptor> waitDescList=new ArrayList<WaitStageDescriptor>();
		// Stages are separated by "<#StageSep#>" and each is "ordinal;endText;progress", so
		// "2;LOGIN OK;80" waits for "LOGIN OK" and sets progress 80. End text cannot contain ';',
		// and a stage with fewer than three parts or non-numeric numbers throws.
		String[] stages=waitStages.split("<#StageSep#>");
		for (int i=0;i<stages.length;i++)
		{
			String tmpStage=stages[i];
			String[] tmpStageParts=tmpStage.split(";");
			String stageOrdinal=tmpStageParts[0];
			String stageEndIndication=tmpStageParts[1];
			String stageProgress=tmpStageParts[2];
			
			WaitStageDescriptor newStageDesc=new WaitStageDescriptor(Integer.parseInt(stageOrdinal), stageEndIndication, Integer.parseInt(stageProgress));
			
			waitDescList.add(newStageDesc);
		}
		// Uses the descriptor's own ordering; both loops below walk the list in that order.
		Collections.sort(waitDescList);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Waiting for console output ("+timeout+" seconds)", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		boolean allStagesDone=false;
		int currTimeoutCount=0;
		// Each round adds 10 to the counter, so timeout 25 runs rounds at 0, 10 and 20: three
		// rounds.
		int timeoutValue=Integer.parseInt(timeout);
		String waitObjectStr=waitENQ;
		// The lock is looked up by the waitEnq key so a canceller holding the same key can wake
		// this loop and set a releaser.
		WAVESyncLock waitObject=WAVESyncObjectRepository.getInstance().getSyncObjectForID(waitObjectStr);
		
		while(!allStagesDone && currTimeoutCount<timeoutValue)
		{
			String consoleOutput="";
			ConnectionTozVMAPI apiConn=null;
			try 
			{
				// A connection is requested anew on every round.
				apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
			} 
			catch (BTSNoSuchElementException e)
			{
				throw new BTSExceptionRequestProcessor(e.getMessage());
			}			
			UnifiedExternalReturnObject<String> sendSpoolRet=apiConn.guestCloseConsole(getAuditToken(), getRequestor(), targetGuestName, currSys.getLongServiceMachineName());
			// The close reply names the spool file between " AS " and " RECS "; "... AS 0042 RECS
			// ..." gives spool ID "0042". If either marker is missing no stage is checked this
			// round and the loop just waits.
			if (sendSpoolRet.isEndedOK() && sendSpoolRet.getReturnData()!=null && sendSpoolRet.getReturnData().indexOf(" AS ")>-1 && sendSpoolRet.getReturnData().indexOf(" RECS ")>-1)
			{
				String resp=sendSpoolRet.getReturnData();
				String spoolID=resp.substring(resp.indexOf(" AS ")+4,resp.indexOf(" RECS ")).trim();
				UnifiedExternalReturnObject<String> consoleOutputRet=apiConn.guestConsoleOuputGet(getAuditToken(), getRequestor(), targetGuestName, spoolID);
				if (consoleOutputRet.isEndedOK())
				{
					// If reading the spool fails, consoleOutput stays empty and no stage matches
					// this round.
					consoleOutput=consoleOutputRet.getReturnData();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Got console output: "+consoleOutput, WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				// Only the first not-done stage whose end text appears is taken per round.
				int stepOrdinalFoundDone=-1;
				Iterator<WaitStageDescriptor> descI=waitDescList.iterator();
				while (descI.hasNext())
				{
					WaitStageDescriptor tmpWaitDesc=descI.next();
					if (!tmpWaitDesc.isStageDone() && consoleOutput.contains(tmpWaitDesc.getWaitStageEndIndication()))
					{
						stepOrdinalFoundDone=tmpWaitDesc.getStageOrdinal();
						break;
					}
				}
				
				// An ordinal of 0 or below is never acted on, since -1 is the not-found marker and
				// the check is > 0.
				if (stepOrdinalFoundDone>0)
				{
					int stageDoneCount=0;
					descI=waitDescList.iterator();
					while (descI.hasNext())
					{
						WaitStageDescriptor tmpWaitDesc=descI.next();
						
						if (!tmpWaitDesc.isStageDone())
						{
							// Every not-done stage at or below the found ordinal is marked done
							// too: finding ordinal 3 marks 1, 2 and 3, and progress ends at the
							// last one reached in list order.
							if (tmpWaitDesc.getStageOrdinal()<=stepOrdinalFoundDone)
							{
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Found stage "+tmpWaitDesc.getStageOrdinal()+" done", WAVEDebug.DEBUG_LVL_INFORMATION);
								tmpWaitDesc.setStageDone(true);
								updateProgress(tmpWaitDesc.getStageProgress());
								stageDoneCount++;
							}
						}
						else
						{
							stageDoneCount++;
						}
					}
					
					if (stageDoneCount==waitDescList.size())
					{
						allStagesDone=true;
					}
				}
			}
			try 
			{
				// wait must run while holding the lock's monitor; the counter adds 10 even when
				// notified early, so a wake-up shortens the real time waited.
				synchronized (waitObject) 
				{
					waitObject.wait(10000);
					currTimeoutCount+=10;
					// A non-null releaser means the request was canceled; the lock is removed from
					// the repository before throwing.
					if (waitObject.getReleaser()!=null)
					{
						WAVESyncObjectRepository.getInstance().removeSyncObject(waitObjectStr);
						throw new BTSExceptionRequestProcessor("Process Canceled: "+waitObject.getReleaser());
					}
				}
			}
			catch (InterruptedException e) 
			{
				// An interrupt stops polling; unless all stages were already done, this falls into
				// the timeout failure below.
				break;
			}
		}
		WAVESyncObjectRepository.getInstance().removeSyncObject(waitObjectStr);
		
		// requestEndedNotOK runs before the exception, so the subclass hook sees both timeout and
		// interrupt.
		if (!allStagesDone)
		{
			requestEndedNotOK(currSys, targetGuestName);
			throw new BTSExceptionRequestProcessor("Timeout reached for request, not all stages completed");
		}
		else
		{
			requestEndedOK(currSys, targetGuestName);
		}
		// Reached only on success, since the failure branch throws.
		updateProgress(100);
	}
	
	protected abstract void requestEndedOK(zVMsystem system, String guestName);
	
	protected abstract void requestEndedNotOK(zVMsystem system, String guestName);

}
