// Stand-in: plain replacement for the graph library's missing output of the acyclicity check; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

import java.util.List;

/**
 * Algorithm output of the acyclicity check: the graph and its nodes in topological order. The
 * graph is acyclic when the sort ordered all of its nodes.
 */
public class AcyclicOption extends AlgorithmData
{
    private TSGraph graph;

    private List sortedNodes;

    private boolean acyclic;


    public void setGraph(TSGraph graph)
    {
        this.graph = graph;
    }


    public void setSortedNodes(List sortedNodes)
    {
        this.sortedNodes = sortedNodes;
    }


    public void setAcyclic(boolean acyclic)
    {
        this.acyclic = acyclic;
    }


    public boolean isAcyclic()
    {
        return this.acyclic && this.graph != null && this.sortedNodes != null
            && this.sortedNodes.size() == this.graph.numberOfNodes();
    }


    public boolean isSuccessful()
    {
        return isAcyclic();
    }
}
