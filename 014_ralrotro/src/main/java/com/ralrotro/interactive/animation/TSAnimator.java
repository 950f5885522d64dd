package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.util.TSSystem;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This base class is used to perform animated effects on a canvas.
 *
 */
public abstract class TSAnimator implements TSBaseAnimator , ActionListener
{
	/**
	 * @param canvas The canvas on which any animation will occur.
	 */
	protected TSAnimator(TSBaseCanvasInterface canvas)
	{
		this.canvas = canvas;
		// Every animator registers with TSAnimationManager on creation. It is unregistered by
		// stop() when not running, by fireStoppedEvent(), or on finalization.
		TSAnimationManager.registerAnimator(this);
	}
	
	/**
	 * Protected constructor, so subclasses can create an
	 * animator without any passed-in canvas. Note that
	 * in order to use this class, you'll have to
	 * indicate the canvas explicitly by using
	 * {@linkplain #setSwingCanvas(TSBaseCanvasInterface)}. 
	 *
	 */
	protected TSAnimator()
	{
		// No canvas is set here, so getSwingCanvas() returns null until setSwingCanvas is called,
		// and the preference tailor getters need it.
		TSAnimationManager.registerAnimator(this);
	}

	protected void finalize() throws Throwable
	{
		TSAnimationManager.unregisterAnimator(this);
		super.finalize();
	};
	
	/**
	 * Subclasses should put their initial animation code in this method.
	 * 
	 * This method will be called when {@link #animate} is called
	 * 
	 */
	protected abstract void doAnimation();
	
	
     /**
      * Permanently stops the animation. 
      * 
      * If the animation has not yet run, then the animation will never run.
      * 
      */	
	public void stop() 
	{
		// Despite its name, this is true when the timer is running. A running animation has its
		// timer stopped and fires a stopping event, but stays registered until fireStoppedEvent.
		// An animation that never ran or has already ended is only unregistered, with no event.
		boolean animatorUnregistered = isAnimating();
		
		if (animatorUnregistered && getAnimationTimer() != null)
		{
			getAnimationTimer().stop();
		}

		if ( animatorUnregistered )
		{
			fireStoppingEvent();
		}
		else
		{
			permanentlyStopped = true;
			TSAnimationManager.unregisterAnimator(this);
		}

			
	}
	
	/**
	 * Gets a {@link TSInteractivePreferenceTailor} from the
	 * preference data of this animator's canvas.
	 * 
	 * @return the {@link TSInteractivePreferenceTailor}.
	 */
	protected TSInteractivePreferenceTailor getInteractivePreferenceTailor()
	{
		// A new tailor is built on each call. The canvas must be set, or this throws a
		// NullPointerException.
		return new TSInteractivePreferenceTailor(getSwingCanvas().getPreferenceData());
	}

	/**
	 * Gets an {@link TSAnimationPreferenceTailor} from the
	 * preference data of this animator's canvas.
	 * 
	 * @return the {@link TSAnimationPreferenceTailor}.
	 */
	protected TSAnimationPreferenceTailor getAnimationPreferenceTailor()
	{
		return new TSAnimationPreferenceTailor(getSwingCanvas().getPreferenceData());
	}


	/**
	 * Gets the default timer delay. Subclasses can override to
	 * specify other values.
	 * @return Milliseconds between timer ticks.
	 */
	public int getDefaultTimerDelay()
	{
		return 10;
	}
	
	
	/**
	 * Gets the action listener that will get called for each
	 * timer tick of the animation at the frequency determined by
	 * {@link #getTimerDelay()}.
	 * 
	 * The default implementation returns {@code this}; subclasses
	 * can override to specifiy a different one.
	 * 
	 * @return The action listener. The default implementation
	 * returns {@code this}.
	 */
	protected ActionListener getAnimationActionListener()
	{
		return this;
	}
	
