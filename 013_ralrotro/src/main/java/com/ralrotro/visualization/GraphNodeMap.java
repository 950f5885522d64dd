package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.Map;

/**
 * Concrete subclass of <code>AbstractNodeMap</code> for the nodes
 * of a graph.
 *
 */
public class GraphNodeMap extends AbstractNodeMap
{
    private TSGraph graph;
    private Map nodeMap;

    /**
     * Gets the graph in the node map.
     */
    public TSGraph getGraph()
    {
        return graph;
    }


    /**
     * Sets the graph in the node map.
     */
    void setGraph( TSGraph newGraph )
    {
        graph = newGraph;
    }

    public Map getNodeMap()
    {
        return nodeMap;
    }


    /**
     * Returns the node object mapped to <code>tsNode</code>.
     *
     */
    public IntPoint getNodeObject(TSNode tsNode)
    {
        // One map is keyed by both nodes and mapped objects, and getNode reads it the other way. A
        // missing key gives null.
        return ((IntPoint)nodeMap.get(tsNode));
    }


    /**
     * Returns the node mapped to <code>nodeObject</code>.
     *
     */
    public TSNode getNode(IntPoint nodeObject)
    {
        return ((TSNode)nodeMap.get(nodeObject));
    }


    /**
     * Until this is called, nodeMap is null and both lookups throw.
     */
    void setNodeMap( Map newNodeMap )
    {
        nodeMap = newNodeMap;
    }
}
