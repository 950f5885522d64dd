/*
 * Turns a chain of edge links into bend points on an edge route. routeEdge walks the input chains
 * in order, forwards or backwards depending on each chain's reversed flag. For each terminal, rank
 * range or segment it passes, it appends one RouteSegment to the runs sequence. startRoute must
 * run first because it creates that sequence and adds the first terminal. addBendPoints then
 * derives one bend per inner segment from the positions of its neighbours, and stores it on the
 * route, on the segment and in every run list gathered for that segment. The fields
 * currentSegment, runs, startTerminal and endTerminal carry state between these steps within one
 * routing call.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.DefaultLinkedSequence;
import com.ralrotro.common.LinkedSequence;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Given a valid mapping of rank ranges to runs, this class can route an edge
 * over them.
 */
public final class EdgeRouter2 {

    /**
     * Only stores the chain sequence; nothing is routed until routeEdge is called, and each
     * element is cast to EdgeChain there.
     */
    public EdgeRouter2(LinkedSequence runs) {
        this.inputPath = runs;
    }

    /**
     * Performs edge routing using the run information provided in the
     * constructor.
     * @param route The edge route to populate with bend information.
     * @param segments An optional list into which the edge route's segments will be inserted.
     */
    public final void routeEdge(
        EdgeRoute route,
        List segments) {

        // firstGroup is set once, by the first chain, and also marks that startRoute has run;
        // currentGroup and lastGroup end as the group at which the last chain was left.
        EdgeEndpointGroup currentGroup = null;
        EdgeEndpointGroup firstGroup = null;
        EdgeEndpointGroup lastGroup = null;
        // flipped and both directions keep the last chain's values after the loop, where they
        // choose the side on which the route is ended.
        boolean flipped = false;
        Direction startDirection = Direction.UNDEFINED;
        Direction endDirection = Direction.UNDEFINED;

        for(EdgeChain chain : (Iterable<EdgeChain>) inputPath) {
            EdgeEndpointPair linkBetween = chain.getAttachment();
            flipped = chain.reversed;
            
            startDirection = linkBetween.getStartDirection();
            endDirection = linkBetween.getEndDirection();
            
            ComponentGroup startRoutingResult = linkBetween.getStartGroup().getRouting();
            ComponentGroup endRoutingResult = linkBetween.getEndGroup().getRouting();
            // When a side's direction differs from its group's routing direction, the segment
            // added for that group is flipped. On the forward walk the flag is passed as is; on
            // the backward walk it is passed negated.
            boolean flippedElements = startDirection != startRoutingResult.direction;
            boolean forceNext = endDirection != endRoutingResult.direction;
            
            // A reversed chain is walked from its end group to its start group, so the end side is
            // entered from the opposite direction and the flip flags are negated.
            if (flipped)
            {
                // walk the link backwards, from its end group to its start group
                if (firstGroup == null)
                {
                    firstGroup = linkBetween.getEndGroup();
                    startRoute(firstGroup, endDirection.opposite());
                }
                addRunList(linkBetween.endRuns, endRoutingResult, !forceNext);
                
                // A list iterator created at the size starts past the last element, so previous()
                // visits the segments from last to first; each one is flipped to match the
                // reversed walk.
                ListIterator e = linkBetween.segments.listIterator(linkBetween.segments.size());
                while (e.hasPrevious()) {
                    IntervalBox segment = (IntervalBox) e.previous();
                    addSegment(segment, true);
                }
                
                addRunList(linkBetween.startRuns, startRoutingResult, !flippedElements);
                currentGroup = linkBetween.getStartGroup();
            } else {
                // On the forward walk the start group opens the route and the side is used
                // unchanged.
                if(firstGroup == null) {
                    firstGroup = linkBetween.getStartGroup();
                    startRoute(firstGroup, startDirection);
                }
                addRunList(linkBetween.startRuns, startRoutingResult, flippedElements);
                
                Iterator e = linkBetween.segments.iterator();
                while (e.hasNext()) {
                    addSegment((IntervalBox) e.next(), false);
                }

                addRunList(linkBetween.endRuns, endRoutingResult, forceNext);
                currentGroup = linkBetween.getEndGroup();
            }
            
            // Only the group reached by the final chain matters after the loop, so each pass
            // overwrites this.
            lastGroup = currentGroup;
        }

        // The route is closed on the side the final chain left from: for a reversed chain that is
        // its start side turned around, otherwise its end side.
        if (flipped) {
            endRoute(lastGroup, startDirection.opposite());
        } else {
            endRoute(lastGroup, endDirection);
        }
        
        // The end terminal segment must be in place first, because the bend of the last inner
        // segment needs the position of the segment after it.
        addBendPoints(route, segments);
        
        route.setStartPort(startTerminal);
        route.setEndPort(endTerminal);
        route.isClosed();
        // Passing true adds the interior-node pairs as well as the port pairs.
        if (segments != null) {
            collectRouteSegments(route, segments, true);
        }
    }
    
