package com.ralrotro.drawing.complexity.event;

import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/**
 * An event that is raised whenever the complexity of a graph(i.e. number of folded / unfolded/ hidden/ unhidden nodes and
 * edges etc. ) changes.
 * <p>
 * Events of this type are derived from the predefined types of
 * <code>TSComplexityChangeListener</code> listeners. These listeners include:
 * <ul>
 * 
 * <li>
 * <code>TSComplexityChangeListener</code> - Listens for when the complexity of
 * an object has changed or is about to change (if the listener is an instance
 * of <code>TSVetoableComplexityChangeListener</code>).
 * </ul>
 * 
 * @see TSComplexityChangeListener
 */
public class TSComplexityChangeEvent extends TSEvent implements TSEventNotificationDispatch {

    // ===========================================================================
    // Fields, Enums and Constants
    // ===========================================================================
    /**
     * static array of TS supported predefined listener types.
     */

    protected static Class[] supportedListeners = { TSComplexityChangeListener.class };

    private static final long serialVersionUID = 1L;

    /**
     * This event occurs when a node is expanded.
     */
    public static final long NODE_EXPANDED = 0x01L;

    /**
     * This event occurs when a node is collapsed.
     */
    public static final long NODE_COLLAPSED = 0x02L;

    /**
     * This event occurs when a node is folded.
     */
    public static final long NODE_FOLDED = 0x04L;

    /**
     * This event occurs when an edge is folded.
     */
    public static final long EDGE_FOLDED = 0x08L;

    /**
     * This event occurs when a node is unfolded.
     */
    public static final long NODE_UNFOLDED = 0x0010L;

    /**
     * This event occurs when an edge is unfolded.
     */
    public static final long EDGE_UNFOLDED = 0x0020L;

    /**
     * This event occurs when a node is hidden.
     */
    public static final long NODE_HIDDEN = 0x0040L;

    /**
     * This event occurs when an edge is hidden.
     */
    public static final long EDGE_HIDDEN = 0x0080L;

    /**
     * This event occurs when a node is unhidden.
     */
    public static final long NODE_UNHIDDEN = 0x0100L;

    /**
     * This event occurs when an edge is unhidden.
     */
    public static final long EDGE_UNHIDDEN = 0x0200L;

    /**
     * This event combines both node and edge folded events.
     */
    public static final long ANY_FOLDED = NODE_FOLDED | EDGE_FOLDED;

    /**
     * This event combines both node and edge unfolded events.
     */
    public static final long ANY_UNFOLDED = NODE_UNFOLDED | EDGE_UNFOLDED;

    /**
     * This event combines both node and edge hidden events.
     */
    public static final long ANY_HIDDEN = NODE_HIDDEN | EDGE_HIDDEN;

    /**
     * This event combines both node and edge unhidden events.
     */
    public static final long ANY_UNHIDDEN = NODE_UNHIDDEN | EDGE_UNHIDDEN;

    /**
     * This event combines all node events (expanded, collapsed, folded,
     * unfolded, hidden, and unhidden).
     */
    public static final long ANY_NODE = NODE_EXPANDED | NODE_COLLAPSED | NODE_FOLDED | NODE_UNFOLDED | NODE_HIDDEN
            | NODE_UNHIDDEN;

    /**
     * This event combines all edge events (folded, unfolded, hidden, and
     * unhidden).
     */
    public static final long ANY_EDGE = EDGE_FOLDED | EDGE_UNFOLDED | EDGE_HIDDEN | EDGE_UNHIDDEN;

    // ===========================================================================
    // Initialization
    // ===========================================================================

    /**
     * Initializes the type and data of this event.
     */
    public TSComplexityChangeEvent(long type, TSComplexityChangeEventData data) {
        // Nothing here checks that type is a single flag. The constants above are distinct powers
        // of two, so they can be OR-ed into registration masks. ANY_NODE is
        // 0x01|0x02|0x04|0x10|0x40|0x100 = 0x157 and ANY_EDGE is 0x08|0x20|0x80|0x200 = 0x2A8. The
        // two masks share no bit, so one AND tells a node change from an edge change.
        super(type, data);
    }

    // ===========================================================================
    // Interface Implementation -- TSEventNotificationDispatch
    // ===========================================================================
    public void fireNotification(EventListener listener) {
        ((TSComplexityChangeListener) listener).complexityChanged(this);
    }

    /**
     * Returns the shared static array itself, so a change to it affects every complexity event.
     * fireNotification casts each listener to TSComplexityChangeListener, so a listener of another
     * type fails with ClassCastException.
     */
    public Class[] getSupportedDispatchListeners() {
        return supportedListeners;
    }
}
