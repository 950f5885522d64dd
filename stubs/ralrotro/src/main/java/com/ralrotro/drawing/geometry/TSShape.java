// Stand-in: plain replacement for the graph library's missing shape; holds only the members the existing code calls.
package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * The outline of a node or connector, defined in a 0..100 design square and scaled into the box
 * (center cx/cy, width w, height h) of the object that has it.
 */
public abstract class TSShape implements Serializable {
    private static final long serialVersionUID = 1L;

    // The shape's name, e.g. "rectangle".
    protected String name;

    // The largest rectangle inside the shape, in the 0..100 design square.
    protected TSConstRect innerRect = new TSConstRect(0, 0, 100, 100);

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TSConstRect getInnerRect() {
        return this.innerRect;
    }

    public void setInnerRect(TSConstRect rect) {
        this.innerRect = rect;
    }

    /**
     * Whether the point lies in the shape scaled into the given box.
     */
    public abstract boolean contains(double x, double y, double cx, double cy, double w, double h);

    public boolean contains(TSConstPoint point, double cx, double cy, double w, double h) {
        return contains(point.getX(), point.getY(), cx, cy, w, h);
    }

    /**
     * Whether the rectangle (x1, y1)-(x2, y2) lies in the box.
     */
    public boolean contains(double x1, double y1, double x2, double y2, double cx, double cy, double w, double h) {
        return Math.min(x1, x2) >= cx - w / 2 && Math.max(x1, x2) <= cx + w / 2
            && Math.min(y1, y2) >= cy - h / 2 && Math.max(y1, y2) <= cy + h / 2;
    }

    /**
     * Where the segment from (px, py) to (qx, qy) crosses the outline, or null.
     */
    public abstract TSConstPoint intersection(double px, double py, double qx, double qy,
        double cx, double cy, double w, double h);

    public double xIntersection(double px, double py, double qx, double qy, double cx, double cy, double w, double h) {
        TSConstPoint point = intersection(px, py, qx, qy, cx, cy, w, h);
        return point != null ? point.getX() : Double.NaN;
    }

    public double yIntersection(double px, double py, double qx, double qy, double cx, double cy, double w, double h) {
        TSConstPoint point = intersection(px, py, qx, qy, cx, cy, w, h);
        return point != null ? point.getY() : Double.NaN;
    }

    /**
     * The distance between the rectangle (xMin, yMin)-(xMax, yMax) and the shape; 0 if they
     * touch.
     */
    public abstract double distanceToRect(double xMin, double yMin, double xMax, double yMax,
        double cx, double cy, double w, double h);

    public boolean intersects(double x1, double y1, double x2, double y2, double cx, double cy, double w, double h) {
        return distanceToRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), cx, cy, w, h) <= 0;
    }

    /**
     * The inner rectangle scaled into the given box.
     */
    public TSConstRect getCurrentInnerRect(double cx, double cy, double w, double h) {
        double left = cx - w / 2;
        double bottom = cy - h / 2;
        return new TSConstRect(left + this.innerRect.getLeft() * w / 100, bottom + this.innerRect.getBottom() * h / 100,
            left + this.innerRect.getRight() * w / 100, bottom + this.innerRect.getTop() * h / 100);
    }

    /**
     * The box whose inner rectangle is the given rectangle.
     */
    public TSConstRect fitBoundingRectToInnerRect(TSConstRect rect) {
        double w = rect.getWidth() * 100 / this.innerRect.getWidth();
        double h = rect.getHeight() * 100 / this.innerRect.getHeight();
        double left = rect.getLeft() - this.innerRect.getLeft() * w / 100;
        double bottom = rect.getBottom() - this.innerRect.getBottom() * h / 100;
        return new TSConstRect(left, bottom, left + w, bottom + h);
    }
}
