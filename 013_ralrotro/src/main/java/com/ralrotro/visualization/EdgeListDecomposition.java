package com.ralrotro.visualization;

import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

/**
 * Holds a status flag per node and an edge list.
 */
class EdgeListDecomposition extends AbstractInfoStore {
	
	/**
	 * Initializes the edge list. 
	 */
	EdgeListDecomposition() {
		// The list is created here, so getEdgeList() returns a list from construction on.
		initEdgeList();
	}
	
	/**
	 * Initialize the edge list. 
	 */
	private void initEdgeList() {
		edgeList = new TSDList();
	}
	
	
	/**
     * Create the node flag info.  
     */
    @Override
    NodeRecord createNodeData(TSNode node) {
        // Each node gets a NodeFlagInfo, which holds its status flag.
        return new NodeFlagInfo(node, this);
    }
    
    /**
     * Return the status flag of the node. 
     * 
     * @param node The node whose status flag is given. 
     * @return A boolean value as node status flag. 
     */
    boolean getFlag(TSNode node) {
        // The info must have been created by createNodeData() above, or the cast fails.
        return ((NodeFlagInfo) getInfo((TSExtendableGraphObject) node)).flag;
    }
    
    /**
     * Set the status flag for a node. 
     * 
     * @param node The node whose status flag is to be set. 
     * @param flag The new value for the status flag. 
     */
    void setFlag(TSNode node, boolean flag) {
        ((NodeFlagInfo) getInfo((TSExtendableGraphObject) node)).flag = flag;
    }
	
    
    /**
     * Return the edge list. 
     * 
     * @return The edge list. 
     */
    TSDList getEdgeList() {
    	// Returns the live list; changes by the caller are kept.
    	return edgeList;
    }

	
	/**
	 * Returns string describing this instance.
	 * 
	 * @return String describing this instance.
	 */
	@Override
	protected String describe() {
		int ec;
		
		// A null list counts as zero elements.
		if (edgeList != null) {
			ec = edgeList.size();
		} else {
			ec = 0;
		}
		
		return super.describe() + 
			TSSystem.eol + "\tedge list has " 
			+ ec + "  elements";
	}
	
	/**
	 * The edge list. 
	 */
	private TSDList edgeList;

	/**
	 * Return the cost of the decomposition; nothing sets it, so it stays 0.
	 *
	 * @return The cost.
	 */
	int getCost() {
		return cost;
	}

	/**
	 * The cost of the decomposition.
	 */
	private int cost;
	
}
