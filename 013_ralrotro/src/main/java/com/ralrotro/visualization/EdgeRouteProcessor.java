/*
 * Sorts the edges of each input component into routed and excluded edges and hands both lists on
 * as a LayoutGraphResult. execute gathers each component's own and intergraph edges, and
 * routeGraphEdges runs four passes over them: a connector check, an end-direction check, a
 * geometric crossing analysis against the nodes and route constraints, and bundle exclusion. Every
 * pass adds to the shared excludedEdges set, and the later passes skip edges that are already in
 * it, so the order of the passes matters. Only after all components are processed does execute
 * split the gathered edges by membership in that set.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ElementSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Separates the edges of the input components into edges that pass the
 * routing checks and edges that are excluded. The checks cover the allowed
 * directions at the edge ends, the route and bundle constraints, and the
 * nodes that the edge paths cross.
 */
public class EdgeRouteProcessor extends BaseView {

    /**
     * A view processor sets the processed input data as this processor's
     * output.
     */
    @Override
    protected void execute() {
        // The input must be ComponentData; any other input makes this cast throw.
        ComponentData inputData = (ComponentData) getInput();
        List components = inputData.getComponents();
        // the component graphs, for fast lookup
        Set nodesInComponents = new ElementSet(components);

        List routedEdges = new TSDList();
        // The set is recreated on every run, so exclusions from an earlier execute call do not
        // carry over; every helper pass below reads and writes this field.
        excludedEdges = new ElementSet();

        // go through the components in reverse order
        ListIterator<TSDGraph> it = components.listIterator(components.size());

        // routedEdges is filled in this reverse component order, so the output lists follow it
        // too.
        while (it.hasPrevious()) {
            TSDGraph component = it.previous();
            List intergraphEdges = LayoutUtils.intergraphEdgesOf(component);

            // exclude the intergraph edges whose end nodes are not both owned
            // by graphs of the components
            for (Iterator edgeItr = intergraphEdges.iterator(); edgeItr.hasNext();) {
                TSDEdge edge = (TSDEdge) edgeItr.next();

                // An intergraph edge is checked further only when both of its end nodes sit in
                // graphs of the input components; otherwise it is excluded at once. Excluded edges
                // still go into the edge list below and end up in the excluded output.
                if (nodesInComponents.contains(edge.getSourceNode().getOwnerGraph()) &&
                        nodesInComponents.contains(edge.getTargetNode().getOwnerGraph())) {
                    continue;
                }
                excludedEdges.add(edge);
            }

            List edges = new TSArrayList(component.edges());
            edges.addAll(intergraphEdges);
            // The passes never remove anything from edges; they only add to excludedEdges. For
            // that reason routedEdges gathers every candidate, and the split happens afterwards.
            routeGraphEdges(component, edges, inputData.getGraphData(component));
            routedEdges.addAll(edges);
        }

        LayoutGraphResult result = new LayoutGraphResult();

        // set the resulted edge list
        List eList = new TSArrayList(Math.abs(routedEdges.size() - excludedEdges.size()));
        List eList2 = new TSArrayList(excludedEdges.size());

        // The split walks routedEdges, not excludedEdges. An excluded edge that never was a
        // candidate therefore does not appear in either output list, and a candidate listed twice
        // appears twice.
        Iterator it2 = routedEdges.iterator();

        while (it2.hasNext()) {
            TSDEdge edge = (TSDEdge) it2.next();

            if (excludedEdges.contains(edge)) {
                eList2.add(edge);
            } else {
                eList.add(edge);
            }
        }
        result.setExcludedEdges(eList2);
        result.setRoutedEdges(eList);
        // set the result for this processor
        setOutput(result);
    }

    /**
     * The order of the passes matters: the direction check and the crossing analysis skip edges
     * that earlier passes excluded, which spares them the geometric work. Bundle exclusion runs
     * last and applies to every bundle edge regardless of what came before.
     */
    private void routeGraphEdges(TSDGraph graph, List edges,
            NodeSizeAttributes sizeAttributes) {
        filterEdges(edges, sizeAttributes);
        markUnroutableEdges(edges, sizeAttributes);
        processGraphEdges(graph, edges, sizeAttributes.getConstraintManager());
        addBundledEdges(sizeAttributes.getConstraintManager());
    }

    /**
     * Climbs from each end node through the nodes whose child graphs enclose it until it reaches a
     * node owned by the edge's transform graph, and collects each node it meets. For example, a
     * source in graph G2 nested in node A of G1, where G1 is nested in node B of the transform
     * graph, yields A and then B. The end nodes themselves are never added, and the ancestors of
     * both ends are simply concatenated.
     */
    private List ancestorNodesOf(TSDEdge edge) {
        List result = new TSDList();
        TSDGraph graph = (TSDGraph) edge.getTransformGraph();
        TSDNode sn = (TSDNode) edge.getSourceNode();

        while (sn.getOwnerGraph() != graph) {
            sn = TSNestingManager.nestedWithinNode((TSDGraph) sn.getOwnerGraph());
            result.add(sn);
        }
        TSDNode tn = (TSDNode) edge.getTargetNode();

        while (tn.getOwnerGraph() != graph) {
            tn = TSNestingManager.nestedWithinNode((TSDGraph) tn.getOwnerGraph());
            result.add(tn);
        }
        return result;
    }

