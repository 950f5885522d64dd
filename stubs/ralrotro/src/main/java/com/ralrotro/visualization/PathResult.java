// Stand-in: plain replacement for the graph library's missing result of the path searches; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSDList;

import java.util.List;

/**
 * The result of a path search: whether a path was found, its cost, its edges in order (a TSDList)
 * and the return code of the search.
 */
public class PathResult extends BaseLabelView
{
    private final List edges = new TSDList();

    private boolean found;

    private int cost;

    private int status;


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


    /**
     * @return whether a path was found.
     */
    public boolean hasPath()
    {
        return this.found;
    }


    /**
     * Sets the return code of the search that filled this result.
     */
    public void setStatus(int status)
    {
        this.status = status;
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