    /**
     * Appends EndpointPair objects for a finished route: two at the start port around the first
     * bend, two at the end port around the last bend, and, when internal is set, one per
     * qualifying interior node. A route with no middle segment adds nothing.
     */
    public static void collectRouteSegments(EdgeRoute route, List segments,
                                            boolean internal) {

        if (route.getMidSegment() == null) {
            return;
        }
        // create source and target segments
        LayoutVertex start = route.getFirstSegment();
        ItemRef startPort = route.getStartPort();
        segments.add(new EndpointPair(startPort.getFirstPoint(), start));
        segments.add(new EndpointPair(start, startPort.getLastPoint()));

        LayoutVertex end = route.getLastSegment();
        ItemRef endPort = route.getEndPort();
        segments.add(new EndpointPair(endPort.getFirstPoint(), end));
        segments.add(new EndpointPair(end, endPort.getLastPoint()));

        if (internal) {
            // create segments for the interior nodes whose neighbours share a component
            for (ItemRef component : (List<ItemRef>) route.getInteriorNodes()) {
                boolean vert = false;
                // A node is skipped only when both neighbouring chains exist and lie in different
                // components; a missing neighbour still yields a segment.
                if (component.getPrevChain() != null && component.getNextChain() != null && 
                    component.getPrevChain().getComponent() != component.getNextChain().getComponent()) {
                    vert = true;
                }
                if (!vert) {
                    segments.add(new EndpointPair(component.getFirstPoint(), component.getLastPoint()));
                }
            }
        }
    }

    /**
     * Each bend is built from the positions of three consecutive segments. With positions p0, p1,
     * p2, p3, bends are made for segment 1 from (p0, p1, p2) and for segment 2 from (p1, p2, p3),
     * so the first and last entries, the terminals, get none.
     */
    private void addBendPoints(
        EdgeRoute route,
        List segments) {
        Iterator e = runs.iterator();

        // The -1 starting values are never read, since the first bend is made only when i reaches
        // 2, after two real positions have been shifted in.
        Direction prevDirection = Direction.UNDEFINED;
        double prevPosition = -1;
        double prevParallel = -1;
        IntervalBox prevSegment = null;
        List prevRuns = null;
        
        int i = 0;
        while(e.hasNext()) {
            RouteSegment currentRoute = (RouteSegment) e.next();
            
            Direction direction = currentRoute.side;
            double position = currentRoute.position;
            IntervalBox segment = currentRoute.segment;
            List runs = currentRoute.runs;

            if(i >= 2) {
                LayoutVertex vertex = EdgeRef.create(prevDirection, prevParallel, prevPosition, position);
                // save this bend
                route.addSegment(vertex);
                // The bend is stored in the segment it lies on, as well as on the route.
                prevSegment.addItem(vertex);
                
                if (segments != null) {
                    // Either slot may be null, in which case no pair is made on that side.
                    if (prevSegment.getFirstSlot() != null) {
                        segments.add(new EndpointPair(prevSegment.getFirstSlot(), vertex));
                    }
                    if (prevSegment.getLastSlot() != null) {
                        segments.add(new EndpointPair(vertex, prevSegment.getLastSlot()));
                    }
                }
                
                // Appending the bend to every run list of the segment lets holders of those lists
                // see the bends in route order.
                Iterator runsI = prevRuns.iterator();
                while(runsI.hasNext()) {
                    List currentRun = (List) runsI.next();
                    currentRun.add(vertex);
                }
            }
            prevParallel = prevPosition;
            prevPosition = position;
            prevDirection = direction;
            prevSegment = segment;
            prevRuns = runs;
            i++;
        }
    }

