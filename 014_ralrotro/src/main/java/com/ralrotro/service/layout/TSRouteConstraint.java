package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasSingleEdgeConstraint;

import java.util.Iterator;

/**
 * Forces a path be formed for an edge between several nodes.
 */
public class TSRouteConstraint extends TSNodeListConstraint implements TSHasSingleEdgeConstraint {

    /**
     * Creates a default instance of <code>TSRouteConstraint</code>.
     */
    public TSRouteConstraint() {
        this(-1, 0);
    }

    /**
     * Creates a default instance of <code>TSRouteConstraint</code> with the
     * given style and priority.
     * @param constraintStyle The constraint style.
     * @param constraintPriority The constraint priority.
     */
    public TSRouteConstraint(int constraintStyle, int constraintPriority) {
        super(constraintStyle, constraintPriority);
    }

    /**
     * Creates a clone of this constraint with its style and priority, but
     * without its nodes and edge.
     * @return A clone of this constraint.
     */
    @Override
    public TSConstraint cloneWithAttributes() {
        return new TSRouteConstraint( getStyle(), getPriority() );
    }

    /**
     * Checks for broken route constraints: the nodes must be owned, the edge
     * must be owned and under the anchor graph, and every node must have an
     * expanded parent in the edge's transform graph.
     */
    @Override
    public boolean checkValidity() {

        // This check replaces the base one, so duplicate nodes and nodes from different owner
        // graphs are not rejected here.
        boolean valid = this.getNodeList().size() == 0 ? false : true;

        if (valid) {
            if (this.getNodeList().contains(null))
                valid = false;
        }

        Iterator itr = this.getNodeList().iterator();

        // Every node must be owned. The loop stops at the first one that is not.
        while (itr.hasNext() && valid) {
            TSDNode node = (TSDNode)itr.next();
            if (!node.isOwned())
                valid = false;
        }

        // The edge must be set, owned and under the anchor graph. If it is not, or if any earlier
        // test failed, the result is false.
        if (valid && (edge != null) && edge.isOwned() && edge.isUnderAnchorGraph()) {
            TSDGraph topLevelGraph = ((TSDGraph)edge.getTransformGraph());
            itr = this.getNodeList().iterator();
            while (itr.hasNext() && valid) {
                TSDNode node = (TSDNode)itr.next();
                // Each node needs an expanded parent in the edge's transform graph. A null result
                // makes the constraint invalid.
                TSDNode parent =
                    TSNestingManager.getExpandedParentOf(topLevelGraph, node);
                if (parent == null)
                    valid = false;
            }
        }
        else valid = false;

        return valid;
    }


    /**
     * Returns the edge associated with the constraint.
     * @return The associated edge.
     */
    public TSDEdge getEdge() {
        return edge;
    }

    /**
     * Sets the edge associated with the constraint.
     * @param edge The edge to be associated with the constraint.
     */
    public void setEdge(TSEdge edge) {
        TSDEdge old = this.edge;
        // Any TSEdge that is not a TSDEdge makes this cast throw. Null is accepted and clears the
        // edge.
        this.edge = (TSDEdge)edge;
        if (old != edge)
            fireConstraintChangedEvent();
    }

    /**
     * Make sure we point to the correct edge
     */
    public void onEdgeRemoved(TSEdge edge) {
        if (this.edge == edge) {
            // The edge is kept so that onEdgeInserted can restore it. Only this same instance
            // restores it.
            this.removedEdge = edge;
            this.edge = null;
            fireConstraintChangedEvent();
        }
    }

    public void onEdgeInserted(TSEdge edge) {
        if (removedEdge == edge) {
            this.edge = (TSDEdge)edge;
            removedEdge = null;
            fireConstraintChangedEvent();
        }
    }

    public void onEdgeDiscarded(TSEdge edge) {
        if (this.edge == edge) {
            // Discarding clears both references, so the edge cannot come back through
            // onEdgeInserted.
            this.edge = null;
            removedEdge = null;
            fireConstraintChangedEvent();
        }
    }

    private TSDEdge edge;
    private TSEdge removedEdge = null;
}
