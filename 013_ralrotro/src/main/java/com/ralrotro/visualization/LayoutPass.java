package com.ralrotro.visualization;

import com.ralrotro.common.ObjectList;
import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

/**
 * Base class for layout passes.
 * <p>
 * Layout passes expect an <tt>LayoutParameters</tt> as input.
 * </p>
 * 
 * @see LayoutParameters
 */
public abstract class LayoutPass extends BaseView
{
    /**
     *  Returns the graph being laid out in this layout pass.
     * <p>
     * Returns <tt>((LayoutParameters)getInput()).getGraph()</tt> <p>
     * 
     */
    public TSDGraph getGraph()
    {
        // Every accessor here casts getInput() to LayoutParameters, so any other input type fails
        // with a ClassCastException.
        return ((LayoutParameters) getInput()).getGraph();
    }


    /**
     * Returns <tt>((LayoutParameters)getInput()).getConstraintManager()</tt>
     * 
     * @return com.ralrotro.service.TSConstraintManager
     */
    public TSConstraintManager getConstraintManager()
    {
        return ((LayoutParameters) getInput()).getConstraintManager();
    }


    /**
     * Returns <tt>((LayoutParameters)getInput()).isKeepAspect()</tt>
     * 
     */
    public boolean isLayoutLocked()
    {
        return ((LayoutParameters) getInput()).isKeepAspect();
    }


    /**
     *  Returns <tt>((LayoutParameters)getInput()).getNodeSet()</tt> 
     * 
     */
    public Set getFixedConnectors()
    {
        return ((LayoutParameters) getInput()).getNodeSet();
    }


    /**
     * Locate peripheral nodes. This method spreads the peripheral nodes along
     * their sides and places them outside the interior nodes.
     * 
     * @param cellHGap  Horizontal spacing for the gutter cells.
     * @param cellVGap  Vertical spacing for the gutter cells.
     * @param left  Offset of the peripheral nodes on the
     * left of the graph.
     * @param right offset of the peripheral nodes on the
     * right of the graph.
     * @param bottom Offset of the peripheral nodes on the bottom of the graph.
     * @param top Offset of the peripheral nodes on the
     * top of the graph.
     */
    protected void alignPeripheralNodes(double cellHGap, double cellVGap, double left, double right, double bottom, double top)
    {
        // Order matters. Each group is spread along its side first, and then the bounds are taken.
        // The final loops move each group only across its side, so the bounds read below stay
        // valid while those loops run.
        LayoutParameters layoutInput = (LayoutParameters) getInput();

        // Left (cluster) and right (path) nodes spread along Y with the vertical gap; bottom
        // (bundle) and top (label) nodes spread along X with the horizontal gap.
        spreadNodesAlongAxis(layoutInput.getClusterList(), false, cellVGap);
        spreadNodesAlongAxis(layoutInput.getPathList(), false, cellVGap);
        spreadNodesAlongAxis(layoutInput.getBundleList(), true, cellHGap);
        spreadNodesAlongAxis(layoutInput.getLabelList(), true, cellHGap);

        // Compute the union bounds of the interior and peripheral nodes.
        List topBottomList = new TSArrayList(layoutInput.getBundleList().size() + layoutInput.getLabelList().size());
        topBottomList.addAll(layoutInput.getBundleList());
        topBottomList.addAll(layoutInput.getLabelList());

        List sideList = new TSArrayList(layoutInput.getClusterList().size() + layoutInput.getPathList().size());
        sideList.addAll(layoutInput.getClusterList());
        sideList.addAll(layoutInput.getPathList());

        // Interior nodes are every graph node that is in none of the four peripheral lists.
        List interiorList = new TSArrayList(getGraph().nodes());
        interiorList.removeAll(new ObjectSet(topBottomList));
        interiorList.removeAll(new ObjectSet(sideList));

        // unionBounds returns null for an empty list, so topBottomBounds and sideBounds are read
        // only behind the isEmpty checks.
        TSConstRect interiorBounds = unionBounds(interiorList);
        TSConstRect topBottomBounds = unionBounds(topBottomList);
        TSConstRect sideBounds = unionBounds(sideList);
        // The infinite defaults make the Math.min and Math.max clamps below no-ops when a group is
        // empty.
        double leftRight = Double.POSITIVE_INFINITY, rightLeft = Double.NEGATIVE_INFINITY;
        double bottomTop = Double.POSITIVE_INFINITY, topBottom = Double.NEGATIVE_INFINITY;
        if (!topBottomList.isEmpty())
        {
            leftRight = topBottomBounds.getLeft();
            rightLeft = topBottomBounds.getRight();
        }
        if (!sideList.isEmpty())
        {
            bottomTop = sideBounds.getBottom();
            topBottom = sideBounds.getTop();
        }

        // The right edge of each left node lands at x. That is the offset outside the interior,
        // but at least 5 left of the top and bottom nodes. Example: interior left 100, left 30,
        // top/bottom left 60 gives x = min(70, 55) = 55.
        for (Iterator it = layoutInput.getClusterList().iterator(); it.hasNext();)
        {
            TSDNode n = (TSDNode) it.next();
            double x = interiorBounds.getLeft() - left;
            x = Math.min(x, leftRight - 5);
            n.setLocalCenterX(x - n.getLocalWidth() / 2);
        }
        // Mirror of the left case: the left edge of each right node lands at x, at least 5 right
        // of the top and bottom nodes.
        for (Iterator it = layoutInput.getPathList().iterator(); it.hasNext();)
        {
            TSDNode n = (TSDNode) it.next();
            double x = interiorBounds.getRight() + right;
            x = Math.max(x, rightLeft + 5);
            n.setLocalCenterX(x + n.getLocalWidth() / 2);
        }
        // The top edge of each bottom node lands at y, at least 5 below the side nodes.
        for (Iterator it = layoutInput.getBundleList().iterator(); it.hasNext();)
        {
            TSDNode n = (TSDNode) it.next();
            double y = interiorBounds.getBottom() - bottom;
            y = Math.min(y, bottomTop - 5);
            n.setLocalCenterY(y - n.getLocalHeight() / 2);
        }
        // The bottom edge of each top node lands at y, at least 5 above the side nodes.
        for (Iterator it = layoutInput.getLabelList().iterator(); it.hasNext();)
        {
            TSDNode n = (TSDNode) it.next();
            double y = interiorBounds.getTop() + top;
            y = Math.max(y, topBottom + 5);
            n.setLocalCenterY(y + n.getLocalHeight() / 2);
        }
    }


