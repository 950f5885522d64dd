// Stand-in: plain replacement for the graph library's missing input of the constraint-graph balancer; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * A constraint graph with a value per node and two values per edge: its weight, the length that
 * the target must lie at least beyond the source, and its cost, the value the edge starts with.
 * The node weight is the value the node starts with.
 */
public class SolverGraphBuilder extends GraphAdapter3
{
    private Map nodeWeights = new TSHashMap();

    private Map edgeWeights = new TSHashMap();

    private Map edgeCosts = new TSHashMap();


    /**
     * Sizes the node map for the given number of nodes.
     */
    public void setNodeCount(int count)
    {
        this.nodeWeights = new TSHashMap(count);
    }


    /**
     * Sizes the edge maps for the given number of edges.
     */
    public void setEdgeCount(int count)
    {
        this.edgeWeights = new TSHashMap(count);
        this.edgeCosts = new TSHashMap(count);
    }


    public void setNodeWeight(TSNode node, double weight)
    {
        this.nodeWeights.put(node, Double.valueOf(weight));
    }


    public void setEdgeWeight(TSEdge edge, double weight)
    {
        this.edgeWeights.put(edge, Double.valueOf(weight));
    }


    public void setEdgeCost(TSEdge edge, double cost)
    {
        this.edgeCosts.put(edge, Double.valueOf(cost));
    }


    /**
     * @return the node weight, the value the node starts with.
     */
    public double getInitialNodeValue(TSNode node)
    {
        return ((Double) this.nodeWeights.get(node)).doubleValue();
    }


    /**
     * @return the edge cost, the value the edge starts with.
     */
    public double getInitialEdgeValue(TSEdge edge)
    {
        return ((Double) this.edgeCosts.get(edge)).doubleValue();
    }


    /**
     * @return the edge weight, the least distance from the source to the target.
     */
    public double getEdgeLength(TSEdge edge)
    {
        return ((Double) this.edgeWeights.get(edge)).doubleValue();
    }
}
