package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSNestingManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * This is a helper class for determining the nesting counts of objects. After
 * instantiation mark the graphs and then query the edges for nesting counts.
 * 
 */
public class NestingCounter {

	public NestingCounter(ConnectorEdgeManager manager) {
		edgeNodes = manager;
		// Marking the top graph first makes it count zero and stops the upward recursion in
		// countNesting.
		visited.add(edgeNodes.getGraph()); // The top level isn't nested.
	}

	/**
	 * Counts the graphs in the nesting chain of this graph that have not been
	 * visited yet and marks them as visited.
	 */
	private int countNesting(TSDGraph graph) {
		int count = 0;
		// Walks up the nesting chain until it reaches a visited graph. Example: C nested in B
		// nested in the top graph counts 2 on the first call and 0 afterwards.
		if (!visited.contains(graph)) {
			count = countNesting(TSNestingManager
					.nestedWithinGraph(graph)) + 1;
			visited.add(graph);
		}
		return count;
	}

	/**
	 * Pass in a collection of TSDGraph's to mark.
	 */
	public void markGraphs(Collection graphs) {
		for (Iterator iterator = graphs.iterator(); iterator.hasNext();) {
			TSDGraph graph = (TSDGraph) iterator.next();
			markGraph(graph);
		}
	}

	/**
	 * Pass a graph to mark.
	 */
	public void markGraph(TSDGraph graph) {
		countNesting(graph);
	}

	/**
	 * Returns the sum of the nesting counts for the supplied edges.
	 */
	public int sumEdgeNesting(Collection edges) {
		int count = 0;
		for (Iterator iter = edges.iterator(); iter.hasNext();) {
			TSDEdge edge = (TSDEdge) iter.next();
			count += edgeNesting(edge);
		}
		return count;
	}

	/**
	 * Gets the nesting count for the edge where nesting count is the number of
	 * graphs newly visited. The top level graph isn't counted. Both nodes
	 * adjacent to the edge and its connector nodes are considered.
	 */
	public int edgeNesting(TSDEdge edge) {
		int count = 0;

		// Marks persist across calls, so a graph shared by several edges counts only for the first
		// edge queried. Results depend on call order.
		count += countNesting((TSDGraph) edge.getSourceNode().getOwnerGraph());
		count += countNesting((TSDGraph) edge.getTargetNode().getOwnerGraph());

		for (Iterator iter = edgeNodes.getEdgeConnectors(edge).iterator(); iter
				.hasNext();) {
			TSDNode node = (TSDNode) iter.next();
			// An expanded connector node contributes its nested graph's chain, and a collapsed one
			// its owner's chain.
			if (node.isExpanded()) {
				count += countNesting(TSNestingManager.getNestedGraph(node));
			} else {
				count += countNesting((TSDGraph) node.getOwnerGraph());
			}
		}

		return count;
	}

	public Set getVisited() {
		return visited;
	}

	/**
	 * Tests whether the graph has been visited.
	 */
	public boolean isVisited(TSDGraph graph) {
		return visited.contains(graph);
	}

	private Set visited = new ObjectHashSet();

	private ConnectorEdgeManager edgeNodes;

}
