package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI;

/**
 * Builds graphs with specific properties
 */
public class TSGraphBuilder extends TSObjectBuilder {

    private static final long serialVersionUID = 1L;
    /**
     * One shared instance backs every builder made with the no-argument constructor. It is never
     * attached to a graph directly, because applyPropertiesAndAttributes gives each graph its own
     * clone of it.
     */
    private static final TSGraphUI defaultGraphUI = new TSEBackgroundGraphUI();

    private TSGraphUI graphUI;


    /**
     * Instantiates a graph builder and assigns to it a default graph UI
     * of type {@link TSEBackgroundGraphUI}.
     */
    public TSGraphBuilder() {
        this(defaultGraphUI);
    }


    /**
     * Instantiates a graph builder and assigns to it the specified graph UI.
     *
     * @param ui  the graph UI used to draw graphs
     */
    public TSGraphBuilder(TSGraphUI ui) {
        graphUI = ui;
    }


    /**
     * Adds a graph of class {@link TSEGraph} to the specified manager and applies
     * the properties and attributes assigned to the builder.
     *
     * @param manager  the graph manager to add to
     * @return the added graph with properties and attributes applied
     */
    public TSEGraph addGraph(TSEGraphManager manager) {

        TSEGraph graph = (TSEGraph) manager.addGraph(false);
        applyPropertiesAndAttributes(graph);

        return graph;
    }


    /**
     * Adds a graph to the specified manager using the given ID and applies
     * the properties and attributes assigned to the builder.
     *
     * @param manager  the graph manager to add to
     * @param nodeID  the ID passed to the graph manager
     * @return the added graph with properties and attributes applied
     */
    public TSEGraph addGraph(TSEGraphManager manager, int nodeID) {
        TSEGraph graph = (TSEGraph) manager.addGraph(nodeID, false);
        applyPropertiesAndAttributes(graph);
        return graph;
    }


    /**
     * Sets properties for the graph.
     */
    public void applyPropertiesAndAttributes(TSEGraph graph) {

        // The name and attributes are applied before the UI, so the UI below is always the last
        // thing set on the graph.
        super.applyPropertiesAndAttributes(graph);

        if (graph != null) {
            if (getGraphUI() != null) {
                // Each graph gets its own clone, so graphs built by one builder never share a UI
                // instance. A null builder UI leaves the graph's current UI unchanged.
                graph.setUI((TSGraphUI) getGraphUI().clone());
            }
        }
    }


    /**
     * Sets the graph UI for all graphs that are added by this builder.
     *
     * @param ui  the graph UI used to draw graphs
     */
    public void setGraphUI(TSGraphUI ui) {
        graphUI = ui;
    }


    /**
     * Gets the default graph UI for all graphs that are added by this builder.
     *
     * @return the graph UI used to draw graphs
     */
    public TSGraphUI getGraphUI() {
        return graphUI;
    }


    /**
     * Creates a new TSGraphBuilder with the same properties and attribute object as this object.
     * Each attributed object assigned to the two graph builders (this one and the clone) are also cloned.
     *
     * @return a new TSGraphBuilder with the same properties and attribute object as this object.
     */

    public Object clone() {
        // The superclass clone copies the name and the attributed object. Only the UI is left to
        // carry over here.
        TSGraphBuilder clone = (TSGraphBuilder) super.clone();
        // The clone refers to the same UI instance as this builder, so changing that UI object's
        // state affects what both builders clone from.
        clone.setGraphUI(getGraphUI());
        return clone;
    }

}
