package com.DORTAFEN.WAVE.VM.Dirmaint.Load;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * not implemented
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtLOAD extends DirCtrlStmt {

	/**
	 * The usual constructor for the control statement class.
	 * 
	 * @param inentry
	 *            The control statement that is to be parsed.
	 */
	public DirCtrlStmtLOAD(String inentry) {
		super(inentry);

	}

	@Override
	protected void parseEntry() {
		// Parsing is a no-op apart from a level 9 debug message. No properties are set and the
		// parse status is left as the base class has it.
		WAVEDebug.debugMsg(getClass().toString(), "not implemented.", WAVEDebug.DEBUG_LVL_DEBUG);

	}

}
