/*
 * Holds a point and an offset on a BaseMapping; the getters are public but the setters are
 * package-private, so only this package can change either value.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;

public class AnchorPoint extends BaseMapping {
    public TSConstPoint getPoint() {
        return point;
    }

    void setPoint(TSConstPoint point) {
        this.point = point;
    }

    public double getOffset() {
        return offset;
    }

    void setOffset(double offset) {
        this.offset = offset;
    }

    private TSConstPoint point;
    private double offset;
}
