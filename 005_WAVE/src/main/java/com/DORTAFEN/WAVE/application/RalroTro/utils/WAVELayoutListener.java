/*
 * Reacts to layout lifecycle events for one canvas and view. It keeps the canvas's "performing
 * layout" flag and action buttons in step with the layout run. A run that completes goes through
 * onPostLayout and then handlePost, which turns actions back on. A failed run goes through
 * onLayoutError, which redraws and repaints the canvas and turns actions back on. The
 * clearLayoutPerformingMessageAfterAnimation flag picks which event clears the performing flag. It
 * is either onPostLayout (the default) or the earlier onLayoutCalculated, and never both.
 */
package com.DORTAFEN.WAVE.application.RalroTro.utils;

import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventAdapter;
import com.ralrotro.drawing.event.TSLayoutEventData;

/**
 * WAVELayoutListener will be used to perform operations after a layout is completed.
 * 
 */
@Copyright( "Licensed Materials - Property of Acme 5648-AE1 " +
		"(c) Copyright Acme Corp. 2014, 2015.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with Acme Corp." )
public class WAVELayoutListener extends TSLayoutEventAdapter
{
	protected TSAbstractView layoutView;
	/**
	 * Used without a null check in onPostLayout, onLayoutCalculated, handlePost and
	 * getGraphManager, so it must be set before those events fire; only onLayoutError tolerates
	 * null.
	 */
	protected WAVECanvas canvas;
	
	// Default is true, but can be set to false if we don't want to stop the 
	// layout performing message while the graph is animated
	boolean clearLayoutPerformingMessageAfterAnimation = true;


	/**
	 * Constructor of WAVELayoutListener.
	 * 
	 * @param layoutView
	 *            The TSAbstractView which needs to be redrawn after layout is
	 *            completed.
	 */
	public WAVELayoutListener(TSAbstractView layoutView, WAVECanvas canvas)
	{
		super(false);

		this.layoutView = layoutView;
		this.canvas = canvas;
	}

	public void registerLayoutListener()
	{
	}

	/**
	 * Call this before the layout runs; the flag is read when the events arrive, so changing it
	 * afterwards only affects later events.
	 */
	public void setClearLayoutPerformingMessageAfterAnimation(boolean isActivated) {
		this.clearLayoutPerformingMessageAfterAnimation = isActivated;
	}


	public void unRegisterLayoutListener()
	{
	}

	/**
	 * Clean up resources.
	 */
	protected void sharedFinishedCleanup( TSLayoutEventData eventData )
	{

		unRegisterLayoutListener();
	}

	protected void onLayoutCanceled( TSLayoutEventData eventData )
	{
		WAVEDebug.debugMsg(this.getClass().getName(), "Warning - layout " +
						"was canceled.",
						5);
		System.err.println("Warning - layout " +
						"was canceled.");
		unRegisterLayoutListener();
		
	}

	@Override
	protected void onLayoutError(TSLayoutEventData eventData)
	{
		WAVEDebug.debugMsg(this.getClass().getName(), "Error while applying " +
						"layout.",
						3);

		System.err.println("Error while applying " +
						"layout.");

		// The base handler runs before the canvas is redrawn, so the redraw sees the state left
		// after the error.
		super.onLayoutError(eventData);

		if (canvas != null) {
			canvas.drawGraph();
			canvas.repaint();
			canvas.updateActionStatus(true);
		}
		else {
			System.err.println("Error canvas is not set.");
		}
		unRegisterLayoutListener();
	}

	

	@Override
	protected void onPostLayout(TSLayoutEventData eventData)
	{
		super.onPostLayout(eventData);

		String viewName = "N/A";
		if (layoutView != null) {
			viewName = layoutView.getName();
		}

		// The code is read once and logged before handlePost runs, so actions are re-enabled even
		// when the code signals a failure.
		int layoutRC = eventData.getErrorCode();

		WAVEDebug.debugMsg(this.getClass().getName(), 
			"processing post layout for " + viewName + ". RC: " + layoutRC, 
			9);
		handlePost(eventData);
		
		// Codes 0 and 99 pass silently; any other value, such as 5, is printed to standard error
		// with the view name, or "N/A" when no view was given.
		if ( layoutRC != 0 && layoutRC != 99)
		{
			// Log error
					System.err.println("Invalid RC for layout for " + viewName + ". RC: " + eventData.getErrorCode());;
					
		}

		if (clearLayoutPerformingMessageAfterAnimation) {
			this.canvas.setPerformingLayout(false);
		}

		if (eventData.getErrorCode() != 0) {
		}
	}
	

	@Override
	protected void onLayoutCalculated(TSLayoutEventData eventData) {
		super.onLayoutCalculated(eventData);
		// Only when clearing was deferred away from onPostLayout does this earlier event clear the
		// flag.
		if (!clearLayoutPerformingMessageAfterAnimation) {
			this.canvas.setPerformingLayout(false);
		}
	}

	/**
	 * common method for post layout takes care of cleanup
	 */
	private void handlePost(TSLayoutEventData eventData)
	{
		canvas.updateActionStatus(true);
		unRegisterLayoutListener();
	}

	protected TSDGraphManager getGraphManager()
	{
		return this.canvas.getGraphManager();
	}

	@Override
	public void onLayout(TSLayoutEvent event)
	{
		super.onLayout(event);
	}

	@Override
	protected void onPreLayout(TSLayoutEventData eventData)
	{
		super.onPreLayout(eventData);
	}
	
}
