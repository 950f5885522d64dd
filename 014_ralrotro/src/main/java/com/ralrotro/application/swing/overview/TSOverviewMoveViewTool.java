package com.ralrotro.application.swing.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

//
// This class moves the overview's view within the master viewer
//
class TSOverviewMoveViewTool extends TSEWindowInputTool
    implements TSChildTool {

	@Override
      public void onMouseDragged(MouseEvent tsMouseEvent) {
	        // move the view to the new point
	        TSPoint currentPoint = new TSPoint(getWorldX(tsMouseEvent) + offsetX,
	                                            	getWorldY(tsMouseEvent) + offsetY);
	
	        // don't fire events while moving the bounds node
	        boolean oldFireEvents = getEventManager().isFiringEvents();
	        // Firing is restored to the saved value rather than to true, so a caller that had
	        // already disabled events keeps them disabled.
	        getEventManager().setFireEvents(false);
	        
	        // clampPoint changes currentPoint in place, so the second call below receives an
	        // already clamped point.
	        overview.boundsNode.setCenter(clampPoint(currentPoint));
	        getEventManager().setFireEvents(oldFireEvents);
	
	        // switch to the overview's event context
	        int oldContext = getEventManager().getContext();
	        // The canvas call runs under this tool's event context, and the previous context is
	        // restored afterwards.
	        getEventManager().setContext(getEventContext());
	
	        // pan the view in the master viewer
	        masterCanvas.centerPointInCanvas(clampPoint(currentPoint), true);
	
	        // reset the context
	        getEventManager().setContext(oldContext);
    }

	@Override
	public void onMouseReleased(MouseEvent tsMouseEvent) {
		
        // A non-left or popup release keeps the tool active; only the wait cursor flag is restored
        // below.
        if ((tsMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
                !tsMouseEvent.isPopupTrigger()) {
            // compute the final center point
            TSPoint endPoint = new TSPoint(getWorldX(tsMouseEvent) + offsetX,
                                           getWorldY(tsMouseEvent) + offsetY);

            if (!endPoint.equals(startPoint)) {
                // center in the canvas
                masterCanvas.centerPointInCanvas(clampPoint(endPoint), true);
            }

            finalizeTool();
            getParentTool().setCursor(TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
        }

        // Restores the flag saved in activate on every release, whether or not the tool finished.
        masterCanvas.setWaitCursorShownOnInnerCanvas(waitCursorWasShown);
	}

    /**
     * Overridden to set the panning cursor and to compute the drag offset
     * and the bounds the view center is clamped to.
     */
    @Override
    protected void activate() {
        // The master canvas's wait cursor is suppressed while panning and restored on release.
        waitCursorWasShown = masterCanvas.isWaitCursorShownOnInnerCanvas();
        masterCanvas.setWaitCursorShownOnInnerCanvas(false);
        setDefaultCursor(TSECursorManager.getCursor("OverviewPanning.32x32", Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("OverviewPanning.32x32", Cursor.MOVE_CURSOR));

        // compute the offset of the mouse press to the center of the
        // current marquee rectangle
        offsetX = overview.boundsNode.getCenterX() - startPoint.getX();
        offsetY = overview.boundsNode.getCenterY() - startPoint.getY();

        clampBounds = new TSRect();

        TSConstRect workBounds;
        
        // The view bound restriction 1 clamps to the master canvas's work bounds and any other value to the
        // overview's world bounds; mode 0 turns clamping off in clampPoint.
        if(overview.overviewComponent.viewBoundRestriction==1)
        	workBounds = masterCanvas.getWorkBounds();
        else
        	workBounds = overview.getTransform().getWorldBounds();
       
        // Insetting by half the node size keeps the whole marquee inside workBounds when its
        // center is clamped. Top is reduced and bottom raised because world y grows upward.
        clampBounds.setLeft(workBounds.getLeft() +
                            overview.boundsNode.getWidth() / 2.0d);
        clampBounds.setRight(workBounds.getRight() -
                             overview.boundsNode.getWidth() / 2.0d);
        clampBounds.setTop(workBounds.getTop() -
                           overview.boundsNode.getHeight() / 2.0d);
        clampBounds.setBottom(workBounds.getBottom() +
                              overview.boundsNode.getHeight() / 2.0d);

        super.activate();
    }

    /**
     * Returns the parent tool.
     * @return the parent tool
     */
    public TSEWindowTool getParentTool(){
        return parentTool;
    }

    /**
     * Sets the parent tool.
     * @param p the parent tool
     */
    public void setParentTool(TSEWindowTool p){
        parentTool = p;
    }

    @Override
    public boolean updateVisibleArea(TSConstPoint center, boolean minimalUpdate){
        return false;
    }

    @Override
    public int getEventContext()
    {
        return 16;
    }

    /**
     * Clamps the proposed center in place and returns the same point; with restriction 0 the point
     * is returned untouched.
     */
    TSPoint clampPoint(TSPoint p) {
        // test whether the panning should be clamped to the space of the graph
        if(overview.overviewComponent.viewBoundRestriction!=0){
          // If the marquee is wider than the bounds, left exceeds right and the later left check
          // wins; for y the bottom check wins in the same way.
          if (p.getX() > clampBounds.getRight()) {
              p.setX(clampBounds.getRight());
          }

          if (p.getX() < clampBounds.getLeft()) {
              p.setX(clampBounds.getLeft());
          }

          if (p.getY() > clampBounds.getTop()) {
              p.setY(clampBounds.getTop());
          }

          if (p.getY() < clampBounds.getBottom()) {
              p.setY(clampBounds.getBottom());
          }
      }
      return p;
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
     * Returns the master canvas.
     * @return the master canvas
     */
    public TSSwingCanvas getMasterCanvas() {
        return masterCanvas;
    }

    /**
     * Sets the master canvas.
     * @param c the master canvas
     */
    public void setMasterCanvas(TSSwingCanvas c) {
        masterCanvas = c;
    }

    public TSOverviewMoveViewTool() {
    }

    TSConstPoint startPoint;
    double offsetX;
    double offsetY;
    TSRect clampBounds;
    TSSwingCanvas masterCanvas;
    TSOverview overview;
    boolean waitCursorWasShown;
    TSEWindowTool parentTool = null;
}
