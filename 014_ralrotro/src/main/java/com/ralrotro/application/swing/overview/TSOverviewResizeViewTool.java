package com.ralrotro.application.swing.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

//
// This class resizes the overview's view within the master viewer
//
class TSOverviewResizeViewTool extends TSEWindowInputTool implements TSChildTool {

    public TSOverviewResizeViewTool() {
    }

    /**
     * Overridden to compute the resize anchor, the drag offset and the resize cursor.
     */
    @Override
    protected void activate() 
    {
        overview=overview;
        // compute the size of the drag anchor rectangle
        TSENode node = overview.boundsNode;

        // Suppresses the master canvas's wait cursor during the resize; the saved flag is restored
        // on every release.
        waitCursorWasShown = overview.masterCanvas.isWaitCursorShownOnInnerCanvas();
        overview.masterCanvas.setWaitCursorShownOnInnerCanvas(false);

        // The anchor is the corner opposite the grabbed grapple and stays fixed, while the
        // opposite point is the grabbed corner. Any grapple value other than 5, 6 or 9 takes the
        // default layout.
        switch (grappleType) {

            case 5:
                anchorX = node.getLeft();
                anchorY = node.getBottom();
                oppositeX = node.getRight();
                oppositeY = node.getTop();
                setDefaultCursor(TSECursorManager.getCursor("NEResize.32x32", 
                		Cursor.NE_RESIZE_CURSOR));
                break;

            case 6:
                anchorX = node.getLeft();
                anchorY = node.getTop();
                oppositeX = node.getRight();
                oppositeY = node.getBottom();
                setDefaultCursor(TSECursorManager.getCursor("SEResize.32x32", 
                		Cursor.SE_RESIZE_CURSOR));
                break;

            case 9:
                anchorX = node.getRight();
                anchorY = node.getBottom();
                oppositeX = node.getLeft();
                oppositeY = node.getTop();
                setDefaultCursor(TSECursorManager.getCursor("NWResize.32x32", 
                		 Cursor.NW_RESIZE_CURSOR));
                break;

            default:
                anchorX = node.getRight();
                anchorY = node.getTop();
                oppositeX = node.getLeft();
                oppositeY = node.getBottom();
                setDefaultCursor(TSECursorManager.getCursor("SWResize.32x32", 
                		Cursor.SW_RESIZE_CURSOR));
                break;
        }

        // determine an offset to prevent jumping
        dragOffsetX = startPoint.getX() - oppositeX;
        dragOffsetY = startPoint.getY() - oppositeY;

        super.activate();
    }

    /**
     * Returns the parent tool.
     * @return the parent tool
     */
    public TSEWindowTool getParentTool(){
        return this.parentTool;
    }

    /**
     * Sets the parent tool.
     * @param p the parent tool
     */
    public void setParentTool(TSEWindowTool p){
        parentTool = p;
    }


    @Override
    public void onMouseDragged(MouseEvent tsMouseEvent) {
    	 	  
	        // Subtracting the offset turns the pointer position back into a corner position.
	        double currentPointX = getWorldX(tsMouseEvent) - dragOffsetX;
	        double currentPointY = getWorldY(tsMouseEvent) - dragOffsetY;
	
	        // don't collapse the region!
	        if (currentPointX > anchorX) {
	            currentPointX = Math.max(currentPointX, anchorX + 5);
	        } else if (currentPointX < anchorX) {
	            currentPointX = Math.min(currentPointX, anchorX - 5);
	        }
	
	        if (currentPointY > anchorY) {
	            currentPointY = Math.max(currentPointY, anchorY + 5);
	        } else if (currentPointY < anchorY) {
	            currentPointY = Math.min(currentPointY, anchorY - 5);
	        }
	
	      
	        // Project the dragged point onto the diagonal of the current bounds,
	        // so that the new rectangle keeps the aspect ratio of the bounds.
	        // 
	        // Parametric equation of diagonal:
	        //       
	        //       p(t) = t * d + a
	        //       t <-- ((x1 - a1, x2 - a2)*d) / (d*d)
	        double dx = oppositeX - anchorX;
	        double dy = oppositeY - anchorY;
	        double dpx = currentPointX - anchorX;
	        double dpy = currentPointY - anchorY;
	        double den = dx * dx + dy * dy;
	        double t = den != 0 ? ( (dpx * dx + dpy * dy) / den) : 0;
	        double cx = anchorX + t * dx;
	        double cy = anchorY + t * dy;
	
	        // switch to the overview's event context
	  		int oldContext = getEventManager().getContext();
	  		getEventManager().setContext(getEventContext());
	  			
	        // resize the viewer area
	        overview.masterCanvas.fitRectInCanvas(new TSConstRect(anchorX, anchorY, cx, cy), true);
	  			
	        // reset the context
	        getEventManager().setContext(oldContext);
    }

	@Override
	public void onMouseReleased(MouseEvent tsMouseEvent)  
	{ 
        // Only a plain left release finishes the tool; the wait cursor flag is restored
        // regardless.
        if ((tsMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
                !tsMouseEvent.isPopupTrigger()) {
            finalizeTool();
        }
        overview.masterCanvas.setWaitCursorShownOnInnerCanvas(waitCursorWasShown);
	}

    @Override
    public int getEventContext()
    {
        return 16;
    }

    /**
     * Returns the start point.
     * @return the start point
     */
    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    /**
     * Sets the start point.
     * @param startPoint the start point
     */
    public void setStartPoint(TSConstPoint startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * Returns the overview.
     * @return the overview
     */
    public TSOverview getOverview() {
        return overview;
    }

    /**
     * Sets the overview.
     * @param o the overview
     */
    public void setOverview(TSOverview o) {
        overview = o;
    }

    /**
     * Returns the grapple type.
     * @return the grapple type
     */
    public int getGrappleType() {
        return grappleType;
    }

    /**
     * Sets the grapple type.
     * @param g the grapple type
     */
    public void setGrappleType(int g) {
        grappleType = g;
    }

    private boolean waitCursorWasShown;
	int grappleType = 5;
    double anchorX;
    double oppositeX;
    double anchorY;
    double oppositeY;
    double dragOffsetX;
    double dragOffsetY;
    TSOverview overview;
    TSConstPoint startPoint;
    TSEWindowTool parentTool = null;
}
