// Stand-in: plain replacement for the graph library's missing input of the minimum-cut algorithm; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * A graph with a source and a sink node and a weight per edge (0 when none was set).
 */
public class WeightedSearchGraph extends GraphBase
{
    private TSNode source;

    private TSNode sink;

    private final Map weights = new TSHashMap();


    public WeightedSearchGraph(TSGraph graph)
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


    public TSNode getSink()
    {
        return this.sink;
    }


    @Override
    public TSNode getTargetNode()
    {
        return this.sink;
    }


    @Override
    public void setTargetNode(TSNode node)
    {
        this.sink = node;
    }


    @Override
    boolean supportsWeights()
    {
        return true;
    }


    public int getWeight(TSEdge edge)
    {
        Integer weight = (Integer) this.weights.get(edge);
        return weight != null ? weight.intValue() : 0;
    }


    @Override
    public int getEdgeWeight(TSEdge edge)
    {
        return getWeight(edge);
    }


    @Override
    public void setEdgeWeight(TSEdge edge, int weight)
    {
        this.weights.put(edge, Integer.valueOf(weight));
    }
}
