/*
 * Places each connector terminal of a layout graph on a side of its owner element, using the
 * directions and far-end positions of the connector's incident edges. supports walks the graph's
 * flat containers. For each terminal whose connector passes isConnectorAllowed, it prepares the
 * owning element's layout, calls routeConnector and draws the terminal with the flags that call
 * returns. routeConnector sums a direction vector and the snapped endpoint positions from two
 * sources: RoutingEdgePath entries in edgeData, or EdgeData2 elements held by the current
 * LayoutGraph. The context and connectorFilter fields are set only for the length of one supports
 * call, so routeConnector and isConnectorAllowed must run inside it.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.util.TSArrayList;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An implementation of LayoutOperation that sets the positions
 * of connector terminals based on the directions of the edges incident
 * to their connectors.
 */
public class ConnectorRouteOperation implements LayoutOperation {

    /**
     * Instantiates this layout operation with a drawing.
     *
     * @param drawing  the drawing containing the connectors.
     * @param edgeData data containing the associated edges and their routing paths.
     * @param cr8routing to do connector setup or validation.
     * @param centered boolean indicating whether we want to position node on the center of the face
     */
    public ConnectorRouteOperation(DrawingView drawing, Map edgeData, ConnectorRouting cr8routing, boolean centered) {
        // Only stores the arguments; the per-run layout graph and connector filter are filled in
        // later by supports.
        router = cr8routing;
        this.drawing = drawing;
        this.edgeData = edgeData;
        this.centered = centered;

    }

    /**
     * A given ConnectorRouting alone decides which connectors are handled; without one, the edge
     * manager fetched at the start of supports decides, and connectorFilter is null outside a
     * supports call.
     */
    private boolean isConnectorAllowed(TSConnector connector) {
        if (router != null) {
            return router.isRouted(connector);
        }
        return connectorFilter.hasConnector(connector);
    }

    public String getName() {
        return "Default operation";
    }

    /**
     * Positions every allowed connector terminal of the given graph.
     */
    public boolean supports(LayoutGraph graph) {

        // Kept in a field so routeConnector can look up node rectangles and edge elements and mark
        // the graph dirty.
        this.context = graph;
        connectorFilter = drawing.getConnectorEdgeManager();

        for (GraphOwner element : (List<GraphOwner>) graph.getFlatContainers()) {
            if (element.isConnectorTerminal()) {
                ConnectorTerminal terminal = (ConnectorTerminal) element;
                if (isConnectorAllowed(terminal.getConnector())) {
                    // The element two owner levels above the terminal is prepared before
                    // routeConnector reads bounds and getTerminalBounds from the same chain.
                    ElementType type = (ElementType) terminal.getOwnerElement().getOwnerElement();
                    type.prepareLayout();
                    int flags = routeConnector(terminal);
                    if (!centered) {
                    }
                    // Flags stay 0 when routeConnector chose no alignment, for example when it
                    // returned early with state 2 or centered the terminal.
                    terminal.draw(context, flags);
                }
            }
        }

        // Both run fields are dropped, so no graph is held between runs; the result is true on
        // every path.
        context = null;
        connectorFilter = null;
        return true;
    }

    /**
     * Retrieves the routing information for the given edge based on the routed paths
     * associated to it.
     */
    private RoutingEdgePath getEdgeData(TSDEdge element) {
        // Null when no edgeData map was given or the edge has no entry; either case sends the edge
        // to the layout-context branch of routeConnector.
        RoutingEdgePath d = null;
        if (edgeData != null) {
            d = (RoutingEdgePath) edgeData.get(element);
        }
        return d;
    }

