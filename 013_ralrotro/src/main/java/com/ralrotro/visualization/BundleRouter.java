package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSServiceInterruptHelper;
import com.ralrotro.util.TSSort;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>BundleRouter</code> implementation routes a group of edges in
 * bundles. It builds paths of segments for the edges, spreads the bundled
 * paths, assigns lanes to their segments, routes each edge and finally
 * collects the constraint segments of the resulting paths.
 */
public final class BundleRouter extends RouterBase
{

    /**
     * Constructor that creates an instance for a layout graph.
     * 
     * @param clusterGraph the layout graph
     */
    BundleRouter(LayoutGraph clusterGraph)
    {
        super(clusterGraph);
        this.segments = new TSArrayList();
    }

    //
    // override abstract methods
    //

    @Override
    public final List compute()
    {

        // determine path of each edge, break paths into segments
        List paths = buildPaths();

        // assign segments to lateral slots
        segments = new TSArrayList();
        // Bundles are spread over the merged chains before lanes are assigned on the paths
        // themselves. routeAll then reads the segment items that buildPaths recorded per edge.
        spreadEdges(ChainMerger.mergeChains(paths));
        assignLanes(paths);

        // route all edges
        List newEdges = routeAll();

        // collect constraint segments of the paths
        emitSegments(paths);

        // The segments are gathered as a side effect and are read through getSegments. The
        // returned list holds routed edges in the order of edges.
        return newEdges;
    }

    //
    // public methods
    //

    /**
     * Adds additional items to be passed to the path builder along with the
     * bundle constraints created from the edges.
     * 
     * @param newItems the additional items
     */
    public final void addExtraItems(Collection newItems)
    {
        // Items accumulate across calls and are never removed here.
        this.extraItems.addAll(newItems);
    }

    /**
     * Sets whether the order of edges in each bundle must be maintained.
     * 
     * @param keepOrder <code>true</code> if the order of edges is to be kept
     *            intact
     */
    public final void setKeepOrder(boolean keepOrder)
    {
        this.keepOrder = keepOrder;
    }

    //
    // private methods
    //

    /**
     * Builds paths of segments, based on constraints between edges.
     * 
     * @return paths of segments
     */
    private List buildPaths()
    {
        // These counters are static and shared by every instance. Resetting them makes ids start
        // at zero on each build.
        EdgeChain.instanceCount = 0;
        GraphKey.nextId = 0;

        List allItems = new com.ralrotro.common.DefaultItemList();

        EdgeSegmentBuilder builder = new EdgeSegmentBuilder();

        Map bundleMap = new TSHashMap(edges.size());
        // A new map, sized to the edge count, is made only when there is none or when it is empty
        // and there are more than 32 edges. Otherwise the existing map is reused and its entries
        // for these edges are overwritten.
        if (this.edgeBundles == null
                || (this.edgeBundles.isEmpty() && (edges.size() > 32)))
        {
            this.edgeBundles = new TSHashMap(edges.size());
        }

        for (RoutingEdgePath info : (Iterable<RoutingEdgePath>)edges)
        {
            List edgeItems = builder.buildSegments(info);

            allItems.addAll(edgeItems);
            // edgeBundles is keyed by the path record and feeds routeEdge. bundleMap is keyed by
            // the underlying edge and goes to the path builder.
            edgeBundles.put(info, edgeItems);
            bundleMap.put(info.getEdge(), edgeItems);
        }

        List bundleSet = createConstraints();
        BundleRouter2 pathBuilder = new BundleRouter2();

        // Extra items go in first and use the caller's keepOrder flag. The generated bundle
        // constraints always pass true for both flags.
        pathBuilder.addConstraints(extraItems, keepOrder, false);
        pathBuilder.addConstraints(bundleSet, true, true);

        List result = pathBuilder.routeBundles(edges, allItems, bundleMap);

        Iterator iter = result.iterator();
        while (iter.hasNext())
        {
            ((GraphKey)iter.next()).setContext(context);
        }
        return result;
    }

    /**
     * Returns the segment items built for the given edge.
     * 
     * @param edge the edge to be matched
     * @return the segment items built for it
     */
    private com.ralrotro.common.ItemList lookupBundle(RoutingEdgePath edge)
    {
        // Returns null for an edge that buildPaths did not record.
        return (com.ralrotro.common.ItemList)edgeBundles.get(edge);
    }

    /**
     * Routes the given edge through its segment items.
     * 
     * @param info the edge to be routed
     * @return the resulting path for the edge
     */
    private EdgeData2 routeEdge(RoutingEdgePath info)
    {
        EdgeData2 route = (EdgeData2)info.getBounds();
        com.ralrotro.common.ItemList trail = lookupBundle(info);

        EdgeRouter2 router = new EdgeRouter2(trail);

        router.routeEdge(route, route.getInputPath());

        // Paths of inverted records are reversed after routing.
        if (info.inverted)
        {
            route.reverse();
        }
        return route;
    }

