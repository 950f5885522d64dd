package com.ralrotro.application.swing.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectRegionTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * The nested class for the overview's region tool.
 * This class selects a new area for display on the client's canvas
 * chosen by the user. The area drawn is clamped to the aspect ratio of the master
 * canvas's visible area. This allows the user to zoom in
 * on selected areas of the master canvas.
 */
class TSOverviewRegionViewTool extends TSESelectRegionTool {

    /**
     * Default constructor.
     */
    public TSOverviewRegionViewTool() {
        // set the default cursor
        setDefaultCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", 0));
        setActionCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", 0));
    }

    /**
     * Called when the mouse is dragged. The region outline created by the user while dragging
     * the cursor is clamped to the aspect ratio of the master canvas's visible area.
     * @param tsMouseEvent the mouse event
     */
    @Override
	public void onMouseDragged(MouseEvent tsMouseEvent)  {
        if ((tsMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ||
        tsMouseEvent.isPopupTrigger()) {
        	return;
        }
    	 
        // ignore drags of 2 units or less in either direction
        TSConstPoint currentPoint = getWorldPoint(tsMouseEvent);
        TSConstPoint startPoint = getStartPoint();
        	
        // Both deltas must exceed 2 world units, so a near-horizontal or near-vertical drag is
        // ignored until it grows in both axes. This also guarantees that deltaX * deltaY is never
        // zero below.
        if (Math.abs(currentPoint.getX() - startPoint.getX()) <= 2 ||
                Math.abs(currentPoint.getY() - startPoint.getY()) <= 2) {
                return;
            }

            // Once this is set, the release is treated as a region zoom rather than a click to
            // center.
            dragged = true;

        // Clamp the selection rectangle to the aspect ratio of the master canvas.
        double deltaX = currentPoint.getX() - startPoint.getX();
        double deltaY = currentPoint.getY() - startPoint.getY();

        double y = aspectRatio;
        // Both deltas are non-zero here, so this picks the diagonal whose slope sign matches the
        // drag direction.
        if (deltaX * deltaY <= 0) // either deltaX or deltaY is negative
        {
            y = -aspectRatio;
        }

        // Projects the drag vector onto the line through the start point with slope y, keeping the
        // rectangle at the master canvas's aspect ratio. Example: ratio 0.5 and drag (10, 2) give
        // x = 11 / 1.25 = 8.8 and a corner offset of (8.8, 4.4).
        double x = (deltaX + deltaY * y) / (1 + y * y);
        TSConstPoint p = new TSConstPoint(startPoint.getX() + x, startPoint.getY() + x * y);

        // switch to the overview's event context
        int oldContext = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        // resize the master viewer's visible region
        getMasterCanvas().fitRectInCanvas(new TSConstRect(startPoint, p), true);

        // reset the context
        getEventManager().setContext(oldContext);
    }

    /**
     * Called when the mouse is released. Centers the master canvas on the
     * released point if no region was dragged, then finishes the tool.
     * @param tsMouseEvent the mouse event
     */
    @Override
	public void onMouseReleased(MouseEvent tsMouseEvent)
	{
        if ((tsMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ||
                tsMouseEvent.isPopupTrigger()) {
            return;
        }

        // A press and release without a drag past the threshold centers the master canvas on the
        // released point.
        if (!dragged) {
            TSConstPoint currentPoint = getWorldPoint(tsMouseEvent);

            // switch to the overview's event context
            int oldContext = getEventManager().getContext();
            getEventManager().setContext(getEventContext());

            // click to center
            getMasterCanvas().centerPointInCanvas(currentPoint, true);

            // reset the context
            getEventManager().setContext(oldContext);
        }

        stopMouseInput();
        finalizeTool();

        if (!dragged && parentTool != null) {
            parentTool.setCursor(TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
        }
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
     * Computes the aspect ratio and sets the selected graph.
     */
    @Override
	protected void activate() 
    {
        setSelectedGraph(getSwingCanvas().getGraph());
        dragged = false;

        // compute the aspect ratio
        TSConstRect visibleBounds =
            getMasterCanvas().getTransform().getWorldBounds();
        // Height over width of the master canvas's visible region when the tool starts; the ratio
        // stays fixed for the whole drag.
        aspectRatio = visibleBounds.getHeight() / visibleBounds.getWidth();

        super.activate();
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

    TSOverview overview;
    TSSwingCanvas masterCanvas;
    double aspectRatio;
    boolean dragged;
    TSEWindowInputTool parentTool;
}
