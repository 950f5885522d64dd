// Stand-in: plain replacement for the graph library's missing input of the energy bipartition; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * The graph a bipartition is computed for: a weight and a value per node, a weight per edge
 * (also set as its value), the bipartition mode, and a flag telling that the node weights were
 * carried over from an earlier split. Anything not set reads as 0.
 */
public class FlaggedNodeGraph extends AbstractShapeCache
{
    private int mode;

    private boolean flagged;

    private Map nodeWeights = new TSHashMap();

    private Map nodeValues = new TSHashMap();

    private Map edgeWeights = new TSHashMap();


    public FlaggedNodeGraph(TSGraph graph)
    {
        super(graph);
    }


    public int getMode()
    {
        return this.mode;
    }


    public void setMode(int mode)
    {
        this.mode = mode;
    }


    public boolean isFlagged()
    {
        return this.flagged;
    }


    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }


    public double getNodeWeight(TSNode node)
    {
        return value(this.nodeWeights, node);
    }


    public void setNodeWeight(TSNode node, double weight)
    {
        this.nodeWeights.put(node, Double.valueOf(weight));
    }


    public double getNodeValue(TSNode node)
    {
        return value(this.nodeValues, node);
    }


    public void setNodeValue(TSNode node, double value)
    {
        this.nodeValues.put(node, Double.valueOf(value));
    }


    public double getEdgeWeight(TSEdge edge)
    {
        return value(this.edgeWeights, edge);
    }


    public void setEdgeValue(TSEdge edge, double weight)
    {
        this.edgeWeights.put(edge, Double.valueOf(weight));
    }


    private static double value(Map map, Object key)
    {
        Double value = (Double) map.get(key);
        return value != null ? value.doubleValue() : 0.0;
    }
}
