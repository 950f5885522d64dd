package com.ralrotro.graph.event;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;
import com.ralrotro.util.event.TSVetoableChangeListener;

import java.util.EventListener;

/**
 * This is the event manager used for dispatching graph component events.
 * 
 * 

 * 
 */
public class TSEventManager extends TSBaseEventManager {
	/**
	 * Serial ID for class serialization/deserialization.
	 */
	private static final long serialVersionUID = -8043864300882203239L;

	/**
	 * Initializes a new <code>TSEventManager</code>.
	 */
	public TSEventManager() {
	}

	/**
	 * @see com.ralrotro.util.event.TSBaseEventManager#registerDefaultEventClasses()
	 */
	protected void registerDefaultEventClasses() {
		// Only the graph change event class is registered here. Every add and remove method below
		// passes this same class to the base manager.
		registerEventClass(graphChangeEventClass);
	}

	/**
	 * Registers the given graph object so that its discard events are
	 * reported to this manager.
	 * 
	 * @param eventSource
	 *            the graph object to register.
	 */
	public void registerDiscardableEventSource(TSGraphObject eventSource) {
		// ANY_DISCARDED is 64 | 128 | 256 = 448, so a graph, node or edge discard on the source
		// reaches discardListener. Other changes on the source do not reach it.
		addGraphChangeListener(eventSource, discardListener,
				TSGraphChangeEvent.ANY_DISCARDED);
	}

	/**
	 * Add a <code>TSBaseGraphChangeListener</code> to the graph element.
	 * 
	 * @param eventSource
	 *            the graph element.
	 * @param listener
	 *            the listener to add
	 * @param eventToMonitor
	 *            <code>TSGraphChangeEvent</code> event flags.
	 */
	public void addGraphChangeListener(TSGraphObject eventSource,
			TSBaseGraphChangeListener listener, long eventToMonitor) {
		// The mask is passed through unchanged. A listener added with NODE_INSERTED (2) is meant
		// to see only node insertions on this source.
		addListener(eventSource, listener, eventToMonitor,
				TSEventManager.graphChangeEventClass);
	}

	/**
	 * Add a <code>TSBaseGraphChangeListener</code> which receives all graph
	 * elements' change event. Use to detect if any graph element in a graph
	 * changes.
	 * 
	 * @param eventSource
	 *            graph which will be watching the changes.
	 * @param listener
	 *            listener wanting to add
	 */
	public void addGraphChangeListener(TSGraphObject eventSource,
			TSBaseGraphChangeListener listener) {
		// -1 is a long with every bit set in two's complement, so this mask covers all flags,
		// including any beyond the ANY_* groups.
		addGraphChangeListener(eventSource, listener, -1);
	}

	/**
	 * This methods removes a single <code>TSGraphChangeListener</code> given an
	 * eventSource, flags and the listener itself.
	 * 
	 * @param eventSource
	 *            the object from which we are removing the listener.
	 * @param listener
	 *            The listener to remove.
	 * @param eventToMonitor
	 *            <code>TSGraphChangeEvent</code> event flags.
	 */
	public void removeGraphChangeListener(TSGraphObject eventSource,
			TSBaseGraphChangeListener listener, long eventToMonitor) {
		removeListener(eventSource, listener, eventToMonitor,
				TSEventManager.graphChangeEventClass);
	}

	/**
	 * This methods removes a single <code>TSGraphChangeListener</code> given an
	 * eventSource, and the listener itself.
	 * 
	 * @param eventSource
	 *            the object from which we are removing the listener.
	 * @param listener
	 *            The listener to remove.
	 */
	public void removeGraphChangeListener(TSGraphObject eventSource,
			TSBaseGraphChangeListener listener) {
		// Uses the same all-bits mask -1 as the two-argument add, so it pairs with that overload.
		removeGraphChangeListener(eventSource, listener, -1);
	}

