package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Description: A map of authorized commands that can be run on the SLES11
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class AuthorizedLnxCmdMapSLES11 extends AuthorizedLnxCmdMapSLES{
	/**
	 * Description: This class is the authorized command map for SLES11
	 */		
	public AuthorizedLnxCmdMapSLES11()
	{
		super();
	}

	/**
	 * Description: Update the map with the authorized commands
	 */		
	@Override
	protected void updateCommandsMap()
	{		
		super.updateCommandsMap();
		// The template goes to a /tmp rules file such as /tmp/51-zfcp-0.0.0150.rules. The parent
		// allows rm -f of the same /tmp path.
		addCmdParam("cmsfscp","-d /dev/dasd[a-z]  -i ZFCPHWCG.SLES11 /tmp/[0-9][0-9]-zfcp-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
		addCmdParam("cmsfscp","-d /dev/dasd[a-z][a-z]  -i ZFCPHWCG.SLES11 /tmp/[0-9][0-9]-zfcp-0.0.[0-9a-f][0-9a-f][0-9a-f][0-9a-f].rules");
		addCmdParam("e2fsck","*");
	}
}
