package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Creates and updates a constraint graph with given separations between objects. Each object is
 * represented by a force node that is created when the object is first used.
 * 
 * Changes to the constraint graph are grouped into undo levels, akin to a database transaction,
 * so that only successful updates are kept and failed updates are rolled back. The methods
 * {@link #begin()}, {@link #end()} and {@link #rollback()} give direct access to these levels.
 */
public class SeparationSolver {
	
	public SeparationSolver() {
		// The default capacity hint is 32.
		this(32);
	}


	/**
	 * Initializes the solver with the specified construction capacity hint. This value is an
	 * approximation of the number of nodes for preallocation.
	 *
	 * @param capacityHint The initial preallocation size of the component.
	 */
	public SeparationSolver(int capacityHint) {
		solver = new ConstraintGraph2(capacityHint);

		// Minimum separation 0.0001 and lower bound 0 are fixed for every instance.
		solver.setSeparation(0.0001);
		solver.setLowerBound(0.0);
		// An undo level is open from construction, so changes made outside begin and end fall into
		// it.
		solver.pushUndoLevel();

		// the map between original nodes to force nodes
		nodeMap = new TSHashMap(capacityHint);

	}


	/**
	 * Tries to add a constraint to the solver with the specified separation. If the constraint
	 * cannot be added, the changes of this attempt are cleared.
	 *
	 * @param o1 The source object.
	 * @param o2 The target object.
	 * @param separation The separation to add.
	 * @return <code>true</code> if the constraint could be successfully added while satisfying the
	 * 		   rest of the constraints in the system; <code>false</code> otherwise.
	 */
	public boolean isSeparable(
			Object o1,
			Object o2,
			double separation) {
		// Force nodes are created before the trial level is pushed, so they remain even if the
		// constraint is rejected.
		ExtentNode f1 = getOrCreateNode(o1);
		ExtentNode f2 = getOrCreateNode(o2);

		boolean doable = true;
		solver.pushUndoLevel();

		// A null result means the edge would conflict with existing constraints. Clearing the
		// level undoes the partial change.
		if (solver.addConstrainedEdge(f1, f2, separation) == null) {
			solver.clearCurrentLevel();
			doable = false;
		}
		// On success the edge stays in the graph, and only a failed attempt is undone.
		solver.popUndoLevel();
		return doable;

	}


	/**
	 * Adds a constraint between the two objects, starting with the given preferred separation
	 * and reducing it after each failed attempt until the constraint can be added.
	 *
	 * @param o1 The first endpoint of the constraint.
	 * @param o2 The second endpoint of the constraint.
	 * @param prefSeparation The desired separation for the constraint.
	 * @return The separation with which the constraint was added.
	 */
	public double relaxSeparation(
			Object o1,
			Object o2,
			double prefSeparation) {
		ExtentNode f1 = getOrCreateNode(o1);
		ExtentNode f2 = getOrCreateNode(o2);

		double curSeparation = prefSeparation;
		boolean relaxed = false;
		solver.pushUndoLevel();

		while (!relaxed) {
			if (solver.addConstrainedEdge(f1, f2, curSeparation) == null) {
				solver.clearCurrentLevel();
				// Each failure lowers the separation by the reported excess. Example: 10 with an
				// excess of 3 is retried at 7. The loop runs until an add succeeds.
				curSeparation -= solver.getCycleExcess();
			} else {
				relaxed = true;
			}
		}
		solver.popUndoLevel();
		return curSeparation;
	}

	
	/**
	 * Returns the extent of a particular object in the solution of the constraint system created so
	 * far.
	 *
	 * @param obj The object whose extent is requested.
	 * @return The extent of the object in the solution of the current constraint graph.
	 */
	public double getValue(Object obj) {
		// Querying an unseen object creates a force node for it.
		return getOrCreateNode(obj).getExtent();
	}


	/**
	 * Returns the list of edges in the solver <b>excluding</b> the edges connected to the root
	 * node of the solver. Note that the source and target of each edge are objects as
	 * opposed to {@link ExtentNode}s.
	 *
	 * @return The list of {@link com.ralrotro.visualization.WeightedPair2}s containing the
	 * 		   objects, and the separations between them.
	 */
	public List getEdges() {
		List edges = new com.ralrotro.common.ObjectList();

		for (Iterator iter = solver.edges().iterator(); iter.hasNext();) {
			WeightedEdge edge = (WeightedEdge) iter.next();

			// Edges touching the root node are left out.
			if (edge.getSourceNode() != solver.getExistingRootNode() && edge.getTargetNode() != solver.getExistingRootNode()) {
				edges.add(new WeightedPair2(
						getOriginal((ExtentNode) edge.getSourceNode()),
						getOriginal((ExtentNode) edge.getTargetNode()),
						edge.getWeight()));
			}
		}
		return edges;
	}


	/**
	 * Returns the list of objects added to the solver.
	 *
	 * @return The list of objects added to solver as list of nodes.
	 */
	public List getNodes() {
		// The capacity counts the root node, which is then skipped.
		List nodes = new TSArrayList(solver.numberOfNodes());
		for (Iterator iter = solver.nodes().iterator(); iter.hasNext();) {
			ExtentNode fn = (ExtentNode) iter.next();
			if (fn != solver.getExistingRootNode()) {
				nodes.add(getOriginal(fn));
			}
		}
		return nodes;
	}


	/**
	 * Syntactic sugar. Alias to the pushUndoLevel.
	 */
	public void begin() {
		solver.pushUndoLevel();
	}


	/**
	 * Syntactic sugar. Alias to the popUndoLevel.
	 */
	public void end() {
		solver.popUndoLevel();
	}


	/**
	 * Syntactic sugar. Aliases to  clearCurrentLevel().
	 */
	public void rollback() {
		// Clears the current level without popping it, so end must still be called.
		solver.clearCurrentLevel();
	}


	/**
	 * Returns the force node for a particular object. If one does not exist, a node will be
	 * created.
	 *
	 * @param obj The object to get the force node for.
	 * @return the force node associated with the object, or a newly created one.
	 */
	private ExtentNode getOrCreateNode(Object obj) {
		// The map holds both directions, object to node and node to object. A node no longer owned
		// by the solver is replaced with a new one.
		ExtentNode fnode = (ExtentNode) nodeMap.get(obj);
		// if the object does not correspond to a node then add a new force node
		if (fnode == null || !fnode.isOwned()) {
			fnode = (ExtentNode) solver.addNode();
			nodeMap.put(obj, fnode);
			nodeMap.put(fnode, obj);
		}
		return fnode;
	}


	/**
	 * Returns the object corresponding to a particular force node.
	 *
	 * @param fnode The force node to test for.
	 * @return The object corresponding to the force node.
	 */
	private Object getOriginal(ExtentNode fnode) {
		// Returns null for a force node never created through getOrCreateNode, such as the root.
		return nodeMap.get(fnode);
	}

	private ConstraintGraph2 solver;

	// maps objectst to corresponding force nodes
	private Map nodeMap;

}
