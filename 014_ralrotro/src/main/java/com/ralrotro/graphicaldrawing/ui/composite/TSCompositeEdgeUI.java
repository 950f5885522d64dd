package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Implementation of the <code>TSEdgeUI</code> interface for composite type.
 *
 *
 * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI
 */
/*
 * Provides methods for drawing edges and finding path nodes.
 */
public class TSCompositeEdgeUI extends TSCompositeObjectUI implements TSEdgeUI {

    /**
     * The serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gets the owner of this UI as an <code>TSUIData</object>.
     *
     * @return <code>TSUIData</object> if the owner is not null otherwise returns null.
     */
    @Override
    protected TSUIData getUIData() {
        // The point list for the root element holds the source clipping point, the target point of
        // every drawable path edge except the last, then the target clipping point. Example: three
        // path edges through two path nodes give four points, which matches the
        // numberOfPathNodes() + 2 capacity.
        TSEEdge edge = getOwnerEdge();
        if (edge != null) {
            TSUIData data = new TSUIData(edge);
            data.setBounds(edge.getLocalBounds());

            List<TSConstPoint> points = new TSArrayList(
                 edge.numberOfPathNodes() + 2);

            TSPEdge firstDrawable = edge.getFirstDrawablePEdge();
            // The last edge is only looked up when a first drawable edge exists. With none, no
            // path edge matches, the point list stays empty and draw returns early.
            TSPEdge lastDrawable = null;

            if (firstDrawable != null) {
                lastDrawable = edge.getLastDrawablePEdge();
            }

            boolean inBendPoints = false;

            // Path edges before the first drawable one add nothing. inBendPoints switches on at
            // the first drawable edge and stays on.
            Iterator i = edge.pathIterator();
            while (i.hasNext()) {
                TSPEdge pedge = (TSPEdge) i.next();
                boolean isFirst = pedge == firstDrawable;
                boolean isLast = pedge == lastDrawable;

                if ((isFirst)) {
                    points.add(edge.getLocalSourceClippingPoint());
                    inBendPoints = true;
                }

                if (!inBendPoints) {
                    continue;
                }

                // When the first drawable edge is also the last, only the two clipping points are
                // added. The break stops the walk, so edges after the last drawable one are
                // ignored.
                if (isLast) {
                    points.add(edge.getLocalTargetClippingPoint());
                    break;
                } else {
                    points.add(pedge.getLocalTargetPoint());
                }
            }

            data.setPoints(points);
            return data;
        }
        return null;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSEdgeUI#draw(com.ralrotro.graphicaldrawing.awt.TSEGraphics)
     */
    @Override
    public void draw(TSEGraphics tsgcs) {
        if (getRootElement() != null) {
            TSUIData data = getUIData();

            // An empty point list means there is no drawable path edge, and nothing is drawn.
            if (data.getPoints() == null || data.getPoints().isEmpty()) {
                return;
            }

            getRootElement().draw(tsgcs, data);
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSEdgeUI#getInvalidRegion(com.ralrotro.graphicaldrawing.TSTransform, com.ralrotro.drawing.geometry.TSExpTransform, boolean)
     */
    @Override
    public TSConstRect getInvalidRegion(TSTransform tsTransform, TSExpTransform expTransform, boolean forLabels) {
        TSConstRect result1 = getInvalidRegion(tsTransform, expTransform);
        TSRect result;
        
        if (result1 instanceof TSRect) {
            result = (TSRect)result1;
        } else {
            result = new TSRect(result1);
        }
        
        if (forLabels) {
            if (getOwnerEdge().numberOfLabels() > 0) {
                for (TSEEdgeLabel label: (List<TSEEdgeLabel>) getOwnerEdge().labels()) {
                    if (label.getUI() == null) {
                        continue;
                    }
                    
                    result.merge(label.getUI().getInvalidRegion(tsTransform, expTransform));
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns path node in the edge at the given point in world coordinates.
     *
     * @param worldPoint   The point in world coordinates at which you want path
     * node.
     * @param width        The width or height (depending on whether you
     * are checking x-distance of point to path node or
     * y-distance) within which to search for path node
     * to use as the return value.
     * @return The path node at the given point in world coordinates. Or
     *     <code>null</code> if the point does not intersect with a path node.
     */
    public TSPNode getPathNodeAt(TSConstPoint worldPoint, double width) {
        TSPNode hitNode = null;

        if (getOwnerEdge() == null) {
            return null;
        }

        // This is the default half-size of the hit box when there is no bend-point element. With
        // one, half of the style's width and height is used, falling back to 10.0 each.
        double w = 5.0 / 2;
        double h = 5.0 / 2;

        TSUIElement element = getUIElement(TSBendPointsUIElement.class);
        if (element != null) {
           TSBendPointsUIElement bendPoint = (TSBendPointsUIElement) element; 
           TSUIStyle style = getStyle();

           w = TSUIStyleHelper.getWidth(bendPoint, style, getOwnerEdge(), null, 10.0) / 2.0;
           h = TSUIStyleHelper.getHeight(bendPoint, style, getOwnerEdge(), null, 10.0) / 2.0;
        }
        
        // The tolerance widens both axes, so width also applies vertically. Example: a point at
        // (10, 10) with half-size 2.5 and width 1 tests the box 6.5..13.5 on each axis.
        w += width;
        h += width;
        
        TSPEdge lastEdge = getOwnerEdge().getLastDrawablePEdge();
        TSPEdge firstEdge = getOwnerEdge().getFirstDrawablePEdge();

        /*
         * Walk backwards from the last drawable path edge until the first
         * drawable one is reached or a path node is hit.
         */
        while (lastEdge != null && firstEdge != null && lastEdge != firstEdge
                && hitNode == null) {
            // Each step tests the source node of the current path edge, so the node nearest the
            // target is tried first and the walk stops at the first hit. The source node of the
            // first drawable edge is never tested, because the loop ends when lastEdge reaches
            // that edge.
            TSPNode currentPathNode = (TSPNode) lastEdge.getSourceNode();

            double x1, x2, y1, y2;
            x1 = worldPoint.getX() - w;
            x2 = worldPoint.getX() + w;
            y1 = worldPoint.getY() - h;
            y2 = worldPoint.getY() + h;

            if ((currentPathNode.intersects(x1, y1, x2, y2))) {
                hitNode = currentPathNode;
            }
            try {
                // A path node with no incoming edge ends the walk instead of letting the exception
                // propagate.
                lastEdge = currentPathNode.getInEdge();
            } catch (NoSuchElementException e) {
                lastEdge = null;
            }
        }

        return hitNode;
    }

    /**
     * Get the owner edge of this UI object.
     *
     * @return The owner edge of this UI object.
     */
    public TSEEdge getOwnerEdge() {
        return ((TSEEdge) getOwner());
    }
}
