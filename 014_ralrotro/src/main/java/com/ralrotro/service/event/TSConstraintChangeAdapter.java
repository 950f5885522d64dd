package com.ralrotro.service.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Default do-nothing implementation of a {@link TSConstraintChangeListener}.
 * A subclass of this adapter can register itself to receive notifications 
 * when a event of interest occurs for <tt>TSConstraint</tt>s.
 * 
 */
public class TSConstraintChangeAdapter implements TSConstraintChangeListener, 
	 												Serializable 
{
	/**
	 * Fixed serial version; changing it breaks reading of subclass instances that were serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 5146604576466723553L;
	
	/**
	 * @sameas TSConstraintChangeListener#constraintChanged(TSConstraintChangeEvent)
	 */
	public void constraintChanged(TSConstraintChangeEvent event)
	{
		// A group event bundles several changes, and each one is delivered separately, so
		// subclasses only need to override the single-data method.
		if (event.isGroupEvent())
		{
			// Every element of the group list must be a TSConstraintChangeEventData, or the cast
			// below throws ClassCastException.
			List events = ((TSGroupEventData)event.getData()).getDataList();
			for (Iterator eventsIterator = events.iterator(); eventsIterator.hasNext(); )
            {
				TSConstraintChangeEventData data = 
					(TSConstraintChangeEventData) eventsIterator.next();
                this.constraintChanged(data);
            }
		}
		else 
		{
			// A non-group event must carry a TSConstraintChangeEventData as its data.
			this.constraintChanged((TSConstraintChangeEventData)event.getData());
		}
	}
	

	/**
	 * Convenience method for receiving notification of a single constraint change
	 * event.
	 * @param data The instance of <tt>TSConstraintChangeEventData</tt> that carries
	 * the event description to the listener approved to receive it.
	 */
	public void constraintChanged(TSConstraintChangeEventData data) {}
}
