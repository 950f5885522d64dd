// Stand-in: plain replacement for the graph library's missing input of the breadth-first traversal; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

/**
 * The graph a breadth-first traversal runs on and how to walk it. Without a start node every
 * node starts a traversal. The walk follows out-edges, or in-edges when it runs backward, or
 * both when the graph is taken as undirected.
 */
public class TraversalInput extends AlgorithmData
{
    private TSGraph graph;

    private TSNode startNode;

    private boolean undirected;

    private boolean backward;


    public TraversalInput(TSGraph graph)
    {
        this.graph = graph;
    }


    public TSGraph getGraph()
    {
        return this.graph;
    }


    /**
     * Takes the start node and the walking direction from the given shortest path input: the
     * traversal starts at its start node and, when it is undirected, walks edges both ways.
     */
    public void setSolver(PathSolver solver)
    {
        this.setStartNode(solver.getStartNode());
        this.setUndirected(solver.isUndirected());
    }


    public void setStartNode(TSNode startNode)
    {
        this.startNode = startNode;
    }


    public TSNode getRoot()
    {
        return this.startNode;
    }


    public void setUndirected(boolean undirected)
    {
        this.undirected = undirected;
    }


    public boolean isUseBackEdges()
    {
        return this.undirected;
    }


    public void setBackward(boolean backward)
    {
        this.backward = backward;
    }


    public boolean isTraverseInEdges()
    {
        return this.backward;
    }


    /**
     * @return whether the edge may be walked against its direction; no single edge is marked so.
     */
    public boolean isBackEdge(TSEdge edge)
    {
        return false;
    }


    /**
     * Lets go of the graph and the start node.
     */
    @Override
    protected void releaseResources() throws Throwable
    {
        this.graph = null;
        this.startNode = null;
        super.releaseResources();
    }
}
