// Stand-in: plain replacement for the graph library's missing weighted graph input; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * A graph with an integer weight per edge and per node (0 unless set); its edges are directed.
 */
public class WeightedGraph extends AlgorithmData
{
    private TSGraph graph;

    private Map edgeWeights = new TSHashMap();

    private Map nodeWeights = new TSHashMap();


    public WeightedGraph(TSGraph graph)
    {
        this.graph = graph;
    }


    public TSGraph getGraph()
    {
        return this.graph;
    }


    public int getEdgeWeight(TSEdge edge)
    {
        Integer weight = (Integer)this.edgeWeights.get(edge);
        return weight == null ? 0 : weight.intValue();
    }


    public void setEdgeWeight(TSEdge edge, int weight)
    {
        this.edgeWeights.put(edge, Integer.valueOf(weight));
    }


    public int getNodeWeight(TSNode node)
    {
        Integer weight = (Integer)this.nodeWeights.get(node);
        return weight == null ? 0 : weight.intValue();
    }


    public boolean isUndirected()
    {
        return false;
    }


    public boolean isUndirectedEdge(TSEdge edge)
    {
        return false;
    }


    @Override
    protected void releaseResources() throws Throwable
    {
        this.edgeWeights.clear();
        this.nodeWeights.clear();
        super.releaseResources();
    }
}
