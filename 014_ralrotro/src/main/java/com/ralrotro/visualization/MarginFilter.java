package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * A hit visitor that redirects hits close to an owning object to that owner.
 */
public class MarginFilter implements HitVisitor, ObjectHit {

    /**
     * Internal visitor.
     */
    private HitVisitor delegate;

    /**
     * Size of the margin.
     */
    private double margin;

    /**
     * Rectangle for which nodes are found.
     */
    private TSConstRect rect;

    /**
     * Expanded margin coordinates.
     */
    private TSConstRect expandedRect;

    /**
     * Set to <bold>true</bold> if the delegate must always be called.
     */
    private boolean forceDelegate = false;

    /**
     * Nearest geometry.
     */
    private TSGeometricObject nearest;

    // args are visitor to call when the margin check fails, rectangle for which hits are found, and margin size
    public MarginFilter(HitVisitor delegate, TSConstRect rect, double margin) {
        // Each side grows by margin: rect (0,0)-(4,4) with margin 2 gives (-2,-2)-(6,6). Distances
        // from expansionDistance are never negative, so with a margin of 0 or less no hit counts
        // as close and every hit goes straight to the delegate.
        this.margin = margin;
        this.rect = rect;
        this.expandedRect = new TSConstRect(this.rect.getLeft() - margin, this.rect.getBottom() - margin, this.rect.getRight() + margin, this.rect.getTop() + margin);
        this.delegate = delegate;
        // nearest stays null until a hit lands within the margin, and getDistance dereferences it,
        // so this filter must not be used as a hit before then.
        this.nearest = null;
    }

    /**
     * A node has no owner to redirect to, so it passes through unchanged.
     */
    public boolean visit(TSDNode node, ObjectHit hit) {
        // always call the delegate for nodes
        return delegate.visit(node, hit);
    }

    public boolean visit(TSDEdge edge, ObjectHit hit) {
        // check margins of the source and target ends
        boolean result = true;
        boolean close = false;
        TSDNode sourceNode = (TSDNode) edge.getSourceNode();
        TSDNode targetNode = (TSDNode) edge.getTargetNode();
        TSConnector sourceConnector = edge.getSourceConnector();
        TSConnector targetConnector = edge.getTargetConnector();

        // use connector if present
        TSGeometricObject source;
        if (sourceConnector != null) {
            source = sourceConnector;
        } else {
            source = sourceNode;
        }
        TSGeometricObject target;
        if (targetConnector != null) {
            target = targetConnector;
        } else {
            target = targetNode;
        }

        // Ties go to the source end. Only the nearer end is tested, because the other end is at
        // least as far and could not pass the margin test either.
        double sourceDist = expansionDistance(edge, source);
        double targetDist = expansionDistance(edge, target);
        if (sourceDist <= targetDist) {
            if (sourceDist < margin) {
                // nearest is set before this filter is passed as the hit, so the redirected
                // visitor reads this end through getObject and getDistance.
                nearest = source;
                if (source == sourceConnector) {
                    result = visit(sourceConnector, this);
                } else {
                    result = visit(sourceNode, this);
                }
                close = true;
            }
        } else if (targetDist < margin) {
            nearest = target;
            if (target == targetConnector) {
                result = visit(targetConnector, this);
            } else {
                result = visit(targetNode, this);
            }
            close = true;
        }

        // The delegate sees the original edge only when no end was close or forceDelegate is set.
        // A false result from the redirected visit also suppresses it.
        if (result & (!close || forceDelegate)) {
            result = delegate.visit(edge, hit);
        }
        return result;
    }

    public boolean visit(TSConnector connector, ObjectHit hit) {
        // connector hits require that the mouse is near the parent node
        TSDNode node = (TSDNode) connector.getOwner();
        // The owner is cast to TSDNode, so connectors must belong to drawing nodes.
        double distance = expansionDistance(connector, node);

        boolean result = true;
        boolean close = distance < margin;
        if (close) {
            nearest = node;
            result = visit(node, this);
        }

        if (result & (!close || forceDelegate)) {
            result &= this.delegate.visit(connector, hit);
        }
        return result;
    }

    public boolean visit(TSNodeLabel label, ObjectHit hit) {
        // node label hits require that the mouse is near the parent node
        TSDNode node = (TSDNode) label.getOwner();
        double distance = expansionDistance(label, node);

        boolean result = true;
        boolean close = distance < margin;
        if (close) {
            nearest = node;
            result = visit(node, this);
        }

        if (result & (!close || forceDelegate)) {
            result = delegate.visit(label, hit);
        }
        return result;
    }

    public boolean visit(TSEdgeLabel label, ObjectHit hit) {
        // edge label hits require that the mouse is near the owning edge
        TSDEdge edge = (TSDEdge) label.getOwner();
        // Redirecting to the edge can redirect again to one of its ends, which then overwrites
        // nearest with that end.
        double distance = expansionDistance(label, edge);

        boolean result = true;
        boolean close = distance < margin;
        if (close) {
            nearest = edge;
            result = visit(edge, this);
        }

        if (result & (!close || forceDelegate)) {
            result = delegate.visit(label, hit);
        }
        return result;
    }

    public boolean visit(TSConnectorLabel label, ObjectHit hit) {
        // connector label hits require that the mouse is near the parent connector
        TSConnector connector = (TSConnector) label.getOwner();
        double distance = expansionDistance(label, connector);

        boolean result = true;
        boolean close = distance < margin;
        if (close) {
            nearest = connector;
            result = visit(connector, this);
        }

        if (result & (!close || forceDelegate)) {
            result = delegate.visit(label, hit);
        }
        return result;
    }

