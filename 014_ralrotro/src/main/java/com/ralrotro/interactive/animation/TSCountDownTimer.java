package com.ralrotro.interactive.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer that runs for a fixed duration and signals when it has expired.
 *
 */
public abstract class TSCountDownTimer extends Timer
{
	/**
	 * Construct a count-down timer with the specifed period and duration.
	 * @param period The number of milliseconds between each tick of the timer.
	 * @param duration The total timer duration.
	 */
	protected TSCountDownTimer( int period, double duration )
	{
		this(period, duration, null);
	}

	/**
	 * Construct a count-down timer with the specifed period and duration.
	 * @param period The number of milliseconds between each tick of the timer.
	 * @param duration The total timer duration.
	 * @param tickListener This action listener will be called at the frequency 
	 * specified by {@code period}.
	 */
	protected TSCountDownTimer( int period, double duration, ActionListener tickListener)
	{
		// The two-argument constructor passes a null listener, which Swing Timer accepts. The
		// first tick comes after getDefaultInitialDelay() ms, and later ones every period ms.
		super( period, tickListener );
		setInitialDelay(  getDefaultInitialDelay() );
		setRepeats( true );
		setTimerDuration( duration );
		// Without this listener, neither onBuzzer nor handleTimerEvent is ever called.
		addActionListener( createCountdownTimerHandeler() );
	}
	

	/**
	 * Creates the timer handler. This can handle buzzer events,
	 * as well as the normal timer events.
	 * 
	 * Subclasses can override this to modify the {@link TimeoutListener}.
	 *  
	 * @return The newly created listener for this timer's buzzer event as well as regular timer events.
	 * 
	 * @see TimeoutListener
	 */
	protected ActionListener createCountdownTimerHandeler()
	{
		return new TimeoutListener();
	}
	
	/**
	 * The initial delay for the timer. This is the amount of time
	 * that the timer waits before the first call to its action listeners.
	 * 
	 * @see #getInitialDelay()
	 */
	public  int getDefaultInitialDelay()
	{
		return 10;
	}

	/**
	 * Determines whether the specified event was fired by this timer.
	 * 
	 * @param e
	 *            The event to test.
	 * 
	 * @return True if the event's source is this timer; otherwise false.
	 */
	public boolean isCountDownTimerEvent( ActionEvent e )
	{
		return ( e != null && e.getSource() == this );
	}
	

	/**
	 * Determines whether this timer has timed out; in other words, whether
	 * the current system time relative to the start time is past the 
	 * allocated duration.
	 * 
	 * @return True if this timer has timed out; false otherwise.
	 */
	protected boolean hasTimedOut() 
	{
		// Elapsed time divided by duration must exceed 1.0, so reaching the duration exactly is
		// not a timeout. With a 500 ms duration, 500 ms elapsed gives 1.0 (false) and 501 ms gives
		// 1.002 (true). Before start() the start time is 0, so the ratio is huge and this returns
		// true.
		return ( ( ( ( System.currentTimeMillis() - getStartTime() ) / getTimerDuration() ) > 1.0 ) ? true : false );
		
	}
	
    /** 
     * Determines whether we are about to time out; that is, the timer
     * has not timed out yet, but will have timed out the next time
     * the timer fires.
     *
     */  
	public boolean isLastNotification()
	{
		if ( hasTimedOut() )
		{
			return false;
		}
		// This adds one delay to the current time. With a 500 ms duration, a 10 ms delay and 495
		// ms elapsed, it gives 505/500 > 1.0, so true.
		return ( ( ( ( System.currentTimeMillis() + getDelay() - getStartTime() ) / getTimerDuration() ) > 1.0 ) ? true : false );		
	}

	
	/**
	 * Listening class for handling timer events. If we've reached the end of the countdown,
	 * we signal the buzzer, otherwise the normal processing is done for each timer tick.
	 *
	 */
	protected class TimeoutListener implements ActionListener
	{
		
		/**
		 * Checks if the timer has timed out, calling {@link TSCountDownTimer#onBuzzer(ActionEvent)} in this case.
		 * Otherwise, calls {@link TSCountDownTimer#handleTimerEvent(ActionEvent)} to perform the processing.
		 */
		public void actionPerformed( ActionEvent e )
		{
			if ( TSCountDownTimer.this.isCountDownTimerEvent( e ) )
			{
				if ( TSCountDownTimer.this.hasTimedOut() )
				{
					try
					{
						// stop() in finally ensures the timer stops even if onBuzzer throws.
						onBuzzer( e );
					}
					finally
					{
						TSCountDownTimer.this.stop();
					}
				}
				else
				{
					handleTimerEvent( e );
				}
			}
		}
	}

    /**
     * Starts the countdown timer.
     */		
	public void start()
	{
		// The start time is set before super.start() so the first tick measures from this call.
		// Starting again resets the countdown.
		setStartTime(System.currentTimeMillis());
		super.start();
	}

	public double getTimeRatio()
	{
		// The ratio is not clamped and exceeds 1.0 after the duration: 750 ms into a 500 ms
		// duration gives 1.5.
		return ( ( ( System.currentTimeMillis() - getStartTime() ) / getTimerDuration() ) );
	}
	
	/**
	 * Abstract method to handle the timer event when a buzzer has been received.
	 * 
	 * @param timerEvent The event that was received.
	 */
	protected abstract void onBuzzer( ActionEvent timerEvent );

	/**
	 * Abstract method that gets called for each timer event
	 * before the timer has expired.
	 * 
	 * @param e The timer event.
	 */
	protected abstract void handleTimerEvent(ActionEvent e);

	/**
	 *  The time when this timer was started.
	 */
	protected long getStartTime()
	{
		return startTime;
	}
	
	/**
	 * Sets the start time for this timer. This method is called
	 * whenever this timer is about to be started ({@link #start()}).
	 * {@link #hasTimedOut()} checks if the current
	 * system time, as determined by {@link System#currentTimeMillis()},
	 * is greater than the value returned by {@link #getStartTime()} plus
	 * the timer duration. 
	 * 
	 * @param startTime The start time for this timer.
	 */
	protected void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
	
	/**
	 * The timer duration in milliseconds.
	 * 
	 * @return The timer duration.
	 */
	protected double getTimerDuration()
	{
		return timerDuration;
	}
	
	
	/**
	 * The timer duration in milliseconds.
	 * 
	 * @param timerDuration The timer duration.
	 */
	protected void setTimerDuration(double timerDuration)
	{
		this.timerDuration = timerDuration;
	}
	
	/**
	 * The start time in milliseconds.
	 */
	private long startTime;

	/**
	 * The timer duration in milliseconds.
	 */
	protected double timerDuration;

	
	private static final long serialVersionUID = 1L;
}
