package com.ralrotro.graph;

/**
 * Class TSTreeEdge is for a tree edge. It is an edge that only connects if it
 * would not create a cycle.
 */

public class TSTreeEdge extends TSEdge {


	private static final long serialVersionUID = 1450561510040524089L;

    /**
     * Protected default constructor.
     */
    protected TSTreeEdge() {
        super();
    }


    /**
     * Overridden to do nothing, so the base class finalize() is not called.
     */
    protected void finalize ()
    {}

    /**
     * This method does nothing, so the base dispose() method is not called.
     */
    public void dispose() {}

	/**
	 * Connects the edge to both nodes. If connecting the edge will create a
	 * cycle, then it is not connected.
	 */
	protected void connect() {
    	// Walks up through first in-edges to the source's root. The edge connects only if the
    	// target is a root and is not that root. Example: with A→B connected, B→A is refused
    	// because B's root is A.
    	if( !isConnected() &&		// Not connected already.
    		canConnect(sourceNode) && canConnect(targetNode) )
    	{	
    		// Get the node at the top of the spanning tree.
    			TSNode rootNode = sourceNode;
    			while( !rootNode.isRoot() )
    				rootNode = rootNode.inEdge().getSourceNode();
    		// If connecting the edge will not create a cycle,
    		// then connect the edge.
	    		if( rootNode != targetNode &&
	    			targetNode.isRoot() )
	    		{
	    				super.connect();
	    		}
     	}
	}

	/**
	 * Sets the source node of this directed graph member. Will disconnect the
	 * edge, reconnect the edge, if at all possible.
	 * 
	 * @param newSource
	 *            The node this edge's source is to be set to.
	 */
	public void setSourceNode(TSNode newSource) {
		// The previous state is kept, so the edge is reconnected only if it was connected before.
		// A reconnect that would form a cycle leaves the edge disconnected.
		boolean isConnected = isConnected();
		disconnect();
		super.setSourceNode( newSource );
		if( isConnected )
			connect();
	}

	/**
	 * Set the target node. Will disconnect the edge, reconnect the edge if at
	 * all possible.
	 * 
	 * @param newTarget
	 *            The node this edge's target is being set to.
	 */
	public void setTargetNode(TSNode newTarget) {
		// Same rule as setSourceNode: reconnect only if previously connected, which can fail
		// silently.
		boolean isConnected = isConnected();
		disconnect();
		super.setTargetNode( newTarget );
		if( isConnected )
			connect();
	}
}
