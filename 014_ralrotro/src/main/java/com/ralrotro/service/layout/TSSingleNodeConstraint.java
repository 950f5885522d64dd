package com.ralrotro.service.layout;

import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;

/**
 * A single node constraint that places or aligns a node depending
 * on the desired behavior.
 */
public abstract class TSSingleNodeConstraint extends TSLayoutConstraint
implements TSHasSingleNodeConstraint {

    /*
     * Instance variable
     */
    // the node this constraint is attached to.
    private TSNode node = null;
    // the node removed from ownership but may be reinserted later.
    private TSNode removedNode = null;

    /*
     * Constructors
     */

    /**
     * Initializes a newly created <code>TSSingleNodeConstraint</code>.
     */
    public TSSingleNodeConstraint() {
        // The defaults are style -1 and priority 0.
        this(-1, 0);
    }

    /**
     * Initializes a newly created <code>TSSingleNodeConstraint</code>.
     * 
     * @param style the constraint style.
     * @param priority the constraint priority.
     */
    public TSSingleNodeConstraint(int style, int priority) {
        super(style, priority);
    }

    /*
     * Class methods
     */

    // implement methods of the TSHasSingleNodeConstraint interface

    /**
     * Returns the node associated with this single node constraint.
     * 
     * @return the node associated with this constraint.
     */
    public TSNode getNode() {
        return node;
    }

    /**
     * Sets the node for this node constraint.
     * 
     * @param node the new node for this constraint.
     */
    public void setNode(TSNode node) {
        // The comparison is by reference, so a different node object counts as a change even if it
        // is equal. Setting the same node again fires nothing.
        TSNode currentNode = this.node;
        this.node = node;
        if (currentNode != node) {
            fireConstraintChangedEvent();
        }
    }

    // implement abstract methods of the parent class

    /**
     * Checks whether a single node constraint is valid or not.
     * <p>
     * This implementation checks the integrity of the constraint:
     * A single node constraint is valid if it has a node attached to it and
     * the node is owned.</p>
     * 
     * @return <code>true</code> if this single node constraint is valid;
     * <code>false</code> otherwise.
     */
    @Override
    public boolean checkValidity() {
        // The null test comes first so isOwned is never called on a missing node.
        return (node != null) && node.isOwned();
    }

    /**
     * Removes a node from this constraint.
     * 
     * @param node the node to be removed.
     */
    public void removeNode(TSNode node) {
        // Delegates to the discard path, which also clears removedNode, so this node will not come
        // back if it is later reinserted.
        onNodeDiscarded(node);
    }

    /**
     * Returns true if the constraint has no node attached to it.
     * 
     * @return <code>true</code> if this single node constraint has
     * no node associated with it; <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return (node == null);
    }

    // implement methods of the TSNodeOwnershipListener interface

    /**
     * Called just after the given node is removed from ownership.
     * This method remembers it for reinsertion.
     */
    public void onNodeRemoved(TSNode node) {
        // Only the constrained node is remembered. Removal of any other node is ignored, and only
        // one pending node is held at a time.
        if (this.node == node) {
            this.removedNode = node;
            this.node = null;
            fireConstraintChangedEvent();
        }
    }

    /**
     * Called after the given node is reinserted.
     * This method restores the node reference of this constraint.
     */
    public void onNodeInserted(TSNode node) {
        // Restores the node only if it is the one remembered by onNodeRemoved. Inserting any other
        // node leaves the constraint unchanged.
        if (this.removedNode == node) {
            this.node = node;
            this.removedNode = null;
            fireConstraintChangedEvent();
        }
    }

    /**
     * Called to notify this constraint that the constrained node
     * is discarded from ownership.
     */
    public void onNodeDiscarded(TSNode node) {
        // Both references are cleared, so a later reinsertion of this node does not reattach it.
        if (this.node == node) {
            this.node = null;
            this.removedNode = null;
            fireConstraintChangedEvent();
        }
    }

    /**
     * Updates the properties of this TSSingleNodeConstraint instance
     * to be identical to the properties of the given TSSingleNodeConstraint instance.
     *
     * @param constraint The TSSingleNodeConstraint from which to get the properties.
     */
    @Override
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);

        // Reset first, so a source that is not a single node constraint leaves this copy with no
        // node. removedNode is not copied.
        node = null;

        if (constraint instanceof TSSingleNodeConstraint) {
            TSNode n = ((TSSingleNodeConstraint)constraint).getNode();
            // When the source node's utility object is a TSNode, that object is used in place of
            // the source node; otherwise both constraints refer to the same node.
            if (n != null && n.getUtilityObject() instanceof TSNode) {
                node = (TSNode)n.getUtilityObject();
            } else {
                node = n;
            }
        }
    }
}
