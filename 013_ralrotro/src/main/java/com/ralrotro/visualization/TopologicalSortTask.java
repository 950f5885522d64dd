package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sorts the nodes of an acyclic directed graph topologically based on
 * edge directions.
 * <P>It sorts graphs using the following approach:
 * <OL>
 * <LI>All nodes with zero inDegree are placed into the list of sorted nodes first.
 * <LI>Iterating over the sorted nodes in order, the remaining inbound edge count of
 * every target of an outgoing edge is decremented.
 * <LI>Any node whose last remaining inbound edge is removed this way is added to
 * the list of sorted nodes.
 * <LI>Finally, any nodes that were not sorted lie on or behind at least one cycle.
 * </OL>
 * <P>
 * If a topological sort is impossible, the NodeOrdering object is marked as
 * not sorted.
 *
 */
public class TopologicalSortTask extends Algorithm {

	
	/**
	 * Constructs a TopologicalSortTask object.
	 */
	public TopologicalSortTask() {
		TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);
	}

	/**
	 * Validates the input and output of the algorithm.
	 * @return Returns 0 if successful, 1 if the algorithm data is missing
	 * and 3 if the result is missing.
	 */
	protected int validate() {
		int error = 0;

		AlgorithmData data = getInputData();
		AlgorithmData result = getOutputData();

		if (data == null) {
			error = 1;
		} else if (result == null) {
			error = 3;
		}
		
		return error;
	}

	/**
	 * Finishes the result of the task execution.
	 */
	protected void clearResults() {
		// Assumes the result is a NodeOrdering3; any other AlgorithmData type fails this cast.
		NodeOrdering3 ordering = (NodeOrdering3)getOutputData();
		ordering.finish();
	}
	

	/**
	 * Performs the topological sort task.
	 * @return Returns 0.
	 */
	protected int execute() {
		// Obtain the information.
		GraphAdapter graphAdapter = (GraphAdapter) getInputData();
		NodeOrdering3 nodeOrdering = (NodeOrdering3) getOutputData();
		TSGraph graph = graphAdapter.getGraph();

		// Setup a map to store how many in links remaining
		remaining = (graph.numberOfNodes() > 16)?
				new TSHashMap(graph.numberOfNodes()):remaining;
		
		// Create a list to store the sorted nodes, starting with the nodes
		// without inbound edges.
		List sorted = new TSArrayList(graph.numberOfNodes());

		// Initialize the nodes (and the `remaining' hash table) based on the
		// number of inbound edges.
		for (Iterator nodes = graph.nodes().iterator(); nodes.hasNext();) {
			TSNode node = (TSNode) nodes.next();
			// Every node is entered here, so lookups for edge targets always find a count. Counts
			// for this graph's nodes left over from an earlier run are overwritten.
			setRemaining(node, node.inDegree());
			if (node.inDegree() == 0) {
				sorted.add(node);
			}
		}

		// Out-source each node in the `sorted' list to its target nodes.
		for (int i = 0; i < sorted.size(); ++i) {
			// sorted grows while being scanned, so it doubles as the work queue. The loop ends
			// when no new zero-count nodes appear.
			TSNode node = (TSNode) sorted.get(i);

			// Break all outbound edges.
			for (Iterator edges = node.outEdges().iterator(); edges.hasNext();) {
				TSEdge edge = (TSEdge) edges.next();
				TSNode target = edge.getTargetNode();

				// Decrement the `remaining' count for this target, and add the
				// node to `sorted' once there are none remaining.
				int remainingInDegree = getRemaining(target);
				// A count of 1 means this edge is the last inbound one. The count is left at 1,
				// since a sorted node's count is never read again. Parallel edges each count once
				// in inDegree.
				if (remainingInDegree == 1) {
					sorted.add(target);
				} else {
					setRemaining(target, remainingInDegree - 1);
				}
			}
		}



		// If all the nodes are marked as "sorted", then iterate over the list
		// marking each node sequentially.  Otherwise, mark the ordering as
		// not sorted.
		if (sorted.size() == graph.numberOfNodes()) {
			// Set the node ordering so it reports correctly for a topological sort.
			nodeOrdering.setSorted(true);

			// List all nodes in their sorted list.
			nodeOrdering.getNodes().addAll(sorted);
			// Positions are 1-based: sorted nodes A, B, C get 1, 2, 3.
			for (int i = 0; i < sorted.size(); ++i) {
				nodeOrdering.setPosition((TSNode) sorted.get(i), i + 1);
			}
		} else {
			// No sort was possible given the graph's topology.
			nodeOrdering.setSorted(false);
		}

		// Returns 0 even when a cycle blocked the sort, so callers must check the ordering's
		// sorted flag.
		return 0;

	}
	

	/**
	 * Nothing to clean up.
	 */
	protected void cleanup() {

	}

	
	/**
	 * Returns the number of remaining inbound edges to this node.
	 */
	private int getRemaining(TSNode node) {
		return ((Integer)this.remaining.get(node)).intValue();
	}
	
	/**
	 * Sets the number of remaining inbound edges for a given node.
	 */
	private void setRemaining(TSNode node, int value) {		
		this.remaining.put(node,new Integer(value));
	}
	

	/** The number of inbound edges remaining for the node in order to be considered "sorted". */
	private Map remaining = new TSHashMap();
}
