/*
 * Swing action that makes the messages window visible. Unlike the changes-log and BTS-monitor
 * actions, it builds no frame of its own; it takes the one returned by
 * WAVEUserMessagesFrame.getInstance and calls setVisible(true) on it. No freeze check is made, so
 * this class leaves the action enabled.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserMessagesFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Show user's messages panel.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEDisplayMessagesAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	// ---------------------------------------- Methods ----------------------------------------

	/**
	 * Public constructor.
	 */
	public WAVEDisplayMessagesAction() {
		// The label includes the product short name; the icon is looked up in WAVEImageManager
		// under Display_WAVE_message_icon.
		super("Display " + GlobalProductName.productShortName + " Messages",
				WAVEImageManager.getInstance().getImageForName("Display_WAVE_message_icon"));
	}

	/**
	 * Show the user's messages panel.
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {

		WAVEUserMessagesFrame.getInstance().setVisible(true);
	}
}
