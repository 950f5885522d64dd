/*
 * Runs the BTS shutdown sequence on its own thread. It queues a notice, stops the master service,
 * its scheduler and its user worker pool, then logs each request task that the pool handed back
 * unexecuted. Every step goes through the BTSMasterService singleton, and start and completion are
 * logged at information level.
 */
package com.DORTAFEN.WAVE.BTS.Threads;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Request.Executors.BTSRequestExecutor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

@Copyright(value ="Licensed Materials - Property of ExampleSoft 5648-AE1 (c) Copyright ExampleSoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.")
public class BTSShutdownThread extends Thread {

	public BTSShutdownThread() {
		super("BTS Shutdown Thread");
	}
	
	@Override
	public void run() {
		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "BTS Shutdown started.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The notice is addressed to a freshly constructed BTSClient with a null second argument,
		// and it is queued before terminate is called.
		BTSClientMessage msg = new BTSClientMessage(new BTSClient(), null, "BTS Shutting down");
		msg.setNotificationLevel(2);
		
		BTSMasterService.getInstance().queueMessage(msg);
		BTSMasterService.getInstance().terminate();
		BTSMasterService.getInstance().terminateScheduler();
		// Every task handed back must be a BTSRequestExecutor, since the cast below throws
		// ClassCastException for any other Runnable.
		List<Runnable> wrkList = BTSMasterService.getInstance().terminateUserWorkerManager();
		
		Iterator<Runnable> remainingTaskI = wrkList.iterator();
		while (remainingTaskI.hasNext()) {
			BTSRequestExecutor tmpExecutor = (BTSRequestExecutor) remainingTaskI.next();
			
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Workunit " +tmpExecutor.getBTSRequest().getBTSWorkunit().getWorkunitBTSID() + " " + "was not executed due to shutdown.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "BTS Shutdown completed.", WAVEDebug.DEBUG_LVL_INFORMATION);
	}

}
