/*
 * Routes an edge through layered bundles with a sweep over segments. routeEdge builds a LayerIndex
 * and switches to bundles from the flat containers when countCrossings exceeds a threshold based
 * on the bundle count and ratio. It then runs buildRoute and slides and completes the result.
 * buildRoute and countCrossings share one sweep: the lowest and highest segments seed a sorted set
 * of groups, and every other segment walks the groups between its two ends. Along the walk,
 * endpoints with direction 1 open groups and those with direction -1 close them. buildRoute
 * creates lanes and paired side nodes as it goes, while countCrossings only keeps a tally.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSServiceInterruptHelper;
import com.ralrotro.util.TSTreeSet;

import java.util.Iterator;
import java.util.List;

public final class RouteBuilder {

    /**
     * The graph is refreshed before bundles are read, and each LayerIndex is reset once its
     * bundles have been consumed.
     */
    public RoutedEdge routeEdge(LayoutGraph graph, double ratio) {
        TSServiceInterruptHelper.isInterrupted();
        graph.refreshIfDirty();

        LayerIndex layerIndex = new LayerIndex();
        layerIndex.buildBundles(graph.getAllElements());

        // Example: with 40 bundles and ratio 1.5 the limit is 40*2*1.5+100 = 220, so an estimate
        // of 221 or more rebuilds the bundles from the flat containers.
        if (countCrossings(layerIndex.getBundles()) > layerIndex.getBundles().size() * 2 * ratio + 100.0) {
            layerIndex.reset();
            layerIndex = new LayerIndex();
            layerIndex.buildBundles(graph.getFlatContainers());
        }

        RoutedEdge routedEdge = buildRoute(graph.getRootElement(), layerIndex.getBundles());
        // The index is reset only after buildRoute has consumed its bundles.
        layerIndex.reset();

        EdgeSlideOptimizer edgeSlideOptimizer = new EdgeSlideOptimizer();
        // Sliding runs on the finished sweep output, before complete() is called.
        edgeSlideOptimizer.optimize(routedEdge);

        routedEdge.complete();
        return routedEdge;
    }

    /**
     * Returns the same crossing figure routeEdge compares with its threshold, always built over
     * all elements rather than the flat containers.
     */
    public double estimateCost(LayoutGraph graph) {
        graph.refreshIfDirty();
        List items = graph.getAllElements();
        LayerIndex layerIndex = new LayerIndex();
        layerIndex.buildBundles(items);
        double c = countCrossings(layerIndex.getBundles());
        layerIndex.reset();
        return c;
    }

    /**
     * Places one marked side node on each of the four sides of the root bounds and stores it in
     * routedEdge.sideNodes at that side's index: left 0, bottom 1, right 2, top 3. Opposite sides
     * get their two neighbor sides in reversed order, so left takes top then bottom while right
     * takes bottom then top. On each node, twin is cleared before mirror() is called on it after
     * attachment.
     */
    private void attachPorts(RoutedEdge routedEdge, NodeBounds2 nodeBounds2){
        SideNode leftNode = new SideNode(0);
        leftNode.setStartEdge((RouteElement) nodeBounds2.getLeftSide());
        leftNode.setTopEdge(nodeBounds2.getTopSide());
        leftNode.setBottomEdge(nodeBounds2.getBottomSide());
        leftNode.twin = null;
        leftNode.setMarked(true);
        leftNode.orientation2 = 2;
        nodeBounds2.getLeftSide().attachSideNode(leftNode);
        routedEdge.sideNodes[0] = leftNode;
        leftNode.mirror();
        SideNode rightNode = new SideNode(2);
        rightNode.setStartEdge((RouteElement) nodeBounds2.getRightSide());
        rightNode.setTopEdge(nodeBounds2.getBottomSide());
        rightNode.setBottomEdge(nodeBounds2.getTopSide());
        rightNode.twin = null;
        rightNode.setMarked(true);
        rightNode.orientation2 = 2;
        nodeBounds2.getRightSide().attachSideNode(rightNode);
        routedEdge.sideNodes[2] = rightNode;
        rightNode.mirror();
        SideNode topNode = new SideNode(3);
        topNode.setStartEdge((RouteElement) nodeBounds2.getTopSide());
        topNode.setTopEdge(nodeBounds2.getRightSide());
        topNode.setBottomEdge(nodeBounds2.getLeftSide());
        topNode.twin = null;
        topNode.setMarked(true);
        topNode.orientation2 = 2;
        nodeBounds2.getTopSide().attachSideNode(topNode);
        routedEdge.sideNodes[3] = topNode;
        topNode.mirror();
        SideNode bottomNode = new SideNode(1);
        bottomNode.setStartEdge((RouteElement) nodeBounds2.getBottomSide());
        bottomNode.setTopEdge(nodeBounds2.getLeftSide());
        bottomNode.setBottomEdge(nodeBounds2.getRightSide());
        bottomNode.twin = null;
        bottomNode.setMarked(true);
        bottomNode.orientation2 = 2;
        nodeBounds2.getBottomSide().attachSideNode(bottomNode);
        routedEdge.sideNodes[1] = bottomNode;
        bottomNode.mirror();
    }

    /**
     * Sweeps the segments in items to build the lanes and side nodes of one RoutedEdge inside
     * rootNode. ifGroups is a sorted set of LinkedSortKey groups whose left and right fields name
     * the lanes on either side of them. Each processed segment adds a chain of paired side nodes
     * across the lanes between its two boundary groups. It then adjusts the groups at its ends
     * according to each end's direction.
     */
    public RoutedEdge buildRoute(NodeBounds2 rootNode, List items){
        
        RoutedEdge routedEdge = new RoutedEdge();
        
        // segments that are placed in the queue for processing
        TSTreeSet segmentsToProcess = new TSTreeSet();
        long minSweep = Long.MAX_VALUE;
        long maxSweep = Long.MIN_VALUE;
        long minTieBreaker = Long.MAX_VALUE;
        long maxTieBreaker = Long.MIN_VALUE;
        LayerNode highestSegment = null;
        LayerNode lowestSegment = null;

        for (LayerNode currentItem : (List<LayerNode>) items) {

            // updating statistics
            minTieBreaker = Math.min(minTieBreaker, currentItem.tieBreaker);
            maxTieBreaker = Math.max(maxTieBreaker, currentItem.tieBreaker);
            minSweep = Math.min(minSweep, currentItem.forwardEnd.order);
            maxSweep = Math.max(maxSweep, currentItem.backwardEnd.order);

            // tracking the segment with the highest tiebreaker and the lowest of the remaining ones
            if (highestSegment != null && currentItem.tieBreaker <= highestSegment.tieBreaker) {
                // Example with tieBreakers 5, 3, 7, 1 in list order: 5 becomes highest, then 3
                // becomes lowest. Next 7 replaces 5 as highest without 5 ever being considered for
                // lowest. Finally 1 replaces 3, which leaves highest 7 and lowest 1.
                if (lowestSegment == null || currentItem.tieBreaker < lowestSegment.tieBreaker) {
                    lowestSegment = currentItem;
                }
            } else {
                highestSegment = currentItem;
            }

            // placing segment in sorted set
            segmentsToProcess.add(currentItem);
        }

        // creating lane for the lowest segment
        Lane currentLane = routedEdge.createLane((RouteContainer) lowestSegment.element.getOwner());

        // assigning side nodes to the borders of the root node
        attachPorts(routedEdge, rootNode);

        // initializing if groups tracking info
        TSTreeSet ifGroups = new TSTreeSet();
        // lowestSegment is dereferenced above and here, so items must contain a segment whose
        // tieBreaker does not exceed the highest one seen before it.
        SweepPoint initialForwardEnd = lowestSegment.forwardEnd;
        SweepPoint initialBackwardEnd = lowestSegment.backwardEnd;
        // the edgegroup representing the forward endpoint of the lowest segment
        LinkedSortKey initialForwardEdgeGroup = new LinkedSortKey(initialForwardEnd);
        // the edgegroup representing the backward endpoint of the lowest segment
        LinkedSortKey initialBackwardEdgeGroup = new LinkedSortKey(initialBackwardEnd);
        // The two seed groups bracket a single lane: the forward end's group has it on its right
        // and the backward end's group on its left.
        initialForwardEdgeGroup.right = currentLane;
        initialBackwardEdgeGroup.left = currentLane;
        ifGroups.add(initialForwardEdgeGroup);
        ifGroups.add(initialBackwardEdgeGroup);
        // Neither seed segment goes through the loop below; they only define the starting groups
        // and lane.
        segmentsToProcess.remove(highestSegment);
        segmentsToProcess.remove(lowestSegment);

        // Declared outside the loop, so it holds the first side node of the most recent segment's
        // chain, which the forward-end handling reads after that chain is built.
        SideNode firstSidePoint = null;

        while (!segmentsToProcess.isEmpty()){
            // Segments are taken one at a time in the order TSTreeSet keeps LayerNode objects, and
            // each is removed before it is processed.
            LayerNode currentItem = (LayerNode) segmentsToProcess.first();
            segmentsToProcess.remove(currentItem);
            int currentOrientation = 2;
            // setting port orientation as a function of the forward endpoint direction
            if (currentItem.forwardEnd.direction == 1) {
                // Side nodes on this segment get orientation 1 when the forward end opens a group
                // and 2 otherwise; their twins receive the opposite through BoundsChecker.
                currentOrientation = 1;
            }
            // determining the if group of the forward endpoint and the group the walk starts from
            SweepPoint forwardPoint = currentItem.forwardEnd;
            // startingForGroup0 is the group at the forward end, and previousForOrderedList0 is
            // where the walk starts. An opening end (direction 1) gets a fresh key not yet in
            // ifGroups, and the walk starts at the group just before that key. Otherwise the
            // parent point's group is used: the walk starts at that group itself for direction 0,
            // and at the group before it for any other direction.
            LinkedSortKey startingForGroup0;
            LinkedSortKey previousForOrderedList0;
            if (forwardPoint.direction == 1) {
                startingForGroup0 = new LinkedSortKey(forwardPoint);
                previousForOrderedList0 = (LinkedSortKey) ifGroups.headSet(startingForGroup0).last();
            } else {
                startingForGroup0 = forwardPoint.parent.edgeGroup;
                if (forwardPoint.direction == 0) {
                    previousForOrderedList0 = startingForGroup0;
                } else {
                    previousForOrderedList0 = (LinkedSortKey) ifGroups.headSet(startingForGroup0).last();
                }
            }
            // determining the if group of the backward endpoint and the group the walk ends at
            SweepPoint backwardPoint = currentItem.backwardEnd;
            // Mirrors the forward case for where the walk stops. An opening backward end stops at
            // the first element of the tail set from its fresh key. Direction 0 stops at the
            // parent's group itself. Other directions stop at the second element of the tail set
            // that starts at the parent's group.
            LinkedSortKey startingForGroup1;
            LinkedSortKey previousForOrderedList1;
            if (backwardPoint.direction == 1) {
                startingForGroup1 = new LinkedSortKey(backwardPoint);
                previousForOrderedList1 = (LinkedSortKey) ifGroups.tailSet(startingForGroup1).first();
            } else {
                startingForGroup1 = backwardPoint.parent.edgeGroup;
                if (backwardPoint.direction == 0) {
                    previousForOrderedList1 = startingForGroup1;
                } else {
                    Iterator iter = ifGroups.tailSet(startingForGroup1).iterator();
                    iter.next();
                    previousForOrderedList1 = (LinkedSortKey) iter.next();
                }
            }
            // begin of insertion loop - running through consecutive if groups
            Iterator allIfGroupsIter = ifGroups.tailSet(previousForOrderedList0).iterator();
            // Skips the first element of the tail set, the starting group, so the first next()
            // inside the loop yields its successor.
            allIfGroupsIter.next();
            LinkedSortKey otherExtentsGroup = previousForOrderedList0;
            SideNode previousSidePoint = null;
            LinkedSortKey previousFoundForGroup = null;
            // Iterates currentItem.endpoints, not groups; nextPoint is the next endpoint still to
            // be handled, or null once none remain.
            Iterator previousRightEdgeGroup = currentItem.endpoints.iterator();
            SweepPoint nextPoint = null;
            if (previousRightEdgeGroup.hasNext()){
                nextPoint = (SweepPoint) previousRightEdgeGroup.next();
            }
            LinkedSortKey ifGroup;
            // Steps through consecutive group pairs (otherExtentsGroup, ifGroup) and stops when
            // otherExtentsGroup is previousForOrderedList1 by reference, so that group must be
            // reached before the iterator runs out. At least one pass is needed, because
            // previousSidePoint is read after the loop.
            for (; otherExtentsGroup != previousForOrderedList1; otherExtentsGroup = ifGroup) {
                ifGroup = (LinkedSortKey) allIfGroupsIter.next();
                // adding current sidenode to the segment
                SideNode currentSidePoint = routedEdge.addSideNode(otherExtentsGroup.right, forwardPoint.endNode, true);
                // The side node's secondary lane, shifted by the segment's offset, becomes the
                // lane between the two groups of this pair. Consecutive side nodes along the walk
                // are paired in order.
                Lane tempLane = currentSidePoint.secondaryGrid;
                tempLane.position += currentItem.offset;
                otherExtentsGroup.right = tempLane;
                ifGroup.left = tempLane;
                currentSidePoint.orientation2 = currentOrientation;
                currentSidePoint.twin.orientation2 = BoundsChecker.oppositeOrientation(currentOrientation);
                if (previousSidePoint == null) {
                    firstSidePoint = currentSidePoint;
                } else {
                    previousSidePoint.pairWith(currentSidePoint);
                }
                // handling the endpoints of the segment that lie before the next if group
                while (nextPoint != null && nextPoint.order < ifGroup.index) {
                    // Endpoints whose order lies before ifGroup's index are handled inside this
                    // pair, each possibly inserting or removing a group between otherExtentsGroup
                    // and ifGroup.
                    if (nextPoint.direction == 1) {
                        if (nextPoint.order < otherExtentsGroup.source.order) {}
                        // creating and inserting a new if group for the point
                        LinkedSortKey newGroup = new LinkedSortKey(nextPoint);
                        // The opening endpoint's group is stored on the point itself, so a later
                        // endpoint whose parent is this point can find it through
                        // parent.edgeGroup.
                        nextPoint.edgeGroup = newGroup;
                        ifGroups.add(newGroup);
                        // splitting the lane at the point being inserted
                        Lane splitLane = otherExtentsGroup.right;
                        // The lane right of otherExtentsGroup is split at the point's start node.
                        // The original lane stays between otherExtentsGroup and the new group, and
                        // the returned lane lies between the new group and ifGroup. The walk then
                        // continues with the new group as otherExtentsGroup.
                        Lane newPointLane = routedEdge.splitLane(splitLane, nextPoint.startNode, true);
                        currentSidePoint = currentSidePoint.partner;
                        otherExtentsGroup.right = splitLane;
                        newGroup.left = splitLane;
                        newGroup.right = newPointLane;
                        ifGroup.left = newPointLane;
                        SideNode newPointSideNode = splitLane.getSideNode(1);
                        if (nextPoint.startNode.getOpenSides().includes(0)) {
                            nextPoint.startNode.attachSideNode(newPointSideNode.twin);
                        }
                        // Remembered so a later closing endpoint in this pair can hand the merged
                        // lane back to the group before the one it removes.
                        previousFoundForGroup = otherExtentsGroup;
                        otherExtentsGroup = newGroup;
                    } else if (nextPoint.direction == -1) {
                        if (nextPoint.parent != otherExtentsGroup.source) {}
                        // A closing endpoint merges the lanes on both sides of otherExtentsGroup,
                        // removes that group and steps back to previousFoundForGroup. That group
                        // must already be set, either by an earlier opening endpoint or by the
                        // previous pass of the outer loop.
                        SideNode fromPortSidePoint = otherExtentsGroup.left.getSideNode(1).partner;
                        Lane mergedLane = routedEdge.mergeLanes(otherExtentsGroup.left, otherExtentsGroup.right);
                        previousFoundForGroup.right = mergedLane;
                        ifGroup.left = mergedLane;
                        // removing otherExtentsGroup from set
                        ifGroups.remove(otherExtentsGroup);
                        if (nextPoint.startNode.getOpenSides().includes(2)) {
                            nextPoint.startNode.attachSideNode(fromPortSidePoint);
                        }
                        otherExtentsGroup = previousFoundForGroup;
                        previousFoundForGroup = null;
                    }
                    // moving along the endpoints based on sorted collection of endpoints
                    if (previousRightEdgeGroup.hasNext()){
                        nextPoint = (SweepPoint) previousRightEdgeGroup.next();
                    } else {
                        nextPoint = null;
                    }
                    // ifGroups has just changed, so the iterator is rebuilt from ifGroup and
                    // advanced past it, keeping the walk on the next pair.
                    allIfGroupsIter = ifGroups.tailSet(ifGroup).iterator();
                    allIfGroupsIter.next();
                } // end - while next endpoint lies before the next if group
                // The chain continues from currentSidePoint, which the split branch may have moved
                // to its partner.
                previousSidePoint = currentSidePoint;
                previousFoundForGroup = otherExtentsGroup;
            } // end - going through if groups between forward- and backwardEndpoint groups
            // lastTwin is the twin of the chain's final side node and is used by the backward-end
            // handling.
            SideNode lastTwin = previousSidePoint.twin;
            // adding sidenodes to the forward endpoint of the given segment
            switch (forwardPoint.direction) {
                // Forward end closes a group. The left lane gives back the offset, then the lanes
                // on both sides of startingForGroup0 are merged, and the groups above and below
                // point at the result. The chain's first side node is unpaired and unmarked
                // together with its twin. Its former partner is then paired with the twin of the
                // partner of the left lane's side node 1. Afterwards firstPartner and that port
                // node are attached to the end node's side 1 and the start node's side 2 when
                // those sides are open.
                case -1:
                    {
                        LinkedSortKey aboveGroup = (LinkedSortKey) ifGroups.headSet(startingForGroup0).last();
                        Iterator groupIter = ifGroups.tailSet(startingForGroup0).iterator();
                        groupIter.next();
                        LinkedSortKey belowGroup = (LinkedSortKey) groupIter.next();
                        SideNode fromPortSidePoint = startingForGroup0.left.getSideNode(1).partner;
                        startingForGroup0.left.position -= currentItem.offset;
                        Lane mergedLane = routedEdge.mergeLanes(startingForGroup0.left, startingForGroup0.right);
                        aboveGroup.right = mergedLane;
                        belowGroup.left = mergedLane;
                        ifGroups.remove(startingForGroup0);
                        SideNode firstNode = firstSidePoint;
                        SideNode firstPartner = firstNode.partner;
                        firstNode.unpair();
                        firstNode.twin.setMarked(false);
                        firstNode.setMarked(false);
                        fromPortSidePoint.setMarked(true);
                        fromPortSidePoint.orientation2 = BoundsChecker.oppositeOrientation(currentOrientation);
                        fromPortSidePoint.twin.setMarked(true);
                        fromPortSidePoint.twin.orientation2 = currentOrientation;
                        fromPortSidePoint.twin.pairWith(firstPartner);
                        // Only when the end node's owner is not external is firstPartner recorded
                        // as the container's entry side node.
                        if (!forwardPoint.endNode.getOwner().isExternal()) {
                            ((RouteContainer) currentItem.element.getOwner()).entrySideNode = firstPartner;
                        }
                        if (forwardPoint.endNode.getOpenSides().includes(1)) {
                            forwardPoint.endNode.attachSideNode(firstPartner);
                        }
                        if (forwardPoint.startNode.getOpenSides().includes(2)) {
                            forwardPoint.startNode.attachSideNode(fromPortSidePoint);
                        }
                        break;
                    }
                // Forward end stays on an existing group: the chain's first side node is attached
                // to the end node when its side 1 is open.
                case 0:
                    if (forwardPoint.endNode.getOpenSides().includes(1)) {
                        forwardPoint.endNode.attachSideNode(firstSidePoint);
                    }
                    break;
                // Forward end opens a group. The fresh key is inserted now, after the walk. A new
                // side node in the lane above it creates a secondary lane, which becomes the key's
                // right lane and the next group's left lane, while the lane above gives back the
                // offset.
                case 1:
                    {
                        ifGroups.add(startingForGroup0);
                        LinkedSortKey aboveInitialGroup = (LinkedSortKey) ifGroups.headSet(startingForGroup0).last();
                        Iterator groupIter = ifGroups.tailSet(startingForGroup0).iterator();
                        groupIter.next();
                        LinkedSortKey belowInitialGroup = (LinkedSortKey) groupIter.next();
                        Lane aboveLane = aboveInitialGroup.right;
                        // creating the new sidenode to be linked with the newly introduced lane
                        SideNode newSidePoint = routedEdge.insertSideNode(aboveLane, forwardPoint.startNode, true);
                        Lane secondaryLane = newSidePoint.secondaryGrid;
                        aboveLane.position -= currentItem.offset;
                        aboveInitialGroup.right = aboveLane;
                        belowInitialGroup.left = secondaryLane;
                        startingForGroup0.left = aboveLane;
                        startingForGroup0.right = secondaryLane;
                        // The pairing at the lane's side node 2 is moved: that node's twin is
                        // unpaired and unmarked, and the new side node takes over its partner
                        // curr.
                        SideNode bottomTwin = aboveLane.getSideNode(2).twin;
                        SideNode curr = bottomTwin.partner;
                        bottomTwin.unpair();
                        bottomTwin.twin.setMarked(false);
                        bottomTwin.setMarked(false);
                        newSidePoint.setMarked(true);
                        newSidePoint.orientation2 = currentOrientation;
                        newSidePoint.twin.setMarked(true);
                        newSidePoint.twin.orientation2 = BoundsChecker.oppositeOrientation(currentOrientation);
                        newSidePoint.pairWith(curr);
                        // Only one attachment is made: the new twin at the start node's side 0
                        // when open, otherwise curr at the end node's side 1 when open.
                        if (forwardPoint.startNode.getOpenSides().includes(0)) {
                            forwardPoint.startNode.attachSideNode(newSidePoint.twin);
                        } else {
                            if (forwardPoint.endNode.getOpenSides().includes(1)) {
                                forwardPoint.endNode.attachSideNode(curr);
                            }
                        }
                        break;
                    }
                default:
                    break;
            } // end of forward endpoint processing

            // adding sidenodes to the backward endpoint of the given segment
            switch (backwardPoint.direction) {
                // Backward end closes a group. The right lane gives back the offset, then the
                // lanes on both sides of startingForGroup1 are merged and the neighbors point at
                // the result. The twin of centCurr is unpaired and unmarked together with
                // centCurr. The twin of its former partner is paired with the port side node, and
                // these nodes are attached at side 3 of the end node and side 2 of the start node
                // when open.
                case -1:
                    {
                        LinkedSortKey aboveFinalGroup = (LinkedSortKey) ifGroups.headSet(startingForGroup1).last();
                        Iterator groupIter = ifGroups.tailSet(startingForGroup1).iterator();
                        groupIter.next();
                        LinkedSortKey belowFinalGroup = (LinkedSortKey) groupIter.next();
                        SideNode fromPortSidePoint = startingForGroup1.left.getSideNode(1).partner;
                        startingForGroup1.right.position -= currentItem.offset;
                        Lane mergedLane = routedEdge.mergeLanes(startingForGroup1.left, startingForGroup1.right);
                        aboveFinalGroup.right = mergedLane;
                        belowFinalGroup.left = mergedLane;
                        ifGroups.remove(startingForGroup1);
                        SideNode centCurr = lastTwin.twin;
                        SideNode fromPortCurr = centCurr.twin.partner.twin;
                        centCurr.twin.unpair();
                        centCurr.twin.setMarked(false);
                        centCurr.setMarked(false);
                        fromPortSidePoint.setMarked(true);
                        fromPortSidePoint.orientation2 = currentOrientation;
                        fromPortSidePoint.twin.setMarked(true);
                        fromPortSidePoint.twin.orientation2 = BoundsChecker.oppositeOrientation(currentOrientation);
                        fromPortCurr.pairWith(fromPortSidePoint);
                        if (backwardPoint.endNode.getOpenSides().includes(3)) {
                            backwardPoint.endNode.attachSideNode(fromPortCurr.twin);
                        }
                        if (backwardPoint.startNode.getOpenSides().includes(2)) {
                            backwardPoint.startNode.attachSideNode(fromPortSidePoint);
                        }
                        break;
                    }
                // Backward end stays on an existing group: lastTwin is attached to the end node
                // when its side 3 is open.
                case 0:
                    if (backwardPoint.endNode.getOpenSides().includes(3)) {
                        backwardPoint.endNode.attachSideNode(lastTwin);
                    }
                    break;
                // Backward end opens a group. Unlike the forward case, the offset is subtracted
                // from the new secondary lane rather than from the lane above. Here both the end
                // node (side 3) and the start node (side 0) may receive attachments.
                case 1:
                    {
                        ifGroups.add(startingForGroup1);
                        LinkedSortKey aboveFinalGroup = (LinkedSortKey) ifGroups.headSet(startingForGroup1).last();
                        Iterator groupIter = ifGroups.tailSet(startingForGroup1).iterator();
                        groupIter.next();
                        LinkedSortKey belowFinalGroup = (LinkedSortKey) groupIter.next();
                        Lane aboveLane = aboveFinalGroup.right;
                        SideNode newSidePoint = routedEdge.insertSideNode(aboveLane, backwardPoint.startNode, true);
                        Lane secondaryLane = newSidePoint.secondaryGrid;
                        secondaryLane.position -= currentItem.offset;
                        aboveFinalGroup.right = aboveLane;
                        belowFinalGroup.left = secondaryLane;
                        startingForGroup1.left = aboveLane;
                        startingForGroup1.right = secondaryLane;
                        // The partner of the lane's side-2 twin is unmarked along with its own
                        // twin, and bottomTwin is paired with the new side node's twin instead.
                        SideNode bottomTwin = aboveLane.getSideNode(2).twin;
                        SideNode bigPartner = bottomTwin.partner;
                        bigPartner.twin.unpair();
                        bigPartner.twin.setMarked(false);
                        bigPartner.setMarked(false);
                        newSidePoint.setMarked(true);
                        newSidePoint.orientation2 = BoundsChecker.oppositeOrientation(currentOrientation);
                        newSidePoint.twin.setMarked(true);
                        newSidePoint.twin.orientation2 = currentOrientation;
                        bottomTwin.pairWith(newSidePoint.twin);
                        if (backwardPoint.endNode.getOpenSides().includes(3)) {
                            backwardPoint.endNode.attachSideNode(bottomTwin.twin);
                        }
                        if (backwardPoint.startNode.getOpenSides().includes(0)) {
                            backwardPoint.startNode.attachSideNode(newSidePoint.twin);
                        }
                        break;
                    }
                default:
                    break;
            }
        } // end - processing all segments
        // Returned before optimization and completion, which routeEdge performs.
        return routedEdge;
    }

    /**
     * Replays buildRoute's sweep on groups alone. The tally starts at 1, adds the number of groups
     * each segment's walk spans, and moves by one for each group opened or closed. Example: a
     * segment whose span holds 3 groups, with one opening endpoint and an opening forward end,
     * gives 1 + 3 + 1 + 1 = 6.
     */
    private double countCrossings(List items){

        // Kept as an int and widened to double on return.
        int sum = 1;
        TSTreeSet segmentsToProcess = new TSTreeSet();
        long minSweep = Long.MAX_VALUE;
        long maxSweep = Long.MIN_VALUE;
        long minTieBreaker = Long.MAX_VALUE;
        long maxTieBreaker = Long.MIN_VALUE;
        LayerNode highestSegment = null;
        LayerNode lowestSegment = null;

        for (LayerNode currentItem : (List<LayerNode>) items) {
            minTieBreaker = Math.min(minTieBreaker, currentItem.tieBreaker);
            maxTieBreaker = Math.max(maxTieBreaker, currentItem.tieBreaker);
            minSweep = Math.min(minSweep, currentItem.forwardEnd.order);
            maxSweep = Math.max(maxSweep, currentItem.backwardEnd.order);
            if (highestSegment != null && currentItem.tieBreaker <= highestSegment.tieBreaker) {
                if (lowestSegment == null || currentItem.tieBreaker < lowestSegment.tieBreaker) {
                    lowestSegment = currentItem;
                }
            } else {
                highestSegment = currentItem;
            }
            segmentsToProcess.add(currentItem);
        }

        TSTreeSet ifGroups = new TSTreeSet();
        SweepPoint initialForwardEnd = lowestSegment.forwardEnd;
        SweepPoint initialBackwardEnd = lowestSegment.backwardEnd;
        LinkedSortKey initialForwardEdgeGroup = new LinkedSortKey(initialForwardEnd);
        LinkedSortKey initialBackwardEdgeGroup = new LinkedSortKey(initialBackwardEnd);
        ifGroups.add(initialForwardEdgeGroup);
        ifGroups.add(initialBackwardEdgeGroup);
        segmentsToProcess.remove(highestSegment);
        segmentsToProcess.remove(lowestSegment);

        while (!segmentsToProcess.isEmpty()){
            LayerNode currentItem = (LayerNode) segmentsToProcess.first();
            segmentsToProcess.remove(currentItem);
            SweepPoint forwardPoint = currentItem.forwardEnd;
            LinkedSortKey startingForGroup0;
            LinkedSortKey previousForOrderedList0;
            if (forwardPoint.direction == 1) {
                startingForGroup0 = new LinkedSortKey(forwardPoint);
                previousForOrderedList0 = (LinkedSortKey) ifGroups.headSet(startingForGroup0).last();
            } else {
                startingForGroup0 = forwardPoint.parent.edgeGroup;
                if (forwardPoint.direction == 0) {
                    previousForOrderedList0 = startingForGroup0;
                } else {
                    previousForOrderedList0 = (LinkedSortKey) ifGroups.headSet(startingForGroup0).last();
                }
            }
            SweepPoint backwardPoint = currentItem.backwardEnd;
            LinkedSortKey startingForGroup1;
            LinkedSortKey previousForOrderedList1;
            if (backwardPoint.direction == 1) {
                startingForGroup1 = new LinkedSortKey(backwardPoint);
                previousForOrderedList1 = (LinkedSortKey) ifGroups.tailSet(startingForGroup1).first();
            } else {
                startingForGroup1 = backwardPoint.parent.edgeGroup;
                if (backwardPoint.direction == 0) {
                    previousForOrderedList1 = startingForGroup1;
                } else {
                    Iterator it = ifGroups.tailSet(startingForGroup1).iterator();
                    it.next();
                    previousForOrderedList1 = (LinkedSortKey) it.next();
                }
            }

            // The span is the size subSet reports from the walk's start group to its stop group,
            // the same pair bounds buildRoute iterates over.
            sum += ifGroups.subSet(previousForOrderedList0, previousForOrderedList1).size();

            for (SweepPoint sweepPoint : (Iterable<SweepPoint>) currentItem.endpoints) {
                if (sweepPoint.direction == 1) {
                    LinkedSortKey newGroup = new LinkedSortKey(sweepPoint);
                    // updating if group for newPoint
                    sweepPoint.edgeGroup = newGroup;
                    ifGroups.add(newGroup);
                    sum++;
                } else if (sweepPoint.direction == -1) {
                    // A closing endpoint removes the group recorded on its parent point.
                    ifGroups.remove(sweepPoint.parent.edgeGroup);
                    sum--;
                }
            }

            // Closing ends remove their group and opening ends insert their fresh key, each moving
            // the tally by one; direction 0 leaves both unchanged.
            switch (forwardPoint.direction) {
                case -1:
                    sum--;
                    ifGroups.remove(startingForGroup0);
                    break;
                case 1:
                    sum++;
                    ifGroups.add(startingForGroup0);
                    break;
                default:
                    break;
            }

            switch (backwardPoint.direction) {
                case -1:
                    sum--;
                    ifGroups.remove(startingForGroup1);
                    break;
                case 1:
                    ifGroups.add(startingForGroup1);
                    sum++;
                    break;
                default:
                    break;
            }

        }

        return sum;

    }

}
