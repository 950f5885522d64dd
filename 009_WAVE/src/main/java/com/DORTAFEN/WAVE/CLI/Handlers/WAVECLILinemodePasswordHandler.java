/*
 * Reads a password from the system console without echo, after printing the base class's info
 * line, and returns it as a String.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIAbstractPasswordHandler;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class WAVECLILinemodePasswordHandler extends WAVECLIAbstractPasswordHandler {
	
	public WAVECLILinemodePasswordHandler(WAVECLIOutputInterface outputHandler) {
		super(outputHandler);
	}


	@Override
	public String getPassword() {
		if(System.console()!=null){
			outputHandler.printOutput(getInfoLine());
			String passPrompt = WAVECLILinemodeOutputHandler.OUTPUT_PROMPT+"Password: "; 
			return new String(System.console().readPassword(passPrompt));
		}
		// With no console attached, for example when input or output is redirected, nothing is
		// printed and null is returned.
		return null;
	}

}
