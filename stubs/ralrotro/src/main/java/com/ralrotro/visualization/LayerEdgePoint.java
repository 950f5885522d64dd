// Stand-in: plain replacement for the graph library's missing edge end of a layered graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSPoint;

/**
 * One end of a LayerEdge: the layer node it lies at and its offset from that node's position.
 * Its x is the node's position plus the offset, as of the last update.
 */
public class LayerEdgePoint extends TSPoint
{
    private HighlightableNode node;

    private double offset;


    public void setNode(HighlightableNode node)
    {
        this.node = node;
    }


    public HighlightableNode getNode()
    {
        return this.node;
    }


    public void setOffset(double offset)
    {
        this.offset = offset;
    }


    public double getOffset()
    {
        return this.offset;
    }


    /**
     * Sets x to the node's current position plus the offset (the offset alone without a node).
     */
    public void update()
    {
        this.setX((this.node != null ? this.node.getPosition() : 0.0) + this.offset);
    }
}
