/*
 * Action that opens a report generator window for the report type taken from the action's own
 * name; any failure while building or showing that window is caught and passed to the
 * application's error message display instead of escaping the event handler.
 */
package com.DORTAFEN.WAVE.application.actions.reports;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportGeneratorFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright(value = { "Licensed Materials - Property of Example Software 5648-AE1 (c) Copyright Example Software Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd." })
public class NewReportAction extends AbstractAction {

	public NewReportAction(String name, ImageIcon icon) {
		super(name, icon);
	}



	public void actionPerformed(ActionEvent e) {

		String newReportType = (String) this.getValue(Action.NAME);

		if(newReportType.startsWith("New ")){
			// Drops the four-character "New " prefix, so an action named "New Inventory" opens the
			// generator for type "Inventory"; names without the prefix pass through unchanged.
			newReportType = newReportType.substring(4);
		}

		try{
			WAVEReportGeneratorFrame frame = new WAVEReportGeneratorFrame(newReportType);
			frame.setVisible(true);
		}catch(Throwable t){
			WAVEapplication.getInstance().printThrowableMessage("General Error while Creating Report Generator Dialog", "Error creating Report Genenrator Dialog", t);
		}

	}
    private static final long serialVersionUID = 1L;
}
