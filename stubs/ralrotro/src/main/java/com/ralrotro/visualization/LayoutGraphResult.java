// Stand-in: plain replacement for the graph library's missing result of the edge route check; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * The edges a route check kept for routing and the edges it excluded.
 */
public class LayoutGraphResult extends AbstractNodeMap
{
    private List routedEdges;

    private List excludedEdges;


    public List getRoutedEdges()
    {
        return this.routedEdges;
    }


    public void setRoutedEdges(List edges)
    {
        this.routedEdges = edges;
    }


    public void setExcludedEdges(List edges)
    {
        this.excludedEdges = edges;
    }
}