    /**
     * Spread nodes along a given axis.
     * 
     * @param nodeList  The list of nodes to spread.
     * @param xAxis     If <tt>true</tt> X-axis, otherwise Y-axis.
     * @param spacing   Desired space between the nodes.
     */
    private void spreadNodesAlongAxis(List nodeList, boolean xAxis, double spacing)
    {
        // Map each node to the coordinate of its other end along the axis.
        final Map valueByNode = new TSHashMap();
        // The target starts as the other end's center. When that end's connector lies on a side
        // facing along this axis, the target moves to spacing beyond that side of its owner
        // instead. Connectors on the other two sides, or on no side (-1), keep the center
        // coordinate.
        for (Iterator it = nodeList.iterator(); it.hasNext();)
        {
            TSDNode n = (TSDNode) it.next();
            TSPoint p = new TSPoint(getOtherEndCenter(n));
            TSConnector c = getOtherEndConnector(n);
            if (c != null)
            {
                int side = getConnectorSide(c);
                TSDNode m = (TSDNode) c.getOwner();
                if (xAxis && side == 0)
                {
                    // left of m
                    p.setX(m.getLeft() - spacing);
                }
                else if (!xAxis && side == 2)
                {
                    // below m
                    p.setY(m.getBottom() - spacing);
                }
                else if (xAxis && side == 1)
                {
                    // right of m
                    p.setX(m.getRight() + spacing);
                }
                else if (!xAxis && side == 3)
                {
                    // above m
                    p.setY(m.getTop() + spacing);
                }
            }
            if (xAxis)
            {
                valueByNode.put(n, new Double(p.getX()));
            }
            else
            {
                valueByNode.put(n, new Double(p.getY()));
            }
        }
        // Sorting a copy leaves the caller's list order untouched; only the sorted order decides
        // which pairs get a spacing term.
        List sortedList = new TSArrayList(nodeList);
        TSSort.sort(sortedList, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                return ((Double) valueByNode.get(o1)).compareTo((Double) valueByNode.get(o2));
            }
        });

        // Solve for node positions near their other-end coordinates, with
        // consecutive nodes in sorted order kept apart by the spacing.
        ConstraintSolverStep solver = new ConstraintSolverStep();
        ForceGraph graph = new ForceGraph(nodeList.size());
        TSDNode nPrev = null;
        // Only neighbours in sorted order are linked, so n nodes give n anchors and n - 1 spacing
        // terms.
        for (Iterator it = sortedList.iterator(); it.hasNext();)
        {
            TSDNode n = (TSDNode) it.next();
            graph.putForceWithOffset(((Double) valueByNode.get(n)).doubleValue(), n, 1.0);
            if (nPrev != null)
            {
                // spread nodes according to their other-end locations
                graph.putForce(nPrev, n, spacing, 0.0);
            }
            nPrev = n;
        }
        graph.setWeighted(false);
        graph.setStepSize(0.001);
        solver.setInput(graph);
        solver.start();
        ValueLookup result = (ValueLookup) solver.getOutput();
        for (Iterator it = nodeList.iterator(); it.hasNext();)
        {
            TSDNode n = (TSDNode) it.next();
            if (xAxis)
            {
                n.setCenterX(result.getValue(n));
            }
            else
            {
                n.setCenterY(result.getValue(n));
            }
        }
    }


    /**
     * Determines the side of a node that a given connector lies on.
     * 
     * @param c The connector.
     * @return  0 for the left side, 1 for the right side, 2 for the bottom,
     * 3 for the top, or -1 if the connector is not on any side.
     */
    private int getConnectorSide(TSConnector c)
    {
        // Picks the side line nearest by a single coordinate. Strict comparisons break ties in the
        // order left, right, bottom, top.
        TSDNode m = (TSDNode) c.getOwner();
        double bestDelta, delta = Math.abs(m.getLocalLeft() - c.getLocalCenterX());
        int side = 0;
        bestDelta = delta;
        delta = Math.abs(m.getLocalRight() - c.getLocalCenterX());
        if (delta < bestDelta)
        {
            bestDelta = delta;
            side = 1;
        }
        delta = Math.abs(m.getLocalBottom() - c.getLocalCenterY());
        if (delta < bestDelta)
        {
            bestDelta = delta;
            side = 2;
        }
        delta = Math.abs(m.getLocalTop() - c.getLocalCenterY());
        if (delta < bestDelta)
        {
            bestDelta = delta;
            side = 3;
        }
        // The tolerance is a thousandth of width plus height: a 100 x 50 node accepts connectors
        // within 0.15 of a side, and anything farther gives -1.
        if (bestDelta > (m.getLocalWidth() + m.getLocalHeight()) / 1000)
        {
            side = -1;
        }
        return side;
    }


    /**
     * Returns the center of a graph-object at the other end of a leaf node's single edge.
     * 
     * @param n the leaf node.
     */
    private TSConstPoint getOtherEndCenter(TSDNode n)
    {
        // Prefers an outgoing edge, then an incoming one, then the first disconnected edge, so the
        // node needs at least one edge. getOtherEndConnector uses the same order; keep both in
        // step so center and connector describe the same end.
        TSDEdge e = null;
        if (n.outDegree() > 0)
        {
            e = (TSDEdge) n.outEdge();
            return e.getTargetCenter();
        }
        else if (n.inDegree() > 0)
        {
            e = (TSDEdge) n.inEdge();
            return e.getSourceCenter();
        }
        e = (TSDEdge) n.disconnectedEdges().get(0);
        if (e.getSourceNode() == n)
        {
            return e.getTargetCenter();
        }
        else
        {
            return e.getSourceCenter();
        }
    }


    /**
     * Returns the connector of  a node at the other end of a leaf node's single edge.
     * 
     * @param n The leaf node.
     * @return com.ralrotro.drawing.TSConnector
     */
    private TSConnector getOtherEndConnector(TSDNode n)
    {
        TSDEdge e = null;
        if (n.outDegree() > 0)
        {
            e = (TSDEdge) n.outEdge();
            return e.getTargetConnector();
        }
        else if (n.inDegree() > 0)
        {
            e = (TSDEdge) n.inEdge();
            return e.getSourceConnector();
        }
        e = (TSDEdge) n.disconnectedEdges().get(0);
        if (e.getSourceNode() == n)
        {
            return e.getTargetConnector();
        }
        return e.getSourceConnector();
    }


    /**
     * Returns the un-transformed, union bounds of a list of objects bounds.
     * 
     * @param objList   The list of objects.
     * @return com.ralrotro.drawing.geometry.TSConstRect
     */
    private TSConstRect unionBounds(List objList)
    {
        // Null for null or empty input; callers test emptiness before reading the result.
        if (objList == null || objList.isEmpty())
        {
            return null;
        }
        // Both branches merge into a new TSRect seeded with the first object's bounds; the
        // RandomAccess branch only avoids an iterator.
        if (objList instanceof RandomAccess)
        {
            TSRect r = new TSRect(((TSGeometricObject) objList.get(0)).getLocalBounds());
            for (int i = 1, cnt = objList.size(); i < cnt; i++)
            {
                TSConstRect o = ((TSGeometricObject) objList.get(i)).getLocalBounds();
                r.merge(o);
            }
            return r;
        }
        else
        {
            Iterator it = objList.iterator();
            TSRect r = new TSRect(((TSGeometricObject) it.next()).getLocalBounds());
            while (it.hasNext())
            {
                r.merge(((TSGeometricObject) it.next()).getLocalBounds());
            }
            return r;
        }
    }


    /**
     * Route edge ends to remove glitches and overlaps.
     */
    protected void routeEdges()
    {
        LayoutParameters layoutInput = (LayoutParameters) getInput();
        // Connectors listed by getEdgeSegments are the ends that get rerouted.
        Set connectorSet = new ObjectSet(layoutInput.getEdgeSegments());
        // Routes from an earlier call must not carry over into this one.
        connectorRoutes.clear();

        for (Iterator i = getGraph().edges().iterator(); i.hasNext();)
        {
            TSDEdge edge = (TSDEdge) i.next();

            TSDNode sourceNode = (TSDNode) edge.getSourceNode();
            TSDNode targetNode = (TSDNode) edge.getTargetNode();
            // Only edges between non-overlapping nodes with at least one listed end are routed,
            // and each end is routed only if its own connector is listed.
            if (!sourceNode.getLocalBounds().intersects(targetNode.getLocalBounds())
                    && (connectorSet.contains(edge.getSourceConnector()) || connectorSet.contains(edge.getTargetConnector())))
            {
                routeEdgeEnds(edge, connectorSet.contains(edge.getSourceConnector()), connectorSet.contains(edge.getTargetConnector()));
            }
        }
        // Spreading moves the route points stored in connectorRoutes, so it runs after every route
        // is built and before any edge is rerouted.
        spreadAllNodes();

        for (Iterator i = getGraph().edges().iterator(); i.hasNext();)
        {
            TSDEdge edge = (TSDEdge) i.next();
            List routeSource = (List) connectorRoutes.get(edge.getSourceConnector());
            List routeTarget = (List) connectorRoutes.get(edge.getTargetConnector());
            // Each end contributes at most three points, hence six.
            List edgePoints = new TSArrayList(6);
            if (routeSource != null)
            {
                edgePoints.addAll(routeSource);
            }
            if (routeTarget != null)
            {
                // Target routes are built from the target outward. Reversing in place gives
                // source-to-target order, but it also leaves the stored list reversed.
                Collections.reverse(routeTarget);
                edgePoints.addAll(routeTarget);
            }
            if (!edgePoints.isEmpty())
            {
                edge.reroute(edgePoints, true);
            }
        }
    }


    /**
     * Determine the best location to attach each end of edge.
     *
     * @param edge              The edge to route.
     * @param sourceSelfLoop    True if the source end is to be routed.
     * @param targetSelfLoop    True if the target end is to be routed.
     */
    private void routeEdgeEnds(TSDEdge edge, boolean sourceSelfLoop, boolean targetSelfLoop)
    {
        TSDNode sourceNode = (TSDNode) edge.getSourceNode();
        TSDNode targetNode = (TSDNode) edge.getTargetNode();
        TSConstRect sourceBounds = sourceNode.getLocalBounds();
        TSConstRect targetBounds = targetNode.getLocalBounds();

        // Capacity 5: the end point plus the four corners, giving up to 25 pairs to try.
        List sourceList = new TSArrayList(5);
        List targetList = new TSArrayList(5);
        TSPoint sourcePoint = new TSPoint(edge.getLocalSourceCenter());
        TSPoint targetPoint = new TSPoint(edge.getLocalTargetCenter());

        // Routed ends start from the point moveOnBounds gives on the node's bounds.
        if (sourceSelfLoop)
        {
            sourcePoint.moveOnBounds(sourceBounds);
        }
        if (targetSelfLoop)
        {
            targetPoint.moveOnBounds(targetBounds);
        }
        sourceList.add(sourcePoint);
        targetList.add(targetPoint);

        // Add the corner points to the list.
        if (sourceSelfLoop)
        {
            sourceList.add(new TSConstPoint(sourceBounds.getLeft(), sourceBounds.getBottom()));
            sourceList.add(new TSConstPoint(sourceBounds.getLeft(), sourceBounds.getTop()));
            sourceList.add(new TSConstPoint(sourceBounds.getRight(), sourceBounds.getBottom()));
            sourceList.add(new TSConstPoint(sourceBounds.getRight(), sourceBounds.getTop()));
        }
        if (targetSelfLoop)
        {
            targetList.add(new TSConstPoint(targetBounds.getLeft(), targetBounds.getBottom()));
            targetList.add(new TSConstPoint(targetBounds.getLeft(), targetBounds.getTop()));
            targetList.add(new TSConstPoint(targetBounds.getRight(), targetBounds.getBottom()));
            targetList.add(new TSConstPoint(targetBounds.getRight(), targetBounds.getTop()));
        }

        // Look for a path with the shortest length but not overlapping the node.
        double bestDist = Double.POSITIVE_INFINITY;
        TSConstPoint bestSourcePt = null, bestTargetPt = null;
        for (Iterator i = sourceList.iterator(); i.hasNext();)
        {
            TSConstPoint sPt = (TSConstPoint) i.next();
            for (Iterator j = targetList.iterator(); j.hasNext();)
            {
                TSConstPoint tPt = (TSConstPoint) j.next();

                // Make sure no "pegged" elbows are created.
                if (sourceSelfLoop && isClearPath(sPt, tPt, sourceBounds) || targetSelfLoop && isClearPath(tPt, sPt, targetBounds))
                {
                    // A pair is skipped when isClearPath is true, meaning the far point is not
                    // beyond any side the near point lies on. Corners lie on two sides, so either
                    // side qualifies them.
                    continue;
                }
                double dist = sPt.distance(tPt);

                // Favor points close to the original end points.
                dist += Math.abs(sPt.getX() - sourcePoint.getX());
                dist += Math.abs(sPt.getY() - sourcePoint.getY());
                dist += Math.abs(tPt.getX() - targetPoint.getX());
                dist += Math.abs(tPt.getY() - targetPoint.getY());
                // Strict < keeps the earliest pair on ties, so the end's own point beats a corner
                // of equal cost. Example: a corner 10 across and 5 up from the end point adds 15.
                if (dist < bestDist)
                {
                    bestDist = dist;
                    bestSourcePt = sPt;
                    bestTargetPt = tPt;
                }
            }
        }
        // Only routed ends get an entry in connectorRoutes; the other end keeps its connector
        // untouched.
        if (sourceSelfLoop)
        {
            List segmentList = buildDetour(sourcePoint, bestSourcePt, sourceBounds);
            connectorRoutes.put(edge.getSourceConnector(), segmentList);
        }
        if (targetSelfLoop)
        {
            List segmentList = buildDetour(targetPoint, bestTargetPt, targetBounds);
            connectorRoutes.put(edge.getTargetConnector(), segmentList);
        }
    }


    /**
     * Create a rectangular detour for a specific connection point on a node.
     * 
     * @param P0 The connector point.
     * @param P1 The chosen point to route towards.
     * @param nodeBounds The owner node's bounds.
     * @return java.util.List
     */
    private List buildDetour(TSConstPoint P0, TSConstPoint P1, TSConstRect nodeBounds)
    {
        // The result has 0, 2 or 3 points, the first next to P0 and the last next to P1.
        // spreadConnectorSegments reads its legs by these positions.
        List segmentList = new TSArrayList(3);
        if (P0.equals(P1))
        {
            // No detour when the chosen point is the connector point itself; the empty list is
            // skipped when spreading.
            return segmentList;
        }
        // When P1 shares a coordinate with P0, the result is a two-point gutter CLEARANCE outside
        // the node. It goes right or up unless P0 is on the left or bottom side.
        if (P0.getX() == P1.getX() || P0.getY() == P1.getY())
        {
            if (P0.getX() == P1.getX())
            {
                // Vertical marker.
                double x0 = P0.getX() + CLEARANCE;
                if (P0.getX() == nodeBounds.getLeft())
                {
                    x0 = P0.getX() - CLEARANCE;
                }
                segmentList.add(new TSPoint(x0, P0.getY()));
                segmentList.add(new TSPoint(x0, P1.getY()));
            }
            else
            {
                // Horizontal marker.
                double y0 = P0.getY() + CLEARANCE;
                if (P0.getY() == nodeBounds.getBottom())
                {
                    y0 = P0.getY() - CLEARANCE;
                }
                segmentList.add(new TSPoint(P0.getX(), y0));
                segmentList.add(new TSPoint(P1.getX(), y0));
            }
        }
        else
        {
            // Otherwise three points wrap a corner. Example: bounds 0..100 by 0..50, P0 (100, 20)
            // and P1 (0, 50) give (112, 20), (112, 62), (0, 62).
            if (P0.getX() == nodeBounds.getLeft() || P0.getX() == nodeBounds.getRight())
            {
                // P0 lies on the left or right side.
                double x0 = nodeBounds.getLeft() - CLEARANCE;
                if (P0.getX() == nodeBounds.getRight())
                {
                    x0 = nodeBounds.getRight() + CLEARANCE;
                }
                double y0 = nodeBounds.getBottom() - CLEARANCE;
                if (P1.getY() == nodeBounds.getTop())
                {
                    y0 = nodeBounds.getTop() + CLEARANCE;
                }
                segmentList.add(new TSPoint(x0, P0.getY()));
                segmentList.add(new TSPoint(x0, y0));
                segmentList.add(new TSPoint(P1.getX(), y0));
            }
            else
            {
                // P0 lies on the bottom or top side.
                double x0 = nodeBounds.getLeft() - CLEARANCE;
                // Same wrap, but the first leg leaves the bottom or top side vertically.
                if (P1.getX() == nodeBounds.getRight())
                {
                    x0 = nodeBounds.getRight() + CLEARANCE;
                }
                double y0 = nodeBounds.getBottom() - CLEARANCE;
                if (P0.getY() == nodeBounds.getTop())
                {
                    y0 = nodeBounds.getTop() + CLEARANCE;
                }
                segmentList.add(new TSPoint(P0.getX(), y0));
                segmentList.add(new TSPoint(x0, y0));
                segmentList.add(new TSPoint(x0, P1.getY()));
            }
        }
        return segmentList;
    }


    /**
     * Return false if p1 lies beyond the side of the node bounds that p0 is on,
     * true otherwise.
     * @param p0  First point of the line segment.
     * @param p1  Second point of the line segment.
     * @param nodeBounds Bounds of the owner node.
     * @return boolean
     */
    private boolean isClearPath(TSConstPoint p0, TSConstPoint p1, TSConstRect nodeBounds)
    {
        // A corner point satisfies two side tests, and a point on no side always gives true.
        if ((p0.getX() == nodeBounds.getLeft()) && (p1.getX() <= nodeBounds.getLeft()) || (p0.getX() == nodeBounds.getRight()) && (p1.getX() >= nodeBounds.getRight())
                || (p0.getY() == nodeBounds.getBottom()) && (p1.getY() <= nodeBounds.getBottom()) || (p0.getY() == nodeBounds.getTop()) && (p1.getY() >= nodeBounds.getTop()))
        {
            return false;
        }
        return true;
    }


    /**
     * Ensure that all internal edge segments are non-overlapping.
     */
    private void spreadAllNodes()
    {
        for (Iterator i = getGraph().nodes().iterator(); i.hasNext();)
        {
            TSDNode node = (TSDNode) i.next();
            spreadConnectorSegments(node);
        }
    }


    /**
     * Spread the segments of a node.
     * @param node The node whose segments should be spread.
     */
    private void spreadConnectorSegments(TSDNode node)
    {
        List initialList = new ObjectList();
        List subsequentList = new ObjectList();
        // The first leg (points 0-1) runs parallel to the connector's side. The second leg (points
        // 1-2, three-point routes only) rounds the corner.
        for (Iterator i = node.connectors().iterator(); i.hasNext();)
        {
            TSConnector connector = (TSConnector) i.next();
            List segmentList = (List) connectorRoutes.get(connector);
            if (segmentList == null || segmentList.size() < 2)
            {
                continue;
            }
            initialList.add(new ConstraintPair(segmentList.get(0), segmentList.get(1)));
            if (segmentList.size() == 3)
            {
                subsequentList.add(new ConstraintPair(segmentList.get(1), segmentList.get(2)));
            }
        }
        ObjectList leftList = new ObjectList();
        ObjectList rightList = new ObjectList();
        ObjectList bottomList = new ObjectList();
        ObjectList topList = new ObjectList();
        partitionSegments(node, initialList, leftList, rightList, bottomList, topList);
        // Each side returns the coordinate its second legs start from, so those legs are laid past
        // the first legs.
        double leftX = spaceSegmentsOnSide(node, leftList, 0);
        double rightX = spaceSegmentsOnSide(node, rightList, 1);
        double bottomY = spaceSegmentsOnSide(node, bottomList, 2);
        double topY = spaceSegmentsOnSide(node, topList, 3);
        // partitionSegments clears the four lists before reuse. A second leg lands on the side its
        // gutter faces, not on its connector's side.
        partitionSegments(node, subsequentList, leftList, rightList, bottomList, topList);
        distributeSegments(leftList, leftX, -CLEARANCE, false);
        distributeSegments(rightList, rightX, CLEARANCE, false);
        distributeSegments(bottomList, bottomY, -CLEARANCE, true);
        distributeSegments(topList, topY, CLEARANCE, true);
    }


    /**
     *  Determines which side of its node each segment of a set lies on.
     * @param node The node to put the segments in.
     * @param segmentList The list of segments to partition.
     * @param leftList Output List to contain segments on the left side.
     * @param rightList Output List to contain segments on the right side.
     * @param bottomList Output List to contain segments on the bottom side.
     * @param topList Output List to contain segments on the top side.
     */
    private void partitionSegments(TSDNode node, List segmentList, List leftList, List rightList, List bottomList, List topList)
    {
        leftList.clear();
        rightList.clear();
        bottomList.clear();
        topList.clear();
        for (Iterator i = segmentList.iterator(); i.hasNext();)
        {
            ConstraintPair segment = (ConstraintPair) i.next();
            TSConstPoint p0 = (TSConstPoint) segment.getFirst();
            TSConstPoint p1 = (TSConstPoint) segment.getSecond();
            // A zero-length segment counts as vertical, and a coordinate equal to the center goes
            // right or top.
            if (p0.getX() == p1.getX())
            {
                // Vertical gutter marker.
                if (p0.getX() < node.getLocalCenterX())
                {
                    leftList.add(segment);
                }
                else
                {
                    rightList.add(segment);
                }
            }
            else
            {
                // Horizontal gutter marker.
                if (p0.getY() < node.getLocalCenterY())
                {
                    bottomList.add(segment);
                }
                else
                {
                    topList.add(segment);
                }
            }
        }
    }


    /**
     * Ensure that the segments of a single side of a node are non-overlapping.
     * @param node The node
     * @param segmentList A list containing the segments to be spaced.
     * @param side The side on which the segments lie: 0 left, 1 right, 2 bottom, 3 top.
     */
    private double spaceSegmentsOnSide(TSDNode node, List segmentList, int side)
    {
        // Bottom and top legs are horizontal: they are sorted by X and get their Y set, while left
        // and right legs work the other way. Left and bottom step outward with negative clearance.
        boolean xAxis = side == 2 || side == 3;
        sortSegments(segmentList, xAxis);
        double x = node.getLocalLeft();
        double clearance = -CLEARANCE;
        if (side == 1)
        {
            x = node.getLocalRight();
            clearance = CLEARANCE;
        }
        else if (side == 2)
        {
            x = node.getLocalBottom();
        }
        else if (side == 3)
        {
            x = node.getLocalTop();
            clearance = CLEARANCE;
        }

        // Spread and align edges that go opposite the main flow to the innermost
        // gutters.
        int reverseCnt = 0;
        // Backward legs, walked from the end of the sorted list, take gutters 1, 2, ... outward.
        // Example: two on a left side at 0 go to -12 and -24.
        for (ListIterator i = segmentList.listIterator(segmentList.size()); i.hasPrevious();)
        {
            ConstraintPair segment = (ConstraintPair) i.previous();
            if (isBackwardSegment(segment))
            {
                reverseCnt++;
                setSegmentCoordinate(segment, x + reverseCnt * clearance, xAxis);
            }
        }
        double x1 = x + segmentList.size() * clearance;

        // Spread and align forward edges.
        double x0 = x + clearance * (reverseCnt + 1);
        for (Iterator i = segmentList.iterator(); i.hasNext();)
        {
            ConstraintPair segment = (ConstraintPair) i.next();
            if (isBackwardSegment(segment))
            {
                continue;
            }
            setSegmentCoordinate(segment, x0, xAxis);
            x0 += clearance;
        }
        // distributeSegments starts this side's second legs from the returned value.
        return x1;
    }


    /**
     * Sort the edge segments for a given side.
     * @param segmentList a list of segments to sort.
     * @param xAxis If <tt>true</tt> sort along the X-axis, otherwise Y-axis.
     */
    private void sortSegments(List segmentList, final boolean xAxis)
    {
        // Orders by the first point only. Equal coordinates compare as 0, so their relative order
        // is left to TSSort.
        TSSort.sort(segmentList, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                TSConstPoint p0 = (TSConstPoint) ((ConstraintPair) o1).getFirst();
                TSConstPoint p1 = (TSConstPoint) ((ConstraintPair) o2).getFirst();
                double y0 = p0.getY();
                double y1 = p1.getY();
                if (xAxis)
                {
                    y0 = p0.getX();
                    y1 = p1.getX();
                }
                if (y0 < y1)
                {
                    return -1;
                }
                else if (y0 > y1)
                {
                    return 1;
                }
                return 0;
            }
        });
    }


    /**
     * Space a list of segments for an XY partition.
     * @param segmentList The list of segments to space.
     * @param x0 The starting coordinate.
     * @param clearance The desired space between successive coordinates.
     * @param xAxis If <tt>true</tt> then the segments are spaced along the X-axis, otherwise the Y-axis.
     */
    private void distributeSegments(List segmentList, double x0, double clearance, boolean xAxis)
    {
        // Forward legs take x0 + c, x0 + 2c, ..., and backward legs continue past them. Example:
        // x0 -24, c -12, two forward and one backward give -36, -48, -60. Spacing only moves a leg
        // across its length, so isBackwardSegment answers the same in both loops.
        sortSegments(segmentList, xAxis);

        // Space the forward edges.
        double x1 = x0 + clearance;
        for (Iterator i = segmentList.iterator(); i.hasNext();)
        {
            ConstraintPair segment = (ConstraintPair) i.next();
            if (isBackwardSegment(segment))
            {
                continue;
            }
            setSegmentCoordinate(segment, x1, xAxis);
            x1 += clearance;
        }

        // Make sure reverse edges stick-out farthest.
        for (ListIterator i = segmentList.listIterator(segmentList.size()); i.hasPrevious();)
        {
            ConstraintPair segment = (ConstraintPair) i.previous();
            if (isBackwardSegment(segment))
            {
                setSegmentCoordinate(segment, x1, xAxis);
                x1 += clearance;
            }
        }
    }


    /**
     * Moves both end points of a segment to the given coordinate: the Y
     * coordinate if <tt>xAxis</tt> is true, otherwise the X coordinate.
     */
    private void setSegmentCoordinate(ConstraintPair segment, double x0, boolean xAxis)
    {
        // The casts need mutable TSPoints; buildDetour stores only TSPoint instances.
        TSPoint p0 = (TSPoint) segment.getFirst();
        TSPoint p1 = (TSPoint) segment.getSecond();
        if (xAxis)
        {
            p0.setY(x0);
            p1.setY(x0);
        }
        else
        {
            p0.setX(x0);
            p1.setX(x0);
        }
    }


    /**
     * Returns true if the segment runs toward increasing X or Y.
     */
    private boolean isBackwardSegment(ConstraintPair pair)
    {
        TSConstPoint p0 = (TSConstPoint) pair.getFirst();
        TSConstPoint p1 = (TSConstPoint) pair.getSecond();
        // Vertical legs are judged by Y and horizontal ones by X. A leg equal in both coordinates
        // counts as forward.
        if (p0.getX() < p1.getX() || p0.getY() < p1.getY())
        {
            return true;
        }
        return false;
    }


    /**
     * Maps each connector to its detour points, ordered outward from the connector; rebuilt by
     * each routeEdges call.
     */
    private Map connectorRoutes = new TSHashMap();
    /**
     * Gap between a node side and its first gutter, and between neighbouring gutters.
     */
    private static final double CLEARANCE = 12.0;
}
