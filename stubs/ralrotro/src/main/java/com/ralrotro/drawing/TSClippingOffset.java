// Stand-in: plain replacement for the graph library's missing clipping offset of an edge end; holds only the members the existing code calls.
package com.ralrotro.drawing;

import java.io.Serializable;

public class TSClippingOffset implements Serializable {
    private static final long serialVersionUID = 1L;

    private double xOffset;

    private double yOffset;

    private boolean calculated;

    public TSClippingOffset() {
    }

    public TSClippingOffset(double xOffset, double yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.calculated = true;
    }

    public TSClippingOffset(TSClippingOffset other) {
        this.xOffset = other.xOffset;
        this.yOffset = other.yOffset;
        this.calculated = other.calculated;
    }

    public double getXOffset() {
        return this.xOffset;
    }

    public double getYOffset() {
        return this.yOffset;
    }

    public boolean isCalculated() {
        return this.calculated;
    }
}
