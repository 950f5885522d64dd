// Stand-in: plain replacement for the graph library's missing graph data of the path searches; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Map;

/**
 * Graph data of a path search: the node it starts at (also its source), how far it may go (-1,
 * the default, for no limit), the range of each edge (also its weight) and the value of each node,
 * whether each edge and the whole graph may be walked against the edge direction, and whether the
 * search runs reversed. A finish node (also the target) is optional; here none is supported, so
 * getFinishNode returns null and setFinishNode keeps nothing.
 */
public class RangeGraph extends GraphBase
{
    private int range = -1;

    private boolean reversed;

    private TSNode startNode;

    private boolean undirected;

    private Map edgeRanges = new TSHashMap();

    private Map nodeValues = new TSHashMap();

    private Map undirectedEdges = new TSHashMap();


    public RangeGraph(TSGraph graph)
    {
        super(graph);
    }


    public int getRange()
    {
        return this.range;
    }


    public void setRange(int range)
    {
        this.range = range;
    }


    public boolean isReversed()
    {
        return this.reversed;
    }


    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }


    @Override
    public TSNode getStartNode()
    {
        return this.startNode;
    }


    @Override
    public void setStartNode(TSNode node)
    {
        this.startNode = node;
    }


    @Override
    public TSNode getSourceNode()
    {
        return this.getStartNode();
    }


    @Override
    public void setSourceNode(TSNode node)
    {
        this.setStartNode(node);
    }


    public void setSource(TSNode node)
    {
        this.setStartNode(node);
    }


    @Override
    public TSNode getTargetNode()
    {
        return this.getFinishNode();
    }


    @Override
    public void setTargetNode(TSNode node)
    {
        this.setFinishNode(node);
    }


    public void setTarget(TSNode node)
    {
        this.setFinishNode(node);
    }


    @Override
    public boolean isDirected()
    {
        return !this.undirected;
    }


    @Override
    public void setDirected(boolean directed)
    {
        this.undirected = !directed;
    }


    @Override
    public boolean isUndirected()
    {
        return this.undirected;
    }


    @Override
    public void setUndirected(boolean undirected)
    {
        this.undirected = undirected;
    }


    /**
     * @return the range set for the edge; 0 if none was set.
     */
    public int getEdgeRange(TSEdge edge)
    {
        Integer value = (Integer) this.edgeRanges.get(edge);
        return value != null ? value.intValue() : 0;
    }


    public void setEdgeRange(TSEdge edge, int range)
    {
        this.edgeRanges.put(edge, Integer.valueOf(range));
    }


    @Override
    public int getEdgeWeight(TSEdge edge)
    {
        return this.getEdgeRange(edge);
    }


    /**
     * @return the cost of the edge: its range, the length a search adds for it.
     */
    @Override
    public int getEdgeCost(TSEdge edge)
    {
        return this.getEdgeRange(edge);
    }


    @Override
    public void setEdgeCost(TSEdge edge, int cost)
    {
        this.setEdgeRange(edge, cost);
    }


    @Override
    public void setEdgeWeight(TSEdge edge, int weight)
    {
        this.setEdgeRange(edge, weight);
    }


    /**
     * @return the value set for the node; 0 if none was set.
     */
    public int getNodeValue(TSNode node)
    {
        Integer value = (Integer) this.nodeValues.get(node);
        return value != null ? value.intValue() : 0;
    }


    public void setNodeValue(TSNode node, int value)
    {
        this.nodeValues.put(node, Integer.valueOf(value));
    }


    public boolean isEdgeUndirected(TSEdge edge)
    {
        return Boolean.TRUE.equals(this.undirectedEdges.get(edge));
    }


    public void setEdgeUndirected(TSEdge edge, boolean undirected)
    {
        this.undirectedEdges.put(edge, Boolean.valueOf(undirected));
    }


    boolean hasFinishNode()
    {
        return false;
    }


    public TSNode getFinishNode()
    {
        return null;
    }


    public void setFinishNode(TSNode finishNode)
    {
    }


    /**
     * @return the text that describes the state of this graph: its range and reversal.
     */
    protected String describeState()
    {
        return "\trange = " + this.range + TSSystem.eol + "\treversed = " + this.reversed;
    }


    @Override
    protected String describe()
    {
        return this.describeState();
    }


    /**
     * Lets go of the start node and the edge and node annotations when the data is disposed.
     */
    @Override
    protected void clearData() throws Throwable
    {
        this.startNode = null;
        this.edgeRanges.clear();
        this.nodeValues.clear();
        this.undirectedEdges.clear();
    }
}
