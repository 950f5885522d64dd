/*
 * GraphBase wrapper around a given graph whose description is always empty.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

public class PlainGraphContext extends GraphBase {
    public PlainGraphContext(TSGraph graph) {
        super(graph);
    }

    @Override
    protected String getDescription() {
        return "";
    }
}
