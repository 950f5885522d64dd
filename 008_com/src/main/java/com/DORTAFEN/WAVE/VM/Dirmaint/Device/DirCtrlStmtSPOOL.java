/*
 * Declares the SPOOL directory statement and its keywords SPOOL and S; its parseEntry override has
 * an empty body, so the entry text goes only to DirCtrlStmt and no properties are parsed here.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint.Device;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright( "Licensed Materials - Property of Acme 5648-AE1 " + "(c) Copyright Acme 2014.  All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA ADP Schedule Contract " + "with Acme.")
public class DirCtrlStmtSPOOL extends DirCtrlStmt {
	public static final String COMMAND_NAME = "SPOOL";
	public static final String COMMAND_NAME_SHORT = "S";

	// TODO implement this

	public DirCtrlStmtSPOOL(String inentry) {
		super(inentry);
	}

	@Override
	protected void parseEntry() {

	}
}
