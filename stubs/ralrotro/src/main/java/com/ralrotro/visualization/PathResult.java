// Stand-in: plain replacement for the graph library's missing result of the path searches; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a path search: whether a path was found, its cost and its edges in order.
 */
public class PathResult extends BaseLabelView
{
    private final List edges = new ArrayList();

    private boolean found;

    private int cost;


    /**
     * @return the live list of the edges of the path.
     */
    public List getEdges()
    {
        return this.edges;
    }


    public void setFound(boolean found)
    {
        this.found = found;
    }


    public void setCost(int cost)
    {
        this.cost = cost;
    }


    /**
     * @return the cost of the path found.
     */
    public int getResultValue()
    {
        return this.cost;
    }
}
