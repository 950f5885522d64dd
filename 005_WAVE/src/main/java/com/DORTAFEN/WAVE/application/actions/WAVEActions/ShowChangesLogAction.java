/*
 * Swing action labelled Show Changes Log, with no icon. Each click builds a new
 * WAVEChangeDescriptorLog frame and shows it. Unlike the freeze-aware actions, it never calls
 * setEnabled, so it stays enabled whatever the freeze state.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEChangeDescriptorLog;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Show application wide changes log panel.
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ShowChangesLogAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	// ---------------------------------------- Methods ----------------------------------------

	/**
	 * Public constructor.
	 */
	public ShowChangesLogAction() {
		super("Show Changes Log", null);
	}

	/**
	 * Build and show the changes log panel.
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {

		// create the changes log frame
		WAVEChangeDescriptorLog frame;

		// Any exception from the frame constructor is caught and leaves frame null. A failed build
		// then shows the warning dialog below instead of throwing out of the event handler.
		try {
			frame = new WAVEChangeDescriptorLog();
		} catch (Exception eFrame) {
			frame = null;
		}
		// check results
		if (frame != null) {
			frame.setVisible(true);
		} else {
			WAVEapplication.showMsgDialog("Error creating Changes Log frame", "Changes Log", JOptionPane.WARNING_MESSAGE);
		}

	}
}
