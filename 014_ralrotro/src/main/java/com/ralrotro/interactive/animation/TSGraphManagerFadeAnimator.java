package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;

import java.awt.event.ActionEvent;

/**
 * This animator is call during a layout operation. The inner canvas is fade.
 *
 */
public class TSGraphManagerFadeAnimator extends TSAnimator
{
	private TSEInnerCanvas innerCanvas;

	/**
	 * This is null when the inner canvas fade animation
	 * is used for something other than a layout.
	 */
	private TSLayoutOperationCommand layoutCommand;

	public TSGraphManagerFadeAnimator(TSBaseCanvasInterface canvas, TSLayoutOperationCommand layoutCommand)
	{
		super(canvas);
		this.layoutCommand = layoutCommand;
		initialize();
	}

	/**
	 * This animator is used by commands other
	 * than the layout operation. No layout command is set.
	 * 
	 * @param canvas
	 */
	public TSGraphManagerFadeAnimator(TSBaseCanvasInterface canvas )
	{
		this( canvas, null );
	}
	
	private void initialize()
	{
		// This must run before doAnimation creates the timer, which reads the total time only
		// once. A non-null canvas is required.
		setTotalAnimationTime(getAnimationPreferenceTailor().getLayoutAnimationDuration());

		TSEInnerCanvas innerCanvas = getInnerCanvas();

		if (innerCanvas != null)
		{
			// The fade starts from level 255, and actionPerformed lowers it toward 0.
			innerCanvas.setAlphaLevel(255);
		}
	}
	
	/**
	 * Starts the fade if a canvas is set.
	 */
	public void animate()
	{
		if (getSwingCanvas() != null)
		{
			doAnimation();
		}
	}
	
	public void doAnimation()
	{
		boolean animatorSet = true;
		
		if ( layoutCommand != null )
		{
			// If the layout command does not accept this animator, no fade starts.
			animatorSet = layoutCommand.setAnimator(this);
		}
		
		if (animatorSet && getSwingCanvas() != null)
		{
			// Disable model events during the animation.
			setSavedFireEvents(getSwingCanvas().getGraphManager().getEventManager().isFiringEvents());
			// The previous state is saved first so stop() can restore it. Until doAnimation runs,
			// the saved value is true.
			getSwingCanvas().getGraphManager().getEventManager().setFireEvents(false);
			
			innerCanvas = getInnerCanvas();
			innerCanvas.setIsFading(true);
			
			startAnimationTimer();
		}
	}
	
	/**
	 * Restore the events firing.
	 */
	public void stop()
	{
		// The timer is stopped before fading is cleared and events are restored. The repaint comes
		// last so the canvas is drawn without the fade.
		super.stop();
		
		if (innerCanvas != null)
		{
			innerCanvas.setIsFading(false);
		}
		
		if (getSwingCanvas() != null)
		{
			getSwingCanvas().getGraphManager().getEventManager().setFireEvents(getSavedFireEvents());
		}
		
		if (innerCanvas != null)
		{
			innerCanvas.repaint();
		}
	}

	/**
	 * Timer callback that lowers the alpha level of the inner canvas,
	 * stopping once the animation time is up.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		double timeRatio = getTimeRatio();
		
		if (timeRatio > 1.0)
		{
			stop();
		}
		else
		{
			// Alpha falls linearly with the time ratio: 0.4 gives 255 - 102 = 153, and 1.0 gives
			// 0.
			int alphaLevel = (int)(255 - 255 * timeRatio);
			
			if (alphaLevel < 0)
			{
				alphaLevel = 0;
			}
			
			innerCanvas.setAlphaLevel(alphaLevel);
			innerCanvas.repaint();
		}
	}
	
	

	/**
	 * @return Returns the savedFireEvents.
	 */
	private boolean getSavedFireEvents()
	{
		return savedFireEvents;
	}

	/**
	 * @param value The savedFireEvents to set.
	 */
	private void setSavedFireEvents(boolean value)
	{
		savedFireEvents = value;
	}

	private boolean savedFireEvents = true;

}
