// Stand-in: plain replacement for the graph library's missing edge label; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphObject;

import java.util.List;

/**
 * A label of an edge. It attaches to the point at the given fraction of the edge's length from
 * the source end, and stands at its offset from there.
 */
public class TSEdgeLabel extends TSLabel {
    private static final long serialVersionUID = 1L;

    private double distanceFromSource = 0.5;

    private double offsetX;

    private double offsetY;

    protected TSEdgeLabel() {
    }

    protected TSEdgeLabel(TSGraphObject owner) {
        setOwner(owner);
    }

    public double getDistanceFromSource() {
        return this.distanceFromSource;
    }

    public void setDistanceFromSource(double distance) {
        this.distanceFromSource = distance;
        ltShiftBounds();
    }

    public TSConstSize getLocalOffset() {
        return new TSConstSize(this.offsetX, this.offsetY);
    }

    public double getLocalOffsetX() {
        return this.offsetX;
    }

    public double getLocalOffsetY() {
        return this.offsetY;
    }

    public void setLocalOffset(double x, double y) {
        this.offsetX = x;
        this.offsetY = y;
        ltShiftBounds();
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetX(double x) {
        setLocalOffset(x, this.offsetY);
    }

    public void setOffsetY(double y) {
        setLocalOffset(this.offsetX, y);
    }

    public void setLocalOffset(TSConstSize offset) {
        setLocalOffset(offset.getWidth(), offset.getHeight());
    }

    /**
     * The point at distanceFromSource of the way along the edge's route.
     */
    public TSConstPoint getLocalAttachmentPoint() {
        if (!(getOwner() instanceof TSDEdge)) {
            return getLocalCenter();
        }
        TSDEdge edge = (TSDEdge) getOwner();
        List pathEdges = edge.pathEdges();
        double length = edge.length();
        double remaining = this.distanceFromSource * length;
        for (Object e : pathEdges) {
            TSPEdge pathEdge = (TSPEdge) e;
            double segment = pathEdge.length();
            TSConstPoint from = pathEdge.getLocalSourcePoint();
            TSConstPoint to = pathEdge.getLocalTargetPoint();
            if (remaining <= segment && segment > 0) {
                double t = remaining / segment;
                return new TSConstPoint(from.getX() + t * (to.getX() - from.getX()),
                    from.getY() + t * (to.getY() - from.getY()));
            }
            remaining -= segment;
        }
        return edge.getLocalTargetPoint();
    }

    public TSConstPoint getAttachmentPoint() {
        return getLocalAttachmentPoint();
    }

    public TSConstPoint getDrawableAttachmentPoint() {
        return getLocalAttachmentPoint();
    }

    /**
     * Moves the label to its offset from the attachment point.
     */
    public void ltShiftBounds() {
        if (getOwner() == null) {
            return;
        }
        TSConstPoint attachment = getLocalAttachmentPoint();
        setLocalCenter(attachment.getX() + this.offsetX, attachment.getY() + this.offsetY);
    }

    public String getTypeObjectKey() {
        return "edgeLabel";
    }
}
