package com.DORTAFEN.WAVE.CLI.utils;

import com.DORTAFEN.WAVE.CLI.Handlers.WAVECLILinemodePasswordHandler;
import com.DORTAFEN.WAVE.CLI.Handlers.WAVECLIWindowedPasswordHandler;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIAbstractPasswordHandler;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Factory used to get the correct authentication handler
 * 
 */
@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVECLIPasswordHandlerFactory {

	/**
	 * Method for retrieving the correct authentication handler
	 * 
	 * @param outputHandler
	 * 			-output handler used to prompt the user about the login to a server
	 * 
	 * @return
	 * 		Authentication handler interface
	 */
	public static WAVECLIAbstractPasswordHandler getPasswordHandler(
			WAVECLIOutputInterface outputHandler) {
		// Line mode needs an interactive console. Without one, System.console() returns null, for
		// example under redirected streams, so the login prompt falls back to the windowed
		// handler.
		if (System.console() != null)
			return new WAVECLILinemodePasswordHandler(outputHandler);
		else {
			return new WAVECLIWindowedPasswordHandler(outputHandler);
		}
	}

}
