// Stand-in: plain replacement for the graph library's missing input of the topological sort; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * Algorithm input that names the graph to work on.
 */
public class GraphAdapter extends AlgorithmData
{
    private TSGraph graph;


    public GraphAdapter(TSGraph graph)
    {
        this.graph = graph;
    }


    public TSGraph getGraph()
    {
        return this.graph;
    }


    /**
     * Lets go of the graph.
     */
    public void release()
    {
        this.graph = null;
    }


    @Override
    protected void releaseResources() throws Throwable
    {
        release();
        super.releaseResources();
    }
}
