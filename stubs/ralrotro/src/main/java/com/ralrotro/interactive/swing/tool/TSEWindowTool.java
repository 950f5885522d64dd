// Stand-in: plain replacement for the graph library's missing window tool base; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.tool.TSTool;

import java.awt.Cursor;
import javax.swing.JComponent;

/**
 * Base of the tools that work on a Swing canvas: the canvas, the tool's cursors, the parent and
 * child tool hand-over, and a dirty region that the tool repaints while it drags.
 */
public abstract class TSEWindowTool extends TSTool {

    private TSSwingCanvas swingCanvas;

    /** The cursor shown while the tool waits for input. */
    protected Cursor defaultCursor = Cursor.getDefaultCursor();

    /** The cursor shown while the tool acts. */
    protected Cursor actionCursor = Cursor.getDefaultCursor();

    private TSRect dirtyRegion;

    public TSSwingCanvas getSwingCanvas() {
        return swingCanvas;
    }

    public void setSwingCanvas(TSSwingCanvas swingCanvas) {
        this.swingCanvas = swingCanvas;
    }

    public JComponent getInnerCanvas() {
        return swingCanvas != null ? swingCanvas.getInnerCanvas() : null;
    }

    public TSEGraph getGraph() {
        return swingCanvas != null ? swingCanvas.getGraph() : null;
    }

    public TSEHitTesting getHitTesting() {
        return swingCanvas.getHitTesting();
    }

    public TSEventManager getEventManager() {
        return getGraphManager().getEventManager();
    }

    /**
     * The event context set on the event manager while this tool changes the graph; 0 = none.
     */
    public int getEventContext() {
        return 0;
    }

    /**
     * Activation by the tool manager starts the tool.
     */
    protected void activate() {
        init();
    }

    /**
     * Prepares the tool for input; subclasses attach their listeners here.
     */
    protected void init() {
        setCursor(defaultCursor);
    }

    /**
     * Stops the tool's input; input tools detach their listeners.
     */
    public void stopMouseInput() {
    }

    public void cancelAction() {
    }

    /**
     * Ends the tool: stops its input, drops the dirty region and, for a child tool, makes the
     * parent tool active again.
     */
    public void finalizeTool() {
        stopMouseInput();
        dirtyRegion = null;
        TSEWindowTool parent = getParentTool();
        if (parent != null && getToolManager() != null && getToolManager().getActiveTool() == this) {
            getToolManager().setTool(parent);
        }
    }

    public void resetTool() {
        setCursor(defaultCursor);
    }

    /**
     * Hands input over to the given tool.
     */
    public void setTool(TSEWindowTool tool) {
        setToChildTool(tool);
    }

    /**
     * Makes the given tool the active tool of the tool manager, with this tool as its parent; the
     * child hands control back from its finalizeTool.
     */
    public void setToChildTool(TSEWindowTool tool) {
        tool.setSwingCanvas(getSwingCanvas());
        getToolManager().setTool(tool);
    }

    /**
     * The tool that started this one, or null; child tools override this.
     */
    public TSEWindowTool getParentTool() {
        return null;
    }

    public Cursor getDefaultCursor() {
        return defaultCursor;
    }

    public void setDefaultCursor(Cursor cursor) {
        defaultCursor = cursor;
    }

    public Cursor getActionCursor() {
        return actionCursor;
    }

    public void setActionCursor(Cursor cursor) {
        actionCursor = cursor;
    }

    /**
     * Shows the given cursor on the inner canvas.
     */
    public void setCursor(Cursor cursor) {
        if (getInnerCanvas() != null && cursor != null) {
            getInnerCanvas().setCursor(cursor);
        }
    }

    /**
     * Paints the tool's own drawing (a marquee, a rubber band) on top of the graph; the base tool
     * draws nothing.
     */
    public void paint(TSEGraphics graphics) {
    }

    public TSConstRect getDirtyRegion() {
        return dirtyRegion;
    }

    public void setDirtyRegion(TSConstRect region) {
        dirtyRegion = region != null ? new TSRect(region) : null;
    }

    public void addDirtyRegion(TSConstPoint point) {
        if (dirtyRegion == null) {
            dirtyRegion = new TSRect(point.getX(), point.getY(), point.getX(), point.getY());
        } else {
            dirtyRegion.merge(point.getX(), point.getY());
        }
    }

    public void addDirtyRegion(TSConstRect rect) {
        if (dirtyRegion == null) {
            dirtyRegion = new TSRect(rect);
        } else {
            dirtyRegion.merge(rect);
        }
    }

    public void addDirtyRegion(TSENode node) {
        addDirtyRegion(node.getBounds());
    }

    public void addDirtyRegion(TSEEdge edge) {
        addDirtyRegion(edge.getBounds());
    }

    /**
     * Repaints the dirty region on the canvas.
     */
    public void paintDirtyRegion(boolean fast) {
        if (dirtyRegion != null && swingCanvas != null) {
            swingCanvas.addInvalidRegion(dirtyRegion);
            swingCanvas.updateInvalidRegion(fast);
        }
    }

    /**
     * Scrolls the canvas so the given world point is visible. Returns true when it scrolled (and
     * so repainted).
     */
    public boolean updateVisibleArea(TSConstPoint point, boolean minimalUpdate) {
        if (swingCanvas == null || swingCanvas.getWorldBounds() == null
            || swingCanvas.getWorldBounds().contains(point.getX(), point.getY())) {
            return false;
        }
        if (!minimalUpdate) {
            swingCanvas.centerPointInWindow(point, true);
            return true;
        }
        // Scroll just far enough for the point to reach the window's edge.
        TSConstRect bounds = swingCanvas.getWorldBounds();
        double dx = point.getX() < bounds.getLeft() ? point.getX() - bounds.getLeft()
            : point.getX() > bounds.getRight() ? point.getX() - bounds.getRight() : 0;
        double dy = point.getY() < bounds.getBottom() ? point.getY() - bounds.getBottom()
            : point.getY() > bounds.getTop() ? point.getY() - bounds.getTop() : 0;
        // Device y grows downwards.
        swingCanvas.scrollBy(swingCanvas.getTransform().widthToDevice(dx), -swingCanvas.getTransform().heightToDevice(dy), true);
        return true;
    }
}