    /**
     * Allocates the connector to a particular side of the owner element.
     *
     * @param terminal the node terminal to reallocate.
     * @return the alignment flags to pass to the terminal.
     */
    private int routeConnector(ConnectorTerminal terminal) {

        // The terminal's element is the connector, whose owner node maps to an ExpandableNodeRect
        // in the context; nr is used only for edges that have RoutingEdgePath data.
        TSConnector connector = (TSConnector) terminal.element;
        TSDNode node = (TSDNode) connector.getOwner();
        ExpandableNodeRect nr = (ExpandableNodeRect) context.getElement(node);

        // Compute the distribution of directions
        DistanceVector distance = new DistanceVector(4);

        // flags is the return value; ret becomes 1 when some edge cannot be handled; modifyX and
        // modifyY turn false once a context edge pins an axis; rx and n hold the coordinate sums
        // and total weight for the average position.
        int flags = 0;
        int ret = 0;
        boolean modifyX = true;
        boolean modifyY = true;

        double rx[] = new double[2];
        rx[0] = 0;
        rx[1] = 0;
        int n = 0;

        List edgeList = connector.incidentEdges();

        // Aggregate the positions of all edge endpoints.
        List connectorEdges = null;
        for (TSDEdge e : (List<TSDEdge>) edgeList) {
            // A routed edge adds its stored end direction and its far end point, converted to nr's
            // local coordinates and snapped onto that direction's side, scaled by the path weight.
            // Example: weights 1 and 3 with snapped x 10 and 30 give rx[0] = 10 + 90 = 100, n = 4,
            // average 25.
            if (getEdgeData(e) != null) {
                RoutingEdgePath l = getEdgeData(e);
                // An edge with both ends on this connector runs both blocks and counts twice.
                if (e.getSourceConnector() == connector) {
                    DistanceVector n1 = l.getEndPoint();
                    distance.addVector(n1); //from routing
                    TSPoint p = new TSPoint(e.getTargetPoint());
                    nr.toLocal(p);
                    nr.snapToSide(p, n1);
                    rx[0] += p.getX() * l.weight;
                    rx[1] += p.getY() * l.weight;
                    n += l.weight;
                }
                if (e.getTargetConnector() == connector) {
                    DistanceVector n2 = l.getStartPoint();
                    distance.addVector(n2); //from routing
                    TSPoint p = new TSPoint(e.getSourcePoint());
                    nr.toLocal(p);
                    nr.snapToSide(p, n2);
                    rx[0] += p.getX() * l.weight;
                    rx[1] += p.getY() * l.weight;
                    n += l.weight;
                }
            }
            else {
                // Ignored edges are skipped entirely: they neither count toward the average nor
                // set ret.
                if (drawing.getIgnoredEdges().contains(e)) {
                    continue;
                }

                // A single unroutable edge makes the terminal keep its place, as handled after the
                // loop.
                if (drawing.isUnroutable(e)) {
                    ret = 1;
                }
                else {
                    // Context edge elements are collected so setNodePosition can refresh their end
                    // points after the terminal moves.
                    EdgeData2 l = (EdgeData2) context.getElement(e);
                    if (l != null) {
                        if (connectorEdges == null) {
                            connectorEdges = new TSArrayList(2);
                        }
                        connectorEdges.add(l);
                        if (e.getSourceConnector() == connector) {
                            // The source end's side pins one axis: an isVertical side stops Y from
                            // changing, any other side stops X. The terminal's current corner,
                            // snapped to that side, is added with weight 1.
                            Direction side = l.getSourceEnd().getSide();
                            if (side.isVertical()) {
                                modifyY = false;
                            }
                            else {
                                modifyX = false;
                            }
                            DistanceVector n1 = ConnectorRouting.vectorFor(side);
                            distance.addVector(n1); //from routing
                            TSPoint p = new TSPoint(terminal.getLeft(), terminal.getBottom());
                            terminal.getOwnerElement().snapToSide(p, n1);
                            rx[0] += p.getX();
                            rx[1] += p.getY();
                            n++;
                        }
                        if (e.getTargetConnector() == connector) {
                            // Unlike the source end, the target end's side is reversed with
                            // opposite() before it pins an axis or supplies the vector.
                            Direction side = l.getTargetEnd().getSide().opposite();
                            if (side.isVertical()) {
                                modifyY = false;
                            }
                            else {
                                modifyX = false;
                            }
                            DistanceVector n2 = ConnectorRouting.vectorFor(side);
                            distance.addVector(n2); //from routing
                            TSPoint p = new TSPoint(terminal.getLeft(), terminal.getBottom());
                            terminal.getOwnerElement().snapToSide(p, n2);
                            rx[0] += p.getX();
                            rx[1] += p.getY();
                            n++;
                        }
                    }
                    else {
                        // An edge with no element in the context is treated like an unroutable
                        // one.
                        ret = 1;
                    }
                }
            }
        }

        // A failing edge takes precedence over every other case: state 2, no move, and flags 0.
        if (ret != 0) {
            terminal.state = 2;
            //don't try to connect these edges

        }
        else if (n == 0) {
            //no transformable edges, just center

            terminal.state = 1;
            terminal.center();
        }
        else if (distance.findSingleFinite() != -1) {
            // There's a single dominating direction; flag it as the particular side
            TSPoint p = new TSPoint(terminal.getLeft(), terminal.getBottom());

            int dir = distance.findSingleFinite();

            // With -2, the averaged point is the candidate, and snapToSide with the whole distance
            // vector returns the side index. For indices other than 0 and 2, Y is clamped to the
            // owner's bottom..top; otherwise X is clamped to left..right.
            if (dir == -2) {
                // Use center point
                p.setX(rx[0] / n);
                p.setY(rx[1] / n);
                dir = terminal.getOwnerElement().snapToSide(p, distance);
                if (dir != 0 && dir != 2) {
                    p.setY(BoundsChecker.clamp(p.getY(),
                        terminal.getOwnerElement().getBottom(), terminal.getOwnerElement().getTop()));
                }
                else {
                    p.setX(BoundsChecker.clamp(p.getX(),
                        terminal.getOwnerElement().getLeft(), terminal.getOwnerElement().getRight()));
                }
            }
            else {
                // Not center point
                if (modifyX) {
                    // Otherwise only axes that no context edge pinned take the average, before
                    // snapping to side dir.
                    p.setX(rx[0] / n);
                }
                if (modifyY) {
                    p.setY(rx[1] / n);
                }
                terminal.getOwnerElement().snapToSide(p, ConnectorRouting.vectorForIndex(dir));
            }

            // Only align when the fixed coordinates did not move
            boolean shift = true;
            // If snapping moved a pinned coordinate off the terminal's current value, nothing is
            // moved and flags stay 0. Example: modifyX false, left 5 and snapped x 8 give shift
            // false.
            if (!modifyX && p.getX() != terminal.getLeft()) {
                shift = false;
            }
            if (!modifyY && p.getY() != terminal.getBottom()) {
                shift = false;
            }

            if (shift) {
                Direction side = Direction.fromIndex(dir);

                // On an isHorizontal side, flags become 3 when centered and X is free; otherwise
                // flags become 2, and a free X is clamped to the element's terminal bounds.
                if (side.isHorizontal()) {
                    if (centered && modifyX) {
                        flags = 3;
                    }
                    else {
                        flags = 2;
                        if (modifyX) {
                            TSRect r = ((ElementType) terminal.getOwnerElement().getOwnerElement()).getTerminalBounds(terminal);
                            p.setX(BoundsChecker.clamp(p.getX(),
                                r.getLeft(),
                                r.getRight()));
                        }
                    }
                }
                else {
                    // This mirrors the horizontal case on the Y axis, with flags 1 instead of 2.
                    if (centered && modifyY) {
                        flags = 3;
                    }
                    else {
                        flags = 1;
                        if (modifyY) {
                            TSRect r = ((ElementType) terminal.getOwnerElement().getOwnerElement()).getTerminalBounds(terminal);
                            p.setY(BoundsChecker.clamp(p.getY(),
                                r.getBottom(),
                                r.getTop()));
                        }
                    }
                }
                // The move and the side assignment happen only here, after the flags are chosen.
                setNodePosition(terminal, p, connectorEdges, modifyX, modifyY);
                applyConnectorSide(terminal, side, connectorEdges);

                // Writes the chosen side's vector into each routed path on this connector: as the
                // start point where the connector is the edge's target, and as the end point where
                // it is the source.
                for (TSDEdge e : (List<TSDEdge>) edgeList) {
                    RoutingEdgePath l = getEdgeData(e);
                    if (l != null) {
                        if (e.getTargetConnector() == connector) {
                            l.setStartPoint(ConnectorRouting.vectorForIndex(dir));
                        }
                        if (e.getSourceConnector() == connector) {
                            l.setEndPoint(ConnectorRouting.vectorForIndex(dir));
                        }
                    }
                }
            }
        }
        else {

            // With centered set, each free axis takes the average, clamped inside the owner by a
            // margin. The margin is the connector spacing, capped just under half the owner's size
            // so left + delta stays at or below right - delta. Example: width 20 and spacing 15
            // give delta ≈ 9.99999999.
            if (centered) {
                // No single dominating direction; try for the center of the connector
                TSPoint p = new TSPoint(terminal.getLeft(), terminal.getBottom());
                if (modifyX) {
                    double delta = Math.min(drawing.getConnectorSpacing(connector, false), (terminal.getOwnerElement().getRight() - terminal.getOwnerElement().getLeft()) / 2.00000001);
                    p.setX(BoundsChecker.clamp(rx[0] / n,
                        terminal.getOwnerElement().getLeft() + delta,
                        terminal.getOwnerElement().getRight() - delta));
                    flags |= 1;

                }
                if (modifyY) {
                    double delta = Math.min(drawing.getConnectorSpacing(connector, true), (terminal.getOwnerElement().getTop() - terminal.getOwnerElement().getBottom()) / 2.00000001);
                    p.setY(BoundsChecker.clamp(rx[1] / n,
                        terminal.getOwnerElement().getBottom() + delta,
                        terminal.getOwnerElement().getTop() - delta));
                    flags |= 2;
                }

                setNodePosition(terminal, p, connectorEdges, modifyX, modifyY);

            }
            // Both the centered and the non-centered case end with state 1.
            terminal.state = 1;
        }

        // Runs on every path, including the early failure case.
        context.markDirty();
        return flags;
    }

