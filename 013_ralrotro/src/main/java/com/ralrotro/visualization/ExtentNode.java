package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * A graph node with an extent.
 */
public class ExtentNode extends TSNode {
    /**
     * Extent of the node.
     */
    private double extent;

    /**
     * Returns the extent of the node.
     *
     * @return the extent of the node.
     */
    public double getExtent() {
        return extent;
    }

    /**
     * Sets the extent of the node.
     *
     * @param extent the extent of the node.
     */
    public void setExtent(double extent) {
        // The extent is 0.0 until set; no range check is made, so negative values are kept as
        // given.
        this.extent = extent;
    }
}
