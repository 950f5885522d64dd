package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Description: A map of authorized commands that can be run on the RHEL distro
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class AuthorizedLnxCmdMapRHEL6 extends AuthorizedLnxCmdMapRHEL{
	/**
	 * Description: This class is the authorized command map for RHEL6
	 */		
	public AuthorizedLnxCmdMapRHEL6()
	{
		super();
	}

	/**
	 * Description: Update the map with the authorized commands
	 */		
	@Override
	protected void updateCommandsMap()
	{		
		// Keeps every RHEL entry and adds only mkfs.ext4 and e2fsck. The other maps come unchanged
		// from the parent.
		super.updateCommandsMap();
		addCmdParam("mkfs.ext4","*");
		addCmdParam("e2fsck","*");
	}
}
