package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSConstraintManager;

/**
 * Layout options that also hold a constraint manager.
 */
class ConstrainedDrawingGraph extends LayoutOptions {
    /**
     * Internal constraint manager for this layout.
     */
    private TSConstraintManager constraintManager;

    /**
     * Constructor that takes a TSDGraph.
     */
    public ConstrainedDrawingGraph(TSDGraph graph) {
        // Only the graph is passed on; the constraint manager stays null until
        // setConstraintManager is called, so getConstraintManager may return null.
        super(graph);
    }

    /**
     * Gets the constraint manager.
     */
    public TSConstraintManager getConstraintManager() {
        return constraintManager;
    }

    /**
     * Sets the constraint manager.
     */
    public void setConstraintManager(TSConstraintManager constraintManager) {
        this.constraintManager = constraintManager;
    }
}
