// Stand-in: plain replacement for the graph library's missing input of the acyclicity check; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * Algorithm input that names the graph to check for cycles.
 */
public class EmptyLabelGraph extends AlgorithmData
{
    private TSGraph graph;


    public EmptyLabelGraph(TSGraph graph)
    {
        this.graph = graph;
    }


    public TSGraph getGraph()
    {
        return this.graph;
    }
}
