package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * Graph adapter for the given graph.
 */
class GraphAdapter2 extends LayoutOptions5 {

	/**
	 * Adds no behaviour; the graph is handed unchanged to the LayoutOptions5 constructor.
	 */
	public GraphAdapter2(TSGraph owner) {
		super(owner);
	}
}
