package com.DORTAFEN.WAVE.utils;

/**
 * A thread that can be asked to stop. The run loop of a subclass (or of the Runnable's owner)
 * checks shouldStop and ends when it is set.
 */
public class WorkerThread extends Thread
{
	protected volatile boolean shouldStop = false;

	public WorkerThread()
	{
		super();
	}

	public WorkerThread(String name)
	{
		super(name);
	}

	public WorkerThread(Runnable target)
	{
		super(target);
	}

	/**
	 * Sets shouldStop and interrupts the thread, so a sleep or wait ends early.
	 */
	public void requestStop()
	{
		shouldStop = true;
		interrupt();
	}

	/**
	 * Sets shouldStop only; the thread ends at its next check of the flag.
	 */
	public void requestStopNoInterrupt()
	{
		shouldStop = true;
	}
}
