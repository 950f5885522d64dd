/*
 * Reacts to the end of a BTS workunit. It prints the workunit ID when verbose output is on, then
 * always wakes the master thread through the command manager, whatever the outcome. It reads only
 * the generic descriptor, so no cast is needed.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.CLI.Listeners.WAVECLIBTSListener;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class BTSCLIMessageDescriptorHandlerBTSWorkunitEnded extends
		BTSCLIMessageDescriptorHandler {

	public BTSCLIMessageDescriptorHandlerBTSWorkunitEnded(WAVECLIBTSListener listener) {
		super(listener);
	}

	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		printOutput("Workunit Ended: " + msgDesc.getBTSWUID(), true);
		command.notifyMasterThreadOfWorkunitCompletion();
	}
}
