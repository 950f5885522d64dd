package com.ralrotro.graph.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/**
 * Represents a graph change event.
 * 


 * 
 */
public class TSGraphChangeEvent extends TSEvent implements
		TSEventNotificationDispatch {

	/**
	 * Constructs an event with the given flags and data object.
	 * 
	 * @param flags
	 *            the event flags.
	 * @param data
	 *            the data object for the event.
	 */
	public TSGraphChangeEvent(long flags, TSGraphChangeEventData data) {
		// Flags are single bits from 1L (bit 0) to 1L << 19, and the ANY_* constants OR them
		// together. For example, ANY_INSERTED = 1 | 2 | 4 = 7 and ANY_DISCARDED = 64 | 128 | 256 =
		// 448. A new flag must use an unused bit, or masks built from it will match the wrong
		// events.
		super(flags, data);
	}

	/**
	 * Implements the firing of the notification to the listener specifically
	 * designed for this event.
	 * 
	 * @param listener
	 */
	public void fireNotification(EventListener listener) {
		((TSGraphChangeListener) listener).graphChanged(this);
	}

	/**
	 * Gets the listeners that can accept this event in their
	 * <code>fireNotification</code> method.
	 */
	public Class[] getSupportedDispatchListeners() {
		// Returns the shared static array itself. Changing its entries would change dispatch for
		// every graph change event, since TSEventManager.fireNotification matches listeners
		// against it.
		return TSGraphChangeEvent.supportedListeners;
	}

	/**
	 * The list of listeners that this event supports.
	 */
	protected static Class[] supportedListeners = {

	TSGraphChangeListener.class

	};

	/**
	 * Serial ID for class serialization/deserialization.
	 */
	private static final long serialVersionUID = 5115543324278028667L;

	/**
	 * Flag denoting a new graph is inserted in a graph manager.
	 */
	public static final long GRAPH_INSERTED = 1L;

	/**
	 * Flag denoting a new node is inserted in a graph.
	 */
	public static final long NODE_INSERTED = 1L << 1;

	/**
	 * Flag denoting a new edge is inserted in a graph.
	 */
	public static final long EDGE_INSERTED = 1L << 2;

	/**
	 * Flag denoting a graph is removed from a graph manager.
	 */
	public static final long GRAPH_REMOVED = 1L << 3;

	/**
	 * Flag denoting a node is removed from a graph.
	 */
	public static final long NODE_REMOVED = 1L << 4;

	/**
	 * Flag denoting an edge is removed from a graph.
	 */
	public static final long EDGE_REMOVED = 1L << 5;

	/**
	 * Flag denoting a graph is discarded.
	 */
	public static final long GRAPH_DISCARDED = 1L << 6;

	/**
	 * Flag denoting a node is discarded.
	 */
	public static final long NODE_DISCARDED = 1L << 7;

	/**
	 * Flag denoting an edge is discarded.
	 */
	public static final long EDGE_DISCARDED = 1L << 8;

	/**
	 * Flag denoting the graph is renamed.
	 */
	public static final long GRAPH_RENAMED = 1L << 9;

	/**
	 * Flag denoting the node is renamed.
	 */
	public static final long NODE_RENAMED = 1L << 10;

	/**
	 * Flag denoting the edge is renamed.
	 */
	public static final long EDGE_RENAMED = 1L << 11;

	/**
	 * Flag denoting the end nodes of an edge is changed. The old end node and
	 * new end node can be obtained in the event.
	 */
	public static final long EDGE_ENDNODE_CHANGED = 1L << 12;

	/**
	 * Flag denoting a child graph is assigned to a node.
	 */
	public static final long CHILD_GRAPH_ASSIGNED_TO_NODE = 1L << 13;

	/**
	 * Flag denoting a child graph is assigned to a edge.
	 */
	public static final long CHILD_GRAPH_ASSIGNED_TO_EDGE = 1L << 14;

	/**
	 * Flag denoting a child graph is unassigned from a node.
	 */
	public static final long CHILD_GRAPH_UNASSIGNED_FROM_NODE = 1L << 15;

	/**
	 * Flag denoting a child graph is unassigned from an edge.
	 */
	public static final long CHILD_GRAPH_UNASSIGNED_FROM_EDGE = 1L << 16;

	/**
	 * Flag denoting a graph attribute is changed.
	 */
	public static final long GRAPH_ATTRIBUTE_CHANGED = 1L << 17;

	/**
	 * Flag denoting a node attribute is changed.
	 */
	public static final long NODE_ATTRIBUTE_CHANGED = 1L << 18;

	/**
	 * Flag denoting an edge attribute is changed.
	 */
	public static final long EDGE_ATTRIBUTE_CHANGED = 1L << 19;

	/**
	 * Flag denoting any graph objects are inserted.
	 */
	public static final long ANY_INSERTED = GRAPH_INSERTED | NODE_INSERTED
			| EDGE_INSERTED;

	/**
	 * Flag denoting any graph objects are removed.
	 */
	public static final long ANY_REMOVED = GRAPH_REMOVED | NODE_REMOVED
			| EDGE_REMOVED;

	/**
	 * Flag denoting any graph objects are discarded.
	 */
	public static final long ANY_DISCARDED = GRAPH_DISCARDED | NODE_DISCARDED
			| EDGE_DISCARDED;

	/**
	 * Flag denoting any graph objects are renamed.
	 */
	public static final long ANY_RENAMED = GRAPH_RENAMED | NODE_RENAMED
			| EDGE_RENAMED;

	/**
	 * Flag denoting any child graphs are assigned to graph elements.
	 */
	public static final long ANY_CHILD_GRAPH_ASSIGNED = CHILD_GRAPH_ASSIGNED_TO_NODE
			| CHILD_GRAPH_ASSIGNED_TO_EDGE;

	/**
	 * Flag denoting any child graphs are unassigned from graph elements.
	 */
	public static final long ANY_CHILD_GRAPH_UNASSIGNED = CHILD_GRAPH_UNASSIGNED_FROM_NODE
			| CHILD_GRAPH_UNASSIGNED_FROM_EDGE;

	/**
	 * Flag denoting any graph/node/edge attribute values are changed.
	 */
	public static final long ANY_ATTRIBUTE_CHANGED = GRAPH_ATTRIBUTE_CHANGED
			| NODE_ATTRIBUTE_CHANGED | EDGE_ATTRIBUTE_CHANGED;

	/**
	 * Flag denoting any events on the graph happen.
	 */
	public static final long ANY_GRAPH = GRAPH_INSERTED | GRAPH_REMOVED
			| GRAPH_DISCARDED | GRAPH_RENAMED | GRAPH_ATTRIBUTE_CHANGED;

	/**
	 * Flag denoting any events on the nodes happen.
	 */
	public static final long ANY_NODE = NODE_INSERTED | NODE_REMOVED
			| NODE_DISCARDED | NODE_RENAMED | CHILD_GRAPH_ASSIGNED_TO_NODE
			| CHILD_GRAPH_UNASSIGNED_FROM_NODE | NODE_ATTRIBUTE_CHANGED;

	/**
	 * Flag denoting any events on the edges happen.
	 */
	public static final long ANY_EDGE = EDGE_INSERTED | EDGE_REMOVED
			| EDGE_ENDNODE_CHANGED | EDGE_DISCARDED | EDGE_RENAMED
			| CHILD_GRAPH_ASSIGNED_TO_EDGE | CHILD_GRAPH_UNASSIGNED_FROM_EDGE
			| EDGE_ATTRIBUTE_CHANGED;
}
