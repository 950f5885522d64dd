/*
 * Finds a route through a routing layer by best-first search over search labels. Callers create
 * lanes with addNode, link them with connectNodes, register starting lanes with addRootNode and
 * marked lanes with addDirtyNode. route then numbers the lane chains and rejects cyclic ones,
 * seeds labels from every root lane's ports, and polls the queue. Each polled label is expanded
 * straight across its lane and, when allowed, by turning onto neighbouring sides. The first polled
 * label without a lane ends the search, and buildPath turns its parent chain into path segments.
 * The lane lists, label counter, bestLabel and sentinel marks are shared state reset around each
 * route.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;

public final class ConnectorRouter {

    // Marker assigned to obstacle vertices during a routing pass.
    public Object sentinelA;

    // Marker assigned to shapes during a routing pass.
    public Object sentinelB;

    /**
     * Lanes the search starts from; addRootNode checks membership first, so each lane appears at
     * most once.
     */
    final List roots;

    /**
     * Lanes flagged through addDirtyNode; markDepth keeps successor links only along chains
     * leading to one of them, and in mode 1 their longest maxLength feeds the scaled limit.
     */
    final List dirtyNodes;

    /**
     * Every lane created by addNode, including the connecting lanes that rebuildPath inserts;
     * clearNodes empties each one's slots before dropping it.
     */
    final List lanes;

    /**
     * Sequence number stamped on each label that passes the cost test in offerLabel; it is reset
     * at the start of each route, so the first such label gets 1.
     */
    int counter;

    final RouteContext context;

    /**
     * Layer being routed; it is null until swapGraph sets it, and route reads its limit, mode,
     * obstacles and shapes.
     */
    RoutingLayer graph;

    SearchQueue queue;

    /**
     * Accepted label without a lane, that is a finished route; offerLabel drops any later label
     * whose cost is not below its estimate total.
     */
    SearchLabel bestLabel;

    /**
     * When false, expansions skip the widened labels and the corner wrap-around branches.
     */
    private boolean enabled;

    public final PortPlacement portPlacement = new PortPlacement();

    ConnectorRouter(RouteContext context) {
        this.roots = new TSArrayList();
        this.dirtyNodes = new TSArrayList();
        this.lanes = new TSArrayList();
        this.context = context;
        this.graph = null;
        this.queue = this.context.queue;
        this.enabled = true;

    }

    /**
     * clearNodes already empties the slots and the three lane lists; the queue reference is then
     * dropped.
     */
    final void resetState() {
        clearNodes();
        this.queue = null;
        this.roots.clear();
        this.dirtyNodes.clear();
        this.lanes.clear();

    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }

    /**
     * Returns the layer that was in use so the caller can restore it.
     */
    public final RoutingLayer swapGraph(RoutingLayer routeProps) {
        RoutingLayer previous = this.graph;
        this.graph = routeProps;
        return previous;
    }

    /**
     * Returns the number of lanes whose slots were cleared, which is the number of lanes before
     * the call.
     */
    public final int clearNodes() {
        int count = 0;
        Iterator it = this.lanes.iterator();
        while (it.hasNext()) {
            ((LayoutLane) it.next()).clearSlots();
            count++;
        }
        this.lanes.clear();
        this.roots.clear();
        this.dirtyNodes.clear();
        return count;
    }

    public final LayoutLane addNode(PointChain chain, int direction) {
        LayoutLane lane = new LayoutLane(chain, this, direction);
        this.lanes.add(lane);
        return lane;
    }

    /**
     * The cost vector is read by side: index 0 for the top port, 1 right, 2 bottom, 3 left. The
     * lane's graph must be a NodeBounds2 for the cast. An infinite entry leaves that port's slot
     * cost unchanged.
     */
    public final void attachEdgeCosts(LayoutLane lane, DistanceVector costs) {
        NodeBounds2 bounds = (NodeBounds2) lane.graph;
        assignEdgeCost(lane, bounds.getRightPort(), costs.get(1));
        assignEdgeCost(lane, bounds.getBottomPort(), costs.get(2));
        assignEdgeCost(lane, bounds.getLeftPort(), costs.get(3));
        assignEdgeCost(lane, bounds.getTopPort(), costs.get(0));

    }

    public final LayoutLane addNodeWithCosts(PointChain chain, int direction, DistanceVector costs) {
        LayoutLane lane = addNode(chain, direction);
        attachEdgeCosts(lane, costs);
        return lane;
    }

    public final int setEdgeCost(LayoutLane lane, LayoutVertex layoutVertex) {
        return assignEdgeCost(lane, layoutVertex, 0.0d);
    }

    /**
     * Returns 1 only when the cost is finite and the lane has a slot for the vertex. Positive and
     * negative infinity are both skipped, so such a port keeps its earlier cost. The vertex must
     * be an EdgeRef for the lookup.
     */
    public final int assignEdgeCost(LayoutLane lane, LayoutVertex layoutVertex, double cost) {
        int count = 0;
        if (!Double.isInfinite(cost)) {
            PortInfo slot = lane.slotOf((EdgeRef) layoutVertex);
            if (slot != null) {
                slot.cost = cost;
                count = 1;
            }
        }
        return count;
    }

    /**
     * Tries every segment of the lane's chain and returns how many slots were updated; a chain of
     * four segments with slots on three of them returns 3.
     */
    public final int setAllEdgeCosts(LayoutLane lane, double cost) {
        int count = 0;
        Iterator it = lane.getGraph().getSegments().iterator();
        while (it.hasNext()) {
            count += assignEdgeCost(lane, (LayoutVertex) it.next(), cost);
        }
        return count;
    }

    public final boolean connectNodes(LayoutLane from, LayoutLane to) {
        return from.setNext(to);
    }

    /**
     * Adding the same lane twice returns false the second time and leaves the list unchanged.
     */
    public final boolean addRootNode(LayoutLane lane) {
        boolean added = false;
        if (!this.roots.contains(lane)) {
            this.roots.add(lane);
            added = true;
        }
        return added;
    }

    /**
     * Also sets the lane's visited flag, which markDepth uses to keep the successor links that
     * lead to this lane.
     */
    public final boolean addDirtyNode(LayoutLane lane) {
        boolean added = false;
        if (!this.dirtyNodes.contains(lane)) {
            this.dirtyNodes.add(lane);
            lane.visited = true;
            added = true;
        }
        return added;
    }

    final PointChain getNodeVertex(LayoutLane lane) {
        return lane.getGraph();
    }

    final int getNodeIndex(LayoutLane lane) {
        return lane.direction;
    }

    final int getGraphIndex() {
        return this.context.graphIndex;
    }

    // Creates the initial search labels for every accepted side of the lane's ports.
    final int seedLabels(LayoutLane lane) {
        // Each side on the port's vertex that the port accepts is seeded. Direction 2 seeds a
        // label on the side itself, 1 on its twin and 3 on both; any other value seeds nothing.
        // The count includes labels that offerLabel then rejects.
        PortInfo port = lane.head;
        int count = 0;
        for (; port != null; port = port.next) {
            // Sides of one vertex are consecutive, so the walk stops at the first side that
            // belongs to another vertex.
            for (SideNode side = port.firstSide; side != null && side.getVertex() == port.vertex; side = side.nextOnVertex()) {
                if (port.accepts(side)) {
                    if (lane.direction == 2 || lane.direction == 3) {
                        SearchLabel label = this.context.queue.createLabel();
                        label.begin(side, lane);
                        offerLabel(label);
                        count++;
                    }
                    if (lane.direction == 1 || lane.direction == 3) {
                        SearchLabel label = this.context.queue.createLabel();
                        label.begin(side.twin, lane);
                        offerLabel(label);
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Degree encodes state: -1 not yet seen, -2 on the current recursion path, and 0 or more the
     * number of links to the chain's end. For A linked to B linked to C, C gets 0, B 1 and A 2.
     * Meeting a lane marked -2 means the chain loops back, so false is returned; lanes already
     * numbered return true without work. computeMaxLength runs once the lane's own degree is set.
     */
    final boolean assignDepth(LayoutLane lane) {
        boolean acyclic = true;
        if (lane != null) {
            if (lane.degree == -2) {
                acyclic = false;
            } else if (lane.degree >= 0) {
                acyclic = true;
            } else {
                lane.degree = -2;
                if (lane.next != null) {
                    acyclic = assignDepth(lane.next);
                    lane.degree = lane.next.degree + 1;
                } else {
                    lane.degree = 0;
                }
                lane.computeMaxLength();
            }
        }
        return acyclic;
    }

    /**
     * Here 0 means unvisited, 1 visited, and 2 that the lane is dirty or its successor has 2. Only
     * degree-0 lanes are handled, so each lane is processed once and a loop ends the recursion.
     * Example: root R linked to a dirty lane D gives D 2 and then R 2.
     */
    final void markDepth(LayoutLane lane) {
        if (lane.degree == 0) {
            lane.degree = 1;
            if (lane.next != null) {
                markDepth(lane.next);
                if (lane.next.degree == 2) {
                    lane.degree = 2;
                }
            }
            if (lane.visited) {
                lane.degree = 2;
            }
        }
    }

    // Inserts intermediate lanes so that the lane and its successor are linked through their common ancestor chain.
    final void rebuildPath(LayoutLane lane) {
        // Lanes are inserted only when the lane's end chain differs from its successor's start
        // chain. Owner paths of both are collected root first, the shared prefix is removed and
        // the deepest shared chain is put back at the front of the upward path. Example: end chain
        // F owned by P owned by R, start chain T owned by R. The upward walk adds lanes for F and
        // P with direction 2, the downward walk adds one for T with direction 1, and the links
        // become lane, F, P, T, target. Each new lane gets zero costs.
        LayoutLane target = lane.next;
        if (target != null) {
            PointChain fromChain = lane.endLayer();
            PointChain toChain = target.startLayer();
            if (fromChain != toChain) {
                com.ralrotro.common.DequeList fromPath = new com.ralrotro.common.LinkedDequeList();
                com.ralrotro.common.DequeList toPath = new com.ralrotro.common.LinkedDequeList();
                for (PointChain chain = fromChain; chain != null; chain = chain.getOwner()) {
                    fromPath.addFirst(chain);
                }
                PointChain chain;
                // This loop leaves chain null, so the first pass of the upward walk below creates
                // no lane and only picks up the end chain.
                for (chain = toChain; chain != null; chain = chain.getOwner()) {
                    toPath.addFirst(chain);
                }
                PointChain common = (PointChain) fromPath.getFirst();
                while (fromPath.size() > 0 && toPath.size() > 0 && fromPath.getFirst() == toPath.getFirst()) {
                    common = (PointChain) fromPath.getFirst();
                    fromPath.removeFirst();
                    toPath.removeFirst();
                }
                fromPath.addFirst(common);
                LayoutLane last = lane;
                while (fromPath.size() > 0) {
                    PointChain previousChain = chain;
                    LayoutLane previousLane = last;
                    chain = (PointChain) fromPath.getLast();
                    fromPath.removeLast();
                    if (previousChain != null) {
                        last = addNode(previousChain, 2);
                        setAllEdgeCosts(last, 0.0d);
                        connectNodes(previousLane, last);
                    }
                }
                while (toPath.size() > 0) {
                    PointChain previousChain = chain;
                    LayoutLane previousLane = last;
                    chain = (PointChain) toPath.getFirst();
                    toPath.removeFirst();
                    if (previousChain != null) {
                        last = addNode(chain, 1);
                        setAllEdgeCosts(last, 0.0d);
                        connectNodes(previousLane, last);
                    }
                }
                connectNodes(last, target);
                fromPath.clear();
                toPath.clear();
            }
        }
    }

    /**
     * Resets every degree to 0 and marks from each root. It then cuts any successor link whose
     * target was not marked as leading to a dirty lane. Remaining links are routed through shared
     * owner chains by rebuildPath. A snapshot is iterated because rebuildPath adds lanes to the
     * lane list. The result is always true.
     */
    final boolean propagateMarks() {
        Iterator it = this.lanes.iterator();
        while (it.hasNext()) {
            ((LayoutLane) it.next()).degree = 0;
        }
        Iterator it2 = this.roots.iterator();
        while (it2.hasNext()) {
            markDepth((LayoutLane) it2.next());
        }
        Iterator it3 = this.lanes.iterator();
        while (it3.hasNext()) {
            LayoutLane lane = (LayoutLane) it3.next();
            if (lane.next != null && lane.next.degree != 2) {
                lane.next = null;
            }
        }
        List snapshot = new TSArrayList(this.lanes.size());
        snapshot.addAll(this.lanes);
        Iterator it4 = snapshot.iterator();
        while (it4.hasNext()) {
            LayoutLane lane = (LayoutLane) it4.next();
            if (lane.next != null) {
                rebuildPath(lane);
            }
        }
        snapshot.clear();
        return true;
    }

    /**
     * A lane with no ports yields positive infinity.
     */
    final double minimumCost(LayoutLane lane) {
        double min = Double.POSITIVE_INFINITY;
        for (PortInfo port = lane.head; port != null; port = port.next) {
            min = Math.min(min, port.span.length);
        }
        return min;
    }

    /**
     * Resets scaledLimit to limit, then numbers every chain from the roots; false means some chain
     * loops. In mode 1 the limit is divided by the cheapest root port span plus the longest root
     * maxLength plus the longest dirty maxLength when that sum exceeds 1: limit 10 with 2, 3 and 5
     * gives 1.0. With no roots or port-less roots the sum is infinite, so a finite limit scales to
     * 0. assignDepth then runs again, calling computeMaxLength again with the new scaled limit.
     */
    final boolean computeDepths() {
        this.graph.scaledLimit = this.graph.limit;
        boolean acyclic = true;
        if (!propagateMarks()) {
            acyclic = false;
        } else {
            Iterator it = this.lanes.iterator();
            while (it.hasNext()) {
                LayoutLane lane = (LayoutLane) it.next();
                lane.degree = -1;
                if (lane.next != null) {
                }
            }
            Iterator it2 = this.roots.iterator();
            while (it2.hasNext()) {
                acyclic &= assignDepth((LayoutLane) it2.next());
            }
            if (this.graph.mode == 1 && acyclic) {
                double minCost = Double.POSITIVE_INFINITY;
                double dirtyMax = 0.0d;
                double rootMax = 0.0d;
                Iterator it3 = this.dirtyNodes.iterator();
                while (it3.hasNext()) {
                    dirtyMax = Math.max(dirtyMax, ((LayoutLane) it3.next()).maxLength);
                }
                Iterator it4 = this.roots.iterator();
                while (it4.hasNext()) {
                    LayoutLane root = (LayoutLane) it4.next();
                    minCost = Math.min(minCost, minimumCost(root));
                    rootMax = Math.max(rootMax, root.maxLength);
                }
                double total = minCost + (rootMax + dirtyMax);
                if (total > 1.0d) {
                    this.graph.scaledLimit = this.graph.limit / total;
                }
                Iterator it5 = this.lanes.iterator();
                while (it5.hasNext()) {
                    ((LayoutLane) it5.next()).degree = -1;
                }
                Iterator it6 = this.roots.iterator();
                while (it6.hasNext()) {
                    acyclic &= assignDepth((LayoutLane) it6.next());
                }
            }
        }
        return acyclic;
    }

    /**
     * Returns null when numbering finds a loop. Marks go on before the context is initialised and
     * labels seeded, and pop removes them only after the search and path building. Polling stops
     * at an empty queue or at the first label with no lane, and only the latter produces a result.
     */
    final ChainRouter route() {
        ChainRouter router;
        if (!computeDepths()) {
            router = null;
        } else {
            markSentinels();
            this.queue.clear();
            this.context.initialize(this);
            resetCounter();
            Iterator it = this.roots.iterator();
            while (it.hasNext()) {
                seedLabels((LayoutLane) it.next());
            }
            this.bestLabel = null;
            SearchLabel label = this.queue.poll();
            int expanded = 0;
            while (label != null && label.getLane() != null) {
                expand(label);
                label = this.queue.poll();
                expanded++;
            }
            boolean found = label != null;
            ChainRouter result = null;
            if (found) {
                result = buildPath(label, false);
            }
            this.queue.clear();
            pop();
            router = result;
        }
        return router;
    }

    /**
     * Fresh sentinel objects each run mean a mark left from an earlier run never equals the
     * current one. A PathShape obstacle marks each of its segment vertices; any other obstacle is
     * cast to LayoutVertex and marked directly.
     */
    private void markSentinels() {
        this.sentinelA = new Object();
        this.sentinelB = new Object();
        RoutingLayer routeProps = this.graph;
        Iterator obstacleIt = routeProps.obstacles().iterator();
        while (obstacleIt.hasNext()) {
            Object next = obstacleIt.next();
            if (next instanceof PathShape) {
                Iterator segmentIt = ((PointChain) next).getSegments().iterator();
                while (segmentIt.hasNext()) {
                    ((LayoutVertex) segmentIt.next()).mark = this.sentinelA;
                }
            } else {
                ((LayoutVertex) next).mark = this.sentinelA;
            }
        }
        Iterator shapeIt = routeProps.shapes().iterator();
        while (shapeIt.hasNext()) {
            ((PathShape) shapeIt.next()).mark = this.sentinelB;
        }
    }

    /**
     * Clears the sentinels and every mark set by markSentinels, visiting obstacles and shapes the
     * same way.
     */
    private void pop() {
        this.sentinelA = null;
        this.sentinelB = null;
        RoutingLayer routeProps = this.graph;
        Iterator obstacleIt = routeProps.obstacles().iterator();
        while (obstacleIt.hasNext()) {
            Object next = obstacleIt.next();
            if (next instanceof PathShape) {
                Iterator segmentIt = ((PointChain) next).getSegments().iterator();
                while (segmentIt.hasNext()) {
                    ((LayoutVertex) segmentIt.next()).mark = null;
                }
            } else {
                ((LayoutVertex) next).mark = null;
            }
        }
        Iterator shapeIt = routeProps.shapes().iterator();
        while (shapeIt.hasNext()) {
            ((PathShape) shapeIt.next()).mark = null;
        }
    }

    /**
     * Offers a turned label at each next-side node beyond the anchor and returns how many
     * offerLabel accepted. Sides are indexed 0 to 3 with wrap-around: for direction 3 the next
     * side is 0 and the previous side 2. Next-side nodes hold negated coordinates, which is why
     * their start is negated before comparing with positions.
     */
    final int expandFromNextSide(SearchLabel label, Lane lane) {
        int count = 0;
        int direction = label.direction;
        int nextSide = (direction + 1) % 4;
        int previousSide = (direction + 3) % 4;
        SideNode lowerCursor = lane.sides[previousSide].head;
        SideNode upperCursor = lane.sides[nextSide].tail;
        SideNode upperMin = null;
        SideNode lowerMin = null;
        // Skips previous-side nodes that end at or before the anchor position.
        for (; lowerCursor != null && lowerCursor.end <= label.anchor.position; lowerCursor = lowerCursor.forward) {
        }
        for (; upperCursor != null && -upperCursor.start <= label.anchor.position; upperCursor = upperCursor.backward) {
        }
        SideNode upperScan = upperCursor;
        SideNode lowerScan = lowerCursor;
        SideNode lowerBest;
        // A scanned node that is not a boundary contributes its own lane's start; otherwise the
        // current lane's start is used.
        if (lowerScan != null && !lowerScan.isBoundary()) {
            lowerBest = lowerScan.lane.lowerStart(direction);
        } else {
            lowerBest = lane.lowerStart(direction);
        }
        SideNode upperBest;
        if (upperScan != null && !upperScan.isBoundary()) {
            upperBest = upperScan.lane.upperStart(direction);
        } else {
            upperBest = lane.upperStart(direction);
        }
        // lowerMin and upperMin are the lowest-ordered representatives among nodes reached from
        // the label's negated lower position in each direction.
        for (SideNode node = lane.firstFrom(direction, -label.lower.position); node != null; node = node.forward) {
            lowerMin = SideNode.minByOrder(lowerMin, node.representative());
        }
        for (SideNode node = lane.lastFrom(direction, -label.lower.position); node != null; node = node.backward) {
            upperMin = SideNode.minByOrder(upperMin, node.representative());
        }
        for (; upperCursor != null; upperCursor = upperCursor.backward) {
            // Moves upperScan past nodes that start below the current cursor lane's start, folding
            // each into upperBest.
            while (upperScan != null && -upperScan.start < upperCursor.lane.lowerStart(nextSide).position) {
                upperScan = upperScan.backward;
                if (upperScan != null) {
                    upperBest = SideNode.minByOrder(upperBest, upperScan.representative());
                }
            }
            // Advances lowerScan up to upperScan, or to the end once upperScan has run out,
            // folding each into lowerBest.
            for (; lowerScan != null && (upperScan == null || lowerScan.start < -upperScan.start); lowerScan = lowerScan.forward) {
                lowerBest = SideNode.minByOrder(lowerBest, lowerScan.representative());
            }
            // 0 when a lower bound exists within the previous side's limit, 1 when it is missing
            // or beyond it; limitOpen tests the label's lower limit the same way.
            int lowerOpen = lowerBest != null && lowerBest.position <= lane.sides[previousSide].limit ? 0 : 1;
            int limitOpen = label.lowerLimit != null && label.lowerLimit.position <= lane.sides[previousSide].limit ? 0 : 1;
            SearchLabel bounded = label.copy();
            bounded.setBounds(lowerBest, upperBest);
            bounded.normalize();
            SearchLabel turned = bounded.turnLower();
            // Without a lower bound inside the limit, the turned label is bounded by the lane
            // boundary, combined through minByOrder with the node just before lowerScan when one
            // exists.
            if (lowerOpen != 0) {
                SideNode lowerEdge = lane.boundary(direction);
                if (lowerScan != null && lowerScan.backward != null) {
                    lowerEdge = SideNode.minByOrder(lowerEdge, lowerScan.backward.lowerRepresentative());
                }
                turned.setBounds(lowerEdge, upperMin);
            } else {
                turned.setBounds(lowerMin, upperMin);
            }
            turned.setCrossing(upperCursor);
            if (offerLabel(turned)) {
                count++;
            }
            // A widened label is offered only when enabled and a lower bound lies outside the
            // limit; an open label limit widens to the previous side's boundary.
            if (this.enabled && (lowerOpen != 0 || limitOpen != 0)) {
                SearchLabel widened = label.copy();
                if (limitOpen != 0) {
                    widened.setBounds(lane.boundary(previousSide), upperBest);
                } else {
                    widened.setBounds(lowerBest, upperBest);
                }
                widened.normalize();
                SearchLabel widenedTurn = widened.turnLower();
                widenedTurn.setBounds(lowerMin, upperMin);
                widenedTurn.setCrossing(upperCursor);
                if (offerLabel(widenedTurn)) {
                    count++;
                }
            }
            // Moves upperScan past the current cursor so the next cursor does not reuse it.
            if (upperScan == upperCursor) {
                upperScan = upperScan.backward;
                if (upperScan != null) {
                    upperBest = SideNode.minByOrder(upperBest, upperScan.representative());
                }
            }
        }
        return count;
    }

    /**
     * Mirrors expandFromNextSide: it steps through previous-side nodes beyond the anchor, turns
     * with turnUpper, bounds against the next side's limit and uses the label's upper position and
     * upper limit.
     */
    final int expandFromPreviousSide(SearchLabel label, Lane lane) {
        int count = 0;
        int direction = label.direction;
        int nextSide = (direction + 1) % 4;
        int previousSide = (direction + 3) % 4;
        SideNode lowerCursor = lane.sides[previousSide].head;
        SideNode upperCursor = lane.sides[nextSide].tail;
        SideNode lowerMin = null;
        SideNode upperMin = null;
        for (; lowerCursor != null && lowerCursor.end <= label.anchor.position; lowerCursor = lowerCursor.forward) {
        }
        for (; upperCursor != null && -upperCursor.start <= label.anchor.position; upperCursor = upperCursor.backward) {
        }
        SideNode upperScan = upperCursor;
        SideNode lowerScan = lowerCursor;
        SideNode lowerBest;
        if (lowerScan != null && !lowerScan.isBoundary()) {
            lowerBest = lowerScan.lane.lowerStart(direction);
        } else {
            lowerBest = lane.lowerStart(direction);
        }
        SideNode upperBest;
        if (upperScan != null && !upperScan.isBoundary()) {
            upperBest = upperScan.lane.upperStart(direction);
        } else {
            upperBest = lane.upperStart(direction);
        }
        for (SideNode node = lane.firstTo(direction, label.upper.position); node != null; node = node.backward) {
            upperMin = SideNode.minByOrder(upperMin, node.representative());
        }
        for (SideNode node = lane.lastTo(direction, label.upper.position); node != null; node = node.forward) {
            lowerMin = SideNode.minByOrder(lowerMin, node.representative());
        }
        for (; lowerCursor != null; lowerCursor = lowerCursor.forward) {
            // Moves lowerScan past nodes ending below the current cursor lane's upper start,
            // folding each into lowerBest.
            while (lowerScan != null && lowerScan.end < lowerCursor.lane.upperStart(previousSide).position) {
                lowerScan = lowerScan.forward;
                if (lowerScan != null) {
                    lowerBest = SideNode.minByOrder(lowerBest, lowerScan.representative());
                }
            }
            for (; upperScan != null && (lowerScan == null || -upperScan.end < lowerScan.end); upperScan = upperScan.backward) {
                upperBest = SideNode.minByOrder(upperBest, upperScan.representative());
            }
            int upperOpen = upperBest != null && upperBest.position <= lane.sides[nextSide].limit ? 0 : 1;
            int limitOpen = label.upperLimit != null && label.upperLimit.position <= lane.sides[nextSide].limit ? 0 : 1;
            SearchLabel bounded = label.copy();
            bounded.setBounds(lowerBest, upperBest);
            bounded.normalize();
            SearchLabel turned = bounded.turnUpper();
            if (upperOpen != 0) {
                SideNode upperEdge = lane.boundary(direction);
                if (upperScan != null && upperScan.forward != null) {
                    upperEdge = SideNode.minByOrder(upperEdge, upperScan.forward.upperRepresentative());
                }
                turned.setBounds(lowerMin, upperEdge);
            } else {
                turned.setBounds(lowerMin, upperMin);
            }
            turned.setCrossing(lowerCursor);
            if (offerLabel(turned)) {
                count++;
            }
            if (this.enabled && (upperOpen != 0 || limitOpen != 0)) {
                SearchLabel widened = label.copy();
                if (limitOpen != 0) {
                    widened.setBounds(lowerBest, lane.boundary(nextSide));
                } else {
                    widened.setBounds(lowerBest, upperBest);
                }
                widened.normalize();
                SearchLabel widenedTurn = widened.turnUpper();
                widenedTurn.setBounds(lowerMin, upperMin);
                widenedTurn.setCrossing(lowerCursor);
                if (offerLabel(widenedTurn)) {
                    count++;
                }
            }
            // Moves lowerScan past the current cursor so the next cursor does not reuse it.
            if (lowerScan == lowerCursor) {
                lowerScan = lowerScan.forward;
                if (lowerScan != null) {
                    lowerBest = SideNode.minByOrder(lowerBest, lowerScan.representative());
                }
            }
        }
        return count;
    }

    /**
     * Turns the label onto the previous side and expands from both neighbouring sides. A wrap
     * happens when enabled, the previous side has nodes and the label's lower limit lies beyond
     * that side's limit. Then the first turn starts from the previous side's boundary, and two
     * more turns are expanded: one from the corner of the head node's lane, one from the lane's
     * lower start onto its head on the label's side. retain(1) and retain(-1) bracket each turned
     * label's expansion.
     */
    final int expandCornerPrevious(SearchLabel label, Lane lane) {
        int count = 0;
        int direction = label.direction;
        int previousSide = (direction + 3) % 4;
        boolean wrap = this.enabled && lane.sides[previousSide].head != null && label.lowerLimit.position > lane.sides[previousSide].limit;
        SearchLabel start = label;
        if (wrap) {
            start = label.copy();
            start.setBounds(lane.boundary(previousSide), (SideNode) null);
            start.normalize();
        }
        SearchLabel turned = start.turnLower();
        turned.normalize();
        turned.retain(1);
        expandFromNextSide(turned, lane);
        expandFromPreviousSide(turned, lane);
        turned.retain(-1);
        if (wrap) {
            SearchLabel copy = label.copy();
            SideNode head = lane.sides[previousSide].head;
            SearchLabel cornerTurn = copy.turnLower();
            cornerTurn.setBounds(head.lane.corner(direction), (SideNode) null);
            cornerTurn.normalize();
            cornerTurn.retain(1);
            expandFromNextSide(cornerTurn, lane);
            expandFromPreviousSide(cornerTurn, lane);
            cornerTurn.retain(-1);
            SearchLabel reset = label.copy();
            reset.setBounds(lane.lowerStart(direction), (SideNode) null);
            reset.normalize();
            SearchLabel edgeTurn = reset.turnLower();
            edgeTurn.setBounds(lane.sides[direction].head, (SideNode) null);
            edgeTurn.normalize();
            edgeTurn.retain(1);
            expandFromNextSide(edgeTurn, lane);
            expandFromPreviousSide(edgeTurn, lane);
            edgeTurn.retain(-1);
        }
        return count;
    }

    /**
     * Mirrors expandCornerPrevious for the next side, using turnUpper, the next side's tail and
     * the label's upper limit, and expanding the previous side first.
     */
    final int expandCornerNext(SearchLabel label, Lane lane) {
        int count = 0;
        int direction = label.direction;
        int nextSide = (direction + 1) % 4;
        SearchLabel start = label;
        boolean wrap = this.enabled && lane.sides[nextSide].tail != null && label.upperLimit.position > lane.sides[nextSide].limit;
        if (wrap) {
            start = label.copy();
            start.setBounds(null, lane.boundary(nextSide));
            start.normalize();
        }
        SearchLabel turned = start.turnUpper();
        turned.normalize();
        turned.retain(1);
        expandFromPreviousSide(turned, lane);
        expandFromNextSide(turned, lane);
        turned.retain(-1);
        if (wrap) {
            SearchLabel copy = label.copy();
            SideNode tail = lane.sides[nextSide].tail;
            SearchLabel cornerTurn = copy.turnUpper();
            cornerTurn.setBounds(null, tail.lane.corner(direction));
            cornerTurn.normalize();
            cornerTurn.retain(1);
            expandFromPreviousSide(cornerTurn, lane);
            expandFromNextSide(cornerTurn, lane);
            cornerTurn.retain(-1);
            SearchLabel reset = label.copy();
            reset.setBounds(null, lane.upperStart(direction));
            reset.normalize();
            SideNode head = lane.sides[direction].head;
            SearchLabel edgeTurn = reset.turnUpper();
            edgeTurn.setBounds(null, head);
            edgeTurn.normalize();
            edgeTurn.retain(1);
            expandFromPreviousSide(edgeTurn, lane);
            expandFromNextSide(edgeTurn, lane);
            edgeTurn.retain(-1);
        }
        return count;
    }

    /**
     * Each side node from the label's negated lower position whose start is below the label's
     * upper position yields a straight label spanning the lane's start nodes. Turning expansions
     * follow only when the label's lane is enabled. The retain pair holds the label while copies
     * are made.
     */
    final int expand(SearchLabel label) {
        TSServiceInterruptHelper.isInterrupted();
        label.retain(1);
        Lane lane = label.side.lane;
        int direction = label.direction;
        SideNode crossing = lane.firstFrom(direction, -label.lower.position);
        SideNode lowerStart = lane.lowerStart(direction);
        SideNode upperStart = lane.upperStart(direction);
        for (; crossing != null && crossing.start < label.upper.position; crossing = crossing.forward) {
            SearchLabel straight = label.copy();
            straight.setBounds(lowerStart, upperStart);
            straight.setCrossing(crossing);
            offerLabel(straight);
        }
        if (label.getLane().isEnabled()) {
            expandFromPreviousSide(label, lane);
            expandFromNextSide(label, lane);
            expandCornerNext(label, lane);
            expandCornerPrevious(label, lane);
        }
        label.retain(-1);
        return 0;
    }

    final boolean offerLabel(SearchLabel label) {
        label.retain(1);
        boolean offered = false;
        double cost = label.cost();
        // Costs of 1.0E200 or more count as unreachable, and once a finished label exists only
        // cheaper labels go on: with a best estimate total of 40, a label costing 40 is dropped.
        if (cost < 1.0E200d && (this.bestLabel == null || cost < this.bestLabel.estimate.total)) {
            // The number is taken before attach, so labels that attach leaves unaccepted still use
            // one up.
            label.sequence = nextCounter();
            label.attach(label.side);
            if (label.accepted > 0) {
                // A label with no lane is a finished route; it becomes the best label before
                // queuing, so later offers are pruned against it.
                if (label.getLane() == null) {
                    this.bestLabel = label;
                }
                label.commit();
                this.queue.add(label);
                offered = true;
            }
        }
        label.retain(-1);
        return offered;
    }

    /**
     * Walks parent links back from the final label. A new segment starts at each label with bends,
     * and where the lane changes an event is recorded and the segment clamped to the lane left
     * behind. Segments go in at the front, so the list runs start first. Each segment is reversed
     * on creation and once more at the end, which restores its direction and puts its
     * backward-recorded events into forward order. The root label's start lane and side give the
     * last event.
     */
    final ChainRouter buildPath(SearchLabel label, boolean detailed) {
        SearchLabel current = label;
        com.ralrotro.common.BaseList segments = new com.ralrotro.common.LinkedDequeList();
        LayoutLane lane = null;
        PathSegment segment = new PathSegment(current);
        segment.reverseDirection();
        segments.addFirst(segment);
        for (; current != null && current.parent != null; current = current.parent) {
            if (current.parent.getLane() != current.getLane()) {
                segment.addEvent(current.parent.getLane(), current.side.getVertex());
                lane = current.parent.getLane();
                segment.clampToBounds(lane);
            }
            if (current.side != null && detailed) {
            }
            if (current.bends != 0) {
                if (current.parent.side != null) {
                    segment = new PathSegment(current.parent);
                } else {
                    segment = new PathSegment(current.parent);
                }
                segment.reverseDirection();
                segments.addFirst(segment);
                segment.clampToBounds(lane);
            }
        }
        if (current.side != null && detailed) {
        }
        segment.addEvent(current.startLane, current.startSide.getVertex());
        Iterator it = segments.iterator();
        while (it.hasNext()) {
            ((PathSegment) it.next()).reverseDirection();
        }
        scanSegments(segments);
        return new ChainRouter(segments);
    }

    private void scanSegments(List list) {
        PathSegment current = null;
        PathSegment previous = null;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PathSegment segment = (PathSegment) it.next();
            if (previous != null && current.getBounds().isDegenerate()) {
            }
            previous = current;
            current = segment;
        }
    }

    final int resetCounter() {
        this.counter = 0;
        return this.counter;
    }

    /**
     * Pre-increments, so the first call after resetCounter returns 1.
     */
    final int nextCounter() {
        this.counter++;
        return this.counter;
    }
}
