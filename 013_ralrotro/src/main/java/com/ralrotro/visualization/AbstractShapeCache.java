package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Base class for a cache that maps the nodes and edges of a graph to shapes.
 * Subclasses create the shapes by overriding
 * {@link #createNodeShape(TSNode)} and {@link #createEdgeShape(TSEdge)}.
 */
public abstract class AbstractShapeCache extends AlgorithmData
{

    /**
     * The graph whose objects are cached.
     */
    private TSGraph graph;

    private TSDList list;

    /**
     * Map of graph objects to shapes.
     */
    private Map cache;

    /**
     * Returns the shape for the given node; null by default.
     * @param node The node to be represented by the returned shape.
     */
    NodeRecord createNodeShape(TSNode node)
    {
        return null;
    }

    /**
     * Returns the shape for the given edge; null by default.
     * @param edge The edge to be represented by the returned shape.
     */
    EdgeWrapper createEdgeShape(TSEdge edge)
    {
        return null;
    }

    /**
     * Gets the graph whose objects are cached.
     */
    TSGraph getGraph()
    {
        return graph;
    }

    /**
     * Sets the graph whose objects are cached; creates the cache if it is null or empty.
     * @param newGraph The graph.
     */
    void setGraph(TSGraph newGraph)
    {
        graph = newGraph;
        // A non-empty cache is kept, so entries made for a previous graph remain when the graph
        // changes.
        if (cache == null || cache.isEmpty())
        {
            cache = createCache();
        }
    }

    /**
     * Creates the map of graph objects to shapes, sized from the number of edges if a graph is set.
     */
    protected Map createCache()
    {
        if (getGraph() != null)
        {
            // Capacity is a quarter of the edge count, e.g. 40 edges give 10; fewer than 4 edges
            // give 0.
            return new TSHashMap(getGraph().numberOfEdges() / 4);
        }
        else
        {
            return new TSHashMap();
        }
    }

    /**
     * Returns the list, creating it on first use.
     */
    TSDList getList()
    {
        if (list == null)
        {
            list = new TSDList();
        }
        return list;
    }

    /**
     * Does nothing by default.
     * @param state The algorithm state.
     */
    void onChange(PathAlgorithm state)
    {}

    /**
     * Creates a new shape for the given node or edge and sets its owner.
     * @param owner The TSNode or TSEdge whose shape to create.
     * @return The new shape, or null if the object is neither a node nor an edge or no shape is created.
     */
    OwnedRecord resolveShape(TSExtendableGraphObject owner)
    {
        OwnedRecord ownedShape = null;
        if (owner instanceof TSNode)
        {
            ownedShape = createNodeShape((TSNode)owner);
            // The owner is set only on a shape that was created; nodes are tested before edges.
            if (ownedShape != null)
            {
                ownedShape.owner = owner;
            }
        }
        else if (owner instanceof TSEdge)
        {
            ownedShape = createEdgeShape((TSEdge)owner);
            if (ownedShape != null)
            {
                ownedShape.owner = owner;
            }
        }
        return ownedShape;
    }

    /**
     * Obtains a shape either from the cache or by creating and caching a new one.
     * @param owner The TSNode or TSEdge whose shape to return.
     * @return The shape that represents the specified object, or null if no shape is created.
     */
    OwnedRecord getShape(TSExtendableGraphObject owner)
    {
        // Attempt to obtain from the cache.
        OwnedRecord ownedShape = (OwnedRecord)cache.get(owner);
        // A null from resolveShape is stored too, so the lookup misses again and creation is
        // retried on the next call.
        if (ownedShape == null)
        {
            // Create the shape and add it to the cache.
            ownedShape = resolveShape(owner);
            cache.put(owner, ownedShape);
        }
        return ownedShape;
    }

    /**
     * Returns an empty string.
     */
    @Override
    protected String getDescription()
    {
        return "";
    }

    /**
     * Clears the cache, then releases the resources of the superclass.
     */
    @Override
    protected void releaseResources()
        throws Throwable
    {
        // Reset the cache.
        clear();

        super.releaseResources();
    }

    /**
     * Clears the cache and the list.
     */
    public void clear()
    {

        if (cache != null)
        {
            cache.clear();
        }
        // The list is created lazily, so it may still be null here.
        if (list != null)
        {
            list.clear();
        }
    }

    /**
     * Constructs a cache without a graph.
     */
    protected AbstractShapeCache()
    {
        this(null);
    }

    /**
     * Constructs a cache for the given graph.
     * @param map The graph; may be null.
     */
    protected AbstractShapeCache(TSGraph map)
    {
        // Because setGraph calls createCache, a subclass override of createCache runs before the
        // subclass constructor body.
        setGraph(map);
    }
}
