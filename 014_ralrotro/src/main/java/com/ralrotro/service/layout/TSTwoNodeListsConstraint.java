package com.ralrotro.service.layout;

import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.common.SizedHashSet;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSAddRemoveInsertList;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Parent class of all the layout constraints that depend on two
 * groups of nodes.
 */
public abstract class TSTwoNodeListsConstraint extends TSLayoutConstraint
implements TSHasTwoNodeListsConstraint {

    /*
     * Instance variables
     */
    private static final long serialVersionUID = 1L;

    // the two sets of nodes this constraint depends on.
    private TSAddRemoveInsertList firstNodeList = new TSAddRemoveInsertList();
    /**
     * TSAddRemoveInsertList lets a node taken out by remove be put back later with insert once
     * wasRemoved reports it. Nodes taken out by discard are not kept for restoring.
     */
    private TSAddRemoveInsertList secondNodeList = new TSAddRemoveInsertList();

    /*
     * Constructors
     */

    /**
     * Initializes a newly created <code>TSTwoNodeListsConstraint</code>.
     */
    public TSTwoNodeListsConstraint() {
        // The defaults are style -1 and priority 0.
        this(-1, 0);
    }

    /**
     * Initializes a newly created <code>TSTwoNodeListsConstraint</code> with the given style and
     * priority.
     *
     * @param style the constraint style.
     * @param priority The constraint priority.
     */
    public TSTwoNodeListsConstraint(int style, int priority) {
        super(style, priority);
    }

    // implement methods of the TSHasTwoNodeListsConstraint interface

    /**
     * Returns an unmodifiable list of nodes in the first list.
     *
     * @return an unmodifiable list of nodes in the first list.
     */
    public List getFirstNodeList() {
        // Callers get a read-only view. Changes must go through the methods of this class so that
        // change events fire.
        return CollectionUtilities.unmodifiableList2(firstNodeList);
    }

    /**
     * Returns an unmodifiable list of nodes in the second list.
     *
     * @return an unmodifiable list of nodes in the second list.
     */
    public List getSecondNodeList() {
        return CollectionUtilities.unmodifiableList2(secondNodeList);
    }

    /**
     * Checks whether the specified node is in the first list.
     *
     * @param node the node to check.
     * @return <code>true</code> if the specified node is a member of the first list,
     *         <code>false</code> otherwise.
     */
    public boolean containsNodeInFirstList(TSNode node) {
        return firstNodeList.contains(node);
    }

    /**
     * Checks whether the specified node is in the second list.
     *
     * @param node the node to check.
     * @return <code>true</code> if the specified node is a member of the second list,
     *         <code>false</code> otherwise.
     */
    public boolean containsNodeInSecondList(TSNode node) {
        return secondNodeList.contains(node);
    }

    /**
     * Checks whether the first list is empty or not.
     *
     * @return <code>true</code> if the first list is empty;
     *         <code>false</code> otherwise.
     */
    public boolean isFirstListEmpty() {
        return firstNodeList.isEmpty();
    }

    /**
     * Checks whether the second list is empty or not.
     *
     * @return <code>true</code> if the second list is empty;
     *         <code>false</code> otherwise.
     */
    public boolean isSecondListEmpty() {
        return secondNodeList.isEmpty();
    }

    /**
     * Adds the specified node to the first list.
     *
     * @param node the node to add.
     */
    public void addNodeToFirstList(TSNode node) {
        // An event fires only when add reports a change; an add that changes nothing stays silent.
        if (firstNodeList.add(node)) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Adds the specified node to the second list.
     *
     * @param node the node to add.
     */
    public void addNodeToSecondList(TSNode node) {
        if (secondNodeList.add(node)) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Adds the specified nodes to the first list.
     *
     * @param nodes the collection of nodes to add.
     */
    public void addAllNodesToFirstList(List nodes) {
        // Each element is cast to TSDNode, so an element of another type throws
        // ClassCastException. Each accepted node fires its own change event.
        for (TSDNode node : (List<TSDNode>)nodes) {
            addNodeToFirstList(node);
        }
    }

    /**
     * Adds the specified nodes to the second list.
     *
     * @param nodes the collection of nodes to add.
     */
    public void addAllNodesToSecondList(List nodes) {
        for (TSDNode node : (List<TSDNode>)nodes) {
            addNodeToSecondList(node);
        }
    }

    /**
     * Inserts the specified node at the specified position in the first list.
     *
     * @param index the insertion index.
     * @param node  the node to insert.
     */
    public void addNodeToFirstList(int index, TSNode node) {

        // Unlike the unindexed add, an indexed insert always fires a change event.
        firstNodeList.add(index, node);
        fireConstraintChangedEvent();
    }

    /**
     * Inserts the specified node at the specified position in the second list.
     *
     * @param index the insertion index.
     * @param node  the node to insert.
     */
    public void addNodeToSecondList(int index, TSNode node) {
        secondNodeList.add(index, node);
        fireConstraintChangedEvent();
    }

    /**
     * Removes the specified node from the first list.
     *
     * @param node the node to remove.
     */
    public void removeNodeFromFirstList(TSNode node) {

        boolean currentNodeList = false;

        // discard drops the node for good, so onNodeInserted will not restore it. The event fires
        // only if the node was present.
        if (firstNodeList.discard(node)) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Removes the specified node from the second list.
     *
     * @param node the node to remove.
     */
    public void removeNodeFromSecondList(TSNode node) {

        boolean currentNodeList = false;

        if (secondNodeList.discard(node)) {
            fireConstraintChangedEvent();
        }
    }

    // implement abstract methods of the parent class

    /**
     * Invoked just after the given node is removed from ownership.
     * <p>
     * This implementation removes the node from both lists so that it
     * can be restored later.</p>
     */
    public void onNodeRemoved(TSNode node) {
        boolean bNotify = false;

        // Both lists are checked even after the first one succeeds, because a node may be in both.
        // remove keeps the node for a later restore.
        bNotify |= firstNodeList.remove(node);
        bNotify |= secondNodeList.remove(node);

        if (bNotify) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Invoked just after the given node is reinserted.
     * <p>
     * This implementation restores the node in its list.</p>
     */
    public void onNodeInserted(TSNode node) {
        boolean bNotify = false;

        // Only nodes taken out by onNodeRemoved come back; each list restores its own copy.
        if (firstNodeList.wasRemoved(node)) {
            firstNodeList.insert(node);
            bNotify = true;
        }
        if (secondNodeList.wasRemoved(node)) {
            secondNodeList.insert(node);
            bNotify = true;
        }

        if (bNotify) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Invoked to notify this constraint that the given node is discarded.
     * <p>
     * This implementation removes the node from the constraint.</p>
     */
    public void onNodeDiscarded(TSNode node) {
        boolean bNotify = false;

        // The non-short-circuit | makes sure both discards run. With ||, the second list would
        // keep the node whenever the first discard succeeded.
        if ((firstNodeList.discard(node)
            | secondNodeList.discard(node))) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Checks whether a two node lists constraint is valid or not.
     * <p>
     * This implementation checks the integrity of the constraint:<br>
     * Two node lists constraint is valid if<br>
     * (1) the two lists are not empty;<br>
     * (2) the lists do not contain null or duplicates;<br>
     * (3) the lists only contain owned nodes in the same graph as the first node.</p>
     *
     * @return <code>true</code> if this two node lists constraint is valid;
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean checkValidity() {

        // An empty first or second list makes the constraint invalid at once.
        boolean valid = (firstNodeList.size() > 0) &&
                        (secondNodeList.size() > 0);

        if (valid) {
            // Nulls are rejected here, before the loops below call methods on each node.
            valid = !(firstNodeList.contains(null) ||
                      secondNodeList.contains(null));
        }

        if (valid) {
			// The first node of the first list is the reference; every node in both lists must
			// share its owner graph. Each loop stops at the first failure.
			TSDNode fNode = (TSDNode) firstNodeList.get(0);

            for (Iterator firstIterator = firstNodeList.iterator(); firstIterator.hasNext() && valid;) {
				TSDNode node = (TSDNode) firstIterator.next();

                valid = node.isOwned() &&
                        (node.getOwnerGraph() == fNode.getOwnerGraph());
            }

            for (Iterator secondIterator = secondNodeList.iterator(); secondIterator.hasNext() && valid;) {
				TSDNode node = (TSDNode) secondIterator.next();

                valid = node.isOwned() &&
                    (node.getOwnerGraph() == fNode.getOwnerGraph());
            }
		}

        // Duplicates within or across the lists shrink the set. For example, lists of 3 and 2
        // nodes sharing one node give a set of 4 instead of 5, so the constraint is invalid.
        if (valid) {
            // check the duplicates
            Set nodeSet = new SizedHashSet(firstNodeList);

            nodeSet.addAll(secondNodeList);

            valid = (nodeSet.size() == (firstNodeList.size() + secondNodeList.size()));

	    }

        return valid;
    }

    /**
     * Updates the properties of this TSTwoNodeListsConstraint instance
     * to be identical to the properties of the given TSTwoNodeListsConstraint instance.
     *
     * @param constraint The TSTwoNodeListsConstraint from which to get the properties.
     */
    @Override
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);

        // Fresh lists replace the old ones, so removal history is not carried over. A source of
        // another type leaves both lists empty.
        firstNodeList = new TSAddRemoveInsertList();
        secondNodeList = new TSAddRemoveInsertList();

        if (constraint instanceof TSTwoNodeListsConstraint) {
            for (TSDNode n : (List<TSDNode>)((TSTwoNodeListsConstraint)constraint).getFirstNodeList()) {
                // As in TSSingleNodeConstraint, a TSDNode held as the utility object replaces the
                // source node; otherwise the same node is added to both constraints.
                if (n.getUtilityObject() instanceof TSDNode) {
                    firstNodeList.add(n.getUtilityObject());
                } else {
                    firstNodeList.add(n);
                }
            }
            for (TSDNode n : (List<TSDNode>)((TSTwoNodeListsConstraint)constraint).getSecondNodeList()) {
                if (n.getUtilityObject() instanceof TSDNode) {
                    secondNodeList.add(n.getUtilityObject());
                } else {
                    secondNodeList.add(n);
                }
            }
        }
    }
}
