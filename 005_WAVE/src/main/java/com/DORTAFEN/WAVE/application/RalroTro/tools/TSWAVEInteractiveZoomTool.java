/*
 * Adds wheel and hover handling to the interactive zoom tool on a WAVECanvas. The wheel scrolls
 * one vertical step, or zooms around the pointer when Shift is held. Entering or leaving the
 * canvas stops continuous scrolling. The enter, exit and move handlers share prevScrollEventTime
 * to throttle pointer moves. Each handler casts the canvas to WAVECanvas, so the tool must run on
 * one.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.viewing.tool.TSEInteractiveZoomTool;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM "
		+ "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users "
		+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class TSWAVEInteractiveZoomTool extends TSEInteractiveZoomTool {

/**
 * Last pointer position in screen coordinates, updated by onMouseMoved.
 */
protected Point        clickPoint;
/**
 * Timestamp of the last handled mouse event. A move less than 10 ms after it is skipped.
 */
private long prevScrollEventTime = 0;
private Cursor zoomCursor = TSECursorManager.getCursor( "InteractiveZoom.32x32", 1 );

public void onMouseExited(MouseEvent e){
    super.onMouseExited(e);
    
    WAVECanvas canvas = (WAVECanvas)getSwingCanvas();
    
    // Clears any scrolling indicator so that none stays drawn once the pointer is outside.
    canvas.setScrollingIndication(0,0,0);
    canvas.repaint();
    prevScrollEventTime = e.getWhen();
    canvas.stopContinuousScrolling();
                        
}

public void onMouseMoved(MouseEvent e) {
    super.onMouseMoved(e);
    
    long currEventTime = e.getWhen();
    
    long eventDelta = currEventTime - prevScrollEventTime;
    // Example: with the previous event at 1000 and this move at 1006, the delta of 6 is under 10,
    // so only the timestamp advances to 1006. Because every skip resets the timestamp, a steady
    // stream of moves under 10 ms apart is skipped throughout.
    if (eventDelta < 10){
        prevScrollEventTime = currEventTime;
        return;
    }
    
    getSwingCanvas().cancelAction();
    
    clickPoint = e.getPoint();
    SwingUtilities.convertPointToScreen(clickPoint, e.getComponent());
    
    prevScrollEventTime = currEventTime;
}

public void onMouseEntered(MouseEvent e) {
    super.onMouseEntered(e);
    prevScrollEventTime = e.getWhen();
    
    WAVECanvas canvas = (WAVECanvas)getSwingCanvas();
    canvas.stopContinuousScrolling();
    
}

public void onMouseWheelMoved( MouseWheelEvent e )
{
	int scrollU = e.getUnitsToScroll();
	
	if (scrollU == 0) return;
	
	WAVECanvas canvas = (WAVECanvas)getSwingCanvas();
	
	if (e.isShiftDown()){
	    setCursor(zoomCursor);
	    // Wheel units are negated before zooming, so 3 units become -3.
	    canvas.doZoom(e.getX(), e.getY(), -1*scrollU);
	}
	else{
	    setCursor(getDefaultCursor());
	    // Only the sign of the units matters, so 3 units and 9 units both scroll by a single step.
	    int scrollD = (scrollU>0) ? 1 : -1;
	    canvas.doScroll(0, scrollD);
	}
}

}
