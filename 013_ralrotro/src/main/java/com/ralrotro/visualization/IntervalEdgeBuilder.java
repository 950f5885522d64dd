/*
 * Builds an ObjectGraph over the request's objects, with an edge from an earlier object to a later
 * one whose interval meets it under the request's containment rule. Objects are taken in request
 * order while a tree set holds the still-visible pieces of earlier intervals. Each new interval
 * removes every piece it reaches and gets edges from the qualifying ones. The parts of the first
 * and last pieces that stick out past it are put back before the new interval itself is added,
 * closed at both ends.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSTreeSet;

public class IntervalEdgeBuilder extends BaseView {

    @Override
    protected void execute() {
        RouteRequest request = (RouteRequest) getInput();

        ObjectGraph output = new ObjectGraph(request.getObjects());
        TSTreeSet tree = new TSTreeSet();
        for (Object node : request.getObjects()) {
            AnnotatedNode tsNode = output.getNode(node);
            double start = request.getIntervals().getStart(node);
            double end = request.getIntervals().getEnd(node);
            //detect and add all intervals that overlap with the given interval to the output
            TSTreeSet overlaps = tree.tailSet(new Interval(Double.NEGATIVE_INFINITY, start));
            boolean stop = false;
            Interval firstOverlap = null;
            Interval lastOverlap = null;
            // Each pass removes the examined piece from tree before looking at overlaps again.
            while (!overlaps.isEmpty() && !stop) {
                Interval interval = (Interval) overlaps.first();
                if (interval.getStart() > end) {
                    stop = true;
                } else {
                    if (firstOverlap == null) {
                        firstOverlap = interval;
                    }
                    lastOverlap = interval;
                    if (overlapsRange(interval, start, end) && (request.allowsContainment() || !coversRange(interval, start, end))) {
                        output.addEdge(output.getNode(interval.getObject()), tsNode);
                    }
                    //remove the interval from the tree
                    tree.remove(interval);
                }
            }

            //split any remaining overlaps
            if (firstOverlap != null && firstOverlap.getStart() < start) {
                // Example: with a piece [0,10] of A in the tree and a new interval [4,6] for B, A
                // gets an edge to B, and [0,4) and (6,10] of A are added back next to the closed
                // [4,6] of B.
                tree.add(new Interval(firstOverlap.getStart(), start, firstOverlap.isStartOpen(), true, firstOverlap.getObject()));
            }
            if (lastOverlap != null && lastOverlap.getEnd() > end) {
                tree.add(new Interval(end, lastOverlap.getEnd(), true, lastOverlap.isEndOpen(), lastOverlap.getObject()));
            }
            tree.add(new Interval(start, end, false, false, node));
        }

        DataHolder holder = new DataHolder();
        holder.setValue(output);
        setResult(holder);
    }

    private boolean overlapsRange(Interval interval, double start, double end) {
        return (interval.getStart() < end || !interval.isStartOpen()) && (interval.getEnd() > start || !interval.isEndOpen());
    }

    private boolean coversRange(Interval interval, double start, double end) {
        return (interval.getStart() >= start && interval.isStartOpen()) || (interval.getEnd() <= end && interval.isEndOpen());
    }
}
