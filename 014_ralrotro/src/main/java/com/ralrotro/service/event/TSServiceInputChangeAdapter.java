package com.ralrotro.service.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Default do-nothing implementation of a {@link TSServiceInputChangeListener}.
 * A subclass of this adapter can register itself to receive notifications 
 * when a event of interest occurs for <tt>TSServiceInputData</tt>.
 * 
 */
public class TSServiceInputChangeAdapter implements TSServiceInputChangeListener,
												  Serializable
{
	/**
	 * Fixed serial version; changing it breaks reading of subclass instances that were serialized
	 * earlier.
	 */
	private static final long serialVersionUID = -669352216315198646L;
	
	
	/**
	 * @sameas TSServiceInputChangeListener#serviceInputChanged(TSServiceInputChangeEvent)
	 */
	public void serviceInputChanged(TSServiceInputChangeEvent event)
	{
		// A group event bundles several option changes, and each one is passed separately to the
		// single-data method that subclasses override.
		if (event.isGroupEvent())
		{
			// Every element of the group list must be a TSServiceInputChangeEventData, or the cast
			// below throws ClassCastException.
			List events = ((TSGroupEventData)event.getData()).getDataList();
			for (Iterator eventsIterator = events.iterator(); eventsIterator.hasNext(); )
            {
				TSServiceInputChangeEventData data = 
					(TSServiceInputChangeEventData) eventsIterator.next();
                this.serviceInputChanged(data);
            }
		}
		
		else 
		{
			// A non-group event must carry a TSServiceInputChangeEventData as its data.
			this.serviceInputChanged(
				(TSServiceInputChangeEventData)event.getData());
		}
	}
	

	/**
	 * Notifies the receiver of a change described by the given
	 * <tt>TSServiceInputChangeEventData</tt>.
	 * Users of this adapter should override it for using it.
	 * @param data Event data for input change with all the details 
	 * about the event.
	 */
	public void serviceInputChanged(TSServiceInputChangeEventData data)
	{
	}
}
