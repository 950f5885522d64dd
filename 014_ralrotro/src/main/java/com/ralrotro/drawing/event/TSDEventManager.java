package com.ralrotro.drawing.event;

import com.ralrotro.drawing.complexity.event.TSBaseComplexityChangeListener;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSVetoableComplexityChangeListener;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSVetoableChangeListener;

/**
 * The drawing-level implementation of the event manager.
 * 
 * <p>
 * The TSEventManager class manages the event mechanism in the library.
 * Essentially, each event manager keeps lists of event listeners, hereafter
 * known as <b>listeners</b>, and the objects in the graph that these listeners
 * are interested in, hereafter known as listener <b>sources</b>. Each listener
 * "listens" to one or more predefined event types associated with a
 * "registered" source. For example, one might have a listener that is
 * interested in when a node or edge is being folded or unfolded.
 * <p>
 * For each source/listener pair, the listener notes the predefined types of
 * event that it listens to as well as the interested source object that
 * generates events of those types. This class adds drawing change, complexity
 * change and layout events to the event classes handled by the base manager.
 * 
 * @see TSEventManager
 * @see TSBaseDrawingChangeListener
 *
 */
public class TSDEventManager extends TSEventManager {

    // ===========================================================================
    // Members
    // ===========================================================================
    /**
     * The singleton discard listener
     */
    protected DiscardListener discardListener = new DiscardListener();

    private static final long serialVersionUID = 1L;

    // ===========================================================================
    // Operations
    // ===========================================================================
    // Override
    /**
     * The version of this class registers all the default event classes:
     * 
     * @see TSComplexityChangeEvent
     * @see TSDrawingChangeEvent
     * @see TSLayoutEvent
     */
    protected void registerDefaultEventClasses() {
        // Base event classes are registered first. These three are added after them so that
        // drawing, complexity and layout listeners can be attached to sources.
        super.registerDefaultEventClasses();
        registerEventClass(drawingChangeEventClass);
        registerEventClass(complexityChangeEventClass);
        registerEventClass(layoutEventClass);
    }

    /**
     * Also adds the discard listener to the source object, listening to its
     * label, bend and connector discard events.
     * 
     * @see #discardListener
     */
    public void registerDiscardableEventSource(TSGraphObject sourceObject) {
        // The mask is BEND_DISCARDED|LABEL_DISCARDED|CONNECTOR_DISCARDED = 0x100|0x80|0x200 =
        // 0x380. When such an object is discarded, every listener registered for it is dropped.
        super.registerDiscardableEventSource(sourceObject);

        // Add our listener
        addDrawingChangeListener(sourceObject, discardListener,
                TSDrawingChangeEvent.BEND_DISCARDED | TSDrawingChangeEvent.LABEL_DISCARDED
                        | TSDrawingChangeEvent.CONNECTOR_DISCARDED);
    }

    public void addDrawingChangeListener(TSGraphObject sourceObject, TSBaseDrawingChangeListener listener,
            long registrationTypeFlags) {
        // The event class picks which listener table the registration goes into. A drawing
        // listener added here never receives complexity or layout events.
        addListener(sourceObject, listener, registrationTypeFlags, drawingChangeEventClass);
    }

    public void addDrawingChangeListener(TSGraphObject sourceObject, TSBaseDrawingChangeListener listener) {
        // -1L has all 64 bits set, so the listener matches every drawing-change type, including
        // types outside any ANY_ group. The same all-bits mask is the default in the overloads
        // below.
        addDrawingChangeListener(sourceObject, listener, -1L);
    }

    public void removeDrawingChangeListener(TSGraphObject sourceObject, TSBaseDrawingChangeListener listener,
            long registrationTypeFlags) {
        removeListener(sourceObject, listener, registrationTypeFlags, drawingChangeEventClass);
    }

    public void removeDrawingChangeListener(TSGraphObject sourceObject, TSBaseDrawingChangeListener listener) {
        removeDrawingChangeListener(sourceObject, listener, -1L);
    }

    public void removeAllDrawingChangeListeners(TSGraphObject sourceObject) {
        removeAllDrawingChangeListeners(sourceObject, -1L);
    }

    public void removeAllDrawingChangeListeners(TSGraphObject sourceObject, long registrationTypeFlags) {
        removeAllListeners(sourceObject, registrationTypeFlags, drawingChangeEventClass);
    }

