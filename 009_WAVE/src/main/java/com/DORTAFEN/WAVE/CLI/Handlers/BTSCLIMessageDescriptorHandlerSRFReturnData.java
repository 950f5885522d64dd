/*
 * Delivers the data returned for a finished workunit to the thread waiting on that workunit's sync
 * lock. It polls the sync object repository every 50 ms until a lock exists under the workunit ID.
 * It then stores the data, records the releaser's class name, marks the lock released and wakes
 * all waiters under the lock's monitor.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorSRFReturnData;
import com.DORTAFEN.WAVE.CLI.Listeners.WAVECLIBTSListener;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class BTSCLIMessageDescriptorHandlerSRFReturnData extends
		BTSCLIMessageDescriptorHandler {

	public BTSCLIMessageDescriptorHandlerSRFReturnData(WAVECLIBTSListener listener) {
		super(listener);
	}

	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		
		BTSMessageDescriptorSRFReturnData desc = (BTSMessageDescriptorSRFReturnData) msgDesc;
		String endedWorkunit = desc.getBTSWUID(); 
		printOutput("Got returned data for workunit: " + endedWorkunit, true);
		
		// wait until a sync lock has been registered for this workunit
		while(!WAVESyncObjectRepository.getInstance().doesSyncObjectForIDExist(endedWorkunit)){
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		WAVESyncLock lockBTSWUID = WAVESyncObjectRepository.getInstance().getSyncObjectForID(endedWorkunit);
		
		synchronized(lockBTSWUID){
			lockBTSWUID.setSyncData(desc.getReturnData());
			lockBTSWUID.setReleaser(this.getClass().getName()); 
			lockBTSWUID.setReleased(true);
			lockBTSWUID.notifyAll();
		}
	}
}
