/*
 * Mutable holder for the state a drawing pass works with: the current graph, a root graph, a graph
 * manager, an element list, an enabled flag, and a renderer and controller pair. Each is exposed
 * through a plain getter and setter with no checks or side effects.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.graph.TSGraph;

import java.util.List;

public class DrawingContext extends AbstractNodeMap {
    private List elements;
    private TSGraph graph;
    /**
     * The root graph and graph manager start as fresh instances, so their getters return null only
     * if a setter was given null. Graph, elements, renderer and controller stay null until set.
     */
    private TSGraph rootGraph = new TSGraph();
    private TSDGraphManager graphManager = new TSDGraphManager();
    private boolean enabled = true;
    private EdgeLabelIndex renderer;
    private RenderOptions controller;

    public TSGraph getGraph() {
        return this.graph;
    }

    public void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    public TSGraph getRootGraph() {
        return this.rootGraph;
    }

    public void setRootGraph(TSGraph rootGraph) {
        this.rootGraph = rootGraph;
    }

    public TSDGraphManager getGraphManager() {
        return this.graphManager;
    }

    public void setGraphManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    public List getElements() {
        return this.elements;
    }

    public void setElements(List elements) {
        this.elements = elements;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRenderer(EdgeLabelIndex renderer) {
        this.renderer = renderer;
    }

    public EdgeLabelIndex getRenderer() {
        return this.renderer;
    }

    public void setController(RenderOptions controller) {
        this.controller = controller;
    }

    public RenderOptions getController() {
        return this.controller;
    }
}
