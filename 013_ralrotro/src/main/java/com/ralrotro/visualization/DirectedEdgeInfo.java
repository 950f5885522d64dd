package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

/**
 *  The <code>DirectedEdgeInfo</code> class extends the <code>EdgeWrapper</code>
 *  class and represents information of a <code>TSEdge</code> (representing a directed edge).
 */
class DirectedEdgeInfo extends EdgeWrapper{
    
    /**
     *  <code>true</code> if the graph object is directed; <code>false</code> otherwise.
     */
    boolean directed;
    
    
    /**
     *  Constructs a <code>DirectedEdgeInfo</code> object for a given directed 
     *  <code>TSEdge</code> and a shape cache.
     *  
     *  @param graphObject      The <code>TSEdge</code> object (representing a directed edge) for which
     *                          we are constructing this <code>DirectedEdgeInfo</code>.
     *  @param shapes           The shape cache for this <code>DirectedEdgeInfo</code>.
     */
    DirectedEdgeInfo(TSEdge graphObject, AbstractShapeCache shapes) {
        super(graphObject, shapes);
        // Every instance built here is marked directed. Nothing in this class clears the flag.
        markDirected();
    }
    
    
    /**
     *  Marks that the graph object represented by this <code>DirectedEdgeInfo</code>
     *  object is directed.
     */
    private void markDirected() {
        directed = true;
    }

    
    /**
     * Returns the inherited description followed by a line with
     * the directed flag.
     * 
     * @return A string describing the owner.
     */
    @Override
    String describeOwner() {
    	String ownerString = super.describeOwner();
    	// The capacity is the inherited text plus one line separator plus 16 characters.
    	// "\tdirected = " is 12 characters, so "true" fits exactly; "false" needs one more
    	// character, and the builder grows to hold it.
    	StringBuilder buffer = new StringBuilder(ownerString.length() + TSSystem.eol.length() * 1 + 16);
        
        buffer.append(ownerString);
        buffer.append(TSSystem.eol);
        buffer.append("\tdirected = ");
        buffer.append(directed);

        return buffer.toString();
    }

}
