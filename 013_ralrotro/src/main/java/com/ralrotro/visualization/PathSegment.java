/*
 * Holds one straight run of a route between a lower and an upper vertex along a direction, with an
 * offset kept inside the range shrunk by a margin and a list of lane and item events.
 * ConnectorRouter.buildPath creates one per bend, reverses it, adds events while walking backward,
 * clamps it to lane bounds and reverses it again. Range changes through mergeWith or clampToBounds
 * re-clamp the offset.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Collection;

public final class PathSegment extends RankRange {

    public double offset;

    private double margin;

    public com.ralrotro.common.DequeList events;

    /**
     * When the base range reports reversed, the label's upper vertex becomes the lower node and
     * vice versa; the offset starts at the lower value.
     */
    public PathSegment(SearchLabel label) {
        super(Direction.fromIndex(label.direction), (LayoutVertex) null, (LayoutVertex) null);
        if (isReversed()) {
            this.lowerNode = label.upper.getVertex();
            this.upperNode = label.lower.getVertex();
        } else {
            this.lowerNode = label.lower.getVertex();
            this.upperNode = label.upper.getVertex();
        }
        this.events = new com.ralrotro.common.LinkedDequeList();
        this.offset = getLowerValue();
        this.margin = 0.0d;

    }

    public final void addEvent(LayoutLane lane, ItemRef itemRef) {
        this.events.addLast(new ChartPair(lane, itemRef));

    }

    @Override // com.ralrotro.visualization.RankRange
    public final void reverseDirection() {
        // Flips the direction and rebuilds the event list in reverse order, so two calls restore
        // both.
        this.direction = this.direction.opposite();
        com.ralrotro.common.DequeList reversed = new com.ralrotro.common.LinkedDequeList();
        while (!this.events.isEmpty()) {
            reversed.addFirst(this.events.removeFirst());
        }
        this.events = reversed;

    }

    @Override // com.ralrotro.visualization.RankRange
    public final void mergeWith(RankRange rankRange) {
        // The offset is re-clamped after the base merge so it stays inside the new range.
        super.mergeWith(rankRange);
        updateOffset();

    }

    /**
     * A negative margin snaps each end inward through BoundsChecker; otherwise the margin comes
     * off both ends. If the ends cross, both collapse to their midpoint: lower 0, upper 10 and
     * margin 6 give 6 and 4, so the offset is pinned to 5.
     */
    private void updateOffset() {
        double lowerValue = getLowerValue();
        double upperValue = getUpperValue();
        double low = this.margin < 0.0d ? BoundsChecker.snapUp(lowerValue) : lowerValue + this.margin;
        double high = this.margin < 0.0d ? BoundsChecker.snapDown(upperValue) : upperValue - this.margin;
        if (low > high) {
            high = (low + high) / 2.0d;
            low = high;
        }
        this.offset = BoundsChecker.clamp(this.offset, low, high);
    }

    public final double getOffset() {
        return this.offset;
    }

    public final void setOffset(double offset) {
        this.offset = offset;

    }

    /**
     * Adds up to two pairs, item to upper node and lower node to item, and returns how many were
     * added.
     */
    public final int collectEdges(ItemRef itemRef, Collection collection) {
        int i = 0;
        if (this.upperNode != null) {
            collection.add(new EndpointPair(itemRef, this.upperNode));
            i = 0 + 1;
        }
        if (this.lowerNode != null) {
            collection.add(new EndpointPair(this.lowerNode, itemRef));
            i++;
        }
        return i;
    }

    public final double getMargin() {
        return this.margin;
    }

    public final void setMargin(double margin) {
        this.margin = margin;

    }

    /**
     * Replaces an end lying outside the lane's bounds with a new vertex on the rectangle edge,
     * sourced from the lane label's port on that side: left and right for horizontal runs, bottom
     * and top otherwise. Nothing changes when the lane or its bounds are null.
     */
    public void clampToBounds(LayoutLane lane) {
        if (lane != null) {
            if (lane.bounds != null) {
                TSConstRect rectangle = lane.bounds;
                NodeBounds2 label = lane.label;
                if (this.direction.isHorizontal()) {
                    if (getLowerValue() < rectangle.getLeft()) {
                        LayoutVertex lowerVertex = new LayoutVertex();
                        lowerVertex.setPosition(rectangle.getLeft());
                        lowerVertex.setDirection(Direction.UP);
                        lowerVertex.setSource(label.getLeftPort().getSource());
                        this.lowerNode = lowerVertex;
                    }
                    if (getUpperValue() > rectangle.getRight()) {
                        LayoutVertex upperVertex = new LayoutVertex();
                        upperVertex.setPosition(rectangle.getRight());
                        upperVertex.setDirection(Direction.DOWN);
                        upperVertex.setSource(label.getRightPort().getSource());
                        this.upperNode = upperVertex;
                    }
                } else {
                    if (getLowerValue() < rectangle.getBottom()) {
                        LayoutVertex lowerVertex = new LayoutVertex();
                        lowerVertex.setPosition(rectangle.getBottom());
                        lowerVertex.setDirection(Direction.LEFT);
                        lowerVertex.setSource(label.getBottomPort().getSource());
                        this.lowerNode = lowerVertex;
                    }
                    if (getUpperValue() > rectangle.getTop()) {
                        LayoutVertex upperVertex = new LayoutVertex();
                        upperVertex.setPosition(rectangle.getTop());
                        upperVertex.setDirection(Direction.RIGHT);
                        upperVertex.setSource(label.getTopPort().getSource());
                        this.upperNode = upperVertex;
                    }
                }
                updateOffset();

            }
        }
    }
}
