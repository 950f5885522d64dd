/*
 * Configures the manager for picking a script to load: the dialog is modal, its tooltips say that
 * double-click loads, and a double-click closes it so the caller can read getSelectedScript.
 */
package com.DORTAFEN.WAVE.application.frames.userScripts;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseEvent;

@Copyright(value="Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEUserScriptManagerFrameLoad extends WAVEUserScriptManagerFrame
{
	private static final long serialVersionUID = 1L;

	public WAVEUserScriptManagerFrameLoad()
	{
		super();
		this.setModal(true);
	}
	
	@Override
	protected void doDoubleClick()
	{
		// The preceding mouse press has already set the selected script, so closing is all that is
		// needed here.
		this.dispose();
	}

	@Override
	protected void doRightClick(MouseEvent e)
	{
		//do nothing
	}

	@Override
	protected String getFrameTitle()
	{
		return "Load Script";
	}
}
