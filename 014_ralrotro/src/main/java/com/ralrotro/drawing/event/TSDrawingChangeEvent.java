package com.ralrotro.drawing.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/**
 * An event that is raised whenever the state of a graph / edge / node etc
 * changes.
 * <p>
 * Events of this type are derived from the predefined types of
 * <code>TSBaseDrawingChangeListener</code> listeners. These listeners include:
 * <ul>
 * 
 * <li>
 * <code>TSDrawingChangeListener</code> - Listens for when the visible
 * appearance of an object has changed or is about to change (if the listener is
 * an instance of <code>TSVetoableDrawingChangeListener</code>).
 * </ul>
 * 
 * @see TSDrawingChangeListener
 * @see TSVetoableDrawingChangeListener
 * 
 */
public class TSDrawingChangeEvent extends TSEvent implements TSEventNotificationDispatch {

    // ===========================================================================
    // Fields, Enums and Constants
    // ===========================================================================

    /**
     * static array of TS supported predefined listener types.
     */
    protected static Class[] supportedListeners = { TSDrawingChangeListener.class };

    /**
     * This event occurs when the main display graph is changed. It contains
     * both the old and new graphs in its event data object.
     */
    public static final long MAIN_DISPLAY_GRAPH_CHANGED = 0x0000000000000001L;

    /**
     * This event occurs when a label is added.
     */
    public static final long LABEL_INSERTED = 0x0000000000000002L;

    /**
     * This event occurs when a bend is added.
     */
    public static final long BEND_INSERTED = 0x0000000000000004L;

    /**
     * This event occurs when a connector is added.
     */
    public static final long CONNECTOR_INSERTED = 0x0000000000000008L;

    /**
     * This event occurs when a label is removed.
     */
    public static final long LABEL_REMOVED = 0x0000000000000010L;

    /**
     * This event occurs when a bend is removed.
     */
    public static final long BEND_REMOVED = 0x0000000000000020L;

    /**
     * This event occurs when a connector is removed.
     */
    public static final long CONNECTOR_REMOVED = 0x0000000000000040L;

    /**
     * This event occurs when a label is discarded.
     */
    public static final long LABEL_DISCARDED = 0x0000000000000080L;

    /**
     * This event occurs when a bend is discarded.
     */
    public static final long BEND_DISCARDED = 0x0000000000000100L;

    /**
     * This event occurs when a connector is discarded.
     */
    public static final long CONNECTOR_DISCARDED = 0x0000000000000200L;

    /**
     * This event occurs when a label is renamed.
     */
    public static final long LABEL_RENAMED = 0x0000000000000400L;

    /**
     * This event occurs when a connector is renamed.
     */
    public static final long CONNECTOR_RENAMED = 0x0000000000000800L;

    /**
     * This event occurs when a node is moved.
     */
    public static final long NODE_MOVED = 0x0000000000001000L;

    /**
     * This event occurs when a label is moved.
     */
    public static final long LABEL_MOVED = 0x0000000000002000L;

    /**
     * This event occurs when a bend is moved.
     */
    public static final long BEND_MOVED = 0x0000000000004000L;

    /**
     * This event occurs when a connector is moved.
     */
    public static final long CONNECTOR_MOVED = 0x0000000000008000L;

    /**
     * This event occurs when a node is resized.
     */
    public static final long NODE_RESIZED = 0x0000000000010000L;

    /**
     * This event occurs when a label is resized.
     */
    public static final long LABEL_RESIZED = 0x0000000000020000L;

    /**
     * This event occurs when a connector is resized.
     */
    public static final long CONNECTOR_RESIZED = 0x0000000000040000L;

    /**
     * This event occurs when the shape of a node is changed.
     */
    public static final long NODE_SHAPE_CHANGED = 0x0000000000080000L;

    /**
     * This event occurs when the shape of a connector is changed.
     */
    public static final long CONNECTOR_SHAPE_CHANGED = 0x0000000000100000L;

    /**
     * This event occurs when an end connector of an edge is changed. It
     * contains both the old and new end connectors in its event data object.
     */
    public static final long EDGE_ENDCONNECTOR_CHANGED = 0x0000000000200000L;

    /**
     * This event occurs when the margins of the graph have changed.
     */
    public static final long MARGINS_CHANGED = 0x0000000000400000L;

    /**
     * This event occurs when the graph bounds are changed.
     */
    public static final long GRAPH_BOUNDS_CHANGED = 0x0000000000800000L;

