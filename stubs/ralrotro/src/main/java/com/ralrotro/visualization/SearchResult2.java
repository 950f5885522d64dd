// Stand-in: plain replacement for the graph library's missing output of the shortest path step; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSDList;

import java.util.List;

/**
 * The outcome of a shortest path search: whether a path was found, its edges from start to end,
 * and, when none was found, the nodes the search reached.
 */
public class SearchResult2 extends AlgorithmData
{
    private boolean successful;

    private final List results = new TSDList();

    private final List pending = new TSDList();


    public boolean isSuccessful()
    {
        return this.successful;
    }


    public void setSuccessful(boolean successful)
    {
        this.successful = successful;
    }


    /**
     * @return whether a path was found; the same as isSuccessful.
     */
    public boolean isFound()
    {
        return this.successful;
    }


    /**
     * @return the edges of the path found, from the start node to the end node.
     */
    public List getResults()
    {
        return this.results;
    }


    /**
     * @return the nodes the search reached when it found no path.
     */
    public List getPending()
    {
        return this.pending;
    }
}
