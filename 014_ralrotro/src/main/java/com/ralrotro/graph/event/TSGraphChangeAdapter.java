package com.ralrotro.graph.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.Iterator;

/**
 * An adapter class for easily listening to graph objects.
 * <p>
 * This class provides implementations for receiving graph change
 * events. Classes that extend this class can override just the methods that
 * support the events that are desired.
 * 


 * 
 */
public class TSGraphChangeAdapter implements TSGraphChangeListener,
		Serializable {

	/**
	 * Serial ID for class serialization/deserialization.
	 */
	private static final long serialVersionUID = -4667248757120524701L;

	/**
	 * Group events are unwrapped by this method and each data item is passed
	 * to {@link #graphChanged(TSGraphChangeEventData)}. Subclasses should
	 * override that method instead of this one.
	 * 
	 * @see com.ralrotro.graph.event.TSGraphChangeListener#graphChanged(com.ralrotro.graph.event.TSGraphChangeEvent)
	 */
	public void graphChanged(TSGraphChangeEvent evt) {
		// Subclasses normally override graphChanged(TSGraphChangeEventData), so both single and
		// group events reach them one item at a time.
		if (evt.isGroupEvent()) {
			// A group event's data must be a TSGroupEventData whose list holds only
			// TSGraphChangeEventData items. Anything else throws ClassCastException.
			Iterator it = ((TSGroupEventData) evt.getData()).getDataList()
					.iterator();
			while (it.hasNext()) {
				TSGraphChangeEventData element = (TSGraphChangeEventData) it
						.next();
				// Items are delivered in list order, one call each. An empty group produces no
				// calls.
				graphChanged(element);
			}
		} else {
			graphChanged((TSGraphChangeEventData) evt.getData());
		}

	}

	/**
	 * Called for each single graph change.
	 * 
	 * @param data
	 */
	public void graphChanged(TSGraphChangeEventData data) {
		// does nothing
	}
}
