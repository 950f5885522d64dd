/*
 * Builds a graph over the edge references owned by the routing context and copies its edges into
 * an output graph keyed by those references. arrange filters and sorts the references and lets
 * LayoutUtil compute a graph of them. When a reference fails the constraint check or an edge joins
 * incompatible references, addSupportEdges reshapes that graph. It drops edges between
 * incompatible references and adds edges found by collectReachable, an ordered walk that tracks
 * which parts of a reference's low-to-high span are still covered by blocking neighbors, kept as a
 * sorted set of Bound markers. Compatibility and validity both come from the LayoutGraph and
 * LayoutConstraint given to the constructor.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.SizedSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSTreeSet;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EdgeRouter
{
    /**
     * The output graph is created once here from the context's edges, so each arrange call adds to
     * the same object that getOutput returns.
     */
    public EdgeRouter(LayoutGraph graph, LayoutConstraint constraint, RoutingContext context, boolean graphDirected)
    {
        directed = graphDirected;
        checker = constraint;
        constraints = graph;
        this.context = context;
        output = new ObjectGraph(context.getEdges());
    }


    /**
     * The list must hold EdgeRef objects; the computed graph is not returned, and its edges are
     * copied into the output instead.
     */
    public void arrange(List map)
    {
        ObjectGraph input = buildGraph(map);
        ObjectGraph output = input;

        remapEdges(output);
    }

    public ObjectGraph getOutput()
    {
        return output;
    }

    /**
     * Each edge is re-created in the output between the output's nodes for the same two
     * references, found through the annotations of the computed graph's nodes.
     */
    private void remapEdges(ObjectGraph edgeGraph)
    {
        Iterator iterator = edgeGraph.edges()
                            .iterator();

        while (iterator.hasNext())
        {
            TSEdge edge = (TSEdge) iterator.next();
            AnnotatedNode source = (AnnotatedNode) edge.getSourceNode();
            Object sourceRef = source.getAnnotation();
            AnnotatedNode target = (AnnotatedNode) edge.getTargetNode();
            Object targetRef = target.getAnnotation();

            output.addEdge(output.getNode(sourceRef), output.getNode(targetRef));
        }
    }

    private final ObjectGraph buildGraph(List edgeRefs)
    {
        // keep only references owned by this context
        List items = new TSArrayList();
        Iterator iterator = edgeRefs.iterator();

        while (iterator.hasNext())
        {
            EdgeRef next = (EdgeRef) iterator.next();

            // Owners are compared by identity, not by equals.
            if (next.getOwner() == context.getOwner())
                items.add(next);
        }

        TSSort.sort(items, ItemRef.FORWARD_ORDER);

        // This is the graph that gets reshaped and returned; addSupportEdges builds a second one,
        // with the flag set to true, only to size a set.
        ObjectGraph nonCrossingGraph = LayoutUtil.computeExtent(items, false, directed);

        // Support edges are only needed when some reference fails the constraint or some edge
        // joins incompatible references, and both checks stop at the first hit.
        if (hasInvalidNode(items) || hasInvalidEdge(nonCrossingGraph))
            addSupportEdges(nonCrossingGraph, items);

        return nonCrossingGraph;
    }

    /**
     * Stops at the first reference that fails the constraint check, and an empty list gives false.
     */
    private final boolean hasInvalidNode(List edgeRefs)
    {
        boolean hasInvalidNode = false;

        for (Iterator iterator = edgeRefs.iterator();
             !hasInvalidNode && iterator.hasNext();)
        {
            ItemRef node = (ItemRef) iterator.next();
            hasInvalidNode = !isValidNode(node);
        }

        return hasInvalidNode;
    }

    /**
     * Stops at the first edge whose end references are not compatible in source-to-target order.
     */
    private final boolean hasInvalidEdge(ObjectGraph nonCrossingGraph)
    {
        boolean hasCrossingEdge = false;

        for (Iterator iterator = nonCrossingGraph.edges().iterator();
             !hasCrossingEdge && iterator.hasNext();)
        {
            TSEdge edge = (TSEdge) iterator.next();
            ItemRef source = (ItemRef) ((AnnotatedNode) edge.getSourceNode())
                             .getAnnotation();
            ItemRef target = (ItemRef) ((AnnotatedNode) edge.getTargetNode())
                             .getAnnotation();
            hasCrossingEdge = !isCompatible(source, target);
        }

        return hasCrossingEdge;
    }

    /**
     * Checks the out-edges of the node mapped to ref, or its in-edges when dirToTarget is false. A
     * true result is what lets collectReachable call buildIntervals, which needs at least one
     * blocked edge in the same direction.
     */
    private final boolean hasBlockingEdge(Map nodeMap, EdgeRef ref, boolean dirToTarget)
    {
        Iterator iterator;
        boolean hasBlockingEdges = false;

        if (dirToTarget)
            iterator = ((TSNode) nodeMap.get(ref)).outEdges()
            .iterator();
        else
            iterator = ((TSNode) nodeMap.get(ref)).inEdges()
            .iterator();

        while (!hasBlockingEdges && iterator.hasNext())
        {
            TSEdge edge = (TSEdge) iterator.next();
            hasBlockingEdges = isBlockedEdge(edge);
        }

        return hasBlockingEdges;
    }

    /**
     * Works in three passes over graph. First it records, for each qualifying reference with a
     * blocked edge, the successors or predecessors returned by collectReachable. Next it removes
     * every edge joining incompatible references. Last it adds an edge to or from each recorded
     * node unless that ordered pair already exists. Collection runs before removal, so the walks
     * still see the edges that are later removed.
     */
    private final void addSupportEdges(ObjectGraph graph, List edgeRefs)
    {
        ObjectGraph logicalGraph = LayoutUtil.computeExtent(edgeRefs, true, directed);
        // Maps each reference to its node in graph, not in logicalGraph; the loop below reads each
        // looked-up node's edges without a null check, so every reference in edgeRefs needs a node
        // here.
        Map logicalNodeMap = new TSHashMap(edgeRefs.size());
        Map predecessorMap = new TSHashMap();
        Map successorMap = new TSHashMap();

        Iterator iterator = graph.nodes()
                            .iterator();

        while (iterator.hasNext())
        {
            AnnotatedNode node = (AnnotatedNode) iterator.next();
            Object ref = node.getAnnotation();
            logicalNodeMap.put(ref, node);
        }

        iterator = edgeRefs.iterator();

        for (int count = 0; iterator.hasNext(); ++count)
        {
            EdgeRef currentRef = (EdgeRef) iterator.next();
            AnnotatedNode currentNode = (AnnotatedNode) logicalNodeMap.get(currentRef);
            boolean fPossibleBlockingEdge = false;
            Iterator iSucc = currentNode.outEdges()
                             .iterator();

            while (!fPossibleBlockingEdge && iSucc.hasNext())
            {
                AnnotatedNode succNode = (AnnotatedNode) ((TSEdge) iSucc.next()).getTargetNode();
                EdgeRef succRef = (EdgeRef) succNode.getAnnotation();
                fPossibleBlockingEdge = !isCompatible(currentRef, succRef);
            }

            // A reference is skipped only when it fails the constraint and all its successors are
            // compatible with it; otherwise a blocked out-edge starts the walk, and an empty
            // result is not stored.
            if (fPossibleBlockingEdge || isValidNode(currentRef))
                if (hasBlockingEdge(logicalNodeMap, currentRef, true))
                {
                    List succList = collectReachable(currentRef, logicalNodeMap, true);

                    if ((succList != null) && (succList.size() > 0))
                        successorMap.put(logicalNodeMap.get(currentRef), succList);
                }

            fPossibleBlockingEdge = false;
            Iterator iPred = currentNode.inEdges()
                             .iterator();

            while (!fPossibleBlockingEdge && iPred.hasNext())
            {
                AnnotatedNode predNode = (AnnotatedNode) ((TSEdge) iPred.next()).getSourceNode();
                EdgeRef predRef = (EdgeRef) predNode.getAnnotation();
                fPossibleBlockingEdge = !isCompatible(predRef, currentRef);
            }

            // Same test for predecessors, with compatibility checked from predecessor to current.
            if (fPossibleBlockingEdge || isValidNode(currentRef))
                if (hasBlockingEdge(logicalNodeMap, currentRef, false))
                {
                    List predList = collectReachable(currentRef, logicalNodeMap, false);

                    if ((predList != null) && (predList.size() > 0))
                        predecessorMap.put(logicalNodeMap.get(currentRef), predList);
                }
        }

        // Edges are gathered first and removed afterwards, so the edge collection is not changed
        // while it is being iterated.
        List edgeDeletionList = new TSArrayList();
        iterator = graph.edges()
                   .iterator();

        while (iterator.hasNext())
        {
            TSEdge edge = (TSEdge) iterator.next();

            if (isNonCrossing(edge))
                edgeDeletionList.add(edge);
        }

        iterator = edgeDeletionList.iterator();

        while (iterator.hasNext())
            graph.remove((TSEdge) iterator.next());

        // logicalGraph is only used to size this set, which is seeded with the surviving edges so
        // that no added edge duplicates one.
        Set scannedEdges = new SizedSet(logicalGraph.numberOfEdges());
        iterator = graph.edges()
                   .iterator();

        while (iterator.hasNext())
        {
            TSEdge edge = (TSEdge) iterator.next();

            scannedEdges.add(new ConstraintPair(edge.getSourceNode(), edge.getTargetNode()));
        }

        iterator = graph.nodes()
                   .iterator();

        // A pair added as a successor of one node is found again when the other node lists it as a
        // predecessor, and the shared set lets only the first add an edge.
        while (iterator.hasNext())
        {
            AnnotatedNode node = (AnnotatedNode) iterator.next();
            List list = (List) successorMap.get(node);

            if (list != null)
            {
                for (Iterator iter = list.iterator(); iter.hasNext();)
                {
                    TSNode succ = (TSNode) iter.next();
                    ConstraintPair pair = new ConstraintPair(node, succ);

                    if (!scannedEdges.contains(pair))
                    {
                        scannedEdges.add(pair);
                        graph.addEdge(node, succ);
                    }
                }
            }

            list = (List) predecessorMap.get(node);

            if (list != null)
            {
                for (Iterator iter = list.iterator(); iter.hasNext();)
                {
                    TSNode pred = (TSNode) iter.next();
                    ConstraintPair pair = new ConstraintPair(pred, node);

                    if (!scannedEdges.contains(pair))
                    {
                        scannedEdges.add(pair);
                        graph.addEdge(pred, node);
                    }
                }
            }
        }
    }

    /**
     * Walks from sourceRef along out-edges in FORWARD_ORDER, or in-edges in REVERSE_ORDER, and
     * returns the nodes of compatible references whose span meets a part still blocked.
     * restIntervalSet starts as the blocked stretches from buildIntervals. Each accepted valid
     * reference carves its own span out of that set, and the walk stops when the set is empty or
     * no candidates remain.
     */
    private final List collectReachable(EdgeRef sourceRef, Map nodeMap, boolean startsFromSource)
    {
        List reachables = new TSArrayList();
        Comparator comparator;
        TSTreeSet candidates;

        if (startsFromSource)
        {
            comparator = ItemRef.FORWARD_ORDER;
            candidates = new TSTreeSet(comparator);
        }
        else
        {
            comparator = ItemRef.REVERSE_ORDER;
            candidates = new TSTreeSet(comparator);
        }

        TSTreeSet restIntervalSet = buildIntervals(sourceRef, nodeMap, startsFromSource);

        // Read before the empty check; buildIntervals always adds an opening and a closing bound,
        // which never compare equal, so the set holds at least two entries here.
        Bound restIntervalSetLowerBound = (Bound) restIntervalSet.first();
        Bound restIntervalSetUpperBound = (Bound) restIntervalSet.last();

        if (!restIntervalSet.isEmpty())
            if (!isAlternating(restIntervalSet))
            {
                buildIntervals(sourceRef, nodeMap, startsFromSource);
            }

        // The tree set both orders the frontier and drops a reference queued twice while it is
        // still waiting.
        candidates.add(sourceRef);

        while (!candidates.isEmpty() && !restIntervalSet.isEmpty())
        {
            EdgeRef candidateRef = (EdgeRef) candidates.first();
            candidates.remove(candidateRef);

            if (candidateRef != sourceRef)
                if (isCompatible(sourceRef, candidateRef))
                {
                    // The candidate's bounds are outer, with its low end as a closing bound and
                    // its high end as an opening one, so adding both inside a stretch splits the
                    // stretch around the candidate. With the tie order in compareTo, subSet also
                    // picks up inner bounds sitting exactly on the candidate's ends.
                    Bound leftBound = new Bound(candidateRef.getLow(), false, false);
                    Bound rightBound = new Bound(candidateRef.getHigh(), true, false);

                    boolean isValidCandidate = isValidNode(candidateRef);

                    // Skips candidates lying wholly before the first remaining bound or wholly
                    // after the last one.
                    if ((!restIntervalSetLowerBound.isAfter(rightBound))
                        && (!leftBound.isAfter(restIntervalSetUpperBound)))
                    {
                        TSTreeSet intersectedIntervals = restIntervalSet.subSet(leftBound, rightBound);

                        // No bound falls inside the span, so the candidate lies either in a gap or
                        // inside one stretch; a closing bound as the first bound after its high
                        // end shows it is inside a stretch.
                        if (intersectedIntervals.isEmpty())
                        {
                            if ((restIntervalSetLowerBound.isBefore(leftBound))
                                && (!restIntervalSetUpperBound.isBefore(rightBound)))
                            {
                                TSTreeSet successorNodeSet = restIntervalSet.tailSet(rightBound);

                                if (!successorNodeSet.isEmpty())
                                {
                                    boolean isDistinct = !((Bound) successorNodeSet.first()).isOpening();

                                    if (isDistinct)
                                    {
                                        if (isValidCandidate)
                                        {
                                            restIntervalSet.add(leftBound);
                                            restIntervalSet.add(rightBound);
                                        }

                                        reachables.add(nodeMap.get(candidateRef));
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Accepted only if every covered bound came from buildIntervals;
                            // covering a bound added for an earlier candidate means the span
                            // overlaps a part already carved.
                            boolean allInner = true;
                            Iterator iBound = intersectedIntervals.iterator();

                            while (allInner && iBound.hasNext())
                                allInner = ((Bound) iBound.next()).isInner();

                            if (allInner)
                                reachables.add(nodeMap.get(candidateRef));

                            // Removes the covered bounds and reinserts the candidate's ends where
                            // a stretch was still open. Example: stretches open 2, close 4, open
                            // 6, close 8 and a candidate from 3 to 7 cover close 4 and open 6;
                            // close 3 and open 7 are then added, leaving 2 to 3 and 7 to 8.
                            if (isValidCandidate)
                            {
                                Bound leftMostBound = (Bound) intersectedIntervals.first();
                                // need to create a new set to avoid concurrency change
                                // exception
                                Bound rightMostBound = (Bound) intersectedIntervals.last();
                                List tempList = new TSArrayList(intersectedIntervals);
                                restIntervalSet.removeAll(tempList);

                                if (!leftMostBound.isOpening())
                                    restIntervalSet.add(leftBound);

                                if (rightMostBound.isOpening())
                                    restIntervalSet.add(rightBound);
                            }
                        }
                    }

                    // The cached first and last bounds are refreshed only after a change, and when
                    // the set empties the loop ends before they are read again.
                    if (isValidCandidate)
                    {
                        if (!restIntervalSet.isEmpty())
                        {
                            restIntervalSetLowerBound = (Bound) restIntervalSet.first();
                            restIntervalSetUpperBound = (Bound) restIntervalSet.last();
                        }
                    }
                }

            // Neighbors are queued even for incompatible or rejected candidates, so the walk can
            // pass through them.
            AnnotatedNode currentNode = (AnnotatedNode) nodeMap.get(candidateRef);
            Iterator iNeighbors;

            if (startsFromSource)
                iNeighbors = currentNode.outEdges()
                             .iterator();
            else
                iNeighbors = currentNode.inEdges()
                             .iterator();

            while (iNeighbors.hasNext())
            {
                TSEdge edge = (TSEdge) iNeighbors.next();
                AnnotatedNode neighborNode;

                if (startsFromSource)
                    neighborNode = (AnnotatedNode) edge.getTargetNode();
                else
                    neighborNode = (AnnotatedNode) edge.getSourceNode();

                Object neighborRef = neighborNode.getAnnotation();
                candidates.add(neighborRef);
            }
        }

        return reachables;
    }

    /**
     * Turns the blocked neighbors on one side of sourceRef into sorted, merged stretches of inner
     * bounds; the first opening is clipped up to the source's low end and the last closing down to
     * its high end. Example: blockers 2 to 4, 3 to 5 and 7 to 9 with a source from 0 to 8 give
     * open 2, close 5, open 7, close 8. The first next() is unchecked, so at least one blocked
     * edge must exist on that side.
     */
    private TSTreeSet buildIntervals(EdgeRef sourceRef, Map nodeMap, boolean successorRequest)
    {
        TSTreeSet intervalSet = new TSTreeSet();
        List blockingEdges = new TSArrayList();
        AnnotatedNode sourceNode = (AnnotatedNode) nodeMap.get(sourceRef);
        Iterator iNeighbors;

        if (successorRequest)
            iNeighbors = sourceNode.outEdges()
                         .iterator();
        else
            iNeighbors = sourceNode.inEdges()
                         .iterator();

        while (iNeighbors.hasNext())
        {
            TSEdge edge = (TSEdge) iNeighbors.next();

            if (isBlockedEdge(edge))
            {
                EdgeRef candidateRef;

                if (successorRequest)
                    candidateRef = (EdgeRef) ((AnnotatedNode) edge.getTargetNode())
                                   .getAnnotation();
                else
                    candidateRef = (EdgeRef) ((AnnotatedNode) edge.getSourceNode()).getAnnotation();

                blockingEdges.add(candidateRef);
            }
        }

        TSSort.sort(blockingEdges,
                    new Comparator()
                    {
                        // order items by ascending low coordinate
                        public int compare(Object obj1, Object obj2)
                        {
                            EdgeRef c1 = (EdgeRef) obj1;
                            EdgeRef c2 = (EdgeRef) obj2;

                            // Equal lows compare as 0, leaving their relative order to TSSort.
                            if (c1.getLow() != c2.getLow())
                            {
                                if (c1.getLow() < c2.getLow())
                                    return -1;
                                else
                                    return 1;
                            }
                            else
                            {
                                return 0;
                            }
                        }
                    });

        Iterator iBlocker = blockingEdges.iterator();
        EdgeRef leftBound = (EdgeRef) iBlocker.next();
        double prevMax = Math.max(leftBound.getLow(), sourceRef.getLow());
        intervalSet.add(new Bound(prevMax, true, true));
        double maxHigh = leftBound.getHigh();

        while (iBlocker.hasNext())
        {
            leftBound = (EdgeRef) iBlocker.next();

            // A gap after the furthest end reached so far ends one stretch and starts the next.
            // Overlapping blockers, and blockers where one ends exactly where the next starts,
            // merge into one stretch.
            if (leftBound.getLow() > maxHigh)
            {
                intervalSet.add(new Bound(maxHigh, false, true));
                intervalSet.add(new Bound(leftBound.getLow(), true, true));
            }

            maxHigh = Math.max(maxHigh, leftBound.getHigh());
        }

        // Only this last closing and the first opening are clipped to the source span; the bounds
        // in between keep the blockers' own positions.
        double lastMin = Math.min(maxHigh, sourceRef.getHigh());
        intervalSet.add(new Bound(lastMin, false, true));

        return intervalSet;
    }

    /**
     * True when the edge joins references that the layout graph does not report as unconstrained;
     * addSupportEdges deletes these edges.
     */
    private final boolean isNonCrossing(TSEdge edge)
    {
        EdgeRef source = (EdgeRef) ((AnnotatedNode) edge.getSourceNode()).getAnnotation();
        EdgeRef target = (EdgeRef) ((AnnotatedNode) edge.getTargetNode()).getAnnotation();
        return !isCompatible(source, target);
    }

    /**
     * An edge is blocked when either end fails the constraint check or its ends are not
     * compatible; hasBlockingEdge and buildIntervals share this test.
     */
    private final boolean isBlockedEdge(TSEdge edge)
    {
        EdgeRef source = (EdgeRef) ((AnnotatedNode) edge.getSourceNode()).getAnnotation();
        EdgeRef target = (EdgeRef) ((AnnotatedNode) edge.getTargetNode()).getAnnotation();

        boolean isValidEdge = isValidNode(source) && isValidNode(target)
                              && isCompatible(source, target);

        return !isValidEdge;
    }

    /**
     * Callers pass the source reference first, so the order of the arguments is part of the check.
     */
    private final boolean isCompatible(ItemRef src, ItemRef tgt)
    {
        return constraints.isUnconstrained(src, tgt);
    }

    private final boolean isValidNode(ItemRef node)
    {
        return checker.applyTo(constraints, node);
    }

    /**
     * True when, in set order, the bounds run opening, closing, opening and so on, starting with
     * an opening. tailSet from the first element covers the whole set, and the only caller checks
     * for emptiness first.
     */
    private boolean isAlternating(TSTreeSet interval)
    {
        boolean isAlternating = true;
        boolean currentIsOpening = true;

        Iterator iterator = interval.tailSet(interval.first())
                            .iterator();

        while (isAlternating && iterator.hasNext())
        {
            Bound next = (Bound) iterator.next();
            isAlternating = currentIsOpening == next.isOpening();
            currentIsOpening = !currentIsOpening;
        }

        return isAlternating;
    }

    /**
     * A marker on the span axis, either opening or closing; inner marks stretch ends from
     * buildIntervals, and outer marks ends of a candidate's span.
     */
    static final class Bound
        implements Comparable
    {
        public Bound(double position, boolean isOpening, boolean isInner)
        {
            opening = isOpening;
            inner = isInner;
            this.position = position;
        }

        public final boolean isOpening()
        {
            return opening;
        }

        public final double getPosition()
        {
            return position;
        }

        public final boolean isInner()
        {
            return inner;
        }

        /**
         * Orders by position, and at equal positions orders outer closing, inner opening, inner
         * closing, then outer opening; 0 comes back only when the position and both flags match.
         * Example: an inner opening and an inner closing at 5 sort opening first.
         */
        public final int compareTo(Object obj)
        {
            Bound other = (Bound) obj;
            int comp = 0;

            if (!hasSamePosition(other))
            {
                if (getPosition() > other.getPosition())
                    comp = 1;
                else
                    comp = -1;
            }
            else if (!isEqualTo(other))
            {
                if (isOpening() == other.isOpening())
                {
                    if (isOpening() == isInner())
                        comp = -1;
                    else
                        comp = 1;
                }
                else if (isInner() == other.isInner())
                {
                    if (isOpening() == isInner())
                        comp = -1;
                    else
                        comp = 1;
                }

                else if (isOpening())
                    comp = 1;
                else
                    comp = -1;
            }

            return comp;
        }

        public final boolean isEqualTo(Bound other)
        {
            return hasSamePosition(other) && (isOpening() == other.isOpening())
                   && (isInner() == other.isInner());
        }

        public final boolean hasSamePosition(Bound other)
        {
            return position == other.position;
        }

        /**
         * Only -1 or 1 counts, which compareTo always returns for unequal bounds.
         */
        public final boolean isBefore(Bound other)
        {
            return compareTo(other) == -1;
        }

        public final boolean isAfter(Bound other)
        {
            return compareTo(other) == 1;
        }

        private final boolean opening, inner;

        private final double position;
    }

    /**
     * Supplies the owner used to filter references and the edges used to create the output graph.
     */
    private RoutingContext context;
    private ObjectGraph output;
    /**
     * Answers whether two references are compatible, and is also what validity is checked against.
     */
    private LayoutGraph constraints;
    /**
     * Applies the per-reference validity check.
     */
    private LayoutConstraint checker;
    private boolean directed;
}
