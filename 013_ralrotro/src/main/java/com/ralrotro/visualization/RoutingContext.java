package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSort;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the edges to route for one orientation, the edges whose routing has been
 * deferred, the graph used for routing with the order of its nodes, and a set of listeners.
 */
public class RoutingContext
{

    /**
     * Graph used for routing.
     */
    private ObjectGraph deferred;

    /**
     * Nodes of the routing graph in sorted order.
     */
    private List orderedNodes;

    /**
     * List of edges to route.
     */
    private List edges;

    /**
     * List of edges whose routing has been deferred.
     */
    private List removedEdges;

    /**
     * Orientation of this context.
     */
    private Orientation owner;

    /**
     * Listeners of this context.
     */
    private TrackingSet listeners;

    /**
     * Constructs a context; the given edges are sorted.
     * @param owner Orientation of this context.
     * @param edges Edges to route.
     * @param removedEdges List of {@link EdgeRef} whose routing has been deferred.
     */
    public RoutingContext(Orientation owner, List edges, List removedEdges)
    {
        this.owner = owner;
        this.removedEdges = removedEdges;
        this.edges = edges;
        // The listener set is sized from the number of edges.
        listeners = new TrackingSet(true, edges.size());

        // The caller's list is stored and sorted in place, so the caller sees the new order.
        TSSort.sort(this.edges, ItemRef.COMPARATOR);
    }

    /**
     * Gets the edges whose routing has been deferred.
     */
    public List getDeferred()
    {
        // This is the live list that removeEdges appends to.
        return removedEdges;
    }

    /**
     * Returns the list of edges to be routed.
     */
    public List getEdges()
    {
        return edges;
    }

    /**
     * Gets the orientation of this context.
     */
    public Orientation getOwner()
    {
        return owner;
    }

    /**
     * Returns the graph used for routing.
     */
    public ObjectGraph getGraph()
    {
        return deferred;
    }

    /**
     * Sets the graph used for routing and, if it is not null, computes the order of its nodes.
     * @param graphView The graph used for routing.
     */
    public void setGraph(ObjectGraph graphView)
    {
        deferred = graphView;
        // A null graph leaves the earlier node order in place.
        if (deferred != null)
        {
            computeOrder();
        }
    }

    /**
     * Computes the order of the nodes of the routing graph.
     */
    private void computeOrder()
    {
        TopologicalSortTask sorter = new TopologicalSortTask();
        GraphAdapter accessor = new GraphAdapter(deferred);
        NodeOrdering3 marks = new NodeOrdering3(deferred.numberOfNodes());
        sorter.setInputData(accessor);
        sorter.setOutputData(marks);
        sorter.run();
        NodeOrdering3 sortedSet = (NodeOrdering3)sorter.getOutputData();
        // The node list is copied into a new list.
        orderedNodes = new TSArrayList(sortedSet.getNodeList());
    }

    /**
     * Returns the ordered list of nodes of the routing graph.
     * @see #computeOrder()
     */
    public List getOrderedNodes()
    {
        return orderedNodes;
    }

    /**
     * Removes the given edges from the edges to be routed; those of this context's
     * orientation are added to the deferred edges.
     * @param remove List of edges to remove.
     */
    public void removeEdges(List remove)
    {
        int sizeFrom = edges.size() + removedEdges.size();
        // Edges of other orientations are removed but not deferred; edges of this orientation are
        // deferred even if they were not in the list, and a duplicate in remove is deferred twice.
        edges.removeAll(remove);
        for (Iterator it = remove.iterator(); it.hasNext();)
        {
            EdgeRef edge = (EdgeRef)it.next();
            // Orientations are compared by reference.
            if (edge.getOrientation() == owner)
            {
                removedEdges.add(edge);
            }
        }
    }

    /**
     * Adds a listener to this context's set of listeners.
     * @param l Listener to be added.
     */
    public void addListener(ClampedSpan l)
    {
        listeners.add(l);
    }

    /**
     * Gets the set of listeners.
     */
    public TrackingSet getListeners()
    {
        return listeners;
    }
}
