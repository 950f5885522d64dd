package com.ralrotro.graph.event;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * The event data object for graph change events.
 * 


 * 
 */
public class TSGraphChangeEventData extends TSSingleEventData {

	/**
	 * Constructs the data object with the source and old and new objects.
	 * 
	 * @param source
	 *            the source object that initiated this event.
	 * @param oldObject
	 *            the old object involved in the change.
	 * @param newObject
	 *            the new object that replaced the old object.
	 */
	public TSGraphChangeEventData(Object source, Object oldObject,
			Object newObject) {

		super(source, oldObject, newObject);
	}

	/**
	 * This method gets the old owner of the source object. Only
	 * <code>TSGraph</code> objects are returned.
	 * 
	 * @return the old graph that the source object was in, null if there is no
	 *         old owner or the old owner is not a <code>TSGraph</code> object.
	 */
	public TSGraph getOldOwnerGraph() {
		// Types are tested with &, so any removed or discarded bit is enough. For example,
		// NODE_REMOVED (16) & ANY_REMOVED (56) = 16, which is not 0.
		if ((getType() & TSGraphChangeEvent.ANY_REMOVED) == 0
				&& (getType() & TSGraphChangeEvent.ANY_DISCARDED) == 0) {
			return null;
		}
		// Even when the type matches, a non-TSGraph old object gives null rather than a
		// ClassCastException.
		if (oldObject instanceof TSGraph) {
			return (TSGraph) oldObject;
		}
		return null;
	}

	/**
	 * This method gets the new owner of the source object. Only
	 * <code>TSGraph</code> objects are returned.
	 * 
	 * @return the new owner of this source object if it exists and is a
	 *         <code>TSGraph</code>, null if there is no new owner or the
	 *         owner is not of type <code>TSGraph</code>.
	 */
	public TSGraph getNewOwnerGraph() {
		// Only insertion types qualify, and every bit in ANY_INSERTED counts. A removal event
		// returns null even when newObject holds a graph.
		if ((getType() & TSGraphChangeEvent.ANY_INSERTED) == 0) {
			return null;
		}
		if (newObject instanceof TSGraph) {
			return (TSGraph) newObject;
		}
		return null;
	}

	/**
	 * This method gets the old graph manager of the source object. Only
	 * <code>TSGraphManager</code> objects are returned.
	 * 
	 * @return the old graph manager that the source object resided in, if the
	 *         source object is a TSGraph, null otherwise.
	 */
	public TSGraphManager getOldOwnerGraphManager() {
		// Unlike the owner graph getters, this compares for exact equality. A type that combines
		// GRAPH_REMOVED with any other bit returns null.
		if (getType() != TSGraphChangeEvent.GRAPH_REMOVED
				&& getType() != TSGraphChangeEvent.GRAPH_DISCARDED) {
			return null;
		}
		if (oldObject instanceof TSGraphManager) {
			return (TSGraphManager) oldObject;
		}
		return null;
	}

	/**
	 * This method gets the graph manager that the source object was added to.
	 * Only <code>TSGraphManager</code> objects are returned.
	 * 
	 * @return the graph manager that the source object is now added to, if the
	 *         source object is a TSGraph. Else it will return null if the
	 *         source is not graph or the new "owner" is not a
	 *         <code>TSGraphManager</code>.
	 */
	public TSGraphManager getNewOwnerGraphManager() {
		// Both getNewOwnerGraph and this method accept GRAPH_INSERTED. Which one returns non-null
		// depends only on the runtime type of newObject.
		if (getType() != TSGraphChangeEvent.GRAPH_INSERTED) {
			return null;
		}
		if (newObject instanceof TSGraphManager) {
			return (TSGraphManager) newObject;
		}
		return null;
	}

	/**
	 * This method gets the old name of a renamed object.
	 * 
	 * @return the old name of the renamed object, if that object's name was
	 *         changed.
	 */
	public Object getOldName() {
		// The old name is returned as whatever object the event carries, with no type check, and
		// it may be null.
		if ((getType() & TSGraphChangeEvent.ANY_RENAMED) == 0) {
			return null;
		}
		return oldObject;
	}