	/**
	 * This method creates a new animation timer. Most cases should use
	 * {@linkplain #startAnimationTimer} instead.
	 * 
	 * 
	 * @see #startAnimationTimer()
	 * 
	 * @return The newly created animation timer.
	 */
	protected Timer createAnimationTimer()
	{
		// The timer reads its period and duration once, when it is created, so a later
		// setTotalAnimationTime does not affect an existing timer.
		return new AnimationTimer();		
	}
	
	/**
	 * Protected class to handle animation at regular timed intervals.
	 *
	 */
	protected class AnimationTimer extends TSCountDownTimer
	{
		/**
		 * Required for serialization.
		 */
		private static final long serialVersionUID39 = 1L;
		
		/**
		 * The tick listener.
		 */
		protected AnimationTickListener tickListener;
	
		/**
		 * Creates the timer and registers the tick listener.
		 */
		public AnimationTimer()
		{
			// A total time of 0 times out on the first tick after start.
			super(getDefaultTimerDelay(), getTotalAnimationTime());
			tickListener = new AnimationTickListener();
			// The tick listener receives every event of this timer, including the one that
			// triggers the buzzer. Starting and running events are therefore fired independently
			// of handleTimerEvent.
			addActionListener(tickListener);						
		}
		
		
		protected void handleTimerEvent(ActionEvent e)
		{
			// Only ticks before the timeout reach this method; the final tick goes to onBuzzer
			// instead.
			getAnimationActionListener().actionPerformed(e);
		}

		
		/**
		 * Default implementation calls {@link TSAnimator#doBuzzer(ActionEvent)}.
		 */
		protected void onBuzzer(ActionEvent e)
		{
			TSAnimator.this.doBuzzer(e);
		}
	}

	protected void doBuzzer(ActionEvent e)
	{
		// This must be read before stop(), which stops the timer and would make isRunning() false.
		// If the timer was not running, stop() has already unregistered the animator and no
		// stopped event is fired.
		boolean isRunning = (animationTimer != null && animationTimer.isRunning());
		
		// The order is: stopping event, subclass hook, then stopped event and unregistration.
		stop();
		onAnimationTimerFinished();
		
		if (isRunning)
		{
			fireStoppedEvent();
		}
	}

     /**
      * Subclasses can override to receive notification when
      * the animation timer has exhausted the allotted time.
      * 
      */	
	protected void onAnimationTimerFinished() 
	{

		
	}
	
	/**
	 * Returns true if the specified event comes from the animation timer.
	 * 
	 * @return True if the specified event is an animation timer event.
	 */
	protected boolean isAnimationTimerEvent(ActionEvent event)
	{
		// A null event is never a timer event. The source is compared by identity with the current
		// timer.
		return (event != null && event.getSource() == getAnimationTimer());
	}	
	
	/**
	 * @return The total animation time in milliseconds.
	 */
	protected double getTotalAnimationTime()
	{
		return totalAnimationTime;
	}

	/**
	 * @param totalAnimationTime The total animation time in milliseconds.
	 */
	public void setTotalAnimationTime(double totalAnimationTime)
	{
		this.totalAnimationTime = totalAnimationTime;
	}

	
	/**
	 * Sets the number of milliseconds between each animation timer tick, {@code timerDelay}.
	 * 
	 * @param timerDelay The number of milliseconds between each animation timer tick.
	 * 
	 * @see #getTimerDelay()
	 */
	protected void setTimerDelay(int timerDelay)
	{
		if (getAnimationTimer() == null)
		{
			// Creating the timer here fixes its duration at the current total animation time.
			setAnimationTimer(createAnimationTimer());
		}

		getAnimationTimer().setDelay(timerDelay);
	}
	
	/**
	 * Gets the number of milliseconds between each animation timer tick.
	 * If no timer has been created, the default timer delay is returned.
	 * 
	 * @return The number of milliseconds between each animation timer tick.
	 */
	public int getTimerDelay()
	{
		return (animationTimer != null ? animationTimer.getDelay() : getDefaultTimerDelay());
	}
	
