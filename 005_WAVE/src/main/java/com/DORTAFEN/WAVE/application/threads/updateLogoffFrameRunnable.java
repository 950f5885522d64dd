/*
 * Applies one step of logoff progress to a WAVEDialogFrame, setting its text and then advancing
 * its bar; the logoff thread posts each step through SwingUtilities.invokeLater so the frame is
 * updated on the event dispatch thread.
 */
package com.DORTAFEN.WAVE.application.threads;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class updateLogoffFrameRunnable implements Runnable
{
	WAVEDialogFrame frame;
	int increment;
	String progText;

	public updateLogoffFrameRunnable(WAVEDialogFrame frame, int inc, String title)
	{
		this.frame = frame;
		this.increment = inc;
		this.progText = title;
	}

	public void run()
	{
		frame.setProgressText(progText);	
		// The logoff thread's four steps add 20, 20, 10 and 10, so the bar advances by 60 in
		// total.
		frame.incrementProgressBar(increment);
	}
}
