/*
 * Base for handlers that each react to one kind of BTS message descriptor. It gives subclasses the
 * listener, shared manager objects and console output filtered by verbosity. The constructor
 * stores the listener per instance but reassigns the static fields from each getInstance call, so
 * all handlers share whatever the most recent construction set. Subclasses implement
 * processMessageDesc and print through printOutput.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.CLI.BTS.WAVECLIBTSConnectionManager;
import com.DORTAFEN.WAVE.CLI.BTS.WAVECLIExecuteCommandManager;
import com.DORTAFEN.WAVE.CLI.Listeners.WAVECLIBTSListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public abstract class BTSCLIMessageDescriptorHandler {
	protected WAVECLIBTSListener outputListener; 
	protected static WAVECLIBTSConnectionManager connMgr;
	protected static WAVECLIExecuteCommandManager command; 
	protected static WAVEvariables globals;

	BTSCLIMessageDescriptorHandler(WAVECLIBTSListener listener){
		outputListener = listener;
		connMgr = WAVECLIBTSConnectionManager.getInstance();
		command = WAVECLIExecuteCommandManager.getInstance();
		globals = WAVEvariables.getInstance();
		linemodeOutputInterface = new WAVECLILinemodeOutputHandler();
	}
	public abstract void processMessageDesc(BTSMessageDescriptor msgDesc); 
	
	private WAVECLILinemodeOutputHandler linemodeOutputInterface; 
	/**
	 * With onlyIfVerbose false the text always prints. With true it prints only while the global
	 * CLI verbose flag is set, so printOutput(x, true) prints nothing when verbosity is off.
	 */
	protected void printOutput(String output, boolean onlyIfVerbose){
		if(!onlyIfVerbose){
			linemodeOutputInterface.printOutput(output);
		} else if(globals.isCLIVerbose()){
			linemodeOutputInterface.printOutput(output);
		}
	}
	
}
