package com.ralrotro.service.layout;

import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.common.SizedHashSet;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSAddRemoveInsertList;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;

import java.util.Iterator;
import java.util.List;

/**
 * Defines methods to be implemented by constraints which act on a list of
 * nodes.
 */
public abstract class TSNodeListConstraint extends TSLayoutConstraint implements TSHasNodeListConstraint {

    private static final long version = 1L;

    /**
     * Creates default instance of this constraint.
     */
    
    public TSNodeListConstraint() {
        // The defaults are style -1 and priority 0, the same values the subclasses' no-argument
        // constructors pass.
        this(-1, 0);
    }
    
    /**
     * Creates default instance of this constraint with the given style and priority.
     * @param constraintStyle The constraint style.
     * @param constraintPriority The constraint priority.
     */
    
    public TSNodeListConstraint(int constraintStyle, int constraintPriority) { 
        super(constraintStyle, constraintPriority);
    }
    
    /**
     * Gets the list of nodes associated with the constraint.
     * @return A reference to the list of constraint nodes.
     */
    
    public List getNodeList() {
        return CollectionUtilities.unmodifiableList2( nodes );
    }

    /**
     * Gets the number of nodes attached to the constraint.
     * @return The number of nodes.
     */
    
    public int numberOfConstraintNodes() {
        return nodes.size();
    }
 
    /**
     * Checks whether the given node is in the list of constrained nodes.
     * @param node A node in question.
     * @return <code>true</code> if the node is found among nodes; <code>false</code> otherwise.
     */
    
    public boolean containsNode(TSNode node) {
        return nodes.contains(node);
    }
    
    
    /**
     * Checks whether the list of nodes is empty.
     * @return <code>true</code> if the node list is empty; <code>false</code>
     * otherwise.
     */
    
    public boolean isEmpty() {
        return nodes.isEmpty();
    }
    
    /**
     * Checks that the node list is not empty, contains no null or duplicate
     * nodes, and that all nodes are owned by the same graph.
     */
    
    @Override
    public boolean checkValidity() {
        // An empty list is never valid.
        boolean valid = nodes.size() == 0 ? false : true;
        
        if (valid) {
            // Nulls are rejected before the loop below casts each node and calls isOwned on it.
            if (nodes.contains(null))
                valid = false;
        }
        
        if (valid) {
            // Every node, including the first, must be owned, and all must share the first node's
            // owner graph. The loop stops at the first failure.
            TSDNode node1 = (TSDNode) nodes.get( 0 );
            Iterator iter = nodes.iterator();
            while( iter.hasNext() && valid ) {
                TSDNode node2 = (TSDNode) iter.next();
                
                if( node2.isOwned() ) {
                    if( node2.getOwnerGraph() != node1.getOwnerGraph() )
                        valid = false;
                }
                else
                    valid = false;
            }
        }
        
        // Duplicates are detected by size: [a, b, a] gives a set of 2 against a list of 3, so it
        // is invalid.
        if (valid)
            valid = new SizedHashSet(nodes).size() == nodes.size();
        
        return valid;
    }

    /**
     * Adds a node to the list of nodes.
     * @param node The node to add.
     */
    
    public void addNode(TSNode node) {
        // Nulls and duplicates are accepted here and are rejected only by checkValidity.
        nodes.add(node);
        fireConstraintChangedEvent();
    }
    
    /**
     * Adds a set of nodes (TSDNodes) to the list of nodes.
     * @param addList A list of nodes.
     */
    
    public void addAll(List addList) {
        // Each node fires its own event through addNode, and one more fires after the loop, so
        // three nodes fire four events and an empty list fires one. Elements that are not TSDNode
        // make the cast throw.
        for (Iterator iterator = addList.iterator(); iterator.hasNext();) {
            TSDNode msNode = (TSDNode) iterator.next();
            addNode( msNode );
        }
        fireConstraintChangedEvent();
    }
    
    /**
     * Inserts a node to the specified position in the list of nodes.
     * @param index   Position in the list of nodes.
     * @param node    The node to insert.
     */
    
    public void addNode(int index, TSNode node) {
        nodes.add( index, node );
        fireConstraintChangedEvent();
    }
    
    /**
     * Removes a node from the list of nodes.
     * @param node    The node to remove.
     */
    
    public void removeNode(TSNode node) {
        // Removal goes through discard, so a node removed this way is not restored by
        // onNodeInserted.
        onNodeDiscarded(node);
    }
    
    /**
     * This method is called when an item is removed from the graph, but left ready for insertion in the future.
     * This implementation removes the node from the list of nodes.
     *
     * @param node The node which will be removed from the graph.
     */
    
    public void onNodeRemoved( TSNode node ) {
        // An event fires only when the node was actually in the list.
        if( nodes.remove( node ) )
            fireConstraintChangedEvent();
    }
    
    
    
    /**
     * This should be called when an item is inserted into the owner graph.
     *
     * @param node The node which will be appended in correct position on the end of the list.
     */
    
    public void onNodeInserted( TSNode node ) {
        // A node can only be inserted if it's been removed.
        if( nodes.wasRemoved( node ) ) {
            // Only nodes the list recorded as removed are put back. Any other node is ignored.
            nodes.insert( node );
            fireConstraintChangedEvent();
        }
    }
    
    
    /**
     * When this method is called, the item is removed completely from the graph, without the view of ever submitting it to be re-inserted.
     * This implementation discards the node from the list of nodes.
     *
     * @param node The node which will be discarded.
     */
    
    public void onNodeDiscarded( TSNode node ) {
        if( nodes.discard( node ) )
            fireConstraintChangedEvent();
    }
    
    /**
     * Copies the values of the source into this constraint. The node list is
     * rebuilt, using a node's utility object instead of the node when that
     * object is a node.
     */
    
    @Override
    protected void copy(TSConstraint source) {
        super.copy(source);
        // The list is replaced, not merged, so nodes held before the copy are dropped even when
        // the source is not a node list constraint.
        nodes = new TSAddRemoveInsertList();
        
        if (source instanceof TSNodeListConstraint) {
            TSNodeListConstraint nlsource = (TSNodeListConstraint) source;
            // This loop variable shadows the field, which is why the code below writes this.nodes.
            for (Iterator nodes = nlsource.getNodeList().iterator();nodes.hasNext();) {
                TSDNode node = (TSDNode) nodes.next();
                // The node's utility object is added instead of the node only when that object is
                // itself a TSDNode. Otherwise the source's node object is added.
                if( node.getUtilityObject() instanceof TSDNode ) {
                    this.nodes.add(node.getUtilityObject());
                } else {
                    this.nodes.add(node);
                }
            }
        }
    }

    /**
     * Clears all the nodes.
     */

    public void clear() {
        // This fires an event even when the list was already empty.
        nodes.clear();
        fireConstraintChangedEvent();
    }
    
    /**
     * List of constrained nodes.
     */
    private TSAddRemoveInsertList nodes = new TSAddRemoveInsertList();
    
}
