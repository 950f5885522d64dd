package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.interactive.event.TSUndoRedoEvent;
import com.ralrotro.interactive.event.TSUndoRedoEventListener;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeListener;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeListener;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeListener;
import com.ralrotro.util.event.TSVetoableChangeListener;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * The <i>toolkit</i> event manager, used by <tt>ToolKit</tt> to register and
 * notify listeners about events. This event management mechanism is provided to
 * enable listeners to react to ToolKit events in a consistent manner.
 * 
 * <p>
 * This class contains type-specific methods for adding, removing and removing
 * all listeners of different types. The methods only accept listener objects,
 * but internally they are broken out according to the type of events of
 * interest to the listener. Listeners may belong to one or more of these
 * types.
 * 
 */
public class TSEEventManager extends TSDEventManager
{
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     *
     */
    public TSEEventManager()
    {
        super();
        // Plain firing is switched on from the start, so listeners added to a new manager are
        // notified without further setup.
        setFireEvents(true);
        // Vetoable firing is a separate switch from plain firing and is turned on here as well.
        // fireVeto below relies on it.
        setFireVetoableEvents(true);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.drawing.event.TSDEventManager#registerDefaultEventClasses()
     */
    protected void registerDefaultEventClasses()
    {
        // The superclass classes are registered first, and this class adds its eight on top. The
        // static class fields used below are set during class initialization, so they are non-null
        // even if this runs from within the superclass constructor.
        super.registerDefaultEventClasses();

        // Each class registered here is the key that the matching add, remove and removeAll
        // methods pass to the base manager.
        registerEventClass(serviceInputChangeEventClass);
        registerEventClass(constraintChangeEventClass);
        registerEventClass(viewportChangeEventClass);
        registerEventClass(selectionChangeEventClass);
        registerEventClass(propertyChangeEventClass);
        registerEventClass(modeChangeEventClass);
        registerEventClass(preferenceChangeEventClass);
        // TSUndoRedoEvent is registered here, but undo and redo listeners are keyed on a graph
        // manager's event manager rather than on the graph manager. See addUndoRedoListener.
        registerEventClass(undoRedoEventClass);
    }

    /**
     * Registers the specified object as a client of the <tt>TSEViewportChangeEvent</tt> event that
     * occurs any time the viewport was changed.
     * 
     * <p>
     * The listener will receive a notification every time the viewport was
     * changed.
     * 
     * <p>
     * If <tt>source</tt> is not <code>null</code>, the <tt>listener</tt> object
     * will only be notified when an event is triggered on this <tt>source</tt>
     * object. In addition, the event is not triggered if the
     * <tt>privateEventsEnabled</tt> variable of the event manager is set to
     * <code>false</code>.
     * 
     * <p>
     * As noted in the {@link com.ralrotro.util.event.TSEventManager}
     * documentation, if <code>source</code> is set to <code>null</code>,
     * <tt>listener</tt> object will be notified of the event any time it
     * occurs.
     * 
     * @param source
     *            Object whose viewport you want to monitor.
     * @param listener
     *            A handler for the viewport change event.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void addViewportChangeListener( Object source, TSEViewportChangeListener listener,
        long threadInputTimeout )
    {
        // The event class is part of the lookup key. Removal must pass the same source and the
        // same class for the listener to be found.
        addListener( source, listener, threadInputTimeout, viewportChangeEventClass );
    }

    /**
     * Registers the specified object as a client of the
     * <tt>TSEViewportChangeEvent</tt>event that occurs any time the viewport
     * changes.
     * 
     * <p>
     * The listener will receive a notification every time the viewport was
     * changed.
     * 
     * <p>
     * If <tt>source</tt> is not <code>null</code>, the <tt>listener</tt> object
     * will only be notified when an event is triggered on this <tt>source</tt>
     * object. In addition, the event is not triggered if the
     * <tt>privateEventsEnabled</tt> variable of the event manager is set to
     * <code>false</code>.
     * 
     * <p>
     * As noted in the {@link com.ralrotro.util.event.TSEventManager}
     * documentation, if <code>source</code> is set to <code>null</code>,
     * <tt>listener</tt> object will be notified of the event any time it
     * occurs.
     * 
     * @param source
     *            Object whose viewport you want to monitor.
     * @param listener
     *            A handler for the viewport change event.
     */
    public void addViewportChangeListener( Object source, TSEViewportChangeListener listener )
    {
        // Every short overload in this class passes -1 as the default timeout, except the undo and
        // redo ones, which pass 30.
        addViewportChangeListener( source, listener, -1 );
    }

    /**
     * Removes the specified object as a client of the
     * <tt>TSEViewportChangeEvent</tt> event that occurs any time the viewport
     * changes.
     * 
     * <p>
     * After getting this method the client will no longer receive notifications
     * when the event occurs.
     * 
     * @param source
     *            Object whose viewport you want to monitor.
     * @param listener
     *            An existing TSEViewportChangeListener event handler triggered
     *            when a viewport change is detected.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void removeViewportChangeListener( Object source,
        TSEViewportChangeListener listener, long threadInputTimeout )
    {
        // source must match the one given when adding. A listener added for a specific source is
        // not removed by passing null, or any other object, here.
        removeListener( source, listener, threadInputTimeout, viewportChangeEventClass );
    }

    /**
     * Removes the specified object as a client of the
     * <tt>TSEViewportChangeEvent</tt> event that occurs any time the viewport
     * changes.
     * 
     * <p>
     * After getting this method the client will no longer receive notifications
     * when the event occurs.
     * 
     * @param source
     *            Object whose viewport you want to monitor.
     * @param listener
     *            An existing TSEViewportChangeListener event handler triggered
     *            when a viewport change is detected.
     */
    public void removeViewportChangeListener( Object source, TSEViewportChangeListener listener )
    {
        // This passes the same -1 default as the add overload.
        removeViewportChangeListener( source, listener, -1 );
    }

    /**
     * Removes all clients of the <tt>TSEViewportChangeEvent</tt>viewport change
     * event. After getting this method none of the registered listeners will
     * receive notifications when the event occurs.
     * 
     * @param source
     *            Object whose viewport you want to monitor.
     */
    public void removeAllViewportChangeListeners( Object source )
    {
        // This delegates to the two-argument form with -1.
        removeAllViewportChangeListeners( source, -1 );
    }

    /**
     * Removes all clients of the <tt>TSEViewportChangeEvent</tt>viewport change
     * event. After getting this method none of the registered listeners will
     * receive notifications when the event occurs.
     * 
     * @param source
     *            Object whose viewport you want to monitor.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void removeAllViewportChangeListeners( Object source, long threadInputTimeout )
    {
        // Only viewport listeners for this source are removed. Listeners of other event classes on
        // the same source stay registered.
        removeAllListeners( source, threadInputTimeout, viewportChangeEventClass );
    }

    /**
     * Registers the specified object as a client of the selection change event
     * that occurs any time the items selected in the drawing were changed.
     * 
     * <p>
     * The listener will receive a notification every time the selection set was
     * changed.
     * 
     * <p>
     * If <tt>source</tt> is not <code>null</code>, the <tt>listener</tt> object
     * will only be notified when an event is triggered on this <tt>source</tt>
     * object. In addition, the event is not triggered if the
     * <tt>privateEventsEnabled</tt> variable of the event manager is set to
     * <code>false</code>.
     * 
     * <p>
     * As noted in the {@link com.ralrotro.util.event.TSEventManager}
     * documentation, if <code>source</code> is set to <code>null</code>,
     * <tt>listener</tt> object will be notified of the event any time it
     * occurs.
     * 
     * @param source
     *            Object whose selection you want to monitor.
     * @param listener
     *            A handler for the selection change event.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void addSelectionChangeListener( Object source, TSEBaseSelectionChangeListener listener,
        long threadInputTimeout )
    {
        // The parameter type is TSEBaseSelectionChangeListener, so listeners with only the base
        // selection callbacks can register. The vetoable variant is recognised later in fireVeto.
        addListener( source, listener, threadInputTimeout, selectionChangeEventClass );
    }

    /**
     * Registers the specified object as a client of the selection change event
     * that occurs any time the items selected in the drawing were changed.
     * 
     * <p>
     * The listener will receive a notification every time the selection set was
     * changed.
     * 
     * <p>
     * If <tt>source</tt> is not <code>null</code>, the <tt>listener</tt> object
     * will only be notified when an event is triggered on this <tt>source</tt>
     * object. In addition, the event is not triggered if the
     * <tt>privateEventsEnabled</tt> variable of the event manager is set to
     * <code>false</code>.
     * 
     * <p>
     * As noted in the {@link com.ralrotro.util.event.TSEventManager}
     * documentation, if <code>source</code> is set to <code>null</code>,
     * <tt>listener</tt> object will be notified of the event any time it
     * occurs.
     * 
     * @param source
     *            Object whose selection you want to monitor.
     * @param listener
     *            A handler for the selection change event.
     */
    public void addSelectionChangeListener( Object source, TSEBaseSelectionChangeListener listener )
    {
        // This passes -1 as the timeout, matching the other selection overloads.
        addSelectionChangeListener( source, listener, -1 );
    }

    /**
     * Removes the specified object as a client of the selection change event
     * triggered when the selection set is changed.
     * 
     * @param source
     *            Object whose selection you want to monitor.
     * @param listener
     *            An existing TSESelectionChangeListener event handler triggered
     *            when a selection set change is detected.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void removeSelectionChangeListener( Object source,
        TSEBaseSelectionChangeListener listener, long threadInputTimeout )
    {
        // Removal is keyed on the same selection event class used when adding.
        removeListener( source, listener, threadInputTimeout, selectionChangeEventClass );
    }

    /**
     * Removes the specified object as a client of the selection change event
     * triggered when the selection set is changed.
     * 
     * @param source
     *            Object whose selection you want to monitor.
     * @param listener
     *            An existing TSESelectionChangeListener event handler triggered
     *            when a selection set change is detected.
     */
    public void removeSelectionChangeListener( Object source,
        TSEBaseSelectionChangeListener listener )
    {
        // This passes the same -1 default as the add overload.
        removeSelectionChangeListener( source, listener, -1 );
    }

    /**
     * Removes all clients receiving notification when the selection set is
     * changed.
     * 
     * @param source
     *            Object whose selection you want to monitor.
     */
    public void removeAllSelectionChangeListeners( Object source )
    {
        // This delegates to the two-argument form with -1.
        removeAllSelectionChangeListeners( source, -1 );
    }

    /**
     * Removes all clients receiving notification when the selection set is
     * changed.
     * 
     * @param source
     *            Object whose selection you want to monitor.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void removeAllSelectionChangeListeners( Object source, long threadInputTimeout )
    {
        // Only selection listeners are removed. Other event classes registered for source are
        // kept.
        removeAllListeners( source, threadInputTimeout, selectionChangeEventClass );
    }

    /**
     * Registers the specified object as a client of the
     * <tt>TSEPropertyChangeEvent</tt>.
     * 
     * <p>
     * The listener will receive a notification every time a property of the
     * graph object is changed.
     * 
     * <p>
     * If <tt>source</tt> is not <code>null</code>, the <tt>listener</tt> object
     * will only be notified when an event is triggered on this graph object. In
     * addition, the event is not triggered if the <tt>privateEventsEnabled</tt>
     * variable of the event manager is set to <code>false</code>.
     *
     * <p>
     * As noted in the {@link com.ralrotro.util.event.TSEventManager}
     * documentation, if <code>source</code> is set to
     * <code>null</code>, <tt>listener</tt> object will be notified of the event
     * any time it occurs.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     * @param listener
     *            A handler for the property change event.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void addPropertyChangeListener( TSGraphObject source, TSEPropertyChangeListener listener,
        long threadInputTimeout )
    {
        // source is typed TSGraphObject here, unlike the viewport and mode methods, which accept
        // any Object.
        addListener( source, listener, threadInputTimeout, propertyChangeEventClass );
    }

    /**
     * Registers the specified object as a client of the
     * <tt>TSEPropertyChangeEvent</tt>.
     * 
     * <p>
     * The listener will receive a notification every time a property of the
     * graph object is changed.
     * 
     * <p>
     * If <tt>source</tt> is not <code>null</code>, the <tt>listener</tt> object
     * will only be notified when an event is triggered on this graph object. In
     * addition, the event is not triggered if the <tt>privateEventsEnabled</tt>
     * variable of the event manager is set to <code>false</code>.
     *
     * <p>
     * As noted in the {@link com.ralrotro.util.event.TSEventManager}
     * documentation, if <code>source</code> is set to
     * <code>null</code>, <tt>listener</tt> object will be notified of the event
     * any time it occurs.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     * @param listener
     *            A handler for the property change event.
     */
    public void addPropertyChangeListener( TSGraphObject source, TSEPropertyChangeListener listener )
    {
        // This passes -1 as the timeout, like the other property overloads.
        addPropertyChangeListener( source, listener, -1 );
    }

    /**
     * Removes the specified <tt>TSEPropertyChangeEvent</tt> listener from those
     * that are notified when the properties of the graph object that triggered
     * the event are changed.
     *
     * <p>
     * After getting this method, the listener's
     * {@link TSEPropertyChangeListener#propertyChanged(TSEPropertyChangeEvent)}
     * method will no longer be invoked when the property change event occurs.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     * @param listener
     *            An existing <tt>TSEPropertyChangeListener</tt> event handler
     *            triggered when a property change is detected.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void removePropertyChangeListener( TSGraphObject source,
        TSEPropertyChangeListener listener, long threadInputTimeout )
    {
        // The listener is found only under the same graph object and property event class used
        // when adding.
        removeListener( source, listener, threadInputTimeout, propertyChangeEventClass );
    }

    /**
     * Removes the specified <tt>TSEPropertyChangeEvent</tt> listener from those
     * that are notified when the properties of the graph object that triggered
     * the event are changed.
     * 
     * <p>
     * After getting this method, the listener's
     * {@link TSEPropertyChangeListener#propertyChanged(TSEPropertyChangeEvent)}
     * method will no longer be invoked when the property change event occurs.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     * @param listener
     *            A handler to a property change event.
     */
    public void removePropertyChangeListener( TSGraphObject source,
        TSEPropertyChangeListener listener )
    {
        // This passes the same -1 default as the add overload.
        removePropertyChangeListener( source, listener, -1 );
    }

    /**
     * Removes all <tt>TSEPropertyChangeEvent</tt> listeners from the list of
     * notification listeners when the properties of this graph object are
     * changed. After getting this method, none of the registered listeners will
     * receive such notifications.
     * 
     * @param source
     *            A graph object whose properties you want to monitor.
     */
    public void removeAllPropertyChangeListeners( TSGraphObject source )
    {
        // This delegates to the two-argument form with -1.
        removeAllPropertyChangeListeners( source, -1 );
    }

    /**
     * Removes all <tt>TSEPropertyChangeEvent</tt> listeners from the list of
     * notification listeners when the properties of this graph object are
     * changed. After getting this method, none of the registered listeners will
     * receive such notifications.
     * 
     * @param source
     *            A graph object whose properties you want to monitor.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void removeAllPropertyChangeListeners( TSGraphObject source, long threadInputTimeout )
    {
        // Only property listeners for this graph object are removed.
        removeAllListeners( source, threadInputTimeout, propertyChangeEventClass );
    }

    /**
     * Registers the specified object as a client of the
     * <tt>TSEModeChangeEvent</tt>.
     * 
     * <p>
     * The listener will receive a notification every time the run mode or the
     * grid is changed.
     * 
     * <p>
     * If <tt>source</tt> is not <code>null</code>, the <tt>listener</tt> object
     * will only be notified when an event is triggered on this object. In
     * addition, the event is not triggered if the <tt>privateEventsEnabled</tt>
     * variable of the event manager is set to <code>false</code>.
     * 
     * @param source
     *            This variable represents an object whose properties you want to
     *            monitor.
     * @param listener
     *            This variable represents a handler for the mode change
     *            event.
     * @param threadInputTimeout
     *            This variable represents a timeout value used in a
     *            multithreaded environment.
     */
    public void addModeChangeListener( Object source, TSEModeChangeListener listener,
        long threadInputTimeout )
    {
        // Only the event class is passed as a key, not an id. A listener registered here therefore
        // receives both RUN_MODE_CHANGED and GRID_CHANGED events.
        addListener( source, listener, threadInputTimeout, modeChangeEventClass );
    }

    /**
     * Registers the specified object as a client of the
     * <tt>TSEModeChangeEvent</tt>.
     * 
     * <p>
     * The listener will receive a notification every time the run mode or the
     * grid is changed.
     * 
     * <p>
     * If <tt>source</tt> is not <code>null</code>, the <tt>listener</tt> object
     * will only be notified when an event is triggered on this object. In
     * addition, the event is not triggered if the <tt>privateEventsEnabled</tt>
     * variable of the event manager is set to <code>false</code>.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     * @param listener
     *            A handler for the mode change event.
     */
    public void addModeChangeListener( Object source, TSEModeChangeListener listener )
    {
        // This passes -1 as the timeout, like the other mode overloads.
        addModeChangeListener( source, listener, -1 );
    }

    /**
     * Removes the specified <tt>TSEModeChangeEvent</tt> listener from those
     * that are notified when the mode of the object that triggered the event
     * is changed.
     * 
     * <p>
     * After getting this method, the listener's
     * {@link TSEModeChangeListener#modeChanged(TSEModeChangeEvent)} method will
     * no longer be invoked when the mode change event occurs.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     * @param listener
     *            An existing <tt>TSEModeChangeListener</tt> event handler
     *            triggered when a mode change is detected.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void removeModeChangeListener( Object source, TSEModeChangeListener listener,
        long threadInputTimeout )
    {
        // Removal needs the same source and the mode event class used when adding.
        removeListener( source, listener, threadInputTimeout, modeChangeEventClass );
    }

    /**
     * Removes the specified <tt>TSEModeChangeEvent</tt> listener from those
     * that are notified when the mode of the object that triggered the event
     * is changed.
     * 
     * <p>
     * After getting this method, the listener's
     * {@link TSEModeChangeListener#modeChanged(TSEModeChangeEvent)} method will
     * no longer be invoked when the mode change event occurs.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     * @param listener
     *            A handler to a mode change event.
     */
    public void removeModeChangeListener( Object source, TSEModeChangeListener listener )
    {
        // This passes the same -1 default as the add overload.
        removeModeChangeListener( source, listener, -1 );
    }

    /**
     * Removes all <tt>TSEModeChangeEvent</tt> listeners from the list of
     * notification listeners when the mode properties of this object are
     * changed. After getting this method, none of the registered listeners will
     * receive such notifications.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     */
    public void removeAllModeChangeListeners( Object source )
    {
        // This delegates to the two-argument form with -1.
        removeAllModeChangeListeners( source, -1 );
    }

    /**
     * Removes all <tt>TSEModeChangeEvent</tt> listeners from the list of
     * notification listeners when the mode properties of this object are
     * changed. After getting this method, none of the registered listeners will
     * receive such notifications.
     * 
     * @param source
     *            An object whose properties you want to monitor.
     * @param threadInputTimeout
     *            A timeout value used in a multithreaded environment.
     */
    public void removeAllModeChangeListeners( Object source, long threadInputTimeout )
    {
        // Only mode listeners for this source are removed.
        removeAllListeners( source, threadInputTimeout, modeChangeEventClass );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.drawing.event.TSDEventManager#fireVeto(com.ralrotro.util.event.TSVetoableChangeListener,
     *      com.ralrotro.util.event.TSEvent)
     */
    protected boolean fireVeto( TSVetoableChangeListener listener, TSEvent event )
    {
        // Both checks are needed. A vetoable selection listener can also receive other event
        // classes, and a selection event can reach listeners that are not vetoable selection
        // listeners. Every other pair goes to the superclass, so its veto handling still applies,
        // and the result of selectionChanging is returned as is.
        if (listener instanceof TSEVetoableSelectionChangeListener
            && event instanceof TSESelectionChangeEvent)
            return ((TSEVetoableSelectionChangeListener)listener).selectionChanging( (TSESelectionChangeEvent)event );
        else
            return super.fireVeto( listener, event );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.drawing.event.TSDEventManager#eventSourceDiscarded(java.lang.Object)
     */
    public void eventSourceDiscarded( Object source )
    {
        // The base manager drops the listeners keyed on source first.
        super.eventSourceDiscarded( source );
        // A graphical object's UI can itself be an event source, so its listeners are dropped
        // along with the object's. Sources that are not a TSEObject stop after the first call.
        if (source instanceof TSEObject)
        {
            TSObjectUI obj = ((TSEObject)source).getUI();
            // A null UI has nothing registered under it, so the second discard is skipped.
            if (obj != null)
                super.eventSourceDiscarded( obj );
        }
    }

    
    
    /**
     * Adds a service input listener for the given object.
     * @param object
     *             The object listener for which the listener to be added.
     * @param listener
     *             The listener to be added to the object.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void addServiceInputChangeListener(TSGraphObject object,
            TSServiceInputChangeListener listener, long threadInputTimeout)
    {
        // Service input listeners are keyed on the graph object together with the service input
        // event class.
        addListener(object, listener, threadInputTimeout, serviceInputChangeEventClass);
    }
    
    /**
     * Adds a service input listener for the given object.
     * 
     * @param object
     *             The object listener for which the listener to be added.
     * @param listener
     *             The listener to be added to the object.
     */
    public void addServiceInputChangeListener(TSGraphObject object,
            TSServiceInputChangeListener listener)
    {
        // This passes -1 as the timeout, like the other service input overloads.
        addServiceInputChangeListener(object, listener, -1);
    }
    
    /**
     * Removes a service input listener for the given object.
     * @param object
     *             The object listener for which the listener is to be removed.
     * @param listener
     *             The listener to be removed from the object.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void removeServiceInputChangeListener(TSGraphObject object,
            TSServiceInputChangeListener listener, long threadInputTimeout)
    {
        // The listener is found only under the same graph object used when adding.
        removeListener(object, listener, threadInputTimeout, serviceInputChangeEventClass);
    }
    
    /**
     * Removes a service input listener for the given object.
     * 
     * @param object
     *             The object listener for which the listener is to be removed.
     * @param listener
     *             The listener to be removed from the object.
     */
    public void removeServiceInputChangeListener(TSGraphObject object,
            TSServiceInputChangeListener listener)
    {
        // This passes the same -1 default as the add overload.
        removeServiceInputChangeListener(object, listener, -1);
    }
    
    /**
     * Removes all service input listener for the given object.
     * @param object
     *             The object listener for which the listeners are to be removed.
     */
    public void removeAllServiceInputChangeListeners(TSGraphObject object)
    {
        // This delegates to the two-argument form with -1.
        removeAllServiceInputChangeListeners(object, -1);
    }
    
    /**
     * Removes all service input listener for the given object.
     * @param object
     *             The object listener for which the listeners are to be removed.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void removeAllServiceInputChangeListeners(TSGraphObject object,
            long threadInputTimeout)
    {
        // Only service input listeners for this object are removed. Constraint and other listeners
        // on it stay.
        removeAllListeners(object, threadInputTimeout, serviceInputChangeEventClass);
    }
    
    /**
     * Adds a constraint listener for the given object.
     * 
     * @param object
     *             The object listener for which the listener to be added.
     * @param listener
     *             The listener to be added to the object.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void addConstraintChangeListener(TSGraphObject object,
            TSConstraintChangeListener listener, long threadInputTimeout)
    {
        // Constraint listeners are keyed on the graph object together with the constraint event
        // class.
        addListener(object, listener, threadInputTimeout, constraintChangeEventClass);
    }
    
    /**
     * Adds a constraint listener for the given object.
     * 
     * @param object
     *             The object listener for which the listener to be added.
     * @param listener
     *             The listener to be added to the object.
     */
    public void addConstraintChangeListener(TSGraphObject object,
            TSConstraintChangeListener listener)
    {
        // This passes -1 as the timeout, like the other constraint overloads.
        addConstraintChangeListener(object, listener, -1);
    }
    
    /**
     * Removes a constraint listener for the given object.
     * @param object
     *             The object listener for which the listener is to be removed.
     * @param listener
     *             The listener to be removed from the object.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void removeConstraintChangeListener(TSGraphObject object,
            TSConstraintChangeListener listener, long threadInputTimeout)
    {
        // The listener is found only under the same graph object used when adding.
        removeListener(object, listener, threadInputTimeout, constraintChangeEventClass);
    }
    
    /**
     * Removes a constraint listener for the given object.
     * 
     * @param object
     *             The object listener for which the listener is to be removed.
     * @param listener
     *             The listener to be removed from the object.
     */
    public void removeConstraintChangeListener(TSGraphObject object,
            TSConstraintChangeListener listener)
    {
        // This passes the same -1 default as the add overload.
        removeConstraintChangeListener(object, listener, -1);
    }
    
    /**
     * Removes all constraint listener for the given object.
     * @param object
     *             The object listener for which the listeners are to be removed.
     */
    public void removeAllConstraintChangeListeners(TSGraphObject object)
    {
        // This delegates to the two-argument form with -1.
        removeAllConstraintChangeListeners(object, -1);
    }
    
    /**
     * Removes all constraint listener for the given object.
     * @param object
     *             The object listener for which the listeners are to be removed.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void removeAllConstraintChangeListeners(TSGraphObject object,
            long threadInputTimeout)
    {
        // Only constraint listeners for this object are removed.
        removeAllListeners(object, threadInputTimeout, constraintChangeEventClass);
    }
    
    /**
     * Adds the given preference change listener on the given Preference data.
     * The listener is also added to the event manager of the preference data,
     * if it has one.
     * 
     * @param preferenceData
     *             Preference data on which the listener is to be added.
     * @param listener
     *             The listener to be added
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void addPreferenceChangeListener(TSPreferenceData preferenceData,
            TSPreferenceChangeListener listener, long threadInputTimeout)
    {
        // The listener is registered here first. When the preference data has its own event
        // manager, it is registered there too, so it hears changes fired through either manager.
        addListener(preferenceData, listener, threadInputTimeout, preferenceChangeEventClass);
        
        // A null preferenceData is still passed to addListener above, which under the null-source
        // rule described for the other add methods means any source. Only the second registration
        // needs the data object.
        if(preferenceData != null && preferenceData.getEventManager() != null)
            preferenceData.getEventManager().addPreferenceChangeListener(preferenceData, listener, threadInputTimeout);
    }
    
    /**
     * Adds the given preference change listener on the given Preference data.
     * 
     * @param preferenceData
     *             Preference data on which the listener is to be added.
     * @param listener
     *             The listener to be added
     */
    public void addPreferenceChangeListener(TSPreferenceData preferenceData,
            TSPreferenceChangeListener listener)
    {
        // This passes -1 as the timeout, like the other preference overloads.
        addPreferenceChangeListener(preferenceData, listener, -1);
    }
    
    /**
     * Removes the given preference change listener on the given Preference data.
     * The listener is also removed from the event manager of the preference
     * data, if it has one.
     * 
     * @param preferenceData
     *             Preference data on which the listener is to be removed.
     * @param listener
     *             The listener to be removed.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void removePreferenceChangeListener(TSPreferenceData preferenceData,
            TSPreferenceChangeListener listener, long threadInputTimeout)
    {
        removeListener(preferenceData, listener, threadInputTimeout, preferenceChangeEventClass);
        // This mirrors the add. It removes from both managers, and a null preferenceData, or data
        // without an event manager, touches only this one.
        if(preferenceData != null && preferenceData.getEventManager() != null)
            preferenceData.getEventManager().removePreferenceChangeListener(preferenceData, listener, threadInputTimeout);
    }
    
    /**
     * Removes the given preference change listener on the given Preference data.
     * 
     * @param preferenceData
     *             Preference data on which the listener is to be removed.
     * @param listener
     *             The listener to be removed.
     */
    public void removePreferenceChangeListener(TSPreferenceData preferenceData,
            TSPreferenceChangeListener listener)
    {
        // This passes the same -1 default as the add overload.
        removePreferenceChangeListener(preferenceData, listener, -1);
    }
    
    /**
     * Removes all preference change listener on the given Preference data.
     * 
     * @param preferenceData
     *             Preference data on which the listeners are to be removed.
     */
    public void removeAllPreferenceChangeListeners(TSPreferenceData preferenceData)
    {
        // This delegates to the two-argument form with -1.
        removeAllPreferenceChangeListeners(preferenceData, -1);
    }
    
    /**
     * Removes all preference change listener on the given Preference data.
     * 
     * @param preferenceData
     *             Preference data on which the listeners are to be removed.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void removeAllPreferenceChangeListeners(TSPreferenceData preferenceData,
            long threadInputTimeout)
    {
        removeAllListeners(preferenceData, threadInputTimeout, preferenceChangeEventClass);
    }
    
    /**
     * Adds the given undo redo listener on the event manager of the graph
     * manager.
     * @param graphManager
     *             Graphmanager on which the listener is to be added.
     * @param listener
     *             The listener to be added to the graph manager.
     */
    public void addUndoRedoListener(TSGraphManager graphManager,
            TSUndoRedoEventListener listener)
    {
        // This passes 30 here, not the -1 used by the other short overloads.
        // removeUndoRedoListener uses the same 30.
        addUndoRedoListener(graphManager, listener, 30);
    }
    
    /**
     * Adds the given undo redo listener on the event manager of the graph
     * manager.
     * @param graphManager
     *             Graphmanager on which the listener is to be added.
     * @param listener
     *             The listener to be added to the graph manager.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void addUndoRedoListener(TSGraphManager graphManager,
            TSUndoRedoEventListener listener, long threadInputTimeout)
    {
        // The source key is the graph manager's event manager, not the graph manager itself.
        // graphManager must not be null, or getEventManager throws NullPointerException.
        addListener(graphManager.getEventManager(), listener, threadInputTimeout, undoRedoEventClass);
    }
    
    /**
     * Removes the given undo redo listener from the event manager of the graph
     * manager.
     * @param graphManager
     *             Graphmanager on which the listener is to be removed.
     * @param listener
     *             The listener to be removed from the graph manager.
     */
    public void removeUndoRedoListener(TSGraphManager graphManager,
            TSUndoRedoEventListener listener)
    {
        // This uses 30, matching addUndoRedoListener.
        removeUndoRedoListener(graphManager, listener, 30);
    }
    
    /**
     * Removes the given undo redo listener from the event manager of the graph
     * manager.
     * @param graphManager
     *             Graphmanager on which the listener is to be removed.
     * @param listener
     *             The listener to be removed from the graph manager.
     * @param threadInputTimeout
     *             A timeout value used in a multithreaded environment.
     */
    public void removeUndoRedoListener(TSGraphManager graphManager,
            TSUndoRedoEventListener listener, long threadInputTimeout)
    {
        // The listener is looked up under whatever event manager the graph manager returns now. If
        // that has changed since the add, the old registration is not found.
        removeListener(graphManager.getEventManager(), listener, threadInputTimeout, undoRedoEventClass);
    }
    
    /**
     * The service input change event class registered by the default event
     * classes.
     */
    private static Class serviceInputChangeEventClass = TSServiceInputChangeEvent.class;
    
    /**
     * The constraint change event class registered by the default event
     * classes.
     */
    private static Class constraintChangeEventClass = TSConstraintChangeEvent.class;
    
    /**
     * The <tt>TSEViewportChangeEvent</tt> class, used by the viewport change
     * listener methods.
     */
    private static Class viewportChangeEventClass = TSEViewportChangeEvent.class;

    /**
     * The <tt>TSESelectionChangeEvent</tt> class, used by the selection change
     * listener methods.
     */
    private static Class selectionChangeEventClass = TSESelectionChangeEvent.class;

    /**
     * The <tt>TSEPropertyChangeEvent</tt> class, used by the property change
     * listener methods.
     */
    private static Class propertyChangeEventClass = TSEPropertyChangeEvent.class;

    /**
     * The <tt>TSEModeChangeEvent</tt> class, used by the mode change listener
     * methods.
     */
    private static Class modeChangeEventClass = TSEModeChangeEvent.class;

    /**
     * The preference change event class registered by the default event
     * classes.
     */
    private static Class preferenceChangeEventClass = TSPreferenceChangeEvent.class;
    
    /**
     * The undo redo event class registered by the default event classes.
     */
    private static Class undoRedoEventClass = TSUndoRedoEvent.class;

}
