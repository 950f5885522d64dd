package com.DORTAFEN.WAVE.application.utils;

import javax.swing.SwingUtilities;

/**
 * Swing helpers shared by the frames, tables and models of the client.
 */
public class WaveSwingUtilities
{
	/**
	 * Runs the given Swing work on the event dispatch thread: at once when the caller is already
	 * on that thread, otherwise queued with SwingUtilities.invokeLater, so the caller does not
	 * wait for it.
	 */
	public static void invokeNowOrLater(Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}
}
