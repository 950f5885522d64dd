/*
 * Wraps a TSGraph through GraphBase and keeps a directed flag that setDirected writes, isDirected
 * reads and describe prints.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

public class DirectedGraph extends GraphBase
{
    /**
     * Starts false, and isDirected reads only this field, whatever isDirectedDefault returns.
     */
    private boolean directed;


    public DirectedGraph(TSGraph graph)
    {
        super(graph);
        initialize();
    }


    private void initialize()
    {
    }


    @Override
    boolean isDirectedDefault()
    {
        return true;
    }


    @Override
    public boolean isDirected()
    {
        return directed;
    }


    @Override
    public void setDirected(boolean isDirected)
    {
        this.directed = isDirected;
    }


    @Override
    protected String describe()
    {
        return "\t" + " directed = " + directed;
    }
}
