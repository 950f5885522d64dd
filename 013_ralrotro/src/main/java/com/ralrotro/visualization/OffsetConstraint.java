package com.ralrotro.visualization;

/**
 * A constraint between two items with a start and an end offset.
 */
public class OffsetConstraint extends AbstractEdgeData {

    private double endOffset;
    private double startOffset;

    /**
     * The start offset is the infinity distance and the end offset the other distance.
     */
    public OffsetConstraint(ItemRef e, ItemRef infinityNode, double InfinityDist, double OtherDist) {
        super(e, infinityNode);
        startOffset = InfinityDist;
        endOffset = OtherDist;
    }

    public double getEndOffset() {
        return endOffset;
    }

    public double getStartOffset() {
        return startOffset;
    }

    @Override
    public boolean apply(ForceGraph forceGraph, Orientation forces) {
        // Returns true exactly when the constraint was added; otherwise the force graph is
        // unchanged.
        boolean reversed = false;
        // the offsets are only added when the source has the given orientation
        if (getSource().getOrientation() == forces) {
            reversed = true;
            forceGraph.putForce(getSource(), getTarget(), startOffset, endOffset);
        }
        return reversed;
    }
}
