package com.ralrotro.graph;

import com.ralrotro.util.TSDList;

import java.util.Iterator;
import java.util.List;

/**
 * Class TSTreeGraph is for a graph that will avoid cycles.  Only edges whose
 * target node is a root, and whose addition will not create a cycle, will connect.
 */
public class TSTreeGraph extends TSGraph 
{
	private static final long serialVersionUID = 1559446702841209672L;

	protected void finalize()
		throws Throwable
	{
		super.finalize();
	}

	/**
	 * Copies the values of the given graph to this graph.
	 * @param obj The graph to copy the data from.
	 */
	public void copy(Object obj, boolean shareRTDMembers) {
		// Existing topology is cleared first, so the copied nodes and edges do not mix with the
		// old ones.
		emptyTopology();
		super.copy(obj,shareRTDMembers);
	}

	
	protected TSEdge newEdge(int edgeType){
		// The edge type is ignored. Every edge this graph creates is a TSTreeEdge and so follows
		// the no-cycle rule.
		return new TSTreeEdge();
	}

	/**
	 * Debuging function for a tree. Marks the given node and all nodes
	 * reachable through its out edges as visited.
	 * @param node The node to start marking from.
	 */
	public void checkTreeInvariant( TSNode node ) {
		node.setVisited( true );	// Mark node as visited.
		for ( Iterator iter = node.outEdges().iterator(); iter.hasNext(); ){
			// Recursion depth equals the depth of the tree below this node.
			checkTreeInvariant( ((TSEdge) iter.next()).getTargetNode() ); 
		}
	}
	/**
	 * The graph checks its invariants.
	 * This is overriden here because the tests are more efficient
	 * for special case of trees.
	 */
	public void checkInvariants(){
		TSNode rootNode;
		// Get the root nodes and recursively mark each one and its
		// descendants as visited.
		for( Iterator iter = getRootNodes().iterator(); iter.hasNext(); )	{
			rootNode = (TSNode)iter.next();
			checkTreeInvariant( rootNode );
		}
		// Visited flags are cleared afterwards, so later traversals start from unvisited nodes.
		setAllNodesVisited( false );
	}
	 
	
	/**
	 * Builds a list of the root nodes of this tree graph.
	 */
	List getRootNodes()	{
		TSDList list = new TSDList( );
		for( Iterator iter = nodes().iterator(); iter.hasNext(); ) {
			TSNode node = (TSNode)iter.next();
			// Roots are judged by connected in-edges only.
			if( node.isRoot() ) // Only roots have no inedges.
				list.add( node );
		}
		return list;
	}
}
