package com.DORTAFEN.WAVE.application.threads;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The abstract PersonalizationSaveThread class is created in
 * order to perform a save of updated personalization on a
 * separate thread.
 */
@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public abstract class PersonalizationSaveThread extends Thread
{
	/**
	 * Static, so one lock is shared by every instance of every subclass. Personalization saves for
	 * any target run one after another, never in parallel.
	 */
	static Object syncObj = new Object();
	
	// The target object
	AbstractZVMObject targetObj;

	/**
	 * The constructor for an instance of this class will
	 * simply set the target object as well as the threads
	 * name.
	 */
	public PersonalizationSaveThread(AbstractZVMObject targetObj)
	{
		super("Save Personalization Thread");
		this.targetObj = targetObj;
	}

	/**
	 * The save runs on this thread; only the warning is handed back to the event dispatch thread.
	 */
	@Override
	public void run()
	{
		// Check to make sure the save went correctly.
		boolean didSave = false;
		
		// Synchronise on a shared lock so that only one
		// personalization save runs at a time.
		synchronized(syncObj)
		{
			// Call the custom save operation.
			didSave = performPersonalization();
		}
		
		// A failed save with a null target shows no dialog, because the message needs the target's
		// type and name.
		if (!didSave && targetObj != null)
		{
			// Display a warning dialog to let the user know 
			// their changes failed.
			SwingUtilities.invokeLater(new Runnable()
			{
				// Runs later on the event dispatch thread, where Swing dialogs belong. targetObj
				// is read when the runnable runs, not when it is queued.
				public void run()
				{
					JOptionPane.showMessageDialog(null, "Failed to perform personalization save when switching to " + WAVEconv.convertBTSTypeToHumanReadable(targetObj.getTypeForBTSRequets()) + " " + targetObj.getName() + ". For more information about this error see the System COR log.", 
							"Personalization", JOptionPane.WARNING_MESSAGE);
				}
			});
		}
	}

	/**
	 * This method should perform a custom action when a 
	 * personalization is required.
	 */
	protected abstract boolean performPersonalization();
}
