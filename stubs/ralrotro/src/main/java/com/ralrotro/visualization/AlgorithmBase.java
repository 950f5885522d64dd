// Stand-in: plain replacement for the graph library's missing base of the graph algorithms run as tasks; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * A task that works on the graph its input holds (a GraphAdapter3, such as an ItemHolder).
 */
public abstract class AlgorithmBase extends Task
{
    /**
     * The graph of the input.
     */
    public TSGraph getInputGraph()
    {
        return ((GraphAdapter3) this.getInput()).getGraph();
    }


    /**
     * The graph of the input, the same as getInputGraph.
     */
    public TSGraph getGraph()
    {
        return this.getInputGraph();
    }
}
