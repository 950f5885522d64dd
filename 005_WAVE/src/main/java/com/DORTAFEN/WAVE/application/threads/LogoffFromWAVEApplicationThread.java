package com.DORTAFEN.WAVE.application.threads;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.propertyViewer;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.SwingUtilities;

/**
 * This class will execute the required tasks for logging off
 * from the WAVE application successfully and will update the
 * provided WAVEDialogFrame on the progress of logoff.
 */
@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class LogoffFromWAVEApplicationThread extends Thread
{
	// The dialog frame
	WAVEDialogFrame frame;

	/**
	 * The constructor for an instance of this class will
	 * set the required data members.
	 * 
	 * @param frame The WAVEDialogFrame to update
	 */
	public LogoffFromWAVEApplicationThread(WAVEDialogFrame frame)
	{
		// Naming the thread lets it be identified among the application's threads, for example in
		// a thread dump.
		super("Logoff From Application Thread");
		this.frame = frame;
	}

	@Override
	public void run()
	{
		//Update the frame to let the user know what's happening.
		SwingUtilities.invokeLater(new updateLogoffFrameRunnable(frame,20, "Resetting components..."));

		//Set the manager to null.
		propertyViewer.setManagerNull();

		// Progress updates are queued with invokeLater so the dialog is changed only on the event
		// dispatch thread. The steps here add 20 + 20 + 10 + 10 = 60 to the bar.
		SwingUtilities.invokeLater(new updateLogoffFrameRunnable(frame,20, "Terminating monitor threads..."));
		//Set the application manager to null.
		WAVEapplication.setManagerNull();
		SwingUtilities.invokeLater(new updateLogoffFrameRunnable(frame,10, "Terminating monitor threads..."));

		//Stop the zVM monitor.
		zVMsystemManager.getInstance().stopMonitor();
		// The monitor is stopped through getInstance before setManagerNull clears the manager, so
		// keep this order.
		SwingUtilities.invokeLater(new updateLogoffFrameRunnable(frame,10, "Terminating monitor threads..."));

		//Set the manager to null.
		zVMsystemManager.setManagerNull();

		//Dispose of the frame.
		frame.dispose();
	}
}