    public boolean visit(TSPNode node, ObjectHit hit) {
        // node hits require that the mouse is near the owning edge
        TSDEdge edge = (TSDEdge) node.getOwner();
        // The owner is cast to TSDEdge, so a TSPNode must belong to a drawing edge. The redirect
        // goes through visit(TSDEdge) and may end at one of its ends.
        double distance = expansionDistance(node, edge);

        boolean result = true;
        boolean close = distance < margin;
        if (close) {
            nearest = edge;
            result = visit(edge, this);
        }

        if (result & (!close || forceDelegate)) {
            result = delegate.visit(node, hit);
        }
        return result;
    }

    public boolean visit(TSPEdge edge, ObjectHit hit) {
        // edge hits require that the mouse is near the owning edge
        // or near the endpoints
        boolean result = true;
        boolean close = false;

        TSDEdge owner = (TSDEdge) edge.getOwner();
        TSGNode sourceNode = (TSGNode) edge.getSourceNode();
        TSGNode targetNode = (TSGNode) edge.getTargetNode();

        TSConnector sourceConnector = owner.getSourceConnector();
        TSConnector targetConnector = owner.getTargetConnector();

        // use connectors if the endpoints are the owning edge's endpoints
        TSGeometricObject source;
        // A connector is used only at an end shared with the owning edge. Any other end is an
        // inner TSPNode.
        if ((sourceConnector != null) & (sourceNode == owner.getSourceNode())) {
            source = sourceConnector;
        } else {
            source = sourceNode;
        }
        TSGeometricObject target;
        if ((targetConnector != null) & (targetNode == owner.getTargetNode())) {
            target = targetConnector;
        } else {
            target = targetNode;
        }

        // Distances are measured from the owning edge's bounds, not from this path edge's bounds.
        double sourceDist = expansionDistance(owner, source);
        double targetDist = expansionDistance(owner, target);
        if (sourceDist <= targetDist) {
            if (sourceDist < margin) {
                nearest = source;
                if (source == sourceConnector) {
                    result = visit(sourceConnector, this);
                } else if (source == owner.getSourceNode()) {
                    result = visit((TSDNode) sourceNode, this);
                } else {
                    // Redirecting to an inner TSPNode can redirect once more to the owning edge.
                    result = visit((TSPNode) sourceNode, this);
                }
                close = true;
            }
        } else if (targetDist < margin) {
            nearest = target;
            if (target == targetConnector) {
                result = visit(targetConnector, this);
            } else if (target == owner.getTargetNode()) {
                result = visit((TSDNode) targetNode, this);
            } else {
                result = visit((TSPNode) targetNode, this);
            }
            close = true;
        }

        if (result & (!close || forceDelegate)) {
            result = delegate.visit(owner, hit);
        }
        return result;
    }

    // compute the distance that the given geometry rectangle must be expanded so it touches the edges of the expanded rect
    private double expansionDistance(TSGeometricObject givenExpandedRect, TSGeometricObject geometry) {
        // The result is at least distance1, so it is never negative. With distance1 = 3 and
        // distance2 = 5 it returns 3. With distance1 = 1 and distance2 = 5 it returns 4.
        TSConstRect rect1 = givenExpandedRect.getBounds();
        TSConstRect rect2 = geometry.getBounds();
        double distance1 = expansionNeeded(expandedRect, rect1);
        double distance2 = expansionNeeded(expandedRect, rect2);
        return Math.max(distance1, distance2 - distance1);
    }

    // return overlap area of rect with the expanded rect
    private double overlapArea(TSConstRect rect) {
        TSConstRect intersectRect = rect.intersection(expandedRect);
        // Rectangles that do not meet the expanded rect count as zero area.
        if (intersectRect == null) {
            return 0;
        } else {
            return intersectRect.getWidth() * intersectRect.getHeight();
        }
    }

    // return overlap area of rect with the expanded rect but not including innerRect
    private double overlapAreaOutside(TSConstRect rect, TSConstRect innerRect) {
        TSConstRect intersectRect = rect.intersection(expandedRect);
        if (intersectRect == null) {
            return 0;
        } else {
            double area = intersectRect.getWidth() * intersectRect.getHeight();
            double innerArea = 0;
            // The subtracted part is taken from the already clipped overlap, so innerRect outside
            // the expanded rect is ignored.
            TSConstRect intersectRect2 = intersectRect.intersection(innerRect);
            if (intersectRect2 != null) {
                innerArea = intersectRect2.getWidth() * intersectRect2.getHeight();
            }
            return area - innerArea;
        }
    }

    /**
     * Largest push on any one side of rect1 needed to cover rect2, or 0 if rect2 is inside. For
     * (0,0)-(10,10) and (12,2)-(14,4) the union reaches x = 14, so the result is 4.
     */
    private double expansionNeeded(TSConstRect rect1, TSConstRect rect2) {
        TSConstRect unionRect = rect1.union(rect2);
        double pushLeft = rect1.getLeft() - unionRect.getLeft();
        double pushRight = unionRect.getRight() - rect1.getRight();
        double pushBottom = rect1.getBottom() - unionRect.getBottom();
        double pushTop = unionRect.getTop() - rect1.getTop();
        return Math.max(Math.max(pushLeft, pushRight), Math.max(pushBottom, pushTop));
    }

    public double getDistance() {
        // Measured against the unexpanded rect, not the margin-expanded one.
        return nearest.distanceTo(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    public TSGeometricObject getObject() {
        return nearest;
    }

    public Integer getGrapple() {
        // Redirected hits carry no grapple.
        return null;
    }
}
