package com.ralrotro.visualization;

import java.util.Collection;
import java.util.List;

/**
 * The <code>RouterBase</code> class serves as the base class for routers that
 * process a set of edge objects of a layout graph.
 */
public abstract class RouterBase
{

    /**
     * Constructor.
     * 
     * @param clusterGraph the layout graph for which the router needs to be
     *            instantiated
     */
    RouterBase(LayoutGraph clusterGraph)
    {
        this.context = clusterGraph;
        // The router starts with an empty edge set, filled through addEdge and addAllEdges.
        edges = new com.ralrotro.common.DefaultItemList();
    }

    /**
     * Performs the routing work on the edges held by this router.
     * 
     * @return the list of results
     */
    public abstract List compute();

    /**
     * Detaches the instance from the layout graph.
     */
    public final void dispose()
    {
        // After dispose, addEdge, addAllEdges and compute would dereference null fields and throw
        // NullPointerException.
        context = null;
        edges.clear();
        edges = null;
    }

    /**
     * Adds a collection of edge objects to the current set held by the router.
     * 
     * @param edgeSet the collection of edge objects to be added
     */
    public final void addAllEdges(Collection edgeSet)
    {
        // Adds to the current set without clearing it, so repeated calls accumulate.
        edges.addAll(edgeSet);
    }

    /**
     * Adds an edge object to the current set held by the router.
     * 
     * @param info the edge object to be added
     */
    public final void addEdge(CoordinateTable info)
    {
        edges.add(info);
    }

    /**
     * The layout graph processed by this router.
     */
    protected LayoutGraph context;

    /**
     * The set of edge objects processed by this instance.
     */
    protected com.ralrotro.common.ItemList edges;

}
