// Stand-in: plain replacement for the graph library's missing edge of a layered graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.graph.TSEdge;

/**
 * An edge of a layered graph: a piece of the chain that stands for a drawing edge, reversed when
 * the drawing edge points against the levels. Each of its two ends is an edge point with the
 * end's node and offset.
 */
public class LayerEdge extends TSEdge
{
    private TSDEdge drawingEdge;

    private boolean reversed;

    private LayerEdgePoint sourceEnd = new LayerEdgePoint();

    private LayerEdgePoint targetEnd = new LayerEdgePoint();


    public void setDrawingEdge(TSDEdge drawingEdge)
    {
        this.drawingEdge = drawingEdge;
    }


    public boolean isReversed()
    {
        return this.reversed;
    }


    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }


    public TSDEdge getEdge()
    {
        return this.drawingEdge;
    }


    public LayerEdgePoint getSourceEnd()
    {
        return this.sourceEnd;
    }


    public LayerEdgePoint getTargetEnd()
    {
        return this.targetEnd;
    }
}
