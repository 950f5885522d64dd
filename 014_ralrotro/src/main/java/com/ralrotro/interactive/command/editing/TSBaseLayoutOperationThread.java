package com.ralrotro.interactive.command.editing;

import java.io.Serializable;

/**
 * Implements layout operation background thread.
 */
public class TSBaseLayoutOperationThread extends Thread implements Serializable 
{

	/**
	 * Base constructor specifying parent command.
	 * 
	 * @param ownerCommand The owner layout operation command.
	 * @param runnable The runnable for the thread.
	 */
	public TSBaseLayoutOperationThread(TSLayoutOperationCommand ownerCommand, Runnable runnable) 
	{
		// The thread name is the owner command's simple class name followed by "LayoutThread", so
		// a command class named FooCommand gives a thread named "FooCommandLayoutThread".
		super(runnable, ownerCommand.getClass().getSimpleName() + layoutThreadNamePostFix);
		this.ownerCommand = ownerCommand;
	}


	// -------------------
	// Method overrides.
	// -------------------

	/**
	 * This method calls the <code>super.interrupt()</code> unless the
	 * layout of the owner command has already finished.
	 */
	@Override
	public void interrupt() 
	{
		// No need to interrupt once the layout has finished.
		if (!ownerCommand.isLayoutFinished())
		{
			super.interrupt();
		}
	}


	/**
	 * Overrides the <code>start</code> method to set the layout thread (this), before
	 * thread runs.
	 * 
	 */
	@Override
	public synchronized void start() 
	{
		// Before starting the thread, set the thread for cancellation purposes
		TSLayoutOperationCommand command = getOwnerCommand();
		// The command gets this thread before super.start() so that a cancel request can reach the
		// thread as soon as it runs. Registering it after start would leave a window in which the
		// thread is running but the command does not know about it.
		command.setLayoutThread(this);
		super.start();
	}	


	// -------------------
	// Accessors.
	// -------------------

	/**
	 * Gets the base layout operation command that owns this thread.
	 * 
	 * @return The layout command that owns this thread.
	 */
	public TSLayoutOperationCommand getOwnerCommand() 
	{
		return ownerCommand;
	}

	// -------------------
	// Fields.
	// -------------------

	/**
	 * The layout operation command that creates this thread.
	 */
	protected TSLayoutOperationCommand ownerCommand;

	/**
	 * Layout threads name postfix.
	 */
	protected static final String layoutThreadNamePostFix = "LayoutThread";

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 1L;

}
