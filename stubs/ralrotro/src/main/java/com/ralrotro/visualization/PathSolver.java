// Stand-in: plain replacement for the graph library's missing input of the shortest path step; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * The graph a shortest path is searched in, the node the path starts at, the node it ends at,
 * whether edges may be walked against their direction, and the weight of each edge.
 */
public class PathSolver extends GraphBase
{
    private TSNode startNode;

    private TSNode endNode;

    private boolean undirected;

    private Map edgeWeights;


    public PathSolver(TSGraph graph)
    {
        super(graph);
    }


    boolean hasSourceNode()
    {
        return true;
    }


    public TSNode getSourceNode()
    {
        return this.startNode;
    }


    public void setSourceNode(TSNode node)
    {
        this.startNode = node;
    }


    public void setSource(TSNode node)
    {
        this.setSourceNode(node);
    }


    public TSNode getStartNode()
    {
        return this.startNode;
    }


    boolean hasTargetNode()
    {
        return true;
    }


    public TSNode getTargetNode()
    {
        return this.endNode;
    }


    public void setTargetNode(TSNode node)
    {
        this.endNode = node;
    }


    public void setTarget(TSNode node)
    {
        this.setTargetNode(node);
    }


    public TSNode getEndNode()
    {
        return this.endNode;
    }


    public boolean isUndirected()
    {
        return this.undirected;
    }


    public void setUndirected(boolean undirected)
    {
        this.undirected = undirected;
    }


    public boolean isDirected()
    {
        return !this.undirected;
    }


    public void setDirected(boolean directed)
    {
        this.undirected = !directed;
    }


    boolean supportsWeights()
    {
        return true;
    }


    /**
     * @return the weight set for the edge; 1 if none was set.
     */
    public int getEdgeWeight(TSEdge edge)
    {
        Integer weight = this.edgeWeights != null ? (Integer) this.edgeWeights.get(edge) : null;
        return weight != null ? weight.intValue() : 1;
    }


    public void setEdgeWeight(TSEdge edge, int weight)
    {
        if (this.edgeWeights == null)
        {
            this.edgeWeights = new TSHashMap();
        }
        this.edgeWeights.put(edge, Integer.valueOf(weight));
    }


    /**
     * Lets go of the end nodes and the edge weights when the data is disposed.
     */
    protected void clearData() throws Throwable
    {
        this.startNode = null;
        this.endNode = null;
        this.edgeWeights = null;
    }
}
