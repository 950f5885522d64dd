/*
 * Turns a double-click on a pie section of a JFreeChart ChartPanel into a list of status names,
 * chosen by the section index, and fires it through WAVEEventManager. After firing, a task queued
 * on the Swing event thread moves an administrator who has a system selected to tab 3 of the
 * current-system pane and its inner tab 2, or shows an error dialog to anyone else. A wait cursor
 * is set before the event and reset when that queued task ends.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDViewPanel;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;

@Copyright(
		"Licensed Materials - Property of IBM "
				+ "5648-AE1 (c) Copyright IBM Corp. 2014.  "
				+ "All Rights Reserved. US Government Users "
				+ "Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with IBM Corp."
)
public class DASDPieChartMouseListener extends MouseAdapter {

	
	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		
		// Only the second click of a double-click has a count of exactly 2; single and triple
		// clicks are ignored.
		if(e.getClickCount() == 2){
			ChartPanel panel = (ChartPanel)e.getSource();
			// Hit-tests the click point; clicks on a legend, title or empty area give another
			// entity type or null, which the instanceof test rejects.
			ChartEntity entity = panel.getEntityForPoint(e.getX(), e.getY());
			
			if(entity instanceof PieSectionEntity){
				panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				PieSectionEntity sec = (PieSectionEntity)entity;
				final ArrayList<String> status = new ArrayList<String>();
			
				// Index 0 maps to four statuses and 1 to 7 to one each, with "Defined" for both 2
				// and 5 and "Assigned" for both 3 and 6; double-clicking section 5 fires
				// ["Defined"]. Any index above 7 leaves the list empty.
				if(sec.getSectionIndex() == 0){
					status.add("SYS");
					status.add("Page");
					status.add("PageSpool");
					status.add("Spool");
				}else if (sec.getSectionIndex() == 1){
					status.add("Enabled");
				}else if (sec.getSectionIndex() == 2){
					status.add("Defined");
				}else if (sec.getSectionIndex() == 3){
					status.add("Assigned");
				}else if (sec.getSectionIndex() == 4){
					status.add("User");
				}else if (sec.getSectionIndex() == 5){
					status.add("Defined");
				}else if (sec.getSectionIndex() == 6){
					status.add("Assigned");
				}else if (sec.getSectionIndex() == 7){
					status.add("Free");
				}
				if(status.size() > 0){
					WAVEEventManager.getInstance().fireWAVEDASDPieSectionDoubleClickedEvent(status);
					
					// Deferred with invokeLater so the tab switches run on the event dispatch
					// thread, after the event has already been fired to listeners.
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							if(WAVEvariables.getInstance().getCurrSelectedSystem() != null){
							
								if(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()){
									// switch to the DASD view tab and its DASD tab panel
									WAVEapplication.getInstance().getCurrSysTabPane()
											.setSelectedIndex(3);
									// The cast assumes the component at tab index 3 is a
									// DASDViewPanel.
									DASDViewPanel tmpPanel = (DASDViewPanel) WAVEapplication.getInstance().getCurrSysTabPane()
											.getComponentAt(3);
									JTabbedPane tmpTabPanel = tmpPanel.getTabbedPane();
									if (tmpTabPanel != null) {
										WAVEapplication.debugToConsole("Changing view");
										tmpTabPanel.setSelectedIndex(2);
									}
									WAVEapplication.getInstance().getCurrSysTabPane().validate();
								}else {
									WAVEapplication.showMsgDialog("Storage View is available only to Administrators", "View not allowed", JOptionPane.ERROR_MESSAGE);
								}
								
							}
							
							// Runs whether or not a system is selected or the user is an
							// administrator.
							panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
						
					});
			
				}
			
			
			}
		}
	}		
}
