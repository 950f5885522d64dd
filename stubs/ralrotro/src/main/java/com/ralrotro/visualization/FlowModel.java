// Stand-in: plain replacement for the graph library's missing input of the disjoint-paths algorithm; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

/**
 * A graph with a source and a target node, whose edges are taken as directed or not.
 */
public class FlowModel extends GraphBase
{
    private TSNode source;

    private TSNode target;

    private boolean directed;


    public FlowModel(TSGraph graph)
    {
        super(graph);
    }


    @Override
    boolean hasSourceNode()
    {
        return true;
    }


    public TSNode getSource()
    {
        return this.source;
    }


    @Override
    public TSNode getSourceNode()
    {
        return this.source;
    }


    @Override
    public void setSourceNode(TSNode node)
    {
        this.source = node;
    }


    @Override
    boolean hasTargetNode()
    {
        return true;
    }


    public TSNode getTarget()
    {
        return this.target;
    }


    @Override
    public TSNode getTargetNode()
    {
        return this.target;
    }


    @Override
    public void setTargetNode(TSNode node)
    {
        this.target = node;
    }


    @Override
    public boolean isDirected()
    {
        return this.directed;
    }


    @Override
    public void setDirected(boolean directed)
    {
        this.directed = directed;
    }
}
