// Stand-in: plain replacement for the graph library's missing edge building tool base; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.util.TSVector;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * Base of the tools that draw an edge with the mouse. A press where {@link #possibleSourceAt}
 * accepts starts building: {@link #initBuildEdge()} runs and a rubber band follows the pointer
 * from the source. Each later press adds a bend point, until a press (or the release of a drag)
 * where {@link #possibleTargetAt} accepts finishes the edge through {@link #connectEdge()}. The
 * right button cancels.
 */
public abstract class TSEBuildEdgeTool extends TSEWindowInputTool {

    private TSENode sourceNode;

    private TSEConnector sourceConnector;

    private TSENode targetNode;

    private TSEConnector targetConnector;

    private TSEEdge edge;

    private boolean buildingEdge;

    private boolean movingSource;

    private boolean dragged;

    /** The pointer position while building. */
    protected TSConstPoint currentPoint;

    /** The bend points added while building, in order. */
    protected List bendPoints = new TSVector();

    /** The distances from the source of the labels of an edge being rebuilt. */
    protected List labelFractions = new TSVector();

    /** The x offsets of the labels of an edge being rebuilt. */
    protected List labelOffsetsX = new TSVector();

    /** The y offsets of the labels of an edge being rebuilt. */
    protected List labelOffsetsY = new TSVector();

    /** Scrolls the canvas while the pointer rests outside the visible area. */
    protected Timer h;

    private MouseEvent lastEvent;

    /**
     * Whether an edge can start at the given point; sets the source node (and connector).
     */
    public boolean possibleSourceAt(TSConstPoint point) {
        boolean nested = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData())
            .isNestedGraphInteractionEnabled();
        setSourceNode(getHitTesting().getNodeAt(point, getGraph(), nested));
        setSourceConnector(getSourceNode() != null
            ? getHitTesting().getConnectorAt(point, getGraph(), nested) : null);
        return getSourceNode() != null;
    }

    /**
     * Whether the edge can end at the given point; sets the target node (and connector).
     */
    public boolean possibleTargetAt(TSConstPoint point) {
        boolean nested = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData())
            .isNestedGraphInteractionEnabled();
        setTargetNode(getHitTesting().getNodeAt(point, getGraph(), nested));
        setTargetConnector(getTargetNode() != null
            ? getHitTesting().getConnectorAt(point, getGraph(), nested) : null);
        return getTargetNode() != null;
    }

    /**
     * Called when building starts, after the source is set.
     */
    protected void initBuildEdge() {
    }

    /**
     * Adds a bend point to the edge being built.
     */
    public void addBendPoint(TSConstPoint point) {
        bendPoints.add(point);
    }

    /**
     * Makes the edge from the source to the target; returns it.
     */
    public abstract TSEEdge connectEdge();

    /**
     * Sets the tool's cursors.
     */
    public void setCursors() {
    }

    @Override
    protected void activate() {
        setCursors();
        super.activate();
    }

    @Override
    public void onMousePressed(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            if (buildingEdge) {
                cancelAction();
            }
            return;
        }
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            return;
        }
        TSConstPoint point = getNonalignedWorldPoint(e);
        if (!buildingEdge) {
            if (possibleSourceAt(point)) {
                buildingEdge = true;
                dragged = false;
                currentPoint = point;
                bendPoints.clear();
                initBuildEdge();
                setCursor(getActionCursor());
            }
        } else if (possibleTargetAt(point)) {
            connectEdge();
        } else {
            addBendPoint(point);
        }
    }

    /**
     * Finishes the edge when a drag from the source ends on a possible target.
     */
    @Override
    public void onMouseReleased(MouseEvent e) {
        if (buildingEdge && dragged && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            dragged = false;
            if (possibleTargetAt(getNonalignedWorldPoint(e))) {
                connectEdge();
            }
        }
    }

    @Override
    public void onMouseMoved(MouseEvent e) {
        if (buildingEdge) {
            track(e);
        }
    }

    @Override
    public void onMouseDragged(MouseEvent e) {
        if (buildingEdge) {
            dragged = true;
            track(e);
        }
    }

    /**
     * Moves the loose end of the rubber band to the pointer, scrolling while it is outside.
     */
    private void track(MouseEvent e) {
        lastEvent = e;
        addDirtyRegion(rubberBandBounds());
        currentPoint = getNonalignedWorldPoint(e);
        addDirtyRegion(rubberBandBounds());
        if (!updateVisibleArea(currentPoint, true)) {
            if (h != null && h.isRunning()) {
                h.stop();
            }
            paintDirtyRegion(true);
        } else {
            if (h == null) {
                h = new Timer(50, event -> {
                    if (lastEvent != null && buildingEdge) {
                        track(lastEvent);
                    }
                });
                h.setCoalesce(true);
            }
            if (!h.isRunning()) {
                h.start();
            }
        }
    }

    /**
     * The point the rubber band starts at: the source connector's or source node's center.
     */
    protected TSConstPoint getStartPoint() {
        if (sourceConnector != null) {
            return sourceConnector.getCenter();
        }
        return sourceNode != null ? sourceNode.getCenter() : currentPoint;
    }

    private TSConstRect rubberBandBounds() {
        TSConstPoint start = getStartPoint();
        double left = Math.min(start.getX(), currentPoint.getX());
        double right = Math.max(start.getX(), currentPoint.getX());
        double bottom = Math.min(start.getY(), currentPoint.getY());
        double top = Math.max(start.getY(), currentPoint.getY());
        for (Iterator i = bendPoints.iterator(); i.hasNext();) {
            TSConstPoint p = (TSConstPoint) i.next();
            left = Math.min(left, p.getX());
            right = Math.max(right, p.getX());
            bottom = Math.min(bottom, p.getY());
            top = Math.max(top, p.getY());
        }
        return new TSConstRect(left, top, right, bottom);
    }

    /**
     * Draws the rubber band from the source through the bend points to the pointer.
     */
    @Override
    public void paint(TSEGraphics graphics) {
        if (buildingEdge && currentPoint != null && getStartPoint() != null) {
            TSConstPoint from = getStartPoint();
            for (Iterator i = bendPoints.iterator(); i.hasNext();) {
                TSConstPoint to = (TSConstPoint) i.next();
                graphics.drawLine(from, to);
                from = to;
            }
            graphics.drawLine(from, currentPoint);
        }
    }

    /**
     * Stops building and drops the rubber band.
     */
    @Override
    public void cancelAction() {
        endBuildEdge();
    }

    /**
     * Leaves the building state: stops scrolling, clears the rubber band and its bend points and
     * shows the default cursor again.
     */
    protected void endBuildEdge() {
        if (h != null && h.isRunning()) {
            h.stop();
        }
        if (buildingEdge && currentPoint != null) {
            addDirtyRegion(rubberBandBounds());
        }
        buildingEdge = false;
        dragged = false;
        currentPoint = null;
        bendPoints.clear();
        lastEvent = null;
        setCursor(getDefaultCursor());
        paintDirtyRegion(true);
    }

    /**
     * Ends building after the edge is made.
     */
    @Override
    public void finalizeTool() {
        if (h != null && h.isRunning()) {
            h.stop();
        }
        buildingEdge = false;
        dragged = false;
        currentPoint = null;
        bendPoints.clear();
        lastEvent = null;
        super.finalizeTool();
    }

    public boolean isBuildingEdge() {
        return buildingEdge;
    }

    /**
     * Whether the source end (rather than the target end) of an existing edge is being moved.
     */
    public boolean isMovingSource() {
        return movingSource;
    }

    public void setMovingSource(boolean movingSource) {
        this.movingSource = movingSource;
    }

    public TSEEdge getEdge() {
        return edge;
    }

    public void setEdge(TSEEdge edge) {
        this.edge = edge;
    }

    public TSENode getSourceNode() {
        return sourceNode;
    }

    public void setSourceNode(TSENode sourceNode) {
        this.sourceNode = sourceNode;
    }

    public TSEConnector getSourceConnector() {
        return sourceConnector;
    }

    public void setSourceConnector(TSEConnector sourceConnector) {
        this.sourceConnector = sourceConnector;
    }

    public TSENode getTargetNode() {
        return targetNode;
    }

    public void setTargetNode(TSENode targetNode) {
        this.targetNode = targetNode;
    }

    public TSEConnector getTargetConnector() {
        return targetConnector;
    }

    public void setTargetConnector(TSEConnector targetConnector) {
        this.targetConnector = targetConnector;
    }
}