    /**
     * Resets the per-route state and adds a zero-length range at the start terminal. The side is
     * turned right, and RIGHT or DOWN is then swapped for its opposite, so neither of those two
     * survives as the stored direction.
     */
    private void startRoute(EdgeEndpointGroup group, Direction side) {
        startTerminal = group.getOwner().getTerminal(group.getDirection().turnRight());
        Direction direction = side.turnRight();
        if (direction == Direction.RIGHT || direction == Direction.DOWN)
            direction = direction.opposite();
        IntervalBox segment =
            new IntervalBox(
                new RankRange(direction, startTerminal, startTerminal));
        runs = new DefaultLinkedSequence();
        currentSegment = null;

        addSegment(segment, false);
    }

    /**
     * Mirrors startRoute for the end terminal, but keeps the runs sequence that has been built.
     */
    private void endRoute(EdgeEndpointGroup group, Direction side) {
        endTerminal = group.getOwner().getTerminal(group.getDirection().turnRight());
        Direction direction = side.turnRight();
        if (direction == Direction.RIGHT || direction == Direction.DOWN)
            direction = direction.opposite();
        IntervalBox terminal =
            new IntervalBox(
                new RankRange(direction, endTerminal, endTerminal));
        
        addSegment(terminal, false);
    }

    /**
     * Adds a new route segment only when the group differs from the last one added, so consecutive
     * run lists for the same group share one entry. The list always goes to the newest entry.
     */
    private void addRunList(List list, ComponentGroup targetComponents, boolean flip) {
        if(targetComponents != currentSegment) {
            addSegment(targetComponents, flip);
        }
        
        addRunToLast(list);
    }

    /**
     * Needs at least one entry in runs, which startRoute provides.
     */
    private void addRunToLast(List list) {
        RouteSegment last = (RouteSegment) runs.getLast();
        last.runs.add(list);
    }

    /**
     * Records the segment's position and its direction, reversed when flip is set, and makes it
     * the current segment that addRunList compares against.
     */
    private void addSegment(IntervalBox segment, boolean flip) {
        Direction direction = segment.direction;
        
        if(flip) {
            direction = direction.opposite();
        }
        
        currentSegment = segment;
        
        RouteSegment routeSegment = new RouteSegment();
        routeSegment.position = segment.getPosition();
        routeSegment.side = direction;
        routeSegment.segment = segment;
        routeSegment.runs = new TSArrayList();
        
        runs.addLast(routeSegment);
        return;
    }
    
    /**
     * One entry of runs: where a segment lies, which side it faces, and the run lists that receive
     * its bend.
     */
    private final class RouteSegment {
        public double position;
        public Direction side;
        public int count;
        public List runs;
        public IntervalBox segment;
    }

    /**
     * Fixed at construction, so every routeEdge call on this instance walks the same chains.
     */
    private final LinkedSequence inputPath;
    
    IntervalBox currentSegment;
    
    /**
     * Replaced by startRoute at the start of each route.
     */
    LinkedSequence runs;
    ItemRef startTerminal;
    ItemRef endTerminal;
}
