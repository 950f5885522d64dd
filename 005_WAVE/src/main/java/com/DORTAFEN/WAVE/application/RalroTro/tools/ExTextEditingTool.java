/*
 * Extends the framework's text-editing tool to handle multi-clicks. A double or later click
 * cancels this tool's action and the canvas's current action, stores the click in screen
 * coordinates, and hit-tests the graph at the clicked world point. Single clicks get no handling
 * here.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.editing.tool.TSEEditTextTool;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM "
			+ "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.")
public class ExTextEditingTool extends TSEEditTextTool
	{
	/**
	 * Screen coordinates of the last multi-click. onMouseClicked converts them from the event
	 * component's coordinates.
	 */
	Point clickPoint; 

	public ExTextEditingTool() 
		{
		}
	

	public void onMouseClicked(MouseEvent event)
    {
        // A click count of 1 skips the whole block. Because this override never calls the
        // superclass, such clicks get no handling from this method.
        if (event.getClickCount() > 1) { 
            
                // cancelled
                this.cancelAction();
                // Both the tool's own action and the canvas's action are cancelled before hit
                // testing starts.
                getSwingCanvas().cancelAction();

                clickPoint = event.getPoint();
                // convertPointToScreen changes its argument in place. Since getPoint returns a new
                // Point, the event's own coordinates stay in component space.
                SwingUtilities.convertPointToScreen(clickPoint, event.getComponent());

                // Get current point in world coordinates.
                TSConstPoint point = getNonalignedWorldPoint(event);
                TSEHitTesting hitTesting = getHitTesting();
                TSEObject object = null;

                // Get clicked graph object
                TSToolPreferenceTailor t = new TSToolPreferenceTailor(
                        getSwingCanvas().getPreferenceData());
                
                // Hit testing uses the world point, not clickPoint. The canvas preference data
                // decides whether objects inside nested child graphs can be hit.
                object = hitTesting.getGraphObjectAt(point, getGraph(), t
                            .isNestedGraphInteractionEnabled());
               
                if (object != null && object instanceof TSENode)
                {
                }
        }
    }
}// ExTextEditingTool
