/*
 * Swing action that collapses or restores the left panel of the main view split pane. When the
 * divider sits at the left inset it goes back to the last stored location; otherwise the current
 * location is saved with setLastDividerLocation first and the divider moves to the left inset.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JSplitPane;

@Copyright("Licensed Materials - Property of Examplecorp" +
		" 5648-AE1 (c) Copyright Examplecorp 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp.")
public class HardwareViewerAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;
	
	public HardwareViewerAction(){
		super("Left panel Viewer");
	}
	
	public void actionPerformed(ActionEvent e) {
		JSplitPane pane = MainApplicationFrame.getInstance().getViewSplitPane();
		int newLoc = 0;
		if (pane.getDividerLocation() == pane.getInsets().left)
			newLoc = pane.getLastDividerLocation();
		else{
			pane.setLastDividerLocation(pane.getDividerLocation());
			newLoc = pane.getInsets().left;
		}
		pane.setDividerLocation(newLoc);
	}

}
