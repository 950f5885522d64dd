/*
 * Reuses the Ubuntu lists unchanged: its updateCommandsMap only calls the parent version and adds
 * nothing.
 */
package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class AuthorizedLnxCmdMapUbuntu16 extends AuthorizedLnxCmdMapUbuntu {

	@Override
	protected void updateCommandsMap() {
		super.updateCommandsMap();
		
	}

}
