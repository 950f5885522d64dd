package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

/**
 * A view on a drawing graph.
 */
public abstract class DrawingGraphView extends BaseView {

    // Returns the drawing graph of the input.
    protected TSDGraph getGraph() {

        // Throws ClassCastException unless the input is a ViewHost.
        return ((ViewHost) getInput()).getGraph();
    }
}
