package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * Base class for views that hand a graph to an underlying view.
 */
public abstract class cz extends uc{
    /**
     * Passes a graph to the underlying view.
     *
     * @param   tsGraph the graph to pass on.
     */
    public void a(TSGraph tsGraph) {
        ((yd) m()).a(tsGraph);
    }
}
