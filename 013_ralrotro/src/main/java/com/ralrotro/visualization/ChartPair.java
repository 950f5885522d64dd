package com.ralrotro.visualization;

/**
 * The fields are final, and the referenced lane and data are not copied.
 */
public final class ChartPair {
    public final LayoutLane graphView;
    public final LaneLayoutData layoutData;

    public ChartPair(LayoutLane graphView, LaneLayoutData layoutData) {
        this.graphView = graphView;
        this.layoutData = layoutData;
    }
}
