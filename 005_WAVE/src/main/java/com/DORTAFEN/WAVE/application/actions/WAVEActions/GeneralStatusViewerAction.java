/*
 * Swing action that collapses or restores the bottom panel of the main split pane. When the
 * divider sits at the collapsed position it returns to the last stored location; otherwise the
 * current location is stored first and the divider moves to the collapsed position.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JSplitPane;

@Copyright("Licensed Materials - Property of Examplecorp" +
		" 5648-AE1 (c) Copyright Examplecorp 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp.")
public class GeneralStatusViewerAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;
	
	public GeneralStatusViewerAction(){
		super("Bottom panel Viewer");
	}
	
	public void actionPerformed(ActionEvent e) {
		JSplitPane pane = MainApplicationFrame.getInstance().getMainSplitPane();
		int newLoc = 0;
		// Collapsed position is height minus divider size minus top inset, e.g. 600 - 8 - 2 = 590.
		if (pane.getDividerLocation() == (pane.getHeight()-pane.getDividerSize()-pane.getInsets().top))
			newLoc = pane.getLastDividerLocation();
		else{
			pane.setLastDividerLocation(pane.getDividerLocation());
			newLoc = pane.getHeight()-pane.getDividerSize()-pane.getInsets().top;
		}
		pane.setDividerLocation(newLoc);
	}

}
