/*
 * Checked exception that carries a CommandOutput with stdout text, stderr text and an exit code;
 * ToolsMain.main catches it from parseArgs, logs both texts and exits with that code.
 */
package com.DORTAFEN.WAVE.Exceptions;

import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVECommandException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	private CommandOutput cmdOutput = null;

	public WAVECommandException(CommandOutput cmdOutput) 
	{		
		this.cmdOutput = cmdOutput;
	}
	
	public CommandOutput getCommandOutput()
	{
		return this.cmdOutput;
	}

}
