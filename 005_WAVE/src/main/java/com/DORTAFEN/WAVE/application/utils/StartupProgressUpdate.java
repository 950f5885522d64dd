package com.DORTAFEN.WAVE.application.utils;

/**
 * This class contains the fields and methods for building up 
 * an update for the main WAVE application window to display 
 * the progress while the program is starting up.
 */
public class StartupProgressUpdate
{
	//The percentage to increase the progress bar by.
	private int progressIncPercent;

	//The message to display with the percent
	private String progressMsg;

	/**
	 * The constructor for an instance of this class simply sets the progress percent 
	 * and the progress message.
	 * 
	 * @param progressIncVal The percentage for the progress update
	 * @param progressText The progress message for the update
	 */
	public StartupProgressUpdate(int progressIncVal, String progressText)
	{
		//The constructor takes the update percent and the message to display
		this.progressIncPercent = progressIncVal;
		// Stored as given with no range check. Zero, negative or above-100 values pass through
		// unchanged.
		this.progressMsg = progressText;
	}

	/**
	 * This is an override constructor for when a percentage is not required for this update. Simply
	 * sets the percentage to 0 and uses the given message.
	 * 
	 * @param progressText The progress message for the update
	 */
	public StartupProgressUpdate(String progressText)
	{
		// A message-only update carries an increment of zero.
		progressIncPercent = 0;
		progressMsg = progressText;
	}

	/**
	 * This is an override constructor for when a message is not required for this update. 
	 * Simply sets the message to an empty string and uses the given progress percentage.
	 * 
	 * @param progressVal The percentage for the progress update
	 */
	public StartupProgressUpdate(int progressVal)
	{
		progressIncPercent = progressVal;
		// An empty string rather than null, so this constructor never leaves the message null.
		progressMsg = "";
	}

	/**
	 * The default constructor for an instance of this class will
	 * simply set the percentage to zero, and the message to an
	 * empty String.
	 */
	public StartupProgressUpdate()
	{
		progressIncPercent = 0;
		progressMsg = "";
	}

	/**
	 * Returns the percentage for this progress update.
	 */
	public int getProgressPercentage()
	{
		return progressIncPercent;
	}

	/**
	 * Returns the message display for this progress update.
	 */
	public String getProgressMsg()
	{
		// Null only when null was passed to one of the constructors that take a message.
		return progressMsg;
	}

	/**
	 * This method will perform a custom action for this
	 * progress update. It does nothing by default and can be
	 * overridden to perform extra tasks.
	 */
	public void doAction()
	{
		//Override this method to display panels and perform other tasks.
	}
}
