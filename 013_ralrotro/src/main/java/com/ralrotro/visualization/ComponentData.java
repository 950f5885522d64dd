package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Stores a list of components and a graph data object per graph.
 */
public class ComponentData extends AbstractNodeMap {

    /**
     * Sets the components that are represented by this data.
     *
     * @param components A list of components.
     */
    public void setComponents( List components ) {
        // The list is stored by reference, so later changes by the caller show through
        // getComponents. It is null until set.
        this.components = components;
    }

    /**
     * Returns the components that are represented by this data.
     *
     * @return A list of components.
     */
    public List getComponents() {
        return components;
    }

    /**
     * Associates the graph data object with a particular TSGraph in the
     * multi-component graph.
     *
     * @param graph A graph in a multi-component graph.
     * @param data The graph data object to associate with the graph.
     */
    public void setGraphData( TSDGraph graph, NodeSizeAttributes data ) {
        // Keys are graphs, so setting data again for the same graph replaces the earlier entry.
        graphDataMap.put(graph, data);
    }

    /**
     * Returns the graph data object assigned to the TSGraph.
     *
     * @param graph A graph in a multi-component graph.
     * @return A graph data object.
     */
    public NodeSizeAttributes getGraphData( TSDGraph graph ) {
        // Returns null for a graph that was never given data.
        return (NodeSizeAttributes)(graphDataMap.get(graph));
    }

    /**
     * A list of connected components.
     */
    private List components;

    /**
     * A map of graph and graph data.
     */
    private Map graphDataMap = new TSHashMap();
}
