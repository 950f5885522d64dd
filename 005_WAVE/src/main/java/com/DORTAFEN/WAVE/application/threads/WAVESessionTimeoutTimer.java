package com.DORTAFEN.WAVE.application.threads;

import com.DORTAFEN.WAVE.Interface.TimeoutListener;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

/**
 * The WAVESessionTimeoutTimer provides a mechanism for setting 
 * and firing a session timeout. The values for this are gained 
 * from the parameter manager after login - when the 
 * initTimeoutThread method is called.
 */
@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public final class  WAVESessionTimeoutTimer
{
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile WAVESessionTimeoutTimer me;
	/**
	 * Guards timeoutThread, so a restart cannot replace the thread while a timeout is being fired.
	 */
	private Object syncObject = new Object();
	private long timeoutValue = 0;
	
	//The current timeout thread.
	TimeoutThread timeoutThread;

	//The listener for the timeout.
	TimeoutListener timeoutListener;
	
	//The listener for the inputs.
	AWTEventListener inputListener = new AWTEventListener()
	{
		@Override
		public void eventDispatched(AWTEvent event)
		{
			//Reset the timeout thread.
			restartThread();
		}
	};
	
	/**
	 * The unlocked first check avoids taking the lock once the instance exists. The second check
	 * stops two threads that both saw null from each creating an instance.
	 */
	public static WAVESessionTimeoutTimer getInstance()
	{
		if (me == null)
			synchronized(WAVESessionTimeoutTimer.class)
			{
				if (me == null)
					me = new WAVESessionTimeoutTimer();
			}

		return me;
	}
	
	/**
	 * Returns the timeout value in milliseconds.
	 * 
	 * @return The timeout value in milliseconds.
	 */
	public long getTimeoutValue()
	{
		return timeoutValue;
	}

	/**
	 * Initialise a timeout handler which will be fired
	 * upon timeout.
	 * 
	 * @param manager The listener for the timeout.
	 */
	public void setTimeoutHandler(TimeoutListener manager)
	{
		this.timeoutListener = manager;	
	}

	/**
	 * Returns true if this timer has a handler for its timeout event, false otherwise.
	 */
	public boolean hasTimeoutHandler()
	{
		return this.timeoutListener != null;
	}

	/**
	 * Private constructor for the singleton.
	 */
	private WAVESessionTimeoutTimer()
	{
	}

	/**
	 * The initTimeoutThread method is used when the user 
	 * logs in to set up the timer.
	 */
	public void initTimeoutThread()
	{
		//Determine the timeout value to set the timer to and set up a timer accordingly.
		String timeoutStr = WAVEParametersManager.getInstance().getParameter("WAVE_SESSION_TIMEOUT");

		//If the parameter is null set it to a value of zero
		if (timeoutStr == null)
		{
			timeoutValue = 0;
		}
		else	//Convert the string value for the timeout from minutes to milliseconds.
		{
			// The parameter is in minutes. For example, "30" gives 30 * 60 * 1000 = 1,800,000 ms.
			// A result of zero or below leaves the timer off.
			timeoutValue = WAVEconv.str2int(timeoutStr) * 60 * 1000L;
		}

		//Only Start the thread if the timeout is set.
		if (timeoutValue>0)
		{
			timeoutThread = new TimeoutThread(GlobalProductName.productShortName + " Session Timeout", timeoutValue);
			// The listener is registered only after timeoutThread has been created. restartThread
			// relies on timeoutThread being set.
			Toolkit.getDefaultToolkit().addAWTEventListener(inputListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
			timeoutThread.start();
		}
	}

	/**
	 * restartThread will stop the current thread and start up a new one with a new timeout.
	 */
	public void restartThread()
	{
		synchronized (syncObject)
		{
			// Every mouse, motion, wheel or key event lands here. Each one drops the running
			// countdown and starts a new full-length one.
			timeoutThread.requestStop();
			
			if (timeoutValue>0)
			{
				timeoutThread = new TimeoutThread(GlobalProductName.productShortName + " Session Timeout", timeoutValue);		
				timeoutThread.start();
			}
		}
	}
	
	/**
	 * A WorkerThread which waits for the timeout and then
	 * fires the timeout handler.
	 */
	class TimeoutThread extends WorkerThread
	{
		//Store the timeout value for the thread.
		private long timeout;

		/**
		 * TimeoutThread constructor.
		 */
		public TimeoutThread(String name, long timeout)
		{
			//Call the WorkerThread super type.
			super(name);

			this.timeout = timeout;
		}

		/**
		 * run method. Sleeps for the timeout and then fires 
		 * the timeout handler.
		 */
		@Override
		public void run()
		{
			// A thread asked to stop before run begins never sleeps or fires.
			if (!shouldStop)
			{
				try
				{
					sleep(timeout);
				}
				catch (InterruptedException e)
				{
					// An interrupt during the sleep ends the thread without firing the timeout.
					return;
				}

				// Holding syncObject stops restartThread from replacing the thread while the
				// handler runs.
				synchronized (syncObject)
				{
					//Remove the event listener to stop the thread from being called twice.
					Toolkit.getDefaultToolkit().removeAWTEventListener(inputListener);

					//If a listener was added 
					if (hasTimeoutHandler())
						timeoutListener.fireTimeout();
					
					// Registered again after the handler returns, so input after a timeout starts
					// the countdown again.
					Toolkit.getDefaultToolkit().addAWTEventListener(inputListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
				}
			}
		}
	}
}