    /**
     * Unreachable route nodes are skipped. For each reachable one, the node and every enclosing
     * node are added, inner to outer, up to and including the first one owned by graph. For
     * example, route node N inside node P of graph yields N, P. The chain stops without adding
     * anything when no enclosing node remains. isBlocked consumes this order as a queue.
     */
    private List reachableNodesWithin(List nodes, TSDGraph graph) {
        List result = new TSDList();
        Iterator it = nodes.iterator();

        while (it.hasNext()) {
            TSDNode n = (TSDNode) it.next();

            if (n.isReachable()) {
                while (n != null && n.getOwnerGraph() != graph) {
                    result.add(n);
                    n = TSNestingManager.nestedWithinNode((TSDGraph) n.getOwnerGraph());
                }
                if (n != null) {
                    result.add(n);
                }
            }
        }
        return result;
    }

    /**
     * The nested graphs come first and the graph itself is appended last, so the result lists
     * nested nodes before the top-level nodes.
     */
    private List allNodesOf(TSDGraph graph) {
        List graphs = new TSDList();
        TSNestingManager.buildAllNestedGraphList(graph, graphs, false);
        graphs.add(graph);

        List result = new TSDList();
        for (Iterator it = graphs.iterator(); it.hasNext();) {
            TSDGraph gr = (TSDGraph) it.next();
            result.addAll(gr.nodes());
        }
        return result;
    }

    /**
     * Adds the edges that the routed connector set of the graph data rules out
     * to the excluded edges.
     */
    private void filterEdges(List edges, NodeSizeAttributes sizeAttributes) {
        // excludedEdges is passed as the collection that receives the unroutable edges.
        DGraphBuilder.collectUnroutableEdges(edges, sizeAttributes.getConnectorSet(), excludedEdges);
    }

    /**
     * Maps each node rectangle and each path-segment rectangle back to its item, so that the pairs
     * of rectangles the collector visits can be turned back into a node and a path edge. The
     * collector's verdicts and a route-order check then decide which still-routable edges join
     * excludedEdges.
     */
    private void processGraphEdges(TSDGraph graph, List edges,
            TSConstraintManager constraintManager) {

        // The nodes of every nested level are tested, so a path can be found crossing a node deep
        // inside another node.
        List nodes = allNodesOf(graph);
        Map boundsToItemMap = new TSHashMap();
        Map boundsToRouteNodes = new TSHashMap();
        Map allowedNodesByEdge = new TSHashMap();

        List<TSConstRect> nodeRects = new TSArrayList(nodes.size());

        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSDNode n = (TSDNode) it.next();
            TSConstRect bounds = n.getBounds();

            nodeRects.add(bounds);
            boundsToItemMap.put(bounds, n);
        }

        // One rectangle for each path segment of every edge that is not yet excluded. It is passed
        // to processPairs as the first list, which matches processPair reading its first rectangle
        // as a path edge and its second as a node.
        List<TSConstRect> positiveBounds = new TSDList();

        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();