	/**
	 * This method gets the new name of a renamed object.
	 * 
	 * @return the new name of the renamed object, if that object's name was
	 *         changed.
	 */
	public Object getNewName() {
		if ((getType() & TSGraphChangeEvent.ANY_RENAMED) == 0) {
			return null;
		}
		return newObject;
	}

	/**
	 * This method returns the old end node of the edge if the edge endpoint is
	 * changed.
	 * 
	 * @return the old end node of the edge.
	 */
	public TSNode getOldEndNode() {
		// Exact comparison with EDGE_ENDNODE_CHANGED (4096). The event does not say which end of
		// the edge changed.
		if (getType() != TSGraphChangeEvent.EDGE_ENDNODE_CHANGED) {
			return null;
		}
		if (oldObject instanceof TSNode) {
			return (TSNode) oldObject;
		}
		return null;
	}

	/**
	 * This method returns the new end node of the edge if the edge endpoint is
	 * changed.
	 * 
	 * @return the new end node of the edge.
	 */
	public TSNode getNewEndNode() {
		if (getType() != TSGraphChangeEvent.EDGE_ENDNODE_CHANGED) {
			return null;
		}
		if (newObject instanceof TSNode) {
			return (TSNode) newObject;
		}
		return null;
	}

	/**
	 * This method gets the old child graph of a child graph change.
	 * 
	 * @return the old child graph, null if there is no old child graph or the
	 *         old object is not a <code>TSGraph</code> object.
	 */
	public TSGraph getOldChildGraph() {

		// The old child graph is readable for both assign and unassign events.
		if ((getType() & TSGraphChangeEvent.ANY_CHILD_GRAPH_ASSIGNED) == 0
				&& (getType() & TSGraphChangeEvent.ANY_CHILD_GRAPH_UNASSIGNED) == 0) {
			return null;
		}
		if (oldObject instanceof TSGraph) {
			return (TSGraph) oldObject;
		}
		return null;
	}

	/**
	 * This method gets the newly assigned child graph. Only
	 * <code>TSGraph</code> objects are returned.
	 * 
	 * @return the new child graph if it exists and is a <code>TSGraph</code>,
	 *         null otherwise.
	 */
	public TSGraph getNewChildGraph() {
		// Unassign events return null here even if newObject is a TSGraph.
		if ((getType() & TSGraphChangeEvent.ANY_CHILD_GRAPH_ASSIGNED) == 0) {
			return null;
		}
		if (newObject instanceof TSGraph) {
			return (TSGraph) newObject;
		}
		return null;
	}

	/**
	 * This method returns a <code>String</code> that represents the name of the
	 * changed attribute.
	 * 
	 * @return a <code>String</code> representing the name of the changed
	 *         attribute.
	 */
	public String getChangedAttributeName() {
		// The name and new value are read from newObject, while the old value is read from
		// oldObject. Each getter returns null when its own slot holds no TSNameValuePair.
		if ((getType() & TSGraphChangeEvent.ANY_ATTRIBUTE_CHANGED) == 0
				|| !(newObject instanceof TSNameValuePair)) {
			return null;
		}
		return ((TSNameValuePair) newObject).getName();
	}

	/**
	 * This method returns the new value of the changed attribute.
	 * 
	 * @return a <code>Object</code> representing the new value of the changed
	 *         attribute.
	 */
	public Object getChangedAttributeValue() {
		if ((getType() & TSGraphChangeEvent.ANY_ATTRIBUTE_CHANGED) == 0
				|| !(newObject instanceof TSNameValuePair)) {
			return null;
		}
		return ((TSNameValuePair) newObject).getValue();
	}

	/**
	 * This method returns the value of the changed attribute before the action
	 * is performed.
	 * 
	 * @return a <code>Object</code> representing the value of the changed
	 *         attribute before the action is performed.
	 */
	public Object getOldAttributeValue() {
		// Only the old pair's value is read. Its name is not compared with the new pair's name.
		if ((getType() & TSGraphChangeEvent.ANY_ATTRIBUTE_CHANGED) == 0
				|| !(oldObject instanceof TSNameValuePair)) {
			return null;
		}
		return ((TSNameValuePair) oldObject).getValue();
	}

	/**
	 * Serial ID for class serialization/deserialization.
	 */
	private static final long serialVersionUID = 4953324463640243789L;

}
