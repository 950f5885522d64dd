/*
 * Opens at most one saved-report dialog through this action and reuses it while it stays open. On
 * first use, doAction creates the frame, shows it, and adds a listener that clears the stored
 * reference when the window closes; while a frame is held, it brings that window to the front
 * instead. Any Throwable raised on this path is passed to the application's error message display.
 * The action starts disabled if a change freeze is enabled when it is built.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEReportActions;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.reports.SavedReportDialogFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class ReportManagerAction extends AbstractWAVEAction {

	private static final long serialVersionUID = 1L;
	/**
	 * The dialog that is open now, or null when none is open; the windowClosed listener sets it
	 * back to null so the next call builds a new frame.
	 */
	private SavedReportDialogFrame reportManagerFrame = null;

	public ReportManagerAction() {
		super("Manage Report Templates");
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/report_generator_action.png")));
		putValue(Action.SHORT_DESCRIPTION, null);
		// The freeze state is read only here, once, so this code never re-enables the action if
		// the freeze is lifted later.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())setEnabled(false);		
	}

	@Override
	public String getShortName() {return null;}

	@Override
	public int getActionIndex() {return 0;}

	@Override
	public boolean initPermissions() {return true;}

	@Override
	public void runObjectStatusFilter() {}

	@Override
	public void doAction() {
		try{
			if(reportManagerFrame == null){
				// The check is repeated under the class-wide lock, so a caller that waited for the
				// lock reuses the frame built by the caller ahead of it.
				synchronized(ReportManagerAction.class){
					if(reportManagerFrame == null){
						reportManagerFrame = new SavedReportDialogFrame();
						reportManagerFrame.setVisible(true);
						// Only windowClosed clears the field, and that event fires when the window
						// is disposed; a frame that is only hidden stays referenced and is brought
						// to the front again.
						reportManagerFrame.addWindowListener(new WindowAdapter(){
							@Override
							public void windowClosed(WindowEvent e) {
								reportManagerFrame = null;
							}});
					}else{
						reportManagerFrame.toFront();
					}
				}
			}else{
				reportManagerFrame.toFront();
			}
		}catch(Throwable t){
			// Catching Throwable turns any failure in building or showing the frame into a
			// message, so nothing escapes from the action.
			WAVEapplication.getInstance().printThrowableMessage("Error creating Manage Reports Panel", "Manage Reports Error", t);
		}
	};

}
