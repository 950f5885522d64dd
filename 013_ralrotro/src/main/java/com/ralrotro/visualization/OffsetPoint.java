/*
 * A point that also carries an owning HighlightableNode and separate x and y offsets; nothing here
 * applies the offsets to the point's own coordinates.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSPoint;

public class OffsetPoint extends TSPoint {
    private HighlightableNode owner;
    private double offsetX;
    private double offsetY;

    public void setOwner(HighlightableNode o) {
        owner = o;
    }

    public HighlightableNode getOwner() {
        return owner;
    }

    public void setOffsetX(double x) {
        offsetX = x;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(double y) {
        offsetY = y;
    }

    public double getOffsetY() {
        return offsetY;
    }
}
