/*
 * Immutable pairing of a LayoutLane with an ItemRef, both fixed by the constructor and exposed as
 * public final fields.
 */
package com.ralrotro.visualization;

public final class ChartPair {
    public final LayoutLane graphView;
    public final ItemRef layoutData;

    public ChartPair(LayoutLane graphView, ItemRef layoutData) {
        this.graphView = graphView;
        this.layoutData = layoutData;
    }
}