	/**
	 * This method removes all <code>TSGraphChangeListener</code> from the given
	 * eventSource
	 * 
	 * @param eventSource
	 *            the object who's listeners we are removing.
	 * @param eventToMonitor
	 *            <code>TSGraphChangeEvent</code> event flags.
	 */
	public void removeAllGraphChangeListeners(TSGraphObject eventSource,
			long eventToMonitor) {
		removeAllListeners(eventSource, eventToMonitor,
				TSEventManager.graphChangeEventClass);
	}

	/**
	 * This method removes all the <code>TSGraphChangeListener</code> from the
	 * given eventSource.
	 * 
	 * @param eventSource
	 *            the object who's listeners we are removing.
	 */
	public void removeAllGraphChangeListeners(TSGraphObject eventSource) {
		// Uses the all-bits mask -1, matching the overloads that take no mask.
		removeAllGraphChangeListeners(eventSource, -1);
	}

	/**
	 * Fires a single listener with the appropriate event. The event must
	 * implement <code>TSEventNotificationDispatch</code> and support the
	 * listener's type.
	 * 
	 * @param listener
	 * @param evt
	 */
	protected void fireNotification(EventListener listener, TSEvent evt) {
		// see if the listener is interested in the event
		if (evt instanceof TSEventNotificationDispatch) {
			TSEventNotificationDispatch dEvent = (TSEventNotificationDispatch) evt;

			// The event lists which listener types it knows how to call. A TSGraphChangeEvent
			// lists only TSGraphChangeListener.
			Class[] dispatchListeners = dEvent.getSupportedDispatchListeners();

			// The listener is fired once, for the first supported type it matches, even if it
			// matches several.
			for (int i = 0; i < dispatchListeners.length; i++) {
				// This tests the listener's runtime class, so implementers and subclasses of a
				// supported type also match.
				if (dispatchListeners[i].isAssignableFrom(listener.getClass())) {
					dEvent.fireNotification(listener);
					return;
				}
			}

		}
		// Reached both for events that do not implement TSEventNotificationDispatch and for
		// listeners that match none of the event's supported types.
		throw new IllegalArgumentException("Wrong event passed to listener");
	}

	/**
	 * Gets the veto from the vetoable listener by processing the event.
	 * 
	 * @param listener
	 *            the listener that is to be asked for the veto.
	 * @param evt
	 *            the event to process.
	 * @return the result of the listener's <code>graphChanging</code> call.
	 */
	protected boolean fireVeto(TSVetoableChangeListener listener, TSEvent evt) {
		// Only a graph change event sent to a vetoable graph change listener is handled here. Any
		// other pairing throws instead of returning a value.
		if (listener instanceof TSVetoableGraphChangeListener
				&& evt instanceof TSGraphChangeEvent) {
			return ((TSVetoableGraphChangeListener) listener)
					.graphChanging((TSGraphChangeEvent) evt);
		}
		throw new IllegalArgumentException("Wrong event passed to listener");

	}

	/**
	 * Manages the discarded objects.
	 */
	class DiscardListener extends TSGraphChangeAdapter {

		/**
		 * Serial ID for class serialization/deserialization.
		 */
		private static final long serialVersionUID = -547386953979828400L;

		/**
		 * This inner class calls eventSourceDiscarded on the enclosing manager instance.
		 */
		public DiscardListener() {
		}

		/**
		 * @see com.ralrotro.graph.event.TSGraphChangeAdapter#graphChanged(com.ralrotro.graph.event.TSGraphChangeEventData)
		 */
		public void graphChanged(TSGraphChangeEventData data) {
			// There is no flag check here. Within this class the listener is registered only with
			// ANY_DISCARDED, so every item it receives is treated as a discard of its source. A
			// group event reports each item's source in turn.
			eventSourceDiscarded(data.getSource());
		}
	}

	/**
	 * One instance serves every source registered by registerDiscardableEventSource.
	 */
	private DiscardListener discardListener = new DiscardListener();

	/**
	 * The event class registered with and used by this manager.
	 */
	private static Class graphChangeEventClass;

	/**
	 * Initializes the event class.
	 */
	static {
		// Assigned during class initialization, so it is already set before any constructor runs,
		// including the base class constructor.
		graphChangeEventClass = TSGraphChangeEvent.class;
	}
}
