package com.DORTAFEN.WAVE.CLI.utils;

import com.DORTAFEN.WAVE.CLI.Handlers.WAVECLILinemodeIANHandler;
import com.DORTAFEN.WAVE.CLI.Handlers.WAVECLIWindowedIANHandler;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIIANProcessInterface;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Factory used to get the correct IAN message handler
 * 
 */
@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVECLIIANHandlerFactory {
	
	/**
	 * Method for retrieving the correct IAN handler
	 * 
	 * @param outputHandler
	 * 			-Output handler used to interact with the user
	 * 
	 * @return
	 * 		IANHandler interface for handling corresponding messages
	 */
	public static WAVECLIIANProcessInterface getIANHandler(WAVECLIOutputInterface outputHandler){
		// System.console() is null when the JVM has no interactive console, for example with
		// redirected input or output or no terminal attached. The windowed handler is then used
		// instead of line mode.
		if (System.console() != null)
			return new WAVECLILinemodeIANHandler(outputHandler);
		else{
			return new WAVECLIWindowedIANHandler(outputHandler);
		}
		
	}

}
