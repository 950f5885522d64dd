// Stand-in: plain replacement for the graph library's missing flow network of the max-flow algorithms; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * A graph seen as a flow network: the flow runs from the source to the target node, and the
 * weight of an edge is its capacity.
 */
public class FlowNetwork extends AlgorithmData
{
    private TSGraph graph;

    private TSNode source;

    private TSNode target;

    private Map edgeWeights = new TSHashMap();


    public FlowNetwork(TSGraph graph)
    {
        this.graph = graph;
    }


    public void setSource(TSNode source)
    {
        this.source = source;
    }


    public void setTarget(TSNode target)
    {
        this.target = target;
    }


    public void setEdgeWeight(TSEdge edge, int weight)
    {
        this.edgeWeights.put(edge, Integer.valueOf(weight));
    }


    /**
     * @return the capacity of the edge: its weight, 0 when none was set.
     */
    public int getEdgeWeight(TSEdge edge)
    {
        Integer weight = (Integer) this.edgeWeights.get(edge);
        return weight != null ? weight.intValue() : 0;
    }


    public TSGraph getGraph()
    {
        return this.graph;
    }


    public TSNode getSource()
    {
        return this.source;
    }


    public TSNode getTarget()
    {
        return this.target;
    }


    /**
     * Drops the edge weights and the end nodes.
     */
    public void release()
    {
        this.edgeWeights.clear();
        this.source = null;
        this.target = null;
    }


    @Override
    protected void releaseResources() throws Throwable
    {
        release();
        super.releaseResources();
    }
}
