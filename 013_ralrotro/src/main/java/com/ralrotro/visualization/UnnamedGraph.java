package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * A graph object with an empty description.
 */
public class UnnamedGraph
    extends GraphBase {

    /**
     * Creates an unnamed graph.
     * @param parent The graph passed to the base class.
     */
    public UnnamedGraph(TSGraph parent) {
    	// The graph is only passed on; this class keeps no state of its own.
    	super(parent);
    }
    
    /**
     * Get the description for this graph.
     * @return The description, empty string for this class.
     */
	@Override
	protected String getDescription() {
		return "";
	}

}