    /**
     * This event occurs when the entire graph has gone through a change.
     */
    public static final long GLOBAL_CHANGE = 0x0000000001000000L;

    /**
     * This event occurs when an attribute of a label changes.
     */
    public static final long LABEL_ATTRIBUTE_CHANGED = 0x0000000002000000L;

    /**
     * This event occurs when an attribute of a connector changes.
     */
    public static final long CONNECTOR_ATTRIBUTE_CHANGED = 0x0000000004000000L;

    /**
     * 0x02|0x04|0x08 = 0x0E. Nodes and edges have no inserted flag of their own; only labels,
     * bends and connectors do.
     */
    public static final long ANY_INSERTED = LABEL_INSERTED | BEND_INSERTED | CONNECTOR_INSERTED;

    public static final long ANY_REMOVED = LABEL_REMOVED | BEND_REMOVED | CONNECTOR_REMOVED;

    /**
     * 0x80|0x100|0x200 = 0x380. This is the same mask the discard listener registers for.
     */
    public static final long ANY_DISCARDED = LABEL_DISCARDED | BEND_DISCARDED | CONNECTOR_DISCARDED;

    public static final long ANY_RENAMED = LABEL_RENAMED | CONNECTOR_RENAMED;

    /**
     * 0x1000|0x2000|0x4000|0x8000 = 0xF000.
     */
    public static final long ANY_MOVED = NODE_MOVED | LABEL_MOVED | BEND_MOVED | CONNECTOR_MOVED;

    /**
     * Includes GRAPH_BOUNDS_CHANGED, so graph-bounds events also satisfy the size and bounds
     * getters in the event data. 0x10000|0x20000|0x40000|0x800000 = 0x870000.
     */
    public static final long ANY_RESIZED = NODE_RESIZED | LABEL_RESIZED | CONNECTOR_RESIZED | GRAPH_BOUNDS_CHANGED;

    public static final long ANY_ATTRIBUTE_CHANGED = LABEL_ATTRIBUTE_CHANGED | CONNECTOR_ATTRIBUTE_CHANGED;

    /**
     * 0x1000|0x10000|0x80000 = 0x91000.
     */
    public static final long ANY_NODE = NODE_MOVED | NODE_RESIZED | NODE_SHAPE_CHANGED;

    /**
     * A single bit, 0x200000.
     */
    public static final long ANY_EDGE = EDGE_ENDCONNECTOR_CHANGED;

    public static final long ANY_LABEL = LABEL_INSERTED | LABEL_REMOVED | LABEL_DISCARDED | LABEL_RENAMED | LABEL_MOVED
            | LABEL_RESIZED | LABEL_ATTRIBUTE_CHANGED;

    public static final long ANY_BEND = BEND_INSERTED | BEND_REMOVED | BEND_DISCARDED | BEND_MOVED;

    /**
     * MAIN_DISPLAY_GRAPH_CHANGED, MARGINS_CHANGED and GLOBAL_CHANGE belong to no ANY_ group. Only
     * an explicit flag or the all-bits mask -1L registers for them. The flags use bits 0 to 26,
     * leaving the upper bits of the long free.
     */
    public static final long ANY_CONNECTOR = CONNECTOR_INSERTED | CONNECTOR_REMOVED | CONNECTOR_DISCARDED
            | CONNECTOR_RENAMED | CONNECTOR_MOVED | CONNECTOR_RESIZED | CONNECTOR_SHAPE_CHANGED
            | CONNECTOR_ATTRIBUTE_CHANGED;

    private static final long serialVersionUID = 1L;

    // ===========================================================================
    // Initialization
    // ===========================================================================
    /**
     * Constructs an event with the given type and data.
     */
    public TSDrawingChangeEvent(long type, TSDrawingChangeEventData data) {
        // The data getters test some types with == rather than a mask, so an event built with
        // several flags OR-ed together would not match those getters.
        super(type, data);
    }

    // ===========================================================================
    // Listener Information
    // ===========================================================================
    /**
     * Notifies the given listener object of the event.
     */
    public void fireNotification(EventListener listener) {
        ((TSDrawingChangeListener) listener).drawingChanged(this);
    }

    /**
     * Returns the shared static array itself. fireNotification casts to TSDrawingChangeListener,
     * so only that listener type can be dispatched to.
     */
    public Class[] getSupportedDispatchListeners() {
        return supportedListeners;
    }
}
