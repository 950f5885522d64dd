package com.ralrotro.canvas.swing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Tracks adjustment events (mainly scrollbars) for the canvas.
 * 
 */
class TSEScrollBarListener implements AdjustmentListener
{
	TSEScrollBarListener(TSBaseSwingCanvas canvas)
	{
		this.canvas = canvas;
	}

	/**
	 * Scroll bar values are converted to world positions by dividing by the scale. For example,
	 * value 300 at scaleX 2 gives newLeft 150.
	 */
	public void adjustmentValueChanged(AdjustmentEvent event)
	{	
	    // Get the transform.
	    
        TSTransform transform = this.canvas.getTransform();
            
        // Get the world bounds.
        
        TSConstRect worldBounds = transform.getWorldBounds();
        
        // Store its current position.
        
        double newLeft = worldBounds.getLeft();
        double newTop = worldBounds.getTop();
        
        // If horizontal scrolling changed, adjust by the scrollbar's change.
        
        if (event.getAdjustable() == this.canvas.horizontalScrollBar)
        {
            // Only the bar that fired is read. The other axis keeps its current world position.
            newLeft = this.canvas.horizontalScrollBar.getValue() /
                transform.getScaleX();
        }
                
        if (event.getAdjustable() == this.canvas.verticalScrollBar)
        {
            newTop = this.canvas.verticalScrollBar.getValue() /
                transform.getScaleY();
        }
                
        // If scrolling isn't being changed to match a world bounds change,
        // go ahead & scroll the graph window.
        
        if (!this.canvas.scrollBarUpdating)
        {
            // Store its current position.
            
            double curLeft = worldBounds.getLeft();
            double curTop = worldBounds.getTop();
            
        	// An event that leaves the world position unchanged produces no scroll.
        	// scrollBarUpdating suppresses scrolling while the bars are being set to match the
        	// world bounds.
        	if (curLeft != newLeft || curTop != newTop)
        	{
	            // Scroll given the change in scrollbar value.
	        
	            this.canvas.scrollBy(
	                transform.widthToDevice(newLeft - curLeft),
	                -transform.heightToDevice(newTop - curTop), true);
        	}
        }
	}
	
	/**
	 * Reference to the graph window.
	 */
	TSBaseSwingCanvas canvas;
}