    /**
     * Sets the side on which the terminal appears.
     */
    private void applyConnectorSide(ConnectorTerminal terminal, Direction side, Collection edges) {
        terminal.attachTo(side);
    }

    /**
     * Moves the terminal to the given point and updates the ends of the attached edges.
     */
    protected void setNodePosition(GraphOwner terminal, TSPoint p, List connectorEdges, boolean modifyX, boolean modifyY) {
        // Each changed axis gets equal low and high bounds, so the terminal collapses to a point
        // on that axis.
        if (modifyX) {
            terminal.setLeft(p.getX());
            terminal.setRight(p.getX());
        }
        if (modifyY) {
            terminal.setBottom(p.getY());
            terminal.setTop(p.getY());
        }

        // Only EdgeData2 entries whose source or target element is this terminal are updated: each
        // such end is reset to its anchor's center and refreshed.
        if (connectorEdges != null) {
            // Update the edge endpoints to take into consideration the endpoint move
            for (EdgeData2 l : (List<EdgeData2>) connectorEdges) {
                if (l.getSourceElement() == terminal) {
                    l.getSourceEnd().setSourcePoint(l.getSourceAnchor().getCenter());
                    l.getSourceEnd().refresh();
                }
                if (l.getTargetElement() == terminal) {
                    l.getTargetEnd().setTargetPoint(l.getTargetAnchor().getCenter());
                    l.getTargetEnd().refresh();
                }
            }
        }
    }

    /**
     * Current active context.
     */
    private LayoutGraph context = null;

    /**
     * Edge manager from the drawing, valid only during supports and used only when no router was
     * given.
     */
    private ConnectorEdgeManager connectorFilter = null;

    /**
     * Connector allocator that allocates edges on connectors.
     */
    private ConnectorRouting router;

    /**
     * Maps TSDEdge to RoutingEdgePath; may be null, in which case every edge goes through the
     * layout context.
     */
    private Map edgeData;

    private DrawingView drawing;

    /**
     * When true, terminals with no single side move to the averaged point, and single-side
     * terminals with a free axis get flags 3.
     */
    private boolean centered;
}
