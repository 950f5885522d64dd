// Stand-in: plain replacement for the graph library's missing residual graph data of the minimal cost flow solver; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * A graph with a source and a target node and a cost per edge (0 when unset; costs may be
 * negative), the input of AllPairsShortestPath.
 */
public class TransformedGraphAttributes extends GraphBase
{
    private TSNode source;

    private TSNode target;

    private Map edgeCosts = new TSHashMap();


    public TransformedGraphAttributes(TSGraph graph)
    {
        super(graph);
    }


    @Override
    boolean hasSourceNode()
    {
        return true;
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
    boolean supportsEdgeCosts()
    {
        return true;
    }


    @Override
    public int getEdgeCost(TSEdge edge)
    {
        Integer cost = (Integer) this.edgeCosts.get(edge);
        return cost != null ? cost.intValue() : 0;
    }


    @Override
    public void setEdgeCost(TSEdge edge, int cost)
    {
        this.edgeCosts.put(edge, Integer.valueOf(cost));
    }


    @Override
    protected void releaseResources() throws Throwable
    {
        this.edgeCosts.clear();
        super.releaseResources();
    }
}
