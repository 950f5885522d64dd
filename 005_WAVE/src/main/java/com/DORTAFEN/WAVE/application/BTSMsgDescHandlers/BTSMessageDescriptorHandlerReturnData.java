/*
 * Delivers a workunit's returned data to the thread waiting on it. It polls every 50 ms until the
 * sync object repository has a lock object for the message's workunit ID, and gives up once the
 * configured default timeout runs out. It then stores the return data in that lock, marks the lock
 * released and wakes every thread waiting on it.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSMessageDescriptorHandlerReturnData extends BTSMessageDescriptorHandler
{
	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc)
	{
		String btsWUID = msgDesc.getBTSWUID();
		
		WAVEDebug.debugMsg(getClass().getName(),"Got returned data for workunit: " + btsWUID, WAVEDebug.DEBUG_LVL_DEBUG);
		
		//wait for the sync object to be created
		int iterationWaitTime = 50;
		int totalWaitTime = WAVEvariables.getInstance().getSRFDefaultTO();
		int currentWaitTime = 0;
		// With a timeout of 1000, the loop keeps running while the counter is at most 950, so it
		// sleeps at most 20 times, for 1000 ms in total.
		while((!WAVESyncObjectRepository.getInstance().doesSyncObjectForIDExist(btsWUID)) && currentWaitTime <= (totalWaitTime - iterationWaitTime))
		{
			try
			{
				// The counter moves before the sleep, so a sleep that is interrupted still counts
				// a full step toward the timeout.
				currentWaitTime += iterationWaitTime;
				Thread.sleep(iterationWaitTime);
			}
			catch (InterruptedException e)
			{
				WAVEDebug.debugMsg(e);
			}
		}
		
		// This holds only after the loop has used up its time budget; for example, 1000 > 950
		// after the 20th sleep.
		if(currentWaitTime > totalWaitTime - iterationWaitTime)
		{
			WAVEDebug.debugMsg(getClass().getName(), "Timeout reached while waiting for lock object for workunit " + btsWUID + ". Returning.", WAVEDebug.DEBUG_LVL_ERROR);
			
			return;
		}
		
		WAVESyncLock lockBTSWUID = WAVESyncObjectRepository.getInstance().getSyncObjectForID(btsWUID);
		// Data, releaser and flag are all set while holding the monitor and before notifyAll, so
		// woken waiters see all three.
		synchronized (lockBTSWUID)
		{	
			WAVEDebug.debugMsg(getClass().getName(),"Setting data in the returned object for workunit " + btsWUID + ".", WAVEDebug.DEBUG_LVL_DEBUG);
			lockBTSWUID.setSyncData(msgDesc.getReturnData());
			lockBTSWUID.setReleaser(getClass().getName());
			lockBTSWUID.setReleased(true);
	
			try
			{
				WAVEDebug.debugMsg(getClass().getName(),"Finished updating the returned object with the new data for workunit " + btsWUID + ". Notifying all.", WAVEDebug.DEBUG_LVL_DEBUG);
				lockBTSWUID.notifyAll();
			}
			catch (IllegalMonitorStateException e)
			{
				WAVEDebug.debugMsg(getClass().getName(),"An exception was thrown due to a thread listener timeout for workunit " + btsWUID + ". Please continue to use the system as intended.", WAVEDebug.DEBUG_LVL_ERROR);
				WAVEDebug.debugMsg(e);
			}
		}
		
		WAVEDebug.debugMsg(getClass().getName(),"Exiting after updating the returned object for workunit " + btsWUID + ".", WAVEDebug.DEBUG_LVL_DEBUG);
		
	}

}
