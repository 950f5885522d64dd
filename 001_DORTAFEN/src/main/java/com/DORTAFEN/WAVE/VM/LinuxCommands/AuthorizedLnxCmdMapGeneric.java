package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Description: This class is a default fail safe authorized command map that is created for distro's that are either unsupported and/or ones WAVE currently does not support.
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class AuthorizedLnxCmdMapGeneric extends AuthorizedLnxCmdMap{
	/**
	 * Description: This class is the authorized command map for generic distro's
	 */		
	public AuthorizedLnxCmdMapGeneric()
	{
	}

	/**
	 * Description: Update the map with the authorized commands
	 */		
	 @Override
	 void updateCommandsMap()
	 {
	 }

	 /**
	  * None of the four overrides adds an entry, and the constructor calls none of them, so this
	  * class contributes no commands, scripts, elevated or WAVE server entries of its own.
	  */
	 @Override
	 void updateScriptMap()
	 {
		 
	 }
	 
	/**
	 * Description: Update the map with the authorized privileged commands
	 */		
	 @Override
	 void updateElevatedCommandsMap()
	 {
	 }

	/**
     * Description: Update the privileged command map with WAVE server, database and/or install specific commands that are not needed for the standard lifecycle of the product
     */	
	@Override
	void updateWAVESRVCommandsMap()
	{
	
	}
}
