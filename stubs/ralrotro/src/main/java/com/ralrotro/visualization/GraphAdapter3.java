// Stand-in: plain replacement for the graph library's missing task input that holds a graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * Task input that holds the graph an algorithm works on. The callers set and read the graph
 * under several names; all of them refer to the same graph.
 */
public class GraphAdapter3 extends AbstractNodeMap
{
    private TSGraph graph;


    public TSGraph getGraph()
    {
        return this.graph;
    }


    public void setGraph(TSGraph graph)
    {
        this.graph = graph;
    }


    /**
     * Returns the graph, the same as getGraph.
     */
    public TSGraph getOwnerGraph()
    {
        return this.graph;
    }


    /**
     * Sets the graph, the same as setGraph.
     */
    public void setSourceGraph(TSGraph graph)
    {
        this.graph = graph;
    }
}
