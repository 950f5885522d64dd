package com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphMember;

/**
 * Comparator used to sort nodes based on the number of nodes they contain
 *
 */
public class NodeComparatorGroupSize extends AbstractNodeComparator{

	/**
	 * Constructor for the NodeComparatorGroupSize object
	 * 
	 * @param ascending - Sort order
	 */
	public NodeComparatorGroupSize(boolean ascending) {
		super(ascending);
	}

	/**
	 * Compares two nodes based on the number of nodes they contain.
	 * 
	 * @return The difference in the number of nodes they contain
	 */
	public int compare(TSDNode o1, TSDNode o2) {
		// Null nodes and nodes without a child graph compare equal to anything, so their place
		// depends on the sort's stability.
		if(o1 != null && o2 != null && 
				((TSGraphMember)o1).getChildGraph() != null && ((TSGraphMember)o2).getChildGraph() != null) {
			// Count the nodes of each child graph
			int nodeCount1 = ((TSGraphMember)o1).getChildGraph().nodes().size();
			int nodeCount2 = ((TSGraphMember)o2).getChildGraph().nodes().size();
			// Example: child graphs with 3 and 5 nodes give -2 ascending and 2 descending.
			if(ascending)
				return nodeCount1 - nodeCount2;
			else
				return nodeCount2 - nodeCount1;
		}
		return 0;
	}

}