            if (!excludedEdges.contains(edge)) {
                for (Iterator it2 = edge.pathIterator(); it2.hasNext();) {
                    TSPEdge e = (TSPEdge) it2.next();
                    TSConstRect b = e.getBounds();

                    positiveBounds.add(b);
                    boundsToItemMap.put(b, e);
                }

                // collect the ancestor nodes for the intergraph edges
                if (edge.isIntergraphEdge()) {
                    List n = ancestorNodesOf(edge);
                    allowedNodesByEdge.put(edge, new ElementSet(n));
                }
            }
        }

        // Despite its name, boundsToRouteNodes is keyed by edge. Each edge with a fulfilled route
        // constraint maps to its route nodes, expanded with their enclosing nodes. If a second
        // constraint names the same edge, its entry replaces the first.
        for (TSConstraint constraint : (List<TSConstraint>) constraintManager.getConstraints()) {
            if (constraint.isFulfilled() && constraint instanceof TSRouteConstraint) {
                TSRouteConstraint ccRoute = (TSRouteConstraint) constraint;
                boundsToRouteNodes.put(ccRoute.getEdge(),
                        reachableNodesWithin(ccRoute.getNodeList(), graph));
            }
        }

        // The route-node map is passed as the collector's forbidden nodes. Crossings with those
        // nodes are recorded instead of excluding the edge.
        RouteCollector collector = new RouteCollector(boundsToRouteNodes, allowedNodesByEdge,
                boundsToItemMap);

        // processPairs hands pairs of path-segment and node rectangles to processPair, which fills
        // the collector's excluded set, its blocked list and its crossing map.
        collector.processPairs(positiveBounds, nodeRects);
        // An edge with no route constraint and no recorded crossings reaches isBlocked with two
        // nulls. The result stays true and the stack and queue stay empty, so it returns false and
        // the edge stays routed.
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();

            if (!excludedEdges.contains(edge)) {
                if (collector.getExcludedEdges().contains(edge) ||
                        collector.getBlockedEdges().contains(edge)) {
                    excludedEdges.add(edge);

                } else {
                    if (isBlocked(edge, (List) boundsToRouteNodes.get(edge),
                            (Map) collector.getCrossings().get(edge))) {
                        excludedEdges.add(edge);
                    }
                }
            }
        }
    }

    /**
     * Replays the recorded node crossings in path order, matching each node's entry with its next
     * crossing on a stack, and checks that route nodes are closed in the order of the route queue.
     * The edge is blocked if an exit is not justified, if an entry stays unmatched, or if a route
     * node is never reached. For example, with route nodes [A] and the crossings entry A, exit A,
     * A is pushed, popped and taken off the queue, so the method returns false.
     */
    private boolean isBlocked(TSDEdge edge, List routeNodes, Map crossingMap) {
        Stack intersectedNodes = new Stack();
        com.ralrotro.common.ElementDeque routeNodeQueue = new com.ralrotro.common.LinkedElementDeque();

        if (routeNodes != null) {
            routeNodeQueue.addAll(routeNodes);
        }

        boolean result = true;

        if (crossingMap != null) {
            List crossings = collectCrossings(edge, crossingMap);
            Iterator it = crossings.iterator();
            Crossing crossing = null;
            boolean first = true;
            TSDNode node = null;
            int seen = 0;

            while (it.hasNext() && result) {
                crossing = (Crossing) it.next();

                // Because && binds tighter than ||, this skips the first crossing when it lies on
                // the source node and the last crossing when it lies on the target node, since the
                // path starts or ends inside those nodes.
                if (first && crossing.getNode() == edge.getSourceNode() ||
                        !it.hasNext() && crossing.getNode() == edge.getTargetNode()) {

                    first = false;
                    continue;
                }
                first = false;

                // A crossing that does not match the top of the stack opens a node only if it is
                // an entry; an unmatched exit is ignored.
                if (intersectedNodes.isEmpty() || intersectedNodes.lastElement() != crossing.getNode()) {
                    if (crossing.isEntry()) {
                        intersectedNodes.push(crossing.getNode());
                    }
                    continue;
                }
                // Any crossing of the node on top of the stack closes it, whatever its entry flag.
                intersectedNodes.pop();

                // seen counts zero-extent matches of the same node and starts again at zero
                // whenever a different node is closed.
                if (node != crossing.getNode()) {
                    node = crossing.getNode();
                    seen = 0;
                }
                // A route node counts only when it is the next one in the queue, so route nodes
                // must be passed in constraint order.
                if (!routeNodeQueue.isEmpty() && routeNodeQueue.getFirst() == crossing.getNode()) {
                    routeNodeQueue.removeFirst();
                    if (isAlongNodeSide(crossing.getEdge(), crossing.getNode())) {
                        seen++;
                    }
                } else {
                    // A closed node that is out of turn fails the edge unless it has no extent
                    // across the segment or an earlier matching crossing of that node left a count
                    // in seen to use up.
                    if (!isAlongNodeSide(crossing.getEdge(), crossing.getNode())) {
                        if (seen > 0) {
                            seen--;
                        } else {
                            result = false;
                        }
                    }
                }
            }
        }
        // Blocked when a crossing failed, when a node was entered and never closed, or when some
        // route node was never reached.
        return !result || !intersectedNodes.isEmpty() || !routeNodeQueue.isEmpty();
    }

    /**
     * Indicates if edge is vertical.
     */
    public static boolean isVertical(TSPEdge edge) {
        // A tie, including a zero-length segment, counts as not vertical. For example, (0,0) to
        // (3,4) is vertical because 3 < 4.
        return Math.abs(edge.getSourcePoint().getX() - edge.getTargetPoint().getX()) <
                Math.abs(edge.getSourcePoint().getY() - edge.getTargetPoint().getY());
    }

    /**
     * Indicates if node has no width.
     */
    public static boolean hasZeroWidth(TSDNode n) {
        return n.getLeft() == n.getRight();
    }

    /**
     * Indicates if node has no extent across the direction of edge.
     */
    public static boolean isAlongNodeSide(TSPEdge edge, TSDNode n) {
        // True when the node is flat across the segment's direction: zero height for a vertical
        // segment, zero width for a horizontal one. A point node satisfies both.
        return (isVertical(edge) && n.getTop() == n.getBottom()) ||
                (!isVertical(edge) && n.getLeft() == n.getRight());
    }

    /**
     * Collects the node crossings along the path of edge, sorted along each
     * path edge.
     */
    public static List collectCrossings(TSDEdge edge, Map crossingMap) {
        // Keeps the order of the path segments and sorts the crossings only within each segment.
        // Segments with no entry in crossingMap add nothing; the map has the shape that
        // RouteCollector.recordCrossing builds, from path edge to a list of nodes.
        List crossings = new TSDList();

        for (Iterator edgeIt = edge.pathIterator(); edgeIt.hasNext();) {
            TSPEdge pathEdge = (TSPEdge) edgeIt.next();
            List crossingNodes = (List) crossingMap.get(pathEdge);

            if (crossingNodes != null) {
                TSDList edgeCrossings = new TSDList();

                for (Iterator it = crossingNodes.iterator(); it.hasNext();) {
                    TSDNode n = (TSDNode) it.next();

                    collectEdgeCrossings(n, pathEdge, edgeCrossings);
                }
                TSSort.sort(edgeCrossings, pathOrder);
                crossings.addAll(edgeCrossings);
            }
        }
        return crossings;
    }

    /**
     * Collects the edge crossings.
     */
    public static void collectEdgeCrossings(TSDNode n,
            TSPEdge edge, List crossings) {
        // isPoint is tested first. isDegenerate is false for points anyway, so exactly one of the
        // three branches applies to each node.
        if (isPoint(n)) {
            addPointNodeCrossings(n, edge, crossings);
        } else if (isDegenerate(n)) {
            addLineNodeCrossings(n, edge, crossings);
        } else {
            addBoxNodeCrossings(n, edge, crossings);
        }
    }

    /**
     * Adds a node crossings involving a point node.
     */
    public static void addPointNodeCrossings(TSDNode n,
            TSPEdge edge, List crossings) {
        // A point node gives an entry and an exit at the same point, and pathOrder sorts the entry
        // first when the points are equal.
        TSConstPoint xing = intersectionPoint(n, edge.getSourcePoint(), edge.getTargetPoint(), true);

        if (xing != null) {
            crossings.add(new Crossing(n, edge, xing, true));
            crossings.add(new Crossing(n, edge, xing, false));
        }
    }

    /**
     * Adds node crossings involving a line node.
     */
    public static void addLineNodeCrossings(TSDNode n,
            TSPEdge edge, List crossings) {
        // A line node met end-on, as judged by isEndpointFacing, gives no crossing at all.
        // Otherwise the entry and the exit are each added only when an intersection is found.
        if (isEndpointFacing(n, edge)) {
            return;
        }

        TSConstPoint xing = intersectionPoint(n, edge.getSourcePoint(), edge.getTargetPoint(), false);

        if (xing != null) {
            crossings.add(new Crossing(n, edge, xing, true));
        }
        xing = intersectionPoint(n, edge.getSourcePoint(), edge.getTargetPoint(), true);
        if (xing != null) {
            crossings.add(new Crossing(n, edge, xing, false));
        }
    }

    /**
     * Adds node crossings involving a node with actual area.
     */
    public static void addBoxNodeCrossings(TSDNode n,
            TSPEdge edge, List crossings) {
        // An entry is added only when the source lies outside the node or on its border, and an
        // exit only when the target does, in both cases only if overlapsNodeSide holds. Unlike the
        // entry, the exit is added without a null check on its point.
        boolean endsInside = n.getBounds().contains(edge.getSourcePoint());
        boolean endInside = n.getBounds().contains(edge.getTargetPoint());
        boolean alongSide = overlapsNodeSide(n, edge);

        if ((!endsInside || isOnNodeBorder(n, edge.getSourcePoint())) && alongSide) {
            TSConstPoint xing = intersectionPoint(n, edge.getSourcePoint(), edge.getTargetPoint(), false);

            if (xing != null) {
                crossings.add(new Crossing(n, edge, xing, true));
            }
        }
        if ((!endInside || isOnNodeBorder(n, edge.getTargetPoint())) && alongSide) {
            TSConstPoint xing = intersectionPoint(n, edge.getSourcePoint(), edge.getTargetPoint(), true);

            crossings.add(new Crossing(n, edge, xing, false));
        }
    }

    /**
     * Indicates if edge can overlap one side of node.
     */
    public static boolean overlapsNodeSide(TSDNode n, TSPEdge edge) {
        // False when the source lies on a side parallel to the segment. True when both ends are
        // outside, or when either end is strictly inside. When both ends lie on the border, the
        // segment must span the node along its direction. For example, with bottom 0 and top 10, a
        // vertical segment from y -5 to 12 spans it.
        boolean sourceInside = n.contains(edge.getSourcePoint());
        boolean targetInside = n.contains(edge.getTargetPoint());

        if (isSourceOnBorder(n, edge)) {
            return false;
        } else if (!sourceInside && !targetInside) {
            return true;
        }

        boolean srcOnBorder = isOnNodeBorder(n, edge.getSourcePoint());

        if (sourceInside && !srcOnBorder) {
            return true;
        }

        boolean pt2OnBorder = isOnNodeBorder(n, edge.getTargetPoint());

        if (targetInside && !pt2OnBorder) {
            return true;
        }

        // These comparisons treat top as the larger y and bottom as the smaller.
        if (isVertical(edge)) {
            if (Math.min(edge.getSourceY(), edge.getTargetY()) <= n.getBottom() &&
                    Math.max(edge.getSourceY(), edge.getTargetY()) >= n.getTop()) {
                return true;
            }
            return false;
        }

        if (Math.min(edge.getSourceX(), edge.getTargetX()) <= n.getLeft() &&
                Math.max(edge.getSourceX(), edge.getTargetX()) >= n.getRight()) {
            return true;
        }
        return false;
    }

    /**
     * Indicates if point is on the border of node.
     */
    public static boolean isOnNodeBorder(TSDNode n, TSConstPoint pt) {
        // Only the coordinate is compared with each side's line, not the side's extent, so a point
        // at x equal to left but far above the node still counts.
        return pt.getX() == n.getLeft() || pt.getX() == n.getRight() ||
                pt.getY() == n.getTop() || pt.getY() == n.getBottom();
    }

    /**
     * Indicates if one of the node's side has length 0.
     */
    public static boolean isDegenerate(TSDNode n) {
        // True for a node with zero width or zero height, but not both; a node with both is a
        // point.
        return (n.getLeft() == n.getRight() || n.getBottom() == n.getTop()) && !isPoint(n);
    }

    /**
     * Indicates if node has no dimension.
     */
    public static boolean isPoint(TSDNode n) {
        return n.getLeft() == n.getRight() && n.getBottom() == n.getTop();
    }

    /**
     * Indicates if the source of edge lies on a side of node that is
     * parallel to edge.
     */
    public static boolean isSourceOnBorder(TSDNode n, TSPEdge edge) {
        // For a vertical segment only the left and right sides count, and for a horizontal one
        // only the top and bottom.
        boolean result = false;

        if (isVertical(edge)) {
            result = edge.getSourceX() == n.getLeft() || edge.getSourceX() == n.getRight();
        } else {
            result = edge.getSourceY() == n.getBottom() || edge.getSourceY() == n.getTop();
        }
        return result;
    }

    /**
     * Indicates if an end point of edge lies on the end of the line node
     * that edge meets head on.
     */
    public static boolean isEndpointFacing(TSDNode n, TSPEdge edge) {
        // When the line node lies in the segment's direction, the test is whether the segment's
        // leading end touches the node's near end: the bottom for a downward source, the top
        // otherwise, and the left or right in the same way for horizontal segments. When the line
        // node lies across the segment, the test is whether either end lies on the top line or,
        // for horizontal segments, on the right line.
        boolean result = false;

        if (isVertical(edge)) {
            if (hasZeroWidth(n)) {
                if (edge.getSourceY() > edge.getTargetY()) {
                    result = edge.getSourcePoint().getY() == n.getBottom();
                } else {
                    result = edge.getTargetPoint().getY() == n.getTop();
                }
            } else {
                result = n.getTop() == edge.getSourceY() || n.getTop() == edge.getTargetY();
            }
        } else {
            if (!hasZeroWidth(n)) {
                if (edge.getSourceX() > edge.getTargetX()) {
                    result = edge.getSourcePoint().getX() == n.getLeft();
                } else {
                    result = edge.getTargetPoint().getX() == n.getRight();
                }
            } else {
                result = n.getRight() == edge.getSourceX() || n.getRight() == edge.getTargetX();
            }
        }

        return result;
    }

    /**
     * Excludes the edges whose first or last segment leaves its end node in a
     * direction that the graph data does not allow for that end.
     *
     * @param edges the list of edges to route.
     * @param sizeAttributes the graph data that holds the allowed directions.
     */
    private void markUnroutableEdges(List edges, NodeSizeAttributes sizeAttributes) {
        // Only edges not yet excluded are checked. The direction at each end is taken toward the
        // neighbouring point: the opposite end for a straight edge, or the first or last bend,
        // using path node indices 1 through numberOfPathNodes. For example, a source at (0,0) with
        // its first bend at (0,5) moves in +y, so it needs bit 8 in the source flags.
        Iterator itr = edges.iterator();

        while (itr.hasNext()) {
            TSDEdge e = (TSDEdge) itr.next();
            if (excludedEdges.contains(e)) {
                continue;
            }
            int sourceDir = sizeAttributes.getSourceFlags(e);
            int targetDir = sizeAttributes.getTargetFlags(e);

            // 15 has every direction bit set
            if (sourceDir == 15 &&
                    targetDir == 15) {
                continue;
            }

            TSConstPoint source = e.getSourcePoint();
            TSConstPoint target = e.getTargetPoint();

            TSConstPoint sourcePathEnd;
            TSConstPoint targetPathEnd;

            if (e.numberOfPathNodes() == 0) {
                sourcePathEnd = target;
                targetPathEnd = source;
            } else {
                sourcePathEnd = e.getPathNodeAt(1).getCenter();
                targetPathEnd = e.getPathNodeAt(e.numberOfPathNodes()).getCenter();
            }

            if (isDirectionAllowed(source, sourcePathEnd, sourceDir) &&
                    isDirectionAllowed(target, targetPathEnd, targetDir)) {
                continue;
            }
            excludedEdges.add(e);
        }
    }

    /**
     * Verifies if the direction allowed.
     *
     * @param start a <tt>TSConstPoint</tt> object that represents the end point of the edge
     * @param end a <tt>TSConstPoint</tt> object that represents the next point along the edge.
     * @param allowedDirection the allowed directions as a bit mask.
     */
    private boolean isDirectionAllowed(TSConstPoint start, TSConstPoint end, int allowedDirection) {
        // The larger offset picks the axis, and a tie goes to y. A zero offset therefore yields 4
        // (-y). For example, dx = -3 and dy = 1 gives direction 1 (-x).
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        int direction;

        // one bit per direction of movement: 1 = -x, 2 = +x, 4 = -y, 8 = +y
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                direction = 2;
            } else {
                direction = 1;
            }
        } else {
            if (dy > 0) {
                direction = 8;
            } else {
                direction = 4;
            }
        }

        return (direction & allowedDirection) != 0;
    }

    /**
     * Does nothing when constraintManager is null. Otherwise it removes from filteredEdges each
     * edge of a fulfilled route constraint whose path fails isRouteValid.
     */
    private void removeBlockedEdges(Set filteredEdges, TSConstraintManager constraintManager) {
        if (constraintManager != null) {
            for (TSConstraint constraint : (List<TSConstraint>) constraintManager.getConstraints()) {
                if (constraint.isFulfilled() && constraint instanceof TSRouteConstraint) {
                    TSRouteConstraint ccRoute = (TSRouteConstraint) constraint;
                    TSDEdge edge = ccRoute.getEdge();

                    if (filteredEdges.contains(edge) &&
                            !isRouteValid(edge, ccRoute.getNodeList())) {
                        filteredEdges.remove(edge);
                    }
                }
            }
        }
    }

    /**
     * Every edge of every bundle constraint is excluded, whether or not the constraint is
     * fulfilled and whether or not the edge belongs to the current component. The method runs once
     * per component, and adding an edge again leaves the set unchanged.
     */
    void addBundledEdges(TSConstraintManager constraintManager) {
        if (constraintManager != null) {
            List constraints = constraintManager.getConstraints();
            for  (Iterator it = constraints.iterator(); it.hasNext();) {
                TSConstraint nextConstraint = (TSConstraint) it.next();
                if (nextConstraint instanceof TSBundleConstraint) {
                    List bundle = ((TSBundleConstraint) nextConstraint).getEdgeList();
                    Iterator bundleItr = bundle.iterator();
                    while (bundleItr.hasNext()) {
                        excludedEdges.add((TSDEdge) bundleItr.next());
                    }
                }
            }
        }
    }

    /**
     * Walks the path segments once through the route nodes in order, with one segment iterator
     * shared by all of them, so the nodes must be met in path order. For each node it needs an
     * entry point and then an exit point, found on the same segment or a later one. The route
     * fails when either point is missing, or when the segment runs along the node's border or ends
     * inside a nested-view margin. An empty route list is valid.
     */
    static boolean isRouteValid(final TSDEdge edge, List routeNodes) {
        Iterator it2 = edge.pathEdges().iterator();
        TSConstPoint ip = null;
        TSConstPoint sp = null;
        TSConstPoint tp = null;
        boolean first = true;
        boolean result = true;
        boolean alongPerpBorder = false;
        boolean onNestedViewBorder = false;

        for (Iterator nodeIt = new com.ralrotro.common.LinkedElementDeque(routeNodes).iterator();
                nodeIt.hasNext() && result;) {
            TSDNode n = (TSDNode) nodeIt.next();

            // The search for the next node resumes from the previous node's exit point on the same
            // segment, not from the segment's start.
            if (sp != null) {
                ip = intersectionPoint(n, sp, tp, false);
                sp = null;
            }

            while (it2.hasNext() && ip == null) {
                TSPEdge e = (TSPEdge) it2.next();
                TSConstPoint sp2 = e.getSourcePoint();
                tp = e.getTargetPoint();

                // The first segment is skipped when it starts at the first route node, since it
                // leaves that node rather than entering it.
                if (first && e.getSourceNode() == n) {
                    first = false;
                    continue;
                }

                ip = intersectionPoint(n, sp2, tp, false);
                if (ip != null) {
                    alongPerpBorder = isEdgeAlongBorder(n, e);
                    onNestedViewBorder = isOnNestedViewBorder(n, e.getTargetPoint());
                }
                first = false;
            }

            if (ip != null && !alongPerpBorder && !onNestedViewBorder) {

                // When the entry point is the segment's end, the exit has to be found on a later
                // segment.
                if (!ip.equals(tp)) {
                    sp = intersectionPoint(n, ip, tp, true);
                } else {
                    sp = null;
                }
            }

            while (it2.hasNext() && ip != null && sp == null) {
                if (alongPerpBorder || onNestedViewBorder) {
                    break;
                }

                TSPEdge e = (TSPEdge) it2.next();
                TSConstPoint sp2 = e.getSourcePoint();
                tp = e.getTargetPoint();

                sp = intersectionPoint(n, sp2, tp, true);
                if (sp != null) {
                    alongPerpBorder = isEdgeAlongBorder(n, e);
                }

                onNestedViewBorder = isOnNestedViewBorder(n, e.getTargetPoint());
            }

            result = ip != null && sp != null && !alongPerpBorder && !onNestedViewBorder;
        }

        return result;
    }

    private static TSConstPoint intersectionPoint(TSDNode n, TSConstPoint pt1,
            TSConstPoint pt2, boolean highest) {
        TSConstPoint ip = null;

        // With the segment's dominant axis, returns the point where the segment enters the node
        // when highest is false, or where it leaves when highest is true. The other coordinate is
        // taken from pt2. For example, pt1 (5,20) and pt2 (5,0) against a node with bottom 5 and
        // top 10 enter at (5,10) and leave at (5,5).
        if (n.getBounds().intersectsLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY())) {
            // When searching for the entry and the segment ends strictly inside the node, the end
            // point itself serves as the entry.
            if (n.contains(pt2) && !highest &&
                    pt2.getX() != n.getLeft() && pt2.getX() != n.getRight() &&
                    pt2.getY() != n.getTop() && pt2.getY() != n.getBottom()) {
                ip = pt2;

            } else {
                double x = 0;
                double y = 0;

                if (Math.abs(pt1.getX() - pt2.getX()) < Math.abs(pt1.getY() - pt2.getY())) {
                    x = pt2.getX();
                    if (pt2.getY() < pt1.getY()) {
                        if (!highest) {
                            // Null when the entry side does not lie ahead of pt1, that is, when
                            // pt1 is already past it.
                            if (n.getTop() > pt1.getY()) {
                                return null;
                            }
                            y = n.getTop();
                        } else {
                            y = n.getBottom();
                        }
                    } else {
                        if (!highest) {
                            if (n.getBottom() < pt1.getY()) {
                                return null;
                            }
                            y = n.getBottom();
                        } else {
                            y = n.getTop();
                        }
                    }
                } else {
                    y = pt2.getY();
                    if (pt2.getX() < pt1.getX()) {
                        if (!highest) {
                            if (n.getRight() > pt1.getX()) {
                                return null;
                            }
                            x = n.getRight();
                        } else {
                            x = n.getLeft();
                        }
                    } else {
                        if (!highest) {
                            if (n.getLeft() < pt1.getX()) {
                                return null;
                            }
                            x = n.getLeft();
                        } else {
                            x = n.getRight();
                        }
                    }
                }

                ip = new TSConstPoint(x, y);
                // A zero-length segment at the computed point yields no intersection.
                if (ip.equals(pt1) && pt1.equals(pt2)) {
                    ip = null;
                }
            }
        }

        return ip;
    }

    static boolean isEdgeAlongBorder(TSDNode n, TSPEdge edge) {
        // Compares only the lines of the sides: the segment's two ends share the left, right, top
        // or bottom coordinate of the node.
        return (edge.getSourceX() == n.getLeft() && edge.getTargetX() == n.getLeft()) ||
                (edge.getSourceX() == n.getRight() && edge.getTargetX() == n.getRight()) ||
                (edge.getSourceY() == n.getTop() && edge.getTargetY() == n.getTop()) ||
                (edge.getSourceY() == n.getBottom() && edge.getTargetY() == n.getBottom());
    }

    static boolean isOnNestedViewBorder(TSDNode n, TSConstPoint pt) {
        boolean result = false;

        // Only an expanded node with a child graph has margins; for example, with left 0 and left
        // spacing 10, x from 0.001 to 9.999 lies in the left band.
        if (n.hasChildGraph() && n.isExpanded()) {
            TSGraphTailor tailor = ((TSDGraph) n.getChildGraph()).getTailor();
            // The 0.001 shrinks each band so that points exactly on the node's outer boundary or
            // on the inner edge of the margin do not count.
            double delta = 0.001;

            if ((pt.getX() >= n.getLeft() + delta &&
                    pt.getX() <= n.getLeft() + tailor.getLeftNestedViewSpacing() - delta) ||
                    (pt.getX() >= n.getRight() - tailor.getRightNestedViewSpacing() + delta &&
                    pt.getX() <= n.getRight() - delta)) {

                if (pt.getY() >= n.getBottom() + delta &&
                        pt.getY() <= n.getTop() - delta) {
                    result = true;
                }
            } else if ((pt.getY() >= n.getBottom() + delta &&
                    pt.getY() <= n.getBottom() + tailor.getBottomNestedViewSpacing() - delta) ||
                    (pt.getY() >= n.getTop() - tailor.getTopNestedViewSpacing() + delta &&
                    pt.getY() <= n.getTop() - delta)) {

                if (pt.getX() >= n.getLeft() + delta &&
                        pt.getX() <= n.getRight() - delta) {
                    result = true;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Orders crossings along the segment's direction of travel, taking the direction from c1's
     * edge, which is correct because one sort only ever holds crossings of one path edge. At equal
     * points the entry comes first. The comparator never returns 0.
     */
    private static final Comparator pathOrder = new Comparator() {

        public int compare(Object o1, Object o2) {
            Crossing c1 = (Crossing) o1;
            Crossing c2 = (Crossing) o2;
            TSPEdge edge = c1.getEdge();
            TSConstPoint sp = edge.getSourcePoint();
            TSConstPoint tp = edge.getTargetPoint();

            if (c1.getPoint().equals(c2.getPoint())) {
                return c1.isEntry() ? -1 : 1;
            }
            if (isVertical(edge)) {
                if (sp.getY() < tp.getY() && c1.getY2() < c2.getY2() ||
                        sp.getY() > tp.getY() && c1.getY2() > c2.getY2()) {
                    return -1;
                }
            } else {
                if (sp.getX() < tp.getX() && c1.getX2() < c2.getX2() ||
                        sp.getX() > tp.getX() && c1.getX2() > c2.getX2()) {
                    return -1;
                }
            }
            return 1;
        }
    };

    /**
     * Shared by all passes during one execute call and recreated at its start; it also collects
     * bundle edges from the constraint managers.
     */
    private Set excludedEdges;

    /**
     * One entry into or exit from a node by a single path segment, at the given point.
     */
    private static class Crossing {
        private TSDNode node;
        private TSPEdge edge;
        private TSConstPoint point;
        private boolean entry;

        public Crossing(TSDNode n, TSPEdge e, TSConstPoint p, boolean entry) {
            this.node = n;
            this.edge = e;
            this.point = p;
            this.entry = entry;
        }

        public boolean isEntry() {
            return this.entry;
        }

        public TSDNode getNode() {
            return this.node;
        }

        public TSPEdge getEdge() {
            return this.edge;
        }

        public TSConstPoint getPoint() {
            return this.point;
        }

        public double getY2() {
            return this.point.getY();
        }

        public double getX2() {
            return this.point.getX();
        }
    }

    /**
     * Judges each pair of a path-segment rectangle and a node rectangle. Its own excludedEdges
     * set, separate from the processor's field of the same name, is merged into that field by
     * processGraphEdges.
     */
    private class RouteCollector extends BoundsPairProcessor {
        private Set excludedEdges;
        private List blockedEdges;
        private Map forbiddenNodesByEdge;
        private Map allowedNodesByEdge;
        private Map crossingsByEdge;
        private Map itemByBounds;

        RouteCollector(Map forbiddenNodesByEdge, Map allowedNodesByEdge, Map boundsToItemMap) {
            this.itemByBounds = boundsToItemMap;
            this.crossingsByEdge = new TSHashMap();
            this.blockedEdges = new TSDList();
            this.excludedEdges = new ElementSet();
            this.allowedNodesByEdge = allowedNodesByEdge;
            // Each route-node list is copied into a set for fast membership tests, while the
            // allowed-node map is used as given.
            this.forbiddenNodesByEdge = new TSHashMap(forbiddenNodesByEdge.size());

            for (Iterator it = forbiddenNodesByEdge.keySet().iterator(); it.hasNext();) {
                Object edge = it.next();
                this.forbiddenNodesByEdge
                        .put(edge, new ElementSet((List) forbiddenNodesByEdge.get(edge)));
            }
        }

        @Override
        protected void processPair(TSConstRect bounds1, TSConstRect bounds2) {
            TSPEdge pathEdge = (TSPEdge) this.itemByBounds.get(bounds1);
            TSDEdge edge = (TSDEdge) pathEdge.getOwner();
            if (this.excludedEdges.contains(edge) ||
                    this.blockedEdges.contains(edge)) {
                return;
            }
            TSDNode node = (TSDNode) this.itemByBounds.get(bounds2);

            if (isOnNestedViewBorder(node, pathEdge.getSourcePoint()) ||
                    isOnNestedViewBorder(node, pathEdge.getTargetPoint())) {
                this.blockedEdges.add(edge);
                return;
            }

            if (isForbidden(edge, node)) {
                recordCrossing(edge, pathEdge, node);
                return;
            }

            if (isAllowed(edge, node) ||
                    pathEdge == edge.getSourceEdge() && node == edge.getSourceNode() ||
                    pathEdge == edge.getTargetEdge() && node == edge.getTargetNode()) {
                return;
            }

            this.excludedEdges.add(edge);
        }

        private boolean isAllowed(TSDEdge edge, TSDNode node) {
            Set allowedNodes = (Set) this.allowedNodesByEdge.get(edge);

            return allowedNodes == null ? false : allowedNodes.contains(node);
        }

        private boolean isForbidden(TSDEdge edge, TSDNode node) {
            Set forbiddenNodes = (Set) this.forbiddenNodesByEdge.get(edge);

            return forbiddenNodes == null ? false : forbiddenNodes.contains(node);
        }

        /**
         * Builds a two-level map from edge to path segment to the nodes that segment crosses. A
         * pair processed twice lists its node twice.
         */
        private void recordCrossing(TSDEdge edge,
                TSPEdge pathEdge, TSDNode node) {
            Map edgeCrossings = (Map) this.crossingsByEdge.get(edge);

            if (edgeCrossings == null) {
                edgeCrossings = new TSHashMap();
                this.crossingsByEdge.put(edge, edgeCrossings);
            }

            List pathEdgeCrossings = (List) edgeCrossings.get(pathEdge);

            if (pathEdgeCrossings == null) {
                pathEdgeCrossings = new TSDList();
                edgeCrossings.put(pathEdge, pathEdgeCrossings);
            }

            pathEdgeCrossings.add(node);
        }

        public List getBlockedEdges() {
            return this.blockedEdges;
        }

        public Map getCrossings() {
            // The keys are edges and the values are maps from path segments to node lists, which
            // is the form that isBlocked and collectCrossings read.
            return this.crossingsByEdge;
        }

        public Set getExcludedEdges() {
            return this.excludedEdges;
        }
    }

}
