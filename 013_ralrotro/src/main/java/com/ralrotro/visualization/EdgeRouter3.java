package com.ralrotro.visualization;

import com.ralrotro.common.ObjectArrayList;
import com.ralrotro.common.ObjectList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSServiceInterruptHelper;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sets up the bundle router.
 */
public final class EdgeRouter3
    implements LayoutOperation
{

    /**
     * The pending edges to be routed.
     */
    private List pendingEdges;

    /**
     * Caches the edge costs.
     */
    private final Map edgeCosts;

    /**
     * The current diagram.
     */
    private LayoutGraph diagram;

    /**
     * Provides the intermediate nodes of the edges.
     */
    private final ConnectorRouting bendProvider;

    /**
     * The routing context.
     */
    private final EdgeRouting context;

    /**
     * Flag passed on to the connector routing operation.
     */
    private final boolean horizontalRouting;

    /**
     * List of edge paths.
     */
    private ObjectList routes;

    /**
     * Constructs the router.
     */
    public EdgeRouter3(
        ConnectorRouting bendProvider,
        EdgeRouting ctx,
        boolean horizontalRouting)
    {
        context = ctx;
        routes = new ObjectArrayList();
        this.horizontalRouting = horizontalRouting;
        diagram = null;
        this.bendProvider = bendProvider;
        this.pendingEdges = new TSArrayList();
        // The cost map is presized to the edge count of the context graph, so ctx and its graph
        // must be non-null when the router is built.
        this.edgeCosts = new TSHashMap(
                ctx
                    .getGraph()
                    .numberOfEdges());
    }

    /**
     * Provides external management of added edges.
     */
    public final void addPendingEdges(List e)
    {
        // Edges are appended without removing duplicates, and supports casts every item to
        // CoordinateTable.
        this.pendingEdges.addAll(e);
    }

    /**
     * Sets the specified cost for the edge.
     */
    public final void setEdgeCost(Object edge, double cost)
    {
        // A later cost for the same edge replaces the earlier one.
        this.edgeCosts.put(edge, new Double(cost));
    }

    /**
     * Returns the cost for this edge, or -1 if none was set.
     */
    public final double getEdgeCost(Object edge)
    {
        Object cost = this.edgeCosts.get(edge);
        if (cost != null) {
            return (Double) cost;
        }

        // A cost explicitly stored as -1 cannot be told apart from an edge with no cost.
        return -1.0;
    }

    /**
     * Prints the specified debug message, if debugging is enabled.
     */
    private void logDebug(String s)
    {
        // The debug level is read once, when the class is loaded, so changing it later has no
        // effect here.
        if (debugOn) {
            TSSystem.println(s, 3);
        }
    }

    public final String getName()
    {
        return "Edge routing";
    }

    /**
     * Implements the bundle routing operation.
     */
    public final boolean supports(LayoutGraph d)
    {
        // The diagram is kept in a field because createRoute, findRoute and orderEdges read it, so
        // it must be set before the pending edges are processed.
        diagram = d;

        if (!this.pendingEdges.isEmpty()) {
            CoordinateTable esb;
            Iterator itr = this.pendingEdges.iterator();

            while (itr.hasNext()) {
                esb = (CoordinateTable) itr.next();

                // The first pending edge that is already an element key of the diagram ends the
                // call with false; routes created for earlier items stay in the route list.
                if (diagram.hasElementKey(esb.edge)) {
                    return false;
                }

                createRoute(esb);
            }

            // Paths are keyed by their edge, so if two paths share an edge only the later one is
            // kept in the map.
            Map map = new TSHashMap(this.routes.size());

            for (RoutingEdgePath path : (Iterable<RoutingEdgePath>) this.routes) {
                map.put(path.getEdge(), path);
            }

            // Run the connector routing.

            diagram.runOperation(
                new ConnectorRouteOperation(
                    context,
                    map,
                    bendProvider,
                    this.horizontalRouting));

            // Allocate the connector data to the diagram.

            for (GraphOwner container : (List<GraphOwner>) d.getFlatContainers()) {
                // Every flat container receives the same route data object from the context.
                container.applyRouteData(context.getRouteData());
            }

            // Order the graph elements.

            diagram.runOperation(new NodeOrdering());

            logDebug("Initializing diagram..");

            // Every diagram element is cast to PointChain; an element whose userData2 has no
            // stored cost gets -1.
            for (PointChain r : (List<PointChain>) this.diagram.getAllElements()) {
                r.setOriginFrom(
                    getEdgeCost(r.userData2),
                    context.getRouteData());
            }

            for (RoutingEdgePath path : (Iterable<RoutingEdgePath>) this.routes) {
                // Path ends are extended before ordering, so the ordering step works on the
                // extended paths.
                path.extendEnds(5.0);
            }

            // Labels are placed only after ordering has added and finished the edge data in the
            // diagram.
            List orderedEdges = this.orderEdges();

            // Set labels once connector segments have been finalized.

            this.placeLabels(orderedEdges);

        } else {
            // Connector routing still runs when no edges are pending, with an empty path map.
            this.diagram.runOperation(
                new ConnectorRouteOperation(
                    this.context,
                    new TSHashMap(),
                    this.bendProvider,
                    this.horizontalRouting));
        }

        // The only path that returns false is the element key check above.
        return true;
    }

    /**
     * Sorts the routes, orders the edges and applies the result
     * to the diagram.
     *
     * @return the ordered edge data.
     */
    private List orderEdges()
    {
        // Sort the path objects.

        TSServiceInterruptHelper.isInterrupted();

        // The routes are sorted in place, so lane assignment receives them in sorted order.
        TSSort.sort(this.routes);

        BundleRouter solverObj = new BundleRouter(diagram);
        solverObj.setLevels(this.context.getLevels());

        solverObj.assignLanes(this.routes);

        solverObj.setKeepOrder(this.context.getKeepOrder());

        // This limit is overwritten below by 15 when the root has flags.
        solverObj.setIterationLimit(this.context.getIterationLimit());

        int limit = this.context.getIterationLimit();

        ElementType root = (ElementType) diagram
            .getRootElement();

        // Any nonzero root flag forces a limit of 15, whatever the configured limit is.
        if (root.flags != 0) {
            limit = 15;
        }

        solverObj.setIterationLimit(limit);

        List orderedEdges = solverObj.compute();

        // The counter reaches zero after 500 edges, so interruption is checked at the 501st,
        // 1001st, 1501st edge, and so on.
        int count = 500;

        for (EdgeData2 orderedData : (List<EdgeData2>) orderedEdges) {
            diagram.addElement(orderedData);
            orderedData.update(diagram);

            // Check for interruption every 500 edges.

            if (count == 0) {
                TSServiceInterruptHelper
                    .isInterrupted();

                count = 500;
            }

            count--;
        }

        // Each edge is finished only after all ordered edges have been added and updated.
        for (EdgeData2 data : (List<EdgeData2>) orderedEdges) {
            data.finish(this.diagram);
        }

        // The segments are handed to the integration step before the solver is disposed.
        this.diagram.runOperation(
            new BundleIntegrationStep(
                solverObj.getSegments()));

        // Release the router.

        solverObj.dispose();
        solverObj = null;

        return orderedEdges;
    }

    /**
     * Places the labels of the given edges.
     *
     * @param edgeList
     *        the edges whose labels are placed.
     */
    private void placeLabels(List edgeList)
    {
        for (EdgeData2 oedata : (List<EdgeData2>) edgeList) {

            for (TSEdgeLabel label : (List<TSEdgeLabel>) oedata.getEdge().labels()) {
                if (context.shouldPlaceLabel(label)) {
                    oedata.placeLabel(label);
                }
            }

            oedata.update(diagram);
        }
    }

    /**
     * Creates a new edge path for the edge of the given support object.
     *
     * @param support
     *        Holds the edge that needs a route.
     */
    private RoutingEdgePath createRoute(CoordinateTable support)
    {
        // Discard the existing path nodes.

        support.edge.discardAllPathNodes();

        // The existing path nodes are discarded before the owner and the path objects for the edge
        // are computed.
        TSDGraph tNet = (TSDGraph) support.edge
            .getTransformGraph();

        GraphOwner con = (GraphOwner) diagram
            .getElement(tNet);

        RoutingEdgePath pathObj = new RoutingEdgePath(
            support,
            con,
            this.getPathObjects(support.edge));
        // Every created path is kept in the route list, which the later steps read.
        routes.add(pathObj);

        return pathObj;
    }

    /**
     * Returns the graph owners along the path of the given edge:
     * the one of the source, those of the intermediate nodes and
     * the one of the target.
     *
     * @param edge
     *        The edge that is being routed.
     */
    public final ObjectList getPathObjects(TSDEdge edge)
    {
        // The result holds the source owner, one entry per intermediate node, and the target
        // owner, in that order; an entry is null when findRoute finds no owner.
        ObjectList objects = new ObjectArrayList();

        // Locate the first owner by identifying the source.

        TSGraphObject sourceObj = edge.getSourceConnector();

        // The connector is preferred, and the node is used only when the edge has no source
        // connector.
        if (sourceObj == null) {
            sourceObj = edge.getSourceNode();
        }

        objects.add(this.findRoute(sourceObj));

        // Add the owners of the intermediate nodes.

        List intermediates = this.bendProvider
            .getIntermediateNodes(edge);

        if (intermediates != null) {
            TSGraphObject objToAdd;

            for (TSDNode node : (List<TSDNode>) intermediates) {
                TSDGraph nestedGraph = TSNestingManager
                    .getNestedGraph(node);

                objToAdd = node;

                // For an intermediate node that has a nested graph, the search starts at the
                // nested graph instead of the node.
                if (nestedGraph != null) {
                    objToAdd = nestedGraph;
                }

                objects.add(this.findRoute(objToAdd));
            }
        }

        // Locate the last owner by identifying the target.

        TSGraphObject targetObj = edge.getTargetConnector();

        if (targetObj == null) {
            targetObj = edge.getTargetNode();
        }

        objects.add(this.findRoute(targetObj));

        return objects;
    }

    /**
     * Locates the graph owner of the specified object by walking up
     * its owners.
     *
     * @param conn
     *        The object to start from.
     */
    public final GraphOwner findRoute(TSGraphObject conn)
    {
        GraphOwner lane = null;

        // The search stops at the first object that is an element key of the diagram, or when the
        // chain of owners ends in null.
        while ((conn != null) && (lane == null)) {

            if (diagram.hasElementKey(conn)) {
                lane = (GraphOwner) diagram
                    .getElement(conn);
            }

            // The walk goes from a connector to its owner, from a graph to the node it is nested
            // in, and from a node to its owner graph.
            if (conn instanceof TSConnector) {
                conn = conn.getOwner();
            } else if (conn instanceof TSDGraph) {
                conn = TSNestingManager.nestedWithinNode(
                    (TSDGraph) conn);
            } else if (conn instanceof TSDNode) {
                conn = conn.getOwnerGraph();
            }
        }

        return lane;
    }

    // Determines if debugging is enabled.

    private static final boolean debugOn = TSSystem
        .isDebugLevelOn(3);

}
