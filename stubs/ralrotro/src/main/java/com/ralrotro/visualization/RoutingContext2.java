// Stand-in: plain replacement for the graph library's missing input of the path routing step; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

/**
 * The input of a path routing step: a path solver's input (graph, end nodes, direction and edge
 * weights) whose end nodes are read as source and target.
 */
public class RoutingContext2 extends PathSolver
{
    public RoutingContext2(TSGraph graph)
    {
        super(graph);
    }


    public TSNode getSource()
    {
        return this.getSourceNode();
    }


    public TSNode getTarget()
    {
        return this.getTargetNode();
    }
}