    /**
     * Routes all edges held by this router.
     * 
     * @return the list of routed edges
     */
    private List routeAll()
    {
        List newEdges = new TSArrayList(edges.size());

        // for each edge record set new edge path
        for (RoutingEdgePath info : (Iterable<RoutingEdgePath>)edges)
        {
            newEdges.add(routeEdge(info));
        }
        return newEdges;
    }

    /**
     * Collects information about segments to return with results.
     * 
     * @param items the items to be packed
     */
    private void emitSegments(List items)
    {

        TSServiceInterruptHelper.isInterrupted();
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            GraphKey entry = (GraphKey)iter.next();

            // Locked entries get priority 1 and all others 3. Every constraint segment has weight
            // 1.
            int priority = 3;
            if (entry.isLocked())
            {
                priority = 1;
            }

            Iterator boxIter = entry.getBoxes().iterator();

            while (boxIter.hasNext())
            {
                IntervalBox chunk = (IntervalBox)boxIter.next();

                segments.add(new ConstraintSegment(chunk.getItems(), 1,
                        priority));
            }

            // add first piece
            segments.add(new ConstraintSegment(
                    entry.getFirstBox().getItems(), 1, priority));

            // add last piece, if different from the first
            if (entry.getStartBox().getIdentity() !=
                    entry.getEndBox().getIdentity())
            {
                // The last piece is skipped when the start and end boxes share an identity, so a
                // single-box entry gets no second end piece.
                segments.add(new ConstraintSegment(entry.getLastBox()
                        .getItems(), 1, priority));
            }
        }
    }

    /**
     * Assigns lanes to the segments of the given paths.
     * 
     * @param items the given array of constraint paths
     */
    private void assignLanes(List items)
    {

        TSServiceInterruptHelper.isInterrupted();
        SpatialGraphIndex spatialMap = new SpatialGraphIndex(items.size());

        for (Iterator i = items.iterator(); i.hasNext();)
        {
            ((GraphKey)i.next()).addTo(spatialMap);
        }

        BundleSegmentLayout primaryState =
                new BundleSegmentLayout(spatialMap.primaryGraph);

        primaryState.computeLayout();

        BundleSegmentLayout secondaryState =
                new BundleSegmentLayout(spatialMap.secondaryGraph);

        // The primary and secondary graphs are each laid out before either one is finished.
        secondaryState.computeLayout();
        spatialMap.primaryGraph.finish();
        spatialMap.secondaryGraph.finish();
    }

    /**
     * Spreads the position of edges in the given array of constraint paths to
     * expand the space apart.
     * 
     * @param items the given array of constraint paths
     */
    private void spreadEdges(List items)
    {

        TSServiceInterruptHelper.isInterrupted();
        // The root bounds are saved and the iteration limit applied before spreading, and the
        // bounds are restored afterwards. The iteration limit is left in place.
        TSRect oldRect = captureBounds();
        RoutedEdge handle = new RouteBuilder().routeEdge(context, 2);

        spreadBundles(items, handle);
        handle.finish();

        restoreBounds(oldRect);
    }

    /**
     * Spreads the position of edges in the given array of constraint paths to
     * expand the space apart.
     * 
     * @param items the given array of constraint paths
     * @param handle the routing handle
     */
    private void spreadBundles(List items, RoutedEdge handle)
    {

        TSServiceInterruptHelper.isInterrupted();
        // Sorts the list in place, so bundles are placed in the order BundleChain defines.
        TSSort.sort(items);
        Iterator iter = items.iterator();

        while (iter.hasNext())
        {
            BundleChain item = (BundleChain)iter.next();

            if (item.hasCycle())
            {
                // A chain with cycles is split, and its pieces are spread recursively with the
                // same handle.
                spreadBundles(item.splitAtCycles(), handle);
            }
            else
            {
                placeBundle(handle, item);
            }
        }
    }

    /**
     * Spreads the items around the current edge handle.
     * 
     * @param handle the handle to be spread around.
     * @param item to be spread around the handle.
     */
    private void placeBundle(RoutedEdge handle, BundleChain item)
    {

        TSServiceInterruptHelper.isInterrupted();
        ConnectorRouter router = new ConnectorRouter(handle);

        router.linkPaths(item.getOptions());

        item.setListener(router);

        ChainRouter spreader = router.route();

        // On a null result a second router over the same options is tried. Its result is applied
        // even if it is also null.
        if (spreader == null)
        {
            ConnectorRouter dummy = new ConnectorRouter(handle);

            dummy.linkPaths(item.getOptions());
            item.routeThrough(dummy, false);

            spreader = dummy.route();
        }
        item.applyLayout(spreader);
    }

    /**
     * Creates a constraint out of the given array of edges.
     * 
     * @param set the given array of edges
     * @return the <code>TSBundleConstraint</code> instance, or
     *         <code>null</code> if the array has fewer than two edges
     */
    private TSBundleConstraint makeConstraint(List set)
    {
        TSBundleConstraint constraint = null;

        // Sets with zero or one edge produce null, and callers skip null results.
        if (set.size() > 1)
        {
            constraint = new TSBundleConstraint();

            constraint.setFulfilled(false);
            // Bundle constraints are created unfulfilled and carry the highest int priority.
            constraint.setPriority(Integer.MAX_VALUE);

            for (Iterator i = set.iterator(); i.hasNext();)
            {
                RoutingEdgePath info = (RoutingEdgePath)i.next();

                constraint.addEdge(info.getEdge());
            }
        }
        return constraint;
    }

    /**
     * Creates constraints by grouping the edges in the graph represented by
     * this instance.
     * 
     * @return the constraints
     */
    private List createConstraints()
    {
        List constraints = new TSArrayList();

        List set = new TSArrayList();
        RoutingEdgePath last = null;

        for (RoutingEdgePath info : (Iterable<RoutingEdgePath>)edges)
        {
            // compare length with previous edge
            if ((last == null) || (last.compareLength(info) == 0))
            {
                // Only adjacent edges whose lengths compare equal share a set. Lengths A, A, B, A
                // give one constraint for the first two edges; the single B and the trailing A
                // give none.
                set.add(info);
                last = info;

                // keep building set of equivalent edges
                continue;
            }

            // finalize previous set of equivalent edges
            TSBundleConstraint constraint = makeConstraint(set);

            if (constraint != null)
            {
                constraints.add(constraint);
            }

            // initialize the new set being built with the current edge
            set.clear();
            // The set list is reused for the next run after its edges have been copied into the
            // constraint.
            set.add(info);

            // and use as lineage for next ones
            last = info;
        }

        // complete pass on edge container
        TSBundleConstraint constraint = makeConstraint(set);

        if (constraint != null)
        {
            constraints.add(constraint);
        }
        return constraints;
    }

    /**
     * Captures the current bounds of the graph associated with this instance
     * and applies the iteration limit to it.
     * 
     * @return the current bounds
     */
    private TSRect captureBounds()
    {
        ElementType graph = (ElementType)context.getRootElement();
        TSRect result =
                new TSRect(graph.getLeft(), graph.getRight(),
                        graph.getBottom(), graph.getTop());

        // Sets the iteration limit on the root element as a side effect of capturing its bounds.
        graph.setIterationLimit(iterationLimit);

        return result;
    }

    /**
     * Restores the given bounds into the graph associated with this instance.
     * 
     * @param rect the bounds to be restored
     */
    private void restoreBounds(TSConstRect rect)
    {
        ElementType graph = (ElementType)context.getRootElement();

        graph.setLeft(rect.getLeft());
        graph.setRight(rect.getRight());
        graph.setBottom(rect.getBottom());
        graph.setTop(rect.getTop());
    }

    //
    // properties
    //

    /**
     * Gets the maximum number of iterations allowed to process each batch of
     * constraints.
     * 
     * @return the maximum number of iterations allowed
     */
    public final int getIterationLimit()
    {
        return this.iterationLimit;
    }

    /**
     * Sets the maximum number of iterations allowed to process each batch of
     * constraints.
     * 
     * @param iterationLimit the maximum number of iterations allowed to set
     */
    public final void setIterationLimit(int iterationLimit)
    {
        this.iterationLimit = iterationLimit;
    }

    /**
     * Gets the number of levels.
     * 
     * @return the number of levels
     */
    public final int getLevels()
    {
        return this.levels;
    }

    /**
     * Sets the number of levels.
     * 
     * @param levels the number of levels
     */
    public final void setLevels(int levels)
    {
        this.levels = levels;
    }

    /**
     * Gets the segments.
     * 
     * @return segments
     */
    public final List getSegments()
    {
        return this.segments;
    }

    /**
     * Additional items passed to the path builder along with the bundle
     * constraints.
     */
    private final List extraItems = new TSArrayList();

    /**
     * The constraint segments collected from the routed paths.
     */
    private List segments;

    /**
     * Segment items built for each edge.
     */
    private Map edgeBundles = new TSHashMap();

    /**
     * Whether the order of edges in each bundle needs to be maintained.
     */
    private boolean keepOrder = false;

    /**
     * The maximum number of iterations allowed to process each batch of
     * constraints.
     */
    private int iterationLimit = 15;

    /**
     * The number of levels.
     */
    private int levels = 1;
}
