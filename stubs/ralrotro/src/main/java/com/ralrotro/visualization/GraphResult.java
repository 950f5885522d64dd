// Stand-in: plain replacement for the graph library's missing graph built from points; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.Map;

/**
 * A graph built from points, and the map that takes each point to its node and each node back
 * to its point.
 */
public class GraphResult extends AbstractNodeMap
{
    private TSGraph graph;

    private Map mapping;


    public TSGraph getGraph()
    {
        return this.graph;
    }


    public void setGraph(TSGraph graph)
    {
        this.graph = graph;
    }


    public void setMapping(Map mapping)
    {
        this.mapping = mapping;
    }


    /**
     * @return the node of the given point, or null.
     */
    public TSNode getNode(TSConstPoint point)
    {
        return (TSNode) this.mapping.get(point);
    }
}