	/**
	 * Adds a new action listener, {@code listener},
	 * to be called at the frquency determined by the {@linkplain #getTimerDelay() timer delay}.
	 * 
	 * The listener can be added before or after animation starts.
	 * 
	 * @param listener The action listener.
	 */
	public void addAnimationActionListener(ActionListener listener)
	{
		if (getAnimationTimer() == null)
		{
			setAnimationTimer(createAnimationTimer());
		}

		// This guards against a createAnimationTimer override that returns null.
		if (getAnimationTimer() != null)
		{
			getAnimationTimer().addActionListener(listener);
		}
	}
	
	/**
	 * Permanently removes the action listener specified by {@code listener}.
	 * 
	 * @param listener The action listener.
	 */
	public void removeAnimationActionListener(ActionListener listener)
	{
		// Without a timer there is nothing to remove, and a null listener is ignored.
		if (getAnimationTimer() != null && listener != null)
		{
			getAnimationTimer().removeActionListener(listener);
		}
	}
	
	/**
	 * Returns true if the animation timer is running; in this case,
	 * the animation is being shown.
	 * 
	 * @return True is the animation timer is running.
	 */
	public boolean isAnimating()
	{
		return (getAnimationTimer() != null && getAnimationTimer().isRunning());
	}

	
	/**
	 * Starts the animation timer.
	 * 
	 * If necessary, the timer will first be {@linkplain #createAnimationTimer() created}.
	 */
	protected void startAnimationTimer()
	{
		if (getAnimationTimer() == null)
		{
			setAnimationTimer(createAnimationTimer());
		}

		// A running timer is not started again, because TSCountDownTimer.start would reset the
		// start time and with it the countdown. An animator already stopped by stop() never starts.
		if (!isAnimating() && !permanentlyStopped)
		{
			getAnimationTimer().start();
		}

	}
	
	/**
	 * Returns the animation timer for the canvas interface associated with 
	 * this animator.
	 * 
	 * @return the animation timer.
	 */
	protected Timer getAnimationTimer()
	{
		return animationTimer;
	}
	
	
	/**
	 * Protected class to notify registered listeners when the animation has started or is running.
	 *
	 */
	protected class AnimationTickListener implements ActionListener
	{		
		/**
		 * Gets called on each timer tick.
		 * 
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Events from any other source are ignored and do not advance the count. The count
			// starts at 0, so only the first tick fires the starting event.
			if (isAnimationTimerEvent(e))
			{
				fireAnimationEvent(tickCount);
				tickCount++;
			}
		}
		
		/**
		 * For tracking how many ticks we've received.
		 * This value is incremented by {@link #actionPerformed(ActionEvent)}.
		 */
		protected long tickCount = 0;
	}
	
	public double getTimeRatio()
	{
		// Timers that do not count down report 1.0, as if the animation were complete, and a start
		// time of 0.
		if ( animationTimer instanceof TSCountDownTimer)
		{
			return ((TSCountDownTimer)animationTimer).getTimeRatio();		
		}
		else
		{
			return 1.0;
		}
	}
	
