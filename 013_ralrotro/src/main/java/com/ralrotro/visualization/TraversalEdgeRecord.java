package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

/**
 * 
 * Internal info of an edge to be used in a traversal.
 */
class TraversalEdgeRecord extends EdgeInfoBase {

    /**
     * True if the edge is reached during traversal. Initially false.
     */
    boolean traversed;

    /**
     * True if this is a dummy edge that should have be considered as a reversed edge.
     */
    boolean dummyReversedEdge;

    /**
     * 
     * Constructor.
     * 
     * @param edge <code>TSEdge</code> for which the info is keeping.
     * @param manager The shape cache manager passed to the base class.
     */
    TraversalEdgeRecord(TSEdge edge, AbstractShapeCache manager) {
        super(edge, manager);
        // initState does nothing, so both flags start at the Java default of false.
        initState();
    }

    /**
     * 
     * Initializes the state of this object.
     */
    private void initState() {
    }

    @Override
    String toDebugString() {
        String baseStr = super.toDebugString();
        // The capacity is only a starting size: the base text, one line separator and 32
        // characters for the two labels and values. The builder grows if more is needed.
        StringBuilder result = new StringBuilder(baseStr.length() + TSSystem.eol.length() * 1 + 32);
        result.append(baseStr);
        result.append(TSSystem.eol);
        result.append("\ttraversed = "); //$NON-NLS-1$
        result.append(traversed);
        result.append(TSSystem.eol);
        result.append("\tdummyReversedEdge = "); //$NON-NLS-1$
        result.append(dummyReversedEdge);
        return result.toString();
    }

}
