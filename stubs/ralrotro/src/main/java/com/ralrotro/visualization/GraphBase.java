// Stand-in: plain replacement for the graph library's missing base of the graph-annotating algorithm data; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

/**
 * Algorithm data that annotates one graph. Each optional annotation comes with a flag that
 * tells whether a subclass supports it; here none is supported, so the getters return null (0 for
 * weights and costs) and the setters keep nothing.
 */
public class GraphBase extends AbstractShapeCache
{
    public GraphBase(TSGraph graph)
    {
        super(graph);
    }


    boolean hasSourceNode()
    {
        return false;
    }


    public TSNode getSourceNode()
    {
        return null;
    }


    public void setSourceNode(TSNode node)
    {
    }


    boolean hasTargetNode()
    {
        return false;
    }


    public TSNode getTargetNode()
    {
        return null;
    }


    public void setTargetNode(TSNode node)
    {
    }


    boolean supportsNodeWeights()
    {
        return false;
    }


    public int getNodeWeight(TSNode node)
    {
        return 0;
    }


    public int getNodeCost(TSNode node)
    {
        return 0;
    }


    public void setNodeWeight(TSNode node, int weight)
    {
    }


    boolean supportsEdgeCosts()
    {
        return false;
    }


    public int getEdgeCost(TSEdge edge)
    {
        return 0;
    }


    public void setEdgeCost(TSEdge edge, int cost)
    {
    }


    boolean isPartitioned()
    {
        return false;
    }


    public boolean isUndirected()
    {
        return false;
    }


    public void setUndirected(boolean undirected)
    {
    }


    boolean supportsEdgeSelection()
    {
        return false;
    }


    public void setEdgeSelected(TSEdge edge, boolean selected)
    {
    }


    public boolean isEdgeSelected(TSEdge edge)
    {
        return false;
    }


    boolean supportsWeights()
    {
        return false;
    }


    public int getEdgeWeight(TSEdge edge)
    {
        return 0;
    }


    public void setEdgeWeight(TSEdge edge, int weight)
    {
    }


    boolean isWeighted()
    {
        return false;
    }


    int getEdgeValue(TSEdge edge)
    {
        return 0;
    }


    void setEdgeValue(TSEdge edge, int value)
    {
    }


    boolean supportsSelection()
    {
        return false;
    }


    public TSNode getStartNode()
    {
        return null;
    }


    public void setStartNode(TSNode node)
    {
    }


    boolean isDirectedDefault()
    {
        return false;
    }


    public boolean isDirected()
    {
        return isDirectedDefault();
    }


    public void setDirected(boolean directed)
    {
    }


    /**
     * @return the text that describes the annotations of this object; empty here.
     */
    protected String describe()
    {
        return "";
    }


    @Override
    protected String getDescription()
    {
        return describe();
    }


    /**
     * Hooks that subclasses override to clear their annotation maps; releaseResources runs them.
     */
    protected void clearCaches() throws Throwable
    {
    }


    protected void clearData() throws Throwable
    {
    }


    @Override
    protected void releaseResources() throws Throwable
    {
        clearCaches();
        clearData();
        super.releaseResources();
    }
}
