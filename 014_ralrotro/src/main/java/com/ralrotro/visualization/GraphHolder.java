/*
 * Holds one TSDGraph reference, which is null until setGraph is called and replaced by each later
 * call.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

class GraphHolder extends CloneableObject {
    public GraphHolder() {
        super();
    }

    public TSDGraph getGraph() {
        return graph;
    }

    public void setGraph(
            TSDGraph g) {
        graph = g;
    }

    private TSDGraph graph = null;
}
