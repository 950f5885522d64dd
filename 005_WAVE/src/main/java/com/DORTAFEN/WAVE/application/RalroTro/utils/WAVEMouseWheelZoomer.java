package com.DORTAFEN.WAVE.application.RalroTro.utils;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSRect;

import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 " +
"(c) Copyright Acme Corp. 2014.  " +
"All Rights Reserved. US Government Users Restricted Rights - " +
"Use, duplication or disclosure restricted by GSA ADP Schedule " +
"Contract with Acme Corp.")

public class WAVEMouseWheelZoomer
{


	WAVECanvas canvas;
	public WAVEMouseWheelZoomer(WAVECanvas canvas) {
		this.canvas = canvas;
	}

	public void doZoom(MouseWheelEvent e) {
		// Each zoom and centering step runs on the event thread together with its repaint.
		// This worker thread only paces the steps; invokeAndWait makes each step wait for its repaint.
		Thread zoomThread = new Thread()
		{
			public void run()
			{

				double originalZoomLevel = canvas.getZoomLevel();
				// Try and predict what the ultimate zoom level will be
				double predictedZoomLevel = originalZoomLevel + 
					(originalZoomLevel * (e.getUnitsToScroll() / 10.0));

				double delta = predictedZoomLevel - originalZoomLevel;
				

				// This should make it look like it's moving along from the old
				// zoom level to the new.
				for (int i = 10; i > 0; i--)
				{
					
					final int step = i;
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
					// Keep track of the values before this step so the point
					// under the mouse can be kept in place.
		          	double originalZoomLevel = canvas.getZoomLevel();
		    		// The center and the mouse position in world coordinates are captured before
		    		// each step, so the point under the mouse stays put.
		    		TSConstPoint originalCenter = canvas.getTransform().getWorldBounds().getCenter();

					// Keep track of these points
		        	final double startPointWorldX = canvas.getTransform().xToWorld(e.getX());
		        	final double startPointWorldY = canvas.getTransform().yToWorld(e.getY());

		        	// Only the center of this rectangle matters.
		        	TSRect newCenterRect = new TSRect(-5, -5, 5, 5);

					// Steps use i / 45 of delta for i from 10 down to 1, shrinking as they go.
					// They sum to 55 / 45 of delta, so -0.3 becomes about -0.37 in total.
					canvas.setZoomLevel(canvas.getZoomLevel() + (delta / 45.0 * step), false);

					// Determine the amount now that we've zoomed to center the rectangle in the appropriate 
					// location.
					double zoomFactor = originalZoomLevel / canvas.getZoomLevel();

					// Example: mouse at world x 100, old center 0, zoom going from 1 to 2 gives
					// factor 0.5 and a new center of 50. The mouse point's screen offset from the
					// center stays 100 before and after.
					newCenterRect.setCenterX(startPointWorldX - ((startPointWorldX - originalCenter.getX()) * zoomFactor));
		        	newCenterRect.setCenterY(startPointWorldY - ((startPointWorldY - originalCenter.getY()) * zoomFactor));
					canvas.centerRectInCanvas(newCenterRect, false);
					
								canvas.drawGraph();
								canvas.fastRepaint();
							}
						});
					}
					catch (Exception e)
					{
						// A failed repaint is logged and the remaining steps still run.
						WAVEDebug.debugMsg(e);
					}
					
				}
			}
		};

		zoomThread.start();
		
	}
	
}
