package com.ralrotro.service;

import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEventData;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for managing constraints in a service.
 *
 */
public abstract class TSConstraintManager implements TSGraphChangeListener, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * List order is the order in which constraints are visited. sortByPriority() rearranges it.
     */
    private List constraints = new ExtendedLinkedList();

    /**
     * Returns an unmodifiable list of constraints managed by this constraint
     * manager.
     * 
     * @return a list containing all the constraints managed by this constraint
     *         manager.
     */
    public List getConstraints() {
        // Changes should go through addConstraint and removeConstraint, which also maintain the
        // manager link and fire events.
        return CollectionUtilities.unmodifiableList2(constraints);
    }

    /**
     * Returns the number of constraints inside this constraint manager.
     * 
     * @return the number of constraints managed by this constraint manager.
     */
    public int numberOfConstraints() {
        return constraints.size();
    }

    /**
     * Clears all the constraints. The constraints keep their reference to this
     * constraint manager.
     */
    public void clear() {
        // No events are fired and no manager links are reset.
        constraints.clear();
    }

    /**
     * Adds the given constraint to the list of constraints. Broadcasts event
     * when constraints changed.
     * 
     * @param constraint
     *            TSConstraint to add.
     */
    public void addConstraint(TSConstraint constraint) {
        // Duplicates are not checked, so the same constraint can be listed twice.
        constraints.add(constraint);
        constraint.setConstraintManager(this);
        // The event is fired only after the manager link is set, so listeners can reach the
        // manager through the constraint.
        if (getEventManager() != null) {
            TSConstraintChangeEvent evMsgObj = new TSConstraintChangeEvent(
                    1L,
                    new TSConstraintChangeEventData(constraint, null, constraint));
            getEventManager().fireEvent(evMsgObj);
        }
    }

    /**
     * Removes the given constraint from the list of constraints. Sets the reference
     * to this object to <code> null </code> to permit garbage collection.
     * 
     * @param constraint
     *            TSConstraint to remove.
     */
    public void removeConstraint(TSConstraint constraint) {
        // The event is fired even if the constraint was not in the list.
        constraints.remove(constraint);
        if (getEventManager() != null) {
            TSConstraintChangeEvent evMsgObj = new TSConstraintChangeEvent(
                    2L,
                    new TSConstraintChangeEventData(constraint, constraint, null));
            getEventManager().fireEvent(evMsgObj);
        }
        // The link is cleared only after the event, so listeners can still reach the manager
        // through the constraint.
        constraint.setConstraintManager(null);
    }

    /**
     * Returns the event manager to use for firing events.
     * 
     * @return TSEventManager that handles constraint events.
     */
    public abstract TSEventManager getEventManager();

    // ////////////////////////////////////////////////////////////////
    // Constraints manipulations
    // ////////////////////////////////////////////////////////////////

    /**
     * Removes the specified node from lists of constraints.
     * 
     * @param node
     *            Node to remove.
     */
    public void removeNode(TSNode node) {
        Iterator iter = constraints.iterator();
        while (iter.hasNext()) {
            TSConstraint constraint = (TSConstraint) iter.next();
            // Only the first interface that matches is notified. A constraint implementing several
            // of these interfaces gets just one call, so the order of these checks matters.
            if (constraint instanceof TSHasNodeListConstraint) {
                TSHasNodeListConstraint hasNodeList = (TSHasNodeListConstraint) constraint;
                hasNodeList.onNodeRemoved(node);
            } else if (constraint instanceof TSHasTwoNodeListsConstraint) {
                TSHasTwoNodeListsConstraint hasNodeTwoList = (TSHasTwoNodeListsConstraint) constraint;
                hasNodeTwoList.onNodeRemoved(node);
            } else if (constraint instanceof TSHasSingleNodeConstraint) {
                TSHasSingleNodeConstraint hasSinleNode = (TSHasSingleNodeConstraint) constraint;
                hasSinleNode.onNodeRemoved(node);
            }
        }
    }

    /**
     * Inserts the specified node back into lists of constraints where it used to be.
     * 
     * @param node
     *            Node to insert.
     */
    public void insertNode(TSNode node) {
        Iterator iter = constraints.iterator();
        while (iter.hasNext()) {
            TSConstraint constraint = (TSConstraint) iter.next();
            // The same first-match order as in removeNode applies here.
            if (constraint instanceof TSHasNodeListConstraint) {
                TSHasNodeListConstraint hasNodeList = (TSHasNodeListConstraint) constraint;
                hasNodeList.onNodeInserted(node);
            } else if (constraint instanceof TSHasTwoNodeListsConstraint) {
                TSHasTwoNodeListsConstraint hasNodeTwoList = (TSHasTwoNodeListsConstraint) constraint;
                hasNodeTwoList.onNodeInserted(node);
            } else if (constraint instanceof TSHasSingleNodeConstraint) {
                TSHasSingleNodeConstraint hasSingleNode = (TSHasSingleNodeConstraint) constraint;
                hasSingleNode.onNodeInserted(node);
            }
        }
    }

    /**
     * Removes the specified node back from lists of constraints; node won't be
     * reinserted again.
     * 
     * @param node
     *            Node to discard.
     */
    public void discardNode(TSNode node) {
        Iterator iter = constraints.iterator();
        while (iter.hasNext()) {
            TSConstraint constraint = (TSConstraint) iter.next();
            // The same first-match order as in removeNode applies here.
            if (constraint instanceof TSHasNodeListConstraint) {
                TSHasNodeListConstraint hasNodeList = (TSHasNodeListConstraint) constraint;
                hasNodeList.onNodeDiscarded(node);
            } else if (constraint instanceof TSHasTwoNodeListsConstraint) {
                TSHasTwoNodeListsConstraint hasNodeTwoList = (TSHasTwoNodeListsConstraint) constraint;
                hasNodeTwoList.onNodeDiscarded(node);
            } else if (constraint instanceof TSHasSingleNodeConstraint) {
                TSHasSingleNodeConstraint hasSingleNode = (TSHasSingleNodeConstraint) constraint;
                hasSingleNode.onNodeDiscarded(node);
            }
        }
    }

    /**
     * Implements TSGraphChangeListener.graphChanged(TSGraphChangeEvent).
     * 
     * @param event
     *            TSGraphChangeEvent instance.
     */
    public void graphChanged(TSGraphChangeEvent event) {
        // A group event is unpacked, and each contained item is dispatched in list order.
        if (event.isGroupEvent()) {
            TSGroupEventData data = (TSGroupEventData) event.getData();
            for (Iterator I = data.getDataList().iterator(); I.hasNext();) {
                TSGraphChangeEventData d = (TSGraphChangeEventData) I.next();
                graphChanged(d);
            }
        } else {
            graphChanged((TSGraphChangeEventData) event.getData());
        }
    }

    /**
     * Implements TSGraphChangeListener.graphChanged(TSGraphChangeEventData)
     * 
     * @param data
     *            TSGraphChangeEventData instance.
     */
    public void graphChanged(TSGraphChangeEventData data) {
        // Type 2 leads to insertNode, 16 to removeNode and 128 to discardNode. For these types the
        // source is cast to TSNode, and all other types are ignored.
        if (data.getType() == 2L) {
            insertNode((TSNode) data.getSource());
        } else if (data.getType() == 16L) {
            removeNode((TSNode) data.getSource());
        } else if (data.getType() == 128L) {
            discardNode((TSNode) data.getSource());
        }
    }

    /**
     * Sorts the list of constraints according to their priority, in ascending
     * order. A constraint with priority -1 will appear before (a constraint with)
     * priority 0.
     */
    public void sortByPriority() {
        // Ascending order puts lower values first. For example, priorities 3, -1 and 0 end up
        // ordered -1, 0, 3.
        TSSort.sort(constraints, new Comparator() {
            /**
             * Compares the given objects. Parameters are guaranteed to be instances of
             * TSConstraint, otherwise a ClassCastException is raised. Implements the
             * Comparator.compare() method.
             * 
             * @param a
             *            First object to compare.
             * @param b
             *            Second object to compare.
             * @return 1 if priority of a is greater than priority of b; 0 if the two are
             *         equally important; -1 if the priority of a is smaller.
             * 
             * @throws ClassCastException
             *             thrown if either of the parameters is not an instance of
             *             TSConstraint .
             */
            public int compare(Object a, Object b) {
                TSConstraint ca = (TSConstraint) a;
                TSConstraint cb = (TSConstraint) b;

                // Explicit comparisons avoid the overflow that subtraction could cause. For
                // example, Integer.MIN_VALUE minus 1 would wrap around to a positive number.
                if (ca.getPriority() < cb.getPriority()) {
                    return -1;
                } else if (ca.getPriority() > cb.getPriority()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Copies the attributes of the specified constraint manager to this one. The
     * list od constraints is first emptied; constraints in the other manager are
     * cloned before stored in this manager.
     * 
     * @param constraintManager
     *            Constraint manager to clone constraints from.
     */
    public void copy(TSConstraintManager constraintManager) {
        // The existing constraints are dropped without removal events.
        clear();
        Iterator it = constraintManager.getConstraints().iterator();
        while (it.hasNext()) {
            TSConstraint constraint = (TSConstraint) it.next();
            // Clones are added rather than the originals, so the source constraints keep their own
            // manager. Each clone is linked to this manager and fires an add event.
            addConstraint((TSConstraint) constraint.clone());
        }
    }

    /**
     * Sets the fulfilled flag on all the included constraints.
     * 
     * @param fulfilled
     *            the fulfilled flag.
     */
    public void setFulfilled(boolean fulfilled) {
        // This only sets the flags. No change events are fired and validity is not checked.
        Iterator it = constraints.iterator();
        while (it.hasNext()) {
            TSConstraint constraint = (TSConstraint) it.next();
            constraint.setFulfilled(fulfilled);
        }
    }

}
