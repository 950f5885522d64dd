/*
 * Swing action labelled BTS Manager. Each click builds a new WAVEBTSMonitorFrame and makes it
 * visible, or shows a warning dialog if building it fails. It has no freeze check and never calls
 * setEnabled, so this class leaves it enabled.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEBTSMonitorFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Show BTS monitor panel.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEBTSMonitorAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	// ---------------------------------------- Methods ----------------------------------------

	/**
	 * Public constructor.
	 */
	public WAVEBTSMonitorAction() {
		// The icon is looked up in WAVEImageManager under BTS_monitor_icon.
		super("BTS Manager", WAVEImageManager.getInstance().getImageForName("BTS_monitor_icon"));
	}

	/**
	 * Build and show the BTS monitor panel.
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// create the panel
		WAVEBTSMonitorFrame frame;
		// Any exception from the frame constructor leaves frame null, which leads to the warning
		// dialog instead of escaping the event handler.
		try {
			frame = new WAVEBTSMonitorFrame();
		} catch (Exception eFrame) {
			frame = null;
		}

		// check results
		if (frame != null) {
			frame.setVisible(true);
		} else {
			WAVEapplication.showMsgDialog("Error creating BTS monitor panel", "BTS monitor", JOptionPane.WARNING_MESSAGE);
		}

	}
}
