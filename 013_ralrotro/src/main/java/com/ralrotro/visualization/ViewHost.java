package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

/**
 * Concrete subclass of <code>AbstractNodeMap</code> for the nodes
 * of a drawing graph.
 *
 */
public class ViewHost extends AbstractNodeMap
{
    /**
     * Null until setGraph is called.
     */
    private TSDGraph graph = null;


    /**
     * Gets the graph in the node map.
     */
    public TSDGraph getGraph()
    {
        return graph;
    }


    /**
     * Sets the graph in the node map.
     */
    public void setGraph( TSDGraph newGraph )
    {
        graph = newGraph;
    }
}
