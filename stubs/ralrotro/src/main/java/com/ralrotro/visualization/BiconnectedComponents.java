// Stand-in: plain replacement for the graph library's missing result of the biconnected-component search; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * The biconnected components of a graph, each as the list of its edges, in the order
 * ComponentFinder found them. A component of one edge is a bridge.
 */
public class BiconnectedComponents extends AlgorithmData
{
    private List components = new TSArrayList();

    /**
     * @return the edge lists of the components (a list of lists of TSEdge).
     */
    public List getBridgeEdges()
    {
        return this.components;
    }

    void addComponent(List edges)
    {
        this.components.add(edges);
    }

    void clear()
    {
        this.components.clear();
    }
}