	public long getStartTime()
	{
		if ( animationTimer instanceof TSCountDownTimer )
		{
			return ((TSCountDownTimer)animationTimer).getStartTime();		
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Sets the animation timer for the canvas interface associated with 
	 * this animator, {@code animationTimer}.
	 * 
	 * @param animationTimer The new animation timer.
	 */
	protected void setAnimationTimer(javax.swing.Timer animationTimer)
	{
		this.animationTimer = animationTimer;
	}	

	/**
	 * Gets the swing canvas interface for this animator.
	 * 
	 * @return The canvas interface for this animator.
	 */
	public TSBaseCanvasInterface getSwingCanvas()
	{
		return canvas;
	}
	
	/**
	 * Sets the swing canvas for this animator, {@code canvas}.
	 * 
	 * @param canvas The new canvas interface for this animator.
	 */
	protected void setSwingCanvas(TSBaseCanvasInterface canvas)
	{
		this.canvas = canvas;
	}
	
	/**
	 * Convenience method for getting the inner canvas of the Swing canvas returned by
	 * {@link #getSwingCanvas()}, if applicable. If this animator's underlying canvas
	 * does not support an inner canvas, null is returned.
	 * 
	 * @return The inner canvas for the canvas interface returned by {@link #getSwingCanvas()}.
	 */
	protected TSEInnerCanvas getInnerCanvas()
	{
		// This also returns null for a null canvas, since instanceof is false for null.
		return (getSwingCanvas() instanceof TSBaseSwingCanvas ? (TSEInnerCanvas)((TSBaseSwingCanvas)getSwingCanvas()).getInnerCanvas() : null);		
	}
	
	/**
	 * Notifies listeners that the animation has stopped and unregisters
	 * this animator. The notification runs on the AWT event thread.
	 */
	protected void fireStoppedEvent()
	{
		final Runnable r = new Runnable()
		{
			public void run()
			{
				// The stopped event is fired before the animator is unregistered.
				TSAnimationManager.fireAnimatorEvent( TSAnimator.this, 3 );
				TSAnimationManager.unregisterAnimator(TSAnimator.this);
			}
			
		};
		
		try
		{
			// invokeAndWait throws an Error when called on the event dispatch thread, so there the
			// runnable runs directly. Either way the caller waits until the listeners have been
			// notified.
			if (!SwingUtilities.isEventDispatchThread())
			{
				EventQueue.invokeAndWait(r);
			}
			else
			{
				r.run();
			}
		}
		catch (InterruptedException e)
		{
			// Interruption and exceptions thrown by listeners are printed and not passed on to the
			// caller.
			TSSystem.printException(e);
		}
		catch (InvocationTargetException e)
		{
			TSSystem.printException(e);
		}
		
	}

	/**
	 * Notifies listeners that the animation is stopping.
	 * The notification runs on the AWT event thread.
	 */	
	protected void fireStoppingEvent()
	{
		final Runnable r = new Runnable()
		{
			public void run()
			{
				TSAnimationManager.fireAnimatorEvent( TSAnimator.this, 2 );
			}
			
		};
		
		try
		{
			if (!SwingUtilities.isEventDispatchThread())
			{
				// This has the same thread handling as fireStoppedEvent, but the animator stays
				// registered.
				EventQueue.invokeAndWait(r);
			}
			else
			{
				r.run();
			}
		}
		catch (InterruptedException e)
		{
			TSSystem.printException(e);
		}
		catch (InvocationTargetException e)
		{
			TSSystem.printException(e);
		}
	}
	
	/**
	 * Whenever we receive an event from the timer, we create an
	 * animation event and listeners know about it. The first tick
	 * fires a starting event, later ticks a running event.
	 * 
	 * @param tickNumber The number of the current tick, with 0 being
	 * the first.
	 */	
	protected void fireAnimationEvent(long tickNumber)
	{
		// Tick 0 fires the starting event (0); every later tick fires the running event (1).
		if (tickNumber == 0)
		{
			TSAnimationManager.fireAnimatorEvent(this, 0);
		}
		else
		{
			TSAnimationManager.fireAnimatorEvent(this, 1);
		}
	}

	/**
	 * Reference to the swing canvas that we animate.
	 * For more about the animation package, see the description of the {@linkplain com.ralrotro.interactive.animation interactive.animation} package.
	 */
	protected TSBaseCanvasInterface canvas;
	
	/**
	 * Javax swing timer. This is used to handle periodically repainting
	 * the canvas.
	 */
	private javax.swing.Timer animationTimer;
	
	/**
	 * The total animation time, in milliseconds.
	 */
	protected double totalAnimationTime;

	/**
	 * True once stop() has been called while the animation was not running.
	 */
	private boolean permanentlyStopped;


	    
}
