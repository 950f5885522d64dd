// Stand-in: plain replacement for the graph library's missing rectangle shape; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * The rectangle filling its box.
 */
public class TSRectShape extends TSAbstractShape {
    private static final long serialVersionUID = 1L;

    public static final String RECT_SHAPE_NAME = "rectangle";

    private static TSRectShape instance;

    public TSRectShape() {
        this.name = RECT_SHAPE_NAME;
    }

    public static TSRectShape getInstance() {
        if (instance == null) {
            instance = new TSRectShape();
        }
        return instance;
    }

    private static TSConstRect box(double cx, double cy, double w, double h) {
        return new TSConstRect(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    public boolean contains(double x, double y, double cx, double cy, double w, double h) {
        return box(cx, cy, w, h).contains(x, y);
    }

    public TSConstPoint intersection(double px, double py, double qx, double qy, double cx, double cy, double w, double h) {
        return box(cx, cy, w, h).intersection(px, py, qx, qy);
    }

    public double distanceToRect(double xMin, double yMin, double xMax, double yMax, double cx, double cy, double w, double h) {
        return box(cx, cy, w, h).distanceToRect(xMin, yMin, xMax, yMax);
    }
}