    public void addComplexityChangeListener(TSGraphObject sourceObject, TSBaseComplexityChangeListener listener,
            long registrationTypeFlags) {
        addListener(sourceObject, listener, registrationTypeFlags, complexityChangeEventClass);
    }

    public void addComplexityChangeListener(TSGraphObject sourceObject, TSBaseComplexityChangeListener listener) {
        addComplexityChangeListener(sourceObject, listener, -1L);
    }

    public void removeComplexityChangeListener(TSGraphObject sourceObject, TSBaseComplexityChangeListener listener,
            long registrationTypeFlags) {
        removeListener(sourceObject, listener, registrationTypeFlags, complexityChangeEventClass);
    }

    public void removeComplexityChangeListener(TSGraphObject sourceObject, TSBaseComplexityChangeListener listener) {
        removeComplexityChangeListener(sourceObject, listener, -1L);
    }

    public void removeAllComplexityChangeListeners(TSGraphObject sourceObject) {
        removeAllComplexityChangeListeners(sourceObject, -1L);
    }

    public void removeAllComplexityChangeListeners(TSGraphObject sourceObject, long registrationTypeFlags) {
        removeAllListeners(sourceObject, registrationTypeFlags, complexityChangeEventClass);
    }

    // Override
    /**
     * Also fires notification to vetoable drawing change and complexity change
     * listeners.
     */
    protected boolean fireVeto(TSVetoableChangeListener listener, TSEvent event) {
        // Both the listener type and the event type must match before a cast. A vetoable drawing
        // listener given a complexity event falls through to the next branch or to the base class.
        // The listener's boolean is returned unchanged.
        if (listener instanceof TSVetoableDrawingChangeListener && event instanceof TSDrawingChangeEvent)

            return ((TSVetoableDrawingChangeListener) listener).drawingChanging((TSDrawingChangeEvent) event);
        else if (listener instanceof TSVetoableComplexityChangeListener && event instanceof TSComplexityChangeEvent)
            return ((TSVetoableComplexityChangeListener) listener).complexityChanging((TSComplexityChangeEvent) event);
        else
            return super.fireVeto(listener, event);
    }

    // ===========================================================================
    // Embedded Classes
    // ===========================================================================

    /**
     * This adapter listens to discard events and removes all listeners
     * registered for the discarded object.
     *
     */
    class DiscardListener extends TSDrawingChangeAdapter {

        private static final long serialVersionUID = 1L;

        /**
         * An inner (non-static) class, so drawingChanged can call the enclosing manager's
         * removeAllListeners.
         */
        public DiscardListener() {
        }

        /**
         * @see com.ralrotro.drawing.event.TSDrawingChangeAdapter#drawingChanged(com.ralrotro.drawing.event.TSDrawingChangeEventData)
         */
        public void drawingChanged(TSDrawingChangeEventData eventData) {
            // Drop every listener registered for the discarded object
            removeAllListeners(eventData.getSource());
        }
    }

    public void addLayoutListener(TSGraphManager gm, TSLayoutEventListener layoutListener) {
        // ANY_LAYOUT leaves out LAYOUT_PROGRESS_CHANGE, so this overload never delivers progress
        // events. Pass a mask that includes it to get them.
        addLayoutListener(gm, layoutListener, TSLayoutEvent.ANY_LAYOUT);
    }

    public void addLayoutListener(TSGraphManager gm, TSLayoutEventListener layoutListener, long registrationTypes) {
        addListener(gm, layoutListener, registrationTypes, layoutEventClass);
    }

    public void removeLayoutListener(TSGraphManager gm, TSLayoutEventListener layoutListener) {
        removeLayoutListener(gm, layoutListener, TSLayoutEvent.ANY_LAYOUT);
    }

    public void removeLayoutListener(TSGraphManager gm, TSLayoutEventListener layoutListener, long registrationTypes) {
        removeListener(gm, layoutListener, registrationTypes, layoutEventClass);
    }

    /**
     * These are static, so they are set when the class is initialized, before any constructor
     * runs. They are therefore already non-null whenever registerDefaultEventClasses is called.
     */
    private static Class drawingChangeEventClass = TSDrawingChangeEvent.class;
    private static Class complexityChangeEventClass = TSComplexityChangeEvent.class;
    private static Class layoutEventClass = TSLayoutEvent.class;
}
