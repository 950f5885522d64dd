/*
 * Attaches an integer weight to each edge by having createEdgeShape build a WeightedEdgeInfo, then
 * reads and writes that weight on the shape that getShape returns for the edge.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSGraph;

class EdgeValueGraph extends GraphBase
{

    EdgeValueGraph(TSGraph graph)
    {
        super(graph);
    }

    @Override
    EdgeWrapper createEdgeShape(TSEdge edge)
    {
        return new WeightedEdgeInfo(edge, this);
    }

    int getEdgeValue(TSEdge edge)
    {
        // The cast requires the edge's shape to be a WeightedEdgeInfo; any other shape type makes
        // it throw ClassCastException.
        return ((WeightedEdgeInfo)getShape((TSExtendableGraphObject)edge)).weight;
    }

    void setEdgeValue(TSEdge edge, int weight)
    {
        ((WeightedEdgeInfo)getShape((TSExtendableGraphObject)edge)).weight = weight;
    }

    @Override
    protected String getDescription()
    {
        return "";
    }
}
